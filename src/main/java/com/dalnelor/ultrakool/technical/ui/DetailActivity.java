/*
 * Shows one solution record. init reads the "id" extra (default 1), loads rows through getChild4,
 * and fills five text views (area, component, symptom, cause and solution). onCreate then requests
 * a reward video and a banner ad.
 */
package com.dalnelor.ultrakool.technical.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.dalnelor.ultrakool.R;
import com.dalnelor.ultrakool.app.MyApplication;
import com.dalnelor.ultrakool.custom.FontTextView;
import com.dalnelor.ultrakool.technical.db.Database;
import com.dalnelor.ultrakool.technical.model.FinalList;
import com.dalnelor.ultrakool.utils.BaseActivity;
import com.dalnelor.ultrakool.utils.PopUpAds;

import java.util.List;

public class DetailActivity extends BaseActivity {
    private Activity activity;
    private FontTextView txtArea,txtComponent,txtSymptom,txtCause, txtSolution;
    /**
     * Resolves the views before any text is set, so it must follow setContentView.
     */
    private void init(){

        activity=this;
        setToolbar((Toolbar) findViewById(R.id.toolbar), true, "Solution", false, false);
        setToolbarColor(getResources().getColor(R.color.colorPrimary));
        txtArea=findViewById(R.id.txt_area);
        txtComponent=findViewById(R.id.txt_component);
        txtSymptom=findViewById(R.id.txt_symptom);
        txtCause=findViewById(R.id.txt_cause);
        txtSolution=findViewById(R.id.txt_solution);
        if(getIntent()!=null) {
            int id = getIntent().getIntExtra("id", 1);
            Database database=MyApplication.getDatabase();
            List<FinalList> data=database.getChild4(id);
            // Only the first row is displayed and any further rows are ignored. A null or empty
            // result keeps whatever text the layout defines.
            if(data!=null && data.size()>0) {
                txtArea.setText(data.get(0).getArea());
                txtSymptom.setText(data.get(0).getSymptom());
                txtSolution.setText(data.get(0).getSolution());
                txtCause.setText(data.get(0).getCause());
                txtComponent.setText(data.get(0).getComponent());
            }
        }
    }
    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView (R.layout.activity_detail);

        // init assigns activity, so it must run before activity is handed to ShowRewardVideo.
        init();
        PopUpAds.ShowRewardVideo(activity);
        PopUpAds.ShowBannerAd(this,R.id.adView);

    }
}
