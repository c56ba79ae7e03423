/*
 * Keeps the cart, wishlist and login records in a local SQLite database at schema version 1. Each
 * method opens the database itself, so callers need no setup step first. Cart and wishlist rows
 * are matched by productid. Methods that return a Cursor leave closing it to the caller. Write
 * methods return true without checking the outcome of the write.
 */
package com.dornetix.bharatshopee.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	
	public DBHelper(Context context) {
		super(context, "bharatshopee.db", null, 1);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The id columns are INTEGER PRIMARY KEY and the inserts never set them, so SQLite assigns
		// each row its own id.
		db.execSQL("create table cart(id INTEGER PRIMARY KEY,productid INTEGER,quantity INTEGER);");
		db.execSQL("create table wishlist(id INTEGER PRIMARY KEY,productid INTEGER);");
		// Login id is not a key, so every insertLogin call adds a further row.
		db.execSQL("create table login(id INTEGER,username VARCHAR,fname VARCHAR,lname VARCHAR);");
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops all three tables and recreates them, which loses every stored
		// cart, wishlist and login row.
		db.execSQL("drop table if exists login;");
		db.execSQL("drop table if exists cart;");
		db.execSQL("drop table if exists wishlist;");
		onCreate(db);
	}
	
	public boolean getLoginStatus(){
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.rawQuery("select * from login", null);
		// Returns true if at least one login row exists.
		if(c.moveToNext()){
			c.close();
			return true;
		}
		c.close();
		return false;
	}
	
	/**
	 * The username column is never set here, so it stays null.
	 */
	public boolean insertLogin(int login_id,String fname,String lname){
		SQLiteDatabase db = getWritableDatabase();
		ContentValues content = new ContentValues();
		content.put("id", login_id);
		content.put("fname", fname);
		content.put("lname", lname);
		db.insert("login", null, content);
		return true;
	}
	
	public String getLoginId(){
		String id_String = null;
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.rawQuery("select id from login", null);
		if(c.moveToNext()){
			// Reads the first row SQLite returns; with no login rows the method returns null.
			id_String = c.getString(c.getColumnIndex("id"));
			c.close();
			return id_String;
		}
		c.close();
		return id_String;
	}
	
	public boolean deleteLogin(){
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("delete from login");
		return true;
	}
	
	/**
	 * Adds a new row on each call without checking for an existing productid, so one product can
	 * end up with several cart rows.
	 */
	public boolean insertCart(int productid, int quantity) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues content = new ContentValues();
		content.put("productid", productid);
		content.put("quantity", quantity);
		db.insert("cart", null, content);
		return true;
	}
	
	public boolean deleteCart(String productid) {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("delete from cart where productid=?", new Object[]{productid});
		return true;
	}
	/**
	 * The overload without an argument clears the whole cart.
	 */
	public boolean deleteCart() {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("delete from cart");
		return true;
	}
	
	/**
	 * The caller must close the returned cursor.
	 */
	public Cursor getAllCart() {
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.rawQuery("select * from cart", null);
		return c;
	}
	
	public Cursor getCart(String productid) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.rawQuery("select * from cart where productid=?", new String[]{String.valueOf(productid)});
		return c;
	}
	
	
	/**
	 * Adds one to the quantity of every row with this productid; if no row matches, nothing
	 * changes.
	 */
	public boolean updateCart(String product_id) {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("update cart set quantity=quantity+1 where productid=?", new Object[]{product_id});
		return true;
	}

	public boolean updateCart(String product_id,int qty) {
		SQLiteDatabase db = getWritableDatabase();
		// Sets the quantity outright; for example, qty 3 runs "update cart set quantity=3 where
		// productid=?".
		db.execSQL("update cart set quantity="+qty+" where productid=?", new Object[]{product_id});
		return true;
	}

	public boolean updateCartQuantity(String product_id,int qty) {
		SQLiteDatabase db = getWritableDatabase();
		// Adds qty to the stored quantity; for example, a stored 5 with qty -2 gives
		// "quantity+-2", which evaluates to 3.
		db.execSQL("update cart set quantity=quantity+"+qty+" where productid=?", new Object[]{product_id});
		return true;
	}

	public boolean insertWishlist(int productid) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues content = new ContentValues();
		content.put("productid", productid);
		db.insert("wishlist", null, content);
		return true;
	}
	public boolean deletefromWishlist(int productid) {
		SQLiteDatabase db = getWritableDatabase();
		// The int productid is joined straight into the SQL text.
		db.execSQL("delete from wishlist where productid="+productid);
		return true;
	}
	
	public Cursor getAllWishList() {
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.rawQuery("select * from wishlist", null);
		return c;
	}
	
	public Cursor getWishList(String productid) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.rawQuery("select * from wishlist where productid=?", new String[]{String.valueOf(productid)});
		return c;
	}
	
	/**
	 * Removes every wishlist row, while the String overload removes only the rows for one product.
	 */
	public boolean deleteWishList() {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("delete from wishlist");
		return true;
	}
	
	public boolean deleteWishList(String productid) {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("delete from wishlist where productid=?", new Object[]{productid});
		return true;
	}
	
}
