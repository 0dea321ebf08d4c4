/*
 * Binds each MyOrderList entry to a row. The row shows the order number, a status label picked
 * from the delivery state and order status codes, a total line, and a nested
 * MyOrderCommodityAdapter for the order's products. Whether an order's products are expanded is
 * kept in the caller's selectMap, keyed by order ID, so the choice survives row recycling. Tapping
 * the toggle flips that flag and redraws the list, which rebuilds the nested adapter. The cancel
 * button goes through a confirmation dialog to CancelOrder, which sends a GET request and, on
 * success, asks the hosting MyOrderActivity to reload.
 */
package com.garvero.community.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvero.community.R;
import com.garvero.community.dialog.LoadingDialog;
import com.garvero.community.dialog.ToastDialog;
import com.garvero.community.entity.MyOrderList;
import com.garvero.community.json.ParseJson;
import com.garvero.community.jsondao.Member;
import com.garvero.community.security.MD5;
import com.garvero.community.view.activity.me.order.AllOrderAct;
import com.garvero.community.view.activity.me.order.MyOrderActivity;
import com.garvero.community.view.activity.me.order.OrderEvaluationActivity;
import com.garvero.community.view.widget.MyListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class MyOrderAdapter extends BaseAdapter{
  private Context mContext;
  private List<MyOrderList> mList;
  private LayoutInflater mInflater;
  private Activity mActivity;
  public  ImageLoader  mImageLoader ;
  public  DisplayImageOptions options ;
  private MyOrderCommodityAdapter commodityAdapter;
  private ViewHolder holder;
  /**
   * Shared with and owned by the caller, and changed here. It maps order ID to whether that
   * order's products are expanded, so it must not be null because getView reads and writes it on
   * every bind.
   */
  private Map<String, Boolean> selectMap = null;
  private Map<String, Boolean> isOpen = new HashMap<String, Boolean>();
  
    /**
     * mContext is later cast to Activity for startActivityForResult and to MyOrderActivity after a
     * cancel, so it must be an activity of that kind. mActivity is only used to host the
     * confirmation dialog.
     */
    public MyOrderAdapter(Context mContext, List<MyOrderList> mList,  ImageLoader mImageLoader, DisplayImageOptions options,Map<String, Boolean> selectMap,Activity activity) { 
        super();
        this.mContext = mContext;
        this.selectMap = selectMap;
        this.mList = mList;
        this.mImageLoader =mImageLoader;
        this.options = options;
        this.mActivity = activity;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mList.size();
    }
    
    /**
     * Replaces the list reference instead of copying it, then redraws. Expansion flags in
     * selectMap are kept because they are keyed by order ID, not by position.
     */
    public void updateListView(List<MyOrderList> mList) {

      this.mList = mList;
      notifyDataSetChanged();
  }

    @Override
    public Object getItem(int item) {
        return item;
    }

    @Override
    public long getItemId(int id) {
        return id;
    }
    

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		 // New rows are inflated and their child views cached in a ViewHolder tag. Recycled rows
		 // reuse that tag, so the visibilities below are set on each bind to clear state left by
		 // the previous order.
		 if (convertView == null) {
			 convertView = mInflater.inflate(R.layout.my_order_list, null);
			 
	            holder = new ViewHolder();
	            holder.myorder_list_number = (TextView) convertView.findViewById(R.id.myorder_list_number);
	            holder.myorder_list_status = (TextView) convertView.findViewById(R.id.myorder_list_status);
	            holder.myorder_list_price = (TextView) convertView.findViewById(R.id.myorder_list_price);
	            holder.myorder_list_cancel = (Button) convertView.findViewById(R.id.myorder_list_cancel);
	            holder.myorder_list_detail = (TextView) convertView.findViewById(R.id.myorder_list_detail);
	            holder.myorder_list_prompt = (Button) convertView.findViewById(R.id.myorder_list_prompt);
	            holder.myorder_list_view = (MyListView) convertView.findViewById(R.id.myorder_list_view);
	            holder.myorder_list_button = (LinearLayout) convertView.findViewById(R.id.myorder_list_button);
	            holder.myorder_load_more = (RelativeLayout) convertView.findViewById(R.id.myorder_list_load_more);
	            holder.myorder_show_more = (TextView) convertView.findViewById(R.id.myorder_list_commodity_more);
	            holder.myorder_line = convertView.findViewById(R.id.myorder_list_view2);
	         holder.myorder_list_view4=convertView.findViewById(R.id.myorder_list_view4);
	           convertView.setTag(holder);
	         
	        } else {
	            holder = (ViewHolder) convertView.getTag();
	        }
		 
		 
		 final List<Map<String, String>> childList = mList.get(position).getListProducts();
		 
		 final String orderStatus=mList.get(position).getOrderStatus();
		 final String orderDistributionState = mList.get(position).getOrderDistributionState();
		 // Reset to visible on every bind because only the status 6 branch hides these views;
		 // without this, a recycled row from an evaluated order would stay hidden.
		 holder.myorder_list_button.setVisibility(View.VISIBLE);
		 
			holder.myorder_list_view4.setVisibility(View.VISIBLE);
		 // The distribution state picks the base label and buttons, and inside each branch an
		 // orderStatus of 4 overrides them with the cancelled label.
		 if("1".equals(orderDistributionState)){//未配送
			 holder.myorder_list_status.setText("未配送");
			 holder.myorder_list_status.setTextColor(mContext.getResources().getColor(R.color.f74c3a));
			 holder.myorder_list_prompt.setVisibility(View.VISIBLE);
			 holder.myorder_list_prompt.setText("提醒配送");
			 holder.myorder_list_prompt.setTextColor(mContext.getResources().getColor(R.color.color_70c52e));
			 holder.myorder_list_cancel.setVisibility(View.VISIBLE);
			 
			 if("4".equals(orderStatus)){//已取消
				 holder.myorder_list_status.setText("已取消");
				 holder.myorder_list_status.setTextColor(mContext.getResources().getColor(R.color.f74c3a));
				 holder.myorder_list_cancel.setVisibility(View.GONE);
				 holder.myorder_list_prompt.setVisibility(View.GONE);
			 }
		 }else if("2".equals(orderDistributionState)){//配送中
			 holder.myorder_list_status.setText("配送中");
			 holder.myorder_list_status.setTextColor(mContext.getResources().getColor(R.color.f74c3a));
			 holder.myorder_list_prompt.setVisibility(View.GONE);
			 holder.myorder_list_cancel.setVisibility(View.VISIBLE);
			 if("4".equals(orderStatus)){//已取消
				 holder.myorder_list_status.setText("已取消");
				 holder.myorder_list_status.setTextColor(mContext.getResources().getColor(R.color.f74c3a));
				 holder.myorder_list_cancel.setVisibility(View.GONE);
			 }
		 }else if("3".equals(orderDistributionState)){//收货
			 holder.myorder_list_cancel.setVisibility(View.GONE);
			 if("4".equals(orderStatus)){//已取消
				 holder.myorder_list_status.setText("已取消");
				 holder.myorder_list_status.setTextColor(mContext.getResources().getColor(R.color.f74c3a));
				 holder.myorder_list_prompt.setVisibility(View.GONE);
			 }else if("5".equals(orderStatus)){//已收货
				 holder.myorder_list_status.setText("已收货");
				 holder.myorder_list_status.setTextColor(mContext.getResources().getColor(R.color.c999999));
				 holder.myorder_list_prompt.setVisibility(View.VISIBLE);
				 holder.myorder_list_prompt.setText("我要评价");
				 holder.myorder_list_prompt.setTextColor(mContext.getResources().getColor(R.color.c8fcf5d));
			 }else if("6".equals(orderStatus)){//已评价
				 holder.myorder_list_status.setText("已评价");
				 holder.myorder_list_status.setTextColor(mContext.getResources().getColor(R.color.c999999));
				 holder.myorder_list_prompt.setVisibility(View.GONE);
				 holder.myorder_list_button.setVisibility(View.GONE);
					holder.myorder_list_view4.setVisibility(View.GONE);
			 }else{
				 holder.myorder_list_status.setText("已收货");
				 holder.myorder_list_status.setTextColor(mContext.getResources().getColor(R.color.c999999));
				 holder.myorder_list_prompt.setVisibility(View.VISIBLE);
				 holder.myorder_list_prompt.setText("我要评价");
				 holder.myorder_list_prompt.setTextColor(mContext.getResources().getColor(R.color.c8fcf5d));
			 }
		 }
		 
		 holder.myorder_list_number.setText("订单号:"+mList.get(position).getOrderNumber());
		 // Math.round prints the item count as a whole number, so a total of 3.0 shows as 3.
		 holder.myorder_list_price.setText("共"+Math.round(mList.get(position).getOrderTotalNum())+"件商品,合计¥"+mList.get(position).getOrderTotalPrice());
		 
		 //记录每个商品展开 项没有 防止其他项也跟着展开
		 boolean isOpen = false;
		 // Reads this order's expanded flag by ID. An order seen for the first time is stored as
		 // collapsed, so the toggle handler's selectMap.get never returns null.
		 final String ordersId=mList.get(position).getOrderID();
		 if(selectMap.containsKey(ordersId)){
			isOpen = selectMap.get(ordersId);
		 }else{
			 selectMap.put(ordersId, false); 
		 }
		 
		 //订单商品信息
		commodityAdapter=new MyOrderCommodityAdapter(mContext, childList, mImageLoader, options,isOpen);
		 holder.myorder_list_view.setAdapter(commodityAdapter);
			 //是否显示查看更多按钮
			if(2 < childList.size()){
				 holder.myorder_load_more.setVisibility(View.VISIBLE);
				 holder.myorder_line.setVisibility(View.VISIBLE);
				 //判断是展开还是收起
				 if(isOpen){
					 holder.myorder_show_more.setText("收起商品");
				 }else{
					 holder.myorder_show_more.setText("显示剩余"+(childList.size()-2)+"件商品");
				 }
				 
				 holder.myorder_show_more.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Flips the flag for this order ID and redraws the whole list. getView
							// then builds the nested adapter with the new flag and switches the
							// toggle text.
							if(selectMap.get(ordersId)){
								selectMap.put(ordersId, false); 
							}else{
								selectMap.put(ordersId, true); 
							}
							notifyDataSetChanged();
						}
					});
			 }else{
				 holder.myorder_load_more.setVisibility(View.GONE);
				 holder.myorder_line.setVisibility(View.GONE);
			 }
			
			//取消订单
			holder.myorder_list_cancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					// The cancel request is not sent here. The dialog issues it only after the
					// user confirms.
					ShowCancelOrderDialog(position);
				}
			});
			
			//查看订单详情 
			holder.myorder_list_detail.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					// Sends the order ID, orderStatus and distribution state to AllOrderAct. By
					// the code, the extra 'strOrderType' carries orderStatus and 'strOrderStatus'
					// carries the distribution state.
					Intent intent = new Intent();
					intent.putExtra("strOrderId", mList.get(position).getOrderID());
					intent.putExtra("strOrderType", mList.get(position).getOrderStatus());
					intent.putExtra("strOrderStatus", mList.get(position).getOrderDistributionState());
					intent.setClass(mContext, AllOrderAct.class);
					mContext.startActivity(intent);
				}
			});
			
			//我要评价或提醒配送
			holder.myorder_list_prompt.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					// Uses the values captured when the row was bound. Status 5 or distribution
					// state 3 opens OrderEvaluationActivity for a result with request code 19.
					// Otherwise only a toast is shown, its text depending on connectivity, and no
					// request is sent.
					if("5".equals(orderStatus) || "3".equals(orderDistributionState)){//我要评价
						Intent intent = new Intent();
						intent.putExtra("strOrderId", mList.get(position).getOrderID());//订单ID
						intent.setClass(mContext, OrderEvaluationActivity.class);
						((Activity) mContext).startActivityForResult(intent, 19);
					}else{
						if(isNetworkAvailable(mContext)){
							Toast.makeText(mContext, "已给管家发送提醒!", Toast.LENGTH_LONG).show();
							}else{
							Toast.makeText(mContext, "当前没有可用网络！", Toast.LENGTH_LONG).show();
						}
					}
				}
			});
		return convertView;
	}
	
	 /**
	  * Holds the row's child views, looked up once at inflation and stored as the row's tag.
	  */
	 public class ViewHolder {
		 //初始化控件
		 TextView myorder_list_number,myorder_list_status,myorder_list_price,myorder_list_detail,myorder_show_more;
		MyListView myorder_list_view ;
		Button myorder_list_cancel,myorder_list_prompt;
		LinearLayout myorder_list_button;
		RelativeLayout myorder_load_more;
		View myorder_line,myorder_list_view4;

	    }
	 private Map<String, Boolean> getIsOpen(){
		 return isOpen;
	 }
	 
	 /**
	     *  判断当前网络是否可用
	     */
	  public boolean isNetworkAvailable( Context context ) {
	     // Returns true as soon as any network listed by ConnectivityManager is in the CONNECTED
	     // state. It returns false when the service is null, no networks are listed, or none is
	     // connected.
	     boolean hasNetWork = false ;
	     ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService( Context.CONNECTIVITY_SERVICE );
	     if ( connectivity != null ) {
	         NetworkInfo[] info = connectivity.getAllNetworkInfo();
	         if ( info != null && info.length > 0 ) {
	             for ( int i = 0 ; i < info.length; i++ ) {
	                 if ( info[i].getState() == NetworkInfo.State.CONNECTED ) {
	                  return  true ;
	                }
	            }
	        }
	    }
	     return  hasNetWork;
	}
	
	/**
	 * 取消订单
	 */
	private void CancelOrder(String orderID) {
		// Both the success and failure callbacks dismiss this dialog, so any new response path
		// must also call cancelDialog.
		LoadingDialog.createLoadingDialog(mContext, "正在取消订单");
		
		String url = "http://shop.example:8090/client/member/cancelOrder.action";
		AsyncHttpClient client = new AsyncHttpClient();
		// Connect timeout in milliseconds, so 10 seconds; a timeout is reported through onFailure.
		client.setConnectTimeout(10000);
		RequestParams params = new RequestParams();
		
		// The GET query carries the member ID, the order ID, and a sign value made by MD5-hashing
		// a fixed string.
		params.put("memberId", Member.getInstance().getId());
		params.put("orderId", orderID);
		params.put("sign", MD5.MD5Encode("com.garvero.housekeeper"));
		client.get(url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode,Header[] headers, byte[] responseBody) {
				// The body is decoded with the platform default charset before ParseJson checks it
				// for success.
				String res = new String(responseBody);
				
				LoadingDialog.cancelDialog();
				
				if(ParseJson.isSuccess(res)){
					Toast.makeText(mContext, "订单取消成功", Toast.LENGTH_SHORT).show();
					// On success the adapter redraws and the host activity reloads the orders.
					// mContext must be a MyOrderActivity here, or the cast throws.
					notifyDataSetChanged();
					
					((MyOrderActivity)mContext).onRefresh();
				} else{
					Toast.makeText(mContext, "订单取消失败", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				// Transport errors and non-2xx responses end here and show the same failure toast
				// as a rejection reported in the JSON.
				error.printStackTrace();
				
				LoadingDialog.cancelDialog();
				Toast.makeText(mContext, "订单取消失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	//确认是否取消订单
		private void ShowCancelOrderDialog(final int pos){
				ToastDialog dialog = new ToastDialog(mActivity);
				dialog.setButtonName1("取消");
				dialog.setButtonName2("确定");
				dialog.setTitleName("您确定要取消订单吗?");
				dialog.showDilaog();
				// On confirm, the cancel request is sent for the order at pos. The order is read
				// from mList at that moment, not when the dialog opened.
				dialog.setDetermineListener(new ToastDialog.DetermineCallBack() {
					
					@Override
					public void determine() {
						CancelOrder(mList.get(pos).getOrderID());
					}
				});
		}
}
