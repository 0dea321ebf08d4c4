/*
 * Lists the housekeepers of the member's area and, when one is tapped, opens a chat with that
 * housekeeper that carries the product handed in by the caller. Control runs through the Handler:
 * SETTING_MANAGER sends the list request, what 100 takes the HTTP reply and hands it to
 * AppJsonParse, and what 101 takes the parsed list, stores it in list and sends SETTING_LIST. Each
 * search text change also sends SETTING_LIST, so the adapter shows list filtered by the search
 * box. Without a login no request is sent and the spinner is hidden.
 */
package com.garvero.community.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.garvero.community.R;
import com.garvero.community.base.BaseActivity;
import com.garvero.community.entity.ChatMsgEntity;
import com.garvero.community.http.AsyncHttpReq;
import com.garvero.community.json.AppJsonParse;
import com.garvero.community.jsondao.Member;
import com.garvero.community.reqType.ReqEnum;
import com.garvero.community.security.MD5;
import com.garvero.community.view.activity.chat.ChatActivity;
import com.garvero.community.view.activity.chat.EimApplication;
import com.garvero.community.view.adapter.chat.HousrKeeperMessageAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择管家（商品详情页"联系管家"）
 * 列出本小区的管家，选中后打开与该管家的聊天，并带上商品信息（商品卡片）
 */
public class HousekeeperListActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener {

	/**
	 * SETTING_MANAGER starts the housekeeper request and SETTING_LIST re-applies the search
	 * filter; both must stay distinct from 100 and 101, which the same handler uses for the HTTP
	 * reply and the parsed list.
	 */
	private static final int SETTING_MANAGER = 1;
	private static final int SETTING_LIST = 4;

	/**
	 * The full, unfiltered list; the adapter may be showing a filtered copy of it, and a parsed
	 * reply replaces it as a whole.
	 */
	private List<ChatMsgEntity> list = new ArrayList<ChatMsgEntity>();
	private ListView mListView;
	private HousrKeeperMessageAdapter adapter = null;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private ProgressBar progressView;
	private Button search_delete;
	private EditText editSearch;

	// 商品信息
	private String goodsId, goodsImage, goodsPrice, goodsName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_login);
		initUniversalImage();

		// Product fields from the caller; any missing extra stays null and is copied as null onto
		// the chosen chat entity.
		Intent intent = getIntent();
		goodsId = intent.getStringExtra("goodsId");
		goodsImage = intent.getStringExtra("goodsImage");
		goodsPrice = intent.getStringExtra("goodsPrice");
		goodsName = intent.getStringExtra("goodsName");

		findViews();
		// The first load starts at once; the handler runs it on the main thread after onCreate
		// returns.
		handler.sendEmptyMessage(SETTING_MANAGER);
	}

	private void findViews() {
		mListView = (ListView) findViewById(R.id.listview);
		progressView = (ProgressBar) findViewById(R.id.loading);
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh_supermarket);
		search_delete = (Button) findViewById(R.id.supermarket_search_delete);
		editSearch = (EditText) findViewById(R.id.supermarket_search_edittex);
		search_delete.setOnClickListener(this);
		mSwipeRefreshLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		mSwipeRefreshLayout.setOnRefreshListener(this);

		// The adapter starts with the empty list and is filled only after what 101 arrives.
		adapter = new HousrKeeperMessageAdapter(list, this, mImageLoader, options);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(itemClickListener);
		editSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The delete button shows only while there is text, and every edit, including the
				// clearing done by that button, refilters.
				search_delete.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
				handler.sendEmptyMessage(SETTING_LIST);
			}
		});
	}

	/**
	 * 选中管家：打开聊天并带上商品信息
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The item comes from the adapter, so the position indexes the filtered list rather
			// than list; the entity is changed in place.
			ChatMsgEntity cme = (ChatMsgEntity) adapter.getItem(position);
			cme.setStrIcon(null);
			cme.setGoodsId(goodsId);
			cme.setGoodsImage(goodsImage);
			cme.setGoodsPrice(goodsPrice);
			cme.setGoodsName(goodsName);
			Intent intent = new Intent();
			intent.setClass(HousekeeperListActivity.this, ChatActivity.class);
			intent.putExtra("chatData", cme);
			startActivity(intent);
			// Finishing here means back from the chat skips this list.
			finish();
		}
	};

	/**
	 * Empty text restores the full list; otherwise an entry stays if getStrId or getStrName
	 * contains the text, case-sensitive, and null fields never match. Example: "12" keeps an entry
	 * whose id is "A12".
	 */
	private void filterData(String filterStr) {
		if (TextUtils.isEmpty(filterStr)) {
			adapter.updateListView(list);
			return;
		}
		List<ChatMsgEntity> filterDateList = new ArrayList<ChatMsgEntity>();
		for (ChatMsgEntity sortModel : list) {
			String name = sortModel.getStrId();
			String phone = sortModel.getStrName();
			if ((name != null && name.contains(filterStr))
					|| (phone != null && phone.contains(filterStr))) {
				filterDateList.add(sortModel);
			}
		}
		adapter.updateListView(filterDateList);
	}

	@Override
	public void onRefresh() {
		// When logged out no request is sent, so the refresh spinner is stopped here because
		// nothing else would stop it.
		if (EimApplication.getInstance().isLogin()) {
			handler.sendEmptyMessage(SETTING_MANAGER);
		} else {
			mSwipeRefreshLayout.setRefreshing(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.supermarket_search_delete:
			// Emptying the text fires afterTextChanged, which hides this button and restores the
			// full list.
			editSearch.setText("");
			break;
		default:
			break;
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SETTING_MANAGER:
				if (EimApplication.getInstance().isLogin()) {
					// The request is signed with the MD5 of a fixed string and carries the
					// member's apmCode.
					map.put("sign", MD5.MD5Encode("SIGN_KEY_PLACEHOLDER"));
					map.put("apmCode", Member.getInstance().getApmCode());
					AsyncHttpReq asyncHttpReq = new AsyncHttpReq(handler, map,
							"http://api.community.example:8090/butler/employee/loadEmployees.action",
							ReqEnum.POST);
					asyncHttpReq.execute("");
				} else {
					progressView.setVisibility(View.GONE);
				}
				break;
			case SETTING_LIST:
				filterData(editSearch.getText().toString().trim());
				break;
			case 100:
				// Both indicators stop on any reply, failed or not, so neither keeps spinning.
				progressView.setVisibility(View.GONE);
				mSwipeRefreshLayout.setRefreshing(false);
				Bundle bundle = msg.getData();
				if (bundle != null && "success".equals(bundle.getString("req_state"))) {
					String res = bundle.getString("req_msg");
					// Only a successful reply tagged 100 is parsed, on the AppJsonParse thread; it
					// receives this handler, and the parsed list is expected back as what 101.
					if (bundle.getInt("tagId") == 100 && isSuccess(res)) {
						new AppJsonParse("parseHousekeeperList", res, handler).start();
					}
				}
				break;
			case 101:
				@SuppressWarnings("unchecked")
				List<ChatMsgEntity> keepers = (List<ChatMsgEntity>) msg.obj;
				// A null result keeps the previous list.
				if (keepers != null) {
					list = keepers;
					handler.sendEmptyMessage(SETTING_LIST);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
}
