/*
 * Creates or drops the OpenedCities table of city codes and names. drop removes the stored rows
 * too.
 */
package com.teltalio.dao;

import android.database.sqlite.SQLiteDatabase;

/**
 * 已开通城市
 */
public class OpenedCities {
	private final static String TABLENAME = "OpenedCities";
	private final static String CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLENAME
			+ " (id integer primary key autoincrement, cityCode varchar(20), cityName varchar(50))";

	public static void creat(SQLiteDatabase db) {
		db.execSQL(CREATE_SQL);
	}

	public static void drop(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLENAME);
	}
}
