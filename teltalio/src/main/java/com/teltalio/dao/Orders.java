/*
 * Creates or drops the Orders table. Money and order time are stored as text, so sorting by time
 * compares strings.
 */
package com.teltalio.dao;

import android.database.sqlite.SQLiteDatabase;

/**
 * 订单
 */
public class Orders {
	private final static String TABLENAME = "Orders";
	private final static String CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLENAME
			+ " (id integer primary key autoincrement, orderID varchar(50), customerID varchar(50), money varchar(20), orderTime varchar(30))";

	public static void creat(SQLiteDatabase db) {
		db.execSQL(CREATE_SQL);
	}

	public static void drop(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLENAME);
	}
}
