/*
 * Converts stored parcel data into flag and code values. getNewCheck, getLevel and
 * getShippingComplete turn a read flag and a status into "Y"/"N" flags and a numeric level.
 * getCorporationCode maps a carrier name to a two-digit code. checkNewDB walks every row returned
 * by LocalDBAdapter.select() and only logs the columns when ParcelTrace.bDebug is set, writing
 * nothing back. deleteDirectory removes a whole file tree. The static helpers need no instance,
 * but the constructor requires an application context.
 */
package com.bravitra.ramses8.life.parceltrace.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.bravitra.ramses8.life.parceltrace.ParcelTrace;
import com.bravitra.ramses8.life.parceltrace.parcel.LocalDBAdapter;
import com.bravitra.ramses8.life.parceltrace.parcel.ProductDBHelper;

import java.io.File;

public class DBMigration {
	ProductDBHelper dbHelper;
	SQLiteDatabase db;
	Context ctx;
	ParcelTrace mApp;
	
	/**
	 * The application context is cast to ParcelTrace, so building this with a context whose
	 * application is any other class throws ClassCastException.
	 */
	public DBMigration(Context context) {
		this.ctx = context;
		mApp = ((ParcelTrace)ctx.getApplicationContext());
		
	}



	public String getNewCheck(boolean isRead){
		 return isRead ? "Y" : "N";
	}

	/**
	 * Only the exact string "2" gives level 6 and every other status gives 0; a null status throws
	 * NullPointerException because equals is called on it.
	 */
	public int getLevel(String status){
		// 2 = 배송 완료 level = 6
		return status.equals("2") ? 6 : 0;
	}

	/**
	 * This is the reverse of getLevel: getShippingComplete(getLevel("2")) is
	 * getShippingComplete(6), which is "Y", and any other status ends as "N".
	 */
	public String getShippingComplete(int level){
		return (level == 6) ? "Y" : "N";
	}
	
	public String getMallCode(String parcelShoppingCompany){
		return parcelShoppingCompany.equals("00") ? "" : "";	
		
	}

	public void checkNewDB(){
		try {
			// Columns are read by position, so the indices assume the table's column order;
			// columns 14 and 16 are skipped. A cursor with no rows skips the loop and is only
			// closed.
			Cursor c = LocalDBAdapter.select();
			if (c.getCount() > 0) {
				while(c.moveToNext()){
					int nParcelIdx = c.getInt(0);
					String strParcelName = c.getString(1);
					String strParcelNumber = c.getString(2);
					String strParcelCompany = c.getString(3);
					String strParcelDate = c.getString(4);
					String strParcelNew = c.getString(5);
					String strParcelComplete = c.getString(6);
					String strParcelStatus = c.getString(7);
					String strStatusChangeDate = c.getString(8);
					//택배 발송한 쇼핑몰
					String strParcelShoppingCompany = c.getString(9);
					String strParcelProduct = c.getString(10);
					boolean isPolling = (c.getInt(11) == 1) ? true : false;
					String strParcelPurchaseSite = c.getString(12);
					String strParcelMsgBody = c.getString(13);
					String strParcelEstimate = c.getString(15);
					int level = c.getInt(17);
					
					// Every value is read even when debugging is off, but it is used only in this
					// logging block.
					if(ParcelTrace.bDebug){
						Log.d("","----------------------------------------------------------------");
						Log.e("","nParcelIdx : --"+nParcelIdx+"--");
						Log.e("","strParcelName : --"+strParcelName+"--");
						Log.e("","strParcelCompany : --"+strParcelCompany+"--");
						Log.e("","strParcelNumber : --"+strParcelNumber+"--");
						Log.e("","strParcelDate : --"+strParcelDate+"--");
						Log.e("","strParcelNew : --"+strParcelNew+"--");
						Log.e("","strParcelStatus : --"+strParcelStatus+"--");
						Log.e("","strStatusChangeDate : --"+strStatusChangeDate+"--");
						Log.e("","strParcelShippingComplete : --"+strParcelComplete+"--");
						Log.e("","strParcelShoppingCompany : --"+strParcelShoppingCompany+"--");
						Log.e("","strParcelProduct : --"+strParcelProduct+"--");
						Log.e("","isPolling : --"+isPolling+"--");
						Log.e("","strParcelPurchaseSite : --"+strParcelPurchaseSite+"--");
						Log.e("","strParcelMsgBody : --"+strParcelMsgBody+"--");
						Log.e("","strParcelEstimate : --"+strParcelEstimate+"--");
						Log.e("","level : --"+level+"--");
						
						Log.d("","----------------------------------------------------------------");
					}				

				}
			}
			c.close();
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	private void localFileDelete(String outputDir) {
		// Delete the existing files
		File directory = new File(outputDir);

		if (deleteDirectory(directory)) {
			Log.e("","파일 삭제 완료!!");
		}
	}

	/**
	 * This deletes depth first, because File.delete fails on a non-empty directory. The result of
	 * each child delete is ignored, so one failed child leaves its parent in place and the final
	 * delete returns false. A path that is a plain file gets null from listFiles and is deleted
	 * directly. A missing path returns false.
	 */
	public static boolean deleteDirectory(File path) {
		if (path.exists()) {
			File[] files = path.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					if (files[i].isDirectory()) {
						deleteDirectory(files[i]);
					} else {
						files[i].delete();
					}
				}
			}
		
		}
		return (path.delete());
	}
	
