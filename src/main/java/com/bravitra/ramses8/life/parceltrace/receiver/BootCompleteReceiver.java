/*
 * Runs CommonFunction.bootCompleteAction when a boot-completed broadcast arrives, but only if a
 * phone number has already been stored.
 */
package com.bravitra.ramses8.life.parceltrace.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.bravitra.ramses8.life.parceltrace.ParcelTrace;
import com.bravitra.ramses8.life.parceltrace.util.CommonFunction;

public class BootCompleteReceiver extends BroadcastReceiver {
	final String TAG = "SmartParcel-BootCompleteReceiver";

	@Override
	public void onReceive(final Context context, final Intent intent) {

		// A null or empty stored phone number ends handling before the action is checked, so
		// nothing is started at boot.
		if (TextUtils.isEmpty(CommonFunction.getPhoneNo(context)))
			return;

		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {

			if (ParcelTrace.bDebug) {
				Log.d(TAG, "BootComplete");
				Log.d(TAG, "전원켜짐!!!!!!!!!!!");
			}

			CommonFunction.bootCompleteAction(context);

		}
	}
}
