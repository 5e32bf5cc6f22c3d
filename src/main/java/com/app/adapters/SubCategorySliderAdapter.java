/*
 * Shows service categories in a RecyclerView, one row per category with its name and, when a URL
 * is set, an icon loaded by Picasso. Rows are inflated from custom_service_slider_item and their
 * views are cached in ViewHolder; onBindViewHolder fills them and sets a click listener. A tap
 * reads the row's position from its tag, fetches that category from the shared list and starts
 * SubCategoryActivity or ServiceDetailActivity with it as the "object" extra, then plays the enter
 * animation.
 */
package com.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.merabanda.R;
import com.app.merabanda.ServiceDetailActivity;
import com.app.merabanda.SubCategoryActivity;
import com.app.model.ServiceCategoryObject;
import com.app.utils.AnimUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SubCategorySliderAdapter extends RecyclerView.Adapter<SubCategorySliderAdapter.ViewHolder> {
    /**
     * The context starts the activities on click and is handed to Picasso; data is read by index
     * in both binding and clicking.
     */
    Context context;
    List<ServiceCategoryObject> data;

    public SubCategorySliderAdapter(Context context, List<ServiceCategoryObject> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_service_slider_item, null);
        SubCategorySliderAdapter.ViewHolder viewHolder = new SubCategorySliderAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ServiceCategoryObject object=data.get(position);

        holder.tvtitle.setText(object.service_cat_name);

        // The tag is rewritten on every bind, so a recycled row always carries the position it
        // currently shows, not the one it was created for.
        holder.lay_main.setTag(position);
        holder.lay_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position=(int)view.getTag();
                // sub_cat_count is a string that must parse as an integer: "3" opens
                // SubCategoryActivity, while "0" or a negative value opens ServiceDetailActivity.
                ServiceCategoryObject category=data.get(position);
                // Categories with sub-categories open the sub-category list, others the service detail
                if(Integer.parseInt(category.sub_cat_count)>0){
                    Intent intent = new Intent(context, SubCategoryActivity.class);
                    intent.putExtra("object", category);
                    context.startActivity(intent);
                    AnimUtils.activityenterAnim(context);
                }
                else{
                    Intent intent = new Intent(context, ServiceDetailActivity.class);
                    intent.putExtra("object", category);
                    context.startActivity(intent);
                    AnimUtils.activityenterAnim(context);
                }
            }
        });

        // The Picasso load is skipped for a null or empty icon URL.
        if(object.service_cat_icon!=null && !object.service_cat_icon.equalsIgnoreCase("")) {
            Picasso.with(context)
                    .load(object.service_cat_icon)
                    .into(holder.ivicon);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout lay_main;
        ImageView ivicon;
        TextView tvtitle;

        public ViewHolder(View itemView) {
            super(itemView);

            lay_main=itemView.findViewById(R.id.lay_main);
            ivicon=itemView.findViewById(R.id.ivicon);
            tvtitle=itemView.findViewById(R.id.tvtitle);
        }
    }
}
