/*
 * Shows a two-level goods category browser with a search box: a list of parent categories, a grid
 * of the chosen parent's children, and a banner image for that parent. findViews queues handler
 * messages that request the categories from the server and load any cached copy from disk. Both
 * sources are parsed by AppJsonParse, which posts the list back as message 101, and that rebuilds
 * the parent list, the child grid and the banner. Tapping a parent swaps the grid, while tapping a
 * child or submitting a search opens CommodityActUpdate. A broadcast receiver registered in
 * findViews and unregistered in onDestroyView triggers a fresh server request.
 */
package com.garvero.community.view.activity.kitchen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvero.community.R;
import com.garvero.community.base.BaseFragment;
import com.garvero.community.dialog.LoadingDialog;
import com.garvero.community.file.FileCacheThread;
import com.garvero.community.file.FileManage;
import com.garvero.community.http.AsyncHttpReq;
import com.garvero.community.json.AppJsonParse;
import com.garvero.community.jsondao.GoodsCategoryInfo;
import com.garvero.community.jsondao.Member;
import com.garvero.community.reqType.ReqEnum;
import com.garvero.community.security.MD5;
import com.garvero.community.utils.DensityUtil;
import com.garvero.community.utils.Logs;
import com.garvero.community.utils.Tools;
import com.garvero.community.view.activity.supermarket.CommodityActUpdate;
import com.garvero.community.view.adapter.ClassifyLeftListAdapter;
import com.garvero.community.view.adapter.ClassifySonListAdapter;
import com.garvero.community.view.widget.ElasticScrollView;
import com.garvero.community.view.widget.MyScrollGridView;
import com.garvero.community.view.widget.MyScrollListView;

import java.util.ArrayList;
import java.util.List;

