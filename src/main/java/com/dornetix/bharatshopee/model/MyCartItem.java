/*
 * Holds one cart line's product name, company, price and date as strings, each with a getter and a
 * setter that store values unchecked.
 */
package com.dornetix.bharatshopee.model;

public class MyCartItem {

	String pname;
	String company;
	String price;
	/**
	 * The date is kept as the given text and is never parsed or validated.
	 */
	String ondate;

	public MyCartItem(String pname, String company, String price,
			String ondate) {
		this.pname = pname;
		this.company = company;
		this.price = price;
		this.ondate = ondate;
	}

	public void setProductName(String pname) {
		this.pname = pname;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setOnDate(String ondate) {
		this.ondate = ondate;
	}

	public String getProductName() {
		return pname;
	}

	public String getCompany() {
		return company;
	}

	public String getPrice() {
		return price;
	}

	public String getOnDate() {
		return ondate;
	}
}
