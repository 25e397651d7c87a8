/*
 * Loads ShoppingCompany rows from the same read-only local database file into the static
 * shoppingServices list, keeping only rows whose use flag is 1, then closes the database.
 * getStrCode, getBannerImage and isCooperate search the loaded list, so they return their defaults
 * until initShoppinglServiceList has run. The name, purchase info, sub-name, validity, trends and
 * dark-theme lookups ask the CoreInfoWrapper singleton instead. The instance fields and
 * constructor mirror ShoppingService.
 */
package com.bravitra.ramses8.life.parceltrace.parcel;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.bravitra.ramses8.life.parceltrace.ParcelTrace;
import com.bravitra.ramses8.life.parceltrace.resolver.CoreInfoWrapper;

import java.util.ArrayList;
import java.util.List;

public class ShoppingServiceWrapper {
    static final String TAG = "ShoppingServiceWrapper";
	
	String strCode;
	String strName;
	String strUrl;
	String strTel;
	String strHomepage;
	boolean isUse;
	byte[] image;
	boolean isTracking;
	boolean isTrendsAve;
	String strPurchaseInfo;
	String strSubName;
	boolean isCooperate;
	boolean isDarkTheme;
	
	/**
	 * Refilled in place on each load. It holds only rows whose use flag is 1, so entries that are
	 * not in use can never match a list scan.
	 */
	public static ArrayList<ShoppingService> shoppingServices = new ArrayList<ShoppingService>();
	private static SQLiteDatabase mDb;

	private static void openDatabase() {
		try {
			// A failure is only logged, and mDb keeps its previous value.
			mDb = SQLiteDatabase.openDatabase(ParcelTrace.getContext().getDatabasePath(".supportcompany.db").getPath(),
					null, SQLiteDatabase.OPEN_READONLY);
		} catch (Exception e) {
			Log.e("", e.getMessage());
		}

	}

	
	public ShoppingServiceWrapper(String strCode, String strName, String strUrl, String strTel, String strHomepage, boolean isUse,
			byte[] image, boolean isTracking, boolean isTrendsAve, String strPurchaseInfo, String strSubName, boolean isCooperate, boolean isDarkTheme) {
		this.strCode = strCode;
		this.strName = strName;
		this.strUrl = strUrl;
		this.strTel = strTel;
		this.strHomepage = strHomepage;
		this.isUse = isUse;
		this.image = image;
		this.isTracking = isTracking;
		this.isTrendsAve = isTrendsAve;
		this.strPurchaseInfo = strPurchaseInfo;
		this.strSubName = strSubName;
		this.isCooperate = isCooperate;
		this.isDarkTheme = isDarkTheme;
	}

	/**
	 * Unlike the parcel loader, this one records no version and opens the file on every call
	 * before it empties and rebuilds the list.
	 */
	public static void initShoppinglServiceList() {
		
		openDatabase();

		shoppingServices.clear();

		String mySQL = "select * from ShoppingCompany";

		Cursor result = mDb.rawQuery(mySQL, null);
		result.moveToFirst();

		while(!(result.isAfterLast())) {
			int column = 0;
			
			String strCode;
			String strName;
			String strUrl;
			String strTel;
			String strHomepage;
			boolean bUse;
			byte[] image;
			boolean bTracking;
			boolean bTrendsAve;
			String strPurchaseInfo;
			String strSubName;
			boolean bCooperate;
			boolean bDarkTheme;
			
			// Reads columns by position in ShoppingCompany order: code 0, name 1, url 2, tel 3,
			// homepage 4, use 5, image 6, and so on. A change to the table's column order must be
			// mirrored here.
			strCode=result.getString(column++);
			strName=result.getString(column++);
			strUrl=result.getString(column++);
			strTel=result.getString(column++);
			strHomepage=result.getString(column++);
			// A flag counts as true only when it is exactly 1.
			bUse=(result.getInt(column++) == 1);
			image = result.getBlob(column++);
			bTracking=(result.getInt(column++) == 1);
			bTrendsAve=(result.getInt(column++) == 1);
			strPurchaseInfo=result.getString(column++);
			strSubName=result.getString(column++);
			bCooperate=(result.getInt(column++) == 1);
			bDarkTheme=(result.getInt(column++) == 1);

			// 사용중이지 않다면 리스트에 추가하지 않는다.
			if(bUse == false)
				;
			else {
				shoppingServices.add(new ShoppingService (strCode, strName, strUrl, strTel, strHomepage, bUse,
					image, bTracking, bTrendsAve, strPurchaseInfo, strSubName, bCooperate, bDarkTheme));
				if(ParcelTrace.bDebug)
					Log.e(TAG, "strCode : "+strCode+"////strName : "+strName);
			}

			result.moveToNext();
		}
	    result.close();

		// Closed after each load. The next call to initShoppinglServiceList reopens the file.
		mDb.close();

	}
	
