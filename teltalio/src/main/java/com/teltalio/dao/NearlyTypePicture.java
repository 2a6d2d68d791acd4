/*
 * Creates or drops the NearlyTypePicture table, which maps a type ID to an image URL. creat may
 * run repeatedly.
 */
package com.teltalio.dao;

import android.database.sqlite.SQLiteDatabase;

/**
 * 附近商户类型图片
 */
public class NearlyTypePicture {
	private final static String TABLENAME = "NearlyTypePicture";
	private final static String CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLENAME
			+ " (id integer primary key autoincrement, typeID varchar(20), imageUrl varchar(200))";

	public static void creat(SQLiteDatabase db) {
		db.execSQL(CREATE_SQL);
	}

	public static void drop(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLENAME);
	}
}
