package com.bravitra.ramses8.life.parceltrace.ui;

import android.app.ListActivity;

/**
 * Base of the customer-centre lists (carriers, shops): a list screen whose layout holds
 * {@code @android:id/list}.
 */
public class BaseListActivity extends ListActivity {
}
