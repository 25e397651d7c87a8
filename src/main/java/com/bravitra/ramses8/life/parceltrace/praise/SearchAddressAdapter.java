/*
 * Renders the same rows as AddressAdapter: each AddressInfo becomes a list_item_address row
 * showing its address and zip code. findViewById runs only when a row is first inflated, and the
 * ViewHolder in the row's tag is reused after that. getItems exposes the list passed to the
 * constructor.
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

public class SearchAddressAdapter extends ArrayAdapter<AddressInfo> {

	Context ctx;
	ParcelInfo item;
	private LayoutInflater mInflater;

	private List<AddressInfo> items;

	public SearchAddressAdapter(Context context, int resource, List<AddressInfo> objects) {
		super(context, resource, objects);
		this.ctx = context;

		this.items = objects;
	}
	
	public List<AddressInfo> getItems() {
		return items;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;

		// The position must be a valid index into that list, from 0 to size-1.
		final AddressInfo addressInfo = items.get(position);

		mInflater = LayoutInflater.from(ctx);
		if (v == null) {
			// Inflating with a null parent means the parent's layout parameters are not applied to
			// the new row.
			v = mInflater.inflate(R.layout.list_item_address, null);

			holder = new ViewHolder();
			holder.txtViewAddress = (TextView) v.findViewById(R.id.txtViewAddress);
			holder.txtViewZip = (TextView) v.findViewById(R.id.txtViewZip);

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
