/*
 * Home screen activity: it asks a server in the background whether to show a web page, loads four
 * slider images sized to the screen width into an auto-flipping ViewFlipper, and sends each
 * bottom-bar tap to the matching screen. onResume refreshes the cart count and the login label
 * from the local DBHelper database every time the activity comes back to the front. Clicks set the
 * public static myBasket_chekout and chekout strings before starting the next activity, so these
 * values are shared with other classes. The progress dialog is shared with the inner Webview_Async
 * task: onPreExecute creates it and onPostExecute dismisses it.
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
import android.content.res.Resources;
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
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.dornetix.bharatshopee.model.ImageLoader;
import com.dornetix.bharatshopee.util.AppPath;
import com.dornetix.bharatshopee.util.DBHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class StartPage extends ActionBarActivity implements View.OnClickListener {
	AsyncTask<Void, Void, Void> mRegisterTask;
	public static String namePUSH = "SSS";
	public static String emailPUSH = "GMAIL";
	/**
	 * Holds the task started in onCreate, whose single result string decides whether webView is
	 * shown.
	 */
	AsyncTask<String, Void, String> webview_async;
	
	/**
	 * The checkout branch sets this to "true"; every other bottom-bar button resets it to "false".
	 */
	public static String myBasket_chekout = "false";
	/**
	 * Set to "chekout" by the checkout button and never cleared in this class.
	 */
	public static String chekout ="";
	WebView webView;
	TextView wishlist,shop,cart,checkout,myaccount,search;
	/**
	 * Created by Webview_Async.onPreExecute and dismissed in its onPostExecute, so it exists only
	 * while that task runs.
	 */
	ProgressDialog pDialog;
	private String member_id;
	DBHelper db1 ;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_page);
		//---------- actionBar start
				ActionBar bar = getSupportActionBar();         
		        bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#2c2245")));
		        setTitle("Bharat Shopee");
		//---------- actionBar stop
		        webView = (WebView) findViewById(R.id.webView);
				// The first line of this endpoint's response is either "false" or a URL for
				// webView; see Webview_Async.onPostExecute.
				String get_string1 = AppPath.app_path_call+"check_webview.php?";
				Log.e("SURLL", get_string1);
				webview_async = new Webview_Async();
				webview_async.execute(get_string1);
				db1  = new DBHelper(this);
				//----------------------------
				int titleId = Resources.getSystem().getIdentifier(
	                    "action_bar_title", "id", "android");
	            if (titleId > 0) {
	                TextView titleTextView = (TextView) findViewById(titleId);
	                if (titleTextView != null) {
	                    titleTextView.setTextColor(Color.WHITE);
	                }
	            }
				//--------------------------
				
				wishlist = (TextView)findViewById(R.id.wishlist);
				wishlist.setOnClickListener(this);
				shop = (TextView)findViewById(R.id.shop);
				shop.setOnClickListener(this);
				cart = (TextView)findViewById(R.id.cart);
				cart.setOnClickListener(this);
				checkout = (TextView)findViewById(R.id.checkout);
				checkout.setOnClickListener(this);
				myaccount = (TextView)findViewById(R.id.myaccount);
				myaccount.setOnClickListener(this);
				search = (TextView)findViewById(R.id.search);
				search.setOnClickListener(this);
		//----------------------------------------------
				ImageLoader imageLoader = new ImageLoader(getApplicationContext());
				// Screen width is passed to the slider thumbnail service
				Display display = getWindowManager().getDefaultDisplay();
				
				
				// The pixel width goes into every slider URL, e.g. a 720-pixel screen requests
				// thumb_slider.php?fp=slider1&type=720.
				int width = display.getWidth();
				// One try block covers all four sliders, so an exception on one skips the ones
				// after it.
				try{

				//**********************************************************
					ImageView iv=(ImageView)findViewById(R.id.slider1);
					String ss=AppPath.app_path_call+"thumb_slider.php?fp=slider1&type="+width;	
					
					// The loading drawable is passed as a placeholder for the slider view.
					imageLoader.DisplayImage(ss,R.drawable.loading,iv);
				//**********************************************************
					
					ImageView ivv=(ImageView)findViewById(R.id.slider2);
					String ss1=AppPath.app_path_call+"thumb_slider.php?fp=slider2&type="+width;			  				
					
					imageLoader.DisplayImage(ss1,R.drawable.loading,ivv);
				//**********************************************************	  			
					ImageView iv3=(ImageView)findViewById(R.id.slider3);
					String ss3=AppPath.app_path_call+"thumb_slider.php?fp=slider3&type="+width;					  				
						
						imageLoader.DisplayImage(ss3,R.drawable.loading,iv3);
				//**********************************************************

					  				ImageView iv4=(ImageView)findViewById(R.id.slider4);
					  				String ss4=AppPath.app_path_call+"thumb_slider.php?fp=slider4&type="+width;			
							  				imageLoader.DisplayImage(ss4,R.drawable.loading,iv4);
				}catch(Exception e){Log.e("e",e.toString());}
				//**********************************************************
				//=======================================================================
				ViewFlipper mViewFlipper;
		      
				     
				    mViewFlipper = (ViewFlipper) this.findViewById(R.id.mViewFlipper);
				    mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.view_transition_in_left));
				    mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.view_transition_out_left));

				    // Cycles the sliders every 5000 ms, entering and leaving from the left as set
				    // by the two animations above.
				    mViewFlipper.setAutoStart(true);
				    mViewFlipper.setFlipInterval(5000);
				    mViewFlipper.startFlipping();
				    // Flipper taps are consumed with no action.
				    mViewFlipper.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							
						}
					});

				//============================================
	}
	
	
	
	
	@Override  
	public void onResume() { 
		super.onResume(); 
		
			//-------- cart count
			DBHelper db = new DBHelper(getApplicationContext());
			Cursor c = db.getAllCart();
			int caert_amnt = c.getCount();
			if(caert_amnt > 0){
				String caertAmnt = Integer.toString(caert_amnt);
				 cart = (TextView)findViewById(R.id.cart);
				 cart.setText("Cart["+caertAmnt+"]");
				}else {
					 cart = (TextView)findViewById(R.id.cart);
					cart.setText("Cart");
				}
			// The cursor is closed before db.close() below.
			c.close();
		//======== login status
			boolean loginStatus = db.getLoginStatus();
			db.close();
			if(loginStatus == false)
			{
				myaccount.setText("Login");
			}else{
				myaccount.setText("My Account");
			}
		
	} 
	
	//================= Action bar menu with a search view
		//------------------Menu  bar sTART ----------------------
			@SuppressLint("NewApi")
			@Override
			public boolean onCreateOptionsMenu(Menu menu) {
				
				getMenuInflater().inflate(R.menu.menu_m, menu);
				
				SearchManager searchManager=(SearchManager)getSystemService(Context.SEARCH_SERVICE);
				// Connects the search action view to this activity's searchable configuration from
				// SearchManager.
				SearchView searchView =(SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
				searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
				// Resets standard navigation and the title after the menu is built.
				restoreActionBar();
				return super.onCreateOptionsMenu(menu);
			}
		public void restoreActionBar() {
				android.support.v7.app.ActionBar actionBar = getSupportActionBar();
				actionBar.setNavigationMode(android.support.v7.app.ActionBar.NAVIGATION_MODE_STANDARD);
				actionBar.setDisplayShowTitleEnabled(true);
				actionBar.setTitle("Bharat Shopee");
			}
			
			//========bar menu additionnal
					@Override
					public boolean onOptionsItemSelected(MenuItem item) {
							boolean res;
					    	int id = item.getItemId();
					    	// Only the settings item is handled here; every other item goes to the
					    	// superclass.
					    	if (id == R.id.action_settings) {
						   
		                   View menuItemView = findViewById(R.id.action_settings);
		                   PopupMenu popupMenu = new PopupMenu(this, menuItemView);
		                   popupMenu.inflate(R.menu.setting_action_four);
		                   
		                   // Force the popup menu to show item icons
		                   try {
                                // Uses reflection to find the PopupMenu's private mPopup helper
                                // and call setForceShowIcon(true) on it so item icons appear. If
                                // the field or method is absent, the exception is caught and the
                                // menu is shown without icons.
                                Field[] fields = popupMenu.getClass().getDeclaredFields();
                                 for (Field field : fields) {
                                   if ("mPopup".equals(field.getName())) {
                                            field.setAccessible(true);
                                           Object menuPopupHelper = field.get(popupMenu);
                                           Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                                           Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                                           setForceIcons.invoke(menuPopupHelper, true);
                                           break;
                                       }
                                    }
                                 } catch (Exception e) {
                               e.printStackTrace();
                              }
		                   
		                   popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

							@Override
							public boolean onMenuItemClick(MenuItem item) 
							{
								// These are separate if tests, but each menu id can match only one
								// of them; the listener reports the click as handled in every
								// case.
								if(item.getItemId() == R.id.setting_aboutus){
									Intent i = new Intent(getApplicationContext(),AboutUs.class);
									startActivity(i);
									
								}if(item.getItemId() == R.id.setting_contactus){
					    			Intent i = new Intent(StartPage.this,ContactUs.class);
					    			startActivity(i);
					    		}
								if(item.getItemId() == R.id.action_rates){
					    			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppPath.rate_us));
					    			startActivity(browserIntent);
					    			
					    		}
								if(item.getItemId() == R.id.setting_share){
					    			
					    			Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND); 
					    			sharingIntent.setType("text/plain");
					    			// The share subject is empty; only AppPath.share_path is sent
					    			// as the text.
					    			String shareBody = "";
					    			sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareBody);
					    			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, AppPath.share_path);
					    			startActivity(Intent.createChooser(sharingIntent, "Share via")); 
					    		}
								return true;
							}
		                  });;       
		                  popupMenu.show();
		                     res = true;
					    }
					       else {
					       res = super.onOptionsItemSelected(item);
					       }       
					    return res;  
						}
				//===============Bar menu completed================================
	
	//--------------on click
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		
			// Each tap is tested against every button id. The non-checkout buttons start their
			// activity and set myBasket_chekout to "false".
			if(v.getId() == R.id.shop){
				Intent i = new Intent(this,HomeActivity.class);
				startActivity(i);
				myBasket_chekout = "false";
			}
			if(v.getId() == R.id.cart){
				Intent i = new Intent(this,MyBasketActivity.class);
				startActivity(i);
				myBasket_chekout = "false";
				
			}
			// Both flags are set before the login check, so they stay "chekout" and "true" even
			// when the user is sent to LoginActivity.
			if(v.getId() == R.id.checkout){
				chekout = "chekout";
				myBasket_chekout = "true";
				
				DBHelper db = new DBHelper(this);
				member_id = db.getLoginId();
				db.close();
				// A null login id means no member is stored, so the user must log in before
				// checkout.
				if(member_id == null){
					
					Intent i = new Intent(this,LoginActivity.class);
					startActivity(i);
				}else{
					DBHelper    db1 = new DBHelper(getApplicationContext());
					//----------------------
					Cursor c = db1.getAllCart();
					int caert_amnt = c.getCount();
					// The basket opens only if the cart has at least one row; with an empty cart
					// only a toast is shown.
					if(caert_amnt > 0){
							Intent i = new Intent(this,MyBasketActivity.class);
							startActivity(i);
							myBasket_chekout = "true";
							
					}else{
						Toast.makeText(this,"No Product Found In Cart", Toast.LENGTH_SHORT).show();
					}
					c.close();
					db1.close();
				//--------------------			
				}
			}
			if(v.getId() == R.id.wishlist){
				Intent i = new Intent(this,MyWishListActivity.class);
				startActivity(i);
				myBasket_chekout = "false";
			}
			if(v.getId() == R.id.search){
				Intent i = new Intent(this,SearchActivity.class);
				startActivity(i);
				myBasket_chekout = "false";
			}
			if(v.getId() == R.id.myaccount){
				DBHelper db = new DBHelper(this);
				boolean loginStatus = db.getLoginStatus();
				db.close();
				// Same login test as onResume: a logged-out user goes to LoginActivity, a
				// logged-in one to MyAccount.
				if(loginStatus == false)
				{
					Intent i = new Intent(this,LoginActivity.class);
					startActivity(i);
					
				}else{
					Intent i = new Intent(this,MyAccount.class);
					startActivity(i);
					
				}
				myBasket_chekout = "false";
				
			}
		
		 
	}
	
	//=========Asytask call on webview
		class Webview_Async extends AsyncTask<String, Void, String>
		{
		
		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, so the dialog covers the wait for the
			// server.
			pDialog = new ProgressDialog(StartPage.this);
			pDialog.setMessage("Loading...");
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String output = null;
			Log.e("in Background","back");
			try {
				// Waits 2000 ms before sending the request, which keeps the progress dialog on
				// screen at least that long.
				Thread.sleep(2000);
				HttpClient client = new DefaultHttpClient();
				Log.e("in try","1");
				
				HttpGet get = new HttpGet(params[0]);
				Log.e("in try","2");
				
				HttpResponse responseGet = client.execute(get);
				Log.e("in try","3");
				
				HttpEntity resEntity = responseGet.getEntity();
				InputStream is = resEntity.getContent();
				Log.e("in try","4");
				
				BufferedReader br = new BufferedReader(
	                     new InputStreamReader(is));
				Log.e("in try","5");
				// Only the first line of the body is kept. output stays null if the body is empty
				// or if any step above throws.
				output = br.readLine();
				br.close();
				client.getConnectionManager().shutdown();
				
				Log.e("in try","6");
			} catch (Exception e) {
				Log.e("e",e.toString());
			}
			// String.valueOf lets a null output be logged as the text "null".
			Log.e("result output",String.valueOf(output));
			return output;
		}
		
		@Override
		protected void onPostExecute(String result) {
			try{
				// The dialog is dismissed and the rr11 layout made visible before the result is
				// examined.
				pDialog.dismiss();
				RelativeLayout rr11 = (RelativeLayout)findViewById(R.id.rr11);
				rr11.setVisibility(View.VISIBLE);
				 		
						//----------------------
				 					Log.e("result",result);
				 					// The result "false" hides webView; any other string is loaded
				 					// as a URL and the view is shown.
				 					if(result == null)
				 					{
				 						Log.e("result null",result);
				 						Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();
				 					}else if(result.equals("false"))
				 					{
				 						
				 						webView.setVisibility(View.GONE);
				 					}else{
				 						webView.loadUrl(result);
				 						webView.setVisibility(View.VISIBLE);
				 					}
				//-----------------------
						 		
			}catch(Exception e){
				// Any exception while handling the result leaves webView hidden.
				webView.setVisibility(View.GONE);
				
				Log.e("e",e.toString());
			}
			
		}
	}
		//==========end Asynctask
	
	//====================	
	// I have override this method for exit 
		@Override
		public void onBackPressed() {
			 // Back asks for confirmation instead of closing at once. "Yes" finishes the activity
			 // and ends the process with System.exit(0); "No" only closes the dialog.
			 AlertDialog.Builder alert = 
					   new AlertDialog.Builder(this);
					  alert.setMessage("Exit?");     

					  alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					   public void onClick(DialogInterface arg0, int arg1){
					    
					    finish();
					    System.exit(0);
					    
					   }
					  });
					  alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
					   public void onClick(DialogInterface dialog, int which){
					         
					   }
					  });
					  alert.show();
				
		}
		
}
