/*
 * Creates or drops the Credits table, which has one credit value, stored as text, per customer ID
 * row.
 */
package com.teltalio.dao;

import android.database.sqlite.SQLiteDatabase;

/**
 * 积分
 */
public class Credits {
	private final static String TABLENAME = "Credits";
	private final static String CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLENAME
			+ " (id integer primary key autoincrement, customerID varchar(50), credit varchar(20))";

	public static void creat(SQLiteDatabase db) {
		db.execSQL(CREATE_SQL);
	}

	public static void drop(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLENAME);
	}
}
