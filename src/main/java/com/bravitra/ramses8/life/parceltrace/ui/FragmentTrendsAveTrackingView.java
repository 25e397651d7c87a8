/*
 * Shows the tracking result for one parcel as a card laid over a TrendsAve content pager, and lets
 * the user switch between the card and the pager. newInstance writes the parcel selection into
 * static fields before the activity starts. onCreate builds the views, then calls
 * processCreateView unless the parcel list is open or state is being restored. processCreateView
 * either shows the stored JSON of a completed shipment or runs startTrackingParsing, whose result
 * reaches handler as message 0, or message 4 on an IOException. showProgressDialog starts a thread
 * whose messages to mHandler fill the progress bar and, past 5000 steps, fade in the tracking
 * list.
 */
package com.bravitra.ramses8.life.parceltrace.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.melmero.commons.resolver.model.TrackingDetail;
import com.melmero.commons.resolver.model.TrackingInfo;
import com.melmero.trendsave.TrendsAveFunction;
import com.melmero.trendsave.TrendsAveManager;
import com.melmero.trendsave.TrendsAveProduct;
import com.melmero.trendsave.ui.TrendsAveMainActivity;
import com.melmero.trendsave.ui.TrendsAveTabFragment;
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

import org.apache.http.ParseException;
import org.xmlpull.v1.XmlPullParserException;

/**
 * An Activity subclass: it calls setContentView, finish and showDialog itself. It listens for list
 * row clicks, view clicks by id and tab changes. Most of its parcel state lives in static fields,
 * so every instance reads and writes the same selection.
 */
public class FragmentTrendsAveTrackingView extends TrendsAveMainActivity implements AdapterView.OnItemClickListener, View.OnClickListener, TabHost.OnTabChangeListener {
	
	/**
	 * Ids passed to showDialog and matched in onCreateDialog.
	 */
	protected static final int DIALOG_ENTER_ITEM_TO_MEMO = 1035;
	protected static final int DIALOG_TA_AUTO_CLOSE = 1043;
	
	/**
	 * These views are static, so each onCreate points them at the views of the newest instance.
	 */
	private static TextView txtViewSenderName;
	private static TextView txtViewReceiverName;
	private static TextView txtViewItem;
	private static TextView txtViewInvoiceNo;	
	private static TextView txtViewReceiverAddr;
	private static LinearLayout layoutRecipient;
	private static TextView txtViewRecipient;
	private static TextView txtViewOrderNo;
	
	private static TextView txtViewNewItemMsg;
	/**
	 * The application object, set in onCreate; gives access to trackingDbAdapter, praiseDBAdapter,
	 * preferences and the TrendsAve manager.
	 */
	private static ParcelTrace mApp;		
	
	/**
	 * Progress bar inside the tracking card; its value counts the steps mHandler receives from the
	 * thread started in showProgressDialog.
	 */
	private ProgressBar mProgress;
	/**
	 * Scroll hint image that getVerticalSlideAnimation moves and hides again.
	 */
	private ImageView img_hand;
	
	/**
	 * Carries one dummy header view, so list position 0 is the header and not a tracking step.
	 */
	private static ListView parcelTrackingList;
	/**
	 * Rebuilt by every makeParcelDetailList call that has at least one tracking step.
	 */
	private TrackingAdapter parcelDetailAdapter = null;
	/**
	 * The tracking card. onGoTA sets it GONE and onTAClose sets it VISIBLE again; onBackPressed
	 * and the end of the list fade-in decide what to do from its visibility.
	 */
	static View trackingLayout;
	private ImageButton btnTaClose;	

	/**
	 * Current parcel selection, written by newInstance or onRestoreInstanceState and read by every
	 * lookup, DB call and dialog; nIndex is -1 until a selection is set.
	 */
	private static int nIndex = -1;	
	private static String strParcelUrl = "";
	private static String strParcelShoppingCompany = ""; 
	private static String strParcelCompany	= "";
	private static String strParcelNumber = "";
	private static String strParcelName = "";
	/**
	 * Item name from the latest tracking data. makeParcelDetailList and message 0 set it; the memo
	 * dialog and the item popup read it.
	 */
	private static String strParcelItem = "";
	private static String strShippingComplete = "";
	/**
	 * Sent together with the company names in the analytics event of handler message 3.
	 */
	private static String strAdUrl = "";
	
	MenuItem menuItem;
	Context ctx;
	public boolean bStart = false;
	
	/**
	 * Its listener hides txtViewNewItemMsg when the animation ends.
	 */
	private Animation fadeOut;
	
	public PendingIntent sender;
    public AlarmManager am;
    
	static String invoiceNo = "";
	static String senderName = "";
	static String receiverName = "";
	static String receiverAddr = "";
	static String tracking_details = "";
	/**
	 * Last tracking result shown. It is null when nothing is stored for this parcel and no lookup
	 * has completed yet; onPraise and the error image click handler read it.
	 */
	private static TrackingInfo trackingInfo;
	
	public List<TrendsAveProduct> taProducts;
	/**
	 * Makes the TA open analytics and click report go out once per instance; onCreate and
	 * onDestroy reset it.
	 */
	private boolean isTaOpenSend = false;
	TrendsAveTabFragment.ViewPagerAdapter mAdapter;
	private FrameLayout trackingBg;
	private FrameLayout trackingListLayout;
	
	private TabHost mTabHost;
	ViewPager  mViewPager;
	View footerView;
	
	static final int HEADER_CNT = 2;
	
	/**
	 * True while the content pager covers the card, from onGoTA until onTAClose; onBackPressed
	 * finishes the activity when it is false.
	 */
	private boolean isTAOpen = false;
	
