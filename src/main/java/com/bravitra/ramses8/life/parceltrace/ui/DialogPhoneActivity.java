/*
 * Screen where the user confirms the phone number to verify. It is prefilled with the SIM's line
 * number when that number passes isValidPhoneNumber. On confirm, the typed number is saved both as
 * "phonenum" in the shared preferences file and as "PHONE_NO" in the app preferences. A number
 * equal to the SIM number is accepted at once: agree 2, the install time, device id, GCM
 * registration and trendsAveManager are set up, and "pass" is returned. Any other number goes to
 * the server's auth_request through DoComplicated. Its reply is stored as "num" and returned with
 * the number, for DialogCerificationActivity to check against. Backing out sets agree to 0.
 */
package com.bravitra.ramses8.life.parceltrace.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bravitra.ramses8.life.parceltrace.ParcelTrace;
import com.bravitra.ramses8.life.parceltrace.R;
import com.bravitra.ramses8.life.parceltrace.util.CommonFunction;
import com.bravitra.ramses8.life.parceltrace.util.DownLoadDocument;

import java.util.Date;

public class DialogPhoneActivity extends Activity {
	private EditText etPhonenum;
	private Button btnReason, btnPhoneConform;
    private String phonenum;
	ParcelTrace mApp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_phone);
		mApp = (ParcelTrace) getApplication();
		etPhonenum = (EditText) findViewById(R.id.etPhonenum);
		btnReason = (Button) findViewById(R.id.btnReason);
		btnPhoneConform = (Button) findViewById(R.id.btnPhoneConform);
        
        // An invalid SIM number becomes empty and is not shown. Any typed number then differs from
        // it and takes the server path.
        phonenum = getPhonenum(this); 
        
        if ( !CommonFunction.isValidPhoneNumber(phonenum) ) {
            phonenum= "";
        } else {
        	etPhonenum.setText(phonenum);
        }
		
		CommonFunction.gAnalyticsSendView("전화번호 입력", this);

		btnReason.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						StructureActivity.class);
				startActivity(intent);

			}
		});

		btnPhoneConform.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                final String inputPhonenum = etPhonenum.getText().toString();
				if ( null != inputPhonenum && inputPhonenum.length() > 0 ) { //전화번호를 입력했을 경우
					SharedPreferences prefs = getSharedPreferences("com.bravitra.ramses8.life.parceltrace_preferences", MODE_PRIVATE);
					// Final because the async callback below reuses this editor to store the code.
					final SharedPreferences.Editor editor = prefs.edit();
					editor.putString("phonenum", inputPhonenum);
					editor.commit();
					mApp.getPreferences().edit().putString("PHONE_NO", inputPhonenum).commit();
					
					// Compared with the SIM-derived number, not with what was stored earlier.
					if ( !inputPhonenum.equals(phonenum)) { // 수집된 전화번호와 입력한 전화번호가 다를 경우					
						// the answer is handled when it arrives, not waited for on the main thread
						new DoComplicated() {
							@Override
							protected void onPostExecute(String result) {
								// Any non-empty reply is taken as the code itself. It is kept
								// under "num", where DialogCerificationActivity reads it as
								// saveNum.
								if ( result != null && result.length() > 0 ) {
									
									Toast.makeText(getApplicationContext(),
											"인증번호가 발송되었습니다.", Toast.LENGTH_SHORT).show();
									
									editor.putString("num", result);
									editor.commit();
									
									Intent intent = new Intent();
									intent.putExtra("num", result);
									intent.putExtra("phonenum", inputPhonenum);   
									setResult(RESULT_OK, intent);								
									finish();
								}
								else {
									Toast.makeText(getApplicationContext(),
											"인증번호 발송 실패했습니다.\n잠시 후 다시 시도해 주세요.", Toast.LENGTH_SHORT).show();
								}
							}
						}.execute(inputPhonenum);
					}
					else { // 전화번호가 같을 때 
					    Date currentTime = new Date();
						editor.putInt("agree", 2);
						editor.putString("installDateTime", currentTime.toGMTString());
						editor.commit();
						
						Intent intent = new Intent();
						// In the "num" extra, "pass" takes the place of a code when no
						// verification step follows.
						intent.putExtra("num", "pass");
						setResult(RESULT_OK, intent);
						
						Toast.makeText(getApplicationContext(),
								"인증이 완료되었습니다.", Toast.LENGTH_LONG).show();

                        String device_id = CommonFunction.getDeviceID(mApp);
                        mApp.getPreferences().edit().putString("DEVICE_ID", device_id).commit();
                        CommonFunction.requestRegistrationIDToGCMServer(getApplicationContext());
                        ParcelTrace.trendsAveManager.setPhoneNo(inputPhonenum);

                        finish();
					}
				} else {
					Toast.makeText(getApplicationContext(), "전화번호를 입력해 주세요", Toast.LENGTH_LONG).show();
					etPhonenum.setText("");
				}
			}
		});

	}// onCreate

	
	
	@Override
	public void onBackPressed() {
		// agree is reset to 0 before the activity closes, undoing any value written earlier.
		SharedPreferences prefs = getSharedPreferences("com.bravitra.ramses8.life.parceltrace_preferences", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("agree", 0);
		editor.commit();		
		super.onBackPressed();
	}

	/**
	 * Reads the SIM line number and normalizes it to a domestic form. For example,
	 * "+82-10-1234-5678" loses its dashes, and its "+8210" becomes "010", giving "01012345678".
	 * "82315551234" only loses its leading "82". Returns "" when the line number is null or empty.
	 */
	public static String getPhonenum(Context context) {
		TelephonyManager mTelephony = (TelephonyManager) context.getApplicationContext()
				.getSystemService(TELEPHONY_SERVICE);
		
		// May return null or empty, depending on the SIM and carrier, so both cases are handled
		// below.
		String num = mTelephony.getLine1Number();

		if ( null != num && num.length() > 0 ) {
			num = num.trim().replace("-", "");
			
			// replace() rewrites every occurrence, while the next two lines change only the first
			// match.
			if ( 0 == num.indexOf("+8210")) num = num.replace("+8210", "010"); 
		    if ( 0 == num.indexOf("8210")) num = num.replaceFirst("8210", "010"); 
			if ( 0 == num.indexOf("82")) num = num.replaceFirst("82", ""); 
			// Any "+" still left becomes "0", so "+44..." turns into "044...".
			num = num.replace("+", "0");			
		} 
		else {
			num = "";
		}

		return num;
	}// getPhonenum

	/**
	 * Calls auth_request with the phone number and returns the reply trimmed. It returns "" when
	 * the reply is null or empty, never null.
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

			uri += "auth_request.asp?usergb=P&usrtel=" + Phonenum;

			DownLoadDocument dw = new DownLoadDocument(uri);

			String num = dw.GetDownDocument();
			if (ParcelTrace.bDebug) {
				CommonFunction.Log(String.format("uri : %s", uri));
				CommonFunction.Log(String.format("--%s--", num));
			}

			if (num != null && num.length() > 0) {
				result = num.trim();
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
