/*
 * Builds a support email and hands it to the device's mail app, then closes without showing any
 * screen of its own. onCreate gathers the app version from the package manager, the device model,
 * the OS release, the network operator name and the DEVICE_ID stored in the application's
 * preferences. It formats these into a body and sends an ACTION_SENDTO intent for a mailto URI
 * with a fixed subject. finish() runs whatever the result.
 */
package com.bravitra.ramses8.life.parceltrace.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.bravitra.ramses8.life.parceltrace.ParcelTrace;

/**
 * 
 * 이메일 보내기 
 *
 */
public class EmailSendAct extends SettingsAct {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//----. 통신사
		TelephonyManager telephonyManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		
		//----. 버전
		String version = "";
		try {
			PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		ParcelTrace mApp = ((ParcelTrace)getApplicationContext());
		String deviceID = mApp.getPreferences().getString( "DEVICE_ID", "" );

		String strTitle = "Parcel Trace 문의";
		String strBody = "";
		// The leading blank lines leave room above the device info block for the user to type a
		// message.
		strBody = String.format("\n\n\n\n\n\n\n\n\n\n\n\n\n\n---------------------------"
									 + "\n파슬트레이스 기기 정보"
									 + "\n버전 : %s"
									 + "\n모델명 : %s"
									 + "\nOS : %s"
									 + "\n통신사 : %s"
									 + "\n고객식별정보 : %s"
									 + "\n---------------------------"
											,version,Build.MODEL,Build.VERSION.RELEASE,telephonyManager.getNetworkOperatorName(),deviceID);
		
		Uri uri = Uri.parse("mailto: contact@mail.example");
		Intent it = new Intent(Intent.ACTION_SENDTO, uri);

		it.putExtra(Intent.EXTRA_SUBJECT, strTitle);
		it.putExtra(Intent.EXTRA_TEXT, strBody);
		try {
			// If no app handles the mailto intent, the exception is only logged and the activity
			// still finishes below.
			startActivity(it);
		} catch (ActivityNotFoundException e) {
			// no mail app on the device
			e.printStackTrace();
		}

		super.onCreate(savedInstanceState);

		finish();
	}
}
