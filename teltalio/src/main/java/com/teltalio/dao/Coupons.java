/*
 * Creates or drops the Coupons table. Money is kept as text, so any arithmetic on it needs a
 * parse.
 */
package com.teltalio.dao;

import android.database.sqlite.SQLiteDatabase;

/**
 * 优惠券
 */
public class Coupons {
	private final static String TABLENAME = "Coupons";
	private final static String CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLENAME
			+ " (id integer primary key autoincrement, couponID varchar(50), customerID varchar(50), name varchar(100), money varchar(20))";

	public static void creat(SQLiteDatabase db) {
		db.execSQL(CREATE_SQL);
	}

	public static void drop(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLENAME);
	}
}
