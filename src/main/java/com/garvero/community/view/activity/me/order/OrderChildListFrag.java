/*
 * Shows one filtered list of the member's orders, one page at a time; the filter is the integer
 * given to newInstance. onStart calls onRefresh, which resets to page 1 and asks HttpPortConTool
 * for that page. The tool's callbacks, onOListSuccess and onOListFailure, pass the rows to the
 * inner adapter and pick a footer. Load-more calls onLoadMore, which asks for the next page.
 * Tapping a row opens the order screen for a result, and result 120 reloads the list. The delete
 * button first removes the row from the adapter, then posts the delete, and reloads when the
 * server does not confirm it.
 */
package com.garvero.community.view.activity.me.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.garvero.community.R;
import com.garvero.community.config.ListPageConfig;
import com.garvero.community.jsondao.OrderItem;
import com.garvero.community.jsondao.OrderListItem;
import com.garvero.community.net.HttpPortConTool;
import com.garvero.community.utils.Logs;
import com.garvero.community.view.widget.PullRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**个人中心的订单页面中的子fragment（全部、未付款等）
 * 
 * */
@SuppressLint("NewApi")
public class OrderChildListFrag extends ListFragment implements
		PullRefreshListView.onLoadListener,
		SwipeRefreshLayout.OnRefreshListener,
		HttpPortConTool.OnOrderListListener,
		AdapterView.OnItemClickListener,
		HttpPortConTool.OnDeleteOrderListener {
	/** 获得订单列表的分页属性 */
	private int mPage = 1;
	/**
	 * Page size sent with every request. mPage starts at 1: onRefresh resets it, onLoadMore raises
	 * it, and onOListFailure lowers it again so a retry asks for the same page.
	 */
	private int mRows = ListPageConfig.pageItemCount;
	/** 存储fragment对应的类型 */
	private int mOprationFlage;
	/** 触摸刷新控件 */
	private SwipeRefreshLayout mSwipeRefresh;
	/** 显示列表的控件 */
	private PullRefreshListView mListView;
	/** SharedPreferences控件 */
	private SharedPreferences mPref;
	/** 订单列表的适配器 */
	private OrderListAdapter mAdapter;
	/** 列表底部的加载错误提示和全部加载完成提示 */
	private View vError = null;
	/**
	 * Both footers are inflated once in initViewPager. Every branch removes them before adding
	 * one, so the list never holds two footers.
	 */
	private View vData = null;
	/** 存储member的id */
	private String mMemeberId;
	private int mPostiton;
	/** 请求码和返回码 */
	private int orderRequestCode=12;
	/**
	 * onActivityResult matches the literal 120, which equals this value, so the two must change
	 * together.
	 */
	private int orderCancelResultCode = 120;
	private List<OrderListItem> mList = new ArrayList<OrderListItem>();
	/** 网络请求通信工具类 */
	private HttpPortConTool mHPCtool;

	private boolean isDelete = false;

	/**
	 * The flag is stored in the fragment arguments rather than a field, so it survives when the
	 * system recreates the fragment. onCreateView reads it back.
	 */
	public static OrderChildListFrag newInstance(int oprationFlage) {
		OrderChildListFrag ocFrag = new OrderChildListFrag();
		Bundle args = new Bundle();
		args.putInt("oprationFlage", oprationFlage);
		ocFrag.setArguments(args);
		return ocFrag;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Logs.v("onAttach");
		getActivity();
		// The member id cached here is used only for delete requests. onRefresh and onLoadMore
		// read "id" from the same preferences again on each call.
		mPref = getActivity().getSharedPreferences("config",
				Context.MODE_PRIVATE);
		mMemeberId = mPref.getString("id", "");
		// The tool and the adapter are created in onAttach, so both exist before onCreateView
		// attaches the adapter to the list.
		mHPCtool = new HttpPortConTool();
		mAdapter = new OrderListAdapter(getActivity());
		Logs.e("onAttach");

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.v("onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		Logs.v("onCreateView");
		mOprationFlage = bundle.getInt("oprationFlage");
		Logs.e("onCreate:" + mOprationFlage);
		View v = inflater.inflate(R.layout.personal_order_child_list, container,
				false);
		// initViewPager assigns mListView, so it must run before setAdapter on the next line.
		initViewPager(inflater, v);
		mListView.setAdapter(mAdapter);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logs.v("onActivityCreated");
	}

	@Override
	public void onStart() {
		super.onStart();
		Logs.v("onStart");
		// Every time the fragment starts, for example when it returns from the order screen, the
		// list is reloaded from page 1.
		onRefresh();
		mHPCtool.setOnOrderListListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		Logs.v("onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		Logs.v("onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		Logs.v("onStop");
	}

	@SuppressLint("NewApi")
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Logs.v("onDestroyView");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logs.v("onDestroy");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Logs.v("onDetach");
	}

	/** 初始化orderFragment */
	public void initViewPager(LayoutInflater inflater, View v) {
		// The footers are inflated with no parent and stay off screen until onOListSuccess adds
		// one.
		vError = inflater.inflate(R.layout.footer_load_error, null);
		vData = inflater.inflate(R.layout.footer_load_all_data, null);
		mListView = (PullRefreshListView) v.findViewById(android.R.id.list);
		mSwipeRefresh = (SwipeRefreshLayout) v
				.findViewById(R.id.swipeRefresh_orderManage);
		/* 设置色彩主题 */
		mSwipeRefresh.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		mSwipeRefresh.setOnRefreshListener(this);
	}

	/**
	 * 获得屏幕宽度
	 * 
	 * @return 宽度px
	 */
	public int getWinWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/* 下拉刷新的实现 */
	@SuppressLint("NewApi")
	@Override
	public void onRefresh() {
		Logs.v("onRefresh>>> 下拉刷新开始");
		/* 下拉刷新时，先移除mListView底部的footer */
		mListView.removeFooter();
		mListView.removeFooterView(vError);
		mListView.removeFooterView(vData);
		mListView.init();
		mPage = 1;
		mHPCtool.getOrderList(mPref.getString("id", ""), mOprationFlage, null,
				mPage, mRows);
		// The spinner is hidden as soon as the request is issued, without waiting for the reply.
		mSwipeRefresh.setRefreshing(false);

		Logs.v("onRefresh>>> 下拉刷新完成");
	}

	/* 获得更多的数据,上拉加载的实现 */
	@Override
	public void onLoadMore() {
		mPage++;
		mHPCtool.getOrderList(mPref.getString("id", ""), mOprationFlage, null,
				mPage, mRows);
	}

	/** 获得订单列表 */
	@Override
	public void onOListSuccess(List<OrderListItem> oliList) {
		// Load-more and item clicks are only wired after the first successful load, so no paging
		// or taps happen before data exists.
		mListView.setOnLoadListener(this);
		mListView.setOnItemClickListener(this);
		mAdapter.setData(oliList, mPage);
		Logs.v("mAdapter.getCount() =" + mAdapter.getCount()
				+ ",oliList.size()=" + oliList.size() + ",mpage=" + mPage);
		// With a total of 25 and 10 rows per page, page 1 gives a count of 10, which is not 25, so
		// no footer is added. Page 3 brings the count to 25, which equals the totalCount carried
		// by the last row, so vData is shown.
		if (mPage == 1) {
			// An empty first page shows the error footer, not the "all loaded" footer.
			if (oliList.size() == 0) {
				/* 添加之前先把现有的footer移除 */
				mListView.removeFooter();
				mListView.removeFooterView(vError);
				mListView.removeFooterView(vData);
				mListView.addFooterView(vError, null, false);

			} else if (mAdapter.getCount() == oliList.get(0).getTotalCount()) {
				mListView.removeFooter();
				mListView.removeFooterView(vError);
				mListView.removeFooterView(vData);
				mListView.addFooterView(vData, null, false);

			}
		} else {
			// An empty later page leaves the current footer as it is.
			if (oliList.size() != 0) {
				if (mAdapter.getCount() == oliList.get(oliList.size() - 1)
						.getTotalCount()) {
					mListView.removeFooter();
					mListView.removeFooterView(vError);
					mListView.removeFooterView(vData);
					mListView.addFooterView(vData, null, false);
				}
			}

		}

	}

	/** 订单列表请求发生错误后的提示错误信息 */
	@Override
	public void onOListFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		// Undoes the increment from onLoadMore but never goes below page 1.
		if (mPage > 1) {
			mPage--;
		}
		mListView.loadFailed();
		mHPCtool.showToast("网络不给力",getActivity(),
				0,200);
	}

	/** mListView的每个item绑定点击事件，使得可以跳转到订单详细页面 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The footers were added as not selectable, so clicks land only on data rows. The parent's
		// adapter, which wraps the footers, maps the position to the same OrderListItem.
		OrderListItem oliObj = (OrderListItem) parent.getAdapter().getItem(
				position);
		Intent intent = new Intent();
		intent.putExtra("strOrderId", oliObj.getOrderId());
		intent.setClass(getActivity(), NoPayOrderAct.class);
		startActivityForResult(intent, orderRequestCode);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/*
		 * 处理请求删除订单后的操作
		 */
		if (requestCode == orderRequestCode) {
			switch (resultCode) {
			case 120:
				Logs.v("onActivityResult");
				// onRefresh hides this spinner again straight away.
				mSwipeRefresh.setRefreshing(true);
				onRefresh();
				break;

			default:
				break;
			}

		}

	}

	@Override
	public void onDOrderSuccess(int statusCode, Header[] headers,
			byte[] responseBody ) {

		try {
			// When success is "true" nothing more is done, because the row was already removed
			// locally. Otherwise the numeric msg goes to showToast and the list reloads, which
			// restores the row.
			JSONObject jObj = new JSONObject(new String(responseBody));
			Logs.v("onDOrderSuccess:" + new String(responseBody));
			String success = jObj.getString("success");
			if (!success.equals("true")) {
				int msg = Integer.parseInt(jObj.getString("msg"));
				mHPCtool.showToast(msg,getActivity(),0,
						200);
				onRefresh();
			}

		} catch (JSONException e) {

			e.printStackTrace();
		}

	}

	@Override
	public void onDOrderFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		mHPCtool.showToast("网络不给力",getActivity(),
				0,200);
		// The reload brings back from the server the row that was removed locally.
		onRefresh();
	}

	/*----------------------------------------------------------------------------------------------------------------------------------
	 * 
	 * 				************************************************	OrderListAdapter	****************************************************
	 ---------------------------------------------------------------------------------------------------------------------------------*/
	class OrderListAdapter extends BaseAdapter {
		public OrderListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			this.context = context;
		}

		private LayoutInflater inflater;
		private Context context;
		List<OrderListItem> listAll = new ArrayList<OrderListItem>();

		/**
		 * On page 1 the old list is cleared and then replaced by the caller's list object itself.
		 * Later pages call addAll on that same object.
		 */
		public void setData(List<OrderListItem> list, int mPage) {
			if (mPage == 1) {
				this.listAll.clear();
				this.listAll = list;
			} else {
				this.listAll.addAll(list);
			}

			this.notifyDataSetChanged();
		}

		public List<OrderListItem> getList() {
			return listAll;
		}

		public void setListAll(List<OrderListItem> listAll) {
			this.listAll = listAll;
		}

		@Override
		public int getCount() {
			// Gives the same result as size().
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Every order needs at least one product; the first one supplies the image, name,
			// price and quantity shown in the row.
			OrderListItem oliObj = listAll.get(position);
			/* 在getView方法中先获得所有OrderListItem对象中的值 */
			final String orderId = oliObj.getOrderId();
			List<OrderItem> productList = oliObj.getProductList();
			OrderItem oi = productList.get(0);
			Logs.v("listAll.size()=" + listAll.size() + ",productList.size()="
					+ productList.size() + ",position>>" + position
					+ ",totalCount=" + oliObj.getTotalCount());
			ViewHolder holder = null;
			// A recycled row reuses its ViewHolder. Otherwise a new row is inflated and its holder
			// is stored in the tag.
			if (convertView != null && convertView.getTag() != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = inflater
						.inflate(R.layout.personal_order_manage_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}
			/** 图片宽度平分三份 */
			final int widthUse = getWinWidth() / 3;
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					widthUse, widthUse);

			holder.imageView.setLayoutParams(params);

			Picasso.with(context).load(oi.getImageUrl())
					.placeholder(R.drawable.pic_default).into(holder.imageView);
			holder.nameTxt.setText(oi.getName());
			holder.siglePriceTxt.setText(oi.getPrice());
			holder.quantityTxt.setText(oi.getQuantity());
			holder.orderTotalMoneyTxt.setText("￥" + oliObj.getTotalMoney());
			int status = oliObj.getOrderStatus();
			/* 订单状态的判断 （在这里进行orderStatus状态的判断） */

			showStatus(holder.statusTxt, status, holder.deleteBtn);

			mPostiton = position;
			// The tag holds this row's position. The click handler reads it from the tag and
			// removes that index from listAll before posting the delete. The delete listener is
			// registered after the post.
			holder.deleteBtn.setTag(position);
			holder.deleteBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int pos = Integer.parseInt(v.getTag().toString());
					listAll.remove(pos);
					notifyDataSetChanged();
					mHPCtool.postDeleteOredr(mMemeberId, orderId);
					mHPCtool.setOnDeleteOrderListener(OrderChildListFrag.this);
				}

			});
			/* 计算数量 */
			int totalQuantity = countQuantity(productList);
			int remainCount = totalQuantity
					- Integer.parseInt(oi.getQuantity());
			holder.quantityAllTxt.setText("共" + totalQuantity + "件商品");
			Logs.v("totalQuantity=" + totalQuantity + ",remainCount="
					+ remainCount);
			if (remainCount == 0) {
				holder.remainCount.setVisibility(View.GONE);
			} else {
				holder.remainCount.setVisibility(View.VISIBLE);
				holder.remainCount.setText("还有" + remainCount + "件商品");
			}
			return convertView;
		}

		/**
		 * 计算订单商品的数量
		 * 
		 * @return 数量
		 */
		public int countQuantity(List<OrderItem> productList) {
			int total = 0;
			for (int i = 0; i < productList.size(); i++) {
				// Quantities arrive as strings and are parsed to int here.
				int temp = Integer.parseInt(productList.get(i).getQuantity());
				Logs.e("temp=" + temp);
				total += temp;

			}
			return total;
		}

		/**
		 * 订单状态判断
		 */
		public void showStatus(TextView statusTxt, int status,
				ImageButton deleteBtn) {
			// Only status 4 shows the delete button. Codes not listed show an empty label and no
			// button.
			switch (status) {
			case 0:
				statusTxt.setText("未付款");
				deleteBtn.setVisibility(View.GONE);
				break;
			case 1:
				statusTxt.setText("已付款");
				deleteBtn.setVisibility(View.GONE);
				break;
			case 4:
				statusTxt.setText("取消");
				deleteBtn.setVisibility(View.VISIBLE);
				break;
			case 6:
				statusTxt.setText("已评价");
				deleteBtn.setVisibility(View.GONE);
				break;
			default:
				statusTxt.setText("");
				deleteBtn.setVisibility(View.GONE);
				break;
			}

		}

		/** viewHolder类，用来存放控件的句柄 */
		class ViewHolder {
			ImageView imageView;
			TextView nameTxt, siglePriceTxt, quantityTxt;
			TextView orderTotalMoneyTxt, quantityAllTxt, remainCount;
			TextView statusTxt;
			ImageButton deleteBtn, imageButton;
			Button button;

			/**
			 * Looks up the row's views once per inflated row, so getView does not call
			 * findViewById again on recycled rows.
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
				orderTotalMoneyTxt = (TextView) view
						.findViewById(R.id.personal_order_particulars_SingletotalMoney);

				quantityAllTxt = (TextView) view
						.findViewById(R.id.personal_order_particulars_quantityAll);
				remainCount = (TextView) view
						.findViewById(R.id.personal_order_particulars_remainCount);
				statusTxt = (TextView) view
						.findViewById(R.id.personal_order_particulars_status);
				deleteBtn = (ImageButton) view
						.findViewById(R.id.personal_order_particulars_deleteBtn);
				imageButton=(ImageButton) view.findViewById(R.id.personal_order_delete);
				button=(Button)view.findViewById(R.id.personal_order_conments_btn);
				
			}
		}

	}

}
