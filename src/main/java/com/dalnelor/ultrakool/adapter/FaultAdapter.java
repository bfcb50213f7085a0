/*
 * Presents FaultType rows as a single-choice list: the chosen row gets an indianred background and
 * white text. checkedPosition holds the selection in memory. bind paints each row from it, and a
 * click moves it, redraws the old row and saves the position and id to preferences under
 * "selected_fault" and "selected_fault_id". When the saved position is bound again,
 * onBindViewHolder restores it into checkedPosition. getSelected reads checkedPosition and returns
 * null when nothing is chosen.
 */
package com.dalnelor.ultrakool.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dalnelor.ultrakool.R;
import com.dalnelor.ultrakool.app.MyApplication;
import com.dalnelor.ultrakool.custom.FontTextView;
import com.dalnelor.ultrakool.model.FaultType;
import com.dalnelor.ultrakool.model.Product;

import java.util.List;

public class FaultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private List<FaultType> alData;
    /**
     * Adapter position of the chosen row; -1 means no selection.
     */
    private int checkedPosition = -1;

    public FaultAdapter(Activity activity, List<FaultType> alData) {
        this.alData = alData;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fault_type_list_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final FaultType detail_model = alData.get(position);

        MyViewHolder vHolder = (MyViewHolder) holder;
        vHolder.txtName.setText(detail_model.getTitle() + "");

        // bind paints from the in-memory selection first, and the saved-position check below runs
        // after it, so a stored choice wins when its row is bound.
        vHolder.bind(alData.get(position));

        // Restore the previously saved selection
        if (position == MyApplication.getPreferences().getIntRecord("selected_fault", -1)) {

            // Taking the stored position as the selection lets getSelected return it before any
            // click, once that row has been bound.
            checkedPosition = (int) MyApplication.getPreferences().getIntRecord("selected_fault", -1);

            vHolder.layoutOption.setBackgroundColor(activity.getResources().getColor(R.color.indianred));
            vHolder.txtName.setTextColor(activity.getResources().getColor(R.color.white));
        }
    }

    @Override
    public int getItemCount() {
        return alData.size();
    }

    public FaultType getSelected() {

        if (checkedPosition != -1) {
            return alData.get(checkedPosition);
        }
        return null;
    }

    public final class MyViewHolder extends RecyclerView.ViewHolder {

        private FontTextView txtName;
        private RelativeLayout layoutOption;


        public MyViewHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txt_product_name);
            layoutOption = itemView.findViewById(R.id.layout_option);
        }

        void bind(final FaultType model) {

            // With no selection every row is painted neutral, which also clears colours left on a
            // recycled view.
            if (checkedPosition == -1) {
                layoutOption.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
                txtName.setTextColor(activity.getResources().getColor(R.color.black_80));

            } else {
                // getAdapterPosition is compared instead of the model because the same holder is
                // reused for different positions.
                if (checkedPosition == getAdapterPosition()) {
                    layoutOption.setBackgroundColor(activity.getResources().getColor(R.color.indianred));
                    txtName.setTextColor(activity.getResources().getColor(R.color.white));

                } else {
                    layoutOption.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
                    txtName.setTextColor(activity.getResources().getColor(R.color.black_80));
                }
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The tapped row is highlighted at once instead of waiting for a rebind.
                    layoutOption.setBackgroundColor(activity.getResources().getColor(R.color.indianred));
                    txtName.setTextColor(activity.getResources().getColor(R.color.white));

                    // Redraw the previously selected item before moving the selection
                    if (checkedPosition != getAdapterPosition()) {
                        // Example: with row 0 selected, tapping row 2 calls notifyItemChanged(0),
                        // so row 0 is rebound and bind paints it neutral; checkedPosition then
                        // becomes 2.
                        notifyItemChanged(checkedPosition);
                        checkedPosition = getAdapterPosition();
                    }

                    // The position and id are saved even when the same row is tapped again, so
                    // preferences always match the last tap.
                    MyApplication.getPreferences().recordInt("selected_fault", checkedPosition);
                    MyApplication.getPreferences().recordString("selected_fault_id", alData.get(getAdapterPosition()).getId());


                }
            });

        }
    }

    public interface ProductAdapterListener {
        void onProductSelected(Product contact);
    }

}
