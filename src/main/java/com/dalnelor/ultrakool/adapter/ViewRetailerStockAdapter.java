/*
 * Lists RetailerDetailModel rows showing id, name with stock quantity, description and an editable
 * transfer quantity. A long press removes a row after a yes/no dialog. Each holder attaches one
 * TextWatcher when it is created, and that watcher writes edited text into whichever model is
 * stored as the EditText's tag. onBindViewHolder stores the row's model as that tag and then fills
 * the field. Removal edits the caller's list in place and notifies the RecyclerView.
 */
package com.dalnelor.ultrakool.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalnelor.ultrakool.R;
import com.dalnelor.ultrakool.custom.FontEditText;
import com.dalnelor.ultrakool.custom.FontTextView;
import com.dalnelor.ultrakool.custom.ShowDialog;
import com.dalnelor.ultrakool.model.RetailerDetailModel;
import com.dalnelor.ultrakool.utils.AppUtils;
import com.dalnelor.ultrakool.utils.PrintLog;

import java.util.List;

public class ViewRetailerStockAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private List<RetailerDetailModel> alData,alFilteredData;

    public ViewRetailerStockAdapter(Activity activity, List<RetailerDetailModel> alData) {
        this.alData = alData;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_retailer_stock_list_items, parent, false);
        return new MyViewHolder(itemView);
    }

    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final RetailerDetailModel detail_model = alData.get(position);
        Log.d("--->", " Data in Holder...." + detail_model.getId());
        PrintLog.e("--->Retailer Stock Adapter: " + detail_model.getId());
        MyViewHolder vHolder = (MyViewHolder) holder;
        vHolder.txtProductId.setText(detail_model.getProductId());
        // For example, name "Fan" with qty 5 shows "Fan (Qty: 5)".
        vHolder.txtProductName.setText(detail_model.getProductName() + " (Qty: " + detail_model.getQty() + ")");
        vHolder.txtDescription.setText(detail_model.getDescription());
        // The typed quantity lives in the model, so a recycled view shows its own row's quantity.
        vHolder.etQty.setTag(detail_model);
        // A null transfer quantity shows as empty text, and the watcher then stores "" in the
        // model.
        vHolder.etQty.setText(detail_model.getTransferQty());

        // Long press asks for confirmation before removing the item
        vHolder.linearLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                AppUtils.vibrateDevice(activity, 200L);
                new ShowDialog() {
                    @Override
                    public void onYesButtonClicked() {
                        // The index is found when the user confirms, not when the row was bound,
                        // because earlier removals shift positions; -1 means the item is already
                        // gone, so nothing happens.
                        int index = alData.indexOf(detail_model);
                        if (index != -1) {
                            alData.remove(index);
                            // notifyItemRemoved updates only the removed slot and shifts the rows
                            // after it, instead of rebinding the whole list.
                            notifyItemRemoved(index);
                        }

                    }

                    @Override
                    public void onNoButtonClicked() {

                    }
                }.showDialogYesNo("Confirm", "Do you really want to remove item?", activity);

                // Returning false reports the long press as not consumed.
                return false;
            }
        });

    }

    @Override
    public int getItemCount() {
        return alData.size();
    }

    /**
     * Static, so the holder keeps no adapter reference; its watcher reaches data only through the
     * tag.
     */
    public static final class MyViewHolder extends RecyclerView.ViewHolder {

        private FontTextView txtProductId, txtProductName, txtDescription;
        private RelativeLayout linearLayout;
        private ImageView Image;
        private FontEditText etQty;

        public MyViewHolder(View itemView) {
            super(itemView);

            txtProductId = itemView.findViewById(R.id.txt_id);
            txtProductName = itemView.findViewById(R.id.txt_product_name);
            txtDescription = itemView.findViewById(R.id.txt_description);
            etQty = itemView.findViewById(R.id.et_qty);
            linearLayout = itemView.findViewById(R.id.layout_main);
            // The watcher is added once per holder here, not on each bind, so recycling never
            // stacks several watchers on one field.
            etQty.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                // The cast relies on onBindViewHolder having stored a RetailerDetailModel as the
                // tag before any text change.
                @Override
                public void afterTextChanged(Editable s) {
                    ((RetailerDetailModel) etQty.getTag()).setTransferQty(s.toString());
                }
            });

        }
    }
}
