/*
 * Turns a product-name query into a ProductListActivity2 launch. Queries come from the button,
 * from the intent that starts the activity and from any intent delivered to it later; an
 * ACTION_SEARCH intent also copies its query into the field.
 */
package com.dornetix.bharatshopee;

import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Finds products by name. It takes a query from its own field or, as the searchable activity, from
 * the action bars' search views, and shows the matches as a product list.
 */
public class SearchActivity extends ActionBarActivity {

	EditText search_query;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		ActionBar bar = getSupportActionBar();
		bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#2c2245")));
		setTitle("Bharat Shopee : Search");

		search_query = (EditText) findViewById(R.id.search_query);
		Button search_button = (Button) findViewById(R.id.search_button);
		search_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search(search_query.getText().toString());
			}
		});
		// The launching intent may itself be a search, so it is handled as soon as the field
		// exists.
		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A later intent to this same instance is handled the same way; getIntent() still returns
		// the first one.
		handleIntent(intent);
	}

	void handleIntent(Intent intent) {
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			String query = intent.getStringExtra(SearchManager.QUERY);
			search_query.setText(query);
			search(query);
		}
	}

	void search(String query) {
		// null becomes empty and surrounding spaces are trimmed, so only blank input is refused.
		// For example, "  rice " is sent as rice.
		query = query == null ? "" : query.trim();
		if (query.length() == 0) {
			Toast.makeText(getApplicationContext(), "Enter product name", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(this, ProductListActivity2.class);
		intent.putExtra("full", "true");
		intent.putExtra("type", "search");
		// The id is URL-encoded, so basmati rice becomes basmati%20rice, while sub_category_name
		// keeps the raw text for display.
		intent.putExtra("id", Uri.encode(query));
		intent.putExtra("sub_category_name", query);
		intent.putExtra("title1", "Search");
		startActivity(intent);
	}
}
