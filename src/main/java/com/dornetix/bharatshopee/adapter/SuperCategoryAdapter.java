/*
 * Binds a list of SuperCategoryItem entries as rows that show only their names. It keeps a private
 * copy of the list, filled in the constructor and replaced wholly by changeData, so the caller's
 * list and these rows match only after changeData.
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
import com.dornetix.bharatshopee.model.SuperCategoryItem;

import java.util.ArrayList;

/**
 * A row per entry showing its name. The category screens list their entries with it too.
 */
public class SuperCategoryAdapter extends BaseAdapter {
	Context context;
	ArrayList<SuperCategoryItem> arrayList;

	/**
	 * The category screens pass an empty list here; their rows arrive later through changeData.
	 */
	public SuperCategoryAdapter(Context context, ArrayList<SuperCategoryItem> arrayList) {
		this.context = context;
		this.arrayList = new ArrayList<SuperCategoryItem>();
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
		// Only the name text is set, so a reused row needs no further reset.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.super_category_item, null);
		}
		TextView super_name = (TextView) convertView.findViewById(R.id.super_name);
		super_name.setText(arrayList.get(position).getSuperName());
		return convertView;
	}

	/**
	 * Copies newItems, so the caller may keep appending to its own list. Row positions follow the
	 * order of newItems, which the screens' click handlers rely on.
	 */
	public void changeData(ArrayList<SuperCategoryItem> newItems) {
		arrayList.clear();
		arrayList.addAll(newItems);
		notifyDataSetChanged();
	}
}
