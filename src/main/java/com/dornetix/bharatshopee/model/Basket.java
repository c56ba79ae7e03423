/*
 * Holds one basket entry as strings copied in by the constructor. After construction only the
 * quantity can change, through setBasketQuantity; every other field is read-only.
 */
package com.dornetix.bharatshopee.model;

public class Basket {

	String basket_id;
	String basket_image;
	String basket_name;
	String basket_mrp;
	String basket_price;
	String basket_weight;
	/**
	 * Kept as text, and setBasketQuantity replaces it without parsing or checking the value.
	 */
	String basket_quantity;

	public Basket(String basket_id, String basket_image,String basket_name,
			String basket_mrp,String basket_price,String basket_weight,
			String basket_quantity) {
		this.basket_id = basket_id;
		this.basket_image = basket_image;
		this.basket_name = basket_name;
		this.basket_mrp = basket_mrp;
		this.basket_price = basket_price;
		this.basket_weight = basket_weight;
		this.basket_quantity = basket_quantity;

	}

	public String getBasketId() {
		return basket_id;
	}

	public String getBasketImage() {
		return basket_image;
	}

	public String getBasketName() {
		return basket_name;
	}

	public String getBasketMrp() {
		return basket_mrp;
	}

	public String getBasketPrice() {
		return basket_price;
	}

	public String getBasketWeight() {
		return basket_weight;
	}

	public String getBasketQuantity() {
		return basket_quantity;
	}
	
	/**
	 * Returns the same basket_id field as getBasketId, so a basket entry's product id is its
	 * basket id.
	 */
	public String getProductId() {
		return basket_id;
	}
	public void setBasketQuantity(String qtys) {
		this.basket_quantity = qtys;
	}
}
