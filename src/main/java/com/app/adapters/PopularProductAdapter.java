/*
 * Turns a list of SliderObject items into swipeable image pages and sends a tap on a page to the
 * screen that matches that item. instantiateItem inflates a page, loads product_image or
 * service_image depending on the item's type, adds the page to the container and tags it with its
 * position. The click listener reads that tag back to fetch the item, then picks a destination
 * from type, service_cat_id and sub_cat_count. destroyItem removes the same view that
 * instantiateItem returned, and isViewFromObject matches the two by identity. Every destination
 * gets its category in an "object" extra and is followed by AnimUtils.activityenterAnim.
 */
package com.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.merabanda.AllServicesCategoryActivity;
import com.app.merabanda.ProductCategoryActivity;
import com.app.merabanda.ProductListActivity;
import com.app.merabanda.R;
import com.app.merabanda.ServiceDetailActivity;
import com.app.merabanda.SubCategoryActivity;
import com.app.model.ProductCategoryObject;
import com.app.model.ServiceCategoryObject;
import com.app.model.SliderObject;
import com.app.utils.AnimUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PopularProductAdapter extends PagerAdapter {

    /**
     * Used to get the inflater, to load images with Picasso and to start every activity.
     */
    Context mContext;
    /**
     * Holds the caller's list by reference, so getCount and the click handler see whatever that
     * list holds at the time.
     */
    ArrayList<SliderObject> productObjects;
    LayoutInflater mLayoutInflater;

    public PopularProductAdapter(Context context, ArrayList<SliderObject> productObjects){
        this.mContext = context;
        this.productObjects = productObjects;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return productObjects.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A plain identity check works because instantiateItem returns the inflated page itself as
        // the page key.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = mLayoutInflater.inflate(R.layout.custom_popular_products, container, false);
        final SliderObject object = productObjects.get(position);
        ImageView ivslider = (ImageView) itemView.findViewById(R.id.ivslider);
        // The comparison ignores case, and any type other than "product" is shown as a service;
        // type must not be null.
        if (object.type.equalsIgnoreCase("product")){
            // With a null or empty URL nothing is loaded and ivslider keeps what the layout
            // inflated.
            if (object.product_image != null && !object.product_image.isEmpty() && !object.product_image.equalsIgnoreCase("")){
                Picasso.with(mContext).load(object.product_image).into(ivslider);
            }
        }
        else {
            if (object.service_image != null && !object.service_image.isEmpty() && !object.service_image.equalsIgnoreCase("")){
                Picasso.with(mContext).load(object.service_image).into(ivslider);
            }
        }
        container.addView(itemView);
        // The listener looks the item up through this tag when it is clicked, instead of using the
        // captured object.
        itemView.setTag(position);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int item_pos = (int) view.getTag();
                SliderObject object = productObjects.get(item_pos);
                if (object.type.equalsIgnoreCase("product")){
                    // sub_cat_count must be an integer string, or parseInt throws. For example,
                    // "3" opens ProductCategoryActivity and "0" opens ProductListActivity. That
                    // screen is given a ServiceCategoryObject whose service_cat_id carries the
                    // product_id.
                    if (Integer.parseInt(object.sub_cat_count) > 0){
                        ServiceCategoryObject category = new ServiceCategoryObject();
                        category.service_cat_id = object.product_id;
                        category.service_cat_name = object.title;
                        Intent i = new Intent(mContext, ProductCategoryActivity.class);
                        i.putExtra("object", category);
                        mContext.startActivity(i);
                        AnimUtils.activityenterAnim(mContext);
                    }
                    else {
                        // A product with no sub-categories goes straight to its product list,
                        // described by a ProductCategoryObject.
                        ProductCategoryObject productCategory = new ProductCategoryObject();
                        productCategory.product_cat_id = object.product_id;
                        productCategory.product_cat_name = object.title;
                        Intent i = new Intent(mContext, ProductListActivity.class);
                        i.putExtra("object", productCategory);
                        mContext.startActivity(i);
                        AnimUtils.activityenterAnim(mContext);
                    }
                }
                else {
                    // The payload is built before the destination is chosen, so all three service
                    // screens get the same id and title.
                    ServiceCategoryObject category = new ServiceCategoryObject();
                    category.service_cat_id = object.service_cat_id;
                    category.service_cat_name = object.title;
                    // A service_cat_id of "0" always opens AllServicesCategoryActivity, and
                    // sub_cat_count is not parsed on this path.
                    if (object.service_cat_id.equalsIgnoreCase("0")){
                        Intent i = new Intent(mContext, AllServicesCategoryActivity.class);
                        i.putExtra("object", category);
                        mContext.startActivity(i);
                        AnimUtils.activityenterAnim(mContext);
                    }
                    else {
                        // Any other service goes to SubCategoryActivity when it has sub-categories
                        // and to ServiceDetailActivity when it has none.
                        if (Integer.parseInt(object.sub_cat_count) > 0) {
                            Intent i = new Intent(mContext, SubCategoryActivity.class);
                            i.putExtra("object", category);
                            mContext.startActivity(i);
                            AnimUtils.activityenterAnim(mContext);
                        } else {
                            Intent i = new Intent(mContext, ServiceDetailActivity.class);
                            i.putExtra("object", category);
                            mContext.startActivity(i);
                            AnimUtils.activityenterAnim(mContext);
                        }
                    }
                }
            }
        });
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page the pager is discarding; the page is the view returned from
        // instantiateItem.
        container.removeView((LinearLayout) object);
    }
}
