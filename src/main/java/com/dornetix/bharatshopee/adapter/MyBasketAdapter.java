/*
 * Binds basket rows, held as Basket objects, to the my_basket_item layout and connects each row's
 * controls to the local database through DBHelper. The constructor copies the given items into the
 * adapter's own list, and changeData replaces that list and redraws. Each click handler in getView
 * writes to the database first and then edits the in-memory list. After that it either updates the
 * static totals of MyBasketActivity or restarts that activity so the screen is rebuilt. MRP, price
 * and quantity arrive as strings and are parsed to floats, so they must hold numeric text.
 */
package com.dornetix.bharatshopee.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dornetix.bharatshopee.MyBasketActivity;
import com.dornetix.bharatshopee.ProductDetailActivity;
import com.dornetix.bharatshopee.R;
import com.dornetix.bharatshopee.model.Basket;
import com.dornetix.bharatshopee.model.ImageLoader;
import com.dornetix.bharatshopee.util.AppPath;
import com.dornetix.bharatshopee.util.DBHelper;

import java.util.ArrayList;

public class MyBasketAdapter extends BaseAdapter {
	Activity activity;
	ImageLoader loader;
	/**
	 * The adapter's own copy of the rows; click handlers remove entries from it by position.
	 */
	ArrayList<Basket> arrayList;

	public MyBasketAdapter(Activity activity, ArrayList<Basket> arrayList) {
		this.activity = activity;
		// Copying into a new list keeps the caller's list and this one independent: removals here
		// do not change the caller's list.
		this.arrayList = new ArrayList<Basket>();
		this.arrayList.addAll(arrayList);
		loader = new ImageLoader(activity);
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
		// The row id is just the position, so ids shift when an earlier row is removed.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A recycled row view is reused when one is passed in; each field below is set again, so
		// nothing carries over from the row it showed before.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.my_basket_item, null);
		}

		final String product_id = arrayList.get(position).getBasketId();
		String product_image = arrayList.get(position).getBasketImage();

		TextView basket_name = (TextView) convertView.findViewById(R.id.basket_name);
		basket_name.setText(arrayList.get(position).getBasketName());

		TextView basket_price = (TextView) convertView.findViewById(R.id.basket_price);
		// The typeface is loaded from assets on every bind and applied to both the price and the
		// savings text.
		Typeface tf = Typeface.createFromAsset(activity.getAssets(), "fonts/Rupee_Foradian.ttf");
		basket_price.setTypeface(tf);
		basket_price.setText("Price : ` " + arrayList.get(position).getBasketPrice() + "/-");

		TextView basket_weight = (TextView) convertView.findViewById(R.id.basket_weight);
		basket_weight.setText(arrayList.get(position).getBasketWeight());

		final EditText basket_quantity = (EditText) convertView.findViewById(R.id.basket_quantity);
		basket_quantity.setText("" + arrayList.get(position).getBasketQuantity());

		ImageView basket_image = (ImageView) convertView.findViewById(R.id.basket_image);
		// The thumbnail URL joins the app path, the product image name and the screen density,
		// which is sent as the type parameter.
		loader.DisplayImage(AppPath.app_path_call + "thumb100.php?fp=" + product_image + "&type="
				+ activity.getResources().getDisplayMetrics().density, basket_image);

		TextView basket_save = (TextView) convertView.findViewById(R.id.basket_save);
		basket_save.setTypeface(tf);
		// Savings are MRP times quantity minus price times quantity. For example, MRP 50, price 45
		// and quantity 2 give 100 - 90 = 10, shown as 10.00. Non-numeric text throws
		// NumberFormatException while the row is bound.
		float tot = Float.parseFloat(arrayList.get(position).getBasketMrp())
				* Float.parseFloat(arrayList.get(position).getBasketQuantity());
		float pay = Float.parseFloat(arrayList.get(position).getBasketPrice())
				* Float.parseFloat(arrayList.get(position).getBasketQuantity());
		float save = tot - pay;
		// Zero or negative savings hide the line instead of showing 0.00.
		if (save > 0) {
			basket_save.setVisibility(View.VISIBLE);
			basket_save.setText("Save : ` " + String.format("%.02f", save) + "/-");
		} else
			basket_save.setVisibility(View.GONE);

