/*
 * Stand-in for the PhotoView library's PhotoView (package photoview): the full-screen image view of
 * the image browser (ImageDetailFragment, layout image_detail_fragment). An ImageView that can be
 * inflated from XML; a pinch zooms the view (1x to 3x) and a double tap resets it. Long clicks and
 * image setting are the ImageView's own.
 */
package photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {

	private static final float MAX_SCALE = 3f;

	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;

	/** The form the layout inflater calls (image_detail_fragment). */
	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScaleBegin(ScaleGestureDetector detector) {
						if (getScaleX() == 1f) {
							setPivotX(detector.getFocusX());
							setPivotY(detector.getFocusY());
						}
						return true;
					}

					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float scale = Math.max(1f, Math.min(MAX_SCALE, getScaleX() * detector.getScaleFactor()));
						setScaleX(scale);
						setScaleY(scale);
						return true;
					}
				});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				setScaleX(1f);
				setScaleY(1f);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		super.onTouchEvent(event);
		// keep receiving the gesture so a second finger can pinch
		return true;
	}
}
