/*
 * Shows a notification for a parcel when its alarm broadcast arrives, provided a phone number is
 * stored. Every parcel extra is copied into an intent for PraiseActivity, which is wrapped in a
 * PendingIntent so that tapping the notification opens that screen with the same data. The title
 * and message text are fixed.
 */
package com.bravitra.ramses8.life.parceltrace.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.bravitra.ramses8.life.parceltrace.ParcelTrace;
import com.bravitra.ramses8.life.parceltrace.R;
import com.bravitra.ramses8.life.parceltrace.ui.PraiseActivity;
import com.bravitra.ramses8.life.parceltrace.util.CommonFunction;

public class PraiseAlarmReceiver extends BroadcastReceiver {
	static final String TAG = "SmartParcel-PraiseAlarmReceiver";
	/**
	 * Static, and replaced by each broadcast; onReceive reads it to get the notification service
	 * and the application object.
	 */
	static Context ctx;
	static ParcelTrace mApp;

	@Override
	public void onReceive(Context context, Intent intent) {

		ctx = context;
		mApp = (ParcelTrace) ctx.getApplicationContext();

		if (TextUtils.isEmpty(CommonFunction.getPhoneNo(ctx)))
			return;

		if (ParcelTrace.bDebug) {
			Log.e(TAG, "onReceiver!!!!!!!!");
		}

		// Missing extras give -1 for id and 0 for both dates.
		final int id = intent.getIntExtra("id", -1);
		final String parcelcompany = intent.getStringExtra("parcelcompany");
		final String parcelShoppingCompany = intent.getStringExtra("parcelshoppingcompany");
		final String invoice = intent.getStringExtra("invoice");
		final String item = intent.getStringExtra("item");
		final String orderNo = intent.getStringExtra("orderno");
		final long pickUpDate = intent.getLongExtra("pickup",0);
		final long completeDate = intent.getLongExtra("complete",0);
		final String address = intent.getStringExtra("address");

		if (ParcelTrace.bDebug) {
			Log.e("", "-----------------------------------------------");
			Log.d(TAG, "onReceive");
			Log.d(TAG, "id::" + id);
			Log.d(TAG, "parcelcompany::" + parcelcompany);
			Log.d(TAG, "parcelShoppingCompany::" + parcelShoppingCompany);
			Log.d(TAG, "invoice::" + invoice);
			Log.d(TAG, "item::" + item);
			Log.d(TAG, "orderNo::" + orderNo);
			Log.d(TAG, "pickUpDate::" + pickUpDate);
			Log.d(TAG, "completeDate::" + completeDate);
			Log.d(TAG, "address::" + address);
		}

		String title = "[샘플몰]";
		String message = "받으신 택배의 배송품질을 평가해주시면 추첨을 통해 적립금을 드려요!!";


		NotificationManager notiManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notify = new Notification();


		Intent notificationIntent = new Intent(ctx, PraiseActivity.class);

		notificationIntent.putExtra("id", id);
		notificationIntent.putExtra("parcelcompany", parcelcompany);
		notificationIntent.putExtra("parcelshoppingcompany", parcelShoppingCompany);
		notificationIntent.putExtra("invoice", invoice);
		notificationIntent.putExtra("item", item);
		notificationIntent.putExtra("orderno", orderNo);
		notificationIntent.putExtra("pickup", pickUpDate);
		notificationIntent.putExtra("complete", completeDate);
		notificationIntent.putExtra("address", address);

		// Auto-cancel removes the notification when it is tapped; only the default lights are
		// used, with no sound or vibration.
		notify.flags |= Notification.FLAG_AUTO_CANCEL;
		notify.icon = R.drawable.ic_stat_launcher;
		notify.when = System.currentTimeMillis();
		notify.tickerText = message;
		notify.defaults = Notification.DEFAULT_LIGHTS;
		notify.when = System.currentTimeMillis();

		// Using the parcel id as the request code keeps one PendingIntent per parcel.
		// FLAG_UPDATE_CURRENT replaces its extras when the same id fires again.
		PendingIntent intentBack = PendingIntent.getActivity(ctx, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		notify.setLatestEventInfo(ctx, title, message, intentBack);

		// Posting with the same id replaces an earlier notification for that parcel rather than
		// adding a second one.
		notiManager.notify(id, notify);

	}

}
