package com.melmero.trendsave.adapters;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.melmero.trendsave.TrendsAveManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class EventDBAdapter {

	// Logcat tag
	private static final String TAG = "SmartParcel - " + EventDBAdapter.class.getSimpleName();
	/**
	 * When this number is raised, SQLiteOpenHelper calls onUpgrade with the old and new numbers on
	 * the next open.
	 */
	private static final int DATABASE_VERSION = 2;
	private static final String DATABASE_NAME = ".event";
	
    private static SQLiteDatabase mDb;
	private DatabaseHelper mDbHelper;
	private final Context mCtx;

	// Table Names
	private static final String TABLE_EVENT = "event";
	// column names
	public static final String IDX = "idx";
	public static final String PARCELCOMPANY = "parcelCompany";
	public static final String PARCELNUMBER = "ParcelNumber";
	public static final String PARCELSHOPPINGCOMPANY = "ParcelShoppingCompany";
	public static final String STATUS = "status";
	public static final String ENTRY_CNT = "entry_cnt";
	
	// Table Names
	private static final String TABLE_EVENT_LOG = "event_log";
	// column names
	public static final String ADS_ID = "ads_id";
	public static final String ITEMGD = "itemgd";
	public static final String DATE = "date";

	// creating tables
	private static final String CREATE_TABLE_EVENT = "create table "
			+ TABLE_EVENT + " (" 
			+ IDX + " integer, " 
			+ PARCELCOMPANY + ", " 
			+ PARCELNUMBER + ", " 
			+ PARCELSHOPPINGCOMPANY + ", " 
			+ STATUS + ", " 
			+ ENTRY_CNT + " integer, " 
			+ "PRIMARY KEY" + "(" + PARCELCOMPANY + ", " + PARCELNUMBER + ", " + PARCELSHOPPINGCOMPANY + ")" 	
			+ ")";

	// creating tables
	private static final String CREATE_TABLE_EVENT_LOG = "create table "
			+ TABLE_EVENT_LOG + " (" 
			+ IDX + " integer, " 
			+ PARCELCOMPANY + ", " 
			+ PARCELNUMBER + ", " 
			+ PARCELSHOPPINGCOMPANY + ", " 
			+ STATUS + ", " 
			+ DATE + ", " 
			+ ITEMGD + ", " 
			+ ADS_ID + "" 	
			+ ");";
			
	/**
	 * Only idx and entry_cnt are declared integer; the other columns have no type and keep
	 * whatever type each value is bound with. The event primary key leaves idx out, so one set of
	 * parcel columns can exist under only one idx.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// creating required tables
			db.execSQL(CREATE_TABLE_EVENT);
			db.execSQL(CREATE_TABLE_EVENT_LOG);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db,
                              int oldVersion, int newVersion) {
			Log.w(DatabaseHelper.class.getSimpleName(),
					"Upgrading database from version " + oldVersion + " to "
							+ newVersion + ", which will destroy all old data");

			// Each step from oldVersion up to newVersion - 1 runs in order. Going from 1 to 2 runs
			// only case 1, which adds ads_id to event_log and keeps its rows; other values change
			// nothing.
			for ( int i = oldVersion ; i < newVersion ; ++i )
				switch( i) {
					case 1:
						db.execSQL("ALTER TABLE " + TABLE_EVENT_LOG + " ADD " + ADS_ID );
						break;
				}
		}
	}

	public EventDBAdapter(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * open the db
	 */
	public EventDBAdapter open() throws SQLException {

		// Each call makes a new helper and replaces the static mDb; getWritableDatabase creates or
		// upgrades the file as needed.
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * close the db
	 */
	public void close() {

		// Calling this before open() throws NullPointerException, since mDbHelper is still null.
		mDbHelper.close();
	}

	/**
	 * Upsert: if a row matches idx and the three parcel columns, it is updated, otherwise a row is
	 * inserted.
	 */
	public boolean insertEventItem(int nIdx, String strParcelCompany,
			String strParcelNumber, String strParcelShoppingCompany, String status, int entry_cnt) {

		// The lookup includes idx but the primary key does not: when the parcel columns already
		// exist under another idx, count is 0, the insert hits the key conflict, insert returns -1
		// and the method returns false.
		Cursor c = fetchWhereEventInfo(nIdx, strParcelCompany, strParcelNumber, strParcelShoppingCompany);
		boolean bReturn = false;
		
		if(TrendsAveManager.isDebug())
		{
			Log.e(TAG, "------------------------------------------------");
			Log.e(TAG, "insertItem");
			Log.e(TAG, c.getCount() + "");
			Log.e(TAG, "nIdx : " + nIdx);
			Log.e(TAG, "------------------------------------------------");
		}
		
		int count = c.getCount();
		c.close();
		if(count > 0)
			bReturn = updateEventItem(nIdx, strParcelCompany, strParcelNumber, strParcelShoppingCompany, status, entry_cnt);
		else
		{
			ContentValues initialValues = new ContentValues();
			initialValues.put(IDX, nIdx);
			initialValues.put(PARCELCOMPANY, strParcelCompany);
			initialValues.put(PARCELNUMBER, strParcelNumber);
			initialValues.put(PARCELSHOPPINGCOMPANY, strParcelShoppingCompany);
			initialValues.put(STATUS, status);
			initialValues.put(ENTRY_CNT, entry_cnt);
			bReturn = mDb.insert(TABLE_EVENT, null, initialValues) > 0;
		}
		
		return bReturn;
	}
	
	/**
	 * fetch item
	 */
	public Cursor fetchWhereEventInfo(int nIdx, String strParcelCompany, String strParcelNumber, String strParcelShoppingCompany) {
		// All four columns must match exactly; nIdx 5 binds "5", and a null company binds "null",
		// which matches only rows storing that text. The caller closes the returned cursor.
		String query = null;
		query = String.format("%s=? AND %s=? AND %s=? AND %s=?", 
				IDX,
				PARCELCOMPANY, 
				PARCELNUMBER, 
				PARCELSHOPPINGCOMPANY);
		String[] queryArgs = new String[] {
				String.valueOf(nIdx),
				String.valueOf(strParcelCompany),
				String.valueOf(strParcelNumber),
				String.valueOf(strParcelShoppingCompany)};

		if(TrendsAveManager.isDebug())
		{
			Log.e(TAG, "fetchWhereEventInfo");
			Log.e(TAG,  query == null ? "<null>" : query);
		}
		
		return mDb.query(TABLE_EVENT, null, query, queryArgs, null, null, null);
	}

	/**
	 * update item
	 */
	public boolean updateEventItem(int nIdx, String strParcelCompany,
			String strParcelNumber, String strParcelShoppingCompany, String status, int entry_cnt) {

		// The key columns are written back with the values used in the match, so only status and
		// entry_cnt really change; idx is not written.
		String strWhere = null;
		strWhere = String.format("%s=? AND %s=? AND %s=? AND %s=?", 
								IDX,
								PARCELCOMPANY, 
								PARCELNUMBER, 
								PARCELSHOPPINGCOMPANY);
		String[] whereArgs = new String[] {
				String.valueOf(nIdx),
				String.valueOf(strParcelCompany),
				String.valueOf(strParcelNumber),
				String.valueOf(strParcelShoppingCompany)};

		ContentValues args = new ContentValues();
		args.put(PARCELCOMPANY, strParcelCompany);
		args.put(PARCELNUMBER, strParcelNumber);
		args.put(PARCELSHOPPINGCOMPANY, strParcelShoppingCompany);
		args.put(STATUS, status);
		args.put(ENTRY_CNT, entry_cnt);

		boolean bReturn = mDb.update(TABLE_EVENT, args, strWhere, whereArgs) > 0;

		return bReturn;
	}
	
	/**
	 * fetch entry count
	 */
	public int fetchEventEntryCnt(int nIdx, String strParcelCompany, String strParcelNumber, String strParcelShoppingCompany, String status) {
		// nIdx is not bound; rows are matched on the three parcel columns and status. These hold
		// the primary key, so at most one row matches, and its entry_cnt is returned, or 0 when
		// none matches.
		String query = String.format("%s=? AND %s=? AND %s=? AND %s=?", 
				PARCELCOMPANY, 
				PARCELNUMBER, 
				PARCELSHOPPINGCOMPANY, 
				STATUS);
		String[] queryArgs = new String[] {
				String.valueOf(strParcelCompany),
				String.valueOf(strParcelNumber),
				String.valueOf(strParcelShoppingCompany),
				String.valueOf(status)};

		
		Cursor c = mDb.query(TABLE_EVENT, new String[] {ENTRY_CNT}, query, queryArgs, null, null, null);
		int nCount = 0;
		
		if(TrendsAveManager.isDebug())
		{
			Log.e(TAG, "fetchEventEntryCnt");
			Log.e(TAG,  query == null ? "<null>" : query);
			Log.e(TAG,  c.getCount() + "");
		}
		
		while ( c.moveToNext() ) {
            nCount = c.getInt(0);
        }
		
		c.close();
		
		return nCount;

	}
	

	/**
	 * delete item
	 */
	public boolean deleteEventItem(int idx) {

		// Every event row with this idx is removed, whatever its parcel columns; the result is
		// true when at least one row was removed.
		return mDb.delete(TABLE_EVENT, IDX + "=" + idx, null) > 0;
	}

	/**
	 * insert item
	 */
	public boolean insertEventLogItem(int nIdx, String strParcelCompany,
			String strParcelNumber, String strParcelShoppingCompany, String status, String itemgd, String ads_id) {
		
		// The match covers idx, the parcel columns, status and ads_id but not itemgd, so a second
		// call that differs only in itemgd adds nothing and returns false.
		Cursor c = fetchWhereEventLogItem(nIdx, strParcelCompany, strParcelNumber, strParcelShoppingCompany, status, itemgd, ads_id);
		boolean bReturn = false;
		
		if(TrendsAveManager.isDebug())
		{
			Log.e(TAG, "------------------------------------------------");
			Log.e(TAG, "insertItem");
			Log.e(TAG, c.getCount() + "");
			Log.e(TAG, "------------------------------------------------");
		}
		
		int count = c.getCount();
		c.close();
		if(count <= 0){
			ContentValues initialValues = new ContentValues();
			initialValues.put(IDX, nIdx);
			initialValues.put(PARCELCOMPANY, strParcelCompany);
			initialValues.put(PARCELNUMBER, strParcelNumber);
			initialValues.put(PARCELSHOPPINGCOMPANY, strParcelShoppingCompany);
			initialValues.put(STATUS, status);
			initialValues.put(DATE, getCurrentDateTime());
			initialValues.put(ITEMGD, itemgd);
			initialValues.put(ADS_ID, ads_id);
			bReturn = mDb.insert(TABLE_EVENT_LOG, null, initialValues) > 0;
		}
		
		return bReturn;
	}

	/**
	 * Formats the current time as year/month/day and 24-hour time in the device's default time
	 * zone, using a new SimpleDateFormat on each call.
	 */
	public static String getCurrentDateTime() {
		Date today = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		return sdf.format(today);
	}
	
	/**
	 * fetch item (itemgd is not part of the condition)
	 */
	public Cursor fetchWhereEventLogItem(int nIdx, String strParcelCompany, String strParcelNumber, String strParcelShoppingCompany, String status, String itemgd, String ads_id) {
		String query = null;
		// A stored NULL ads id reads as "null", as String.valueOf gives a null one below.
		query = String.format("%s=? AND %s=? AND %s=? AND %s=? AND %s=? AND IFNULL(%s, 'null')=?", 
				IDX,
				PARCELCOMPANY, 
				PARCELNUMBER, 
				PARCELSHOPPINGCOMPANY, 
				STATUS,
				ADS_ID);
		String[] queryArgs = new String[] {
				String.valueOf(nIdx),
				String.valueOf(strParcelCompany),
				String.valueOf(strParcelNumber),
				String.valueOf(strParcelShoppingCompany),
				String.valueOf(status),
				String.valueOf(ads_id)};

		if(TrendsAveManager.isDebug())
		{
			Log.e(TAG, "fetchWhereEventLogItem");
			Log.e(TAG,  query == null ? "<null>" : query);
		}
		
		return mDb.query(TABLE_EVENT_LOG, null, query, queryArgs, null, null, null);
	}

	/**
	 * check whether a matching log item exists
	 */
	public boolean fetchWhereEventLogItemCount(int nIdx, String strParcelCompany, String strParcelNumber, String strParcelShoppingCompany, String status, String itemgd, String ads_id) {
		// Unlike fetchWhereEventLogItem, itemgd is part of the match and ads_id is compared with
		// plain =, so a row whose ads_id is NULL never matches.
		String query = null;
		query = String.format("%s=? AND %s=? AND %s=? AND %s=? AND %s=? AND %s=? AND %s=?", 
				IDX,
				PARCELCOMPANY, 
				PARCELNUMBER, 
				PARCELSHOPPINGCOMPANY, 
				STATUS,
				ITEMGD,
				ADS_ID);
		String[] queryArgs = new String[] {
				String.valueOf(nIdx),
				String.valueOf(strParcelCompany),
				String.valueOf(strParcelNumber),
				String.valueOf(strParcelShoppingCompany),
				String.valueOf(status),
				String.valueOf(itemgd),
				String.valueOf(ads_id)};

		if(TrendsAveManager.isDebug())
		{
			Log.e(TAG, "fetchWhereEventLogItemCount");
			Log.e(TAG,  query == null ? "<null>" : query);
		}
		
		// COUNT(1) yields exactly one row, so the loop reads one value, and 0 means no match.
		Cursor c = mDb.query(TABLE_EVENT_LOG, new String[] {"COUNT(1)"}, query, queryArgs, null, null, null);
		int nCount = 0;
		
		while ( c.moveToNext() ) {
		        
			nCount = c.getInt(0);
        }
		
		c.close();
		
		return ( nCount != 0 );
	}

	/**
	 * count log items by itemgd
	 */
	public int fetchWhereEventLogGdItemCount(String itemgd) {
		// A null itemgd counts rows storing the text "null", not rows holding NULL.
		String query = null;
		query = String.format("%s=?", 
				ITEMGD);
		String[] queryArgs = new String[] {String.valueOf(itemgd)};

		if(TrendsAveManager.isDebug())
		{
			Log.e(TAG, "fetchWhereEventLogGdItemCount");
			Log.e(TAG,  query == null ? "<null>" : query);
		}
		
		Cursor c = mDb.query(TABLE_EVENT_LOG, new String[] {"COUNT(1)"}, query, queryArgs, null, null, null);
		int nCount = 0;
		
		while ( c.moveToNext() ) {
		        
			if(TrendsAveManager.isDebug())
			{
		        Log.e(TAG, "****************************************************************");
		        for(int i=0; i<c.getColumnCount(); i++){
		            System.out.println(c.getColumnName(i)+"::::"+c.getString(i));
		        }
			}
		        
		    nCount = c.getInt(0);
        }
		
		c.close();
		
		return nCount;

	}
	

	/**
	 * count log items by ads_id
	 */
	public int fetchWhereEventLogAdsIdItemCount(String ads_id) {
		// Plain = never matches NULL, so rows without an ads id are left to
		// fetchEventLogNullAdsIdItemCount.
		String query = null;
		query = String.format("%s=?", 
				ADS_ID);
		String[] queryArgs = new String[] {String.valueOf(ads_id)};

		if(TrendsAveManager.isDebug())
		{
			Log.e(TAG, "fetchWhereEventLogAdsIdItemCount");
			Log.e(TAG,  query == null ? "<null>" : query);
		}
		
		Cursor c = mDb.query(TABLE_EVENT_LOG, new String[] {"COUNT(1)"}, query, queryArgs, null, null, null);
		int nCount = 0;
		
		while ( c.moveToNext() ) {
		        
			if(TrendsAveManager.isDebug())
			{
		        Log.e(TAG, "****************************************************************");
		        for(int i=0; i<c.getColumnCount(); i++){
		            System.out.println(c.getColumnName(i)+"::::"+c.getString(i));
		        }
			}
		        
		    nCount = c.getInt(0);
        }
		
		c.close();
		
		return nCount;

	}
	
	/**
	 * count all log items
	 */
	public int fetchAllEventLogItemCount() {

		if(TrendsAveManager.isDebug())
		{
			Log.e(TAG, "fetchAllEventLogItemCount");
		}
		
		Cursor c = mDb.query(TABLE_EVENT_LOG, new String[] {"COUNT(1)"}, null, null, null, null, null);
		int nCount = 0;
		
		while ( c.moveToNext() ) {

			if(TrendsAveManager.isDebug())
			{
		        Log.e(TAG, "****************************************************************");
		        for(int i=0; i<c.getColumnCount(); i++){
		            System.out.println(c.getColumnName(i)+"::::"+c.getString(i));
		        }
			}
		        
		    nCount = c.getInt(0);
        }
		
		c.close();
		
		return nCount;

	}
	
	/**
	 * count log items without ads_id
	 */
	public static int fetchEventLogNullAdsIdItemCount() {
		// Static, so it reads whatever database the last open() stored, and it throws
		// NullPointerException if none has been opened.
		String query = null;
		// Counts rows with an empty ads_id and rows with NULL, which includes rows added before
		// the upgrade created the column.
		query = ADS_ID + " is NULL OR " + ADS_ID + "=''";

		if(TrendsAveManager.isDebug())
		{
			Log.e(TAG, "fetchEventLogNullAdsIdItemCount");
		}
		
		Cursor c = mDb.query(TABLE_EVENT_LOG, new String[] {"COUNT(1)"}, query, null, null, null, null);
		int nCount = 0;
		
		while ( c.moveToNext() ) {
		        
			if(TrendsAveManager.isDebug())
			{
		        Log.e(TAG, "****************************************************************");
		        for(int i=0; i<c.getColumnCount(); i++){
		            System.out.println(c.getColumnName(i)+"::::"+c.getString(i));
		        }
			}
		        
		    nCount = c.getInt(0);
        }
		
		c.close();
		
		return nCount;

	}
	

	/**
	 * Sets ads_id on every log row with this itemgd and returns true when at least one row
	 * changed.
	 */
	public boolean updateAdsId(String itemgd, String ads_id) {

		ContentValues args = new ContentValues();
		args.put(ADS_ID, ads_id);

		boolean bReturn = mDb.update(TABLE_EVENT_LOG, args, ITEMGD + "=?", new String[] {String.valueOf(itemgd)}) > 0;

		return bReturn;
	}
}
