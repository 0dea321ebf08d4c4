package com.garvero.community.view.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A ListView as tall as all its rows, for use inside a ScrollView (kitchen categories, help text):
 * the same as MyListView under the name its layouts use.
 */
public class MyScrollListView extends MyListView {

	public MyScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
