/*
 * Shows each item's name in a grid cell and leaves tap handling to one ItemClickListener. The
 * listener is attached once per view holder, not on each bind. It reads the holder's position at
 * tap time, so it stays right after rows move.
 */
package com.dalnelor.ultrakool.technical.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnelor.ultrakool.R;
import com.dalnelor.ultrakool.custom.FontTextView;
import com.dalnelor.ultrakool.technical.model.MyList;

import java.util.List;

/**
 * Grid of names (the components of an area). A tap reports the item's position to the click
 * listener.
 */
public class MainListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private List<MyList> alData;
    private ItemClickListener clickListener;

    /**
     * No click listener is set here; setClickListener must be called before the first tap is
     * handled.
     */
    public MainListAdapter(Activity activity, List<MyList> alData) {
        this.activity = activity;
        this.alData = alData;
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.troubleshooter_grid_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder vHolder = (MyViewHolder) holder;
        // Binding only sets the text, because the click listener was attached when the holder was
        // created.
        vHolder.txtName.setText(alData.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return alData.size();
    }

    public final class MyViewHolder extends RecyclerView.ViewHolder {

        private FontTextView txtName;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txt_grid_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the row's current place, for example 2 for the
                    // third cell, not the position it had at bind time.
                    clickListener.onItemClick(v, getAdapterPosition());
                }
            });
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
