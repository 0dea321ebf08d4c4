/*
 * Shows the signed-in user's orders in a paged, pull-to-refresh list, filtered by a bottom radio
 * group into unpaid, paid or all orders. Every request goes through HttpPortConTool.getOrderList
 * with the user id from the "config" preferences, the static filter code, the page number and the
 * page size. Results come back to onOListSuccess, which passes them to the adapter; failures go to
 * onOListFailure. A filter change or swipe refresh sets mPage to 1 and load-more raises it, and
 * the adapter uses that page to decide whether to replace or append rows. Tapping a row opens a
 * detail screen chosen by the current filter and passes it the order id.
 */
package com.garvero.community.view.activity.me.order;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.garvero.community.R;
import com.garvero.community.base.BaseActivity;
import com.garvero.community.config.ListPageConfig;
import com.garvero.community.jsondao.OrderItem;
import com.garvero.community.jsondao.OrderListItem;
import com.garvero.community.net.HttpPortConTool;
import com.garvero.community.utils.Logs;
import com.garvero.community.view.widget.PullRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class OrderAct extends BaseActivity implements AdapterView.OnItemClickListener,
		HttpPortConTool.OnOrderListListener,
		PullRefreshListView.onLoadListener, RadioGroup.OnCheckedChangeListener,
		SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Being static, this filter code is shared by all instances of the activity. Each list request
	 * sends it, and onItemClick reads it to pick the detail screen.
	 */
	public static int oprationFlage = 0;// 底部RadioGroup 的状态码

	// 底部的三个按钮
	public static int NONE_PAY_ORDER = 0;// 未付款订单
	/**
	 * These are the status codes sent to the server. onItemClick switches on the literal values 0,
	 * 1 and 7, so if a code changes, those cases must change with it.
	 */
	public static int YET_PAID_ORDER = 1;// 已付款订单
	public static int ALL_ORDER = 7;// 所有订单订单

	private HttpPortConTool mHPCtool;
	private SharedPreferences mPref;

	private PullRefreshListView mListView;
	private OrderListAdapter mAdapter;
	private List<MyNode> mList = new ArrayList<MyNode>();

	/**
	 * The page number starts at 1. Page 1 replaces the adapter's rows and any higher page appends
	 * to them.
	 */
	private int mPage = 1;
	/**
	 * Number of rows asked for per request, and so the size of each page.
	 */
	private int mRows = ListPageConfig.kitchenPageItemCount;

	private ImageButton mBackBtn;// 返回按钮

	private RadioGroup mRadioGroup;

	public static class MyNode {
		public List<Map<String, Object>> listMap;
		public String orderId;
		public String orderStatus;
		public String totalItem;
		public String singleOrdertotalMoney;
	}

	private RadioButton mNoPayBtn;// 底部RadioGroup 按钮：未付款
	private RadioButton mPaidBtn;// 底部RadioGroup 按钮：已付款
	private RadioButton mAllBtn;// 底部RadioGroup 按钮：全部订单

	private View vError = null;

	private SwipeRefreshLayout mSwipeRefresh;

	private View vData = null;

	private String mTotalCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_order);
		// The user id is read from these preferences under "id" before every request, and an empty
		// string is passed when no id is stored.
		mPref = getSharedPreferences("config", Context.MODE_PRIVATE);
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the addAct registration made in init.
		mHPCtool.removeAct(this);
	}

	private void init() {
		mHPCtool = new HttpPortConTool();
		mHPCtool.addAct(this);

		// Both footers are inflated once, so the same View objects can be removed by reference
		// before either is added again.
		vError = LayoutInflater.from(this).inflate(R.layout.footer_load_error,
				null);
		vData = LayoutInflater.from(this).inflate(
				R.layout.footer_load_all_data, null);

		// Requests the first page for the current filter while the screen is being built.
		mHPCtool.getOrderList(mPref.getString("id", ""), oprationFlage, null,
				mPage, mRows);
		mHPCtool.setOnOrderListListener(this);

		mNoPayBtn = (RadioButton) findViewById(R.id.personal_order_noPayBtn);// 底部RadioGroup 按钮：未付款
		mPaidBtn = (RadioButton) findViewById(R.id.personal_order_PaidBtn);// 底部RadioGroup 按钮：已付款
		mAllBtn = (RadioButton) findViewById(R.id.personal_order_AllBtn);// 底部RadioGroup 按钮：全部订单

		mRadioGroup = (RadioGroup) findViewById(R.id.personal_order_button_group);
		mRadioGroup.setOnCheckedChangeListener(this);

		mAdapter = new OrderListAdapter(this);
		mListView = (PullRefreshListView) findViewById(R.id.personal_order_list);
		mListView.setAdapter(mAdapter);
		mListView.setOnLoadListener(this);
		mListView.setOnItemClickListener(this);

		mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh_orderManage);
		mSwipeRefresh.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		mSwipeRefresh.setOnRefreshListener(this);

		mBackBtn = (ImageButton) findViewById(R.id.personal_order_particulars_back);
		mBackBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		mList.clear();
		switch (v.getId()) {
		case R.id.personal_order_particulars_back:
			finish();
			break;

		}
	}

	/**
	 * Screen width in pixels, used by the adapter to size each order thumbnail.
	 */
	public int getWinWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	class OrderListAdapter extends BaseAdapter {

		List<OrderListItem> listAll = new ArrayList<OrderListItem>();
		private LayoutInflater inflater;
		private Context context;

		public OrderListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			this.context = context;
		}

		/**
		 * On page 1 the incoming list replaces the rows. On later pages it is appended: with 10
		 * rows shown and a page 2 of 10, getCount becomes 20.
		 */
		public void setData(List<OrderListItem> list, int mPage) {
			if (mPage == 1) {
				listAll.clear();
				listAll = list;
			} else {
				listAll.addAll(list);
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return listAll.isEmpty() ? 0 : listAll.size();
		}

		@Override
		public Object getItem(int position) {
			return listAll.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row shows only the first product of its order, so every order needs at least
			// one product or get(0) throws.
			OrderListItem oliObj = listAll.get(position);
			List<OrderItem> productList = oliObj.getProductList();
			OrderItem oi = productList.get(0);

			Logs.v("listAll.size()=" + listAll.size() + ",productList.size()="
					+ productList.size() + ",position>>" + position
					+ ",totalCount=" + oliObj.getTotalCount());

			// Products beyond the first. With 3 products the row shows "共3件商品" and "还有2件商品", and
			// with 1 product the extra line is hidden.
			int remainCount = productList.size() - 1;
			ViewHolder holder = null;
			// A recycled view with no ViewHolder tag is treated like a missing one and is inflated
			// fresh.
			if (convertView == null || convertView.getTag() == null) {
				convertView = inflater.inflate(
						R.layout.personal_order_manage_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The thumbnail is a square one third of the screen width; a 1080-pixel-wide screen
			// gives 360 by 360.
			int widthUse = getWinWidth() / 3;
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					widthUse, widthUse);
			holder.imageView.setLayoutParams(params);

			Picasso.with(context).load(oi.getImageUrl())
					.placeholder(R.drawable.pic_default).into(holder.imageView);
			holder.nameTxt.setText(oi.getName());
			holder.siglePriceTxt.setText(oi.getPrice());
			holder.quantityTxt.setText(oi.getQuantity());
			// The money value gets a "￥" prefix, while the unit price and quantity are shown as
			// the server sent them.
			holder.singleTotalMoneyTxt.setText("￥" + oi.getTotalMoney());
			holder.quantityAllTxt.setText("共" + productList.size() + "件商品");
			Logs.v("productList.size()=" + productList.size() + ",remainCount="
					+ remainCount);
			if (remainCount != 0) {
				holder.remainCount.setVisibility(View.VISIBLE);
				holder.remainCount.setText("还有" + (remainCount) + "件商品");
			} else {
				holder.remainCount.setVisibility(View.GONE);
			}

			return convertView;
		}

		class ViewHolder {

			TextView nameTxt;// 商品的名字
			TextView siglePriceTxt;// 单个商品的价格
			TextView quantityTxt;
			TextView singleTotalMoneyTxt;
			ImageButton imageButton;
			ImageView imageView;
			Button button;

			TextView remainCount;

			TextView quantityAllTxt;// 商品个合计

			/**
			 * Looks up all row widgets once per inflated view. getView fills in the image and text
			 * fields.
			 */
			public ViewHolder(View view) {
				imageView = (ImageView) view
						.findViewById(R.id.personal_order_particulars_image1);
				nameTxt = (TextView) view
						.findViewById(R.id.personal_order_particulars_name);
				siglePriceTxt = (TextView) view
						.findViewById(R.id.personal_order_particulars_singlePrice);
				quantityTxt = (TextView) view
						.findViewById(R.id.personal_order_particulars_quantity);
				singleTotalMoneyTxt = (TextView) view
						.findViewById(R.id.personal_order_particulars_SingletotalMoney);
				quantityAllTxt = (TextView) view
						.findViewById(R.id.personal_order_particulars_quantityAll);
				remainCount = (TextView) view
						.findViewById(R.id.personal_order_particulars_remainCount);
				imageButton = (ImageButton) view
						.findViewById(R.id.personal_order_delete);
				button = (Button) view
						.findViewById(R.id.personal_order_conments_btn);

			}

		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Before the new filter loads, all footers are removed and the list's loading state is
		// reset, so no "all loaded" or error footer from the old filter stays.
		mList.clear();
		mListView.removeFooter();
		mListView.removeFooterView(vError);
		mListView.removeFooterView(vData);
		mListView.init();
		switch (checkedId) {
		case R.id.personal_order_noPayBtn:// 未付款订单
			// The selected button gets white text and the other two get c83ad62. Each case repeats
			// this and then requests page 1, so the adapter replaces rows instead of appending
			// them.
			mNoPayBtn.setTextColor(getResources().getColor(R.color.white));
			mPaidBtn.setTextColor(getResources().getColor(R.color.c83ad62));
			mAllBtn.setTextColor(getResources().getColor(R.color.c83ad62));
			oprationFlage = NONE_PAY_ORDER;
			mPage = 1;
			mHPCtool.getOrderList(mPref.getString("id", ""), oprationFlage,
					null, mPage, mRows);
			break;
		case R.id.personal_order_PaidBtn:// 已付款订单
			mNoPayBtn.setTextColor(getResources().getColor(R.color.c83ad62));
			mPaidBtn.setTextColor(getResources().getColor(R.color.white));
			mAllBtn.setTextColor(getResources().getColor(R.color.c83ad62));
			oprationFlage = YET_PAID_ORDER;
			mPage = 1;
			mHPCtool.getOrderList(mPref.getString("id", ""), oprationFlage,
					null, mPage, mRows);
			break;
		case R.id.personal_order_AllBtn:// 全部订单
			mNoPayBtn.setTextColor(getResources().getColor(R.color.c83ad62));
			mPaidBtn.setTextColor(getResources().getColor(R.color.c83ad62));
			mAllBtn.setTextColor(getResources().getColor(R.color.white));
			oprationFlage = ALL_ORDER;
			mPage = 1;
			mHPCtool.getOrderList(mPref.getString("id", ""), oprationFlage,
					null, mPage, mRows);
			break;
		}
	}

	@Override
	public void onRefresh() {
		Logs.v("onRefresh>>> 下拉刷新开始");
		// Same footer reset as a filter change, then page 1 is requested again for the current
		// filter.
		mListView.removeFooter();
		mListView.removeFooterView(vError);
		mListView.removeFooterView(vData);
		mListView.init();
		Toast.makeText(OrderAct.this, "下拉刷新", Toast.LENGTH_SHORT).show();
		mPage = 1;
		mHPCtool.getOrderList(mPref.getString("id", ""), oprationFlage, null,
				mPage, mRows);
		// The spinner stops as soon as the request is sent, not when the reply arrives.
		mSwipeRefresh.setRefreshing(false);
		Logs.v("onRefresh>>> 下拉刷新完成");
	}

	@Override
	public void onLoadMore() {
		// Moves to the next page before asking for it. If the request fails, onOListFailure steps
		// it back.
		mPage++;
		mHPCtool.getOrderList(mPref.getString("id", ""), oprationFlage, null,
				mPage, mRows);
	}

	@Override
	public void onOListSuccess(List<OrderListItem> oliList) {

		// Uses the current mPage, so this reply is treated as the page most recently requested.
		mAdapter.setData(oliList, mPage);
		// 判断是否添加底布局
		Logs.v("mAdapter.getCount() =" + mAdapter.getCount() + ",oliList.size()="
				+ oliList.size() + ",mpage=" + mPage);
		// A footer is chosen only on the first page. An empty reply shows the error footer. If the
		// row count equals the totalCount carried by the first item, the "all loaded" footer is
		// shown: with a total of 8 and a page size of 10, 8 rows come back, 8 equals 8, and vData
		// is added.
		if (mPage == 1) {
			if (oliList.size() == 0) {
				mListView.removeFooter();
				mListView.removeFooterView(vError);
				mListView.removeFooterView(vData);
				// The footer is added as not selectable, so tapping it does not reach onItemClick.
				mListView.addFooterView(vError, null, false);
			} else if (mAdapter.getCount() == oliList.get(0).getTotalCount()) {
				// 如果获取的数量等于总数据数,说明已经获取完,,给予提示布局显示
				mListView.removeFooter();
				mListView.removeFooterView(vError);
				mListView.removeFooterView(vData);
				mListView.addFooterView(vData, null, false);
			}
		} else {
			if (oliList.size() == 0) {
			} else if (mAdapter.getCount() == oliList.get(oliList.size() - 1)
					.getTotalCount()) {
			}
		}

	}

	@Override
	public void onOListFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		// Stepping back makes the next load-more ask for the same page again. Page 1 is never
		// lowered below 1.
		if (mPage > 1) {
			mPage--;
		}
		// Tells the list that its load-more attempt has ended, whichever request failed.
		mListView.loadFailed();
		Toast.makeText(OrderAct.this, "加载失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The clicked order comes from the list's own adapter, and its id is the only extra passed
		// on.
		OrderListItem oliObj = (OrderListItem) parent.getAdapter().getItem(
				position);
		// ... 跳转
		Intent intent = new Intent();
		intent.putExtra("strOrderId", oliObj.getOrderId());

		// The current filter chooses the detail screen: 0 opens NoPayOrderAct, 1 opens
		// PaidOrderAct and 7 opens AllOrderAct.
		switch (oprationFlage) {
		case 0:// 未付款
			intent.setClass(this, NoPayOrderAct.class);
			break;
		case 1:// 已付款
			intent.setClass(this, PaidOrderAct.class);
			break;
		case 7:
			intent.setClass(this, AllOrderAct.class);
			break;
		}
		startActivity(intent);

	}

}
