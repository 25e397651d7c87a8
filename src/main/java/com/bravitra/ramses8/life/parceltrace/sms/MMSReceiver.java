/*
 * Starts an MMS read through Utils.getMMS, stamped with the current time, but only once
 * CommonFunction reports a phone number.
 */
package com.bravitra.ramses8.life.parceltrace.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bravitra.ramses8.life.parceltrace.util.CommonFunction;

public class MMSReceiver extends BroadcastReceiver {
    /**
     * ctx and startTime keep the values of the latest broadcast only.
     */
    Context ctx;
    long startTime = 0;
    SharedPreferences prefs;

    @Override
    public void onReceive(Context context, Intent intent) {
    	///////////번호 확인 및 처리 진행//////////////////////////////////////////////
		if (!TextUtils.isEmpty(CommonFunction.getPhoneNo(context))) {
			ctx = context;

			startTime = System.currentTimeMillis();
			Utils.getMMS(ctx, startTime);
		}
    }
    
}
