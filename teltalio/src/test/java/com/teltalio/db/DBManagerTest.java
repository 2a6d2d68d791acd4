/*
 * Checks that DBManager ends at schema version 22 with each of the eleven tables in TABLES
 * present. It checks this on a fresh database and on a version-21 zc.db file. The upgrade case
 * also shows that old rows are not carried over: the prefilled Orders row is gone afterwards.
 */
package com.teltalio.db;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {
	/**
	 * Each name must occur exactly once in sqlite_master as a table; a table added to the schema
	 * but not listed here goes unchecked.
	 */
	private static final String[] TABLES = { "Advertising", "OpenedCities", "Credits", "CustomerTypes",
			"Customers", "Coupons", "Orders", "Teller", "NearlyTypePicture", "ImageByte", "CustomerName" };
	private final Context context = RuntimeEnvironment.getApplication();

	private void assertAllTables(SQLiteDatabase db) {
		for (String t : TABLES) {
			assertEquals(t, 1, DatabaseUtils.longForQuery(db,
					"SELECT count(*) FROM sqlite_master WHERE type='table' AND name=?", new String[] { t }));
		}
	}

	@Test
	public void createsEveryTable() {
		DBManager manager = new DBManager(context);
		SQLiteDatabase db = manager.getDb(true);
		assertAllTables(db);
		assertEquals(22, db.getVersion());
		manager.close();
	}

	@Test
	public void upgradeDropsAndCreatesTables() {
		// The file is built by hand under the name DBManager opens, with version 21, so that
		// opening it takes the upgrade path to 22.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("zc.db"), null);
		old.execSQL("CREATE TABLE Orders (id integer primary key, orderID varchar(50))");
		old.execSQL("INSERT INTO Orders (orderID) VALUES ('A1')");
		old.setVersion(21);
		old.close();

		DBManager manager = new DBManager(context);
		SQLiteDatabase db = manager.getDb(false);
		assertEquals(22, db.getVersion());
		assertAllTables(db);
		Cursor c = db.query("Orders", null, null, null, null, null, null);
		// Zero rows shows Orders was dropped and recreated rather than kept, since the A1 row
		// inserted above would otherwise still be there.
		assertEquals(0, c.getCount());
		c.close();
		manager.close();
	}
}
