/*
 * Shows product categories as list rows with a name and an optional icon, and opens the product
 * list for the row that is tapped. getView inflates a row, fills it from dataList at the given
 * position and tags its clickable layout with that position. The click handler finds the item
 * again through the tag and passes the ProductCategoryObject itself to ProductListActivity in the
 * "object" extra. dataList is the same list handed to ArrayAdapter, so the count and the rows come
 * from one list.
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

import com.app.merabanda.ProductListActivity;
import com.app.merabanda.R;
import com.app.model.ProductCategoryObject;
import com.app.utils.AnimUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ProductCategoryAdapter extends ArrayAdapter<ProductCategoryObject> {

    /**
     * The empty list set here is replaced in the constructor by the caller's list.
     */
    ArrayList<ProductCategoryObject> dataList = new ArrayList<ProductCategoryObject>();
    Context context;

    public ProductCategoryAdapter(Context context, int textViewResourceId,
                               ArrayList<ProductCategoryObject> objects) {
        super(context, textViewResourceId, objects);
        dataList = objects;
        this.context = context;
    }

    @Override
    public int getCount() {
        // ArrayAdapter counts the same list that dataList points to, because the constructor
        // passes objects to super.
        return super.getCount();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        LayoutInflater mInflater = (LayoutInflater)
                getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is not reused: each call inflates a new row with no parent.
        view = mInflater.inflate(R.layout.custom_list_item, null);
        ProductCategoryObject object = dataList.get(position);
        ImageView ivicon = (ImageView) view.findViewById(R.id.ivicon);
        TextView tvtitle = (TextView) view.findViewById(R.id.tvtitle);
        LinearLayout lay_main = (LinearLayout) view.findViewById(R.id.lay_main);
        tvtitle.setText(object.product_cat_name);
        // A null or empty icon URL skips loading, and ivicon keeps what the layout inflated.
        if (object.product_cat_icon != null && 
	  !object.product_cat_icon.equalsIgnoreCase("")){
            Picasso.with(context).load(object.product_cat_icon).into(ivicon);
        }
        lay_main.setTag(position);
        lay_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position comes from the tag at click time, so the item is read from dataList
                // as it stands then.
                int item_position = (int) v.getTag();
                ProductCategoryObject object = dataList.get(item_position);
                Intent i = new Intent(context, ProductListActivity.class);
                i.putExtra("object", object);
                context.startActivity(i);
                AnimUtils.activityenterAnim(context);
            }
        });
        return view;
    }
}
