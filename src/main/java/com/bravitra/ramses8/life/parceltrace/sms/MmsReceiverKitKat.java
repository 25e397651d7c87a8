package com.bravitra.ramses8.life.parceltrace.sms;

/**
 * Adds nothing to MessagingReceiver. A separate class lets the manifest register it for
 * WAP_PUSH_DELIVER under its own permission.
 */
public class MmsReceiverKitKat extends MessagingReceiver {

	/*AndroidManifest.xml 아래 부분 추가 해야함.

    <receiver android:name=".sms.MmsReceiverKitKat"
	    android:enabled="@bool/atLeastKitKat"
	    android:permission="android.permission.BROADCAST_WAP_PUSH">
	    <intent-filter>
	        <action android:name="android.provider.Telephony.WAP_PUSH_DELIVER" />
	        <data android:mimeType="application/vnd.wap.mms-message" />
	    </intent-filter>
	</receiver>
	
	*/
}
