/*
 * Draws the picture through a matrix made of two parts: mBaseMatrix fits it into the view,
 * mSuppMatrix holds the user's zoom and drag, and getDrawMatrix combines them for setImageMatrix.
 * Pinch and double tap scale mSuppMatrix around the finger and a drag translates it; after each
 * change checkAndDisplayMatrix moves it back so the picture covers the view or is centred. The
 * scale read from mSuppMatrix is relative to the fitted size, so 1 means fitted. Whether the
 * parent may intercept touches is set on each down and each drag step.
 */
package com.garvero.community.view.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * Makes an ImageView zoomable: pinch to zoom (1x to 3x), double tap to step through 1x, 2x, 3x,
 * drag to move a zoomed picture. A single tap on the picture goes to the OnPhotoTapListener. The
 * picture is fitted into the view (as FIT_CENTER) by a Matrix; call update() when the picture
 * changes (a new size of the view or of the picture is also noticed by itself).
 */
public class PhotoViewAttacher implements View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {

	/** A single tap on the picture; x and y are fractions (0..1) of the picture's width/height. */
	public interface OnPhotoTapListener {
		void onPhotoTap(View view, float x, float y);
	}

	/**
	 * Zoom bounds relative to the fitted size; double tap steps through these three.
	 */
	private static final float MIN_SCALE = 1.0f;
	private static final float MID_SCALE = 2.0f;
	private static final float MAX_SCALE = 3.0f;

	private ImageView mImageView;
	private Matrix mBaseMatrix = new Matrix();
	private Matrix mSuppMatrix = new Matrix();
	/**
	 * Rebuilt from the other two whenever needed, so only those two hold state.
	 */
	private Matrix mDrawMatrix = new Matrix();
	private final float[] mValues = new float[9];
	private RectF mRect = new RectF();
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;
	private OnPhotoTapListener mPhotoTapListener;
	/**
	 * The sizes and drawable at the last update; onGlobalLayout compares against them to decide
	 * whether to refit.
	 */
	private int mLastWidth, mLastHeight, mLastDrawableWidth, mLastDrawableHeight;
	private Drawable mLastDrawable;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		// setImageMatrix only takes effect with the MATRIX scale type.
		mImageView.setScaleType(ImageView.ScaleType.MATRIX);
		mImageView.setOnTouchListener(this);
		ViewTreeObserver observer = mImageView.getViewTreeObserver();
		if (observer != null) {
			observer.addOnGlobalLayoutListener(this);
		}

