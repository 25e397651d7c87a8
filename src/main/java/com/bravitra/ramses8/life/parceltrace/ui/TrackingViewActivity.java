/*
 * Shows the tracking result for one parcel. newInstance stores the parcel's index, courier,
 * invoice number, shopping company, name and completion flag in static fields, and the screen
 * reads them when it is created. onCreate draws any tracking JSON already cached in
 * trackingDbAdapter at once. It then either stops there, when the parcel is marked complete, or
 * starts a worker thread whose getTrackingParsing result comes back through handler message 0 (a
 * result) or 4 (a failure). The handler renders a fresh result with makeParcelDetailList, saves it
 * as JSON and may ask whether to copy the item name into the parcel's memo. A progress bar and
 * toast run from showProgressDialog(true) until a later showProgressDialog(false) finishes them.
 */
package com.bravitra.ramses8.life.parceltrace.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melmero.commons.resolver.model.TrackingDetail;
import com.melmero.commons.resolver.model.TrackingInfo;
import com.melmero.trendsave.util.PicassoHelper;
import com.bravitra.ramses8.life.parceltrace.ParcelTrace;
import com.bravitra.ramses8.life.parceltrace.R;
import com.bravitra.ramses8.life.parceltrace.parcel.LocalDBAdapter;
import com.bravitra.ramses8.life.parceltrace.parcel.ShoppingServiceWrapper;
import com.bravitra.ramses8.life.parceltrace.resolver.CoreInfoWrapper;
import com.bravitra.ramses8.life.parceltrace.tracking.TrackingAdapter;
import com.bravitra.ramses8.life.parceltrace.util.CommonDialog;
import com.bravitra.ramses8.life.parceltrace.util.CommonFunction;
import com.bravitra.ramses8.life.parceltrace.util.TrackingActionProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Taps on tracking rows arrive through the OnItemClickListener interface. The parcel state lives
 * in static fields so newInstance can fill them before any instance exists.
 */
