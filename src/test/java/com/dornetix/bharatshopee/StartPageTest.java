/*
 * Checks StartPage: its Cart and account labels follow the local database, and the back key asks
 * before exiting. The check behind its web view does not hold up the main thread, and the action
 * bar's settings popup leads to About Us, Contact Us, rating and sharing. settings() clicks the
 * settings item, picks an entry through JobTest.pick() and hands back the intent that entry
 * started. text() digs the first text out of a screen's content view.
 */
package com.dornetix.bharatshopee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornetix.bharatshopee.util.AppPath;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class StartPageTest extends JobTest {

	@Test
	public void labelsFollowTheDatabaseAndBackAsksToExit() throws Exception {
		StartPage page = start(StartPage.class);
		// With an empty database the labels carry no count and offer Login; rr11 is shown and the
		// web view hidden.
		assertEquals("Cart", ((TextView) page.findViewById(R.id.cart)).getText().toString());
		assertEquals("Login", ((TextView) page.findViewById(R.id.myaccount)).getText().toString());
		assertEquals(View.VISIBLE, page.findViewById(R.id.rr11).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.webView).getVisibility());

		db.insertCart(1, 2);
		db.insertCart(5, 1);
		db.insertLogin(1, "Asha", "Patil");
		page = start(StartPage.class);
		// Two cart rows show [2] although their quantities add to 3, so the label counts rows.
		assertEquals("Cart[2]", ((TextView) page.findViewById(R.id.cart)).getText().toString());
		assertEquals("My Account", ((TextView) page.findViewById(R.id.myaccount)).getText().toString());

		page.onBackPressed();
		// Back opens the exit question as an alert.
		assertEquals("Exit?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void theWebViewCheckKeepsTheMainThreadFree() throws Exception {
		// The check's reply is held back until the page is up; the main thread then takes it at
		// once, as the 2 s hold of the loading dialog is spent in the background.
		CountDownLatch hold = new CountDownLatch(1);
		// Occupies the serial executor, so the page's own task, queued behind it, cannot run
		// during setup.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> { try { hold.await(); } catch (InterruptedException e) { } });
		// Built without start(), whose settle() would wait on the blocked executor.
		StartPage page = Robolectric.buildActivity(StartPage.class).setup().get();
		hold.countDown();
		// Waits for the page's task to finish in the background, as settle() does, but without
		// idling the main looper yet.
		FutureTask<Void> done = new FutureTask<Void>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(done);
		done.get(30, TimeUnit.SECONDS);
		long begun = System.currentTimeMillis();
		shadowOf(Looper.getMainLooper()).idle();
		// The one-second bound lies below the 2 s hold, so passing shows the hold was not spent on
		// this thread.
		assertTrue(System.currentTimeMillis() - begun < 1000);
		assertEquals(View.VISIBLE, page.findViewById(R.id.rr11).getVisibility());
	}

	/** Picks an entry of the settings popup that the action bar's settings item opens. */
	static Intent settings(Activity screen, String entry) throws Exception {
		// Clicks the settings item; pick() then chooses the entry from the popup it opened.
		click(screen, R.id.action_settings);
		pick(entry);
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertNotNull(entry + " started nothing", intent);
		return intent;
	}

	@Test
	public void settingsPopupOpensAboutContactRateAndShare() throws Exception {
		StartPage page = start(StartPage.class);
		Intent about = settings(page, "About Us");
		assertEquals(AboutUs.class.getName(), about.getComponent().getClassName());
		AboutUs aboutUs = start(AboutUs.class, about);
		// The About Us text is the first text view found under the content view.
		assertEquals(page.getString(R.string.about_us_text), text((ViewGroup) aboutUs.findViewById(android.R.id.content)));
		assertEquals(ContactUs.class.getName(), settings(page, "Contact Us").getComponent().getClassName());

		Intent rate = settings(page, "Rate Us");
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		// Rating opens a view intent for the rate_us address.
		assertEquals(AppPath.rate_us, rate.getDataString());

		Intent share = settings(page, "Share");
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		// The chooser wraps the real send intent in EXTRA_INTENT, whose text is the share_path
		// value.
		Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(AppPath.share_path, sent.getStringExtra(Intent.EXTRA_TEXT));

		// HomeActivity offers the same settings popup.
		HomeActivity home = start(HomeActivity.class);
		assertEquals(ContactUs.class.getName(), settings(home, "Contact Us").getComponent().getClassName());
	}

	static String text(ViewGroup group) {
		View child = group.getChildAt(0);
		// Follows the first child down; a first child that is neither a TextView nor a ViewGroup
		// fails the cast.
		return child instanceof TextView ? ((TextView) child).getText().toString() : text((ViewGroup) child);
	}
}
