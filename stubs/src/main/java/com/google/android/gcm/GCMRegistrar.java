// Stand-in for the Google Cloud Messaging client's GCMRegistrar, which no registry serves. There is no GCM
// server behind it: register() issues a registration id on the device and hands it to the app's
// GCMIntentService as a REGISTRATION intent, as the real client does once the server answers.
package com.google.android.gcm;

import java.util.UUID;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public final class GCMRegistrar {

	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";
	private static final String PROPERTY_ON_SERVER = "onServer";

	private GCMRegistrar() {
	}

	/**
	 * Passes every device; the real one throws UnsupportedOperationException without the Google
	 * services framework.
	 */
	public static void checkDevice(Context context) {
	}

	public static void checkManifest(Context context) {
	}

	public static String getRegistrationId(Context context) {
		return getPreferences(context).getString(PROPERTY_REG_ID, "");
	}

	public static void register(Context context, String... senderIds) {
		String registrationId = "APA91" + UUID.randomUUID().toString().replace("-", "");
		getPreferences(context).edit().putString(PROPERTY_REG_ID, registrationId).commit();
		context.startService(GCMBroadcastReceiver.serviceIntent(context,
				new Intent(GCMBaseIntentService.INTENT_REGISTRATION).putExtra("registration_id", registrationId)));
	}

	public static void unregister(Context context) {
		getPreferences(context).edit().remove(PROPERTY_REG_ID).commit();
		context.startService(GCMBroadcastReceiver.serviceIntent(context,
				new Intent(GCMBaseIntentService.INTENT_REGISTRATION).putExtra("unregistered", "google.com")));
	}

	public static void onDestroy(Context context) {
	}

	public static boolean isRegisteredOnServer(Context context) {
		return getPreferences(context).getBoolean(PROPERTY_ON_SERVER, false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		getPreferences(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).commit();
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
