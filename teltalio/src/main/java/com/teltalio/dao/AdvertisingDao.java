/*
 * Holds the DDL of the Advertising table: creat makes it only if it is missing, drop removes it
 * with its rows.
 */
package com.teltalio.dao;

import android.database.sqlite.SQLiteDatabase;

/**
 * 广告
 */
public class AdvertisingDao {
	private final static String TABLENAME = "Advertising";
	private final static String CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLENAME
			+ " (id integer primary key autoincrement, title varchar(100), imageUrl varchar(200), linkUrl varchar(200))";

	public static void creat(SQLiteDatabase db) {
		db.execSQL(CREATE_SQL);
	}

	public static void drop(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLENAME);
	}
}
