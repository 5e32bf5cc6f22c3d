/*
 * Shows each order as a row with its total amount and an HTML-formatted description built from its
 * content entries.
 */
package com.app.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.app.merabanda.R;
import com.app.model.OrderContentObject;
import com.app.model.OrderObject;

import java.util.ArrayList;

public class MyOrderAdapter extends ArrayAdapter<OrderObject> {

	Context context;
	ArrayList<OrderObject> dataList = new ArrayList<>();

	public MyOrderAdapter(Context context, int id, ArrayList<OrderObject> dataList) {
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
		convertView = inflater.inflate(R.layout.custom_order_item, null);
		
		OrderObject object = dataList.get(position);

		TextView tvdesc = (TextView) convertView.findViewById(R.id.tvdesc);
		TextView tvamount = (TextView) convertView.findViewById(R.id.tvamount);

		// Each content entry adds one piece: a non-empty service_cat_name on its own line,
		// otherwise the bold product category followed by a "name - description" line. For
		// example, a service "Cleaning" followed by a product entry yields
		// "Cleaning<br><b>Cat</b><br>Name - Desc<br>".
		String description = "";
		for(int i = 0; i < object.contents.size(); i++){
			OrderContentObject _obj = object.contents.get(i);
			if(!_obj.service_cat_name.equalsIgnoreCase("")){
				description += _obj.service_cat_name + "<br>";
			} else {
				description += "<b>"+_obj.product_cat_name+"</b><br>"+_obj.product_name+" - "+_obj.product_description+"<br>";
			}
		}
		// Html.fromHtml turns the br and b tags into line breaks and bold text; an order with no
		// contents shows an empty description.
		tvdesc.setText(Html.fromHtml(description));
		tvamount.setText(object.total_amount);

		return convertView;
	}
}