		Button basket_addtocartb = (Button) convertView.findViewById(R.id.basket_addtocartb);
		basket_addtocartb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// An empty quantity box counts as 1; text that is not an integer makes parseInt
				// throw.
				int qty = 1;
				String qtys = basket_quantity.getText().toString();
				if (qtys.length() > 0) {
					qty = Integer.parseInt(qtys);
				}
				// Quantities 1 to 25 update the cart, 26 or more only show a toast, and 0 removes
				// the item. Negative values match no branch and do nothing.
				if (qty > 0 && qty <= 25) {
					DBHelper db = new DBHelper(activity.getApplicationContext());
					// On success the screen finishes and a fresh MyBasketActivity is started, so
					// the list is reloaded from the database.
					if (db.updateCart(arrayList.get(position).getProductId(), qty)) {
						Toast.makeText(activity, arrayList.get(position).getBasketName() + " Added To Cart",
								Toast.LENGTH_LONG).show();
						activity.finish();
						Intent intent = new Intent(activity, MyBasketActivity.class);
						activity.startActivity(intent);

					} else {
						Toast.makeText(activity, arrayList.get(position).getBasketName() + " Not Added To Cart",
								Toast.LENGTH_LONG).show();
					}
					db.close();

					// Stores the new quantity in the row so the totals loop below uses it.
					arrayList.get(position).setBasketQuantity(String.valueOf(qty));
					// Recompute basket totals shown in the activity
					float tot = 0.0f, pay = 0.0f;
					// Totals are summed over every row. For example, rows (MRP 50, price 45, qty
					// 2) and (MRP 20, price 20, qty 1) give total 120, pay 110 and saved 10.00.
					for (int i = 0; i < arrayList.size(); i++) {
						tot += Float.parseFloat(arrayList.get(i).getBasketMrp())
								* Float.parseFloat(arrayList.get(i).getBasketQuantity());
						pay += Float.parseFloat(arrayList.get(i).getBasketPrice())
								* Float.parseFloat(arrayList.get(i).getBasketQuantity());
					}
					float save = tot - pay;
					// Writes directly into static views and fields of MyBasketActivity, so that
					// activity must have set them before this click runs.
					MyBasketActivity.product_countT.setText("" + arrayList.size());
					MyBasketActivity.total_amountT.setText("" + tot);
					MyBasketActivity.pay_amountT.setText("" + pay);
					MyBasketActivity.saved_amountT.setText("" + String.format("%.02f", save));
					MyBasketActivity.total_amount = tot;
					MyBasketActivity.pay_amount = pay;
					MyBasketActivity.saved_amount = save;
				} else if (qty > 25)
					Toast.makeText(activity, "Maximum 25 allowed", Toast.LENGTH_SHORT).show();
				else if (qty == 0) {
					// Quantity 0 deletes the cart entry and drops the row. An emptied basket
					// closes the screen; otherwise the activity is restarted to rebuild the list.
					DBHelper db = new DBHelper(activity);
					db.deleteCart(product_id);
					db.close();
					arrayList.remove(position);
					if (arrayList.size() == 0) {
						Toast.makeText(activity, "No More Products In Cart...", Toast.LENGTH_SHORT).show();
						activity.finish();
					} else {
						Intent intent = new Intent(activity, MyBasketActivity.class);
						activity.startActivity(intent);
						activity.finish();
					}

				}
			}
		});

		RelativeLayout basket_details = (RelativeLayout) convertView.findViewById(R.id.basket_details);
		basket_details.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// Opens the product page, passing id and name as extras.
				Intent intent = new Intent(activity.getApplicationContext(), ProductDetailActivity.class);
				intent.putExtra("product_id", arrayList.get(position).getBasketId());
				intent.putExtra("product_name", arrayList.get(position).getBasketName());
				activity.startActivity(intent);
			}
		});

		final ImageView add_wishlist = (ImageView) convertView.findViewById(R.id.add_wishlist);
		// Each bind queries the wishlist to choose the filled or white icon, then closes the
		// cursor and the helper at once.
		DBHelper db = new DBHelper(activity);
		Cursor c = db.getWishList(product_id);
		if (c.getCount() > 0) {
			add_wishlist.setImageResource(R.drawable.wish_icon_fill);
		} else {
			add_wishlist.setImageResource(R.drawable.wish_icon_white);
		}
		c.close();
		db.close();
		add_wishlist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// flag is true only when this click inserted a new wishlist entry. If the product
				// was already present, or the insert returned false, the else branch deletes it
				// and shows the white icon, so the icon works as a toggle.
				boolean flag = false;
				DBHelper db = new DBHelper(activity);
				String pname = arrayList.get(position).getBasketName();
				Cursor c = db.getWishList(product_id);
				if (c.moveToNext()) {
					c.close();
				} else {
					c.close();
					// product_id must be numeric text because it is parsed to int for the insert.
					flag = db.insertWishlist(Integer.parseInt(product_id));
				}
				c.close();
				if (flag) {
					add_wishlist.setImageResource(R.drawable.wish_icon_fill);
					Toast.makeText(activity, pname + " Added to Wish List", Toast.LENGTH_LONG).show();
				} else {
					db.deletefromWishlist(Integer.parseInt(product_id));
					add_wishlist.setImageResource(R.drawable.wish_icon_white);
					Toast.makeText(activity, pname + " Removed from wish list", Toast.LENGTH_LONG).show();
				}
				db.close();
			}
		});

		Button remove_basket = (Button) convertView.findViewById(R.id.remove_basket);
		remove_basket.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Removes the product from the cart and the list. An empty list closes the screen;
				// otherwise the basket screen is restarted.
				DBHelper db = new DBHelper(activity);
				db.deleteCart(product_id);
				db.close();
				arrayList.remove(position);
				if (arrayList.size() == 0) {
					Toast.makeText(activity, "No More Products In Cart...", Toast.LENGTH_SHORT).show();
					activity.finish();
				} else {
					// Finishes the activity held in MyBasketActivity.mybasket_finish as well as
					// this one before starting a fresh copy.
					MyBasketActivity.mybasket_finish.finish();
					Intent intent = new Intent(activity, MyBasketActivity.class);
					activity.startActivity(intent);
					activity.finish();
				}
			}
		});

		final Button basket_actionbutton = (Button) convertView.findViewById(R.id.basket_actionbutton);
		basket_actionbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The popup offers remove, add to wishlist and show details. Unlike the icon, its
				// wishlist action never deletes an existing entry and only reports it as already
				// present.
				PopupMenu popupMenu = new PopupMenu(activity, basket_actionbutton);
				popupMenu.inflate(R.menu.basket_action);
				popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem menuItem) {
						if (menuItem.getItemId() == R.id.removebasketitem) {
							DBHelper db = new DBHelper(activity);
							db.deleteCart(product_id);
							db.close();
							arrayList.remove(position);
							if (arrayList.size() == 0) {
								Toast.makeText(activity, "No More Products In Cart...", Toast.LENGTH_SHORT).show();
								activity.finish();
							} else {
								MyBasketActivity.mybasket_finish.finish();
								Intent intent = new Intent(activity, MyBasketActivity.class);
								activity.startActivity(intent);
								activity.finish();
							}
						} else if (menuItem.getItemId() == R.id.addtowishlist) {
							boolean flag = false;
							DBHelper db = new DBHelper(activity);
							String pname = arrayList.get(position).getBasketName();
							Cursor c = db.getWishList(product_id);
							if (c.moveToNext()) {
								c.close();
							} else {
								c.close();
								flag = db.insertWishlist(Integer.parseInt(product_id));
							}
							c.close();
							if (flag) {
								Toast.makeText(activity, pname + " Added to Wish List", Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(activity, pname + " Already present in wish list", Toast.LENGTH_LONG)
										.show();
							}
							db.close();
						} else if (menuItem.getItemId() == R.id.showdetails) {
							Intent intent = new Intent(activity.getApplicationContext(), ProductDetailActivity.class);
							intent.putExtra("product_id", arrayList.get(position).getBasketId());
							intent.putExtra("product_name", arrayList.get(position).getBasketName());
							activity.startActivity(intent);

						}
						// Returning true marks every menu click as handled, including items that
						// match no branch.
						return true;
					}

				});

				popupMenu.show();
			}
		});

		return convertView;
	}

	/**
	 * Replaces the rows and redraws; any exception is logged instead of being thrown.
	 */
	public void changeData(ArrayList<Basket> newItems) {
		try {
			arrayList.clear();
			arrayList.addAll(newItems);
			notifyDataSetChanged();
		} catch (Exception e) {
			Log.e("Error", "" + e);
		}

	}

}
