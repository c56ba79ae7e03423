/*
 * Serves as the base for the screen tests. Each test gets a new stub store server on a free port,
 * the app's base address pointed at it, the checkout flag cleared and a database helper. Screens
 * are built through Robolectric, and every helper that starts or clicks something calls settle(),
 * so background loads and their results are done before assertions run. next() follows the intent
 * a screen started, which is how tests move from screen to screen.
 */
package com.dornetix.bharatshopee;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ListView;

import com.dornetix.bharatshopee.util.AppPath;
import com.dornetix.bharatshopee.util.DBHelper;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.StoreServer;

/** Runs the app's screens against a fresh stubs/ store server on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
	StoreServer server;
	DBHelper db;

	@Before
	public void startServer() {
		server = StoreServer.start(0);
		// Tests that repoint this static base need no cleanup, since each test sets it again here.
		AppPath.app_path_call = server.baseUrl();
		// A static that outlives a single test, so it is cleared before each one.
		StartPage.chekout = "";
		db = new DBHelper(RuntimeEnvironment.getApplication());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Waits for the AsyncTasks started so far, then runs what they posted to the main thread. */
	static void settle() throws Exception {
		// Two rounds: a result handled on the main thread can start another AsyncTask, which the
		// second round then waits for.
		for (int i = 0; i < 2; i++) {
			FutureTask<Void> done = new FutureTask<Void>(() -> null);
			// The serial executor runs tasks in order, so this empty task finishes only after
			// every task queued before it.
			AsyncTask.SERIAL_EXECUTOR.execute(done);
			// Fails after 30 s instead of hanging when a task never ends.
			done.get(30, TimeUnit.SECONDS);
			// Runs what the finished tasks posted to the main thread, such as their results.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static <T extends Activity> T start(Class<T> screen) throws Exception {
		return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	static <T extends Activity> T start(Class<T> screen, Intent intent) throws Exception {
		// setup() runs create, start and resume; settle() then lets the screen's loads finish.
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		settle();
		return activity;
	}

	/** Opens the screen that the given one started last, as the system would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
		// Robolectric removes the returned intent, so a later call on the same screen no longer
		// sees it.
		Intent intent = shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertNotNull("no screen started", intent);
		org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
		return start(expected, intent);
	}

	static void click(Activity activity, int id) throws Exception {
		activity.findViewById(id).performClick();
		settle();
	}

	/** Picks an entry of the popup menu shown last. */
	static void pick(String entry) throws Exception {
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Matches on each item's toString and clicks every match, all before one settle().
			if (entry.equals(list.getAdapter().getItem(i).toString())) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			}
		}
		settle();
	}

	static String text(Activity screen, int id) {
		return ((android.widget.TextView) screen.findViewById(id)).getText().toString();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	int cartQuantity(String productId) {
		android.database.Cursor c = db.getCart(productId);
		// 0 when the product has no cart row, so a deleted row and a zero quantity read the same.
		int qty = c.moveToNext() ? c.getInt(c.getColumnIndex("quantity")) : 0;
		c.close();
		return qty;
	}

	int cartRows() {
		android.database.Cursor c = db.getAllCart();
		int n = c.getCount();
		c.close();
		return n;
	}
}
