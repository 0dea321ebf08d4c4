/*
 * Bill list screen whose only wired control is the back button, which finishes the activity.
 * initView also opens the "addressConfig" preferences, reads "apmId" and creates a tool instance.
 */
package com.garvero.community.view.activity.me.home;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.garvero.community.R;
import com.garvero.community.base.BaseActivity;
import com.garvero.community.net.HttpPortConTool;

public class HomeBillListAct extends BaseActivity implements View.OnClickListener {
	
	private ImageButton mBackBtn;
	private SharedPreferences mAddPref;
	private HttpPortConTool mHPCtool;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_bill_list);
		
		initView();
	}
	
	public void initView(){
		
		mBackBtn = (ImageButton) this.findViewById(R.id.home_bill_back);
		mBackBtn.setOnClickListener(this);
		
		mAddPref = getSharedPreferences("addressConfig", MODE_PRIVATE);
		mAddPref.getString("apmId", "");
		mHPCtool = new HttpPortConTool();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_bill_back:
			this.finish();
			// Asks the VM for a garbage collection after finishing; the call is only a hint.
			System.gc();
			break;

		default:
			break;
		}
	}
	
}
