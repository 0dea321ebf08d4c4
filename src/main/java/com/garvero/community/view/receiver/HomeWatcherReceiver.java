/*
 * Listens for the close-system-dialogs broadcast and reads its "reason" extra to tell a Home press
 * or recent-apps switch apart from screen lock or assist. For the first two it hides the soft
 * keyboard of the activity given at construction; lock and assist are only logged.
 */
package com.garvero.community.view.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;

import com.garvero.community.utils.Logs;

public class HomeWatcherReceiver extends BroadcastReceiver {

	private Activity mAct;

	public HomeWatcherReceiver(Context act) {
		// The context must be an Activity, because the keyboard is hidden from its focused window;
		// any other context fails this cast.
		mAct = (Activity) act;
	}

	private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
	private static final String SYSTEM_DIALOG_REASON_LOCK = "lock";
	private static final String SYSTEM_DIALOG_REASON_ASSIST = "assist";
	private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
	private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Logs.i("onReceive: action: " + action);
		if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
			// android.intent.action.CLOSE_SYSTEM_DIALOGS
			String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
			Logs.i("reason: " + reason);

			// Each constant is compared on the left, so a missing reason extra (null) simply
			// matches no branch.
			if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
				// 短按Home键
				Logs.i("homekey");
				
				hiddenSoftKeyBoard(mAct);
			} else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
				// 长按Home键 或者 activity切换键
				Logs.i("long press home key or activity switch");
				hiddenSoftKeyBoard(mAct);
			} else if (SYSTEM_DIALOG_REASON_LOCK.equals(reason)) {
				// 锁屏
				Logs.i("lock");
			} else if (SYSTEM_DIALOG_REASON_ASSIST.equals(reason)) {
				Logs.i("assist");
			}
		}
	}

	public void hiddenSoftKeyBoard(Activity act) {
		Logs.v("hiddenSoftKeyBoard");
		InputMethodManager imm = (InputMethodManager) act
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// With no active input method there is nothing to hide, so the call is skipped.
		if (imm.isActive()) {
			// getCurrentFocus returns null when no view has focus; that exception, like any other
			// thrown here, is caught and ignored, leaving the keyboard as it is.
			try {
				// 手动隐藏软键盘
				imm.hideSoftInputFromWindow(act.getCurrentFocus()
						.getWindowToken(), 0);
			} catch (Exception e) {
				
			}
		}
	}
}
