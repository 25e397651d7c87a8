package com.bravitra.ramses8.life.parceltrace.sms;

/**
 * SMS 문자를 수신하기 위한 Broadcast Receiver.
 */
public class SmsReceiverKitKat extends MessagingReceiver {

    /*
	AndroidManifest.xml 아래 부분 에 추가 해야함.

	<receiver android:name=".sms.SmsReceiverKitKat"
	    android:enabled="@bool/atLeastKitKat"
	    android:permission="android.permission.BROADCAST_SMS">
	    <intent-filter>
	        <action android:name="android.provider.Telephony.SMS_DELIVER" />
	    </intent-filter>
	</receiver>
	*/
}
