/*
 * Shows one product: onCreate reads the product id and name from the launching Intent, sets the
 * wish-list icon from the local DBHelper tables and, when online, starts ProductDetailAsync and
 * the thumbnail load. The task fetches the product record as text off the main thread, and
 * onPostExecute parses it as JSON, fills the views, works out the saving and dismisses the
 * progress dialog opened in onCreate. Taps on the wish-list icon and the add-to-cart button go
 * through onClick, which reads and writes the wish list and cart tables. onResume recounts cart
 * rows for the badge, and the bottom links and popup menu start other activities.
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
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dornetix.bharatshopee.model.ImageLoader;
import com.dornetix.bharatshopee.util.AppPath;
import com.dornetix.bharatshopee.util.ConnectionDetector;
import com.dornetix.bharatshopee.util.DBHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class ProductDetailActivity extends ActionBarActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks, View.OnClickListener {
	/**
	 * Comes from the "product_id" extra and is used in both request URLs and as the database key;
	 * wish-list and cart writes pass it through Integer.parseInt, which throws
	 * NumberFormatException for non-numeric text.
	 */
	String product_id;
	TextView detail_name,detail_company,detail_brand,detail_weight,detail_price,detail_mrp;
	ImageView detail_image;
	ImageView whishlist;
	Animation zoominAnim,zoomoutAnim,anim;
	
	Button addtocart;
	
	/**
	 * Shown in onCreate before the connectivity check and dismissed in onPostExecute on both the
	 * success and the failure path.
	 */
	ProgressDialog pDialog;
	/**
	 * Assigned only when a connection is detected.
	 */
	AsyncTask<String, Void, String> productDetailTask;
	
	/**
	 * Cart badge showing "[n]" for the number of cart rows, refreshed in onResume; tapping it
	 * opens the basket.
	 */
	TextView cart_item_b;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_detail);
		
		ActionBar bar = getSupportActionBar();
		bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#2c2245")));
		
		Intent intent = this.getIntent();
		product_id=intent.getStringExtra("product_id");
		String product_name=intent.getStringExtra("product_name");
		
		Log.e("value",""+product_id);
		Log.e("sub_category_name",""+product_name);
		
		detail_name=(TextView)findViewById(R.id.detail_name);
		// The name from the Intent fills the header at once; onPostExecute later replaces it with
		// the server's product_name.
		detail_name.setText(product_name);
		detail_company=(TextView)findViewById(R.id.detail_company);
		detail_brand=(TextView)findViewById(R.id.detail_brand);
		detail_weight=(TextView)findViewById(R.id.detail_weight);
		detail_price=(TextView)findViewById(R.id.detail_price);
		detail_mrp=(TextView)findViewById(R.id.detail_mrp);
		
		detail_image=(ImageView)findViewById(R.id.detail_image);
		
		pDialog=new ProgressDialog(ProductDetailActivity.this);
		pDialog.setMessage("Loading...");
		pDialog.show();
		                
		anim = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
        zoominAnim=AnimationUtils.loadAnimation(this, R.anim.zoom_in);
        zoomoutAnim=AnimationUtils.loadAnimation(this, R.anim.zoom_out);
        
        whishlist=(ImageView)findViewById(R.id.whishlist);
		whishlist.setOnClickListener(this);
		
		DBHelper db=new DBHelper(getApplicationContext());
		Cursor c=db.getWishList(product_id);
		// Any row for this id means the product is on the wish list; the cursor is closed in both
		// branches before the helper is closed.
		if(c.getCount()>0)
		{
			c.close();
			whishlist.setImageResource(R.drawable.wish_icon_fill);
		}
		else
		{
			c.close();
			whishlist.setImageResource(R.drawable.wish_icon_white);
		}
		db.close();
		
		addtocart=(Button)findViewById(R.id.addtocart);
		addtocart.setOnClickListener(this);
		
		ConnectionDetector cd=new ConnectionDetector(ProductDetailActivity.this);
		if(cd.isConnectingToInternet())
		{
			productDetailTask=new ProductDetailAsync();
			productDetailTask.execute(AppPath.app_path_call+"get_category.php?ftype=productdetail&id="+product_id);
			Log.e("url",AppPath.app_path_call+"get_category.php?ftype=productdetail&id="+product_id);
		
			ImageLoader imageloader=new ImageLoader(getApplicationContext());
			// The screen density goes into the type parameter, so a density of 2.0 requests
			// "...&type=2.0".
			String url=AppPath.app_path_call+"thumb150.php?fp="+product_id+"&type="+getResources().getDisplayMetrics().density;
			imageloader.DisplayImage(url, R.drawable.loading, detail_image);
		}
		else
		{
			Toast.makeText(getApplicationContext(),"Internet Connection Is Lost...\nPlease check your internet connection.", Toast.LENGTH_LONG).show();
			// finish() only schedules the close, so the listener setup below still runs on this
			// path.
			this.finish();
		}
		
		TextView home=(TextView)findViewById(R.id.home);
		home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(ProductDetailActivity.this, StartPage.class);
				// NEW_TASK with CLEAR_TASK empties the back stack, so StartPage becomes the root
				// and Back does not return here; the shop link below does the same for
				// HomeActivity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
			}
		});
		
		TextView shop=(TextView)findViewById(R.id.shop);
		shop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(ProductDetailActivity.this, HomeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
			}
		});
		
		TextView wish=(TextView)findViewById(R.id.wish);
		wish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(ProductDetailActivity.this, MyWishListActivity.class);
				// Opened on top of this screen without flags, so Back returns here; the basket
				// link works the same way.
				startActivity(intent);
			}
		});
		
		cart_item_b=(TextView)findViewById(R.id.cart_item_b);
		cart_item_b.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(ProductDetailActivity.this, MyBasketActivity.class);
				startActivity(intent);
			}
		});
		
	}
	
	/**
	 * Runs on the URL passed to execute; doInBackground returns the raw body and onPostExecute
	 * interprets it on the main thread.
	 */
	private class ProductDetailAsync extends AsyncTask<String, Void, String>
	{
		@Override
		protected String doInBackground(String... params) {
			StringBuilder builer = new StringBuilder();
		    HttpClient client = new DefaultHttpClient();
            HttpGet get = new HttpGet(params[0]);
			try {
				HttpResponse response =client.execute(get);
				InputStream inputStream = response.getEntity().getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
				String result;
				// readLine drops line breaks, so the lines are joined with no separator, which
				// leaves a JSON body parseable.
				while ((result = br.readLine()) != null)
				{
					builer.append(result);
				}
				br.close();
			} catch (IOException e) {
				// The empty or partial text fails to parse in onPostExecute, which shows the error
				// on the main thread.
				Log.e("Error", "In Async ProductDetailAsync "+e);
			}
			// Reached after success and after an IOException, so the client's connections are
			// released either way.
			client.getConnectionManager().shutdown();
		    return builer.toString();
		}
		@Override
		protected void onPostExecute(String result) {
			try {
				// Empty text, a missing key or a non-numeric price all throw here or below and
				// land in the catch, which shows an alert.
				JSONObject json = new JSONObject(result);
				
				String product_id=json.getString("product_id");
				Log.e("product id",product_id);
						
				String pname=json.getString("product_name");
				detail_name.setText(pname);
				Log.e("product name",pname);
				
				String company=json.getString("product_company");
				detail_company.setText(company);
				Log.e("detail_company",company);
				
				String brand=json.getString("product_brand");
				detail_brand.setText(brand);
				Log.e("detail_brand",brand);
				
				String weight=json.getString("product_weight");
				String unit=json.getString("product_unit");
				detail_weight.setText(weight+" "+unit);
				Log.e("detail_weight",weight);
				
				String mrp=json.getString("product_mrp");
				Log.e("mrp",""+mrp);
				Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/Rupee_Foradian.ttf");
				
				detail_mrp.setTypeface(tf);
				detail_mrp.setText("`"+mrp+"/-");
				// ORs in the strike-through flag so the MRP appears crossed out while the view's
				// other paint flags are kept.
				detail_mrp.setPaintFlags( detail_mrp.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG );
					
				String price=json.getString("product_price");
				detail_price.setTypeface(tf);
				detail_price.setText("`"+price+"/-");
				
				// The saving is the MRP minus the selling price, both parsed from the JSON strings
				// as floats.
				float offer=Float.parseFloat(mrp)-Float.parseFloat(price);
				
				// US symbols keep '.' as the decimal separator so Float.valueOf can parse the
				// formatted text on devices whose locale uses a comma.
				DecimalFormat d=new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
				// Rounds to at most two decimals through text: MRP "100" and price "89.99" give a
				// float near 10.010002, formatted as "10.01" and parsed back to 10.01.
				float saved=Float.valueOf(d.format(offer));
				
				TextView product_saved=(TextView)findViewById(R.id.detail_saved);
				product_saved.setTypeface(tf);
				// With no saving, the saved amount and the MRP and saved rows are hidden; the text
				// below is still set on the hidden view.
				if(saved==0)
				{
					product_saved.setVisibility(View.GONE);
					findViewById(R.id.detail_mrpL).setVisibility(View.GONE);
					findViewById(R.id.detail_savedL).setVisibility(View.GONE);
				}
				product_saved.setText("` "+saved+"/-");
				
			} catch (Exception e) {
				Log.e("e",e.toString()+" "+result);
				Log.e("Error","In Async ProductAsync " +e);
				pDialog.dismiss(); 
				AlertDialog alert=new AlertDialog.Builder(ProductDetailActivity.this).create();
				alert.setTitle("Internet Error");
				alert.setMessage("No Internet Connection Available");
				// The OK button closes the activity, returning to the screen that opened it.
				alert.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
				alert.show();
			}
			pDialog.dismiss();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		DBHelper db=new DBHelper(getApplicationContext());
		Cursor c=db.getAllCart();
		if(c.getCount()>0)
		{
			String str_count=String.valueOf(c.getCount());
			cart_item_b.setText("["+str_count+"]");
		}
		else
		{
			cart_item_b.setText("");
		}
		c.close();
		db.close();
		supportInvalidateOptionsMenu();
	}
	@Override
	public void onClick(View view) 
	{
		// Views are told apart by reference against the two fields set in onCreate.
		if(view==whishlist)
		{
			String pname=detail_name.getText().toString();
			
			DBHelper db=new DBHelper(getApplicationContext());
			Cursor c=db.getWishList(product_id);
			// Toggles the wish list: an existing row is deleted, otherwise one is inserted; a
			// failed insert leaves the outline icon in place.
			if(c.getCount()>0)
			{
				c.close();
				Toast.makeText(getApplicationContext(),pname+" Is Removed from Wish List", Toast.LENGTH_LONG).show();
				db.deletefromWishlist(Integer.parseInt(product_id));
				whishlist.setImageResource(R.drawable.wish_icon_white);
			}
			else
			{
				c.close();
				boolean flag=db.insertWishlist(Integer.parseInt(product_id));
				if(flag)
				{
					Toast.makeText(getApplicationContext(),pname+" Added to Wish List", Toast.LENGTH_LONG).show();
					whishlist.setImageResource(R.drawable.wish_icon_fill);
				}
				else
				{
					Toast.makeText(getApplicationContext(),pname+" Not Added to Wish List", Toast.LENGTH_LONG).show();
				}
			}
			db.close();
		}
		else if(view==addtocart)
		{
			boolean flag=false;
			EditText detail_enterqty=(EditText)findViewById(R.id.detail_enterqty);
			// An empty field means quantity 1, as on the product list.
			String qtys=detail_enterqty.getText().toString();
			// Integer.parseInt throws NumberFormatException for text that is not an integer.
			int qty=qtys.length()>0 ? Integer.parseInt(qtys) : 1;
			
			// An entered quantity over 25 is refused before the database is opened; 0 removes the
			// product from the cart with no toast.
			if(qty>25)
			{
				Toast.makeText(getApplicationContext(),"Quantity Exceeding....", Toast.LENGTH_SHORT).show();
			}
			else
			{
				DBHelper db=new DBHelper(getApplicationContext());
				if(qty==0)
				{
					db.deleteCart(product_id);
					db.close();
				}
				else
				{
					Cursor c=db.getCart(product_id);
					// moveToNext returns true only when the cart already holds a row for this
					// product.
					if(c.moveToNext())
					{
						int qty_database=c.getInt(c.getColumnIndex("quantity"));
						
						// The limit applies to the combined amount: 20 in the cart plus 6 entered
						// gives 26 and is refused, while 20 plus 5 gives 25 and passes.
						int total_quantity=qty_database+qty;
						if(total_quantity>25)
						{
							c.close();
							Toast.makeText(getApplicationContext(),"Quantity Exceeding....", Toast.LENGTH_SHORT).show();
						}
						else
						{
							c.close();
							// The update receives the entered quantity, not the computed total.
							flag=db.updateCartQuantity(product_id,qty);
						}
					}
					else
					{
						c.close();
						flag=db.insertCart(Integer.parseInt(product_id), qty);
					}
						
					String pname=detail_name.getText().toString();
					// flag stays false when the total is over the limit, so that case shows both
					// the exceeding toast and the not-added toast.
					if(flag)
					{
						Toast.makeText(getApplicationContext(),pname+" Added to cart", Toast.LENGTH_LONG).show();
					}
					else
					{
						Toast.makeText(getApplicationContext(),pname+" Not Added to cart", Toast.LENGTH_LONG).show();
					}
					db.close();
				}
			}
		}
	}
	@Override
	public void onNavigationDrawerItemSelected(int position) {}
	public void onSectionAttached(int number) {}
	/**
	 * Called from onCreateOptionsMenu to reset the action bar to standard navigation with the
	 * title visible.
	 */
	public void restoreActionBar() {
		android.support.v7.app.ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(android.support.v7.app.ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(true);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.menu_m, menu);
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
		// Links the SearchView to this activity's searchable configuration through SearchManager.
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		restoreActionBar();
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings)
		{
			final View menuItemView = findViewById(R.id.action_settings); 
			PopupMenu popupMenu = new PopupMenu(this, menuItemView);
			//inflating menu from xml resource
			popupMenu.inflate(R.menu.setting_action);
			// force the popup helper to show item icons via reflection
			try {
				// getDeclaredFields covers only PopupMenu's own class, not its superclasses; if no
				// field is named mPopup the loop ends with no change, and any reflection failure
				// is caught, so the popup still shows, just without icons.
				Field[] fields = popupMenu.getClass().getDeclaredFields();
			    for (Field field : fields)
			    {
			        if ("mPopup".equals(field.getName()))
			        {
			            field.setAccessible(true);
			            Object menuPopupHelper = field.get(popupMenu);
			            Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
			            Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
			            setForceIcons.invoke(menuPopupHelper, true);
			            break;
			        }
			    }
			}
			catch (Exception e) 
			{
			    e.printStackTrace();
			}
			popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) 
				{
					if (item.getItemId() == R.id.setting_aboutus) 
					{
						Intent intent=new Intent(getApplicationContext(),AboutUs.class);
						startActivity(intent);
					}
					else if (item.getItemId() == R.id.setting_contactus) 
					{
						Intent intent=new Intent(ProductDetailActivity.this,ContactUs.class);
						startActivity(intent);
					}
					else if (item.getItemId() == R.id.action_rates) 
					{
						Intent myWebLink = new Intent(android.content.Intent.ACTION_VIEW);
						// Rate opens AppPath.rate_us with ACTION_VIEW, and share sends
						// AppPath.share_path as plain text through a chooser.
						myWebLink.setData(Uri.parse(AppPath.rate_us));
						startActivity(myWebLink);
					}
					else if (item.getItemId() == R.id.setting_share) 
					{
						Intent i = new Intent(android.content.Intent.ACTION_SEND);
						i.setType("text/plain");
						i.putExtra(Intent.EXTRA_SUBJECT, "");
						i.putExtra(Intent.EXTRA_TEXT, AppPath.share_path);
						startActivity(Intent.createChooser(i, "Share via"));
					}
					// Returns true for every item, so a click counts as handled even when no
					// branch matched.
					return true;
				}
			});
			popupMenu.show(); // showing popup menu
			return true;
		}
		// Items other than settings go to the superclass.
		return super.onOptionsItemSelected(item);
	}
}
