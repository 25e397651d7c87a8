package com.bravitra.ramses8.life.parceltrace;

import android.content.Context;
import android.net.Uri;

import com.google.android.gcm.GCMRegistrar;
import com.bravitra.ramses8.life.parceltrace.util.CommonFunction;
import com.bravitra.ramses8.life.parceltrace.util.DownLoadDocument;

/**
 * Tells the app server about this device's push registration and the pushes it received.
 */
final class ServerUtilities implements IConstant {

	/**
	 * Both values are URL-encoded. When no device id is stored, deviceid is sent with an empty
	 * value.
	 */
	private static String user(Context context) {
		return "usergb=P&usrtel=" + Uri.encode(CommonFunction.getPhoneNo(context)) + "&deviceid="
				+ Uri.encode(((ParcelTrace) context.getApplicationContext()).getPreferences().getString(DEVICE_ID, ""));
	}

	/**
	 * Registers the push id under the stored phone number; "1" means the server took it. Otherwise the id is
	 * given back to GCM, so that the next start registers again.
	 */
	static void register(Context context, String regId) {
		// Without a phone number nothing is sent, and the registered-on-server flag keeps its
		// previous value.
		if (CommonFunction.getPhoneNo(context).length() == 0)
			return;
		// The response is trimmed, so a reply of "1" with surrounding whitespace or a newline
		// still counts as accepted.
		String result = new DownLoadDocument(strAddUserUrl + user(context) + "&regid=" + Uri.encode(regId))
				.GetDownDocument().trim();
		GCMRegistrar.setRegisteredOnServer(context, "1".equals(result));
		if (!"1".equals(result))
			GCMRegistrar.unregister(context);
	}

	static void unregister(Context context, String regId) {
		// Only the local flag is cleared; the server is not contacted.
		GCMRegistrar.setRegisteredOnServer(context, false);
	}

	static void gcmSendError(Context context, String errorId) {
		new DownLoadDocument(gcmError + user(context) + "&error=" + Uri.encode(errorId)).GetDownDocument();
	}

	static void sendMessageACK(Context context, String msgId) {
		new DownLoadDocument(strPushACK + user(context) + "&msgid=" + Uri.encode(msgId)).GetDownDocument();
	}
}
