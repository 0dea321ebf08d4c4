/*
 * Shows an order that is waiting for an evaluation and passes its data on to AddEvaluateAct.
 * getData requests the order detail using the Intent's order id and the stored member id, and
 * decrypts the receiver's name, phone and address. It builds one map per product, downloading each
 * product image into a Bitmap before adding the row. The evaluate button packs the row list and
 * the displayed header texts into an Intent and starts AddEvaluateAct for a result. When
 * AddEvaluateAct returns result code 1, this activity sets 1 as its own result.
 */
package com.garvero.community.view.activity.me.order;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.garvero.community.utils.BitmapUtil;
import com.garvero.community.view.adapter.personal.OparticularsAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @TODO  待评价详情
 */
public class WaitEvaluateAct extends BaseActivity implements AdapterView.OnItemClickListener{
	
	/**
	 * Reused for each launch of AddEvaluateAct; it is replaced on every press of the evaluate
	 * button.
	 */
	private Intent intent;
	private Button button;
	private TextView textViewOderPrice;
	private TextView textViewReceiver;
	private TextView textViewAddress;
	private ListView listView;
	private OparticularsAdapter adapter;
	/**
	 * Stays null until a successful response, so a button press before the order loads sends a
	 * null "list" extra.
	 */
	private List<Map<String, Object>> list;
	private TextView textViewNumber;
	private TextView textViewDate;
	private TextView textViewPhoneNumber;
	private SharedPreferences preferences;
	/**待评价页面参数*/
	private String strOrderId = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_order_wait_evaluate);
		preferences = getSharedPreferences("config", MODE_PRIVATE);
		init();
		getData();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * @Title: init
	 * @Description: 初始化页面
	 */
	private void init() {
		
		listView = (ListView) findViewById(R.id.personal_order_wait_evaluate_list);
		button = (Button) findViewById(R.id.personal_order_wait_evaluate_btn);
		textViewOderPrice = (TextView) findViewById(R.id.personal_order_wait_evaluate_number);
		textViewReceiver = (TextView) findViewById(R.id.personal_order_wait_evaluate_receiver);
		textViewPhoneNumber = (TextView) findViewById(R.id.personal_order_wait_evaluate_phone);
		textViewAddress = (TextView) findViewById(R.id.personal_order_wait_evaluate_address);
		textViewNumber = (TextView) findViewById(R.id.personal_order_wait_evaluate_ordernumber);
		textViewDate = (TextView) findViewById(R.id.personal_order_wait_evaluate_date);
		// Only the evaluate button is wired here; onClick handles no other id.
		button.setOnClickListener(this);
	}

	/**
	 * @Title: getData
	 * @TODO 获取订单详情
	 */
	private void getData() {
		strOrderId = getIntent().getStringExtra("strOrderId");
		// 对应接口的地址
		RequestParams params = new RequestParams();
		params.put("orderId", strOrderId);
		params.put("memberId", (preferences.getString("id", "")));
		params.put("sign", MD5.MD5Encode("YOUR_SIGN_SECRET"));
		String url = "http://shop.example:8090/client/member/getOrderDetail.action";

		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(10 * 1000);
		client.get(url, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							JSONObject jsonObject = new JSONObject(new String(
									responseBody));
							if (jsonObject.getBoolean("success")) {
								// A fresh list is made on each successful response, replacing any
								// earlier one.
								list = new ArrayList<Map<String, Object>>();
								JSONObject ja = jsonObject
										.getJSONObject("data");
								if (ja != null) {
									// The total is shown exactly as received, with no decimal
									// formatting.
									textViewOderPrice.setText(ja
											.getString("total"));
									textViewReceiver
											.setText(DES3.desDecrypt(ja.getString("firstName"), "YOUR_3DES_KEY"));
									textViewPhoneNumber.setText(DES3.desDecrypt(ja.getString("telephone"), "YOUR_3DES_KEY"));
									textViewAddress.setText(DES3.desDecrypt(ja.getString("address1"), "YOUR_3DES_KEY"));
									textViewNumber.setText(ja.getString("orderNo"));
									textViewDate.setText(ja.getString("gmtCreate"));
									JSONArray produts = ja
											.getJSONArray("products");
									for (int j = 0; j < produts.length(); j++) { // json数组解析
										JSONObject product = produts
												.getJSONObject(j);
										if (product != null) {
											Map<String, Object> map = new HashMap<String, Object>();
											String strSubName = product
													.getString("name"); // 商品名称
											// getDouble and getInt also accept numeric strings.
											// The total is built by string concatenation of the
											// product, e.g. quantity 2 and price 3.5 give "7.0",
											// while 3 × 0.1 gives "0.30000000000000004".
											double strSubPrice = product
													.getDouble("price"); // 单价
											// 购买数量
											Integer strSubQuntity = product
													.getInt("quantity");
											map.put("id", product.getString("productId"));
											map.put("name", strSubName);
											map.put("price",
													strSubPrice + "");
											map.put("quantity",
													strSubQuntity + "");
											map.put("total", strSubQuntity
													* strSubPrice + "");
											try {
												// get() waits for each image download to finish
												// before the row is added, so products are processed
												// one at a time. If the wait is interrupted or the
												// download task fails, the stack trace is printed
												// and the row is still added, but without "image" or
												// "imageUrl".
												Bitmap bitmap = new BitmapUtil().execute("http://shop.example:8090/image"+product.getString("image")).get();
												map.put("image", bitmap);
												map.put("imageUrl", "http://shop.example:8090/image" + product.getString("image"));
											} catch (InterruptedException e) {
												e.printStackTrace();
											} catch (ExecutionException e) {
												e.printStackTrace();
											}  
											list.add(map);
										}
									}
								}
								// Rows are handed to the adapter through its constructor here
								// rather than through setData.
								adapter = new OparticularsAdapter(
										WaitEvaluateAct.this , null, list,5);
								listView.setAdapter(adapter);
								listView.setOnItemClickListener(WaitEvaluateAct.this);
							}
						} catch (JSONException e) {
							Log.e("error", e.getMessage());
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Toast.makeText(WaitEvaluateAct.this, "加载订单失败，请检查网络后重试", Toast.LENGTH_LONG).show();
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_order_wait_evaluate_btn:
			intent = new Intent();
			// The row list is cast to Serializable so it can travel as a single Intent extra.
			intent.putExtra("list", (Serializable)list);
			intent.setClass(this, AddEvaluateAct.class);
			// Header values are read back from the TextViews, so AddEvaluateAct gets the decrypted
			// texts as displayed, with the total as received.
			intent.putExtra("price", textViewOderPrice.getText().toString());
			intent.putExtra("telephone", textViewPhoneNumber.getText().toString());
			intent.putExtra("name", textViewReceiver.getText().toString());
			intent.putExtra("address", textViewAddress.getText().toString());
			intent.putExtra("date", textViewDate.getText().toString());
			intent.putExtra("orderId", strOrderId);
			// Request code 2. onActivityResult does not check it and reacts only to the result
			// code.
			startActivityForResult(intent, 2);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 接收评论成功后页面回传值
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 from AddEvaluateAct is forwarded as this activity's result; any other
		// code is ignored, and the activity stays open either way.
		if(1 == resultCode) {
			setResult(1);
		}
	}
	
}
