/*
 * Does nothing beyond the base activity's onCreate and sets no layout.
 */
package com.garvero.community.view.activity.chat;

import android.os.Bundle;

public class QunLiaoAct extends ActivitySupport {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