	public static ArrayList<ShoppingService> getShoppingServiceList() {
		return shoppingServices;
	}

	/**
	 * Validity comes from the shop's use flag in CoreInfoWrapper, not from the loaded list. It is
	 * false when CoreInfoWrapper has no shop for the code.
	 */
	public static boolean isValidCode(String strCode) {
		boolean bUse = false;

		return ( CoreInfoWrapper.getInstance(false).getShop(strCode) == null) ? bUse : CoreInfoWrapper.getInstance(false).getShop(strCode).getUse();
	}

	/**
	 * Matches names exactly in the loaded list. There is no break, so the last matching entry
	 * wins, and an empty string is returned when nothing matches.
	 */
	public static String getStrCode(String strCompany) {
		String strCode = "";

		for(int i=0; i<shoppingServices.size(); i++) {
			if (TextUtils.equals(shoppingServices.get(i).getStrName(), strCompany)) {
				strCode = shoppingServices.get(i).getStrCode();
			}
		}

		return strCode;
	}

	public static String getStrName(String strCode) {
		 return ( CoreInfoWrapper.getInstance(false).getShop(strCode) == null) ? null : CoreInfoWrapper.getInstance(false).getShop(strCode).getName();
	}

	/**
	 * Scans the loaded list by code. The last match wins, and the result is null when no loaded
	 * entry has the code.
	 */
	public static byte[] getBannerImage(String strCode) {
		byte[] image = null;

		for(int i=0; i<shoppingServices.size(); i++)
		{
			if(TextUtils.equals(shoppingServices.get(i).getStrCode(), strCode)) {
				image = shoppingServices.get(i).getimage();
			}
		}

		return image;
	}

	public static String getStrPurchaseInfo(String strCode) {
		return ( CoreInfoWrapper.getInstance(false).getShop(strCode) == null) ? null : CoreInfoWrapper.getInstance(false).getShop(strCode).getPurchaseInfoUrl();
	}


	public static List<String> getStrSubName(String strCode) {
		return ( CoreInfoWrapper.getInstance(false).getShop(strCode) == null) ? null : CoreInfoWrapper.getInstance(false).getShop(strCode).getSubNames();
	}

	public static boolean isTrendsAve(String strCode) {
		boolean isTrendsAve = false;
		return ( CoreInfoWrapper.getInstance(false).getShop(strCode) == null) ? isTrendsAve : CoreInfoWrapper.getInstance(false).getShop(strCode).getTrendsAve();
	}

	/**
	 * Stops at the first match, unlike the two scans above. Returns false when no loaded entry has
	 * the code, including shops skipped at load time because they are not in use.
	 */
	public static boolean isCooperate(String strCode) {
		boolean isCooperate = false;

		for(int i=0; i<shoppingServices.size(); i++) {
			if(TextUtils.equals(shoppingServices.get(i).getStrCode(), strCode)) {
				isCooperate = shoppingServices.get(i).isCooperate();
				break;
			}
		}
		return isCooperate;
	}

	/**
	 * Falls back to false for an unknown shop, whereas the parcel version falls back to true.
	 */
	public static boolean isDarkTheme(String strCode) {
		boolean isDarkTheme = false;
		return ( CoreInfoWrapper.getInstance(false).getShop(strCode) == null) ? isDarkTheme : CoreInfoWrapper.getInstance(false).getShop(strCode).getDarkTheme();
	}

}
