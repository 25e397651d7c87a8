/*
 * Routes incoming SMS and MMS broadcasts to MessagingService under a wake lock. On KitKat and
 * later, when this app is the default SMS app, it answers the DELIVER actions; otherwise it
 * answers the RECEIVED actions, and any other action is dropped.
 */
package com.bravitra.ramses8.life.parceltrace.sms;

import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * SMS/MMS 문자를 수신하기 위한 Broadcast Receiver.
 */
public class MessagingReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Pass the intent to the IntentService, which will do the actual work.
        final String action = intent == null ? null : intent.getAction();
        if (Utils.hasKitKat() && Utils.isDefaultSmsApp(context)) {
            if (Telephony.Sms.Intents.SMS_DELIVER_ACTION.equals(action)) {
                // Deliver SMS message
                handleIncomingSms(context, intent);
            } else if (Telephony.Sms.Intents.WAP_PUSH_DELIVER_ACTION.equals(action)) {
                // Deliver MMS message
                handleIncomingMms(context, intent);
            }
        } else {
            if (Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(action)) {
                // Deliver SMS message
                handleIncomingSms(context, intent);
            } else if (Telephony.Sms.Intents.WAP_PUSH_RECEIVED_ACTION.equals(action)) {
                // Deliver MMS message
                handleIncomingMms(context, intent);
            }
        }
    }

    private void handleIncomingSms(Context context, Intent intent) {
        // The system action is replaced by the service's own action so onHandleIntent can tell SMS
        // from MMS; startWakefulService holds a wake lock until the service calls
        // completeWakefulIntent.
        intent.setAction(MessagingService.ACTION_MY_RECEIVE_SMS);
        intent.setClass(context, MessagingService.class);
        startWakefulService(context, intent);
    }

    private void handleIncomingMms(Context context, Intent intent) {
        intent.setAction(MessagingService.ACTION_MY_RECEIVE_MMS);
        intent.setClass(context, MessagingService.class);
        startWakefulService(context, intent);
    }
    
    
}
