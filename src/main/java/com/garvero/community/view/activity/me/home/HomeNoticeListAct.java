/*
 * Shows a paged list of notices with pull-down refresh from SwipeRefreshLayout and load-more from
 * PullRefreshListView. Every request goes through one HttpPortConTool with the owner id, member
 * id, mPage and mPageSize, and every reply arrives at onNoticeListSuccess or onNoticeListFailure.
 * On success, page 1 replaces the adapter's rows and later pages append to them, then judgeList
 * picks the footer. A failure rolls mPage back so the next load-more asks for the same page again.
 * Tapping a row opens HomeNoticeDetailAct with that notice's id.
 */
package com.garvero.community.view.activity.me.home;

import android.app.Activity;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvero.community.R;
import com.garvero.community.base.BaseActivity;
import com.garvero.community.config.ListPageConfig;
import com.garvero.community.jsondao.HomeNotice;
import com.garvero.community.jsondao.HomeNoticeInfo;
import com.garvero.community.net.HttpPortConTool;
import com.garvero.community.utils.Logs;
import com.garvero.community.view.widget.PullRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 通知公告列表
 *  1>下拉刷新，上拉加载数据
 *  2>加载页脚统计
 */
public class HomeNoticeListAct  extends BaseActivity implements HttpPortConTool.OnNoticeListListener,AdapterView.OnItemClickListener,PullRefreshListView.onLoadListener,SwipeRefreshLayout.OnRefreshListener{

	private ImageButton mBackBtn;
	private PullRefreshListView mListView;
	private NoticeAdapter mAdapter;
	private HttpPortConTool mHPCtool ;
	private SharedPreferences mHomePref;
	private String mOwerId;
	private SharedPreferences mPref;
	private String mMemberId;
	/**
	 * The 1-based page last requested. It is set to 1 on create and on refresh, raised by
	 * onLoadMore and lowered on failure, and it also tells setData whether to replace the rows or
	 * append to them.
	 */
	private int mPage;
	/**
	 * Sent with every request. judgeList compares the adapter's row count with the server total,
	 * not with this size.
	 */
	private int mPageSize = ListPageConfig.pageItemCount;

