/*
 * Lists points entries, one row each, showing the points value beside its notification text, with
 * no click handling.
 */
package com.app.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.app.merabanda.R;
import com.app.model.PointsObject;

import java.util.ArrayList;

public class PointsAdapter extends ArrayAdapter<PointsObject> {

	Context context;
	ArrayList<PointsObject> dataList = new ArrayList<>();

	public PointsAdapter(Context context, int id, ArrayList<PointsObject> dataList) {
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
		// Each call inflates a new row and ignores convertView, so no old text survives from a
		// recycled view.
		convertView = inflater.inflate(R.layout.custom_points_item, null);
		
		PointsObject object = dataList.get(position);

		TextView tvpoints = (TextView) convertView.findViewById(R.id.tvpoints);
		TextView tvdesc = (TextView) convertView.findViewById(R.id.tvdesc);

		// Both values are shown exactly as stored on the object, with no formatting or fallback.
		tvpoints.setText(object.mera_banda_point);
		tvdesc.setText(object.notification_txt);

		return convertView;
	}
}
