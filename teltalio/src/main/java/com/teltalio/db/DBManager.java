/*
 * Owns the app's SQLite file zc.db through a private SQLiteOpenHelper. On first open it creates
 * the tables of the listed DAO classes by calling each one's creat. Any version change drops all
 * of those tables and creates them again. getInstance hands out one shared manager, getDb opens
 * the database on demand, and close releases it.
 */
package com.teltalio.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.teltalio.dao.AdvertisingDao;
import com.teltalio.dao.Coupons;
import com.teltalio.dao.Credits;
import com.teltalio.dao.CustomerName;
import com.teltalio.dao.CustomerTypes;
import com.teltalio.dao.Customers;
import com.teltalio.dao.ImageByte;
import com.teltalio.dao.NearlyTypePicture;
import com.teltalio.dao.OpenedCities;
import com.teltalio.dao.Orders;
import com.teltalio.dao.Teller;
import com.teltalio.util.LogUtil;

public class DBManager {
	private DbHelper myHelper = null;
	private SQLiteDatabase mDb;
	private Context mContext;
	private static final String dbName = "zc";
	/**
	 * Raising this number makes onUpgrade run on existing installs, which drops and recreates
	 * every table and discards their rows.
	 */
	private static final int VERSION = 22;
	private static DBManager mInstance = null;

	public DBManager(Context context) {
		mContext = context;
		log("DBManager------dbName:" + dbName);
		myHelper = new DbHelper(mContext, dbName + ".db", null, VERSION);
	}

	/**
	 * Returns the cached instance; once it exists, the context passed on later calls is ignored.
	 */
	public static DBManager getInstance(Context context) {
		LogUtil.log("DBManager", "getInstance------");
		if (mInstance == null) {
			mInstance = new DBManager(context);
		}
		return mInstance;
	}

	/**
	 * The helper opens the file on first use and runs onCreate or onUpgrade at that point. Because
	 * the method is synchronized, callers open the database one at a time.
	 */
	public synchronized SQLiteDatabase getDb(boolean isWriteable) {
		if (isWriteable) {
			return myHelper.getWritableDatabase();
		} else {
			return myHelper.getReadableDatabase();
		}
	}

	/**
	 * After close, a later getDb call opens the database again.
	 */
	public void close() {
		myHelper.close();
	}

	/**
	 * A null where clause deletes every row but keeps the table.
	 */
	public void deleteTableData(String tableName, SQLiteDatabase db) {
		db.delete(tableName, null, null);
	}

	private class DbHelper extends SQLiteOpenHelper {
		public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
				int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			log("onCreate----------````````````");
			createAllTable(db);
			log("createAllTable End----------");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Dropping first means each creat meets no existing table; stored data is not carried
			// across versions.
			dropAllTable(db);
			createAllTable(db);
		}

		/**
		 * A new DAO table needs a line here and a matching drop in dropAllTable so that upgrades
		 * rebuild it.
		 */
		private void createAllTable(SQLiteDatabase db) {
			// 创建数据表--
			AdvertisingDao.creat(db);
			OpenedCities.creat(db);
			Credits.creat(db);
			CustomerTypes.creat(db);
			Customers.creat(db);
			Coupons.creat(db);
			Orders.creat(db);
			Teller.creat(db);
			NearlyTypePicture.creat(db);
			ImageByte.creat(db);
			CustomerName.creat(db);
		}

		private void dropAllTable(SQLiteDatabase db) {
			// 删除数据表--
			AdvertisingDao.drop(db);
			OpenedCities.drop(db);
			Credits.drop(db);
			CustomerTypes.drop(db);
			Customers.drop(db);
			Coupons.drop(db);
			Orders.drop(db);
			Teller.drop(db);
			NearlyTypePicture.drop(db);
			ImageByte.drop(db);
			CustomerName.drop(db);
		}
	}

	private void log(String msg) {
		LogUtil.log("DBManager", msg);
	}
}
