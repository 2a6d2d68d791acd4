/*
 * Stores one row for each installed plugin in a SQLite table keyed by the plugin key. getPlugin
 * maps a row back to a Plugin, and savePlugin writes one, replacing any row with the same key. The
 * type column holds the enum name, which getPlugin turns back into a Type with Type.valueOf.
 */
package com.teltalio.plugin;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 已安装插件的记录, one row a plugin key
 */
public class DBOpenHelper extends SQLiteOpenHelper {
	private final static String DBNAME = "plugin.db";
	private final static String TABLENAME = "Plugin";

	public DBOpenHelper(Context context) {
		// Schema version 1; onUpgrade does nothing, so raising this number leaves the existing
		// table unchanged.
		super(context, DBNAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLENAME
				+ " (key varchar(30) primary key, name varchar(50), lanuch varchar(100), version varchar(20), type varchar(10), url varchar(200))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 已安装的插件, null when none
	 */
	public Plugin getPlugin(String key) {
		// Each call opens a readable database; the cursor is closed in finally, also when no row
		// matches.
		Cursor c = getReadableDatabase().query(TABLENAME, null, "key = ?",
				new String[] { key }, null, null, null);
		try {
			// No row for the key gives null.
			if (!c.moveToFirst())
				return null;
			Plugin p = new Plugin();
			p.key = c.getString(c.getColumnIndex("key"));
			p.name = c.getString(c.getColumnIndex("name"));
			p.lanuch = c.getString(c.getColumnIndex("lanuch"));
			p.version = c.getString(c.getColumnIndex("version"));
			// A stored type that is not a Type name throws IllegalArgumentException.
			p.type = Type.valueOf(c.getString(c.getColumnIndex("type")));
			p.url = c.getString(c.getColumnIndex("url"));
			return p;
		} finally {
			c.close();
		}
	}

	/**
	 * 记录安装的插件, replacing an older record of its key
	 */
	public void savePlugin(Plugin p) {
		ContentValues values = new ContentValues();
		values.put("key", p.key);
		values.put("name", p.name);
		values.put("lanuch", p.lanuch);
		values.put("version", p.version);
		// p.type must be set; its name is what getPlugin parses back.
		values.put("type", p.type.name());
		values.put("url", p.url);
		// replace inserts or replaces on the primary key, so saving a key twice keeps one row with
		// the newer values.
		getWritableDatabase().replace(TABLENAME, null, values);
	}
}
