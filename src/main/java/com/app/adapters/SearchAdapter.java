/*
 * Lists search results of several types by name and routes a tap on a category result to the
 * matching screen. getView chooses the name field from the result's type and tags the clickable
 * row with its position. The click handler fetches the result again through that tag, builds a
 * category payload and chooses the screen from the type and sub_catagory. Every screen started
 * here gets the payload in the "object" extra and is followed by AnimUtils.activityenterAnim.
 */
package com.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.merabanda.ProductCategoryActivity;
import com.app.merabanda.ProductListActivity;
import com.app.merabanda.R;
import com.app.merabanda.ServiceDetailActivity;
import com.app.merabanda.SubCategoryActivity;
import com.app.model.ProductCategoryObject;
import com.app.model.SearchObject;
import com.app.model.ServiceCategoryObject;
import com.app.utils.AnimUtils;

import java.util.ArrayList;

public class SearchAdapter extends ArrayAdapter<SearchObject> {

    /**
     * Replaced by the caller's list in the constructor; ArrayAdapter holds the same list.
     */
    ArrayList<SearchObject> dataList = new ArrayList<SearchObject>();
    Context context;

    public SearchAdapter(Context context, int textViewResourceId,
                               ArrayList<SearchObject> objects) {
        super(context, textViewResourceId, objects);
        dataList = objects;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count comes from ArrayAdapter's copy of the same list reference passed as objects.
        return super.getCount();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        LayoutInflater mInflater = (LayoutInflater)
                getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call, and convertView is not reused.
        view = mInflater.inflate(R.layout.custom_search_item, null);
        SearchObject object = dataList.get(position);
        TextView tvtitle = (TextView) view.findViewById(R.id.tvtitle);
        // Types are compared ignoring case, and type must not be null. A type matching none of the
        // four leaves tvtitle as inflated.
        if (object.type.equalsIgnoreCase("product_category")){
            tvtitle.setText(object.product_cat_name);
        }
        else if (object.type.equalsIgnoreCase("service_category")){
            tvtitle.setText(object.service_cat_name);
        }
        else if (object.type.equalsIgnoreCase("product")){
            tvtitle.setText(object.product_name);
        }
        else if (object.type.equalsIgnoreCase("service")){
            // Service results show service_cat_name, the same field that service_category results
            // show.
            tvtitle.setText(object.service_cat_name);
        }
        LinearLayout lay_main = (LinearLayout) view.findViewById(R.id.lay_main);
        // The position stored here is how the click handler finds the result later.
        lay_main.setTag(position);
        lay_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int item_position = (int) v.getTag();
                SearchObject object = dataList.get(item_position);
                if (object.type.equalsIgnoreCase("product_category")){
                    // sub_catagory is compared as a number without parsing. A product category
                    // with, for example, 2 sub-categories opens ProductCategoryActivity. That
                    // screen gets a ServiceCategoryObject whose service fields carry the product
                    // category's id, icon and name.
                    if (object.sub_catagory > 0){
                        ServiceCategoryObject category = new ServiceCategoryObject();
                        category.service_cat_id = object.product_cat_id;
                        category.service_cat_icon = object.product_cat_icon;
                        category.service_cat_name = object.product_cat_name;
                        Intent i = new Intent(context, ProductCategoryActivity.class);
                        i.putExtra("object", category);
                        context.startActivity(i);
                        AnimUtils.activityenterAnim(context);
                    }
                    else {
                        // With no sub-categories, the product list opens straight away with a
                        // ProductCategoryObject built from the same three fields.
                        ProductCategoryObject productCategory = new ProductCategoryObject();
                        productCategory.product_cat_icon = object.product_cat_icon;
                        productCategory.product_cat_id = object.product_cat_id;
                        productCategory.product_cat_name = object.product_cat_name;
                        Intent i = new Intent(context, ProductListActivity.class);
                        i.putExtra("object", productCategory);
                        context.startActivity(i);
                        AnimUtils.activityenterAnim(context);
                    }
                }
                else if (object.type.equalsIgnoreCase("service_category")){
                    // A service category with sub-categories opens SubCategoryActivity, and one
                    // without opens ServiceDetailActivity. Both get a ServiceCategoryObject with
                    // the same id, icon and name.
                    if (object.sub_catagory > 0){
                        ServiceCategoryObject category = new ServiceCategoryObject();
                        category.service_cat_id = object.service_cat_id;
                        category.service_cat_icon = object.service_cat_icon;
                        category.service_cat_name = object.service_cat_name;
                        Intent i = new Intent(context, SubCategoryActivity.class);
                        i.putExtra("object", category);
                        context.startActivity(i);
                        AnimUtils.activityenterAnim(context);
                    }
                    else {
                        ServiceCategoryObject category = new ServiceCategoryObject();
                        category.service_cat_id = object.service_cat_id;
                        category.service_cat_icon = object.service_cat_icon;
                        category.service_cat_name = object.service_cat_name;
                        Intent i = new Intent(context, ServiceDetailActivity.class);
                        i.putExtra("object", category);
                        context.startActivity(i);
                        AnimUtils.activityenterAnim(context);
                    }
                }
                else if (object.type.equalsIgnoreCase("product")){

                }
                else if (object.type.equalsIgnoreCase("service")){

                }
            }
        });
        return view;
    }
}
