/*
 * Shows a paged list of service contacts for the apartment code saved in the "homeConfig"
 * preferences, and opens the dialer with a contact's number when a row is tapped. Each page is
 * requested through HttpPortConTool, whose success and failure callbacks come back to this
 * activity. mPage is the shared state: the first load and pull-to-refresh set it to 1, load-more
 * raises it, and the failure handler rolls it back. A successful response is parsed with Gson and
 * merged into ServiceAdapter. judgeList then picks the footer, either an error text when page 1 is
 * empty or an all-loaded marker once the adapter holds the server's total.
 */
package com.garvero.community.view.activity.me.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvero.community.R;
import com.garvero.community.base.BaseActivity;
import com.garvero.community.config.ListPageConfig;
import com.garvero.community.jsondao.HomeService;
import com.garvero.community.jsondao.HomeServiceInfo;
import com.garvero.community.net.HttpPortConTool;
import com.garvero.community.utils.Logs;
import com.garvero.community.view.widget.PullRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 生活服务列表界面
 */
public class HomeServiceListAct extends BaseActivity implements HttpPortConTool.OnServiceListListener , AdapterView.OnItemClickListener,
		PullRefreshListView.onLoadListener , SwipeRefreshLayout.OnRefreshListener {

	private ImageButton mBackBtn;
	private PullRefreshListView mListView;
	private SharedPreferences mHomePref;
	private HttpPortConTool mHPCtool;
	/**
	 * Page of the latest request, starting at 1. The success callback uses it to choose between
	 * replacing and appending rows, so it must match the page the response belongs to.
	 */
	private int mPage;
	private int mPageSize = ListPageConfig.pageItemCount;
	/**
	 * Read once in init. A missing key gives the empty string, which is still sent with every
	 * request.
	 */
	private String mApmCode;
	private ServiceAdapter mAdapter;
	//footer views
	private String mErrorInfo = "服务信息还没录入！";
	/**
	 * Footer views inflated once and reused. judgeList and onRefresh remove both before adding
	 * one, so at most one of them is attached at a time.
	 */
	private View vError = null;
	private View vData = null;
	private SwipeRefreshLayout mSwipeRefresh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_service_list);

		init();
	}

	public void init(){
		mBackBtn = (ImageButton)findViewById(R.id.home_serivce_back);
		mBackBtn.setOnClickListener(this);
		mHomePref = getSharedPreferences("homeConfig", 
				MODE_PRIVATE);
		mHPCtool = new HttpPortConTool();
		mHPCtool.addAct(this);
		vError = LayoutInflater.from(HomeServiceListAct.this).inflate(
				R.layout.footer_load_error, null);
		vData = LayoutInflater.from(HomeServiceListAct.this).inflate(
				R.layout.footer_load_all_data, null);
		mPage = 1;
		mApmCode = mHomePref.getString("apmCode", "");
		// The first page is requested here, before the list and adapter below are set up, and the
		// success callback writes into mAdapter and mListView.
		netServiceList(mApmCode, mPage, mPageSize, mHPCtool);
		mListView = (PullRefreshListView) findViewById(R.id.home_serivce_list);
		mAdapter = new ServiceAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnLoadListener(this);
		
		//Swipe refresh layout
		mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh_serivce);
		mSwipeRefresh.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		mSwipeRefresh.setOnRefreshListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the addAct call in init.
		mHPCtool.removeAct(this);
	}

	/**
	 * Sends the request, then registers this activity as the listener. onLoadMore and onRefresh
	 * later call getServiceList directly and rely on the listener set here.
	 */
	public void netServiceList(String apmCode,int page,int pageSize,HttpPortConTool HPCtool){
		HPCtool.getServiceList(apmCode, page, pageSize);
		HPCtool.setOnServiceListListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.home_serivce_back:
			finish();
			System.gc();
			break;
		default:
			break;
		}
	}

	/**
	 * Decodes the body with the platform default charset and maps it onto HomeServiceInfo;
	 * statusCode and headers are not used. A body that is not valid JSON makes Gson throw, and
	 * nothing here catches it.
	 */
	public HomeServiceInfo parseJson(int statusCode, Header[] headers, byte[] responseBody){
		//json解析
		Gson gSon = new Gson();
		String json = new String(responseBody);
		Logs.v("parseJson:" + json);
		
		HomeServiceInfo hsi = gSon.fromJson(json, HomeServiceInfo.class);
		return hsi;
	}
	
	public void showToast(HomeServiceInfo hsi,HttpPortConTool HPCtool){
		// msg is a numeric string. Code 2 shows nothing and any other code goes to showToast; a
		// non-numeric value throws NumberFormatException.
		int msg = Integer.parseInt(hsi.getMsg());
		if(msg ==2){
		}else{
			HPCtool.showToast(msg, HomeServiceListAct.this, 0, 200);
		}
	}

	@Override
	public void onServiceListSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		//json解析
		HomeServiceInfo hsi = parseJson(statusCode, headers, responseBody);
		showToast(hsi, mHPCtool);
		
		//生活服务列表赋值
		if (hsi.getList() != null) {
			mAdapter.setData(hsi.getList(),mPage);
			judgeList(hsi);
		}
	}

	@Override
	public void onServiceListFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		// Undoes the increment from onLoadMore so the next scroll retries the same page. For
		// example, a failed load of page 3 leaves mPage at 2, while page 1 is never decremented.
		if (mPage > 1) {
			mPage--;
		}
		mListView.loadFailed();
		mHPCtool.showToast("网络不给力", this, 0, 200);
	}
	
	@Override
	public void onLoadMore() {
		// Raising mPage first makes setData append the result instead of replacing the rows.
		mPage++;
		mHPCtool.getServiceList(mApmCode, mPage, mPageSize);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		HomeService hs = (HomeService) parent.getAdapter().getItem(position);
		//拨打电话
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel://"+ hs.getContactPhone()));
		startActivity(intent);
	}

	// 列表已加载完为其添加FooterView
	public void judgeList(HomeServiceInfo hsi) {
		// Example with a total of 25 and 10 rows per page: pages 1 and 2 leave the count at 10 and
		// 20 and change nothing, and page 3 brings it to 25 and adds vData. An empty later page
		// changes nothing.
		List<HomeService> list = hsi.getList();
		if (mPage == 1) {
			if (list.size() == 0) {
				mListView.removeFooter();
				mListView.removeFooterView(vError);
				mListView.removeFooterView(vData);
				TextView tv = (TextView) vError
						.findViewById(R.id.footer_error_info_txt);
				tv.setText(mErrorInfo);
				// The footer is added as non-selectable, so tapping it does not reach onItemClick.
				mListView.addFooterView(vError, null, false);
			} else if (list.size() != 0&& mAdapter.getCount() == hsi.getTotal()) {
				mListView.removeFooter();
				mListView.removeFooterView(vError);
				mListView.removeFooterView(vData);
				mListView.addFooterView(vData, null, false);
			}
		} else {
			if (list.size() != 0 && mAdapter.getCount() == hsi.getTotal()) {
				mListView.removeFooter();
				mListView.removeFooterView(vError);
				mListView.removeFooterView(vData);
				mListView.addFooterView(vData, null, false);
			}
		}
	}
	
	@Override
	public void onRefresh() {
		Logs.v("onRefresh>>> 下拉刷新开始");
		// Clears every footer, resets the list view's load state, and restarts from page 1 so that
		// setData replaces the rows. The spinner is hidden as soon as the request is sent, not
		// when the reply arrives.
		mListView.removeFooter();
		mListView.removeFooterView(vError);
		mListView.removeFooterView(vData);
		mListView.init();
		mPage = 1;
        mHPCtool.getServiceList(mApmCode, mPage, mPageSize);
		mSwipeRefresh.setRefreshing(false); // finish refresh
		Logs.v("onRefresh>>> 下拉刷新完成");
	}

	
	/**
	 * Holds every row loaded so far, one HomeService per row, and shows each contact's name and
	 * phone.
	 */
	class ServiceAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater inflater;
		private List<HomeService> listAll = new ArrayList<HomeService>();

		public ServiceAdapter(Context ctx) {
			this.context = ctx;
			inflater = LayoutInflater.from(context);
		}

		/**
		 * For page 1 the passed list object itself becomes the backing list, so later pages are
		 * appended to that same object.
		 */
		public void setData(List<HomeService> list, int mPage) {
			if (mPage == 1) {
				listAll = list;
			} else {
				listAll.addAll(list);
			}
			this.notifyDataSetChanged();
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HomeService item = listAll.get(position);
			ViewHolder holder = null;
			// A row view is reused only when it carries a ViewHolder tag; otherwise a new one is
			// inflated and tagged, so the findViewById lookups run once per inflated row.
			if (null == convertView || null == convertView.getTag()) {
				convertView = inflater.inflate(R.layout.home_service_list_item,
						null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.nameTxt.setText(item.getContactName());
			holder.phoneTxt.setText(item.getContactPhone());
			return convertView;
		}

		class ViewHolder {
			TextView nameTxt;
			TextView phoneTxt;

			public ViewHolder(View view) {
				nameTxt = (TextView) view.findViewById(R.id.home_service_nameTxt);
				phoneTxt = (TextView) view.findViewById(R.id.home_service_phoneTxt);
			}
		}
	}
	
}
