/*
 * Feeds a spinner with the weight of each product variant. It keeps its own copy of the variants,
 * so count, item and both views all read from that copy, not from ArrayAdapter's internal list.
 * The closed spinner and its drop-down use different row layouts.
 */
package com.dornetix.bharatshopee.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dornetix.bharatshopee.R;
import com.dornetix.bharatshopee.model.ProductListItem;

import java.util.ArrayList;

public class WeightSpinner extends ArrayAdapter<String> {
	Context context;
	
	private ArrayList<ProductListItem> myObjs;

	public WeightSpinner(Context context, int textViewResourceId, ArrayList<ProductListItem> myObjs ) {
		// No objects are given to the superclass, so the ArrayAdapter's own list stays empty. The
		// getCount and getItem overrides below make the spinner see the variants instead.
		super(context, textViewResourceId);
		this.myObjs = new ArrayList<ProductListItem>();
		this.myObjs.addAll(myObjs);
		this.context = context;
	}

	@Override
	public int getCount() {
		return myObjs.size(); //returns total of items in the list
	}

	@Override
	public String getItem(int position) {
		return myObjs.get(position).getProductWeight();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on each call; convertView is never reused. The layout is always
		// spinner_row, whatever resource id was passed to the constructor.
		View dropDownView = inflater.inflate(R.layout.spinner_row, parent, false);
		TextView dd_GoText=(TextView)dropDownView.findViewById(R.id.spinner_name);
		dd_GoText.setText(myObjs.get(position).getProductWeight());
		return dropDownView;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Drop-down rows use the dropdown layout and are likewise inflated fresh for each
		// position.
		View dropDownView = inflater.inflate(R.layout.dropdown, parent, false);
		TextView dd_GoText=(TextView)dropDownView.findViewById(R.id.drop_name);
		dd_GoText.setText(myObjs.get(position).getProductWeight());
		return dropDownView;
	}

}
