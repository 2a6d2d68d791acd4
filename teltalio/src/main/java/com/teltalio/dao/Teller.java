/*
 * Creates or drops the Teller table of teller IDs and names. IF NOT EXISTS makes creat repeatable.
 */
package com.teltalio.dao;

import android.database.sqlite.SQLiteDatabase;

/**
 * 收银员
 */
public class Teller {
	private final static String TABLENAME = "Teller";
	private final static String CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLENAME
			+ " (id integer primary key autoincrement, tellerID varchar(50), tellerName varchar(50))";

	public static void creat(SQLiteDatabase db) {
		db.execSQL(CREATE_SQL);
	}

	public static void drop(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLENAME);
	}
}
