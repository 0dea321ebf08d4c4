package com.garvero.community.view.activity.chat;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.garvero.community.utils.Tools;

/**
 * Base of the older chat screens: keeps the screen as context and offers a short toast and
 * closing the soft keyboard.
 */
public class ActivitySupport extends Activity {

	protected Context context = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 关闭键盘: hides the soft keyboard (Tools.keyboardHide).
	 */
	public void closeInput() {
		Tools.keyboardHide(this);
	}
}
