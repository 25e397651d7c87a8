/*
 * Loads parcel-company rows from a read-only local SQLite file into the static parcelServices list
 * and answers per-code lookups. initParcelServiceList opens the database, stores the Version
 * table's value as a preference through getDatabaseVersion, rebuilds the list from the
 * ParcelCompany table, and closes the database. getBannerImage is the only per-code getter that
 * reads the loaded list, so it returns null until a load has run. The other getters ask the
 * CoreInfoWrapper singleton. Every getter that takes a code looks up "03" as "04".
 */
package com.bravitra.ramses8.life.parceltrace.parcel;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.bravitra.ramses8.life.parceltrace.ParcelTrace;
import com.bravitra.ramses8.life.parceltrace.resolver.CoreInfoWrapper;

import java.util.ArrayList;
import java.util.List;

public class ParcelServiceWrapper {

	/**
	 * Shared static list. clear() empties and refills it in place, so a reference obtained earlier
	 * from getParcelServiceList sees the new contents after each load.
	 */
	public static ArrayList<ParcelService> parcelServices = new ArrayList<ParcelService>();
	/**
	 * Handle shared by the static methods. initParcelServiceList closes it at the end, so each
	 * later load opens the file again.
	 */
	private static SQLiteDatabase mDb;

	static void openDatabase() {
		try {
			// Opens the file read-only from the app's database directory. A failure is only
			// logged, and mDb keeps whatever value it had before.
			mDb = SQLiteDatabase.openDatabase(ParcelTrace.getContext().getDatabasePath(".supportcompany.db").getPath(),
				null, SQLiteDatabase.OPEN_READONLY);
		} catch (Exception e) {
			Log.e("", e.getMessage());
		}

	}

	/**
	 * Walks every row of the Version table and keeps the first column of the last row. It stores
	 * that value under DB_FILE_VERSION. With no rows, the initial empty value is stored.
	 */
	public static void getDatabaseVersion(Context ctx){
		String mySQL = "select * from Version";
		String strVersion = "";

		// Opens the database lazily, so the method also works when called outside
		// initParcelServiceList.
		if(mDb==null)
			openDatabase();

		Cursor result = mDb.rawQuery(mySQL, null);
		result.moveToFirst();

		while(!(result.isAfterLast())) {
			int column = 0;

			strVersion=result.getString(column++);

			if(ParcelTrace.bDebug)
				System.out.println("strVersion : "+strVersion);
			result.moveToNext();
		}

		// The application context must be the ParcelTrace application class, otherwise this cast
		// throws ClassCastException. commit() writes the preference synchronously before the
		// method returns.
		ParcelTrace mApp = (ParcelTrace)ctx.getApplicationContext();
		mApp.getPreferences().edit().putString("DB_FILE_VERSION", strVersion).commit();

		result.close();
	}

	/**
	 * The steps run in order: open, record the version, empty the list, then refill it from the
	 * table. The previous contents are discarded before the first row is read.
	 */
	public static void initParcelServiceList(Context ctx) {
		openDatabase();
		getDatabaseVersion(ctx);

		parcelServices.clear();

		String mySQL = "select * from ParcelCompany";

		Cursor result = mDb.rawQuery(mySQL, null);
		result.moveToFirst();

		while(!(result.isAfterLast())) {
			int column = 0;

			String strCode;
			String strName;
			String strUrl;
			String strExParcelNo;
			String strTel;
			String strHomepage;
			int nVerify;
			String strSubName;
			boolean bUse;
			byte[] image;
			boolean bTracking;
			boolean bXML;
			String strTrackingUrl;
			String strTrackingInfo;
			String strTrackingDetail;
			boolean bLastXML;
			String strLastXMLUrl;
			boolean bTrendsAve;
			boolean bCooperate;
			boolean bDarkTheme;
			String strLengthList;
			String strOrderNo;
			String strSendDate;
			boolean bPost;

			// Columns are read by position, so these assignments must follow the ParcelCompany
			// column order exactly. Adding or reordering a table column shifts every later field.
			strCode=result.getString(column++);
			strName=result.getString(column++);
			strUrl=result.getString(column++);
			strExParcelNo=result.getString(column++);
			strTel=result.getString(column++);
			strHomepage=result.getString(column++);
			nVerify=result.getInt(column++);
			strSubName=result.getString(column++);
			// An integer flag counts as true only when it is exactly 1. Any other number, such as
			// 0 or 2, gives false.
			bUse=(result.getInt(column++) == 1);
			image = result.getBlob(column++);
			bTracking=(result.getInt(column++) == 1);
			bXML=(result.getInt(column++) == 1); // xml 여부 isXML
			strTrackingUrl=result.getString(column++);
			strTrackingInfo=result.getString(column++);
			strTrackingDetail=result.getString(column++);
			bLastXML=(result.getInt(column++) == 1); // xml 여부 isLastXML
			strLastXMLUrl=result.getString(column++);
			bTrendsAve=(result.getInt(column++) == 1);
			bCooperate=(result.getInt(column++) == 1);
			bDarkTheme=(result.getInt(column++) == 1);
			strLengthList=result.getString(column++); // nVerifyList
			strOrderNo=result.getString(column++);
			strSendDate=result.getString(column++);
			bPost=(result.getInt(column++) == 1);

			// Turns the comma-separated length list into ints, trimming each entry. For example,
			// "10, 12" becomes {10, 12}. A non-numeric entry makes parseInt throw
			// NumberFormatException, which ends the load with only the earlier rows added.
			String[] strLengths = strLengthList.split(",");
			int[] nVerifylist = new int[strLengths.length];
			for (int i=0; i<strLengths.length; i++) {

				nVerifylist[i] = Integer.parseInt(strLengths[i].trim());
			}

			if(ParcelTrace.bDebug)
				System.out.println(strCode +"///"+strName+"///"+bUse);

			// The flags are passed as bXML and then bTracking, the reverse of the order they were
			// read in. This order must match ParcelService's constructor parameters.
			parcelServices.add(new ParcelService(strCode, strName, strUrl, strExParcelNo, strTel, strHomepage,
					nVerify, strSubName, bUse, image,bXML, bTracking, strTrackingUrl, strTrackingInfo,strTrackingDetail,
					bLastXML, strLastXMLUrl, bTrendsAve,bCooperate,bDarkTheme,nVerifylist,strOrderNo,strSendDate,bPost));

			result.moveToNext();
		}
	    result.close();

		// The database is closed after every load. Later calls reopen it through openDatabase.
		mDb.close();

	}


