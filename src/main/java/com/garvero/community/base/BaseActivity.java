/*
 * Abstract base for activities that also handle view clicks. On create it drops the window
 * background and adds itself to the application's activity list, and on destroy it removes itself
 * again. Subclasses call getTitalViews after setting a layout that has the title and back ids,
 * then setTitalName; the back button routes to btnBackClick, which they override. A database
 * manager and an image loader with display options are created on request and kept in protected
 * fields.
 */
package com.garvero.community.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvero.community.R;
import com.garvero.community.db.CommunityDBManage;
import com.garvero.community.json.ParseJson;
import com.garvero.community.utils.BitmapUtils;
import com.garvero.community.view.activity.chat.EimApplication;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Null until initDBManage first runs; after that the same instance is returned on every call.
	 */
	protected CommunityDBManage dbManage = null;
	protected TextView textTitle;
	protected ImageButton imageBack;
	protected Map<String, String> map = new HashMap<String, String>();
	public static final int HTTP_REQ_RESULT = 100;
	protected static final int JSON_PARSE_REQ_RESULT = 101;

	protected ImageLoader mImageLoader;
	protected DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/** 去除背景 **/
		getWindow().setBackgroundDrawable(null);
		/** 加入到管理中 **/
		EimApplication.getInstance().getActivityList().add(this);
	}

	/**
	 * Must run after the content view is set and before setTitalName; if the layout lacks the back
	 * button id, the listener setup throws.
	 */
	public void getTitalViews() {
		imageBack = (ImageButton) findViewById(R.id.personal_forget_back);
		textTitle = (TextView) findViewById(R.id.textTitle);
		imageBack.setOnClickListener(backListener);
	}

	private View.OnClickListener backListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			btnBackClick();

		}
	};


	/**
	 * Empty by default, so the back button does nothing unless a subclass overrides this.
	 */
	public void btnBackClick() {

	};

	public String getTextContent(EditText textView) {
		return textView.getText().toString();
	}
	
	public CommunityDBManage initDBManage(){
		if (null == dbManage) {
			dbManage = new CommunityDBManage(BaseActivity.this);
			return dbManage;
		}else {
			return dbManage;
		}
	}

	/**
	 * Throws if getTitalViews has not run first, because textTitle is only assigned there.
	 */
	public void setTitalName(String title) {
		if (textTitle == null) {
			throw new NullPointerException("控件为空");
		}
		textTitle.setText(title);
	}

	@Override
	protected void onDestroy() {
		EimApplication.getInstance().getActivityList().remove(this);
		super.onDestroy();
	}

	/**
	 * Uses the same default drawable for the loading stub, an empty URI and a failed load.
	 */
	public void initUniversalImage() {
		mImageLoader = BitmapUtils.initImageLoader();
		options = BitmapUtils.initImageOptions(R.drawable.pic_default,R.drawable.pic_default,R.drawable.pic_default);
	}
	
	public void initUniversalImage(int stubImageRes, int imageRes, int imageFail) {
		mImageLoader = BitmapUtils.initImageLoader();
		options = BitmapUtils.initImageOptions(stubImageRes,imageRes,imageFail);
	}

	public boolean isSuccess(String con) {
		return ParseJson.isSuccess(con);

	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
}
