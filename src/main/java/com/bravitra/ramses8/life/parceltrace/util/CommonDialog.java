/*
 * Builds and shows AlertDialogs for the parcel tracking screens. The message dialogs only close.
 * The call dialogs confirm first and then open the dialer. The error and direct-link dialogs store
 * the parcel codes through WebViewActivity.newInstance and then start that activity. The coupon
 * popups check a "don't show" preference and praiseDBAdapter so a popup appears only when the
 * adapter allows it, and record the showing afterwards. Each method uses the given Context both to
 * build its dialog and to start any follow-up activity.
 */
package com.bravitra.ramses8.life.parceltrace.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melmero.commons.resolver.model.TrackingDetail;
import com.bravitra.ramses8.life.parceltrace.ParcelTrace;
import com.bravitra.ramses8.life.parceltrace.R;
import com.bravitra.ramses8.life.parceltrace.parcel.ParcelServiceWrapper;
import com.bravitra.ramses8.life.parceltrace.ui.NiceDeliverDescript;
import com.bravitra.ramses8.life.parceltrace.ui.PraiseDescript;
import com.bravitra.ramses8.life.parceltrace.ui.WebViewActivity;

import java.util.List;

public class CommonDialog {

    /**
     * Shows the given text with a single close button; the neutral button's empty handler leaves
     * dismissal to AlertDialog.
     */
    public static void showParcelItem(final Context ctx, final String strItem) {
        Dialog dialog = new AlertDialog.Builder(ctx).setMessage(strItem)
                .setNeutralButton(R.string.close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
        dialog.show();
    }

	 /**
    *********************************************************************************************
    *
    * @Method Name		: showTrackingDetail
    * @Description		: 배송조회 상세 다이얼로그
    * @param ctx
    * @param strParcelCompany
    * @param item
    *********************************************************************************************
	 */
	public static void showTrackingDetail(final Context ctx, final String strParcelCompany,
			TrackingDetail item) {
		// The view is inflated with no parent because the builder attaches it as the dialog
		// content.
		View view = LayoutInflater.from(ctx).inflate(R.layout.tracking_detail, null);
		
		// When a number is null, its TextView keeps its layout text and gets no click listener.
		final String telno = item.getTelno();
		final String telno2 = item.getTelno2();
		
		CommonFunction.gAnalyticsSendView("배송상세조회", ctx);
		
        final String strCompanyName = CommonFunction.convertCodetoParcelCompanyName(strParcelCompany);
        
		// This listener only records an analytics event labelled with the company name and one
		// suffix; it starts no dial itself.
		if (telno != null) {
			((TextView) view.findViewById(R.id.txtViewDetailTel)).setText(telno);
			((TextView) view.findViewById(R.id.txtViewDetailTel)).setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
		            // send a Event!!
		            CommonFunction.gAnalytics("기타기능", "전화발신", strCompanyName + "_지사", ctx);
		            if(ParcelTrace.bDebug) {
		                String strTemp = "기타기능 / 전화발신 / " + strCompanyName + "_지사";
		                Log.e("", strTemp);
		            }					
				}
			});
		}
		
		// Same as the first number, with a different suffix in the analytics label.
		if (telno2 != null) {
			((TextView) view.findViewById(R.id.txtViewDetailTel2)).setText(telno2);
			((TextView) view.findViewById(R.id.txtViewDetailTel2)).setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
		            // send a Event!!
		            CommonFunction.gAnalytics("기타기능", "전화발신", strCompanyName + "_기사", ctx);
		            if(ParcelTrace.bDebug) {
		                String strTemp = "기타기능 / 전화발신 / " + strCompanyName + "_기사";
		                Log.e("", strTemp);
		            }					
				}
			});
		}
		
		AlertDialog.Builder bld = new AlertDialog.Builder(ctx);
		bld.setView(view);		
		bld.setNeutralButton(R.string.confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		// Building and showing in one step; the confirm button's empty handler just lets the
		// dialog close.
		bld.show();
	}
	
    public static void callParcelCompany(final Context ctx, final String strCompanyCode) {

        // The number is looked up once, when the dialog is built, and captured by the Yes handler.
        final String strCompanyName = CommonFunction.convertCodetoParcelCompanyName(strCompanyCode);
        final String strCompanyTel = ParcelServiceWrapper.getStrTel(strCompanyCode);

        Dialog dialog = new AlertDialog.Builder(ctx).setTitle(strCompanyName)
                .setMessage(ctx.getString(R.string.company_call_dialog))
                .setPositiveButton(R.string.alert_dialog_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	// Carrier "17" opens a list from R.array.chunilList instead of one number.
                    	// Each of indexes 0 to 5 maps to a fixed number; for example, tapping the
                    	// third entry (index 2) dials the number in case 2. Any other index leaves
                    	// strTelNo empty, so nothing is dialled. This branch skips the SIM check.
                    	if("17".equals(strCompanyCode)) {
                            new AlertDialog.Builder(ctx).setTitle(ctx.getString(R.string.company_call_dialog_chunil))
                            		.setItems(R.array.chunilList, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int whichButton) {
											String strTelNo = "";
											switch(whichButton) {
											case 0:
												strTelNo = "031-462-1001";
												break;
											case 1:
												strTelNo = "055-371-2200";
												break;
											case 2:
												strTelNo = "053-353-8911";
												break;
											case 3:
												strTelNo = "062-361-2340";
												break;
											case 4:
												strTelNo = "042-284-1006";
												break;
											case 5:
												strTelNo = "033-743-1007";
												break;
											default:
												break;
											}
								        	if(!"".equals(strTelNo)) {
								                // ACTION_DIAL only fills in the dialer; the user
								                // still has to press call.
								                Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + strTelNo));
								                ctx.startActivity(dialIntent);
								                // send a Event!!
								                CommonFunction.gAnalytics("기타기능", "전화발신", strCompanyName, ctx);
								        	}
										}
									}).show();
                    	}
                    	else {
						    TelephonyManager telManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
						    // Only SIM_STATE_READY allows dialling. Any other state, such as
						    // absent, locked or unknown, shows the company_call_error message
						    // instead.
						    boolean simState = (telManager.getSimState() == TelephonyManager.SIM_STATE_READY) ? true : false;
						
						    if (simState == true) {   //유심이 있다면.
						        Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + strCompanyTel));
						        ctx.startActivity(dialIntent);
						        // send a Event!!
						        CommonFunction.gAnalytics("기타기능", "전화발신", strCompanyName, ctx);
						    } else {    //유심이 없다면.
						
								new AlertDialog.Builder(ctx).setMessage(ctx.getString(R.string.company_call_error))
										.setNeutralButton(R.string.confirm, new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int whichButton) {
											}
										}).show();
						    	}
                    	}
                    }
        }).setNegativeButton(R.string.alert_dialog_no, new DialogInterface.OnClickListener() {
                         @Override
                         public void onClick(DialogInterface dialog, int whichButton) {}
                 }).create();
        dialog.show();
    }
    
    /**
     * Works like the non-"17" path of callParcelCompany, but the caller supplies both the display
     * name and the number.
     */
    public static void callShoppingCompany(final Context ctx, final String strCompanyName, final String strCompanyTel) {

        Dialog dialog = new AlertDialog.Builder(ctx).setTitle(strCompanyName)
                .setMessage(ctx.getString(R.string.company_call_dialog))
                .setPositiveButton(R.string.alert_dialog_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	
					    TelephonyManager telManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
					    // Same SIM rule as callParcelCompany: dialling goes ahead only in
					    // SIM_STATE_READY.
					    boolean simState = (telManager.getSimState() == TelephonyManager.SIM_STATE_READY) ? true : false;
					
					    if (simState == true) {   //유심이 있다면.
					        Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + strCompanyTel));
					        ctx.startActivity(dialIntent);
					        // send a Event!!
					        CommonFunction.gAnalytics("기타기능", "전화발신", strCompanyName, ctx);
					    } else {    //유심이 없다면.
					
							new AlertDialog.Builder(ctx).setMessage(ctx.getString(R.string.company_call_error))
									.setNeutralButton(R.string.confirm, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int whichButton) {
										}
									}).show();
									}
                    }
        		}).setNegativeButton(R.string.alert_dialog_no, new DialogInterface.OnClickListener() {
                         @Override
                         public void onClick(DialogInterface dialog, int whichButton) {}
                 }).create();
        dialog.show();
    }


    
    public static void showDelayPopup(final Context ctx, final String strParcelCompany, final String strParcelNumber, final String strParcelShoppingCompany) {
        Dialog dialog = new AlertDialog.Builder(ctx).setMessage(ctx.getString(R.string.list_delay_delivery))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).setNeutralButton("장기미배송 해제", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                         @Override
                         public void onClick(DialogInterface dialog, int whichButton) {}
                 }).create();
        dialog.show();
    }
    
    /**
    *********************************************************************************************
    *
    * @Method Name		: showTrackingMsg
    * @Description		: 배송조회 실패 팝업
    * @param ctx
    *********************************************************************************************
     */
    public static void showTrackingMsg(Context ctx) {
        // Shows the tracking_msg text with one confirm button, which only closes the dialog.
        Dialog dialog = new AlertDialog.Builder(ctx)
                .setMessage(ctx.getString(R.string.tracking_msg))
                .setNeutralButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        
                    }
                })
                .create();
        dialog.show();
    }
    
    /**
    *********************************************************************************************
    *
    * @Method Name		: showTrackingErrorNoneTrackinginfo
    * @Description		: 배송조회 TrackingInfo Error
    * @param ctx
    * @param totalUrl
    * @param strParcelCompany
    * @param strParcelShoppingCompany
    * @param strParcelNumber
    *********************************************************************************************
     */
    public static void showTrackingErrorNoneTrackinginfo(final Context ctx, final String totalUrl, final String strParcelCompany, final String strParcelShoppingCompany, final String strParcelNumber) {
        // setCancelable(false) blocks back and outside taps, so the user must choose OK or No. OK
        // opens the carrier page in WebViewActivity; No only closes.
        Dialog dialog = new AlertDialog.Builder(ctx).setMessage(R.string.tracking_error_none_trackinfo)
        .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // newInstance must come before startActivity, because
                        // WebViewActivity.onCreate reads the static values this sets.
                        WebViewActivity.newInstance(strParcelCompany, strParcelShoppingCompany, strParcelNumber);
                        Intent intent = new Intent(ctx, WebViewActivity.class);
                        ctx.startActivity(intent);
                      
                    }
                }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                         @Override
                         public void onClick(DialogInterface dialog, int whichButton) {}
                 }).create();
        dialog.show();
    }
    
    /**
    *********************************************************************************************
    *
    * @Method Name		: showTrackingErrorNoneTrace
    * @Description		: 배송조회 Tracking Trace Error
    * @param ctx
    * @param totalUrl
    * @param strParcelCompany
    * @param strParcelShoppingCompany
    * @param strParcelNumber
    *********************************************************************************************
     */
    public static void showTrackingErrorNoneTrace(final Context ctx, final String totalUrl, final String strParcelCompany, final String strParcelShoppingCompany, final String strParcelNumber) {
        // Same flow as showTrackingErrorNoneTrackinginfo, with the tracking_error_none_trace
        // message.
        Dialog dialog = new AlertDialog.Builder(ctx).setMessage(R.string.tracking_error_none_trace)
        .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        WebViewActivity.newInstance(strParcelCompany, strParcelShoppingCompany, strParcelNumber);    
                        Intent intent = new Intent(ctx, WebViewActivity.class);
                        ctx.startActivity(intent);
                       
                    }
                }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                         @Override
                         public void onClick(DialogInterface dialog, int whichButton) {}
                 }).create();
        dialog.show();
    }
    
    /**
    *********************************************************************************************
    *
    * @Method Name		: showWebViewDirect
    * @Description		: 스마트배송조회에서 사용자가 원하는 조회 사이트로 연결할수 있도록 하는 기능
    * @param ctx
    * @param totalUrl
    * @param strParcelCompany
    * @param strParcelShoppingCompany
    * @param strParcelNumber
    *********************************************************************************************
     */
    public static void showWebViewDirect(final Context ctx, final String totalUrl, final String strParcelCompany, final String strParcelShoppingCompany, final String strParcelNumber) {
        // Same OK/No flow, with the show_webview_direct message, letting the user open the
        // carrier's own tracking page.
        Dialog dialog = new AlertDialog.Builder(ctx).setMessage(R.string.show_webview_direct)
        .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        WebViewActivity.newInstance(strParcelCompany, strParcelShoppingCompany, strParcelNumber);      
                        Intent intent = new Intent(ctx, WebViewActivity.class);
                        ctx.startActivity(intent);
                       
                    }
                }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                         @Override
                         public void onClick(DialogInterface dialog, int whichButton) {}
                 }).create();
        dialog.show();
    }


    public static boolean isAvailable(Context ctx, Intent intent) {
		return isAvailableIntent(ctx, intent);
	}



	/**
	 * 설치된 App이 있는지 체크한다.
	 * 
	 * @param context
	 * @param intent
	 *            체크할 Intent
	 * @return true이면 설치된 제품이 있는 상태이다.
	 */
	private static boolean isAvailableIntent(Context context, Intent intent) {
		final PackageManager mgr = context.getPackageManager();
		// MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT, which are the
		// ones startActivity can launch. A null or empty result gives false.
		List<ResolveInfo> list = mgr.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return list != null && list.size() > 0;
	}

    /**
     * Only shopping company "01" gets the praise popup. Any other value, including null, since
     * TextUtils.equals accepts null, is routed to showNiceDeliverCouponPopup instead.
     */
    public static void showPraiseCouponPopup(final Context ctx, final int nIdx, final String company, final String invoice, final String shoppingCompany) {

        final ParcelTrace app = (ParcelTrace)ctx.getApplicationContext();

        if(!TextUtils.equals(shoppingCompany, "01")) {
            showNiceDeliverCouponPopup(ctx, nIdx, company, invoice, shoppingCompany);
            return;
        }
        // This flag is stored only when the checkbox is ticked and one of the two buttons is
        // tapped.
        if(app.getPreferences().getBoolean("PRAISE_POPUP_DONT_SHOW", false))
            return;

        // praiseDBAdapter decides whether this parcel still qualifies; the popup is built only
        // when it returns true.
        boolean isPopUp = app.praiseDBAdapter.isPopup(nIdx, company, invoice, shoppingCompany);
        if(isPopUp) {
            View view = LayoutInflater.from(ctx).inflate(R.layout.praise_popup, null);
            final CheckBox chkPraisePopUpShow = (CheckBox) view.findViewById(R.id.chk_praise_popup_donot_show);
            AlertDialog.Builder bld = new AlertDialog.Builder(ctx);
            bld.setView(view);

            // The detail button opens PraiseDescript, then saves the "don't show" flag if the box
            // is ticked. commit writes the flag synchronously.
            bld.setNeutralButton("자세한 내용 보기", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(ctx, PraiseDescript.class);
                    ctx.startActivity(intent);

                    if(chkPraisePopUpShow.isChecked())
                        app.getPreferences().edit().putBoolean("PRAISE_POPUP_DONT_SHOW", true).commit();
                }
            });

            bld.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(chkPraisePopUpShow.isChecked())
                        app.getPreferences().edit().putBoolean("PRAISE_POPUP_DONT_SHOW", true).commit();

                }
            });

            bld.show();
            // The showing is recorded right after show(), before any button is tapped, so it
            // counts even if the user dismisses with back.
            app.praiseDBAdapter.updateShowPopup(nIdx, company, shoppingCompany, invoice);
        }
    }

    /**
     * Same flow as the praise popup, with its own preference key, the same adapter, and message
     * text taken from ParcelTrace.niceDeliverMsg.
     */
    public static void showNiceDeliverCouponPopup(final Context ctx, final int nIdx, final String company, final String invoice, final String shoppingCompany) {

        final ParcelTrace app = (ParcelTrace)ctx.getApplicationContext();

        if(app.getPreferences().getBoolean("NICE_DELIVER_POPUP_DONT_SHOW", false))
            return;

        boolean isPopUp = app.praiseDBAdapter.isPopup(nIdx, company, invoice, shoppingCompany);

        if(isPopUp) {
            View view = LayoutInflater.from(ctx).inflate(R.layout.nice_deliver_popup, null);
            TextView textView = (TextView) view.findViewById(R.id.nice_deliver_popup_msg);
            final CheckBox chkPraisePopUpShow = (CheckBox) view.findViewById(R.id.chk_nice_deliver_popup_donot_show);

            textView.setText(ParcelTrace.niceDeliverMsg);

            AlertDialog.Builder bld = new AlertDialog.Builder(ctx);
            bld.setView(view);

            bld.setNeutralButton("자세한 내용 보기", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Opens NiceDeliverDescript, then saves this popup's own "don't show" flag if
                    // the box is ticked.
                    Intent intent = new Intent(ctx, NiceDeliverDescript.class);
                    ctx.startActivity(intent);

                    if(chkPraisePopUpShow.isChecked())
                        app.getPreferences().edit().putBoolean("NICE_DELIVER_POPUP_DONT_SHOW", true).commit();
                }
            });

            bld.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(chkPraisePopUpShow.isChecked())
                        app.getPreferences().edit().putBoolean("NICE_DELIVER_POPUP_DONT_SHOW", true).commit();

                }
            });

            bld.show();
            // As in the praise popup, the showing is recorded as soon as the dialog appears.
            app.praiseDBAdapter.updateShowPopup(nIdx, company, shoppingCompany, invoice);
        }

    }
}
