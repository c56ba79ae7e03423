/*
 * Shows a fixed Contact Us layout under a fixed title, and gives the action bar the same
 * background color that the other screens set.
 */
package com.dornetix.bharatshopee;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;

/**
 * A plain screen of text from the settings popup.
 */
public class ContactUs extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_us);
		setTitle("Bharat Shopee : Contact Us");
		ActionBar bar = getSupportActionBar();
		bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#2c2245")));
	}
}
