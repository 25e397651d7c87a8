package com.melmero.trendsave.adapters;

import java.util.List;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.melmero.trendsave.TrendsAveProduct;

/**
 * The product grids' common adapter over a list that its owner fills and then notifies.
 */
public class TrendsAveItemAdapter extends ArrayAdapter<TrendsAveProduct> {

	/**
	 * layoutId goes to ArrayAdapter as the resource; the subclasses inflate it themselves in
	 * getView.
	 */
	public TrendsAveItemAdapter(Context context, int layoutId, List<TrendsAveProduct> items) {
		super(context, layoutId, items);
	}
}
