package com.dornetix.bharatshopee.model;

/**
 * Element type of GroupItem's list.
 */
public class ChildItem {
}
