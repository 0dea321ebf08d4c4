/*
 * Shows a paged list of goods and lets each row switch between an info panel and a buy panel with
 * a horizontal fling. Requests start in postData, chosen by the launch intent's extras, and go
 * through HttpPortConTool, whose results arrive in onGListSuccess or onGListFailure.
 * onGListSuccess hands them to MyListAdapter.setData and sets the list footer. The fields mPage,
 * isShowed and isLogin are shared by the paging callbacks, getView and the three gesture
 * listeners. Taps open the detail screen, add to the cart, or open the order screen, and the last
 * two go to LoginAct when the user is not logged in.
 */
package com.garvero.community.view.activity.kitchen;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.util.AQUtility;
import com.garvero.community.R;
import com.garvero.community.config.ListPageConfig;
import com.garvero.community.jsondao.GoodsDetail;
import com.garvero.community.jsondao.GoodsInfo;
import com.garvero.community.net.HttpPortConTool;
import com.garvero.community.utils.LoginJudge;
import com.garvero.community.utils.Logs;
import com.garvero.community.view.activity.chat.EimApplication;
import com.garvero.community.view.activity.me.LoginAct;
import com.garvero.community.view.activity.me.order.SureAct;
import com.garvero.community.view.activity.supermarket.ParticularsActUpdate;
import com.garvero.community.view.widget.PullRefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as listener for goods-list results, add-to-cart results, list load-more, swipe
 * refresh, item clicks and the back button, all wired in init.
 */
