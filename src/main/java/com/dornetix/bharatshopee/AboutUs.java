/*
 * Shows a fixed About Us layout under a fixed title, and gives the action bar the same background
 * color that the other screens set.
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
public class AboutUs extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		setTitle("Bharat Shopee : About Us");
		ActionBar bar = getSupportActionBar();
		bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#2c2245")));
	}
}
