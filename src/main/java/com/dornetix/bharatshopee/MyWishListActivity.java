/*
 * Shows the products saved in the local wish-list table. onCreate joins their product ids into the
 * comma-separated pidgroup and fetches their details in one GET through WishListAsyncTask. The
 * task parses the "product" array into ProductListItem rows in arrayList. The adapter, the
 * row-click handler and the context menu all index arrayList by list position; the context menu
 * opens a product's details or deletes it from both the table and the screen. The options menu
 * adds a search view and a settings popup with about, contact, rate and share actions. A static
 * reference to the current instance is set in onCreate and cleared on Back.
 */
package com.dornetix.bharatshopee;

import android.annotation.SuppressLint;
import android.support.v7.app.ActionBar;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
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
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dornetix.bharatshopee.adapter.MyWishListAdapter;
import com.dornetix.bharatshopee.model.ProductListItem;
import com.dornetix.bharatshopee.util.AppPath;
import com.dornetix.bharatshopee.util.ConnectionDetector;
import com.dornetix.bharatshopee.util.DBHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyWishListActivity extends ActionBarActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks {

    ArrayList<ProductListItem> arrayList;
    MyWishListAdapter adapter;
    ListView my_wishlist_list;
    TextView cart_item_b;
    /**
     * Built in onCreate with a trailing comma, e.g. ids 4 and 9 give "4,9,".
     */
    String pidgroup="";
    AsyncTask<String, Void, String> wishlistasync;
    /**
     * Static handle to the running instance. It is set in onCreate and set to null in
     * onBackPressed.
     */
    public static Activity mywishlist_finish;
    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wishlist);
        setTitle("Bharat Shopee : WishList");
        mywishlist_finish=this;
        ActionBar bar = getSupportActionBar();
        bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#2c2245")));

        DBHelper db = new DBHelper(getApplicationContext());
        Cursor c = db.getAllWishList();
        // With no wish-list rows, the else branch closes the cursor and database, shows a toast
        // and finishes. The navigation setup after it still runs.
        if (c.getCount()>0){
            while (c.moveToNext())
            {
                // Appends each row's productid column followed by a comma.
                pidgroup += c.getString(c.getColumnIndex("productid"))+",";
            }
            c.close();
            db.close();

        arrayList = new ArrayList<ProductListItem>();

        adapter = new MyWishListAdapter(MyWishListActivity.this, arrayList);
        my_wishlist_list = (ListView) findViewById(R.id.my_wishlist_list);
        my_wishlist_list.setAdapter(adapter);
        // A long press on a row now calls onCreateContextMenu with that row's
        // AdapterContextMenuInfo.
        registerForContextMenu(my_wishlist_list);

        my_wishlist_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent_detail = new Intent(MyWishListActivity.this, ProductDetailActivity.class);
                intent_detail.putExtra("product_id",arrayList.get(position).getProductId());
                intent_detail.putExtra("product_name",arrayList.get(position).getProductName());
                startActivity(intent_detail);

            }
        });
        ConnectionDetector cd = new ConnectionDetector(MyWishListActivity.this);
        if (cd.isConnectingToInternet()){
            wishlistasync = new WishListAsyncTask();
            // The id list keeps its trailing comma, e.g. "...ftype=wishlistproduct&id=4,9,".
            wishlistasync.execute(AppPath.app_path_call+"get_category.php?ftype=wishlistproduct&id="+pidgroup);
            Log.e("url",AppPath.app_path_call+"get_category.php?ftype=wishlistproduct&id="+pidgroup);
        }else
        {
            Toast.makeText(getApplicationContext(),"Internet Connection Is Lost...\nPlease check your internet connection.",Toast.LENGTH_LONG).show();
            finish();
        }
    }else{
        c.close();
            Toast.makeText(MyWishListActivity.this,"No Product Found In Wish List",Toast.LENGTH_LONG).show();
            db.close();
            finish();

        }




        TextView home = (TextView)findViewById(R.id.home);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(MyWishListActivity.this,StartPage.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent1);
                finish();

            }
        });

        TextView shop = (TextView)findViewById(R.id.shop);
        shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(MyWishListActivity.this,HomeActivity.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent1);
                finish();

            }
        });
        TextView wish = (TextView)findViewById(R.id.wish);
        // Tapping the wish-list entry does nothing on this screen.
        wish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Assigned after both branches above, so onResume finds it set even when the wish list was
        // empty.
        cart_item_b = (TextView)findViewById(R.id.cart_item_b);
        cart_item_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_basket = new Intent(MyWishListActivity.this,MyBasketActivity.class);
                startActivity(intent_basket);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        DBHelper db = new DBHelper(getApplicationContext());
        Cursor c = db.getAllCart();
        // The badge shows the number of cart rows, e.g. "[2]" for two rows. An empty cart clears
        // it.
        if (c.getCount()>0){
            String str_count = String.valueOf(c.getCount());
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
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // The cast holds because only the ListView is registered for a context menu.
        // aInfo.position indexes arrayList.
        AdapterView.AdapterContextMenuInfo aInfo = (AdapterView.AdapterContextMenuInfo)menuInfo;
        String product = arrayList.get(aInfo.position).getProductName();
        menu.setHeaderTitle("Options for "+product);
        // Item ids 1 (Details) and 2 (Delete) are the values onContextItemSelected checks.
        menu.add(1, 1, 1, "Details");
        menu.add(1, 2, 2, "Delete");

    }


    /**
     * Reads the row again from the menu info. Id 1 opens ProductDetailActivity for the product; id
     * 2 deletes it. Both paths return false.
     */
    public boolean onContextItemSelected(MenuItem item) {
        ContextMenu.ContextMenuInfo menuInfo = item.getMenuInfo();
        AdapterView.AdapterContextMenuInfo aInfo = (AdapterView.AdapterContextMenuInfo)menuInfo;
        String product = arrayList.get(aInfo.position).getProductName();
        String productid = arrayList.get(aInfo.position).getProductId();
         if (item.getItemId() == 1) {

            Intent intent = new Intent(this, ProductDetailActivity.class);
             intent.putExtra("product_id",productid);
             intent.putExtra("product_name",product);
            startActivity(intent);
        }
        else if (item.getItemId() == 2)
        {
            // Removes the product from the wish-list table and from the list on screen.
            DBHelper db = new DBHelper(this);
            // The row is deleted from the table first and then removed from arrayList at the same
            // position. This keeps list positions aligned with the adapter's data.
            db.deleteWishList(productid);
            db.close();
            arrayList.remove(aInfo.position);
            adapter.changeData(arrayList);
        }
         return false;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflates menu_m and binds its SearchView to this activity's searchable configuration
        // through getComponentName().
        getMenuInflater().inflate(R.menu.menu_m, menu);
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView =
                (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));


        restoreActionBar();
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res = true;
        // Handle item selection
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            // The popup is anchored to the settings item's view in the action bar.
            View menuItemView = findViewById(R.id.action_settings); //name of menu item define in menu layout

            PopupMenu popupMenu = new PopupMenu(this, menuItemView);
            popupMenu.inflate(R.menu.setting_action_four);

            try {
                // Uses reflection to find PopupMenu's declared field named "mPopup" and call
                // setForceShowIcon(true) on the object it holds, so icons show in the popup. Any
                // exception is printed and the popup is still shown.
                Field[] fields = popupMenu.getClass().getDeclaredFields();
                for (Field field : fields) {
                    if ("mPopup".equals(field.getName())) {
                        field.setAccessible(true);

                        Object menuPopupHelper = field.get(popupMenu);
                        Class<?> classPopupHelper = Class.forName(menuPopupHelper
                                .getClass().getName());

                        Method setForceIcons = classPopupHelper.getMethod(
                                "setForceShowIcon", boolean.class);
                        setForceIcons.invoke(menuPopupHelper, true);
                        break;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    // Each settings entry starts its own intent: About, Contact, a VIEW of
                    // AppPath.rate_us, or a plain-text share of AppPath.share_path through a
                    // chooser.
                    if (item.getItemId() == R.id.setting_aboutus) {

                        Intent intent1 = new Intent(getApplicationContext(), AboutUs.class);

                        startActivity(intent1);

                    }else if (item.getItemId() == R.id.setting_contactus) {

                        Intent intent1 = new Intent(MyWishListActivity.this, ContactUs.class);

                        startActivity(intent1);

                    }
                    else if(item.getItemId() == R.id.action_rates){
                        Intent myWebLink = new Intent(Intent.ACTION_VIEW);
                        myWebLink.setData(Uri.parse(AppPath.rate_us));
                        startActivity(myWebLink);
                    }
                    else if (item.getItemId() == R.id.setting_share) {
                        Intent i = new Intent(android.content.Intent.ACTION_SEND);
                        i.setType("text/plain");
                        i.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
                        i.putExtra(android.content.Intent.EXTRA_TEXT,AppPath.share_path);
                        startActivity(Intent.createChooser(i, "Share via"));

                    }
                    // Every popup click is reported as handled, including ids not matched above.
                    return true;
                }
            });
            popupMenu.show();

        } else {
            // Items other than settings are passed to the superclass, whose result is returned.
            res = super.onOptionsItemSelected(item);
        }
        return res;
    }
    public void onNavigationDrawerItemSelected(int position) {
    }
    public void onSectionAttached(int number) {

    }
    public void restoreActionBar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(android.support.v7.app.ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
    }


    @Override
    public void onBackPressed() {
        Log.e("my cart ","onBackPressed");
            // Clears the static handle before the activity finishes.
            mywishlist_finish=null;
            finish();

    }


    private class WishListAsyncTask extends AsyncTask<String,Void,String>{
        @Override
        protected String doInBackground(String... address) {
            // Same read as the history task. On an exception it only logs and returns whatever
            // text was gathered, possibly "".
            StringBuilder builer = new StringBuilder();
            DefaultHttpClient client=null;
            HttpGet get=null;
            HttpResponse response=null;
            try
            {
                 client = new DefaultHttpClient();
                 get = new HttpGet(address[0]);
                 response = client.execute(get);
                InputStream stream = response.getEntity().getContent();
                BufferedReader br = new BufferedReader(new InputStreamReader(stream));
                String line=null;
                while ((line=br.readLine())!=null)
                {
                    builer.append(line);
                }
                br.close();
                client.getConnectionManager().shutdown();

            }catch(Exception e)  {
                Log.e("MyBasketActivity","BasketAsyncTask:doIbackground"+e);

            }
            return builer.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            if (result==null){
                Toast.makeText(getApplicationContext(),"No Product Found In Wish List",Toast.LENGTH_LONG).show();
            }else
            if(result.equals("no data found")){
                Toast.makeText(getApplicationContext(),result,Toast.LENGTH_LONG).show();
            }else {
                try {
                    // Expects {"product":[{...}]} with keys product_id, product_name,
                    // product_price, product_weight, product_unit, product_company, product_image
                    // and product_mrp. A missing key throws, and the catch below logs it before
                    // changeData is reached.
                    JSONObject root = new JSONObject(result);
                    JSONArray product = root.getJSONArray("product");
                    for (int i = 0; i < product.length(); i++) {
                        JSONObject jsonObject = product.getJSONObject(i);

                        String id = jsonObject.getString("product_id");
                        Log.e("id", id);
                        String name = jsonObject.getString("product_name");
                            Log.e("name", name);
                        String price = jsonObject.getString("product_price");
                        Log.e("price", price);
                        String weight = jsonObject.getString("product_weight");
                        Log.e("weight", weight);
                        String unit = jsonObject.getString("product_unit");
                            Log.e("unit", unit);
                        // Weight and unit are joined with a space, e.g. "500" and "g" give "500
                        // g".
                        weight = weight +" "+ unit;
                        String company = jsonObject.getString("product_company");
                        Log.e("company", company);
                        String image = jsonObject.getString("product_image");
                        Log.e("image", image);
                        String mrp = jsonObject.getString("product_mrp");
                        // Arguments are passed in the order id, name, price, mrp, weight, company,
                        // image.
                        ProductListItem item = new ProductListItem(id, name, price, mrp, weight, company, image);
                        arrayList.add(item);
                    }
                    // Hands the filled arrayList back to the adapter after the whole array parses.
                    adapter.changeData(arrayList);
                } catch (Exception e) {
                    Log.e("e", "" + e);
                }
            }
        }
    }
}
