/*
 * Holds one product's id, name, price, MRP, weight, company and image as strings. Each field has a
 * setter and a getter that store and return the value unchanged, with no checks.
 */
package com.dornetix.bharatshopee.model;

public class ProductListItem {

	String product_id;
	String name;
	String price;
	String mrp;
	String weight;
	String company;
	/**
	 * The image value is stored exactly as passed in.
	 */
	String image;

	public ProductListItem(String product_id, String name, String price,
			String mrp, String weight, String company, String image) {
		this.product_id = product_id;
		this.name = name;
		this.price = price;
		this.mrp = mrp;
		this.weight = weight;
		this.company = company;
		this.image = image;
	}

	public void setProductId(String product_id) {
		this.product_id = product_id;
	}

	/**
	 * This setter writes the field called name, which getProductName returns.
	 */
	public void setProductName(String product_name) {
		this.name = product_name;
	}

	public void setProductPrice(String product_price) {
		this.price = product_price;
	}

	public void setProductMrp(String product_mrp) {
		this.mrp = product_mrp;
	}

	public void setProductWeight(String product_weight) {
		this.weight = product_weight;
	}

	public void setProductCompany(String product_company) {
		this.company = product_company;
	}

	public void setProductImage(String product_image) {
		this.image = product_image;
	}

	public String getProductId() {
		return product_id;
	}

	public String getProductName() {
		return name;
	}

	public String getProductPrice() {
		return price;
	}

	public String getProductMrp() {
		return mrp;
	}

	public String getProductWeight() {
		return weight;
	}

	public String getProductCompany() {
		return company;
	}

	public String getProductImage() {
		return image;
	}

	/**
	 * Returns the weight field alone, so converting a product to a string shows its weight, not
	 * its name. A null weight makes toString return null.
	 */
	@Override
	public String toString() {
		return weight;
	}
}
