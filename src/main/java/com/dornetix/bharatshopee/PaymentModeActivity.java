/*
 * Shows the checkout amounts passed in from the basket, adds a delivery charge, and submits the
 * local cart as an order. onCreate needs a stored login id, sending the user to the login screen
 * with the StartPage.chekout flag otherwise, and a non-empty cart, whose rows it serialises into a
 * "productid:quantity;" string. The confirm button needs a payment choice from the spinner, then
 * starts PaymentModeAsync with member id, instructions, method and cart in the query string. The
 * task reads the first line of the reply and maps "cartempty", "orderfalse" and "ordertrue" to a
 * toast or to the confirmation screen.
 */
package com.dornetix.bharatshopee;

import android.annotation.SuppressLint;
import android.support.v7.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dornetix.bharatshopee.util.AppPath;
import com.dornetix.bharatshopee.util.ConnectionDetector;
import com.dornetix.bharatshopee.util.DBHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class PaymentModeActivity extends ActionBarActivity {

	AsyncTask<String, Void, String> paymentModeAsync;
	/**
	 * member_id comes from DBHelper.getLoginId; cart holds the serialised cart string built in
	 * onCreate.
	 */
	String member_id, cart;
	TextView payment_deliveryT;

	@SuppressLint("NewApi") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_mode);

		ActionBar bar = getSupportActionBar();
		bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#2c2245")));
		setTitle("Bharat Shopee : Confirm");

		Intent get_intent = getIntent();

		final String total_amount = get_intent.getStringExtra("total");
		String pay_amount = get_intent.getStringExtra("pay");
		final String saved_amount = get_intent.getStringExtra("saved");
		payment_deliveryT = (TextView) findViewById(R.id.payment_deliveryT);

		DBHelper db = new DBHelper(PaymentModeActivity.this);
		member_id = db.getLoginId();
		if(member_id == null) {
			Intent intent=new Intent(PaymentModeActivity.this, LoginActivity.class);
			StartPage.chekout = "chekout";
			startActivity(intent);
			finish();
		}

		String data = "";
		Cursor c = db.getAllCart();
		if(c.getCount() > 0) {
			while(c.moveToNext()) {
				// Rows for product 12 with quantity 2 and product 7 with quantity 1 give
				// "12:2;7:1;".
				data = data + c.getString(c.getColumnIndex("productid")) + ":" + c.getString(c.getColumnIndex("quantity")) + ";";
			}
			Log.e("pidgroup", data);
			c.close();
		}
		else {
			c.close();
			Toast.makeText(PaymentModeActivity.this, "No Product Found In Cart", Toast.LENGTH_LONG).show();
			finish();
		}
		db.close();
		cart = data;

		TextView payment_totalT = (TextView)findViewById(R.id.payment_totalT);
		TextView payment_payT = (TextView)findViewById(R.id.payment_payT);
		TextView payment_savedT = (TextView)findViewById(R.id.payment_savedT);
		final TextView payment_orderT = (TextView)findViewById(R.id.payment_orderT);

		payment_totalT.setText(total_amount);
		payment_payT.setText(pay_amount);
		payment_savedT.setText(saved_amount);
		
		// The "pay" extra must be a number string; Float.parseFloat throws otherwise.
		float amount = Float.parseFloat(pay_amount);
		
		// Payable amounts above 1499 get a 50 delivery charge, the rest 100: "1500" shows 1550.0
		// and "1499" shows 1599.0.
		if(amount > 1499) {
			amount = amount + 50;
			payment_deliveryT.setText("50.0");
			pay_amount = String.valueOf(amount);
			payment_orderT.setText(pay_amount);
		}
		else {
			amount = amount + 100;
			payment_deliveryT.setText("100.0");
			pay_amount = String.valueOf(amount);
			payment_orderT.setText(pay_amount);
		}

		ArrayList<String> paymentList = new ArrayList<String>();
		paymentList.add("Cash on delivery");
		ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, paymentList);
		dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		final Spinner spinner = (Spinner) findViewById(R.id.paymentmodeT);
		// The spinner's list is wrapped in NothingSelectedSpinnerAdapter with the select_payment
		// layout.
		spinner.setAdapter(new NothingSelectedSpinnerAdapter(dataAdapter1, R.layout.select_payment, this));

		Button confirm_button = (Button) findViewById(R.id.confirm_button);
		confirm_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				EditText delivery_instructionT = (EditText)findViewById(R.id.payment_instructionT);
				String instructions = delivery_instructionT.getText().toString();
				String pay_mth = "";

				int position = spinner.getSelectedItemPosition();

				// Position 0 is treated as no choice made, so the order is not sent.
				if(position==0){
					Toast.makeText(getApplicationContext(), "Select Payment Method", Toast.LENGTH_SHORT).show();
				}
				else {

					// Position 1 maps to "cod"; any other position leaves pay_mth empty.
					if(position==1) {
						pay_mth="cod";
					}

					ConnectionDetector cd = new ConnectionDetector(PaymentModeActivity.this);
					if(cd.isConnectingToInternet()) {
						// Only the instructions are escaped with Uri.encode; member_id and cart
						// are appended as they are.
						String rll = AppPath.app_path_call + "confirmandroid.php?member_id=" + member_id + "&instructions=" + Uri.encode(instructions) + "&paymethod=" + pay_mth + "&cart=" + cart;
						paymentModeAsync = new PaymentModeAsync();
						paymentModeAsync.execute(rll);

						Log.e("url", rll);
					}
					else {
						Toast.makeText(getApplicationContext(), "Internet Connection Is Lost...\nPlease check your internet connection.", Toast.LENGTH_LONG).show();
						finish();
					}
				}
			}
		});
	}

	private class PaymentModeAsync extends AsyncTask<String, Void, String> {
		/**
		 * Each task instance creates and owns its own dialog in onPreExecute.
		 */
		ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			pDialog = new ProgressDialog(PaymentModeActivity.this);
			pDialog.setMessage("Checkout...");
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... urls) {
			String return_value = null;
			try{
				HttpClient mHttpClient = new DefaultHttpClient();
				HttpGet mHttpGet = new HttpGet(urls[0]);
				HttpResponse mHttpResponse = mHttpClient.execute(mHttpGet);
				InputStream mInputStream = null;
				HttpEntity mHttpEntity = mHttpResponse.getEntity();
				mInputStream = mHttpEntity.getContent();

				BufferedReader br = new BufferedReader(new InputStreamReader(mInputStream));
				// Only the first line of the reply is read, so the status keyword must be on that
				// line.
				return_value = br.readLine();
				br.close();
				mHttpClient.getConnectionManager().shutdown();
			}
			catch(Exception e){
				// On failure return_value stays null, which onPostExecute reports as "Connection
				// lost.".
				pDialog.dismiss();
				Log.e("", e+"");
			}

			return return_value;
		}

		@Override
		protected void onPostExecute(String result) {
			pDialog.dismiss();
			// A non-null reply other than the three keywords shows nothing.
			if(result != null) {
				if(result.equals("cartempty")) {
					Toast.makeText(getApplicationContext(), "Cart Is Empty!", Toast.LENGTH_SHORT).show();
				}
				else if(result.equals("orderfalse")) {
					Toast.makeText(getApplicationContext(), "Order is not saved. Please try again.", Toast.LENGTH_SHORT).show();
				}
				else if(result.equals("ordertrue")) {
					Intent intent = new Intent(PaymentModeActivity.this, ConfirmationActivity.class);
					startActivity(intent);
					// Closes the basket activity held in that static field as well as this one,
					// leaving the confirmation screen in their place.
					MyBasketActivity.mybasket_finish.finish();
					finish();
				}
			}
			else {
				Toast.makeText(getApplicationContext(), "Connection lost.", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
