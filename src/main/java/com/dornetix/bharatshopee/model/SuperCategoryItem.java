/*
 * Holds a super category's id and name as strings, each with a getter and a setter.
 */
package com.dornetix.bharatshopee.model;

public class SuperCategoryItem {
	
	String id;
	String name;
	
	public SuperCategoryItem(String id,String name){
		this.id = id;
		this.name = name;
	}
	
	public String getSuperName(){
		return name;
	}
	public String getSuperId(){
		return id;
	}
	public void setSuperName(String super_name){
		this.name = super_name;
	}
	public void setSuperId(String super_id){
		 this.id = super_id;
	}
	/**
	 * Returns the name, so string conversion shows the category name rather than its id.
	 */
	@Override
	public String toString() {
		return name;
	}
}
