/*
 * Shows the logged-in member's past orders. onCreate reads the login id from the local database,
 * sets up the list and the bottom navigation bar, and starts MyHistoryAsync with a GET URL built
 * from that id. The task reads the response body as one string off the main thread. onPostExecute
 * then parses the "orders" array into OrderItem rows in arrayList, which the adapter and the
 * row-click handler share. onResume refreshes the cart badge from the local cart table each time
 * the screen comes back.
 */
package com.dornetix.bharatshopee;

import android.annotation.SuppressLint;
import android.support.v7.app.ActionBar;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dornetix.bharatshopee.adapter.OrderAdapter;
import com.dornetix.bharatshopee.model.OrderItem;
import com.dornetix.bharatshopee.util.AppPath;
import com.dornetix.bharatshopee.util.ConnectionDetector;
import com.dornetix.bharatshopee.util.DBHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyHistoryActivity extends ActionBarActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks {

    /**
     * Backs both the adapter and the click handler, so a list position is also an index into this
     * list.
     */
    ArrayList<OrderItem> arrayList;
    OrderAdapter adapter;
    ListView history_listview;
    String member_id;
    TextView cart_item_b;

    /**
     * Holds the history request task started in onCreate.
     */
    AsyncTask<String, Void, String> myhistory_async;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A permit-all thread policy lets the main thread do disk and network work without
        // StrictMode penalties.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        setContentView(R.layout.activity_my_history);
        setTitle("Bharat Shopee : History");

        ActionBar bar = getSupportActionBar();
        bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#2c2245")));

        DBHelper db = new DBHelper(MyHistoryActivity.this);
        // When no id comes back (null), all list and navigation setup below is skipped and the
        // screen stays empty.
        member_id = db.getLoginId();
        db.close();
        // Looked up before the null check because onResume writes the badge text whether or not a
        // member id was found.
        cart_item_b = (TextView) findViewById(R.id.cart_item_b);

        if (member_id != null) {
            arrayList = new ArrayList<OrderItem>();
            adapter = new OrderAdapter(getApplicationContext(), arrayList);
            history_listview = (ListView) findViewById(R.id.history_list);
            history_listview.setAdapter(adapter);

            // The adapter was given this same arrayList, so the clicked position selects the
            // matching order.
            history_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent_detail = new Intent(MyHistoryActivity.this, OrderDetailActivity.class);
                    intent_detail.putExtra("order_id", arrayList.get(position).getOrderId());
                    intent_detail.putExtra("status", arrayList.get(position).getOrderStatus());
                    startActivity(intent_detail);
                }
            });
            ConnectionDetector cd = new ConnectionDetector(MyHistoryActivity.this);
            if (cd.isConnectingToInternet()) {
                // With member_id "17" this becomes AppPath.app_path_call +
                // "get_category.php?ftype=myhistory&id=17". The id is appended without encoding.
                String url = AppPath.app_path_call + "get_category.php?ftype=myhistory&id=" + member_id;
                myhistory_async = new MyHistoryAsync();
                myhistory_async.execute(url);
                Log.e("my history", "" + url);
            } else {
                Toast.makeText(getApplicationContext(), "Internet Connection Is Lost...\nPlease check your internet connection.", Toast.LENGTH_LONG).show();
                // finish() does not return from onCreate, so the navigation listeners below are
                // still set up before the activity closes.
                finish();
            }


            TextView home = (TextView) findViewById(R.id.home);
            home.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent1 = new Intent(MyHistoryActivity.this, StartPage.class);
                    // NEW_TASK with CLEAR_TASK empties the current task, so StartPage becomes its
                    // only activity. This screen also finishes itself.
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent1);
                    finish();

                }
            });

            TextView shop = (TextView) findViewById(R.id.shop);
            shop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent1 = new Intent(MyHistoryActivity.this, HomeActivity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent1);
                    finish();

                }
            });
            TextView wish = (TextView) findViewById(R.id.wish);
            wish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The wish list opens on top without clearing the task, so Back returns here.
                    Intent intent1 = new Intent(MyHistoryActivity.this, MyWishListActivity.class);
                    startActivity(intent1);

                }
            });
            cart_item_b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent_basket = new Intent(MyHistoryActivity.this, MyBasketActivity.class);
                    startActivity(intent_basket);
                }
            });
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        DBHelper db = new DBHelper(getApplicationContext());
        Cursor c = db.getAllCart();
        // The badge shows the number of cart rows, e.g. 3 rows gives "[3]". An empty cart clears
        // the text.
        if (c.getCount() > 0) {
            String str_count = String.valueOf(c.getCount());
            cart_item_b.setText("[" + str_count + "]");
        } else {
            cart_item_b.setText("");
        }
        c.close();
        db.close();
        // Asks for the options menu to be rebuilt, so it is re-created on its next display.
        supportInvalidateOptionsMenu();
    }

    /**
     * The drawer callbacks are required by NavigationDrawerCallbacks and do nothing on this
     * screen.
     */
    public void onNavigationDrawerItemSelected(int position) {
    }

    public void onSectionAttached(int number) {

    }

    public void restoreActionBar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(android.support.v7.app.ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
    }

    /**
     * Fetches the history JSON in the background and fills arrayList on the main thread.
     */
    private class MyHistoryAsync extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... address) {
            StringBuilder str_builder = new StringBuilder();
            HttpClient client = null;
            HttpGet get = null;
            HttpResponse response = null;
            try {
                client = new DefaultHttpClient();
                get = new HttpGet(address[0]);
                response = client.execute(get);
                InputStream input = response.getEntity().getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    // Lines are joined without separators, which leaves a single-line JSON body
                    // intact.
                    str_builder.append(line);
                }
                reader.close();
                client.getConnectionManager().shutdown();
            } catch (Exception e) {
                // On any failure it logs, shows a toast on the UI thread and finishes the
                // activity. It still returns whatever was read, possibly "". onPostExecute then
                // fails to parse that and only logs.
                Log.e("e readMyHistory", "" + e);
                // Toasts can only be shown from the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "Connection lost.", Toast.LENGTH_SHORT).show();
                    }
                });
                finish();
            }
            return str_builder.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("result", "" + result);
            try {
                // Expects
                // {"orders":[{"order_id","order_ondate","order_amount","order_status"},...]}. A
                // missing key throws, the catch below logs it, and rows added before the failure
                // stay in arrayList without changeData being called.
                JSONObject root = new JSONObject(result);
                JSONArray orders = root.getJSONArray("orders");
                for (int i = 0; i < orders.length(); i++) {
                    JSONObject order = orders.getJSONObject(i);
                    String orderid = order.getString("order_id");
                    String ondate = order.getString("order_ondate");
                    // Keeps only the text before the first space, e.g. "a b" gives "a". If there
                    // is no space, indexOf returns -1 and substring throws into the catch.
                    ondate = ondate.substring(0,ondate.indexOf(" "));
                    String orderamount = order.getString("order_amount");
                    String orderstatus = order.getString("order_status");
                    OrderItem order_item = new OrderItem(orderid, ondate, orderamount, orderstatus);
                    arrayList.add(order_item);
                }
                Log.e("history", "count arraylist " + arrayList.size());
                adapter.changeData(arrayList);
                // An empty "orders" array shows a toast and closes the screen.
                if (arrayList.size() == 0) {
                    Toast.makeText(getApplicationContext(), "No History Available", Toast.LENGTH_SHORT).show();
                    finish();
                }
            } catch (Exception e) {
                Log.e("e", e.toString());
            }

        }
    }

}
