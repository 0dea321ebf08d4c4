/*
 * Complaint list screen: it inflates its layout and wires the back button. The button finishes the
 * activity and then calls System.gc as a hint to the VM.
 */
package com.garvero.community.view.activity.me.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.garvero.community.R;
import com.garvero.community.base.BaseActivity;

public class HomeComplainListAct extends BaseActivity implements View.OnClickListener {

	private ImageButton mBackBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_complain_list);
		initView();
		
	}

	public void initView() {
		
		mBackBtn = (ImageButton) this.findViewById(R.id.home_complain_back);
		mBackBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.home_complain_back:
			this.finish();
			System.gc();
			break;

		default:
			break;
		}
	}
	
}
