/*
 * Shows the title, time and HTML body of one pushed message. onCreate sets up the WebView, reads
 * the push id and read status from the launching Intent, then posts GET_MESSAGE to the handler.
 * The handler fills the inherited map, sends the request with AsyncHttpReq and gets the reply back
 * as what 100. A successful reply tagged GET_MESSAGE_RESULT is parsed into the detail fields and
 * shown. Every what-100 reply also sends a broadcast when the read status is "1".
 */
package com.garvero.community.view.activity.me;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garvero.community.R;
import com.garvero.community.base.BaseActivity;
import com.garvero.community.http.AsyncHttpReq;
import com.garvero.community.json.AppJsonParse;
import com.garvero.community.jsondao.Member;
import com.garvero.community.reqType.ReqEnum;
import com.garvero.community.security.MD5;

import org.json.JSONObject;

public class NotifiMsgDetailActivity extends BaseActivity {
	/**
	 * GET_MESSAGE starts the request; GET_MESSAGE_RESULT is the tag set on that request and
	 * checked on the reply, so a reply carrying another tag is not parsed.
	 */
	private static final int GET_MESSAGE = 300;
	private static final int GET_MESSAGE_RESULT = 301;
	private String message_pushid;
	/**
	 * Taken from the Intent extra "message_read_status" and only compared with "1" when a reply
	 * arrives.
	 */
	private String message_read_status;
	
	private String message_detail_id;
	private String message_detail_title;
	private String message_detail_body;
	private String message_detail_belongTo;
	private String message_detail_gmtCreate;
	
	private TextView notifi_msg_list_detail_title;
	private TextView notifi_msg_list_detail_time;
	private WebView notifi_msg_content;
	private ImageButton notifi_msg_detail_back;
	
	private AsyncHttpReq asyncHttpReq;
	private AppJsonParse appJsonParse;

	/**
	 * The handler is both the trigger for the request and the receiver of its reply, so the views
	 * are only filled inside handleMessage.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_MESSAGE:
				// map is inherited from BaseActivity; these puts replace any earlier values under
				// the same keys.
				map.put("pushId", message_pushid);
				map.put("memberId", Member.getInstance().getId());
				map.put("sign", MD5.MD5Encode("APP_SIGN_PLACEHOLDER"));
				// Passing this handler lets AsyncHttpReq post its result back here as what 100
				// with the tag set below.
				asyncHttpReq = new AsyncHttpReq(handler, map,
						"http://service.example:8090/client/member/getMessageDetail.action",
						ReqEnum.GET);
				asyncHttpReq.setTagId(GET_MESSAGE_RESULT);
				asyncHttpReq.execute("");
				break;
				
			case 100:
				Bundle bundle = msg.getData();
				// Only a bundle whose req_state is "success" is read; any other state leaves the
				// title, time and body unset.
				if(bundle!=null&&bundle.getString("req_state").equals("success")){
					int tag=bundle.getInt("tagId");
					String res = bundle.getString("req_msg");
					if(isSuccess(res)&&tag==GET_MESSAGE_RESULT){
						try {
							JSONObject jsonObject = new JSONObject(res);
							// "data" is read as a string and parsed again, which works whether the
							// server sends a nested object or an object encoded as a string.
							JSONObject item = new JSONObject(jsonObject.getString("data"));
							message_detail_id = item.getString("id");
							message_detail_title = item.getString("title");
							message_detail_body = item.getString("body");
							message_detail_belongTo = item.getString("belongTo");
							message_detail_gmtCreate = item.getString("gmtCreate");
							
							notifi_msg_list_detail_title.setText(message_detail_title);
							notifi_msg_list_detail_time.setText(message_detail_gmtCreate);
							// The style rule is prepended to the body so images scale to the view
							// width; the null base URL means relative links in the body have no
							// base to resolve against.
							notifi_msg_content.loadDataWithBaseURL(null, "<style>img{width:100%;height:auto;}</style>" + message_detail_body, "text/html", "utf-8", null);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				// This check sits outside the success branch, so the "action.price.change"
				// broadcast goes out for read status "1" even when the detail could not be loaded.
				if ("1".equals(message_read_status)) {
					sendBroadcast(new Intent("action.price.change"));
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notifi_msg_detail);
		
		notifi_msg_list_detail_title = (TextView) findViewById(R.id.notifi_msg_list_detail_title);
		notifi_msg_list_detail_time = (TextView) findViewById(R.id.notifi_msg_list_detail_time);
		notifi_msg_content = (WebView) findViewById(R.id.notifi_msg_content);
		notifi_msg_content.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// 设置Web视图
		WebSettings webSettings = notifi_msg_content.getSettings();
		// 禁用javascript
		webSettings.setJavaScriptEnabled(false);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
		webSettings.setAllowFileAccess(false);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		notifi_msg_content.setHorizontalScrollBarEnabled(false);
		notifi_msg_content.setVerticalScrollBarEnabled(false);
		// On API 17 and later this activity is exposed to page script as "housekeeper"; on older
		// releases three named interfaces are removed instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			notifi_msg_content.addJavascriptInterface(this, "housekeeper");
		} else {
			notifi_msg_content.removeJavascriptInterface("searchBoxJavaBridge_");
			notifi_msg_content.removeJavascriptInterface("accessibility");
			notifi_msg_content.removeJavascriptInterface("accessibilityTraversal");
		}
		notifi_msg_content.setWebViewClient(new WebViewClient(){
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true for every URL keeps link taps from navigating, so the view only
				// ever shows the HTML loaded in handleMessage.
				return true;
			}
			
			/**图片宽度适应屏幕*/
			@Override
			public void onPageFinished(WebView view, String url) {
				view.loadUrl("javascript:var imgs = document.getElementsByTagName('img');"
						+ "for(var i = 0; i<imgs.length; i++){imgs[i].style.width = '100%';"
						+ "imgs[i].style.height = 'auto';}");
				super.onPageFinished(view, url);
			}
		});
		
		notifi_msg_detail_back = (ImageButton) findViewById(R.id.notifi_msg_detail_back);
		notifi_msg_detail_back.setOnClickListener(this);
		
		// Both extras are read before GET_MESSAGE is posted because the handler puts
		// message_pushid into the request.
		message_pushid = getIntent().getStringExtra("message_pushid");
		message_read_status = getIntent().getStringExtra("message_read_status");
		handler.sendEmptyMessage(GET_MESSAGE);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.notifi_msg_detail_back:
			finish();
			break;

		default:
			break;
		}
	}
}
