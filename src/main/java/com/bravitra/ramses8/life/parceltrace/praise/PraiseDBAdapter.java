/*
 * Keeps one row per parcel, keyed by company, shopping company and invoice, in a local SQLite
 * table. Each row records whether the parcel is complete, whether a popup was shown and whether
 * praise was registered. insertItem creates a row holding only idx and the three key fields.
 * updateParcelComplete, updateShowPopup and updateComplete then set the flags, each matching rows
 * on idx plus the three key fields. selectParcelCompleteItem lists completed rows that still lack
 * praise, and isPopup and isPraise read one flag back. open must run first because every method
 * uses the static mDb.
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

public class PraiseDBAdapter {
	private static final String TAG = "SmartParcel - PraiseDBAdapter";

	private DatabaseHelper mDbHelper;
	/**
	 * The field is static, so every instance shares it, and each open call replaces it for all of
	 * them.
	 */
	private static SQLiteDatabase mDb;

	private static final String DATABASE_NAME = ".praise";
	private static final String TABLE_NAME = "praise";
	private static final int DATABASE_VERSION = 1;
	private final Context mCtx;

	// Table Propertis
	public static final String IDX = "idx";
	public static final String COMPANY = "company";
	public static final String SHOPPINGCOMPANY = "shoppingCompany";
	public static final String INVOICE = "invoice";
	public static final String ISPARCELCOMPLETE = "isParcelComplete";
	public static final String PARCELCOMPLETETIME = "parcelCompleteTime";
	public static final String ISPOPUP = "isPopup";
	public static final String ISPRAISECOMPLETE = "isPraiseComplete";

	// [Database Create Query]
	private static final String CREATE_TABLE = "create table " + TABLE_NAME + " (" + IDX + " integer" + ", " + COMPANY + ", "
			+ SHOPPINGCOMPANY + ", " + INVOICE + ", " + ISPARCELCOMPLETE + ", " + PARCELCOMPLETETIME + ", " + ISPOPUP + ", " + ISPRAISECOMPLETE
			+ ", PRIMARY KEY(company, shoppingCompany, invoice))";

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
			Log.w("DatabaseHelper", "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
		}

	}

	/**
	 * Constructor
	 */
	public PraiseDBAdapter(Context ctx) {
		this.mCtx = ctx;
	}

	public PraiseDBAdapter open() throws SQLException {
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();

		return this;
	}

	public void close() {
		mDbHelper.close();
	}

	/**
	 * Inserts only the key fields and idx; the completion, popup and praise flags start as null.
	 */
	public boolean insertItem(int nIdx, String company, String shoppingCompany, String invoice) {
		Cursor c = null;
		boolean bRet = false;
		
		c = fetchWhereNSPraiseInfo(nIdx, company, shoppingCompany, invoice);
		
		if ( ParcelTrace.bDebug ) {
			Log.e(TAG, "------------------------------------------------");
			Log.e(TAG, "insertItem");
			Log.e(TAG, c.getCount() + "");
			Log.e(TAG, "nIdx : " + nIdx);
			Log.e(TAG, "company : " + company);
			Log.e(TAG, "shoppingCompany : " + shoppingCompany);
			Log.e(TAG, "invoice : " + invoice);
			Log.e(TAG, "------------------------------------------------");
		}
		int count = c.getCount();
		c.close();
		// The lookup also matches idx, so an existing triple stored under a different idx counts
		// as absent. The insert then hits the primary key, insert returns -1, and the method
		// returns false.
		if ( 0 >= count ) {
	        ContentValues initialValues = new ContentValues();
	        initialValues.put(IDX, nIdx);
	        initialValues.put(COMPANY, company);
	        initialValues.put(INVOICE, invoice);
	        initialValues.put(SHOPPINGCOMPANY, shoppingCompany);
	        
			return (mDb.insert(TABLE_NAME, null, initialValues) > 0);
		}

		return bRet;
	}
	
	public Cursor selectParcelCompleteItem() {
		Cursor c = null;
		// Matches rows whose parcel flag updateParcelComplete stored as 1 and whose praise flag is
		// still empty or null, which covers every such row that updateComplete has not touched.
		String sSql =  ISPARCELCOMPLETE
				+ "=1 AND (" + ISPRAISECOMPLETE + "=''" + " OR " + ISPRAISECOMPLETE + " is null)";

		try {
			c = mDb.query(TABLE_NAME,
					null, sSql, null, null, null, 
					null, null);
			if ( ParcelTrace.bDebug ) {
				Log.d(TAG, "selectShippingComplete / c.getCount() : " + c.getCount());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Returns null when the query throws, so callers must check for null and close the cursor.
		return c;
	}
	
	public Cursor fetchWhereNSPraiseInfo(int nIdx, String company, String shoppingCompany, String invoice) {
		String sSql = IDX + "=? AND " + COMPANY + "=? AND "
				+ SHOPPINGCOMPANY + "=? AND " + INVOICE + "=?";
		
		if ( ParcelTrace.bDebug ) {
			Log.e(TAG, "fetchWhereNSPraiseInfo");
			Log.e(TAG, sSql);
		}
		return mDb.query(TABLE_NAME,
				null, sSql,
				new String[] { String.valueOf(nIdx), String.valueOf(company), String.valueOf(shoppingCompany), String.valueOf(invoice) },
				null, null,
				null);
	}

	public boolean updateParcelComplete(int nIdx, String company, String shoppingCompany, String invoice,
			boolean isComplete, String sTime) {
		String sSql = IDX + "=? AND " + COMPANY + "=? AND "
				+ SHOPPINGCOMPANY + "=? AND " + INVOICE + "=?";
		ContentValues initialValues = new ContentValues();
		// The key columns are written back with the same values they are matched on, so the row's
		// key does not change.
		initialValues.put(COMPANY, company);
		initialValues.put(INVOICE, invoice);
		initialValues.put(SHOPPINGCOMPANY, shoppingCompany);
		// ContentValues stores a Boolean as 1 or 0, which is why the selects compare the flags
		// with =1.
		initialValues.put(ISPARCELCOMPLETE, isComplete);
		initialValues.put(PARCELCOMPLETETIME, sTime);
		
		// Returns true when at least one row matched. An unknown key changes nothing and returns
		// false.
		return mDb.update(TABLE_NAME, initialValues, sSql,
				new String[] { String.valueOf(nIdx), String.valueOf(company), String.valueOf(shoppingCompany), String.valueOf(invoice) }) > 0;
	}
	
	public boolean updateShowPopup(int nIdx, String company, String shoppingCompany, String invoice) {
		String sSql = IDX + "=? AND " + COMPANY + "=? AND "
				+ SHOPPINGCOMPANY + "=? AND " + INVOICE + "=?";
		ContentValues initialValues = new ContentValues();
		initialValues.put(COMPANY, company);
		initialValues.put(INVOICE, invoice);
		initialValues.put(SHOPPINGCOMPANY, shoppingCompany);
		initialValues.put(ISPOPUP, true);
		
		return mDb.update(TABLE_NAME, initialValues, sSql,
				new String[] { String.valueOf(nIdx), String.valueOf(company), String.valueOf(shoppingCompany), String.valueOf(invoice) }) > 0;
	}
	
	/**
	 * Takes invoice before shoppingCompany, unlike the other methods here, but the bind array
	 * still follows the column order of the where clause.
	 */
	public boolean isPopup(int nIdx, String company, String invoice, String shoppingCompany) {
		String sSql = IDX + "=? AND " + COMPANY + "=? AND "
				+ SHOPPINGCOMPANY + "=? AND " + INVOICE + "=?";
		
		boolean bIsPopup = false;
		Cursor c = mDb.query(TABLE_NAME,
				new String[] { ISPOPUP },
				sSql,
				new String[] { String.valueOf(nIdx), String.valueOf(company), String.valueOf(shoppingCompany), String.valueOf(invoice) },
				null, null,
				null);
		if ( ParcelTrace.bDebug ) {
			Log.e(TAG, "isPopup");
			Log.e(TAG, sSql);
			Log.e(TAG, c.getCount() + "");
		}
		if ( 0 == c.getCount() ) {
			bIsPopup = false;
			c.close();
		}
		else {
			while (c.moveToNext()) {
				if ( ParcelTrace.bDebug ) {
					Log.e(TAG, "****************************************************************");
					for (int i = 0; i < c.getColumnCount(); i++) {
						System.out.println(c.getColumnName(i) + "::::" + c.getString(i));
					}
				}
				// getInt reads a null flag as 0. A row never passed to updateShowPopup therefore
				// yields true, and a row marked by it yields false. Because the key is unique, at
				// most one row is read.
				int nIsPopup = c.getInt(0);
				if ( 0 == nIsPopup ) {
					bIsPopup = true;
				}
				else {
					bIsPopup = false;
				}
			}
			c.close();
		}
		
		return bIsPopup;
	}
	
	public boolean updateComplete(int nIdx, String company, String shoppingCompany, String invoice) {
		String sSql = IDX + "=? AND " + COMPANY + "=? AND "
				+ SHOPPINGCOMPANY + "=? AND " + INVOICE + "=?";
		ContentValues initialValues = new ContentValues();
		initialValues.put(COMPANY, company);
		initialValues.put(INVOICE, invoice);
		initialValues.put(SHOPPINGCOMPANY, shoppingCompany);
		initialValues.put(ISPRAISECOMPLETE, true);
		
		return mDb.update(TABLE_NAME, initialValues, sSql,
				new String[] { String.valueOf(nIdx), String.valueOf(company), String.valueOf(shoppingCompany), String.valueOf(invoice) }) > 0;
	}
	
	public boolean isPraise(int nIdx, String company, String invoice, String shoppingCompany) {
		// Only rows with the parcel flag at 1 match, so a parcel that is not complete, or an
		// unknown one, returns false.
		String sSql = IDX + "=? AND " + COMPANY + "=? AND "
				+ SHOPPINGCOMPANY + "=? AND " + INVOICE + "=? AND "
				+ ISPARCELCOMPLETE + "=1";
		
		boolean bIsPraise = false;
		Cursor c = mDb.query(TABLE_NAME,
				new String[] { ISPRAISECOMPLETE },
				sSql,
				new String[] { String.valueOf(nIdx), String.valueOf(company), String.valueOf(shoppingCompany), String.valueOf(invoice) },
				null, null,
				null);
		if ( ParcelTrace.bDebug ) {
			Log.e(TAG, "isPraiseComplete");
			Log.e(TAG, sSql);
			Log.e(TAG, c.getCount() + "");		}
		if ( 0 == c.getCount() ) {
			bIsPraise = false;
		}
		else {
			while (c.moveToNext()) {
				if ( ParcelTrace.bDebug ) {
					Log.e(TAG, "****************************************************************");
					for (int i = 0; i < c.getColumnCount(); i++) {
						System.out.println(c.getColumnName(i) + "::::" + c.getString(i));
					}
				}
				// As in isPopup, a null or 0 praise flag gives true, and a flag set by
				// updateComplete gives false.
				int nIsPraiseComplete = c.getInt(0);
				if ( 0 == nIsPraiseComplete ) {
					bIsPraise = true;
				}
				else {
					bIsPraise = false;
				}
			}
			c.close();
		}
		
		return bIsPraise;
	}	

	public boolean deleteItem(int idx) {
		int nDelete = 0;

		// Deletes every row with this idx whatever its key fields are; the int is joined straight
		// into the clause.
		nDelete = mDb.delete(TABLE_NAME, IDX + "=" + idx, null);

		return (nDelete > 0);
	}
}
