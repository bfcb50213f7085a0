/*
 * Binds retailer rows from a list into a RecyclerView and narrows that list through a Filter.
 * Counts and bindings both read alFilteredData, which starts as the very list passed in and is
 * replaced only in publishResults. alData stays the source that every search scans. The hosting
 * Activity doubles as the RetailerStockAdapterListener.
 */
package com.dalnelor.ultrakool.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.dalnelor.ultrakool.R;
import com.dalnelor.ultrakool.custom.FontTextView;
import com.dalnelor.ultrakool.model.RetailerDetailModel;
import com.dalnelor.ultrakool.ui.ViewRetailerStockActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the salesman's retailers. The filter keeps those whose name, phone or address contains
 * the query (ignoring case); a tap tells the listener and opens that retailer's stock.
 */
public class ViewRetailersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    private Activity activity;
    /**
     * alData is the full list searched on every filter run. alFilteredData is the list that
     * positions index into, and it is alData itself until a non-empty query is published.
     */
    private List<RetailerDetailModel> alData, alFilteredData;
    private RetailerStockAdapterListener listener;

    public ViewRetailersAdapter(Activity activity, List<RetailerDetailModel> alData) {
        this.activity = activity;
        this.alData = alData;
        this.alFilteredData = alData;
        // The cast needs the Activity to implement RetailerStockAdapterListener; any other
        // Activity makes the constructor throw ClassCastException.
        this.listener = (RetailerStockAdapterListener) activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_retailers_list_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Positions count in the filtered list, so position 0 after a search is the first match,
        // not the first retailer.
        final RetailerDetailModel detail_model = alFilteredData.get(position);
        MyViewHolder vHolder = (MyViewHolder) holder;
        vHolder.txtName.setText(detail_model.getRetailerName());
        vHolder.txtPhone.setText(detail_model.getPhone());
        vHolder.txtAddress.setText(detail_model.getAddress());

        // The listener is set again on each bind, so a recycled row opens the retailer it now
        // shows.
        vHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told first; the new screen gets only the retailer id, under the
                // key "retailer_id".
                listener.onRetailerDetailSelected(detail_model);
                Intent intent = new Intent(activity, ViewRetailerStockActivity.class);
                intent.putExtra("retailer_id", detail_model.getRetailerId());
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return alFilteredData.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // The query and the fields are lowercased alike, so "RAM" becomes "ram" and
                // matches a retailer named "Ramesh Stores".
                String query = charSequence.toString().toLowerCase();
                List<RetailerDetailModel> filtered;
                // An empty query hands back the unfiltered list itself, not a copy, so clearing
                // the search shows every retailer again.
                if (query.isEmpty()) {
                    filtered = alData;
                } else {
                    filtered = new ArrayList<>();
                    for (RetailerDetailModel model : alData) {
                        if (model.getRetailerName().toLowerCase().contains(query)
                                || model.getPhone().toLowerCase().contains(query)
                                || model.getAddress().toLowerCase().contains(query)) {
                            filtered.add(model);
                        }
                    }
                }
                FilterResults results = new FilterResults();
                results.values = filtered;
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // performFiltering runs on a worker thread and this method on the UI thread, so
                // the visible list is swapped only here, right before the full refresh.
                alFilteredData = (List<RetailerDetailModel>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public static final class MyViewHolder extends RecyclerView.ViewHolder {

        private FontTextView txtName, txtPhone, txtAddress;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txt_name);
            txtPhone = itemView.findViewById(R.id.txt_phone);
            txtAddress = itemView.findViewById(R.id.txt_address);
        }
    }

    public interface RetailerStockAdapterListener {
        void onRetailerDetailSelected(RetailerDetailModel detailModel);
    }
}
