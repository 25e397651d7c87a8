/*
 * Stores parcel entries in one SQLite table through a static connection that the static methods
 * here share; open() must run before the others because most of them use mDb directly. open()
 * creates the table at its newest layout and infers a schema version from the column count. It
 * then runs one migration step after another, each raising the version, so a single call can bring
 * an old table up to version 5. insertItem either updates the row for a company and number or
 * inserts a new one, records any message body, starts an invoice upload on a new thread and sets
 * an alarm keyed by the row id. Deletion also removes the related entries that other adapters on
 * the application object hold.
 */
package com.bravitra.ramses8.life.parceltrace.parcel;

import static com.bravitra.ramses8.life.parceltrace.ParcelTrace.bDebug;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.bravitra.ramses8.life.parceltrace.IConstant;
import com.bravitra.ramses8.life.parceltrace.ParcelTrace;
import com.bravitra.ramses8.life.parceltrace.R;
import com.bravitra.ramses8.life.parceltrace.ui.ParcelTraceActivity;
import com.bravitra.ramses8.life.parceltrace.util.CommonFunction;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * All state that matters is static, so every instance and caller works on the same connection.
 */
public class LocalDBAdapter {

	/**
	 * Set by open() and closed by close(); after close() it stays non-null but closed, which is
	 * the state open() and select() test for.
	 */
	public static SQLiteDatabase mDb;
	
	/**
	 * Set only by the constructor; the static methods use ctx instead.
	 */
	private Context mCtx;		
	/**
	 * Holds the context from the last open() that actually opened the database; select(),
	 * deleteItemAll and the second UpdateShippingStatus use it to reach the application object or
	 * to reopen.
	 */
	public static Context ctx;
	static final String TAG = "SmartParcel-LocalDBAdapter";

	private static final String DATABASE_NAME = "parcel.db";
	private static final String DATABASE_TABLE = "Parcel";
	private static final int DATABASE_VERSION_v1 = 1;
	private static final int DATABASE_VERSION_v2 = 2;
	private static final int DATABASE_VERSION_v3 = 3;
	private static final int DATABASE_VERSION_v4 = 4;
	private static final int DATABASE_VERSION_v5 = 5;
	/**
	 * Runs only when the table is missing, so a fresh install gets all 18 columns at once and an
	 * older table is upgraded by the ALTER statements in open(). The column order matches the
	 * order the migrations add columns, which the positional reads depend on: 0 idx, 1 ParcelName,
	 * 2 ParcelCompany, 3 ParcelNumber, 4 ParcelDate, 5 ParcelPushStatus, 9 ParcelShoppingCompany.
	 */
	private static final String DATABASE_CREATE = "CREATE TABLE IF NOT exists " + DATABASE_TABLE
					+ "(idx INTEGER PRIMARY KEY AUTOINCREMENT, ParcelName, ParcelCompany, ParcelNumber, ParcelDate, ParcelPushStatus DEFAULT 'N', ShippingComplete DEFAULT 'N',"
					+ "ShippingStatus DEFAULT ' ', StatusChangeDate DEFAULT ' ', ParcelShoppingCompany DEFAULT '', Product DEFAULT '', isPolling DEFAULT 0, purchase_site DEFAULT '',"
					+ "msg_body DEFAULT '', product_code DEFAULT '', estimate DEFAULT '', purchase_no DEFAULT '', level DEFAULT '')";
	
	public static final String IDX = "idx";
	/**
	 * These five keys are not columns of the table created here.
	 */
	public static final String MSGSHOPPINGCOMPANY = "shoppingcompany";
	public static final String MSGINVOICE = "invoice";
    public static final String MSGMESSAGE = "message";
    public static final String MSGDATE = "date";
    public static final String MSCOMPANY = "company";
	public static final String PARCELNAME = "ParcelName";
	public static final String PARCELCOMPANY = "ParcelCompany";
	public static final String PARCELNUMBER = "ParcelNumber";
	public static final String PARCELDATE = "ParcelDate";
	public static final String PARCELPUSHSTATUS = "ParcelPushStatus";
	public static final String SHIPPINGCOMPLETE = "ShippingComplete";
	public static final String SHIPPINGSTATUS = "ShippingStatus";
	public static final String STATUSCHANGEDATE = "StatusChangeDate";
	public static final String PARCELSHOPPINGCOMPANY = "ParcelShoppingCompany";
	public static final String PRODUCT = "Product";
	public static final String ISPOLLING = "isPolling";
	public static final String PURCHASE_SITE = "purchase_site";
	public static final String MSG_BODY = "msg_body";
	public static final String PRODUCT_CODE = "product_code";
	public static final String PURCHASE_NO = "purchase_no";
	public static final String ESTIMATE = "estimate";
	public static final String LEVEL = "level";
	
	
	
	
	/**
	 * Constructor - takes the context to allow the database to be
	 * opened/created
	 * 
	 * @param ctx the Context within which to work
	 */
	public LocalDBAdapter(Context ctx) {
		// Only stores the context; the database is opened by the static open().
		this.mCtx = ctx;
	}

