package com.garvero.community.view.activity.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.garvero.community.R;
import com.garvero.community.base.BaseFragment;
import com.garvero.community.entity.ChatMsgEntity;
import com.garvero.community.http.AsyncHttpReq;
import com.garvero.community.json.AppJsonParse;
import com.garvero.community.jsondao.Member;
import com.garvero.community.notify.NotifyManage;
import com.garvero.community.reqType.ReqEnum;
import com.garvero.community.security.MD5;
import com.garvero.community.view.adapter.chat.HousrKeeperMessageAdapter;
import com.garvero.community.xmpp.util.MessageUtil;

import java.util.ArrayList;
import java.util.List;

public class LoginChatPage extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener, android.view.View.OnClickListener {

	public static LoginChatPage newInstance() {
		final LoginChatPage mp = new LoginChatPage();
		return mp;
	}

	private List<ChatMsgEntity> list = new ArrayList<ChatMsgEntity>();
	private ListView mListView;
	private HousrKeeperMessageAdapter adapter = null;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private AsyncHttpReq asyncHttpReq;
	private Button search_delete, mStartSearch;
	private EditText editSearch;
	private ProgressBar progressView;
	private AppJsonParse appJsonParse;

	@Override
	public void onCreate(Bundle savedlnstance) {
		initDBManage();
		super.onCreate(savedlnstance);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, parent, savedInstanceState);
		final View view = inflater
				.inflate(R.layout.chat_login, parent, false);
		findViews(view);
		return view;
	}

	public void findViews(View view) {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.community.update.message.list");
		intentFilter.addAction("action.housrkeeper.state.change");
		getActivity().registerReceiver(receiver, intentFilter);
		mListView = (ListView) view.findViewById(R.id.listview);
		progressView = (ProgressBar) view.findViewById(R.id.loading);
		mSwipeRefreshLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.swipeRefresh_supermarket);
		search_delete = (Button) view.findViewById(R.id.supermarket_search_delete);
		mStartSearch = (Button) view.findViewById(R.id.supermarket_search_sure);
		mStartSearch.setVisibility(View.GONE);
		search_delete.setOnClickListener(this);
		editSearch = (EditText) view.findViewById(R.id.supermarket_search_edittex);
		editSearch.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.magnifier_icon, 0, 0, 0);
		editSearch.setHintTextColor(getResources()
				.getColor(R.color.color_cccccc));
		editSearch.setBackgroundResource(R.drawable.search_bg);
		mSwipeRefreshLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		
		editSearch.setHint("搜索");
		mListView.setOnItemClickListener(itemClickListener);
		adapter = new HousrKeeperMessageAdapter(list, getActivity(),
				mImageLoader, options);
		mListView.setAdapter(adapter);
		editSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if(s.length()> 0)
					search_delete.setVisibility(View.VISIBLE);
				else
					search_delete.setVisibility(View.GONE);
				if (list.size() > 0) {
					final String con = s.toString();
					filterData(con);
				}
			}
		});

	}

	/**
	 * 项目listview选择监听器
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			ChatMsgEntity cme=(ChatMsgEntity) adapter.getItem(arg2);
			cme.setStrIcon(null);
			Intent intent=new Intent();
			intent.setClass(getActivity(), ChatActivity.class);
			intent.putExtra("chatData", cme);
			startActivity(intent);
		}
	};

	private void filterData(String filterStr) {
		List<ChatMsgEntity> filterDateList = new ArrayList<ChatMsgEntity>();
		if (TextUtils.isEmpty(filterStr)) {
			handler.sendEmptyMessage(SETTING_CITY);
		} else {
			filterDateList.clear();
			for (ChatMsgEntity sortModel : list) {
				String name = sortModel.getStrId();
				String phone = sortModel.getStrName();
				if (name.contains(filterStr) || phone.contains(filterStr)) {
					filterDateList.add(sortModel);
				}
			}
		}
		adapter.updateListView(filterDateList);
	}

	@Override
	public void onRefresh() {
		if (EimApplication.getInstance().isLogin()) {
			handler.sendEmptyMessage(SETTING_MANAGER);
		} else {
			mSwipeRefreshLayout.setRefreshing(false);
		}
	}

	@Override
	public void onResume() {
		if (list.size() == 0) {
			handler.sendEmptyMessage(SETTING_MANAGER);
		} else {
			handler.sendEmptyMessage(UPDATE_MANAGE_STATE_MESSAGE);
		}
		NotifyManage.getInstance(getActivity()).cancelNotify();
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		if (MessageUtil.getList() != null) {
			MessageUtil.getList().clear();
		}
		list.clear();
		list = null;
		getActivity().unregisterReceiver(receiver);
		super.onDestroyView();
	}

	private static final int SETTING_MANAGER = 1;
	private static final int UPDATE_MANAGE_STATE_MESSAGE = 2;
	private static final int SETTING_CITY = 4;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SETTING_MANAGER:
				if (EimApplication.getInstance().isLogin()) {
					map.put("sign", MD5.MD5Encode("SIGN_KEY_PLACEHOLDER"));
					map.put("apmCode", Member.getInstance().getApmCode());
					asyncHttpReq = new AsyncHttpReq(handler, map,
							"http://api.community.example:8090/butler/employee/loadEmployees.action",
							ReqEnum.POST);
					asyncHttpReq.execute("");
				} else {
					if (progressView.getVisibility() == View.VISIBLE) {
						progressView.setVisibility(View.GONE);
					}
				}
				break;
			case UPDATE_MANAGE_STATE_MESSAGE:
				if (EimApplication.getInstance().isLogin()) {
					for (int i = 0; i < list.size(); i++) {
						ChatMsgEntity msgEntity = list.get(i);
						String phone = msgEntity.getStrId();
						List<String> arr = dbManage.queryUnreadMessage(phone);
						msgEntity.setUnreadNum(arr.get(0));
						msgEntity.setStrContent(arr.get(1));
						msgEntity.setStrTime(arr.get(2));
						msgEntity.setTimestamp(arr.get(3));
						msgEntity.setType(arr.get(4));
					}
				} else {
					list.clear();
					handler.sendEmptyMessage(SETTING_MANAGER);
				}
				handler.sendEmptyMessage(SETTING_CITY);
				break;

			case SETTING_CITY:
				if (!editSearch.getText().toString().equals("")) {
					String con = editSearch.getText().toString().trim();
					filterData(con);
				} else {
					adapter.updateListView(list);
				}
				break;
			case 100:
				if (progressView.getVisibility() == View.VISIBLE) {
					progressView.setVisibility(View.GONE);
				}
				mSwipeRefreshLayout.setRefreshing(false);
				Bundle bundle = msg.getData();
				if (bundle != null && (bundle.getString("req_state")).equals("success")) {
					int tag = bundle.getInt("tagId");
					String res = bundle.getString("req_msg");
					if (isSuccess(res)) {
						if (tag == 100) {
							appJsonParse = new AppJsonParse("parseHousekeeperList",
									res, handler);
							appJsonParse.start();
						}
					}
				}
				break;
			case 101:
				list = (List<ChatMsgEntity>) msg.obj;
				if (list != null && list.size() > 0) {
					handler.sendEmptyMessage(SETTING_CITY);
					MessageUtil.setList(list);
					if (isAdded()) {
						getActivity().sendBroadcast(
								new Intent("action.notify.housekeeper.change"));
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
				if (intent.getAction()
						.equals("action.community.update.message.list")) {
					handler.sendEmptyMessage(UPDATE_MANAGE_STATE_MESSAGE);
				} else if (intent.getAction().equals(
						"action.housrkeeper.state.change")) {
					handler.sendEmptyMessage(SETTING_MANAGER);
				}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.supermarket_search_delete:
			editSearch.setText("");
			break;
		default:
			break;
		}
	}
}
