/*
 * Lays adapter rows side by side and scrolls them by moving mFirstLeft, the left edge of the first
 * child, then calling fill. fill drops rows that left either edge, asks the adapter for rows to
 * close gaps, stops at both ends and lays the children out. Drags reach it through the
 * GestureDetector and scrollByDx. Flings run the Scroller, which computeScroll turns into
 * per-frame pixel steps. dispatchTouchEvent lets the rows have a gesture until it becomes a
 * sideways drag, then sends them a cancel and keeps the rest of the gesture. Removed rows are
 * reused only when the adapter reports a single view type.
 */
package com.garvero.community.view.activity.supermarket;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * A list that lays its rows out side by side and scrolls sideways (drag and fling). Rows that
 * leave the view are recycled. A tap on a row calls the OnItemClickListener, also when the row's
 * own views take clicks.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/** Adapter position of the first child. */
	private int mFirstPosition = 0;
	/** Left edge of the first child, relative to this view (0 or less). */
	private int mFirstLeft = 0;
	/**
	 * Set by the observer; the next onLayout removes every child so the rows are rebuilt from the
	 * adapter.
	 */
	private boolean mDataChanged = false;
	/**
	 * Removed rows kept as convertView for the adapter; filled and read only when the adapter has
	 * one view type.
	 */
	private LinkedList<View> mRecycled = new LinkedList<View>();
	private Scroller mScroller;
	/**
	 * The Scroller's x at the last frame; a fling starts at 0, so each frame scrolls by the
	 * difference.
	 */
	private int mLastFlingX = 0;
	private GestureDetector mGesture;
	/** The current gesture has become a drag: the rows no longer get it. */
	private boolean mDragging = false;
	private Rect mRect = new Rect();

	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Keeps the scroll position: onLayout rebuilds from the same mFirstPosition, and fill
			// clamps it if the list got shorter.
			mDataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			// Invalidated data starts again from the first row.
			mFirstPosition = 0;
			mFirstLeft = 0;
			mDataChanged = true;
			requestLayout();
			invalidate();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A finger down stops a running fling; returning true lets the detector go on to
				// report scrolls and flings.
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Once a scroll step is at least as horizontal as vertical, the gesture becomes a
				// drag and the parent is told not to intercept, so a vertical parent cannot take a
				// sideways swipe.
				if (!mDragging && Math.abs(distanceX) >= Math.abs(distanceY)) {
					mDragging = true;
					ViewParent parent = getParent();
					if (parent != null) {
						parent.requestDisallowInterceptTouchEvent(true);
					}
				}
				if (mDragging) {
					// distanceX is old x minus new x, so a finger moving left gives a positive dx
					// and the rows move left.
					scrollByDx((int) distanceX);
				}
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (!mDragging) {
					return false;
				}
				mLastFlingX = 0;
				// The reversed velocity makes the Scroller's x grow as the rows move left, the
				// same sign as scrollByDx. The bounds are wide, so only fill stops a fling at an
				// end.
				mScroller.fling(0, 0, (int) -velocityX, 0, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2, 0, 0);
				invalidate();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					child.getHitRect(mRect);
					if (mRect.contains((int) e.getX(), (int) e.getY())) {
						// Child i holds adapter position mFirstPosition + i; a tap in the third
						// child with mFirstPosition 4 clicks position 6.
						int position = mFirstPosition + i;
						performItemClick(child, position, mAdapter.getItemId(position));
						break;
					}
				}
				return true;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old adapter's changes must no longer relayout this view.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		// Rows and recycled views from the previous adapter must not be reused with the new one.
		removeAllViewsInLayout();
		mRecycled.clear();
		mFirstPosition = 0;
		mFirstLeft = 0;
		mScroller.forceFinished(true);
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/** Scrolls so that the row at position is the first one shown. */
	@Override
	public void setSelection(int position) {
		// The rows are rebuilt at the next layout with position at the left edge; a position past
		// the end is clamped by fill.
		recycleAll();
		mFirstPosition = Math.max(0, position);
		mFirstLeft = 0;
		requestLayout();
	}

	/** Without an exact height, the view is as tall as its first row. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (heightMode == MeasureSpec.EXACTLY || mAdapter == null || mAdapter.getCount() == 0) {
			return;
		}
		// Row 0 is built only to be measured; with one view type a recycled view is borrowed and
		// put back afterwards.
		boolean reuse = mAdapter.getViewTypeCount() == 1;
		View child = mAdapter.getView(0, reuse ? mRecycled.poll() : null, this);
		ViewGroup.LayoutParams params = child.getLayoutParams();
		int widthSpec = params != null && params.width > 0
				? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int childHeightSpec = params != null && params.height > 0
				? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		child.measure(widthSpec, childHeightSpec);
		// Example: a 120px row with 8px top and bottom padding gives 136px, capped by the AT_MOST
		// size.
		int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
		if (heightMode == MeasureSpec.AT_MOST) {
			height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
		}
		setMeasuredDimension(getMeasuredWidth(), height);
		if (reuse) {
			mRecycled.offer(child);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		// A new size or changed data rebuilds the rows; otherwise fill(0) keeps the current
		// children and only fills gaps and lays them out.
		if (mDataChanged || changed) {
			mDataChanged = false;
			recycleAll();
		}
		fill(0);
	}

	@Override
	public void computeScroll() {
		// invalidate keeps computeScroll running until the fling ends; fill calls forceFinished
		// when it reaches an end.
		if (mScroller.computeScrollOffset()) {
			int x = mScroller.getCurrX();
			int dx = x - mLastFlingX;
			mLastFlingX = x;
			scrollByDx(dx);
			if (!mScroller.isFinished()) {
				invalidate();
			}
		}
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		if (mAdapter == null || getChildCount() == 0) {
			return false;
		}
		if (direction < 0) {
			return mFirstPosition > 0 || mFirstLeft < 0;
		}
		int last = mFirstPosition + getChildCount() - 1;
		return last < mAdapter.getCount() - 1 || getChildAt(getChildCount() - 1).getRight() > getWidth();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// ACTION_MASK removes the pointer index bits so the comparisons see only the action.
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_DOWN) {
			mDragging = false;
		}
		boolean wasDragging = mDragging;
		mGesture.onTouchEvent(ev);
		if (!wasDragging && mDragging) {
			// The drag starts now: the rows lose the gesture.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			// The cancel goes through the normal dispatch, so a row that took the down clears its
			// pressed state and gives no click.
			super.dispatchTouchEvent(cancel);
			cancel.recycle();
		} else if (!mDragging) {
			super.dispatchTouchEvent(ev);
		}
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mDragging = false;
		}
		// Always consumed, so this view receives the whole gesture even where no row handles it.
		return true;
	}

	private void scrollByDx(int dx) {
		// Nothing to scroll before the first layout or without an adapter.
		if (mAdapter == null || dx == 0 || getWidth() == 0) {
			return;
		}
		fill(dx);
	}

	/**
	 * Moves the rows dx pixels to the left (negative: to the right), keeps the view filled with
	 * rows and stops at both ends.
	 */
	private void fill(int dx) {
		final int width = getWidth();
		final int count = mAdapter.getCount();
		if (width == 0) {
			return;
		}
		if (count == 0) {
			recycleAll();
			mFirstPosition = 0;
			mFirstLeft = 0;
			return;
		}
		if (mFirstPosition >= count) {
			recycleAll();
			mFirstPosition = count - 1;
			mFirstLeft = 0;
		}
		// Example: first row at -30 and dx 50 gives -80; a 60px first row then ends at -20, is
		// recycled, and mFirstLeft becomes -20.
		mFirstLeft -= dx;

		// Rows gone off the left edge.
		while (getChildCount() > 1) {
			View first = getChildAt(0);
			if (mFirstLeft + first.getMeasuredWidth() <= 0) {
				mFirstLeft += first.getMeasuredWidth();
				recycle(first);
				mFirstPosition++;
			} else {
				break;
			}
		}
		// After a rebuild there are no children; the first row is built and placed at mFirstLeft.
		if (getChildCount() == 0) {
			addRow(mFirstPosition, -1);
		}
		fillLeft();

		// Rows gone off the right edge; then new rows on the right.
		int right = mFirstLeft;
		int i = 0;
		while (i < getChildCount()) {
			View c = getChildAt(i);
			if (right >= width) {
				recycle(c);
			} else {
				right += c.getMeasuredWidth();
				i++;
			}
		}
		int last = mFirstPosition + getChildCount() - 1;
		while (right < width && last + 1 < count) {
			last++;
			right += addRow(last, -1).getMeasuredWidth();
		}

		// Stop at the end: the last row ends at the right edge (unless all rows are narrower).
		if (last == count - 1 && right < width) {
			// Example: width 480 and rows ending at 400 move everything right by 80; fillLeft then
			// adds earlier rows into the gap and the fling stops.
			int shift = width - right;
			mFirstLeft += shift;
			mScroller.forceFinished(true);
			fillLeft();
		}

		int x = mFirstLeft;
		int top = getPaddingTop();
		for (int k = 0; k < getChildCount(); k++) {
			View c = getChildAt(k);
			c.layout(x, top, x + c.getMeasuredWidth(), top + c.getMeasuredHeight());
			x += c.getMeasuredWidth();
		}
		invalidate();
	}

	/** Adds rows on the left while there is a gap, and stops at the first row. */
	private void fillLeft() {
		// Example: mFirstLeft 40 at position 3 inserts row 2, 100px wide, at index 0, and
		// mFirstLeft becomes -60.
		while (mFirstLeft > 0 && mFirstPosition > 0) {
			mFirstPosition--;
			mFirstLeft -= addRow(mFirstPosition, 0).getMeasuredWidth();
		}
		// A gap before the first row means the start is reached: pin it to the left edge and end
		// any fling.
		if (mFirstPosition == 0 && mFirstLeft > 0) {
			mFirstLeft = 0;
			mScroller.forceFinished(true);
		}
	}

	private View addRow(int position, int index) {
		// A recycled view is offered only with one view type, since it could otherwise be of
		// another type.
		View convert = mAdapter.getViewTypeCount() == 1 ? mRecycled.poll() : null;
		View child = mAdapter.getView(position, convert, this);
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
		// Index -1 appends and 0 prepends; addViewInLayout avoids a new layout request for each
		// row added during fill.
		addViewInLayout(child, index, params, true);
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		int widthSpec = params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		// A MATCH_PARENT row gets exactly the height inside the padding, a wrapping row at most
		// that.
		int heightSpec = params.height > 0 ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(height, params.height == ViewGroup.LayoutParams.MATCH_PARENT
						? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
		child.measure(widthSpec, heightSpec);
		return child;
	}

	private void recycle(View child) {
		removeViewInLayout(child);
		if (mAdapter != null && mAdapter.getViewTypeCount() == 1) {
			mRecycled.offer(child);
		}
	}

	private void recycleAll() {
		while (getChildCount() > 0) {
			recycle(getChildAt(0));
		}
	}
}
