/*
 * Draws the picture as a centre-cropped circle with optional rings, and falls back to plain
 * ImageView drawing whenever it cannot. onDraw turns the drawable into a bitmap through toBitmap.
 * It then shrinks the circle's radius by one border thickness for each ring colour set and strokes
 * the rings into the freed band. Last, it fills the circle through a BitmapShader whose matrix
 * scales and centres the bitmap.
 */
package com.garvero.community.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.garvero.community.R;

/**
 * An ImageView that shows its picture cropped to a circle (centre crop), with up to two rings
 * round it: attributes roundedimageview border_thickness, border_inside_color and
 * border_outside_color. With no colour set there is no ring.
 */
public class RoundImageView extends ImageView {

	/**
	 * Set from XML only: a colour of 0 counts as no ring, and a thickness of 0 draws no ring at
	 * all.
	 */
	private int mBorderThickness = 0;
	private int mBorderInsideColor = 0;
	private int mBorderOutsideColor = 0;
	private Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Matrix mShaderMatrix = new Matrix();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setCustomAttributes(context, attrs);
	}

	private void setCustomAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.roundedimageview);
		mBorderThickness = a.getDimensionPixelSize(R.styleable.roundedimageview_border_thickness, 0);
		mBorderOutsideColor = a.getColor(R.styleable.roundedimageview_border_outside_color, 0);
		mBorderInsideColor = a.getColor(R.styleable.roundedimageview_border_inside_color, 0);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int width = getWidth();
		int height = getHeight();
		if (drawable == null || width == 0 || height == 0 || drawable instanceof NinePatchDrawable) {
			super.onDraw(canvas);
			return;
		}
		Bitmap bitmap = toBitmap(drawable);
		if (bitmap == null) {
			super.onDraw(canvas);
			return;
		}

		int diameter = Math.min(width, height);
		float cx = width / 2f;
		float cy = height / 2f;
		int rings = 0;
		if (mBorderInsideColor != 0) {
			rings++;
		}
		if (mBorderOutsideColor != 0) {
			rings++;
		}
		// With a 100x80 view, thickness 4 and both colours set, the diameter is 80 and the radius
		// is 40 - 8 = 32.
		float radius = diameter / 2f - rings * mBorderThickness;
		// Rings too thick to leave any picture are dropped, and the picture then fills the whole
		// circle; thickness 20 with two rings on a diameter of 80 gives this case.
		if (radius <= 0) {
			radius = diameter / 2f;
			rings = 0;
		}

		// Rings: the outer one first, the inner one inside it.
		if (rings > 0 && mBorderThickness > 0) {
			mBorderPaint.setStyle(Paint.Style.STROKE);
			mBorderPaint.setStrokeWidth(mBorderThickness);
			// A stroke is centred on its radius, so half a thickness out puts the inner ring just
			// outside the picture. With radius 32 and thickness 4, it covers 32..36, and the outer
			// ring, centred at 38, covers 36..40.
			float ringRadius = radius + mBorderThickness / 2f;
			if (mBorderInsideColor != 0) {
				mBorderPaint.setColor(mBorderInsideColor);
				canvas.drawCircle(cx, cy, ringRadius, mBorderPaint);
				ringRadius += mBorderThickness;
			}
			if (mBorderOutsideColor != 0) {
				mBorderPaint.setColor(mBorderOutsideColor);
				canvas.drawCircle(cx, cy, ringRadius, mBorderPaint);
			}
		}

		// The picture, centre-cropped to the circle.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		float size = radius * 2;
		// The larger factor makes the bitmap cover the circle: a 200x100 bitmap in a circle of 64
		// gets 0.64 and becomes 128x64, and the circle cuts off the sides that hang over.
		float scale = Math.max(size / bitmap.getWidth(), size / bitmap.getHeight());
		mShaderMatrix.reset();
		mShaderMatrix.setScale(scale, scale);
		mShaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		shader.setLocalMatrix(mShaderMatrix);
		mBitmapPaint.setShader(shader);
		canvas.drawCircle(cx, cy, radius, mBitmapPaint);
	}

	/**
	 * Returns the BitmapDrawable's own bitmap, or else a new ARGB_8888 bitmap drawn at the
	 * drawable's intrinsic size on each call. It returns null when there is no usable size or no
	 * memory, which sends onDraw to the fallback.
	 */
	private static Bitmap toBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			Bitmap b = ((BitmapDrawable) drawable).getBitmap();
			if (b != null && !b.isRecycled() && b.getWidth() > 0 && b.getHeight() > 0) {
				return b;
			}
			return null;
		}
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		if (w <= 0 || h <= 0) {
			return null;
		}
		try {
			Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(b);
			b.eraseColor(Color.TRANSPARENT);
			// The drawable's bounds are put back after drawing, so its placement elsewhere is
			// unchanged.
			Rect old = drawable.copyBounds();
			drawable.setBounds(0, 0, w, h);
			drawable.draw(c);
			drawable.setBounds(old);
			return b;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}
}
