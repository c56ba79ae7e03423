/*
 * Binds wishlist products, held as ProductListItem objects, to the my_wishlist_item layout and
 * connects each row's buttons to the cart and wishlist tables through DBHelper. The constructor
 * copies the given items, and changeData replaces them and redraws. The delete button refreshes
 * the list in place with notifyDataSetChanged, while the menu's remove action restarts
 * MyWishListActivity instead. Both add-to-cart paths read the stored cart quantity first and
 * refuse any combined total above 25.
 */
package com.dornetix.bharatshopee.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.support.v7.widget.PopupMenu;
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

import com.dornetix.bharatshopee.MyWishListActivity;
import com.dornetix.bharatshopee.ProductDetailActivity;
import com.dornetix.bharatshopee.R;
import com.dornetix.bharatshopee.model.ImageLoader;
import com.dornetix.bharatshopee.model.ProductListItem;
import com.dornetix.bharatshopee.util.AppPath;
import com.dornetix.bharatshopee.util.DBHelper;

import java.util.ArrayList;

public class MyWishListAdapter extends BaseAdapter {
	Activity activity;
	/**
	 * qty and str_qty are fields, not locals, so a quantity parsed on one click persists for the
	 * next click on any row. An empty box reuses that last value, which starts at 1.
	 */
	int qty = 1;
	String str_qty;
	ArrayList<ProductListItem> arrayList;
	ImageLoader loader;

	public MyWishListAdapter(Activity activity, ArrayList<ProductListItem> arrayList) {
		this.activity = activity;
		// A new list is filled so that removals here do not reach the caller's list.
		this.arrayList = new ArrayList<ProductListItem>();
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
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A recycled view is reused when offered; every field and listener below is set again for
		// the current position.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.my_wishlist_item, null);
		}

		final String product_id = arrayList.get(position).getProductId();
		String product_image = arrayList.get(position).getProductImage();

		TextView wishlist_name = (TextView) convertView.findViewById(R.id.wishlist_name);
		wishlist_name.setText(arrayList.get(position).getProductName());

		// The typeface is loaded from assets on each bind and used only for the price line.
		Typeface tf = Typeface.createFromAsset(activity.getAssets(), "fonts/Rupee_Foradian.ttf");

		TextView wishlist_price = (TextView) convertView.findViewById(R.id.wishlist_price);
		wishlist_price.setTypeface(tf);
		wishlist_price.setText("Price : ` " + arrayList.get(position).getProductPrice() + "/-");

		TextView wishlist_weight = (TextView) convertView.findViewById(R.id.wishlist_weight);
		wishlist_weight.setText(arrayList.get(position).getProductWeight());

		ImageView wishlist_image = (ImageView) convertView.findViewById(R.id.wishlist_image);
		// The thumbnail URL combines the app path, the image name and the screen density as the
		// type parameter.
		loader.DisplayImage(AppPath.app_path_call + "thumb100.php?fp=" + product_image + "&type="
				+ activity.getResources().getDisplayMetrics().density, wishlist_image);

		// The quantity box is not filled during binding; it is read only when the add-to-cart
		// button is clicked.
		final EditText product_enterqty2 = (EditText) convertView.findViewById(R.id.product_enterqty2);

