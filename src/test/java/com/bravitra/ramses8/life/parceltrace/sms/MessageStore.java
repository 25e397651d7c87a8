package com.bravitra.ramses8.life.parceltrace.sms;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * The phone's message store for the tests: content://sms/inbox (body, date) and content://mms/ (msg_box,
 * date) with its parts content://mms/part (mid, ct, text), and a vendor's store .../message (Title, RegTime),
 * kept in an in-memory database.
 */
public class MessageStore extends ContentProvider {
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		// An in-memory database lives only as long as this provider instance, so every set-up
		// store starts empty.
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE inbox (_id INTEGER PRIMARY KEY, body TEXT, date INTEGER)");
		db.execSQL("CREATE TABLE pdu (_id INTEGER PRIMARY KEY, msg_box INTEGER, date INTEGER)");
		db.execSQL("CREATE TABLE part (_id INTEGER PRIMARY KEY, mid INTEGER, ct TEXT, text TEXT)");
		db.execSQL("CREATE TABLE message (_id INTEGER PRIMARY KEY, Title TEXT, RegTime INTEGER)");
		return true;
	}

	private static String table(Uri uri) {
		return uri.getPathSegments().isEmpty() ? "pdu" : uri.getPathSegments().get(0);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		return db.query(table(uri), projection, selection, args, null, null, sort);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// A failed insert gives -1, so the returned URI then ends in -1.
		return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	/**
	 * Nothing is ever changed or removed: the store only takes inserts and answers queries.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
