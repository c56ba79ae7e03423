/*
 * Shows the logged-in user's profile, fetched as JSON from get_category.php using the login id
 * stored through DBHelper. ProfileAsync calls readProfile on a worker thread and fills the profile
 * TextViews on the main thread. onCreate starts it only when a connection is found, while onResume
 * starts it each time the screen returns to the front. The edit button copies the texts currently
 * on screen into extras for EditProfileActivity, so it carries whatever the last finished fetch
 * displayed.
 */
package com.dornetix.bharatshopee;

import android.annotation.SuppressLint;
import android.support.v7.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dornetix.bharatshopee.util.AppPath;
import com.dornetix.bharatshopee.util.ConnectionDetector;
import com.dornetix.bharatshopee.util.DBHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class ProfileActivity extends ActionBarActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks{
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Turns off every StrictMode check on this thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		// The download in readProfile runs in ProfileAsync, so the UI is not blocked while it
		// waits for the response.
		StrictMode.setThreadPolicy(policy);

		setContentView(R.layout.activity_profile);
		setTitle("Bharat Shopee : Profile");
		ActionBar bar = getSupportActionBar();
		bar.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#2c2245")));

		ConnectionDetector dec = new ConnectionDetector(getApplicationContext());
		
		
		if (dec.isConnectingToInternet())
		{

		// onResume also runs after onCreate, so a first launch starts this fetch and a second one.
		new ProfileAsync().execute();
		}
		else
		{
			Toast.makeText(
					getApplicationContext(),
					"Internet Connection Is Lost...\nPlease check your internet connection.",
					Toast.LENGTH_LONG).show();
			// finish does not return, so the button wiring below still runs before the activity
			// closes.
			finish();
		}
		
		

		Button edit1_profile = (Button) findViewById(R.id.edit1_profile);
		edit1_profile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(ProfileActivity.this,
						EditProfileActivity.class);

				// The extras are the on-screen CharSequences; fname includes the trailing space
				// added when the profile is shown, and city is not passed.
				intent.putExtra("fname", ((TextView) findViewById(R.id.fname_profile)).getText());
				intent.putExtra("lname", ((TextView) findViewById(R.id.lname_profile)).getText());
				intent.putExtra("contact", ((TextView) findViewById(R.id.contact_profile)).getText());
				intent.putExtra("emailid", ((TextView) findViewById(R.id.emailid_profile)).getText());
				intent.putExtra("detailaddress", ((TextView) findViewById(R.id.detailaddress_profile)).getText());
				intent.putExtra("landmark", ((TextView) findViewById(R.id.landmark_profile)).getText());
				intent.putExtra("pincode", ((TextView) findViewById(R.id.pincode_profile)).getText());
				startActivity(intent);

			}
		});
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		
		// Refetches with no connection check, e.g. to show edits saved in EditProfileActivity.
		new ProfileAsync().execute();
		
		
	}
	
	
	/**
	 * Downloads the profile off the main thread and shows it.
	 */
	private class ProfileAsync extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			return readProfile();
		}

		@Override
		protected void onPostExecute(String input) {
			try {

				// A null or empty input makes this throw; the exception is printed and the fields
				// keep their previous text.
				JSONObject json = new JSONObject(input);
				Log.i(ProfileActivity.class.getName(), json.toString());
				String fname = json.getString("fname");

				String lname = json.getString("lname");
				String contact = json.getString("contact");
				String email = json.getString("email");
				String city = json.getString("city");
				String address = json.getString("address");
				String landmark = json.getString("landmark");
				String pincode = json.getString("pincode");

				((TextView) findViewById(R.id.fname_profile))
						.setText(fname + " ");

				((TextView) findViewById(R.id.lname_profile)).setText(lname);
				((TextView) findViewById(R.id.contact_profile)).setText(contact);
				((TextView) findViewById(R.id.emailid_profile)).setText(email);
				((TextView) findViewById(R.id.city_profile)).setText(city);
				((TextView) findViewById(R.id.detailaddress_profile))
						.setText(address);
				((TextView) findViewById(R.id.landmark_profile)).setText(landmark);
				((TextView) findViewById(R.id.pincode_profile)).setText(pincode);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public String readProfile()

	{

		// Stays null when no login id is stored, and no request is made.
		String result = null;
		DBHelper db = new DBHelper(this);
		String id = db.getLoginId();

		db.close();
		if (id == null) {
			
		} else {

			StringBuilder builder = new StringBuilder();
			HttpClient client = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(
					AppPath.app_path_call
							+ "get_category.php?ftype=profile&id="+id
							);

			try {

				HttpResponse response = client.execute(httpGet);
				StatusLine statusLine = response.getStatusLine();
				int statusCode = statusLine.getStatusCode();

				// Any other status leaves the builder empty, so "" is returned and the parse fails
				// in onPostExecute.
				if (statusCode == 200) {

					HttpEntity entity = response.getEntity();
					InputStream content = entity.getContent();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(content));
					String line;
					while ((line = reader.readLine()) != null) {

						builder.append(line);
					}
					reader.close();
				} else {
					Log.e("ParseJSON.class.toString()", "Failed to download file");
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Reached after both success and caught exceptions, so the connection manager is
			// always shut down before returning.
			client.getConnectionManager().shutdown();
			result = builder.toString();

		}

		return result;

	}

	/**
	 * Drawer callbacks required by NavigationDrawerCallbacks; this screen ignores them.
	 */
	@Override
	public void onNavigationDrawerItemSelected(int position) {
		
	}

	public void onSectionAttached(int number) {
	}

	public void restoreActionBar() {

		
		android.support.v7.app.ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(android.support.v7.app.ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(true);
	}
	
	

}