	/**
	 * Open the parcel database, creating it if necessary, and migrate the
	 * table to the current version. Errors are only printed.
	 */
	public static void open(Context _ctx)  {
		// Does nothing while a connection is already open, and in that case the new context is not
		// stored.
		if ((mDb == null || mDb.isOpen() == false)) {
			ctx = _ctx;
			try {
				mDb = ctx.openOrCreateDatabase(DATABASE_NAME, SQLiteDatabase.CREATE_IF_NECESSARY, null);
				// On a fresh install the table now has 18 columns, so the probe below sets version
				// 5 and none of the migration steps run.
				mDb.execSQL(DATABASE_CREATE);
				
				// Limited, so that this probe is not the prepared statement that makeVersionV3's
				// whole-table query reuses with the column count from before the ALTER statements.
				Cursor c_temp = mDb.query(DATABASE_TABLE, null, null, null, null, null, null, "1");
				if(bDebug)
					Log.e(TAG, "c_temp.getColumnCount() : " + c_temp.getColumnCount());
				// Maps the column count to a version: 9 to 1, 11 to 2, 15 to 3, 17 to 4, 18 to 5.
				// Any other count leaves the stored version as it is, which for a never-versioned
				// database is SQLite's default of 0. For example, an 11-column table gets version
				// 2, and then the steps for 2, 3 and 4 run in turn.
				if(c_temp.getColumnCount() == 9)
					mDb.setVersion(DATABASE_VERSION_v1);
				if(c_temp.getColumnCount() == 11)
					mDb.setVersion(DATABASE_VERSION_v2);
				if(c_temp.getColumnCount() == 15)
					mDb.setVersion(DATABASE_VERSION_v3);
				if(c_temp.getColumnCount() == 17)
					mDb.setVersion(DATABASE_VERSION_v4);
				if(c_temp.getColumnCount() == 18)
					mDb.setVersion(DATABASE_VERSION_v5);
				c_temp.close();
				
				
				// Logging only; it has no effect on the open or the migration.
				if (bDebug) {
					if (mDb.isOpen() == true) {
						Log.e("1", "mDB is Open!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
					} else {
						Log.e("1", "mDB is Close!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
					}

					try {
						Log.e(TAG, "mDb.getVersion() = " + mDb.getVersion());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (mDb.getVersion() == 0) { // 버젼 0 -> 1: 배송 상태 컬럼 추가 후 기존 항목을 1회 정리함.
					
					// These three ALTERs bring a 6-column table up to the 9 columns of version 1;
					// they run outside the inner try, so a failure here goes to the outer catch
					// and skips every later step.
					mDb.execSQL("ALTER TABLE Parcel ADD COLUMN ShippingComplete DEFAULT 'N'");
					mDb.execSQL("ALTER TABLE Parcel ADD COLUMN ShippingStatus DEFAULT ' '");
					mDb.execSQL("ALTER TABLE Parcel ADD COLUMN StatusChangeDate DEFAULT ' '");
					Cursor c = null;
					try {
						c = mDb
								.query(DATABASE_TABLE, null,
										"ShippingComplete='N' AND ShippingStatus=' '", null, null, null,
										null);
						if(bDebug) {
							Log.e(TAG, ""+ c.getColumnCount());
							Log.e(TAG, ""+ c.getCount());
						}

						// The positional reads below rely on the column order at that version:
						// idx, name, company, number, date, push status.
						if (c.getCount() > 0) {
							int nParcelIdx;
							String strParcelName, strParcelCompany, strParcelNumber, strParcelDate, strParcelPushStatus;
							while (c.moveToNext()) {
								nParcelIdx = c.getInt(0);
								strParcelName = c.getString(1);
								strParcelCompany = c.getString(2);
								strParcelNumber = c.getString(3);
								strParcelDate = c.getString(4);
								strParcelPushStatus = c.getString(5);

								// old
								Calendar old = Calendar.getInstance();
								// ParcelDate must hold the year in characters 0-3, the month in
								// 5-6 and the day in 8-9. A shorter or non-numeric value throws,
								// and the catch below then skips the rest of this step and its
								// version bump. The hour and minute fields keep their values from
								// getInstance().
								old.set(Integer.parseInt(strParcelDate.substring(0, 4)),
										Integer.parseInt(strParcelDate.substring(5, 7)) - 1,
										Integer.parseInt(strParcelDate.substring(8, 10)));
								if (bDebug)
									Log.d(TAG, Integer.parseInt(strParcelDate.substring(0, 4)) + "/"
											+ Integer.parseInt(strParcelDate.substring(5, 7)) + "/"
											+ Integer.parseInt(strParcelDate.substring(8, 10)));
								// Adds two days to the registration day, so compareTo at or below
								// zero means those two days have passed. For example, a parcel
								// registered on day D counts as done from day D+2 at the same time
								// of day.
								old.add(Calendar.DAY_OF_MONTH, 2);

								// Used only by the debug logging below.
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");

								// now
								Calendar now = Calendar.getInstance();

								if(bDebug) 
								{
									Log.d(TAG, "old : " + sdf.format(old.getTime()));
									Log.d(TAG, "now : " + sdf.format(now.getTime()));
									Log.e(TAG, "" + old.compareTo(now));
								}

								// Only the version 1 columns exist yet (UpdateShippingStatus also
								// needs ParcelShoppingCompany and level), so the shipping columns
								// are written here directly.
								ContentValues shipping = new ContentValues();
								shipping.put(SHIPPINGSTATUS, "");
								shipping.put(STATUSCHANGEDATE, CommonFunction.getCurrentDateTime());
								// Calendar.compareTo returns only -1, 0 or 1, so this condition is
								// the same as "two days have passed".
								if (old.compareTo(now) == 0 || old.compareTo(now) == -1)
								{
									shipping.put(SHIPPINGCOMPLETE, "Y");
									((ParcelTrace) ctx.getApplicationContext()).setOffAlarm(nParcelIdx);
								}
								else
								{
									shipping.put(SHIPPINGCOMPLETE, "N");
								}
								// Uses a bound idx argument rather than UpdateItem, because the
								// columns that method needs do not exist yet at this version.
								mDb.update(DATABASE_TABLE, shipping, IDX + "=?", new String[] { String.valueOf(nParcelIdx) });
							}
						}
						c.close();
						// A second pass renames one company value on the existing rows, reusing
						// the same cursor variable so the catch closes whichever cursor is open.
						c = mDb.query(
								DATABASE_TABLE,
								null,
								"ParcelCompany='이노지스택배'", // 이노지스택배 항목의 택배회사를 이노지스로 변경함.
								null, null, null, null);
						if(bDebug) {
							Log.e(TAG, ""+ c.getColumnCount());
							Log.e(TAG, ""+ c.getCount());
						}

						if (c.getCount() > 0) {
							int nParcelIdx = 0;
							String strParcelName = "", strParcelCompany = "", strParcelNumber = "";
							while (c.moveToNext()) {
								nParcelIdx = c.getInt(0);
								strParcelName = c.getString(1);
								strParcelCompany = "이노지스";
								strParcelNumber = c.getString(3);

								// With bModified false, only name, company and number are written,
								// so the push and shipping columns set in the first pass stay as
								// they are.
								UpdateItem(nParcelIdx, strParcelName, strParcelCompany, strParcelNumber, "", false);

							}
						}
						c.close();
						// Version 1 is recorded only after both passes succeed; if either throws,
						// the version stays at 0 and the later steps in this call do not run.
						mDb.setVersion(DATABASE_VERSION_v1);
					} catch (Exception e) {
						e.printStackTrace();
						if (c != null)
							c.close();
					}
				}

				if (mDb.getVersion() == DATABASE_VERSION_v1) { // 버젼 업데이트시
					// Adds ParcelShoppingCompany and Product, which become columns 9 and 10, the
					// index insertItem reads the shopping code from.
					mDb.execSQL("ALTER TABLE Parcel ADD COLUMN ParcelShoppingCompany DEFAULT ''");
					mDb.execSQL("ALTER TABLE Parcel ADD COLUMN Product DEFAULT ''");
					mDb.setVersion(DATABASE_VERSION_v2);
				}
				if (mDb.getVersion() == DATABASE_VERSION_v2) // 기본 알림음 설정 & 데이터 변환
				{
					// Runs once, during the move from version 2.
					CommonFunction.setDefaultNotiSound(ctx);
					
					// makeVersionV3 sets version 3 itself only when every row converts. On failure
					// the version stays 2 and the steps below are skipped in this call.
					makeVersionV3();
				}
				if (mDb.getVersion() == DATABASE_VERSION_v3) {
					// When the stored alert type equals one fixed literal, it is rewritten to the
					// noti_light resource string; any other value, including the default, is kept.
					// commit() writes synchronously.
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
					String strTemp = prefs.getString( "preferences_alerts_type", ctx.getString(R.string.noti_all));
					if( TextUtils.equals(strTemp, "무음") )
					{
						prefs.edit().putString("preferences_alerts_type", ctx.getString(R.string.noti_light)).commit();
					}
					
					mDb.execSQL("ALTER TABLE Parcel ADD COLUMN estimate DEFAULT ''");
					mDb.execSQL("ALTER TABLE Parcel ADD COLUMN purchase_no DEFAULT ''");
					mDb.setVersion(DATABASE_VERSION_v4);
				}
				if (mDb.getVersion() == DATABASE_VERSION_v4) {
					// Adds the last column, bringing the count to 18 and the version to 5.
					mDb.execSQL("ALTER TABLE Parcel ADD COLUMN level DEFAULT ''");
					mDb.setVersion(DATABASE_VERSION_v5);
				}
				
			} catch (Exception e) {
				// Any failure is only printed. mDb may then be open with part of the migration
				// applied, and a later open() does not run again while it stays open.
				e.printStackTrace();
			}

			if(bDebug) Log.d(TAG, "open..................................");
		}
	}

	/**
	 * Adds the four version-3 columns and then rewrites every row. It converts the company value
	 * and the shopping company at column 9 to codes, and derives isPolling from the converted
	 * company, so only supported carriers are polled. The ALTERs are outside the try, so their
	 * exceptions reach the caller.
	 */
	public static void makeVersionV3() {
		mDb.execSQL("ALTER TABLE Parcel ADD COLUMN isPolling DEFAULT 0");
		mDb.execSQL("ALTER TABLE Parcel ADD COLUMN purchase_site DEFAULT ''");
		mDb.execSQL("ALTER TABLE Parcel ADD COLUMN msg_body DEFAULT ''");
		mDb.execSQL("ALTER TABLE Parcel ADD COLUMN product_code DEFAULT ''");

		try {
			// Reads the whole table after the ALTERs, so the cursor includes the new columns.
			Cursor c = mDb.query(DATABASE_TABLE, null, null, null, null, null, null);
			if(bDebug) {
				Log.e(TAG, ""+ c.getColumnCount());
				Log.e(TAG, ""+ c.getCount());
			}

			if (c.getCount() > 0) {
				int nParcelIdx;
				String strParcelName, strParcelCompany, ParcelShoppingCompany, strParcelNumber;
				boolean isPolling;
				
				while (c.moveToNext()) {
					nParcelIdx = c.getInt(0);
					strParcelName = c.getString(1);
					strParcelCompany = CommonFunction.convertCompany(c.getString(2));
					strParcelNumber = c.getString(3);
					ParcelShoppingCompany = CommonFunction.convertShoppingCompanytoCode(c.getString(9));

					isPolling = ParcelServiceWrapper.isTracking(strParcelCompany);
					// bModified false keeps the push and shipping state of every row and only
					// rewrites the identity, code and polling columns.
					UpdateItem(nParcelIdx, strParcelName, strParcelCompany, strParcelNumber, ParcelShoppingCompany, "",
							isPolling, false);
				}
			}
			c.close();
			// Version 3 is recorded only after every row has been rewritten.
			mDb.setVersion(DATABASE_VERSION_v3);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * close return type: void
	 */
	public static void close() {
		if (bDebug)
			Log.d(ParcelTraceActivity.TAG, "close..................................");
		
		// mDb must have been opened at least once. Afterwards select() reopens by itself, but the
		// other methods need open() called again.
		mDb.close();
	}

	
	
	
	/** 새 아이템을 Insert하고, 이미 있으면 업데이트하는 메소드 **/
	public static long insertItem(String strParcelName, String strParcelCompany, String strParcelShoppingCompany,
			String strParcelNumber, String strPurchase, String strMsgBody, String strParcelEstimate, final Context ctx,
			final String strInsertAction, final String strParcelDateTime) {
		long Rst = 0;
		Cursor c;

		// The company is stripped of newlines and trimmed before both the lookup and the write, so
		// stored values stay comparable. The number is used as given. A body of only whitespace
		// becomes empty and counts as absent below.
		final String ParcelCompany = strParcelCompany.replace("\n", "").trim();
		final String MsgBody = strMsgBody.trim();

		try {
			// Matches on company and number only, whatever the shopping company, newest idx first.
			c = LocalDBAdapter.select(ParcelCompany, strParcelNumber);

			// ("1-1. 있어. 업데이트")
			if (c.getCount() > 0) {
				// Moves to the first, and so newest, matching row; any older duplicates are not
				// touched.
				c.moveToNext();
				int nidx = c.getInt(0);
				// Column 9 is ParcelShoppingCompany in every schema version.
				String dbShopCode = c.getString(9);

				// The existing row keeps its name and dates and is flagged for push again.
				ContentValues initialValues = new ContentValues();
				initialValues.put(PARCELCOMPANY, ParcelCompany);
				initialValues.put(PARCELNUMBER, strParcelNumber);
				initialValues.put(PARCELPUSHSTATUS, "Y");
				
				// The stored shopping code is replaced only when it is not a valid code, and the
				// optional fields are set only when non-empty, so an update never blanks values
				// already stored.
				if (!ShoppingServiceWrapper.isValidCode(dbShopCode))
					initialValues.put(PARCELSHOPPINGCOMPANY, strParcelShoppingCompany);
				if (!TextUtils.isEmpty(strPurchase))
					initialValues.put(PURCHASE_SITE, strPurchase);
				if (!TextUtils.isEmpty(MsgBody))
					initialValues.put(MSG_BODY, MsgBody);
				if (!TextUtils.isEmpty(strParcelEstimate))
					initialValues.put(ESTIMATE, strParcelEstimate);
				
				// Two fixed parcel numbers are written as already complete.
				if( TextUtils.equals(strParcelNumber, "123123123") || TextUtils.equals(strParcelNumber, "84820328"))
					initialValues.put(SHIPPINGCOMPLETE, "Y");
				
				if(bDebug) {
					Log.e(TAG, "여기......................... ㅠㅠㅠㅠㅠㅠㅠㅠㅠㅠㅠ");
					Log.e(TAG, "-----------------------------------------");
					Log.e(TAG, nidx + " / " + strParcelName + " / " + ParcelCompany + " / "
							+ strParcelNumber + " / " + strParcelShoppingCompany);
					Log.e(TAG, strPurchase + " / " + strParcelEstimate + " / " + MsgBody);
					Log.e(TAG, "-----------------------------------------");
				}

				// update returns the number of rows changed; when it is positive, it is swapped
				// for the row's idx so that the caller and the alarm receive the row id. For
				// example, one row with idx 42 changed gives Rst 1, which becomes 42.
				Rst = mDb.update(DATABASE_TABLE, initialValues, IDX + "='" + nidx + "'", null);
				c.close();
				
				if( Rst > 0 )
					Rst = nidx;
				
				// The message record is written even when the update changed no row.
				if (!TextUtils.isEmpty(MsgBody))
				{
					ParcelTrace mApp = (ParcelTrace) ctx.getApplicationContext();
					String strDate = CommonFunction.getCurrentDateTime();
					mApp.messageDbAdapter.insertItem(ParcelCompany, strParcelNumber, strParcelShoppingCompany, MsgBody, strDate);
				}
			} 
			else // ("1-2. 없어. Insert")
			{
				// The lookup cursor is closed here because the insert branch does not reuse it.
				c.close();
				ContentValues initialValues = new ContentValues();
				initialValues.put(PARCELNAME, strParcelName);
				initialValues.put(PARCELCOMPANY, ParcelCompany);
				initialValues.put(PARCELNUMBER, strParcelNumber);
				initialValues.put(PARCELDATE, strParcelDateTime);
				initialValues.put(STATUSCHANGEDATE, strParcelDateTime);
				initialValues.put(PARCELSHOPPINGCOMPANY, strParcelShoppingCompany);
				initialValues.put(PARCELPUSHSTATUS, "Y");
				// Polling is on only for companies that ParcelServiceWrapper can track.
				initialValues.put(ISPOLLING, ParcelServiceWrapper.isTracking(ParcelCompany));
				initialValues.put(PURCHASE_SITE, strPurchase);
				initialValues.put(MSG_BODY, MsgBody);
				initialValues.put(ESTIMATE, strParcelEstimate);
				
				if( TextUtils.equals(strParcelNumber, "123123123") || TextUtils.equals(strParcelNumber, "84820328"))
					initialValues.put(SHIPPINGCOMPLETE, "Y");
				
				if(bDebug) {
					Log.e(TAG, "여기......................... ㅠㅠㅠㅠㅠㅠㅠㅠㅠㅠㅠ");
					Log.e(TAG, "-----------------------------------------");
					Log.e(TAG, strParcelName + " / " + ParcelCompany + " / " + strParcelNumber + " / " + strParcelShoppingCompany);
					Log.e(TAG, strParcelDateTime + " / " + strPurchase + " / "+ strParcelEstimate + " / " + MsgBody);
					Log.e(TAG, "-----------------------------------------");
				}
				
				// INSERT INFO DataBASE
				Rst = mDb.insert(DATABASE_TABLE, null, initialValues);
				
				ParcelTrace mApp = (ParcelTrace) ctx.getApplicationContext();
				if (!TextUtils.isEmpty(MsgBody))
				{
					String strDate = CommonFunction.getCurrentDateTime();
					mApp.messageDbAdapter.insertItem(ParcelCompany, strParcelNumber, strParcelShoppingCompany, MsgBody, strDate);
				}
				
				// The analytics label is built from the caller's company value, before newlines
				// were stripped.
				String parcelCompany = CommonFunction.convertCodetoParcelCompanyName(strParcelCompany);
				CommonFunction.gAnalytics("신규송장등록", strInsertAction, parcelCompany, ctx);

				// The upload runs on a new thread so the caller is not blocked. It reads only
				// final locals, and the action label is passed with one literal removed.
				new Thread(new Runnable() {
					public void run() {
						CommonFunction.insertInvoice(ctx, ParcelCompany, strParcelNumber, strParcelShoppingCompany,
								strPurchase, strParcelName, MsgBody, strParcelDateTime,
								strInsertAction.replace("등록", ""));
					};
				}).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Rst is -1 only when insert fails. It stays 0 when an exception occurs before it is
		// assigned or when the update changes no row, and an alarm is still set for id 0.
		if (Rst > -1) {
			// The row id doubles as the alarm id.
			ParcelTrace app = (ParcelTrace) ctx.getApplicationContext();
			app.setOnAlarm((int)Rst, ParcelCompany, strParcelNumber,  CommonFunction.getCurrentDateTime(), false, IConstant.ALARM_TIME); // 2  minute
		}

		return Rst;
	}

	/** 지정한 idx로 새 운송장을 Insert하는 메소드
	 * 
	 * @return rowId, -1 if the insert failed, or 0 if the parcel already exists
	 */
	public static long insertItem(int nIdx, String strParcelName, String strParcelCompany, String strParcelNumber,
			String strMsgBody, final Context ctx, final String strInsertAction) {
		
		Cursor c = null;
		// Stays 0 if select or the insert path throws before the insert assigns it; the alarm is
		// then set for id 0.
		long Rst = 0;

		String MsgBody = strMsgBody.trim();
		try {
			// Unlike the other overload, the company is used exactly as given, for both the lookup
			// and the insert.
			c = LocalDBAdapter.select(strParcelCompany, strParcelNumber);

			// ("1-1. 있어. 업데이트")
			if (c.getCount() > 0) {
				// MSG MESSAGE 테이블에 저장하지 않음.
				return 0;
			} 
			else // ("1-2. 없어. Insert")
			{
				// The same timestamp goes to ParcelDate, StatusChangeDate and the invoice upload.
				String strParcelDateTime = CommonFunction.getCurrentDateTime();
				ContentValues initialValues = new ContentValues();
				// The row is written with the caller's idx, typically from selectMAXIdx. If that
				// idx is already taken, insert returns -1 and no alarm is set.
				initialValues.put(IDX, nIdx);
				initialValues.put(PARCELNAME, strParcelName);
				initialValues.put(PARCELCOMPANY, strParcelCompany);
				initialValues.put(PARCELNUMBER, strParcelNumber);
				initialValues.put(PARCELDATE, strParcelDateTime);
				initialValues.put(STATUSCHANGEDATE, strParcelDateTime);
				initialValues.put(PARCELPUSHSTATUS, "Y");
				initialValues.put(ISPOLLING, ParcelServiceWrapper.isTracking(strParcelCompany));
				initialValues.put(MSG_BODY, MsgBody);
				if( TextUtils.equals(strParcelNumber, "123123123") || TextUtils.equals(strParcelNumber, "84820328"))
				{
					initialValues.put(SHIPPINGCOMPLETE, "Y");
				}

				// -1 on failure, otherwise the row id, which equals nIdx.
				Rst = mDb.insert(DATABASE_TABLE, null, initialValues);

				// MSG MESSAGE 테이블에 저장하지 않음.
				String parcelCompany = CommonFunction.convertCodetoParcelCompanyName(strParcelCompany);
				CommonFunction.gAnalytics("신규송장등록", strInsertAction, parcelCompany, ctx);

				// The upload sends empty shopping-company and purchase values, since this overload
				// takes neither.
				new Thread(new Runnable() {
					public void run() {
						CommonFunction.insertInvoice(ctx, strParcelCompany, strParcelNumber, "", "", strParcelName,
								MsgBody, strParcelDateTime, strInsertAction.replace("등록", ""));
					}
				}).start();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// select gives null when its query failed
			if (c != null)
				c.close();
		}

		// An existing parcel returns 0 from inside the try, so it skips this block; the finally
		// still closes the cursor.
		if (Rst > -1) {
			ParcelTrace app = (ParcelTrace) ctx.getApplicationContext();
			app.setOnAlarm((int)Rst, strParcelCompany, strParcelNumber,  CommonFunction.getCurrentDateTime(), false, IConstant.ALARM_TIME); // 2  minute
		}

		return Rst;
	}

	/** 아이템 정보 업데이트 메소드 **/
	public static void UpdateItem(int nidx, String strParcelName, String strParcelCompany, String strParcelNumber,
			String strPurchase, boolean bModified) {
		// With bModified true the row's tracking is reset: push and completion return to N, the
		// status to a single space and the change time to now.
		String strStatusChangeDateTime = CommonFunction.getCurrentDateTime();
		ContentValues initialValues = new ContentValues();

		initialValues.put(PARCELNAME, strParcelName);
		initialValues.put(PARCELCOMPANY, strParcelCompany);
		initialValues.put(PARCELNUMBER, strParcelNumber);

		if (bModified == true) {
			initialValues.put(PARCELPUSHSTATUS, "N");
			initialValues.put(SHIPPINGCOMPLETE, "N");
			initialValues.put(STATUSCHANGEDATE, strStatusChangeDateTime);
			initialValues.put(SHIPPINGSTATUS, " ");
		}

		// Matches by idx alone and reports nothing, so a missing row goes unnoticed.
		mDb.update(DATABASE_TABLE, initialValues, IDX + "='" + nidx + "'", null);
	}

	/**
	 * Same as the overload above, but it also writes the shopping code and isPolling, which
	 * ContentValues stores as 1 or 0; the selectShippingComplete queries compare that value with
	 * 1.
	 */
	public static void UpdateItem(int nidx, String strParcelName, String strParcelCompany, String strParcelNumber,
			String strParcelShoppingCompany, String strPurchase, boolean isPolling, boolean bModified) {
		String strStatusChangeDateTime = CommonFunction.getCurrentDateTime();
		ContentValues initialValues = new ContentValues();

		initialValues.put(PARCELNAME, strParcelName);
		initialValues.put(PARCELCOMPANY, strParcelCompany);
		initialValues.put(PARCELNUMBER, strParcelNumber);
		initialValues.put(PARCELSHOPPINGCOMPANY, strParcelShoppingCompany);
		initialValues.put(ISPOLLING, isPolling);

		if (bModified == true) {
			initialValues.put(PARCELPUSHSTATUS, "N");
			initialValues.put(SHIPPINGCOMPLETE, "N");
			initialValues.put(STATUSCHANGEDATE, strStatusChangeDateTime);
			initialValues.put(SHIPPINGSTATUS, " ");
		}

		mDb.update(DATABASE_TABLE, initialValues, IDX + "='" + nidx + "'", null);
	}

	/** PushStatus 업데이트 메소드
	 * 
	 * @return the number of rows updated
	 */
	public static int UpdatePushStatus(int nidx, String strParcelName, String strParcelCompany,
			String strParcelShoppingCompany, String strParcelNumber, String strParcelNew) {
		// The row must match idx and also the current company, number and shopping code; if any of
		// them differ, nothing is written and 0 is returned.
		String whereClause = IDX + "='" + nidx + "' AND " + PARCELCOMPANY + "=? AND "
				+ PARCELNUMBER + "=? AND " + PARCELSHOPPINGCOMPANY + "=?";
		String[] whereArgs = new String[] { strParcelCompany, strParcelNumber, strParcelShoppingCompany };

		ContentValues initialValues = new ContentValues();
		initialValues.put(PARCELNAME, strParcelName);
		initialValues.put(PARCELCOMPANY, strParcelCompany);
		initialValues.put(PARCELNUMBER, strParcelNumber);
		// strParcelNew is stored as the push flag as given; other code here uses Y and N.
		initialValues.put(PARCELPUSHSTATUS, strParcelNew);

		return mDb.update(DATABASE_TABLE, initialValues, whereClause, whereArgs);
	}

	/** 배송 상태 업데이트 메소드
	 * 
	 * @return the number of rows updated
	 */
	public static int UpdateShippingStatus(int nidx, String strParcelName, String strParcelCompany,
			String strParcelShoppingCompany, String strParcelNumber, String strShippingStatus,
			String strShippingComplete, int level, Context ctx) {
		// Uses the same four-part match as UpdatePushStatus, so a changed company or code means no
		// update.
		String strStatusChangeDate = CommonFunction.getCurrentDateTime();
		String whereClause = IDX + "='" + nidx + "' AND " + PARCELCOMPANY + "=? AND "
				+ PARCELNUMBER + "=? AND " + PARCELSHOPPINGCOMPANY + "=?";
		String[] whereArgs = new String[] { strParcelCompany, strParcelNumber, strParcelShoppingCompany };

		if (bDebug) {
			Log.e("", "UpdateShippingStatus");
			Log.e("", whereClause);
			Log.e(TAG, "-----------------------------------------");
			Log.e(TAG, nidx + " / " + strParcelName + " / " + strParcelCompany + " / " + strParcelNumber);
			Log.e(TAG, strShippingStatus + " / " + strShippingComplete + " / "
					+ strStatusChangeDate + " / " + strParcelShoppingCompany);
			Log.e(TAG, "-----------------------------------------");

			if (mDb != null) {
				Log.e(TAG, "mDB Null 아니야!!");
			} else {
				Log.e(TAG, "mDB Null 이야!!");
			}
		}

		ContentValues initialValues = new ContentValues();
		initialValues.put(PARCELNAME, strParcelName);
		initialValues.put(PARCELCOMPANY, strParcelCompany);
		initialValues.put(PARCELNUMBER, strParcelNumber);
		initialValues.put(SHIPPINGSTATUS, strShippingStatus);
		initialValues.put(SHIPPINGCOMPLETE, strShippingComplete);
		initialValues.put(STATUSCHANGEDATE, strStatusChangeDate);
		initialValues.put(LEVEL, level);
		
		// The alarm is turned off before the update runs, even if the update then matches no row.
		if (TextUtils.equals("Y", strShippingComplete)) {
			ParcelTrace app = (ParcelTrace) ctx.getApplicationContext();
			app.setOffAlarm(nidx);
		}

		return mDb.update(DATABASE_TABLE, initialValues, whereClause, whereArgs);
	}

	/**
	 * The change date is written only when the parcel is complete and is then set to the caller's
	 * completion date; otherwise the stored change date is kept. The alarm is reached through the
	 * static ctx from open().
	 */
	public static int UpdateShippingStatus(int nidx, String strParcelName, String strParcelCompany,
			String strParcelShoppingCompany, String strParcelNumber, String strShippingStatus,
			String strShippingComplete, String strShippingCompleteDate, int level) {

		String strStatusChangeDate = CommonFunction.getCurrentDateTime();
		String whereClause = IDX + "='" + nidx + "' AND " + PARCELCOMPANY + "=? AND "
				+ PARCELNUMBER + "=? AND " + PARCELSHOPPINGCOMPANY + "=?";
		String[] whereArgs = new String[] { strParcelCompany, strParcelNumber, strParcelShoppingCompany };

		if (bDebug) {
			Log.e("", "UpdateShippingStatus");
			Log.e("", whereClause);
			Log.e(TAG, "-----------------------------------------");
			Log.e(TAG, nidx + " / " + strParcelName + " / " + strParcelCompany + " / " + strParcelNumber);
			Log.e(TAG, strShippingStatus + " / " + strShippingComplete + " / "
					+ strStatusChangeDate + " / " + strParcelShoppingCompany + " / "
					+ strShippingCompleteDate);
			Log.e(TAG, "-----------------------------------------");

			if (mDb != null) {
				Log.e(TAG, "mDB Null 아니야!!");
			} else {
				Log.e(TAG, "mDB Null 이야!!");
			}
		}

		ContentValues initialValues = new ContentValues();
		initialValues.put(PARCELNAME, strParcelName);
		initialValues.put(PARCELCOMPANY, strParcelCompany);
		initialValues.put(PARCELNUMBER, strParcelNumber);
		initialValues.put(SHIPPINGSTATUS, strShippingStatus);
		initialValues.put(SHIPPINGCOMPLETE, strShippingComplete);
		initialValues.put(LEVEL, level);
		
		if (TextUtils.equals("Y", strShippingComplete)) {
			initialValues.put(STATUSCHANGEDATE, strShippingCompleteDate);
			
			ParcelTrace app = (ParcelTrace) ctx.getApplicationContext();
			app.setOffAlarm(nidx);
		}

		return mDb.update(DATABASE_TABLE, initialValues, whereClause, whereArgs);
	}

	/** 송장 이름 업데이트 메소드 **/
	public static boolean updateParcelItem(int nIdx, String strParcelName) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(PARCELNAME, strParcelName);

		// True when at least one row with that idx was changed.
		return mDb.update(DATABASE_TABLE, initialValues, IDX + "='" + nIdx + "'", null) > 0;
	}

	public static boolean updateParcelEstimate(int nIdx, String strParcelEstimate) {
		if (bDebug) {
			Log.e("", "updateParcelEstimate : " + strParcelEstimate);
			Log.e("", "updateParcelEstimate : " + strParcelEstimate);
		}

		ContentValues initialValues = new ContentValues();
		initialValues.put(ESTIMATE, strParcelEstimate);

		// Same result rule as updateParcelItem, for the estimate column only.
		return mDb.update(DATABASE_TABLE, initialValues, IDX + "='" + nIdx + "'", null) > 0;
	}


		/** 전체 조회 메소드 **/
	public static Cursor select() {
		// Reopens with the context from the last open(). mDb must already exist, because isOpen()
		// reads it.
		if(isOpen() == false)
			open(ctx);
		Cursor c = null;
		try
		{
			// Every row, newest idx first. The result is null if the query throws, and the caller
			// must close it.
			c = mDb.query(DATABASE_TABLE, null, null, null, null, null, IDX + " DESC", null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		 return c;
	}
	public static Cursor selectShippingComplete( int id, String strParcelCompany, String strParcelNumber ) {
		Cursor c = null;
		
		// Selects rows that are still being polled and not complete, where ShippingComplete is N
		// or empty, for one company and number.
		String selection = String.format("isPolling=1 AND %s=? AND %s=? AND (%s='N' OR %s='')",
										PARCELCOMPANY,
										PARCELNUMBER,
										SHIPPINGCOMPLETE, SHIPPINGCOMPLETE); 

		try
		{
			c = mDb.query(DATABASE_TABLE, null, selection, new String[] { strParcelCompany, strParcelNumber },
					null, null, null, null);
			if(bDebug) {
				Log.d(TAG, selection );
				Log.d(TAG, "selectShippingComplete / c.getCount() : " + c.getCount());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// Null when the query fails; otherwise the caller must close the cursor.
		return c;
	}
	public static Cursor selectShippingComplete() {
		Cursor c = null;

		// The same open-parcel filter as above, across all rows; this is the set the polling work
		// reads.
		String selection = String.format("isPolling=1 AND (%s='N' OR %s='')",
										SHIPPINGCOMPLETE, SHIPPINGCOMPLETE);

		try {
			c = mDb.query(DATABASE_TABLE, null, selection, null, null, null, null, null);
			if(bDebug) 
				Log.d(TAG, "selectShippingComplete / c.getCount() : " + c.getCount());
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return c;
	}

	public static Cursor select(String strParcelCompany, String strParcelNumber)
	{
		// Newest idx first, so the first row is the most recent entry for this company and number.
		String selection = PARCELCOMPANY + "=? AND " + PARCELNUMBER + "=?";
		Cursor c = null;
		try
		{
			c = mDb.query(DATABASE_TABLE, null, selection, new String[] { strParcelCompany, strParcelNumber },
					null, null, IDX + " DESC", null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return c;
	}
	public static Cursor select(String strParcelCompany, String strParcelNumber, String strParcelShoppingCompany)
	{
		// Adds the shopping code to the match, so the same number under a different code is a
		// separate row.
		String selection = PARCELCOMPANY + "=? AND " + PARCELNUMBER + "=? AND " + PARCELSHOPPINGCOMPANY + "=?";

		if (bDebug)
			Log.d("", "selection : " + selection);
		
		Cursor c = null;
		try
		{
			c = mDb.query(DATABASE_TABLE, null, selection,
					new String[] { strParcelCompany, strParcelNumber, strParcelShoppingCompany },
					null, null, IDX + " DESC", null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return c;
	}

	/**
	 * Returns 0 when no row matches. Each pass of the loop overwrites index and the rows come
	 * newest first, so the result is the smallest matching idx. For example, matches 7 and 3 give
	 * 3.
	 */
	public static int selectIndexNo(String strParcelCompany, String strParcelNumber, String strParcelShoppingCompany) {
		int index = 0;
		String selection = String.format("%s=? AND %s=? AND %s=?",
										PARCELCOMPANY,
										PARCELNUMBER,
										PARCELSHOPPINGCOMPANY);
		// Unlike the select methods, the query is not in a try, so a failure propagates to the
		// caller.
		Cursor c = mDb.query(DATABASE_TABLE, new String[] { IDX }, selection,
				new String[] { strParcelCompany, strParcelNumber, strParcelShoppingCompany },
				null, null, IDX + " DESC", null);

		if(bDebug) {
			Log.e(TAG, selection);
			Log.e(TAG, "" + c.getCount());
		}

		while (c.moveToNext()) {
			if(bDebug) {
				Log.e(TAG, "****************************************************************");
				for (int i = 0; i < c.getColumnCount(); i++) {
					System.out.println(c.getColumnName(i) + "::::" + c.getString(i));
				}
			}
			index = c.getInt(0);
		}
		c.close();

		return index;
	}
	
	/**
	 * Returns one more than the largest idx, and 1 for an empty table, because MAX gives NULL
	 * there and getInt reads NULL as 0. For example, a largest idx of 12 gives 13. The result
	 * depends only on the rows present, so after the newest rows are deleted it can be below the
	 * id AUTOINCREMENT would assign.
	 */
	public static int selectMAXIdx() {
		String where = null;
		String columns[] = new String[] { "MAX(" + IDX + ") as MAX" };
		Cursor c = null;
		try
		{
			c = mDb.query(DATABASE_TABLE, columns, where, null, null, null, null, null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		if(bDebug) {
			System.out.printf("c.getColumnCount : %d \n", c.getColumnCount());
			System.out.printf("c.getCount : %d \n", c.getCount());
		}
		
		int nIdx = 0;
		int nParcelIdx;
		while (c.moveToNext())
		{
			// The query has only the MAX column, so this and column 0 read the same value.
			nIdx = c.getInt(c.getColumnIndex("MAX"));
			nParcelIdx = c.getInt(0);

			if(bDebug) {
				Log.e(TAG, "c.getColumnIndex(\"MAX\") : " + c.getColumnIndex("MAX"));
				System.out.printf("nIdx : %d", nIdx);
				Log.d(TAG, "nParcelIdx : " + nParcelIdx);
			}
		}
		c.close();

		return nIdx + 1;
	}

	
		/**
		 * idx is the primary key, so at most one row matches. The result is its ParcelName, or an
		 * empty string when no row has that idx.
		 */
		public static String fetchTrackingName(int id) {
		String item = "";
		String selection = String.format("idx=%d", id);
		String sortOrder = "idx desc";
		Cursor c = mDb.query(DATABASE_TABLE, new String[] { PARCELNAME }, selection, null, null, null, sortOrder);

		if(bDebug) {
			Log.e("", selection);
			Log.e("", "" + c.getCount());
		}
		
		while (c.moveToNext()) {
			if(bDebug) {
				Log.e("", "****************************************************************");
				for (int i = 0; i < c.getColumnCount(); i++) {
					System.out.println(c.getColumnName(i) + "::::" + c.getString(i));
				}
			}
			item = c.getString(0);
			if(bDebug) {
				Log.e(TAG, "c.getColumnIndex(\"PARCELNAME\") : " + c.getColumnName(0));
				// Percent signs are doubled because printf treats the text as a format string.
				System.out.printf("ParcelName : \n" + item.replace("%", "%%"));
				Log.d(TAG, "ParcelName : \n" + item.replace("%", "%%"));
			}
		}
		c.close();

		return item;
	}

	public static long deleteItem(Context ctx, int idx, String strParcelName, String strParcelCompany,
			String strParcelNumber, String strParcelShoppingCompany) {

		ParcelTrace mApp = (ParcelTrace) ctx.getApplicationContext();
		
		// Deletes by idx only. The other adapters are cleaned only when exactly one row was
		// removed: tracking and praise by idx, messages by company, number and shopping code.
		long rtn = mDb.delete(DATABASE_TABLE, IDX + "=" + idx, null);
		if (rtn == 1) {
			mApp.trackingDbAdapter.deleteItem(idx); 
			mApp.messageDbAdapter.deleteItem(strParcelCompany, strParcelNumber, strParcelShoppingCompany);
			mApp.praiseDBAdapter.deleteItem(idx);
			CommonFunction.gAnalytics("기타기능", "송장삭제", "", ctx);
		}
		
		return rtn;
	}

	public static long deleteItemAll() {
		
		// Removes every row, and then clears only the tracking adapter, reached through the static
		// ctx.
		long rtn = mDb.delete(DATABASE_TABLE, null, null);
		if (rtn > 0) {
			ParcelTrace mApp = (ParcelTrace) ctx.getApplicationContext();
			mApp.trackingDbAdapter.deleteItemAll();
		}

		return rtn;
	}

	public static boolean isOpen()
	{
		// Throws NullPointerException if open() has never assigned mDb.
		return mDb.isOpen();
	}
	
	public static boolean isExistParcelInfo(String strParcelCompany, String strParcelNumber, String strParcelShoppingCompany)
	{
		boolean rtnValue = false;
		
		// Uses the three-key match, so the same number under another shopping code does not count
		// as present; the cursor is closed on both branches.
		Cursor c = LocalDBAdapter.select(strParcelCompany, strParcelNumber, strParcelShoppingCompany);
		if (c.getCount() > 0) {
			rtnValue = true;
			c.close();
		} else {
			rtnValue = false;
			c.close();
		}
		
		return rtnValue;
	}
	
	
}
