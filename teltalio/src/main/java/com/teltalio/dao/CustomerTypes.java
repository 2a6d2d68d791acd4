/*
 * Creates or drops the CustomerTypes table of type IDs and names. Calling drop then creat empties
 * it.
 */
package com.teltalio.dao;

import android.database.sqlite.SQLiteDatabase;

/**
 * 商户类型
 */
public class CustomerTypes {
	private final static String TABLENAME = "CustomerTypes";
	private final static String CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLENAME
			+ " (id integer primary key autoincrement, typeID varchar(20), typeName varchar(50))";

	public static void creat(SQLiteDatabase db) {
		db.execSQL(CREATE_SQL);
	}

	public static void drop(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLENAME);
	}
}