	//增加加载到底的标示
	private String mErrorInfo="服务信息还没录入！";
	/**
	 * Both footers are inflated once and reused. Each one is removed before either is added, so at
	 * most one of them is attached.
	 */
	private View vError = null;
	private View vData = null;
	//下拉刷新
	private SwipeRefreshLayout mSwipeRefresh;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_notice_list);
		initView();
	}
	
	public void initView(){
		Logs.v("HomeNoticeListAct  initView");
		mBackBtn = (ImageButton) findViewById(R.id.home_notice_back);
		mBackBtn.setOnClickListener(this);
		
		vError = LayoutInflater.from(this).inflate(R.layout.footer_load_error, null);
		vData = LayoutInflater.from(this).inflate(R.layout.footer_load_all_data, null);
		
		mHPCtool = new HttpPortConTool();
		mHPCtool.addAct(this);
		mHomePref = getSharedPreferences("homeConfig", Activity.MODE_PRIVATE);
		mPref = getSharedPreferences("config", Activity.MODE_PRIVATE);
		mOwerId = mHomePref.getString("owerId", "");
		mMemberId = mPref.getString("id", "");
		Logs.v("HomeNoticeListAct  initView>owerId:"+mOwerId+",memberId:"+mMemberId);
		mPage = 1;
		// Requests the first page. The reply is handled in onNoticeListSuccess, which fills
		// mAdapter.
		netNoticeList(mOwerId, mMemberId, mPage, mPageSize, mHPCtool);
		mListView = (PullRefreshListView) findViewById(R.id.home_notice_list);
		
		mAdapter = new NoticeAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnLoadListener(this);
		
		mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh_notice);
		// The refresh spinner cycles through these four colours.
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
	//网络物业通知列表
	public void netNoticeList(String owerId,String memberId,int page,int pageSize,HttpPortConTool HPCtool){
		HPCtool.getNoticeList(owerId,memberId,page,pageSize);
		HPCtool.setOnNoticeListListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.home_notice_back:
				finish();
				System.gc();
				break;
		}
	}
	
	//解析json
	public HomeNoticeInfo parseJson(int statusCode, Header[] headers,byte[] responseBody){
		Gson gSon = new Gson();
		String json = new String(responseBody);
		Logs.v("parseJson:"+json);
		HomeNoticeInfo hoi = gSon.fromJson(json, HomeNoticeInfo.class);
		return hoi;
	}
	
	//显示提示
	public void showToast(HomeNoticeInfo hoi,HttpPortConTool HPCtool){
		// A status of 2 shows no toast, and a non-numeric status makes parseInt throw.
		int msg = Integer.parseInt(hoi.getMsg());
		if(msg!=2){
			HPCtool.showToast(msg, this, 0,200);
		}
	}

	@Override
	public void onNoticeListSuccess(int statusCode, Header[] headers,byte[] responseBody) {
		Logs.v("onNoticeListSuccess:");
		HomeNoticeInfo hoi = parseJson(statusCode, headers, responseBody);
		showToast(hoi, mHPCtool);
		// A null list skips both the adapter update and the footer logic, so the rows already
		// shown stay as they are.
		if(hoi.getList()!=null){
			mAdapter.setData(hoi.getList(),mPage);
			//加载页脚显示
			judgeList(hoi);
		}
	}
	@Override
	public void onNoticeListFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		Logs.v("onNoticeListFailure:"+error.getMessage());
		// Example: a load-more raised mPage from 2 to 3 and the request failed, so mPage goes back
		// to 2 and the next load-more requests page 3 again. Page 1 is never lowered below 1.
		if(mPage>1){
			mPage--;
		}
		mListView.loadFailed();
		mHPCtool.showToast("网络不给力", this, 0, 200);
	}
	
	

	class NoticeAdapter extends BaseAdapter{
		private List<HomeNotice> listAll = new ArrayList<HomeNotice>();
		private LayoutInflater inflater ;
		private Context context;
		public NoticeAdapter(Context ctx){
			this.context = ctx;
			inflater = LayoutInflater.from(context);
		}
		
		/**
		 * This parameter hides the activity's field. On page 1 the adapter keeps the response's
		 * own list object; later pages addAll into that same list. Example: page 1 brings 10 rows,
		 * then page 2 brings 5, giving a count of 15.
		 */
		public void setData(List<HomeNotice> list,int mPage){
			if(mPage==1){
				this.listAll = list;
			}else{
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder ;
			HomeNotice hn = listAll.get(position);
			// A recycled view without a ViewHolder tag is inflated fresh rather than cast.
			if(convertView==null||convertView.getTag()==null){
				convertView = inflater.inflate(R.layout.home_notice_list_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.titleTxt.setText(hn.getTitle());
			holder.dateTxt.setText(hn.getDate());
			judgeReadStatus(hn,holder);
			return convertView;
		}
		
		public void judgeReadStatus(HomeNotice hn,ViewHolder holder){
			// "0" shows the closed envelope and "1" the open one. Any other value sets no image,
			// so a recycled row keeps the image it had before.
			if(hn.getStatus().equals("0")){
				holder.picImag.setImageResource(R.drawable.home_email_close);
			}else if(hn.getStatus().equals("1")){
				holder.picImag.setImageResource(R.drawable.home_email_open);
			}
		}
		
		class ViewHolder{
			TextView titleTxt,contentTxt,dateTxt;
			ImageView picImag;
			public ViewHolder(View view){
				titleTxt = (TextView) view.findViewById(R.id.home_notice_titleTxt);
				contentTxt = (TextView) view.findViewById(R.id.home_notice_contentTxt);
				dateTxt = (TextView) view.findViewById(R.id.home_notice_dateTxt);
				picImag = (ImageView) view.findViewById(R.id.home_notice_pic);
			}
		}
	}

	//增加加载到底的标示
	public void judgeList(HomeNoticeInfo hoi){
		// Example with a total of 15 and 10 rows per page: after page 1 the count is 10, not 15,
		// so no footer is added; after page 2 the count is 15, which equals the total, so the
		// all-data footer is added.
		List<HomeNotice> list = hoi.getList();
		if(mPage==1){//第一页
			if(list.size()==0){
				mListView.removeFooter();
				mListView.removeFooterView(vError);
				mListView.removeFooterView(vData);
				// An empty first page shows the error footer, with mErrorInfo as its text.
				TextView tv = (TextView) vError.findViewById(R.id.footer_error_info_txt);
				tv.setText(mErrorInfo);
				mListView.addFooterView(vError, null, false);
			}else if(list.size() !=0){
				// The whole result fits on the first page, so the all-data footer is shown
				// straight away.
				if(mAdapter.getCount()==hoi.getTotal()){
					mListView.removeFooter();
					mListView.removeFooterView(vError);
					mListView.removeFooterView(vData);
					mListView.addFooterView(vData, null, false);
				}
			}
		}else{
			// An empty later page leaves the footers as they are.
			if(list.size()!=0){
				if(mAdapter.getCount()==hoi.getTotal()){
					mListView.removeFooter();
					mListView.removeFooterView(vError);
					mListView.removeFooterView(vData);
					mListView.addFooterView(vData, null, false);
				}
			}
		}
	}

	//刷新监听
	@Override
	public void onRefresh() {
		Logs.v("onRefresh>>> 下拉刷新开始");
		// Clears every footer so that judgeList can attach a fresh one once the page 1 reply
		// arrives.
		mListView.removeFooter();
		mListView.removeFooterView(vError);
		mListView.removeFooterView(vData);
		mListView.init();
		mPage = 1;
		mHPCtool.getNoticeList(mOwerId, mMemberId, mPage, mPageSize);
		// The spinner is hidden as soon as the request is sent, not when the reply arrives.
		mSwipeRefresh.setRefreshing(false);
		Logs.v("onRefresh>>> 下拉刷新完成");
	}

	@Override
	public void onLoadMore() {
		// The page is raised before the request; onNoticeListFailure undoes this if the request
		// fails.
		mPage++;
		mHPCtool.getNoticeList(mOwerId, mMemberId, mPage, mPageSize);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The parent's adapter is used rather than mAdapter because, once a footer is attached,
		// ListView wraps the adapter, and the wrapper maps the position. Footers are added as not
		// selectable.
		Adapter ha = (Adapter) parent.getAdapter();
		HomeNotice hn = (HomeNotice) ha.getItem(position);
		String noticeId = hn.getId();
		Intent intent = new Intent(this,HomeNoticeDetailAct.class);
		intent.putExtra("noticeId", noticeId);
		// The detail screen is started with request code 100.
		startActivityForResult(intent, 100);
	}

}
