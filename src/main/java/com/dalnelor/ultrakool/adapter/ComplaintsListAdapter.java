/*
 * Shows each ComplaintDetails with product, fault, warranty and other details, plus either a
 * technician block or an error block. Which block appears depends on the complaint status.
 * MyViewHolder starts with both blocks hidden, and every bind makes exactly one of them visible.
 * Call and WhatsApp buttons use the technician's mobile number. The WhatsApp button first asks
 * PackageManager whether the app is installed.
 */
package com.dalnelor.ultrakool.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalnelor.ultrakool.R;
import com.dalnelor.ultrakool.custom.FontTextView;
import com.dalnelor.ultrakool.model.ComplaintDetails;
import com.dalnelor.ultrakool.model.Product;

import java.util.List;

public class ComplaintsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private List<ComplaintDetails> alData;
    private int checkedPosition = -1;

    public ComplaintsListAdapter(Activity activity, List<ComplaintDetails> alData) {
        this.alData = alData;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.complaint_details_list_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        final ComplaintDetails detail_model = alData.get(position);

        String strWarranty = "";
        // getUnderWarranty must not be null, because equals is called on it; "1" shows YES and any
        // other value, such as "0" or "", shows NO.
        if (detail_model.getUnderWarranty().equals("1")) {
            strWarranty =   "YES";
        } else {
            strWarranty =  "NO";
        }

        MyViewHolder vHolder = (MyViewHolder) holder;
        vHolder.txtProductName.setText(detail_model.getProductName());
        vHolder.txtFaultType.setText(detail_model.getFaultType());
        vHolder.txtWarranty.setText(strWarranty);
        vHolder.txtOtherDetails.setText(detail_model.getOtherDetails());

        // Status "0" means no technician has been assigned yet
        if (detail_model.getComplaintStatus().equals("0")) {

            // Both blocks get an explicit visibility in each branch because a recycled holder
            // still carries the previous row's visibility.
            vHolder.layoutTechnician.setVisibility(View.GONE);
            vHolder.layoutError.setVisibility(View.VISIBLE);

        } else {

            // Technician text is written only for assigned complaints; for unassigned ones the
            // hidden views may still hold an earlier row's text.
            vHolder.txtTechnicianName.setText(detail_model.getTechnicianName());
            vHolder.txtTechnicianContact.setText(detail_model.getTechnicianMobile());
            vHolder.layoutTechnician.setVisibility(View.VISIBLE);
            vHolder.layoutError.setVisibility(View.GONE);

        }

        // The listeners are replaced on every bind, and each captures the final detail_model, so a
        // tap always acts on the row bound most recently.
        vHolder.imgCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call.
                Uri call = Uri.parse("tel:" + detail_model.getTechnicianMobile());
                Intent dialIntent = new Intent(Intent.ACTION_DIAL, call);
                activity.startActivity(dialIntent);

            }
        });

        vHolder.imgWhatsApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If WhatsApp is not installed, the tap does nothing.
                if (appInstalledOrNot("com.whatsapp")) {
                    openWhatsApp(detail_model.getTechnicianMobile(), detail_model.getTechnicianName());
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return alData.size();
    }


    public final class MyViewHolder extends RecyclerView.ViewHolder {

        private FontTextView txtProductName, txtFaultType, txtWarranty, txtOtherDetails,txtComplaintNo,txtDate,txtStatus;
        private FontTextView txtTechnicianName, txtTechnicianContact;
        private LinearLayout layoutTechnician;
        private ImageView imgCall, imgWhatsApp;
        private RelativeLayout layoutError;


        public MyViewHolder(View itemView) {
            super(itemView);
            txtProductName = itemView.findViewById(R.id.txt_product_name);
            txtFaultType = itemView.findViewById(R.id.txt_fault_type);
            txtWarranty = itemView.findViewById(R.id.txt_warranty);
            txtOtherDetails = itemView.findViewById(R.id.txt_other_details);
            txtTechnicianName = itemView.findViewById(R.id.txt_name);
            txtTechnicianContact = itemView.findViewById(R.id.txt_mobile);
            imgCall = itemView.findViewById(R.id.img_call);
            imgWhatsApp = itemView.findViewById(R.id.img_whatsapp);
            layoutError = itemView.findViewById(R.id.layout_error);
            layoutTechnician = itemView.findViewById(R.id.layout_technician);


            // Neither block shows until onBindViewHolder picks one from the status.
            layoutError.setVisibility(View.GONE);
            layoutTechnician.setVisibility(View.GONE);

        }
    }

    public interface ProductAdapterListener {
        void onProductSelected(Product contact);
    }

    private void openWhatsApp(String mobile, String name) {

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra("name", mobile + "@s.whatsapp.net");
        sendIntent.setPackage("com.whatsapp");
        activity.startActivity(sendIntent);
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, so a normal
     * return means installed and the catch means not installed.
     */
    private boolean appInstalledOrNot(String packageName) {

        PackageManager pm = activity.getPackageManager();
        boolean isInstalled;
        try {

            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }
        return isInstalled;
    }

}
