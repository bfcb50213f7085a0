/*
 * Home screen that shows a blue toolbar, a banner ad and four image tiles, and routes taps on the
 * tiles through one click handler. init runs after setContentView because it looks up the toolbar,
 * the tiles and the ad view in that layout. The services tile shows a coming-soon dialog, while
 * each of the other three tiles starts another activity.
 */
package com.dalnelor.ultrakool.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.dalnelor.ultrakool.R;
import com.dalnelor.ultrakool.custom.ShowDialog;
import com.dalnelor.ultrakool.technical.ui.TechnicalHomeActivity;
import com.dalnelor.ultrakool.utils.BaseActivity;
import com.dalnelor.ultrakool.utils.PopUpAds;

public class DashboardActivity extends BaseActivity implements View.OnClickListener {

    private ImageView imgAbout, imgComplaint, imgEnquiry, imgServices;
    /**
     * The activity itself, used as the Intent context when a tile opens another screen.
     */
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);


        init();
    }

    private void setToolbar() {
        setToolbar((Toolbar) findViewById(R.id.toolbar), false, "UltraKool", false, false);
        setToolbarColor(getResources().getColor(R.color.app_button_blue));
    }

    private void init() {
        setToolbar();

        activity = DashboardActivity.this;

        imgAbout = findViewById(R.id.img_about_us);
        imgComplaint = findViewById(R.id.img_complaint);
        imgEnquiry = findViewById(R.id.img_enquiry);
        imgServices = findViewById(R.id.img_services);

        imgServices.setOnClickListener(this);
        imgComplaint.setOnClickListener(this);
        imgEnquiry.setOnClickListener(this);
        imgAbout.setOnClickListener(this);

        // Loads a banner into the adView view found in this activity's layout.
        PopUpAds.ShowBannerAd(this, R.id.adView);
    }

    /**
     * Matches the clicked view's id against each tile in turn; a view that is none of the four
     * does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == imgServices.getId()) {
            ShowDialog.showDialogOK(getResources().getString(R.string.app_name), "This feature is coming soon, we are working on it.", getActivity(), ShowDialog.DIALOG_TYPE_DISMIS);
        } else if (v.getId() == imgEnquiry.getId()) {
            startActivity(new Intent(activity, EnquiryActivity.class));
        } else if (v.getId() == imgComplaint.getId()) {
            startActivity(new Intent(activity, Complaint.class));
        } else if (v.getId() == imgAbout.getId()) {
            // The about-us tile opens TechnicalHomeActivity.
            startActivity(new Intent(activity, TechnicalHomeActivity.class));
        }
    }
}
