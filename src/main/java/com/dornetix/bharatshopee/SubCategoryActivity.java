package com.dornetix.bharatshopee;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

/**
 * Lists the sub categories of one category; a tap opens the product list of one of them, and
 * View All the product list of the whole category.
 */
public class SubCategoryActivity extends CategoryActivity {

	/** ProductListActivity2's title row finishes this screen with its own. */
	public static Activity subcategory_activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		subcategory_activity = this;
		final String category_id = getIntent().getStringExtra("category");
		final String category_name = getIntent().getStringExtra("category_name");
		setTitle(category_name);

		TextView view_all = (TextView) findViewById(R.id.view_all);
		view_all.setVisibility(View.VISIBLE);
		view_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SubCategoryActivity.this, ProductListActivity2.class);
				intent.putExtra("full", "true");
				intent.putExtra("id", category_id);
				intent.putExtra("type", "category");
				intent.putExtra("sub_category_name", category_name);
				intent.putExtra("title1", super_category_name);
				startActivity(intent);
			}
		});
	}

	@Override
	void loadList() {
		loadList("subcategory", getIntent().getStringExtra("category"));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ProductListActivity2.class);
		intent.putExtra("sub_category", arrayList.get(position).getSuperId());
		intent.putExtra("sub_category_name", arrayList.get(position).getSuperName());
		intent.putExtra("title1", super_category_name);
		startActivity(intent);
	}
}
