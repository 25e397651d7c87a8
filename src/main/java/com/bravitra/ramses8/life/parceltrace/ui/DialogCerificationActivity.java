/*
 * Screen where the user enters the verification code sent to their phone. The entered code is
 * first compared with the code that DialogPhoneActivity stored under "num" in the shared
 * preferences file. Only a match is sent, with the phone number, to the server's auth_check call
 * through DoComplicated. When the server answers exactly "1", the screen records agree 2 and the
 * install time, stores the device id, requests GCM registration and hands the number to
 * trendsAveManager before finishing. bView is true while an instance exists.
 */
package com.bravitra.ramses8.life.parceltrace.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bravitra.ramses8.life.parceltrace.ParcelTrace;
import com.bravitra.ramses8.life.parceltrace.R;
import com.bravitra.ramses8.life.parceltrace.util.CommonFunction;
import com.bravitra.ramses8.life.parceltrace.util.DownLoadDocument;

import java.util.Date;

public class DialogCerificationActivity extends Activity {
	public static Button btnCertification;
	public static EditText etCertification;
	private String certification, phonenum, saveNum;
	private TextView tvPhonenum;
	ParcelTrace mApp;
	/**
	 * Public flag, set in onCreate and cleared in onDestroy.
	 */
	public static boolean bView = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_certification_num);
		bView = true;

		mApp = (ParcelTrace) getApplication();

		Intent intent = getIntent();
		String num = intent.getStringExtra("num");

		if (ParcelTrace.bDebug) {
			CommonFunction.Log(String.format("num : ", num));
		}

		tvPhonenum = (TextView) findViewById(R.id.tvPhonenum);
		etCertification = (EditText) findViewById(R.id.etCertification);
		btnCertification = (Button) findViewById(R.id.btnCertification);
		SharedPreferences prefs = getSharedPreferences(
				"com.bravitra.ramses8.life.parceltrace_preferences", MODE_PRIVATE);
		// Both values read as empty when they have not been stored yet.
		saveNum = prefs.getString("num", "");
		phonenum = prefs.getString("phonenum", "");
		// Puts the quoted stored number before the label's existing text, so number P and label
		// text T give "\"P\"T".
		tvPhonenum.setText(String.format("\"%s\"%s", phonenum, tvPhonenum
				.getText().toString()));

		CommonFunction.gAnalyticsSendView("인증번호 입력", this);

		// Prefills the code passed in through the "num" extra, if any.
		etCertification.setText(num);

		if (ParcelTrace.bDebug) {
			CommonFunction.Log(String.format("saveNum -%s- certification -%s-",
					saveNum, certification));
		}

		btnCertification.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                certification = etCertification.getText().toString();

				// The local check comes first, so a mismatched code never reaches the server.
				if (saveNum.equals(certification)) {

					// the answer is handled when it arrives, not waited for on the main thread
					new DoComplicated() {
						@Override
						protected void onPostExecute(String result) {
							// Success only when the trimmed reply is exactly "1". Any other reply,
							// including null or empty, shows the failure toast and leaves the
							// screen open.
							if (result != null && result.length() > 0
									&& result.equals("1")) {

								Date currentTime = new Date();
								SharedPreferences prefs = getSharedPreferences(
										"com.bravitra.ramses8.life.parceltrace_preferences", MODE_PRIVATE);
								SharedPreferences.Editor editor = prefs.edit();
								// 2 is the same agree value that DialogPhoneActivity writes when
								// the number needs no code.
								editor.putInt("agree", 2);
								editor.putString("installDateTime",
										currentTime.toGMTString());
								editor.commit();

								if (ParcelTrace.bDebug) {
									CommonFunction.Log("입력한 값과 같음");
								}
								Toast.makeText(getApplicationContext(),
										"인증이 완료되었습니다.", Toast.LENGTH_LONG).show();

								String device_id = CommonFunction.getDeviceID(DialogCerificationActivity.this);
								mApp.getPreferences().edit().putString("DEVICE_ID", device_id).commit();
	                            CommonFunction.requestRegistrationIDToGCMServer(getApplicationContext());
	                            ParcelTrace.trendsAveManager.setPhoneNo(phonenum);
								
								finish();

							} else {
								Toast.makeText(getApplicationContext(),
										"일시적인 문제로 인증에 실패하였습니다. 재시도 바랍니다.",
										Toast.LENGTH_SHORT).show();
							}
						}
					}.execute(phonenum, certification);
				} else {
					Toast.makeText(getApplicationContext(),
							"잘못된 인증번호입니다.\n다시 입력해 주세요.", Toast.LENGTH_SHORT).show();
				}
			}
		});

	}// onCreate
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		bView = false;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Calls auth_check with the phone number and code and returns the reply body trimmed. A null
	 * or empty body is returned unchanged.
	 */
	private class DoComplicated extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			String uri = "http://biz.parcel-service.example/mobile_api/";
			String Phonenum = params[0];
			String num = params[1];

			// For example, phone P and code C give
			// ".../mobile_api/auth_check.asp?usergb=P&usrtel=P&authno=C".
			uri = String.format("%sauth_check.asp?usergb=P&usrtel=%s&authno=%s",
					uri, Phonenum, num);

			DownLoadDocument dw = new DownLoadDocument(uri);

			result = dw.GetDownDocument();
			if (ParcelTrace.bDebug) {
				CommonFunction.Log(String.format("uri : %s", uri));
				CommonFunction.Log(String.format("--%s--", num));
			}

			if (result != null && result.length() > 0) {
				result = result.trim();
			}

			return result;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);

		}

		@Override
		protected void onCancelled() {

			super.onCancelled();
		}
	}

}
