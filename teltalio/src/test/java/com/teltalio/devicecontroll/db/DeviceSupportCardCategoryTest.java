/*
 * Exercises the static table helpers of DeviceSupportCardCategory on an in-memory database. The
 * helpers list all rows or the rows of one model, insert a list or a single entry, and delete by
 * entry, by model or by list. Rows are seeded directly with row(), one per model, so every count
 * follows from those two rows and the inserts made here.
 */
package com.teltalio.devicecontroll.db;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceSupportCardCategoryTest {

	/**
	 * cardTypes is fixed at 3 and name is left null; only the model and driver differ between
	 * rows.
	 */
	private void row(SQLiteDatabase db, String model, String driver) {
		ContentValues v = new ContentValues();
		v.put("deviceModel", model);
		v.put("driver", driver);
		v.put("cardTypes", 3);
		db.insert("SupportCardCategory", null, v);
	}

	@Test
	public void insertsListsByModelAndDeletes() {
		// A null path gives an in-memory database that is discarded on close, so nothing carries
		// over between runs.
		SQLiteDatabase db = SQLiteDatabase.create(null);
		// the columns the class reads and writes (its own CREATE_SQL is never run and has no name)
		db.execSQL("CREATE TABLE SupportCardCategory (id integer primary key autoincrement,"
				+ "deviceModel varchar(30), name varchar(30), driver varchar(100), cardTypes int)");
		row(db, "M20", "com.teltalio.device.hisense.M20");
		row(db, "A60BT", "com.teltalio.device.jinghonglin.A60BT");

		List<DeviceSupportCardCategory> m20 = DeviceSupportCardCategory.getList(db, "M20");
		assertEquals(1, m20.size());
		assertEquals(2, DeviceSupportCardCategory.getList(db).size());

		// a listed row inserted again is copied under a new id
		DeviceSupportCardCategory.insert(db, m20);
		DeviceSupportCardCategory.insert(db, m20.get(0));
		m20 = DeviceSupportCardCategory.getList(db, "M20");
		// One seeded row plus one copy from each of the two inserts gives 3.
		assertEquals(3, m20.size());

		DeviceSupportCardCategory.delete(db, m20.get(0));
		assertEquals(2, DeviceSupportCardCategory.getList(db, "M20").size());
		// Deleting by model removes both remaining M20 rows and leaves the A60BT row untouched.
		DeviceSupportCardCategory.delete(db, "M20");
		assertEquals(0, DeviceSupportCardCategory.getList(db, "M20").size());
		assertEquals(1, DeviceSupportCardCategory.getList(db, "A60BT").size());
		DeviceSupportCardCategory.delete(db, DeviceSupportCardCategory.getList(db));
		assertEquals(0, DeviceSupportCardCategory.getList(db).size());
		db.close();
	}
}
