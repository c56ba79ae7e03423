/*
 * Account menu with three buttons that share one click handler. Profile and history open their
 * screens on top of this one. Logout clears the stored login through DBHelper and restarts at
 * StartPage.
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
 * The signed-in member's menu: profile, order history and logout.
 */
public class MyAccount extends ActionBarActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_account);
		setTitle("Bharat Shopee : My Account");
		ActionBar bar = getSupportActionBar();
		bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#2c2245")));
		findViewById(R.id.account_profile).setOnClickListener(this);
		findViewById(R.id.account_history).setOnClickListener(this);
		findViewById(R.id.account_logout).setOnClickListener(this);
	}

	/**
	 * Dispatches on the view id; a view with any other id does nothing.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.account_profile) {
			startActivity(new Intent(this, ProfileActivity.class));
		} else if (v.getId() == R.id.account_history) {
			startActivity(new Intent(this, MyHistoryActivity.class));
		} else if (v.getId() == R.id.account_logout) {
			DBHelper db = new DBHelper(this);
			db.deleteLogin();
			db.close();
			Intent intent = new Intent(this, StartPage.class);
			// Clearing the task removes every screen opened while logged in, so Back cannot return
			// to them.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
		}
	}
}