public class KitchenPage extends BaseFragment implements
		TextView.OnEditorActionListener, View.OnClickListener, TextWatcher {

	public static KitchenPage newInstance() {
		final KitchenPage mp = new KitchenPage();
		return mp;
	}

	private Button search_delete, mStartSearch;
	private EditText editSearch;
	private RelativeLayout relativeSearch = null;
	private ProgressBar mProgressBar;
	/**
	 * Parent categories as last delivered by message 101; the left list adapter is rebuilt over
	 * this list whenever it is replaced.
	 */
	private List<GoodsCategoryInfo> mList = new ArrayList<GoodsCategoryInfo>();
	/**
	 * Children of the selected parent, shown in the grid; set to an empty list rather than null
	 * when a parent has no children.
	 */
	private List<GoodsCategoryInfo> childList = new ArrayList<GoodsCategoryInfo>();
	private AsyncHttpReq asyncHttpReq = null;
	private ElasticScrollView mElasticScrollView;
	private MyScrollListView mlv;
	private MyScrollGridView sgv;

	private ClassifySonListAdapter sonListAdapter;
	private ClassifyLeftListAdapter leftListAdapter;
	private AppJsonParse appJsonParse;
	private ImageView imageAdPhoto;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedlnstance) {
		// initUniversalImage runs before super.onCreate, so mImageLoader and options are in place
		// before the handler builds the grid adapter or loads the banner.
		initUniversalImage();
		super.onCreate(savedlnstance);
	}

	/**
	 * Outer scroll view that fatherClickListener scrolls; mElasticScrollView is a separate view.
	 */
	private ElasticScrollView es;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		Logs.e("<<<<<<<oncreateview<<<<");
		final View view = inflater.inflate(R.layout.fragment_kitchen, parent,false);
		findViews(view);
		return view;
	}

	public void findViews(View view) {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.housrkeeper.state.change");
		// Registered on every view creation, so onDestroyView must unregister it once per view or
		// the receiver is leaked.
		getActivity().registerReceiver(receiver, intentFilter);
		
		search_delete = (Button) view
				.findViewById(R.id.supermarket_search_delete);
		mStartSearch = (Button) view.findViewById(R.id.supermarket_search_sure);
		search_delete.setOnClickListener(this);
		mStartSearch.setOnClickListener(this);
		mProgressBar = (ProgressBar) view.findViewById(R.id.mProgressBar);
		relativeSearch = (RelativeLayout) view
				.findViewById(R.id.supermaket_search_layout);
		editSearch = (EditText) view.findViewById(R.id.supermarket_search_edittex);
		imageAdPhoto = (ImageView) view.findViewById(R.id.imageAdPhoto);
		es = (ElasticScrollView) view.findViewById(R.id.es);
		mElasticScrollView = (ElasticScrollView) view.findViewById(R.id.sv);
		mlv = (MyScrollListView) view.findViewById(R.id.m_lv);
		sgv = (MyScrollGridView) view.findViewById(R.id.s_gv);

		mlv.setOnItemClickListener(fatherClickListener);
		sgv.setOnItemClickListener(sonItemClickListener);
		mlv.setAdapter(leftListAdapter);
		editSearch.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.magnifier_icon, 0, 0, 0);
		editSearch.setHintTextColor(getResources()
				.getColor(R.color.color_cccccc));
		editSearch.setBackgroundResource(R.drawable.search_bg);
		relativeSearch.setBackgroundColor(getResources().getColor(R.color.color_00000000));
		// The handler runs these in order on the main thread: start the network request, attach an
		// adapter over the current mList, then parse any cached copy, which may fill the lists
		// before the request answers.
		handler.sendEmptyMessage(SETTING_MANAGER);
		handler.sendEmptyMessage(SETTING_COMM);
		handler.sendEmptyMessage(SETTING_CITY);
		editSearch.setOnEditorActionListener(this);
		editSearch.addTextChangedListener(this);
		imageAdPhoto.setOnClickListener(parentClickListener);
		

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Logs.e("<<<<<<<<<onActivityCreated<<<<<<<<<<");
		super.onActivityCreated(savedInstanceState);

	}

	/**
	 * Index into mList of the selected parent, read by SETTING_SERVER_SUCCESSFUL_DATA to pick the
	 * banner image.
	 */
	private int parentClassifyItem = 0;
	private GoodsCategoryInfo parentCategoryInfo;
	View.OnClickListener parentClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mList != null) {
				mList.size();
			}
		}
	};
	AdapterView.OnItemClickListener fatherClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			try {
				// Scrolls so the tapped row sits at the top, with each row taken as 61 dp; if 61
				// dp converts to 122 px, tapping row 3 scrolls to 366.
				int y = arg2
						* DensityUtil.dip2px(getActivity(), 61.0f);
				es.smoothScrollTo(0, y);
				leftListAdapter.setSelectItem(arg2);
				// Any exception here, such as an index outside mList, is caught and the tap
				// changes nothing further.
				childList = mList.get(arg2).getChildren();
				if (childList == null) {
					childList = new ArrayList<GoodsCategoryInfo>();
				}
				parentClassifyItem = arg2;
				// childList is replaced before these messages run, so the new grid adapter is
				// built over the tapped parent's children.
				handler.sendEmptyMessage(SETTING_SERVER);
				handler.sendEmptyMessage(SETTING_SERVER_SUCCESSFUL_DATA);
			} catch (Exception e) {
			}
		}
	};
	/**
	 * Opens the product list for one child category, passing its name, id and the whole object,
	 * and an empty keyword so no text filter applies.
	 */
	AdapterView.OnItemClickListener sonItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			GoodsCategoryInfo goodsCategoryInfo = (GoodsCategoryInfo) sonListAdapter
					.getItem(arg2);
			Intent intent = new Intent();
			intent.setClass(getActivity(), CommodityActUpdate.class);
			intent.putExtra("categoryName", goodsCategoryInfo.getName());
			intent.putExtra("id", goodsCategoryInfo.getId());
			intent.putExtra("keyword", "");
			intent.putExtra("sonClassify", goodsCategoryInfo);
			startActivity(intent);
		}
	};

	/**
	 * Message codes for this fragment's own steps; codes 100 and 101 below carry the HTTP result
	 * and the parsed list.
	 */
	private static final int SETTING_MANAGER = 1;
	private static final int SETTING_COMM = 3;
	private static final int SETTING_SERVER = 2;
	private static final int SETTING_CITY = 4;
	private static final int SETTING_SERVER_SUCCESSFUL_DATA = 5;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SETTING_MANAGER:
				// map, the request parameters, is reused across requests, so later puts overwrite
				// the same keys.
				map.put("belongTo", "1");
				map.put("apmCode", Member.getInstance().getApmCode());
				map.put("sign", MD5.MD5Encode("SIGN_KEY_PLACEHOLDER"));
				asyncHttpReq = new AsyncHttpReq(handler, map,
						"http://api.community.example:8090/client/market/getGoodsCategory.action",
						ReqEnum.GET);
				// The answer arrives later on this handler as message 100.
				asyncHttpReq.execute("");
				break;
			case SETTING_COMM:
				leftListAdapter = new ClassifyLeftListAdapter(getActivity(),
						mList);
				// Marks the first parent as selected, matching message 101, which loads the
				// children of item 0.
				leftListAdapter.setSelectItem(0);
				mlv.setAdapter(leftListAdapter);
				break;
			case SETTING_SERVER:
				// A new adapter is made on each selection instead of updating the old one, so it
				// always holds the current childList.
				sonListAdapter = new ClassifySonListAdapter(childList,
						getActivity(), mImageLoader, options);
				sgv.setAdapter(sonListAdapter);
				break;
			case SETTING_CITY:
				// Reads the category JSON cached by the last successful request; the progress bar
				// is hidden only when a non-empty cache exists.
				String temp = FileManage.getSDPath("cache");
				String data = FileManage.getString(temp
						+ "classify");
				if (data != null && !data.equals("")) {
					appJsonParse = new AppJsonParse("getGCategoryInfo", data,
							handler);
					appJsonParse.start();
					mProgressBar.setVisibility(View.GONE);
				}
				break;
			case SETTING_SERVER_SUCCESSFUL_DATA:
				// The banner shows the image of the parent at parentClassifyItem.
				parentCategoryInfo = mList.get(parentClassifyItem);
				if (parentCategoryInfo != null) {
					mImageLoader.displayImage(parentCategoryInfo.getImage(),
							imageAdPhoto, options);
				}
				break;
			// Hides the loading indicators whatever the result; the response is parsed and cached
			// only when req_state is success, isSuccess accepts the body and tagId is 100.
			case 100:
				mProgressBar.setVisibility(View.GONE);
				LoadingDialog.cancelDialog();
				Bundle bundle = msg.getData();
				if (bundle != null && (bundle.getString("req_state"))
						.equals("success")) {
					int tag = bundle.getInt("tagId");
					String res = bundle.getString("req_msg");
					if (isSuccess(res)) {
						if (tag == 100) {
							appJsonParse = new AppJsonParse("getGCategoryInfo",
									res, handler);
							appJsonParse.start();
							// Writes the raw response to the same classify file that SETTING_CITY
							// reads on the next start.
							new FileCacheThread(res, "classify",
									FileManage
											.getSDPath("cache"))
									.start();
						}
					}
				}
				break;
			case 101:
				// An empty or null list leaves the current views untouched.
				mList = (List<GoodsCategoryInfo>) msg.obj;
				if (mList != null && mList.size() > 0) {
					handler.sendEmptyMessage(SETTING_COMM);
					// These sends queue three follow-ups that run after this message: a new parent
					// adapter, a grid over the first parent's children, then the first parent's
					// banner.
					childList = mList.get(0).getChildren();
					handler.sendEmptyMessage(SETTING_SERVER);
					parentClassifyItem = 0;
					handler.sendEmptyMessage(SETTING_SERVER_SUCCESSFUL_DATA);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onDestroyView() {
		// Pairs with the register call in findViews.
		getActivity().unregisterReceiver(receiver);
		childList.clear();
		childList = null;
		mList.clear();
		mList = null;
		super.onDestroyView();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Consumes non-down key events so a hardware Enter starts only one search, on its down
		// event.
		if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
			return true;
		}
		// An empty query is consumed without opening the product list.
		if ("".equals(v.getText().toString())) {
			return true;
		}
		Tools.keyboardHide(getActivity());
		Intent intent = new Intent();
		intent.setClass(getActivity(), CommodityActUpdate.class);
		intent.putExtra("keyword", v.getText().toString());
		startActivity(intent);
		return true;
	}
	/**
	 * On the state-change action, requests the category list again, which refreshes the views
	 * through messages 100 and 101.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Logs.e(">>>>>>"+intent.getAction());
			if (intent.getAction()
					.equals("action.housrkeeper.state.change")) {
				handler.sendEmptyMessage(SETTING_MANAGER);
			} 
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.supermarket_search_sure:
			if (!"".equals(editSearch.getText().toString())) {
				Tools.keyboardHide(getActivity());
				Intent intent = new Intent();
				intent.setClass(getActivity(), CommodityActUpdate.class);
				intent.putExtra("keyword", editSearch.getText().toString());
				startActivity(intent);
			}
			break;
		// Clearing the text goes through afterTextChanged, which hides this delete button.
		case R.id.supermarket_search_delete:
			editSearch.setText("");
			break;
		default:
			break;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The delete button is visible only while the search box holds text.
		if(s.length()> 0)
			search_delete.setVisibility(View.VISIBLE);
		else
			search_delete.setVisibility(View.GONE);	
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
}
