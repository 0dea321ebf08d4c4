/*
 * Lists the current user's product reviews page by page, with pull-to-refresh and load-more at the
 * bottom. Each request goes through HttpPortConTool with the user id from the "config"
 * preferences, the page number and the page size, and the results come back to onGCommentSuccess
 * or onGCommentFailure because this activity is the registered listener. mPage is the shared
 * state: refresh resets it to 1, load-more raises it, a failure rolls it back, and the adapter
 * uses it to decide whether to replace or append rows. Two reusable footers show either an
 * empty-list message or an all-loaded marker.
 */
package com.garvero.community.view.activity.me;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garvero.community.R;
import com.garvero.community.base.BaseActivity;
import com.garvero.community.config.ListPageConfig;
import com.garvero.community.jsondao.MyCommentsInfo;
import com.garvero.community.net.HttpPortConTool;
import com.garvero.community.utils.Logs;
import com.garvero.community.view.widget.PullRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class GoodsEvaluateAct extends BaseActivity implements PullRefreshListView.onLoadListener,
		SwipeRefreshLayout.OnRefreshListener, HttpPortConTool.OnGetCommentListener,
		AdapterView.OnItemClickListener {

	/**
	 * Registered with addAct in init and removed with removeAct in onDestroy.
	 */
	private HttpPortConTool mHPCtool;
	// 控件
	private ImageButton mBackBtn;
	private PullRefreshListView mListView;
	private SwipeRefreshLayout mSwipeRefresh; // 下拉刷新-下拉框
	private EvaluateAdapter mAdapter;
	private SharedPreferences mPref;

	// 参数
	private int mPage = 1;// 当前第几页
	/**
	 * Rows requested per page; the end-of-list check compares the adapter count with the server's
	 * total, not with this number.
	 */
	private int mRows = ListPageConfig.pageItemCount;// 每页条数

	/**
	 * Footers are inflated once and reused; each branch removes both before adding one, so at most
	 * one of them is attached.
	 */
	private View vError = null;
	private View vData = null;
	private String mErrorInfo = "您还没有对任何商品发表评价！";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.personal_evaluate);

		mPref = getSharedPreferences("config", MODE_PRIVATE);

		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHPCtool.removeAct(this);
	}

	public void init() {
		mHPCtool = new HttpPortConTool();
		mHPCtool.addAct(this);

		vError = LayoutInflater.from(this).inflate(R.layout.footer_load_error, null);
		vData = LayoutInflater.from(this).inflate(R.layout.footer_load_all_data, null);

		mHPCtool.getMyComments(mPref.getString("id", ""), mPage, mRows);
		mHPCtool.setOnGetCommentListener(this);

		mBackBtn = (ImageButton) findViewById(R.id.personal_evaluate_particulars_back);
		mBackBtn.setOnClickListener(this);

		mAdapter = new EvaluateAdapter(this);
		mListView = (PullRefreshListView) findViewById(R.id.personal_evaluate_list);
		mListView.setAdapter(mAdapter);
		mListView.setOnLoadListener(this);
		mListView.setOnItemClickListener(this);

		mSwipeRefresh = (SwipeRefreshLayout) this.findViewById(R.id.swipeRefresh_personal_evaluate);
		mSwipeRefresh.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		mSwipeRefresh.setOnRefreshListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_evaluate_particulars_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		Logs.v("onRefresh>>> " + "下拉刷新开始");
		// Clears any footer left from the last load before page 1 is fetched again.
		mListView.removeFooter();
		mListView.removeFooterView(vError);
		mListView.removeFooterView(vData);
		mListView.init();
		mPage = 1;
		mHPCtool.getMyComments(mPref.getString("id", ""), mPage, mRows);
		// The spinner is hidden right after the request is sent, not when its data arrives.
		mSwipeRefresh.setRefreshing(false);
		Logs.v("onRefresh>>> " + "下拉刷新完成");
	}

	@Override
	public void onLoadMore() {
		// The page is raised before the request; onGCommentFailure lowers it again so the next
		// attempt asks for the same page.
		mPage++;
		mHPCtool.getMyComments(mPref.getString("id", ""), mPage, mRows);
	}

	@Override
	public void onGCommentSuccess(List<MyCommentsInfo> list) {
		// The adapter is updated first, so the count checks below see the merged total.
		mAdapter.setData(list, mPage);
		if (mPage == 1) { // 首次加载，或下拉刷新
			if (list.size() == 0) {
				mListView.removeFooter();
				mListView.removeFooterView(vError);
				mListView.removeFooterView(vData);
				TextView tv = (TextView) vError.findViewById(R.id.footer_error_info_txt);
				tv.setText(mErrorInfo);
				mListView.addFooterView(vError, null, false);
			} else {
				// The total is read from the first item: with totalCount 8 and 8 rows loaded, the
				// all-loaded footer is added; with 5 of 8, footers stay as they are.
				if (mAdapter.getCount() == list.get(0).getTotalCount()) {
					mListView.removeFooter();
					mListView.removeFooterView(vError);
					mListView.removeFooterView(vData);
					mListView.addFooterView(vData, null, false);
				}
			}
		} else { // 加载更多
			if (list.size() != 0) {
				// On later pages the total comes from the last received item; an empty page
				// changes no footer.
				if (mAdapter.getCount() == list.get(list.size() - 1).getTotalCount()) {
					mListView.removeFooter();
					mListView.removeFooterView(vError);
					mListView.removeFooterView(vData);
					mListView.addFooterView(vData, null, false);
				}
			}
		}
	}

	@Override
	public void onGCommentFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		mHPCtool.showToast("网络不给力", this, 0, 200);
		// Page 1 is never lowered, so mPage stays at least 1.
		if (mPage > 1) {
			mPage--;
		}
		// Lets the list widget show its own failed-load state.
		mListView.loadFailed();
	}

	/**
	 * 适配器
	 */
	class EvaluateAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private Context context;
		List<MyCommentsInfo> listAll = new ArrayList<MyCommentsInfo>();// 所有收到的信息

		/**
		 * 构造
		 * 
		 */
		public EvaluateAdapter(Context context) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.context = context;
		}

		/**
		 * Page 1 replaces the held list with the given list object, and later pages append into
		 * that same object.
		 */
		public void setData(List<MyCommentsInfo> list, int pages) {
			if (pages == 1) { // 第一页
				listAll = list;
			} else { // 添加后面的
				listAll.addAll(list);
			}
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return listAll.size();
		}

		@Override
		public Object getItem(int arg0) {
			return listAll.get(arg0);
		}
		
		
		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 评价item内容
			MyCommentsInfo mci = listAll.get(position);
			ViewHolder holder;

			// A recycled row without a holder tag is treated like a missing one and inflated
			// fresh.
			if (convertView == null || convertView.getTag() == null) {
				convertView = inflater.inflate(R.layout.personal_evaluate_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String name = mci.getName();
			holder.nameTxt.setText(name);
			holder.timeTxt.setText(mci.getGmtCreate());
			holder.commentTxt.setText(mci.getComment());
			holder.serviceRating.setRating(mci.getServiceStar());
			holder.deliverRating.setRating(mci.getDeliverSpeedStar());
			holder.priductRating.setRating(mci.getProductStar());

			return convertView;
		}

		class ViewHolder {
			TextView nameTxt, commentTxt, timeTxt;
			RatingBar serviceRating, deliverRating, priductRating;

			public ViewHolder(View view) {
				nameTxt = (TextView) view.findViewById(R.id.personal_evaluate_name);
				timeTxt = (TextView) view.findViewById(R.id.personal_evaluate_time);
				commentTxt = (TextView) view.findViewById(R.id.personal_evaluate_content);
				serviceRating = (RatingBar) view.findViewById(R.id.personal_evaluate_service_rating);
				deliverRating = (RatingBar) view.findViewById(R.id.personal_evaluate_speed_rating);
				priductRating = (RatingBar) view.findViewById(R.id.personal_evaluate_goods_rating);
			}
		}

	}

	/**
	 * Taps on a review row have no effect.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

}
