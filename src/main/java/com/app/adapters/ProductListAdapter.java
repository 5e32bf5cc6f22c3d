/*
 * Shows products as rows the user can select, each with a quantity stepper, and keeps the
 * selection, quantity and total on each ProductObject. getCheckedItems collects the selected
 * objects for the caller. Quantity and price are held as strings and parsed every time they are
 * used. The checkbox, minus and plus handlers change the object, write it back to dataList and
 * call notifyDataSetChanged. Every row is then redrawn, so the checkbox state, stepper visibility,
 * amount and quantity follow the updated state.
 */
package com.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.merabanda.R;
import com.app.model.ProductObject;
import com.app.utils.Global;

import java.util.ArrayList;

public class ProductListAdapter extends ArrayAdapter<ProductObject> {

    /**
     * This is the caller's own list, so changes made by the click handlers are also seen by the
     * caller.
     */
    ArrayList<ProductObject> dataList = new ArrayList<ProductObject>();
    Context context;

    public ProductListAdapter(Context context, int textViewResourceId,
                            ArrayList<ProductObject> objects) {
        super(context, textViewResourceId, objects);
        dataList = objects;
        this.context = context;
    }

    /**
     * Returns the checked objects themselves in list order, or an empty list when none are
     * checked.
     */
    public ArrayList<ProductObject> getCheckedItems(){
        ArrayList<ProductObject> checked_items = new ArrayList<ProductObject>();
        for (int i = 0; i < dataList.size(); i++){
            if (dataList.get(i).isChecked){
                checked_items.add(dataList.get(i));
            }
        }
        return checked_items;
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
        view = mInflater.inflate(R.layout.custom_product_list_item, null);
        final ProductObject object = dataList.get(position);
        final CheckBox cbselection = (CheckBox) view.findViewById(R.id.cbselection);
        TextView tvtitle = (TextView) view.findViewById(R.id.tvtitle);
        TextView tvamount = (TextView) view.findViewById(R.id.tvamount);
        TextView tvminus = (TextView) view.findViewById(R.id.tvminus);
        TextView tvquantity = (TextView) view.findViewById(R.id.tvquantity);
        TextView tvplus = (TextView) view.findViewById(R.id.tvplus);
        final LinearLayout lay_quantity = (LinearLayout) view.findViewById(R.id.lay_quantity);

        // product_price must parse as a double, or drawing the row throws.
        double product_price = Double.parseDouble(object.product_price);

        // When product_name is empty the description is used as the title; product_name must not
        // be null.
        if (!object.product_name.equalsIgnoreCase("")){
            tvtitle.setText(object.product_name);
        }
        else {
            tvtitle.setText(object.product_description);
        }
        // The amount is worked out from price times quantity each time the row is drawn, not read
        // from product_total_price. For example, price "25.5" and quantity "2" show "51.0".
        tvamount.setText(String.valueOf(product_price * Integer.parseInt(object.product_quantity)));
        tvquantity.setText(String.valueOf(object.product_quantity));
        cbselection.setChecked(object.isChecked);
        // The stepper is shown only for checked rows, which matches the handlers below that reject
        // unchecked rows.
        lay_quantity.setVisibility(object.isChecked ? View.VISIBLE : View.GONE);
        // The handlers look up the item through these tags when clicked, not through the captured
        // object.
        tvminus.setTag(position);
        tvplus.setTag(position);
        cbselection.setTag(position);

        tvminus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int item_position = (int) v.getTag();
                ProductObject object = dataList.get(item_position);
                if (object.isChecked){
                    double product_price = Double.parseDouble(object.product_price);
                    // Minus stops at 1: at quantity 1 nothing changes. For example, quantity "3"
                    // at price "25" becomes "2", with total "50.0".
                    if (Integer.parseInt(object.product_quantity) > 1) {
                        object.product_quantity = String.valueOf(Integer.parseInt(object.product_quantity) - 1);
                        object.product_total_price = String.valueOf(product_price * Integer.parseInt(object.product_quantity));
                        dataList.set(item_position, object);
                        // The redraw calls getView again, which recomputes the amount shown from
                        // the new quantity.
                        notifyDataSetChanged();
                    }
                }
                else {
                    // Changing the quantity of a row that is not checked only shows an alert.
                    Global.showAlertDialog(context, context.getResources().getString(R.string.txt_kindly_select_product));
                }
            }
        });

        tvplus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int item_position = (int) v.getTag();
                ProductObject object = dataList.get(item_position);
                if (object.isChecked) {
                    double product_price = Double.parseDouble(object.product_price);
                    // Plus has no upper bound. For example, quantity "2" at price "10" becomes
                    // "3", with total "30.0".
                    object.product_quantity = String.valueOf(Integer.parseInt(object.product_quantity) + 1);
                    object.product_total_price = String.valueOf(product_price * Integer.parseInt(object.product_quantity));
                    dataList.set(item_position, object);
                    notifyDataSetChanged();
                }
                else {
                    Global.showAlertDialog(context, context.getResources().getString(R.string.txt_kindly_select_product));
                }
            }
        });

        cbselection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int item_position = (int) v.getTag();
                ProductObject object = dataList.get(item_position);
                // Checking starts the quantity at "1" and unchecking resets it to "0", so
                // reselecting always restarts from 1. The total follows the quantity.
                object.isChecked = cbselection.isChecked();
                if (cbselection.isChecked()){
                    lay_quantity.setVisibility(View.VISIBLE);
                    object.product_quantity = "1";
                }
                else {
                    lay_quantity.setVisibility(View.GONE);
                    object.product_quantity = "0";
                }
                // An unchecked item has quantity "0", so its total becomes "0.0"; a newly checked
                // item's total equals its price.
                object.product_total_price = String.valueOf(Double.parseDouble(object.product_price) * Integer.parseInt(object.product_quantity));
                dataList.set(item_position, object);
                notifyDataSetChanged();
            }
        });
        return view;
    }
}
