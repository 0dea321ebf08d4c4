/*
 * Reports login status by reading it from the application object, which must be an EimApplication
 * or the cast throws ClassCastException.
 */
package com.garvero.community.utils;

import android.content.Context;

import com.garvero.community.view.activity.chat.EimApplication;

/**
 * 记录用户登录的状态信息
 */
public class LoginJudge {	
    public static boolean loginJudge(Context context) {	
	   EimApplication my_application = (EimApplication) context
			.getApplicationContext();
	   boolean status = my_application.isLogin();
		return status;
	}
}
