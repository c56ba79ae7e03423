package com.dornetix.bharatshopee.model;

import java.util.ArrayList;

public class ProductGroupItem {

	String product_name;
	ArrayList<ProductListItem> arraylist;

	/**
	 * Copies the given list, so later changes to the caller's list do not show here. A null list
	 * throws.
	 */
	public ProductGroupItem(String product_name, ArrayList<ProductListItem> list) {
		this.product_name = product_name;
		this.arraylist = new ArrayList<ProductListItem>();
		this.arraylist.addAll(list);
	}

	public void setProductName(String product_name) {
		this.product_name = product_name;
	}

	public void setProductList(ArrayList<ProductListItem> list) {
		// Empties the held list in place. References already returned by getProductList then see
		// the new contents. The given list is copied first, as it may be the held list itself.
		list = new ArrayList<ProductListItem>(list);
		this.arraylist.removeAll(this.arraylist);
		this.arraylist.addAll(list);
	}

	public String getProductName() {
		return product_name;
	}

	public ArrayList<ProductListItem> getProductList() {
		return arraylist;
	}
}
