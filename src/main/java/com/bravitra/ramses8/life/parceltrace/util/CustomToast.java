package com.bravitra.ramses8.life.parceltrace.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bravitra.ramses8.life.parceltrace.R;

public class CustomToast extends Toast {
	Context ctx; 
	public CustomToast(Context context) {
		super(context);
		this.ctx = context;
	}

	/**
	 * The duration is passed straight to setDuration, so it is meant to be one of the Toast length
	 * constants, not a time in milliseconds.
	 */
	public void makeToast(String toast_string, int duration){
	    LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    
	    // Inflated with no parent, so the layout's root parameters are not applied; the view only
	    // lives inside this toast.
	    View layout = inflater.inflate(R.layout.my_toast_layout,null);
	    TextView toast_text = (TextView)layout.findViewById(R.id.toast_text);
	    toast_text.setText(toast_string);
	    
	    this.show(this, layout, duration);
	}
	
	private void show(Toast toast, View layout, int duration){
	    toast.setGravity(Gravity.CENTER, 0, 0);
	    toast.setDuration(duration);
		toast.setView(layout);
	    toast.show();
	}

}
