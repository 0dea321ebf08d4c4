/*
 * Shows the signed-in member's orders in a paged list with pull-down refresh and load-more,
 * filtered by one of five tab buttons. A tab choice, the launch extra or a refresh goes through
 * ChangeButtonBackGroundColor or onRefresh. Both reset the shared list, mPage and the list
 * footers, then call GetOrderMessage for page 1, while onLoadMore asks for the current mPage.
 * Replies reach handler as message 100, which drops those whose filter no longer matches the
 * static ORDER_TYPE_FLAG and hands the rest to AppJsonParse. Row batches are merged in the
 * ORDER_DROPDOWN_REFRESH case, which advances mPage and picks the footer through messages 1, 2, 11
 * and 12.
 */
package com.garvero.community.view.activity.me.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.garvero.community.R;
import com.garvero.community.base.BaseActivity;
import com.garvero.community.config.ListPageConfig;
import com.garvero.community.entity.MyOrderList;
import com.garvero.community.http.AsyncHttpReq;
import com.garvero.community.json.AppJsonParse;
import com.garvero.community.jsondao.Member;
import com.garvero.community.reqType.ReqEnum;
import com.garvero.community.security.MD5;
import com.garvero.community.view.adapter.MyOrderAdapter;
import com.garvero.community.view.widget.PullRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the list's load-more listener and the swipe layout's refresh listener, and is also
 * registered as click listener on the six buttons in onCreate.
 */
