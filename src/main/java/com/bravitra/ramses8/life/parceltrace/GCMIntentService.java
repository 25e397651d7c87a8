/*
 * Receives GCM callbacks, reports registration changes on screen through CommonUtilities
 * broadcasts and to the server through ServerUtilities, and turns each push payload into a stored
 * parcel record and a status-bar notification. onMessage proceeds only when a phone number is
 * known, stores the "msg" extra in c2dm_msg and calls getGCMMessage, which parses it into a
 * PushMessage, acknowledges it by msgid and copies its fields into static fields that
 * pushNotification and UpdateDB read afterwards. Codes S9999, S9998 and S9995 are notices or
 * ignored; other codes need a hashkey equal to the stored DEVICE_ID before a row is inserted.
 */
package com.bravitra.ramses8.life.parceltrace;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melmero.commons.resolver.model.FunneledData;
import com.melmero.commons.resolver.model.RefineMemo;
import com.bravitra.ramses8.life.parceltrace.model.PushMessage;
import com.bravitra.ramses8.life.parceltrace.parcel.LocalDBAdapter;
import com.bravitra.ramses8.life.parceltrace.parcel.ShoppingServiceWrapper;
import com.bravitra.ramses8.life.parceltrace.resolver.FunnelWrapper;
import com.bravitra.ramses8.life.parceltrace.ui.ParcelTraceActivity;
import com.bravitra.ramses8.life.parceltrace.util.CommonFunction;
import com.melmero.trendsave.util.StringDeserializer;

/**
 * IntentService responsible for handling GCM messages.
 */
public class GCMIntentService extends GCMBaseIntentService {

    private static final String TAG = "GCMIntentService";
    /**
     * Raw JSON of the latest push, written by onMessage and read by getGCMMessage; being static,
     * each new message overwrites it.
     */
    public static String c2dm_msg = "";
    /**
     * Context saved by each callback; the handler's toast uses whichever context was stored last.
     */
    static Context ctx;

    // 쇼핑몰코드
    public static String parcelShoppingCode;
    // 운송사 코드
    public static String parcelCompanyCode;
    // 운송장 번호
    public static String parcelNumber;
    // 기기 키
    public static String parcelKey;
    // 상태코드
    public static String parcelCode;
    // 운송장 상태메시지
    public static String parcelMessage;
    // 운송사명
    public static String parcelCompany;
    /**
     * Display name looked up from parcelShoppingCode for tracking messages; pushNotification picks
     * its message layout by whether this is empty.
     */
    public static String parcelShoppingCompany;
    /**
     * Copied from the payload's noti field; only the exact value "Y" leads to pushNotification.
     */
    public static String parcelNotiYN;
    private String orderNum;
    private String productNum;
    private String productName;
    
    /**
     * The base class receives messages for this sender id, so SENDER_ID must match the project the
     * server sends through.
     */
    public GCMIntentService() {
        super(CommonUtilities.SENDER_ID);
    }

    /**
     * Shows the registration notice, then hands the id to ServerUtilities.register so the server
     * can address pushes to this device.
     */
    @Override
    protected void onRegistered(Context context, String registrationId) {
        
        ctx = context;
        
        if( ParcelTrace.bDebug ) {
            Log.i(TAG, "Device registered: regId = " + registrationId);
        }
        
        CommonUtilities.displayMessage(context, getString(R.string.gcm_registered));
        ServerUtilities.register(context, registrationId);
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        
        Log.i(TAG, "Device unregistered" );
        ctx = context;
        
        CommonUtilities.displayMessage(context, getString(R.string.gcm_unregistered));
        // GCMRegistrar keeps a flag for server-side registration; only when it is set is the
        // server asked to drop the id.
        if (GCMRegistrar.isRegisteredOnServer(context)) {
            ServerUtilities.unregister(context, registrationId);
        } else {
            // This callback results from the call to unregister made on
            // ServerUtilities when the registration to the server failed.
            Log.i(TAG, "Ignoring unregister callback");
        }
    }

    /**
     * When no phone number is available the message is dropped without logging; otherwise the text
     * under the "msg" extra replaces c2dm_msg before parsing.
     */
    @Override
    protected void onMessage(Context context, Intent intent) {
        if(ParcelTrace.bDebug){
            Log.i(TAG, "Received message" );
        }
        ctx = context;

        // 전화번호 확인 과정이 반드시 필요하다.
        if(!TextUtils.isEmpty(CommonFunction.getPhoneNo(ctx))) {
            c2dm_msg = intent.getExtras().getString("msg");
            getGCMMessage(context);
        }
    }

