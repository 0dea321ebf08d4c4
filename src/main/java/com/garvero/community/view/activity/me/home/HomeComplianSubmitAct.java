/*
 * Plain Activity that sets no layout; onCreate only runs the superclass setup.
 */
package com.garvero.community.view.activity.me.home;

import android.app.Activity;
import android.os.Bundle;

public class HomeComplianSubmitAct extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}
}
