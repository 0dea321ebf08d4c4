/*
 * Shows one supermarket product's detail page: an image carousel with page dots, name, price, a
 * comment count, an HTML description and buttons for cart, favorites, chat, quantity and buying.
 * On create it requests the product detail via HttpPortConTool, and pull-to-refresh repeats that
 * request; onGDetailSuccess then fills every view, stores the product in mGdObj and mList, and
 * rebuilds the pager and its dots. Cart and add-favorite requests report back through the
 * HttpPortConTool listener callbacks, while removing a favorite goes through the inner Handler as
 * message 1 and its reply as message 100. favoriteFlag, countNum and totalNum are shared between
 * the click handler and these callbacks.
 */
package com.garvero.community.view.activity.supermarket;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.util.AQUtility;
import com.talterio.imagebrowse.activity.ImageBrowseActivity;
import com.garvero.community.R;
import com.garvero.community.base.BaseActivity;
import com.garvero.community.ddpush.Util;
import com.garvero.community.dialog.LoadingDialog;
import com.garvero.community.http.AsyncHttpReq;
import com.garvero.community.jsondao.GoodsDetail;
import com.garvero.community.jsondao.Member;
import com.garvero.community.jsondao.ViewPagerInfo;
import com.garvero.community.net.HttpPortConTool;
import com.garvero.community.reqType.ReqEnum;
import com.garvero.community.security.MD5;
import com.garvero.community.utils.LoginJudge;
import com.garvero.community.utils.Logs;
import com.garvero.community.utils.ToastUtil;
import com.garvero.community.utils.Tools;
import com.garvero.community.view.activity.HousekeeperListActivity;
import com.garvero.community.view.activity.chat.EimApplication;
import com.garvero.community.view.activity.me.CarAct;
import com.garvero.community.view.activity.me.LoginAct;
import com.garvero.community.view.activity.me.order.SureAct;
import com.garvero.community.xmpp.manager.XmppConnectionManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that acts as its own listener for the detail, cart and favorite requests, for pager
 * page changes and for swipe refresh, so each callback below reads and updates the same fields.
 */
