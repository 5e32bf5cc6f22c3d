/*
 * Lists service categories; each row shows the category name above a horizontal RecyclerView of
 * its sub_services, fed by a SubCategorySliderAdapter.
 */
package com.app.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.app.merabanda.R;
import com.app.model.ServiceCategoryObject;

import java.util.ArrayList;

public class ChooseServiceSliderAdapter extends ArrayAdapter<ServiceCategoryObject> {

	Context context;
	ArrayList<ServiceCategoryObject> dataList = new ArrayList<>();

	public ChooseServiceSliderAdapter(Context context, int id, ArrayList<ServiceCategoryObject> dataList) {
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
	public View getView(int position, View convertView, @NonNull ViewGroup parent) {
		LayoutInflater inflater = 
				(LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Every row is inflated fresh, and a new layout manager and nested adapter are built on
		// each call. Each horizontal strip is therefore bound only to the category at this
		// position.
		convertView = inflater.inflate(R.layout.custom_choose_service_slider_item, null);
		
		ServiceCategoryObject object = dataList.get(position);

		TextView tvtitle = (TextView) convertView.findViewById(R.id.tvtitle);
		RecyclerView rvdata = (RecyclerView) convertView.findViewById(R.id.rvdata);

		// The horizontal LinearLayoutManager makes the nested list scroll sideways inside the
		// vertical outer list.
		rvdata.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
		rvdata.setAdapter(new SubCategorySliderAdapter(context, object.sub_services));

		tvtitle.setText(object.service_cat_name);

		return convertView;
	}
}
