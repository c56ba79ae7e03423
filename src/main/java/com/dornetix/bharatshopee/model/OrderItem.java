/*
 * Holds one order's id, date, amount and status as strings, set once by the constructor and
 * exposed only through getters.
 */
package com.dornetix.bharatshopee.model;

public class OrderItem {
	
	String orderid;
	String ondate;
	/**
	 * The amount is text, not a number, and is returned exactly as given.
	 */
	String orderamount;
	String orderstatus;

	public OrderItem(String orderid,String ondate,String orderamount,String orderstatus) {
		this.orderid = orderid;
		this.ondate = ondate;
		this.orderamount = orderamount;
		this.orderstatus = orderstatus;
	}
	
	public String getOrderId(){
		return orderid;
	}
	public String getOnDate(){
		return ondate;
	}
	public String getOrderAmount(){
		return orderamount;
	}
	public String getOrderStatus(){
		return orderstatus;
	}
}
