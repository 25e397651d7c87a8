/*
 * Handles a per-parcel alarm broadcast: it reads the parcel id, carrier and invoice extras, skips
 * Sundays and some hours, and otherwise runs a tracking check on a new thread. The check loads the
 * parcel's rows and asks CommonFunction for the latest status. A changed status is saved and
 * announced with a notification. An unchanged one may be marked delivered once four days plus a
 * holiday count have passed since the last change. Each completed pass sets the alarm again
 * through the application object, with an interval in milliseconds. Results reach the UI through
 * the static handler, because the check runs off the main thread.
 */
package com.bravitra.ramses8.life.parceltrace.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.melmero.commons.resolver.model.TrackingInfo;
import com.bravitra.ramses8.life.parceltrace.ParcelTrace;
import com.bravitra.ramses8.life.parceltrace.R;
import com.bravitra.ramses8.life.parceltrace.parcel.LocalDBAdapter;
import com.bravitra.ramses8.life.parceltrace.parcel.ParcelServiceWrapper;
import com.bravitra.ramses8.life.parceltrace.ui.ParcelTraceActivity;
import com.bravitra.ramses8.life.parceltrace.util.CommonFunction;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ParcelAlarmReceiver extends BroadcastReceiver {
	static final String TAG = "SmartParcel-ParcelAlarmReceiver";
	String tracking_details;
	/**
	 * Static so the static handler can show toasts with it; each broadcast overwrites it.
	 */
	static Context ctx;
	/**
	 * Rebuilt for each cursor row and sent to the handler as toast text.
	 */
	String message = "";
	SharedPreferences sharedPrefs;
	static SharedPreferences preferences;
	Calendar calendar;
	static int mHour;
	/**
	 * Set on every broadcast before the worker thread starts, because getParcelInformation
	 * schedules and cancels alarms through it.
	 */
	static ParcelTrace mApp;

	@Override
	public void onReceive(final Context context, Intent intent) {

		ctx = context;

		mApp = (ParcelTrace) ctx.getApplicationContext();

		if (TextUtils.isEmpty(CommonFunction.getPhoneNo(ctx)))
			return;

		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);

		calendar = Calendar.getInstance();
		mHour = calendar.get(Calendar.HOUR_OF_DAY);

		int mMinute = calendar.get(Calendar.MINUTE);
		int mSecond = calendar.get(Calendar.SECOND);

		if (ParcelTrace.bDebug) {
			Log.e(TAG, "onReceiver!!!!!!!!");
		}

		// A missing id gives -1. Interval is later divided by 1000 and by 60, so it is handled as
		// milliseconds.
		final int id = intent.getIntExtra("id", -1);
		final String parcelcompany = intent.getStringExtra("parcelcompany");
		final String invoice = intent.getStringExtra("invoice");
		final long interval = intent.getLongExtra("interval", 30);

		if (ParcelTrace.bDebug) {
			Log.e("", "-----------------------------------------------");
			Log.d(TAG, "onReceive");
			Log.d(TAG, "id::" + id);
			Log.d(TAG, "parcelcompany::" + parcelcompany);
			Log.d(TAG, "invoice::" + invoice);
			Log.d(TAG, "interval::" + interval);
		}

		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

		// No check runs and no alarm is rescheduled on Sundays.
		if (dayOfWeek == Calendar.SUNDAY) {
			if (ParcelTrace.bDebug) {
				Log.d(TAG, "일요일이므로 패스");
			}
		} else {
			if (ParcelTrace.bDebug) {
				String strTime = String.format("현재시간 %02d:%02d:%02d", mHour,
						mMinute, mSecond);
				Log.e(TAG, "mHour : " + mHour);
				Toast.makeText(context, strTime, Toast.LENGTH_LONG).show();
				Log.e(TAG, strTime);
			}
			// In hours 1, 2, 4, 5 and 23 no check runs and the alarm is not set again from this
			// broadcast; hours 0 and 3 still run the check.
			if (mHour == 1 || mHour == 2 || mHour == 4 || mHour == 5
					|| mHour == 23) {

			} else {
				// The network and database work run on their own thread so onReceive returns at
				// once; the final context is captured for that thread.
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						getParcelInformation(id, parcelcompany, invoice,
								interval, context);
					}
				});
				t.start();
			}
		}

	}

	/**
	 * Checks every row matching the id, carrier and number, updates the stored status, and sets
	 * the next alarm once per row. If an exception occurs outside the inner lookup, the stack
	 * trace is printed and the alarm is not rescheduled.
	 */
	public void getParcelInformation(int id, String strParcelCompany,
			String strParcelNumber, long interval, Context ctx) {
		try {
			boolean bUpdate = false;
			final Cursor c;
			int count;
			c = LocalDBAdapter.selectShippingComplete(id, strParcelCompany,
					strParcelNumber);
			count = c.getCount();

			if (ParcelTrace.bDebug) {
				Log.d(TAG, "getParcelInformation");
				Log.d(TAG, "----------------------------------");
				Log.d(TAG, "" + count);
				Log.d(TAG, "----------------------------------");
			}

			// 검색 자체가 실패시 이곳으로 진입한다.
			if (count == 0) {
				// With no matching row the alarm is cancelled; the loop below is then skipped and
				// the cursor closed.
				mApp.setOffAlarm(id);
			}

			// 검색 성공시 이곳으로 진입한다.
			while (c.moveToNext()) {
				// Columns are read by fixed index 0 to 9, so the query's column order must match.
				// The carrier and number parameters are overwritten with the row's values, and
				// those values are used for the rescheduled alarm.
				int nParcelIdx = c.getInt(0);
				String strParcelName = c.getString(1);
				strParcelCompany = c.getString(2);
				strParcelNumber = c.getString(3);
				String strParcelDate = c.getString(4);
				String strParcelNew = c.getString(5);
				String strShippingComplete = c.getString(6);
				String strShippingStatus = c.getString(7);
				String strStatusChangeDate = c.getString(8);
				String strParcelShoppingCompany = c.getString(9);
				TrackingInfo trackingInfo = null;
				if (ParcelTrace.bDebug) {
					int columns = c.getColumnCount();
					for (int i = 1; i < columns; i++) {
						Log.e(TAG, "----" + i + "----" + c.getString(i)
								+ "----");
					}
					Log.e(TAG, "-----------------------------------------");
					Log.e(TAG, nParcelIdx + " / " + strParcelName + " / "
							+ strParcelCompany + " / " + strParcelNumber);
					Log.e(TAG, strParcelDate
							+ " / " + strParcelNew + " / "
							+ strShippingComplete + " / " + strShippingStatus
							+ " / " + strParcelShoppingCompany);
					Log.e(TAG, "-----------------------------------------");
				}
				String strRnt = "";
				try {
					// parsing fetches tracking data for the parcel, and getLastTrackingStatus
					// turns it into a status string. That string is compared with the stored
					// status below to decide between the two branches.
					trackingInfo = CommonFunction.parsing(ctx, nParcelIdx,
							strParcelCompany, strParcelNumber,
							strParcelShoppingCompany);

					strRnt = CommonFunction.getLastTrackingStatus(ctx,
							strParcelName, strParcelCompany, strParcelNumber,
							strShippingComplete, strParcelShoppingCompany,
							trackingInfo, nParcelIdx);

					// A null result returns without rescheduling.
					if (trackingInfo == null) {
						c.close();
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
					// retry after 5 minutes
					interval = 5;
					interval = interval * 1000 * 60;
					mApp.setOnAlarm(id, strParcelCompany, strParcelNumber,
							strParcelDate, false, interval);
					c.close();
					return;
				}
				// Safe to read here because a null trackingInfo has already returned.
				int level = trackingInfo.getLevel();

				message = strParcelCompany + "\n" + strParcelNumber
						+ "\n신규 : " + strRnt + "---" + "이전 : "
						+ strShippingStatus;
				if (ParcelTrace.bDebug) {
					Log.d(TAG, strRnt + "---" + strShippingStatus);
				}

				// An empty result counts as no change, as does one equal to the stored status.
				if (TextUtils.isEmpty(strRnt)
						|| TextUtils.equals(strRnt, strShippingStatus)) {
					if (ParcelTrace.bDebug) {
						Log.d(TAG, "strStatusChangeDate : " + strStatusChangeDate);
					}
					// bUpdate is true only if an earlier row in this same loop changed status;
					// this row's change date is then taken as today.
					if (bUpdate) {
						strStatusChangeDate = CommonFunction
								.getCurrentDate();
						bUpdate = false;
					}
					if (ParcelTrace.bDebug) {
						Log.d(TAG, "strStatusChangeDate : " + strStatusChangeDate);
					}

					// The length check skips rows with an empty date. The debug parsing expects
					// year at characters 0–4, month at 5–7 and day at 8–10.
					if (strStatusChangeDate.length() > 1) {

						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy/MM/dd");

						Calendar old = Calendar.getInstance();

						if (ParcelTrace.bDebug) {
							Log.d(TAG, "old : " + sdf.format(old.getTime()));
						}
						old.setTime(CommonFunction.getSuitableDate(strStatusChangeDate));

						if (ParcelTrace.bDebug) {
							String strTemp = Integer.parseInt(strStatusChangeDate.substring(0, 4))
									+ "/"
									+ Integer.parseInt(strStatusChangeDate
											.substring(5, 7))
									+ "/"
									+ Integer.parseInt(strStatusChangeDate
											.substring(8, 10));

							Log.d(TAG, strTemp);

							Log.d(TAG, "old : " + sdf.format(old.getTime()));
						}

						// Example: a last change on the 10th gives a deadline of the 14th; if
						// getHolydayCount returns 1, the deadline moves to the 15th.
						old.add(Calendar.DAY_OF_MONTH, 4);

						Calendar now = Calendar.getInstance();

						int holyDayCount = CommonFunction.getHolydayCount(old.getTime(),
								now.getTime());
						old.add(Calendar.DAY_OF_MONTH, holyDayCount);

						if (ParcelTrace.bDebug) {
							Log.d(TAG, "old : " + sdf.format(old.getTime()));
							Log.d(TAG, "now : " + sdf.format(now.getTime()));
							Log.e(TAG, "" + old.compareTo(now));
						}
						// Calendar.compareTo returns -1, 0 or 1, so this holds when the deadline
						// is at or before now.
						if (old.compareTo(now) == 0
								|| old.compareTo(now) == -1) {
							// 4일이 경과할때까지 배송정보 갱신이 되지않는다면
							// 배송완료로 판단한다.
							if (TextUtils.equals(strShippingComplete, "N")
									|| TextUtils.isEmpty(strShippingComplete)) {
								if (ParcelTrace.bDebug) {
									Log.d(TAG, ctx.getString(R.string.parcel_company) + strParcelCompany
											+ ctx.getString(R.string.parcel_number)
											+ strParcelNumber);
								}
								
								strShippingComplete = "D";
								updateShippingStatus(nParcelIdx, strParcelName,
										strParcelCompany, strParcelNumber,
										strParcelShoppingCompany, strRnt,
										strShippingComplete, level, ctx);
							}
						}
					}
					// Converts milliseconds back to minutes and steps 60 → 50 → 40 → 30 → 60.
					// Example: 3,000,000 ms is 50 minutes, so the next value is 40, which becomes
					// 2,400,000 ms. Any other value resets to 60.
					interval = interval / 1000 / 60;
					if (interval == 60) {
						interval = 50;
					} else if (interval == 50) {
						interval = 40;
					} else if (interval == 40) {
						interval = 30;
					} else {
						interval = 60;
					}
				} else {
					// Marks that a change was seen, so any later unchanged row in this loop dates
					// its last change as today.
					bUpdate = true;
					if (ParcelTrace.bDebug) {
						Log.d(TAG, "업데이트 하자!!!!!");
					}

					// Sets the push flag to "Y" before the notification is posted, then derives
					// the new completion flag from the carrier and status.
					UpdateDB(strParcelCompany, strParcelNumber,
							strParcelShoppingCompany, ctx);

					String strMessage = String.format("%s - %s - [%s] %s",
							strParcelName,
							ParcelServiceWrapper.getStrName(strParcelCompany),
							strParcelNumber, ctx.getString(R.string.change_parcel_status));

					CommonFunction.statusChangeNotification(ctx, strMessage, id);

					strShippingComplete = CommonFunction.isShippingComplete(
							strParcelCompany, strRnt, strShippingComplete);

					updateShippingStatus(nParcelIdx, strParcelName,
							strParcelCompany, strParcelNumber,
							strParcelShoppingCompany, strRnt,
							strShippingComplete, level, ctx);
					// Asks the UI to refresh, then resets polling to 60 minutes.
					handler.sendEmptyMessage(1);
					interval = 60;
				}
				// Both branches arrive here in minutes; setOnAlarm is given milliseconds.
				interval = interval * 1000 * 60;
				mApp.setOnAlarm(id, strParcelCompany, strParcelNumber,
						strParcelDate, false, interval);

				// The text is shown as a toast only when debugging is on.
				Message msg = new Message();
				msg.what = 0;
				msg.obj = message;
				handler.sendMessage(msg);

			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the new status, completion flag and level for the parcel; the returned count is only
	 * logged.
	 */
	public void updateShippingStatus(int nParcelIdx, String strParcelName,
			String strParcelCompany, String strParcelNumber,
			String strParcelShoppingCompany, String strRnt,
			String strShippingComplete, int level, Context ctx) {

		int nRnt = LocalDBAdapter.UpdateShippingStatus(nParcelIdx, strParcelName, strParcelCompany, strParcelShoppingCompany, strParcelNumber, strRnt, strShippingComplete, level, ctx);

		if (ParcelTrace.bDebug) {
			Log.e(TAG, nRnt + "");
		}
	}

	/**
	 * Sets the push flag to "Y" on the first row that matches carrier, number and shopping
	 * company; other matches are left as they are.
	 */
	public static void UpdateDB(String strParcelCompany, String strParcelNumber,
			String strParcelShoppingCompany, Context context) {
		Cursor c = LocalDBAdapter
				.select(strParcelCompany, strParcelNumber, strParcelShoppingCompany);
		if (c.getCount() > 0) {
			c.moveToNext();
			int nParcelIdx = c.getInt(0);
			String strParcelName = c.getString(1);
			LocalDBAdapter.UpdatePushStatus(nParcelIdx, strParcelName, strParcelCompany,
					strParcelShoppingCompany, strParcelNumber, "Y");
		}
		c.close();
	}

	/**
	 * Static handler shared by all instances. Messages sent from the worker thread run on the
	 * looper that was bound when the handler was created. Code 0 shows a debug toast with the last
	 * stored context. Code 1 clicks the activity's refresh button only if that static reference is
	 * set.
	 */
	public static Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			String strMsg = (String) msg.obj;
			switch (msg.what) {
			case 0:
				if (ParcelTrace.bDebug) {
					Toast.makeText(ctx, strMsg, Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:
				if (ParcelTraceActivity.btnRefreshItem != null)
					ParcelTraceActivity.btnRefreshItem.performClick();
				break;
			default:

				break;
			}
		}
	};

}
