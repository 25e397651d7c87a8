/*
 * Lists the available parcel companies. onCreate styles the ListView, takes the list from
 * ParcelServiceWrapper and binds it through CompanyAdapter with one companyrow layout per entry.
 * onResume reports a screen view to analytics each time the screen comes back to the front. It
 * uses ctx, which onCreate sets first.
 */
package com.bravitra.ramses8.life.parceltrace.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.bravitra.ramses8.life.parceltrace.ParcelTrace;
import com.bravitra.ramses8.life.parceltrace.R;
import com.bravitra.ramses8.life.parceltrace.parcel.CompanyAdapter;
import com.bravitra.ramses8.life.parceltrace.parcel.ParcelService;
import com.bravitra.ramses8.life.parceltrace.parcel.ParcelServiceWrapper;
import com.bravitra.ramses8.life.parceltrace.util.CommonFunction;

import java.util.ArrayList;

public class ParcelCompanyListActivity extends BaseListActivity {

	final String TAG = "SmartParcel-ParcelCompanyListActivity";
	public Context ctx;

	private CompanyAdapter m_adapter = null;
	private ArrayList<ParcelService> parcelServiceList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;

		if (ParcelTrace.bDebug) {
			Log.e(TAG, "ParcelCompanyListActivity - onCreate()");
			Log.e(TAG, CommonFunction.getCurrentDateTime());
		}

		setContentView(R.layout.companylist);

		// White background with a transparent selector. A cache colour hint of 0 stops the list
		// from drawing a solid colour behind rows while it scrolls.
		getListView().setBackgroundColor(getResources().getColor(android.R.color.white));
		// Lets typed text filter the list through the adapter's filter.
		getListView().setTextFilterEnabled(true);
		getListView().setCacheColorHint(0);
		getListView().setSelector(android.R.color.transparent);
		getListView().setDrawSelectorOnTop(false);

		if (ParcelTrace.bDebug) {
			Log.e(TAG, "ParcelCompanyListActivity - onCreate()");
			Log.e(TAG, CommonFunction.getCurrentDateTime());
		}

		parcelServiceList = ParcelServiceWrapper.getParcelServiceList();

		m_adapter = new CompanyAdapter(this, R.layout.companyrow, parcelServiceList);
		setListAdapter(m_adapter);

		m_adapter.notifyDataSetChanged();

	}

	@Override
	protected void onResume() {
		super.onResume();
		CommonFunction.gAnalyticsSendView("택배사 목록", ctx);
	}
}
