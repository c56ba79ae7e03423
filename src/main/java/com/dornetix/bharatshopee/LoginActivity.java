/*
 * Logs a member in against login_mobile.php, sending the contact number and email id URL-encoded
 * in a GET. The task reads the reply as one line: null means no answer, the text false means no
 * match, and anything else is parsed as the member JSON and stored through DBHelper. When
 * StartPage.chekout was set to chekout before login, the flag is cleared and the cart opens. Every
 * successful login finishes the screen.
 */
package com.dornetix.bharatshopee;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dornetix.bharatshopee.util.AppPath;
import com.dornetix.bharatshopee.util.ConnectionDetector;
import com.dornetix.bharatshopee.util.DBHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * Signs a registered member in with contact number and email id, and keeps the member in the
 * login table. After a checkout redirect it goes on to the cart.
 */
public class LoginActivity extends ActionBarActivity {

	/**
	 * Holds the most recent task; each tap on login starts a new one.
	 */
	AsyncTask<String, Void, String> login_async;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		setTitle("Bharat Shopee : Login");
		ActionBar bar = getSupportActionBar();
		bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#2c2245")));

		// A caller that passes msg=registered gets the registration notice shown above the form.
		if ("registered".equals(getIntent().getStringExtra("msg"))) {
			TextView login_msg = (TextView) findViewById(R.id.login_msg);
			login_msg.setText("Registration successful. Please login.");
			login_msg.setVisibility(View.VISIBLE);
		}

		Button signup_button = (Button) findViewById(R.id.signup_button);
		signup_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
				// Finishes so that Back from the register screen does not return here.
				finish();
			}
		});

		Button login_button = (Button) findViewById(R.id.login_button);
		login_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String contact = ((EditText) findViewById(R.id.login_contact)).getText().toString();
				String emailid = ((EditText) findViewById(R.id.login_emailid)).getText().toString();
				// Only the length is checked, exactly 10 characters whether digits or not. The
				// email id is sent unchecked, even when empty.
				if (contact.length() != 10) {
					Toast.makeText(getApplicationContext(), "Enter valid contact", Toast.LENGTH_SHORT).show();
					return;
				}
				ConnectionDetector dec = new ConnectionDetector(getApplicationContext());
				if (!dec.isConnectingToInternet()) {
					Toast.makeText(getApplicationContext(), "Internet Connection Is Lost...\nPlease check your internet connection.", Toast.LENGTH_LONG).show();
					return;
				}
				try {
					// Both values are encoded so that characters such as + or @ survive in the
					// query string. encode declares a checked exception for an unknown charset,
					// which is why this sits in a try.
					String get_string = AppPath.app_path_call + "login_mobile.php?contact="
							+ URLEncoder.encode(contact, "utf-8") + "&emailid=" + URLEncoder.encode(emailid, "utf-8");
					login_async = new LoginAsyncTask();
					login_async.execute(get_string);
				} catch (Exception e) {
					Log.e("e", "" + e);
				}
			}
		});
	}

	private class LoginAsyncTask extends AsyncTask<String, Void, String> {
		/**
		 * Created in onPreExecute on the main thread and dismissed in onPostExecute.
		 */
		ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			pDialog = new ProgressDialog(LoginActivity.this);
			pDialog.setMessage("Login...");
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String output = null;
			try {
				HttpClient client = new DefaultHttpClient();
				HttpResponse response = client.execute(new HttpGet(params[0]));
				InputStream is = response.getEntity().getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				// Only the first line of the body is used, so the reply must fit on one line. An
				// empty body gives null.
				output = br.readLine();
				br.close();
				client.getConnectionManager().shutdown();
			} catch (Exception e) {
				Log.e("e", "" + e);
			}
			// Stays null on any exception, and onPostExecute then shows Retry.
			return output;
		}

		@Override
		protected void onPostExecute(String result) {
			pDialog.dismiss();
			if (result == null) {
				Toast.makeText(getApplicationContext(), "Retry...", Toast.LENGTH_SHORT).show();
			} else if (result.equals("false")) {
				Toast.makeText(getApplicationContext(), "Contact and email id do not match", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject json = new JSONObject(result);
					DBHelper db = new DBHelper(getApplicationContext());
					// deleteLogin runs before insertLogin, so the stored login is replaced rather
					// than added to.
					db.deleteLogin();
					// member_id arrives as a string and must parse as an integer. A non-numeric
					// value or a missing field goes to the catch; no message is shown and the
					// screen stays open.
					db.insertLogin(Integer.parseInt(json.getString("member_id")), json.getString("fname"), json.getString("lname"));
					db.close();
					Toast.makeText(getApplicationContext(), "Welcome " + json.getString("fname"), Toast.LENGTH_SHORT).show();
					// The flag is reset before the cart starts, so later logins do not redirect
					// again.
					if (StartPage.chekout.equals("chekout")) {
						StartPage.chekout = "";
						startActivity(new Intent(LoginActivity.this, MyBasketActivity.class));
					}
					// Runs on both paths, so Back from the cart skips this screen.
					finish();
				} catch (Exception e) {
					Log.e("e", "" + e);
				}
			}
		}
	}
}
