/*
 * Shows the third level as an expandable list. The groups are the getChild2 rows for the incoming
 * id. Each group's children are the getChild3 rows for that group's id, stored in a map keyed by
 * the id as a string. The header image follows the "main_id" extra with the same 1 to 5 mapping as
 * Child1Activity, and a group-expand listener keeps at most one group open at a time.
 */
package com.dalnelor.ultrakool.technical.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.dalnelor.ultrakool.R;
import com.dalnelor.ultrakool.app.MyApplication;
import com.dalnelor.ultrakool.technical.adapter.ExpandableListAdapter;
import com.dalnelor.ultrakool.technical.db.Database;
import com.dalnelor.ultrakool.technical.model.MyList;
import com.dalnelor.ultrakool.utils.BaseActivity;
import com.dalnelor.ultrakool.utils.PopUpAds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Child2Activity extends BaseActivity {
    private Activity activity;
    private ImageView imageView;
    ExpandableListAdapter listAdapter;
    ExpandableListView expListView;
    List<MyList> listDataHeader;
    /**
     * Keys are group ids passed through String.valueOf, so group id 12 is stored under "12".
     */
    HashMap<String, List<MyList>> listDataChild;
    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView (R.layout.activity_child2);

        init();
        PopUpAds.ShowBannerAd(this,R.id.adView);
        PopUpAds.ShowBannerAd(this,R.id.adView);

    }
    private void init(){
        activity=this;
        setToolbar((Toolbar) findViewById(R.id.toolbar), true, "Ultrakool Trouble Shooter", false, false);
        setToolbarColor(getResources().getColor(R.color.colorPrimary));
        imageView=findViewById(R.id.image);
        if(getIntent()!=null){
            int main_id=getIntent().getIntExtra("main_id",1);
            int id=getIntent().getIntExtra("id",1);
            expListView=findViewById(R.id.lvExp);
            // Both listDataHeader and listDataChild must be filled before the adapter is built
            // from them on the next line.
            prepareListData(id);
            listAdapter=new ExpandableListAdapter(this,listDataHeader,listDataChild);
            expListView.setAdapter(listAdapter);
            expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

                @Override
                public void onGroupExpand(int groupPosition) {
                }
            });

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
            // Keep only one group expanded: collapse the previous one when another expands
            expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

                // -1 means no group has been expanded yet
                int previousItem = -1;

                @Override
                public void onGroupExpand(int groupPosition) {

                    if(previousItem != -1 && groupPosition != previousItem)
                        expListView.collapseGroup(previousItem);
                    // previousItem is recorded on every expansion. For example, if group 0 and
                    // then group 2 are expanded, group 0 is collapsed and previousItem becomes 2.
                    previousItem = groupPosition;
                }
            });
        }
    }
    /**
     * Issues one getChild3 query per group, so n groups cost n+1 database calls. If getChild2
     * returns an empty list, the map stays empty.
     */
    private void prepareListData(int parentId) {
        Database database=MyApplication.getDatabase();
        listDataHeader = new ArrayList<MyList>();
        listDataChild = new HashMap<String, List<MyList>>();

        // Adding header data
        listDataHeader =database.getChild2(parentId);

        // Adding child data

        for(int i=0;i<listDataHeader.size();i++){
            List<MyList> list=database.getChild3(listDataHeader.get(i).getId());
            // If two groups share an id, the later put replaces the earlier child list, and both
            // groups then show the same children.
            listDataChild.put(String.valueOf(listDataHeader.get(i).getId()), list);
        }
    }
}
