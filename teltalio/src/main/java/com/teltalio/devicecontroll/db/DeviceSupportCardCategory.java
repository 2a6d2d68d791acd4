/*
 * Maps rows of the SupportCardCategory SQLite table to objects and back. parse reads one cursor
 * row, and getList runs a query and collects every row through parse. The insert methods write
 * values built by getContentValues, and the delete methods remove rows by id or by model. Every
 * method is static and takes an open SQLiteDatabase from its caller; none of them closes it. The
 * list forms of insert and delete run their single-row calls inside one transaction.
 */
package com.teltalio.devicecontroll.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class DeviceSupportCardCategory {
	private final static String TABLENAME = "SupportCardCategory";
	/**
	 * Schema text for the table. id is assigned by SQLite on insert, which is why getContentValues
	 * leaves it out.
	 */
	private final static String CREATE_SQL="CREATE TABLE IF NOT EXISTS "+TABLENAME+" (id integer primary key autoincrement,deviceModel varchar(30) ,driver varchar(100), cardTypes int)";

	// 表的字段
	private int id = -1;

	private String deviceModel;// 手机型号
	private String name;
	private String driver;
	private int cardTypes;

	// 解析数据库数据
	private static DeviceSupportCardCategory parse(Cursor mCursor) {
		// Each column is read only when the cursor has it. A query that selects fewer columns
		// leaves the missing fields at their defaults: id -1, strings null and cardTypes 0.
		DeviceSupportCardCategory p = new DeviceSupportCardCategory();
		int index = -1;
		index = mCursor.getColumnIndex("id");
		if (index > -1) {
			p.id = mCursor.getInt(index);
		}
		index = mCursor.getColumnIndex("deviceModel");
		if (index > -1) {
			p.deviceModel = mCursor.getString(index);
		}
		index = mCursor.getColumnIndex("name");
		if (index > -1) {
			p.name = mCursor.getString(index);
		}
		index = mCursor.getColumnIndex("driver");
		if (index > -1) {
			p.driver = mCursor.getString(index);
		}
		index = mCursor.getColumnIndex("cardTypes");
		if (index > -1) {
			p.cardTypes = mCursor.getInt(index);
		}
		return p;
	}

	/**
	 * 根据机型查找对应的读卡器
	 * 
	 * @param db
	 *            -- 数据库
	 * @param deviceModel
	 *            -- 机型，为空时查询全部
	 * @return 查询结果，出错时返回null
	 */
	public static List<DeviceSupportCardCategory> getList(SQLiteDatabase db,
			String deviceModel) {
		Cursor mCursor = null;
		String selection = null;
		String[] selectionArgs = null;
		// A null or empty model leaves selection and args null, so the query returns every row.
		// Otherwise the model is bound as a parameter rather than spliced into the SQL.
		if (!TextUtils.isEmpty(deviceModel)) {
			selection = "deviceModel = ?";
			selectionArgs = new String[] { deviceModel };
		}
		try {
			// Empty strings for groupBy, having and orderBy add no clause, so rows come back in
			// SQLite's own order.
			mCursor = db.query(TABLENAME, null, selection, selectionArgs, "", "", "");
			List<DeviceSupportCardCategory> list = new ArrayList<DeviceSupportCardCategory>();
			while (mCursor.moveToNext()) {
				DeviceSupportCardCategory p = parse(mCursor);
				list.add(p);
			}
			// No matching rows gives an empty list. null is returned only after an exception, so
			// callers must tell the two apart.
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed on both the normal and the error path. The list is fully built
			// before this runs, so it stays usable.
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return null;
	}

	/**
	 * Returns every row, because a null model means no filter.
	 */
	public static List<DeviceSupportCardCategory> getList(SQLiteDatabase db) {
		return getList(db, null);
	}

	public static void insert(SQLiteDatabase db, List<DeviceSupportCardCategory> ps) {
		// A null or empty list returns at once without opening a transaction.
		if (ps != null && ps.size() > 0) {
			db.beginTransaction();
			for (DeviceSupportCardCategory p : ps) {
				DeviceSupportCardCategory.insert(db, p);
			}
			// Marking success before endTransaction is what commits the inserts. Without it,
			// endTransaction rolls all of them back.
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}

	public static void insert(SQLiteDatabase db, DeviceSupportCardCategory p) {
		// id is not among the values, so SQLite assigns the next autoincrement key.
		db.insert(TABLENAME, null, DeviceSupportCardCategory.getContentValues(p));
	}

	public static void delete(SQLiteDatabase db, DeviceSupportCardCategory p) {
		// Matches on the primary key, so p must come from getList. A newly built object still has
		// id -1 and deletes nothing.
		db.delete(TABLENAME, "id = ?", new String[] { p.id + "" });
	}

	public static void delete(SQLiteDatabase db, String deviceModel) {
		// Removes every row of the given model in one statement.
		db.delete(TABLENAME, "deviceModel = ?", new String[] { deviceModel });
	}
	
	public static void delete(SQLiteDatabase db, List<DeviceSupportCardCategory> ps) {
		if (ps != null && ps.size() > 0) {
			db.beginTransaction();
			for (DeviceSupportCardCategory p : ps) {
				DeviceSupportCardCategory.delete(db, p);
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}

	/**
	 * Copies the object's fields into insert values. id is left out, so it never overrides the
	 * generated key.
	 */
	private static ContentValues getContentValues(DeviceSupportCardCategory p) {
		ContentValues values = new ContentValues();
		values.put("deviceModel", p.deviceModel);
		values.put("name", p.name);
		values.put("driver", p.driver);
		values.put("cardTypes", p.cardTypes);
		return values;
	}

}
