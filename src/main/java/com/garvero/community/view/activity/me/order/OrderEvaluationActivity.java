/*
 * Lets the member rate and comment on each product of one order. onCreate shows a loading dialog,
 * wraps the list field in an adapter, reads "strOrderId" from the intent and fetches the order
 * detail. A successful reply is parsed by AppJsonParse, and the handler then swaps in the parsed
 * list and refreshes the adapter. The post button turns each product's comment, three star ratings
 * and anonymous flag into a JSON array and posts it. On success the screen returns result 19 and
 * closes; if the detail fails to load, the screen closes at once.
 */
package com.garvero.community.view.activity.me.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garvero.community.R;
import com.garvero.community.base.BaseActivity;
import com.garvero.community.dialog.LoadingDialog;
import com.garvero.community.entity.MyOrderDetail;
import com.garvero.community.json.AppJsonParse;
import com.garvero.community.jsondao.GoodsInfo;
import com.garvero.community.jsondao.Member;
import com.garvero.community.security.MD5;
import com.garvero.community.utils.ToastUtil;
import com.garvero.community.view.adapter.OrderEvaluationAdapter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class OrderEvaluationActivity extends BaseActivity{


	private ListView mListView;
	private OrderEvaluationAdapter orderEvaluationAdapter;

	private ImageButton order_evaluate_back;
	private TextView order_evaluate_post;

	/**
	 * Both requests send this id, read from the intent's "strOrderId" extra.
	 */
	private String orderID;//defines the orderID

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_evaluate);
		/**启动模态对话框***/
		LoadingDialog.createLoadingDialog(this, "正在加载,请稍后...");
		/**初始化图片加载器***/
		initUniversalImage();
		
		//初始化
		mListView=(ListView)findViewById(R.id.order_evaluate_list);
		order_evaluate_back=(ImageButton)findViewById(R.id.order_evaluate_back);
		order_evaluate_post=(TextView)findViewById(R.id.order_evaluate_post);
		//设置监听
		order_evaluate_back.setOnClickListener(this);
		order_evaluate_post.setOnClickListener(this);
		
		//生成适配器的ImageItem 与动态数组的元素相对应  
		orderEvaluationAdapter = new OrderEvaluationAdapter(getApplicationContext(),list,mImageLoader,options);
		// The adapter starts with the empty list field, which is initialised before onCreate runs.
		// Parsed data arrives later through updateListView.
		mListView.setAdapter(orderEvaluationAdapter);
		
		//获得传递过来的订单ID号
		orderID = getIntent().getStringExtra("strOrderId");
		//获取订单信息
		GetOrderDetailMessage();
		
		// 让ListView获得焦点，否则EditText无法获得输入焦点
		mListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				mListView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
				EditText editText = (EditText) view
						.findViewById(R.id.order_evaluate_edit);
				editText.requestFocus();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				mListView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
			}
		});
	}
	
	/**
	 * 通过获取网络URL地址的数据，显示订单评价的信息
	 */
	private void GetOrderDetailMessage(){
		
		// Both requests send memberId, orderId and a sign, which is MD5Encode of the same constant
		// string each time.
		String urlString = "http://shop.example:8090/client/member/getOrderDetail.action";
		AsyncHttpClient client = new AsyncHttpClient();
		client.setConnectTimeout(10000);//设置10秒请求超时
		
		RequestParams params = new RequestParams();
		params.put("memberId", Member.getInstance().getId());
		params.put("orderId", orderID);
		params.put("sign", MD5.MD5Encode("APP_SIGN_KEY_PLACEHOLDER"));
		
		client.get(urlString, params, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String res = new String(responseBody);
				// The dialog is closed before the reply is checked. If isSuccess is false, nothing
				// else happens and the list stays empty.
				LoadingDialog.cancelDialog();//关闭模态对话框
				
				if(isSuccess(res)){//判断是否加载成功
				
					/**返回订单详细列表数据**/
					AppJsonParse AJP = new AppJsonParse("parseOrdersDetailMsg",res,handler);
					// The parsed detail list comes back as a message with case 101 to the handler.
					AJP.start();
					
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				
				// If the order detail cannot be loaded, the screen closes after a toast.
				error.printStackTrace();
				LoadingDialog.cancelDialog();
				ToastUtil.showToast("加载失败!");
				//关闭此页面		
				finish();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
	
		switch(v.getId()){
			case R.id.order_evaluate_back:
				finish();//关闭此页面		
				break;
				
			case R.id.order_evaluate_post:
				
				// SetOrderEvaluation runs first. If joinJson throws, the submit dialog is never
				// shown and nothing is sent.
				try {
					SetOrderEvaluation();	
					LoadingDialog.createLoadingDialog(this, "正在提交,请稍后...");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
		}
	}
	
	/**
	 * 拼接评论信息
	 * @return 评论信息的JSON数组字符串
	 */
	public String joinJson() throws JSONException{
		
		JSONArray jsonArray = new JSONArray();
		// The list is empty until the detail loads. Throwing here stops an empty evaluation from
		// being posted.
		if(list.isEmpty()) throw new JSONException("order detail is empty");
		// Only the first MyOrderDetail is used; its products give one array entry each.
		List<GoodsInfo> msgList = list.get(0).getListProducts();
		for(int i=0;i<msgList.size();i++){
			
			JSONObject item = new JSONObject();
			item.put("productId", msgList.get(i).getId());
			item.put("comment", msgList.get(i).getCommentMsg());
			// The three star ratings are sent as strings, not as JSON numbers.
			item.put("serviceStar",String.valueOf(msgList.get(i).getRatingServerNum()));
			item.put("deliverSpeedStar",String.valueOf(msgList.get(i).getRatingSpeedNum()));
			item.put("productStar",String.valueOf(msgList.get(i).getRatingQualityNum()));
			item.put("isAnonymous",msgList.get(i).getAnonymous());
			jsonArray.put(item);
		}
		
		return jsonArray.toString();
	}

	/**
	 * 通过POST方式给提交评论信息
	 */
	private void SetOrderEvaluation() throws JSONException{
		
		String urlString = "http://shop.example:8090/client/member/evalOrder.action";
		AsyncHttpClient client = new AsyncHttpClient();
		client.setConnectTimeout(10000);//设置10秒请求超时
		
		RequestParams params = new RequestParams();
		params.put("memberId", Member.getInstance().getId());
		params.put("orderId", orderID);//对应订单ID号
		params.put("items",joinJson());
		params.put("sign", MD5.MD5Encode("APP_SIGN_KEY_PLACEHOLDER"));
		
		client.post(urlString, params, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String res = new String(responseBody);
				LoadingDialog.cancelDialog();//关闭模态对话框
				
				if(isSuccess(res)){//判断是否加载成功
	
					ToastUtil.showToast("发表成功!");
					Intent intent=new Intent();
					intent.putExtra("result_order", "true");
					// The caller has to check result code 19 and the "result_order" extra to learn
					// that the evaluation was saved.
					setResult(19, intent);
					//关闭此页面		
					finish();
					
				}else{

					// When the server reports failure the screen stays open, so the user can post
					// again.
					ToastUtil.showToast("发表失败!");
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				
				error.printStackTrace();
				LoadingDialog.cancelDialog();
				ToastUtil.showToast("发表失败!");
				
			}
		});
	}

	/**
	 * The handler replaces this reference, not its contents, when parsed data arrives.
	 */
	private List<MyOrderDetail> list = new ArrayList<MyOrderDetail>();
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			
			case 1:
				//更新orderEvaluationAdapter中list的数据(更新页面)
				orderEvaluationAdapter.updateListView(list);
				break;
				
			// Stores the parsed list and then posts message 1, so the adapter update runs as a
			// separate message on the same handler.
			case 101:
				list = (List<MyOrderDetail>) msg.obj;//from AppJsonParse("parseOrdersDetailMsg",res);
				handler.sendEmptyMessage(1);//再返回执行
				break;
			}
			
			super.handleMessage(msg);
		}
	};
}
