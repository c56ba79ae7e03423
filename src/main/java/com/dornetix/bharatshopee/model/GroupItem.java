/*
 * Pairs a group name with a list of ChildItem entries. The constructor keeps the caller's list
 * itself, so later changes to that list show through getItemList.
 */
package com.dornetix.bharatshopee.model;

import java.util.ArrayList;

public class GroupItem {
	private String name;
	/**
	 * The initial empty list is always replaced, since the only constructor assigns itemList.
	 */
	private ArrayList<ChildItem> itemList = new ArrayList<ChildItem>();

	public GroupItem(String name,ArrayList<ChildItem> itemList) {
		this.name = name;
		this.itemList = itemList;
	}

	public String getName() {
		return name;
	}

	public ArrayList<ChildItem> getItemList() {
		return itemList;
	}

	public void setName(String newName) {
		this.name = newName;
	}
}
