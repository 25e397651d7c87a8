/*
 * Provides a share-style action that shows no action view of its own and instead offers a two-item
 * submenu for one parcel. The caller must set the carrier, the shopping company and the tracking
 * number through the setters before the menu is used. The first item builds the carrier's tracking
 * URL, passes the three values to WebViewActivity.newInstance and starts that activity. The second
 * item calls CommonDialog.callParcelCompany with the carrier.
 */
package com.bravitra.ramses8.life.parceltrace.util;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.ShareActionProvider;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import com.bravitra.ramses8.life.parceltrace.ui.WebViewActivity;

public class TrackingActionProvider extends ShareActionProvider implements MenuItem.OnMenuItemClickListener{
	Context ctx;
	SubMenu submenu;
	static final int LIST_LENGTH = 3;
	String strParcelCompany;
	String strParcelShoppingCompany;
	String strParcelNumber;
	public TrackingActionProvider(Context context) {
		super(context);
		this.ctx = context;
	}

	@Override
	public View onCreateActionView() {

		return null;

	}

	@Override
	public boolean onPerformDefaultAction() {
		return super.onPerformDefaultAction();
	}

	@Override
	public boolean hasSubMenu() {
		// Returning true makes the menu framework call onPrepareSubMenu when the item is opened.
		return true;
	}

	@Override
	public void onPrepareSubMenu(SubMenu subMenu) {
		// The submenu is cleared before the items are added again, so repeated preparation does
		// not add the two entries twice.
		subMenu.clear();
		// The ids 10 and 15 must match the case labels in onMenuItemClick.
		subMenu.add(Menu.NONE, 10, Menu.NONE, "홈페이지").setOnMenuItemClickListener(this);
		subMenu.add(Menu.NONE, 15, Menu.NONE, "고객센터").setOnMenuItemClickListener(this);
		submenu = subMenu;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		boolean rtn = true;
		switch (item.getItemId()) {
		case 10:
			//수신된 운송장 번호로 택배회사 홈페이지 URL 생성
			CommonFunction.makeWebURL(strParcelCompany,strParcelNumber);			

			
			// The Intent carries no extras, so the three values reach WebViewActivity only through
			// this newInstance call, which has to run before startActivity.
			WebViewActivity.newInstance(strParcelCompany,strParcelShoppingCompany,strParcelNumber);
			Intent go_web = new Intent(ctx,WebViewActivity.class);
			ctx.startActivity(go_web);

			break;
		case 15:
			CommonDialog.callParcelCompany(ctx,strParcelCompany);		
			break;

		default:
			rtn = true;
			break;
		}

		// Every item, including unknown ids, returns true, which marks the click as handled.
		return rtn;
	}

	public String getStrParcelCompany() {
		return strParcelCompany;
	}

	public void setStrParcelCompany(String strParcelCompany) {
		this.strParcelCompany = strParcelCompany;
	}
	
	

	public String getStrParcelShoppingCompany() {
		return strParcelShoppingCompany;
	}

	public void setStrParcelShoppingCompany(String strParcelShoppingCompany) {
		this.strParcelShoppingCompany = strParcelShoppingCompany;
	}

	public String getStrParcelNumber() {
		return strParcelNumber;
	}

	public void setStrParcelNumber(String strParcelNumber) {
		this.strParcelNumber = strParcelNumber;
	}

	@Override
	public String toString() {
		return "TrackingActionProvider [ctx=" + ctx + ", submenu=" + submenu
				+ ", strParcelCompany=" + strParcelCompany
				+ ", strParcelShoppingCompany=" + strParcelShoppingCompany
				+ ", strParcelNumber=" + strParcelNumber + "]";
	}
	
	

}
