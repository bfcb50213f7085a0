/*
 * Home screen with five component images. Each tap opens Child1Activity with a fixed "id" extra,
 * and that id selects both the list loaded there and its header image.
 */
package com.dalnelor.ultrakool.technical.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.dalnelor.ultrakool.R;
import com.dalnelor.ultrakool.utils.BaseActivity;
import com.dalnelor.ultrakool.utils.PopUpAds;
import com.dalnelor.ultrakool.utils.PrintLog;

public class TechnicalHomeActivity extends BaseActivity implements View.OnClickListener {
    private Activity activity;
    private ImageView imgRedCondenser,imgFilter,imgCondenser,imgCompressor,imgValve;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView (R.layout.activity_technical_home);

        // Both setToolbar and init look up views, so they must come after setContentView.
        setToolbar();
        init();
        PopUpAds.ShowBannerAd(this,R.id.adView);


    }

    /**
     * This no-argument overload wraps the five-argument setToolbar inherited from BaseActivity,
     * applying a fixed title and the primary colour.
     */
    private void setToolbar() {
        setToolbar((Toolbar) findViewById(R.id.toolbar), true, "Ultrakool Trouble Shooter", false, false);
        setToolbarColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * Registers this activity as the single click listener for all five images, so onClick tells
     * them apart by view id.
     */
    private void init() {
        activity=this;

        imgCompressor=findViewById(R.id.img_compressor);
        imgCondenser=findViewById(R.id.img_condenser);
        imgFilter=findViewById(R.id.img_filter);
        imgRedCondenser=findViewById(R.id.img_red_ondenser);
        imgValve=findViewById(R.id.img_valve);

        imgCompressor.setOnClickListener(this);
        imgCondenser.setOnClickListener(this);
        imgFilter.setOnClickListener(this);
        imgRedCondenser.setOnClickListener(this);
        imgValve.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Mapping: compressor 2, valve 5, red condenser 3, filter 4, condenser 1. Child1Activity
        // then turns, for example, id 2 into the area_4_top_bg header. A click from any other view
        // falls through every branch and does nothing.
        if(imgCompressor.getId()==v.getId()){
            startActivity(new Intent(activity,Child1Activity.class).putExtra("id",2));
        }else if(imgValve.getId()==v.getId()){
            PrintLog.d("--->2");
            startActivity(new Intent(activity,Child1Activity.class).putExtra("id",5));
        }  else if(imgRedCondenser.getId()==v.getId()){
            startActivity(new Intent(activity,Child1Activity.class).putExtra("id",3));
        }else if(imgFilter.getId()==v.getId()){
            PrintLog.d("--->4");
            startActivity(new Intent(activity,Child1Activity.class).putExtra("id",4));
        }
        else if(imgCondenser.getId()==v.getId()) {
            PrintLog.d("--->5");
            startActivity(new Intent(activity,Child1Activity.class).putExtra("id",1));
        }
    }
}
