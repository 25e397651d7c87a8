/*
 * Stores tracked parcels in one SQLite table keyed by idx, with carrier, invoice number, shopping
 * site, item, address, tracking JSON and start and complete dates. Callers construct the adapter,
 * call open to obtain a writable database in mDb, run the insert, fetch, update and delete
 * methods, then call close. insertItem first looks up the row by idx, carrier and number through
 * fetchWhereTrackingInfo and updates it when found, otherwise inserts. The fetch methods read
 * single columns by the same three values, and every query goes through mDb, so open must come
 * first.
 */
package com.bravitra.ramses8.life.parceltrace.tracking;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.bravitra.ramses8.life.parceltrace.ParcelTrace;

public class TrackingDBAdapter {
	private static final String TAG = "SmartParcel - TrackingDBAdapter";

	private static final String DATABASE_NAME = "trackinginfo";
	/**
	 * Raising this value makes onUpgrade drop and recreate the table, losing every stored parcel.
	 */
	private static final int DATABASE_VERSION = 1;

	public static final String DATABASE_TABLE_TRACKING_INFO = "trackinginfo";

	public static final String IDX = "idx";
	public static final String PARCELCOMPANY = "parcelCompany";
	public static final String PARCELNUMBER = "ParcelNumber";
	public static final String PARCELSHOPPINGCOMPANY = "ParcelShoppingCompany";
	public static final String ITEM = "item";
	public static final String PURCHASE_SITE = "purchase_site";
	public static final String ADDRESS = "address";
	public static final String TRACKING_JSON = "tracking_json";
	public static final String PARCELSTARTDATE = "ParcelStartDate";
	public static final String PARCELCOMPLETEDATE = "ParcelCompleteDate";
	
	
	/**
	 * Only idx declares a type; the other columns are untyped, so SQLite keeps each value with the
	 * type it was given. idx as integer primary key is the rowid, so it is unique. The literal
	 * ParcelCompany and the constant parcelCompany name the same column because SQLite column
	 * names ignore case.
	 */
	private static final String CREATE_TABLE_TRACKING_INFO = "create table "
			+ DATABASE_TABLE_TRACKING_INFO + " (" 
			+ IDX + " integer primary key, "
			+ "ParcelCompany" + ", " 	//택배회사명
			+ PARCELNUMBER + ", " //송장번호
			+ PARCELSHOPPINGCOMPANY + ", " //사이트이름
			+ ITEM + ", " //상품명
			+ PURCHASE_SITE + ", "
			+ ADDRESS + ", "
			+ TRACKING_JSON + ", " // 배송상태 JSON 값
			+ PARCELSTARTDATE + ", " // 배송 시작 날짜
			+ PARCELCOMPLETEDATE + ");"; // 배송 완료 날짜
	
	private final Context mCtx;

