/*
 * Displays the server's terms-and-conditions page in a WebView when a connection is reported, and
 * otherwise toasts and closes the screen.
 */
package com.dornetix.bharatshopee;

import android.annotation.SuppressLint;
import android.support.v7.app.ActionBar;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.dornetix.bharatshopee.util.AppPath;
import com.dornetix.bharatshopee.util.ConnectionDetector;

public class TermsConditionActivity extends ActionBarActivity{

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_terms_condition);
		setTitle("Terms And Conditions");
		ActionBar bar = getSupportActionBar();
		bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#2c2245")));
		
		
		ConnectionDetector cd = new ConnectionDetector(TermsConditionActivity.this);
		
		// Check if Internet present
		if(cd.isConnectingToInternet())
		{
			final WebView webView = (WebView) findViewById(R.id.tandc_webview);
			final WebSettings webSettings = webView.getSettings();
			// JavaScript is enabled for the loaded page.
			webSettings.setJavaScriptEnabled(true);
			// A default WebViewClient keeps link navigation inside this view instead of handing
			// URLs to another app.
			webView.setWebViewClient(new WebViewClient());
			// The page is tandc.php under the same base path the other screens use for server
			// calls.
			webView.loadUrl(AppPath.app_path_call+"tandc.php");
		}
		else
		{
	    	Toast.makeText(getApplicationContext(), "Internet Connection Is Lost...\nPlease check your internet connection.", Toast.LENGTH_LONG).show();
	   		// Finishing at once leaves no blank page behind when offline.
	   		finish();
		
		}
	}
}
