/*
 * Turns an incoming SMS into a tracked parcel entry. onReceive joins the message parts and hands
 * them to makeParcelMessage, which strips web-sender tags, asks FunnelWrapper to parse the text,
 * fills the static fields, stores a row through LocalDBAdapter and, when the insert succeeds,
 * posts a notification and signals ParcelTrace.handler. MessagingService reuses makeParcelMessage,
 * so the static fields and ctx are shared by both paths.
 */
package com.bravitra.ramses8.life.parceltrace.sms;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;

import com.melmero.commons.resolver.model.FunneledData;
import com.bravitra.ramses8.life.parceltrace.ParcelTrace;
import com.bravitra.ramses8.life.parceltrace.parcel.LocalDBAdapter;
import com.bravitra.ramses8.life.parceltrace.resolver.FunnelWrapper;
import com.bravitra.ramses8.life.parceltrace.util.CommonFunction;

@SuppressLint({ "DefaultLocale" })
public class SmsReceiver extends BroadcastReceiver {
	final String TAG = "SmartParcel-SmsReceiver";
	
	private SharedPreferences sharedPrefs;
	public static Context ctx;

	// Scratch fields for the message being parsed; clearData resets them at the start of each
	// makeParcelMessage, except strUrl and bShoppingmall, which it leaves alone.
	static String strName = "";
	static String strPurchase = "";
	static String strShoppingCompany = "";
	static String strCompany = "";
	static String strNumber = "";
	static String strUrl = "";	
	static String strEstimate = "";
	static boolean bShoppingmall = false;
    	
	public void onReceive(Context context, Intent intent) {		
		Bundle bundle = intent.getExtras();// ---get the SMS message passed in---
		
		ctx = context;
		
		///////////번호 확인 및 처리 진행/////////////////////////////////////////////////////////
		if (!TextUtils.isEmpty(CommonFunction.getPhoneNo(ctx))) {
			sharedPrefs = CommonFunction.getPrefSetting(context);
			
			// Defaults to on when the setting was never stored.
			boolean bSmsEnabled = sharedPrefs.getBoolean("preference_sms", true);
			Log.e("","preference_sms : " + bSmsEnabled);
			
			if (bSmsEnabled == true) {
				
				SmsMessage[] msgs = null;
				String strMsgBody;
				if (bundle != null) {
					// ---retrieve the SMS message received---
					Object[] pdus = (Object[]) bundle.get("pdus");
					msgs = new SmsMessage[pdus.length];
					// the parts of one long text are parsed as the joined text
					String strText = "", senderNo = "";
					for (int i = 0; i < msgs.length; i++) {
						msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
						
						strMsgBody = msgs[i].getMessageBody();
												
						// The sender of the last part wins, even if that part has no body.
						senderNo = msgs[i].getOriginatingAddress();
						
						if (strMsgBody == null) {
							continue;
						}
						strText += strMsgBody;
					} // For the End
					// Runs even when every part had a null body, passing an empty string.
					SmsReceiver.makeParcelMessage(strText, context, "SMS", senderNo);
				} // If the End				
			}
		}
	}// 리시버의 End

	@SuppressLint("DefaultLocale")
	static void makeParcelMessage(String strMsgBody, Context context, String strMsgType, String senderNo) {
		// Clearing first keeps values from the previous message out of fields this message leaves
		// unset, such as the memo name when getRefineMemo is null.
		clearData();
		
		ctx = context;
		String strMessage = strMsgBody.trim();
				
		if (ParcelTrace.bDebug) {
			Log.d("",strMessage);
		}
				
		// All six spellings of the bracketed web-sender tag are removed before parsing, then the
		// result is trimmed again so no leading space remains.
		strMessage = strMessage.replace("[Web 발신]", "")
				.replace("[Web발신]", "")
				.replace("[web 발신]", "")
				.replace("[web발신]", "")
				.replace("[WEB 발신]", "")
				.replace("[WEB발신]", "").trim();

		//FunnelWrapper로 funnelData로 받아옴
		FunneledData funneledData = FunnelWrapper.getInstance(false).getSmsParsing(strMessage);
		
		// A null result, including one caused by a reflection failure inside FunnelWrapper, stores
		// and shows nothing.
		if (funneledData != null) {
			if(funneledData.getRefineMemo() != null)
				strName = funneledData.getRefineMemo().getMemo();
			
			strNumber = funneledData.getInvoiceNumber();
			strCompany = funneledData.getMiningCompany().getParcel().getCode();
			
			if(funneledData.getShopCompany() != null)
				strShoppingCompany = funneledData.getShopCompany().getCode();
			
			if(funneledData.getRefineMemo() != null)
				strPurchase = funneledData.getRefineMemo().getPurchase();
			
			strEstimate = funneledData.getEstimate();

			String strDisplay;
			// Example: name Shoes, invoice 12345 and a shop code give "Shoes / shop name / parcel
			// company name / 12345"; without a shop the middle part is dropped.
			if(funneledData.getShopCompany() != null)
				strDisplay = strName + " / " + CommonFunction.convertCodetoShoppingCompanyName(strShoppingCompany) + " / " + CommonFunction.convertCodetoParcelCompanyName(strCompany) + " / " + strNumber;	
			else
				strDisplay = strName + " / " + CommonFunction.convertCodetoParcelCompanyName(strCompany) + " / " + strNumber;
			
			/////////////데이터 삽입
			long Rlst = InsertDB(strName, strCompany, strShoppingCompany, strNumber , strPurchase, strMsgBody, strEstimate, ctx, strMsgType);
			
			/////////////정상값이 아닌경우 -1을 리턴한다
			if (Rlst != -1) {
				// The row id returned by the insert, cast to int, is passed to the notification.
				CommonFunction.statusChangeNotification(ctx, strDisplay, (int) Rlst);
				
				// Message 0 is sent on ParcelTrace.handler after each stored item.
				ParcelTrace.handler.sendEmptyMessage(0);
			}
						
		}
		
	}

	/**
	 * LocalDBAdapter를 호출해 데이터 베이스 삽입을 진행한다.
	 * @param strParcelName
	 * @param strParcelCompany
	 * @param strShoppingCompany
	 * @param strParcelNumber
	 * @param strPurchase
	 * @param strMsgBody
	 * @param strEstimate
	 * @param context
	 * @param strInsertAction
	 * @return
	 */
	public static long InsertDB(String strParcelName,
			String strParcelCompany, String strShoppingCompany,
			String strParcelNumber, String strPurchase, String strMsgBody, String strEstimate,
			Context context, String strInsertAction) {

		// The date-time is taken here, so each row is stamped when it is stored.
		String strParcelDateTime = CommonFunction.getCurrentDateTime();

		return LocalDBAdapter.insertItem(strParcelName,
				strParcelCompany, strShoppingCompany, strParcelNumber, strPurchase, strMsgBody, strEstimate,
				context, strInsertAction, strParcelDateTime);
				
	}

	
	private static void clearData() {
		strName = "";
		strPurchase = "";
		strShoppingCompany = "";
		strCompany = "";
		strNumber = "";
		strEstimate = "";
	}

}
