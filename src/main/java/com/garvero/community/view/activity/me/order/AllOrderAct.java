/*
 * Shows the details of one order. onCreate reads the order id, type and status from the launching
 * intent and fetches the order detail from the server. The response fills the header views (total,
 * decrypted receiver, phone and address, order number, date and payment status) and builds one
 * list row per product. The order id stored by getData is reused by cancelOrder, which the cancel
 * button calls before closing the screen. Tapping a product row opens its detail page with that
 * product's id.
 */
package com.garvero.community.view.activity.me.order;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garvero.community.R;
import com.garvero.community.base.BaseActivity;
import com.garvero.community.dialog.LoadingDialog;
import com.garvero.community.jsondao.Member;
import com.garvero.community.security.DES3;
import com.garvero.community.security.MD5;
import com.garvero.community.utils.ListViewHeightDynamicSet;
import com.garvero.community.view.activity.chat.EimApplication;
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

public class AllOrderAct extends BaseActivity implements
		AdapterView.OnItemClickListener {
	// 服务器端数据所需要的配置文件;
	private SharedPreferences preferences;
	private EimApplication mApp;
	private ListView listView;
	private Button button;
	private ImageButton mBackBtn;
	private RelativeLayout mQuitLayout;
	
	private TextView textViewOderPrice;
	private TextView textViewReceiver;
	private TextView textViewPhoneNumber;
	
	/**
	 * Written only by judgeStatus, so it keeps its layout text when no status combination matches.
	 */
	private TextView mPayStatusTxt;

	private TextView textViewAddress;
	private TextView textViewNumber;
	private TextView textViewDate;

	// 声明所需要的全局变量
	private String strOrderId = null;
	/**
	 * These three come from intent extras in getData and are null when an extra is missing; type
	 * and status only feed judgeStatus.
	 */
	private String strOrderType = null;
	private String strOrderStatus = null;

	/**
	 * Holds one map per product with keys orderId, orderTime, id, name, price, quantity, total and
	 * imageUrl; onItemClick reads "id" back out.
	 */
	private List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
	private OparticularsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_order_all);
		/*** 服务器端置文件初始化 */
		preferences = getSharedPreferences("config", Context.MODE_PRIVATE);
		// The dialog stays up until the detail request ends; both onSuccess and onFailure close
		// it.
		LoadingDialog.createLoadingDialog(this, "正在加载,请稍后...");
		// Must run before getData, because the response callbacks write into the views found here.
		init();
		getData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void init() {
		// 初始化界面
		listView = (ListView) findViewById(R.id.personal_order_delivery_list);

		button = (Button) findViewById(R.id.personal_order_delivery_btn);
		textViewOderPrice = (TextView) findViewById(R.id.personal_order_delivery_number);
		textViewReceiver = (TextView) findViewById(R.id.personal_order_delivery_receiver);
		textViewPhoneNumber = (TextView) findViewById(R.id.personal_order_delivery_phone);

		textViewAddress = (TextView) findViewById(R.id.personal_order_delivery_address);
		textViewNumber = (TextView) findViewById(R.id.personal_order_delivery_ordernumber);
		textViewDate = (TextView) findViewById(R.id.personal_order_delivery_date);

		mPayStatusTxt = (TextView) findViewById(R.id.personal_order_delivery_pay);

		// The cancel and back buttons both send clicks to this activity's onClick.
		button.setOnClickListener(this);
		mBackBtn = (ImageButton) findViewById(R.id.personal_order_delivery_back);
		mBackBtn.setOnClickListener(this);
		mQuitLayout = (RelativeLayout) findViewById(R.id.personal_order_delivery_layout);

	}

	/**
	 * orderStyle is the server's paymentMethod. Only "3" sets text: type "4" wins over any status,
	 * e.g. ("3", "4", "2") gives the cancelled text. Status "3" also needs type "5" or "6". Any
	 * other combination leaves the text unchanged.
	 */
	public void judgeStatus(String orderStyle, String orderType,
			String orderStatus) {
		if ("3".equals(orderStyle)) {
			if ("4".equals(orderType)) {
				mPayStatusTxt.setText("订单已取消");
			} else if ("1".equals(orderStatus)) {
				mPayStatusTxt.setText("未配送/会员卡支付");
			} else if ("2".equals(orderStatus)) {
				mPayStatusTxt.setText("配送中/会员卡支付");
			} else if ("3".equals(orderStatus)) {
				if ("5".equals(orderType)) {
					mPayStatusTxt.setText("未评价/会员卡支付");
				} else if ("6".equals(orderType)) {
					mPayStatusTxt.setText("已评价/会员卡支付");
				}
			}
		} else if ("2".equals(orderStyle)) {

		}

	}

	// 异步加载订单详情并填充界面与商品列表 mList
	private void getData() {
		Intent intent = getIntent();
		strOrderId = intent.getStringExtra("strOrderId");
		strOrderType = intent.getStringExtra("strOrderType");
		strOrderStatus = intent.getStringExtra("strOrderStatus");

		RequestParams params = new RequestParams();
		params.put("orderId", strOrderId);
		// The member id comes from the Member singleton here, while cancelOrder reads it from
		// preferences.
		params.put("memberId", Member.getInstance().getId());
		params.put("sign", MD5.MD5Encode("SIGN_KEY_PLACEHOLDER"));

		String url = "http://api.example:8090/client/member/getOrderDetail.action";
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(10 * 1000);
		client.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// The dialog is closed before parsing, so it also goes away when parsing fails.
				LoadingDialog.cancelDialog();
				try {
					JSONObject jsonObject = new JSONObject(new String(
							responseBody));
					if (jsonObject.getBoolean("success")) {
						JSONObject datajsonObject = jsonObject
								.getJSONObject("data");
						if (datajsonObject != null) {
							// "total" arrives as a string and is shown with two decimals, e.g.
							// "12.5" becomes "12.50".
							double oderPriceDoube = Double
									.parseDouble(datajsonObject
											.getString("total"));
							String oderPrice = String.format("%.2f",
									oderPriceDoube);
							textViewOderPrice.setText(oderPrice);

							// Receiver, phone and address arrive DES3-encrypted and are decrypted
							// with the same key.
							textViewReceiver.setText(DES3.desDecrypt(
									datajsonObject.getString("firstName"),
									"DES3_KEY_PLACEHOLDER"));
							textViewPhoneNumber.setText(DES3.desDecrypt(
									datajsonObject.getString("telephone"),
									"DES3_KEY_PLACEHOLDER"));

							textViewAddress.setText(DES3.desDecrypt(
									datajsonObject.getString("address1"),
									"DES3_KEY_PLACEHOLDER"));
							textViewNumber.setText(datajsonObject
									.getString("orderNo"));
							textViewDate.setText(datajsonObject
									.getString("gmtCreate"));
							judgeStatus(
									datajsonObject.getString("paymentMethod"),
									strOrderType, strOrderStatus);
							JSONArray productsJsonArray = datajsonObject
									.getJSONArray("products");
							for (int j = 0; j < productsJsonArray.length(); j++) {
								JSONObject productObj = productsJsonArray
										.getJSONObject(j);
								if (productObj != null) {
									double priceDouble = Double
											.parseDouble(productObj
													.getString("price"));
									String price = String.format("%.2f",
											priceDouble);
									// The line total is price times quantity, e.g. "3.5" and "4"
									// give "14.00"; the quantity itself stays the raw string.
									double total1Double = Double
											.parseDouble(productObj
													.getString("price"))
											* Double.parseDouble(productObj
													.getString("quantity"));
									String total = String.format("%.2f",
											total1Double);
									// optString returns "" for a missing image, which leaves just
									// the base image URL.
									String imageUrl = "http://api.example:8090/image"
											+ productObj.optString("image");
									Map<String, Object> map = new HashMap<String, Object>();
									map.put("orderId",
											datajsonObject.getString("id"));
									map.put("orderTime",
											datajsonObject.getString("gmtCreate"));
									map.put("id",
											productObj.getString("productId"));
									map.put("name",
											productObj.getString("name"));
									map.put("price", price);
									map.put("quantity",
											productObj.getString("quantity"));
									map.put("total", total);
									map.put("imageUrl", imageUrl);
									mList.add(map);
								}
							}

						}
						// The adapter also gets the order's orderStatus from the response,
						// separate from the intent's status.
						adapter = new OparticularsAdapter(AllOrderAct.this,
								datajsonObject.getString("orderStatus"));
						listView.setAdapter(adapter);
						adapter.setData(mList);
						// Called after setData so the height is computed from the filled rows.
						ListViewHeightDynamicSet
								.setListViewHeightBasedOnChildren(listView);

						// Row clicks are only enabled after a successful load, so mList is filled
						// by then.
						listView.setOnItemClickListener(AllOrderAct.this);
					} else {
						Toast.makeText(getApplicationContext(), "获取数据失败,请重试",
								Toast.LENGTH_SHORT).show();
						finish();
					}
				} catch (JSONException e) {
					// Malformed JSON closes the screen with the same message as a failed request.
					Log.e("error", e.getMessage());
					Toast.makeText(getApplicationContext(), "获取数据失败,请重试",
							Toast.LENGTH_SHORT).show();
					finish();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// A network error or a non-success HTTP status ends up here and also closes the
				// screen.
				Toast.makeText(getApplicationContext(), "获取数据失败,请重试",
						Toast.LENGTH_SHORT).show();
				LoadingDialog.cancelDialog();
				finish();
			}
		});
	};

	// 布局中点击相应对应的事件监听;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击布局页面中的toolbar中的退出
		case R.id.personal_order_delivery_back:
			finish();
			break;
		case R.id.personal_order_delivery_btn:
			// 取消
			cancelOrder();
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Sends strOrderId, set by getData in onCreate, together with the member id from preferences.
	 */
	private void cancelOrder() {
		RequestParams params = new RequestParams();
		params.put("orderId", strOrderId);
		params.put("memberId", preferences.getString("id", ""));
		params.put("sign", MD5.MD5Encode("SIGN_KEY_PLACEHOLDER"));
		String url = "http://api.example:8090/client/member/cancelOrder.action";
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(10 * 1000);
		client.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					JSONObject jsonObject = new JSONObject(new String(
							responseBody));
					// The server's success flag picks the message; a parse error is only printed
					// and shows no toast.
					if (jsonObject.getBoolean("success")) {
						Toast.makeText(AllOrderAct.this, "取消订单成功",
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(AllOrderAct.this, "取消订单失败",
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Toast.makeText(getApplicationContext(), "取消订单失败",
						Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Each row item is taken to be one of the product maps, and its "id" holds the productId.
		Map<String, Object> mapItem = (Map<String, Object>) parent
				.getAdapter().getItem(position);
		Intent intent = new Intent(
				AllOrderAct.this,
				ParticularsActUpdate.class);
		intent.putExtra("id", mapItem.get("id").toString());
		startActivity(intent);

	}

}
