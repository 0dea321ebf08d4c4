/*
 * Turns finger movement at the top of the list into a four-state pull-to-refresh cycle. onScroll
 * keeps the first visible position, and onTouchEvent uses it to decide whether a pull may start.
 * While pulling, onTouchEvent moves between DONE, PULL_TO_REFRESH and RELEASE_TO_REFRESH and
 * slides the header down through its top padding. Lifting the finger in RELEASE_TO_REFRESH enters
 * REFRESHING and calls the listener. Each state change is followed by changeHeaderViewByState,
 * which alone sets the header's look.
 */
package com.garvero.community.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvero.community.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A ListView with a pull-down header (layout refresh_head). Pulling the first row down far enough
 * and letting go calls OnRefreshListener.onRefresh(); the header then shows a spinner until
 * onRefreshComplete().
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

	/** Called when the user has pulled the list down and let go. */
	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * The header's four states: DONE hides it, and REFRESHING keeps it fully shown and ignores
	 * moves until onRefreshComplete.
	 */
	private static final int RELEASE_TO_REFRESH = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int DONE = 3;
	/** The header moves a third of the finger's way, which feels elastic. */
	private static final int RATIO = 3;

	private LinearLayout mHeadView;
	private ImageView mArrowImageView;
	private ProgressBar mProgressBar;
	private TextView mTipsTextView;
	private TextView mLastUpdatedTextView;
	private RotateAnimation mAnimation;
	private RotateAnimation mReverseAnimation;

	/**
	 * Measured header height in pixels: a top padding of minus this hides the header, and a pull
	 * of this much (after RATIO) arms the refresh.
	 */
	private int mHeadContentHeight;
	private int mStartY;
	/**
	 * Adapter position of the first visible row, kept by onScroll; the header is position 0, so 0
	 * means the list is at its top.
	 */
	private int mFirstItemIndex;
	/** A pull has started in the current gesture (the list was at its top). */
	private boolean mIsRecored;
	/**
	 * Set when a pull shrinks from RELEASE_TO_REFRESH back to PULL_TO_REFRESH, so the arrow turns
	 * back once; cleared when that animation starts or the finger lifts.
	 */
	private boolean mIsBack;
	private int mState = DONE;
	private OnRefreshListener mRefreshListener;

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mHeadView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.refresh_head, this, false);
		mArrowImageView = (ImageView) mHeadView.findViewById(R.id.head_arrowImageView);
		mProgressBar = (ProgressBar) mHeadView.findViewById(R.id.head_progressBar);
		mTipsTextView = (TextView) mHeadView.findViewById(R.id.head_tipsTextView);
		mLastUpdatedTextView = (TextView) mHeadView.findViewById(R.id.head_lastUpdatedTextView);

		// The header has not been laid out yet, so it is measured by hand to get the height used
		// to hide it.
		measureView(mHeadView);
		mHeadContentHeight = mHeadView.getMeasuredHeight();
		addHeaderView(mHeadView, null, false);
		setOnScrollListener(this);

		// The arrow turns to point the other way once the pull is far enough, and back when it is
		// not; fillAfter keeps the end angle.
		mAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mAnimation.setInterpolator(new LinearInterpolator());
		mAnimation.setDuration(250);
		mAnimation.setFillAfter(true);
		mReverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mReverseAnimation.setInterpolator(new LinearInterpolator());
		mReverseAnimation.setDuration(200);
		mReverseAnimation.setFillAfter(true);
		changeHeaderViewByState();
	}

	/** Lower-case 'o' as the callers spell it. */
	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.mRefreshListener = refreshListener;
	}

	/** Hides the header after a refresh and notes the time. */
	public void onRefreshComplete() {
		mState = DONE;
		mLastUpdatedTextView.setText("最近更新:"
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
		changeHeaderViewByState();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mFirstItemIndex = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without a listener the list behaves as a plain ListView and no pull is tracked.
		if (mRefreshListener != null) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A gesture that starts at the top records its start here; a pull that reaches the
				// top later is caught in ACTION_MOVE instead.
				if (mFirstItemIndex == 0 && !mIsRecored) {
					mIsRecored = true;
					mStartY = (int) event.getY();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Letting go short of the threshold hides the header, and letting go past it
				// starts the refresh; a refresh already running is left alone.
				if (mState != REFRESHING) {
					if (mState == PULL_TO_REFRESH) {
						mState = DONE;
						changeHeaderViewByState();
					} else if (mState == RELEASE_TO_REFRESH) {
						mState = REFRESHING;
						changeHeaderViewByState();
						mRefreshListener.onRefresh();
					}
				}
				mIsRecored = false;
				mIsBack = false;
				break;
			case MotionEvent.ACTION_MOVE:
				int tempY = (int) event.getY();
				if (!mIsRecored && mFirstItemIndex == 0) {
					mIsRecored = true;
					mStartY = tempY;
				}
				if (mState != REFRESHING && mIsRecored) {
					// Divided by RATIO: a header of 60 px needs 180 px of finger travel. At 90 px,
					// pulled is 30 and the padding set below is -30, so half the header shows.
					int pulled = (tempY - mStartY) / RATIO;
					if (mState == RELEASE_TO_REFRESH) {
						// Keeps the list pinned at its top while the finger drags the header,
						// instead of scrolling the rows.
						setSelection(0);
						if (pulled < mHeadContentHeight && tempY - mStartY > 0) {
							mState = PULL_TO_REFRESH;
							mIsBack = true;
							changeHeaderViewByState();
						} else if (tempY - mStartY <= 0) {
							mState = DONE;
							changeHeaderViewByState();
						}
					} else if (mState == PULL_TO_REFRESH) {
						setSelection(0);
						if (pulled >= mHeadContentHeight) {
							mState = RELEASE_TO_REFRESH;
							changeHeaderViewByState();
						} else if (tempY - mStartY <= 0) {
							mState = DONE;
							changeHeaderViewByState();
						}
					} else if (mState == DONE) {
						if (tempY - mStartY > 0) {
							mState = PULL_TO_REFRESH;
							changeHeaderViewByState();
						}
					}
					// The header follows the finger only while a pull is active; in DONE, the
					// hiding padding set by changeHeaderViewByState stays.
					if (mState == PULL_TO_REFRESH || mState == RELEASE_TO_REFRESH) {
						mHeadView.setPadding(0, pulled - mHeadContentHeight, 0, 0);
					}
				}
				break;
			default:
				break;
			}
		}
		// The event always reaches ListView as well, so taps and normal scrolling keep working.
		return super.onTouchEvent(event);
	}

	private void changeHeaderViewByState() {
		switch (mState) {
		case RELEASE_TO_REFRESH:
			mArrowImageView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
			mLastUpdatedTextView.setVisibility(View.VISIBLE);
			mArrowImageView.clearAnimation();
			mArrowImageView.startAnimation(mAnimation);
			mTipsTextView.setText("松开加载更多");
			break;
		case PULL_TO_REFRESH:
			mProgressBar.setVisibility(View.GONE);
			mLastUpdatedTextView.setVisibility(View.VISIBLE);
			mArrowImageView.clearAnimation();
			mArrowImageView.setVisibility(View.VISIBLE);
			if (mIsBack) {
				mIsBack = false;
				mArrowImageView.startAnimation(mReverseAnimation);
			}
			mTipsTextView.setText("下拉加载更多消息");
			break;
		case REFRESHING:
			mHeadView.setPadding(0, 0, 0, 0);
			mProgressBar.setVisibility(View.VISIBLE);
			mArrowImageView.clearAnimation();
			mArrowImageView.setVisibility(View.GONE);
			mTipsTextView.setText("正在加载...");
			mLastUpdatedTextView.setVisibility(View.VISIBLE);
			break;
		case DONE:
		default:
			mHeadView.setPadding(0, -mHeadContentHeight, 0, 0);
			mProgressBar.setVisibility(View.GONE);
			mArrowImageView.clearAnimation();
			mArrowImageView.setVisibility(View.VISIBLE);
			mTipsTextView.setText("下拉加载更多消息");
			mLastUpdatedTextView.setVisibility(View.VISIBLE);
			break;
		}
	}

	/** Measures the header before it is laid out, to know how far to hide it. */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int childHeightSpec;
		// A fixed layout height is used exactly; otherwise the header is measured at its content
		// height with no limit.
		if (p.height > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}
}
