/*
 * Lists text messages from the device's SMS, vendor message and MMS providers that the parcel
 * parser recognizes, and lets the user register them with the input button. Each resume starts a
 * background thread that runs getSMSList, which probes the installed providers, reads each one in
 * turn and feeds message bodies through SmsParser into arrSmsBody and arrSmsInfo. The background
 * threads report back through handler messages: 0 sorts the collected items and binds them to the
 * list, -1 shows a load error, and 1 reports how many items were inserted and closes the screen.
 * The handler also dismisses the progress dialog that each background step opened.
 */
package com.bravitra.ramses8.life.parceltrace.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.melmero.commons.resolver.model.FunneledData;
import com.bravitra.ramses8.life.parceltrace.ParcelTrace;
import com.bravitra.ramses8.life.parceltrace.R;
import com.bravitra.ramses8.life.parceltrace.resolver.FunnelWrapper;
import com.bravitra.ramses8.life.parceltrace.sms.SmsInfo;
import com.bravitra.ramses8.life.parceltrace.sms.SmsListAdapter;
import com.bravitra.ramses8.life.parceltrace.util.CommonFunction;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SmsListActivity extends BaseActivity {

	final String TAG = "SmartParcel" + "-" + SmsListActivity.class.getSimpleName();
	// 		  데이터를 저장할 array 리스트 선언

	private ListView smsListView;
	private SmsListAdapter m_adapter = null;
	/**
	 * Trimmed bodies already accepted by SmsParser, used to reject duplicates and, by its size, to
	 * tell that nothing was found; it is never cleared, so a reload on a later resume adds only
	 * bodies not seen before.
	 */
	private ArrayList<String> arrSmsBody = null;
	/**
	 * Items shown in the list; SmsParser fills it in scan order, message 0 replaces it with a
	 * date-sorted copy, and the input button passes the whole list to the insert.
	 */
	private ArrayList<SmsInfo> arrSmsInfo = null;
    private SmsInfo smsInfo;
    private Button smsInputButton = null;

    public ProgressDialog progressDialog;
    public Context ctx;

	/**
	 * Provider flags set by setContentProvider and read by getSMSList; they are static and the
	 * shown code only ever sets them to true, so a flag found once stays true for later instances.
	 */
	public static boolean isOMA = false;
	public static boolean isSAMSUNG = false;
	public static boolean isGALAXYA = false;
	public static boolean isLG = false;
	/**
	 * Created on the main thread while the activity is constructed, so messages sent from the
	 * loading and saving threads are handled here on the UI thread.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			// Sent by getSMSList when no body was accepted; message 0 always follows it and then
			// binds an empty list.
			case -1:
				Toast.makeText(ctx, getString(R.string.existsms_getlist_error), Toast.LENGTH_SHORT).show();
				break;

            case 0:

                // Sorts the dates newest first, then rebuilds the list by matching each date. Two
                // messages that share a date both match it twice, but each is added once.
                ArrayList<Long> date = new ArrayList<Long>();
                ArrayList<SmsInfo> sortArray = new ArrayList<SmsInfo>();

                for (int i=0; i<arrSmsInfo.size(); i++)
	                date.add(arrSmsInfo.get(i).getDate());

                // Fixed to false, so the dates are always sorted newest first; e.g. items A, B, C
                // dated 5, 9, 5 give the dates 9, 5, 5 and the list B, A, C.
                boolean IS_ASC = false;

                if (IS_ASC == true)
					Collections.sort(date);
                else {
                    Collections.sort(date, Collections.reverseOrder());
                }

                for (int i=0; i<date.size(); i++){
                    long time = date.get(i);
                    for (int j=0; j<arrSmsInfo.size(); j++){
                        long orgTime = arrSmsInfo.get(j).getDate();
                        if (time == orgTime && !sortArray.contains(arrSmsInfo.get(j)))
                            sortArray.add(arrSmsInfo.get(j));
                    }
                }

                arrSmsInfo = sortArray;

	            // A new adapter is bound each time, so a reload replaces the displayed list
	            // entirely.
	            m_adapter = new SmsListAdapter(ctx, R.layout.smsrow, arrSmsInfo);
	            smsListView.setAdapter(m_adapter);
                m_adapter.notifyDataSetChanged();

				break;

            case 1:
                // msg.arg1 carries the count that CommonFunction.insertSMSInboxList returned in
                // saveSMSItem.
                String insertMessage = String.format(ctx.getString(R.string.insert_exist_sms), msg.arg1);

                if (ParcelTrace.bDebug) {
                    Log.d(TAG, insertMessage);
                }

                Toast.makeText(ctx, insertMessage, Toast.LENGTH_SHORT).show();

                // 등록 후 파셀트레이스 리스트 화면 갱신.
                ParcelTraceActivity.DB_Select();
                ((Activity)ctx).finish();
                break;
            }
            // Runs after every message and closes whichever progress dialog the loading or saving
            // thread was started with.
            showProgressDialog(false, "");
        }
	};

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smslist);

        // 		  데이터를 저장할 array 리스트 선언

		arrSmsBody = new ArrayList<String>();
        arrSmsInfo = new ArrayList<SmsInfo>();

        ctx = this;
        CommonFunction.gAnalyticsSendView("기존SMS등록", ctx);

        smsListView = (ListView) findViewById(R.id.sms_list_view); 		// 		  smslist.xml에서 Listview 인스턴스를 만든다.
		smsListView.setBackgroundColor(android.R.color.black);
		smsListView.setTextFilterEnabled(true);
		smsListView.setCacheColorHint(0);
        smsInputButton = (Button) findViewById(R.id.inputButton);     // 완료버튼 초기화

        smsInputButton.setOnClickListener(new View.OnClickListener() {         // 완료버튼 클릭 이벤트

            @Override
            public void onClick(View v) {
                // Saving runs off the UI thread; this dialog stays up until the handler receives
                // message 1.
                showProgressDialog(true, getString(R.string.existsms_insert));

                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        saveSMSItem();
                    }
                }).start();
            }

        });
		setHomeEnable();
	}

    /**
     * Inserts the whole current list through CommonFunction and hands the returned count to the
     * handler as message 1, which shows it, refreshes the parcel list and finishes the screen.
     */
    private void saveSMSItem() {
        int cnt = CommonFunction.insertSMSInboxList(ctx, arrSmsInfo);

        Message msg = new Message();
        msg.what = 1;
        msg.arg1 = cnt;
        handler.sendMessage(msg);

        ((Activity)ctx).finish();
    }

	/**
	 * Scans every provider of every installed package and raises a flag when an authority contains
	 * the given text; "sms" is a substring match, so any authority containing it enables the
	 * standard inbox query.
	 */
	public void setContentProvider() {
		PackageManager pm = getPackageManager();
		List<PackageInfo> list = pm.getInstalledPackages(PackageManager.GET_PROVIDERS);
		for (PackageInfo pack : list) {
			ProviderInfo[] providers = pack.providers;
			if (providers != null) {
				for (ProviderInfo provider : providers) {
					if (provider.authority != null) {
						if (provider.authority.contains("sms")) {
							isOMA = true;
						}
						if (provider.authority.contains("com.sec.mms.provider")) {
							isSAMSUNG = true;
						}
						if (provider.authority.contains("com.btb.sec.mms.provider")) {
							isGALAXYA = true;
						}
					}
				}
			}
		}
	}

	/**
	 * Runs on a background thread. It queries the standard inbox, then each detected vendor
	 * provider, then MMS, newest first, reading the body and date columns each provider names
	 * differently. Null bodies are skipped and not counted. The shared counter lets at most 1001
	 * SMS and vendor bodies reach SmsParser: a body is parsed while the counter reads 0 to 1000,
	 * and once it exceeds 1000 each remaining provider loop stops at its first body.
	 */
	@SuppressWarnings("deprecation")
	public void getSMSList(boolean bTest) {

		ContentResolver cr = getContentResolver();
		Cursor cur = null;
		String strSmsBody = "";
		long date = 0;
		setContentProvider();

		// message counter shared by all providers
		int index = 0;

		if (isOMA == true) {

			String sortBy = "date DESC";
			Uri uri = Uri.parse("content://sms/inbox");
			cur = cr.query(uri, null, null, null, sortBy);

			if ( cur != null && cur.getCount() > 0) {
				if (ParcelTrace.bDebug) {
					Log.d(TAG, "default - " + cur.getCount());
				}

				while(cur.moveToNext()) {
					strSmsBody = cur.getString(cur.getColumnIndex("body"));
					date = cur.getLong(cur.getColumnIndex("date"));

					if (strSmsBody != null) {
						if (ParcelTrace.bDebug) {
							Log.d(TAG, "OMA : " + strSmsBody.replace("\n", ""));
						}

						if (ParcelTrace.bTest) {
							Log.d(TAG, "OMA : " + strSmsBody.replace("\n", ""));
						}

						// Re-decodes the body from its KSC5601 bytes as EUC-KR; if a charset is
						// unsupported, the body is passed on unchanged.
						try {
							strSmsBody = new String(strSmsBody.getBytes("KSC5601"), "EUC-KR");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

						if (index++ > 1000) {
							break;
						}

						SmsParser(strSmsBody, date, bTest);
					}
				}
			}
			if (cur != null)
				cur.close();
		}

		if (isSAMSUNG == true) {

			String sortBy = "RegTime DESC";
			// The vendor providers hold the text in Title and the time in RegTime, not in body and
			// date.
			Uri uri = Uri.parse("content://com.sec.mms.provider/message");
			cur = cr.query(uri, null, null, null, sortBy);

			if ( cur != null && cur.getCount() > 0) {
				if (ParcelTrace.bDebug) {
					Log.d(TAG, "isSamsung - " + cur.getCount());
				}

				while(cur.moveToNext()) {
					strSmsBody = cur.getString(cur.getColumnIndex("Title"));

					date = cur.getLong(cur.getColumnIndex("RegTime"));

					if (strSmsBody != null) {
						if (ParcelTrace.bDebug) {
							Log.d(TAG, "SAMSUNG : " + strSmsBody.replace("\n", ""));
						}

						if (ParcelTrace.bTest) {
							Log.d(TAG, "SAMSUNG : " + strSmsBody.replace("\n", ""));
						}

						try {
							strSmsBody = new String(strSmsBody.getBytes("KSC5601"), "EUC-KR");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

						if (index++ > 1000) {
							break;
						}

						SmsParser(strSmsBody, date, bTest);
					}
				}
			}
			if (cur != null)
				cur.close();
		}

		if (isGALAXYA == true) {

			String sortBy = "RegTime DESC";
			Uri uri = Uri.parse("content://com.btb.sec.mms.provider/message");
			cur = cr.query(uri, null, null, null, sortBy);

			if ( cur != null && cur.getCount() > 0) {
				if (ParcelTrace.bDebug) {
					Log.d(TAG, "isGalaxyA - " + cur.getCount());
				}

				while (cur.moveToNext()) {
					strSmsBody = cur.getString(cur.getColumnIndex("Title"));
					date = cur.getLong(cur.getColumnIndex("RegTime"));

					if (strSmsBody != null) {
						if (ParcelTrace.bDebug) {
							Log.d(TAG, "SAMSUNG-A : " + strSmsBody.replace("\n", ""));
						}

						if (ParcelTrace.bTest) {
							Log.d(TAG, "SAMSUNG-A : " + strSmsBody.replace("\n", ""));
						}

						try {
							strSmsBody = new String(strSmsBody.getBytes("KSC5601"), "EUC-KR");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

						if (index++ > 1000) {
							break;
						}

						SmsParser(strSmsBody, date, bTest);
					}
				}
			}
			if (cur != null)
				cur.close();
		}

		// MMS bodies go through the same SmsParser and duplicate check, but they do not advance
		// the counter.
		getMMSList(bTest);

        if (arrSmsBody.size() == 0)
            handler.sendEmptyMessage(-1);

		handler.sendEmptyMessage(0);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Every resume reloads all providers in the background; the handler dismisses this dialog
		// when message 0 arrives.
		showProgressDialog(true, getString(R.string.existsms_getlist));

		new Thread(new Runnable() {
			@Override
			public void run() {
				getSMSList(false);
			}
		}).start();

		// Clears the check marks of items kept from an earlier load.
		for (int i = 0; i < arrSmsInfo.size(); i++){
			arrSmsInfo.get(i).setbChecked(false);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Trims the body and keeps it only if FunnelWrapper's SMS parsing returns a result and the
	 * trimmed text is not already in arrSmsBody; the new SmsInfo records the body, date and test
	 * flag. It returns true whether or not the body was kept, so callers learn nothing from the
	 * result.
	 */
	@SuppressWarnings({ "static-access", "null-access" })
	boolean SmsParser(String strSmsBody, long date, boolean bTest) {

		String strBody = "";

		strBody = strSmsBody.trim();

		FunneledData funneledData = FunnelWrapper.getInstance(false).getSmsParsing(strBody);
        if (funneledData != null && arrSmsBody.contains(strBody) == false) {

            arrSmsBody.add(strBody);
            smsInfo = null;
            smsInfo = new SmsInfo(strBody, date, bTest);
            arrSmsInfo.add(smsInfo);
        }

        return true;
    }

	/**
	 * Dismisses any dialog that is showing, then, if bShow is set, opens a new indeterminate,
	 * cancelable one with the given message; only one dialog is tracked at a time.
	 */
	public void showProgressDialog(boolean bShow, String strMessage) {

        if (progressDialog != null) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        }

		if (bShow)
			progressDialog = progressDialog.show(ctx, "", strMessage, true, true);
	}

	/**
	 * Reads MMS rows ordered by _id and, for each one, the first text/plain part that yields text,
	 * taking the part's stream and falling back to its text column when the stream gives nothing.
	 * Any exception, including a failed query, ends the whole MMS pass silently, and bodies
	 * already parsed are kept.
	 */
	public void getMMSList(boolean bTest) {

		ContentResolver cr = this.getContentResolver();

		try {

			Uri uriMMSURI = Uri.parse("content://mms/");
			Cursor mmsCur = cr.query(uriMMSURI, null, "msg_box = 4 or msg_box = 1",
					null, "_id");

			while (mmsCur.moveToNext()) {
				int id = Integer.parseInt(mmsCur.getString(mmsCur.getColumnIndex("_id")));
				String message = "";
				// MMS dates are stored in seconds; multiplying by 1000 puts them on the same
				// millisecond scale as the SMS dates that message 0 sorts.
				long date = mmsCur.getLong(mmsCur.getColumnIndex("date")) * 1000;

				Uri uriMMSPart = Uri.parse("content://mms/part");
				Cursor curPart = cr.query(uriMMSPart, null, "mid = " + id, null, "_id");

				while (curPart.moveToNext()) {
					String contentType = curPart.getString(curPart.getColumnIndex("ct"));
					String partId = curPart.getString(curPart.getColumnIndex("_id"));

                    // Once a part has produced text, later text parts of the same message are
                    // ignored.
                    if (TextUtils.isEmpty(message) && contentType.equalsIgnoreCase("text/plain")) {
                        byte[] messageData = readMMSPart(partId);
                        if (messageData != null && messageData.length > 0) {
                            // Decoded with the platform default charset.
                            message = new String(messageData);
                        }
                        if (message == "") {
                            Cursor curPart1 = cr.query(uriMMSPart, null, "mid = " + id + " and _id =" + partId, null, "_id");
                            curPart1.moveToFirst();

                            if (ParcelTrace.bDebug) {
                                for (Integer i = 0; i < curPart1.getColumnCount(); i++) {
                                    Log.e("", "MMSMonitor - 1234 :: Column Name : " + curPart1.getColumnName(i)
                                            + " :: " + curPart1.getString(i));
                                }
                            }

                            message = curPart1.getString(curPart1.getColumnIndex("text"));


                            curPart1.close();
                        }

                        if (ParcelTrace.bDebug) {
                            Log.e("", "MMSMonitor - 1234 :: Txt Message == " + message);
                            Log.e("", "MMSMonitor - 1234 :: date == " + date);
                        }
					}
				}


				// a text part whose text column is empty leaves no message
				if (message != null)
					SmsParser(message, date, bTest);
				curPart.close();
			}

			mmsCur.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
	

	
	/**
	 * Copies the part's content stream in 256-byte chunks until read returns -1. Any exception
	 * leaves the result null, even after a partial read, because the bytes are taken only once the
	 * loop ends; the stream is closed whenever it was opened.
	 */
	private byte[] readMMSPart(String partId) {
        Uri partURI = Uri.parse("content://mms/part/" + partId);
        InputStream is = null;
        byte[] bytes = null;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            is = getContentResolver().openInputStream(partURI);
            byte[] buffer = new byte[256];

            int len = is.read(buffer);
            while (len >= 0) {
                baos.write(buffer, 0, len);
                len = is.read(buffer);
            }
            bytes = baos.toByteArray();
        } catch (IOException e) {
        } catch (Exception e) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.e("", "Exception :: Failed to close stream");
                }
            }
        }

        return bytes;
    }	
}
