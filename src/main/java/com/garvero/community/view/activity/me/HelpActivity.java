/*
 * Help menu: each of four rows opens HelpDetailActivity with the base name of an asset text file
 * and a title to show, and the back button closes the screen.
 */
package com.garvero.community.view.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.garvero.community.R;
import com.garvero.community.base.BaseActivity;

/**
 * 帮助Activity
 * FileName:HelpActivity.java
 */

public class HelpActivity extends BaseActivity {

	private ImageButton help_back;
	private RelativeLayout help_set;
	private RelativeLayout help_use;
	private RelativeLayout help_order;
	private RelativeLayout help_server;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		help_back = (ImageButton) findViewById(R.id.help_back);
		help_set = (RelativeLayout) findViewById(R.id.help_set);
		help_use = (RelativeLayout) findViewById(R.id.help_use);
		help_order = (RelativeLayout) findViewById(R.id.help_order);
		help_server = (RelativeLayout) findViewById(R.id.help_server);

		// All five views share this activity's onClick, which tells them apart by view id.
		help_back.setOnClickListener(this);
		help_set.setOnClickListener(this);
		help_use.setOnClickListener(this);
		help_order.setOnClickListener(this);
		help_server.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.help_back:
			finish();
			break;
		case R.id.help_set:
			// "helpFileName" is the base name HelpDetailActivity opens as a .txt asset;
			// "titleTypeName" becomes its header text.
			Intent helpset = new Intent();
			helpset.setClass(HelpActivity.this, HelpDetailActivity.class);
			helpset.putExtra("helpFileName", "help_1");
			helpset.putExtra("titleTypeName", "基本设置");
			startActivity(helpset);
			break;
		case R.id.help_use:
			Intent helpuse = new Intent();
			helpuse.putExtra("helpFileName", "help_2");
			helpuse.setClass(HelpActivity.this, HelpDetailActivity.class);
			helpuse.putExtra("titleTypeName", "浏览购物");
			startActivity(helpuse);
			break;
		case R.id.help_order:
			Intent helporder = new Intent();
			helporder.putExtra("helpFileName", "help_3");
			helporder.setClass(HelpActivity.this, HelpDetailActivity.class);
			helporder.putExtra("titleTypeName", "订单相关");
			startActivity(helporder);
			break;
		case R.id.help_server:
			Intent helpserver = new Intent();
			helpserver.putExtra("helpFileName", "help_4");
			helpserver.setClass(HelpActivity.this, HelpDetailActivity.class);
			helpserver.putExtra("titleTypeName", "管家互动");
			startActivity(helpserver);
			break;

		default:
			break;
		}
	}

}
