/*
 * Builds the supermarket home screen: a search bar, an auto-rotating banner, a specials strip with
 * its own image pager, and a grid of suggested products, all inside a pull-to-refresh scroll view.
 * init first queues handler messages that fill the screen from files in the SD cache directory,
 * then sends network requests. Results come back through HttpPortConTool listener callbacks, or
 * through AppJsonParse threads that post to the fragment's handler. Successful specials and
 * suggested-product responses are written back to the same cache file names that the handler reads
 * at startup. Touch listeners on the scroll view and the banner pager drive the search bar fade,
 * the back-to-top button and whether pull-to-refresh is enabled.
 */
package com.garvero.community.view.activity.supermarket;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garvero.community.R;
import com.garvero.community.base.BaseFragment;
import com.garvero.community.config.ListPageConfig;
import com.garvero.community.entity.SpecialsList;
import com.garvero.community.entity.SuggestedProductList;
import com.garvero.community.file.FileCacheThread;
import com.garvero.community.file.FileManage;
import com.garvero.community.json.AppJsonParse;
import com.garvero.community.jsondao.GoodsCategoryInfo;
import com.garvero.community.jsondao.Member;
import com.garvero.community.net.HttpPortConTool;
import com.garvero.community.security.MD5;
import com.garvero.community.utils.Logs;
import com.garvero.community.utils.Tools;
import com.garvero.community.view.adapter.HomeViewPagerAdapter;
import com.garvero.community.view.adapter.HorizontalListViewAdapter;
import com.garvero.community.view.widget.GridViewCustom;
import com.garvero.community.view.widget.MyImgScroll;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * The fragment is itself the listener for scroll-border, click, HttpPortConTool result,
 * text-change and refresh callbacks, so those callbacks below run as its own methods;
 * onScrollChanged has an empty body.
 */
