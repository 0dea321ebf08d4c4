/*
 * Shows the owner's property repair requests as a paged list with pull-down refresh and load-more,
 * and opens the detail screen on tap or the submit screen from the add button. initView reads the
 * owner id from preferences and requests page 1. Every page request goes through the shared
 * HttpPortConTool, whose success callback parses the JSON, feeds RepairAdapter and lets judgeList
 * choose the footer. The mPage counter is shared state: onRefresh resets it to 1, onLoadMore
 * increments it, a failure rolls it back, and the adapter uses it to decide whether to replace or
 * append rows. The tool is registered with this activity in initView and removed in onDestroy.
 */
package com.garvero.community.view.activity.me.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvero.community.R;
import com.garvero.community.base.BaseActivity;
import com.garvero.community.config.ListPageConfig;
import com.garvero.community.jsondao.HomeRepair;
import com.garvero.community.jsondao.HomeRepairInfo;
import com.garvero.community.net.HttpPortConTool;
import com.garvero.community.utils.Logs;
import com.garvero.community.view.widget.PullRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 类名：HomeRepairListAct.java
 * 
 * 描述：物业报修列表
 */
public class HomeRepairListAct extends BaseActivity implements
		HttpPortConTool.OnRepairListListener, AdapterView.OnItemClickListener,
		PullRefreshListView.onLoadListener,
		SwipeRefreshLayout.OnRefreshListener {
	private PullRefreshListView mListView;

	private HttpPortConTool mHPCtool;

	private String mOwerId;
	private String mMemberId;

	private SharedPreferences mHomePref;
	private SharedPreferences mPref;

	private RepairAdapter mAdapter;

	/**
	 * 1-based number of the page last requested; RepairAdapter.setData and judgeList read it when
	 * a response arrives, so it must already hold the page that response belongs to.
	 */
	private int mPage;
	private int mPageSize = ListPageConfig.pageItemCount;

	private ImageButton mBackBtn;
	private ImageButton mAddBtn;
	private Button mCallBtn;

	private SwipeRefreshLayout mSwipeRefresh;

	// 错误信息
	private String mErrorInfo = "还没有报修信息！";
	// 错误页面
	private View vError = null;
	// 完成数据显示
	private View vData = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_repair_list);

		initView();
	}

	public void initView() {
		mBackBtn = (ImageButton) findViewById(R.id.home_repair_back);
		mBackBtn.setOnClickListener(this);

		mAddBtn = (ImageButton) findViewById(R.id.home_repair_add);
		mAddBtn.setOnClickListener(this);

		mCallBtn = (Button) findViewById(R.id.home_repair_Call);
		mCallBtn.setOnClickListener(this);

		// 错误页面
		vError = LayoutInflater.from(this).inflate(
				R.layout.footer_load_error, null);
		// Both footers are inflated once and reused; judgeList removes all footers before adding
		// one of them.
		vData = LayoutInflater.from(this).inflate(
				R.layout.footer_load_all_data, null);

		// 网络连接
		mHPCtool = new HttpPortConTool();
		mHPCtool.addAct(this);

		// 获取业主ID和会员ID
		mHomePref = getSharedPreferences("homeConfig", MODE_PRIVATE);
		mPref = getSharedPreferences("config", MODE_PRIVATE);
		// An absent key yields an empty string, which is still sent as the owner id in each
		// request.
		mOwerId = mHomePref.getString("owerId", "");
		mMemberId = mPref.getString("id", "");
		Logs.v("HomeNoticeListAct  initView>" + "owerId:" + mOwerId
				+ ",memberId:" + mMemberId);

		mPage = 1;
		netRepairList(mOwerId, mPage, mPageSize, mHPCtool);

		// listView
		mListView = (PullRefreshListView) findViewById(R.id.home_repair_list);
		mAdapter = new RepairAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnLoadListener(this);

		// 下拉刷新
		mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh_repair);
		mSwipeRefresh.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		mSwipeRefresh.setOnRefreshListener(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHPCtool.removeAct(this);
	}

	/**
	 * Issues the request and registers this activity as the repair-list listener; onRefresh and
	 * onLoadMore call getRepairList directly and rely on this registration.
	 */
	public void netRepairList(String owerId, int page, int pageSize,
			HttpPortConTool HPCtool) {
		HPCtool.getRepairList(owerId, page, pageSize);
		HPCtool.setOnRepairListListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_repair_back:
			finish();
			System.gc();
			break;
		case R.id.home_repair_add:
			Intent intent = new Intent(this, HomeRepairSubmitAct.class);
			startActivity(intent);
			break;
		// Other clicks, including the call button registered in initView, land here and do
		// nothing.
		default:
			break;
		}
	}

	/**
	 * 说明：统一解析
	 */
	public HomeRepairInfo parseJson(int statusCode, Header[] headers,
			byte[] responseBody) {
		// Decodes the body with the platform default charset and maps it onto HomeRepairInfo; the
		// status code and headers are not used.
		Gson gSon = new Gson();
		String json = new String(responseBody);
		Logs.v("parseJson:" + json);
		HomeRepairInfo hri = gSon.fromJson(json, HomeRepairInfo.class);
		return hri;
	}

	/**
	 * 说明：统一显示toast
	 */
	public void showToast(HomeRepairInfo hri, HttpPortConTool HPCtool) {
		// msg is a numeric code carried as a string; 2 shows nothing, any other value goes to the
		// tool's toast lookup, and a non-numeric value makes parseInt throw NumberFormatException.
		int msg = Integer.parseInt(hri.getMsg());
		if (msg == 2) {
			// 没有错误码，所以什么也不做
		} else {
			HPCtool.showToast(msg, this, 0, 200);
		}
	}

	@Override
	public void onRepairListSuccess(int statusCode, Header[] headers,
			byte[] responseBody) {
		Logs.v("onRepairListSuccess:");
		HomeRepairInfo hri = parseJson(statusCode, headers, responseBody);
		showToast(hri, mHPCtool);
		// A null list leaves the adapter and footers unchanged, though the toast has already been
		// shown.
		if (hri.getList() != null) {
			mAdapter.setData(hri.getList(), mPage);
			judgeList(hri);
		}
	}

	@Override
	public void onRepairListFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		Logs.v("onRepairListFailure:" + error.getMessage());
		// Undoes the increment made by onLoadMore so the next load-more asks for the same page
		// again, e.g. a failed page 3 sets mPage back to 2 and the retry requests 3; page 1 is
		// never lowered.
		if (mPage > 1) {
			mPage--;
		}
		mListView.loadFailed();
		mHPCtool.showToast("网络不给力", this, 0, 200);
	}

	public void judgeList(HomeRepairInfo hri) {
		List<HomeRepair> list = hri.getList();

		// Chooses the footer from the page number, the size of the page just received and the
		// adapter's running count against the server total. For example, with a total of 25, a
		// page that brings the count to 25 adds the all-loaded footer, while a count still below
		// 25 touches no footer. An empty later page also touches no footer.
		if (mPage == 1) {
			// 第一页
			if (list.size() == 0) {
				// 数据为空
				mListView.removeFooter();// 删除listView正在加载
				mListView.removeFooterView(vError);// 删除错误加载页面
				mListView.removeFooterView(vData);// 删除数据加载完全
				// An empty first page reuses the error footer to show the no-records message.
				TextView tv = (TextView) vError
						.findViewById(R.id.footer_error_info_txt);
				tv.setText(mErrorInfo);
				mListView.addFooterView(vError, null, false);
			} else if (!(list.size() == 0)
					&& mAdapter.getCount() == hri.getTotal()) {
				// 数据加载完全
				mListView.removeFooter();// 删除listView正在加载
				mListView.removeFooterView(vError);// 删除错误加载页面
				mListView.removeFooterView(vData);// 删除数据加载完全
				mListView.addFooterView(vData, null, false);
			}
		} else {
			// 第二页以及第二页以后
			if (list.size() != 0 && mAdapter.getCount() == hri.getTotal()) {
				// 数据加载完全
				mListView.removeFooter();// 删除listView正在加载
				mListView.removeFooterView(vError);// 删除错误加载页面
				mListView.removeFooterView(vData);// 删除数据加载完全
				mListView.addFooterView(vData, null, false);
			}
		}
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		Logs.v("onRefresh>>> 下拉刷新开始");
		// Clears every footer and resets the list's load state before page 1 is fetched again;
		// because mPage is 1, its response replaces the adapter contents.
		mListView.removeFooter();// 删除listView正在加载
		mListView.removeFooterView(vError);// 删除错误加载页面
		mListView.removeFooterView(vData);// 删除数据加载完全
		mListView.init();

		mPage = 1;
		mHPCtool.getRepairList(mOwerId, mPage, mPageSize);

		// The spinner is cleared right after the request is sent, not when the response arrives.
		mSwipeRefresh.setRefreshing(false);
		Logs.v("onRefresh>>> 下拉刷新完成");
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		// Incremented before the request so that the response is appended as this page.
		mPage++;
		mHPCtool.getRepairList(mOwerId, mPage, mPageSize);
	}

	/**
	 * 报修列表item点击
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reads the item through the list's own adapter at the clicked position, then passes its
		// id and repair number to the detail screen.
		HomeRepair hr = (HomeRepair) ((Adapter) parent.getAdapter())
				.getItem(position);
		String repairId = hr.getId();
		String repairNo = hr.getRepairNo();
		Intent intent = new Intent(this, HomeRepairDetailAct.class);
		intent.putExtra("repairId", repairId);
		intent.putExtra("repairNo", repairNo);
		startActivity(intent);
	}

	/**
	 * @Description 适配器
	 */
	class RepairAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;
		/**
		 * Holds every loaded row in page order.
		 */
		private List<HomeRepair> listAll = new ArrayList<HomeRepair>();

		public RepairAdapter(Context ctx) {
			this.context = ctx;
			this.inflater = LayoutInflater.from(context);
		}

		public void setData(List<HomeRepair> list, int page) {
			if (page == 1) {
				// Page 1 keeps the received list object itself rather than a copy, so later pages
				// are appended to that same list.
				listAll = list;
			} else {
				listAll.addAll(list);
			}

			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return listAll.size();
		}

		@Override
		public Object getItem(int position) {
			return listAll.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id, so an id follows the position, not the repair
			// record, after a refresh.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HomeRepair hr = listAll.get(position);

			ViewHolder holder;
			// A recycled row without a holder tag is inflated anew.
			if (convertView != null && convertView.getTag() != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = inflater.inflate(R.layout.home_repair_list_item,
						null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}

			String title = hr.getTitle();
			String content = hr.getDesc();
			String date = hr.getReportDate();
			holder.titleTxt.setText(title);
			holder.contentTxt.setText(content);
			holder.dateTxt.setText(date);
			return convertView;
		}

		/**
		 * Caches the three text views of a row so that findViewById runs only when a row is
		 * inflated.
		 */
		class ViewHolder {
			TextView titleTxt;
			TextView contentTxt;
			TextView dateTxt;

			public ViewHolder(View view) {
				titleTxt = (TextView) view
						.findViewById(R.id.home_repair_item_titleTxt);
				contentTxt = (TextView) view
						.findViewById(R.id.home_repair_item_contentTxt);
				dateTxt = (TextView) view
						.findViewById(R.id.home_repair_item_dateTxt);
			}
		}

	}
}
