/*
 * Chooses the first screen at launch: the main tabs when EimApplication reports a login, otherwise
 * the login screen, then finishes so back never returns here.
 */
package com.garvero.community.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garvero.community.view.activity.chat.EimApplication;
import com.garvero.community.view.activity.me.LoginAct;

/**
 * 启动页：已登录进入主界面，否则进入登录页
 */
public class StartAct extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, EimApplication.getInstance().isLogin() ? MainTabsUpdateAct.class
				: LoginAct.class));
		finish();
	}
}
