/*
 * Shows a list of strings as checkboxes and records which are ticked in checked_items, a Boolean
 * list that runs parallel to dataList and starts all false. Each tap writes the checkbox's new
 * state at its tagged position. getCheckedOption returns the ticked strings in list order, or an
 * empty list when none are ticked.
 */
package com.app.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import com.app.merabanda.R;

import java.util.ArrayList;

public class MultipleChoiceAdapter extends ArrayAdapter<String> {

	Context context;
	ArrayList<String> dataList = new ArrayList<>();
	/**
	 * Must match dataList in length, because getView and getCheckedOption both index it with
	 * dataList positions.
	 */
	ArrayList<Boolean> checked_items = new ArrayList<>();

	public MultipleChoiceAdapter(Context context, int id, ArrayList<String> dataList) {
		super(context, id, dataList);
		this.dataList = dataList;
		

		for (int i = 0; i < this.dataList.size(); i++) {
			this.checked_items.add(false);
		}

		this.context = context;
	}

	public ArrayList<String> getCheckedOption() {
		ArrayList<String> checked_options = new ArrayList<>();
		for (int j = 0; j < dataList.size(); j++) {
			if (checked_items.get(j)) {
				checked_options.add(dataList.get(j));
			}
		}
		return checked_options;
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
		convertView = inflater.inflate(R.layout.custom_multiple_choice_item, null);
		
		String object = dataList.get(position);

		CheckBox cboption = (CheckBox) convertView.findViewById(R.id.cboption);
		// Restoring from checked_items keeps ticks visible, because each call inflates a new,
		// unchecked view.
		cboption.setChecked(checked_items.get(position));
		cboption.setText(object);

		cboption.setTag(position);

		cboption.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int pos = (Integer) v.getTag();

				// By the time onClick runs, isChecked already holds the toggled state, so the
				// stored flag matches what the user sees.
				checked_items.set(pos, cboption.isChecked());

				notifyDataSetChanged();
			}
		});

		return convertView;
	}
}
