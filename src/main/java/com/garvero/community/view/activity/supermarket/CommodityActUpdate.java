/*
 * Shows a paged, searchable, sortable list of supermarket goods and opens a detail screen when a
 * row is tapped. Category, keyword and sort choices are written into the request parameter map.
 * Each change resets mPage to 1, clears mList and posts message 1 (refresh the adapter) and then
 * message 2 (build and send the request) to the inner Handler. Message 100 takes the HTTP result
 * and starts JSON parsing, and message 101 appends the parsed page to mList, advances mPage and
 * swaps the list footers. Pull-to-refresh, load-more, search and the category popup all use this
 * same reset-then-request sequence.
 */
package com.garvero.community.view.activity.supermarket;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvero.community.R;
import com.garvero.community.base.BaseActivity;
import com.garvero.community.config.ListPageConfig;
import com.garvero.community.http.AsyncHttpReq;
import com.garvero.community.json.AppJsonParse;
import com.garvero.community.jsondao.GoodsCategoryInfo;
import com.garvero.community.jsondao.GoodsInfo;
import com.garvero.community.jsondao.Member;
import com.garvero.community.reqType.ReqEnum;
import com.garvero.community.security.MD5;
import com.garvero.community.utils.Logs;
import com.garvero.community.utils.Tools;
import com.garvero.community.view.widget.PullRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class CommodityActUpdate extends BaseActivity implements AdapterView.OnItemClickListener, PullRefreshListView.onLoadListener,
		SwipeRefreshLayout.OnRefreshListener, TextView.OnEditorActionListener,TextWatcher {
	private AppJsonParse appJsonParse;
	private AsyncHttpReq asyncHttpReq;
	private ImageButton mBackBtn; // 返回按钮
	private PullRefreshListView mListView;
	private MyListAdapter myAdapter;
	/**
	 * Shared by reference with myAdapter, so every add or clear here changes what the list shows;
	 * it must be followed by message 1 before the ListView next lays out.
	 */
	private List<GoodsInfo> mList = new ArrayList<GoodsInfo>();
	/**
	 * Next page to request; it starts at 1 and is incremented only when a non-empty page arrives
	 * in message 101.
	 */
	private int mPage = 1;
	private int mRows = ListPageConfig.pageItemCount;
	private View vError = null;
	private View vData = null;
	private EditText editSearch; // 搜索栏
	private Button search_delete; // 搜索删除按钮
	protected PopupWindow popupWindow = null; // 分类弹出框

	private String mOrderBy = null;
	private String mOrderType = null;
	private String mCategoryName = null; // 记录分类名称
	private String mKeyWord = null; // 记录搜索的关键字
	private String mGoodsTypeId = null;
	private RelativeLayout relativeSearch = null;
	private Button mStartSearch; // 开始搜索按钮
	/**
	 * True while a pull-to-refresh load is pending; it is cleared on a failed response in message
	 * 100 or after message 101, so a second swipe cannot start an overlapping reload.
	 */
	private boolean isRefresh = false;
	/**
	 * Popup entries: a synthetic "全部" at index 0, followed by the children of the category passed
	 * in the intent.
	 */
	private List<GoodsCategoryInfo> classifyList;
	private ListView classifyListView;
	private GoodsCategoryInfo goodsCategoryInfo;
	private LinearLayout linearAllClassify, linearGoodsSalesVolume,
			linearGoodsPrice;
	private TextView textAllClassify, textGoodsSalesVolume, textGoodsPrice;
	private SwipeRefreshLayout mSwipeRefresh;
	private String imagUrl; // 列表图片地址
	/**
	 * Row index to scroll to once the first data arrives; -1 means none. It is reset to -1 by any
	 * sort, category or refresh action, so later reloads do not jump back to it.
	 */
	private int sp_position; // 用来接收首页传来的位置
	private String goodId; // 用来接受首页传来的id
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUniversalImage();
		setContentView(R.layout.supermarket_commodity);

		// Reads the intent, wires the views and queues the first load.
		findViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mList is nulled here; message 101 checks for null, so a parse result delivered after
		// destruction is dropped instead of being appended.
		goodsCategoryInfo = null;
		mList.clear();
		mList = null;
	}

	private void findViews() {
		
		Intent ipos = getIntent();
		// Requires the starting intent to carry extras: getExtras() returns null otherwise, and
		// this call would throw.
		if (ipos.getExtras().containsKey("id")) {
			goodId = ipos.getExtras().getString("id"); 
		}
		
		sp_position =  ipos.getIntExtra("position", -1); // 获取首先传来的positin，为空的话初始化为-1
		vError = LayoutInflater.from(this).inflate(R.layout.footer_load_error,null);
		vData = LayoutInflater.from(this).inflate(R.layout.footer_load_all_data,null);

		
		// 添加下拉刷新组件
		mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
		mSwipeRefresh.setColorScheme(android.R.color.holo_blue_bright, 
								     android.R.color.holo_green_light,
								     android.R.color.holo_orange_light,
								     android.R.color.holo_red_light);
		mSwipeRefresh.setOnRefreshListener(this);
		
		
		
		mListView = (PullRefreshListView) findViewById(R.id.supermarket_liebiao_list);
		relativeSearch = (RelativeLayout) findViewById(R.id.supermaket_search_layout);
		editSearch = (EditText) findViewById(R.id.supermarket_search_edittex);
		search_delete = (Button) findViewById(R.id.supermarket_search_delete);
		mStartSearch = (Button) findViewById(R.id.supermarket_search_sure);
		linearAllClassify = (LinearLayout) findViewById(R.id.linearAllClassify);
		linearGoodsSalesVolume = (LinearLayout) findViewById(R.id.linearGoodsSalesVolume);
		linearGoodsPrice = (LinearLayout) findViewById(R.id.linearGoodsPrice);
		textAllClassify = (TextView) findViewById(R.id.textAllClassify);
		textGoodsPrice = (TextView) findViewById(R.id.textGoodsPrice);
		search_delete.setOnClickListener(this);
		mStartSearch.setOnClickListener(this);

		mListView.setOnLoadListener(this);
		mListView.setOnItemClickListener(this);
		myAdapter = new MyListAdapter(mList);
		mListView.setAdapter(myAdapter);
		editSearch.setCompoundDrawablesWithIntrinsicBounds(R.drawable.magnifier_icon, 0, 0, 0);
		editSearch.setHintTextColor(getResources().getColor(R.color.color_cccccc));
		editSearch.setBackgroundResource(R.drawable.search_bg);
		relativeSearch.setBackgroundColor(getResources().getColor(R.color.color_00000000));
		textGoodsSalesVolume = (TextView) findViewById(R.id.textGoodsSalesVolume);
		textGoodsSalesVolume.setTextColor(getResources().getColor(R.color.f74c3a)); // 销量变色
		
		// Must run before the branch below and before message 2, because it puts the type and
		// keyword parameters that the first request sends.
		postData(); // 读取传入的参数
		// 根据首页传来的postion值改变文本颜色
		if (-1 < sp_position) {
			// An empty orderBy also keeps the sales click from throwing, because that handler
			// calls map.get("orderBy").equals(...) with no null check.
			map.put("orderBy", "");
			map.put("orderType", "");
			textGoodsSalesVolume.setTextColor(getResources().getColor(R.color.c333333));
			textAllClassify.setTextColor(getResources().getColor(R.color.f74c3a));
		} else {
			textGoodsPrice.setTextColor(getResources().getColor(R.color.black));
			textAllClassify.setTextColor(getResources().getColor(R.color.f74c3a));// 默认按分类排序
			textGoodsSalesVolume.setTextColor(getResources().getColor(R.color.black));
			map.put("orderBy", "");
			map.put("orderType", "");
		}
		
		linearAllClassify.setOnClickListener(this);
		linearGoodsPrice.setOnClickListener(this);
		linearGoodsSalesVolume.setOnClickListener(this);

		mBackBtn = (ImageButton) findViewById(R.id.supermarket_liebiao_back);
		mBackBtn.setOnClickListener(this);

		// Queued instead of run directly, so the first request goes out after onCreate has
		// finished wiring the views.
		handler.sendEmptyMessage(2);

		// 搜索栏事件监听，点击时关闭分类弹出框
		editSearch.setOnEditorActionListener(this);
		editSearch.addTextChangedListener(this);
		editSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPop();
			}
		});

	}
	
	/**
	 * 接收首页传来的值
	 */
	public void postData() {

		Intent intent = getIntent();
		// Copies the type id, keyword and category name from the intent into fields and request
		// parameters. The keyword is also shown in the search box, with the cursor placed at its
		// end.
		if (intent != null && !intent.equals("")) {
			mCategoryName = intent.getStringExtra("categoryName");
			mGoodsTypeId = intent.getStringExtra("id");

			if (mGoodsTypeId != null && !mGoodsTypeId.equals("")) {
				map.put("type", mGoodsTypeId);
			}
			mKeyWord = intent.getStringExtra("keyword");
			if (mKeyWord != null && !mKeyWord.equals("")) {
				map.put("keyword", mKeyWord);
				editSearch.setText(mKeyWord);
				Editable ea = editSearch.getText();
				editSearch.setSelection(ea.length());
				search_delete.setVisibility(View.VISIBLE);
			}
			goodsCategoryInfo = (GoodsCategoryInfo) intent.getExtras().getSerializable("sonClassify");
			classifyList = new ArrayList<GoodsCategoryInfo>();
			// The popup offers the subcategories of the category passed in, after "全部".
			if (goodsCategoryInfo != null && goodsCategoryInfo.getChildren() != null) {
				classifyList.addAll(goodsCategoryInfo.getChildren());
			}
			// This entry has no id; onItemClick maps index 0 back to the intent's own "id", so
			// choosing "全部" lists the whole parent category.
			GoodsCategoryInfo mGoodsCategory = new GoodsCategoryInfo();
			mGoodsCategory.setName("全部");
			classifyList.add(0, mGoodsCategory);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.supermarket_liebiao_back:
			hiddenSoftKeyBoard(editSearch);
			finish();
			break;
		case R.id.supermarket_search_sure:
			// An empty search box is ignored here, unlike the keyboard action in onEditorAction.
			if (!"".equals(editSearch.getText().toString())) {
				Tools.keyboardHide(this);
				initListRefresh();
				mPage = 1;
				// The list is cleared and the adapter notified before the request, because the
				// ListView must not keep a stale item count for the shared list. Messages run only
				// after this click returns, so the keyword put on the next line is already in the
				// map when message 2 reads it.
				mList.clear();
				handler.sendEmptyMessage(1);
				map.put("keyword", editSearch.getText()
						.toString());
				handler.sendEmptyMessage(2);
			}
			break;
		case R.id.supermarket_search_delete: // 清空
			editSearch.setText("");
			break;
		case R.id.linearAllClassify: { // 弹出分类框
			// Works as a toggle: a second tap on the category bar closes the open popup and
			// nothing else happens.
			if (popupWindow != null) {
				dismissPop();
				return;
			}
			// Whenever postData has run, the list holds at least "全部", so the toast only appears
			// if no intent was available.
			if (classifyList != null && classifyList.size() > 0) {
				// Shows arrow_down while the popup is open; dismissPop restores arrow_up.
				textAllClassify.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);
				View popView = getLayoutInflater().inflate(R.layout.goods_classify_item, null);
				popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
				ColorDrawable mColorDrawable = new ColorDrawable(Color.parseColor(getString(R.color.c_AA000000)));
				popupWindow.setBackgroundDrawable(mColorDrawable);
				popupWindow.setOutsideTouchable(false);
				int[] moreLocation = new int[2];
				linearAllClassify.getLocationOnScreen(moreLocation);
				popupWindow.showAsDropDown(linearAllClassify, moreLocation[0], 0);
				classifyListView = (ListView) popView.findViewById(R.id.classifyListView);

				// The 1-pixel header shifts ListView positions by one, but rows handle their own
				// clicks with the adapter position, so category indices are not offset.
				TextView textView = new TextView(this);
				textView.setHeight(1);
				classifyListView.addHeaderView(textView);
				classifyListView.setAdapter(new calssifyItemAdapter());
				popView.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// The event y is measured within the popup view; an ACTION_UP below the
						// bottom of the list means the tap landed on the dimmed area, and that
						// closes the popup. Returning true consumes every touch on the backdrop.
						int height = classifyListView.getHeight();
						int x = (int) event.getY();
						if ((event.getAction() == MotionEvent.ACTION_UP)
								&& (x > height)) {
							dismissPop();
						}

						return true;
					}
				});
				// Keeps the field and the arrow icon in step when the window is closed by some
				// other path than dismissPop.
				popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					public void onDismiss() {
						dismissPop();
					}
				});
			} else {
				Toast.makeText(this, "无更多分类!", Toast.LENGTH_LONG).show();
			}
			break;
		
		}
		case R.id.linearGoodsSalesVolume: { // 销量
			sp_position = -1;//重置为-1
			// Sales always sorts descending; a repeat tap while already sorted by sales does
			// nothing, unlike price, which toggles.
			if(!map.get("orderBy").equals("sale")) {	
				initListRefresh();
				map.put("orderBy", "sale");
				map.put("orderType", "desc");
				mPage = 1;
				mList.clear();
				handler.sendEmptyMessage(1);
				handler.sendEmptyMessage(2);
				textGoodsPrice.setTextColor(getResources().getColor(R.color.black));
				textAllClassify.setTextColor(getResources().getColor(R.color.black));
				textGoodsSalesVolume.setTextColor(getResources().getColor(R.color.f74c3a));
				// Price loses its direction arrow once sales sorting takes over.
				textGoodsPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sort_normal, 0);	
			}
			break;
		}
		case R.id.linearGoodsPrice: { // 价格
			initListRefresh();
			sp_position = -1;//重置为-1
			changeOrder("price", "asc", textGoodsPrice);
			textGoodsSalesVolume.setTextColor(getResources().getColor(R.color.black));
			textGoodsPrice.setTextColor(getResources().getColor(R.color.f74c3a));
			textAllClassify.setTextColor(getResources().getColor(R.color.black));
			break;
		}
			default:
				break;
		}
	}

	/**
	 * 改变排序方式
	 * 
	 * @param orderByStr 排序字段
	 * @param orderTypeDef 默认排序方向
	 * @param textView 显示排序字段的文本
	 */
	public void changeOrder(String orderByStr, String orderTypeDef,
			TextView textView) {
		// Decides the new sort from the current map. A different field starts at orderTypeDef. The
		// same field flips direction: for example, price asc becomes desc (sort_down), and a
		// further tap returns to asc (sort_up). Every path then reloads from page 1.
		if (!(map.containsKey("orderBy"))) {
			map.put("orderBy", orderByStr);
			map.put("orderType", orderTypeDef);
			if(orderByStr.equals("price")){
				textView.setText("价格");
				textGoodsPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sort_up, 0);
			}else {
				textView.setText("销量");
			}
		} else {
			String orderBy = map.get("orderBy");
			if (!orderBy.equals(orderByStr)) { // 判断点击的是否是当前的按键
				map.put("orderBy", orderByStr);
				map.put("orderType", orderTypeDef);
				if(orderByStr.equals("price")){
					textView.setText("价格");
					textGoodsPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sort_up, 0);
				}else {
					textView.setText("销量");
				}
			} else {
				String orderType = map.get("orderType");
				if (!orderType.equals("desc")) {
					map.put("orderType", "desc");
					if(orderByStr.equals("price")){
						textView.setText("价格");
						textGoodsPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sort_down, 0);
					}else {
						textView.setText("销量");
					}
				}  else {
					if(orderByStr.equals("price")){
						textView.setText("价格");
						textGoodsPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sort_up, 0);
					}else {
						textView.setText("销量");
					}
					map.put("orderType", "asc");
				}
			}
		}
		mPage = 1;
		mList.clear();
		handler.sendEmptyMessage(1);
		handler.sendEmptyMessage(2);
	}

	public void dismissPop() {
		// The null check makes repeat calls harmless; the field is nulled so the next category tap
		// opens a new popup.
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
			textAllClassify.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up, 0);
		}
	}

	/**
	 * Applies a popup choice: index 0 returns to the intent's category id, and any other index
	 * uses that child's id. The keyword and sort are dropped, so the reload lists the plain
	 * category from page 1, unsorted.
	 */
	public void onItemClick(int position) {
		textGoodsPrice.setTextColor(getResources().getColor(R.color.black));
		textAllClassify.setTextColor(getResources().getColor(R.color.f74c3a));
		textGoodsSalesVolume.setTextColor(getResources().getColor(R.color.black));
		dismissPop();
		textAllClassify.setText(classifyList.get(position).getName());
		mList.clear();
		handler.sendEmptyMessage(1);
		if (position == 0) {
			mGoodsTypeId = getIntent().getStringExtra("id");
		} else {
			mGoodsTypeId = classifyList.get(position).getId();
		}
		if(map.containsKey("keyword")){
			map.remove("keyword");
		}
		map.put("type", mGoodsTypeId);
		map.put("orderBy", "");
		map.put("orderType", "");
		initListRefresh();
		mPage = 1;
		handler.sendEmptyMessage(2);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(CommodityActUpdate.this,
				ParticularsActUpdate.class);
		// Reads the item through the parent's adapter rather than mList, so any positions that the
		// list view adds are resolved by its own adapter.
		GoodsInfo gi = (GoodsInfo) ((Adapter) parent.getAdapter()).getItem(position);
		intent.putExtra("id", gi.getId());
		intent.putExtra("imagHeadUrl", gi.getImagUrl());
		startActivity(intent);
	}

	/**
	 * Renders rows straight from the list it holds, which is mList itself when built in findViews.
	 */
	class MyListAdapter extends BaseAdapter {
		private List<GoodsInfo> listAll = null;

		public MyListAdapter(List<GoodsInfo> listAll) {
			this.listAll = listAll;
		}

		public void setData(List<GoodsInfo> list, int mPage) {
			if (mPage == 1) { // 请求第一页数据
				listAll = list;
			} else {
				listAll = list;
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

		class ViewHolder {
			ImageView imageView;
			TextView name;
			TextView storeName;
			TextView price;
			TextView oldPrice;
			TextView nameTitle;
			Button buyBtn;
			Button joinCarBtn;
			RelativeLayout buyLayout;
			RelativeLayout infoLayout;

			public ViewHolder(View view) {
				imageView = (ImageView) view.findViewById(R.id.supermarket_liebiao_item_image);
				name = (TextView) view.findViewById(R.id.supermarket_liebiao_item_goodsNameTxt);
				price = (TextView) view.findViewById(R.id.supermarket_liebiao_item_goodsPriceTxt);
				oldPrice = (TextView) view.findViewById(R.id.supermarket_liebiao_old_price);
				storeName = (TextView) view.findViewById(R.id.supermarket_liebiao_item_storeNameTxt);
				infoLayout = (RelativeLayout) view.findViewById(R.id.liebiao_info_layout);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			GoodsInfo gi = listAll.get(position);
			// A recycled view without a holder tag is inflated again, so the cast below only runs
			// on views that this adapter created.
			if (convertView == null || convertView.getTag() == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.supermarket_liebiao_item_update_up, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			/***
			 * 加载详情显示图片
			 */
			imagUrl = (gi.getImagUrl ());
			mImageLoader.displayImage(imagUrl, viewHolder.imageView, options);
			viewHolder.name.setText(gi.getName());
			viewHolder.price.setText(gi.getPrice());
			viewHolder.storeName.setText(gi.getStoreName());
			// The old price is shown, struck through, only when its string differs from the
			// current price; INVISIBLE keeps the row layout the same height in both cases.
			if (gi.getOldPrice().equals(gi.getPrice())) {
				viewHolder.oldPrice.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.oldPrice.setVisibility(View.VISIBLE);
				viewHolder.oldPrice.setText("原价¥" +  gi.getOldPrice());
				// setFlags replaces all paint flags with strike-through alone.
				viewHolder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			}
			return convertView;
		}

	}

	@Override
	public void onLoadMore() {
		// Categories named "今日特惠" are loaded in one request with no page parameters, so scrolling
		// to the end requests nothing more for them.
		if ((this.mCategoryName == null) || (!this.mCategoryName.equals("今日特惠"))) {
			handler.sendEmptyMessage(2);
		}
	}

	/**
	 * Runs on the main thread that created it. Messages are handled in the order they are sent, so
	 * a 1 sent before a 2 always updates the adapter before the next request goes out.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100: { // 接收请求的数据
				// Stays false on any failure: no bundle, a req_state other than success, isSuccess
				// rejecting the body, or a tagId other than 100. In each of these cases the list
				// shows its load-failed state and the refresh lock is released.
				boolean parsing = false;
				Bundle bundle = msg.getData();
				if (bundle != null) {
					if (bundle.getString("req_state").equals("success")) {
						int tag = bundle.getInt("tagId"); // 接收tagId
						String res = bundle.getString("req_msg");
						if (isSuccess(res)) {
							if (tag == 100) { // 请求的是商品列表
								appJsonParse = new AppJsonParse("getGoodsListInfo", res, handler);
								appJsonParse.start();
								parsing = true;
							}
						}

					}
				}
				if (!parsing) {
					isRefresh = false;
					mListView.loadFailed();
				}
				break;
			}
			case 101: { // 解析返回的json后的数据
				if (mList != null) {
					@SuppressWarnings("unchecked")
					List<GoodsInfo> giList = (List<GoodsInfo>) msg.obj;
					if (giList != null && giList.size() > 0) {
						for (int i = 0; i < giList.size(); i++) {
							mList.add(giList.get(i));
						}
						// Only a non-empty page advances mPage, so an empty response never skips a
						// page number.
						mPage++;
						handler.sendEmptyMessage(1);
					}
					// Because mPage has already been incremented for a non-empty page, this branch
					// runs when the very first request came back empty; the error footer then
					// serves as the empty-list view.
					if (mPage == 1) { // 连接第一次请求
						if (giList.size() == 0) { // 没更多内容，界面显示为空
							mListView.removeFooter();
							mListView.removeFooterView(vError);
							mListView.removeFooterView(vData);
							mListView.addFooterView(vError, null, false);
						} else if(giList.size()!=0){
							mListView.removeFooter();
							mListView.removeFooterView(vError);
							mListView.removeFooterView(vData);
							mListView.init();
						}
						if (giList.size() != 0 && (myAdapter.getCount() == giList.get(0).getTotalCount())) {
							mListView.removeFooter();
							mListView.removeFooterView(vError);
							mListView.removeFooterView(vData);
							mListView.addFooterView(vData, null, false);
						}
					} else { // 下拉多次执行内容
						// The adapter shares mList, so its count is the total loaded so far. For
						// example, with totalCount 20 and 8 rows per page, counts go 8, 16, 20,
						// and only after the third page does the "all loaded" footer appear.
						if (giList.size() != 0 &&  (myAdapter.getCount() == giList.get(0).getTotalCount()) ) { // 数量够了，显示底部加载完毕
							mListView.removeFooter();
							mListView.removeFooterView(vError);
							mListView.removeFooterView(vData);
							mListView.addFooterView(vData, null, false);
						}
					}
				}
				isRefresh = false;
				break;
			}
			case 1: {
				myAdapter.notifyDataSetChanged();
				if (-1 < sp_position) {
					//如果首页传过来的position值有效，定位选中的项
					mListView.setSelection(sp_position);
					//根据得到的位置置为选中的item
					mListView.setSelected(true);
					sp_position = -1;
				}
				
				break;
			}

			case 2: { // 默认进来请求数据2
				// Parameters put here persist in the map across requests; a value such as keyword
				// stays until a handler removes it.
				map.put("apmCode", Member.getInstance().getApmCode());
				map.put("sign", MD5.MD5Encode("com.garvero.housekeeper"));
				map.put("belongTo", "1");
				// 判断是不是 特惠活动 里面的 里面， 是 则请求另一套接口
				if (mCategoryName != null  && mCategoryName.equals("特惠活动")) {
					map.put("imageId", goodId);
					map.put("page", String.valueOf(mPage));
					map.put("rows", "8");
					asyncHttpReq = new AsyncHttpReq(handler, map,
							"http://api.example:8090/client/market/getSpeicalsImageProductList.action", ReqEnum.POST);
				} else if (mCategoryName != null && mCategoryName.equals("特惠商品")) {
					map.put("belongTo",  goodId);
					map.put("page", String.valueOf(mPage));
					map.put("rows", "8");
					asyncHttpReq = new AsyncHttpReq(handler, map,
							"http://api.example:8090/client/market/getHotDealsProductList.action", ReqEnum.POST);
				} else if (mCategoryName != null && mCategoryName.equals("今日特惠")) {
					// No page or rows are sent here; this matches onLoadMore, which skips paging
					// for this category.
					map.put("sid", mGoodsTypeId);
					asyncHttpReq = new AsyncHttpReq(handler, map,
							"http://api.example:8090/client/market/getSpeicalsProductList.action", ReqEnum.POST);
				} else {
					map.put("page", String.valueOf(mPage));
					map.put("rows", "8"); // 每页显示8条
					asyncHttpReq = new AsyncHttpReq(handler, map,
							"http://api.example:8090/client/market/getGoodsList.action", ReqEnum.POST);
				}
				asyncHttpReq.execute("");

				break;
			}
			default:
				break;
			}

			super.handleMessage(msg);
		}
	};

	@Override
	public void onRefresh() {
		Logs.e("<<<<isRefresh<<<<"+isRefresh);
		// Ignores swipes while a pull-to-refresh load is still pending. The spinner is hidden
		// immediately in either case.
		if (!isRefresh) {
			isRefresh = true;
			mList.clear();
			sp_position = -1;
			handler.sendEmptyMessage(1);
			Logs.v("onRefresh>>> 下拉刷新开始");
			initListRefresh();
			mPage = 1;
			handler.sendEmptyMessage(2);
		}
		mSwipeRefresh.setRefreshing(false);
	}

	/**
	 * Lists classifyList in the popup. Each row gets its own click listener that captures the
	 * adapter position and passes it to onItemClick(int).
	 */
	class calssifyItemAdapter extends BaseAdapter {

		@Override
		public int getCount() { // 重写方法
			return classifyList.size();
		}

		@Override
		public Object getItem(int position) {
			return classifyList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			if (view == null) {
				view = getLayoutInflater().inflate(
						R.layout.classify_selectable_list_item, null);
			}
			TextView classifyName = (TextView) view.findViewById(R.id.textName);
			classifyName.setText(classifyList.get(position).getName());
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clears the price arrow because a category change resets the sort to none.
					sp_position = -1;//重置为-1
					textGoodsPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sort_normal, 0);
					onItemClick(position);
				}
			});
			return view;
		}
	}

	/**
	 * 初始化列表状态
	 */
	public void initListRefresh() {
		// Removes both custom footers and resets the pull list, so a new first page starts without
		// the "error" or "all loaded" footers left from the last load.
		mListView.removeFooter();
		mListView.removeFooterView(vError);
		mListView.removeFooterView(vData);
		mListView.init();
	}
	
	
	/**
	 * 返回键处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandler = false;
		// Back first closes an open category popup and only finishes the activity when no popup is
		// showing; both cases consume the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (popupWindow != null) {
				dismissPop();
				isHandler = true;
			} else {
				finish();
				isHandler = true;
			}
		} else {
			isHandler = super.onKeyDown(keyCode, event);
		}
		return isHandler;
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		Tools.keyboardHide(this);
		initListRefresh();
    	mPage = 1;
		mList.clear();
		handler.sendEmptyMessage(1);
		map.put("keyword", v.getText().toString());
		handler.sendEmptyMessage(2);
		return true;
	}

	// 搜索框输入监听
	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() > 0) {
			search_delete.setVisibility(View.VISIBLE);
		} else {
			search_delete.setVisibility(View.GONE);
		}
		// Clearing the box, whether by the delete button or by hand, while a keyword is active
		// reloads the list without it. Text set by postData is non-empty, so it only shows the
		// delete button.
		if(s.toString().equals("")&&map.containsKey("keyword")){
			initListRefresh();
			map.remove("keyword");
			mPage = 1;
			mList.clear();
			handler.sendEmptyMessage(1);
			handler.sendEmptyMessage(2);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
	
	
	
	/**
	 * 关闭软键盘
	 */
	public void hiddenSoftKeyBoard(View v){
		// Hides the keyboard only when the input method reports that it is active.
		InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(INPUT_METHOD_SERVICE);
		if(imm.isActive()){
			imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
		}
	}
}
