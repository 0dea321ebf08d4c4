/*
 * Shows the details of one order, named by the "strOrderId" intent extra, and lets the user cancel
 * it or comment on its items. Each onStart fetches the order through HttpPortConTool, using the
 * user id kept in the "config" preferences. onODetailSuccess fills the header fields, stores the
 * status and the server order id, and gives the product list to the inner adapter. The status
 * decides whether the bottom cancel layout shows and whether a row has a comment button that opens
 * AddEvaluateAct. A successful cancel reply sets result code 120 and closes the screen.
 */
package com.garvero.community.view.activity.me.order;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.garvero.community.R;
import com.garvero.community.base.BaseActivity;
import com.garvero.community.jsondao.OrderInfo;
import com.garvero.community.jsondao.OrderItem;
import com.garvero.community.net.HttpPortConTool;
import com.garvero.community.utils.ListViewHeightDynamicSet;
import com.garvero.community.utils.Logs;
import com.garvero.community.view.activity.supermarket.ParticularsActUpdate;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class NoPayOrderAct extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener,
		HttpPortConTool.OnOrderDetailListener,
		HttpPortConTool.OnCancelOrderListener {
	/**
	 * Registered with addAct in init and removed with removeAct in onDestroy, so it is tied to
	 * this activity's lifetime.
	 */
	private HttpPortConTool mHPCTool;
	private TextView mAddressTxt, mDateTxt, mNameTxt, mPayStatusTxt,
			mPhoneTxt, mOderPriceTxt, mOrderNoTxt;
	private ListView mListView;
	private ImageButton mBackBtn;
	private Button mCancelBtn;
	private OparticularsAdapter mAdapter;
	private RelativeLayout mBottomLayout;
	private SharedPreferences mPref;
	/**
	 * Set only by judgeStatus. The adapter's list is empty until setData in onODetailSuccess,
	 * which runs after judgeStatus, so getView sees this value already set.
	 */
	private String mOrderStatus;
	/**
	 * Order id taken from the server response and sent to the comment screen; requests use
	 * mOrderIdStr from the intent instead.
	 */
	private String mOrderId;
	private String mOrderIdStr = null;
	/**
	 * Result code handed to the caller after a successful cancel.
	 */
	private int orderCancelResultCode = 120;
	/**
	 * Request code for AddEvaluateAct; onActivityResult checks it.
	 */
	private int addCommentRequestCode = 13;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_order_nopay);
		// The "id" entry here is sent as the user id in both requests, and an empty string is used
		// when it is missing.
		mPref = getSharedPreferences("config", MODE_PRIVATE);
		mOrderIdStr = getIntent().getStringExtra("strOrderId");
		Logs.v("strOrderId>>>>>" + mOrderIdStr);
		mAdapter = new OparticularsAdapter(this);
		init();
	}

	private void init() {
		mHPCTool = new HttpPortConTool();
		mHPCTool.addAct(this);
		mListView = (ListView) findViewById(R.id.personal_order_particulars_list);
		mListView.setOnItemClickListener(this);
		mCancelBtn = (Button) findViewById(R.id.personal_order_particulars_cancel);
		mOderPriceTxt = (TextView) findViewById(R.id.personal_order_particulars_number);
		mNameTxt = (TextView) findViewById(R.id.personal_order_particulars_receiver);
		mPhoneTxt = (TextView) findViewById(R.id.personal_order_particulars_phone);
		mAddressTxt = (TextView) findViewById(R.id.personal_order_particulars_address);
		mOrderNoTxt = (TextView) findViewById(R.id.personal_order_particulars_ordernumber);
		mDateTxt = (TextView) findViewById(R.id.personal_order_particulars_date);
		mPayStatusTxt = (TextView) findViewById(R.id.personal_order_particulars_pay);
		mCancelBtn.setOnClickListener(this);
		mBackBtn = (ImageButton) findViewById(R.id.personal_order_particulars_back);
		mBackBtn.setOnClickListener(this);
		mBottomLayout = (RelativeLayout) findViewById(R.id.personal_order_nopay_bottomLayout);
	}

	public void getOrder() {
		// Runs on every onStart, so the details and comment buttons are fetched again each time
		// the screen becomes visible, for example after returning from AddEvaluateAct.
		mHPCTool.getOrderDetail(mOrderIdStr, mPref.getString("id", ""));
		mHPCTool.setOnOrderDetailListener(this);
		mListView.setAdapter(mAdapter);

	}

	public void cancelOrder() {
		// The user id comes first here, while getOrderDetail takes the order id first.
		mHPCTool.getCancelOrder(mPref.getString("id", ""), mOrderIdStr);
		mHPCTool.setOnCancelOrderListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Logs.e("onStart");
		getOrder();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logs.e("onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logs.e("onPause");

	}

	@Override
	protected void onStop() {
		super.onStop();
		Logs.e("onStop");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Logs.e("onRestart");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logs.e("onDestroy");
		mHPCTool.removeAct(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_order_particulars_back:
			finish();
			break;
		case R.id.personal_order_particulars_cancel:
			cancelOrder();
			break;
		default:
			break;
		}
	}

	/**
	 * Replaced by the response's product list; the adapter keeps that same list reference, not a
	 * copy.
	 */
	private List<OrderItem> mList = new ArrayList<OrderItem>();

	class OparticularsAdapter extends BaseAdapter {

		private List<OrderItem> listSec = new ArrayList<OrderItem>();
		private LayoutInflater inflater;
		private Context context;
		private String orderStatus;

		public OparticularsAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			this.context = context;
		}

		/**
		 * Stores the given list reference and asks the ListView to redraw its rows.
		 */
		public void setData(List<OrderItem> list) {
			listSec = list;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return listSec.size();
		}

		@Override
		public Object getItem(int position) {
			return listSec.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final OrderItem oi = listSec.get(position);
			ViewHolder holder = null;
			// A recycled view without a ViewHolder tag is inflated again, so the cast in the else
			// branch only runs on views this adapter built.
			if (convertView == null || convertView.getTag() == null) {
				convertView = inflater.inflate(
						R.layout.personal_order_manage_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Quantity arrives as a decimal string and is cut to a whole number, for example "3.0"
			// becomes "3". It is used both in the count field and in the summary line.
			String quantity = dataFormat2Int(oi.getQuantity());
			Picasso.with(context).load(oi.getImageUrl())
					.error(R.drawable.pic_default).resize(110, 110)
					.centerCrop().into(holder.imageView);
			holder.nameTxt.setText(oi.getName());
			holder.singlePriceTxt.setText(oi.getPrice());
			holder.quantityTxt.setText(quantity);
			// The price is prefixed with the fullwidth yuan sign, U+FFE5.
			holder.singletotalMoneyTxt.setText("\uffe5" + oi.getTotalMoney());
			holder.quanityAllTxt.setText("共" + quantity + "件商品");
			// Remaining stock is always hidden on this screen.
			holder.remainCount.setVisibility(View.GONE);
			// Only rows of a paid order (status "1") whose item has commentStatus "0" get the
			// comment button. Every other row sets the button to GONE, so a recycled view never
			// keeps an old button.
			if (mOrderStatus.equals("1")
					&& oi.getCommentStatus().equals("0")) {
				holder.button.setVisibility(View.VISIBLE);
				holder.button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								AddEvaluateAct.class);
						intent.putExtra("c_productId", oi.getProductId());
						// Sends the creation date as currently shown on screen, along with the
						// server order id from the detail response.
						intent.putExtra("c_time", mDateTxt.getText().toString());
						intent.putExtra("c_orderId", mOrderId);
						intent.putExtra("c_name", oi.getName());
						intent.putExtra("c_totalPrice", "\uffe5" + oi.getTotalMoney());
						intent.putExtra("c_num", oi.getQuantity());
						intent.putExtra("c_img", oi.getImageUrl());
						startActivityForResult(intent, addCommentRequestCode);
					}
				});
			} else {
				holder.button.setVisibility(View.GONE);
			}
			return convertView;
		}

		class ViewHolder {
			ImageView imageView;
			TextView nameTxt, singlePriceTxt, quantityTxt, singletotalMoneyTxt,
					quanityAllTxt, remainCount;
			Button button;
			ImageButton imageButton;

			public ViewHolder(View view) {
				imageView = (ImageView) view
						.findViewById(R.id.personal_order_particulars_image1);
				nameTxt = (TextView) view
						.findViewById(R.id.personal_order_particulars_name);
				singlePriceTxt = (TextView) view
						.findViewById(R.id.personal_order_particulars_singlePrice);
				quantityTxt = (TextView) view
						.findViewById(R.id.personal_order_particulars_quantity);
				singletotalMoneyTxt = (TextView) view
						.findViewById(R.id.personal_order_particulars_SingletotalMoney);
				quanityAllTxt = (TextView) view
						.findViewById(R.id.personal_order_particulars_quantityAll);
				imageButton = (ImageButton) view
						.findViewById(R.id.personal_order_delete);
				button = (Button) view
						.findViewById(R.id.personal_order_conments_btn);
				remainCount = (TextView) view
						.findViewById(R.id.personal_order_particulars_remainCount);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Takes the item from the ListView's own adapter and opens the product page by product id.
		OrderItem oi = (OrderItem) parent.getAdapter().getItem(position);
		Intent intent = new Intent(this, ParticularsActUpdate.class);
		intent.putExtra("id", oi.getProductId());
		startActivity(intent);
	}

	/**
	 * 判断订单状态
	 */
	public void judgeStatus(String orderstatus, String payMethod) {
		// An unknown code maps to null, and string concatenation then prints "null". For example,
		// status "2" with pay method "3" shows "null/会员卡支付".
		String orderStatusStr = judgeStatusStr(orderstatus);
		String payMethodStr = judgePayMethodStr(payMethod);
		mOrderStatus = orderstatus;
		mPayStatusTxt.setText(orderStatusStr + "/" + payMethodStr);

		// Only status "0" (unpaid) shows the cancel layout, and statuses "1", "4" and "6" hide it.
		// Any other code leaves the visibility as it already was.
		if (orderstatus != null) {

			if ("0".equals(orderstatus)) {
				mBottomLayout.setVisibility(View.VISIBLE);
			} else if ("1".equals(orderstatus)) {
				mBottomLayout.setVisibility(View.GONE);
			} else if ("4".equals(orderstatus)) {
				mBottomLayout.setVisibility(View.GONE);
			} else if ("6".equals(orderstatus)) {
				mBottomLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Maps the codes 0, 1, 4 and 6 to unpaid, paid, cancelled and commented labels; null or any
	 * other code returns null.
	 */
	public String judgeStatusStr(String status) {
		String orderStatusStr = null;
		if (status != null) {

			if ("0".equals(status)) {
				orderStatusStr = "未付款";
			} else if ("1".equals(status)) {
				orderStatusStr = "已付款";
			} else if ("4".equals(status)) {
				orderStatusStr = "已取消";
			} else if ("6".equals(status)) {
				orderStatusStr = "已评价";
			}
		}
		return orderStatusStr;
	}

	/**
	 * Only codes "2" (cash on delivery) and "3" (member card) have labels; anything else returns
	 * null.
	 */
	public String judgePayMethodStr(String payMethod) {
		String payStr = null;
		if (payMethod != null) {

			if ("2".equals(payMethod)) {
				payStr = "货到付款";
			} else if ("3".equals(payMethod)) {
				payStr = "会员卡支付";
			}
		}
		return payStr;
	}

	/**
	 * double转换成int
	 */
	public String dataFormat2Int(String value) {
		// The cast to int drops the fraction toward zero, so "2.9" gives "2". A non-numeric or
		// null value throws from parseDouble.
		int intValue = (int) Double.parseDouble(value);
		String total = String.valueOf(intValue);
		return total;
	}

	@Override
	public void onODetailSuccess(OrderInfo oiObj) {
		Logs.v("OrderInfo oiObj:" + oiObj.getTelephone());
		mOderPriceTxt.setText(oiObj.getTotal());
		mNameTxt.setText(oiObj.getName());
		mPhoneTxt.setText(oiObj.getTelephone());
		mAddressTxt.setText(oiObj.getAddress());
		mOrderNoTxt.setText(oiObj.getOrderNo());
		mDateTxt.setText(oiObj.getGmtCreate());
		// Kept for the comment intents built in getView.
		mOrderId = oiObj.getOrderId();
		Logs.v("mNameTxt" + oiObj.getName());
		Logs.v("mDateTxt" + oiObj.getGmtCreate());
		Logs.v("mAddressTxt" + oiObj.getAddress());
		// Called before setData so that mOrderStatus is set before any row is drawn.
		judgeStatus(oiObj.getOrderStatus(), oiObj.getPayMethod());
		mList = oiObj.getProudcts();
		mAdapter.setData(mList);
		// Recomputes the ListView height from the rows just set, so this call has to come after
		// setData.
		ListViewHeightDynamicSet.setListViewHeightBasedOnChildren(mListView);
	}

	/**
	 * Failures are ignored, and the fields keep whatever they showed before.
	 */
	@Override
	public void onODetailFailure(int arg0, Header[] arg1, byte[] arg2,
			Throwable arg3) {
	}

	@Override
	public void onCOrderSuccess(int statusCode, Header[] headers,
			byte[] responseBody) {
		try {
			JSONObject jsonObject = new JSONObject(new String(responseBody));
			Logs.v("onCOrderSuccess" + jsonObject.toString());
			// msg is read before the success flag, so a reply without an integer "msg" throws
			// JSONException. That exception is only printed, and the screen stays open.
			int msg = jsonObject.getInt("msg");
			if (jsonObject.getBoolean("success")) {
				mHPCTool.showToast("取消订单成功", NoPayOrderAct.this, 0, 500);
				// The result is set before finish so the caller receives 120.
				setResult(orderCancelResultCode);
				finish();
			} else {
				mHPCTool.showToast(msg, NoPayOrderAct.this, 0, 500);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCOrderFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logs.e("onActivityResult>>out");
		// Result 130 from the comment screen is only logged. The row list is refreshed by the
		// fetch in onStart when this screen is shown again.
		if (requestCode == addCommentRequestCode) {
			switch (resultCode) {
			case 130:
				Logs.e("onActivityResult>>inside");
				break;

			default:
				break;
			}
		}
	}
}
