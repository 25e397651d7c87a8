// Stand-in for the Google Cloud Messaging client's GCMBroadcastReceiver, which no registry serves: it passes
// the GCM intents it receives on to the app's GCMIntentService.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		// No wake lock is held, unlike the real receiver.
		context.startService(serviceIntent(context, intent));
		setResult(android.app.Activity.RESULT_OK, null, null);
	}

	static Intent serviceIntent(Context context, Intent intent) {
		return new Intent(intent).setClassName(context, context.getPackageName() + ".GCMIntentService");
	}
}
