/*
 * Shows one help document: it reads the asset file named by the "helpFileName" extra as GB2312
 * text, parses it as a JSON list of string maps and hands that list to HelpAdapter on a
 * MyScrollListView. The header text comes from the "titleTypeName" extra, and a failure anywhere
 * in reading or parsing shows a toast.
 */
package com.garvero.community.view.activity.me;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garvero.community.R;
import com.garvero.community.base.BaseActivity;
import com.garvero.community.view.adapter.HelpAdapter;
import com.garvero.community.view.widget.MyScrollListView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;

/**
 * 
 * FileName:HelpDetailActivity.java
 */
public class HelpDetailActivity extends BaseActivity{
	
	private ImageButton imageBack;
	/**文档的名称**/
	private String helpFileName;
	private MyScrollListView mListView;
	private TextView textTitle;
	
	/**
	 * Public static flag set to 0 only when the help_5 document is opened; nothing in this class
	 * sets it back.
	 */
	public static int flag = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_detail);
		//初始化
		helpFileName = getIntent().getExtras().getString("helpFileName");
		if("help_5".equals(helpFileName))
			flag = 0;
		mListView = (MyScrollListView) findViewById(R.id.m_lv);
		textTitle = (TextView) findViewById(R.id.textTitle);
		imageBack = (ImageButton) findViewById(R.id.helpdetail_back);
		imageBack.setOnClickListener(this);
		textTitle.setText(getIntent().getExtras().getString("titleTypeName"));
		
		try {
			InputStream is = getResources().getAssets().open(helpFileName+".txt");
			InputStreamReader inputReader = new InputStreamReader(is, "gb2312");
			BufferedReader bufReader = new BufferedReader(inputReader);  
			String line = ""; 
			String result = ""; 
			// Lines are joined without separators, so line breaks from the file do not reach the
			// JSON text.
			while((line = bufReader.readLine()) != null)  
			result += line; 
			is.close();
			
			// Content that is not a JSON list fails the cast and lands in the catch; an empty list
			// or null leaves the list without an adapter and shows no message.
			List<Map<String, String>> listMap = (List<Map<String, String>>) JSON.parse(result);
			if(listMap != null && listMap.size() > 0)
				mListView.setAdapter(new HelpAdapter(this, listMap));
		} catch (Exception e) {
			Toast.makeText(this, "读取帮助文档失败!", Toast.LENGTH_LONG).show();
		}		
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.helpdetail_back:
			finish();
			break;

		default:
			break;
		}
	}
}
