/*
 * Lets the user edit the start and end times for push notifications, kept in preferences as
 * zero-padded "HH:mm" strings under STARTTIME and ENDTIME. The current values and the two label
 * views sit in static fields. This lets the static picker fragments read a value and write the
 * chosen one back without an activity reference. onCreate must run first to load them. Confirm
 * commits both values; cancel closes without saving.
 */
package com.bravitra.ramses8.life.parceltrace.ui;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bravitra.ramses8.life.parceltrace.ParcelTrace;
import com.bravitra.ramses8.life.parceltrace.R;

import java.util.GregorianCalendar;

public class PushNotiTimeActivity extends FragmentActivity implements View.OnClickListener {
	static final int TIME_DIALOG_ID = 0;
	static final int DATE_DIALOG_ID = 1;
	/**
	 * Shared with both picker fragments and reloaded from preferences on every onCreate, so edits
	 * dropped by cancel do not carry into the next visit.
	 */
	static String start, end;
	public Context context;
	GregorianCalendar calendar;
	TimePicker startTime, endTime;
	public static TextView txtViewStart, txtViewEnd;
	Button btnConfirm, btnCancel;
	private ParcelTrace mApp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getApplicationContext();
		mApp = (ParcelTrace) getApplicationContext();

		setContentView(R.layout.pushnotitime);
		setTitle(R.string.push_noti_time);

		txtViewStart = (TextView) findViewById(R.id.txtViewStart);
		txtViewEnd = (TextView) findViewById(R.id.txtViewEnd);
		btnConfirm = (Button) findViewById(R.id.btnConfirm);
		btnCancel = (Button) findViewById(R.id.btnCancel);

		btnConfirm.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		// The defaults apply only when a key has never been saved: 00:00 for the start and 07:00
		// for the end.
		start = mApp.getPreferences().getString("STARTTIME", "00:00");
		end = mApp.getPreferences().getString("ENDTIME", "07:00");

		txtViewStart.setText(String.format(getString(R.string.pust_notitime_setting_start), start));
		txtViewEnd.setText(String.format(getString(R.string.pust_notitime_setting_end), end));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnConfirm:
			// Two separate synchronous commits, each taking its value from the static fields as
			// the pickers last set them.
			mApp.getPreferences().edit().putString("STARTTIME", start).commit();
			mApp.getPreferences().edit().putString("ENDTIME", end).commit();
			finish();
			break;
		case R.id.btnCancel:
			finish();
			break;
		}
	}

	/**
	 * The fragment tag includes the current value, e.g. "시작시간 설정 : 00:00".
	 */
	public void showStartTimePickerDialog(View v) {
		DialogFragment newFragment = new StartTimePickerFragment();
		newFragment.show(getSupportFragmentManager(), String.format("시작시간 설정 : %s", start));
	}

	public void showEndTimePickerDialog(View v) {
		DialogFragment newFragment = new EndTimePickerFragment();
		newFragment.show(getSupportFragmentManager(), String.format("종료시간 설정 : %s", end));
	}

	public static class StartTimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Splits on the colon, e.g. "07:00" gives hour 7 and minute 0; a value without a colon
			// or with non-digit parts throws here.
			int hour = Integer.parseInt(start.split(":")[0].trim());
			int minute = Integer.parseInt(start.split(":")[1].trim());

			// The picker uses 24-hour mode when the device setting asks for it.
			return new TimePickerDialog(getActivity(), this, hour, minute, DateFormat.is24HourFormat(getActivity()));
		}

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// Zero-pads both parts, e.g. 9 and 5 become "09:05", so the string parses back the
			// same way.
			start = String.format("%02d:%02d", hourOfDay, minute);
			txtViewStart.setText(String.format(getString(R.string.pust_notitime_setting_start), start));
		}
	}

	public static class EndTimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Same parsing as the start picker, applied to the end value.
			int hour = Integer.parseInt(end.split(":")[0].trim());
			int minute = Integer.parseInt(end.split(":")[1].trim());

			return new TimePickerDialog(getActivity(), this, hour, minute, DateFormat.is24HourFormat(getActivity()));
		}

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// Updates only the static end value and its label; nothing is saved until confirm.
			end = String.format("%02d:%02d", hourOfDay, minute);
			txtViewEnd.setText(String.format(getString(R.string.pust_notitime_setting_end), end));
		}
	}
}
