/*
 * Runs the wishlist screen end to end under Robolectric. It saves three products to the test
 * database and opens the wishlist from the start page. It then checks the first row's name, the
 * cart quantity cap, deletion through the long-press menu, and removal through the row's wishlist
 * button.
 */
package com.dornetix.bharatshopee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class WishlistTest extends JobTest {

	@Test
	public void wishlistShowsSavedProductsRemovesThemAndKeepsTheCartCap() throws Exception {
		// Product ids 3, 5 and 9; the assertions below expect id 3 in row 0 and id 5 next.
		db.insertWishlist(3);
		db.insertWishlist(5);
		db.insertWishlist(9);
		StartPage page = start(StartPage.class);
		click(page, R.id.wishlist);
		MyWishListActivity wishlist = next(page, MyWishListActivity.class);
		ListView list = (ListView) wishlist.findViewById(R.id.my_wishlist_list);
		assertEquals(3, list.getAdapter().getCount());
		View sona = ShopTest.row(list, 0);
		assertEquals("Sona Masoori Rice", ((TextView) sona.findViewById(R.id.wishlist_name)).getText().toString());

		// With 24 of product 3 already in the cart, adding 2 is refused with a toast and leaves
		// 24, while adding 1 is accepted and gives 25.
		db.insertCart(3, 24);
		((EditText) sona.findViewById(R.id.product_enterqty2)).setText("2");
		sona.findViewById(R.id.product_addtocartb2).performClick();
		assertTrue(ShadowToast.showedToast("Quantity Exceeding...."));
		assertEquals(24, cartQuantity("3"));
		((EditText) sona.findViewById(R.id.product_enterqty2)).setText("1");
		sona.findViewById(R.id.product_addtocartb2).performClick();
		assertEquals(25, cartQuantity("3"));

		// Long press, then Delete.
		list.showContextMenuForChild(list.getChildAt(0));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(0, db.getWishList("3").getCount());

		// After product 3 is deleted, row 0 holds product 5.
		View atta = ShopTest.row(list, 0);
		assertEquals("Whole Wheat Atta", ((TextView) atta.findViewById(R.id.wishlist_name)).getText().toString());
		// Pressing the wishlist button on a saved row removes that product, so only product 9
		// remains.
		atta.findViewById(R.id.product_addtowishlist).performClick();
		assertEquals(0, db.getWishList("5").getCount());
		assertEquals(1, db.getAllWishList().getCount());
	}
}
