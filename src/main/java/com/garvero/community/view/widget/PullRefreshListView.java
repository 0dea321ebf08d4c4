package com.garvero.community.view.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.garvero.community.R;

/**
 * A ListView that asks for the next page by itself. It carries a "loading" footer
 * (listpage_footer_scroll_layout); when that footer scrolls into view and the list has rows,
 * onLoadListener.onLoadMore() is called once. It is not called again until the adapter's row count
 * changes (the page arrived). removeFooter() stops loading (all data shown, or an error footer is
 * shown instead); init() puts the footer back and waits for the next data change, as after a
 * refresh. Pull-down refresh is done by a surrounding SwipeRefreshLayout.
 */
public class PullRefreshListView extends ListView implements AbsListView.OnScrollListener {

	/** Called when the user reaches the end of the list. */
	public interface onLoadListener {
		void onLoadMore();
	}

	private View mFooterView;
	private boolean mHasFooter = false;
	/** True from onLoadMore until the adapter's row count changes. */
	private boolean mIsLoading = false;
	/** Row count when the pending load started; -1 means any data change ends the wait. */
	private int mLoadCount = -1;
	private onLoadListener mOnLoadListener;
	private ListAdapter mAdapter;
	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged();
		}

		@Override
		public void onInvalidated() {
			dataChanged();
		}
	};

	public PullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		mFooterView = LayoutInflater.from(context).inflate(R.layout.listpage_footer_scroll_layout, this, false);
		addFooter();
		setOnScrollListener(this);
	}

	public void setOnLoadListener(onLoadListener listener) {
		this.mOnLoadListener = listener;
	}

	/**
	 * Puts the loading footer back (if it was removed) and waits for the next change of the
	 * adapter's data before loading more. Call it when the list is reloaded from page 1.
	 */
	public void init() {
		addFooter();
		mIsLoading = true;
		mLoadCount = -1;
	}

	/**
	 * Removes the loading footer; no more pages are asked for until init().
	 */
	public void removeFooter() {
		if (mHasFooter) {
			removeFooterView(mFooterView);
			mHasFooter = false;
		}
		mIsLoading = false;
	}

	/**
	 * Ends a pending load whose request failed (no rows came), so that the next scroll to the end asks again.
	 */
	public void loadFailed() {
		mIsLoading = false;
	}

	private void addFooter() {
		if (!mHasFooter) {
			addFooterView(mFooterView, null, false);
			mHasFooter = true;
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		mIsLoading = false;
		super.setAdapter(adapter);
	}

	private void dataChanged() {
		if (mIsLoading && (mLoadCount == -1 || mAdapter == null || mAdapter.getCount() != mLoadCount)) {
			mIsLoading = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mOnLoadListener == null || !mHasFooter || mIsLoading || mAdapter == null) {
			return;
		}
		int dataCount = mAdapter.getCount();
		if (dataCount > 0 && visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			mIsLoading = true;
			mLoadCount = dataCount;
			mOnLoadListener.onLoadMore();
		}
	}
}
