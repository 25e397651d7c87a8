/*
 * Keeps favourite products in the favoriteavenue table of the trends SQLite database, keyed by the
 * integer column gd. open must be called before any other method, since it builds the
 * DatabaseHelper and the writable handle mDb that every query uses; close releases them.
 * insertItem first asks fetchWhereFavoriteIdList whether the gd is already stored and writes a row
 * only when it is not. Each row is stamped with the insert time, so fetchAllFavoriteInfo can list
 * the newest first.
 */
package com.melmero.trendsave.adapters;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.melmero.trendsave.TrendsAveManager;
import com.melmero.trendsave.TrendsAveProduct;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FavoriteDBAdapter {
	
	private static final String TAG = "SmartParcel - TrendsDBAdapter";

	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;
	private final Context mCtx;

	private static final String DATABASE_NAME = "trends";
	public static final String DATABASE_TABLE_FAVORITE_AVENUE = "favoriteavenue";
	/**
	 * onUpgrade adds columns in one case per version step, so raising this number needs a matching
	 * case there.
	 */
	private static final int DATABASE_VERSION = 2;

	/**
	 * Column names, usable with Cursor.getColumnIndex on the rows that fetchAllFavoriteInfo
	 * returns.
	 */
	public static final String GD = "gd";
	public static final String AT = "at";
	public static final String AMII = "amii";
	public static final String IU = "iu";
	public static final String TITLE = "title";
	public static final String PRICE = "price";
	public static final String SIZE = "size";
	public static final String SID = "sid";

	public static final String WIDTH = "width";
	public static final String HEIGHT = "height";

	public static final String MEASUREHEIGHT = "measureHeight";
	public static final String MEASUREWIDTH = "measureWidth";

	public static final String INSERTTIME = "inserttime";

	public static final String BGC = "bgc";
	public static final String GURL = "gurl";
	public static final String ST = "st";
	
	/**
	 * Only gd (integer primary key) and inserttime (date) declare a type. SQLite stores the other,
	 * typeless columns with whatever type each value was given.
	 */
	private static final String CREATE_TABLE_FAVORITE_AVENUE = "create table "
			+ DATABASE_TABLE_FAVORITE_AVENUE + " (gd" + " integer primary key, "
			+ AT + ", " + AMII + ", " + IU + ", " + TITLE + ", " + PRICE + ", "
			+ SIZE + ", " + SID + ", " + WIDTH + ", " + HEIGHT + ", "
			+ MEASUREHEIGHT + ", " + MEASUREWIDTH + ", " + INSERTTIME
			+ " date, " + BGC + ", " + GURL + ", " + ST + ");";

	public FavoriteDBAdapter(Context ctx) {
		mCtx = ctx;
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_TABLE_FAVORITE_AVENUE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Runs every step from the old version up to the new one. Upgrading from 1 to 2 runs
			// only case 1 and adds st; from 0 it runs case 0 (bgc, gurl) and then case 1. A fresh
			// install gets all columns from onCreate instead.
			for (int i = oldVersion; i < newVersion; i++) {
				switch (i) {
				case 0:
					db.execSQL("ALTER TABLE " + DATABASE_TABLE_FAVORITE_AVENUE
							+ " ADD " + BGC);
					db.execSQL("ALTER TABLE " + DATABASE_TABLE_FAVORITE_AVENUE
							+ " ADD " + GURL);
					break;
				case 1:
					db.execSQL("ALTER TABLE " + DATABASE_TABLE_FAVORITE_AVENUE
							+ " ADD " + ST);
					break;
				}
			}

		}
	}

	// Public Function

	/**
	 * 
	 * @return this (self reference, allowing this to be chained in an
	 *         initialization call)
	 * @throws android.database.SQLException
	 *             if the database could be neither opened or created
	 */
	public FavoriteDBAdapter open() throws SQLException {
		// Opening the writable database runs onCreate or onUpgrade on first access; the handle is
		// kept in mDb for all later calls.
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		// Closing the helper also closes mDb, so any later query needs open to be called again.
		mDbHelper.close();
	}
	
	// insert favorite item
	public boolean insertItem(final TrendsAveProduct t) {
		boolean result = false;
		
		// Duplicate check. When gd is already stored, result stays true and nothing is written, so
		// a repeated insert also reports true.
		result = fetchWhereFavoriteIdList(t.getGd());
		
		if (TrendsAveManager.isDebug()) {
			Log.e(TAG, "------------------------------------------------");
			Log.e(TAG, "insertItem");
			Log.e(TAG, "result : "+result);
			Log.e(TAG, "title : "+t.getTitle());
			Log.e(TAG, "------------------------------------------------");
		}
		
		if (!result) {
			ContentValues initialValues = new ContentValues();
			initialValues.put(GD, t.getGd());
			initialValues.put(IU, t.getIu());
			initialValues.put(TITLE, t.getTitle());
			initialValues.put(PRICE, t.getDraftPrice());
			initialValues.put(SIZE, t.getSize());

			initialValues.put(WIDTH, t.getWidth());
			initialValues.put(HEIGHT, t.getHeight());

			initialValues.put(AT, t.getAt());
			initialValues.put(AMII, t.getAmii());

			initialValues.put(BGC, t.getBgc());
			initialValues.put(GURL, t.getGurl());

			initialValues.put(SID, t.getSid());
			initialValues.put(ST, t.getSt());

			// Year-first, zero-padded text sorts in the same order as time, which the descending
			// sort in fetchAllFavoriteInfo relies on.
			String format = "yyyy-MM-dd HH:mm:ss";
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			Date date = new Date();
			initialValues.put(INSERTTIME, sdf.format(date));

			// insert returns the new row id, or -1 on failure, so a failed write gives false.
			result = mDb.insert(DATABASE_TABLE_FAVORITE_AVENUE, null,
					initialValues) > 0;
		}

		return result;
	}
	
	// fetch a favoritelist
	public Cursor fetchAllFavoriteInfo() {
		// Returns every column of every row, newest insert first. The caller owns the cursor and
		// must close it.
		return mDb.query(DATABASE_TABLE_FAVORITE_AVENUE, null, null, null,
				null, null, INSERTTIME + " desc");
	}
	
	// fetch a favoriteid
	public boolean fetchWhereFavoriteIdList(final String id) {
		Cursor favoriteidCursor = null;
		boolean result = false;
		
		// 중복데이터 방지 판단용 쿼리
		String dup = "gd=?";

		if (TrendsAveManager.isDebug()) {
			Log.e(TAG, "fetchWhereFavoriteIdList");
			Log.e(TAG, dup);
		}

		// The id is bound as a query argument rather than pasted into the SQL. Only the row count
		// is used, and the cursor is closed on both branches.
		favoriteidCursor = mDb.query(DATABASE_TABLE_FAVORITE_AVENUE,
				new String[] { GD }, dup, new String[] { String.valueOf(id) },
				null, null, GD + " asc");
		if (favoriteidCursor.getCount() > 0) {
			favoriteidCursor.close();
			result = true;
		} else {
			favoriteidCursor.close();
			result = false;
		}
		return result;
	}
	
	public boolean deleteItem(final String gd){
		boolean result = false;
		String param = "gd=?";

		if (TrendsAveManager.isDebug()) {
			Log.e(TAG, "fetchWhereFavoriteIdList");
			Log.e(TAG, param);
		}
		
		// True only when at least one row with this gd was removed; an unknown gd gives false.
		result = mDb.delete(DATABASE_TABLE_FAVORITE_AVENUE, param,
				new String[] { String.valueOf(gd) }) > 0;
		
		return result;
	}
	
	public boolean deleteItemAll(){
		boolean result = false;

		// Removes every favourite row in one statement.
		result = mDb.delete(DATABASE_TABLE_FAVORITE_AVENUE, null, null) > 0;
		
		return result;
	}
}
