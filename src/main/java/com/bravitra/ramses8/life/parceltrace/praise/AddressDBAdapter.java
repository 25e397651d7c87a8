/*
 * Stores addresses in a local SQLite table with a usage count, so a repeated seq raises its count
 * instead of being stored twice. open creates the helper and the writable database, and it must
 * run before any query or insert because every other method uses mDb. insertItem looks the seq up
 * first, then either inserts a row with frequency 1 or raises the count. fetchAddressInfo returns
 * all rows with the most used first.
 */
package com.bravitra.ramses8.life.parceltrace.praise;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.bravitra.ramses8.life.parceltrace.ParcelTrace;

public class AddressDBAdapter {
	private static final String TAG = "SmartParcel - AddressDBAdapter";

	private DatabaseHelper mDbHelper;
	/**
	 * The field is static, so every instance shares it, and each open call replaces it for all of
	 * them.
	 */
	private static SQLiteDatabase mDb;

	private static final String DATABASE_NAME = ".address";
	private static final String TABLE_NAME = "address";
	private static final int DATABASE_VERSION = 1;
	private final Context mCtx;

	// Table Propertis
	public static final String IDX = "idx";
	public static final String ADDRESSSEQ = "seq";
	public static final String ADDRESS = "address";
	public static final String ZIPCODE = "zipcode";
	public static final String FREQUENCY = "frequency";

	// [Database Create Query]
	private static final String CREATE_TABLE = "create table " + TABLE_NAME + " (" + IDX + " integer PRIMARY KEY AUTOINCREMENT, " + ADDRESSSEQ
			+ ", " + ADDRESS + ", " + ZIPCODE + ", " + FREQUENCY + ")";

	private static class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_TABLE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// This only logs a message; the table is left as it is when the version changes.
			Log.w("DatabaseHelper", "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
		}

	}

	/**
	 * Constructor
	 */
	public AddressDBAdapter(Context ctx) {
		this.mCtx = ctx;
	}

	public AddressDBAdapter open() throws SQLException {
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();

		return this;
	}

	public void close() {
		mDbHelper.close();
	}
	
	/**
	 * Returns true only for a new row; an existing seq instead gets its frequency raised by one
	 * and false is returned.
	 */
	public boolean insertItem(String seq, String address, String zipcode) {
		Cursor c = null;
		boolean bRet = false;
		
		c = fetchWhereAddressInfo(seq);
		
		if ( ParcelTrace.bDebug ) {
			Log.e(TAG, "------------------------------------------------");
			Log.e(TAG, "insertItem");
			Log.e(TAG, c.getCount() + "");
			Log.e(TAG, "seq : " + seq);
			Log.e(TAG, "address : " + address);
			Log.e(TAG, "zipcode : " + zipcode);
			Log.e(TAG, "------------------------------------------------");
		}
		int count = c.getCount();
		c.close();
		// Example: storing seq "A" for the first time finds 0 rows and writes frequency 1; storing
		// "A" again finds 1 row and raises frequency to 2.
		if ( 0 >= count ) {
	        ContentValues initialValues = new ContentValues();
	        initialValues.put(ADDRESSSEQ, seq);
	        initialValues.put(ADDRESS, address);
	        initialValues.put(ZIPCODE, zipcode);
	        initialValues.put(FREQUENCY, 1);
	        
			// insert returns the new row id, or -1 on failure, so the comparison turns a failed
			// insert into false.
			return (mDb.insert(TABLE_NAME, null, initialValues) > 0);
		}
		else {
			updateAddressPrequency(seq);
			bRet = false;
		}

		return bRet;
	}

	public Cursor fetchAddressInfo() {
		Cursor c = null;
		try {
			c = mDb.query(TABLE_NAME,
					null, null, null, null, null,
					FREQUENCY + " desc", null);
			if ( ParcelTrace.bDebug ) {
				Log.d(TAG, "fetchAddressInfo / c.getCount() : " + c.getCount());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return c;
	}
	
	public Cursor fetchWhereAddressInfo(String seq) {
		String sSql = ADDRESSSEQ + "=?";
		
		if ( ParcelTrace.bDebug ) {
			Log.e(TAG, "fetchWhereAddressInfo");
			Log.e(TAG, sSql);
		}
		
		return mDb.query(TABLE_NAME,
				null, sSql, new String[] { String.valueOf(seq) }, null, null,
				null);
	}
	
	public void updateAddressPrequency(String seq) {
		String sSql = "UPDATE " + TABLE_NAME + " SET " + FREQUENCY + " = " + FREQUENCY + " + 1 WHERE " + ADDRESSSEQ + " = ?";
			
		// The increment happens in SQL, so no read is needed first, and an unknown seq updates no
		// row without raising an error.
		mDb.execSQL(sSql, new Object[] { String.valueOf(seq) });
	}
}
