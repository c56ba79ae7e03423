/*
 * Shows the line items of one past order, fetched from the server by the order id passed in the
 * launching intent, and lets the user copy those items into the local cart. onCreate reads the
 * "order_id" and "status" extras, binds an empty list to the adapter, and starts OrderAsyncTask
 * when a connection is available; otherwise it closes the screen. The task downloads the reply off
 * the main thread, then onPostExecute parses its "orders" array into OrderDetailItem objects,
 * appends them to the shared arrayList and refreshes the adapter. The repeat button rebuilds the
 * cart from that same list, and onResume recounts cart rows for the badge.
 */
package com.dornetix.bharatshopee;

import android.annotation.SuppressLint;
import android.support.v7.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dornetix.bharatshopee.adapter.OrderDetailAdapter;
import com.dornetix.bharatshopee.model.OrderDetailItem;
import com.dornetix.bharatshopee.util.AppPath;
import com.dornetix.bharatshopee.util.ConnectionDetector;
import com.dornetix.bharatshopee.util.DBHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class OrderDetailActivity extends ActionBarActivity implements 
		NavigationDrawerFragment.NavigationDrawerCallbacks {

	/**
	 * Taken from the "order_id" extra and appended as the id parameter of the detail request.
	 */
	String order_id;
	/**
	 * Shown in onCreate before the request starts, and dismissed by OrderAsyncTask both on a
	 * failed download and in onPostExecute.
	 */
	ProgressDialog pDialog;
	OrderDetailAdapter adapter;
	ListView orderdetail_list;
	/**
	 * Shared by the adapter, OrderAsyncTask (which fills it) and the repeat button (which reads
	 * it).
	 */
	ArrayList<OrderDetailItem> arrayList;
	AsyncTask<String, Void, String> orderAsyncTask;
	/**
	 * Cart badge; assigned in onCreate, which runs before onResume sets its text.
	 */
	TextView cart_item_b;
	Button orderdetail_repeat;

	@SuppressLint("NewApi") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);

		ActionBar bar = getSupportActionBar();
		bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#2c2245")));
		setTitle("Bharat Shopee : Detail");

		pDialog = new ProgressDialog(OrderDetailActivity.this);
		pDialog.setMessage("Loadng...");
		pDialog.show();

		orderdetail_repeat = (Button) findViewById(R.id.orderdetail_repeat);

		orderdetail_repeat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The cart is emptied first, so it ends up holding exactly this order's items
				// instead of a merge with what was already there.
				DBHelper db = new DBHelper(getApplicationContext());
				db.deleteCart();

				// If the task has not filled the list yet, or it failed, the list is empty and the
				// cart is simply left cleared.
				for(int i = 0 ; i < arrayList.size() ; i++) {
					OrderDetailItem item = arrayList.get(i);
					// Product id and quantity must be integer strings; Integer.parseInt throws
					// NumberFormatException otherwise.
					int pid = Integer.parseInt(item.getProductId());
					int qty = Integer.parseInt(item.getProductQuantity());

					db.insertCart(pid, qty);
				}

				db.close();
				Intent intent=new Intent(OrderDetailActivity.this, MyBasketActivity.class);
				startActivity(intent);
			}
		});

		Intent get_Intent = getIntent();
		order_id = get_Intent.getStringExtra("order_id");
		String status = get_Intent.getStringExtra("status");

		// Orders whose status is "new" hide the repeat button; any other status leaves it visible.
		if(status.equals("new")) {
			orderdetail_repeat.setVisibility(View.GONE);
		}
		// The list is created empty and bound before the request, so the task can add to it in
		// place later.
		arrayList = new ArrayList<OrderDetailItem>();
		adapter = new OrderDetailAdapter(OrderDetailActivity.this, arrayList);
		orderdetail_list = (ListView) findViewById(R.id.orderdetail_list);
		orderdetail_list.setAdapter(adapter);

		ConnectionDetector cd = new ConnectionDetector(OrderDetailActivity.this);
		if(cd.isConnectingToInternet()){
			orderAsyncTask = new OrderAsyncTask();
			// With an order id of 42 the request is AppPath.app_path_call +
			// "get_category.php?ftype=orderdetail&id=42".
			orderAsyncTask.execute(AppPath.app_path_call + "get_category.php?ftype=orderdetail&id=" + order_id);
		}
		else {
			Toast.makeText(getApplicationContext(), "Internet Connection Is Lost...\nPlease check your internet connection.", Toast.LENGTH_LONG).show();
			finish();
		}

		TextView home = (TextView) findViewById(R.id.home);
		home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(OrderDetailActivity.this, StartPage.class);
				// NEW_TASK with CLEAR_TASK drops the whole back stack so the started screen
				// becomes the only one in its task.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
			}
		});

		TextView shop = (TextView) findViewById(R.id.shop);
		shop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(OrderDetailActivity.this, HomeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
			}
		});

		TextView wish = (TextView) findViewById(R.id.wish);
		wish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(OrderDetailActivity.this, MyWishListActivity.class);
				startActivity(intent);
			}
		});

		cart_item_b = (TextView) findViewById(R.id.cart_item_b);
		cart_item_b.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(OrderDetailActivity.this, MyBasketActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Empty, but required by NavigationDrawerCallbacks.
	 */
	public void onSectionAttached(int number) {

	}

	public void restoreActionBar() {
		android.support.v7.app.ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(true);
	}

	private class OrderAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {

			StringBuilder builder = new StringBuilder();
			try {
				HttpClient client = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(params[0]);
				HttpResponse response = client.execute(httpGet);

				BufferedReader br = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				String readLine;
				// readLine strips line breaks, so the lines are joined with no separator before
				// being parsed as one JSON text.
				while(((readLine = br.readLine()) != null)) {
					builder.append(readLine);
				}
				br.close();
				client.getConnectionManager().shutdown();
			} catch (Exception e) {
				// On any exception the task returns null, which makes onPostExecute show the
				// "Connection lost." toast.
				pDialog.dismiss();
				Log.e("e OrderAsyncTask", "" + e);
				return null;
			}

			return builder.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			pDialog.dismiss();

			if(result != null) {
				try {
					JSONObject object = new JSONObject(result);
					JSONArray array = object.getJSONArray("orders");

					for(int i = 0 ; i < array.length() ; i++) {
						JSONObject order_detail = array.getJSONObject(i);

						String order_detail_id = order_detail.getString("order_details_id");
						String product_description = order_detail.getString("product_description");
						// The id is the text before the first space and the description is what
						// follows the first ':' plus one more character; "17 : Basmati Rice" gives
						// id "17" and description "Basmati Rice". With no space, indexOf gives -1
						// and substring throws, which the outer catch logs.
						String product_id = product_description.substring(0, product_description.indexOf(" "));
						product_description = product_description.substring(product_description.indexOf(":") + 2);
						String product_qty = order_detail.getString("product_qty");
						String product_rate = order_detail.getString("product_rate");

						Log.e("order detail id", "" + order_detail_id);
						Log.e("ProductDescription", "" + product_description);
						Log.e("ProductId", "" + product_id);
						Log.e("ProductQuantity", "" + product_qty);
						Log.e("ProductRate", "" + product_rate);
						OrderDetailItem item = new OrderDetailItem(order_detail_id, product_id, product_description, product_qty, product_rate);
						arrayList.add(item);
					}

					// Passes the same list the adapter was built with, now holding the parsed
					// items.
					adapter.changeData(arrayList);

				} catch (Exception e) {
					Log.e("e", e.toString());
				}
			}
			else {
				Toast.makeText(getApplicationContext(), "Connection lost.", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onNavigationDrawerItemSelected(int position) {

	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// Runs each time the screen returns to the front, so the badge reflects cart changes made
		// elsewhere, including by the repeat button.
		DBHelper db = new DBHelper(getApplicationContext());
		Cursor c = db.getAllCart();
		// Three cart rows give "[3]"; an empty cart clears the badge text.
		if (c.getCount() > 0) {
			String str_count = String.valueOf(c.getCount());
			cart_item_b.setText("[" + str_count + "]");
		} else {
			cart_item_b.setText("");
		}
		c.close();
		db.close();
		supportInvalidateOptionsMenu();
	}
}
