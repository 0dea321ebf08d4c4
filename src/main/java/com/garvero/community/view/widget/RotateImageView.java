/*
 * An image view that starts spinning as soon as it is built: each constructor loads the
 * rotate_center animation and starts it on the view. stopAnimation cancels that same animation
 * object.
 */
package com.garvero.community.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.garvero.community.R;

/**
 * 旋转图片类
 */
public class RotateImageView extends ImageView {

	private Animation animation;

	public RotateImageView(Context context) {
		super(context);
		initView();
	}

	public RotateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public RotateImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * Only cancels the spin; nothing in this class restarts it afterwards.
	 */
	public void stopAnimation() {
		this.animation.cancel();
	}

	private void initView() {
		this.animation = AnimationUtils.loadAnimation(getContext(),
				R.anim.rotate_center);
		this.startAnimation(animation);
	}
}
