/*
 * Shows one notice in full. initView reads noticeId from the launching intent, the owner id from
 * the "homeConfig" preferences and the member id from the "config" preferences, then asks
 * HttpPortConTool for the notice detail. The reply comes back through onNoticeDetailSuccess, which
 * parses it with Gson, shows a toast for any status other than 2 and fills the title, date and
 * content views. A failure is only logged. The tool is registered with addAct in initView and
 * removed with removeAct in onDestroy.
 */
package com.garvero.community.view.activity.me.home;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvero.community.R;
import com.garvero.community.base.BaseActivity;
import com.garvero.community.jsondao.HomeNoticeDetail;
import com.garvero.community.jsondao.HomeNoticeDetailInfo;
import com.garvero.community.net.HttpPortConTool;
import com.garvero.community.utils.Logs;

import org.apache.http.Header;

public class HomeNoticeDetailAct extends BaseActivity implements HttpPortConTool.OnNoticeDetailListener {

	private ImageButton mBackBtn;
	private TextView mTitleTxt;
	private TextView mDateTxt;
	private TextView mContentTxt;
	private HttpPortConTool mHPCtool ;
	private SharedPreferences mHomePref;
	private SharedPreferences mPref;
	private String mMemberId;
	private String mOwerId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_notice_detail);
		initView();
	}
	
	public void initView(){
		mHPCtool = new HttpPortConTool();
		mHPCtool.addAct(this);
		mBackBtn = (ImageButton) findViewById(R.id.home_notice_detail_back);
		mBackBtn.setOnClickListener(this);
		mTitleTxt = (TextView) findViewById(R.id.home_notice_detail_titleTxt);
		mDateTxt = (TextView) findViewById(R.id.home_notice_detail_dateTxt);
		mContentTxt = (TextView) findViewById(R.id.home_notice_detail_contentTxt);
		// The list screen puts this extra on the intent; without it getStringExtra returns null,
		// and the null is passed on to the request unchanged.
		String noticeId = getIntent().getStringExtra("noticeId");
		mHomePref = getSharedPreferences("homeConfig", Activity.MODE_PRIVATE);
		mPref = getSharedPreferences("config", Activity.MODE_PRIVATE);
		mOwerId = mHomePref.getString("owerId", "");
		mMemberId = mPref.getString("id", "");
		netNoticeDetail(mOwerId, mMemberId, noticeId, mHPCtool);
	}
	//网络请求物业信息详情
	public void netNoticeDetail(String owerId,String memberId,String noticeId,HttpPortConTool HPCtool){
		// The listener is set on the same tool instance created in initView, so this activity's
		// success and failure callbacks receive the reply.
		Logs.v("netNoticeDetail:owerId:"+owerId+",memberId:"+memberId+",noticeId:"+noticeId);
		HPCtool.getNoticeDetail(owerId,memberId,noticeId);
		HPCtool.setOnNoticeDetailListener(this);
	}
	 @Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addAct in initView so the tool no longer holds this finished activity.
		mHPCtool.removeAct(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.home_notice_detail_back:
				finish();
				System.gc();
				break;
		}
	}
	
	//解析json
	public HomeNoticeDetailInfo parseJson(int statusCode, Header[] headers,byte[] responseBody){
		Gson gSon = new Gson();
		// The bytes are decoded with the platform default charset.
		String json = new String(responseBody);
		Logs.v("parseJson:"+json);
		HomeNoticeDetailInfo hodi = gSon.fromJson(json, HomeNoticeDetailInfo.class);
		return hodi;
	}
	
	//显示提示
	public void showToast(HomeNoticeDetailInfo hodi,HttpPortConTool HPCtool){
		// The status code arrives as a string, and a non-numeric value makes Integer.parseInt
		// throw. Code 2 shows nothing; every other code goes to the tool's toast.
		int msg = Integer.parseInt(hodi.getMsg());
		if(msg!=2){
			HPCtool.showToast(msg, this, 0,200);
		}
	}
	
	//显示文本信息
	public void showNoticeTxt(TextView titleTxt,TextView dateTxt,TextView contentTxt,HomeNoticeDetail hnd){
		String title = hnd.getTitle();
		String date = hnd.getDate();
		String content = hnd.getContent();
		titleTxt.setText(title);
		dateTxt.setText(date);
		// The content is parsed as HTML into styled text; with a null image getter and tag
		// handler, images and unknown tags get no special handling.
		contentTxt.setText(Html.fromHtml(content, null, null));
	}

	@Override
	public void onNoticeDetailSuccess(int statusCode, Header[] headers,byte[] responseBody) {
		Logs.v("onNoticeDetailSuccess:");
		HomeNoticeDetailInfo hodi = parseJson(statusCode, headers, responseBody);
		// The toast runs before the views are filled, and the notice fields come from the parsed
		// result object.
		HomeNoticeDetail hnd = hodi.getResult();
		showToast(hodi,mHPCtool);
		showNoticeTxt(mTitleTxt, mDateTxt, mContentTxt, hnd);
	}

	@Override
	public void onNoticeDetailFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
		// The views keep whatever text the layout gave them.
		Logs.v("onNoticeDetailFailure  parseJson:");
	}

}
