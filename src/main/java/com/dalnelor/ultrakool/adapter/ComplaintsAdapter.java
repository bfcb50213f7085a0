/*
 * Shows a list of ComplaintDetails in RecyclerView rows inflated from complaint_details_list_item,
 * writing each field into a text view. Each MyViewHolder looks up its views once when it is
 * created, and onBindViewHolder copies the row's fields into them. The adapter keeps the caller's
 * list rather than a copy, so getItemCount follows that list's current size.
 */
package com.dalnelor.ultrakool.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnelor.ultrakool.R;
import com.dalnelor.ultrakool.custom.FontTextView;
import com.dalnelor.ultrakool.model.ComplaintDetails;
import com.dalnelor.ultrakool.utils.PrintLog;

import java.util.List;

public class ComplaintsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    /**
     * Caller's list, read by position on every bind; it must not be null, since getItemCount calls
     * size on it.
     */
    private List<ComplaintDetails> alData;

    public ComplaintsAdapter(Activity activity, List<ComplaintDetails> alData) {
        this.alData = alData;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.complaint_details_list_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final ComplaintDetails detail_model = alData.get(position);
        // Logs each product name as its row is bound, so scrolling writes one log line per bound
        // row.
        PrintLog.d("--->" + detail_model.getProductName());
        MyViewHolder vHolder = (MyViewHolder) holder;
        // Appending "" turns whatever the getter returns into a String, so the String overload of
        // setText is used and a null value shows as the text "null".
        vHolder.txtComplaintNo.setText(detail_model.getComplaintId() + "");
        vHolder.txtDate.setText(detail_model.getComplaintStamp() + "");
        vHolder.txtFaultType.setText(detail_model.getFaultType() + "");
        vHolder.txtOtherDetails.setText(detail_model.getOtherDetails() + "");
        vHolder.txtProductName.setText(detail_model.getProductName() + "");
        vHolder.txtStatus.setText(detail_model.getComplaintStatus() + "");
        vHolder.txtTechnicianContact.setText(detail_model.getTechnicianMobile() + "");
        vHolder.txtTechnicianName.setText(detail_model.getTechnicianName() + "");
        vHolder.txtWarranty.setText(detail_model.getUnderWarranty() + "");


    }

    @Override
    public int getItemCount() {
        return alData.size();
    }


    public final class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * The views are cached here so that binding a recycled row does not repeat findViewById.
         */
        private FontTextView txtComplaintNo, txtDate, txtStatus, txtProductName, txtFaultType, txtWarranty, txtOtherDetails;
        private FontTextView txtTechnicianName, txtTechnicianContact,imgCall,imgWhatsApp;

        public MyViewHolder(View itemView) {
            super(itemView);

            // Each id must exist in complaint_details_list_item; a missing id leaves the field
            // null and the first bind throws a NullPointerException.
            txtComplaintNo = itemView.findViewById(R.id.txt_complaint_code);
            txtDate = itemView.findViewById(R.id.txt_date);
            txtStatus = itemView.findViewById(R.id.txt_status);
            txtProductName = itemView.findViewById(R.id.txt_product_name);
            txtFaultType = itemView.findViewById(R.id.txt_fault_type);
            txtWarranty = itemView.findViewById(R.id.txt_warranty);
            txtOtherDetails = itemView.findViewById(R.id.txt_other_details);
            txtTechnicianName = itemView.findViewById(R.id.txt_name);
            txtTechnicianContact = itemView.findViewById(R.id.txt_mobile);

        }
    }
}
