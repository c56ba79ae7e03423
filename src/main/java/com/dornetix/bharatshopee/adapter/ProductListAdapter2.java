/*
 * Fills one product card per group of product variants, which differ by weight. The first variant
 * fills the card at first; a weight spinner appears only when there are several variants, and
 * picking one updates the price, MRP and image. Buttons on the card open the detail screen, add to
 * the cart through DBHelper within a 25-unit cap, and toggle the wish-list entry. Every handler
 * works out the chosen variant the same way: it takes the spinner's selection, or index 0 when the
 * group has a single variant.
 */
package com.dornetix.bharatshopee.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dornetix.bharatshopee.ProductDetailActivity;
import com.dornetix.bharatshopee.R;
import com.dornetix.bharatshopee.model.ImageLoader;
import com.dornetix.bharatshopee.model.ProductGroupItem;
import com.dornetix.bharatshopee.model.ProductListItem;
import com.dornetix.bharatshopee.util.AppPath;
import com.dornetix.bharatshopee.util.DBHelper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class ProductListAdapter2 extends BaseAdapter {
	Context context;
	ArrayList<ProductGroupItem> arraylist;
	int lastposition=-1;

	public ProductListAdapter2(Context context,
			ArrayList<ProductGroupItem> arraylist) {
		this.context = context;
		// The groups are copied into a list this adapter owns, so changeData can clear it without
		// touching the caller's list.
		this.arraylist = new ArrayList<ProductGroupItem>();
		this.arraylist.addAll(arraylist);
	}

	@Override
	public int getCount() {
		return arraylist.size();
	}

	@Override
	public Object getItem(int position) {
		return arraylist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new loader is made on each bind and kept by the spinner listener, so that listener can
		// load the picked variant's thumbnail into the same ImageView later.
		final ImageLoader img_loader = new ImageLoader(context);
		View vi = convertView;
		LayoutInflater inflater = null;
		if (vi == null) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi = inflater.inflate(R.layout.item_product, null);
		}
		Log.e("product adapter1", " in getview " + position);

		final ImageView product_image = (ImageView) vi
				.findViewById(R.id.product_image2);
		// The thumbnail URL is built from the first variant's image path plus the screen density.
		// On a screen with density 2.0 it ends in "&type=2.0".
		img_loader.DisplayImage(AppPath.app_path_call + "thumb100.php?fp="
				+ arraylist.get(position).getProductList().get(0).getProductImage()+"&type="+context.getResources().getDisplayMetrics().density
				, product_image);
		
		Log.e("img",AppPath.app_path_call + "thumb100.php?fp="
				+ arraylist.get(position).getProductList().get(0).getProductImage()+"&type="+context.getResources().getDisplayMetrics().density);

		TextView product_company = (TextView) vi
				.findViewById(R.id.product_company2);
		product_company.setText(arraylist.get(position).getProductList().get(0)
				.getProductCompany());

		TextView product_name = (TextView) vi
				.findViewById(R.id.product_name2);
		product_name.setText(arraylist.get(position).getProductList().get(0)
				.getProductName());

		// Index 0 assumes every group has at least one variant; an empty product list throws here
		// while the row is being bound.
		final String mrp = arraylist.get(position).getProductList().get(0)
				.getProductMrp();
		final String price = arraylist.get(position).getProductList().get(0)
				.getProductPrice();

		final TextView product_price = (TextView) vi
				.findViewById(R.id.product_price2);
		// The font is loaded from the assets on each bind and used for both the price and the MRP
		// text.
		Typeface tf = Typeface.createFromAsset(context.getAssets(),
				"fonts/Rupee_Foradian.ttf");
		product_price.setTypeface(tf);
		product_price.setText("` " + price+"/-");

		// Both strings must parse as floats. The difference is rounded to two places through
		// DecimalFormat; Locale.US forces a '.' separator so Float.valueOf can read the result
		// back. Example: 10.10 minus 10.00 in float gives about 0.1000004, which formats to "0.1"
		// and is then read as 0.1.
		float offer = Float.parseFloat(mrp) - Float.parseFloat(price);
		DecimalFormat d = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
		offer = Float.valueOf(d.format(offer));

		final TextView product_saved = (TextView) vi
				.findViewById(R.id.product_saved2);
		product_saved.setTypeface(tf);
		// The struck-through MRP shows only when it is above the price; a rounded difference of 0,
		// or a negative one, hides it.
		if (offer > 0) {
			product_saved.setVisibility(TextView.VISIBLE);
		} else {
			product_saved.setVisibility(TextView.GONE);
		}
		// The strike flag is ORed into the existing paint flags, which keeps the other flags and
		// has no further effect on a recycled row that already has it.
		product_saved.setPaintFlags(product_saved.getPaintFlags()
				| Paint.STRIKE_THRU_TEXT_FLAG);
		product_saved.setText("MRP ` " + mrp+"/-");

		final TextView product_tweight = (TextView) vi.findViewById(R.id.product_tweight2);
		product_tweight.setText(arraylist.get(position).getProductList().get(0).getProductWeight());
		// The spinner lists each variant's weight; its positions match the indices in the group's
		// product list.
		WeightSpinner ad = new WeightSpinner(
				context.getApplicationContext(), R.layout.spinner_row, arraylist.get(position).getProductList());
		ad.setDropDownViewResource(R.layout.dropdown);
		final Spinner product_weight = (Spinner) vi
				.findViewById(R.id.product_weight2);
		product_weight.setAdapter(ad);

		// A group with one variant shows its weight as plain text and hides the spinner. Otherwise
		// the spinner shows and the text hides.
		if (arraylist.get(position).getProductList().size() == 1) {
			product_tweight.setVisibility(View.VISIBLE);
			product_weight.setVisibility(View.GONE);
		} else {
			product_tweight.setVisibility(View.GONE);
			product_weight.setVisibility(View.VISIBLE);
		}

		product_weight
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View selectedView, int childposition, long id) {

						// The chosen variant's MRP and price are read again and the offer is
						// rounded the same way as in the first bind. The views captured from this
						// bind are then updated in place.
						String mrp = arraylist.get(position).getProductList()
								.get(childposition).getProductMrp();
						String price = arraylist.get(position)
								.getProductList().get(childposition)
								.getProductPrice();

						float offer = Float.parseFloat(mrp)
								- Float.parseFloat(price);
						DecimalFormat d = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
						offer = Float.valueOf(d.format(offer));

						product_price.setText("`" + price+"/-");
						product_saved
								.setPaintFlags(product_saved.getPaintFlags()
										| Paint.STRIKE_THRU_TEXT_FLAG);
						// On this path the MRP text is set only when the offer is positive;
						// otherwise the view is just hidden.
						if (offer > 0) {
							product_saved.setText("MRP ` " + mrp+"/-");
							product_saved.setVisibility(TextView.VISIBLE);
						} else {
							product_saved.setVisibility(TextView.GONE);
						}
						// The thumbnail is swapped to the chosen variant's image through the
						// loader captured above.
						img_loader.DisplayImage(AppPath.app_path_call
						+ "thumb100.php?fp="
								+ arraylist.get(position).getProductList()
										.get(childposition).getProductImage()+"&type="+context.getResources().getDisplayMetrics().density,
								product_image);

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		LinearLayout product_datail_ll = (LinearLayout) vi
				.findViewById(R.id.product_datail_ll);
		product_datail_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The spinner is hidden for a single variant, so index 0 is used there whatever
				// the spinner reports.
				int childPosition = product_weight.getSelectedItemPosition();
				if (arraylist.get(position).getProductList().size() == 1) {
					childPosition = 0;
				}
				Intent intent = new Intent(context,
						ProductDetailActivity.class);
				intent.putExtra("product_id", arraylist.get(position)
						.getProductList().get(childPosition).getProductId());
				intent.putExtra("product_name", arraylist.get(position)
						.getProductList().get(childPosition).getProductName());
				context.startActivity(intent);

			}
		});

		final EditText product_enterqty = (EditText) vi
				.findViewById(R.id.product_enterqty2);

		final Button product_addtocartb = (Button) vi
				.findViewById(R.id.product_addtocartb2);
		product_addtocartb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int childPosition = product_weight.getSelectedItemPosition();
				if (arraylist.get(position).getProductList().size() == 1) {
					childPosition = 0;
				}

				// An empty quantity field counts as 1. Any other text is parsed as an integer.
				int qty = 1;
				String qtys = product_enterqty.getText().toString();
				if (qtys.length() > 0) {
					qty = Integer.parseInt(qtys);
				}
				// Only quantities from 1 to 25 go on; above 25 a toast warns, and 0 or less does
				// nothing. Example: 20 already in the cart plus 6 entered gives 26, so the cart is
				// left as it was and the warning toast shows.
				if (qty > 0 && qty <= 25) {
					boolean flag = false;
					int total_quantity, qty_database;
					DBHelper db = new DBHelper(context);
					Cursor c = db.getCart(arraylist.get(position).getProductList().get(childPosition).getProductId());
					// A row in the cursor means the variant is already in the cart; its stored
					// "quantity" is added to the entered amount to check the cap.
					if (c.moveToNext()) {
						qty_database = c.getInt(c.getColumnIndex("quantity"));
						// updateCartQuantity receives the amount entered now, not total_quantity;
						// total_quantity is used only to check the cap.
						total_quantity = qty_database + qty;
						if (total_quantity > 25) {
							c.close();
							Toast.makeText(context,
									"Quantity Exceeding....",
									Toast.LENGTH_SHORT).show();
						} else {
							c.close();
							flag = db.updateCartQuantity(arraylist
									.get(position).getProductList()
									.get(childPosition).getProductId(), qty);
						}
					} else {
						c.close();
						// A variant not yet in the cart is inserted; the product id string must
						// parse as an integer.
						flag = db.insertCart(Integer.parseInt(arraylist
								.get(position).getProductList()
								.get(childPosition).getProductId()), qty);
					}

					// flag stays false when the cap is hit, so that case also shows the "Not
					// Added" toast after the warning.
					if (flag) {
						Toast.makeText(
								context,
								arraylist.get(position).getProductList()
										.get(childPosition).getProductName()
										+ " Added To Cart", Toast.LENGTH_LONG)
								.show();
					} else {
						Toast.makeText(
								context,
								arraylist.get(position).getProductList()
										.get(childPosition).getProductName()
										+ " Not Added To Cart",
								Toast.LENGTH_LONG).show();
					}
					db.close();
				} else if (qty > 25) {
					Toast.makeText(context, "Quantity Exceeding....",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		final ImageView product_addwishlist = (ImageView) vi
				.findViewById(R.id.product_addwishlist);

		// The heart icon at bind time shows whether the variant the spinner selects at that moment
		// has a wish-list row.
		int childPosition = product_weight.getSelectedItemPosition();
		if (arraylist.get(position).getProductList().size() == 1) {
			childPosition = 0;
		}

		DBHelper db = new DBHelper(context);
		Cursor c = db.getWishList(arraylist.get(position).getProductList()
				.get(childPosition).getProductId());
		if (c.getCount() > 0) {
			product_addwishlist.setImageResource(R.drawable.wish_icon_fill);
		} else {
			product_addwishlist.setImageResource(R.drawable.wish_icon_white);
		}
		c.close();
		db.close();

		product_addwishlist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int childPosition = product_weight.getSelectedItemPosition();
				if (arraylist.get(position).getProductList().size() == 1) {
					childPosition = 0;
				}
				boolean flag = false;
				DBHelper db = new DBHelper(context);
				Cursor c = db.getWishList(arraylist.get(position)
						.getProductList().get(childPosition).getProductId());
				// The click toggles the entry. If a row exists, flag stays false, so the else
				// branch reports removal and deletes it. If none exists, it is inserted, and a
				// failed insert also falls into the removal branch.
				if (c.moveToNext()) {
					c.close();
				} else {
					c.close();
					flag = db.insertWishlist(Integer.parseInt(arraylist.get(position).getProductList().get(childPosition).getProductId()));
				}
				c.close();

				if (flag) {
					Toast.makeText(
							context,
							arraylist.get(position).getProductList()
									.get(childPosition).getProductName()
									+ " Added To Wish List", Toast.LENGTH_LONG)
							.show();
					product_addwishlist
							.setImageResource(R.drawable.wish_icon_fill);
				} else {
					Toast.makeText(
							context,
							arraylist.get(position).getProductList()
									.get(childPosition).getProductName()
									+ " Removed from Wish List",
							Toast.LENGTH_LONG).show();
					db.deletefromWishlist(Integer.parseInt(arraylist.get(position).getProductList().get(childPosition).getProductId()));
					product_addwishlist
							.setImageResource(R.drawable.wish_icon_white);
				}
				db.close();
			}
		});

		final Button product_actionbutton = (Button) vi
				.findViewById(R.id.product_actionbutton2);
		product_actionbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The overflow button builds a new popup menu on each click, from the
				// product_action menu resource.
				PopupMenu popupMenu = new PopupMenu(context, product_actionbutton);
				popupMenu.inflate(R.menu.product_action);
				popupMenu
						.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
							@Override
							public boolean onMenuItemClick(MenuItem item) {
								// This menu item toggles the wish list the same way as the heart
								// icon. It shows no toast on removal and does not change the icon.
								if (item.getItemId() == R.id.paddtowishlist) {
									int childPosition = product_weight
											.getSelectedItemPosition();
									if (arraylist.get(position).getProductList()
											.size() == 1) {
										childPosition = 0;
									}
									boolean flag = false;
									DBHelper db = new DBHelper(context);
									Cursor c = db.getWishList(arraylist
											.get(position).getProductList()
											.get(childPosition).getProductId());
									if (c.moveToNext()) {
										c.close();
									} else {
										c.close();
										flag = db.insertWishlist(Integer
												.parseInt(arraylist.get(position).getProductList().get(childPosition).getProductId()));
									}
									c.close();

									if (flag) {
										Toast.makeText(
												context,
												arraylist.get(position)
														.getProductList()
														.get(childPosition)
														.getProductName()
														+ " Added To Wish List",
												Toast.LENGTH_LONG).show();
									} else {
										db.deletefromWishlist(Integer
												.parseInt(arraylist.get(position).getProductList().get(childPosition).getProductId()));
									}
									db.close();

								} else if (item.getItemId() == R.id.pshowdetails) {
									// The same variant choice is used here, and the chosen
									// variant's id and name go to the detail screen as extras.
									int childPosition = product_weight
											.getSelectedItemPosition();
									if (arraylist.get(position).getProductList()
											.size() == 1) {
										childPosition = 0;
									}
									
									Intent intent = new Intent(context,
											ProductDetailActivity.class);
									intent.putExtra("product_id", arraylist.get(position)
											.getProductList().get(childPosition).getProductId());
									intent.putExtra("product_name", arraylist.get(position)
											.getProductList().get(childPosition).getProductName());
									context.startActivity(intent);
								}
								// Returning true marks every click in this menu as handled,
								// including items neither branch matches.
								return true;
							}
						});
				popupMenu.show();
			}
		});
		return vi;
	}

	public void changeData(ArrayList<ProductGroupItem> arraylist) {
        try {
            // The old groups are cleared first; a null argument makes addAll throw, which is
            // logged, and leaves the adapter empty without a refresh.
            this.arraylist.clear();
            this.arraylist.addAll(arraylist);
            notifyDataSetChanged();
        } catch (Exception e) {
            Log.e("Error in product list adapter 2", ""+e);
        }
        }  
}
