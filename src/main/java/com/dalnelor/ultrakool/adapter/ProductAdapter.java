package com.dalnelor.ultrakool.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnelor.ultrakool.R;
import com.dalnelor.ultrakool.app.MyApplication;
import com.dalnelor.ultrakool.custom.FontTextView;
import com.dalnelor.ultrakool.model.Product;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * Shows Product rows as a name and a circular image loaded by Picasso, as a single-choice list in
 * which the chosen product's image gets a 10-pixel border. checkedPosition holds the selection.
 * bind draws borders from it, a click moves it and saves "selected_product" and
 * "selected_product_id" to preferences, and onBindViewHolder restores the saved position when that
 * row is bound. getSelected returns the product at checkedPosition, or null at -1.
 */
public class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private List<Product> alData;
    private int checkedPosition = -1;

    public ProductAdapter(Activity activity, List<Product> alData) {
        this.alData = alData;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_item_layout, parent, false);
        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final Product detail_model = alData.get(position);

        MyViewHolder vHolder = (MyViewHolder) holder;
        vHolder.txtName.setText(detail_model.getName() + "");
        // getImage is joined straight onto the base path, so it must supply any separating slash
        // itself; into() replaces any earlier Picasso request for this reused ImageView.
        Picasso.with(activity).load("https://backend.example/ultrakool" + detail_model.getImage()).into(vHolder.imgProduct);

        // bind runs before the saved-position check so that a stored selection can override the
        // border bind drew.
        vHolder.bind(alData.get(position));

        // Restore the previously saved selection
        if (position == MyApplication.getPreferences().getIntRecord("selected_product", -1)) {

            checkedPosition = (int) MyApplication.getPreferences().getIntRecord("selected_product", -1);
            vHolder.imgProduct.setBorderWidth(10);
            // A restored selection is drawn in colorPrimary, while bind and clicks use
            // colorAccent, so the border colour tells a restored selection from one drawn by bind
            // or a click.
            vHolder.imgProduct.setBorderColor(activity.getResources().getColor(R.color.colorPrimary));

        }
    }

    @Override
    public int getItemCount() {
        return alData.size();
    }

    public Product getSelected() {

        if (checkedPosition != -1) {
            return alData.get(checkedPosition);
        }
        return null;
    }

    public final class MyViewHolder extends RecyclerView.ViewHolder {

        private FontTextView txtName;
        private CircleImageView imgProduct;


        public MyViewHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txt_product_name);
            imgProduct = itemView.findViewById(R.id.img_product);
        }

        void bind(final Product model) {

            // -1 means nothing is chosen, so each border is cleared; this also resets borders left
            // on recycled views.
            if (checkedPosition == -1) {
                imgProduct.setBorderWidth(0);
            } else {
                if (checkedPosition == getAdapterPosition()) {
                    imgProduct.setBorderWidth(10);
                    imgProduct.setBorderColor(activity.getResources().getColor(R.color.colorAccent));
                } else {
                    imgProduct.setBorderWidth(0);
                }
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    imgProduct.setBorderWidth(10);
                    imgProduct.setBorderColor(activity.getResources().getColor(R.color.colorAccent));

                    // Redraw the previously selected item before moving the selection
                    if (checkedPosition != getAdapterPosition()) {
                        // Rebinds the previously chosen row so bind removes its border, then moves
                        // the selection; tapping the chosen row again skips both steps.
                        notifyItemChanged(checkedPosition);
                        checkedPosition = getAdapterPosition();
                    }

                    // The saved position and id always reflect the last tapped row, including
                    // repeat taps.
                    MyApplication.getPreferences().recordInt("selected_product", checkedPosition);
                    MyApplication.getPreferences().recordString("selected_product_id", alData.get(getAdapterPosition()).getId());


                }
            });

        }


    }

    public interface ProductAdapterListener {
        void onProductSelected(Product contact);
    }

}
