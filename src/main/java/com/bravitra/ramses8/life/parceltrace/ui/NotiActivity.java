/*
 * Notice screen that any back press or first touch dismisses. Both paths record the notice as
 * seen, open ParcelTraceActivity and close this screen.
 */
package com.bravitra.ramses8.life.parceltrace.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;

import com.bravitra.ramses8.life.parceltrace.R;

public class NotiActivity extends BaseActivity {

	public NotiActivity() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.noti);
	}

	@Override
	public void onBackPressed() {
		notiConfirm();
		Intent intent = new Intent(getApplicationContext(),
				ParcelTraceActivity.class);
		startActivity(intent);
		finish();
	}

	// 화면 터치시 실행
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Only ACTION_DOWN acts. Other touch actions go straight to the default handling.
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			notiConfirm();
			Intent intent = new Intent(getApplicationContext(),
					ParcelTraceActivity.class);
			startActivity(intent);
			finish();
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Writes the fixed string "2.1.0" under key "NOTI" in the private "NOTI" preferences. commit()
	 * writes synchronously, so it finishes before the activity switch.
	 */
	private void notiConfirm() { // 사용자의 앱 버전 노티 확인
		SharedPreferences pref = getSharedPreferences("NOTI", MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString("NOTI", "2.1.0");
		edit.commit();
	}
}