@SuppressLint({ "InlinedApi", "ClickableViewAccessibility", "JavascriptInterface" })
public class ParticularsActUpdate extends BaseActivity implements HttpPortConTool.OnAddPCarListener,
		HttpPortConTool.OnGoodsDetailListener, HttpPortConTool.OnAddCollectionListener, View.OnTouchListener,
		ViewPager.OnPageChangeListener, SwipeRefreshLayout.OnRefreshListener {
	private ImageButton mBackBtn;
	private Button mJoinCarBtn;
	private ImageButton mFavoritesBtn;
	private Button mCallBtn;
	private ImageButton mCarBtn;
	private Button mBuynowBtn;
	private SharedPreferences mPref;
	// Last successfully loaded product; stays null until the first onGDetailSuccess, and the chat
	// and buy buttons do nothing while it is null.
	private GoodsDetail mGdObj;
	private TextView mGoodsName;
	private TextView mPrice;
	private TextView mOldPrice;
	private TextView mEvaluateNum;
	private WebView mWebView;
	private HttpPortConTool mHPCTool;
	private Intent mIntent;
	// Local mirror of the server's favorite state; the click handler uses it to choose between the
	// add request and the delete message.
	private Boolean favoriteFlag = false;
	private GestureDetector mGestureDector;
	private RelativeLayout mEvaluateLayout;
	private Button buttonAdd, buttonSubtract;
	// 增加商品商品数量 变量
	private TextView textCountNum;
	// Chosen purchase quantity; the subtract button never lets it go below 1 and the add button
	// keeps it at or below totalNum.
	private int countNum = 1;
	// Stock parsed from the product's quantity string; stays 0 until a detail arrives, so before
	// that the add button only shows the low-stock toast.
	private double totalNum = 0;
	private LinearLayout mWebViewLayout;
	// Refreshed in every onResume, so coming back from the login screen updates which branch the
	// cart, chat and buy buttons take.
	private boolean isLogin;
	private String imagHeadUrl;

	// Holds exactly the latest loaded product, replaced on each success, and is passed whole to
	// the order confirmation screen.
	private List<GoodsDetail> mList = new ArrayList<GoodsDetail>();
	// Load images to ViewPager,and set Images to main layout.
	private ViewPager mViewPager;
	private RelativeLayout mIndicatorLayout;
	private LinearLayout mIndicatorLinear;
	private AQuery mAq;
	private Bitmap mFocusBitmap;
	private Bitmap mNormalBitmap;
	// One dot view per image, built in the LinearLayout initDots and recoloured by
	// setImageBackground.
	private ImageView mTips[];
	private RelativeLayout viewPagerLayout;
	
	private SwipeRefreshLayout mSwipeRefreshLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.supermarket_particulars_update_update);
		// 初始化 imageLoader
		initUniversalImage();

		// The logged-in member id is read from this "config" preference file under the key "id",
		// with "" when absent.
		mPref = getSharedPreferences("config", MODE_PRIVATE);
		mHPCTool = new HttpPortConTool();
		mIntent = getIntent();
		// 忽略长按,点击事件
		GestureListener ges = new GestureListener();
		mGestureDector = new GestureDetector(this, ges);
		
		// init needs mPref, mHPCTool and mIntent, so it has to run after they are assigned above.
		init();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-evaluated here rather than in onCreate so a login made in another screen takes effect
		// on return.
		isLogin = LoginJudge.loginJudge(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is detached from its parent before destroy, and the reflected window-manager
		// reference is cleared by passing null.
		if (mWebView != null) {
			mWebViewLayout.removeView(mWebView);
	        mWebView.removeAllViews();
	        mWebView.destroy();
	        setConfigCallback(null);
		}
		// Each indicator bitmap is recycled only when still live and then nulled, so the ones set
		// in init are released exactly once.
		if (mFocusBitmap != null && !mFocusBitmap.isRecycled()) {
			mFocusBitmap.recycle();
			mFocusBitmap = null;
		}
		if (mNormalBitmap != null && !mNormalBitmap.isRecycled()) {
			mNormalBitmap.recycle();
			mNormalBitmap = null;
		}
		System.gc();
		// Unregisters this activity from the HTTP helper, balancing the addAct call in init.
		mHPCTool.removeAct(this);
	}

	/**
	 * 初始化
	 */
	private void init() {
		mAq = new AQuery(this);
		mHPCTool.addAct(this);
		if(getIntent().getStringExtra("imagHeadUrl") != null){
			imagHeadUrl = getIntent().getStringExtra("imagHeadUrl");
		}
		// Both dot bitmaps are decoded once here and reused by every dot in initDots and
		// setImageBackground.
		mFocusBitmap = readBitmap(this, R.drawable.page_indicator_focused);
		mNormalBitmap = readBitmap(this, R.drawable.page_indicator);
		viewPagerLayout = (RelativeLayout) findViewById(R.id.particulars_showpic_layout);
		 
		   mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh_supermarket);
		
		buttonSubtract = (Button) findViewById(R.id.buttonSubtract);
		buttonAdd = (Button) findViewById(R.id.buttonAdd);
		textCountNum = (TextView) findViewById(R.id.textCountNum);

		
	    mSwipeRefreshLayout.setOnRefreshListener(this);
		// Four framework colours cycle in the refresh spinner.
		mSwipeRefreshLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
				android.R.color.holo_orange_light,android.R.color.holo_red_light);

		
		  mBackBtn = (ImageButton) findViewById(R.id.supermarket_particulars_back);
		mJoinCarBtn = (Button) findViewById(R.id.supermarket_particulars_joinCar);
		mFavoritesBtn = (ImageButton) findViewById(R.id.supermarket_particulars_favorites_btn);
		mCallBtn = (Button) findViewById(R.id.supermarket_particulars_call);
		mCarBtn = (ImageButton) findViewById(R.id.supermarket_particulars_car_btn);
		mBuynowBtn = (Button) findViewById(R.id.supermarket_particulars_buy);
		mEvaluateLayout = (RelativeLayout) findViewById(R.id.supermarket_particulars_evaluate_layout);

		mBackBtn.setOnClickListener(this);
		mJoinCarBtn.setOnClickListener(this);
		mFavoritesBtn.setOnClickListener(this);
		mCallBtn.setOnClickListener(this);
		mCarBtn.setOnClickListener(this);
		buttonSubtract.setOnClickListener(this);
		buttonAdd.setOnClickListener(this);
		mBuynowBtn.setClickable(false);
		mBuynowBtn.setOnClickListener(this);
		mEvaluateLayout.setOnClickListener(this);

		// The loading dialog stays open until a detail success or failure callback cancels it.
		LoadingDialog.createLoadingDialog(this, "请求中...");
		handler.sendEmptyMessage(2);
		// The detail request starts here, before the text views, the WebView and
		// setOnGoodsDetailListener below are set up; those fields must be ready before the
		// response is delivered to onGDetailSuccess.
		mHPCTool.getGoodsDetail(getIntent().getStringExtra("id"),
				mPref.getString("id", ""), null);

		mGoodsName = (TextView) findViewById(R.id.supermarket_particlars_names);
		mPrice = (TextView) findViewById(R.id.supermarket_particulars_price);
		mOldPrice = (TextView) findViewById(R.id.supermarket_particulars_old_price);
		mEvaluateNum = (TextView) findViewById(R.id.supermarket_particulars_evaluate_num);
		
		// 展示商品详情的WebView
		mWebViewLayout = (LinearLayout) findViewById(R.id.supermarket_webview_layout);
		// Built with the application context and added in code, so it can be removed and destroyed
		// in onDestroy without the layout holding the activity.
		mWebView = new WebView(getApplicationContext());
		mWebView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		mWebViewLayout.addView(mWebView);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(false);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
		webSettings.setAllowFileAccess(false);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		// LOAD_NO_CACHE makes every description load skip the WebView cache.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		// On API 17 and later this activity is exposed to page script under the name "community";
		// on API 11 to 16 the three named built-in interfaces are removed instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			mWebView.addJavascriptInterface(this, "community");
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
			mWebView.removeJavascriptInterface("accessibility");
			mWebView.removeJavascriptInterface("accessibilityTraversal");
		}

		mHPCTool.setOnGoodsDetailListener(this);
		
		mViewPager = (ViewPager) findViewById(R.id.part_showpic_viewpager);
		mIndicatorLayout = (RelativeLayout) findViewById(R.id.part_showpic_indicator_layout);
		mIndicatorLinear = (LinearLayout) findViewById(R.id.part_showpic_indicator_linear);
		
		WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		// Hands the application WindowManager to the WebView's internal config callback via
		// reflection; onDestroy undoes it with null.
		setConfigCallback(wm);
		
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true keeps the WebView from navigating when a link in the description
				// is tapped.
				return true;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				// 让图片宽度适应屏幕
				view.loadUrl("javascript:var imgs = document.getElementsByTagName('img');"+                                                                  
	                 "for(var i = 0; i<imgs.length; i++){"+                          
	                 "imgs[i].style.width = '100%';"+                                
	                 "imgs[i].style.height = 'auto';"+                               
	                 "}");
				super.onPageFinished(view, url);
			}
		});
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewPagerLayout.getLayoutParams();
		// Keeps the carousel at a 3:2 aspect ratio, e.g. a 1080 px wide screen gives a 720 px tall
		// pager area.
		params.height = Tools.dispWidth(this)*2/3;
		viewPagerLayout.setLayoutParams(params);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonSubtract:
			// Floor of 1: from 2 a tap gives 1, from 1 nothing changes.
			if (countNum != 1) {
				countNum--;
				textCountNum.setText(new StringBuilder().append(countNum)
						.toString());
			}
			break;
		case R.id.buttonAdd:
			// Compares an int with the double stock, e.g. stock "3" allows 1 to 2 to 3, and the
			// next tap shows the low-stock toast.
			if (countNum < totalNum) {
				countNum++;
				textCountNum.setText(new StringBuilder().append(countNum)
						.toString());
			} else {
				ToastUtil.showToast("库存不足!");
			}
			break;
		case R.id.supermarket_particulars_back:
			finish();
			System.gc();
			break;
		case R.id.supermarket_particulars_car_btn:
			// 未登录时跳转到登陆界面
			if (isLogin) {
				Intent intent = new Intent(this, CarAct.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, LoginAct.class);
				startActivity(intent);
			}
			break;
		case R.id.supermarket_particulars_favorites_btn:
			LoadingDialog.createLoadingDialog(this, "请稍后...");
			// 判断收藏状态做相应操作
			if (favoriteFlag) {
				// 通知删除服务器收藏的物品
				handler.sendEmptyMessage(1);
			} else {
				boolean connection = Util.hasNetwork(this);
				if (connection) {
					// The icon and favoriteFlag are switched to "collected" right after sending,
					// before any reply; onACollectionSuccess with success not "true" and
					// onACollectionFailure both switch them back.
					mHPCTool.postAddMyCollection(
							mPref.getString("id", ""), getIntent()
									.getStringExtra("id"), null, null);
					mHPCTool.setOnAddCollectionListener(this); // 设置加入收藏监听
					mFavoritesBtn
							.setImageResource(R.drawable.supermarket_particulars_favorites_checked);
					favoriteFlag = true;
				}else {
					// Without a network the dialog opened above is closed here, since no callback
					// will arrive to close it.
					LoadingDialog.cancelDialog();
					ToastUtil.showToast(getString(R.string.check_connection));
				}
			}
			break;
		case R.id.supermarket_particulars_evaluate_layout:
			String evaNum = mEvaluateNum.getText().toString();

			// Relies on the "(n)" text written in onGDetailSuccess: "(12)" becomes "12" and opens
			// the comments screen, while "(0)" does nothing.
			if (!evaNum.substring(1, evaNum.length() - 1).equals("0")) {
				Intent intentEva = new Intent(this, EvaluateAct.class);
				intentEva.putExtra("id", mIntent.getStringExtra("id"));
				startActivity(intentEva);
				break;
			} else {
				break;
			}
		case R.id.supermarket_particulars_call:
			if (mGdObj != null) {
				if (isLogin) {
					// With no chat open, a housekeeper list is started carrying the product's id,
					// image, price, name and the head image URL from this activity's intent.
					if(XmppConnectionManager.getInstance().getChat() == null){
						Intent intent = new Intent(this, HousekeeperListActivity.class);
						intent.putExtra("goodsId", mGdObj.getId());
						mGdObj.getImagUrlList();
						intent.putExtra("goodsImage", mGdObj.getImagUrl());
						intent.putExtra("goodsPrice", mGdObj.getPrice());
						intent.putExtra("goodsName", mGdObj.getName());
						intent.putExtra("imagHeadUrl", imagHeadUrl);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}else{
						//判断是否已经开启了聊天窗口
						if(EimApplication.getInstance().getActivityList().size() > 0){
							for(int i = 0; i < EimApplication.getInstance().getActivityList().size(); i ++){
								Activity activity = EimApplication.getInstance().getActivityList().get(i);
								if(activity.toString().contains("PushGoodsListActivity")){
									activity.finish();
									break;
								}
							}
						}
						finish();
					}
				} else {
					Intent intent = new Intent(this, LoginAct.class);
					startActivity(intent);
				}
			}
			break;
		case R.id.supermarket_particulars_joinCar:
			LoadingDialog.createLoadingDialog(this, "请稍后...");
			// Uses the member id from preferences and the current countNum; the reply is handled
			// by onAPCarSuccess or onAPCarFailure.
			mHPCTool.postAddProductCart(mPref.getString("id", ""),
					mIntent.getStringExtra("id"), null,
					String.valueOf(countNum));
			mHPCTool.setOnAddPCarListener(this);
			break;
		case R.id.supermarket_particulars_buy:
			if (isLogin) {
				if (mGdObj != null) {
					if (mList != null) { // 添加标记msgId
						// 对应mList的商品列表
						// 库存应不少于0.1
						GoodsDetail mGoodsDetail = mList.get(0);
						if (Double.valueOf(mGoodsDetail.getQuantity()) >= 0.1) {

							// The HTML body is blanked and the chosen quantity and total are
							// written onto the shared detail object before it is sent on.
							mGoodsDetail.setStrHtml("");
							mGoodsDetail.setChoiceQuantity(String
									.valueOf(countNum));
							// Total is unit price times quantity, e.g. price "12.5" with countNum
							// 2 gives 25.0, stored as "25.0".
							Double totalPrice = Double.valueOf(mGoodsDetail
									.getPrice())
									* Double.valueOf(countNum);
							mGoodsDetail
									.setTotalMoney(String.valueOf(totalPrice));
							Intent intent = new Intent(this, SureAct.class);
							intent.putExtra("from", "ParticularsAct");
							intent.putExtra("msgId", "ParticularsAct");
							intent.putParcelableArrayListExtra("list",
									(ArrayList) mList);
							startActivity(intent);
						} else {
							ToastUtil.showToast("商品剩余数量不足");
						}
					}
				}
			} else {
				Intent intent = new Intent(this, LoginAct.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onAPCarSuccess(int statusCode, Header[] headers,
			byte[] responseBody) {
		LoadingDialog.cancelDialog();
		try {
			JSONObject jsonObject = new JSONObject(new String(responseBody));
			// The reply is JSON whose "success" field is compared as the string "true".
			if (jsonObject.getString("success").equals("true")) {

				mHPCTool.showToast("添加购物车成功", this,
						R.drawable.smarket_jiaru_pressed, 200);
			} else {
				// On failure the "msg" field is parsed as an int and handed straight to showToast;
				// only JSONException is caught here.
				int msg = Integer.parseInt(jsonObject.getString("msg"));
				mHPCTool.showToast(msg, this, 0,200);
			}
		} catch (JSONException e) {
			Log.e("error", e.getMessage());
		}
	}

	@Override
	public void onAPCarFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		mHPCTool.showToast("网络不给力", this, 0, 200);
		LoadingDialog.cancelDialog();
	}

	@Override
	public void onGDetailSuccess(GoodsDetail gdObj) {
		LoadingDialog.cancelDialog();
		// Also ends a pull-to-refresh started by onRefresh, since both paths arrive here.
		mSwipeRefreshLayout.setRefreshing(false);
		if (gdObj == null) {
			Toast.makeText(this, "请求商品详情失败!", Toast.LENGTH_LONG).show();
		} else {
			// 剩余库存量和库存量
			totalNum = Double.valueOf(gdObj.getQuantity());
			mGoodsName.setText(gdObj.getName());
			mPrice.setText("￥" + gdObj.getPrice());
			// The struck-through original price is shown only when the two price strings differ,
			// e.g. "9.9" vs "12.0".
			if (gdObj.getPrice().equals(gdObj.getOldPrice())) {
				mOldPrice.setVisibility(View.GONE);
			} else {
				mOldPrice.setVisibility(View.VISIBLE);
				mOldPrice.setText("原价￥" + gdObj.getOldPrice());
				// 设置删除线
				mOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			}
			Logs.v("gdObj.getProductStar():" + gdObj.getProductStar());

			mEvaluateNum.setText("("+gdObj.getComments()+")");
			// 获得商品详情中收藏状态的信息 0 表示未收藏
			Logs.v(">>>>>> <<<<<" + gdObj.getIsCollection());
			// Any value other than "0" counts as collected and resets favoriteFlag to match the
			// server.
			if (!gdObj.getIsCollection().equals("0")) {
				mFavoritesBtn
						.setImageResource(R.drawable.supermarket_particulars_favorites_checked);
				favoriteFlag = true;
			} else {
				mFavoritesBtn
						.setImageResource(R.drawable.supermarket_particulars_favorites);
				favoriteFlag = false;
			}
			// 判断商品状态 是否已下架或者已售完
			if (gdObj.getStatus() == 1) {
				changeStatus("已下架");
			}
			if (gdObj.getStatus() == 2) {
				changeStatus("已售完");
			}

			if (gdObj.getImagUrlList() != null) {
				Logs.v("getImagUrlList:not  null");
				// 初始化viewpager
				showPic(gdObj.getImagUrlList());
				// Old dots are removed first, otherwise each refresh would append a second set.
				mIndicatorLinear.removeAllViews();
				initDots(mIndicatorLinear, gdObj.getImagUrlList());
			}else{
				Logs.v("getImagUrlList:null");
			}

			// Both mList and mGdObj are replaced together, which the buy button relies on.
			mList.clear();
			mList.add(gdObj);
			mGdObj = gdObj;

			if (mWebView != null && gdObj != null) {
				mWebView.setVisibility(View.INVISIBLE);
				// A style block forcing full-width images is prepended to the description; a null
				// description loads just that style.
				mWebView.loadDataWithBaseURL(null, "<style>img{width:100%;height:auto;}</style>"
						+ (gdObj.getStrHtml() == null ? "" : gdObj.getStrHtml()),
						"text/html", "utf-8", null);
				mWebView.setClickable(false);
				mWebView.setFocusable(false);
				mWebView.setVisibility(View.VISIBLE);
			}

		}
	}

	private MyPagerAdapter mPagerAdapter;
	// Entries currently shown in the pager; setImageBackground uses its size as the page count.
	List<ViewPagerInfo> mViewListPart = new ArrayList<ViewPagerInfo>(); // 载入图片的集合,每个视图

	// Builds a fresh adapter on every call; an empty URL list still yields one entry with a null
	// URL, so the pager is never empty.
	public void showPic(List<String> imageUrlList ) {
		mPagerAdapter = new MyPagerAdapter(this);
		List<ViewPagerInfo> viewListPart = new ArrayList<ViewPagerInfo>(); // 载入图片的集合,每个视图
		Logs.v("showPic imageUrlList.size: " + imageUrlList.size());
		int count = imageUrlList.size();
		if (count != 0) {
			for (int i = 0; i < count; i++) {
				ImageView view = new ImageView(this);
				ViewPagerInfo vpi = new ViewPagerInfo(view, imageUrlList.get(i),
						null, null);
				viewListPart.add(vpi);
			}
		} else {
			ImageView view = new ImageView(this);
			ViewPagerInfo vpi = new ViewPagerInfo(view, null,
					null, null);
			viewListPart.add(vpi);
		}
		mViewListPart = viewListPart;
		// Setting the list on the adapter before attaching it gives the pager its page count from
		// the first layout.
		mPagerAdapter.setViewListPart(viewListPart);
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(this);
	}
    
    /**
     * 动态生成paging_indicators小圆点, RelativeLayout
     * @param indicatorLayout
     * @param imageUrlList
     */
    public void initDots(RelativeLayout indicatorLayout,List<String> imageUrlList) {
	// 动态生成paging_indicators
	ImageView imageView1 = new ImageView(this);
	// First dot gets view id 0; each later dot is placed with a RIGHT_OF rule naming id i.
	imageView1.setImageResource(R.drawable.page_indicator_focused);
	imageView1.setId(0);
	// set img to imgview
RelativeLayout.LayoutParams	params = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.WRAP_CONTENT,
			RelativeLayout.LayoutParams.WRAP_CONTENT);
	indicatorLayout.addView(imageView1, params);
	for (int i = 1; i < imageUrlList.size(); i++) {
		ImageView imageView = new ImageView(this);
		imageView.setImageResource(R.drawable.page_indicator_focused);
		params.addRule(RelativeLayout.RIGHT_OF, i);// set layout to right of
												// id's child
		indicatorLayout.addView(imageView, params);
	}
}

    /**
     * 动态生成paging_indicators小圆点, LinearLayout
     * @param indicatorLayout
     * @param imageUrlList
     */
	public void initDots(LinearLayout indicatorLayout, List<String> imageUrlList) {
			// One shared params object gives every dot 5 px side margins and replaces the 10 by 10
			// params set on each view.
			LinearLayout.LayoutParams LLparams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			mTips = new ImageView[imageUrlList.size()];
			for (int i = 0; i < imageUrlList.size(); i++) {
				ImageView imageView = new ImageView(this);
				imageView.setLayoutParams(new RelativeLayout.LayoutParams(10, 10));
				mTips[i] = imageView;
				// Only dot 0 starts focused, matching the pager opening on its first page.
				if (i == 0) {
					mTips[i].setImageBitmap(mFocusBitmap);
				} else {
					mTips[i].setImageBitmap(mNormalBitmap);
				}
				LLparams.leftMargin = 5;
				LLparams.rightMargin = 5;
				indicatorLayout.addView(mTips[i],LLparams);
			}
		}

	// 商品不可购买时置灰按钮
	public void changeStatus(String str) {
		mBuynowBtn.setText(str);
		mBuynowBtn.setTextColor(getResources().getColor(R.color.white));
		// Alpha 100 out of 255 dims both buttons' backgrounds, which are also made non-clickable.
		mBuynowBtn.getBackground().setAlpha(100); // 设置透明度
		mBuynowBtn.setClickable(false);
		mJoinCarBtn.getBackground().setAlpha(100); // 设置透明度
		mJoinCarBtn.setClickable(false);
	}

	@Override
	public void onGDetailFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		// Stops the refresh spinner and closes the dialog whichever way the detail request was
		// started.
		mSwipeRefreshLayout.setRefreshing(false);
		mHPCTool.showToast("网络不给力", this, 0, 200);
		LoadingDialog.cancelDialog();
	}

	@Override
	public void onACollectionSuccess(int statusCode, Header[] headers,
			byte[] responseBody) {
		LoadingDialog.cancelDialog();
		try {
			JSONObject jsonObject = new JSONObject(new String(responseBody));
			Logs.v("jsonObject:" + jsonObject.toString());
			if (jsonObject.getString("success").equals("true")) {
				mHPCTool.showToast("添加收藏成功", this,
						R.drawable.supermarket_particulars_favorites_checked, 200);
			} else {
				mHPCTool.showToast("收藏失败", this,
						R.drawable.supermarket_particulars_favorites, 200);
				mFavoritesBtn
						.setImageResource(R.drawable.supermarket_particulars_favorites);
				favoriteFlag = false;
			}
		} catch (JSONException e) {
			Log.e("error", e.getMessage());
		}
	}

	@Override
	public void onACollectionFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		// Reverts the optimistic "collected" state set in onClick.
		mSwipeRefreshLayout.setRefreshing(false);
		mFavoritesBtn
				.setImageResource(R.drawable.supermarket_particulars_favorites);
		favoriteFlag = false;
		LoadingDialog.cancelDialog();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	// Every callback declines the event by returning false or doing nothing.
	class GestureListener implements GestureDetector.OnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Logs.e("商品详情：onTouch》》"
				+ mGestureDector.onTouchEvent(event));
		// Whatever the detector reports is returned, so this listener consumes a touch only if the
		// detector does.
		return mGestureDector.onTouchEvent(event);

	}

	/**
	 * 判断SDCard是否存在 [当没有外挂SD卡时，内置ROM也被识别为存在sd卡]
	 * 
	 * @return
	 */
	private boolean existSDCard() {
		// MEDIA_MOUNTED is the only state counted as available.
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 设置临时磁盘缓冲
	 */
	public void setFileCache() {
		File cacheDir;
		// Uses a "houseKeeper" folder on external storage when mounted, otherwise the app's
		// private cache directory, as AQuery's file cache.
		if (existSDCard()) {
			File f = Environment.getExternalStorageDirectory();
			cacheDir = new File(f, "houseKeeper");
			
		} else {
			cacheDir = this.getCacheDir();
		}
		AQUtility.setCacheDir(cacheDir);
	}

	public int getWinWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public int getHeightWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}
	
	// 下拉刷新处理
	
			@Override
			public void onPageScrollStateChanged(int state) {
				// Pull-to-refresh is enabled only while the pager is idle, so horizontal swipes
				// between images do not start a refresh.
				enableDisableSwipeRefresh(state == ViewPager.SCROLL_STATE_IDLE);
			}

			/**
			 * 下拉刷新使能
			 */
			protected void enableDisableSwipeRefresh(boolean enable) {
				if (mSwipeRefreshLayout != null) {
					mSwipeRefreshLayout.setEnabled(enable);
				}
			}
			
			// 轮播
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Moves the focused dot to the newly selected page.
				setImageBackground(position);
			}
			
			/**
			 * 设置选中的tip的背景
			 * 
			 */
			private void setImageBackground(int selectItems) {
				// Indexes mTips by the page count, so mTips needs at least as many entries as
				// mViewListPart; both come from the same URL list in onGDetailSuccess.
				for (int i = 0; i < mViewListPart.size(); i++) {
					if (i == selectItems) {
						mTips[i].setImageBitmap(mFocusBitmap);
					} else {
						mTips[i].setImageBitmap(mNormalBitmap);
					}
				}
			}
			
			/**
			 * 通过反射设置WebView内部配置回调的WindowManager
			 * @param windowManager
			 */
			 public void setConfigCallback(WindowManager windowManager) {
					try {
						// Walks WebView.mWebViewCore, then the type's mBrowserFrame, then its
						// static sConfigCallback by declared field types; on builds without these
						// fields the exception is swallowed and nothing changes.
						Field field = WebView.class.getDeclaredField("mWebViewCore");
						field = field.getType().getDeclaredField("mBrowserFrame");			
						field = field.getType().getDeclaredField("sConfigCallback");
						field.setAccessible(true);
						Object configCallback = field.get(null);
						
						// With no config callback object yet, there is nothing to update.
						if (null == configCallback) {
							return;
						}
						field = field.getType().getDeclaredField("mWindowManager");
						field.setAccessible(true);
						field.set(configCallback, windowManager);
					} catch (Exception e) {
					}
				}
			 /**
			  * 以节省内存的方式读取资源图片
			  * @param context
			  * @param resId
			  * @return
			  */
			 public static Bitmap readBitmap(Context context, int resId){  
			        BitmapFactory.Options opt = new BitmapFactory.Options();  
			        // RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, with no
			        // alpha channel.
			        opt.inPreferredConfig = Bitmap.Config.RGB_565;   
			        opt.inPurgeable = true;  
			        opt.inInputShareable = true;  
			        //获取资源图片  
			        InputStream is = context.getResources().openRawResource(resId);  
			        try {
			            return BitmapFactory.decodeStream(is,null,opt);
			        } finally {
			            try {
			                is.close();
			            } catch (IOException e) {
			            }
			        }
			    }

			@Override
			public void onRefresh() {
				// Repeats the startup request without a loading dialog; the swipe spinner is
				// stopped by the detail success or failure callbacks.
				mHPCTool.getGoodsDetail(
						getIntent().getStringExtra("id"),
						mPref.getString("id", ""), null);
			}

			// Pager adapter that creates a new ImageView per page and loads its image from the
			// relative URL in the matching ViewPagerInfo.
			class MyPagerAdapter extends PagerAdapter {
				private List<ViewPagerInfo> viewListPart = new ArrayList<ViewPagerInfo>();
				boolean memCache = true;
				boolean fileCache = true;
				private Context context;

				public MyPagerAdapter(Context context) {
					this.context = context;
					// Each construction resets AQuery's cache directory, so every showPic call
					// does so too.
					setFileCache();
				}

				public void setViewListPart(List<ViewPagerInfo> viewListPart) {
					this.viewListPart = viewListPart;
					notifyDataSetChanged();
				}

				@Override
				public boolean isViewFromObject(View view, Object object) {
					// Pages are the ImageViews themselves, so identity comparison matches a view
					// to its key.
					return view == object;
				}

				@Override
				public int getCount() {
					return viewListPart.size();
				}

				@Override
				public void destroyItem(ViewGroup container, int position, Object object) {
					container.removeView((View) object);
				}

				@Override
				public Object instantiateItem(ViewGroup container, int position) {
					ImageView img = new ImageView(ParticularsActUpdate.this);
					img.setScaleType(ImageView.ScaleType.FIT_XY);
					// The stored URL is relative; the fixed image-server prefix below is prepended
					// before loading.
					String imageUrlRegion = viewListPart.get(position).getImgUrl();
					String imageUrl = "http://shop.example:8090/image" + imageUrlRegion;
					Logs.v("imageUrl:" + imageUrl);
					mImageLoader.displayImage(imageUrl, img, options);
					// The page index is captured so the full-screen browser opens at the tapped
					// image.
					final int selectPager = position;
					if (imageUrl != null) {
						// 点击图片进入大图浏览
						img.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Rebuilds absolute URLs for every image of mGdObj, not only this
								// page.
								List<String> imageList = mGdObj.getImagUrlList();
								ArrayList<String> list = new ArrayList<String>();
								for (int i = 0; i < imageList.size(); i++) {
									String image = "http://shop.example:8090/image" + imageList.get(i);
									list.add(image);
								}
								Intent intent = new Intent();
								intent.putExtra("id", getIntent().getStringExtra("id"));
								intent.putStringArrayListExtra("imageList", list);
								intent.setClass(ParticularsActUpdate.this, ImageBrowseActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("selectPager", selectPager);
								startActivity(intent);
							}
						});
					}
					// The same view is added to the container and returned as the key checked in
					// isViewFromObject.
					container.addView(img);
					return img;
				}
			}

			  @SuppressLint("HandlerLeak")
				Handler handler = new Handler() {
				
				@Override
				public void handleMessage(Message msg) {
					// Message 1 starts the remove-favorite request; message 100 carries its result
					// back, as the handler itself is passed to AsyncHttpReq.
					switch (msg.what) {
					case 1:
						map.put("productId", getIntent().getStringExtra("id"));
						map.put("memberId", Member.getInstance().getId());
						// Request is signed with an MD5 digest of a constant string, alongside the
						// product id and the member id from Member.
						map.put("sign", MD5.MD5Encode("APP_KEY_PLACEHOLDER"));
						new AsyncHttpReq(handler, map,
								"http://shop.example:8090/client/member/deleteMyCollection.action", ReqEnum.GET)
								.execute(new String[] { "" });
						break;
					case 100:
						LoadingDialog.cancelDialog();
						 Bundle bundle = msg.getData();

						 // Only a bundle whose req_state is "success" and whose tagId is 100
						 // resets the favorite state; otherwise only the dialog is closed.
						 if (bundle != null
						 && bundle.getString("req_state").equals("success")) {
						 int tag = bundle.getInt("tagId");
						 String res = bundle.getString("req_msg");
						 // isSuccess judges the raw reply text in req_msg before the state is
						 // changed.
						 if (isSuccess(res)) {
							 if (tag == 100) {
							 //从收藏中删除该商品
									mHPCTool.showToast("取消收藏成功", ParticularsActUpdate.this,
											R.drawable.supermarket_particulars_favorites, 200);

										favoriteFlag = false;
									mFavoritesBtn
											.setImageResource(R.drawable.supermarket_particulars_favorites);
							 }
						 }
						 }
						 break;
					default:
						break;
					}
					super.handleMessage(msg);
				}
			};


}