public class MyOrderActivity extends BaseActivity implements PullRefreshListView.onLoadListener, SwipeRefreshLayout.OnRefreshListener {
    private ImageButton my_order_back;
    /**
     * Filter value sent with each request: 7 for all, 1 to 3 for the delivery states, 5 for
     * awaiting evaluation. Being static it outlives this instance and is shared with any other
     * instance, but onCreate sets it anew through ChangeButtonBackGroundColor.
     */
    public static int ORDER_TYPE_FLAG = 7;
    private Button my_order_all;
    private Button my_order_undistribution;
    private Button my_order_distributioning;
    private Button my_order_distributioned;
    private Button my_order_evaluation;
    private PullRefreshListView mListView;
    private SwipeRefreshLayout mSwipeRefresh;
    /**
     * Both footers are inflated once in onCreate; cases 12, 2 and 11 remove both before adding at
     * most one, so no more than one of them shows.
     */
    private View noData = null;
    private View allData = null;
    /**
     * 1-based number of the next page to ask for; each reload sets it to 1 and it only rises when
     * a reply brings rows, so an empty or failed load asks for the same page again.
     */
    private int mPage = 1;
    private final static int ORDER_NO_DATA  = 0x0068;
    private int mRows = ListPageConfig.kitchenPageItemCount ;
    private final static int  ORDER_DROPDOWN_REFRESH = 0x0065;
    private final static int  ORDER_LOAD_ALL_DATA = 0x0066;
    private final static int  ORDER_REFERSH_LIST = 0x0067;
    private AsyncHttpReq asyncHttpReq;
    private MyOrderAdapter myOrderAdapter;
    /**
     * Rows shown by myOrderAdapter, handed to it in onCreate and passed again through
     * updateListView on each redraw (message 1).
     */
    private List<MyOrderList> list = new ArrayList<MyOrderList>();
    /**
     * Handed to the adapter in onCreate, then cleared and dropped in onDestroy.
     */
    private Map<String, Boolean> selectMap = new HashMap<String, Boolean>();
    private final static int ORDER_TYPE_HAS_PAY = 1 ;
    private final static int ORDER_TYPE_WAIT_RECEIPT = 2 ;// 等待收货
    private final static int ORDER_TYPE_HAS_COMPLETED = 3 ;//已完成
    private final static int ORDER_TYPE_WAIT_EVALUATION = 5;//待评价
    private  final static int ORDER_TYPE_ALL = 7 ; //全部
    private  final static int ORDER_TYPE_NO_PAY = 0;//未支付的订单
    private  final static int ORDER_TYPE_HAS_CANCEL = 4 ;//取消订单的情况
    private final static int ORDER_TYPE_HAS_EVALUATION = 6 ; //已评价
    private final static int ORDER_DELIVERY_NO = 1 ;//未配送
    private final static int ORDER_DELIVERY_ING = 2 ; //配送中
    private final static int ORDER_DELIVERY_FINISH = 3 ;//配送完成
    /**
     * Set while a pull-down refresh waits for its reply so repeated pulls are ignored; cleared by
     * message 100 and by the row-batch case.
     */
    private boolean isRefresh = false;
    /**
     * Tab ids for ChangeButtonBackGroundColor, separate from the filter values sent to the server:
     * BUTTON_ORDER_UNDISTRIBUTION 2 selects filter ORDER_DELIVERY_NO 1, while
     * BUTTON_ORDER_EVALUATION 5 selects ORDER_TYPE_WAIT_EVALUATION 5.
     */
    private final static int BUTTON_ORDER_ALL = 1 ;
    private final static int BUTTON_ORDER_UNDISTRIBUTION = 2;
    private final static int BUTTON_ORDER_DISTRIBUTIONING = 3 ;
    private final static int BUTTON_ORDER_DISTRIBUTIONED = 4 ;
    private final static int BUTTON_ORDER_EVALUATION = 5 ;
    /**
     * Built with the looper of the thread that creates the activity, the main one, so all cases
     * run on the UI thread in the order queued; a message a case sends to this handler runs only
     * after the current case returns.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //获取我的订单信息
                case ORDER_DROPDOWN_REFRESH:
                    // An arg1 of 1 makes the batch replace the current rows instead of being
                    // appended.
                    if(msg.arg1== 1){
                      list.clear();
                    }
                    List<MyOrderList> myOrderlist = (List<MyOrderList>) msg.obj;
                    // A non-empty batch is appended and moves paging on; an empty one only chooses
                    // a footer.
                    if (myOrderlist != null && myOrderlist.size() >0) {
                        for (int i = 0; i < myOrderlist.size(); i++) {
                            list.add(myOrderlist.get(i));//把获取到的数据在集合里面追加，作为以后的全部数据
                        }
                        if (1 == mPage) {
                            if(myOrderlist.size() ==0){
                                this.sendEmptyMessage(2);
                            }else{
                                // The first row carries the server's total for this filter. When
                                // the adapter already counts that many rows the all-loaded footer
                                // (12) is shown, otherwise 11 lets the list load again; with a
                                // total of 20 and 8 rows a page, a count of 8 or 16 leads to 11
                                // and a count of 20 to 12.
                                if (myOrderAdapter.getCount() == myOrderlist.get(0).getOrderTotalCount()) {
                                    this.sendEmptyMessage(12);
                                } else {
                                    this.sendEmptyMessage(11);
                                }
                            }
                        } else {
                            if(myOrderlist.size() ==0){
                                this.sendEmptyMessage(12);
                            }else{
                                if (myOrderAdapter.getCount() == myOrderlist.get(0).getOrderTotalCount()) {
                                    this.sendEmptyMessage(12);
                                } else {
                                    this.sendEmptyMessage(11);
                                }
                            }
                        }
                        // Raised only after rows arrived, so the next onLoadMore asks for the
                        // following page.
                        mPage += 1;
                    } else {
                        // No rows on page 1 means the filter has no orders at all (empty footer,
                        // 2); no rows on a later page means the end was reached (12).
                        if (1 == mPage) {
                            this.sendEmptyMessage(2);
                        } else {
                            this.sendEmptyMessage(12);
                        }
                    }
                    // Queued after the footer message, so the redraw runs after the footer change.
                    this.sendEmptyMessage(1);
                    // Lets the next pull-down refresh start a request.
                    isRefresh = false;
                    break;
                //刷新列表
                case 1:
                      // Redraws from the current list; callers also send it right after
                      // list.clear() to empty the view.
                      mListView.requestLayout();
                      myOrderAdapter.updateListView(list);
                    break;
                //数据已全部加载
                case 12:
                    // The loading footer and both fixed footers are removed first so re-adding
                    // never stacks two; the false argument makes the added footer unselectable.
                    mListView.removeFooter();
                    mListView.removeFooterView(noData);
                    mListView.removeFooterView(allData);
                    mListView.addFooterView(allData, null, false);
                    // Stops the swipe spinner once the end state is known.
                    mSwipeRefresh.setRefreshing(false);
                    break;
                //此时数据为空
                case 2:
                    mListView.removeFooter();
                    mListView.removeFooterView(noData);
                    mListView.removeFooterView(allData);
                    mListView.addFooterView(noData, null, false);
                    mSwipeRefresh.setRefreshing(false);
                    break;
                //此时数据重置
                case 11:
                    // Clears all footers and returns the list to its starting state through init,
                    // so a further scroll to the end can trigger onLoadMore; the swipe spinner is
                    // left as is.
                    mListView.removeFooter();
                    mListView.removeFooterView(noData);
                    mListView.removeFooterView(allData);
                    mListView.init();
                    break;
                //请求返回
                case 100:
                    // Any reply ends the refresh guard and resets the footers before its body is
                    // looked at.
                    isRefresh = false;
                    handler.sendEmptyMessage(11);
                    Bundle b = msg.getData();
                    // req_state "success" marks a completed request; req_msg holds the body, which
                    // isSuccess checks before it is used.
                    if (b != null && b.getString("req_state").equals("success")) {
                        int tagId = b.getInt("tagId");
                        String result_msg = b.getString("req_msg");
                        if (isSuccess(result_msg)) {
                            // A tag 100 reply triggers a full reload; tag 102 is the one
                            // GetOrderMessage sets for order pages.
                            if (tagId == 100) {
                                MyOrderActivity.this.onRefresh();
                            } else if(tagId == 102){
                                 int flag = b.getInt("flag");
                                // A reply for a tab the user has since left is dropped, so rows of
                                // two filters never mix; the page the request asked for goes along
                                // to the parser.
                                if(flag == ORDER_TYPE_FLAG ){
                                    new AppJsonParse("parseOrdersMsgList", result_msg, handler, b.getInt("page")).start();
                                }
                            }
                        }
                    } else {
                        // a failed request brings no rows: redrawing the same rows ends the list's wait (11), so a
                        // scroll to the end asks again
                        handler.sendEmptyMessage(1);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the adapter is built, since the adapter receives mImageLoader and options.
        initUniversalImage();
        super.setContentView(R.layout.my_order);
        my_order_all = (Button) findViewById(R.id.my_order_all);
        my_order_undistribution = (Button) findViewById(R.id.my_order_undistribution);
        my_order_distributioning = (Button) findViewById(R.id.my_order_distributioning);
        my_order_distributioned = (Button) findViewById(R.id.my_order_distributioned);
        my_order_evaluation = (Button) findViewById(R.id.my_order_evaluation);
        my_order_back = (ImageButton) findViewById(R.id.personal_order_particulars_back);
        mListView = (PullRefreshListView) findViewById(R.id.personal_order_list);
        mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh_orderManage);
        // Inflated without a parent so they can be attached as list footers later.
        noData = LayoutInflater.from(this).inflate(R.layout.footer_load_error, null);
        allData = LayoutInflater.from(this).inflate(R.layout.footer_load_all_data, null);
        myOrderAdapter = new MyOrderAdapter(this, list, mImageLoader, options, selectMap, this);
        mListView.setAdapter(myOrderAdapter);
        mListView.setOnLoadListener(this);
        my_order_all.setOnClickListener(this);
        my_order_undistribution.setOnClickListener(this);
        my_order_distributioning.setOnClickListener(this);
        my_order_distributioned.setOnClickListener(this);
        my_order_evaluation.setOnClickListener(this);
        my_order_back.setOnClickListener(this);
        mSwipeRefresh.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mSwipeRefresh.setOnRefreshListener(this);
        // The launch extra "flag" picks the first tab: 1, 2 and 3 the delivery tabs, 4 the
        // evaluation tab, and any other value, including the default 0 when the extra is missing,
        // the all tab; this call also makes the first request.
        int flag = getIntent().getIntExtra("flag",0);
        if (ORDER_DELIVERY_NO==flag) {
            ChangeButtonBackGroundColor(BUTTON_ORDER_UNDISTRIBUTION);
        }else if(ORDER_DELIVERY_ING==flag){
            ChangeButtonBackGroundColor(BUTTON_ORDER_DISTRIBUTIONING);
        }else if(ORDER_DELIVERY_FINISH==flag){
            ChangeButtonBackGroundColor(BUTTON_ORDER_DISTRIBUTIONED);
        }else if(4 == flag){
            ChangeButtonBackGroundColor(BUTTON_ORDER_EVALUATION);
        }else{
            ChangeButtonBackGroundColor(BUTTON_ORDER_ALL);
        }
    }

    @Override
    protected void onResume() {
       super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回按钮点击事件
            case R.id.personal_order_particulars_back:
                finish();
                break;
            //全部点击事件
            case R.id.my_order_all:
                // Each tab reloads only when its filter isn't already selected, so tapping the
                // active tab does nothing.
                if (ORDER_TYPE_FLAG != ORDER_TYPE_ALL ) {
                    ChangeButtonBackGroundColor(BUTTON_ORDER_ALL );
                }
                break;
            //未配送点击事件
            case R.id.my_order_undistribution:
                if (ORDER_TYPE_FLAG != ORDER_DELIVERY_NO ) {
                    ChangeButtonBackGroundColor(BUTTON_ORDER_UNDISTRIBUTION);
                }
                break;
            //配送中点击事件
            case R.id.my_order_distributioning:
                if (ORDER_TYPE_FLAG != ORDER_DELIVERY_ING ) {
                    ChangeButtonBackGroundColor(BUTTON_ORDER_DISTRIBUTIONING);
                }
                break;
            //已配送点击事件
            case R.id.my_order_distributioned:
                if (ORDER_TYPE_FLAG != ORDER_DELIVERY_FINISH) {
                    ChangeButtonBackGroundColor(BUTTON_ORDER_DISTRIBUTIONED);
                }
                break;
            case R.id.my_order_evaluation:
                if (ORDER_TYPE_FLAG != ORDER_TYPE_WAIT_EVALUATION ) {
                    ChangeButtonBackGroundColor(BUTTON_ORDER_EVALUATION);
                }
                break;
        }
    }

    /**
     * 按钮点击事件的改变以及订单的获取 具体的方法
     */
    private void ChangeButtonBackGroundColor(int FlagType) {
        // Resets before asking anew: the list is emptied and redrawn (1), the page goes back to 1
        // and the footers are reset (11). The queued messages run after this method returns, since
        // it is called on the UI thread.
        list.clear();
        this.handler.sendEmptyMessage(1);
        mPage = 1;
        handler.sendEmptyMessage(11);
        // The chosen tab gets background f74c3a with white text, the others white with c999999
        // text, then the filter is set. A FlagType outside 1 to 5 changes no colours and keeps the
        // old filter but still reloads.
        if (BUTTON_ORDER_ALL == FlagType) {
            my_order_all.setBackgroundColor(this.getResources().getColor(R.color.f74c3a));
            my_order_undistribution.setBackgroundColor(this.getResources().getColor(R.color.white));
            my_order_distributioning.setBackgroundColor(this.getResources().getColor(R.color.white));
            my_order_distributioned.setBackgroundColor(this.getResources().getColor(R.color.white));
            my_order_evaluation.setBackgroundColor(this.getResources().getColor(R.color.white));
            my_order_all.setTextColor(this.getResources().getColor(R.color.white));
            my_order_undistribution.setTextColor(this.getResources().getColor(R.color.c999999));
            my_order_distributioning.setTextColor(this.getResources().getColor(R.color.c999999));
            my_order_distributioned.setTextColor(this.getResources().getColor(R.color.c999999));
            my_order_evaluation.setTextColor(this.getResources().getColor(R.color.c999999));
            ORDER_TYPE_FLAG = ORDER_TYPE_ALL;
        } else if (BUTTON_ORDER_UNDISTRIBUTION == FlagType) {
            my_order_all.setBackgroundColor(this.getResources().getColor(R.color.white));
            my_order_undistribution.setBackgroundColor(this.getResources().getColor(R.color.f74c3a));
            my_order_distributioning.setBackgroundColor(this.getResources().getColor(R.color.white));
            my_order_distributioned.setBackgroundColor(this.getResources().getColor(R.color.white));
            my_order_evaluation.setBackgroundColor(this.getResources().getColor(R.color.white));
            my_order_all.setTextColor(this.getResources().getColor(R.color.c999999));
            my_order_undistribution.setTextColor(this.getResources().getColor(R.color.white));
            my_order_distributioning.setTextColor(this.getResources().getColor(R.color.c999999));
            my_order_distributioned.setTextColor(this.getResources().getColor(R.color.c999999));
            my_order_evaluation.setTextColor(this.getResources().getColor(R.color.c999999));
            ORDER_TYPE_FLAG = ORDER_DELIVERY_NO;
        } else if (BUTTON_ORDER_DISTRIBUTIONING == FlagType) {
            my_order_all.setBackgroundColor(this.getResources().getColor(R.color.white));
            my_order_undistribution.setBackgroundColor(this.getResources().getColor(R.color.white));
            my_order_distributioning.setBackgroundColor(this.getResources().getColor(R.color.f74c3a));
            my_order_distributioned.setBackgroundColor(this.getResources().getColor(R.color.white));
            my_order_evaluation.setBackgroundColor(this.getResources().getColor(R.color.white));
            my_order_all.setTextColor(this.getResources().getColor(R.color.c999999));
            my_order_undistribution.setTextColor(this.getResources().getColor(R.color.c999999));
            my_order_distributioning.setTextColor(this.getResources().getColor(R.color.white));
            my_order_distributioned.setTextColor(this.getResources().getColor(R.color.c999999));
            my_order_evaluation.setTextColor(this.getResources().getColor(R.color.c999999));
            ORDER_TYPE_FLAG = ORDER_DELIVERY_ING;
        } else if (BUTTON_ORDER_DISTRIBUTIONED == FlagType) {
            my_order_all.setBackgroundColor(this.getResources().getColor(R.color.white));
            my_order_undistribution.setBackgroundColor(this.getResources().getColor(R.color.white));
            my_order_distributioning.setBackgroundColor(this.getResources().getColor(R.color.white));
            my_order_distributioned.setBackgroundColor(this.getResources().getColor(R.color.f74c3a));
            my_order_evaluation.setBackgroundColor(this.getResources().getColor(R.color.white));
            my_order_all.setTextColor(this.getResources().getColor(R.color.c999999));
            my_order_undistribution.setTextColor(this.getResources().getColor(R.color.c999999));
            my_order_distributioning.setTextColor(this.getResources().getColor(R.color.c999999));
            my_order_distributioned.setTextColor(this.getResources().getColor(R.color.white));
            my_order_evaluation.setTextColor(this.getResources().getColor(R.color.c999999));
            ORDER_TYPE_FLAG = ORDER_DELIVERY_FINISH;
        }else if(BUTTON_ORDER_EVALUATION == FlagType){
            my_order_all.setBackgroundColor(this.getResources().getColor(R.color.white));
            my_order_undistribution.setBackgroundColor(this.getResources().getColor(R.color.white));
            my_order_distributioning.setBackgroundColor(this.getResources().getColor(R.color.white));
            my_order_distributioned.setBackgroundColor(this.getResources().getColor(R.color.white));
            my_order_evaluation.setBackgroundColor(this.getResources().getColor(R.color.f74c3a));
            my_order_all.setTextColor(this.getResources().getColor(R.color.c999999));
            my_order_undistribution.setTextColor(this.getResources().getColor(R.color.c999999));
            my_order_distributioning.setTextColor(this.getResources().getColor(R.color.c999999));
            my_order_distributioned.setTextColor(this.getResources().getColor(R.color.c999999));
            my_order_evaluation.setTextColor(this.getResources().getColor(R.color.white));
            ORDER_TYPE_FLAG =ORDER_TYPE_WAIT_EVALUATION;
        }
        // Binding the adapter again makes the list start over from the top for the new filter.
        mListView.setAdapter(myOrderAdapter);
        this.GetOrderMessage(String.valueOf(ORDER_TYPE_FLAG));
    }