public class KitchenCommodityAct extends ListActivity implements AdapterView.OnItemClickListener,
		View.OnClickListener, HttpPortConTool.OnGoodsListListener, PullRefreshListView.onLoadListener,
		SwipeRefreshLayout.OnRefreshListener, HttpPortConTool.OnAddPCarListener {
	private String[] strings1, strings2, strId;
	private ImageButton mBackBtn;
	private MyListAdapter mAdapter;
	private PullRefreshListView mListView;
	private String[] prices = { "￥88.00", "￥102", "￥239", "￥129", "￥129" };
	private List<GoodsInfo> mList = new ArrayList<GoodsInfo>();
	private AQuery mAq;
	private HttpPortConTool mHPCtool;
	/**
	 * Current page number, starting at 1. Page 1 makes the adapter replace its rows and higher
	 * pages append. onLoadMore increments it, onRefresh resets it to 1, and onGListFailure steps
	 * it back when above 1.
	 */
	private int mPage = 1;
	/**
	 * Page size, sent with every goods-list request.
	 */
	private int mRows = ListPageConfig.pageItemCount;
	/**
	 * The two footer views are inflated once in init, so the same instances can be removed and
	 * re-added: vError when the first page comes back empty, vData when every item has been
	 * loaded.
	 */
	private View vError = null;
	private View vData = null;
	//判断是否登录
	private boolean isLogin;
	/**
	 * The "config" preferences. Their "id" string is sent as the first argument of the add-to-cart
	 * request, or "" when absent.
	 */
	private SharedPreferences mPref;
	private SwipeRefreshLayout mSwipeRefresh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kitchen_liebiao);
		// Adds this activity to the application's activity list. onDestroy removes it again.
		EimApplication.getInstance().addActivity(this);
		getWindow().setBackgroundDrawable(null);
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addAct in init, so the tool stops holding this activity once it is destroyed.
		mHPCtool.removeAct(this);
		EimApplication.getInstance().getActivityList().remove(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reading here means that after returning from LoginAct, taps on the cart and buy
		// buttons see the new login state.
		isLogin=LoginJudge.loginJudge(this);
	}

	/**
	 * postData runs before the list listener, mAdapter and mListView are set further down.
	 * onGListSuccess uses mAdapter and mListView, so the success callback must not run before init
	 * returns.
	 */
	public void init() {
		mAq = new AQuery(this);
		mHPCtool = new HttpPortConTool();
		mHPCtool.addAct(this);
		isLogin=LoginJudge.loginJudge(this);
		mPref = getSharedPreferences("config", Context.MODE_PRIVATE);
		vError = LayoutInflater.from(this).inflate(R.layout.footer_load_error,
				null);
		vData = LayoutInflater.from(this).inflate(R.layout.footer_load_all_data, null);
		// The first request uses mPage = 1.
		postData();//Post请求数据
		mHPCtool.setOnGoodsListListener(this);
		mBackBtn = (ImageButton) findViewById(R.id.kitchen_liebiao_back);
		mBackBtn.setOnClickListener(this);
		mAdapter = new MyListAdapter(this);
		mListView = (PullRefreshListView) findViewById(android.R.id.list);
		mListView.setAdapter(mAdapter);
		mListView.setOnLoadListener(this);
		mListView.setOnItemClickListener(this);
		// The four colours given here are cycled by the swipe-refresh spinner.
		mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh_kitchen);
		mSwipeRefresh.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		mSwipeRefresh.setOnRefreshListener(this);
	}

	//Post请求,封装到HttpPortConTool的postGoodsList里面
	public void postData() {
		// Each of the three extras is checked on its own. If more than one is set, several
		// requests go out for the same mPage, and each result is passed to setData. If none is
		// set, no request is made and the list stays empty.
		Intent intent = getIntent();
		if (intent.getStringExtra("categoryName") != null) {
			String categoryName = intent.getStringExtra("categoryName");
			String goodsType = intent.getStringExtra("goodsType");
			Logs.v("CommodityActivity:" + categoryName);
			// goodsType goes in the first slot and categoryName in the second. The keyword request
			// below leaves both null and puts the keyword in the ninth slot.
			mHPCtool.postGoodsList(goodsType, categoryName, "2", null, null,
					null, mPage, mRows, null, null);
		}
		if (intent.getStringExtra("keyWord") != null) {
			String keyWord = intent.getStringExtra("keyWord");
			Logs.v("CommodityActivity:" + keyWord);
			mHPCtool.postGoodsList(null, null, "2", null, null, null, mPage,
					mRows, keyWord, null);
		}
		if (intent.getStringExtra("categoryId") != null) {
			// categoryId is passed in the first slot, the same slot the category branch uses for
			// goodsType.
			mHPCtool.postGoodsList(intent.getStringExtra("categoryId"), null,
					"2", null, null, null, mPage, mRows, null, null);
		}
	}


	private boolean existSDCard() {
		// True only when the external storage state is exactly MEDIA_MOUNTED. Any other state,
		// such as read-only, falls back to the app cache.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * Points AQuery's file cache at a "houseKeeper" folder on external storage when it is mounted,
	 * otherwise at the app's cache directory. The adapter constructor calls it, so the folder is
	 * set before any row image loads.
	 */
	public void setFileCache() {
		File cacheDir;
		if (existSDCard()) {
			File sdDir = Environment.getExternalStorageDirectory();
			cacheDir = new File(sdDir, "houseKeeper");
		} else
			cacheDir = this.getCacheDir();
		AQUtility.setCacheDir(cacheDir);
	}

	/**
	 * Screen width in pixels. getView uses a quarter of it as the thumbnail side, for example 1080
	 * / 4 = 270.
	 */
	public int getWinWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * Holds the rows in listAll. isShowed maps each row position to true for the info panel or
	 * false for the buy panel, and judgeShowLayout keeps at most one position false.
	 */
	class MyListAdapter extends BaseAdapter {
		List<GoodsInfo> listAll = new ArrayList<GoodsInfo>();
		private Map<Integer, Boolean> isShowed = new HashMap<Integer, Boolean>();

		/**
		 * A mPage of 1 replaces the listAll reference with the caller's list. Later pages append
		 * to it. init then adds isShowed entries for the new positions. For example, with 10 rows
		 * loaded, page 2 of 10 adds keys 10 to 19 as true.
		 */
		public void setData(List<GoodsInfo> list, int mPage) {
			if (mPage == 1)
				listAll = list;
			else
				listAll.addAll(list);
			init();
			this.notifyDataSetChanged();
		}

		/**
		 * Positions with no entry get true, and existing entries keep their value. Every index
		 * below listAll.size() therefore has a key, which getView's unboxing of
		 * isShowed.get(position) depends on.
		 */
		private void init() {
			int count = listAll.size();
			for (int i = 0; i < count; i++) {
				if (isShowed.get(i) != null) {
					if (isShowed.get(i))
						isShowed.put(i, true);
				} else
					isShowed.put(i, true);
			}
		}

		/**
		 * Gesture listener for a row's buy button. It toggles panels like the other listeners and,
		 * on tap, opens the order screen with this row's goods.
		 */
		class FlingBuyListener implements GestureDetector.OnGestureListener {
			GoodsInfo item;
			ViewHolder holder;
			boolean isInfo = true;
			boolean isShow = true;
			List<GoodsDetail> listItem;
			int pos;

			public FlingBuyListener() {
			}

			public FlingBuyListener(int position) {
				this.pos = position;
			}

			public GoodsInfo getItem() {
				return item;
			}

			/**
			 * Builds the one-item list that onSingleTapUp sends: choice quantity "1" and total
			 * money equal to the unit price. It must be called before a tap, since listItem is
			 * only created here.
			 */
			public void setItem(GoodsInfo item) {
				this.item = item;
				GoodsDetail gdObj = new GoodsDetail();
				gdObj.setName(item.getName());
				gdObj.setPrice(item.getPrice());
				gdObj.setTotalMoney(item.getPrice());
				gdObj.setChoiceQuantity("1");
				gdObj.setId(item.getId());
				gdObj.setImagUrl(item.getImagUrl());
				listItem = new ArrayList<GoodsDetail>();
				listItem.add(gdObj);
			}

			public ViewHolder getHolder() {
				return holder;
			}

			public void setHolder(ViewHolder holder) {
				this.holder = holder;
			}

			public boolean isInfo() {
				return isInfo;
			}

			public void setInfo(boolean isInfo) {
				this.isInfo = isInfo;
			}

			public boolean isShow() {
				return isShow;
			}

			public void setShow(boolean isShow) {
				this.isShow = isShow;
			}

			public int getPos() {
				return pos;
			}

			public void setPos(int pos) {
				this.pos = pos;
			}

			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
					float velocityY) {
				// A fling counts when the horizontal travel exceeds 10 px in either direction. For
				// example, a start x of 100 and an end x of 85 give 15 > 10, so the panels toggle
				// and the new isInfo is returned. Shorter flings return true.
				if ((e2.getX() - e1.getX()) > 10) {
					isShow = judgeShowLayout();
					return isShow;
				} else if ((e1.getX() - e2.getX()) > 10) {
					isShow = judgeShowLayout();
					return isShow;
				}
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
					float distanceY) {
				return false;
			}

			@Override
			public void onShowPress(MotionEvent e) {
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// isLogin is read in init and again in onResume, so it reflects the login state
				// when this activity was last resumed.
				if (isLogin) {
					// Both "from" and "msgId" carry "ParticularsAct". The cast to ArrayList holds
					// because setItem always creates listItem as an ArrayList.
					Intent intent = new Intent(KitchenCommodityAct.this,
							SureAct.class);
					intent.putExtra("from", "ParticularsAct");
					intent.putExtra("msgId", "ParticularsAct");
					intent.putParcelableArrayListExtra(
							"list", (ArrayList<GoodsDetail>) listItem);
					startActivity(intent);
					System.gc();
				} else {
					Intent intent2 = new Intent(KitchenCommodityAct.this,
							LoginAct.class);
					startActivity(intent2);
				}
				return false;
			}

			/**
			 * Flips this row's panels directly, records the new state under pos in isShowed, and
			 * resets every other position to true. notifyDataSetChanged then redraws the other
			 * rows in info mode. Returns the new isInfo, which is false when the buy panel is now
			 * showing.
			 */
			public boolean judgeShowLayout() {
				if (isInfo) {
					holder.infoLayout.setVisibility(View.GONE);
					holder.buyLayout.setVisibility(View.VISIBLE);
					isInfo = false;
					// The bound is isShowed.size(). setData's init fills keys 0 to size-1, so the
					// loop reaches every row.
					for (int i = 0, count = isShowed.size(); i < count; i++) {
						if (i == pos)
							isShowed.put(i, isInfo);
						else
							isShowed.put(i, true);
					}
					MyListAdapter.this.notifyDataSetChanged();
					return isInfo;
				} else {
					holder.buyLayout.setVisibility(View.GONE);
					holder.infoLayout.setVisibility(View.VISIBLE);
					isInfo = true;
					for (int i = 0, count = isShowed.size(); i < count; i++) {
						if (i == pos)
							isShowed.put(i, isInfo);
						else
							isShowed.put(i, true);
					}
					MyListAdapter.this.notifyDataSetChanged();
					return isInfo;
				}
			}
		}

		/**
		 * Gesture listener for a row's add-to-cart button. Its fling handling matches
		 * FlingBuyListener, with the same 10 px threshold. A tap sends the add-to-cart request, or
		 * opens LoginAct when not logged in.
		 */
		class FlingCarListener implements GestureDetector.OnGestureListener {
			GoodsInfo item;
			ViewHolder holder;
			boolean isInfo = true;
			boolean isShow = true;
			int pos;

			public FlingCarListener() {
			}

			public FlingCarListener(int position) {
				this.pos = position;
			}

			public GoodsInfo getItem() {
				return item;
			}

			public void setItem(GoodsInfo item) {
				this.item = item;
			}

			public ViewHolder getHolder() {
				return holder;
			}

			public void setHolder(ViewHolder holder) {
				this.holder = holder;
			}

			public boolean isInfo() {
				return isInfo;
			}

			public void setInfo(boolean isInfo) {
				this.isInfo = isInfo;
			}

			public boolean isShow() {
				return isShow;
			}

			public void setShow(boolean isShow) {
				this.isShow = isShow;
			}

			public int getPos() {
				return pos;
			}

			public void setPos(int pos) {
				this.pos = pos;
			}

			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
					float velocityY) {
				if ((e2.getX() - e1.getX()) > 10) {
					isShow = judgeShowLayout();
					return isShow;
				} else if ((e1.getX() - e2.getX()) > 10) {
					isShow = judgeShowLayout();
					return isShow;
				}
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
					float distanceY) {
				return false;
			}

			@Override
			public void onShowPress(MotionEvent e) {
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// isLogin is the value read in init or in the last onResume.
				if (isLogin) {
					// Sends the stored user id, the item id, null and the constant "1". The result
					// is delivered to onAPCarSuccess or onAPCarFailure through the listener
					// registered on the next line.
					mHPCtool.postAddProductCart(
							mPref.getString("id", ""), item.getId(),
							null, "1");
					mHPCtool.setOnAddPCarListener(KitchenCommodityAct.this);
				} else {
					Intent intent2 = new Intent(KitchenCommodityAct.this,
							LoginAct.class);
					startActivity(intent2);
				}
				System.gc();
				return false;
			}

			public boolean judgeShowLayout() {
				if (isInfo) {
					holder.infoLayout.setVisibility(View.GONE);
					holder.buyLayout.setVisibility(View.VISIBLE);
					isInfo = false;
					for (int i = 0, count = isShowed.size(); i < count; i++) {
						if (i == pos)
							isShowed.put(i, isInfo);
						else
							isShowed.put(i, true);
					}
					MyListAdapter.this.notifyDataSetChanged();
					return isInfo;
				} else {
					holder.buyLayout.setVisibility(View.GONE);
					holder.infoLayout.setVisibility(View.VISIBLE);
					isInfo = true;
					for (int i = 0, count = isShowed.size(); i < count; i++) {
						if (i == pos)
							isShowed.put(i, isInfo);
						else
							isShowed.put(i, true);
					}
					MyListAdapter.this.notifyDataSetChanged();
					return isInfo;
				}

			}
		}

		/**
		 * Gesture listener shared by a row's two panels. It needs more than 20 px of horizontal
		 * travel to toggle, and a tap opens the goods detail screen.
		 */
		class FlingListener implements GestureDetector.OnGestureListener {
			GoodsInfo item;
			ViewHolder holder;
			boolean isInfo = true;
			boolean isShow = true;
			int pos;

			public FlingListener() {
			}

			public FlingListener(int position) {
				this.pos = position;
			}

			public GoodsInfo getItem() {
				return item;
			}

			public void setItem(GoodsInfo item) {
				this.item = item;
			}

			public ViewHolder getHolder() {
				return holder;
			}

			public void setHolder(ViewHolder holder) {
				this.holder = holder;
			}

			public boolean isInfo() {
				return isInfo;
			}

			public void setInfo(boolean isInfo) {
				this.isInfo = isInfo;
			}

			public boolean isShow() {
				return isShow;
			}

			public void setShow(boolean isShow) {
				this.isShow = isShow;
			}

			public int getPos() {
				return pos;
			}

			public void setPos(int pos) {
				this.pos = pos;
			}

			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
					float velocityY) {
				// For example, a start x of 50 and an end x of 65 give 15, which is below 20, so
				// nothing toggles and true is returned.
				if ((e2.getX() - e1.getX()) > 20) {
					isShow = judgeShowLayout();
					return isShow;
				} else if ((e1.getX() - e2.getX()) > 20) {
					isShow = judgeShowLayout();
					return isShow;
				}
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
					float distanceY) {
				return false;
			}

			@Override
			public void onShowPress(MotionEvent e) {
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Uses the same "id" extra and target screen as onItemClick.
				Intent intent = new Intent(KitchenCommodityAct.this,
						ParticularsActUpdate.class);
				intent.putExtra("id", item.getId());
				startActivity(intent);
				return false;
			}

			public boolean judgeShowLayout() {
				if (isInfo) {
					holder.infoLayout.setVisibility(View.GONE);
					holder.buyLayout.setVisibility(View.VISIBLE);
					isInfo = false;
					for (int i = 0, count = isShowed.size(); i < count; i++) {
						if (i == pos)
							isShowed.put(i, isInfo);
						else
							isShowed.put(i, true);
					}
					MyListAdapter.this.notifyDataSetChanged();
					return isInfo;
				} else {
					holder.buyLayout.setVisibility(View.GONE);
					holder.infoLayout.setVisibility(View.VISIBLE);
					isInfo = true;
					for (int i = 0, count = isShowed.size(); i < count; i++) {
						if (i == pos)
							isShowed.put(i, isInfo);
						else
							isShowed.put(i, true);
					}
					MyListAdapter.this.notifyDataSetChanged();
					return isInfo;
				}

			}
		}

		@Override
		public int getCount() {
			// Both branches give the size of listAll, so an empty list yields 0 rows.
			return listAll.size() == 0 ? 0 : listAll.size();
		}

		@Override
		public Object getItem(int position) {
			return listAll.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private LayoutInflater inflater;
		Context context;
		private FlingListener listener;
		/**
		 * Passed to AQuery when loading a remote image, enabling both its memory and file caches.
		 */
		boolean memCache = true, fileCache = true;

		public MyListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			this.context = context;
			listener = new FlingListener();
			// Runs before the adapter is attached to the list, so the cache folder is in place
			// before the first getView.
			setFileCache();
		}

		/**
		 * Caches the row's view lookups and is stored as the row view's tag, so recycled rows skip
		 * findViewById.
		 */
		class ViewHolder {

			ImageView imageView;
			TextView nameTxt;
			TextView priceTxt;
			TextView storeNameTxt;
			TextView nameTitle;
			RelativeLayout buyLayout;
			RelativeLayout infoLayout;
			Button joinCarBtn;
			Button buyBtn;

			public ViewHolder(View view) {
				imageView = (ImageView) view
						.findViewById(R.id.kitchen_liebiao_item_image);
				nameTxt = (TextView) view
						.findViewById(R.id.kitchen_liebiao_item_nameTxt);
				priceTxt = (TextView) view
						.findViewById(R.id.kitchen_liebiao_item_priceTxt);
				storeNameTxt = (TextView) view
						.findViewById(R.id.kitchen_liebiao_item_storeNameTxt);
				nameTitle = (TextView) view
						.findViewById(R.id.liebiao_item_nameTitle);
				buyLayout = (RelativeLayout) view
						.findViewById(R.id.kitchen_liebiao_buy_layout);
				infoLayout = (RelativeLayout) view
						.findViewById(R.id.kitchen_liebiao_info_layout);
				joinCarBtn = (Button) view.findViewById(R.id.liebiao_item_joinCar);
				buyBtn = (Button) view.findViewById(R.id.liebiao_item_buy);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GoodsInfo gi = listAll.get(position);
			ViewHolder viewHolder = null;
			// A fresh row is inflated when there is no recycled view or the recycled one carries
			// no tag, for example a view that was not created here.
			if (convertView == null || convertView.getTag() == null) {
				convertView = inflater.inflate(
						R.layout.kitchen_liebiao_item_update, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else
				viewHolder = (ViewHolder) convertView.getTag();
			// The image is made square at a quarter of the screen width, for example 270 x 270 on
			// a 1080 px wide screen.
			int widthUse = (getWinWidth()) / 4;
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(widthUse, widthUse);
			viewHolder.imageView.setLayoutParams(params);
			viewHolder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			String imagUrl = gi.getImagUrl();
			// An image already in AQuery's file cache is loaded from that file. Otherwise it is
			// fetched from the URL with widthUse as the target width.
			File file = mAq.getCachedFile(imagUrl);
			if (file != null) {
				Logs.v("KitchenCommodityAct  file exit");
				mAq.id(viewHolder.imageView).image(file, 200);
			} else {
				Logs.v("KitchenCommodityAct  file don't exit");
				mAq.id(viewHolder.imageView).image(imagUrl, memCache, fileCache,
						widthUse, 0, null, 0, 1.0f);

			}
			viewHolder.nameTxt.setText(gi.getName());
			viewHolder.nameTitle.setText(gi.getName());
			viewHolder.priceTxt.setText(gi.getPrice());
			viewHolder.storeNameTxt.setText(gi.getStoreName());

			// New listeners and detectors are made on each call and bound to this position, so a
			// recycled row view gets handlers for its current row rather than the one it last
			// showed.
			FlingListener slistener = new FlingListener(position);
			FlingCarListener carlistener = new FlingCarListener(position);
			FlingBuyListener buylistener = new FlingBuyListener(position);
			final GestureDetector sdetector = new GestureDetector(context,
					slistener);
			final GestureDetector cardetector = new GestureDetector(context,
					carlistener);
			final GestureDetector buydetector = new GestureDetector(context,
					buylistener);
			// Restores the panel state that judgeShowLayout recorded, and sets each listener's
			// isInfo to match, so the next fling toggles from the state actually on screen.
			if (isShowed.get(position)) {
				viewHolder.buyLayout.setVisibility(View.GONE);
				viewHolder.infoLayout.setVisibility(View.VISIBLE);
				slistener.setInfo(true);
				carlistener.setInfo(true);
				buylistener.setInfo(true);

			} else {
				viewHolder.buyLayout.setVisibility(View.VISIBLE);
				viewHolder.infoLayout.setVisibility(View.GONE);
				slistener.setInfo(false);
				carlistener.setInfo(false);
				buylistener.setInfo(false);
			}
			slistener.setItem(gi);
			slistener.setHolder(viewHolder);
			carlistener.setItem(gi);
			carlistener.setHolder(viewHolder);
			buylistener.setItem(gi);
			buylistener.setHolder(viewHolder);
			//单击页面
			viewHolder.buyLayout.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					return sdetector.onTouchEvent(event);
				}
			});
			//单击页面
			viewHolder.infoLayout.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					return sdetector.onTouchEvent(event);
				}
			});
			//点击加入购物车
			viewHolder.joinCarBtn.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					return cardetector.onTouchEvent(event);
				}
			});
			//点击购买
			viewHolder.buyBtn.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					return buydetector.onTouchEvent(event);
				}
			});
			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.kitchen_liebiao_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a toast, then steps back a page above 1 so the next onLoadMore asks for the same page
	 * again. A first-page failure leaves mPage at 1.
	 */
	@Override
	public void onGListFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		mHPCtool.showToast("网络不给力", KitchenCommodityAct.this,
				0, 200);
		if (mPage > 1)
			mPage--;
		mListView.loadFailed();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reads the item through the parent's adapter and opens the detail screen with its id.
		GoodsInfo gi = (GoodsInfo) parent.getAdapter().getItem(position);
		Intent intent = new Intent();
		intent.setClass(this, ParticularsActUpdate.class);
		Logs.v(">>>>>" + gi.getId() + ",iiiii" + gi.getName());
		intent.putExtra("id", gi.getId());
		startActivity(intent);
	}

	/**
	 * mPage is passed so setData knows whether to replace or append. Each footer branch first
	 * removes every footer, so only one is present at a time.
	 */
	@Override
	public void onGListSuccess(List<GoodsInfo> giList, String goodsType,
			String goodsName) {
		mAdapter.setData(giList, mPage);
		if (mPage == 1) {
			if (giList.size() == 0) {
				mListView.removeFooter();
				mListView.removeFooterView(vError);
				mListView.removeFooterView(vData);
				mListView.addFooterView(vError, null, false);
			} else if (mAdapter.getCount() == giList.get(0).getTotalCount()) {
				mListView.removeFooter();
				mListView.removeFooterView(vError);
				mListView.removeFooterView(vData);
				mListView.addFooterView(vData, null, false);
			}
		} else {
			// An empty later page leaves the footers untouched.
			if (giList.size() == 0) {

			} else if (mAdapter.getCount() == giList.get(giList.size() - 1)
					.getTotalCount()) {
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
		mListView.removeFooter();
		mListView.removeFooterView(vError);
		mListView.removeFooterView(vData);
		mListView.init();
		this.mPage = 1;
		postData();
		mSwipeRefresh.setRefreshing(false);
		Logs.v("onRefresh>>> 下拉刷新完成");
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request. onGListFailure shows a toast and steps mPage
		// back when it is above 1.
		mPage++;
		postData();
	}

	@Override
	public void onAPCarSuccess(int statusCode, Header[] headers,
			byte[] responseBody) {
		// The body is parsed as JSON. Only the string "true" under "success" counts as success,
		// and the toast then shows with a drawable.
		try {
			JSONObject jsonObject = new JSONObject(
					new String(responseBody));
			if (jsonObject.getString("success").equals("true")) {

				mHPCtool.showToast("添加购物车成功", KitchenCommodityAct.this,
						R.drawable.smarket_jiaru_pressed, 200);
			} else {
				// "msg" must hold an integer string. Only JSONException is caught, so a parseInt
				// failure is not handled here.
				int msg = Integer.parseInt(jsonObject.getString("msg"));
				mHPCtool.showToast(msg, KitchenCommodityAct.this,
						0, 200);
			}
		} catch (JSONException e) {
			Log.e("error", e.getMessage());
		}
	}

	@Override
	public void onAPCarFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {

	}
}
