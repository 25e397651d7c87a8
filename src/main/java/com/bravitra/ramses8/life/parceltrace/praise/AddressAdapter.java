/*
 * Binds a list of AddressInfo entries to rows of the list_item_address layout, showing each
 * entry's address and zip code. getView reuses recycled rows through a ViewHolder kept in the
 * row's tag, so findViewById runs only when a row is first inflated.
 */
package com.bravitra.ramses8.life.parceltrace.praise;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bravitra.ramses8.life.parceltrace.R;
import com.bravitra.ramses8.life.parceltrace.parcel.ParcelInfo;

import java.util.List;

public class AddressAdapter extends ArrayAdapter<AddressInfo> {

	Context ctx;
	ParcelInfo item;
	private LayoutInflater mInflater;

	/**
	 * The list this adapter was built with.
	 */
	private List<AddressInfo> items;

	public AddressAdapter(Context context, int resource, List<AddressInfo> objects) {
		super(context, resource, objects);
		this.ctx = context;

		// getItems and getView both read this same list reference.
		this.items = objects;
	}
	
	public List<AddressInfo> getItems() {
		return items;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;

		// The position indexes straight into the constructor's list, so it must lie between 0 and
		// size-1.
		final AddressInfo addressInfo = items.get(position);

		mInflater = LayoutInflater.from(ctx);
		if (v == null) {
			v = mInflater.inflate(R.layout.list_item_address, null);

			holder = new ViewHolder();
			holder.txtViewAddress = (TextView) v.findViewById(R.id.txtViewAddress);
			holder.txtViewZip = (TextView) v.findViewById(R.id.txtViewZip);

			// Keeping the holder in the tag lets the else branch get it back when this view is
			// later passed in as convertView.
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		holder.txtViewAddress.setText(addressInfo.getAddress());
		holder.txtViewZip.setText(addressInfo.getZipcode());

		return v;
	}

	class ViewHolder {
		TextView txtViewAddress;
		TextView txtViewZip;
	}
}