@SuppressLint("NewApi")
public class SupermarketPageUpdate extends BaseFragment implements MyScrollView.OnBorderListener,
        View.OnClickListener, HttpPortConTool.OnGoodsCategoryListener, HttpPortConTool.OnHotGoodsListListener,
        TextWatcher, SwipeRefreshLayout.OnRefreshListener, ViewTreeObserver.OnScrollChangedListener {

    /**
     * Passed to MyImgScroll.start in showPic together with the banner views and indicator
     * drawables.
     */
    private static final int AD_SLEEP_TIME = 3500;
    private ViewPager mViewPager;
    private MyImgScroll myPager;
    private Button mDeleteBtn;
    private GridViewCustom mGridView;
    private HttpPortConTool mHPCtool;
    private EditText mSearchEdit;
    /**
     * Page number sent with the goods list request; onRefresh resets it to 1 before re-requesting.
     */
    private int mPage = 1;
    private int mRows = ListPageConfig.pageItemCount;
    private Intent mIntent;
    /**
     * Holds the banner ImageViews handed to MyImgScroll; showPic clears and refills it on every
     * hot-goods result, so banners from an earlier result never stay behind.
     */
    private List<View> listViews = new ArrayList<View>();
    private Button mStartSearch;
    private View view;
    private TextView activity_more;
    private TextView recommend_more;
    private TextView active_theme_name;
    private RelativeLayout horizon_image;
    private RelativeLayout active_theme;
    /**
     * Static so that refreshYes and refreshNo can be called without an instance. It refers to the
     * layout found by the most recent init, so it is null until onCreateView has run once.
     */
    private static SwipeRefreshLayout mSwipeRefresh;

    // 图片异步
    private BitmapUtils bitmapUtils;

    private RelativeLayout supermaket_search_layout;
    private RelativeLayout supermaket_showpic_layout;
    private LinearLayout mIndicatorLinear;
    private MyScrollView mScrollView;
    private ImageButton button_top;
    private HorizontalListViewAdapter hListViewAdapter;
    /**
     * Last hot-goods list from onHGListSuccess; each ADClick looks up its banner by position in
     * this list when tapped.
     */
    List<GoodsCategoryInfo> gcilist;

    private HorizontalListView hListView;
    private MyGradViewAdapter mGradViewAdapter;
    /**
     * Set from handler message 101; activity_more clicks, initUI and its click listeners all use
     * its first entry.
     */
    private List<SpecialsList> specialsList;// 特惠活动具体品牌类

    /**
     * 实例化此页面及返回对象(fragment Method)
     */
    public static SupermarketPageUpdate newInstance() {

        // Takes no arguments and sets nothing, so every instance starts in the same state.
        SupermarketPageUpdate sp = new SupermarketPageUpdate();

        return sp;
    }

    @Override
    public void onAttach(Activity activity) {
        Logs.i("SupermarketPage:>>onAttach");
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs once per fragment instance, before onCreateView, and so before any image is
        // displayed through mImageLoader.
        initUniversalImage();
    }

    public static final String HOT_GOODS_LIST_CACHE_NAME = "hot_goods_list";
    /**
     * Last raw touch position on the banner pager; the pager listener measures each move against
     * it.
     */
    private float mTouchX, mTouchY;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logs.i("SupermarketPage:>>onCreateView");
        view = inflater.inflate(R.layout.fragment_supermarket_update_update, container, false);
        // 注册广播，管家状态改变时刷新
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.housrkeeper.state.change");
        // Registered on every onCreateView and unregistered in onDestroyView; the two calls must
        // stay paired, or the activity keeps a receiver that refreshes a destroyed view.
        getActivity().registerReceiver(receiver, filter);

        hListView = (HorizontalListView) view.findViewById(R.id.horizon_listview);
        // init needs the inflated view; bitmapUtils is created only afterwards and is not used by
        // init.
        init(view);
        bitmapUtils = new BitmapUtils(getActivity());
        bitmapUtils.configDefaultLoadingImage(R.drawable.pic_default);

        // Keeps pull-to-refresh from firing while the user pages the banner sideways. The listener
        // returns false, so the ViewPager still receives every event.
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float y_changed = event.getRawY() - mTouchY;
                float x_changed = event.getRawX() - mTouchX;
                // Ratio of vertical to horizontal travel since the last reference point. For
                // example, dy 30 and dx 10 give 3, counted as vertical; dy 10 and dx 20 give 0.5,
                // counted as horizontal. On ACTION_DOWN the value is computed but not used.
                float coef = Math.abs(y_changed / x_changed);

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mTouchY = event.getRawY();
                        mTouchX = event.getRawX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Mostly vertical movement only moves the reference point forward, so each
                        // later move is measured from here.
                        if (coef > 2.0) {
                            Log.i("nnn", "上下");
                            mTouchY = event.getRawY();
                            mTouchX = event.getRawX();

                        } else {
                            // 左右滑动时禁止下拉刷新
                            mSwipeRefresh.setEnabled(false);
                            Log.i("nnn", "左右");
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Lifting the finger always re-enables refresh, whichever way the gesture
                        // went.
                        mSwipeRefresh.setEnabled(true);
                        break;
                }
                return false;
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * 销毁视图时停止轮播并注销广播
     */
    @Override
    public void onDestroyView() {
        // Stops the banner timer and drops the broadcast receiver before the view goes away. The
        // receiver's onRefresh would otherwise run against the destroyed views.
        myPager.stopTimer();
        getActivity().unregisterReceiver(receiver);
        super.onDestroyView();
        Logs.i("SupermarketPage>>>onDestroyView");
    }

    /**
     * 初始化Init<br>
     * Method
     */
    private void init(View view) {

        horizon_image = (RelativeLayout) view.findViewById(R.id.horizon_image);
        active_theme = (RelativeLayout) view.findViewById(R.id.active_theme);

        // 商品所有类
        mHPCtool = new HttpPortConTool();
        // 无条件全部查询
        mHPCtool.getGoodsCategory(null);
        // 商品所有类监听
        mHPCtool.setOnGoodsCategoryListener(this);

        // 查询所有商品
        mHPCtool.getSupermarketGoodsList("1", mPage, mRows);
        // 查询广告商品
        mHPCtool.setOnHotGoodsListListener(this);

        // 猜你喜欢
        GetSuggestedProduct();
        // 特惠活动
        GetSpecials();
        // These three messages go onto the main thread's queue, so the cache reads run only after
        // init and onCreateView return. By then the pager, grid adapter and strip views used by
        // the handler cases have been assigned. Each message reads one cache file: 1 hot goods, 2
        // specials, 3 suggested products.
        handler.sendEmptyMessage(1);
        handler.sendEmptyMessage(2);
        handler.sendEmptyMessage(3);

        mViewPager = (ViewPager) view.findViewById(R.id.mViewPager);
        supermaket_showpic_layout = (RelativeLayout) view.findViewById(R.id.supermaket_showpic_layout);

        myPager = (MyImgScroll) view.findViewById(R.id.supermaket_showpic_viewpager);

        mGridView = (GridViewCustom) view.findViewById(R.id.supermarket_content);
        mSearchEdit = (EditText) view.findViewById(R.id.supermarket_search_edittex);

        activity_more = (TextView) view.findViewById(R.id.activity_more);
        recommend_more = (TextView) view.findViewById(R.id.recommend_more);

        active_theme_name = (TextView) view.findViewById(R.id.active_theme_name);

        activity_more.setOnClickListener(this);
        recommend_more.setOnClickListener(this);

        button_top = (ImageButton) view.findViewById(R.id.gototop);
        // 8 is View.GONE; the back-to-top button stays hidden until the page is scrolled past 255
        // pixels.
        button_top.setVisibility(8);

        button_top.setOnClickListener(this);

        supermaket_search_layout = (RelativeLayout) view.findViewById(R.id.supermaket_search_layout);
        // The search bar background starts fully transparent and fades in as the page scrolls.
        supermaket_search_layout.getBackground().setAlpha(0);
        // 超市滚动监听
        mScrollView = (MyScrollView) view.findViewById(R.id.scrollView);
        mScrollView.setOnTopClickListener(this);
        // 超市滑动时改变搜索框透明
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            // scrollY seen at the previous poll; when two polls in a row match, scrolling is taken
            // to have stopped.
            private int lastY = 0;
            // Tags the polling messages, so the stop check runs only for messages posted by this
            // listener.
            private int touchEventId = -9983761;
            // This handler belongs to the touch listener and is separate from the fragment's
            // handler field, which processes the cache and parse messages.
            Handler handler = new Handler() {
                @Override
                public void handleMessage(android.os.Message msg) {
                    super.handleMessage(msg);

                    View scroller = (View) msg.obj;

                    // Alpha follows the scroll offset for 0 to 255: at scrollY 100 the background
                    // alpha is 100 and the button is hidden. At 256 or more, alpha is 255 and the
                    // button shows. A negative offset resets to transparent.
                    if (256 > scroller.getScrollY() && scroller.getScrollY() >= 0) {
                        supermaket_search_layout.getBackground().setAlpha(scroller.getScrollY());
                        button_top.setVisibility(8);
                    } else if (scroller.getScrollY() < 0) {
                        supermaket_search_layout.getBackground().setAlpha(0);
                        button_top.setVisibility(8);
                    } else {
                        supermaket_search_layout.getBackground().setAlpha(255);
                        button_top.setVisibility(View.VISIBLE);
                    }
                    if (msg.what == touchEventId) {
                        if (lastY == scroller.getScrollY()) {
                            handleStop(scroller);
                        } else {
                            // While the view is still moving after the finger lifts, for example
                            // during a fling, it is sampled again every 5 ms until the offset
                            // settles.
                            handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroller), 5);
                            lastY = scroller.getScrollY();
                        }
                    }
                }

            };

            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                ScrollView scroller = (ScrollView) v;
                // Runs on every touch event, so the fade tracks the finger while it is down; the
                // polling below covers motion that continues after release.
                if (256 > scroller.getScrollY()) {
                    supermaket_search_layout.getBackground().setAlpha(scroller.getScrollY());

                    button_top.setVisibility(8);
                } else if (scroller.getScrollY() < 0) {
                    supermaket_search_layout.getBackground().setAlpha(0);

                    button_top.setVisibility(8);
                } else {
                    supermaket_search_layout.getBackground().setAlpha(255);

                    button_top.setVisibility(0);
                }

                // Lifting the finger re-enables refresh, which the banner listener may have
                // disabled, and starts polling for the end of the scroll.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mSwipeRefresh.setEnabled(true);
                    float y = event.getY();
                    // 手指抬起时候监听View是否发送了停止滑动
                    handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 5);
                }

                return false;
            }

            // Applies the same alpha and button rules once more, at the final resting offset.
            private void handleStop(Object view) {
                ScrollView scroller = (ScrollView) view;
                if (256 > scroller.getScrollY() && scroller.getScrollY() >= 0) {
                    supermaket_search_layout.getBackground().setAlpha(scroller.getScrollY());

                    button_top.setVisibility(8);
                } else if (scroller.getScrollY() < 0) {
                    supermaket_search_layout.getBackground().setAlpha(0);

                    button_top.setVisibility(8);
                } else {
                    supermaket_search_layout.getBackground().setAlpha(255);

                    button_top.setVisibility(0);
                }
            }
        });

        mDeleteBtn = (Button) view.findViewById(R.id.supermarket_search_delete);
        mStartSearch = (Button) view.findViewById(R.id.supermarket_search_sure);

        // 搜索按钮
        mStartSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty field starts no search; otherwise the keyboard is hidden and
                // CommodityActUpdate opens with the text as keyword.
                if (!"".equals(mSearchEdit.getText().toString())) {
                    // 隐藏软键盘
                    Tools.keyboardHide(getActivity());// 取消掉输入法
                    // 跳转到商品搜索列表
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), CommodityActUpdate.class);
                    intent.putExtra("keyword", mSearchEdit.getText().toString());
                    startActivity(intent);
                }
            }
        });

        mSearchEdit.requestFocus();

        // 获得键盘搜索时的事件
        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A key event that is not ACTION_DOWN, such as the key-up of Enter, is consumed
                // without searching, so one key press starts only one search.
                if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                // Empty text is consumed as well, so the IME action does nothing until there is a
                // keyword.
                if ("".equals(v.getText().toString())) {
                    return true;
                }
                // 隐藏软键盘
                Tools.keyboardHide(getActivity());// 取消掉输入法
                // 跳转到商品搜索列表
                Intent intent = new Intent();
                intent.setClass(getActivity(), CommodityActUpdate.class);
                intent.putExtra("keyword", v.getText().toString());
                startActivity(intent);
                return true;
            }
        });

        // 输入框
        mSearchEdit.addTextChangedListener(this);
        // 搜索框删除按钮
        mDeleteBtn.setOnClickListener(this);
        // 初始化gridView及数据
        mGradViewAdapter = new MyGradViewAdapter(getActivity());
        // The grid starts with an empty list; handler message 102 fills it through setData.
        mGridView.setAdapter(mGradViewAdapter);

        mSwipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh_supermarket);
        // Sets the four colors the SwipeRefreshLayout progress indicator cycles through.
        mSwipeRefresh.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mSwipeRefresh.setOnRefreshListener(this);

        mIndicatorLinear = (LinearLayout) view.findViewById(R.id.supermaket_showpic_indicator_linear);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) supermaket_showpic_layout.getLayoutParams();

        // Makes the banner area half the display width, giving a 2:1 shape; for example, a width
        // of 1080 gives a height of 540.
        params.height = (Tools.dispWidth(getActivity()) * 1) / 2;
        supermaket_showpic_layout.setLayoutParams(params);

    }

    /***
     * 超市底部回到顶部
     */
    @Override
    public void onTop() {
        // When the scroll view reports it reached the top, the bar is made transparent and the
        // back-to-top button is hidden.
        supermaket_search_layout.getBackground().setAlpha(0);

        button_top.setVisibility(8);
    }

    /**
     * 监听事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_more: {
                // Opens the product list of the first special. The catch swallows any exception,
                // such as an empty specialsList, so nothing opens.
                if (specialsList != null) {
                    try {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), CommodityActUpdate.class);
                        intent.putExtra("id", specialsList.get(0).getSpecialsID());
                        intent.putExtra("categoryName", "今日特惠");
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            }
                break;
            case R.id.supermarket_search_delete:
                mSearchEdit.setText("");
                break;
            case R.id.gototop: {
                // Scrolls the page back to the top with animation.
                mScrollView.smoothScrollTo(0, 0);

                // The loop finishes within one call, so the background ends at alpha 0 and the
                // button is hidden when i reaches 0.
                for (int i = 255; i >= 0; i--) {
                    supermaket_search_layout.getBackground().setAlpha(i);

                    if (i == 0) {
                        button_top.setVisibility(8);
                    }
                }
            }
                break;
            default:
                break;
        }

    }

    /**
     * 初始化轮播图片
     */
    public void showPic(List<GoodsCategoryInfo> gcilist) {
        // The timer is stopped and the old views and indicator dots are removed before the banner
        // is rebuilt, so it can be called again on every refresh.
        myPager.stopTimer();
        // 取消之前图片
        if (listViews.size() > 0) {
            listViews.clear();
        }
        mIndicatorLinear.removeAllViews();
        // 处理数据
        for (int i = 0; i < gcilist.size(); i++) {
            ImageView view = new ImageView(getActivity());
            // Each banner view remembers its index; ADClick maps it back to gcilist when tapped.
            view.setOnClickListener(new ADClick(i));
            view.setScaleType(ImageView.ScaleType.FIT_XY);

            mImageLoader.displayImage(gcilist.get(i).getImage(), view, options);

            listViews.add(view);
        }

        // Restarts the rotation with the new views and fills mIndicatorLinear from the given item
        // layout, using the two drawables for the dots.
        myPager.start(getActivity(), listViews, AD_SLEEP_TIME, mIndicatorLinear, R.layout.ad_bottom_item,
                R.id.ad_item_v, R.drawable.page_witch_2, R.drawable.page_witch_1);

    }

    /**
     * 广告点击事件
     */
    private class ADClick implements View.OnClickListener {

        private int position;

        public ADClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {

            // Reads the entry from gcilist at click time, which onHGListSuccess set before calling
            // showPic.
            GoodsCategoryInfo mViewPagerInfo = gcilist.get(position);
            String type = mViewPagerInfo.getForwardType();
            // A null forwardType or "0" means the banner is not clickable.
            if (type == null || type.equals("0")) {
                return;
            }

            // 0：不做操作
            Intent intent = new Intent();

            // Type "1" opens the detail page with the forward value as id. Type "3" opens a
            // product list by the entry's own id. Type "2" opens a product list by the forward
            // value with an empty category name.
            if (type.equals("1")) {
                // 跳到消息详情页
                intent.setClass(getActivity(), ParticularsActUpdate.class);
                intent.putExtra("id", mViewPagerInfo.getForward());
            } else if (type.equals("3")) {
                // 跳转到商品列表页
                intent.setClass(getActivity(), CommodityActUpdate.class);
                intent.putExtra("id", mViewPagerInfo.getId());
                intent.putExtra("categoryName", "特惠商品");
            } else if (type.equals("2")) {
                // 跳转到商品列表页
                intent.setClass(getActivity(), CommodityActUpdate.class);
                intent.putExtra("id", mViewPagerInfo.getForward());
                intent.putExtra("categoryName", "");
            }

            startActivity(intent);
        }
    }

    /**
     * 查询商品所有分类成功回调
     */
    @Override
    public void onGCategorySuccess(List<GoodsCategoryInfo> gciList) {
        // Only logs the count; the category list is not used on this screen.
        Logs.v("onGCategorySuccess:" + gciList.size());

    }

    /**
     * 查询商品所有分类失败回调
     */
    @Override
    public void onGCategoryFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Logs.v("onGCategoryFailure:");
    }

    /**
     * 查询成功回调热销数据,并显示轮播图
     */
    @Override
    public void onHGListSuccess(List<GoodsCategoryInfo> gcilist) {
        // Stored before showPic, so taps on the new banners resolve against the same list.
        this.gcilist = gcilist;
        showPic(gcilist);

    }

    /**
     * 查询失败回调
     */
    @Override
    public void onHGListFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
    }

    /**
     * 切换到其它fragment,搜索框状态初始化
     */
    public void initShowSearchBox() {

        // Clears the keyword, which through afterTextChanged also hides the delete button, and
        // then hides the cursor and soft keyboard. Grid item clicks call this before leaving the
        // page.
        if ("" != mSearchEdit.getText().toString() || mSearchEdit.getText().toString() != null) {
            mSearchEdit.setText("");
        }
        mSearchEdit.setCursorVisible(false);

        hiddenSoftKeyBoard(mSearchEdit);

    }

    /**
     * 隐藏输入法
     */
    public void hiddenSoftKeyBoard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input method reports it is active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    /**
     * gridView数据适配器
     */
    class MyGradViewAdapter extends BaseAdapter {
        /**
         * Starts empty so getCount returns 0 before any data arrives; setData replaces this
         * reference with the caller's list.
         */
        List<SuggestedProductList> listAll = new ArrayList<SuggestedProductList>();
        private LayoutInflater inflater;
        private Context context;

        public MyGradViewAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        public void setData(List<SuggestedProductList> list) {
            listAll = list;
            // Replaces the list and tells the GridViewCustom to redraw all items.
            notifyDataSetChanged();
        }

        class ViewHolder {
            TextView name, price, oldPrice;
            ImageView image;

            public ViewHolder(View view) {
                name = (TextView) view.findViewById(R.id.supermarket_name);
                price = (TextView) view.findViewById(R.id.supermarket_price);
                oldPrice = (TextView) view.findViewById(R.id.supermarket_old_price);
                image = (ImageView) view.findViewById(R.id.supermarket_image);
            }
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
            Logs.v("listAll.size():" + listAll.size() + ",position:" + position);

            ViewHolder holder;
            // A recycled view is reused only if it carries a ViewHolder tag; otherwise a new item
            // is inflated and tagged.
            if (convertView == null || convertView.getTag() == null) {
                convertView = inflater.inflate(R.layout.supermarket_gridview_item_main, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final SuggestedProductList gciObj = listAll.get(position);

            // 图片地址加上拼接前缀
            String imagurl = gciObj.getProductImg();

            // The product image path is appended to a fixed image server prefix, the same prefix
            // initUI uses for specials images.
            mImageLoader.displayImage("http://api.example:8090/image" + imagurl, holder.image, options);

            holder.name.setText(gciObj.getProductName());
            holder.price.setText("\u00a5" + gciObj.getProductPrice());
            // 原价与售价相同时不显示原价
            if (gciObj.getProductPrice().equals(gciObj.getProductOldPrice())) {
                holder.oldPrice.setVisibility(View.INVISIBLE);
            } else {
                holder.oldPrice.setVisibility(View.VISIBLE);
                holder.oldPrice.setText("原价\uffe5" + gciObj.getProductOldPrice());
                // setFlags replaces the paint flags with strike-through, so the old price is drawn
                // crossed out.
                holder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resets the search box first, so the field is empty when the user comes back.
                    initShowSearchBox();
                    // 跳转到商品详情
                    mIntent = new Intent(getActivity(), ParticularsActUpdate.class);
                    // FLAG_ACTIVITY_CLEAR_TOP lets an existing ParticularsActUpdate in the back
                    // stack be reused, with the activities above it cleared.
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mIntent.putExtra("id", gciObj.getProductID());
                    startActivity(mIntent);
                }
            });

            return convertView;
        }
    }

    /**
     * 文本改变监听器<br>
     * 监听搜索框变化
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The delete button is shown only while the field has at least one character.
        if (s.length() > 0) {
            mDeleteBtn.setVisibility(View.VISIBLE);
        } else {
            mDeleteBtn.setVisibility(View.GONE);
        }
    }

    /**
     * 下拉刷新开始时调用此方法 实现业务逻辑[用到此方法的业务需在此方法里面实现网络访问获取服务器的数据，然后刷新（如果需要）数据]
     */
    @Override
    public void onRefresh() {
        Logs.v("====>>> 下拉刷新开始");
        // Only the first page is requested again.
        mPage = 1;

        // 所需更新的位置
        mHPCtool.getGoodsCategory(null);
        // 查询所有商品
        mHPCtool.getSupermarketGoodsList("1", mPage, mRows);
        // 猜你喜欢
        GetSuggestedProduct();
        // 特惠活动
        GetSpecials();
        // The spinner is stopped right after the requests are sent, without waiting for any
        // response; the results update the screen later through the listeners and the handler.
        mSwipeRefresh.setRefreshing(false);
        Logs.v("onRefresh>>> 下拉刷新完成");

    }

    /**
     * 读取缓存及解析结果更新UI数据
     */
    Handler handler = new Handler() {
        // Cases 1 to 3 read cache files on the main thread. Cases 101 and 102 receive parsed lists
        // in msg.obj and update the views.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        // The hot-goods cache is handed to HttpPortConTool's parser with status 0
                        // and no headers. The catch swallows any failure, such as a missing file.
                        String favorableCache = FileManage.getString(FileManage.getSDPath("cache")
                                + HOT_GOODS_LIST_CACHE_NAME);
                        // Cache content of 20 characters or fewer is skipped; the network response
                        // fills the view instead.
                        if (favorableCache.length() > 20) {
                            mHPCtool.parseHotGoodsList(0, null, favorableCache.getBytes("UTF-8"));
                        }
                    } catch (Exception e) {
                    }
                    break;
                case 2:
                    String getSpecials = FileManage.getString(FileManage.getSDPath("cache") + "specials");
                    // No cache file yet on a first start: nothing to show until the request answers.
                    if (getSpecials.length() <= 20)
                        break;
                    // No what value is set on this parser, unlike case 3, which sets 102.
                    new AppJsonParse("getSpecials", getSpecials, handler).start();
                    break;
                case 3:
                    String getSuggestedProduct = FileManage.getString(FileManage.getSDPath("cache")
                            + "suggestedProduct");
                    if (getSuggestedProduct.length() <= 20)
                        break;
                    AppJsonParse appJsonParse = new AppJsonParse("getSuggestedProduct",
                            getSuggestedProduct, handler);
                    // 102 makes the parse result come back as the case below that fills the grid.
                    appJsonParse.setWhat(102);
                    appJsonParse.start();
                    break;
                case 101:
                    // An empty or null specials list hides the whole specials section. Otherwise
                    // the section is shown and rebuilt by initUI from this list.
                    specialsList = (List<SpecialsList>) msg.obj;
                    if (null == specialsList || specialsList.size() <= 0) {
                        hListView.setVisibility(View.GONE);
                        active_theme.setVisibility(View.GONE);
                        horizon_image.setVisibility(View.GONE);
                    } else {
                        hListView.setVisibility(View.VISIBLE);
                        active_theme.setVisibility(View.VISIBLE);
                        horizon_image.setVisibility(View.VISIBLE);
                        initUI(view, specialsList);
                    }
                    break;
                case 102:
                    List<SuggestedProductList> productList = (List<SuggestedProductList>) msg.obj;
                    // An empty or null result leaves the grid's current data in place, so cached
                    // products are not wiped by an empty response.
                    if (null != productList && productList.size() > 0) {
                        mGradViewAdapter.setData(productList);
                    }
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * 特惠活动控制器
     */
    @SuppressLint("NewApi")
    public void initUI(View view, final List<SpecialsList> list) {
        // Only the first special is shown: its name becomes the theme title, and its products and
        // id feed the strip adapter.
        active_theme_name.setText("·" + list.get(0).getSpecialsName());

        hListViewAdapter = new HorizontalListViewAdapter(getActivity(), list.get(0).getProductsList(),
                mImageLoader, options, specialsList.get(0).getSpecialsID());
        hListView.setAdapter(hListViewAdapter);
        hListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // 进入特惠活动商品列表

                Map<String, String> tempMapList = list.get(0).getProductsList().get(position);
                String pid = tempMapList.get("id");

                Intent intent = new Intent();
                intent.setClass(getActivity(), CommodityActUpdate.class);
                // Every item opens the first special's list, passing the tapped position as an
                // extra.
                intent.putExtra("id", specialsList.get(0).getSpecialsID());
                intent.putExtra("categoryName", "今日特惠");
                intent.putExtra("position", position);

                startActivity(intent);

            }
        });

        List<ImageView> imList = new ArrayList<ImageView>();
        // Banner images for the specials pager come from the first special's image list.
        if (null != list && list.size() > 0) {
            int pos = 0;

            List<Map<String, String>> imageMaps = list.get(pos).getImageList();

            // Without images the pager's adapter is left as it was.
            if (null == imageMaps || imageMaps.size() <= 0) {

            } else {
                for (int i = 0; i < imageMaps.size(); i++) {
                    Map<String, String> map = imageMaps.get(i);

                    ImageView imageView = new ImageView(getActivity());
                    imageView.setOnClickListener(new HomeViewPagerListener(i, map, specialsList.get(0)
                            .getSpecialsID()));
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    // Same image server prefix as the grid; each map's "image" value is the path.
                    mImageLoader.displayImage("http://api.example:8090/image" + map.get("image"), imageView,
                            options);

                    imList.add(imageView);
                }
                HomeViewPagerAdapter mHomeViewPagerAdapter = new HomeViewPagerAdapter(imList);
                // A new adapter is set on every call, replacing the previous images.
                mViewPager.setAdapter(mHomeViewPagerAdapter);
            }
        }
    }

    private class HomeViewPagerListener implements View.OnClickListener {
        private int position;
        private String sid;
        private Map<String, String> map;

        public HomeViewPagerListener(int position, Map<String, String> map, String sid) {
            this.position = position;
            this.sid = sid;
            this.map = map;
        }

        @Override
        public void onClick(View v) {
            // forwardType comes from the image's map: null or "0" ignores the tap; "1" opens the
            // special's list by its id; "2" opens a list by the map's imageId; any other value
            // also does nothing.
            String type = map.get("forwardType");
            if (type == null || type.equals("0")) {
                return;
            }

            Intent intent = new Intent();
            if (type.equals("1")) {
                intent.setClass(getActivity(), CommodityActUpdate.class);
                intent.putExtra("id", sid);
                intent.putExtra("categoryName", "今日特惠");
            } else if (type.equals("2")) {
                intent.setClass(getActivity(), CommodityActUpdate.class);
                intent.putExtra("id", map.get("imageId"));
                intent.putExtra("categoryName", "特惠活动");
            } else {
                return;
            }

            startActivity(intent);
        }

    }

    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The housekeeper-state broadcast triggers the same reload as a pull-down.
            if (intent.getAction().equals("action.housrkeeper.state.change")) {
                onRefresh();
            }

        }
    };

    /**
     * Lets other screens re-enable pull-to-refresh on this page; it needs a view created by
     * onCreateView.
     */
    public static void refreshYes() {
        mSwipeRefresh.setEnabled(true);
    }

    /**
     * 阻止刷新
     */
    public static void refreshNo() {
        // Counterpart of refreshYes; it likewise needs onCreateView to have run.
        mSwipeRefresh.setEnabled(false);
    }

    @Override
    public void onScrollChanged() {
    }

    /**
     * 猜你喜欢接口<br>
     * 地址:/client/member/getSuggestedProduct.action
     */
    private void GetSuggestedProduct() {
        // GET with a 10 second connect timeout. It sends the member id, the community code and a
        // sign value that MD5.MD5Encode computes from a fixed string.
        String url = "http://api.example:8090/client/member/getSuggestedProduct.action";
        AsyncHttpClient client = new AsyncHttpClient();
        client.setConnectTimeout(10 * 1000);
        RequestParams params = new RequestParams();
        params.put("memberId", Member.getInstance().getId());
        params.put("apmCode", Member.getInstance().getApmCode());
        params.put("sign", MD5.MD5Encode("com.garvero.housekeeper"));
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                // The body is decoded with the platform default charset.
                String res = new String(responseBody);
                // Only a response accepted by isSuccess is parsed and cached, so a failed response
                // never overwrites a good cache file.
                if (isSuccess(res)) {
                    AppJsonParse appJsonParse = new AppJsonParse("getSuggestedProduct", res, handler);
                    appJsonParse.setWhat(102);
                    appJsonParse.start();
                    // Writes to the "suggestedProduct" file that handler case 3 reads on the next
                    // start.
                    new FileCacheThread(res, "suggestedProduct", FileManage.getSDPath("cache")).start();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
            }
        });
    }

    /**
     * 获取全部特惠活动接口<br>
     * 地址:/client/market/getSpecials.action
     */
    private void GetSpecials() {
        // Same timeout and sign as the suggested-product call, but without the member id.
        String url = "http://api.example:8090/client/market/getSpecials.action";
        AsyncHttpClient client = new AsyncHttpClient();
        client.setConnectTimeout(10 * 1000);
        RequestParams params = new RequestParams();
        params.put("apmCode", Member.getInstance().getApmCode());
        params.put("sign", MD5.MD5Encode("com.garvero.housekeeper"));

        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String res = new String(responseBody);
                if (isSuccess(res)) {
                    // Parsing runs on its own thread and posts to the fragment's handler. The raw
                    // response is saved as "specials" for handler case 2.
                    new AppJsonParse("getSpecials", res, handler).start();
                    new FileCacheThread(res, "specials", FileManage.getSDPath("cache")).start();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
            }
        });
    }
}