		mScaleDetector = new ScaleGestureDetector(imageView.getContext(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float factor = detector.getScaleFactor();
						// A factor that is not a finite number is ignored so the matrix never gets
						// NaN values.
						if (Float.isNaN(factor) || Float.isInfinite(factor)) {
							return false;
						}
						float scale = getScale();
						// Example: at 2.8x a factor 1.2 would give 3.36, so the target is 3 and
						// the matrix is scaled by 3/2.8.
						if ((scale < MAX_SCALE || factor < 1f) && (scale > MIN_SCALE || factor > 1f)) {
							float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
							float f = target / scale;
							mSuppMatrix.postScale(f, f, detector.getFocusX(), detector.getFocusY());
							checkAndDisplayMatrix();
						}
						return true;
					}
				});

		mGestureDetector = new GestureDetector(imageView.getContext(),
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onDown(MotionEvent e) {
						// Returning true on down is needed for the detector to report scrolls and
						// taps.
						return true;
					}

					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
						if (mScaleDetector.isInProgress()) {
							return false;
						}
						// dx and dy are old minus new position, so negating them moves the picture
						// with the finger.
						mSuppMatrix.postTranslate(-dx, -dy);
						checkAndDisplayMatrix();
						// A zoomed picture keeps the drag until it reaches its edge; then the
						// parent (a pager) may take it.
						ViewParent parent = mImageView.getParent();
						if (parent != null) {
							parent.requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE && !atHorizontalEdge(dx));
						}
						return true;
					}

					@Override
					public boolean onDoubleTap(MotionEvent e) {
						float scale = getScale();
						float target;
						// The 0.01 margin absorbs float error: 1.999 counts as 2 and steps on to
						// 3x.
						if (scale < MID_SCALE - 0.01f) {
							target = MID_SCALE;
						} else if (scale < MAX_SCALE - 0.01f) {
							target = MAX_SCALE;
						} else {
							target = MIN_SCALE;
						}
						float f = target / scale;
						mSuppMatrix.postScale(f, f, e.getX(), e.getY());
						checkAndDisplayMatrix();
						return true;
					}

					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						if (mPhotoTapListener != null) {
							RectF rect = getDisplayRect();
							if (rect != null && rect.contains(e.getX(), e.getY())) {
								// Example: a picture drawn from 100 to 500 horizontally, tapped at
								// 300, gives x 0.5.
								float x = (e.getX() - rect.left) / rect.width();
								float y = (e.getY() - rect.top) / rect.height();
								mPhotoTapListener.onPhotoTap(mImageView, x, y);
							}
						}
						return true;
					}
				});
		// Before the first layout the view size is 0 and the base matrix stays identity until
		// onGlobalLayout sees the real size.
		update();
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		mPhotoTapListener = listener;
	}

	/**
	 * Fits the current picture into the view again, at 1x.
	 */
	public void update() {
		Drawable d = mImageView.getDrawable();
		mLastDrawable = d;
		mLastWidth = mImageView.getWidth();
		mLastHeight = mImageView.getHeight();
		mLastDrawableWidth = d != null ? d.getIntrinsicWidth() : 0;
		mLastDrawableHeight = d != null ? d.getIntrinsicHeight() : 0;
		mImageView.setScaleType(ImageView.ScaleType.MATRIX);
		updateBaseMatrix(d);
	}

	@Override
	public void onGlobalLayout() {
		Drawable d = mImageView.getDrawable();
		int dw = d != null ? d.getIntrinsicWidth() : 0;
		int dh = d != null ? d.getIntrinsicHeight() : 0;
		// Refits only when a size or the drawable changed, since update also resets the zoom.
		if (mImageView.getWidth() != mLastWidth || mImageView.getHeight() != mLastHeight || d != mLastDrawable
				|| dw != mLastDrawableWidth || dh != mLastDrawableHeight) {
			update();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if (mImageView.getDrawable() == null) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			ViewParent parent = v.getParent();
			if (parent != null) {
				// The parent may intercept only at 1x, so a pager can swipe a fitted picture.
				parent.requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
			}
		}
		mScaleDetector.onTouchEvent(ev);
		// Both detectors see every event; onScroll checks isInProgress so a pinch does not also
		// drag.
		mGestureDetector.onTouchEvent(ev);
		return true;
	}

	private float getScale() {
		mSuppMatrix.getValues(mValues);
		// Only X is read; both axes are always scaled by the same factor.
		return mValues[Matrix.MSCALE_X];
	}

	/** The picture's edge on the side the finger pulls towards is at the view's edge. */
	private boolean atHorizontalEdge(float dx) {
		RectF rect = getDisplayRect();
		if (rect == null) {
			return true;
		}
		int width = mImageView.getWidth();
		if (dx < 0) {
			// dx below 0 means the finger moves right, towards the picture's left edge; 0.5
			// absorbs float rounding.
			return rect.left >= -0.5f;
		}
		return rect.right <= width + 0.5f;
	}

	private void updateBaseMatrix(Drawable d) {
		mBaseMatrix.reset();
		mSuppMatrix.reset();
		int viewWidth = mImageView.getWidth();
		int viewHeight = mImageView.getHeight();
		if (d != null && viewWidth > 0 && viewHeight > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, viewWidth, viewHeight);
			// Example: a 1000x500 picture in a 500x500 view gets scale 0.5 and a 125px top offset.
			mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		}
		mImageView.setImageMatrix(getDrawMatrix());
	}

	private Matrix getDrawMatrix() {
		mDrawMatrix.set(mBaseMatrix);
		// postConcat applies the user's zoom and drag in view pixels, after the fit.
		mDrawMatrix.postConcat(mSuppMatrix);
		return mDrawMatrix;
	}

	private RectF getDisplayRect() {
		Drawable d = mImageView.getDrawable();
		if (d == null) {
			return null;
		}
		mRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		// mRect is reused, so the result changes with the next call.
		getDrawMatrix().mapRect(mRect);
		return mRect;
	}

	/** Keeps the picture on screen (centred when smaller than the view), then shows it. */
	private void checkAndDisplayMatrix() {
		RectF rect = getDisplayRect();
		if (rect != null) {
			float width = mImageView.getWidth();
			float height = mImageView.getHeight();
			float deltaX = 0, deltaY = 0;
			if (rect.height() <= height) {
				// Example: view 500 high, picture 300 high at top 50 gives deltaY 50, centring it;
				// a taller picture is only pulled back so no gap shows.
				deltaY = (height - rect.height()) / 2 - rect.top;
			} else if (rect.top > 0) {
				deltaY = -rect.top;
			} else if (rect.bottom < height) {
				deltaY = height - rect.bottom;
			}
			if (rect.width() <= width) {
				deltaX = (width - rect.width()) / 2 - rect.left;
			} else if (rect.left > 0) {
				deltaX = -rect.left;
			} else if (rect.right < width) {
				deltaX = width - rect.right;
			}
			// The correction goes into mSuppMatrix, so it holds for later gestures.
			mSuppMatrix.postTranslate(deltaX, deltaY);
		}
		mImageView.setImageMatrix(getDrawMatrix());
	}
}
