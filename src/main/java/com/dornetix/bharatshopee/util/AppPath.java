/*
 * Holds three shared URL strings that are public and non-final, so any code can reassign them.
 */
package com.dornetix.bharatshopee.util;

public class AppPath {

	public static String share_path = "http://www.storefront.example/demo";
	public static String rate_us = "http://www.storefront.example/demo";
	public static String app_path_call = "http://www.storefront.example/system/android/";
}