	//택배 회사명을 코드값으로 변환
	public static String getCorporationCode(String corporation_name){
		// A name that matches no carrier below returns "00".
		String corporation_code = "00";
		// Substrings are tested in this order and the first match wins. "CJ대한통운" gives "03"
		// because CJ is tested before 대한통운, and "KG옐로우" gives "09" because it is tested before
		// "KGB". A null name throws NullPointerException.
		if(corporation_name.indexOf("우체국") >= 0){
			corporation_code = "01";
		}else if(corporation_name.indexOf("이노지스") >= 0){
			corporation_code = "02";				
		}else if(corporation_name.indexOf("CJ") >= 0){
			corporation_code = "03";
		}else if(corporation_name.indexOf("대한통운") >= 0){
			corporation_code = "04";
		}else if(corporation_name.indexOf("한진택배") >= 0){
			corporation_code = "05";
		}else if(corporation_name.indexOf("로젠택배") >= 0){
			corporation_code = "06";
		}else if(corporation_name.indexOf("동부") >= 0){
			corporation_code = "07";
		}else if(corporation_name.indexOf("현대택배") >= 0){
			corporation_code = "08";
		}else if(corporation_name.indexOf("KG옐로우") >= 0){
			corporation_code = "09";
		}else if(corporation_name.indexOf("KGB") >= 0){
			corporation_code = "10";
		}else if(corporation_name.indexOf("일양") >= 0){
			corporation_code = "11";
		}else if(corporation_name.indexOf("EMS") >= 0){
			corporation_code = "12";
		}else if(corporation_name.indexOf("DHL") >= 0){
			corporation_code = "13";
		}else if(corporation_name.indexOf("UPS") >= 0){
			corporation_code = "14";
		}else if(corporation_name.indexOf("GTX") >= 0){
			corporation_code = "15";
		}else if(corporation_name.indexOf("한의사랑") >= 0){
			corporation_code = "16";
		}else if(corporation_name.indexOf("천일택배") >= 0){
			corporation_code = "17";
		}else if(corporation_name.indexOf("건영택배") >= 0){
			corporation_code = "18";
		}else if(corporation_name.indexOf("고려택배") >= 0){
			corporation_code = "19";
		}else if(corporation_name.indexOf("한덱스") >= 0){
			corporation_code = "20";
		}else if(corporation_name.indexOf("FedEx") >= 0){
			corporation_code = "21";
		}else if(corporation_name.indexOf("대신택배") >= 0){
			corporation_code = "22";
		}else if(corporation_name.indexOf("경동택배") >= 0){
			corporation_code = "23";
		}else if(corporation_name.indexOf("CVSnet") >= 0){
			corporation_code = "24";				
		}else if(corporation_name.indexOf("TNT") >= 0){
			corporation_code = "25";				
		}else if(corporation_name.indexOf("KDL") >= 0){
			corporation_code = "26";				
		}else if(corporation_name.indexOf("TPL") >= 0){
			corporation_code = "27";				
		}else if(corporation_name.indexOf("USPS") >= 0){
			corporation_code = "28";				
		}else if(corporation_name.indexOf("스카이로지스") >= 0){
			corporation_code = "31";				
		}else if(corporation_name.indexOf("합동택배") >= 0){
			corporation_code = "32";
		}
		return corporation_code;
	}
	

	
	
}
