/*
 * Shows cart products with a line amount, quantity controls and a remove action. The constructor
 * casts the hosting Context to both OnCartItemDeleteClickListener and
 * OnProductQuantityClickListener, so the host must implement both or construction throws
 * ClassCastException. Plus and minus edit the ProductObject in place, recompute its total, redraw
 * and then notify the host. Removal first asks for confirmation in a non-cancelable dialog and
 * leaves the actual deletion to the host.
 */
package com.app.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.app.merabanda.OnCartItemDeleteClickListener;
import com.app.merabanda.OnProductQuantityClickListener;
import com.app.merabanda.R;
import com.app.model.ProductObject;

import java.util.ArrayList;

public class MyCartAdapter extends ArrayAdapter<ProductObject> {

	Context context;
	ArrayList<ProductObject> dataList = new ArrayList<>();
	OnCartItemDeleteClickListener onCartItemDeleteClickListener;
	OnProductQuantityClickListener onProductQuantityClickListener;

	public MyCartAdapter(Context context, int id, ArrayList<ProductObject> dataList) {
		super(context, id, dataList);
		this.dataList = dataList;
		this.context = context;
		this.onCartItemDeleteClickListener = (OnCartItemDeleteClickListener) context;
		this.onProductQuantityClickListener = (OnProductQuantityClickListener) context;
	}

	/**
	 * Returns the live list, not a copy, so the caller sees quantity edits made by the plus and
	 * minus handlers.
	 */
	public ArrayList<ProductObject> getProducts() {
		return dataList;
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
		convertView = inflater.inflate(R.layout.custom_cart_item, null);
		
		ProductObject object = dataList.get(position);

		TextView tvtitle = (TextView) convertView.findViewById(R.id.tvtitle);
		TextView tvdesc = (TextView) convertView.findViewById(R.id.tvdesc);
		TextView tvamount = (TextView) convertView.findViewById(R.id.tvamount);
		TextView tvminus = (TextView) convertView.findViewById(R.id.tvminus);
		TextView tvquantity = (TextView) convertView.findViewById(R.id.tvquantity);
		TextView tvplus = (TextView) convertView.findViewById(R.id.tvplus);
		TextView tvremove = (TextView) convertView.findViewById(R.id.tvremove);

		tvtitle.setText(object.product_category);
		tvdesc.setText(object.product_description);
		// The amount is computed from the string fields on each draw; for example, price "120.5"
		// with quantity "2" shows "241.0". If either string fails to parse, NumberFormatException
		// is thrown.
		tvamount.setText(String.valueOf(Double.parseDouble(object.product_price) * Integer.parseInt(object.product_quantity)));
		tvquantity.setText(String.valueOf(object.product_quantity));

		tvminus.setTag(position);
		tvplus.setTag(position);
		tvremove.setTag(position);

		tvremove.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int pos = (Integer) v.getTag();
				
				final ProductObject obj = dataList.get(pos);
				
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
				// Because the dialog is non-cancelable, it closes only through Yes or No.
				alertDialog.setCancelable(false);
				
				alertDialog.setMessage(context.getResources().getString(R.string.txt_do_you_want_to_delete_item));
				
				alertDialog.setPositiveButton(context.getResources().getString(R.string.txt_yes), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The adapter does not remove the item itself; the host receives the
						// position and must update the list.
						onCartItemDeleteClickListener.onCartItemDeleteClicked(pos);
					}
				});
				
				alertDialog.setNegativeButton(context.getResources().getString(R.string.txt_no), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				
				alertDialog.create().show();
			}
		});

		tvminus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int pos = (Integer) v.getTag();

				ProductObject obj = dataList.get(pos);
				double price = Double.parseDouble(obj.product_price);

				// Quantity is never reduced below 1 here; at 1 the item stays unchanged, but
				// onMinusClicked is still called below.
				if (Integer.parseInt(obj.product_quantity) > 1) {

					obj.product_quantity = String.valueOf(Integer.parseInt(obj.product_quantity) - 1);
					// The total is the price times the new quantity; for example, price 50.0 with
					// quantity going from 3 to 2 gives "100.0".
					obj.product_total_price = String.valueOf(price * Integer.parseInt(obj.product_quantity));

					// obj is the same instance already in the list, so this set leaves the slot
					// unchanged; the edit took effect above.
					dataList.set(pos, obj);

					notifyDataSetChanged();
				}

				onProductQuantityClickListener.onMinusClicked(pos);
			}
		});

		tvplus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int pos = (Integer) v.getTag();

				ProductObject obj = dataList.get(pos);
				double price = Double.parseDouble(obj.product_price);

				// No upper bound is applied; for example, quantity "4" becomes "5" and the total
				// becomes the price times 5.
				obj.product_quantity = String.valueOf((Integer.parseInt(obj.product_quantity) + 1));
				obj.product_total_price = String.valueOf(price * Integer.parseInt(obj.product_quantity));

				dataList.set(pos, obj);

				notifyDataSetChanged();

				// The host is notified after the local update, so it reads the increased quantity.
				onProductQuantityClickListener.onPlusClicked(pos);
			}
		});

		return convertView;
	}
}
