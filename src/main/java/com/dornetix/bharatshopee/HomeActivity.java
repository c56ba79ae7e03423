/*
 * Implements the main shop screen: a list of super categories fetched from the server as JSON, a
 * bottom bar with links to the start page, wishlist and cart, and an overflow popup menu. onCreate
 * shows a loading dialog and, only if the device is online, starts SuperCategoryAsync. That task's
 * onPostExecute fills arrayList, which the adapter displays, and then reveals the hidden layouts.
 * onResume recounts the cart rows in the local database every time the screen comes back. Tapping
 * a row first plays a fade animation, and only when it ends does the category screen open with the
 * chosen id and name.
 */
package com.dornetix.bharatshopee;

import android.annotation.SuppressLint;
import android.support.v7.app.ActionBar;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dornetix.bharatshopee.adapter.SuperCategoryAdapter;
import com.dornetix.bharatshopee.model.SuperCategoryItem;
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

public class HomeActivity extends ActionBarActivity implements
		AdapterView.OnItemClickListener, NavigationDrawerFragment.NavigationDrawerCallbacks{

	/**
	 * Cart link whose text shows the number of cart rows; it is assigned in onCreate so that
	 * onResume can update it.
	 */
	TextView cart_item_b;
	ListView category_list;
	/**
	 * Loading dialog shown in onCreate and dismissed when offline, on an I/O failure, after
	 * parsing, or when parsing fails.
	 */
	ProgressDialog pDialog;

	SuperCategoryAdapter adapter;
	/**
	 * Backing list shared with the adapter; onPostExecute appends to it, and onItemClick reads
	 * from it by list position.
	 */
	ArrayList<SuperCategoryItem> arrayList;
	AsyncTask<String, Void, String> superCategoryTask;
	/**
	 * A single animation instance reused for every row tap; each tap replaces its listener.
	 */
	Animation anim;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

		ActionBar bar = getSupportActionBar();
		bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#2c2245")));
		setTitle("Bharat Shopee");

		//home 
		TextView home = (TextView) findViewById(R.id.home);
		home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this, StartPage.class);
				// NEW_TASK together with CLEAR_TASK empties the back stack, so StartPage becomes
				// the only activity in the task.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
			}
		});
		//shop
		TextView shop = (TextView) findViewById(R.id.shop);
		// The shop tab's click handler does nothing on this screen.
		shop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		//wishlist
		TextView wish = (TextView) findViewById(R.id.wish);
		wish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this,MyWishListActivity.class);
				startActivity(intent);	
			}
		});
		//cart
		cart_item_b = (TextView) findViewById(R.id.cart_item_b);
		cart_item_b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this, MyBasketActivity.class);
				startActivity(intent);
			}
		});
		Log.e("e", "HomeActivity");				
		//progress dialog
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("Loading...");		
		pDialog.show();
		anim = AnimationUtils.loadAnimation(this, R.anim.fade_anim);
		arrayList = new ArrayList<SuperCategoryItem>();
		adapter = new SuperCategoryAdapter(this, arrayList);
		category_list = (ListView) findViewById(R.id.list);
		category_list.setAdapter(adapter);
		category_list.setOnItemClickListener(this);
		String url = AppPath.app_path_call + "get_category.php?ftype=supercategory";
		//connection detector
		ConnectionDetector dec = new ConnectionDetector(getApplicationContext());
		// When offline, no request is made: the dialog is dismissed and the activity finishes
		// after the toast.
		if(dec.isConnectingToInternet()){
				superCategoryTask = new SuperCategoryAsync();
				superCategoryTask.execute(url);
		}else{
			Toast.makeText(getApplicationContext(), "Internet Connection Is Lost...\nPlease check your internet connection.", Toast.LENGTH_LONG).show();
			pDialog.dismiss();
			finish();
		}
		

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// db helper
		DBHelper db = new DBHelper(getApplicationContext());
		// get cart items
		Cursor c = db.getAllCart();

		// The cart count is the cursor's row count; for example, 3 rows show "[3]" and 0 rows
		// clear the text. The cursor and database are both closed afterwards.
		if (c.getCount() > 0) {
			String str_count = String.valueOf(c.getCount());
			cart_item_b.setText("[" + str_count + "]");
		} else {
			cart_item_b.setText("");
		}
		c.close();
		db.close();

		// Forces the options menu to be rebuilt, so onCreateOptionsMenu runs again after each
		// resume.
		supportInvalidateOptionsMenu();
	}
	
	@Override
	public void onNavigationDrawerItemSelected(int position) {
	}
	
	public void onSectionAttached(int number) {

	}

	public void restoreActionBar() {
		android.support.v7.app.ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle("Bharat Shopee");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_m, menu);

		// Connects the search action view to this activity's searchable configuration through
		// SearchManager.
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		SearchView searchView = (SearchView) MenuItemCompat
				.getActionView(menu.findItem(R.id.action_search));
		searchView.setSearchableInfo(searchManager
				.getSearchableInfo(getComponentName()));
		// Reapplies the title and standard navigation each time the menu is built.
		restoreActionBar();

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			View menuItemView = findViewById(R.id.action_settings);
			PopupMenu popupMenu = new PopupMenu(HomeActivity.this, menuItemView);
			popupMenu.inflate(R.menu.setting_action_four);

			// force the popup menu to show its icons
			try {
				// Uses reflection to find a declared field named "mPopup" on the PopupMenu
				// instance and call setForceShowIcon(true) on its value. Any exception is only
				// printed, and the popup is still shown without forced icons.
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
				e.printStackTrace();
			}

			popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

				@Override
				public boolean onMenuItemClick(MenuItem item) {

					// About and contact open their screens, rate opens AppPath.rate_us with a view
					// intent, and share sends AppPath.share_path as plain text through a chooser.
					// Every click is reported as handled.
					if (item.getItemId() == R.id.setting_aboutus) {
						Intent intent = new Intent(getApplicationContext(),
								AboutUs.class);
						startActivity(intent);
					} else if (item.getItemId() == R.id.setting_contactus) {
						Intent intent = new Intent(HomeActivity.this,
								ContactUs.class);
						startActivity(intent);
					} else if (item.getItemId() == R.id.action_rates) {
						Intent myWebLink = new Intent(android.content.Intent.ACTION_VIEW);
						myWebLink.setData(Uri.parse(AppPath.rate_us));
						startActivity(myWebLink);
					} else if (item.getItemId() == R.id.setting_share) {
						Intent i = new Intent(Intent.ACTION_SEND);
						i.setType("text/plain");
						i.putExtra(Intent.EXTRA_SUBJECT, "");
						i.putExtra(Intent.EXTRA_TEXT,
								AppPath.share_path);
						startActivity(Intent.createChooser(i, "Share via"));
					}
					return true;
				}
			});
			popupMenu.show();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	

	private class SuperCategoryAsync extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			// The body's lines are joined without separators, so the result is the whole JSON text
			// on one line.
			StringBuilder result = new StringBuilder();
			HttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(params[0]);
			try {
				HttpResponse response = client.execute(get);
				InputStream inputStream = response.getEntity().getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						inputStream));
				String line;
				while ((line = br.readLine()) != null) {
					result.append(line);
				}
				br.close();

			} catch (IOException e) {
				// On an I/O failure the toast is posted to the UI thread and the activity is
				// finishing. The empty or partial text is still returned, and its parse then fails
				// in onPostExecute's catch.
				Log.e("Error", "In Async SuperCategoryAsync");
				pDialog.dismiss();
				// toasts must be shown on the UI thread
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(HomeActivity.this, "Connection lost.",
								Toast.LENGTH_SHORT).show();
					}
				});
				finish();
			}
			// Placed after the try, so the connection manager is shut down whether or not the read
			// succeeded.
			client.getConnectionManager().shutdown();

			return result.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			// The home table is made visible before parsing, so it appears even when parsing
			// fails.
			TableLayout tableLayout = (TableLayout) findViewById(R.id.home_main);
			tableLayout.setVisibility(LinearLayout.VISIBLE);
			try {
				// The expected shape is
				// {"super":[{"supercategory_id":…,"supercategory_name":…},…]}; a missing key or a
				// malformed body throws and ends up in the catch.
				JSONObject object = new JSONObject(result);
				JSONArray supers = object.getJSONArray("super");
				for (int i = 0; i < supers.length(); i++) {
					JSONObject super_cate = supers.getJSONObject(i);
					String id = super_cate.getString("supercategory_id");
					String name = super_cate.getString("supercategory_name");
					SuperCategoryItem item = new SuperCategoryItem(id, name);
					arrayList.add(item);
				}

				// Hands the filled list to the adapter, then hides the dialog and reveals the
				// category layout, all only after a full parse.
				adapter.changeData(arrayList);
				pDialog.dismiss();
				LinearLayout super_category_layout = (LinearLayout) findViewById(R.id.super_category_layout);
				super_category_layout.setVisibility(LinearLayout.VISIBLE);
			} catch (Exception e) {
				Log.e("Error", "In Async SuperCategoryAsync");
				pDialog.dismiss();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back acts like the home tab: it clears the task and returns to StartPage.
		Intent intent = new Intent(this, StartPage.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {

		// The listener is replaced on each tap, and the final position lets onAnimationEnd open
		// the row that was tapped.
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				SuperCategoryItem item = (SuperCategoryItem) category_list
						.getItemAtPosition(position);
				Log.e("item selected", "" + item.toString());
				Intent intent = new Intent(HomeActivity.this,
						CategoryActivity.class);
				// Reads from arrayList at the same position as the list view item and passes the
				// id as "super_category" and the name as "super_category_name".
				String supername = arrayList.get(position).getSuperName();
				String superid = arrayList.get(position).getSuperId();
				intent.putExtra("super_category", superid);
				intent.putExtra("super_category_name", supername);
				startActivity(intent);
			}
		});
		view.startAnimation(anim);

	}
}
