/*
 * Vibrates the device for the given milliseconds through the system Vibrator service, which needs
 * the VIBRATE permission.
 */
package com.bravitra.ramses8.life.parceltrace.util;

import android.content.Context;
import android.os.Vibrator;

public class VibratorUse {

	public static void VibratorUseStart(Context mContext,int milliseconde) {
		Vibrator oVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
		oVibrator.vibrate(milliseconde);
	}


}
