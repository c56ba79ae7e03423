/*
 * Shows the products of one subcategory as a list of groups, where each group holds the weight
 * variants of one product and the row's spinner picks one variant. onCreate reads the intent
 * extras, wires the bottom bar and the list, and then, if a connection is found, starts
 * ProductAsync with one of two get_category.php URLs chosen by the "full" extra. ProductAsync
 * downloads the JSON on a worker thread. On the main thread it appends ProductGroupItem objects to
 * arrayList, the same list the adapter was built on, calls changeData and dismisses pDialog.
 * onResume refreshes the cart count badge from the local database each time the screen comes back
 * to the front.
 */
package com.dornetix.bharatshopee;

import android.annotation.SuppressLint;
import android.support.v7.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dornetix.bharatshopee.adapter.ProductListAdapter2;
import com.dornetix.bharatshopee.model.ProductGroupItem;
import com.dornetix.bharatshopee.model.ProductListItem;
import com.dornetix.bharatshopee.util.AppPath;
import com.dornetix.bharatshopee.util.ConnectionDetector;
import com.dornetix.bharatshopee.util.DBHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class ProductListActivity2 extends ActionBarActivity implements
		NavigationDrawerFragment.NavigationDrawerCallbacks, AdapterView.OnItemClickListener {

	ProgressDialog pDialog;
	ListView product_list;
	/**
	 * Product groups shown by the list; the adapter was created on this same list, and item clicks
	 * index into it by row position.
	 */
	ArrayList<ProductGroupItem> arrayList;
	ProductListAdapter2 adapter;
	/**
	 * Assigned only when a connection is found in onCreate, so it stays null when the activity
	 * finishes offline.
	 */
	AsyncTask<String, Void, String> productTask;
	/**
	 * Cart badge; onResume writes the count into it, and tapping it opens MyBasketActivity.
	 */
	TextView cart_item_b;
	String cat_type;
	/**
	 * Raw "full" extra; only the exact string "true" selects the catproductlist URL below.
	 */
	String full_product;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_list2);

		
		
		Intent intent = getIntent();
		// The "id" extra is used only for the catproductlist URL, and the "sub_category" extra
		// (value) only for the productlist URL.
		String subcategory_id = intent.getStringExtra("id");
		String value = intent.getStringExtra("sub_category");
		String sub_category_name = intent.getStringExtra("sub_category_name");
		String super_category_name = intent.getStringExtra("title1");
		cat_type = intent.getStringExtra("type");
		full_product = intent.getStringExtra("full");
		Log.e("value",""+value);
		Log.e("sub_category_name",""+sub_category_name);
		setTitle(sub_category_name);
		
		ActionBar bar = getSupportActionBar();
		bar.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#2c2245")));
		
		// Shown before the fetch starts and dismissed from ProductAsync.onPostExecute, or at once
		// without a connection.
		pDialog = new ProgressDialog(ProductListActivity2.this);
		pDialog.setMessage("Loading...");
		pDialog.show();
		
		arrayList = new ArrayList<ProductGroupItem>();
		adapter = new ProductListAdapter2(ProductListActivity2.this, arrayList);

		TextView home = (TextView) findViewById(R.id.home);
		home.setOnClickListener(new View.OnClickListener() {

			

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ProductListActivity2.this,
						StartPage.class);
				// NEW_TASK with CLEAR_TASK empties the back stack so StartPage becomes the only
				// activity, and finish then ends this one.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();

			}
		});

		TextView shop = (TextView) findViewById(R.id.shop);
		shop.setOnClickListener(new View.OnClickListener() {

			

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ProductListActivity2.this,
						HomeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();

			}
		});

		TextView wish = (TextView) findViewById(R.id.wish);
		wish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ProductListActivity2.this,
						MyWishListActivity.class);
				startActivity(intent);



			}
		});

		cart_item_b = (TextView) findViewById(R.id.cart_item_b);
		cart_item_b.setOnClickListener(new View.OnClickListener() {

			

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ProductListActivity2.this,
						MyBasketActivity.class);
				startActivity(intent);



			}
		});

		TextView productlist_title1 = (TextView) findViewById(R.id.productlist_title1);
		productlist_title1.setText(super_category_name);

		product_list = (ListView) findViewById(R.id.product_list2);
		product_list.setAdapter(adapter);

		product_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	

			@Override
			public void onItemClick(AdapterView<?> arg0, View page, int pos,
					long arg3) {

				// The row's spinner position selects which variant of the group is opened.
				Spinner s = (Spinner) page.findViewById(R.id.product_weight2);
				int selected_spinner = s.getSelectedItemPosition();
				Intent intent = new Intent(ProductListActivity2.this,
						ProductDetailActivity.class);
				// For example, if the second weight is chosen in row 3, then pos is 3 and
				// selected_spinner is 1, so the id comes from
				// arrayList.get(3).getProductList().get(1).
				intent.putExtra("product_id", arrayList
						.get(pos).getProductList().get(selected_spinner)
						.getProductId());
				intent.putExtra("product_name", arrayList
						.get(pos).getProductList().get(selected_spinner)
						.getProductName());

				startActivity(intent);

			}
		});

		RelativeLayout productlist_1 = (RelativeLayout) findViewById(R.id.productlist_1);
		productlist_1.setOnClickListener(new View.OnClickListener() {

		

			@Override
			public void onClick(View arg0) {
				finish();
				// Also closes the parent subcategory screen through its static reference when one
				// is set, so going back skips it.
				if (SubCategoryActivity.subcategory_activity != null) {
					SubCategoryActivity.subcategory_activity.finish();

				}

			}
		});

		ConnectionDetector dec = new ConnectionDetector(getApplicationContext());
		if (dec.isConnectingToInternet()) {

			// Equality is case-sensitive: "True" or a missing extra falls through to the
			// productlist request.
			if (full_product != null && full_product.equals("true")) {
				productTask = new ProductAsync();
				productTask.execute(AppPath.app_path_call
						+ "get_category.php?ftype=catproductlist&id="
						+ subcategory_id+"&cat_type="+cat_type);
				
				Log.e("url pro",AppPath.app_path_call
						+ "get_category.php?ftype=catproductlist&id="
						+ subcategory_id+"&cat_type="+cat_type);
			} else {
				productTask = new ProductAsync();
				productTask.execute(AppPath.app_path_call
						+ "get_category.php?ftype=productlist&id=" + value);
				
				Log.e("url pro",AppPath.app_path_call
						+ "get_category.php?ftype=productlist&id=" + value);
			}
		}

		else {
			Toast.makeText(
					getApplicationContext(),
					"Internet Connection Is Lost...\nPlease check your internet connection.",
					Toast.LENGTH_LONG).show();
			// Dismissed before finish so the dialog does not outlive the activity's window.
			pDialog.dismiss();
			finish();
		}

	}

	@Override
	protected void onResume() {

		super.onResume();

		// The badge shows the number of cart rows, e.g. 3 rows give "[3]", and an empty cart
		// clears the text.
		DBHelper db = new DBHelper(getApplicationContext());

		Cursor c = db.getAllCart();

		if (c.getCount() > 0) {
			String str_count = c.getCount() + "";
			cart_item_b.setText("[" + str_count + "]");

		} else {
			cart_item_b.setText("");
		}
		c.close();
		db.close();

		// Invalidating the menu makes onCreateOptionsMenu run again, which reapplies
		// restoreActionBar.
		supportInvalidateOptionsMenu();

	}

	

	@Override
	public void onNavigationDrawerItemSelected(int position) {

	}

	public void onSectionAttached(int number) {
	}

	public void restoreActionBar() {

		android.support.v7.app.ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(android.support.v7.app.ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_m, menu);
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		// Links the search action to this activity's searchable configuration from SearchManager.
		SearchView searchView = (SearchView) MenuItemCompat
				.getActionView(menu.findItem(R.id.action_search));
		searchView.setSearchableInfo(searchManager
				.getSearchableInfo(getComponentName()));

		restoreActionBar();

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			// The popup is anchored to the action bar view of the settings item.
			View menuItemView = findViewById(R.id.action_settings);
			PopupMenu popupMenu = new PopupMenu(this, menuItemView);
			popupMenu.inflate(R.menu.setting_action_four);
			// force the popup to show the item icons
			try {
				// Reflection looks for the support PopupMenu's private "mPopup" helper and calls
				// its setForceShowIcon(true), so icons appear in the overflow popup.
				Field[] fields = popupMenu.getClass().getDeclaredFields();
				for (Field field : fields) {
					if ("mPopup".equals(field.getName())) {
						field.setAccessible(true);
						Object menuPopupHelper = field.get(popupMenu);
						Class<?> classPopupHelper = Class
								.forName(menuPopupHelper.getClass().getName());
						Method setForceIcons = classPopupHelper.getMethod(
								"setForceShowIcon", boolean.class);
						setForceIcons.invoke(menuPopupHelper, true);
						break;
					}
				}
			} catch (Exception e) {
				// If the field or method is not found, the popup is still shown below, only
				// without icons.
				e.printStackTrace();
			}

			popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

				@Override
				public boolean onMenuItemClick(MenuItem item) {

					if (item.getItemId() == R.id.setting_aboutus) {
						Intent intent = new Intent(getApplicationContext(),
								AboutUs.class);
						startActivity(intent);
					} else if (item.getItemId() == R.id.setting_contactus) {
						Intent intent = new Intent(ProductListActivity2.this,
								ContactUs.class);
						startActivity(intent);
					}

					else if (item.getItemId() == R.id.action_rates) {

						Intent myWebLink = new Intent(Intent.ACTION_VIEW);
						// The rate link and the share text both come from AppPath constants.
						myWebLink.setData(Uri.parse(AppPath.rate_us));
						startActivity(myWebLink);

					} else if (item.getItemId() == R.id.setting_share) {
						Intent i = new Intent(Intent.ACTION_SEND);
						i.setType("text/plain");
						i.putExtra(Intent.EXTRA_SUBJECT, "");
						i.putExtra(Intent.EXTRA_TEXT, AppPath.share_path);
						startActivity(Intent.createChooser(i, "Share via"));

					}

					// Returns true for every popup item, including ids none of the branches match.
					return true;

				}
			});

			popupMenu.show();

			return true;
		}

		// Items other than settings get the default handling.
		return super.onOptionsItemSelected(item);
	}

	private class ProductAsync extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {

			// Lines are joined with no separator, which is harmless for JSON.
			StringBuilder builer = new StringBuilder();
			HttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(params[0]);
			HttpResponse response;
			try {
				response = client.execute(get);
				InputStream inputStream = response.getEntity().getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						inputStream));

				String result;
				while ((result = br.readLine()) != null) {

					builer.append(result);

				}
				br.close();

			} catch (IOException e) {
				// On an I/O failure, whatever text was read so far (possibly empty) is still
				// returned and parsed, and onPostExecute reports the failed parse.
				Log.e("Error", "In Async ProductAsync " + e);

			}
			// Runs after both success and IOException, releasing the client's connections before
			// the text is returned.
			client.getConnectionManager().shutdown();

			return builer.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			if (result == null) {
				pDialog.dismiss();
				Toast.makeText(getApplicationContext(), "No Product Available",
						Toast.LENGTH_SHORT).show();

			} else {
				try {

					// The expected shape is
					// {"products":[{"product_name":…,"product_other":[{product_id, product_name,
					// product_price, product_weight, product_unit, product_company, product_image,
					// product_mrp}]}]}; any missing key throws and goes to the alert below.
					JSONObject json = new JSONObject(result);
					JSONArray groups = json.getJSONArray("products");

					for (int i = 0; i < groups.length(); i++) {

						JSONObject item = groups.getJSONObject(i);
						String product_name = item.getString("product_name");
						JSONArray product_list = item
								.getJSONArray("product_other");
						ArrayList<ProductListItem> a2 = new ArrayList<ProductListItem>();

						for (int j = 0; j < product_list.length(); j++) {
							JSONObject product = product_list.getJSONObject(j);
							String id = product.getString("product_id");
							Log.e("id", id);
							String name = product.getString("product_name");
							Log.e("name", name);
							String price = product.getString("product_price");
							Log.e("price", price);
							String weight = product.getString("product_weight");
							Log.e("weight", weight);
							String unit = product.getString("product_unit");
							Log.e("unit", unit);
							String company = product
									.getString("product_company");
							Log.e("company", company);
							String image = product.getString("product_image");
							Log.e("image", image);
							// Weight and unit are merged into one label, e.g. "500" and "g" give
							// "500 g".
							weight = weight + " " + unit;
							String mrp = product.getString("product_mrp");
							a2.add(new ProductListItem(id, name, price, mrp,
									weight, company, image));
							

						}
						// Groups are appended to the existing list rather than replacing it.
						arrayList.add(new ProductGroupItem(product_name, a2));
					}

					adapter.changeData(arrayList);
				} catch (Exception e) {
					Log.e("Error", "In Async ProductAsync " + e);
					pDialog.dismiss();
					// Any parse failure, including an empty body, shows this alert, and its OK
					// button closes the screen.
					AlertDialog alert = new AlertDialog.Builder(
							ProductListActivity2.this).create();
					alert.setTitle("Internet Error");
					alert.setMessage("No Internet Connection Available");
					alert.setButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
									return;
								}
							});
					alert.show();

				}

				// Reached after both a successful parse and the catch, so the spinner dialog
				// closes either way.
				pDialog.dismiss();
			}
		}
	}

	/**
	 * The list uses the anonymous listener set in onCreate rather than this method.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

}