public class TrackingViewActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    /**
     * Debugging variables
     */
    static final String TAG = "SmartParcel-TrackingViewActivity";

    /**
     * Application object, used here for its trackingDbAdapter and praiseDBAdapter.
     */
    private ParcelTrace mApp;

    /**
     * Parcel row index passed to every DB call in this class; it stays -1 until newInstance sets
     * it. Because it is static, one value is shared by every instance of this screen.
     */
    private static int nIndex = -1;

    private static String strParcelShoppingCompany = "";

    private static String strParcelCompany = "";

    private static String strParcelNumber = "";

    private static String strParcelName = "";

    /**
     * Item name taken from the latest result; the item dialog shows it and the memo question
     * offers it.
     */
    private static String strParcelItem = "";

    /**
     * The value "Y", together with cached JSON, makes onCreate skip the network fetch unless
     * ParcelTrace.bTest is set.
     */
    private static String strShippingComplete = "";

    private final int CLICK_ON_WEBVIEW = 2;

    private final int CLICK_ON_URL = 3;

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message hmsg){

            switch(hmsg.what){

                // 배송정보 수신 성공 시
                case 0:
                    TrackingInfo trackingInfo = (TrackingInfo) hmsg.obj;

                    if(trackingInfo == null){
                        if(ParcelTrace.bDebug){
                            Log.e("", "수집 실패!!!!!!!!!!!!!!!");
                            Log.e("", "수집 실패!!!!!!!!!!!!!!!");
                        }

                        // Ends the progress bar before showing the general error panel; a null
                        // result is neither drawn nor stored.
                        showProgressDialog(false, false);
                        trackingInfoError("trackingInfo");
                        break;
                    }


                    if(ParcelTrace.bDebug){
                        Log.e("", "-------------------------------------------------------");
                        Log.e("", "-------------------------------------------------------");
                        Log.e("", "-------------------------------------------------------");

                        Log.d("", "보내는 분 : --" + trackingInfo.getSenderName() + "--" );
                        Log.d("", "받으시는 분 : --" + trackingInfo.getReceiverName() + "--" );
                        Log.d("", "품목 : --" + trackingInfo.getItemName() + "--" );
                        Log.d("", "송장번호 : --" + trackingInfo.getInvoiceNo() + "--" );
                        Log.d("", "주소 : --" + trackingInfo.getReceiverAddr() + "--" );

                        Log.e("", "-------------------------------------------------------");
                        Log.e("", "-------------------------------------------------------");
                        Log.e("", "-------------------------------------------------------");

                        List<TrackingDetail> details = trackingInfo.getTrackingDetails();

                        for (int i = 0; i < details.size(); i++) {
                            Log.d("", "시간 : " + details.get(i).getTimeString());
                            Log.d("", "현재위치 : " + details.get(i).getWhere());
                            Log.d("", "배송상태 : " + details.get(i).getKind());
                            Log.d("", "전화번호1 : " + details.get(i).getTelno());
                            Log.d("", "전화번호2 : " + details.get(i).getTelno2());
                            Log.e("", "-------------------------------------------------------");
                        }
                    }

                    // Gets the parcel fields and the new result before any validity check, so it
                    // also sees results that are about to be flagged as errors below.
                    CommonFunction.getLastTrackingStatus(ctx, strParcelName, strParcelCompany, strParcelNumber, strShippingComplete, strParcelShoppingCompany, trackingInfo, nIndex);

                    if(trackingInfo != null){

                        // 정상적으로 정보가 들어오지 않을 경우 ERROR 메세지 전환
                        if(TextUtils.isEmpty(trackingInfo.getReceiverAddr()) && TextUtils.isEmpty(trackingInfo.getSenderName()) && TextUtils.isEmpty(trackingInfo.getReceiverName()) && TextUtils.isEmpty(trackingInfo.getItemName()) && trackingInfo.getLevel() == 0){
                            // A result counts as empty when the address, sender, receiver and item
                            // are all empty and its level is 0; a level above 0 avoids this panel.
                            // Neither check stops the method, so the result is still drawn and
                            // saved beneath the error panel.
                            trackingInfoError("trackingInfo");
                        }else if(trackingInfo.getTrackingDetails().size() == 0){
                            // Header data exists but there are no tracking rows, so the trace
                            // error picture is shown and its click does nothing.
                            trackingInfoError("trace");
                        }

                        if(ParcelTrace.bDebug){
                            Log.e("", "정상적으로 수집 완료!!!!!!!!!!!!!!!");
                            Log.e("", "정상적으로 수집 완료!!!!!!!!!!!!!!!");
                        }

                        // Kept in the static field so that onPraise and the error panel's click
                        // listener read the newest result.
                        TrackingViewActivity.trackingInfo = trackingInfo;
                        showProgressDialog(false);

                        // 배송 정보 리스트 값 표시
                        makeParcelDetailList(trackingInfo, strParcelCompany);

                        // 배송정보 수집 성공 시, 배송 정보를 문자열(JSON)로 변환하여 DB 업데이트
                        String jsonString = CommonFunction.getTrackingInfotoJson(trackingInfo);

                        String strItem = trackingInfo.getItemName();

                        // Saves the result as JSON, together with its item name, under the
                        // parcel's index, courier and invoice number.
                        mApp.trackingDbAdapter.insertItem(nIndex, strParcelCompany, strParcelNumber, strParcelShoppingCompany, strItem, jsonString);

                        String strTrackingItem = mApp.trackingDbAdapter.fetchTrackingItem(nIndex, strParcelCompany, strParcelNumber);

                        setnIndex(nIndex);

                        // Must come before showEnterItemtoMemo, which reads strParcelItem for its
                        // comparison and for the dialog text.
                        setStrParcelItem(trackingInfo.getItemName());

                        // Asks about the memo only when the stored tracking item is empty and the
                        // result has an item name.
                        if(TextUtils.isEmpty(strTrackingItem) && !TextUtils.isEmpty(strParcelItem))        				showEnterItemtoMemo();
                    }

                    // Ends the bar on every non-null path; toast.cancel removes the loading toast
                    // if it is still on screen.
                    showProgressDialog(false);
                    toast.cancel();
                    break;
                case 1:
                    showProgressDialog(false);
                    break;
                case 2:
                    // Clears any other queued code-2 messages, so repeated posts collapse into the
                    // one being handled.
                    handler.removeMessages(2);
                    break;
                case 3:
                    String strCompanyName = CommonFunction.convertCodetoParcelCompanyName(strParcelCompany);
                    String strShoppingCompanyName = CommonFunction.convertCodetoShoppingCompanyName(strParcelShoppingCompany);

                    // Logs the ad URL saved by the last makeParcelDetailList, labelled with the
                    // shop and courier names joined by an underscore.
                    CommonFunction.gAnalytics("광고배너", strShoppingCompanyName + "_" + strCompanyName, strAdUrl, ctx);

                    break;
                // 배송정보 수신 실패 시
                case 4:

                    // Sent by getTrackingParsing when the fetch throws IOException or
                    // XmlPullParserException.
                    showProgressDialog(false, false);

                    trackingInfoError("trackingInfo");

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Must be called before the activity starts, because onCreate and every handler read only
     * these static fields and never the launching Intent. Each call overwrites the previous
     * parcel, so two open copies of this screen would share one parcel.
     */
    public static void newInstance(int nIdx, String strParcelCompany, String strParcelShoppingCompany, String strParcelNumber, String strParcelName, String strShippingComplete){
        nIndex = nIdx;
        TrackingViewActivity.strParcelCompany = strParcelCompany;
        TrackingViewActivity.strParcelNumber = strParcelNumber;
        TrackingViewActivity.strParcelShoppingCompany = strParcelShoppingCompany;
        TrackingViewActivity.strParcelName = strParcelName;
        TrackingViewActivity.strShippingComplete = strShippingComplete;

        if(ParcelTrace.bDebug){
            System.out.println("nIdx : " + nIdx);
            System.out.println("strParcelCompany : " + strParcelCompany);
            System.out.println("strParcelShoppingCompany : " + strParcelShoppingCompany);
            System.out.println("strParcelNumber : " + strParcelNumber);
            System.out.println("strShippingComplete : " + strShippingComplete);
            System.out.println("strParcelName : " + strParcelName);
        }
    }

    private TextView txtViewSenderName;
    private TextView txtViewReceiverName;
    private TextView txtViewItem;

    private LinearLayout layoutRecipient;
    private TextView txtViewRecipient;
    private TextView txtViewInvoiceNo;
    private TextView txtViewOrderNo;
    private TextView txtViewReceiverAddr;

    private ListView parcelTrackingList;
    private LinearLayout layoutTrackingError;
    private FrameLayout layoutProductImg;
    private ImageView imgProductImg;
    private ImageView imgTrackingError;
    /**
     * Static; its visibility decides whether makeParcelDetailList plays the slide-in animation.
     */
    private static ImageView imgPraise;
    static Button btnFinish;

    public Activity ctx;

    /**
     * Set only in onClick for trackingErrorImage; the error panel's own listener passes whatever
     * value it holds at that moment.
     */
    private String strParcelUrl = "";
    /**
     * Ad URL from the last rendered result, read when handler message 3 arrives.
     */
    private String strAdUrl = "";

    private TrackingAdapter parcelDetailAdapter = null;

    private ProgressBar mProgress;

    /**
     * Latest result. The worker thread writes it in getTrackingParsing and onCreate writes it from
     * cached JSON; onPraise and the error click listener read it.
     */
    private static TrackingInfo trackingInfo;

    /**
     * Loading toast made by showProgressDialog(true); it is cancelled when a result arrives or
     * when the error panel appears.
     */
    public Toast toast;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_tracking, menu);
        // The action provider gets this parcel's courier, number and shopping company, so its
        // actions apply to this parcel.
        menuItem = menu.findItem(R.id.pick_action_provider);

        TrackingActionProvider actionProvider =
                (TrackingActionProvider) MenuItemCompat.getActionProvider(menuItem);

        actionProvider.setStrParcelCompany(strParcelCompany);
        actionProvider.setStrParcelNumber(strParcelNumber);
        actionProvider.setStrParcelShoppingCompany(strParcelShoppingCompany);

        return super.onCreateOptionsMenu(menu);
    }

    MenuItem menuItem;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // ctx is this activity; the dialogs, toasts, analytics and DB helpers below use it.
        ctx = this;

        mApp = (ParcelTrace)ctx.getApplicationContext();

        // Chooses the order layout only when ShoppingServiceWrapper returns non-empty purchase
        // info for the shopping company.
        if(TextUtils.isEmpty(ShoppingServiceWrapper.getStrPurchaseInfo(strParcelShoppingCompany))){
            setContentView(R.layout.trendsave_fragment_tracking);
        } else {
            setContentView(R.layout.trendsave_fragment_tracking_order);
        }

        // The title prefers the shop name when a shopping company is set, and uses the courier
        // name otherwise. If CoreInfoWrapper has no instance or no matching entry, the default
        // title stays.
        if(!TextUtils.isEmpty(strParcelShoppingCompany)){
            if(CoreInfoWrapper.getInstance(false) != null && CoreInfoWrapper.getInstance(false).getShop(strParcelShoppingCompany) != null) {
                setTitle(CoreInfoWrapper.getInstance(false).getShop(strParcelShoppingCompany).getName());
            }
        } else {
            if(CoreInfoWrapper.getInstance(false) != null && CoreInfoWrapper.getInstance(false).getParcel(strParcelCompany) != null) {
                setTitle(CoreInfoWrapper.getInstance(false).getParcel(strParcelCompany).getName());
            }
        }

        txtViewSenderName = (TextView)findViewById(R.id.txtViewSenderName);
        txtViewReceiverName = (TextView)findViewById(R.id.txtViewReceiverName);
        txtViewItem = (TextView)findViewById(R.id.txtViewItem);
        txtViewItem.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the item dialog only if something remains after dots, commas, spaces and
                // dashes are removed. For example, "- ." becomes empty and is ignored, while
                // "Book, 2" becomes "Book2" and opens the dialog.
                if(strParcelItem != null && !TextUtils.isEmpty(strParcelItem.replace(".", "").replace(",", "").replace(" ", "").replace("-", ""))){
                    CommonDialog.showParcelItem(ctx, strParcelItem);
                }
            }
        });

        layoutRecipient = (LinearLayout)findViewById(R.id.layoutRecipient);
        txtViewRecipient = (TextView)findViewById(R.id.txtViewRecipient);
        txtViewInvoiceNo = (TextView)findViewById(R.id.txtViewInvoiceNo);
        txtViewReceiverAddr = (TextView)findViewById(R.id.txtViewReceiverAddr);
        txtViewOrderNo = (TextView)findViewById(R.id.txtViewOrderNo);

        imgPraise = (ImageView)findViewById(R.id.imgPraise);

        // Shopping company code "01" gets its own coupon image; the same test chooses the target
        // activity in onPraise.
        if (TextUtils.equals(strParcelShoppingCompany, "01")){
            imgPraise.setImageResource(R.drawable.ic_ns_coupon);
        } else {
            imgPraise.setImageResource(R.drawable.ic_nice_coupon);
        }

        txtViewInvoiceNo.setText(CommonFunction.convertCodetoParcelCompanyName(strParcelCompany) + " / " + strParcelNumber);

        parcelTrackingList = (ListView) findViewById(R.id.parcelTrackingList);
        parcelTrackingList.setOnItemClickListener(this);
        parcelTrackingList.setTextFilterEnabled(true);
        parcelTrackingList.setCacheColorHint(0);
        parcelTrackingList.setSelector(android.R.color.transparent);
        parcelTrackingList.setDrawSelectorOnTop(false);

        // The header is added with no data, so tapping position 0 gives a null item in
        // onItemClick.
        View header = getLayoutInflater().inflate(R.layout.tracking_list_dummy_header, null, false);
        parcelTrackingList.addHeaderView(header);

        layoutTrackingError = (LinearLayout)findViewById(R.id.layout_tracking_error);
        imgTrackingError = (ImageView)findViewById(R.id.trackingErrorImage);

        findViewById(R.id.goTA).setVisibility(View.GONE);

        findViewById(R.id.layoutTrackingBg).setBackgroundColor(getResources().getColor(R.color.bg_tracking));


        mProgress = (ProgressBar) findViewById(R.id.progress);


        LinearLayout tracking_info = (LinearLayout)findViewById(R.id.tracking);
        // A view with a click listener is clickable, and a clickable view consumes touches even
        // when disabled, so taps on this area do nothing and do not pass through.
        tracking_info.setEnabled(false);
        tracking_info.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) { }
        });

        if(ParcelTrace.bDebug){
            Log.e("", CommonFunction.getTimetoDateTimeString(Calendar.getInstance().getTimeInMillis()));
        }

        Cursor c;

        try{
            // Debug-only dump of the stored tracking rows. Any exception is printed and ignored,
            // so creation continues.
            c	= mApp.trackingDbAdapter.fetchWhereTrackingInfo(nIndex, strParcelCompany, strParcelNumber);

            if(ParcelTrace.bDebug){
                Log.e("", "c.getCount() : " + c.getCount());

                while(c.moveToNext()){
                    Log.e("", "****************************************************************");

                    for(int i=0; i<c.getColumnCount(); i++){
                        System.out.println(c.getColumnName(i) + "::::" + c.getString(i));
                    }
                }
            }
            c.close();
        }catch(Exception e1){
            e1.printStackTrace();
        }

        // Without a courier or invoice number nothing can be fetched or stored, so the screen
        // closes here.
        if(TextUtils.isEmpty(strParcelCompany) || TextUtils.isEmpty(strParcelNumber)) {
            finish();
            return;
        }

        // Cached JSON from an earlier fetch is drawn at once, before any network work, so the last
        // known state appears immediately.
        String jsonString = mApp.trackingDbAdapter.fetchTrackingJsonString(nIndex, strParcelCompany, strParcelNumber);

        if(!TextUtils.isEmpty(jsonString)){
            trackingInfo = CommonFunction.getTrackingInfofromJson(jsonString, strParcelCompany);
            makeParcelDetailList(trackingInfo, strParcelCompany);
        }

        // Both branches start the bar and toast. The cached branch ends them with message 1; the
        // fetch branch ends them with message 0 or 4.
        showProgressDialog(true);

        // 배송이다 완료됐고 (shipping_complete == "Y") 테스트모드가 아닐 경우, 웹사이트에서 배송 정보 긁어오지 않도록 함.
        if(!TextUtils.isEmpty(jsonString) && TextUtils.equals(strShippingComplete, "Y") && !ParcelTrace.bTest){

            // trackingInfo here is the object just parsed from jsonString, which is non-empty in
            // this branch. The steps below repeat the handler's store and memo steps without any
            // fetch.
            String strItem = trackingInfo.getItemName();

            mApp.trackingDbAdapter.insertItem(nIndex, strParcelCompany, strParcelNumber, strParcelShoppingCompany, strItem, jsonString);

            String tracking_item = mApp.trackingDbAdapter.fetchTrackingItem(nIndex, strParcelCompany, strParcelNumber);

            setnIndex(nIndex);

            setStrParcelItem(trackingInfo.getItemName());

            if(TextUtils.isEmpty(tracking_item) && !TextUtils.isEmpty(strParcelItem))        			showEnterItemtoMemo();

            // Posted rather than called directly, so the bar ends through the same handler path as
            // a fetched result.
            handler.sendEmptyMessage(1);
        }else{

            // The fetch runs off the main thread and reports back only through handler messages.
            new Thread(new Runnable() {

                @Override
                public void run() {

                    try {
                        getTrackingParsing(ctx, nIndex, strParcelCompany, strParcelNumber, strParcelShoppingCompany);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

        if(ParcelTrace.bDebug){
            Log.e("", CommonFunction.getTimetoDateTimeString(Calendar.getInstance().getTimeInMillis()));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {

        // A header tap gives null and is ignored. Other positions give the TrackingDetail from the
        // adapter, whose order is the reverse of the result's.
        TrackingDetail item = (TrackingDetail)l.getItemAtPosition(position);

        if(item != null){
            CommonDialog.showTrackingDetail(ctx, strParcelCompany, item);
        }
    }

    @Override
    public void onResume(){
        super.onResume();

        // Records a screen view each time the screen resumes.
        CommonFunction.gAnalyticsSendView("배송조회", ctx);

        // If the coupon applies but the parcel has not been praised, the badge is hidden. That
        // makes the visibility test in makeParcelDetailList animate it once isPraise becomes true.
        if (CommonFunction.isPraiseCoupon(strParcelCompany, strParcelShoppingCompany)) {
            boolean isPraise = mApp.praiseDBAdapter.isPraise(nIndex, strParcelCompany, strParcelNumber, strParcelShoppingCompany);

            if (!isPraise) {
                imgPraise.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void makeParcelDetailList(TrackingInfo trackingInfo, String strParcelCompany) {

        // Asks CommonDialog for the praise coupon popup on every render, whether the data is
        // cached or fetched.
        CommonDialog.showPraiseCouponPopup(ctx, nIndex, strParcelCompany, strParcelNumber, strParcelShoppingCompany);

        // 보내시는 분
        txtViewSenderName.setText(trackingInfo.getSenderName());

        // 받으시는 분
        txtViewReceiverName.setText(trackingInfo.getReceiverName());

        // 품목
        String itemText = trackingInfo.getItemName();

        // The item falls back to the parcel name given to newInstance, then to a fixed string. For
        // example, an empty item with the name "Gift" shows "Gift".
        if (TextUtils.isEmpty(itemText)) {
            itemText = strParcelName;

            if (TextUtils.isEmpty(strParcelName)) {
                itemText = ctx.getString(R.string.tracking_item_none);
            }
        }

        txtViewItem.setText(itemText);

        // 송장 번호
        txtViewInvoiceNo.setText(CommonFunction.convertCodetoParcelCompanyName(strParcelCompany) + " / " + strParcelNumber);

        // 주소
        txtViewReceiverAddr.setText(trackingInfo.getReceiverAddr());

        // 수취인 정보가 있는 경우
        if (layoutRecipient != null) {
            // The recipient row appears whenever the recipient is non-null, so an empty string
            // still shows the row.
            if(trackingInfo.getRecipient() != null){
                layoutRecipient.setVisibility(View.VISIBLE);
                txtViewRecipient.setText(trackingInfo.getRecipient());
            }else{
                layoutRecipient.setVisibility(View.GONE);
            }
        }

        // 주문정보 업데이트
        if(txtViewOrderNo != null){
            txtViewOrderNo.setText(trackingInfo.getOrderNumber());
        }

        // 이미지 정보 업데이트
        if(imgProductImg != null){
            if(!TextUtils.isEmpty(trackingInfo.getItemImage())){
                layoutProductImg.setVisibility(View.VISIBLE);
                PicassoHelper.with(ctx).load(trackingInfo.getItemImage()).into(imgProductImg);
            }else{
                layoutProductImg.setVisibility(View.GONE);
            }
        }

        // 광고배너 정보 업데이트
        strAdUrl = trackingInfo.getAdUrl();

        // Loaded on every render but played only when the badge becomes visible.
        Animation animation = AnimationUtils.loadAnimation(ctx, R.anim.slide_in_right);

        if (CommonFunction.isPraiseCoupon(strParcelCompany, strParcelShoppingCompany)) {
            boolean isPraise = mApp.praiseDBAdapter.isPraise(nIndex, strParcelCompany, strParcelNumber, strParcelShoppingCompany);

            // The visibility test keeps the animation from replaying on each render; it runs only
            // when the badge changes from hidden to visible.
            if(isPraise && imgPraise.getVisibility() != View.VISIBLE){
                imgPraise.setVisibility(View.VISIBLE);
                imgPraise.startAnimation(animation);
            }
        }

        // 배송상세정보
        if (trackingInfo.getTrackingDetails() != null) {

            // Copied before reversing, so the result's own list keeps its order. The screen then
            // shows the last detail first: rows A, B, C appear as C, B, A.
            List<TrackingDetail> details = new ArrayList<TrackingDetail>();

            details.addAll(trackingInfo.getTrackingDetails());

            Collections.reverse(details);
            parcelDetailAdapter = new TrackingAdapter(ctx, R.layout.tracking_info_row, details);
            // A new adapter replaces the old one on every render.
            parcelTrackingList.setAdapter(parcelDetailAdapter);

            parcelDetailAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs on the worker thread started in onCreate and touches no views. It posts message 0 even
     * when parsing returns null, and message 4 for IO or XML errors. It always returns true, and
     * InterruptedException and ExecutionException propagate to the caller, which prints them.
     */
    public boolean getTrackingParsing(Context ctx, int nIndex, String strParcel, String strInvoiceNo, String shoppingComp) throws InterruptedException, ExecutionException {

        try {
            // The static field is assigned on the worker thread before the message is sent, and
            // msg.obj carries the same object to the handler.
            trackingInfo = CommonFunction.parsing(ctx, nIndex, strParcel, strInvoiceNo, shoppingComp);

            Message msg = new Message();

            msg.what = 0;
            msg.obj = trackingInfo;
            handler.sendMessage(msg);
        } catch (IOException e1) {
            e1.printStackTrace();
            handler.sendEmptyMessage(4);
        } catch (XmlPullParserException e1) {
            e1.printStackTrace();
            handler.sendEmptyMessage(4);
        }

        return true;
    }

    /**
     * 배송정보를 가져오지 못할 경우
     * ERROR 메세지 호출
     */

    public void trackingInfoError(String strType){

        // Shows the error panel and cancels the loading toast. It relies on the toast made by
        // showProgressDialog(true), which onCreate calls before any fetch.
        layoutTrackingError.setVisibility(View.VISIBLE);
        toast.cancel();

        // For "trackingInfo", a click opens the courier's web page and hides the panel once a
        // result with rows exists. For "trace", a do-nothing listener replaces any earlier one.
        // Other values keep the previous picture and listener.
        if(TextUtils.equals(strType, "trackingInfo")){
            imgTrackingError.setBackgroundResource(R.drawable.bg_tracking_error);
            imgTrackingError.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    CommonDialog.showWebViewDirect(ctx, strParcelUrl, strParcelCompany, strParcelShoppingCompany, strParcelNumber);

                    if(trackingInfo != null && trackingInfo.getTrackingDetails() != null && trackingInfo.getTrackingDetails().size() > 0)
                        layoutTrackingError.setVisibility(View.INVISIBLE);
                }
            });
        }else if(TextUtils.equals(strType, "trace")){
            imgTrackingError.setBackgroundResource(R.drawable.bg_trace_error);
            imgTrackingError.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) { }
            });
    	}
    }

    /**
     * Instance accessors over static state, so setnIndex and setStrParcelItem change the value for
     * every instance.
     */
    public int getnIndex() {
        return nIndex;
    }

    public void setnIndex(int nIndex) {
        TrackingViewActivity.nIndex = nIndex;
    }

    public String getStrParcelItem() {
        return strParcelItem;
    }

    public String getStrParcelCompany() {
        return strParcelCompany;
    }

    public void setStrParcelItem(String strParcelItem) {
        TrackingViewActivity.strParcelItem = strParcelItem;
    }

    /**
     * Dispatches by view id. The trackingErrorImage case builds strParcelUrl from the courier and
     * number before opening the web view, and it is the only place strParcelUrl is assigned.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtViewItem:
                CommonDialog.showParcelItem(ctx, strParcelItem);
                break;
            case R.id.trackingErrorImage:
                strParcelUrl = CommonFunction.makeWebURL(strParcelCompany, strParcelNumber);
                CommonDialog.showWebViewDirect(ctx, strParcelUrl, strParcelCompany, TrackingViewActivity.strParcelShoppingCompany, strParcelNumber);
                break;
            case R.id.tracking_msg:
                CommonDialog.showTrackingMsg(ctx);
                break;
        }
    }

    public void showProgressDialog(boolean bShow) {
        // Shorthand that passes true for isSuccess.
        showProgressDialog(bShow, true);
    }

    public void showProgressDialog(boolean bShow, boolean isSuccess) {

        if(bShow){

            mProgress.setVisibility(View.VISIBLE);
            // The bar restarts from 0 each time it is shown.
            mProgress.setProgress(0);

            toast = Toast.makeText(ctx, "택배사로부터 배송정보를 수집하고 있습니다.", Toast.LENGTH_LONG);
            int margin = getResources().getDimensionPixelSize(R.dimen.tracking_toast_margin);
            // The toast sits at the top centre, pushed down by the tracking_toast_margin
            // dimension.
            toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP, 0, margin);
            toast.show();

            // Advances the bar by 1 about every millisecond until it reaches max (10000 in the
            // layout). The loop also ends once onProgressFinish sets progress to max.
            final Thread thread = new Thread(new Runnable(){
                public void run() {
                    while(mProgress.getProgress()<mProgress.getMax()){
                        try{
                            Thread.sleep(1);
                            mHandler.sendMessage(mHandler.obtainMessage());
                        }catch (InterruptedException e){ }
                    }
                }});

            // The ticking thread starts 300 ms later, posted through a handler on the calling
            // thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    thread.start();
                }
            }, 300);

        }else{
            onProgressFinish();
        }
    }

    /**
     * Moves the bar one step per message. The ticking thread posts here because the view must be
     * changed on the thread that created it.
     */
    Handler mHandler = new Handler(){
        public void handleMessage(Message msg){
            mProgress.incrementProgressBy(1);
        }
    };

    protected final int DIALOG_DELAY_DELIVERY = 1028;
    protected final int DIALOG_RETURN = 1030;
    protected final int DIALOG_CALL = 1031;
    protected final int DIALOG_RATING = 1032;
    protected final int DIALOG_ENTER_ITEM_TO_MEMO = 1035;

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;

        switch(id){

            case DIALOG_ENTER_ITEM_TO_MEMO:

                // strParcelItem is inserted into the enter_item_to_memo format string.
                String strMessage = String.format(getString(R.string.enter_item_to_memo), strParcelItem);

                AlertDialog.Builder itemDialog;

                itemDialog = new AlertDialog.Builder(ctx);

                itemDialog.setMessage(strMessage);
                // Not cancelable, so the dialog closes only through one of its two buttons, and
                // each button writes the item to the tracking DB.
                itemDialog.setCancelable(false);
                itemDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Yes writes the item to both the tracking DB and LocalDBAdapter, then
                        // calls ParcelTraceActivity.DB_Select.
                        mApp.trackingDbAdapter.updateParcelItem(nIndex, strParcelItem);
                        LocalDBAdapter.updateParcelItem(nIndex, strParcelItem);
                        removeDialog(DIALOG_ENTER_ITEM_TO_MEMO);
                        ParcelTraceActivity.DB_Select();
                    }
                });

                itemDialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Cancel writes the item only to the tracking DB and leaves LocalDBAdapter
                        // unchanged.
                        mApp.trackingDbAdapter.updateParcelItem(nIndex, strParcelItem);
                        removeDialog(DIALOG_ENTER_ITEM_TO_MEMO);
                    }
                });

                dialog = itemDialog.create();

                break;

            default:
                dialog = super.onCreateDialog(id);
                break;

        }

        return dialog;
    }

    public void showEnterItemtoMemo(){

        // Compares the parcel's stored name with the new item. If they are equal, for example both
        // "Shoes", only the tracking DB is updated; if they differ, the memo dialog is shown.
        String strName = LocalDBAdapter.fetchTrackingName(nIndex);

        if(ParcelTrace.bDebug){
            Log.e("", "strName : " + strName);
            Log.e("", "strName : " + strName);
            Log.e("", "strParcelItem : " + strParcelItem);
            Log.e("", "strParcelItem : " + strParcelItem);
        }

        if(TextUtils.equals(strName, strParcelItem)){
            mApp.trackingDbAdapter.updateParcelItem(nIndex, strParcelItem);
        }else{
            ctx.showDialog(DIALOG_ENTER_ITEM_TO_MEMO);
        }
    }

    public void onProgressFinish() {

        // After 500 ms the bar is set to max, which also ends the ticking thread's loop, and then
        // the bar is hidden.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mProgress.setProgress(mProgress.getMax());
                mProgress.setVisibility(View.INVISIBLE);
            }
        }, 500);
    }

    /**
     * Opens PraiseActivity for shopping company "01" and NiceDeliverActivity otherwise, passing
     * the parcel fields. It needs trackingInfo to be set, because the pickup and complete times
     * come from its first and last detail as long values.
     */
    public void onPraise(View v) {
        Intent intent;

        if (TextUtils.equals(strParcelShoppingCompany, "01")) {
            intent = new Intent(ctx, PraiseActivity.class);
        } else {
            intent = new Intent(ctx, NiceDeliverActivity.class);
        }
        intent.putExtra("id", nIndex);
        intent.putExtra("parcelcompany", strParcelCompany);
        intent.putExtra("parcelshoppingcompany", strParcelShoppingCompany);
        intent.putExtra("invoice", strParcelNumber);
        intent.putExtra("item", strParcelItem);
        intent.putExtra("orderno", trackingInfo.getOrderNumber());

        long regitDate = trackingInfo.getFirstDetail().getTime().getTime();
        long completeDate = trackingInfo.getLastDetail().getTime().getTime();
        String address = trackingInfo.getReceiverAddr();

        intent.putExtra("pickup", regitDate);
        intent.putExtra("complete", completeDate);
        intent.putExtra("address", address);
        startActivity(intent);
    }
}
