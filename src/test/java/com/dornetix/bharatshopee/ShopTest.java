/*
 * Walks the shopping screens against the stub store server: super category to category to sub
 * category to product list, the list rows' cart, wishlist and menu actions, the product detail
 * screen, error alerts when a load fails, and search. names() joins a list's adapter contents with
 * semicolons, so one assertion checks a whole list. row() binds a detached row view through the
 * adapter, while tap() clicks the row that is laid out. Selections made on one are therefore not
 * seen by the other.
 */
package com.dornetix.bharatshopee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dornetix.bharatshopee.adapter.ProductListAdapter2;
import com.dornetix.bharatshopee.model.ProductGroupItem;
import com.dornetix.bharatshopee.model.ProductListItem;
import com.dornetix.bharatshopee.model.SuperCategoryItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowToast;

public class ShopTest extends JobTest {

	static String names(ListView list) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Product groups give their product name; other items fall back to toString, which the
			// super category and category lists answer with their names.
			names.append(item instanceof ProductGroupItem ? ((ProductGroupItem) item).getProductName() : item.toString()).append(';');
		}
		return names.toString();
	}

	static void tap(ListView list, int position) throws Exception {
		// getChildAt counts laid-out children, so the position must be among the rows currently
		// shown.
		list.performItemClick(list.getChildAt(position), position, position);
		settle();
	}

	/** The row view of a list entry, bound by the list's own adapter. */
	static View row(ListView list, int position) {
		// A null convert view forces a new row, which is not attached to the list, so getChildAt
		// never returns it.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void shopGoesFromSuperCategoriesToTheProductGroups() throws Exception {
		StartPage page = start(StartPage.class);
		click(page, R.id.shop);
		HomeActivity home = next(page, HomeActivity.class);
		ListView supers = (ListView) home.findViewById(R.id.list);
		assertEquals("Grocery;Fruits & Vegetables;Personal Care;Household;Beverages;", names(supers));
		tap(supers, 0);
		// Lets main-thread work posted with a delay of up to one second run before the category
		// screen is looked up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		CategoryActivity category = next(home, CategoryActivity.class);
		assertEquals("Grocery", category.getTitle().toString());
		ListView categories = (ListView) category.findViewById(R.id.category_list);
		assertEquals("Rice & Grains;Oils & Ghee;", names(categories));
		// No View all on the category screen, while the sub category screen's button is used
		// below.
		assertEquals(View.GONE, category.findViewById(R.id.view_all).getVisibility());
		tap(categories, 0);

		SubCategoryActivity sub = next(category, SubCategoryActivity.class);
		assertEquals("Rice & Grains", sub.getTitle().toString());
		ListView subs = (ListView) sub.findViewById(R.id.category_list);
		assertEquals("Rice;Atta & Flours;", names(subs));
		tap(subs, 0);

		ProductListActivity2 products = next(sub, ProductListActivity2.class);
		assertEquals("Rice", products.getTitle().toString());
		// The first title row keeps the super category name while the screen title is the sub
		// category.
		assertEquals("Grocery", ((TextView) products.findViewById(R.id.productlist_title1)).getText().toString());
		assertEquals("Basmati Rice;Sona Masoori Rice;", names((ListView) products.findViewById(R.id.product_list2)));

		// View all lists the products of both sub categories of Rice & Grains.
		click(sub, R.id.view_all);
		ProductListActivity2 whole = next(sub, ProductListActivity2.class);
		assertEquals("Basmati Rice;Sona Masoori Rice;Whole Wheat Atta;Besan;",
				names((ListView) whole.findViewById(R.id.product_list2)));

		// The title row goes back past the sub category screen.
		click(whole, R.id.productlist_1);
		assertTrue(whole.isFinishing());
		assertTrue(sub.isFinishing());
	}

	@Test
	public void superCategoryButtonsAreNamedFromTheServer() throws Exception {
		SuperCategoryActivity screen = start(SuperCategoryActivity.class);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.super_category_layout).getVisibility());
		// Button labels come from the server's super category names.
		assertEquals("Grocery", ((Button) screen.findViewById(R.id.super_button1)).getText().toString());
		assertEquals("Beverages", ((Button) screen.findViewById(R.id.super_button5)).getText().toString());
		click(screen, R.id.super_button3);
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(CategoryActivity.class.getName(), intent.getComponent().getClassName());
		// Button 3 passes its id and name as extras for the category screen.
		assertEquals("3", intent.getStringExtra("super_category"));
		assertEquals("Personal Care", intent.getStringExtra("super_category_name"));
	}

	/**
	 * Opens the product list for sub category 1 the way the sub category screen would, skipping
	 * the navigation.
	 */
	static ProductListActivity2 riceList() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductListActivity2.class);
		intent.putExtra("sub_category", "1");
		intent.putExtra("sub_category_name", "Rice");
		intent.putExtra("title1", "Grocery");
		return start(ProductListActivity2.class, intent);
	}

	@Test
	public void pickedVariantIsAddedToCartAndWishlistWithinTheCap() throws Exception {
		ProductListActivity2 products = riceList();
		ShadowCloseGuard.reset();
		View basmati = row((ListView) products.findViewById(R.id.product_list2), 0);
		assertEquals("cursor or database left open", 0, ShadowCloseGuard.getErrors().size());
		Spinner weights = (Spinner) basmati.findViewById(R.id.product_weight2);
		assertEquals(View.VISIBLE, weights.getVisibility());
		// Index 1 of the weight spinner picks the row's second variant, product 2, instead of
		// product 1.
		weights.setSelection(1);
		((EditText) basmati.findViewById(R.id.product_enterqty2)).setText("3");
		// Two adds of 3 go into one cart row at 6, unlike the basket's button, which sets the
		// quantity.
		basmati.findViewById(R.id.product_addtocartb2).performClick();
		basmati.findViewById(R.id.product_addtocartb2).performClick();
		assertEquals(1, cartRows());
		assertEquals(6, cartQuantity("2"));

		((EditText) basmati.findViewById(R.id.product_enterqty2)).setText("20");
		// 6 + 20 = 26 is refused with a warning toast and leaves 6; typing 26 alone is refused as
		// well.
		basmati.findViewById(R.id.product_addtocartb2).performClick();
		assertTrue(ShadowToast.showedToast("Quantity Exceeding...."));
		assertEquals(6, cartQuantity("2"));
		((EditText) basmati.findViewById(R.id.product_enterqty2)).setText("26");
		basmati.findViewById(R.id.product_addtocartb2).performClick();
		assertEquals(6, cartQuantity("2"));

		// The wishlist button toggles: it stores the picked variant 2, not 1, and a second press
		// removes it.
		basmati.findViewById(R.id.product_addwishlist).performClick();
		assertEquals(1, db.getWishList("2").getCount());
		assertEquals(0, db.getWishList("1").getCount());
		basmati.findViewById(R.id.product_addwishlist).performClick();
		assertEquals(0, db.getWishList("2").getCount());

		// The row menu adds the picked variant too.
		View shown = ((ListView) products.findViewById(R.id.product_list2)).getChildAt(0);
		((Spinner) shown.findViewById(R.id.product_weight2)).setSelection(1);
		// The laid-out row needs its own spinner selection, since it is a different view from the
		// one row() built; the action button opens the popup that pick() chooses from.
		shown.findViewById(R.id.product_actionbutton2).performClick();
		pick("Add to wishlist");
		assertEquals(1, db.getWishList("2").getCount());
		assertEquals(0, db.getWishList("1").getCount());
	}

	@Test
	public void aFailedProductFetchIsReported() throws Exception {
		// With the server stopped, the list load fails and the screen shows its alert.
		server.stop();
		errorAlertClosesTheScreen(riceList());
	}

	/** The "Internet Error" alert is up, and its OK button closes the screen. */
	static void errorAlertClosesTheScreen(android.app.Activity screen) throws Exception {
		// Takes the last alert shown anywhere, so it is checked right after the load that failed.
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals("No Internet Connection Available", shadowOf(alert).getMessage().toString());
		// OK finishes the screen once settle() has run what the click posted.
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void productDetailShowsTheServerValuesAndEditsCartAndWishlist() throws Exception {
		ProductListActivity2 products = riceList();
		// The row's detail area opens the detail screen for the first variant, product 1.
		row((ListView) products.findViewById(R.id.product_list2), 0).findViewById(R.id.product_datail_ll).performClick();
		ProductDetailActivity detail = next(products, ProductDetailActivity.class);
		assertEquals("Royal Basmati Rice", text(detail, R.id.detail_name));
		assertEquals("Kohinoor Foods", text(detail, R.id.detail_company));
		assertEquals("Royal", text(detail, R.id.detail_brand));
		assertEquals("1 kg", text(detail, R.id.detail_weight));
		// The backquote in the price texts is part of the expected text; the saving 20.0 is 140 −
		// 120.
		assertEquals("`120/-", text(detail, R.id.detail_price));
		assertEquals("`140/-", text(detail, R.id.detail_mrp));
		assertEquals("` 20.0/-", text(detail, R.id.detail_saved));

		// With the quantity field untouched, Add to cart stores 1.
		click(detail, R.id.addtocart);
		assertEquals(1, cartQuantity("1"));
		((EditText) detail.findViewById(R.id.detail_enterqty)).setText("25");
		click(detail, R.id.addtocart);
		assertEquals("Royal Basmati Rice Not Added to cart", toast());
		assertEquals(1, cartQuantity("1"));
		((EditText) detail.findViewById(R.id.detail_enterqty)).setText("0");
		click(detail, R.id.addtocart);
		assertEquals(0, cartRows());
		((EditText) detail.findViewById(R.id.detail_enterqty)).setText("");
		click(detail, R.id.addtocart);
		assertEquals(1, cartQuantity("1"));

		// Like the list row's button, this one toggles the wishlist entry.
		click(detail, R.id.whishlist);
		assertEquals(1, db.getWishList("1").getCount());
		click(detail, R.id.whishlist);
		assertEquals(0, db.getWishList("1").getCount());

		// No saving: the MRP and saving rows are hidden.
		Intent same = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class);
		// Only product_id is passed; the screen loads everything else from the server.
		same.putExtra("product_id", "3");
		detail = start(ProductDetailActivity.class, same);
		assertEquals(View.GONE, detail.findViewById(R.id.detail_mrpL).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.detail_savedL).getVisibility());
	}

	@Test
	public void productDetailReportsAFailedLoad() throws Exception {
		Intent gone = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class);
		gone.putExtra("product_id", "99");
		// A product the server no longer has, then a server that is down.
		errorAlertClosesTheScreen(start(ProductDetailActivity.class, gone));
		// The same intent is reused once the server is down; each start builds a fresh screen.
		server.stop();
		errorAlertClosesTheScreen(start(ProductDetailActivity.class, gone));
	}

	@Test
	public void fractionalSavingsShowUnderACommaLocaleAndGroupsKeepTheirEditedList() throws Exception {
		// Builds a group by hand; the apple's saving, 50 − 45.5 = 4.5, is fractional.
		ArrayList<ProductListItem> items = new ArrayList<ProductListItem>();
		items.add(new ProductListItem("16", "Shimla Apple", "45.5", "50", "500 g", "Farm Fresh", "apple_500g"));
		ProductGroupItem apple = new ProductGroupItem("Apple", items);
		// The list from getProductList is extended and set back, after which the group reports
		// both items.
		ArrayList<ProductListItem> held = apple.getProductList();
		held.add(new ProductListItem("17", "Shimla Apple", "170", "190", "1 kg", "Farm Fresh", "apple_1kg"));
		apple.setProductList(held);
		assertEquals(2, apple.getProductList().size());

		ArrayList<ProductGroupItem> groups = new ArrayList<ProductGroupItem>();
		groups.add(apple);
		Locale locale = Locale.getDefault();
		try {
			// German formatting writes 4.5 as 4,5, and the saving view is expected to stay shown
			// under it.
			Locale.setDefault(Locale.GERMANY);
			// The adapter is used without a list: no parent and no convert view.
			View row = new ProductListAdapter2(RuntimeEnvironment.getApplication(), groups).getView(0, null, null);
			assertEquals(View.VISIBLE, row.findViewById(R.id.product_saved2).getVisibility());
		} finally {
			// Restores the JVM-wide default so later tests see the original locale.
			Locale.setDefault(locale);
		}
	}

	@Test
	public void searchListsTheMatchingGroups() throws Exception {
		StartPage page = start(StartPage.class);
		click(page, R.id.search);
		SearchActivity search = next(page, SearchActivity.class);
		// An empty query is refused and starts nothing.
		click(search, R.id.search_button);
		assertEquals("Enter product name", toast());
		assertNull(shadowOf(search).getNextStartedActivity());

		((EditText) search.findViewById(R.id.search_query)).setText("RICE");
		click(search, R.id.search_button);
		ProductListActivity2 found = next(search, ProductListActivity2.class);
		assertEquals("Basmati Rice;Sona Masoori Rice;", names((ListView) found.findViewById(R.id.product_list2)));

		// The action bars' search view hands its query over as ACTION_SEARCH.
		Intent query = new Intent(Intent.ACTION_SEARCH);
		query.setClass(RuntimeEnvironment.getApplication(), SearchActivity.class);
		query.putExtra(android.app.SearchManager.QUERY, "mango juice");
		// Started with ACTION_SEARCH, the screen searches at once and opens the results without a
		// button press.
		search = start(SearchActivity.class, query);
		found = next(search, ProductListActivity2.class);
		assertEquals("Mango Juice;", names((ListView) found.findViewById(R.id.product_list2)));
	}
}
