/*
 * Builds the cart screen from two sources. Product ids and quantities come from the local cart
 * table; names, images and prices come from get_category.php with ftype wishlistproduct. onCreate
 * reads the table into quantities and a comma list of ids, and closes at once on an empty cart or
 * no connection; otherwise it starts BasketAsyncTask. The reply fills the list and sets the static
 * totals and TextViews, and checkout passes those totals on as strings to PaymentModeActivity.
 */
package com.dornetix.bharatshopee;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dornetix.bharatshopee.adapter.MyBasketAdapter;
import com.dornetix.bharatshopee.model.Basket;
import com.dornetix.bharatshopee.util.AppPath;
import com.dornetix.bharatshopee.util.ConnectionDetector;
import com.dornetix.bharatshopee.util.DBHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the products in the local cart table, with details fetched from the server using their
 * ids, and the count and totals. MyBasketAdapter rewrites the static totals when a quantity
 * changes.
 */
public class MyBasketActivity extends ActionBarActivity {

	/**
	 * Set to the current instance in onCreate so another screen can finish the cart. It keeps the
	 * last instance until a new one replaces it.
	 */
	public static Activity mybasket_finish;
	public static TextView product_countT, total_amountT, pay_amountT, saved_amountT;
	/**
	 * Sums over all rows: total at mrp, pay at price, each multiplied by quantity. saved is total
	 * minus pay.
	 */
	public static float total_amount, pay_amount, saved_amount;

	ArrayList<Basket> arrayList;
	MyBasketAdapter adapter;
	/**
	 * Maps product id to quantity, both as stored in the cart table. The reply's rows are matched
	 * back to these quantities by product_id.
	 */
	HashMap<String, String> quantities = new HashMap<String, String>();
	AsyncTask<String, Void, String> basketasync;
	ProgressDialog pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_basket);
		setTitle("Bharat Shopee : Cart");
		mybasket_finish = this;
		ActionBar bar = getSupportActionBar();
		bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#2c2245")));

		product_countT = (TextView) findViewById(R.id.basket_countT);
		total_amountT = (TextView) findViewById(R.id.basket_totalT);
		pay_amountT = (TextView) findViewById(R.id.basket_payT);
		saved_amountT = (TextView) findViewById(R.id.basket_savedT);

		String pidgroup = "";
		DBHelper db = new DBHelper(getApplicationContext());
		Cursor c = db.getAllCart();
		while (c.moveToNext()) {
			String pid = c.getString(c.getColumnIndex("productid"));
			// Each id is followed by a comma, so ids 12 and 15 give 12,15, and the trailing comma
			// is sent as is.
			pidgroup += pid + ",";
			// If one id appears in two cart rows, the later quantity wins, while the id is listed
			// twice in pidgroup.
			quantities.put(pid, c.getString(c.getColumnIndex("quantity")));
		}
		c.close();
		db.close();
		// The return stops onCreate here; finish() alone would still run the rest of it.
		if (quantities.isEmpty()) {
			Toast.makeText(this, "No Product Found In Cart", Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		arrayList = new ArrayList<Basket>();
		adapter = new MyBasketAdapter(this, arrayList);
		ListView my_basket_list = (ListView) findViewById(R.id.my_basket_list);
		my_basket_list.setAdapter(adapter);

		Button checkout_button = (Button) findViewById(R.id.basket_checkout);
		checkout_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyBasketActivity.this, PaymentModeActivity.class);
				// The values are read at tap time, so a tap before the reply arrives sends
				// whatever the static fields held then.
				intent.putExtra("total", String.valueOf(total_amount));
				intent.putExtra("pay", String.valueOf(pay_amount));
				// saved is rounded to two decimals, while total and pay are sent unrounded, for
				// example 100.0 and 80.0.
				intent.putExtra("saved", String.format("%.02f", saved_amount));
				startActivity(intent);
			}
		});

		ConnectionDetector cd = new ConnectionDetector(this);
		if (cd.isConnectingToInternet()) {
			pDialog = new ProgressDialog(this);
			pDialog.setMessage("Loading...");
			pDialog.show();
			basketasync = new BasketAsyncTask();
			// One request fetches every cart product, with the whole id list passed as id.
			basketasync.execute(AppPath.app_path_call + "get_category.php?ftype=wishlistproduct&id=" + pidgroup);
		} else {
			Toast.makeText(getApplicationContext(), "Internet Connection Is Lost...\nPlease check your internet connection.", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	private class BasketAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... address) {
			StringBuilder builer = new StringBuilder();
			HttpClient client = new DefaultHttpClient();
			try {
				HttpResponse response = client.execute(new HttpGet(address[0]));
				InputStream stream = response.getEntity().getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(stream));
				String line;
				while ((line = br.readLine()) != null) {
					builer.append(line);
				}
				br.close();
			} catch (Exception e) {
				Log.e("MyBasketActivity", "BasketAsyncTask:doInBackground" + e);
			}
			// Runs even when reading failed; a failed read returns what was read so far, often an
			// empty string.
			client.getConnectionManager().shutdown();
			return builer.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			pDialog.dismiss();
			try {
				// An empty or malformed reply throws here and ends in the catch with the
				// no-product message.
				JSONArray product = new JSONObject(result).getJSONArray("product");
				float tot = 0.0f, pay = 0.0f;
				for (int i = 0; i < product.length(); i++) {
					JSONObject json = product.getJSONObject(i);
					String id = json.getString("product_id");
					String mrp = json.getString("product_mrp");
					String price = json.getString("product_price");
					// A product_id that the cart does not hold gives null here, and
					// parseFloat(null) throws, so no rows or totals are shown.
					String quantity = quantities.get(id);
					arrayList.add(new Basket(id, json.getString("product_image"), json.getString("product_name"), mrp,
							price, json.getString("product_weight") + " " + json.getString("product_unit"), quantity));
					// Example: mrp 50, price 40 and quantity 2 add 100 to tot and 80 to pay, so
					// saved is 20 and shows as 20.00.
					tot += Float.parseFloat(mrp) * Float.parseFloat(quantity);
					pay += Float.parseFloat(price) * Float.parseFloat(quantity);
				}
				adapter.changeData(arrayList);
				total_amount = tot;
				pay_amount = pay;
				saved_amount = tot - pay;
				// Counts the rows returned, not the summed quantities.
				product_countT.setText("" + arrayList.size());
				// Concatenating a float always shows at least one decimal, for example 100.0,
				// while saved gets the fixed two-decimal format.
				total_amountT.setText("" + tot);
				pay_amountT.setText("" + pay);
				saved_amountT.setText(String.format("%.02f", saved_amount));
			} catch (Exception e) {
				Log.e("e", "" + e);
				Toast.makeText(getApplicationContext(), "No Product Found In Cart", Toast.LENGTH_LONG).show();
			}
		}
	}
}
