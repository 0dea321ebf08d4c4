package com.garvero.community.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.garvero.community.view.activity.chat.EimApplication;

/**
 * 提示工具类. Shows a short toast with the application context, so it can be called without a
 * Context and from any thread: off the main thread the toast is posted to the main looper.
 */
public class ToastUtil {

	public static void showToast(final String text) {
		final Context context = EimApplication.getInstance();
		if (context == null || text == null) {
			return;
		}
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * Colours the line under the title of a shown AlertDialog in the app's green. Platforms
	 * without that divider are left as they are.
	 */
	public static void dialogTitleLineColor(AlertDialog dialog) {
		if (dialog == null) {
			return;
		}
		try {
			Context context = dialog.getContext();
			int dividerId = context.getResources().getIdentifier("titleDivider", "id", "android");
			if (dividerId == 0) {
				return;
			}
			View divider = dialog.findViewById(dividerId);
			if (divider != null) {
				divider.setBackgroundColor(Color.parseColor("#70c42e"));
			}
		} catch (Exception e) {
			Logs.e("dialogTitleLineColor: " + e);
		}
	}
}