    @Override
    public void onRefresh() {
        // Starts a reload only when none is pending; the page and footers are reset exactly as a
        // tab change does before page 1 is asked for.
        if (!isRefresh) {
            isRefresh = true;
            list.clear();
            this.handler.sendEmptyMessage(1);
            mListView.removeFooter();
            mListView.removeFooterView(noData);
            mListView.removeFooterView(allData);
            mListView.init();
            mPage=1;
            this.GetOrderMessage(String.valueOf(ORDER_TYPE_FLAG));
        }
        // The spinner stops right away, even when a refresh is already pending; progress then
        // shows through the footers.
        mSwipeRefresh.setRefreshing(false);
     }

    @Override
    public void onLoadMore() {
        // Uses mPage as it stands, since it already points past the last page received.
        this.GetOrderMessage(String.valueOf(ORDER_TYPE_FLAG));
    }

    private  void GetOrderMessage(String order_state){
        // map isn't declared here and is reused for each request, so it is emptied first.
        map.clear();
        map.put("memberId", Member.getInstance().getId());
        // The delivery filters 1 to 3 go as isDelivery, the others (7 all, 5 evaluation) as
        // orderType; callers pass ORDER_TYPE_FLAG as text, so order_state holds the same number.
        if(ORDER_DELIVERY_NO == ORDER_TYPE_FLAG || ORDER_DELIVERY_ING == ORDER_TYPE_FLAG || ORDER_DELIVERY_FINISH == ORDER_TYPE_FLAG){
            map.put("isDelivery", String.valueOf(order_state));
        }else{
            map.put("orderType",String.valueOf(order_state));
        }
        // The sign is the MD5 of a fixed string, so it is the same for every request.
        map.put("sign", MD5.MD5Encode("com.garvero.housekeeper"));
        map.put("apmCode", Member.getInstance().getApmCode());
        map.put("page", String.valueOf(mPage));
        // Asks for 8 rows a page.
        map.put("rows", "8");
        asyncHttpReq = new AsyncHttpReq(handler, map, "http://api.example:8090/client/member/getOrderList.action", ReqEnum.GET);
        // Tag 102, the page and the filter travel with the request so case 100 can route the reply
        // and drop it if the tab has changed.
        asyncHttpReq.setTagId(102);
        asyncHttpReq.setPage(mPage);
        asyncHttpReq.setFlag(ORDER_TYPE_FLAG);
        asyncHttpReq.execute("");
    }
    @Override
    protected void onDestroy() {
        // Tells receivers of action.price.change that this screen is closing, then empties and
        // drops the selection map before the base teardown.
        sendBroadcast(new Intent("action.price.change"));
        selectMap.clear();
        selectMap = null;
        super.onDestroy();
    }
    /**
     * Public way to run the same reload as a pull-down refresh.
     */
    public void freshActivity(){
        this.onRefresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
       // A result intent carrying "result_order" triggers a reload; results without data or
       // without that extra leave the list as it is.
       if(data!=null){
           String result_order = data.getExtras().getString("result_order");
           if(result_order!=null){
               this.onRefresh();
           }
       }
    }
}
