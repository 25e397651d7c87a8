/*
 * Keeps the user on a terms screen until both checkboxes are ticked. Each checkbox listener
 * rechecks both boxes. Once both are checked, agree=1 is written to preferences,
 * ParcelTraceActivity starts and this screen finishes. Unchecking a box does nothing, and an
 * analytics view is sent when the screen opens.
 */
package com.bravitra.ramses8.life.parceltrace.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.bravitra.ramses8.life.parceltrace.R;
import com.bravitra.ramses8.life.parceltrace.util.CommonFunction;

public class ServiceAgreeActivity extends BaseActivity {

	private CheckBox cbAgree1, cbAgree2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.service_agree);

		CommonFunction.gAnalyticsSendView("약관동의", this);
		cbAgree1 = (CheckBox) findViewById(R.id.cbAgree1);
		cbAgree2 = (CheckBox) findViewById(R.id.cbAgree2);

		cbAgree1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isCheckAgree() == true) {
					moveIntent();
				}
			}
		});

		cbAgree2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isCheckAgree() == true) {
					moveIntent();
				}
			}
		});
	}

	private void moveIntent() {

		// 동의 여부를 SharedPreferences에 저장한다.
		SharedPreferences pref = getSharedPreferences("com.bravitra.ramses8.life.parceltrace_preferences", MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt("agree", 1);
		edit.commit();

		Intent intent = new Intent(getApplicationContext(), ParcelTraceActivity.class);
		startActivity(intent);
		finish();
	}

	private boolean isCheckAgree() {
		// True only when both boxes are checked.
		return (cbAgree1.isChecked() && cbAgree2.isChecked()) ? true : false;
	}

	@Override
	public void onBackPressed() {
		// Finishes before the default back handling, so leaving without agreeing closes the screen
		// and starts nothing.
		finish();
		super.onBackPressed();
	}
}
