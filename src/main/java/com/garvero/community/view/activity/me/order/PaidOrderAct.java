/*
 * Shows the detail of one order whose id arrives in the launching Intent under "strOrderId".
 * onCreate binds the views, then getData sends a GET request with the order id, the stored member
 * id and a sign value. The JSON reply fills the header fields and a product list. Receiver name,
 * phone and address are decrypted with DES3 before display, and amounts are formatted to two
 * decimals. Each product becomes a map in mList that OparticularsAdapter renders, and tapping a
 * row opens ParticularsActUpdate with that product's id.
 */
package com.garvero.community.view.activity.me.order;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garvero.community.R;
import com.garvero.community.base.BaseActivity;
import com.garvero.community.security.DES3;
import com.garvero.community.security.MD5;
import com.garvero.community.utils.ListViewHeightDynamicSet;
import com.garvero.community.utils.Logs;
import com.garvero.community.view.activity.supermarket.ParticularsActUpdate;
import com.garvero.community.view.adapter.personal.OparticularsAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @TODO  独立的 已支付页面订单详情
 */
public class PaidOrderAct extends BaseActivity implements AdapterView.OnItemClickListener {

	private Button button;
	private TextView mOderPriceTxt;
	private TextView mNameTxt;
	private TextView textViewAddress;
	private ListView listView;
	private OparticularsAdapter adapter;
	private TextView textViewNumber;
	private TextView textViewDate;
	private TextView textViewPhoneNumber;
	/**
	 * The "config" preferences, from which getData reads the member id stored under "id".
	 */
	private SharedPreferences preferences;
    /** 支付状态 */
    private TextView mPayStatusTxt;
	/**订单号*/
	private String strOrderId = null;
	/**
	 * Row data built in onSuccess, one map per product with keys id, orderId, orderTime, name,
	 * price, quantity, total and imageUrl. Rows are only appended, never cleared.
	 */
	private List<Map<String, Object>> mList = new ArrayList<Map<String,Object>>();
	private ImageButton mBackBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_order_paid);
		// Opened before getData runs, because the request needs the member id from these
		// preferences.
		preferences = getSharedPreferences("config", MODE_PRIVATE);
		init();
		getData();
	}
	
	/**
	 * @Title: init
	 * @TODO 初始化页面
	 */
	private void init() {
		
		listView = (ListView) findViewById(R.id.personal_order_notice_list);
		button = (Button) findViewById(R.id.personal_order_notice_btn);
        mOderPriceTxt = (TextView) findViewById(R.id.personal_order_notice_number);
        mNameTxt = (TextView) findViewById(R.id.personal_order_notice_receiver);
		textViewPhoneNumber = (TextView) findViewById(R.id.personal_order_notice_phone);
		textViewAddress = (TextView) findViewById(R.id.personal_order_notice_address);
		textViewNumber = (TextView) findViewById(R.id.personal_order_notice_ordernumber);
		textViewDate = (TextView) findViewById(R.id.personal_order_notice_date);
		mPayStatusTxt = (TextView) findViewById(R.id.personal_order_notice_pay);
		button.setOnClickListener(this);
		mBackBtn = (ImageButton)findViewById(R.id.personal_order_notice_back);
		mBackBtn.setOnClickListener(this);
	}
	
	/**
	 * Maps order status codes 0, 1, 4 and 6 to fixed display labels. A null or any other code
	 * leaves mPayStatusTxt with whatever text it already had.
	 */
	public void judgeStatus(String orderStatus){
		if(orderStatus != null){
			    if("0".equals(orderStatus)) {
			    	mPayStatusTxt.setText("未付款/货到付款");
			    }else if("1".equals(orderStatus)) {
			    	mPayStatusTxt.setText("已付款/会员卡支付");
			    }else if("4".equals(orderStatus)) {
			    	mPayStatusTxt.setText("已取消/货到付款");
			    }else if("6".equals(orderStatus)) {
			    	mPayStatusTxt.setText("已评价/会员卡支付");
			    }
		}
	}
	
	/**
	 * @Title: getData
	 * @TODO 获取订单详情
	 */
	private void getData() {
		// If the extra is missing this is null and is sent as the orderId parameter unchanged.
		strOrderId = getIntent().getStringExtra("strOrderId");
		// 对应接口的地址
		RequestParams params = new RequestParams();
		params.put("orderId", strOrderId);
		// Falls back to an empty member id when none has been stored.
		params.put("memberId", (preferences.getString("id", "")));
		// The sign is an MD5 digest of a constant, so it is identical on every request.
		params.put("sign", MD5.MD5Encode("YOUR_SIGN_SECRET"));
		String url = "http://shop.example:8090/client/member/getOrderDetail.action";

		AsyncHttpClient client = new AsyncHttpClient();
		// Timeout in milliseconds: 10 * 1000 = 10 seconds.
		client.setTimeout(10 * 1000);
		client.get(url, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							// Decodes the body with the platform default charset.
							JSONObject jsonObject = new JSONObject(new String(
									responseBody));
							// A missing "success" key throws JSONException, which is caught and
							// logged. When the key is false, nothing on screen changes.
							if (jsonObject.getBoolean("success")) {
								JSONObject ja = jsonObject
										.getJSONObject("data");
								if (ja != null) {
								    // Formats the total to two decimals, e.g. "12.5" becomes
								    // "12.50". A non-numeric total throws NumberFormatException,
								    // which the JSONException handler below does not catch.
								    double oderPriceDoube = Double.parseDouble(ja.getString("total"));
                                    String oderPrice  = String.format("%.2f", oderPriceDoube);
									mOderPriceTxt.setText(oderPrice);
									// Name, phone and address come encrypted in the reply and are
									// decrypted with the same DES3 key before display.
									mNameTxt.setText(DES3.desDecrypt(ja.getString("firstName"), "YOUR_3DES_KEY"));
									textViewPhoneNumber.setText(DES3.desDecrypt(ja.getString("telephone"), "YOUR_3DES_KEY"));
									textViewAddress.setText(DES3.desDecrypt(ja.getString("address1"), "YOUR_3DES_KEY"));
									textViewNumber.setText(ja.getString("orderNo"));
									textViewDate.setText(ja.getString("gmtCreate"));
									Logs.v("ja.getStringorderStatus:"+ja.getString("orderStatus"));
									judgeStatus(ja.getString("orderStatus"));
									JSONArray produts = ja
											.getJSONArray("products");
									for (int j = 0; j < produts.length(); j++) { // json数组解析
										JSONObject product = produts
												.getJSONObject(j);
										if (product != null) {
										    // Unit price is formatted to two decimals. The line
										    // total multiplies the parsed price by the integer
										    // quantity, e.g. price "3.5" and quantity "4" give
										    // 14.0, shown as "14.00".
										    double priceDouble = Double.parseDouble(product.getString("price"));
		                                    String price  = String.format("%.2f", priceDouble);
											/**商品总价格：单价*数量 */
											double totalDouble = Double.parseDouble(product.getString("price"))
													* Integer.parseInt(product.getString("quantity"));
											String total = String.format("%.2f", totalDouble);
			                                // The image path from the product is appended to the
			                                // server's image base path.
			                                String imageUrl = "http://shop.example:8090/image"+product.optString("image");
											Map<String, Object> map = new HashMap<String, Object>();
											map.put("id", product.getString("productId"));
											// Order-level fields are copied into every product row
											// so each row carries its order id and creation time.
											map.put("orderId", ja.getString("id"));
											map.put("orderTime", ja.getString("gmtCreate"));
											map.put("name", product.getString("name"));
											map.put("price", price);
											map.put("quantity", product.getString("quantity"));
											map.put("total",total);
											map.put("imageUrl", imageUrl);
											mList.add(map);
										}
									}
								}
								// The adapter is built after all rows are collected and also
								// receives the order status; setData is called after setAdapter.
								adapter = new OparticularsAdapter(
										PaidOrderAct.this , ja.getString("orderStatus"));
								listView.setAdapter(adapter);
								adapter.setData(mList);
								// 动态设置显示内容
								ListViewHeightDynamicSet
										.setListViewHeightBasedOnChildren(listView);
								// Row clicks are enabled only after a successful load, so
								// onItemClick never runs before mList is filled.
								listView.setOnItemClickListener(PaidOrderAct.this);
							}
						} catch (JSONException e) {
							Log.e("error", e.getMessage());
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Toast.makeText(PaidOrderAct.this, "加载订单失败，请检查网络后重试", Toast.LENGTH_LONG).show();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/** 返回上一页*/
		case R.id.personal_order_notice_back:
			finish();
			break;
		case R.id.personal_order_notice_btn:
			// The remind button only shows a confirmation toast. It sets result code 10 without
			// finishing, so the caller receives 10 when this activity later closes.
			Toast.makeText(this, "提醒发货成功", Toast.LENGTH_LONG).show();
			/** 提醒发货后 回传结果 */
			setResult(10);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Expects the adapter's item at this position to be one of the row maps built in getData;
		// its "id" is the product id passed to ParticularsActUpdate.
		Map<String, Object> mapItem = (Map<String, Object>) parent.getAdapter().getItem(position);
		Intent intent1 = new Intent(PaidOrderAct.this, ParticularsActUpdate.class);
		intent1.putExtra("id", mapItem.get("id").toString());
		PaidOrderAct.this.startActivity(intent1);
	}
}