    @Override
    protected void onDeletedMessages(Context context, int total) {
        Log.i(TAG, "Received deleted messages notification");
        // total is the count of messages the GCM server discarded, formatted into the gcm_deleted
        // string.
        String message = getString(R.string.gcm_deleted, total);
        CommonUtilities.displayMessage(context, message);
    }

    @Override
    public void onError(Context context, String errorId) {
        // The error id is reported to the server as well as shown on screen.
        Log.i(TAG, "Received error: " + errorId);
        ServerUtilities.gcmSendError(context, errorId);
        CommonUtilities.displayMessage(context, getString(R.string.gcm_error, errorId));
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        // log message
        Log.i(TAG, "Received recoverable error: " + errorId);
        CommonUtilities.displayMessage(context, getString(R.string.gcm_recoverable_error, errorId));
        
        // The base class result tells the GCM library whether to retry, so retry behaviour is left
        // unchanged.
        return super.onRecoverableError(context, errorId);
    }

    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that first
     * initializes this class; what -1 refreshes the parcel list, what 0 shows the String in
     * msg.obj as a long toast near the top.
     */
    public static Handler handler = new Handler() {
    	public void handleMessage(Message msg) { 
    		switch(msg.what) {
    		case -1:
    			// Refresh is done by clicking the activity's button, which is static and null once
    			// the activity is gone.
    			if (ParcelTraceActivity.btnRefreshItem != null)
    				ParcelTraceActivity.btnRefreshItem.performClick();
    			break;
    		case 0:
    			String message = (String) msg.obj;
    			Toast toast = Toast.makeText(ctx, "메시지 도착!\n" + message, Toast.LENGTH_LONG);
    			toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 150); // 상단의 위치는 Gravity와 Offset 을 이용해서 조정한다.
    			toast.show();
    			break;
    		}
    	}
    };

    /**
     * Reads c2dm_msg rather than a parameter, so onMessage must set it first; field values from a
     * parsed message stay in the statics after this returns.
     */
    public void getGCMMessage (Context ctx) {
        PushMessage pushmsg = null;
        ParcelTrace mApp = ((ParcelTrace)ctx.getApplicationContext());
        
        // Row id from InsertDB; stays 0 when nothing is inserted and is still passed to
        // pushNotification as the notification id.
        long Rlst = 0;
        
        if(!TextUtils.isEmpty(c2dm_msg)){
        	// In debug builds the raw payload is also shown as a toast through the handler's what
        	// 0 case.
        	if(ParcelTrace.bDebug) {
                Log.d("", "gcm_msg======>" + c2dm_msg);
                Message msg = new Message();
                msg.what = 0;
                msg.obj = c2dm_msg;
                handler.sendMessage(msg);
        	}
            
            GsonBuilder gsonBuilder = new GsonBuilder();
            // Every String field of PushMessage is read through StringDeserializer.
            gsonBuilder.registerTypeAdapter(String.class, new StringDeserializer());
            
            Gson gson = gsonBuilder.create();
            
            try {
                // Any parse failure leaves pushmsg null, which skips the ACK, the storage and the
                // final notification.
                pushmsg = gson.fromJson(c2dm_msg, PushMessage.class);
            } catch(Exception e) {
            }
            
            if(pushmsg != null){
            	// Messages without a msgid are dropped before the ACK, so only identified messages
            	// are acknowledged.
            	if (pushmsg.getMsgid() == null) {
                    return;
                }
            	// ack를 보내준다.
            	ServerUtilities.sendMessageACK(ctx, pushmsg.getMsgid());
            	
                if(ParcelTrace.bDebug)
                	Log.e("", pushmsg.toString());
            	
            	parcelNumber = pushmsg.getInvoice();
            	parcelCode = pushmsg.getMsgcode();
            	// Line breaks become spaces, e.g. "Out for\ndelivery" is stored and shown as "Out
            	// for delivery".
            	parcelMessage = pushmsg.getMessage().replace("\n", " ");
            	parcelNotiYN = pushmsg.getNoti();
                parcelCompany = pushmsg.getTakname();
                parcelKey = pushmsg.getHashkey();
                parcelCompanyCode = pushmsg.getTakcode();
                parcelShoppingCode = pushmsg.getShopcode();
                orderNum = pushmsg.getOrdernum();
                productNum = pushmsg.getProductnum();
                productName = pushmsg.getProductname();

                // The notice text is saved under PUSH_POPUP_NOTICE and posted as a notification
                // opening ParcelTraceActivity; no parcel row is written and the final noti check
                // is never reached.
                if("S9999".equals(parcelCode)) {
                    // 공지사항용 코드
                    // 팝업으로 정보 전달
                    NotificationManager notiManager = (NotificationManager) ctx.getSystemService(ctx.NOTIFICATION_SERVICE);
                    final Notification notify = new Notification();
                    Intent intent = new Intent(ctx, ParcelTraceActivity.class);
                    
                    mApp.getPreferences().edit().putString("PUSH_POPUP_NOTICE", parcelMessage).commit();
                    
                    notify.flags |= Notification.FLAG_AUTO_CANCEL;
                    notify.icon = R.drawable.ic_stat_launcher;
                    notify.when = System.currentTimeMillis();
                    notify.tickerText = parcelMessage;
                    
                    // Settings 0 to 3 add sound, vibration, lights or all defaults; any other
                    // value adds none.
                    switch(CommonFunction.getSMSNotiSetting(ctx)) {
                    case 0:
                        // 소리
                        notify.defaults |= Notification.DEFAULT_SOUND;
                        break;
                    case 1:
                        // 진동
                        notify.defaults |= Notification.DEFAULT_VIBRATE;
                        break;
                    case 2:
                        // 불빛
                        notify.defaults |= Notification.DEFAULT_LIGHTS;
                        break;
                    case 3:
                        // 전부
                        notify.defaults |= Notification.DEFAULT_ALL;
                        break;
                    }

                    if(CommonFunction.isPushNotifiable(ctx)) {
                        notify.when = System.currentTimeMillis();
                        PendingIntent intentBack = PendingIntent.getActivity(ctx, 0, intent, 0);
                        notify.setLatestEventInfo(ctx, ctx.getString(R.string.app_name), parcelMessage, intentBack);
                        // Notification id 0 is fixed, so a newer notice replaces one still shown.
                        notiManager.notify(0, notify);
                    }

                    return;
                } else if("S9998".equals(parcelCode)) {
                    // 새 공지사항이 있을때
                    CommonFunction.setNoticeIcon(true, ctx);
                    
                    return;
                } else if (TextUtils.equals(parcelCode, "S9995")) {
                	return;
                } else {
                	// Carrier code "03" is stored and looked up as "04".
                	if (TextUtils.equals(parcelCompanyCode, "03")) {
                		parcelCompanyCode = "04";
                	}
                	// The name from the payload's takname is replaced by the name looked up from
                	// the code.
                	parcelCompany = CommonFunction.convertCodetoParcelCompanyName(parcelCompanyCode);
                	parcelShoppingCompany = CommonFunction.convertCodetoShoppingCompanyName(parcelShoppingCode);
                	// Invalid shop codes are blanked only after the name lookup, so the row stores
                	// "" while parcelShoppingCompany keeps what the lookup returned for the raw
                	// code.
                	if(!ShoppingServiceWrapper.isValidCode(parcelShoppingCode)){
                		parcelShoppingCode = "";
                	}
                    
                	// The analytics label is the shop name when known, otherwise the carrier name.
                	if(TextUtils.isEmpty(parcelShoppingCompany)){
                		CommonFunction.gAnalytics("푸시수신", "택배사", parcelCompany, ctx);
                	}else{
                		CommonFunction.gAnalytics("푸시수신", "쇼핑몰", parcelShoppingCompany, ctx);
                	}
                    
                    // 해당 키값이 있는지 검사 없으면 패스
                    String tempKey = mApp.getPreferences().getString("DEVICE_ID", "");
                    // Key가 없거나 맞지 않음 패스
                    if (!TextUtils.isEmpty(tempKey)) {
                        // Returning here also skips the notification at the end, even when noti is
                        // "Y".
                        if( !TextUtils.equals(tempKey, parcelKey) ) {
                            if(ParcelTrace.bDebug) {
                                Log.e("", "Key가 없거나 맞지 않음!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                                Log.e("", "" + tempKey + "+++++++++++++++" + parcelKey);
                                Log.e("", "Key가 없거나 맞지 않음!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                            }
                            return;
                        }
                    } else {
                        if(ParcelTrace.bDebug) {
                            Log.e("", "Key가 없거나 맞지 않음!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                            Log.e("", "" + tempKey + "+++++++++++++++" + parcelKey);
                            Log.e("", "Key가 없거나 맞지 않음!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                        }
                        return;
                    }
                    
                    
                    // Without a carrier name and invoice number nothing is stored and Rlst stays
                    // 0, but the notification below is still sent when noti is "Y".
                    if( !TextUtils.isEmpty(parcelCompany) && !TextUtils.isEmpty(parcelNumber) ) 
                    {
                        String strName = "";
                        String strPurchase = "";
                        String strEstimate = "";
                        
                        // The full message parse is tried first; if it returns null, getParcelMemo
                        // supplies name and purchase only, leaving the estimate as ""; if both
                        // fail all three stay "".
                        FunneledData funnel = FunnelWrapper.getInstance(false).getSmsParsing(parcelMessage);
                        if( funnel != null ) {
                        	strName = funnel.getRefineMemo().getMemo();
                    		strPurchase = funnel.getRefineMemo().getPurchase();
                    		strEstimate = funnel.getEstimate();
                        } else {
                        	RefineMemo refineMemo = FunnelWrapper.getInstance(false).getParcelMemo(parcelMessage);
                        	if (refineMemo!=null) {
                        		strName = refineMemo.getMemo();
                        		strPurchase = refineMemo.getPurchase();
                        	}
                        }
                        
                        
                        Rlst = InsertDB( strName, parcelCompanyCode, parcelShoppingCode, parcelNumber, strPurchase, parcelMessage, strEstimate, ctx );
                        
                        // 푸시메시지를 수신한 시점에서는 새로고침을 해준다.
                        if( ParcelTraceActivity.btnRefreshItem != null ) {
                        	// Posted through the handler so the click runs on the handler's Looper
                        	// thread, not this IntentService's worker thread.
                        	handler.sendEmptyMessage(-1);
                        }
                          
                    }
                }
            
            }
            
            // The S codes and the key checks return earlier; a message that did not parse
            // notifies nothing, whatever the previous message left in the fields.
            if(pushmsg != null && "Y".equals(parcelNotiYN)) {
            	pushNotification(ctx, Rlst);
            }
            
         }
    }
    
    /**
     * Does nothing when getNotiSetting returns 4; otherwise it shows e.g. "ShopA / CarrierB /
     * \ntext", or "CarrierB/ \ntext" without a shop, under id (int) rlst and marks the stored
     * row's push status "Y".
     */
    public void pushNotification (Context ctx, long rlst) {
        String strMessage = "";

        if(CommonFunction.getNotiSetting(ctx) != 4) {
            if (TextUtils.isEmpty(parcelShoppingCompany)) {
                strMessage = String.format("%s/ \n%s", parcelCompany, parcelMessage);
            } else {
                strMessage = String.format("%s / %s / \n%s", parcelShoppingCompany, parcelCompany, parcelMessage);
            }
            CommonFunction.statusChangeNotification(ctx, strMessage, (int)rlst);
            UpdateDB( parcelCompanyCode, parcelShoppingCode, parcelNumber, ctx);
        }
    }
    
    /*** 푸시 수신 내용을 로컬DB에 적재 ***/
    private long InsertDB(String strParcelName, String strParcelCompanyCode, String strparcelShoppingCompanyCode, 
            String strParcelNumber, String strPurchase, String strParcelMsg, String strParcelEstimate, Context context) {
        // The timestamp is taken at insert time, not from the payload.
        String strParcelDateTime = CommonFunction.getCurrentDateTime();
        
        return LocalDBAdapter.insertItem(strParcelName, strParcelCompanyCode, strparcelShoppingCompanyCode, strParcelNumber, strPurchase, strParcelMsg, strParcelEstimate, context, "푸시등록", strParcelDateTime);
    }
    
    /**
     * Looks the parcel up by carrier code, invoice and shop code; when any row matches, only the
     * first is updated, using column 0 as its index and column 1 as its name.
     */
    public static void UpdateDB(String strParcelCompanyCode, String strParcelShoppingCompanyCode,
            String strParcelNumber, Context context) {

        int nParcelIdx;
        String strParcelName;

        Cursor c = LocalDBAdapter.select(strParcelCompanyCode, strParcelNumber, strParcelShoppingCompanyCode);

        if (c.getCount() > 0) {
            // Moves from before the first row onto the first row.
            c.moveToNext();
            
            nParcelIdx = c.getInt(0);
            strParcelName = c.getString(1);

            LocalDBAdapter.UpdatePushStatus(nParcelIdx, strParcelName, strParcelCompanyCode,
                    strParcelShoppingCompanyCode, strParcelNumber, "Y");
        }

        // The cursor is closed whether or not a row matched.
        c.close();
    }
}