		RelativeLayout wishlist_rr = (RelativeLayout) convertView.findViewById(R.id.wishlist_rr);
		wishlist_rr.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(activity.getApplicationContext(), ProductDetailActivity.class);
				intent.putExtra("product_id", arrayList.get(position).getProductId());
				intent.putExtra("product_name", arrayList.get(position).getProductName());
				activity.startActivity(intent);
			}
		});

		Button product_addtowishlist = (Button) convertView.findViewById(R.id.product_addtowishlist);
		// This button deletes the product from the wishlist and refreshes the list in place. When
		// the last item goes, the screen closes instead.
		product_addtowishlist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				DBHelper db = new DBHelper(activity);

				db.deleteWishList(product_id);
				arrayList.remove(position);

				if (arrayList.size() == 0) {
					Toast.makeText(activity, "No More Products In Wishlist...", Toast.LENGTH_SHORT).show();
					activity.finish();
				} else {
					Toast.makeText(activity, "Products Is Deleted From Wishlist...", Toast.LENGTH_SHORT).show();
				}

				notifyDataSetChanged();

				db.close();

			}

		});

		Button product_addtocartb2 = (Button) convertView.findViewById(R.id.product_addtocartb2);
		product_addtocartb2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Non-integer text makes parseInt throw; an empty box keeps the previous qty.
				str_qty = product_enterqty2.getText().toString();
				if (str_qty.length() > 0) {
					qty = Integer.parseInt(str_qty);
				}
				
				boolean flag = false;
				int qty_database  = 0;
				DBHelper db = new DBHelper(activity);
				String pname = arrayList.get(position).getProductName();
				Cursor c = db.getCart(product_id);
				// When a cart row exists, the stored quantity plus the entered one must stay at
				// most 25. For example, 20 stored plus 6 entered is 26 and is refused, while 20
				// plus 5 calls updateCartQuantity with 5.
				if (c.moveToNext()) {
					qty_database = c.getInt(c.getColumnIndex("quantity"));
					if((qty_database + qty)>25)
					{
						Toast.makeText(activity, "Quantity Exceeding....", Toast.LENGTH_SHORT).show();
					}	
					else
					{
						c.close();
						flag = db.updateCartQuantity(product_id, qty);
					}
					c.close();
				} else if (qty > 25) {
					Toast.makeText(activity, "Quantity Exceeding....", Toast.LENGTH_SHORT).show();
				} else {
					c.close();
					flag = db.insertCart(Integer.parseInt(product_id), qty);
				}
				c.close();
				// Only a successful update or insert shows this toast; refusals have already shown
				// their own message.
				if (flag) {
					Toast.makeText(activity, pname + " Added to Cart", Toast.LENGTH_LONG).show();
				}
				db.close();
			}
		});
		
		final Button product_actionbutton = (Button) convertView.findViewById(R.id.product_actionbutton2);
		product_actionbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The popup offers remove, add one to the basket, and show details.
				PopupMenu popupMenu = new PopupMenu(activity, product_actionbutton);
				popupMenu.inflate(R.menu.wishlist_action);
				popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem menuItem) {
						if (menuItem.getItemId() == R.id.removewishlistitem) {
							DBHelper db = new DBHelper(activity);
							db.deleteWishList(product_id);
							db.close();
							arrayList.remove(position);
							if (arrayList.size() == 0) {
								Toast.makeText(activity, "No More Products In Wishlist...", Toast.LENGTH_SHORT).show();
								activity.finish();
							} else {
								// Finishes the activity held in
								// MyWishListActivity.mywishlist_finish and this one, then starts a
								// fresh wishlist screen.
								MyWishListActivity.mywishlist_finish.finish();
								Intent intent = new Intent(activity, MyWishListActivity.class);
								activity.startActivity(intent);
								activity.finish();
							}
						} else if (menuItem.getItemId() == R.id.addtobasket) {
							boolean flag = false;
							int qty_database  = 0;
							DBHelper db = new DBHelper(activity);
							String pname = arrayList.get(position).getProductName();
							Cursor c = db.getCart(product_id);
							if (c.moveToNext()) {
								qty_database = c.getInt(c.getColumnIndex("quantity"));
								// Adds exactly one unit, so 24 stored is accepted and 25 stored is
								// refused.
								if((qty_database + 1)>25)
								{
									Toast.makeText(activity, "Quantity Exceeding....", Toast.LENGTH_SHORT).show();
								}	
								else
								{
									c.close();
									flag = db.updateCartQuantity(product_id, 1);
								}
								c.close();
							} else {
								c.close();
								flag = db.insertCart(Integer.parseInt(product_id), 1);
							}
							c.close();
							if (flag) {
								Toast.makeText(activity, pname + " Added to Cart", Toast.LENGTH_LONG).show();
							}
							db.close();
						} else if (menuItem.getItemId() == R.id.showdetails) {

							Intent intent = new Intent(activity.getApplicationContext(), ProductDetailActivity.class);
							intent.putExtra("product_id", arrayList.get(position).getProductId());
							intent.putExtra("product_name", arrayList.get(position).getProductName());
							activity.startActivity(intent);
						}
						// Every menu click is reported as handled, matched or not.
						return true;
					}

				});

				popupMenu.show();
			}
		});

		return convertView;
	}

	/**
	 * Replaces all rows with newItems and asks the list view to redraw.
	 */
	public void changeData(ArrayList<ProductListItem> newItems) {

		arrayList.clear();
		arrayList.addAll(newItems);
		notifyDataSetChanged();
	}
}