	/**
	 * SQLiteOpenHelper calls onCreate when the database file is first made and onUpgrade when
	 * DATABASE_VERSION rises.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_TABLE_TRACKING_INFO);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w("DatabaseHelper", "Upgrading database from version "
					+ oldVersion + " to " + newVersion
					+ ", which will destroy all old data");

			// The drop comes before onCreate so that create table does not fail on an existing
			// table.
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_TRACKING_INFO);

			onCreate(db);
		}
	}

	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	public TrackingDBAdapter(Context ctx) {
		mCtx = ctx;
	}

	/**
	 * Returns this so construction and opening can chain. getWritableDatabase runs onCreate on
	 * first use and throws SQLException if the file cannot be opened.
	 */
	public TrackingDBAdapter open() throws SQLException {
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Closing the helper closes mDb too; open must be called again before any further query.
	 */
	public void close() {
		mDbHelper.close();
	}
	
	public boolean insertItem(int nIdx, String strParcelCompany,
			String strParcelNumber, String strParcelShoppingCompany, String strItem,
			String strTrackingJson) {
		
		// 같은 행이 이미 있으면 삽입하지 않고 업데이트한다.
		Cursor c = fetchWhereTrackingInfo(nIdx, strParcelCompany, strParcelNumber);

		if (ParcelTrace.bDebug) {
			Log.e(TAG, "------------------------------------------------");
			Log.e(TAG, "insertItem");
			Log.e(TAG, c.getCount() + "");
			Log.e(TAG, "nIdx : " + nIdx);
			Log.e(TAG, "strParcelCompany : " + strParcelCompany);
			Log.e(TAG, "strParcelNumber : " + strParcelNumber);
			Log.e(TAG, "strParcelShoppingCompany : " + strParcelShoppingCompany);
			Log.e(TAG, "strItem : " + strItem);
			Log.e(TAG, "strTrackingJson : " + strTrackingJson);
			Log.e(TAG, "------------------------------------------------");
		}

		// The count is read and the cursor closed before the write, so no cursor stays open across
		// the insert or update.
		int count = c.getCount();
		c.close();
		if (count > 0) {
			return updateItem(nIdx, strParcelCompany, strParcelNumber, strItem,
					strTrackingJson);
		} else {
			ContentValues initialValues = new ContentValues();
			// A new row stores only idx, carrier, number, shopping site and tracking JSON; item,
			// address and dates stay null until updateParcelItem or updateCompleteItem set them.
			initialValues.put(IDX, nIdx);
			initialValues.put(PARCELCOMPANY, strParcelCompany);
			initialValues.put(PARCELNUMBER, strParcelNumber);
			initialValues.put(PARCELSHOPPINGCOMPANY, strParcelShoppingCompany);
			initialValues.put(TRACKING_JSON, strTrackingJson);

			// insert returns the new rowid, or -1 on failure such as a duplicate idx, so false
			// means no row was added.
			return mDb.insert(DATABASE_TABLE_TRACKING_INFO, null,
					initialValues) > 0;
		}
	}

	/**
	 * 등록된 모든 송장번호들을 검색한다.
	 * 
	 * @return 검색된 모든 송장번호들
	 */
	public Cursor fetchAllTrackingInfo() {
		// Newest first by idx; the caller owns the returned cursor and must close it.
		return mDb.query(DATABASE_TABLE_TRACKING_INFO, null, null, null, null,
				null, IDX + " desc");
	}
	
	public String fetchTrackingJsonString(int id, String strParcelCompany, String strParcelNumber) {
		String jsonString = "";
		String sql = "";
		
		if (ParcelTrace.bDebug) {
			Log.e(TAG, "fetchTrackingJsonString");
			Log.e(TAG, "id : " + id);
			Log.e(TAG, "strParcelCompany : " + strParcelCompany);
			Log.e(TAG, "strParcelNumber : " + strParcelNumber);
		}
		// idx is formatted into the clause, while carrier and number are bound as arguments;
		// String.valueOf turns a null into the text null, which is what gets compared.
		sql =String.format("idx=%d AND ParcelCompany=? AND ParcelNumber=?", id);
		Cursor c = mDb.query(DATABASE_TABLE_TRACKING_INFO, new String[] {
			TRACKING_JSON
		}, sql, new String[] { String.valueOf(strParcelCompany), String.valueOf(strParcelNumber) },
				null, null, IDX + " desc");

		if (ParcelTrace.bDebug) {
			Log.e(TAG, sql);
			Log.e(TAG, c.getCount() + "");
		}

		// idx is the primary key, so at most one row matches; with none the loop never runs and
		// the empty string is returned.
		while (c.moveToNext()) {
			if (ParcelTrace.bDebug) {
				Log.e(TAG,
						"****************************************************************");
				for (int i = 0; i < c.getColumnCount(); i++) {
					System.out.println((c.getColumnName(i) + "::::"
							+ c.getString(i)));
				}
			}

			jsonString = c.getString(c.getColumnIndex(TRACKING_JSON));

			if (ParcelTrace.bDebug) {
				Log.e(TAG,
						"c.getColumnIndex(\"TRACKING_JSON\") : "
								+ c.getColumnIndex("TRACKING_JSON"));
				// Percent signs are doubled because the text is used as the printf format string.
				System.out.printf("jsonString : \n"
						+ jsonString.toString().replace("%", "%%"));
				Log.d(TAG,
						"jsonString : \n"
								+ jsonString.replace("%",
										"%%"));
			}
		}

		c.close();

		return jsonString;
	}
	
	public String fetchTrackingItem(int id, String strParcelCompany, String strParcelNumber) {
		String item = "";
		String sql = "";
		
		sql = String.format("idx=%d AND ParcelCompany=? AND ParcelNumber=?", id);
		Cursor c = mDb.query(DATABASE_TABLE_TRACKING_INFO, new String[] { ITEM }, sql,
				new String[] { String.valueOf(strParcelCompany), String.valueOf(strParcelNumber) },
				null, null, IDX + " desc");

		if (ParcelTrace.bDebug) {
			Log.e(TAG, sql);
			Log.e(TAG, c.getCount() + "");
		}

		while (c.moveToNext()) {
			if (ParcelTrace.bDebug) {
				Log.e(TAG,
						"****************************************************************");
				for (int i = 0; i < c.getColumnCount(); i++) {
					System.out.println((c.getColumnName(i) + "::::"
							+ c.getString(i)));
				}
			}
			// Column 0 is ITEM, the only column requested.
			item = c.getString(0);
			// A null ITEM returns "" at once.
			if(item==null) {
				c.close();
				return "";
			}
			
			if (ParcelTrace.bDebug) {				
				Log.e(TAG,
						"c.getColumnIndex(\"ITEM\") : "
								+ c.getColumnName(0));
				System.out.printf("item : \n"
						+ item.toString().replace("%", "%%"));
				Log.d(TAG,
						"item : \n"
								+ item.replace("%",
										"%%"));
			}
		}

		c.close();
		return item;
	}

	

	/**
	 * 조건에 맞는 송장번호를 검색한다.
	 */
	public Cursor fetchWhereTrackingInfo(int nIdx, String strParcelCompany,
			String strParcelNumber) {
		// insertItem uses this to choose between update and insert; the caller must close the
		// returned cursor.
		String sql = String.format("idx=%d AND ParcelCompany=? AND ParcelNumber=?", nIdx);
		
		if (ParcelTrace.bDebug) {
			Log.e(TAG, "fetchWhereTrackingInfo");
			Log.e(TAG, sql);
		}
		
		return mDb.query(DATABASE_TABLE_TRACKING_INFO, null, sql,
				new String[] { String.valueOf(strParcelCompany), String.valueOf(strParcelNumber) },
				null, null, IDX + " desc");
	}

	/**
	 * 특정 송장번호를 업데이트 한다.
	 */
	public boolean updateItem(int nIdx, String strParcelCompany, String strParcelNumber) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(PARCELCOMPANY, strParcelCompany);
		initialValues.put(PARCELNUMBER, strParcelNumber);
		
		// Matches on idx alone; SQLite applies the column's integer affinity to the quoted text,
		// so idx='5' matches idx 5.
		return mDb.update(DATABASE_TABLE_TRACKING_INFO, initialValues, "idx='"
				+ nIdx + "'", null) > 0;
	}
	
