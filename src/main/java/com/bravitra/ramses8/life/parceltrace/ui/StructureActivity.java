/*
 * Shows the structure layout full-screen with no title bar, and pressing back simply finishes the
 * screen.
 */
package com.bravitra.ramses8.life.parceltrace.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Window;

import com.bravitra.ramses8.life.parceltrace.R;

public class StructureActivity extends ActionBarActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, or the window feature request is rejected.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.structure);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

}
