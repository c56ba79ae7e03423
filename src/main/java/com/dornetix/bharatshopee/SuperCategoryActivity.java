/*
 * Shows a screen of five buttons whose labels and ids come from a server. onCreate shows a
 * progress dialog and wires the buttons to onClick. If a connection is reported, it starts
 * SuperCategoryAsync with the supercategory URL; otherwise it toasts and closes. The task
 * downloads the body on a worker thread, then on the UI thread parses the first five entries into
 * arrayList, labels buttons one to five in that order and reveals the layout. onClick maps each
 * button to the list entry at the same position and opens CategoryActivity, while the options menu
 * opens a popup of about, contact, rate and share actions.
 */
package com.dornetix.bharatshopee;

import android.annotation.SuppressLint;
import android.support.v7.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dornetix.bharatshopee.model.SuperCategoryItem;
import com.dornetix.bharatshopee.util.AppPath;
import com.dornetix.bharatshopee.util.ConnectionDetector;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class SuperCategoryActivity extends ActionBarActivity 
	implements NavigationDrawerFragment.NavigationDrawerCallbacks, View.OnClickListener{

	/**
	 * Only the first five buttons are looked up and wired, and onPostExecute labels them by
	 * position.
	 */
	Button superCategoryButton1, superCategoryButton2, superCategoryButton3, superCategoryButton4, 
	superCategoryButton5, superCategoryButton6;
	/**
	 * Holds the download task started in onCreate.
	 */
	AsyncTask<String, Void, String> superCategoryTask;
	ProgressDialog pDialog;
	/**
	 * Filled in server order by onPostExecute, so index n backs button n+1 in onClick and an entry
	 * exists only after that many items have been parsed.
	 */
	ArrayList<SuperCategoryItem> arrayList;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_super_category);
		ActionBar bar = getSupportActionBar();
		bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#2c2245")));
		
		// The dialog stays up until onPostExecute dismisses it on success or failure, or until the
		// offline branch below dismisses it.
		pDialog = new ProgressDialog(SuperCategoryActivity.this);
    	pDialog.setMessage("Loading...");
    	pDialog.show();   	
		
		arrayList = new ArrayList<SuperCategoryItem>();
		superCategoryButton1 = (Button)findViewById(R.id.super_button1);
		superCategoryButton2 = (Button)findViewById(R.id.super_button2);
		superCategoryButton3 = (Button)findViewById(R.id.super_button3);
		superCategoryButton4 = (Button)findViewById(R.id.super_button4);
		superCategoryButton5 = (Button)findViewById(R.id.super_button5);
		superCategoryButton1.setOnClickListener(this);
		superCategoryButton2.setOnClickListener(this);
		superCategoryButton3.setOnClickListener(this);
		superCategoryButton4.setOnClickListener(this);
		superCategoryButton5.setOnClickListener(this);
	
	
		ConnectionDetector dec = new ConnectionDetector(getApplicationContext());
	    if (dec.isConnectingToInternet()) {
	    	// The URL is the configured base path plus get_category.php with ftype=supercategory,
	    	// and the body is parsed as JSON in onPostExecute.
	    	superCategoryTask = new SuperCategoryAsync().execute(AppPath.app_path_call+"get_category.php?ftype=supercategory");
		}else{
				Toast.makeText(getApplicationContext(), "Internet Connection Is Lost...\nPlease check your internet connection.", Toast.LENGTH_LONG).show();
				pDialog.dismiss();
				// Closing here means the buttons are never shown without data.
				finish();
			 }
	    }
/**
 * Performs the HTTP GET in doInBackground, then parses and displays the result in onPostExecute,
 * which runs on the UI thread.
 */
private class SuperCategoryAsync extends AsyncTask<String, Void, String> {
    	
		@Override
		protected void onPreExecute() {
		}
		
