/*
 * Shows the app's settings screen from R.xml.settings and links three flows. The push-time entry
 * opens PushNotiTimeActivity and is enabled only while the "preference_noti_time" switch is on.
 * Account deletion runs as a chain: a confirm dialog, a background thread calling AccountDrop, a
 * Message to the main-thread handler, then a finish dialog that restarts the package. Each onPause
 * reads "preference_sms" and turns the SmsReceiver component on or off to match.
 */
package com.bravitra.ramses8.life.parceltrace.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.MenuItem;

import com.bravitra.ramses8.life.parceltrace.R;
import com.bravitra.ramses8.life.parceltrace.util.CommonFunction;

public class SettingsAct extends PreferenceActivity {

	/**
	 * Holds this activity; it is the context for both dialogs and is cast back to Activity inside
	 * the handler.
	 */
	Context ctx;
	private SharedPreferences prefs;
	private boolean preference_sms;
	/**
	 * ACCOUNT_DROP is both a dialog id and the handler's message code; ACCOUNT_DROP_FINISH is only
	 * a dialog id.
	 */
	protected static final int ACCOUNT_DROP = 0;
	protected static final int ACCOUNT_DROP_FINISH = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ctx = this;

		addPreferencesFromResource(R.xml.settings);

		// Show the Up button in the action bar.
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB )
		{
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}

		CommonFunction.gAnalyticsSendView( "환경설정", this );

		final Preference pushNotiTimePreference = findPreference("preference_push_noti_time_");
		pushNotiTimePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
		    public boolean onPreferenceClick(Preference preference) {
		    	Intent intent = new Intent(getApplicationContext(), PushNotiTimeActivity.class);
				startActivity(intent);
		    	return true;
		    }
		});
		
		Preference usePushNotiTime = findPreference("preference_noti_time");
		usePushNotiTime.setDefaultValue(false);
		usePushNotiTime.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			 
	        @Override
	        public boolean onPreferenceChange(Preference preference,
	                Object newValue) {
	        	// The entry's enabled state follows the new switch value, and switching on opens
	        	// the time screen at once; returning true lets the switch store the value.
	        	pushNotiTimePreference.setEnabled((Boolean) newValue);
	        	if((Boolean) newValue){
	        		Intent intent = new Intent(getApplicationContext(), PushNotiTimeActivity.class);
					startActivity(intent);
	        	}
	        	return true;
	        }
	    });
		// The listener fires only on later changes, so the starting enabled state comes from the
		// stored value, treated as off when nothing is stored.
		if(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("preference_noti_time", false)){
			pushNotiTimePreference.setEnabled(true);
		}else{
			pushNotiTimePreference.setEnabled(false);
		}
		
		// 회원탈퇴
		Preference account_drop = findPreference( "account_drop_preference" );
		account_drop.setOnPreferenceClickListener( new Preference.OnPreferenceClickListener()
		{

			@Override
			public boolean onPreferenceClick( Preference preference )
			{
				// showDialog routes this id to onCreateDialog the first time, and the activity
				// reuses that dialog afterwards.
				showDialog( ACCOUNT_DROP );
				return true;
			}

		} );
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Respond to the action bar's Up/Home button
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected Dialog onCreateDialog( int id )
	{
		Dialog rnt;
		switch( id )
		{
			// 팝업
		case ACCOUNT_DROP:
			// The dialog can't be cancelled, so only yes or no closes it; yes runs AccountDrop on
			// a new thread so the main thread is not held while it works.
			rnt = new AlertDialog.Builder( ctx ).setMessage( getString( R.string.account_drop_message ) ).setCancelable(
					false ).setPositiveButton( R.string.alert_dialog_yes, new DialogInterface.OnClickListener()
			{
				public void onClick( DialogInterface dialog, int whichButton )
				{
					new Thread( new Runnable()
					{

						public void run()
						{
							// Background 작업 할 내용 넣는다
							AccountDrop();
						}
					} ).start();
				}
			} ).setNegativeButton( R.string.alert_dialog_no, new DialogInterface.OnClickListener()
			{
				public void onClick( DialogInterface dialog, int whichButton )
				{
				}
			} ).create();
			break;
		case ACCOUNT_DROP_FINISH:
			rnt = new AlertDialog.Builder( ctx ).setMessage( getString( R.string.account_drop_finish_message ) ).setCancelable(
					false ).setNeutralButton( R.string.confirm, new DialogInterface.OnClickListener()
			{

				public void onClick( DialogInterface dialog, int whichButton )
				{
					try
					{
						// Waits half a second on the click before the flag is set and the package
						// is restarted.
						Thread.sleep(500);
					}
					catch( InterruptedException e )
					{
						e.printStackTrace();
					}

					// Sets the static flag on ParcelTraceActivity before the package restart and
					// finish.
					ParcelTraceActivity.bFinish = true;
					ActivityManager am = (ActivityManager) getSystemService( Context.ACTIVITY_SERVICE );
					am.restartPackage( getPackageName() );
					finish();
				}

			} ).create();

			break;

		default:
			rnt = super.onCreateDialog( id );
			break;
		}
		return rnt;
	}

	// 회원탈퇴
	private void AccountDrop()
	{
		// Only a result of exactly "1" later leads to the finish dialog; any other result shows
		// nothing.
		String strRnt = CommonFunction.accountDrop( ctx, true );

		CommonFunction.gAnalytics( "기타기능", "계정탈퇴", "", ctx );

		// 메세지
		Message msg = new Message();
		// The result goes to the handler in obj because dialogs are shown from the main thread,
		// not from this worker thread.
		msg.what = ACCOUNT_DROP;
		msg.obj = strRnt;
		handler.sendMessage( msg );
	}

	// 핸들러
	public Handler handler = new Handler()
	{

		@Override
		public void handleMessage( Message msg )
		{
			switch( msg.what )
			{
				case ACCOUNT_DROP:
					// TextUtils.equals tolerates null, so a null result simply falls through
					// without a dialog.
					if( TextUtils.equals( ( String ) msg.obj, "1" ) )
					{
						// 성공
						( ( Activity ) ctx ).showDialog( ACCOUNT_DROP_FINISH );
					}
					
					break;

				default:
					break;
			}
		}
	};
	
	@Override
	protected void onPause() {

		if (prefs == null) {
			// The preferences file is opened by its explicit name once and then kept in prefs for
			// later pauses.
			prefs = getSharedPreferences("com.bravitra.ramses8.life.parceltrace_preferences", MODE_PRIVATE);
		}
		// Reads the SMS switch (default true) on every pause and turns SmsReceiver on or off to
		// match; the preferences file is opened once and reused.
		preference_sms = prefs.getBoolean("preference_sms", true);
		setSMSRecever(preference_sms);
		super.onPause();
	}

	@SuppressWarnings("deprecation")
	private void setSMSRecever(boolean sms) {
		PackageManager pm = getPackageManager();
		String packageName = getPackageName();
		// The receiver is named as the package name plus ".sms.SmsReceiver"; DONT_KILL_APP keeps
		// the process alive while its state changes.
		ComponentName componentName = new ComponentName(packageName, packageName + ".sms.SmsReceiver");
		pm.setComponentEnabledSetting(componentName, sms ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
	}

}
