/*
 * Shows the comment list for one product, whose id comes from the launching intent's "id" extra,
 * and pages through it with pull-to-refresh and load-more. Every request goes through one
 * HttpPortConTool instance, which reports back to onGCommentsSuccess or onGCommentsFailure. mPage
 * is the state shared by the refresh, load-more and result handlers: onRefresh resets it to 1,
 * onLoadMore raises it before asking for the next page, and a failed later page lowers it again.
 * The result handler reads the same mPage to decide which footer the list shows.
 */
package com.garvero.community.view.activity.supermarket;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garvero.community.R;
import com.garvero.community.base.BaseActivity;
import com.garvero.community.config.ListPageConfig;
import com.garvero.community.jsondao.GoodsComments;
import com.garvero.community.net.HttpPortConTool;
import com.garvero.community.utils.Logs;
import com.garvero.community.view.adapter.supermarket.EvaluateAdapter;
import com.garvero.community.view.widget.PullRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 
 * 商品评价的相关界面UI Act
 *
 */
public class EvaluateAct extends BaseActivity implements PullRefreshListView.onLoadListener,
		SwipeRefreshLayout.OnRefreshListener, HttpPortConTool.OnGoodsCommentsListener {

	private ImageButton mBackBtn = null;
	private PullRefreshListView mListView = null;
	private EvaluateAdapter mAdapter = null;
	private SwipeRefreshLayout mSwipeRefresh = null;
	private HttpPortConTool mHPCtool = null;

	// 请求商品评论参数
	private int mPage = 1;// 获取信息时，可以用到的信息，用于加载更多
	private int mRows = ListPageConfig.pageItemCount;// 获取信息时，可以用到的信息，用于加载更多（每页显示数量）
	private List<GoodsComments> mList = new ArrayList<GoodsComments>();

	// view页脚提示
	private View vError = null;
	/**
	 * Both footer views are inflated once in init and reused, so each is removed before it is
	 * added again to keep only one footer on the list.
	 */
	private View vData = null;
	private String mErrorInfo = "该商品还没有任何评价信息！";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.supermarket_evaluate);
		init();

	}

	/**
	 * 初始化数据，以及控件
	 */
	private void init() {
		mHPCtool = new HttpPortConTool();
		// Registers the activity with the request tool; onDestroy undoes this with removeAct.
		mHPCtool.addAct(this);
		vError = LayoutInflater.from(this).inflate(
				R.layout.footer_load_error, null);
		vData = LayoutInflater.from(this).inflate(
				R.layout.footer_load_all_data, null);

		// 获取数据
		String id = getIntent().getStringExtra("id");
		mHPCtool.getGoodsComments(id, mPage, mRows);
		mHPCtool.setOnGoodsCommentsListener(this);
		mAdapter = new EvaluateAdapter(this);
		mBackBtn = (ImageButton) findViewById(R.id.supermarket_evaluate_back);
		mListView = (PullRefreshListView) findViewById(R.id.supermarket_evaluate_list);
		mListView.setAdapter(mAdapter);
		mListView.setOnLoadListener(this);
		mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh_evaluate);
		mSwipeRefresh.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		mSwipeRefresh.setOnRefreshListener(this);
		mBackBtn.setOnClickListener(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHPCtool.removeAct(this);
	}

	/**
	 * 点击事件监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.supermarket_evaluate_back:
			finish();
			break;
		default:
			break;
		}
	}

	/*
	 * *******************************************
	 * 
	 * 下拉刷新监听事件
	 * 
	 * ********************************************
	 */
	@Override
	public void onRefresh() {
		Logs.v("onRefresh>>> 下拉刷新开始");
		// 移除底部脚标
		mListView.removeFooter();
		// Removing all footers here clears any "no comments" or "all loaded" state left from an
		// earlier load before page 1 is fetched again.
		mListView.removeFooterView(vError);
		mListView.removeFooterView(vData);
		mListView.init();
		// 下拉刷新数据初始化
		mPage = 1;
		String id = getIntent().getStringExtra("id");
		mHPCtool.getGoodsComments(id, mPage, mRows);
		// The spinner is stopped right after the request is sent, not when the response arrives.
		mSwipeRefresh.setRefreshing(false);
		Logs.v("onRefresh>>> 下拉刷新完成");

	}

	/*
	 * ***************************************
	 * 
	 * 加载更多监听事件
	 * 
	 * ***************************************
	 */

	@Override
	public void onLoadMore() {
		// The page is advanced before the request, and onGCommentsFailure rolls it back if the
		// request fails.
		mPage++;
		String id = getIntent().getStringExtra("id");
		mHPCtool.getGoodsComments(id, mPage, mRows);

	}

	@Override
	public void onGCommentsSuccess(List<GoodsComments> gcList) {

		// The current mPage is passed so the adapter can tell a first page from a later page.
		mAdapter.addDatas(mPage, gcList);// 加载数据
		// 根据返回的数据处理列表页脚
		if (mPage == 1) {// 第一页的时候
			// An empty first page means the product has no comments, so the error footer is reused
			// to show mErrorInfo and is added as not selectable.
			if (gcList.size() == 0) {// 无数据

				mListView.removeFooter();
				mListView.removeFooterView(vError);
				mListView.removeFooterView(vData);

				TextView tv = (TextView) vError
						.findViewById(R.id.footer_error_info_txt);
				tv.setText(mErrorInfo);
				mListView.addFooterView(vError, null, false);

			} else if (mAdapter.getCount() == gcList // 数据量加载完毕
					.get(0).getTotalCount()) {

				mListView.removeFooter();
				mListView.removeFooterView(vError);
				mListView.removeFooterView(vData);
				mListView.addFooterView(vData, null, false);

			}

		} else {// 不是第一页的时候
			if (gcList.size() == 0) {

			} else {
				// Each item carries the server's total count, and the last item is used here. When
				// the adapter already holds that many rows, for example 25 of a total of 25, the
				// "all data loaded" footer replaces any other footer.
				if (mAdapter.getCount() == gcList.get(gcList.size() - 1)
						.getTotalCount()) {// 数据量加载完毕

					mListView.removeFooter();
					mListView.removeFooterView(vError);
					mListView.removeFooterView(vData);
					mListView.addFooterView(vData, null, false);
				}
			}

		}

	}

	@Override
	public void onGCommentsFailure(int statusCode, Header[] headers,
		byte[] responseBody, Throwable error) {
		 mHPCtool.showToast("网络不给力", EvaluateAct.this, 0, 200);
		 // Page 1 is never lowered, so after any failure the next load-more asks for the same page
		 // again.
		 if (mPage > 1) {
			 mPage--;
		 }
		 mListView.loadFailed();
	}
}
