package com.garvero.community.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvero.community.R;

/**
 * The one "please wait" dialog of the app: a turning icon and a message. Only one is shown at a
 * time; a new one replaces the one still showing, and cancelDialog closes whichever is current
 * (it does nothing when none is showing).
 */
public class LoadingDialog {

	private static Dialog mLoadingDialog = null;

	private LoadingDialog() {
	}

	/**
	 * Builds and shows the dialog. Must run on the main thread. It is not closed by a touch
	 * outside; the back key closes it.
	 * 
	 * @param context
	 *            an Activity context (the dialog needs its window)
	 * @param msg
	 *            the message under the icon
	 * @return the dialog shown, or null when the activity is already finishing
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {
		cancelDialog();
		if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
			return null;
		}
		View v = LayoutInflater.from(context).inflate(R.layout.loading_dialog_view, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		ImageView loadingImg = (ImageView) v.findViewById(R.id.progressBar1);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.dialog_load_animation);
		loadingImg.startAnimation(animation);
		if (msg != null) {
			tipTextView.setText(msg);
		}

		Dialog dialog = new Dialog(context, android.R.style.Theme_Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(layout);
		Window window = dialog.getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		mLoadingDialog = dialog;
		try {
			dialog.show();
		} catch (RuntimeException e) {
			// The window of the context is gone (e.g. an activity already destroyed).
			mLoadingDialog = null;
			return null;
		}
		return dialog;
	}

	/**
	 * Closes the current loading dialog, if any. Safe to call at any time and from any thread
	 * (from a worker thread the close is posted to the main thread).
	 */
	public static void cancelDialog() {
		final Dialog dialog = mLoadingDialog;
		mLoadingDialog = null;
		if (dialog == null) {
			return;
		}
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					dismiss(dialog);
				}
			});
		} else {
			dismiss(dialog);
		}
	}

	private static void dismiss(Dialog dialog) {
		try {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (RuntimeException e) {
			// The window was already removed with its activity.
		}
	}
}