	/**
	 * 등록된 송장번호와 배송상태 JSON을 업데이트 한다.
	 */
	public boolean updateItem(int nIdx, String strParcelCompany,
			String strParcelNumber, String strItem, String strTrackingJson) {
		// Called by insertItem when the row exists; it rewrites idx, carrier, number and tracking
		// JSON and leaves the other columns as they were.
		ContentValues initialValues = new ContentValues();
		initialValues.put(IDX, nIdx);
		initialValues.put(PARCELCOMPANY, strParcelCompany);
		initialValues.put(PARCELNUMBER, strParcelNumber);
		initialValues.put(TRACKING_JSON, strTrackingJson);

		return mDb.update(DATABASE_TABLE_TRACKING_INFO, initialValues, "idx='"
				+ nIdx + "'", null) > 0;
	}
	
	/**
	 * Finds rows by carrier, number and shopping site rather than idx, so every row sharing those
	 * three values is rewritten.
	 */
	public boolean updateCompleteItem(String strParcelCompany,
			String strParcelNumber, String strParcelShoppingCompany, String strItem, 
			String strAddress, String strTrackingJson, String strParcelStartDateTime, String strParcelCompleteDateTime) {
		
		boolean result = true;
		String whereClause = "ParcelCompany=? AND ParcelNumber=? AND ParcelShoppingCompany=?";

		if (ParcelTrace.bDebug) {
			Log.e(TAG, "whereClause : " + whereClause);
			Log.e(TAG, "whereClause : " + whereClause);
			Log.e(TAG, "whereClause : " + whereClause);
			Log.e(TAG, "strParcelStartDateTime : " + strParcelStartDateTime);
			Log.e(TAG, "strParcelStartDateTime : " + strParcelStartDateTime);
			Log.e(TAG, "strParcelStartDateTime : " + strParcelStartDateTime);
			Log.e(TAG, "strParcelCompleteDateTime : " + strParcelCompleteDateTime);
			Log.e(TAG, "strParcelCompleteDateTime : " + strParcelCompleteDateTime);
			Log.e(TAG, "strParcelCompleteDateTime : " + strParcelCompleteDateTime);
		}
		
		ContentValues initialValues = new ContentValues();
		initialValues.put(PARCELCOMPANY, strParcelCompany);
		initialValues.put(PARCELNUMBER, strParcelNumber);
		initialValues.put(ADDRESS, strAddress);
		initialValues.put(TRACKING_JSON, strTrackingJson);
		initialValues.put(PARCELSTARTDATE, strParcelStartDateTime);
		initialValues.put(PARCELCOMPLETEDATE, strParcelCompleteDateTime);

		// True only when the update touched at least one row; the initial true is always
		// overwritten.
		result = mDb.update(DATABASE_TABLE_TRACKING_INFO, initialValues, whereClause,
				new String[] { String.valueOf(strParcelCompany), String.valueOf(strParcelNumber),
						String.valueOf(strParcelShoppingCompany) }) > 0;
		
		return result;
	}
	
	/**
	 * Of the methods here, only this one writes the ITEM column.
	 */
	public boolean updateParcelItem(int nIdx, String strItem) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(ITEM, strItem);

		return mDb.update(DATABASE_TABLE_TRACKING_INFO, initialValues, "idx='"
				+ nIdx + "'", null) > 0;
	}

	/**
	 * Deletes by idx; returns false when no row had that idx.
	 */
	public boolean deleteItem(int idx) {
		return mDb.delete(DATABASE_TABLE_TRACKING_INFO, IDX + "=" + idx, null) > 0;
	}

	/**
	 * Removes every parcel row; returns false when the table was already empty. The where clause
	 * "1" makes delete count the rows it removed.
	 */
	public boolean deleteItemAll() {
		return mDb.delete(DATABASE_TABLE_TRACKING_INFO, "1", null) > 0;
	}
}
