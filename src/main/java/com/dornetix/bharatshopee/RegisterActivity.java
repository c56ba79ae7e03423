/*
 * Runs a sign-up screen that checks the entered details one at a time, builds a GET query from
 * them and sends it to the server on a background task. The register button's listener reads each
 * field only after the previous one passes, so the user sees the message for just the first
 * failing field. After the terms checkbox and a connectivity check, RegisterAsyncTask shows a
 * progress dialog, reads one line of the reply and decides whether to show a message or open the
 * login screen. City and pincode are fixed values, not read from the form.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.dornetix.bharatshopee.util.AppPath;
import com.dornetix.bharatshopee.util.ConnectionDetector;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class RegisterActivity extends ActionBarActivity implements
		NavigationDrawerFragment.NavigationDrawerCallbacks{

	/**
	 * Holds the latest registration task; each accepted tap creates and starts a new one and
	 * replaces this reference.
	 */
	AsyncTask<String, Void, String> register_async;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		
		// apply changes of actionBar
		setTitle("Bharat Shopee : Sign Up");
		ActionBar bar = getSupportActionBar();
		bar.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#2c2245")));

		// activity code
		Button readButton = (Button) findViewById(R.id.read_tandc);
		// Starts the terms screen without finishing this one, so returning from it lands back on
		// the filled-in form.
		readButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegisterActivity.this,
						TermsConditionActivity.class);
				startActivity(intent);

			}
		});

		Button registerme_button = (Button) findViewById(R.id.registerme_button);
		registerme_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				// Names need at least 3 characters, so "Al" (length 2) is rejected with a toast
				// and nothing further is read.
				String fname = ((EditText) findViewById(R.id.fnameT))
						.getText().toString();
				if (fname.length() < 3) {
					Toast.makeText(getApplicationContext(), "Enter first name",
							Toast.LENGTH_SHORT).show();
				} else {
					Log.e("fname", "" + fname);
					String lname = ((EditText) findViewById(R.id.lnameT))
							.getText().toString();
					if (lname.length() < 3) {
						Toast.makeText(getApplicationContext(),
								"Enter last name", Toast.LENGTH_SHORT).show();
					} else {
						Log.e("lname", "" + lname);
						String contact = ((EditText) findViewById(R.id.contactT))
								.getText().toString();
						// Only the length is checked: exactly 10 characters passes, so "98765"
						// fails, but non-digit text of length 10 would pass.
						if (contact.length() != 10) {
							Toast.makeText(getApplicationContext(),
									"Enter valid contact", Toast.LENGTH_SHORT)
									.show();
						} else {
							Log.e("coatct", "" + contact);
							// Email and landmark have no checks and may be sent empty.
							String emailid = ((EditText) findViewById(R.id.emailidT))
									.getText().toString();
							Log.e("emailid", "" + emailid);
							// The same city and pincode constants are sent for every registration.
							String city = "Nashik";
							Log.e("city", "" + city);
							String detailaddress = ((EditText) findViewById(R.id.detailaddressT))
									.getText().toString();
							if (detailaddress.length() < 3) {
								Toast.makeText(getApplicationContext(),
										"Enter Detail address",
										Toast.LENGTH_SHORT).show();
							} else {
								Log.e("detailaddress ", "" + detailaddress);
								String landmark = ((EditText) findViewById(R.id.landmarkT))
										.getText().toString();
								Log.e("landmark ", "" + landmark);
								String pincode = "422001";
								Log.e("pincode ", "" + pincode);
								CheckBox communicationmsg = (CheckBox) findViewById(R.id.communicationmsg);
								String str_communicationmsg;
								// The subscription choice goes to the server as the text "Yes" or
								// "No".
								if (communicationmsg.isChecked()) {
									str_communicationmsg = "Yes";
								} else {
									str_communicationmsg = "No";
								}
								CheckBox tand_check = (CheckBox) findViewById(R.id.tandc_check);
								// The terms checkbox is checked only after every field has passed.
								if (tand_check.isChecked()) {
									try {
										ConnectionDetector dec = new ConnectionDetector(
												getApplicationContext());
										if (dec.isConnectingToInternet()) {
											// Each value is UTF-8 encoded with URLEncoder, so
											// spaces become "+" and "&" becomes "%26"; for example
											// the address "A & B" is sent as "A+%26+B" and cannot
											// split the query into extra parameters.
											String get_string = AppPath.app_path_call
													+ "register_mobile.php?"
													+ "fname="
													+ URLEncoder.encode(fname,
															"utf-8")
													+ "&lname="
													+ URLEncoder.encode(lname,
															"utf-8")
													+ "&contact="
													+ URLEncoder.encode(
															contact, "utf-8")
													+ "&emailid="
													+ URLEncoder.encode(
															emailid, "utf-8")
													+ "&city="
													+ URLEncoder.encode(city,
															"utf-8")
													+ "&detailaddress="
													+ URLEncoder.encode(
															detailaddress,
															"utf-8")
													+ "&landmark="
													+ URLEncoder.encode(
															landmark, "utf-8")
													+ "&pincode="
													+ URLEncoder.encode(
															pincode, "utf-8")
													+ "&subscribe="
													+ URLEncoder.encode(
															str_communicationmsg,
															"utf-8");

											Log.e("url", "" + get_string);
											register_async = new RegisterAsyncTask();
											register_async.execute(get_string);
										} else {
											Toast.makeText(
													getApplicationContext(),
													"Internet Connection Is Lost...\n"
															+ "Please check your internet connection.",
													Toast.LENGTH_LONG).show();
											// With no connection the screen closes, and the
											// entered values are lost.
											finish();
										}
									} catch (Exception e) {
										// Any exception here is only logged, and the user sees no
										// message.
										Log.e("e", "" + e);
									}
								} else {
									Toast.makeText(
											getApplicationContext(),
											"Please check the field terms and conditions",
											Toast.LENGTH_SHORT).show();
								}
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Shows a dialog on the UI thread, fetches the URL on a background thread, then closes the
	 * dialog and reacts to the reply on the UI thread.
	 */
	private class RegisterAsyncTask extends AsyncTask<String, Void, String> {
		ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {

			pDialog = new ProgressDialog(RegisterActivity.this);
			pDialog.setMessage("Registering...");
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... arg0) {
			// Stays null if any step below throws, and onPostExecute then reports "Connection
			// lost.".
			String output = null;
			try {
				Log.e("try ", "1");
				HttpClient httpclient = new DefaultHttpClient();
				Log.e("try ", "2");
				HttpGet httpget = new HttpGet(arg0[0]);
				Log.e("try ", "3");
				HttpResponse response = httpclient.execute(httpget);
				Log.e("try ", "4");
				InputStream is = response.getEntity().getContent();
				Log.e("try ", "5");
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				Log.e("try ", "6");
				// Only the first line of the body is used as the reply, and any further lines are
				// ignored.
				output = br.readLine();
				br.close();
				// A new client is made for each request, so its connections are shut down here
				// once the line is read.
				httpclient.getConnectionManager().shutdown();
				Log.e("try ", "7");
				Log.e("try ", output);

			} catch (Exception e) {
				pDialog.dismiss();
				Log.e("e", "" + e);
			}

			return output;
		}

		protected void onPostExecute(String result) {
			pDialog.dismiss();
			// A null result means the request failed and is reported. Any reply other than
			// "duplicate", "false" or "true" is ignored, and only the dialog is closed.
			if (result != null) {

				if (result.equals("duplicate")) {
					Toast.makeText(getApplicationContext(),
							"Already Present Contact", Toast.LENGTH_SHORT)
							.show();
				} else if (result.equals("false")) {
					Toast.makeText(getApplicationContext(), "Retry...",
							Toast.LENGTH_SHORT).show();
				} else if (result.equals("true")) {
					// On success the login screen gets the extra "msg" = "registered", and this
					// screen is finished so Back does not return to the form.
					Intent intent = new Intent(RegisterActivity.this,
							LoginActivity.class);
					intent.putExtra("msg", "registered");
					startActivity(intent);
					finish();
				}
			} else {
				Toast.makeText(getApplicationContext(), "Connection lost.",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	

	/**
	 * The drawer callbacks are required by the interface but do nothing on this screen.
	 */
	public void onNavigationDrawerItemSelected(int position) {
	}

	public void onSectionAttached(int number) {
	}

	/**
	 * Sets standard navigation mode and shows the title in the support action bar.
	 */
	public void restoreActionBar() {
		android.support.v7.app.ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(android.support.v7.app.ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(true);
	}

}
