/*
 * Shown after an order is placed. Opening the screen empties the local cart table, and its home
 * button starts StartPage.
 */
package com.dornetix.bharatshopee;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;

import com.dornetix.bharatshopee.util.DBHelper;

/**
 * Shown once the server has saved the order: the cart is emptied.
 */
public class ConfirmationActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirmation);
		setTitle("Bharat Shopee : Order Placed");
		ActionBar bar = getSupportActionBar();
		bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#2c2245")));

		// The cart is emptied as soon as this screen is created, before any tap.
		DBHelper db = new DBHelper(this);
		db.deleteCart();
		db.close();

		findViewById(R.id.confirm_home).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ConfirmationActivity.this, StartPage.class);
				// NEW_TASK together with CLEAR_TASK removes every activity in the task, this one
				// included, so Back cannot return to the checkout screens.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
			}
		});
	}
}
