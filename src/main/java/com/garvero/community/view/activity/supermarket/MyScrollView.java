package com.garvero.community.view.activity.supermarket;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scroll view of the supermarket page. It tells its OnBorderListener when the content has
 * been scrolled back to the very top.
 */
public class MyScrollView extends ScrollView {

	public interface OnBorderListener {
		/** The content is back at its top (scrollY 0) after having been scrolled down. */
		void onTop();
	}

	private OnBorderListener mOnBorderListener;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTopClickListener(OnBorderListener onBorderListener) {
		this.mOnBorderListener = onBorderListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnBorderListener != null && t <= 0 && oldt > 0) {
			mOnBorderListener.onTop();
		}
	}
}
