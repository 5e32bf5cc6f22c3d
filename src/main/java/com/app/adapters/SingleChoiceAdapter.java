/*
 * Shows a list of strings as radio buttons and keeps at most one of them selected.
 * getCheckedOption returns the selected string. The selection lives in checked_items, a list of
 * flags that lines up by index with dataList. A click rebuilds those flags with only the tapped
 * index set and redraws all rows, so the previously selected button is cleared.
 */
package com.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;

import com.app.merabanda.R;

import java.util.ArrayList;

public class SingleChoiceAdapter extends ArrayAdapter<String> {

    ArrayList<String> dataList = new ArrayList<String>();
    Context context;
    /**
     * Filled in the constructor with one false per item in dataList, so nothing starts out
     * selected.
     */
    ArrayList<Boolean> checked_items = new ArrayList<Boolean>();
    public SingleChoiceAdapter(Context context, int textViewResourceId,
                            ArrayList<String> objects) {
        super(context, textViewResourceId, objects);
        dataList = objects;

        for (int i = 0; i < dataList.size(); i++){
            checked_items.add(false);
        }

        this.context = context;
    }

    /**
     * Returns the first selected string, or "" when nothing is selected. For example, for
     * ["A","B","C"] with index 1 tapped it returns "B".
     */
    public String getCheckedOption(){
        String checkedoption = "";
        for (int i = 0; i < dataList.size(); i++){
            if (checked_items.get(i)){
                return dataList.get(i);
            }
        }
        return checkedoption;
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
        view = mInflater.inflate(R.layout.custom_single_choice_item, null);
        String object = dataList.get(position);
        RadioButton rboption = (RadioButton) view.findViewById(R.id.rboption);
        // The checked state comes from checked_items, not from the view, so each newly inflated
        // row shows the current selection.
        rboption.setChecked(checked_items.get(position));
        rboption.setText(object);
        rboption.setTag(position);
        rboption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int item_pos = (int) v.getTag();
                // A new list replaces the old one, so all earlier flags are dropped and only
                // item_pos ends up true.
                checked_items = new ArrayList<Boolean>();
                for (int i = 0; i < dataList.size(); i++){
                    if (i == item_pos){
                        checked_items.add(true);
                    }
                    else {
                        checked_items.add(false);
                    }
                }
                notifyDataSetChanged();
            }
        });
        return view;
    }
}
