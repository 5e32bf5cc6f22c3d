/*
 * Shows service categories as rows with a name and an optional icon, and opens the next level for
 * the row that is tapped. getView inflates a row, fills it from dataList and tags its clickable
 * layout with the position. The click handler finds the item again through that tag. A category
 * with sub-categories reopens SubCategoryActivity, so the user can drill down level by level, and
 * one without opens ServiceDetailActivity. In both cases the ServiceCategoryObject itself is
 * passed in the "object" extra.
 */
package com.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.merabanda.R;
import com.app.merabanda.ServiceDetailActivity;
import com.app.merabanda.SubCategoryActivity;
import com.app.model.ServiceCategoryObject;
import com.app.utils.AnimUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SubCategoryAdapter extends ArrayAdapter<ServiceCategoryObject> {

    /**
     * Replaced in the constructor by the caller's list, which ArrayAdapter also holds.
     */
    ArrayList<ServiceCategoryObject> dataList = new ArrayList<ServiceCategoryObject>();
    Context context;

    public SubCategoryAdapter(Context context, int textViewResourceId,
                           ArrayList<ServiceCategoryObject> objects) {
        super(context, textViewResourceId, objects);
        dataList = objects;
        this.context = context;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        LayoutInflater mInflater = (LayoutInflater)
                getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each call inflates a new row, and convertView is not reused.
        view = mInflater.inflate(R.layout.custom_list_item, null);
        ServiceCategoryObject object = dataList.get(position);
        ImageView ivicon = (ImageView) view.findViewById(R.id.ivicon);
        TextView tvtitle = (TextView) view.findViewById(R.id.tvtitle);
        LinearLayout lay_main = (LinearLayout) view.findViewById(R.id.lay_main);
        tvtitle.setText(object.service_cat_name);
        // A null or empty icon URL skips Picasso, and ivicon keeps what the layout inflated.
        if (object.service_cat_icon != null && 
	  !object.service_cat_icon.equalsIgnoreCase("")){
            Picasso.with(context).load(object.service_cat_icon).into(ivicon);
        }
        // The click handler uses this tag to read the item from dataList when the row is clicked.
        lay_main.setTag(position);
        lay_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int item_position = (int) v.getTag();
                ServiceCategoryObject object = dataList.get(item_position);
                // sub_cat_count must be an integer string, or parseInt throws. For example, "4"
                // opens another SubCategoryActivity level, while "0" opens the service detail.
                if (Integer.parseInt(object.sub_cat_count) > 0){
                    Intent i = new Intent(context, SubCategoryActivity.class);
                    i.putExtra("object", object);
                    context.startActivity(i);
                    AnimUtils.activityenterAnim(context);
                }
                else {
                    Intent i = new Intent(context, ServiceDetailActivity.class);
                    i.putExtra("object", object);
                    context.startActivity(i);
                    AnimUtils.activityenterAnim(context);
                }
            }
        });
        return view;
    }
}
