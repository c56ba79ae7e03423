/*
 * Drives the account screens under Robolectric against the stub store server: login and its
 * checks, the signed-out checkout detour, sign-up, logout, profile viewing and editing, and order
 * history with repeat order. Each test types into fields with type() and moves through screens
 * with the inherited click() and next(). It then checks toasts, the login id kept in the local
 * database, or the next started screen. account() seeds a logged-in member 1, so My Account opens
 * instead of the login screen; login() needs no login to be stored.
 */
package com.dornetix.bharatshopee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dornetix.bharatshopee.util.AppPath;

import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AccountTest extends JobTest {

	/**
	 * Replaces the field's whole text; the id must belong to an EditText or the cast fails.
	 */
	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/**
	 * Works only while no login row is stored: with one, My Account opens instead and next() fails
	 * its class check.
	 */
	static LoginActivity login(StartPage page) throws Exception {
		click(page, R.id.myaccount);
		return next(page, LoginActivity.class);
	}

	@Test
	public void loginStoresTheMemberAndRefusesWrongDetails() throws Exception {
		LoginActivity login = login(start(StartPage.class));
		assertEquals(View.GONE, login.findViewById(R.id.login_msg).getVisibility());
		// Nine digits are refused as an invalid contact before the email is compared, while the
		// ten-digit contact below passes that check.
		type(login, R.id.login_contact, "987654321");
		type(login, R.id.login_emailid, "asha@example.com");
		click(login, R.id.login_button);
		assertEquals("Enter valid contact", toast());
		// A valid contact with another member's email is refused, and nothing is stored, hence the
		// null login id.
		type(login, R.id.login_contact, "9876543210");
		type(login, R.id.login_emailid, "ravi@example.com");
		click(login, R.id.login_button);
		assertEquals("Contact and email id do not match", toast());
		assertNull(db.getLoginId());

		// The same contact with its own email stores member 1, and the screen just finishes
		// without starting another, since it was not opened from checkout.
		type(login, R.id.login_emailid, "asha@example.com");
		click(login, R.id.login_button);
		assertEquals("1", db.getLoginId());
		assertTrue(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void signedOutCheckoutLogsInThenReturnsToTheCart() throws Exception {
		// A cart row lets checkout go on; after login the screen opens the basket, and the test
		// expects StartPage.chekout to be empty again.
		db.insertCart(1, 1);
		StartPage page = start(StartPage.class);
		click(page, R.id.checkout);
		LoginActivity login = next(page, LoginActivity.class);
		type(login, R.id.login_contact, "9123456780");
		type(login, R.id.login_emailid, "ravi@example.com");
		click(login, R.id.login_button);
		assertEquals("2", db.getLoginId());
		next(login, MyBasketActivity.class);
		assertEquals("", StartPage.chekout);
	}

	@Test
	public void signUpChecksTheFormAndShowsTheTerms() throws Exception {
		LoginActivity login = login(start(StartPage.class));
		// Going to sign-up finishes the login screen, so registering later opens a fresh login
		// screen.
		click(login, R.id.signup_button);
		RegisterActivity register = next(login, RegisterActivity.class);
		assertTrue(login.isFinishing());
		// The first-name message is the one shown even though every other field is still empty.
		type(register, R.id.fnameT, "Me");
		click(register, R.id.registerme_button);
		assertEquals("Enter first name", toast());
		type(register, R.id.fnameT, "Meera");
		type(register, R.id.lnameT, "Joshi");
		// With both names valid, five digits fail the contact check.
		type(register, R.id.contactT, "98765");
		click(register, R.id.registerme_button);
		assertEquals("Enter valid contact", toast());
		type(register, R.id.contactT, "9876543210");
		type(register, R.id.emailidT, "meera@example.com");
		type(register, R.id.detailaddressT, "5 MG Road");
		type(register, R.id.landmarkT, "Near Temple");
		// Every field is filled but the terms box is unticked, and that is refused too.
		click(register, R.id.registerme_button);
		assertEquals("Please check the field terms and conditions", toast());
		((CheckBox) register.findViewById(R.id.tandc_check)).setChecked(true);
		click(register, R.id.registerme_button);
		// This is the contact that member 1 logs in with, so the server refuses it and no screen
		// starts.
		assertEquals("Already Present Contact", toast());
		assertNull(shadowOf(register).getNextStartedActivity());

		// A new contact registers and opens a login screen whose message row is shown, unlike the
		// hidden row of a plain login.
		type(register, R.id.contactT, "9000000001");
		click(register, R.id.registerme_button);
		login = next(register, LoginActivity.class);
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_msg).getVisibility());
		type(login, R.id.login_contact, "9000000001");
		type(login, R.id.login_emailid, "meera@example.com");
		click(login, R.id.login_button);
		// The newly registered member becomes id 3.
		assertEquals("3", db.getLoginId());

		// The register screen is still alive under Robolectric, so its terms link can be clicked
		// after the login; the terms page loads tandc.php from the current server base.
		click(register, R.id.read_tandc);
		TermsConditionActivity terms = next(register, TermsConditionActivity.class);
		WebView page = (WebView) terms.findViewById(R.id.tandc_webview);
		assertEquals(server.baseUrl() + "tandc.php", shadowOf(page).getLastLoadedUrl());
	}

	static MyAccount account(JobTest test) throws Exception {
		// Stores member 1 locally so StartPage's account button leads to My Account; the test
		// parameter gives this static method its database helper.
		test.db.insertLogin(1, "Asha", "Patil");
		StartPage page = start(StartPage.class);
		click(page, R.id.myaccount);
		return next(page, MyAccount.class);
	}

	@Test
	public void logoutClearsTheLogin() throws Exception {
		MyAccount account = account(this);
		// Logout deletes the stored login and returns to a StartPage whose account button reads
		// Login again.
		click(account, R.id.account_logout);
		assertNull(db.getLoginId());
		StartPage page = next(account, StartPage.class);
		assertEquals("Login", text(page, R.id.myaccount));
	}

	@Test
	public void profileShowsTheServerValuesAndEditsThem() throws Exception {
		MyAccount account = account(this);
		click(account, R.id.account_profile);
		ProfileActivity profile = next(account, ProfileActivity.class);
		// Expected exactly as shown, including the trailing space.
		assertEquals("Asha ", text(profile, R.id.fname_profile));
		assertEquals("asha@example.com", text(profile, R.id.emailid_profile));
		assertEquals("Nashik", text(profile, R.id.city_profile));
		assertEquals("422001", text(profile, R.id.pincode_profile));

		click(profile, R.id.edit1_profile);
		EditProfileActivity edit = next(profile, EditProfileActivity.class);
		// A three-digit contact is refused with this screen's own wording, not the login and
		// sign-up message.
		type(edit, R.id.edit_contactT, "123");
		click(edit, R.id.editprofile_button);
		assertEquals("Enter contact", toast());
		type(edit, R.id.edit_contactT, "9876543210");
		// Another member's email is refused by the server as a duplicate.
		type(edit, R.id.edit_emailidT, "ravi@example.com");
		click(edit, R.id.editprofile_button);
		assertEquals("Email Duplicate", toast());
		type(edit, R.id.edit_emailidT, "asha.p@example.com");
		click(edit, R.id.editprofile_button);
		// A successful update closes the edit screen; a freshly started profile screen reads the
		// server again and shows the new email.
		assertEquals("Profile Updated", toast());
		assertTrue(edit.isFinishing());
		profile = start(ProfileActivity.class);
		assertEquals("asha.p@example.com", text(profile, R.id.emailid_profile));

		// A server that holds the request: the screen opens before it answers.
		ServerSocket slow = new ServerSocket(0);
		// The watcher waits up to 10 s for setup to return; if setup blocks that long, gaveUp
		// turns true and closing the socket makes the stuck request fail, so the assertion below
		// catches it.
		CountDownLatch opened = new CountDownLatch(1);
		AtomicBoolean gaveUp = new AtomicBoolean();
		new Thread(() -> {
			try {
				gaveUp.set(!opened.await(10, TimeUnit.SECONDS));
				slow.close();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}).start();
		// The socket is bound but never read, so the profile request gets no answer; JobTest
		// resets this base before the next test.
		AppPath.app_path_call = "http://127.0.0.1:" + slow.getLocalPort() + "/";
		// Built directly rather than with start(), whose settle() would wait on the unanswered
		// request.
		Robolectric.buildActivity(ProfileActivity.class).setup();
		assertFalse("the screen waited for the server", gaveUp.get());
		// Releases the watcher, which closes the socket and ends the pending request; settle()
		// then drains the task that made it.
		opened.countDown();
		settle();
	}

	@Test
	public void historyListsOrdersAndRepeatRefillsTheCart() throws Exception {
		// Signed out, the history screen still shows the cart's row count, [1] for one row.
		db.insertCart(7, 1);
		MyHistoryActivity signedOut = start(MyHistoryActivity.class);
		assertEquals("[1]", text(signedOut, R.id.cart_item_b));

		MyAccount account = account(this);
		click(account, R.id.account_history);
		MyHistoryActivity history = next(account, MyHistoryActivity.class);
		ListView orders = (ListView) history.findViewById(R.id.history_list);
		assertEquals(1, orders.getAdapter().getCount());
		View row = ShopTest.row(orders, 0);
		assertEquals("Date : 2024-01-15", ((TextView) row.findViewById(R.id.order_date)).getText().toString());
		assertEquals("Status : delivered", ((TextView) row.findViewById(R.id.order_status)).getText().toString());
		// tap() clicks the row that is laid out at that position, unlike row(), which builds a
		// fresh detached one.
		ShopTest.tap(orders, 0);

		OrderDetailActivity detail = next(history, OrderDetailActivity.class);
		ListView lines = (ListView) detail.findViewById(R.id.orderdetail_list);
		assertEquals(2, lines.getAdapter().getCount());
		assertEquals("Royal Basmati Rice 1 kg", ((TextView) ShopTest.row(lines, 0)
				.findViewById(R.id.orderdetail_description)).getText().toString());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.orderdetail_repeat).getVisibility());
		// The cart now holds products 7 and 5; after the repeat only the order's products remain,
		// 1 at quantity 2 and 18 at 3, so the repeat replaces the cart rather than adding to it.
		db.insertCart(5, 1);
		click(detail, R.id.orderdetail_repeat);
		assertEquals(2, cartRows());
		assertEquals(2, cartQuantity("1"));
		assertEquals(3, cartQuantity("18"));
		next(detail, MyBasketActivity.class);

		// The button follows the status extra: with new it is hidden.
		Intent fresh = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class);
		fresh.putExtra("order_id", "1");
		fresh.putExtra("status", "new");
		detail = start(OrderDetailActivity.class, fresh);
		assertEquals(View.GONE, detail.findViewById(R.id.orderdetail_repeat).getVisibility());
	}
}
