/*
 * Order confirmation screen: it lists the goods passed in the intent's "list" extra, lets the user
 * check rows, change quantities and pick a delivery time and payment method, then submits the
 * order. On creation it asks the server for the member's first address; that callback either fills
 * the receiver fields or prompts the user to add an address. Quantity buttons store the pending
 * quantity and row in fields and post message 1 to the handler, which queries stock; the reply
 * updates that row and its cart entry. The ListView's checked positions are the shared state
 * behind the total, the sure button's state and the products sent in the order. The sure button
 * leads through the password dialog into netPayPwordPayWay2 and onSOrderByPSuccess; the
 * verify-code chain runs netPayVerifyCodePayWay3, onVCodeSuccess, showVerifyDialog,
 * netPayVerifyCodePayWay2 and onSOrderSuccess.
 */
package com.garvero.community.view.activity.me.order;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.DialerKeyListener;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garvero.community.R;
import com.garvero.community.base.BaseActivity;
import com.garvero.community.date.DateTimePickDialogUtil;
import com.garvero.community.date.DateUtil;
import com.garvero.community.dialog.LoadingDialog;
import com.garvero.community.http.AsyncHttpReq;
import com.garvero.community.jsondao.AddressInfo;
import com.garvero.community.jsondao.GoodsDetail;
import com.garvero.community.jsondao.Member;
import com.garvero.community.jsondao.Product;
import com.garvero.community.jsondao.SubmitOrder;
import com.garvero.community.jsondao.SubmitOrderByPw;
import com.garvero.community.net.HttpPortConTool;
import com.garvero.community.reqType.ReqEnum;
import com.garvero.community.security.DES3;
import com.garvero.community.security.MD5;
import com.garvero.community.utils.GoodUtils;
import com.garvero.community.utils.ListViewHeightDynamicSet;
import com.garvero.community.utils.Logs;
import com.garvero.community.utils.ToastUtil;
import com.garvero.community.view.activity.chat.EimApplication;
import com.garvero.community.view.activity.me.AddAddressAct;
import com.garvero.community.view.activity.me.AddressAct;
import com.garvero.community.view.activity.me.SetPayPwAct;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SureAct extends BaseActivity implements AdapterView.OnItemClickListener, HttpPortConTool.OnSubmitOrderListener,
		HttpPortConTool.OnVerifyCodeListener, HttpPortConTool.OnVVerifyCodeListener, HttpPortConTool.OnAddressListListener,
		HttpPortConTool.OnSubmitOrderByPListener, DateTimePickDialogUtil.OnDateTimeListener {

	/**
	 * 日期和时间
	 */
	private CheckBox readioButtonSendTimeCustom; // 自定义设置时间
	private CheckBox readioButtonSendTimeDef; // 尽快送货

	private ListView mListView;
	private TextView mAddressTxt;
	private TextView mNameTxt;
	private TextView mPhoneTxt;
	private TextView mBalance;
	private TextView mWarning;
	private RelativeLayout mAddressLayout;
	private Button mMemberBtn;
	private Button mGetpayBtn;
	private EditText mMessageEdit;
	private Button mSureBtn;
	private ImageButton mBackBtn;
	private TextView mTotalMoney;
	private HttpPortConTool mHPCtool;
	private AsyncHttpReq asyncHttpReq;
	private SharedPreferences mAddPref;
	private SharedPreferences mPref;
	private SureOrderAdapter mAdapter;
	private String mApmId;
	/**
	 * Payment method sent in the order JSON; the member-pay button sets 3 and the other pay button
	 * sets 2, and the sure button branches on this value.
	 */
	private int payWay = 3;
	private View dialogView;
	private AlertDialog mVerifydialog;
	private TextView mVerify;
	private TextView mPwd;
	private AlertDialog mSetAddDialog;
	/**
	 * Filled from the dialogs just before the order JSON is built, so they must be set before
	 * createOrderJson or createOrderJsonByPayWord runs.
	 */
	private String strVerify = "";
	private String strPassword = "";
	private int sureRequestCode = 2;
	private List<GoodsDetail> mList = new ArrayList<GoodsDetail>();
	/**
	 * Request code for AddAddressAct; its value 15 is also the result code that makes
	 * onActivityResult fetch the address list again.
	 */
	private int setFirstAddRequestCode = 15;
	/**
	 * Compared with resultCode in onActivityResult; 0 equals Activity.RESULT_CANCELED, so a child
	 * screen closed with that result makes this screen fetch the address list again.
	 */
	private int notSetAddRequestCode = 0;
	/**
	 * Page 1 with one row per page, so the address request returns at most the first address,
	 * which showNetDefaultAddress shows.
	 */
	private int mPage = 1;
	private int mRows = 1;
	/**
	 * Street part of the address only; this, not the longer display text, is encrypted into the
	 * order.
	 */
	private String detailAddress;
	/**
	 * Result code handed back to the caller after a successful order.
	 */
	private int okResultCode = 101;
	private String mMessage;
	/**
	 * Pending quantity shared between a row's +/- button and the stock reply in the handler; it is
	 * only written to the row once stock allows it.
	 */
	private double quantityNum;
	/**
	 * Index of the row whose quantity the handler updates when the stock reply arrives.
	 */
	private int selectItem = 0;
	private int mRCodeSet = 15;
	private String cash;
	private String city;
	/**
	 * Default province; no shown code changes it, and it is encrypted into both order bodies.
	 */
	private String province = "四川省";
	private String apmAreaCode;
	/**
	 * Delivery time sent as deliverDate; set to now at start and whenever the default option is
	 * checked, and to the picked time plus ":00" for a custom choice.
	 */
	private  String sendTim;//送货时间 

	/**
	 * Message 1 starts a stock query for the row chosen by a quantity button; message 100 carries
	 * the reply back and applies the pending quantity.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 查询商品库存
				LoadingDialog.createLoadingDialog(SureAct.this, "请求中...");
				map.put("sign", MD5.MD5Encode("com.garvero.housekeeper"));
				map.put("apmCode", Member.getInstance().getApmCode());
				// The request reports back through this handler; case 100 below only acts on a
				// reply whose tagId is also 100.
				asyncHttpReq = new AsyncHttpReq(handler, map, "http://shop.example:8090/client/market/getGoodsDetail.action", ReqEnum.GET);
				asyncHttpReq.execute(new String[] { "" });
				break;
			case 100: {
				LoadingDialog.cancelDialog();
				Bundle bundle = msg.getData();
				// Only a successful request with a success body goes on; other replies just close
				// the loading dialog.
				if (bundle != null && bundle.getString("req_state").equals("success")) {
					int tag = bundle.getInt("tagId");
					String res = bundle.getString("req_msg");
					if (isSuccess(res) && tag == 100) {
						try {
							JSONObject jsonObject = new JSONObject(res);
							int totalQuantity = new JSONObject(jsonObject.getString("data")).getInt("quantity");
							if (mList != null && mList.size() > 0) {
								// Stock must be strictly greater than the requested amount: with
								// stock 5, a request for 4 is applied but a request for 5 shows
								// the out-of-stock toast and leaves the row unchanged.
								if (totalQuantity > quantityNum && totalQuantity > 0) {
									GoodsDetail mGoodsDetail = mList.get(selectItem);
									// The quantity is stored from a double, so a whole-unit row
									// becomes "3.0"; getView rounds it back to 3 for display
									// unless the item supports fractions.
									mGoodsDetail.setChoiceQuantity(String.valueOf(quantityNum));
									// Row subtotal is recomputed from unit price times the new
									// quantity, e.g. price 2.5 with quantity 4.0 gives 10.0 before
									// GoodUtils applies its own rounding.
									double totalPrice = GoodUtils.multiplyPrice(Double.valueOf(mGoodsDetail.getPrice()), quantityNum);
									mGoodsDetail.setTotalMoney(String.valueOf(totalPrice));
									mAdapter.notifyDataSetChanged();
									// Only rows that came from the cart carry a cart id; for those
									// the new quantity is also posted to the server cart.
									if (mGoodsDetail.getCarId() != null && !mGoodsDetail.getCarId().equals("")) {
										HttpPortConTool httpPortConTool = new HttpPortConTool();
										httpPortConTool.postUpdateCartItem(mGoodsDetail.getCarId(), quantityNum);
									}
								} else {
									ToastUtil.showToast("库存不足");
								}
							}
						} catch (Exception e) {
							Log.e("error", "getGoodsDetail: " + e);
							ToastUtil.showToast("数据异常");
						}
					}
				}
				break;
			}
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUniversalImage();
		setContentView(R.layout.personal_order_sure);
		mAddPref = getSharedPreferences("addressConfig", 0);
		mPref = getSharedPreferences("config", 0);
		// Default delivery time is the moment the screen opens, matching the "as soon as possible"
		// option.
		sendTim=DateUtil.getTime();//设置初始送货时间为当前时间
		init();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Logs.v("SureAct onStart");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches this screen from the HTTP helper it was added to in init().
		mHPCtool.removeAct(this);
	}

	/**
	 * Fetches the member's first address page and routes the reply to onAddrListSuccess or
	 * onAddrListFailure.
	 */
	public void initNetAddress() {
		mHPCtool.getAddressList(mPref.getString("id", ""), mPage, mRows);
		mHPCtool.setOnAddressListListener(this);
	}

	/**
	 * Order matters here: the list must be read before the adapter gets it, and every row must be
	 * checked before the first total is computed, because getTotalMoney only sums checked rows.
	 */
	private void init() {
		mHPCtool = new HttpPortConTool();
		mHPCtool.addAct(this);
		initNetAddress();
		
		Intent intent = getIntent();
		// Community id from preferences, used until an address reply or picked address overwrites
		// it.
		mApmId = mAddPref.getString("apmId", "");
		mList = intent.getParcelableArrayListExtra("list");
		mAdapter = new SureOrderAdapter((Context) this);
		
		readioButtonSendTimeCustom=(CheckBox) findViewById(R.id.readioButtonSendTimeCustom);
		readioButtonSendTimeDef=(CheckBox) findViewById(R.id.readioButtonSendTimeDef);
		mListView = (ListView) findViewById(R.id.personal_order_sure_list);
		mAddressTxt = (TextView) findViewById(R.id.personal_order_sure_address);
		mNameTxt = (TextView) findViewById(R.id.personal_order_sure_name);
		mNameTxt.setHint("正在获取收货人信息...");
		mPhoneTxt = (TextView) findViewById(R.id.personal_order_sure_phone);
		mBalance = (TextView) findViewById(R.id.personal_order_sure_balance);
		mWarning = (TextView) findViewById(R.id.personal_order_sure_warning);
		// Available balance as a string; it is parsed as a number every time the total is
		// compared, so an empty value would make that parse fail.
		cash = getSharedPreferences("config", 0).getString("availabeCash", "");
		mBalance.setText("¥" + cash);
		mAddressLayout = (RelativeLayout) findViewById(R.id.personal_order_sure_addressLayout);
		mMemberBtn = (Button) findViewById(R.id.personal_order_sure_memberPay);
		mGetpayBtn = (Button) findViewById(R.id.personal_order_sure_getPay);
		mGetpayBtn.setVisibility(View.GONE);
		mMessageEdit = (EditText) findViewById(R.id.personal_order_sure_message);
		mSureBtn = (Button) findViewById(R.id.personal_order_sure_sure);
		mTotalMoney = (TextView) findViewById(R.id.personal_order_sure_totalMoney);
		mBackBtn = (ImageButton) findViewById(R.id.personal_order_sure_back);

		mAddressLayout.setOnClickListener(this);
		// The sure button starts disabled; it is enabled below only when the checked total does
		// not exceed the balance.
		mSureBtn.setClickable(false);
		mSureBtn.setBackgroundResource(R.drawable.car_cancel);
		mSureBtn.setOnClickListener(this);
		mGetpayBtn.setOnClickListener(this);
		mMemberBtn.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);

		mListView.setAdapter(mAdapter);
		mAdapter.setData(mList);

		// Multiple-choice mode lets the ListView keep each row's checked state, which totals and
		// order products read back.
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		// Sizes the list to the full height of its rows.
		ListViewHeightDynamicSet.setListViewHeightBasedOnChildren(mListView);
		selectedAll();
		mListView.setOnItemClickListener(this);

		// The label is built from the total of the checked rows, which at this point are all rows.
		mTotalMoney.setText(updateSelectedCount(mList.get(0).getTotalMoney()));
		if (Double.valueOf(getTotalMoney()) > Double.valueOf(cash)) {
			mWarning.setVisibility(View.VISIBLE);
			mSureBtn.setClickable(false);
			mSureBtn.setBackgroundResource(R.drawable.car_cancel);
		} else {
			mWarning.setVisibility(View.INVISIBLE);
			mSureBtn.setClickable(true);
			mSureBtn.setBackgroundResource(R.drawable.add_address_select_bg);
		}
		
		
		/**
		 * 日期和时间控件
		 * 
		 */
		readioButtonSendTimeDef.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			// Checking "as soon as possible" unchecks the custom option, restores its plain label
			// and resets the delivery time to now.
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if (isChecked) {
					readioButtonSendTimeCustom.setChecked(false);
					readioButtonSendTimeCustom.setText("自定义送货时间");
					sendTim=DateUtil.getTime();
				}
			}
			
		});
		
		// Tapping the custom option keeps it checked and opens a date/time picker seeded with the
		// current delivery time; the choice comes back through superDateOrTime or cancel.
		readioButtonSendTimeCustom.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				readioButtonSendTimeDef.setChecked(false);
				if(!readioButtonSendTimeCustom.isChecked()) 
					readioButtonSendTimeCustom.toggle();
				com.garvero.community.date.DateTimePickDialogUtil dateTimePicKDialog = 
					new DateTimePickDialogUtil(SureAct.this,sendTim);
					
					dateTimePicKDialog.setOnDateTimeListener(SureAct.this);
					dateTimePicKDialog.dateTimePicKDialog(readioButtonSendTimeCustom);
				
			}
			
		});
	
		
	}

	/**
	 * Shown when the member has no address: confirm opens AddAddressAct marked as the first
	 * address, and cancel closes this screen; the dialog cannot be dismissed by an outside touch.
	 */
	public AlertDialog createSetAddressDialog() {
		AlertDialog.Builder setBuilder = new AlertDialog.Builder(this);
		setBuilder.setTitle("是否设置地址").setIcon(R.drawable.personal_address).setMessage("你还未设置收货地址，现在是否开始设置").setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(SureAct.this, AddAddressAct.class);
				intent.putExtra("from", "first");
				startActivityForResult(intent, setFirstAddRequestCode);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		AlertDialog setDialog = setBuilder.create();
		setDialog.setCanceledOnTouchOutside(false);
		return setDialog;
	}

	/**
	 * Builds the order body for the verify-code path; receiver name, phone, address, region,
	 * password and code are DES3-encrypted, while member id, payment method and community id are
	 * sent as they are.
	 */
	private String createOrderJson(String message, List<GoodsDetail> list) {
		SubmitOrder so = new SubmitOrder();
		so.setMessage(message);
		so.setMemberId(mPref.getString("id", ""));
		so.setFirstName(DES3.desEncrypt(getNameFun(mNameTxt.getText().toString()), "YOUR_DES3_KEY"));
		so.setTelephone(DES3.desEncrypt(mPhoneTxt.getText().toString(), "YOUR_DES3_KEY"));
		so.setAddress(DES3.desEncrypt(detailAddress, "YOUR_DES3_KEY"));
		so.setPaymentMethod(payWay);
		if (strPassword != null || "" != strPassword) {
			so.setPassword(DES3.desEncrypt(strPassword, "YOUR_DES3_KEY"));
		}
		if (strVerify != null || "" != strVerify) {
			so.setAuthCode(DES3.desEncrypt(strVerify, "YOUR_DES3_KEY"));
		}
		so.setProvince(DES3.desEncrypt(province, "YOUR_DES3_KEY"));
		so.setCity(DES3.desEncrypt(city, "YOUR_DES3_KEY"));
		so.setZone(DES3.desEncrypt(mAddPref.getString("region", ""), "YOUR_DES3_KEY"));
		so.setApmCode(mApmId);
		Logs.v("nameTxt:" + getNameFun(mNameTxt.getText().toString()) + "address:" + getAddressFun(mAddressTxt.getText().toString()));
		Logs.v("sssss>>" + so.getApmCode() + ">>>>>" + mAddPref.getString("apmId", ""));

		// Only checked rows become products; index i works for both the list and the ListView
		// because the adapter shows the list in order.
		List<Product> products = new ArrayList<Product>();
		for (int i = 0; i < list.size(); i++) {
			if (mListView.isItemChecked(i)) {
				Product product = new Product();
				product.setId(list.get(i).getId());
				product.setQuantity(list.get(i).getChoiceQuantity());
				products.add(product);
			}
		}
		so.setProducts(products);
		return JSON.toJSONString(so);
	}

	/**
	 * Builds the order body for the password path; unlike createOrderJson it adds the delivery
	 * time and area code and sends no auth code or zone.
	 */
	private String createOrderJsonByPayWord(String message, List<GoodsDetail> list) {
		SubmitOrderByPw sob = new SubmitOrderByPw();
		sob.setMessage(message);
		sob.setMemberId(mPref.getString("id", ""));
		sob.setFirstName(DES3.desEncrypt(getNameFun(mNameTxt.getText().toString()), "YOUR_DES3_KEY"));
		sob.setTelephone(DES3.desEncrypt(mPhoneTxt.getText().toString(), "YOUR_DES3_KEY"));
		sob.setAddress(DES3.desEncrypt(detailAddress, "YOUR_DES3_KEY"));
		sob.setPaymentMethod(payWay);
		if (strPassword != null || "" != strPassword) {
			sob.setPassword(DES3.desEncrypt(strPassword, "YOUR_DES3_KEY"));
		}
		sob.setDeliverDate(sendTim);
		sob.setProvince(DES3.desEncrypt(province, "YOUR_DES3_KEY"));
		sob.setCity(DES3.desEncrypt(city, "YOUR_DES3_KEY"));
		sob.setApmCode(mApmId);
		sob.setApmAreaCode(apmAreaCode);
		Logs.v("nameTxt:" + getNameFun(mNameTxt.getText().toString()) + "address:" + getAddressFun(mAddressTxt.getText().toString()));
		Logs.v("sssss>>" + sob.getApmCode() + ">>>>>" + mAddPref.getString("apmId", ""));

		List<com.garvero.community.jsondao.Product> products = new ArrayList<com.garvero.community.jsondao.Product>();
		for (int i = 0; i < list.size(); i++) {
			if (mListView.isItemChecked(i)) {
				Product product = new Product();
				product.setId(list.get(i).getId());
				product.setQuantity(list.get(i).getChoiceQuantity());
				products.add(product);
			}
		}
		sob.setProducts(products);
		return JSON.toJSONString(sob);
	}

	/**
	 * The name view holds "收货人:" plus the name, four characters of prefix, so "收货人:AB" yields
	 * "AB"; text of four characters or fewer yields "".
	 */
	public String getNameFun(String nameTxt) {
		return (4 < nameTxt.length()) ? nameTxt.substring(4, nameTxt.length()) : "";

	}

	/**
	 * Drops the five-character "收货地址:" prefix; the result only goes to the log.
	 */
	public String getAddressFun(String addressTxt) {
		return (addressTxt != null && !"".equals(addressTxt)) ? addressTxt.substring(5, addressTxt.length()) : "";
	}

	/**
	 * Besides back, the clicks open the address picker, switch payment method, or submit once
	 * name, phone and address text are all non-empty.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_order_sure_back:
			finish();
			break;
		case R.id.personal_order_sure_addressLayout:
			Intent intent = new Intent(SureAct.this, AddressAct.class);
			intent.putExtra("from", "SureOrder");
			startActivityForResult(intent, sureRequestCode);
			break;
		case R.id.personal_order_sure_memberPay:
			payWay = 3;
			mMemberBtn.setBackgroundResource(R.drawable.personal_order_sure_box_visited);
			mGetpayBtn.setBackgroundResource(R.drawable.personal_order_sure_box_link);
			break;
		case R.id.personal_order_sure_getPay:
			payWay = 2;
			mGetpayBtn.setBackgroundResource(R.drawable.personal_order_sure_box_visited);
			mMemberBtn.setBackgroundResource(R.drawable.personal_order_sure_box_link);
			break;
		case R.id.personal_order_sure_sure:
			if (!("".equals(mNameTxt.getText().toString())) && !("".equals(mPhoneTxt.getText().toString())) && !("".equals(mAddressTxt.getText().toString()))) {
				if (payWay == 0) {
					ToastUtil.showToast("请选择支付方式");
				} else {
					// Member pay first asks for the payment password; the other method submits
					// straight away with whatever password is already stored.
					if (payWay == 3) {
						netPayPwordPayWay3();
					} else if (payWay == 2) {
						netPayPwordPayWay2();
					}
				}
			} else {
				ToastUtil.showToast("收货人信息有误");
			}
			break;
		}
	}

	/**
	 * Sends the verify-code order body; the reply arrives in onSOrderSuccess or onSOrderFailure.
	 */
	public void netPayVerifyCodePayWay2() {
		mMessage = mMessageEdit.getText().toString();
		String object = createOrderJson(mMessage, mList);
		Logs.v("orderCreatejson:" + object.toString());
		mHPCtool.postSubmitOrder(object);
		mHPCtool.setOnSubmitOrderListener(this);
	}

	/**
	 * Requests an SMS code for the stored phone with type "1"; on success onVCodeSuccess opens the
	 * dialog that collects code and password.
	 */
	public void netPayVerifyCodePayWay3() {
		mHPCtool.getClientVerifyCode(mPref.getString("cellPhone", ""), "1");
		mHPCtool.setOnVerifyCodeListener(this);
	}

	public void netPayPwordPayWay2() {
		// This loading dialog is closed in onSOrderByPSuccess or onSOrderByPFailure.
		LoadingDialog.createLoadingDialog(this, "请求中...");

		mMessage = mMessageEdit.getText().toString();
		String object = createOrderJsonByPayWord(mMessage, mList);
		Logs.v("orderCreateJsonByPayWord:" + object.toString());
		mHPCtool.postSubmitOrderByPw(object);
		mHPCtool.setOnSubmitOrderByPListener(this);
	}

	/**
	 * With a payment password on record the password dialog opens; otherwise SetPayPwAct opens so
	 * the user can set one first, and the order is not submitted.
	 */
	public void netPayPwordPayWay3() {
		boolean hasShow = judgeSetPayPwTxt(mPref);
		if (hasShow) {
			mVerifydialog = showPasswordDialog();
			mVerifydialog.setCanceledOnTouchOutside(false);
			mVerifydialog.show();
		} else {
			Intent intent = new Intent(this, SetPayPwAct.class);
			startActivityForResult(intent, mRCodeSet);
			mHPCtool.showToast("请先设置支付密码", SureAct.this, 0, 200);
		}
	}

	/**
	 * The dialer key listener limits typing to dialer characters; confirm stores the password and
	 * submits through netPayPwordPayWay2, while cancel only closes the dialog.
	 */
	private AlertDialog showPasswordDialog() {
		AlertDialog ad1 = new AlertDialog.Builder(this).create();
		dialogView = getLayoutInflater().inflate(R.layout.personal_order_sure_dialog_pw, null);
		mPwd = (EditText) dialogView.findViewById(R.id.order_sure_dialog_pw);
		mPwd.setKeyListener(DialerKeyListener.getInstance());
		ad1.setTitle("输入支付密码");
		ad1.setView(dialogView);
		ad1.setButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int i) {
			}
		});
		ad1.setButton2("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int i) {
				strPassword = mPwd.getText().toString();
				netPayPwordPayWay2();
				dialog.dismiss();
			}
		});
		return ad1;
	}

	/**
	 * The code and password fields are read from the inflated view when confirm is pressed, then
	 * the order is sent through netPayVerifyCodePayWay2.
	 */
	private AlertDialog showVerifyDialog() {
		AlertDialog.Builder ad1 = new AlertDialog.Builder(this);
		dialogView = getLayoutInflater().inflate(R.layout.personal_order_sure_dialog, null);
		ad1.setTitle("输入验证码和密码");
		ad1.setView(dialogView);
		ad1.setPositiveButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int i) {
			}
		});
		ad1.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int i) {
				mVerify = (EditText) dialogView.findViewById(R.id.order_sure_dialog_verify);
				mPwd = (EditText) dialogView.findViewById(R.id.order_sure_dialog_passwords);
				strVerify = mVerify.getText().toString();
				strPassword = mPwd.getText().toString();
				netPayVerifyCodePayWay2();
			}
		});
		return ad1.create();
	}

	/**
	 * Screen width in pixels; the adapter sizes each row's image and checkbox from it.
	 */
	public int getWinWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * Sums the subtotal strings of checked rows only, e.g. checked rows of 12.5 and 3.0 give 15.5
	 * before formatting; an unchecked row adds nothing, and a non-numeric subtotal makes the parse
	 * fail.
	 */
	public String getTotalMoney() {
		double money = 0;
		for (int i = 0; i < mAdapter.getCount(); i++) {
			if (mListView.isItemChecked(i)) {
				GoodsDetail gd = (GoodsDetail) mAdapter.getItem(i);
				double singleDouble = Double.parseDouble(gd.getTotalMoney());
				money += singleDouble;
			}
		}
		return HttpPortConTool.dataFormat(String.valueOf(money));
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void judgeStatus(Boolean isCheck) {
		// With no row checked the button is disabled and the label is refreshed;
		// getCheckedItemCount needs API level 11, which the annotation declares.
		if (mListView.getCheckedItemCount() == 0) {
			mSureBtn.setBackgroundResource(R.drawable.car_cancel);
			mSureBtn.setClickable(false);
			mTotalMoney.setText(updateSelectedCount("0.00"));
		} else {
			mSureBtn.setBackgroundResource(R.drawable.add_address_select_bg);
			mSureBtn.setClickable(true);
			mTotalMoney.setText(updateSelectedCount(getTotalMoney()));
		}
	}

	/**
	 * Marks every row checked in the ListView, then rebinds so each checkbox shows that state.
	 */
	public void selectedAll() {
		for (int i = 0; i < mAdapter.getCount(); i++) {
			mListView.setItemChecked(i, true);
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Builds "合计￥" plus the checked total, e.g. "合计￥15.50", with red colour from index 2 (the ￥)
	 * to the end. It also shows the warning and disables the button when the total exceeds the
	 * balance, and keeps the button disabled when no row is checked.
	 */
	public SpannableStringBuilder updateSelectedCount(String totalPrice) {
		String titalStr = "合计￥";
		SpannableStringBuilder builder = new SpannableStringBuilder(titalStr + getTotalMoney());
		ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.e8003c));
		builder.setSpan(redSpan, titalStr.length() - 1, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (Double.valueOf(getTotalMoney()) > Double.valueOf(cash)) {
			mWarning.setVisibility(View.VISIBLE);
			mSureBtn.setClickable(false);
			mSureBtn.setBackgroundResource(R.drawable.car_cancel);
		} else {
			mWarning.setVisibility(View.INVISIBLE);
			mSureBtn.setClickable(true);
			mSureBtn.setBackgroundResource(R.drawable.add_address_select_bg);
			if (mListView.getCheckedItemCount() == 0) {
				mSureBtn.setBackgroundResource(R.drawable.car_cancel);
				mSureBtn.setClickable(false);
			}
		}
		return builder;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The branches below test resultCode, not requestCode, so any child returning 100, 15 or 0
		// triggers the matching action.
		super.onActivityResult(requestCode, resultCode, data);
		Logs.v("SureAct onActivityResult outside   resultCode:" + resultCode);
		// 100 carries a picked address in the "addressInfo" bundle; the same fields as
		// showNetDefaultAddress are refreshed and the sure button is enabled.
		if (resultCode == 100) {
			Bundle bundle = data.getBundleExtra("addressInfo");
			mNameTxt.setText("收货人:" + bundle.getString("addName"));
			mPhoneTxt.setText(bundle.getString("phone"));
			mAddressTxt.setText("收货地址:" + bundle.getString("address"));
			mApmId = bundle.getString("apmId");
			detailAddress = bundle.getString("detailAddress");
			city = bundle.getString("city");
			apmAreaCode = bundle.getString("apmAreaCode");
			mSureBtn.setClickable(true);
			mSureBtn.setBackgroundResource(R.drawable.add_address_select_bg);
		}
		if (resultCode == setFirstAddRequestCode) {
			mHPCtool.getAddressList(mPref.getString("id", ""), mPage, mRows);
			mHPCtool.setOnAddressListListener(this);
		}

		if (resultCode == notSetAddRequestCode) {
			Logs.v("SureAct onActivityResult inside");
			initNetAddress();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Toggling the row's checkbox fires the listener set in getView, which copies the state
		// into the ListView before totals are recomputed.
		CheckBox check = (CheckBox) view.findViewById(R.id.personal_order_check);
		check.toggle();
		judgeStatus(check.isChecked());
	}

	// 显示默认地址
	public void showNetDefaultAddress(List<AddressInfo> aiList) {
		if (!aiList.isEmpty()) {
			AddressInfo ai = aiList.get(0);
			String name = ai.getName();
			String phone = ai.getTelephone();
			String address = String.valueOf(ai.getCity() + ai.getApartment().getZone_name() + ai.getApmAreaName() + ai.getAddress());
			detailAddress = ai.getAddress();
			mNameTxt.setText("收货人:" + name);
			mPhoneTxt.setText(phone);
			mAddressTxt.setText("收货地址:" + address);
			mApmId = String.valueOf(ai.getApartment().getZone_id());
			city = ai.getCity();
			apmAreaCode = ai.getApmAreaId();
		}
	}

	/**
	 * An empty list means no address is set, so a non-cancellable dialog asks the user to add one.
	 */
	public void judgeIsSetAddress(List<AddressInfo> aiList) {
		if (aiList.isEmpty()) {
			mSetAddDialog = createSetAddressDialog();
			mSetAddDialog.setCancelable(false);
			mSetAddDialog.show();
		} else {
			showNetDefaultAddress(aiList);
		}
	}

	@Override
	public void onAddrListSuccess(List<AddressInfo> aiList) {
		judgeIsSetAddress(aiList);
	}

	/**
	 * Without an address the order cannot be sent, so the sure button is disabled.
	 */
	@Override
	public void onAddrListFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		mHPCtool.showToast("网络不给力", SureAct.this, 0, 200);
		mSureBtn.setBackgroundResource(R.drawable.car_cancel);
		mSureBtn.setClickable(false);
	}

	/**
	 * Hides the keyboard through the given view's window token; called with the dialog view after
	 * an order succeeds.
	 */
	public void hiddenSoftKeyBoard(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
		}
	}

	public void hiddenSoftKeyBoard(AlertDialog v) {
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Shows the server's numeric msg, then opens the code/password dialog even when the body
	 * cannot be parsed.
	 */
	@Override
	public void onVCodeSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		try {
			int msg = (new JSONObject(new String(responseBody))).getInt("msg");
			mHPCtool.showToast(msg, this, 0, 500);
		} catch (JSONException e) {
			Log.e("error", e.getMessage());
		}
		mVerifydialog = showVerifyDialog();
		mVerifydialog.setCanceledOnTouchOutside(false);
		mVerifydialog.show();
	}

	@Override
	public void onVCodeFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		mHPCtool.showToast("网络不给力", SureAct.this, 0, 200);
	}

	/**
	 * Required by the implemented listener interface; nothing is done with these replies.
	 */
	@Override
	public void onVVCodeSuccess(int statusCode, Header[] headers, byte[] responseBody) {

	}

	@Override
	public void onVVCodeFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

	}

	/**
	 * On success, RESULT_OK is set when a msgId extra exists, but the later setResult with 101
	 * replaces it, so the caller receives 101. On failure msg is shown as a number when it parses,
	 * otherwise as text.
	 */
	@Override
	public void onSOrderSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		try {
			JSONObject jsonObject = new JSONObject(new String(responseBody));
			Logs.e(jsonObject.toString());
			if (jsonObject.getBoolean("success")) {
				Intent intents = getIntent();
				String msgId = intents.getStringExtra("msgId");
				if (null != msgId) {
					setResult(Activity.RESULT_OK, intents);
				}
				if (mVerifydialog != null) {
					hiddenSoftKeyBoard(dialogView);
				}
				int msg = Integer.parseInt(jsonObject.getString("msg"));
				mHPCtool.showToast(msg, this, 0, 500);
				setResult(okResultCode, intents);
				finish();
			} else {
				try {
					int msg = Integer.parseInt(jsonObject.getString("msg"));
					mHPCtool.showToast(msg, this, 0, 500);
				} catch (NumberFormatException e) {
					mHPCtool.showToast(jsonObject.getString("msg"), this, 0, 500);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSOrderFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		mHPCtool.showToast("网络不给力", SureAct.this, 0, 200);
	}

	/**
	 * Same result handling as onSOrderSuccess, with a fixed success toast and a broadcast of the
	 * paid order to the push id.
	 */
	@Override
	public void onSOrderByPSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		LoadingDialog.cancelDialog();
		try {
			JSONObject jsonObject = new JSONObject(new String(responseBody));
			Logs.e(jsonObject.toString());
			if (jsonObject.getBoolean("success")) {
				Intent intents = getIntent();
				String msgId = intents.getStringExtra("msgId");
				if (null != msgId) {
					setResult(Activity.RESULT_OK, intents);
				}
				mHPCtool.showToast("购买成功", SureAct.this, 0, 500);
				setResult(okResultCode, intents);
				String pushId = EimApplication.getInstance().getPushId();
				// The broadcast goes out only when the application holds a non-empty push id.
				if (pushId != null && !pushId.equals("")) {
					Intent intent = new Intent("action.pay.success.orders.reply");
					intent.putExtra("orderState", "1");
					intent.putExtra("pushId", pushId);
					sendBroadcast(intent);
				}
				finish();
			} else {
				try {
					int msg = Integer.parseInt(jsonObject.getString("msg"));
					mHPCtool.showToast(msg, this, 0, 500);
				} catch (NumberFormatException e) {
					mHPCtool.showToast(jsonObject.getString("msg"), this, 0, 500);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onSOrderByPFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		mHPCtool.showToast("网络不给力", SureAct.this, 0, 200);
		LoadingDialog.cancelDialog();
	}

	// 判断用户是否设置了支付密码
	public boolean judgeSetPayPwTxt(SharedPreferences pref) {
		String hasPayPassWord = pref.getString("hasPaypassword", "");
		Logs.v("hasPayPassWord:" + hasPayPassWord);
		boolean isHas = false;
		if (hasPayPassWord.equals("0")) {
			isHas = false;
		}
		if (hasPayPassWord.equals("1")) {
			isHas = true;
		}
		return isHas;
	}
	
	/**
	 * The adapter holds the same list object as mList, so changes the handler makes to mList items
	 * show after notifyDataSetChanged.
	 */
	class SureOrderAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private Context context;
		List<GoodsDetail> listSec = new ArrayList<GoodsDetail>();

		public SureOrderAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
			this.context = context;
		}

		public void setData(List<GoodsDetail> list) {
			this.listSec = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return (!listSec.isEmpty()) ? listSec.size() : 0;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			final GoodsDetail gdObj = listSec.get(position);
			ViewHolder holder = null;
			// Reuses a view only when it carries a holder tag; otherwise a new row is inflated and
			// tagged.
			if (convertView == null || convertView.getTag() == null) {
				convertView = inflater.inflate(R.layout.personal_order_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Image side is a third of the screen width and the checkbox a fourteenth; on a
			// 1080-pixel screen that is 360 and 77 pixels, with the checkbox 180 pixels below the
			// image top.
			int widthUse = getWinWidth() / 3;
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(widthUse, widthUse);
			params.addRule(RelativeLayout.RIGHT_OF, holder.checkBtn.getId());
			params.setMargins(15, 0, 0, 0);
			holder.imageView.setLayoutParams(params);

			int widthUseCheck = getWinWidth() / 14;

			RelativeLayout.LayoutParams checkBoxparams = new RelativeLayout.LayoutParams(widthUseCheck, widthUseCheck);
			checkBoxparams.addRule(RelativeLayout.ALIGN_TOP, holder.imageView.getId());
			checkBoxparams.setMargins(0, widthUse / 2, 0, 0);
			holder.checkBtn.setLayoutParams(checkBoxparams);

			// Relative image paths get the image server prefix; URLs already starting with "http"
			// are used as they are.
			mImageLoader.displayImage((gdObj.getImagUrl().startsWith("http") ? "" : "http://shop.example:8090/image") + gdObj.getImagUrl(), holder.imageView, options);
			holder.nameTxt.setText(gdObj.getName());
			holder.singlePriceTxt.setText(gdObj.getPrice());
			// The old price is shown struck through only when it differs from the current price
			// string.
			if (gdObj.getPrice().equals(gdObj.getOldPrice())) {
				holder.oldPrice.setVisibility(View.GONE);
			} else {
				holder.oldPrice.setVisibility(View.VISIBLE);
				holder.oldPrice.setText("原价¥" + gdObj.getOldPrice());
				holder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			}

			// Items with supportRadix "1" show the stored quantity such as "1.5"; others are
			// rounded, so "3.0" shows as 3.
			if (gdObj.getSupportRadix().equals("1")) {
				holder.quantityTxt.setText(gdObj.getChoiceQuantity());
				holder.quantityAllTxt.setText(gdObj.getChoiceQuantity());
			} else {
				int quantityNum = (int) Math.round(Double.valueOf(gdObj.getChoiceQuantity()));// 四舍五入取整
				holder.quantityTxt.setText("" + quantityNum);
				holder.quantityAllTxt.setText("" + quantityNum);

			}
			holder.singelTotalMoneyTxt.setText("￥" + gdObj.getTotalMoney());
			// The total label and button state are refreshed on every row bind.
			mTotalMoney.setText(updateSelectedCount(getTotalMoney()));

			// The listener is set before the checkbox is restored below, so restoring fires it
			// with this position and writes the same state back into the ListView; replacing it
			// also drops a listener bound to a previous position.
			holder.checkBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						mListView.setItemChecked(position, true);
					} else {
						mListView.setItemChecked(position, false);
					}
					judgeStatus(isChecked);
				}
			});

			if (mListView.isItemChecked(position)) {
				holder.checkBtn.setChecked(true);
			} else {
				holder.checkBtn.setChecked(false);
			}

			holder.buttonSubtract.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Fractional items step by 0.1 and are rounded to one decimal with US symbols
					// so the "." parses back, e.g. 1.0 becomes 0.9; whole items step by 1.
					quantityNum = Double.valueOf(gdObj.getChoiceQuantity());
					if (gdObj.getSupportRadix().equals("1")) {
						quantityNum -= 0.1;
						NumberFormat nf = new DecimalFormat("0.0",
								new DecimalFormatSymbols(Locale.US));
						quantityNum = Double.parseDouble(nf.format(quantityNum));
					} else {
						quantityNum -= 1;
						quantityNum = (int) Math.round(quantityNum);
					}
					// A result of 0 or less sends no request, so quantities stop at 0.1 or 1;
					// selectItem is only moved when a query is sent.
					if (quantityNum > 0) {
						selectItem = position;
						map.put("productId", gdObj.getId());
						handler.sendEmptyMessage(1);
					}

				}
			});

			// Increments have no limit here; the stock check in the handler decides whether the
			// new amount is applied.
			holder.buttonAdd.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					selectItem = position;
					quantityNum = Double.valueOf(gdObj.getChoiceQuantity());
					if (gdObj.getSupportRadix().equals("1")) {
						quantityNum += 0.1;
						NumberFormat nf = new DecimalFormat("0.0",
								new DecimalFormatSymbols(Locale.US));
						quantityNum = Double.parseDouble(nf.format(quantityNum));
					} else {
						quantityNum += 1;
						quantityNum = (int) Math.round(quantityNum);
					}

					map.put("productId", gdObj.getId());
					handler.sendEmptyMessage(1);

				}
			});

			return convertView;
		}

		/**
		 * Caches one row's views so reused rows skip the findViewById lookups.
		 */
		class ViewHolder {
			ImageView imageView;
			TextView nameTxt;
			TextView singlePriceTxt;
			TextView oldPrice;
			TextView quantityTxt;
			TextView singelTotalMoneyTxt;
			TextView quantityAllTxt;
			ImageButton imageButton;
			Button button;
			CheckBox checkBtn;

			Button buttonSubtract;
			Button buttonAdd;

			public ViewHolder(View view) {
				this.imageView = (ImageView) view.findViewById(R.id.personal_order_particulars_image1);
				this.nameTxt = (TextView) view.findViewById(R.id.personal_order_particulars_name);
				this.singlePriceTxt = (TextView) view.findViewById(R.id.personal_order_particulars_singlePrice);
				this.oldPrice = (TextView) view.findViewById(R.id.personal_order_particulars_oldPrice);
				this.quantityTxt = (TextView) view.findViewById(R.id.textCountNum);
				this.singelTotalMoneyTxt = (TextView) view.findViewById(R.id.personal_order_particulars_SingletotalMoney);
				this.quantityAllTxt = (TextView) view.findViewById(R.id.personal_order_particulars_quantityAll);
				this.imageButton = (ImageButton) view.findViewById(R.id.personal_order_delete);
				this.button = (Button) view.findViewById(R.id.personal_order_conments_btn);
				this.checkBtn = (CheckBox) view.findViewById(R.id.personal_order_check);
				this.buttonSubtract = (Button) view.findViewById(R.id.buttonSubtract);
				this.buttonAdd = (Button) view.findViewById(R.id.buttonAdd);
			}
		}
	}
	
	@Override
	public void superDateOrTime(String dateOrtime) {
		// A value of 4 or more from DateUtil.dateCountNum is refused with the three-day notice;
		// otherwise the label shows the pick and ":00" is appended before it becomes the delivery
		// time.
		if((int)DateUtil.dateCountNum(dateOrtime)>=4){
			showPastTimeDialog("最多预约送货时间为3天!");
		}else {
			readioButtonSendTimeCustom.setText("自定义送货时间\r"+dateOrtime);
			sendTim=dateOrtime+":00";
		}
	}

	@Override
	public void superTime(String time) {
		
	}

	/**
	 * Going back to the default option fires its listener, which resets the delivery time to now
	 * before the notice is shown.
	 */
	public void showPastTimeDialog(String message) {
		readioButtonSendTimeCustom.setChecked(false);
		readioButtonSendTimeDef.setChecked(true);
		new AlertDialog.Builder(this)
				.setTitle("温馨提示!").setMessage(message)
				.setNegativeButton("确定", null).show();
	}
	@Override
	public void cancel() {
		readioButtonSendTimeCustom.setChecked(false);
		readioButtonSendTimeDef.setChecked(true);
	}
}
