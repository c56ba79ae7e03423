/*
 * Binds a list of OrderItem to rows of the order_item layout, with one labelled text per field.
 * The adapter holds its own copy of the list: the constructor copies the caller's entries, and
 * changeData replaces them and refreshes the view.
 */
package com.dornetix.bharatshopee.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dornetix.bharatshopee.R;
import com.dornetix.bharatshopee.model.OrderItem;

import java.util.ArrayList;

/**
 * A row per past order with its id, date, amount and status.
 */
public class OrderAdapter extends BaseAdapter {
	Context context;
	ArrayList<OrderItem> arrayList;

	/**
	 * Later changes to the caller's list are not seen until that list is passed to changeData.
	 */
	public OrderAdapter(Context context, ArrayList<OrderItem> arrayList) {
		this.context = context;
		this.arrayList = new ArrayList<OrderItem>();
		this.arrayList.addAll(arrayList);
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are; every text is rewritten below, so no old values
		// remain.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent, so the row's root layout params are not applied; the lint
			// warning for this is suppressed.
			convertView = inflater.inflate(R.layout.order_item, null);
		}
		OrderItem item = arrayList.get(position);
		((TextView) convertView.findViewById(R.id.order_id)).setText("Order No : " + item.getOrderId());
		((TextView) convertView.findViewById(R.id.order_date)).setText("Date : " + item.getOnDate());
		((TextView) convertView.findViewById(R.id.order_amount)).setText("Amount : " + item.getOrderAmount());
		((TextView) convertView.findViewById(R.id.order_status)).setText("Status : " + item.getOrderStatus());
		return convertView;
	}

	/**
	 * Clears and refills the private copy, so a list that changes afterwards needs another call.
	 */
	public void changeData(ArrayList<OrderItem> newItems) {
		arrayList.clear();
		arrayList.addAll(newItems);
		notifyDataSetChanged();
	}
}
