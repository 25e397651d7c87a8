/*
 * Shows a fixed, grouped list of shopping sites as a white list screen. Rows are built in order
 * into one ArrayList and bound to a ShoppingAdapter using the companyrow layout. Each row carries
 * a name, a web address and a phone number, plus a flag that marks category headers. Every resume
 * reports the screen to analytics.
 */
package com.bravitra.ramses8.life.parceltrace.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.bravitra.ramses8.life.parceltrace.ParcelTrace;
import com.bravitra.ramses8.life.parceltrace.R;
import com.bravitra.ramses8.life.parceltrace.parcel.ShoppingAdapter;
import com.bravitra.ramses8.life.parceltrace.parcel.ShoppingList;
import com.bravitra.ramses8.life.parceltrace.util.CommonFunction;

import java.util.ArrayList;

public class ShopCompanyListActivity extends BaseListActivity {

	/**
	 * Tag used only by the debug logging in onCreate.
	 */
	final String TAG = "SmartParcel-ShopCompanyListActivity";

	private ShoppingAdapter m_adapter = null;
	private ArrayList<ShoppingList> shoppingLists = null;

	public Context ctx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ctx = this;
		
		// Logs the entry and current time only when ParcelTrace.bDebug is set.
		if (ParcelTrace.bDebug) {
			Log.e(TAG, "ShopCompanyListActivity - onCreate()");
			Log.e(TAG, CommonFunction.getCurrentDateTime());
		}

		setContentView(R.layout.companylist);
		getListView().setBackgroundColor(getResources().getColor(android.R.color.white));
		// Enables the list's type-to-filter, which goes through the adapter's filter.
		getListView().setTextFilterEnabled(true);
		// A cache color hint of 0 stops the list from drawing a solid color behind rows while
		// scrolling over the white background.
		getListView().setCacheColorHint(0);
		// A transparent selector drawn under the rows means a touched row shows no highlight.
		getListView().setSelector(android.R.color.transparent);
		getListView().setDrawSelectorOnTop(false);
		
		// 리스트 초기화
		shoppingLists = new ArrayList<ShoppingList>();

		// A true last argument marks a category header with empty address and phone. The rows
		// after it with false belong to that category until the next header, so each entry must
		// stay below its header.
		shoppingLists.add(new ShoppingList("오픈마켓", "", "", true));
		shoppingLists.add(new ShoppingList("G마켓", "http://mobile.gmarket.co.kr/", "1566-5701", false));
		shoppingLists.add(new ShoppingList("옥션", "http://mobile.auction.co.kr/", "1588-0184", false));
		shoppingLists.add(new ShoppingList("11번가", "http://m.11st.co.kr/", "1599-0110", false));
		shoppingLists.add(new ShoppingList("네이버 체크아웃", "http://m.checkout.naver.com/", "1588-3819", false));
		shoppingLists.add(new ShoppingList("인터파크 쇼핑", "http://m.shop.interpark.com/", "1588-1555", false));
		shoppingLists.add(new ShoppingList("롯데i몰", "http://m.lotteimall.com", "1899-4000", false));
		shoppingLists.add(new ShoppingList("신세계몰", "http://mw.shinsegae.com", "1588-4249", false));
		shoppingLists.add(new ShoppingList("갤러리아몰", "http://mobile.galleria.co.kr", "1588-0121", false));
		shoppingLists.add(new ShoppingList("AK몰", "http://m.akmall.com", "1588-2055", false));

		shoppingLists.add(new ShoppingList("홈쇼핑", "", "", true));
		shoppingLists.add(new ShoppingList("GS SHOP", "http://m.gsshop.com", "1899-4500", false));
		shoppingLists.add(new ShoppingList("CJ오쇼핑", "http://mw.cjmall.com", "1644-2525", false));
		shoppingLists.add(new ShoppingList("현대Hmall", "http://m.hmall.com", "080-800-0000", false));
		shoppingLists.add(new ShoppingList("롯데닷컴", "http://m.lotte.com", "1899-4000", false));
		shoppingLists.add(new ShoppingList("NS홈쇼핑", "http://www.nsmall.com", "1688-7700", false));
		shoppingLists.add(new ShoppingList("홈앤쇼핑", "http://m.hnsmall.com", "1666-1111", false));

		shoppingLists.add(new ShoppingList("소셜커머스", "", "", true));
		shoppingLists.add(new ShoppingList("쿠팡", "http://m.coupang.com", "1577-7011", false));
		shoppingLists.add(new ShoppingList("티켓몬스터", "http://m.ticketmonster.co.kr", "1544-6240", false));
		shoppingLists.add(new ShoppingList("위메프", "http://m.wemakeprice.com", "1588-4763", false));
		shoppingLists.add(new ShoppingList("그루폰", "http://m.groupon.kr", "1661-0600", false));

		shoppingLists.add(new ShoppingList("온라인서점", "", "", true));
		shoppingLists.add(new ShoppingList("Yes24", "http://m.yes24.com", "1544-3800", false));
		shoppingLists.add(new ShoppingList("인터파크 도서", "http://m.book.interpark.com", "1577-2555", false));
		shoppingLists.add(new ShoppingList("알라딘", "http://m.aladin.co.kr", "1544-2514", false));

		shoppingLists.add(new ShoppingList("마트", "", "", true));
		shoppingLists.add(new ShoppingList("이마트", "http://m.emart.com", "1588-4349", false));
		shoppingLists.add(new ShoppingList("홈플러스", "http://m.homeplus.co.kr", "1577-3355", false));
		shoppingLists.add(new ShoppingList("롯데마트", "http://m.lottemart.com", "1577-2500", false));

		// 어레이 아답터에 바인딩시킨다.
		m_adapter = new ShoppingAdapter(this, R.layout.companyrow, shoppingLists);

		// 리스트 아답터에 어레이 아답터를 셋시킨다.
		setListAdapter(m_adapter);

		// 데이터 변경을 통보한다.
		m_adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The view is sent on every resume, so coming back to this screen counts again.
		CommonFunction.gAnalyticsSendView( "쇼핑몰 목록", ctx );
	}
}
