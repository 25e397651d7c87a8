/*
 * Binds a list of SmsInfo rows to smsrow views, showing each body with a checkbox whose state is
 * kept in the row's bChecked flag so that it survives view recycling.
 */
package com.bravitra.ramses8.life.parceltrace.sms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bravitra.ramses8.life.parceltrace.R;

import java.util.ArrayList;

public class SmsListAdapter extends ArrayAdapter<SmsInfo>{

	private ArrayList<SmsInfo> items;
	Context ctx;

	public SmsListAdapter(Context context, int textViewResourceId, ArrayList<SmsInfo> items){
		super(context, textViewResourceId, items);
		this.ctx = context;
		// getView reads rows from this field while ArrayAdapter counts the list given to super, so
		// both should stay the same list.
		this.setItems(items);
	}

	/**
	 * @param items the items to set
	 */
	public void setItems(ArrayList<SmsInfo> items) {
		this.items = items;
	}

	/**
	 * @return the items
	 */
	public ArrayList<SmsInfo> getItems() {
		return items;
	}
	
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		LayoutInflater vi = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (v == null) {
            // A new row is inflated only when no recycled view is offered.
            v = vi.inflate(R.layout.smsrow, null);
        }

        SmsInfo Smsinfo = items.get(position);
        final CheckBox cSms = (CheckBox) v.findViewById(R.id.smscheck);
        
        // A fresh listener is set on each bind so a click toggles the item at this position, not
        // the one the recycled view showed before.
        cSms.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean bCheck = items.get(position).isbChecked();
				
                cSms.setChecked(!bCheck);
                items.get(position).setbChecked(!bCheck);
				
			}
			
		});
        
        
        if (Smsinfo != null) {
                TextView bText = (TextView) v.findViewById(R.id.smstext);
                if (bText != null) {
                	bText.setText(Smsinfo.getSmsBody());
                	cSms.setChecked(Smsinfo.isbChecked());
                	
                }
        }
        return v;
	}
	
}
