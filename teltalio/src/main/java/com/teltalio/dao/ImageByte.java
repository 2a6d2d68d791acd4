/*
 * Creates or drops the ImageByte table, which maps a URL to image bytes stored in a blob.
 */
package com.teltalio.dao;

import android.database.sqlite.SQLiteDatabase;

/**
 * 图片缓存
 */
public class ImageByte {
	private final static String TABLENAME = "ImageByte";
	private final static String CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLENAME
			+ " (id integer primary key autoincrement, url varchar(200), image blob)";

	public static void creat(SQLiteDatabase db) {
		db.execSQL(CREATE_SQL);
	}

	public static void drop(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLENAME);
	}
}