		@Override
		protected String doInBackground(String... params) {
			// Collects every line of the response body; line breaks are dropped, which JSON
			// parsing does not need.
			StringBuilder builder = new StringBuilder();
			HttpClient client = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(params[0]);
			BufferedReader reader = null;
			String line = null;
			try {
				HttpResponse response = client.execute(httpGet);
				HttpEntity entity = response.getEntity();
				InputStream content = entity.getContent();
				reader = new BufferedReader(new InputStreamReader(content));
				while ((line = reader.readLine()) != null) {
					builder.append(line);
				}
				reader.close();
			} catch(IOException ie) {
				Log.e("Error", "In Async SuperCategoryAsync");
				pDialog.dismiss();
				// Toasts can only be shown from the UI thread
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(SuperCategoryActivity.this, "Connection lost.", Toast.LENGTH_SHORT).show();
						finish();
					}
				});
			}
			// The connection manager is shut down on both paths, and after an I/O error whatever
			// text was read, possibly none, is still returned to onPostExecute.
			client.getConnectionManager().shutdown();
			return builder.toString();
		}
		
		@Override
		protected void onPostExecute(String json) {
			String id, name;
				try {
					// Expects an object holding a "super" array of at least five objects, each
					// with supercategory_id and supercategory_name; an empty body, a missing key
					// or a short array throws into the catch below. For example, with four
					// entries, four items are added and four buttons labelled, then
					// getJSONObject(4) throws, so the layout stays hidden and the alert appears.
					JSONObject root = new JSONObject(json);
					JSONArray array = root.getJSONArray("super");
                       JSONObject  super_cate = array.getJSONObject(0);
			               id = super_cate.getString("supercategory_id");
			 Log.e("id", id);
			               name = super_cate.getString("supercategory_name");
			 Log.e("name", name);
			 arrayList.add(new SuperCategoryItem(id, name));
			// Each block adds to arrayList before labelling its button, which keeps list position
			// and button number aligned.
			superCategoryButton1.setText(name);
			 super_cate = array.getJSONObject(1);
	               id = super_cate.getString("supercategory_id");
	Log.e("id", id);
	              name = super_cate.getString("supercategory_name");         
	  Log.e("name", name); 
	  arrayList.add(new SuperCategoryItem(id, name));
			superCategoryButton2.setText(name);
			 super_cate = array.getJSONObject(2);
               id = super_cate.getString("supercategory_id");
  Log.e("id", id);
              name = super_cate.getString("supercategory_name");
  Log.e("name", name);
  arrayList.add(new SuperCategoryItem(id, name));
  superCategoryButton3.setText(name);
  super_cate = array.getJSONObject(3);
  id = super_cate.getString("supercategory_id");
Log.e("id", id);
 name = super_cate.getString("supercategory_name");
  Log.e("name", name);
  arrayList.add(new SuperCategoryItem(id, name));
   superCategoryButton4.setText(name);
	super_cate = array.getJSONObject(4);
                id = super_cate.getString("supercategory_id");
    Log.e("id", id);
             name = super_cate.getString("supercategory_name");
      Log.e("name", name);
 arrayList.add(new SuperCategoryItem(id, name));
   superCategoryButton5.setText(name);		
		
  Log.e("arraylist ", arrayList.size()+"");	
  pDialog.dismiss();
  // The button container becomes visible only after all five entries have parsed.
  LinearLayout layout = (LinearLayout)findViewById(R.id.super_category_layout);
  layout.setVisibility(View.VISIBLE);
  
				} catch (Exception e) {
					// Every parse failure is reported with the same internet-error alert whatever
					// its cause, and its OK button ends the activity.
					Log.e("Error", "In Async SuperCategoryAsync");
					pDialog.dismiss();
		            AlertDialog alert = new AlertDialog.Builder(SuperCategoryActivity.this).create();
		    		alert.setTitle("Internet Error");
		    		alert.setMessage("No Internet Connection Available");
		    		alert.setButton("OK", new DialogInterface.OnClickListener() {     	
		                @Override
		                public void onClick(DialogInterface arg0, int arg1) {
		               finish();
		                }
		    		});
		    		// If the activity is already finishing, for example after the connection-lost
		    		// toast called finish, the alert is not shown.
		    		if (!isFinishing()) {
		    			alert.show();
		    		}
				}
		}
	}
     
	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View arg0) {
		// Buttons are compared by identity; each branch passes the matching entry's id as
		// "super_category" and its name as "super_category_name".
		if(arg0==superCategoryButton1){
			Intent i = new Intent(SuperCategoryActivity.this, CategoryActivity.class);
			i.putExtra("super_category", arrayList.get(0).getSuperId());
			i.putExtra("super_category_name", arrayList.get(0).getSuperName());
			startActivity(i);
		}
		if(arg0==superCategoryButton2){
			Intent i = new Intent(SuperCategoryActivity.this, CategoryActivity.class);
			i.putExtra("super_category", arrayList.get(1).getSuperId());
			i.putExtra("super_category_name", arrayList.get(1).getSuperName());
			startActivity(i);
		}
		if(arg0==superCategoryButton3){
			Intent i = new Intent(SuperCategoryActivity.this, CategoryActivity.class);
			i.putExtra("super_category", arrayList.get(2).getSuperId());
			i.putExtra("super_category_name", arrayList.get(2).getSuperName());
			startActivity(i);
		}
		if(arg0==superCategoryButton4){
			Intent i = new Intent(SuperCategoryActivity.this, CategoryActivity.class);
			i.putExtra("super_category", arrayList.get(3).getSuperId());
			i.putExtra("super_category_name", arrayList.get(3).getSuperName());
			startActivity(i);
		}
		if(arg0==superCategoryButton5){
			Intent i = new Intent(SuperCategoryActivity.this, CategoryActivity.class);
			i.putExtra("super_category", arrayList.get(4).getSuperId());
			i.putExtra("super_category_name", arrayList.get(4).getSuperName());
			startActivity(i);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_m, menu);
		return true;
	}
		  @Override
		    public boolean onOptionsItemSelected(MenuItem item) {
		        // Only the settings item is handled here, and every other item goes to the
		        // superclass.
		        int id = item.getItemId();

		        if (id == R.id.action_settings) {

		        View menuItemView = findViewById(R.id.action_settings); 
		        PopupMenu popup = new PopupMenu(SuperCategoryActivity.this, menuItemView);
		        popup.inflate(R.menu.setting_action);

		        try {
		            // Reflection finds PopupMenu's private mPopup helper and calls its
		            // setForceShowIcon(true) so item icons are drawn; if the field or method is
		            // absent, the exception is printed and the popup shows without forced icons.
		            Field[] fields = popup.getClass().getDeclaredFields();
		            for (Field field : fields) {
		                if ("mPopup".equals(field.getName())) {
		                    field.setAccessible(true);
		                    Object menuPopupHelper = field.get(popup);
		                    Class<?> classPopupHelper =
		                            Class.forName(menuPopupHelper.getClass().getName());
		                    Method setForceIcons = classPopupHelper.getMethod(
		                            "setForceShowIcon", boolean.class);
		                    setForceIcons.invoke(menuPopupHelper,true);
		                    break;
		                }
		            }
		        } catch (Exception e) {
		            e.printStackTrace();
		        }

		        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
		     @Override
		     public boolean onMenuItemClick(MenuItem item) {

		   // Each choice starts another screen or an external intent, and the listener returns
		   // true for every item.
		   if(item.getItemId()==R.id.setting_aboutus){
		   Intent i = new Intent(SuperCategoryActivity.this.getApplicationContext(), AboutUs.class);
		   startActivity(i);
		   }else if(item.getItemId()==R.id.setting_contactus){
		   Intent i = new Intent(SuperCategoryActivity.this, ContactUs.class);
		   startActivity(i);
		   }else if(item.getItemId()==R.id.action_rates){
		   
			   // Opens the rate-us address from AppPath in whichever app handles ACTION_VIEW for
			   // it.
			   Intent myWebLink = new Intent(android.content.Intent.ACTION_VIEW);
			    myWebLink.setData(Uri.parse(AppPath.rate_us));
			    startActivity(myWebLink);
		   
		   }else if(item.getItemId()==R.id.setting_share){
		             
		    // Shares AppPath.share_path as plain text with an empty subject through a chooser
		    // titled "Share via".
		    Intent i = new Intent(android.content.Intent.ACTION_SEND); 
		    i.setType("text/plain"); 
		    i.putExtra(android.content.Intent.EXTRA_SUBJECT, ""); 
		    i.putExtra(android.content.Intent.EXTRA_TEXT, AppPath.share_path); 
		    startActivity(Intent.createChooser(i, "Share via"));
		    		   
		   }
		         return true;
		     }
		    });

		    popup.show();
		        
		        } else {
		return super.onOptionsItemSelected(item);
		}
		        // Reached after the popup is shown, marking the settings item as consumed.
		        return true;
		    }

	@Override
	public void onNavigationDrawerItemSelected(int position) {
	}

	public void onSectionAttached(int number) {
	
	}
	
	/**
	 * Switches the support action bar to standard navigation and shows its title.
	 */
	public void restoreActionBar() {
		android.support.v7.app.ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(android.support.v7.app.ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(true);
	}

}