	public static ArrayList<ParcelService> getParcelServiceList() {
		return parcelServices;
	}

	 /**
	  * Rewrites four company-name aliases to the names the core lookup expects. It then returns
	  * the code CoreInfoWrapper gives for that name, or null when the name is unknown.
	  */
	 public static String getStrCode(String strCompany) {
			if(TextUtils.equals("현대로지엠", strCompany)){
				strCompany="현대택배";
			}else if(TextUtils.equals("이노지스택배", strCompany)){
				strCompany="이노지스";
			}else if(TextUtils.equals("일양로지스택배", strCompany)){
				strCompany="일양로지스";
			}else if(TextUtils.equals("GTX택배", strCompany)){
				strCompany="GTX";
			}

			return ( CoreInfoWrapper.getInstance(false).getParcelCode(strCompany) == null) ? null : CoreInfoWrapper.getInstance(false).getParcelCode(strCompany);
		}

		public static String getStrTel (String strCode) {
			// Code "03" is looked up as "04". The same remap appears in every per-code getter
			// below.
			if(TextUtils.equals("03", strCode)){
				strCode="04";
			}

			return ( CoreInfoWrapper.getInstance(false).getParcel(strCode) == null) ? null : CoreInfoWrapper.getInstance(false).getParcel(strCode).getTel();
		}

		public static String getStrName(String strCode) {
			if(TextUtils.equals("03", strCode)){
				strCode="04";
			}

			return ( CoreInfoWrapper.getInstance(false).getParcel(strCode) == null) ? null : CoreInfoWrapper.getInstance(false).getParcel(strCode).getName();
		}

		public static String getStrHomepage(String strCode) {
			if(TextUtils.equals("03", strCode)){
				strCode="04";
			}

			return ( CoreInfoWrapper.getInstance(false).getParcel(strCode) == null) ? null : CoreInfoWrapper.getInstance(false).getParcel(strCode).getHomepageUrl();
		}


		public static List<String> getStrSubName(String strCode) {
			if(TextUtils.equals("03", strCode)){
				strCode="04";
			}

			return ( CoreInfoWrapper.getInstance(false).getParcel(strCode) == null) ? null : CoreInfoWrapper.getInstance(false).getParcel(strCode).getSubNames();
		}

		/**
		 * Scans the loaded list instead of CoreInfoWrapper. There is no break, so the last entry
		 * with a matching code wins. The result is null when nothing matches or before the list
		 * has been loaded.
		 */
		public static byte[] getBannerImage(String strCode) {
			byte[] image = null;

			if(TextUtils.equals("03", strCode)){
				strCode="04";
			}

			for(int i=0; i<parcelServices.size(); i++)
			{
				if(TextUtils.equals(parcelServices.get(i).getStrCode(), strCode)) {
					image = parcelServices.get(i).getImage();

					if(ParcelTrace.bDebug) {
						if(image!=null) {
							Log.d("", "image.length : "+image.length);
						}
					}
				}
			}

			return image;
		}

		/**
		 * Falls back to false when CoreInfoWrapper has no parcel for the code.
		 */
		public static boolean isTracking(String strCode) {
			boolean isTracking = false;

			if(TextUtils.equals("03", strCode)){
				strCode="04";
			}

			return ( CoreInfoWrapper.getInstance(false).getParcel(strCode) == null) ? isTracking : CoreInfoWrapper.getInstance(false).getParcel(strCode).getTracking();
		}

		public static boolean isTrendsAve(String strCode) {
			boolean isTrendsAve = false;

			if(TextUtils.equals("03", strCode)){
				strCode="04";
			}

			return ( CoreInfoWrapper.getInstance(false).getParcel(strCode) == null) ? isTrendsAve : CoreInfoWrapper.getInstance(false).getParcel(strCode).getTrendsAve();
		}

		/**
		 * Unlike isTracking and isTrendsAve, this getter falls back to true for an unknown code.
		 */
		public static boolean isDarkTheme(String strCode) {
			boolean isDarkTheme = true;

			if(TextUtils.equals("03", strCode)){
				strCode="04";
			}

			return ( CoreInfoWrapper.getInstance(false).getParcel(strCode) == null) ? isDarkTheme : CoreInfoWrapper.getInstance(false).getParcel(strCode).getDarkTheme();
		}

 		/**
 		 * Returns an empty string rather than null for an unknown code, so callers can concatenate
 		 * the result without a null check.
 		 */
 		public static String getWebTrackingUrl(String strCode) {
 			if(TextUtils.equals("03", strCode)){
				strCode="04";
			}

 			return ( CoreInfoWrapper.getInstance(false).getParcel(strCode) == null) ? "" : CoreInfoWrapper.getInstance(false).getParcel(strCode).getWebTrackingUrl();
		}

}
