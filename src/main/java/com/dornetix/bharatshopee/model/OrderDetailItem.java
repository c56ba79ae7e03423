/*
 * Holds one line of an order as strings fixed by the constructor: detail id, product id,
 * description, quantity and rate, with getters only.
 */
package com.dornetix.bharatshopee.model;

public class OrderDetailItem {
	
	String order_detail_id;
	String product_id;
	String product_description;
	/**
	 * Quantity and rate are kept as text, so any arithmetic on them needs the caller to parse them
	 * first.
	 */
	String product_qty;
	String product_rate;

	public OrderDetailItem(String order_detail_id,String product_id,String product_description,String product_qty,String product_rate) {
		this.order_detail_id = order_detail_id;
		this.product_id = product_id;
		this.product_description = product_description;
		this.product_qty = product_qty;
		this.product_rate = product_rate;
	}
	
	public String getOrderDetailId(){
		return order_detail_id;
	}
	public String getProductId(){
		return product_id;
	}
	public String getProductDescription(){
		return product_description;
	}
	public String getProductQuantity(){
		return product_qty;
	}
	public String getProductRate(){
		return product_rate;
	}
}
