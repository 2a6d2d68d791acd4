/*
 * Creates or drops the CustomerName table. IF NOT EXISTS lets creat be called again without an
 * error.
 */
package com.teltalio.dao;

import android.database.sqlite.SQLiteDatabase;

/**
 * 商户名称
 */
public class CustomerName {
	private final static String TABLENAME = "CustomerName";
	private final static String CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLENAME
			+ " (id integer primary key autoincrement, customerID varchar(50), customerName varchar(100))";

	public static void creat(SQLiteDatabase db) {
		db.execSQL(CREATE_SQL);
	}

	public static void drop(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLENAME);
	}
}
