/*
 * Shows saved addresses as rows with a radio button plus edit and delete buttons, and keeps a
 * single-choice state in checked_items, a Boolean list parallel to dataList. Tapping a radio
 * button rebuilds that list with true only at the tapped index, then redraws. getCheckedOption
 * returns the first checked address, or null when none is picked. Edit and delete taps pass only
 * the row position to the OnAddressOperationClickListener supplied by the caller.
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
import android.widget.RadioButton;
import android.widget.TextView;

import com.app.merabanda.OnAddressOperationClickListener;
import com.app.merabanda.R;
import com.app.model.AddressObject;

import java.util.ArrayList;

public class ChooseAddressAdapter extends ArrayAdapter<AddressObject> {

	Context context;
	ArrayList<AddressObject> dataList = new ArrayList<>();
	/**
	 * Holds one flag per address, filled with false in the constructor. It must stay the same
	 * length as dataList, because getView reads it by position.
	 */
	ArrayList<Boolean> checked_items = new ArrayList<>();
	OnAddressOperationClickListener onAddressOperationClickListener;

	public ChooseAddressAdapter(Context context, int id, ArrayList<AddressObject> dataList,
								OnAddressOperationClickListener onAddressOperationClickListener) {
		super(context, id, dataList);
		this.onAddressOperationClickListener = onAddressOperationClickListener;
		this.dataList = dataList;
		this.context = context;

		for (int i = 0; i < this.dataList.size(); i++) {
			this.checked_items.add(false);
		}
	}

	/**
	 * Scans in list order and returns the first address whose flag is true; before any selection
	 * the result is null.
	 */
	public AddressObject getCheckedOption() {
		for (int j = 0; j < dataList.size(); j++) {
			if (checked_items.get(j)) {
				return dataList.get(j);
			}
		}
		return null;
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
		convertView = inflater.inflate(R.layout.custom_choose_address_item, null);
		
		AddressObject object = dataList.get(position);

		TextView tvname = (TextView) convertView.findViewById(R.id.tvname);
		TextView tvaddressline1 = (TextView) convertView.findViewById(R.id.tvaddressline1);
		TextView tvaddressline2 = (TextView) convertView.findViewById(R.id.tvaddressline2);
		TextView tvaddressline3 = (TextView) convertView.findViewById(R.id.tvaddressline3);
		TextView tvaddressline4 = (TextView) convertView.findViewById(R.id.tvaddressline4);

		RadioButton rbselection = (RadioButton) convertView.findViewById(R.id.rbselection);
		// The radio state comes from checked_items rather than the newly inflated view, so redraws
		// after notifyDataSetChanged show the latest selection.
		rbselection.setChecked(checked_items.get(position));

		rbselection.setTag(position);
		rbselection.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int pos = (Integer) v.getTag();

				// A new list is built so that exactly one flag is true. For example, with three
				// addresses and a tap on row 1, the flags become false, true, false.
				checked_items = new ArrayList<>();

				for (int i = 0; i < dataList.size(); i++) {
					if (i == pos) {
						 checked_items.add(true);
					} else {
						 checked_items.add(false);
					}
				}

				notifyDataSetChanged();
			}
		});

		ImageButton ibedit = (ImageButton) convertView.findViewById(R.id.ibedit);
		ImageButton ibdelete = (ImageButton) convertView.findViewById(R.id.ibdelete);

		tvname.setText(object.name);
		tvaddressline1.setText(object.building);
		tvaddressline2.setText(object.street);
		tvaddressline3.setText(object.landmark);
		// City and state share the last line, joined by a comma and a space.
		tvaddressline4.setText(object.city_name + ", "+ object.state_name);

		ibdelete.setTag(position);
		ibedit.setTag(position);

		ibedit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int pos = (Integer) v.getTag();

				// Only the position is passed, so the receiver must resolve it against the same
				// list order this adapter shows.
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
