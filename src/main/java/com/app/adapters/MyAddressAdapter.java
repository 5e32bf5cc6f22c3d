/*
 * Shows saved addresses as read-only rows of name, building, street, landmark and a combined city
 * and state line, each with edit and delete buttons. The adapter keeps no selection or other state
 * of its own. Both buttons forward only the row position to the OnAddressOperationClickListener
 * passed in, which carries out the edit or delete.
 */
package com.app.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.app.merabanda.OnAddressOperationClickListener;
import com.app.merabanda.R;
import com.app.model.AddressObject;

import java.util.ArrayList;

public class MyAddressAdapter extends ArrayAdapter<AddressObject> {

	Context context;
	/**
	 * The constructor replaces this with the caller's list, so the caller's changes to that list
	 * appear here after notifyDataSetChanged.
	 */
	ArrayList<AddressObject> dataList = new ArrayList<>();
	OnAddressOperationClickListener onAddressOperationClickListener;

	public MyAddressAdapter(Context context, int id, ArrayList<AddressObject> dataList,
							OnAddressOperationClickListener onAddressOperationClickListener) {
		super(context, id, dataList);
		this.onAddressOperationClickListener = onAddressOperationClickListener;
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
		// A new row is inflated on every call, ignoring convertView, so the tags and listeners set
		// below always belong to this position.
		convertView = inflater.inflate(R.layout.custom_address_item, null);
		
		AddressObject object = dataList.get(position);

		TextView tvname = (TextView) convertView.findViewById(R.id.tvname);
		TextView tvaddressline1 = (TextView) convertView.findViewById(R.id.tvaddressline1);
		TextView tvaddressline2 = (TextView) convertView.findViewById(R.id.tvaddressline2);
		TextView tvaddressline3 = (TextView) convertView.findViewById(R.id.tvaddressline3);
		TextView tvaddressline4 = (TextView) convertView.findViewById(R.id.tvaddressline4);
		ImageButton ibedit = (ImageButton) convertView.findViewById(R.id.ibedit);
		ImageButton ibdelete = (ImageButton) convertView.findViewById(R.id.ibdelete);

		tvname.setText(object.name);
		tvaddressline1.setText(object.building);
		tvaddressline2.setText(object.street);
		tvaddressline3.setText(object.landmark);
		tvaddressline4.setText(object.city_name + ", "+ object.state_name);

		// The tags hold the position for the click handlers, which read it back with an Integer
		// cast.
		ibdelete.setTag(position);
		ibedit.setTag(position);

		ibedit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int pos = (Integer) v.getTag();

				// Only the position goes out; the receiver resolves it against the list in the
				// order shown here.
				onAddressOperationClickListener.onAddressEditClicked(pos);
			}
		});

		ibdelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int pos = (Integer) v.getTag();

				onAddressOperationClickListener.onAddressDeleteClicked(pos);
			}
		});

		return convertView;
	}
}
