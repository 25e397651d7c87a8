/*
 * Shows the service_clause layout and calls BaseActivity's setHomeEnable.
 */
package com.bravitra.ramses8.life.parceltrace.ui;

import android.os.Bundle;

import com.bravitra.ramses8.life.parceltrace.R;

public class ServiceClauseActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_clause);
		setHomeEnable();
	}
}
