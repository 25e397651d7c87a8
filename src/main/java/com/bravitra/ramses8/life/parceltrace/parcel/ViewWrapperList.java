/*
 * Looks up the child views of one list row lazily and caches them. It holds the row's root view
 * passed to the constructor and calls findViewById on it only the first time each getter is
 * called. Later calls return the cached reference, so a wrapper stays tied to the one row view it
 * was built for.
 */
package com.bravitra.ramses8.life.parceltrace.parcel;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravitra.ramses8.life.parceltrace.R;

// 리스트 항목의 뷰를 처음 요청할 때 찾아서 보관
public class ViewWrapperList {
	private TextView tvProduct = null;
	private TextView tvNumber = null;
	private TextView tvCorporation = null;
	private TextView tvState = null;
	private ImageView ivNew = null;
	private CheckBox cDelete = null;

	private View base = null;

	/**
	 * The base view must not be null, because every getter dereferences it on first use.
	 */
	ViewWrapperList(View base) {
		this.base = base;
	}

    TextView GetProductRow() {
        // A lookup that finds no view caches null, so the search runs again on each later call.
        if ( tvProduct == null ) {
            tvProduct = (TextView) base.findViewById(R.id.tvProduct);
        }
        return( tvProduct );
    }

    /**
     * Returns the view with id tvNumber, cached in the field tvNumber.
     */
    TextView GetNumberRow() {
        if ( tvNumber == null ) {
            tvNumber = (TextView) base.findViewById(R.id.tvNumber);
        }
        return( tvNumber );
    }

    /**
     * Returns the view with id tvCorporation, cached in the field tvCorporation.
     */
    TextView GetCorporationRow() {
        if ( tvCorporation == null ) {
            tvCorporation = (TextView) base.findViewById(R.id.tvCorporation);
        }
        return( tvCorporation );
    }

    TextView GetStateRow() {
        if ( tvState == null ) {
            tvState = (TextView) base.findViewById(R.id.tvState);
        }
        return( tvState );
    }
    
    ImageView getNewRow() {
    	if ( ivNew == null ) {
    		ivNew = (ImageView) base.findViewById(R.id.ivNew);
    	}
    	return ( ivNew );
    }
    
    CheckBox GetCheckBox() {
        if ( cDelete == null ) {
        	cDelete = (CheckBox) base.findViewById(R.id.checkBox);
        }
        return( cDelete );
    }
}
