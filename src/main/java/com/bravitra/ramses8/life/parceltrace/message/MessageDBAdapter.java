package com.bravitra.ramses8.life.parceltrace.message;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.bravitra.ramses8.life.parceltrace.parcel.LocalDBAdapter;

/**
 * Keeps every message (SMS, MMS or push text) that registered a parcel, one row per message.
 */
public class MessageDBAdapter {

	/**
	 * The database file name starts with a dot; the table inside it is named message.
	 */
	private static final String DATABASE_NAME = ".message";
	private static final String TABLE_NAME = "message";
	private static final int DATABASE_VERSION = 1;

	/**
	 * Only idx has a declared type, so SQLite stores the other columns' values as given. The
	 * column names come from LocalDBAdapter.
	 */
	private static final String CREATE_TABLE = "create table " + TABLE_NAME + " (" + LocalDBAdapter.IDX
			+ " integer PRIMARY KEY AUTOINCREMENT, " + LocalDBAdapter.MSCOMPANY + ", " + LocalDBAdapter.MSGINVOICE + ", "
			+ LocalDBAdapter.MSGSHOPPINGCOMPANY + ", " + LocalDBAdapter.MSGMESSAGE + ", " + LocalDBAdapter.MSGDATE + ")";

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
			// Only logs; the existing table and its rows stay as they are.
			Log.w("DatabaseHelper", "Upgrading database from version " + oldVersion + " to " + newVersion);
		}
	}

	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;
	private final Context mCtx;

	public MessageDBAdapter(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * Must run before insertItem or deleteItem, which use mDb directly. Each call builds a new
	 * helper.
	 */
	public MessageDBAdapter open() throws SQLException {
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		mDbHelper.close();
	}

	public boolean insertItem(String company, String invoice, String shoppingCompany, String message, String date) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(LocalDBAdapter.MSCOMPANY, company);
		initialValues.put(LocalDBAdapter.MSGINVOICE, invoice);
		initialValues.put(LocalDBAdapter.MSGSHOPPINGCOMPANY, shoppingCompany);
		initialValues.put(LocalDBAdapter.MSGMESSAGE, message);
		initialValues.put(LocalDBAdapter.MSGDATE, date);

		// insert returns -1 on failure, so true means a row id was assigned.
		return mDb.insert(TABLE_NAME, null, initialValues) > 0;
	}

	/**
	 * Removes every message with this company, invoice and shopping company, and returns true if
	 * at least one row was removed.
	 */
	public boolean deleteItem(String company, String invoice, String shoppingCompany) {
		return mDb.delete(TABLE_NAME, LocalDBAdapter.MSCOMPANY + "=? AND " + LocalDBAdapter.MSGINVOICE + "=? AND "
				+ LocalDBAdapter.MSGSHOPPINGCOMPANY + "=?", new String[] { company, invoice, shoppingCompany }) > 0;
	}
}
