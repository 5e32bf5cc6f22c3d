/*
 * Renders service categories as tappable list rows, each with a title and an optional remote icon,
 * and sends each tap to one of four screens. The screen depends on the category's type string
 * ("product" or "service", compared case-insensitively) and on whether its sub_services list is
 * empty. The chosen object goes to the next screen as the "object" intent extra, followed by the
 * shared enter animation.
 */
package com.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.merabanda.ProductCategoryActivity;
import com.app.merabanda.ProductListActivity;
import com.app.merabanda.R;
import com.app.merabanda.ServiceDetailActivity;
import com.app.merabanda.SubCategoryActivity;
import com.app.model.ProductCategoryObject;
import com.app.model.ServiceCategoryObject;
import com.app.utils.AnimUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AllServiceCategoryAdapter extends ArrayAdapter<ServiceCategoryObject> {

	Context context;
	/**
	 * The constructor replaces this empty list with the caller's list, so the adapter and the
	 * caller share one list. Both getView and the click handler index into it by position.
	 */
	ArrayList<ServiceCategoryObject> dataList = new ArrayList<>();

	public AllServiceCategoryAdapter(Context context, int id, ArrayList<ServiceCategoryObject> dataList) {
		super(context, id, dataList);
		this.dataList = dataList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@NonNull
	@Override
	public View getView(int position, View convertView, @NonNull  ViewGroup parent) {
		LayoutInflater inflater = 
				(LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh row is inflated on every call and the recycled convertView is ignored, so no
		// state carries over from an earlier row.
		convertView = inflater.inflate(R.layout.custom_list_item, null);

		final ServiceCategoryObject object = dataList.get(position);

		ImageView ivicon = (ImageView) convertView.findViewById(R.id.ivicon);
		TextView tvtitle = (TextView) convertView.findViewById(R.id.tvtitle);
		LinearLayout lay_main = (LinearLayout) convertView.findViewById(R.id.lay_main);

		tvtitle.setText(object.service_cat_name);

		// The icon is loaded only when the URL is non-null and non-empty; otherwise the ImageView
		// keeps its layout default.
		if (object.service_cat_icon != null && !object.service_cat_icon.equalsIgnoreCase("")) {
			Picasso.with(context).load(object.service_cat_icon).into(ivicon);
		}

		// The position is stored as the row's tag so the listener reads it back at click time.
		lay_main.setTag(position);
		lay_main.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int pos = (Integer) v.getTag();

				ServiceCategoryObject obj = dataList.get(pos);

				// A type other than "product" or "service" matches neither branch, so the tap does
				// nothing.
				if (obj.type.equalsIgnoreCase("product")) {//products

					if (obj.sub_services.size() > 0) {

						Intent nextScreen = new Intent(context, ProductCategoryActivity.class);
						nextScreen.putExtra("object", obj);
						context.startActivity(nextScreen);

						AnimUtils.activityenterAnim(context);

					} else {

						// A leaf product category has no ProductCategoryObject of its own, so one
						// is built from the service category's id, name and icon for the product
						// list screen.
						ProductCategoryObject product_obj = new ProductCategoryObject();
						product_obj.product_cat_id = obj.service_cat_id;
						product_obj.product_cat_name = obj.service_cat_name;
						product_obj.product_cat_icon = obj.service_cat_icon;

						Intent nextScreen = new Intent(context, ProductListActivity.class);
						nextScreen.putExtra("object", product_obj);
						context.startActivity(nextScreen);

						AnimUtils.activityenterAnim(context);

					}

				} else if (obj.type.equalsIgnoreCase("service")) {

					if (obj.sub_services.size() > 0) {

						Intent nextScreen = new Intent(context, SubCategoryActivity.class);
						nextScreen.putExtra("object", obj);
						context.startActivity(nextScreen);

						AnimUtils.activityenterAnim(context);

					} else {

						Intent nextScreen = new Intent(context, ServiceDetailActivity.class);
						nextScreen.putExtra("object", obj);
						context.startActivity(nextScreen);

						AnimUtils.activityenterAnim(context);

					}

				}
			}
		});

		return convertView;
	}
}
