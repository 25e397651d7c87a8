/*
 * Shows ParcelInfo rows in list_row and supports multi-select. Selection is kept in two places: a
 * SparseBooleanArray keyed by position, and the bChecked flag on each ParcelInfo. Both are written
 * by selectView, which toggleSelection calls. getView binds text through a ViewWrapperList holder
 * cached in the view tag, derives a status label and colors from the completion flag, selection
 * and level, and shows the new marker unless getParcelNew is "N". The item field carries the row
 * being bound into getState and NewCheck.
 */
package com.bravitra.ramses8.life.parceltrace.parcel;

import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.bravitra.ramses8.life.parceltrace.R;

import java.util.ArrayList;
import java.util.List;

public class GoodListAdapter extends ArrayAdapter<ParcelInfo> {

	/**
	 * The list this adapter was built with; getItems and selection act on it.
	 */
	private List<ParcelInfo> items;
	Activity context;
	private ParcelInfo item;
	/**
	 * Holds only true entries, because deselected positions are deleted, so size() equals the
	 * number of selected rows.
	 */
	private SparseBooleanArray mSelectedItemsIds;

	public GoodListAdapter(Activity context, int resource, ArrayList<ParcelInfo> items) {
		super(context, resource, items);
		this.context = context;
		this.items = items;
		
		mSelectedItemsIds = new SparseBooleanArray();		
	}
	
	public List<ParcelInfo> getItems() {
		return items;
	}

	public void toggleSelection(int position) {
		// A missing key reads as false, so the first toggle of a position selects it and the
		// second deselects it.
		selectView(position, !mSelectedItemsIds.get(position));
	}
	
	/**
	 * Only the map is replaced; the bChecked flags on the items stay as selectView last set them.
	 */
	public void removeSelection() {
		mSelectedItemsIds = new SparseBooleanArray();
		notifyDataSetChanged();
	}

	public void selectView(int position, boolean value) {
		if (value) {
			mSelectedItemsIds.put(position, value);
			items.get(position).setbChecked(value);			
		} else {
			mSelectedItemsIds.delete(position);
			items.get(position).setbChecked(false);
		}
		notifyDataSetChanged();
	}

	public int getSelectedCount() {
		return mSelectedItemsIds.size();		
	}

	public SparseBooleanArray getSelectedIds() {
		return mSelectedItemsIds;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewWrapperList viewRow;

		if (row == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			// The holder is created once per inflated view and fetched back from the tag when the
			// view is recycled.
			row = inflater.inflate(R.layout.list_row, null);

			viewRow = new ViewWrapperList(row);
			row.setTag(viewRow);
		} else {
			viewRow = (ViewWrapperList) row.getTag();
		}

		// This must be assigned before getState and NewCheck run, because they read this field
		// instead of taking a parameter.
		item = items.get(position);

		viewRow.GetProductRow().setText(item.getParcelName());
		viewRow.GetNumberRow().setText(item.getParcelNumber());

		String corporationString;

		// With no shopping company the line is just the carrier name; otherwise it reads "shop /
		// carrier".
		if (TextUtils.isEmpty(item.getParcelShoppingCompany())) {
			corporationString = String.format("%s",
					ParcelServiceWrapper.getStrName(item.getParcelCompany()));
		} else {
			corporationString = String.format("%s / %s",
					ShoppingServiceWrapper.getStrName(item.getParcelShoppingCompany()),
					ParcelServiceWrapper.getStrName(item.getParcelCompany()));
		}
		
		viewRow.GetCorporationRow().setText(corporationString);
		viewRow.GetStateRow().setText(getState());

		int textColor = context.getResources().getColor(R.color.white);
		int stateColor = context.getResources().getColor(R.color.list_state);

		// Completed ("Y") rows use the action-mode color when selected and gray when not; all
		// other rows keep white text and the list state color.
		if(mSelectedItemsIds.get(position)) {
			if("Y".equals(item.getParcelComplete())) {
				textColor = context.getResources().getColor(R.color.action_mode_choice);
				stateColor = context.getResources().getColor(R.color.action_mode_choice);
			} else {
				textColor = context.getResources().getColor(R.color.white);
				stateColor = context.getResources().getColor(R.color.list_state);
			}
		} else {
			if("Y".equals(item.getParcelComplete())) {
				textColor = context.getResources().getColor(R.color.gray);
				stateColor = context.getResources().getColor(R.color.gray);
			} else {
				textColor = context.getResources().getColor(R.color.white);
				stateColor = context.getResources().getColor(R.color.list_state);
			}
		}

		if (NewCheck()) {
			viewRow.getNewRow().setVisibility(View.VISIBLE);
		} else {
			viewRow.getNewRow().setVisibility(View.GONE);
		}
				
		viewRow.GetProductRow().setTextColor(textColor);
		viewRow.GetNumberRow().setTextColor(textColor);
		viewRow.GetCorporationRow().setTextColor(textColor);
		viewRow.GetStateRow().setTextColor(stateColor);

		// Selected rows get one fixed background color and unselected rows get 0, so a recycled
		// row never keeps a stale selection color.
		row.setBackgroundColor(mSelectedItemsIds.get(position) ? 0x7F609C8F: 0x00000000);
		return (row);
	}

	private String getState() {
		String strState = "";
		// Neither "Y" nor "C" means the label depends on whether the carrier is tracked. For "Y"
		// or "C", level 6 gives "배송완료" and any other level gives "배송중", including a stored 0,
		// which getLevel turns into 1.
		if(!TextUtils.equals("Y", item.getParcelComplete()) && 
				!TextUtils.equals("C", item.getParcelComplete())) {
			if(ParcelServiceWrapper.isTracking(item.getParcelCompany())) {
				strState = "배송중";
			} else {
				strState = "수동조회";
			}
		} else {		
			if(item.getLevel() == 6) {
				strState = "배송완료";
			} else {
				strState = "배송중";
			}
		}
		return strState; 
	}
	
	private boolean NewCheck() {
		boolean bFlag;
		String strFlag = item.getParcelNew();

		// Any value other than "N", including an empty string, shows the marker; a null value
		// would throw here.
		if (strFlag.equals("N")) {
			bFlag = false;
		} else {
			bFlag = true;
		}

		return bFlag;
	}
}
