package com.garvero.community.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * A ScrollView that lets its content be pulled past the top or the bottom by half the finger's
 * way, and springs back when released.
 */
public class ElasticScrollView extends ScrollView {

	private View mInner;
	private float mLastY;
	private boolean mTracking = false;
	/** Where the content sits normally; empty while it is not pulled. */
	private Rect mNormal = new Rect();

	public ElasticScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mInner == null && getChildCount() > 0) {
			mInner = getChildAt(0);
		}
		if (mInner != null) {
			elasticTouch(ev);
		}
		return super.onTouchEvent(ev);
	}

	private void elasticTouch(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			mTracking = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTracking = false;
			if (!mNormal.isEmpty()) {
				springBack();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float nowY = ev.getY();
			if (!mTracking) {
				// The DOWN went to a child; start from here.
				mLastY = nowY;
				mTracking = true;
			}
			int deltaY = (int) (mLastY - nowY);
			mLastY = nowY;
			if (isNeedMove()) {
				if (mNormal.isEmpty()) {
					mNormal.set(mInner.getLeft(), mInner.getTop(), mInner.getRight(), mInner.getBottom());
				}
				mInner.layout(mInner.getLeft(), mInner.getTop() - deltaY / 2, mInner.getRight(),
						mInner.getBottom() - deltaY / 2);
			}
			break;
		default:
			break;
		}
	}

	/** The content is at its top or bottom end, so a further pull moves it. */
	private boolean isNeedMove() {
		int offset = mInner.getMeasuredHeight() - getHeight();
		int scrollY = getScrollY();
		return scrollY == 0 || scrollY >= offset;
	}

	private void springBack() {
		TranslateAnimation ta = new TranslateAnimation(0, 0, mInner.getTop() - mNormal.top, 0);
		ta.setDuration(200);
		mInner.startAnimation(ta);
		mInner.layout(mNormal.left, mNormal.top, mNormal.right, mNormal.bottom);
		mNormal.setEmpty();
	}
}
