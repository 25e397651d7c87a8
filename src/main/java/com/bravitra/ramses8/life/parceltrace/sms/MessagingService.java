/*
 * Processes the intents MessagingReceiver forwards, one at a time on the IntentService worker
 * thread. When a phone number is set and the preference_sms setting is on, SMS parts are joined
 * and passed to SmsReceiver.makeParcelMessage, while an MMS intent triggers Utils.getMMS.
 */
package com.bravitra.ramses8.life.parceltrace.sms;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com.bravitra.ramses8.life.parceltrace.util.CommonFunction;

/**
 * SmsReceiver가 받은 SMS 메시지를 처리하기 위한 서비스.
 */
public class MessagingService extends IntentService {

    /**
     * These custom actions are set by MessagingReceiver, and onHandleIntent branches on them.
     */
    public static final String ACTION_MY_RECEIVE_SMS =
    		"com.bravitra.ramses8.life.parceltrace.RECEIVE_SMS";
    public static final String ACTION_MY_RECEIVE_MMS =
    		"com.bravitra.ramses8.life.parceltrace.RECEIVE_MMS";

    private static final String TAG = MessagingService.class.getSimpleName();
    
    ///////////////////////////////////////////////////////////////////////
    private SharedPreferences sharedPrefs;
	private Context ctx;

    public MessagingService() {
        super(MessagingService.class.getSimpleName());
    }



	@Override
    protected void onHandleIntent(Intent intent) {
		
		ctx = getApplicationContext();
		
		///////////번호 확인 및 처리 진행//////////////////////////////////////////////
		if (!TextUtils.isEmpty(CommonFunction.getPhoneNo(ctx))) {
			sharedPrefs = CommonFunction.getPrefSetting(ctx);
			
			// The SMS setting defaults to on when it has never been stored.
			if (sharedPrefs.getBoolean("preference_sms", true) == true) {
				
				if (intent != null) {
					final String action = intent.getAction();
					
					if (ACTION_MY_RECEIVE_SMS.equals(action)) {
						Bundle bundle = intent.getExtras();

						if (bundle != null) {
							Object[] pdus = (Object[]) bundle.get("pdus");
	
							// One array slot per PDU; a long message arrives as several PDUs.
							final SmsMessage[] msgs = new SmsMessage[pdus.length];
							// the parts of one long text are parsed as the joined text
							String strText = "", senderNo = "";
	
							for (int i = 0; i < msgs.length; i++) {
								msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
	
								String strMsgBody = msgs[i].getMessageBody();
								// senderNo is overwritten on each part, so the last part's sender
								// is used; a part with no body still updates it.
								senderNo = msgs[i].getOriginatingAddress();
								
								if (strMsgBody == null) {
									continue;
								}
								strText += strMsgBody;
								
							}
							// Example: parts "Your parcel " and "12345 shipped" are parsed once as
							// "Your parcel 12345 shipped".
							SmsReceiver.makeParcelMessage(strText, ctx, "SMS", senderNo);
						}
					} else if (ACTION_MY_RECEIVE_MMS.equals(action)
							&& !TextUtils.isEmpty(CommonFunction.getPhoneNo(ctx))) {
						long startTime = System.currentTimeMillis();
						Utils.getMMS(ctx, startTime);
					}
				}
			}

		}
		// the receiver's wake lock is released whatever was done
		MessagingReceiver.completeWakefulIntent(intent);

    }
}