	private LinearLayout layoutTrackingError;
	private ImageView imgTrackingError;
	
	/**
	 * Holds the object last built by newInstance, returned by getInstance.
	 */
	private static FragmentTrendsAveTrackingView fragment = null;
	private ImageView imgPraise;
	
	/**
	 * Created only by showProgressDialog(true); trackingInfoError and the list fade-in cancel it,
	 * so both expect a progress start to have happened first.
	 */
	Toast toast;
	
	static boolean isRequest = true;
	
	TrackingDetail trackingLastItem;
	Thread trackingThread;
	int mFirstVisibleItem;
	
	/**
	 * The running lookup. onPause cancels it and onResume starts a new one when it was cancelled.
	 */
	private AsyncTask<Void, Void, TrackingInfo> mParsingTask;
	
	// 0: tracking result, 1: progress finished, 3: ad banner analytics, 4: tracking failed
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages are handled on the thread that created this Handler, the one constructing
			// the activity, so the view updates below run there.
			switch (msg.what) {
			case 0: {
				// obj is null when doInBackground caught any exception other than IOException and
				// returned null.
				TrackingInfo trackingInfo = (TrackingInfo) msg.obj;
				if (trackingInfo == null) {
					if (ParcelTrace.bDebug) {
						Log.e("", "수집 실패!!!!!!!!!!!!!!!");
						Log.e("", "수집 실패!!!!!!!!!!!!!!!");
					}
					// The second argument false marks the progress as failed; the error image then
					// replaces the missing result.
					showProgressDialog(false, false);
					trackingInfoError("trackingInfo");
					break;
				}
				if (ParcelTrace.bDebug) {
					Log.e("", "-------------------------------------------------------");
					Log.e("", "-------------------------------------------------------");
					Log.e("", "-------------------------------------------------------");
					Log.d("", "보내는 분 : --" + trackingInfo.getSenderName() + "--");
					Log.d("", "받으시는 분 : --" + trackingInfo.getReceiverName() + "--");
					Log.d("", "품목 : --" + trackingInfo.getItemName() + "--");
					Log.d("", "송장번호 : --" + trackingInfo.getInvoiceNo() + "--");
					Log.d("", "주소 : --" + trackingInfo.getReceiverAddr() + "--");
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
				CommonFunction.getLastTrackingStatus(ctx, strParcelName, strParcelCompany, strParcelNumber,
						strShippingComplete, strParcelShoppingCompany, trackingInfo, nIndex);
				if (trackingInfo != null) {
					// Example: a result with sender "A" and no steps skips the first test and
					// shows the "trace" error image. Only when all four text fields are empty and
					// the level is 0 does it show the "trackingInfo" image. In both cases the card
					// is still filled and the JSON stored below.
					if (TextUtils.isEmpty(trackingInfo.getReceiverAddr())
							&& TextUtils.isEmpty(trackingInfo.getSenderName())
							&& TextUtils.isEmpty(trackingInfo.getReceiverName())
							&& TextUtils.isEmpty(trackingInfo.getItemName())
							&& trackingInfo.getLevel().intValue() == 0) {
						trackingInfoError("trackingInfo");
					} else if (trackingInfo.getTrackingDetails().size() == 0) {
						trackingInfoError("trace");
					}
					if (ParcelTrace.bDebug) {
						Log.e("", "정상적으로 수집 완료!!!!!!!!!!!!!!!");
						Log.e("", "정상적으로 수집 완료!!!!!!!!!!!!!!!");
					}
					// Kept in the static field so onPraise and the error image click handler can
					// read the newest result.
					FragmentTrendsAveTrackingView.trackingInfo = trackingInfo;
					showProgressDialog(false);
					makeParcelDetailList(trackingInfo, strParcelCompany, false);
					// Storing the JSON lets the next processCreateView show this result at once,
					// and skip the lookup for completed shipments.
					String jsonString = CommonFunction.getTrackingInfotoJson(trackingInfo);
					String strItem = trackingInfo.getItemName();
					mApp.trackingDbAdapter.insertItem(nIndex, strParcelCompany, strParcelNumber,
							strParcelShoppingCompany, strItem, jsonString);
					String item = mApp.trackingDbAdapter.fetchTrackingItem(nIndex, strParcelCompany, strParcelNumber);
					// strParcelItem must be set before the check below, because
					// showEnterItemtoMemo and the memo dialog read it.
					setnIndex(nIndex);
					setStrParcelItem(trackingInfo.getItemName());
					// Offers to save the item name only when none is stored for this parcel yet
					// and the lookup reported one.
					if (TextUtils.isEmpty(item) && !TextUtils.isEmpty(strParcelItem)) {
						showEnterItemtoMemo();
					}
				}
				// Clicks ParcelTraceActivity's static refresh button when it exists; this happens
				// for every non-null result.
				if (ParcelTraceActivity.btnRefreshItem != null) {
					ParcelTraceActivity.btnRefreshItem.performClick();
				}
				break;
			}
			// Sent by processCreateView 1300 ms after it shows the stored data of a completed
			// shipment.
			case 1:
				showProgressDialog(false);
				break;
			case 3: {
				// Turns the stored codes into display names for the ad banner analytics event.
				String parcelCompany = CommonFunction.convertCodetoParcelCompanyName(strParcelCompany);
				String parcelShoppingCompany = CommonFunction.convertCodetoShoppingCompanyName(strParcelShoppingCompany);
				CommonFunction.gAnalytics("광고배너", parcelShoppingCompany + "_" + parcelCompany, strAdUrl, ctx);
				break;
			}
			// Sent by onPostExecute when doInBackground recorded an IOException.
			case 4:
				showProgressDialog(false, false);
				trackingInfoError("trackingInfo");
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_tracking, menu);
        menuItem = menu.findItem(R.id.pick_action_provider);
        
        TrackingActionProvider actionProvider = (TrackingActionProvider) MenuItemCompat.getActionProvider(menuItem);
        actionProvider.setStrParcelCompany(strParcelCompany);
        actionProvider.setStrParcelNumber(strParcelNumber);
        actionProvider.setStrParcelShoppingCompany(strParcelShoppingCompany);

        return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
	    
	    outState.putString("PARCELCOMPANY", strParcelCompany);
		outState.putString("PARCELNUMBER", strParcelNumber);
		outState.putString("PARCELSHOPPINGCOMPANY", strParcelShoppingCompany);
		outState.putString("PARCELNAME", strParcelName);
		outState.putString("SHIPPINGCOMPLETE", strShippingComplete);
		outState.putInt("INDEX", nIndex);
		
	    super.onSaveInstanceState(outState);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		// onCreate has already run before this method, so the layout and title were chosen from
		// whatever the statics held at that time; these values overwrite them afterwards.
		strParcelCompany = savedInstanceState.getString("PARCELCOMPANY");
		strParcelNumber = savedInstanceState.getString("PARCELNUMBER");
		strParcelShoppingCompany = savedInstanceState.getString("PARCELSHOPPINGCOMPANY");
		strParcelName = savedInstanceState.getString("PARCELNAME");	
		strShippingComplete = savedInstanceState.getString("SHIPPINGCOMPLETE");
		nIndex = savedInstanceState.getInt("INDEX");	
		// processCreateView is skipped while the parcel list is open, the same check as in
		// onCreate, which leaves a recreated screen to this one run.
		if (ParcelTraceActivity.isParcelList == false) {
			processCreateView();
		}
		
	}	
	/**
	 * Must be called before the activity is started, because onCreate reads these statics and
	 * finishes at once when company or number is empty. The new object itself is only stored in
	 * fragment.
	 */
	public static FragmentTrendsAveTrackingView newInstance(int nIdx, String strParcelCompany,
			String strParcelShoppingCompany, String strParcelNumber, String strParcelName, String strShippingComplete) {
		
		FragmentTrendsAveTrackingView f = new FragmentTrendsAveTrackingView();
		
		nIndex = nIdx;
		FragmentTrendsAveTrackingView.strParcelCompany = strParcelCompany;
		FragmentTrendsAveTrackingView.strParcelNumber = strParcelNumber;
		FragmentTrendsAveTrackingView.strParcelShoppingCompany = strParcelShoppingCompany;
		FragmentTrendsAveTrackingView.strParcelName = strParcelName;
		FragmentTrendsAveTrackingView.strShippingComplete = strShippingComplete;
		if (ParcelTrace.bDebug) {
			System.out.println("nIdx : " + nIdx);
			System.out.println("strParcelCompany : " + strParcelCompany);
			System.out.println("strParcelShoppingCompany : " + strParcelShoppingCompany);
			System.out.println("strParcelNumber : " + strParcelNumber);
			System.out.println("strShippingComplete : " + strShippingComplete);
			System.out.println("strParcelName : " + strParcelName);
		}

		
		FragmentTrendsAveTrackingView.fragment = f;
		
		return f;
	}
	
