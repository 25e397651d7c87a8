package com.bravitra.ramses8.life.parceltrace.parcel;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bravitra.ramses8.life.parceltrace.IConstant;

/**
 * Opens the parcel database of the old app versions (Product.db), which DBMigration reads.
 */
public class ProductDBHelper extends SQLiteOpenHelper {

	public ProductDBHelper(Context context) {
		// Version 1 with empty callbacks: if the file is missing, an empty database is created and
		// no tables are made.
		super(context, IConstant.OLD_DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
