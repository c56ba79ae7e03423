/*
 * Fetches one level of the category tree from the server and lists it by name; a tap opens the
 * next level. onCreate builds an empty list and adapter, then loadList() starts a background GET
 * whose JSON reply is parsed on the main thread, appended to arrayList and copied into the
 * adapter. The adapter keeps its own copy, so arrayList and the rows on screen match only after
 * changeData. SubCategoryActivity reuses all of this by overriding loadList() and onItemClick.
 */
package com.dornetix.bharatshopee;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dornetix.bharatshopee.adapter.SuperCategoryAdapter;
import com.dornetix.bharatshopee.model.SuperCategoryItem;
import com.dornetix.bharatshopee.util.AppPath;
import com.dornetix.bharatshopee.util.ConnectionDetector;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the categories of one super category; a tap opens their sub categories.
 */
public class CategoryActivity extends ActionBarActivity implements AdapterView.OnItemClickListener {

	/**
	 * Shown by loadList while a request runs, and dismissed when its reply arrives.
	 */
	ProgressDialog pDialog;
	ListView category_list;
	SuperCategoryAdapter adapter;
	/**
	 * Holds the rows in reply order. onItemClick reads it by position, which matches the adapter
	 * because changeData copies this whole list.
	 */
	ArrayList<SuperCategoryItem> arrayList;
	AsyncTask<String, Void, String> categoryTask;
	/**
	 * The name passed in by the caller. It is the title here and is forwarded so deeper screens
	 * can show it.
	 */
	String super_category_name;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category);

		ActionBar bar = getSupportActionBar();
		bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#2c2245")));
		super_category_name = getIntent().getStringExtra("super_category_name");
		setTitle(super_category_name);

		arrayList = new ArrayList<SuperCategoryItem>();
		adapter = new SuperCategoryAdapter(this, arrayList);
		category_list = (ListView) findViewById(R.id.category_list);
		category_list.setAdapter(adapter);
		category_list.setOnItemClickListener(this);
		// Runs last so the adapter and the click listener exist before any reply can arrive.
		loadList();
	}

	/**
	 * Supplies the request. Here it loads the categories of the super category id passed in the
	 * intent; a subclass overrides it to ask for another level.
	 */
	void loadList() {
		loadList("category", getIntent().getStringExtra("super_category"));
	}

	/**
	 * Asks get_category.php for ftype and id. The reply holds an array named ftype whose entries
	 * carry ftype_id and ftype_name.
	 */
	void loadList(String ftype, String id) {
		// With no connection the screen shows a toast and closes, instead of staying open with an
		// empty list.
		ConnectionDetector dec = new ConnectionDetector(getApplicationContext());
		if (dec.isConnectingToInternet()) {
			pDialog = new ProgressDialog(this);
			pDialog.setMessage("Loading...");
			pDialog.show();
			categoryTask = new CategoryAsync(ftype);
			// ftype is also handed to the task, because it names the reply's array and fields. For
			// example, ftype category and id 3 give get_category.php?ftype=category&id=3.
			categoryTask.execute(AppPath.app_path_call + "get_category.php?ftype=" + ftype + "&id=" + id);
		} else {
			Toast.makeText(getApplicationContext(), "Internet Connection Is Lost...\nPlease check your internet connection.", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, SubCategoryActivity.class);
		// position indexes arrayList directly; it holds the same rows, in the same order, as the
		// adapter.
		intent.putExtra("category", arrayList.get(position).getSuperId());
		intent.putExtra("category_name", arrayList.get(position).getSuperName());
		intent.putExtra("super_category_name", super_category_name);
		startActivity(intent);
	}

	private class CategoryAsync extends AsyncTask<String, Void, String> {
		String ftype;

		CategoryAsync(String ftype) {
			this.ftype = ftype;
		}

		/**
		 * Reads the whole body into one string and drops the line breaks. On an IOException it
		 * returns whatever was read, often an empty string, which then fails to parse in
		 * onPostExecute.
		 */
		@Override
		protected String doInBackground(String... params) {
			StringBuilder result = new StringBuilder();
			HttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(params[0]);
			try {
				HttpResponse response = client.execute(get);
				InputStream inputStream = response.getEntity().getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
				String line;
				while ((line = br.readLine()) != null) {
					result.append(line);
				}
				br.close();
			} catch (IOException e) {
				Log.e("Error", "In Async CategoryAsync " + e);
			}
			// Runs after a failed read too, since a new client is created for each request.
			client.getConnectionManager().shutdown();
			return result.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			// Dismissed first, so a parse failure still removes the dialog.
			pDialog.dismiss();
			try {
				// Field names follow ftype. For subcategory, the array is subcategory and each
				// entry needs subcategory_id and subcategory_name; a missing key jumps to the
				// catch.
				JSONArray array = new JSONObject(result).getJSONArray(ftype);
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					arrayList.add(new SuperCategoryItem(item.getString(ftype + "_id"), item.getString(ftype + "_name")));
				}
				adapter.changeData(arrayList);
			} catch (Exception e) {
				// Any failure, whether an empty or malformed reply or a missing key, ends here
				// with a toast and leaves the rows on screen as they were.
				Log.e("Error", "In Async CategoryAsync " + e);
				Toast.makeText(getApplicationContext(), "Connection lost.", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
