/*
 * Shows the member's messages in a paged pull-to-refresh list, 8 rows per request. onRefresh, run
 * by the swipe gesture and on every onResume, resets to page 1; onLoadMore moves to the next page.
 * Both post GET_MESSAGE, whose handler sends the request tagged GET_MESSAGE_RESULT. A successful
 * reply arrives as what 100 and goes to AppJsonParse, which posts the parsed list back as what
 * 101. What 101 updates messageList, the list the adapter reads, and sets the footer: "no
 * messages" on an empty first page, or the all-loaded footer once the list holds the server's
 * total.
 */
package com.garvero.community.view.activity.me;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garvero.community.R;
import com.garvero.community.base.BaseActivity;
import com.garvero.community.entity.MessageList;
import com.garvero.community.http.AsyncHttpReq;
import com.garvero.community.json.AppJsonParse;
import com.garvero.community.jsondao.Member;
import com.garvero.community.reqType.ReqEnum;
import com.garvero.community.security.MD5;
import com.garvero.community.utils.Logs;
import com.garvero.community.view.adapter.NotifiMessageAdapter;
import com.garvero.community.view.widget.PullRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class NotifyMsgActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, PullRefreshListView.onLoadListener{
	private static final int GET_MESSAGE = 200;
	private static final int GET_MESSAGE_RESULT = 201;
	private NotifiMessageAdapter messageAdapter;
	/**
	 * This same list is handed to the adapter in onCreate and is only cleared or appended to, so
	 * notifyDataSetChanged is enough to refresh the view.
	 */
	private List<MessageList> messageList = new ArrayList<MessageList>();
	private ImageButton notifi_msg_back;
	private PullRefreshListView mListView;
	private SwipeRefreshLayout mSwipeRefresh;
	/** 当前页数 */
	private int mPage = 1;
	/** 在ListView获取数据失败时需要显示的小部件 */
	private View vError = null;
	/** 没有更多数据显示的小部件 */
	private View vData = null;
	private AsyncHttpReq asyncHttpReq;
	private AppJsonParse appJsonParse;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_MESSAGE:
				map.put("memberId", Member.getInstance().getId());
				map.put("status", "3");
				// The page number is read when the message is handled, after onRefresh or
				// onLoadMore has already set it.
				map.put("page", String.valueOf(mPage));
				map.put("rows", "8");
				map.put("sign", MD5.MD5Encode("APP_SIGN_PLACEHOLDER"));
				asyncHttpReq = new AsyncHttpReq(handler, map,
						"http://service.example:8090/client/member/getMyMessage.action",
						ReqEnum.GET);
				asyncHttpReq.setTagId(GET_MESSAGE_RESULT);
				asyncHttpReq.execute("");
				break;
				
			case 100:
				mSwipeRefresh.setRefreshing(false);
				Bundle bundle = msg.getData();
				if(bundle!=null&&bundle.getString("req_state").equals("success")){
					int tag=bundle.getInt("tagId");
					String res = bundle.getString("req_msg");
					if(isSuccess(res)&&tag==GET_MESSAGE_RESULT){
						// The reply is not parsed here; AppJsonParse gets it with the key
						// "getNotifiMessage" and this handler, and its result is handled as what
						// 101 below.
						appJsonParse = new AppJsonParse("getNotifiMessage", res, handler);
						appJsonParse.start();
					}
				} else {
					// On a failed reply the page goes back one so the next load-more asks for the
					// same page again, e.g. page 3 fails, mPage becomes 2, and onLoadMore makes it
					// 3 again; page 1 stays 1.
					if (mPage > 1) {
						mPage--;
					}
					mListView.loadFailed();
				}
				break;
				
			case 101:
				List<MessageList> msgLists = (List<MessageList>) msg.obj;
				// Page 1 replaces the whole list, and later pages append to it.
				if (mPage == 1) {
					messageList.clear();
					for (int i = 0; i < msgLists.size(); i++) {
						messageList.add(msgLists.get(i));
					}
					messageAdapter.notifyDataSetChanged();
				} else {
					for (int i = 0; i < msgLists.size(); i++) {
						messageList.add(msgLists.get(i));
					}
					messageAdapter.notifyDataSetChanged();
				}
				if (mPage == 1) {
					// On an empty first page every footer is removed first, so the reused vError
					// view is never attached twice, and then it is shown with the no-messages
					// text.
					if (msgLists.size() == 0) {
						mListView.removeFooter();
						mListView.removeFooterView(vError);
						mListView.removeFooterView(vData);
						((TextView)vError.findViewById(R.id.footer_error_info_txt)).setText("没有任何消息");
						mListView.addFooterView(vError, null, false);
					} else if (msgLists.size() != 0 && messageAdapter.getCount() == Integer.valueOf(msgLists.get(0).getMessageTotal())) {
						mListView.removeFooter();
						mListView.removeFooterView(vError);
						mListView.removeFooterView(vData);
						mListView.addFooterView(vData, null, false);
					}
				} else if (msgLists.size() != 0 && messageAdapter.getCount() == Integer.valueOf(msgLists.get(0).getMessageTotal())) {
					mListView.removeFooter();
					mListView.removeFooterView(vError);
					mListView.removeFooterView(vData);
					mListView.addFooterView(vData, null, false);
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
		setContentView(R.layout.notifi_msg);
		
		vError = LayoutInflater.from(this).inflate(R.layout.footer_load_error,
				null);
		vData = LayoutInflater.from(this).inflate(R.layout.footer_load_all_data,
				null);
		mListView = (PullRefreshListView) findViewById(R.id.list_notifi_msg);
		mListView.setChoiceMode(PullRefreshListView.CHOICE_MODE_MULTIPLE);
		mListView.setOnLoadListener(this);
		mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh_notifi_msg);
		mSwipeRefresh.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		mSwipeRefresh.setOnRefreshListener(this);

		notifi_msg_back = (ImageButton) findViewById(R.id.notifi_msg_back);
		notifi_msg_back.setOnClickListener(this);

		messageAdapter = new NotifiMessageAdapter(this, messageList);
		mListView.setAdapter(messageAdapter);
		
	}
	
	@Override
	protected void onResume(){
		// onRefresh runs before super.onResume, so each return to this screen reloads from page 1
		// and drops rows from later pages.
		onRefresh();
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.notifi_msg_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		Logs.v("onRefresh>>> 下拉刷新开始");
		mPage = 1;
		mListView.removeFooter();
		mListView.removeFooterView(vError);
		mListView.removeFooterView(vData);
		mListView.init();
		handler.sendEmptyMessage(GET_MESSAGE);
		// The spinner is stopped as soon as the request is posted, before any reply; the reply
		// case stops it again.
		mSwipeRefresh.setRefreshing(false);
		Logs.v("onRefresh>>> 下拉刷新完成");
	}

	@Override
	public void onLoadMore() {
		// The page moves forward before the request is sent; the failure branch in the handler
		// undoes it.
		mPage++;
		handler.sendEmptyMessage(GET_MESSAGE);
	}
}
