/*
 * Shows a prompt, which a tap outside cannot dismiss, saying the account has signed in on another
 * device, and offers to log in again or to quit. Both buttons first clear the login flag and close
 * the chat connection. Logging in again opens the login screen in a fresh task, and quitting
 * closes this screen and then calls EimApplication.exit.
 */
package com.garvero.community.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garvero.community.R;
import com.garvero.community.base.BaseActivity;
import com.garvero.community.view.activity.chat.EimApplication;
import com.garvero.community.view.activity.me.LoginAct;
import com.garvero.community.xmpp.manager.XmppConnectionManager;

/**
 * 账号在其他设备登录的提示（对话框样式）
 * 由MainTabsUpdateAct在Member.isLoginOffline()时启动：重新登录或退出
 */
public class LoginOfflineDialogActivity extends BaseActivity {

	private TextView textToastMsg;
	private Button mLoginBtn, mExitBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cancel_order_dialog);
		// A tap outside would otherwise dismiss the dialog without either choice.
		setFinishOnTouchOutside(false);

		textToastMsg = (TextView) findViewById(R.id.textToastMsg);
		mLoginBtn = (Button) findViewById(R.id.logout_sure);
		mExitBtn = (Button) findViewById(R.id.logout_cancel);

		// The layout of the order-cancel dialog is reused, so its text and both button labels are
		// overwritten here.
		textToastMsg.setText("您的账号已在其他设备登录，如非本人操作，请及时修改密码");
		mLoginBtn.setText("重新登录");
		mExitBtn.setText("退出");
		mLoginBtn.setOnClickListener(this);
		mExitBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.logout_sure:// 重新登录
			// 本次登录已失效，MainTabsUpdateAct恢复时会自行关闭; the closed chat connection goes, so the
			// next login opens a new chat session
			EimApplication.getInstance().setLogin(false);
			XmppConnectionManager.getInstance().desotryXmpp();
			Intent intent = new Intent(this, LoginAct.class);
			// CLEAR_TASK removes every screen of the old session, so back from login cannot return
			// to them.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
			break;
		case R.id.logout_cancel:// 退出
			// The teardown is the same as for logging in again, and it runs before the application
			// exits.
			EimApplication.getInstance().setLogin(false);
			XmppConnectionManager.getInstance().desotryXmpp();
			finish();
			EimApplication.getInstance().exit();
			break;
		default:
			break;
		}
	}
}
