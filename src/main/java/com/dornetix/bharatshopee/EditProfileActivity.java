/*
 * Shows a profile form prefilled from the launching intent's extras and, when the update button is
 * pressed, checks each field's length in form order. If all fields pass, it URL-encodes the values
 * and builds a GET query for update_profile.php that also carries the login id read from the local
 * database in onCreate. That query runs in EditProfileAsyncTask off the UI thread. The first line
 * of the server's reply picks a toast, and only a "true" reply closes the screen.
 */
package com.dornetix.bharatshopee;

import android.annotation.SuppressLint;
import android.support.v7.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dornetix.bharatshopee.util.AppPath;
import com.dornetix.bharatshopee.util.DBHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class EditProfileActivity extends ActionBarActivity implements
		NavigationDrawerFragment.NavigationDrawerCallbacks{

	/**
	 * Holds the most recent update task; each valid click replaces it with a new task, so earlier
	 * tasks are no longer referenced here.
	 */
	AsyncTask<String, Void, String> edit_async;
	/**
	 * Login id read once from the local database in onCreate and appended as the id parameter of
	 * every update request.
	 */
	String member_id;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_profile);
		setTitle("Bharat Shopee : Update Profile");
		ActionBar bar = getSupportActionBar();
		bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#2c2245")));
		// db connectivity
		DBHelper db = new DBHelper(getApplicationContext());
		member_id = db.getLoginId();
		db.close();
		// receive input from the calling activity
		Intent inputIntent = getIntent();
		// A missing extra comes back as null, and setText then shows that field empty.
		String fname = inputIntent.getStringExtra("fname");
		String lname = inputIntent.getStringExtra("lname");
		String contact = inputIntent.getStringExtra("contact");
		String emailid = inputIntent.getStringExtra("emailid");
		String detailaddress = inputIntent.getStringExtra("detailaddress");
		String landmark = inputIntent.getStringExtra("landmark");
		String pincode = inputIntent.getStringExtra("pincode");
		// assign receive input
		((EditText) findViewById(R.id.edit_fnameT)).setText(fname);
		((EditText) findViewById(R.id.edit_lnameT)).setText(lname);
		((EditText) findViewById(R.id.edit_contactT)).setText(contact);
		((EditText) findViewById(R.id.edit_emailidT)).setText(emailid);
		((EditText) findViewById(R.id.edit_detailaddressT)).setText(detailaddress);
		((EditText) findViewById(R.id.edit_landmarkT)).setText(landmark);
		((EditText) findViewById(R.id.edit_pincodeT)).setText(pincode);
		// button click
		Button editprofile_button = (Button) findViewById(R.id.editprofile_button);
		// Validation stops at the first failing field and shows only that field's toast, so each
		// click gives at most one message; the request is built only when all seven fields pass.
		editprofile_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// check validation
				String fname = ((EditText) findViewById(R.id.edit_fnameT)).getText().toString();
				// Most fields need at least 3 characters; for example, a first name of "Al" has
				// length 2 and fails here.
				if (fname.length() < 3) {
					Toast.makeText(getApplicationContext(), "Enter first name",
							Toast.LENGTH_SHORT).show();
				} else {
					Log.e("fname", "" + fname);
					String lname = ((EditText) findViewById(R.id.edit_lnameT))
							.getText().toString();
					if (lname.length() < 3) {
						Toast.makeText(getApplicationContext(),
								"Enter last name", Toast.LENGTH_SHORT).show();
					} else {
						Log.e("lname", "" + lname);
						String contact = ((EditText) findViewById(R.id.edit_contactT))
								.getText().toString();
						// The contact number needs at least 6 characters rather than 3, so "12345"
						// fails while "123456" passes.
						if (contact.length() < 6) {
							Toast.makeText(getApplicationContext(),
									"Enter contact", Toast.LENGTH_SHORT).show();
						} else {
							Log.e("coatct", "" + contact);
							String emailid = ((EditText) findViewById(R.id.edit_emailidT))
									.getText().toString();
							if (emailid.length() < 3) {
								Toast.makeText(getApplicationContext(),
										"Enter email id", Toast.LENGTH_SHORT)
										.show();
							} else {
								Log.e("emailid", "" + emailid);
								String detailaddress = ((EditText) findViewById(R.id.edit_detailaddressT))
										.getText().toString();
								if (detailaddress.length() < 3) {
									Toast.makeText(getApplicationContext(),
											"Enter Detail address", Toast.LENGTH_SHORT).show();
								} else {
									Log.e("detailaddress ", "" + detailaddress);
									String landmark = ((EditText) findViewById(R.id.edit_landmarkT))
											.getText().toString();
									if (landmark.length() < 3) {
										Toast.makeText(getApplicationContext(),
												"Enter landmark", Toast.LENGTH_SHORT).show();
									} else {
										Log.e("landmark ", "" + landmark);
										String pincode = ((EditText) findViewById(R.id.edit_pincodeT))
												.getText().toString();
										if (pincode.length() < 3) {
											Toast.makeText(getApplicationContext(),
													"Enter pincode", Toast.LENGTH_SHORT).show();
										} else {
											Log.e("pincode ", "" + pincode);
											// encoded value
											
											try {
												// Encoding keeps spaces, ampersands and equals signs
												// from breaking the query string; for example, "MG
												// Road & 5th" becomes "MG+Road+%26+5th".
												fname = URLEncoder.encode(fname,"utf-8");
												lname = URLEncoder.encode(lname,"utf-8");
												contact = URLEncoder.encode(contact,"utf-8");
												emailid = URLEncoder.encode(emailid,"utf-8");
												detailaddress = URLEncoder.encode(detailaddress,"utf-8");
												landmark = URLEncoder.encode(landmark,"utf-8");
												pincode = URLEncoder.encode(pincode,"utf-8");
												// url 
												String get_string = AppPath.app_path_call + "update_profile.php?"
														+ "fname=" + fname
														+ "&lname=" + lname
														+ "&contact=" + contact
														+ "&emailid=" + emailid
														+ "&detailaddress=" + detailaddress
														+ "&landmark=" + landmark
														+ "&pincode=" + pincode
														+ "&id=" + member_id;
												
												Log.e("url", get_string);
												edit_async = new EditProfileAsyncTask();
												edit_async.execute(get_string);
												
											} catch (UnsupportedEncodingException e) {
												e.printStackTrace();
											}
											
										}
									}
								}
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Shows a progress dialog, sends the GET request on a background thread and maps the server's
	 * reply to a toast on the UI thread.
	 */
	private class EditProfileAsyncTask extends AsyncTask<String, Void, String> {
		ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			// A new dialog is created for each task and attached to this activity, and
			// onPostExecute dismisses it on every path.
			pDialog = new ProgressDialog(EditProfileActivity.this);
			pDialog.setMessage("Updating...");
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... para) {

			// Stays null if any step throws, and onPostExecute reports a null result as a lost
			// connection.
			String output = null;
			try {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(para[0]);
				HttpResponse response = client.execute(get);
				InputStream is = response.getEntity().getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				// Only the first line of the body is read, because the reply is compared as a
				// single token.
				output = br.readLine();
				br.close();
				client.getConnectionManager().shutdown();
			} catch (Exception e) {
				pDialog.dismiss();
				Log.e("e", e.toString());
			}
			return output;
		}

		@Override
		protected void onPostExecute(String result) {
			pDialog.dismiss();
			if (result != null) {
				// Of the recognised replies, only "true" finishes the activity; any other non-null
				// text leaves the form open with no toast.
				if (result.equals("email=duplicate")) {
					Toast.makeText(getApplicationContext(), "Email Duplicate",
							Toast.LENGTH_SHORT).show();
				} else if (result.equals("false")) {
					Toast.makeText(getApplicationContext(), "Retry Again...",
							Toast.LENGTH_SHORT).show();
				} else if (result.equals("true")) {
					Toast.makeText(getApplicationContext(), "Profile Updated",
							Toast.LENGTH_LONG).show();
					finish();
				}
			} else {
				Toast.makeText(getApplicationContext(), "Connection lost.",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Required by the drawer callback interface; a drawer selection does nothing on this screen.
	 */
	@Override
	public void onNavigationDrawerItemSelected(int position) {

	}

	public void onSectionAttached(int number) {
	}

	/**
	 * Resets the action bar to standard navigation with the title shown.
	 */
	public void restoreActionBar() {
		android.support.v7.app.ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(true);

	}
}
