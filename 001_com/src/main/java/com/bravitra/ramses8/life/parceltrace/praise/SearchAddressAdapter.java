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

	private static List<AddressInfo> items;

	public SearchAddressAdapter(Context context, int resource, List<AddressInfo> objects) {
		super(context, resource, objects);
		this.ctx = context;

		// items is static and shared with all SearchAddressAdapter instances, so building a new
		// adapter changes the list that older ones read.
		SearchAddressAdapter.items = objects;
	}
	
	public List<AddressInfo> getItems() {
		return SearchAddressAdapter.items;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;

		// Reads from the static list, so position must fit the list given to the most recently
		// built adapter.
		final AddressInfo wp = items.get(position);

		mInflater = LayoutInflater.from(ctx);
		// Uses the same list_item_address layout and holder pattern as AddressAdapter; only a
		// recycled row skips inflating.
		if (v == null) {
			v = mInflater.inflate(R.layout.list_item_address, null);

			holder = new ViewHolder();
			holder.txtViewAddress = (TextView) v.findViewById(R.id.txtViewAddress);
			holder.txtViewZip = (TextView) v.findViewById(R.id.txtViewZip);

			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		holder.txtViewAddress.setText(wp.getAddress());
		holder.txtViewZip.setText(wp.getZipcode());

		return v;
	}

	class ViewHolder {
		TextView txtViewAddress;
		TextView txtViewZip;
	}
}
