/*
 * Polls the device MMS store for new inbox and outbox messages, passes plain-text bodies to
 * SmsReceiver.makeParcelMessage, and keeps the highest MMS _id seen in shared preferences under
 * MMS_LAST_ID. getMMS reads that id through getLastMMSId and queries only newer rows. It calls
 * SaveLastMMSId after handling one, so later passes start past it. It re-posts itself every second
 * on the static handler until a minute after its first start time, then clears its duplicate list.
 * Small KitKat checks cover the default SMS app.
 */
package com.bravitra.ramses8.life.parceltrace.sms;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Telephony;
import android.text.TextUtils;

import com.bravitra.ramses8.life.parceltrace.ParcelTrace;

import java.util.ArrayList;

public class Utils {

	/**
	 * Polling window in milliseconds: 1000 * 60 = 60,000, one minute.
	 */
	static final long checkTime = 1000 * 60;
	
	/**
	 * Bodies already passed on in the current window, so a repeated body is sent only once; the
	 * list is cleared when the window ends.
	 */
	static ArrayList<String> arrayMMS = new ArrayList<String>();
	public static Handler handler = new Handler();
	long startTime;

	int lastId = -1;
	
	public static boolean hasJellyBeanMR2() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
	}

	public static boolean hasKitKat() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	/**
	 * Returns true if this app is set as the default sms app
	 */
	public static boolean isDefaultSmsApp(Context context) {
		if ( hasKitKat() ) {
			return context.getPackageName().equals(
					Telephony.Sms.getDefaultSmsPackage(context));
		} else {
			// There's no default sms app on versions prior to KitKat
			return true;
		}
	}

	// 기본 메시지 앱 설정
	public static void setDefaultSmsApp(Context context) {
		if (hasKitKat()) {
			final Intent intent = new Intent(
					Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
			intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME,
					context.getPackageName());
			context.startActivity(intent);
		}
	}
	
	/**
	 * MMS 수신시 데이타를 읽기 위한 함수
	 */
	public static void getMMS(final Context ctx, final long _startTime)
	{

		// Re-read on every pass; it is -1 when nothing is stored, so the filter then matches every
		// row.
		int lastId = getLastMMSId(ctx);
		long startTime = _startTime;
		String senderNo = null;
		boolean isSenderNo = false;
		String message = "";
		
		ParcelTrace mApp = ((ParcelTrace) ctx.getApplicationContext()); 
		mApp.getPreferences();

		Uri uriMMSURI = Uri.parse("content://mms/");

		// msg_box 1 and 4 are the inbox and outbox; ordering by _id handles older messages first.
		Cursor mmsCur = ctx.getContentResolver()
				.query(uriMMSURI,
						null,
						"(msg_box = 4 or msg_box = 1) and _id > "+ lastId,
						null, "_id");

		while (mmsCur.moveToNext()) {
			
			int id = mmsCur
					.getInt(mmsCur.getColumnIndex("_id"));
			
			if( id <= lastId)
				continue;
			
			String[] columns = mmsCur.getColumnNames();
			for(String s : columns)
			{
				if (TextUtils.equals(Telephony.Sms.ADDRESS, s))
				{
					isSenderNo = true;
					break;
				}
			}
			if(isSenderNo)
				senderNo = mmsCur.getString(mmsCur.getColumnIndexOrThrow(Telephony.Sms.ADDRESS));
				
			Uri uriMMSPart = Uri.parse("content://mms/part/");
			Cursor curPart = ctx.getContentResolver()
					.query(uriMMSPart, null, "mid=" + id, null, null);
			
			// Only the last part is examined, and its text is taken only when its type is
			// text/plain.
			if (curPart.moveToLast()) {
				String contentType = curPart.getString(curPart
						.getColumnIndex("ct"));
				
				curPart.getString(curPart.getColumnIndex("_id"));
				if ("text/plain".equalsIgnoreCase(contentType)) {
					message = curPart.getString(curPart.getColumnIndex("text"));
				}else{
					SaveLastMMSId(ctx);
				}
			}
			curPart.close();

			if (!TextUtils.isEmpty(message)) {
				if(!arrayMMS.contains(message))
				{
					arrayMMS.add(message);
					SmsReceiver.makeParcelMessage(message, ctx,"MMS", senderNo);
					SaveLastMMSId(ctx);
				}
			}
		}
		mmsCur.close();
		
		long curTime = System.currentTimeMillis();
		
		
		// _startTime is passed unchanged to each repost, so the window runs from the first call: a
		// pass 59,000 ms after it reposts in 1,000 ms, while one at 60,500 ms stops.
		if(curTime - startTime < checkTime)
		{
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					getMMS(ctx,_startTime);
				}
			}, 1000);
		}
		else
		{
			arrayMMS.clear();
			SaveLastMMSId(ctx);
		}
	}
	
	public static void SaveLastMMSId(Context ctx)
	{
		Uri uriMMSURI = Uri.parse("content://mms/");
		ParcelTrace mApp = ((ParcelTrace) ctx.getApplicationContext()); 
		SharedPreferences prefs = mApp.getPreferences();
		int id;
		Cursor mmsCur = mApp.getContentResolver()
				.query(uriMMSURI,
						null,
						"msg_box = 4 or msg_box = 1",
						null, "_id");
		// Rows are sorted by _id, so the last row holds the highest id; with no rows the stored
		// value is left as it was.
		if (mmsCur.moveToLast()) {
			
			id = mmsCur
					.getInt(mmsCur.getColumnIndex("_id"));
			if(prefs.getInt("MMS_LAST_ID", -1) != id)
				prefs.edit().putInt("MMS_LAST_ID", id).commit();
		}
		mmsCur.close();
	}
	
	public static int getLastMMSId(Context ctx)
	{
		ParcelTrace mApp = ((ParcelTrace) ctx.getApplicationContext()); 
		SharedPreferences prefs = mApp.getPreferences();
		
		return prefs.getInt("MMS_LAST_ID", -1);
	}
}
