package com.garvero.community.view.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A GridView as tall as all its rows, for use inside a ScrollView (kitchen sub-categories):
 * the same as GridViewCustom under the name its layout uses.
 */
public class MyScrollGridView extends GridViewCustom {

	public MyScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