	/**
	 * Returns the object stored by the last newInstance call, or null before any call.
	 */
	public static FragmentTrendsAveTrackingView getInstance() {
		return fragment;
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	viewType = "TabTracking";
        super.onCreate(savedInstanceState);  
        
        ctx = this;
        
        mApp = (ParcelTrace) ctx.getApplicationContext();
        
        setHomeEnable();
        
        isTaOpenSend = false;
        isTAStart = false;
        
         // The layout depends on whether ShoppingServiceWrapper returns purchase info for the
         // shopping company. txtViewOrderNo may be null, and makeParcelDetailList checks for that.
         if (TextUtils.isEmpty(ShoppingServiceWrapper.getStrPurchaseInfo(strParcelShoppingCompany))) {
        	 setContentView(R.layout.fragment_trends_ave_tracking_pager);
         } else {
        	 setContentView(R.layout.fragment_trends_ave_tracking_order_pager);
         }

         // The title becomes the shop name when a shopping company is set, otherwise the parcel
         // company name. It stays unchanged when CoreInfoWrapper has no instance or no entry for
         // the code.
         if (!TextUtils.isEmpty(strParcelShoppingCompany)) {
        	 if (CoreInfoWrapper.getInstance(false) != null
        			 && CoreInfoWrapper.getInstance(false).getShop(strParcelShoppingCompany) != null) {
        		 setTitle(CoreInfoWrapper.getInstance(false).getShop(strParcelShoppingCompany).getName());
        	 }
         } else {
        	 if (CoreInfoWrapper.getInstance(false) != null
        			 && CoreInfoWrapper.getInstance(false).getParcel(strParcelCompany) != null) {
        		 setTitle(CoreInfoWrapper.getInstance(false).getParcel(strParcelCompany).getName());
        	 }
         }
         
         initialiseTabHost(savedInstanceState);
         
    	 parcelTrackingList = (ListView) findViewById(R.id.parcelTrackingList);
    	 parcelTrackingList.setOnItemClickListener(this);
    	 parcelTrackingList.setTextFilterEnabled(true);
    	 parcelTrackingList.setCacheColorHint(0);
    	 // A header added this way has no data object, so getItemAtPosition returns null for it
    	 // and onItemClick skips it.
    	 View header = getLayoutInflater().inflate(R.layout.tracking_list_dummy_header, null, false);
    	 parcelTrackingList.addHeaderView(header);
    	 img_hand = (ImageView) findViewById(R.id.img_hand);
    	 
    	 trackingLayout = findViewById(R.id.tracking_layout);
    	 btnTaClose = (ImageButton) findViewById(R.id.taClose);
    	 trackingBg = (FrameLayout) findViewById(R.id.layoutTrackingBg);
    	 trackingListLayout = (FrameLayout) findViewById(R.id.tracking_list_layout);
    	 // Stays invisible until showTrackingDetailList fades it in.
    	 trackingListLayout.setVisibility(View.INVISIBLE);
    	 
    	 layoutTrackingError = (LinearLayout) findViewById(R.id.layout_tracking_error);
    	 imgTrackingError = (ImageView) findViewById(R.id.trackingErrorImage);
    	 
    	 txtViewSenderName = (TextView) trackingLayout.findViewById(R.id.txtViewSenderName);
    	 txtViewReceiverName = (TextView) trackingLayout.findViewById(R.id.txtViewReceiverName);
    	 txtViewItem = (TextView) trackingLayout.findViewById(R.id.txtViewItem);
    	 txtViewItem.setOnClickListener(new View.OnClickListener() {

 	    	@Override
 	    	public void onClick(View v) {
 	    		// only show the item popup when it holds more than punctuation
 	    		if (strParcelItem != null && !TextUtils.isEmpty(strParcelItem.replace(".", "").replace(",", "").replace(" ", "").replace("-", ""))) {	    			
 	    			CommonDialog.showParcelItem(ctx, strParcelItem);
 	    		}
 	    	}
 	    });
    	 txtViewInvoiceNo = (TextView) trackingLayout.findViewById(R.id.txtViewInvoiceNo);
    	 txtViewReceiverAddr = (TextView) trackingLayout.findViewById(R.id.txtViewReceiverAddr);
    	 layoutRecipient = (LinearLayout) trackingLayout.findViewById(R.id.layoutRecipient);
    	 txtViewRecipient = (TextView) trackingLayout.findViewById(R.id.txtViewRecipient);
    	 txtViewOrderNo = (TextView) trackingLayout.findViewById(R.id.txtViewOrderNo);
   	 	
    	 imgPraise = (ImageView) trackingLayout.findViewById(R.id.imgPraise);
    	 
    	 // Shopping company "01" gets its own coupon image; onPraise uses the same test to choose
    	 // which activity to open.
    	 if (TextUtils.equals(strParcelShoppingCompany, "01")) {
    		 imgPraise.setImageResource(R.drawable.ic_ns_coupon);
    	 } else {
    		 imgPraise.setImageResource(R.drawable.ic_nice_coupon);
    	 }
    	 
    	 txtViewNewItemMsg = (TextView) findViewById(R.id.new_item);
		 fadeOut = AnimationUtils.loadAnimation(ctx, android.R.anim.fade_out);
		 fadeOut.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					txtViewNewItemMsg.setVisibility(View.INVISIBLE);
				}
			});
    	 
    	 mProgress = (ProgressBar) trackingLayout.findViewById(R.id.progress);
    	 if (ParcelTrace.bDebug) {
			Log.e("",  CommonFunction.getTimetoDateTimeString(Calendar.getInstance().getTimeInMillis()));
    	 }
		
		// Returning here keeps processCreateView from running with an empty selection, although
		// the views above are already set up.
		if (TextUtils.isEmpty(strParcelCompany) || TextUtils.isEmpty(strParcelNumber)) {
			finish();
			return;
		}

		// When savedInstanceState is present, onRestoreInstanceState runs processCreateView
		// instead, after it has reloaded the selection.
		if (ParcelTraceActivity.isParcelList == false && savedInstanceState == null) {
			processCreateView();		
		}
		
		if (ParcelTrace.bDebug) {
			Log.e("",  CommonFunction.getTimetoDateTimeString(Calendar.getInstance().getTimeInMillis()));
		}
    }
    
    /**
     * Tells the TrendsAve manager the current parcel and shows any stored JSON at once. It then
     * starts the progress display and either stops it after a fixed delay or starts a network
     * lookup.
     */
    void processCreateView() {
    	mApp.getTrendsAveManager().setParcelCompany(strParcelCompany);
    	mApp.getTrendsAveManager().setParcelInvoice(strParcelNumber);
    	mApp.getTrendsAveManager().setParcelShoppingCompany(strParcelShoppingCompany);
    	// Empty when no lookup for this index, company and number has been stored yet.
    	String jsonString = mApp.trackingDbAdapter.fetchTrackingJsonString(nIndex, strParcelCompany, strParcelNumber);
    	if (!TextUtils.isEmpty(jsonString)) {
    		trackingInfo = CommonFunction.getTrackingInfofromJson(jsonString, strParcelCompany);
    		makeParcelDetailList(trackingInfo, strParcelCompany, true);	    		
    	} else {
    		trackingInfo = null;
    	}
    	
   	 	txtViewInvoiceNo.setText(CommonFunction.convertCodetoParcelCompanyName(strParcelCompany) + " / " + strParcelNumber);
   	 	
		// On Gingerbread a long press copies the invoice number to the clipboard. Returning false
		// leaves the long press unconsumed. Later versions get selectable text instead.
		if (ParcelTrace.isGingerBread) {
			txtViewInvoiceNo.setOnLongClickListener(new View.OnLongClickListener() {
					
				@SuppressWarnings("deprecation")
				@Override
				public boolean onLongClick(View arg0) {
					ClipboardManager clipboardManager = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
					clipboardManager.setText(strParcelNumber);
					Toast.makeText(ctx, "송장번호가 클립보드에 복사 되었습니다.", Toast.LENGTH_SHORT).show();				
					return false;
				}
			});
		} else {
			txtViewInvoiceNo.setTextIsSelectable(true);
		}
  		
  		// The progress display starts on both paths below; message 1 or the lookup result stops
  		// it.
  		showProgressDialog(true);
  		// completed shipments are shown from the stored data without a new lookup
  		if (!TextUtils.isEmpty(jsonString) && TextUtils.equals(strShippingComplete, "Y") && !ParcelTrace.bTest) {
  			// ParcelTrace.bTest forces a lookup even for completed shipments. Otherwise message 1
  			// stops the progress after 1300 ms.
  			new Handler().postDelayed(new Runnable() {
  				@Override
  				public void run() {
  					handler.sendEmptyMessage(1);
  					
  				}
  			}, 1300);
  			
  			// strParcelItem here comes from the stored JSON, set by makeParcelDetailList above.
  			String item = mApp.trackingDbAdapter.fetchTrackingItem(nIndex, strParcelCompany, strParcelNumber);
  			
  			if (TextUtils.isEmpty(item) && TextUtils.isEmpty(strParcelItem) != true) {
  				showEnterItemtoMemo(); 	    					
  			}
  		} else {
  			startTrackingParsing();			
  		} 
    }
    
    /**
     * Runs the lookup off the main thread. onPostExecute then hands the outcome to handler:
     * message 0 with the result, or message 4 when an IOException was recorded.
     */
    void startTrackingParsing() {  	
  		mParsingTask = new AsyncTask<Void, Void, TrackingInfo>() {
  			private Exception e = null;
  			
  			@Override
  			protected void onPreExecute() {
  				super.onPreExecute();
  			}
  			
  			@Override
  			protected void onPostExecute(TrackingInfo result) {
  				super.onPostExecute(result);
  				// Only an IOException sets e, so a parsing or other failure arrives as message 0
  				// with a null result.
  				if (e == null) {
  		            Message msg = new Message();                        
  		            msg.what = 0;
  		            msg.obj = result;                    
  		            handler.sendMessage(msg);
  	        	} else {
  	        		handler.sendEmptyMessage(4);
  	        	}
  			}
  	        
  			@Override
  			protected TrackingInfo doInBackground(Void... params) {
  				try {
  					return CommonFunction.parsing(ctx, nIndex, strParcelCompany, strParcelNumber, strParcelShoppingCompany);
  				} catch (IOException e) {
  					this.e = e;
  					e.printStackTrace();
  				} catch (XmlPullParserException e) {
  					e.printStackTrace();
  				} catch (Exception e) {
  					e.printStackTrace();
  				}
  				
  				return null;
  			}
  			
  			@Override
  			protected void onCancelled() {
  				super.onCancelled();
  			}
  			
  		}.execute();
  		
    }
    
    @Override
    public void onBackPressed() {
    	if (isTAOpen == false) {
    		finish();
    	}
    	if (isWebViewBackPressed() == true) {
    		return;
    	}
    	
    	if (trackingLayout.getVisibility() == View.VISIBLE) {
    		super.onBackPressed();
    	} else {
    		if (isFadeInStart == true) {
    			return;
    		}
    		onTAClose(btnTaClose);
    	}
    }


	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		TrackingDetail item = (TrackingDetail) parent.getItemAtPosition(position);
		if (item != null) {
			CommonDialog.showTrackingDetail(ctx, strParcelCompany, item);
		}

	}
	
	@Override
	public void onResume() {
	   super.onResume();
	   bClose = true;
		if (bClose == true) {
			bClose = false;

		}
		// ctx is reset to this instance on every resume.
		ctx = this;
		if (mParsingTask != null && mParsingTask.isCancelled()) {
			startTrackingParsing();
		}
		
		if (CommonFunction.isPraiseCoupon(strParcelCompany, strParcelShoppingCompany)) {
			boolean isPraise = mApp.praiseDBAdapter.isPraise(nIndex, strParcelCompany, strParcelNumber, strParcelShoppingCompany);
			if (!isPraise) {
				imgPraise.setVisibility(View.INVISIBLE);
			}
		}
		
		CommonFunction.gAnalyticsSendView("배송조회", ctx);
		
	}
	
	/**
	 * trackingInfo must be non-null. The parameter strParcelCompany hides the static field of the
	 * same name, but the two hold the same value in every shown call.
	 */
	private void makeParcelDetailList(TrackingInfo trackingInfo, String strParcelCompany, boolean bFirst) {
		CommonDialog.showPraiseCouponPopup(ctx, nIndex, strParcelCompany, strParcelNumber, strParcelShoppingCompany);
		
		String strItem = trackingInfo.getItemName();
		// Example: item name "" and strParcelName "Gift" shows "Gift"; when both are empty the
		// tracking_item_none string is shown. strParcelItem still gets the raw item name below.
		if (TextUtils.isEmpty(strItem)) {
			strItem = strParcelName;
			if (TextUtils.isEmpty(strParcelName)) {
				strItem = ctx.getString(R.string.tracking_item_none);
			}
		}
		
		txtViewSenderName.setText(trackingInfo.getSenderName());
		txtViewReceiverName.setText(trackingInfo.getReceiverName());
		txtViewItem.setText(strItem);
		txtViewReceiverAddr.setText(trackingInfo.getReceiverAddr());
		// The recipient row is shown only when the result has a non-null recipient.
		if (trackingInfo.getRecipient() != null) {
			layoutRecipient.setVisibility(View.VISIBLE);
			txtViewRecipient.setText(trackingInfo.getRecipient());
		} else {
			layoutRecipient.setVisibility(View.GONE);
		}
		if (txtViewOrderNo != null) {
			txtViewOrderNo.setText(trackingInfo.getOrderNumber());
		}
		setnIndex(nIndex);
		setStrParcelItem(trackingInfo.getItemName());
		
		// The copy lets the reverse below leave the result's own step order untouched.
		List<TrackingDetail> details = new ArrayList<TrackingDetail>();
		details.addAll(trackingInfo.getTrackingDetails());					
		
		
		// With no steps the adapter is not replaced, so the list keeps whatever it showed before.
		if (trackingInfo.getTrackingDetails() != null && trackingInfo.getTrackingDetails().size() > 0) {
			Animation slide_in_right = AnimationUtils.loadAnimation(ctx, R.anim.slide_in_right);
			
			if (CommonFunction.isPraiseCoupon(strParcelCompany, strParcelShoppingCompany)) {
				// The praise image slides in once, when the parcel is marked praised and the image
				// is not yet visible.
				if (mApp.praiseDBAdapter.isPraise(nIndex, strParcelCompany, strParcelNumber, strParcelShoppingCompany) && imgPraise.getVisibility() != View.VISIBLE) {
					imgPraise.setVisibility(View.VISIBLE);
					imgPraise.startAnimation(slide_in_right);
				}
			}

			// newest entries first
			java.util.Collections.reverse(details);
			
			parcelDetailAdapter = new TrackingAdapter(ctx, R.layout.tracking_info_row, details);
			parcelTrackingList.setAdapter(parcelDetailAdapter);
			parcelDetailAdapter.notifyDataSetChanged();
		}

		
	}
	/**
	 * Shows the error overlay. "trackingInfo" uses an image whose click opens WebViewActivity for
	 * this parcel; "trace" uses another image and replaces any earlier click handler with one that
	 * does nothing. Any other type only shows the overlay.
	 */
	public void trackingInfoError(String type) {
		layoutTrackingError.setVisibility(View.VISIBLE);
		toast.cancel();
		if (TextUtils.equals(type, "trackingInfo")) {

			imgTrackingError.setBackgroundResource(R.drawable.bg_tracking_error);
			imgTrackingError.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// WebViewActivity gets the selection through its static newInstance before the
					// Intent starts it.
					WebViewActivity.newInstance(strParcelCompany, strParcelShoppingCompany, strParcelNumber);
					
					Intent intent = new Intent(ctx, WebViewActivity.class);
					ctx.startActivity(intent);
					
					// If some tracking data is already shown, the overlay is hidden once the web
					// page opens.
					if (trackingInfo != null && trackingInfo.getTrackingDetails() != null && trackingInfo.getTrackingDetails().size() > 0) {
						layoutTrackingError.setVisibility(View.INVISIBLE);
					}
				}
			});
		} else if (TextUtils.equals(type, "trace")) {
			imgTrackingError.setBackgroundResource(R.drawable.bg_trace_error);
			imgTrackingError.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
		}
	}
	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id) {
        // Dialogs managed through showDialog are cached after creation. Both memo buttons call
        // removeDialog, so the next showDialog builds the message again with the current
        // strParcelItem.
        final Dialog dialog;
        switch (id) {
        
        case DIALOG_ENTER_ITEM_TO_MEMO:
        	String strMessage = String.format(getString(R.string.enter_item_to_memo), strParcelItem);
			AlertDialog.Builder itemDialog = new AlertDialog.Builder(ctx);
			itemDialog.setMessage(strMessage);
			itemDialog.setCancelable(false);
			itemDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			    	// Yes stores the item in the tracking DB and the local DB and renames the
			    	// entry in ParcelTraceActivity; Cancel below writes only the tracking DB.
			    	mApp.trackingDbAdapter.updateParcelItem(nIndex, strParcelItem);
			    	LocalDBAdapter.updateParcelItem(nIndex, strParcelItem);
					removeDialog(DIALOG_ENTER_ITEM_TO_MEMO);
					
					ParcelTraceActivity.setName(nIndex, strParcelItem);
			    }
			});
			itemDialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			    	mApp.trackingDbAdapter.updateParcelItem(nIndex, strParcelItem);
			    	removeDialog(DIALOG_ENTER_ITEM_TO_MEMO);
			    }
			});
			dialog = itemDialog.create();
			break;

        // The first button stores false for ta_auto_close_preference and the second stores true;
        // each also sends a TA Close event labelled "manual" or "auto".
        case DIALOG_TA_AUTO_CLOSE: {
        	dialog = new AlertDialog.Builder(ctx)
			.setMessage("배송 조회가 완료된 후\n컨텐츠 화면(Trends Avenue)이 자동으로 닫히게 하시겠습니까?\n\n이 설정은 환경설정에서 바꿀 수 있습니다.")
     		.setCancelable(false)
     		.setPositiveButton(
     				"버튼 눌러서 닫힘", 
     				new DialogInterface.OnClickListener() 
     				{
     					public void onClick(DialogInterface dialog, int whichButton) {
     						SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(ctx);
     						sharedPrefs.edit().putBoolean("ta_auto_close_preference", false).commit();	
     						TrendsAveManager.gAnalyticsFunctionEvent("TA function", "TA Close", "manual", ctx);
     					}
     				}
     				)
     				.setNegativeButton(
     						"자동 닫힘", 
     						new DialogInterface.OnClickListener() 
     						{
     							public void onClick(DialogInterface dialog, int whichButton) {
     								SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(ctx);
         							sharedPrefs.edit().putBoolean("ta_auto_close_preference", true).commit();	
         							TrendsAveManager.gAnalyticsFunctionEvent("TA function", "TA Close", "auto", ctx);
     							}
     						}
     						)
     						.create();
     						break;
     						
        } 
        default:
			dialog = super.onCreateDialog(id);
			break;
        }

		return dialog;
		
    }

   /**
    * When the locally stored name already equals the item, the item is saved without asking;
    * otherwise the memo dialog asks. The cast works because ctx is set to this activity.
    */
   public void showEnterItemtoMemo() {

		String strName = LocalDBAdapter.fetchTrackingName(nIndex);
		
		if (TextUtils.equals(strName, strParcelItem)) {
			mApp.trackingDbAdapter.updateParcelItem(nIndex, strParcelItem);
		} else {
			((Activity) ctx).showDialog(DIALOG_ENTER_ITEM_TO_MEMO);
		}
  		
  	}

	/**
	 * Static accessors for the shared selection; message 0 and makeParcelDetailList write through
	 * the setters.
	 */
	public static int getnIndex() {
		return nIndex;
	}

	public static void setnIndex(int nIndex) {
		FragmentTrendsAveTrackingView.nIndex = nIndex;
	}

	public static String getStrParcelItem() {
		return strParcelItem;
	}

	public static void setStrParcelItem(String strParcelItem) {
		FragmentTrendsAveTrackingView.strParcelItem = strParcelItem;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txtViewItem:
			CommonDialog.showParcelItem(ctx, strParcelItem);
			break;
		case R.id.tracking_msg:
			CommonDialog.showTrackingMsg(ctx);
			break;
		}
	}	
	
	@Override
	public void onPause() {
		super.onPause();
		// bClose is cleared on every pause.
		bClose = false;
		if (mParsingTask != null && mParsingTask.getStatus() != AsyncTask.Status.FINISHED) {
			// Cancelling stops onPostExecute from running, so no result message arrives after the
			// screen is paused; onResume starts the lookup again.
			mParsingTask.cancel(true);
		}
	}
	
	/**
	 * Same as showProgressDialog(bShow, true).
	 */
	public void showProgressDialog(boolean bShow) {
		showProgressDialog(bShow, true);
	}
	/**
	 * Showing resets the bar to 0, shows a long toast near the top and, 300 ms later, starts a
	 * thread that posts one message to mHandler about every millisecond until the bar reaches its
	 * maximum. Hiding delegates to onProgressFinish.
	 */
	public void showProgressDialog(boolean bShow, boolean isSuccess) {
		if (bShow == true) {
			mProgress.setVisibility(View.VISIBLE);
			mProgress.setProgress(0);
			
			toast = Toast.makeText(ctx, "택배사로부터 배송정보를 수집하고 있습니다.", Toast.LENGTH_LONG);
			int margin = getResources().getDimensionPixelSize(R.dimen.tracking_toast_margin);
			toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, margin);			
			toast.show();
			final Thread thread = new Thread(new Runnable() {
	  			@Override
	  			public void run() {
	  		        while(mProgress.getProgress() < mProgress.getMax()) {
	  		            try {
	  		                Thread.sleep(1);
	  		                mHandler.sendMessage(mHandler.obtainMessage());
	  		            } catch (InterruptedException e) {
	  		            }  
	  		        }
	  		    }
	  		});
			new Handler().postDelayed(new Runnable() {
  				@Override
  				public void run() {
  					thread.start();
  				}
  			}, 300);
		} else {
			onProgressFinish();
		}
	}	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isTaOpenSend = false;
		isTAStart = false;
	}
	
	/**
	 * After 500 ms the bar is set to its maximum and hidden; the maximum also ends the loop of the
	 * progress thread.
	 */
	public void onProgressFinish() {
		new Handler().postDelayed(new Runnable() {
  				@Override
  				public void run() {
  					mProgress.setProgress(mProgress.getMax());
  					mProgress.setVisibility(View.INVISIBLE);
  				}
  			}, 500);
	}
	
	
	/**
	 * Moves the view only vertically, in absolute pixels, from fromYPosition to toYPosition with
	 * an accelerating curve. A repeat count of 1 plays the movement twice. The hand image becomes
	 * visible when it starts and fades out and is removed when it ends.
	 */
	public Animation getVerticalSlideAnimation(int fromYPosition, int toYPosition, int moveDuration, int startOffset) {
		TranslateAnimation slideAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.ABSOLUTE, fromYPosition,TranslateAnimation.ABSOLUTE, toYPosition);
                slideAnimation.setDuration(moveDuration);
                slideAnimation.setInterpolator(new AccelerateInterpolator());
                slideAnimation.setStartOffset(startOffset);
                slideAnimation.setRepeatCount(1);
                slideAnimation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationEnd(Animation animation) {
						img_hand.startAnimation(AnimationUtils.loadAnimation(ctx, android.R.anim.fade_out));
						img_hand.setVisibility(View.GONE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationStart(Animation animation) {
						img_hand.setVisibility(View.VISIBLE);
					}
                });
		return slideAnimation;
	}
	
	/**
	 * Needs a non-null trackingInfo that has a first and a last step: their times are sent as
	 * epoch milliseconds for "pickup" and "complete". Shopping company "01" opens PraiseActivity,
	 * any other opens NiceDeliverActivity.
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
		intent.putExtra("pickup", trackingInfo.getFirstDetail().getTime().getTime());
		intent.putExtra("complete", trackingInfo.getLastDetail().getTime().getTime());
		intent.putExtra("address", trackingInfo.getReceiverAddr());
		startActivity(intent);
	}
	
	/**
	 * Set by showTrackingDetailList so the list fade-in runs once per instance.
	 */
	boolean isFadeIn = false;
	// advances the progress bar; past 5000 steps the tracking list is revealed
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			mProgress.incrementProgressBy(1);
			// Each message adds one step. Once the value passes 5000 the list is revealed with a
			// 1000 ms fade; later calls return at once because of isFadeIn.
			if (mProgress.getProgress() > 5000) {
				showTrackingDetailList(1000);
			}
		}
    };
    /**
     * True from the start of onGoTA until its fade-out ends; a second onGoTA and onBackPressed do
     * nothing while it is set.
     */
    boolean isFadeInStart = false;
    
    /**
     * The open analytics and click report go out once per instance, while the view report is sent
     * on every opening. The card then fades out; when that ends, the close button appears, the
     * action bar hides and the scroll hint may play.
     */
    public void onGoTA(View v) {
    	if (isFadeInStart) {
			return;
		}
    	isFadeInStart = true;
    	isTAStart = true;
    	isTAOpen = true;
    	if (isTaOpenSend == false) {
    		TrendsAveManager.gAnalyticsFunctionSendView("TA Open", ctx);
			TrendsAveManager.gAnalyticsFunctionEvent("TA function", "TA open", "Fashion", ctx);
			try {
				TrendsAveFunction.sendTAClickreport("", "", "9", "");
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			isTaOpenSend = true;
		}
    	
    	TrendsAveTabFragment.sendViewReport();
    	
    	Animation fadeOut = AnimationUtils.loadAnimation(ctx, R.anim.trends_ave_tracking_fadeout);
		fadeOut.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				Animation fadeIn = AnimationUtils.loadAnimation(ctx, R.anim.trends_ave_tracking_fadein);
				btnTaClose.startAnimation(fadeIn);
				btnTaClose.setVisibility(View.VISIBLE);	
				hideActionBar();
				int cnt = mApp.getPreferences().getInt("TRENDS_AVE_SCROLL_OVERAY_CNT", 0);
				// show the scroll hint only for the first few openings
				if (cnt < 5) {
	    			// Starting at the image's top (bottom minus height), the hint moves to 0 over
	    			// 800 ms.
	    			img_hand.startAnimation(getVerticalSlideAnimation(img_hand.getBottom() - img_hand.getHeight(), 0, 800, 0));
	    			
	    			mApp.getPreferences().edit().putInt("TRENDS_AVE_SCROLL_OVERAY_CNT", (cnt+1) ).commit();
				}
				isFadeInStart = false;
			}
		});
		trackingLayout.startAnimation(fadeOut);
		trackingLayout.setVisibility(View.GONE);
    }
    
    /**
     * Brings the tracking card back and hides the close button. v is the close button, also when
     * onBackPressed closes.
     */
    public void onTAClose(View v) {
    	v.clearAnimation();    	
    	showActionBar();
    	// Once the card is visible again, onBackPressed goes to super and the end of the list
    	// fade-in may show the new-item count.
    	trackingLayout.setVisibility(View.VISIBLE);
    	
    	btnTaClose.clearAnimation();    	
    	btnTaClose.setVisibility(View.INVISIBLE);
		
		isTAOpen = false;
    }
    
    /**
     * Returns a fade-in that, when it starts, makes the given view visible and fades out and hides
     * the close button.
     */
    public Animation loadFadeInAnimation(final View view) {
    	Animation fadeIn = AnimationUtils.loadAnimation(ctx, R.anim.trends_ave_tracking_fadein);
		fadeIn.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				view.setVisibility(View.VISIBLE);
				Animation fadeOut = AnimationUtils.loadAnimation(ctx, R.anim.trends_ave_tracking_fadeout);
				
				btnTaClose.startAnimation(fadeOut);
				btnTaClose.setVisibility(View.INVISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		return fadeIn;
    }
    
    /**
     * Runs once per instance. After 700 ms it starts the background crossfade and the list
     * fade-in, both lasting duration. The start shows the list and cancels the progress toast. The
     * end shows TrendsAveManager's new-item count, or hides the badge at 0, but only while the
     * card is visible.
     */
    void showTrackingDetailList(final int duration) {    	
    	if (isFadeIn == true) {
    		return;
    	}
    	isFadeIn = true;
		
    	trackingBg.setBackgroundResource(R.drawable.trends_ave_tracking_bg);
		// The cast requires trends_ave_tracking_bg to be a transition drawable; startTransition
		// then crossfades between its layers.
		final TransitionDrawable background = (TransitionDrawable) trackingBg.getBackground();

		final Animation fadeIn = AnimationUtils.loadAnimation(ctx, R.anim.trends_ave_tracking_fadein);
		fadeIn.setDuration(duration);
		fadeIn.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				trackingListLayout.setVisibility(View.VISIBLE);
				toast.cancel();
				
			}            
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				if (trackingLayout.getVisibility() == View.VISIBLE) {
					
					if (TrendsAveManager.getNc() == 0) {
						txtViewNewItemMsg.setVisibility(View.GONE);		
					} else {
						txtViewNewItemMsg.setVisibility(View.VISIBLE);
						txtViewNewItemMsg.setText(String.valueOf(TrendsAveManager.getNc()));
					}
				}
			}
		});
		
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				background.startTransition(duration);
				trackingListLayout.startAnimation(fadeIn);
			}
		}, 700);
		
    }
}
