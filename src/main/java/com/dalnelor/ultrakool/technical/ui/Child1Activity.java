/*
 * Shows the second level of a troubleshooting hierarchy. It reads an "id" extra (default 1), loads
 * the matching rows from the application database through getChild1, and shows them in a
 * two-column grid with a header image chosen by that id. Tapping a cell opens Child2Activity and
 * passes both the incoming id and the tapped row's id.
 */
package com.dalnelor.ultrakool.technical.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.dalnelor.ultrakool.R;
import com.dalnelor.ultrakool.app.MyApplication;
import com.dalnelor.ultrakool.technical.adapter.MainListAdapter;
import com.dalnelor.ultrakool.technical.model.MyList;
import com.dalnelor.ultrakool.utils.BaseActivity;
import com.dalnelor.ultrakool.utils.PopUpAds;
import com.dalnelor.ultrakool.utils.PrintLog;

import java.util.List;

public class Child1Activity extends BaseActivity implements MainListAdapter.ItemClickListener {
    private Activity activity;

    private int main_id;
    private ImageView imageView;

    private MainListAdapter adapter;
    private List<MyList> data;
    /**
     * Uses findViewById throughout, so it must run after setContentView in onCreate.
     */
    private void init(){
        activity=this;
        setToolbar((Toolbar) findViewById(R.id.toolbar), true, "Ultrakool Trouble Shooter", false, false);
        setToolbarColor(getResources().getColor(R.color.colorPrimary));
        imageView=findViewById(R.id.image);
        if(getIntent()!=null){
            int id=getIntent().getIntExtra("id",1);
            // The same list is handed to the adapter, so grid positions line up with indexes into
            // data in onItemClick.
            data=MyApplication.getDatabase().getChild1(id);
            RecyclerView recyclerView=findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new GridLayoutManager(this,2));

            adapter=new MainListAdapter(activity,data);
            adapter.setClickListener(this);
            recyclerView.setAdapter(adapter);
            // Kept in a field so that onItemClick can forward it as "main_id" to the next screen.
            main_id=id;
            // Ids 1 to 5 each map to one header drawable, for example 1 gives area_3_top_bg. Any
            // other id leaves the image from the layout unchanged.
            if(main_id==1){
                imageView.setImageResource(R.drawable.area_3_top_bg);
            }else if(main_id==2){
                imageView.setImageResource(R.drawable.area_4_top_bg);
            }else if(main_id==3){
                imageView.setImageResource(R.drawable.area_1_top_bg);
            }else if(main_id==4){
                imageView.setImageResource(R.drawable.area_2_top_bg);
            }else if(main_id==5){
                imageView.setImageResource(R.drawable.area_5_top_bg);
            }
        }
    }
    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView (R.layout.activity_child1);

        init();
        PopUpAds.ShowInterstitialAds(this);
        PopUpAds.ShowBannerAd(this,R.id.adView);


    }

    @Override
    public void onItemClick(View view, int position) {
        // A position such as 3 reads data.get(3), which is the fourth cell in the grid.
        int id=data.get(position).getId();
        PrintLog.d("--->"+position+","+id);
        startActivity(new Intent(activity,Child2Activity.class)
        .putExtra("main_id",main_id)
        .putExtra("id",id));
    }
}
