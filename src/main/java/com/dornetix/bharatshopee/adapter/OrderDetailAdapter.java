/*
 * Shows the lines of one order in a list, one row per order-detail item, with description, rate
 * and quantity text. The adapter keeps its own copy of the items, and changeData swaps that copy's
 * contents and asks the list to redraw. Each row bind also writes the item's id, description,
 * product id, quantity and rate to the error log.
 */
package com.dornetix.bharatshopee.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dornetix.bharatshopee.R;
import com.dornetix.bharatshopee.model.ImageLoader;
import com.dornetix.bharatshopee.model.OrderDetailItem;

import java.util.ArrayList;

public class OrderDetailAdapter extends BaseAdapter {
	Activity activity;
	ArrayList<OrderDetailItem> arrayList;
	ImageLoader loader;

	public OrderDetailAdapter(Activity activity, ArrayList<OrderDetailItem> arrayList){
		this.activity=activity;
		// The items are copied into a list this adapter owns, so clearing it in changeData never
		// empties the list the caller passed in.
		this.arrayList=new ArrayList<OrderDetailItem>();
        this.arrayList.addAll(arrayList);
		loader=new ImageLoader(activity);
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

	@SuppressLint("InflateParams") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vi=convertView;
		// A recycled row is reused as is; only a new row is inflated, with no parent because the
		// list attaches it.
		if(convertView==null){
			vi=inflater.inflate(R.layout.orderdetail_item, null);	
		}
		TextView orderdetail_name=(TextView)vi.findViewById(R.id.orderdetail_description);
		orderdetail_name.setText(arrayList.get(position).getProductDescription());
		
		TextView orderdetail_price=(TextView)vi.findViewById(R.id.orderdetail_price);
		// The rate and quantity are joined to fixed labels as they come, with no number
		// formatting.
		orderdetail_price.setText("Price : "+arrayList.get(position).getProductRate());
		
		TextView orderdetail_quantity=(TextView)vi.findViewById(R.id.orderdetail_quantity);
		orderdetail_quantity.setText("Quantity : "+arrayList.get(position).getProductQuantity());
		
		
		// These logs run on every bind, so scrolling repeats them for rows that come back into
		// view.
		Log.e("order detail id",""+arrayList.get(position).getOrderDetailId());
		
		Log.e("ProductDescription",""+arrayList.get(position).getProductDescription());
		
		Log.e("ProductId",""+arrayList.get(position).getProductId());
		
		Log.e("ProductQuantity",""+arrayList.get(position).getProductQuantity());
		
		Log.e("ProductRate",""+arrayList.get(position).getProductRate());
		return vi;
	}

	public void changeData(ArrayList<OrderDetailItem> arraylist) {
        try {
            // The old contents are cleared first; if the new list is null, addAll throws, the
            // error is logged, notifyDataSetChanged is skipped and the adapter stays empty.
            this.arrayList.clear();
            this.arrayList.addAll(arraylist);
            notifyDataSetChanged();
        } catch (Exception e) {
            Log.e("Error",""+e);
        }
        }  
}
