/*
 * Covers the basket and checkout against the stub store server: the basket's count and totals from
 * the local cart, per-row quantity edits, the payment screen with its delivery charge, and the
 * order that confirming sends. history() reads a member's orders straight from the server, so a
 * test can check what a checkout stored without going through a screen. Cart rows are seeded with
 * db.insertCart before the screens open.
 */
package com.dornetix.bharatshopee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.dornetix.bharatshopee.util.AppPath;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

public class CartTest extends JobTest {

	/**
	 * Fetches the member's order history as raw text; the \A delimiter makes the Scanner return
	 * the whole stream as one token.
	 */
	String history(String memberId) throws Exception {
		InputStream in = new URL(server.baseUrl() + "get_category.php?ftype=myhistory&id=" + memberId).openStream();
		return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
	}

	@Test
	public void cartShowsCountAndTotalsAndQuantityZeroRemoves() throws Exception {
		db.insertCart(1, 2);
		db.insertCart(3, 1);
		StartPage page = start(StartPage.class);
		click(page, R.id.cart);
		MyBasketActivity basket = next(page, MyBasketActivity.class);
		// Count is the number of cart rows; the expected total 345.0 and pay 305.0 differ by the
		// 40.00 saving, and two units of product 1 at the 140 MRP and 120 price shown on its
		// detail screen make 280 and 240 of them.
		assertEquals("2", text(basket, R.id.basket_countT));
		assertEquals("345.0", text(basket, R.id.basket_totalT));
		assertEquals("305.0", text(basket, R.id.basket_payT));
		assertEquals("40.00", text(basket, R.id.basket_savedT));

		ListView list = (ListView) basket.findViewById(R.id.my_basket_list);
		// Resets the close guard so only cursors left open while this row is bound are counted.
		ShadowCloseGuard.reset();
		View rice = ShopTest.row(list, 0);
		assertEquals("cursor or database left open", 0, ShadowCloseGuard.getErrors().size());
		((EditText) rice.findViewById(R.id.basket_quantity)).setText("3");
		// The row button sets the quantity to the typed 3 rather than adding it: 485.0 is 345 plus
		// one more unit at 140, and the static total_amount follows. The basket then starts itself
		// again.
		rice.findViewById(R.id.basket_addtocartb).performClick();
		assertEquals(3, cartQuantity("1"));
		assertEquals("485.0", text(basket, R.id.basket_totalT));
		assertEquals(485f, MyBasketActivity.total_amount, 0.001f);
		assertEquals(MyBasketActivity.class.getName(), shadowOf(basket).getNextStartedActivity().getComponent().getClassName());

		basket = start(MyBasketActivity.class);
		// A freshly started basket is used; its row 1 is product 3, and a quantity of 0 deletes
		// that row.
		View sona = ShopTest.row((ListView) basket.findViewById(R.id.my_basket_list), 1);
		((EditText) sona.findViewById(R.id.basket_quantity)).setText("0");
		sona.findViewById(R.id.basket_addtocartb).performClick();
		assertEquals(1, cartRows());
		assertEquals(0, cartQuantity("3"));
	}

	@Test
	public void signedInCheckoutSendsTheCartAndConfirmationEmptiesIt() throws Exception {
		db.insertLogin(1, "Asha", "Patil");
		db.insertCart(2, 2);
		db.insertCart(13, 1);
		StartPage page = start(StartPage.class);
		click(page, R.id.checkout);
		MyBasketActivity basket = next(page, MyBasketActivity.class);
		click(basket, R.id.basket_checkout);
		PaymentModeActivity payment = next(basket, PaymentModeActivity.class);
		// 1719.0 plus the 50.0 delivery charge gives the 1769.0 order total.
		assertEquals("1719.0", text(payment, R.id.payment_payT));
		assertEquals("50.0", text(payment, R.id.payment_deliveryT));
		assertEquals("1769.0", text(payment, R.id.payment_orderT));

		click(payment, R.id.confirm_button);
		assertEquals("Select Payment Method", toast());
		assertNull(shadowOf(payment).getNextStartedActivity());
		// Counts the order_id keys in the server's reply: still one, so the refused confirm added
		// no order.
		assertEquals(1, history("1").split("order_id").length - 1);

		((Spinner) payment.findViewById(R.id.paymentmodeT)).setSelection(1);
		// A connection to port 1 on this machine is expected to fail, so confirm reports it and
		// stays put; the base is then pointed back at the live server.
		AppPath.app_path_call = "http://127.0.0.1:1/";
		click(payment, R.id.confirm_button);
		assertEquals("Connection lost.", toast());
		assertNull(shadowOf(payment).getNextStartedActivity());
		AppPath.app_path_call = server.baseUrl();
		click(payment, R.id.confirm_button);
		// The order is stored with the 1769 total, the basket is finished, and the cart is empty
		// once confirmation opens.
		assertTrue(history("1").contains("\"order_amount\":\"1769\""));
		assertTrue(basket.isFinishing());
		next(payment, ConfirmationActivity.class);
		assertEquals(0, cartRows());
	}

	@Test
	public void deliveryIsHundredUpTo1499() throws Exception {
		db.insertLogin(1, "Asha", "Patil");
		db.insertCart(3, 1);
		// Starts payment directly with the figures the basket would pass as extras; a 65.0 pay
		// gets a 100.0 delivery charge, against 50.0 for the 1719.0 above.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentModeActivity.class);
		intent.putExtra("total", "65.0");
		intent.putExtra("pay", "65.0");
		intent.putExtra("saved", "0.00");
		PaymentModeActivity payment = start(PaymentModeActivity.class, intent);
		assertEquals("100.0", text(payment, R.id.payment_deliveryT));
		assertEquals("165.0", text(payment, R.id.payment_orderT));
	}
}
