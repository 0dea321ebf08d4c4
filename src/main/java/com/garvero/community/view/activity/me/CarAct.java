/*
 * Shopping-cart screen that loads the member's cart from the server through HttpPortConTool on
 * every start and shows it in a multiple-choice ListView. The ListView's own checked positions are
 * the single record of selection: totals, the pay and delete buttons and the select-all box are
 * recomputed from them by the judge* methods. Row buttons post quantity updates, and a successful
 * update reloads the whole cart. Deleting checked rows or one long-pressed row posts a delete
 * request, and onDCItemSuccess applies the result. Paying copies the checked rows into GoodsDetail
 * objects and opens SureAct for a result.
 */
package com.garvero.community.view.activity.me;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.util.AQUtility;
import com.squareup.picasso.Picasso;
import com.garvero.community.R;
import com.garvero.community.base.BaseActivity;
import com.garvero.community.dialog.LoadingDialog;
import com.garvero.community.dialog.ToastDialog;
import com.garvero.community.jsondao.CarListInfo;
import com.garvero.community.jsondao.GoodsDetail;
import com.garvero.community.net.HttpPortConTool;
import com.garvero.community.utils.Logs;
import com.garvero.community.utils.ShowMessage;
import com.garvero.community.utils.ToastUtil;
import com.garvero.community.view.activity.me.order.SureAct;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the cart-list, update and delete callbacks from HttpPortConTool, and also list, refresh
 * and checkbox events.
 */
public class CarAct extends BaseActivity implements AdapterView.OnItemClickListener,
		HttpPortConTool.OnCartListListener, SwipeRefreshLayout.OnRefreshListener,
		CompoundButton.OnCheckedChangeListener,
		HttpPortConTool.OnUpdateCartItemListener, HttpPortConTool.OnDeleteCartItemListener,
		AdapterView.OnItemLongClickListener {
	private MyCarAdapter mCarAdapter;
	private ListView mListView;
	private SwipeRefreshLayout mSwipeRefresh;
	private Button mPayBtn, mDeleteBtn;
	private CheckBox mSelectAllCheck;
	private TextView mAllMoneyTxt;
	private ImageButton mBackBtn;
	private HttpPortConTool mHPCtool;
	private List<CarListInfo> mList = new ArrayList<CarListInfo>();
	private List<GoodsDetail> mGList = new ArrayList<GoodsDetail>();
	/**
	 * Three alternative list footers: footerContainer while a cart request is pending, vError for
	 * an empty cart or a failed load, and vData once every item is loaded. Each switch removes all
	 * three before adding one, so at most one is attached.
	 */
	private View footerContainer = null, vError = null, vData = null;
	private boolean isDelete = false;
	private SharedPreferences mPref;
	/**
	 * Text written into the vError footer when the loaded cart has no items.
	 */
	private String mErrorInfo = "购物车是空的";
	/**
	 * Passed to startActivityForResult for SureAct; onActivityResult acts on resultCode only.
	 */
	private int buyRequestCode = 99;
	private RelativeLayout mShopLayout;
	private Button mShopBtn;
	private RadioButton mChaoshi;
	/**
	 * Set by the long-press confirmation so onDCItemSuccess reloads from the server instead of
	 * removing checked rows locally; reset there.
	 */
	private boolean IS_SINGLE_DELETE = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_car);
		// The "id" key in this preference file supplies the member id for every cart request.
		mPref = getSharedPreferences("config", 0);
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the addAct call in init.
		mHPCtool.removeAct(this);
	}

	private void init() {
		mHPCtool = new HttpPortConTool();
		mHPCtool.addAct(this);
		footerContainer = LayoutInflater.from(this).inflate(R.layout.listpage_footer_scroll_layout,
				null);
		vError = LayoutInflater.from(this).inflate(
				R.layout.footer_load_error, null);
		vData = LayoutInflater.from(this).inflate(
				R.layout.footer_load_all_data, null);
		mCarAdapter = new MyCarAdapter(this);
		mListView = (ListView) findViewById(R.id.personal_car_list);
		// Added with isSelectable false so the footer can never be checked, though
		// ListView.getCount still counts it.
		mListView.addFooterView(footerContainer, null, false);
		// Checked state lives in the ListView, so every total and button state reads isItemChecked
		// by adapter position.
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mListView.setAdapter(mCarAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.car_swipeRefresh);
		mSwipeRefresh.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		mSwipeRefresh.setOnRefreshListener(this);
		mPayBtn = (Button) findViewById(R.id.personal_car_paybutton);
		mPayBtn.setOnClickListener(this);
		mDeleteBtn = (Button) findViewById(R.id.personal_car_delete);
		mDeleteBtn.setOnClickListener(this);
		mAllMoneyTxt = (TextView) findViewById(R.id.personal_car_total);
		mSelectAllCheck = (CheckBox) findViewById(R.id.personal_car_allslect);
		// onCheckedChanged is empty and the real work is in onClick, so the programmatic
		// setChecked calls in judgeSelectAllStatus do not check or uncheck every row.
		mSelectAllCheck.setOnCheckedChangeListener(this);
		mSelectAllCheck.setOnClickListener(this);
		mBackBtn = (ImageButton) findViewById(R.id.personal_car_back);
		mBackBtn.setOnClickListener(this);
		mShopLayout = (RelativeLayout) findViewById(R.id.car_emptycar_layout);
		mShopBtn =  (Button) findViewById(R.id.car_emptycar_shopbtn);
		mShopBtn.setOnClickListener(this);
		}

	@Override
	protected void onStart() {
		super.onStart();
		Logs.v("CarAct  onStart ");
		// Page "1" with size "9999" asks for the whole cart in one page. Running in onStart
		// reloads the cart whenever the screen comes back, for example after SureAct.
		mHPCtool.getCartList(mPref.getString("id", null), "1", "9999");
		mHPCtool.setOnCartListListener(this);
	}
	/**
	 * 获得选中的item的list（价格、优惠价格、名称）
	 * */
	public List<GoodsDetail> getListData() {
		// Builds a fresh GoodsDetail for each checked row, in list order, with the quantity stored
		// as a string.
		List<GoodsDetail> list = new ArrayList<GoodsDetail>();
		for (int i = 0; i < mCarAdapter.getCount(); i++) {
			if (mListView.isItemChecked(i)) {
				CarListInfo ci = (CarListInfo) mCarAdapter.getItem(i);
				GoodsDetail gd = new GoodsDetail();
				gd.setImagUrl(ci.getImageUrl());
				gd.setName(ci.getName());
				gd.setPrice(ci.getSinglePrice());
				gd.setOldPrice(ci.getOldPrice());
				gd.setTotalMoney(ci.getSingleTotalMoeny());
				gd.setChoiceQuantity(String.valueOf(ci.getQuantity()));
				gd.setId(ci.getProductId());
				gd.setCarId(ci.getCarId());
				gd.setSupportRadix(ci.getSupportRadix());
				list.add(gd);
			}
		}

		return list;
	}

	/**
	 * 弹出确定删除dialog
	 * */
	private void showDeleteDialog() {
		final ToastDialog dialog = new ToastDialog(this);
		dialog.setButtonName1("取消");
		dialog.setButtonName2("确定");
		dialog.setTitleName("您确定要删除选中的商品吗?");
		dialog.showDilaog();
		dialog.setDetermineListener(new ToastDialog.DetermineCallBack() {

			@Override
			public void determine() {
				deleteFun();
			}
		});

	}

	/**
	 * 删除选中的条目，所需的id以逗号分隔（不包含最后一个逗号）
	 * */
	public void deleteFun() {
		// Joins the cart ids of checked rows and cuts the trailing comma. For example, ids 12 and
		// 15 give "12,15," and then "12,15". The zero-count check keeps the string non-empty
		// before it is cut.
		Logs.v(mListView.getCheckedItemCount() + ">>deleteFun");
		if (mListView.getCheckedItemCount() != 0) {
			String strId = "";
			for (int i = 0; i < mCarAdapter.getCount(); i++) {
				if (mListView.isItemChecked(i)) {
					CarListInfo ci = (CarListInfo) mCarAdapter.getItem(i);
					strId += ci.getCarId() + ",";
				}
			}
			Logs.v("strId>>>" + strId.substring(0, strId.length() - 1));
			mHPCtool.getDeleteCartItem(mPref.getString("id", ""),
					strId.substring(0, strId.length() - 1));
			mHPCtool.setOnDeleteCartItemListener(this);
			// The dialog is closed by onDCItemSuccess or onDCItemFailure.
			LoadingDialog.createLoadingDialog(CarAct.this, "正在删除,请稍后");
		} else {
			// Duration 0 is Toast.LENGTH_SHORT.
			Toast.makeText(this, "未选中任何记录", 0).show();
		}
	}

	/**
	 * 获取选中条目的总计价格
	 * 
	 * @return String totalMoney
	 * */
	public String getTotalMoney() {
		// Adds the per-row total strings of checked rows as doubles and formats the sum with
		// dataFormat. For example, "12.50" and "3.20" give 15.7, which is passed as "15.7".
		double money = 0.00;
		for (int i = 0; i < mCarAdapter.getCount(); i++) {
			if (mListView.isItemChecked(i)) {
				CarListInfo ci = (CarListInfo) mCarAdapter.getItem(i);
				double singleDouble = Double.parseDouble(ci
						.getSingleTotalMoeny());
				money = money + singleDouble;
			}
		}
		return HttpPortConTool.dataFormat(String.valueOf(money));
	}

	/**
	 * 获得选中条目的总计商品数量
	 * 
	 * @return double count
	 * */
	public double getTotalGoodsCount() {
		// Summed as double because quantities can be fractional; callers round for the pay button,
		// so 2 + 0.5 = 2.5 shows as 3.
		double count = 0;
		for (int i = 0; i < mCarAdapter.getCount(); i++) {
			if (mListView.isItemChecked(i)) {
				CarListInfo ci = (CarListInfo) mCarAdapter.getItem(i);
				double temp = ci.getQuantity();
				count = count + temp;
			}
		}
		return count;
	}

	@Override
	public void onRefresh() {
		Logs.v("onRefresh>>> 下拉刷新开始");
		// Puts the loading footer back before reloading. The spinner is stopped as soon as the
		// request is issued, not when the reply arrives.
		mListView.removeFooterView(footerContainer);
		mListView.removeFooterView(vError);
		mListView.removeFooterView(vData);
		mListView.addFooterView(footerContainer, null, false);
		mHPCtool.getCartList(mPref.getString("id", null), "1", "9999");
		mSwipeRefresh.setRefreshing(false);
		Logs.v("onRefresh>>> 下拉刷新完成");
	}

	@Override
	public void onCarListSuccess(List<CarListInfo> carList) {
		Logs.v("onCarListSuccess");
		// setData stores this list reference itself, which later deletions edit in place.
		mCarAdapter.setData(carList);
		judgeList(carList);
		judgeEmptyCarStatus(carList.isEmpty());
		// Runs after judgeEmptyCarStatus so the buttons end up reflecting how many rows are
		// checked.
		judgeStatus(true);
	}

	@Override
	public void onCarListFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		// Keeps the rows already shown and only swaps the footer to the error view with a network
		// message.
		mListView.removeFooterView(footerContainer);
		mListView.removeFooterView(vError);
		mListView.removeFooterView(vData);
		TextView tv = (TextView) vError.findViewById(R.id.footer_error_info_txt);
		tv.setText("网络不给力");
		mListView.addFooterView(vError, null, false);
		judgeEmptyCarStatus(mCarAdapter.getList().isEmpty());
		judgeStatus(true);
	}

	/**
	 * 判断是否购物车是空，从而设置支付、删除按钮的状态
	 * 
	 * @param isEmpty
	 *            为true空，false为反之
	 * */
	public void judgeEmptyCarStatus(boolean isEmpty) {
		// When empty, hides delete, disables pay, zeroes the total and clears and locks
		// select-all. Otherwise it re-enables them with the checked totals.
		if (isEmpty) {
			mDeleteBtn.setVisibility(View.GONE);
			mPayBtn.setBackgroundResource(R.drawable.car_cancel);
			mPayBtn.setClickable(false);
			mAllMoneyTxt.setText("¥0.00");
			mPayBtn.setText("结算(" + Math.round(getTotalGoodsCount()) + ")");
			mSelectAllCheck.setChecked(false);
			mSelectAllCheck.setClickable(false);
		} else {
			mDeleteBtn.setVisibility(View.VISIBLE);
			mPayBtn.setBackgroundResource(R.drawable.add_address_select_bg);
			mPayBtn.setClickable(true);
			mAllMoneyTxt.setText("¥" + getTotalMoney());
			mPayBtn.setText("结算(" + Math.round(getTotalGoodsCount()) + ")");
			mSelectAllCheck.setClickable(true);
		}
	}

	/**
	 * 判断是否有item被check，从而设置支付、删除按钮的状态
	 * */
	public void judgeStatus(Boolean isCheck) {
		// Decides from the ListView's checked count: with nothing checked, delete is hidden and
		// pay is disabled.
		if (mListView.getCheckedItemCount() == 0) {
			mDeleteBtn.setVisibility(View.GONE);
			mPayBtn.setBackgroundResource(R.drawable.car_cancel);
			mPayBtn.setClickable(false);
			mAllMoneyTxt.setText("¥0.00");
			mPayBtn.setText("结算(" + Math.round(getTotalGoodsCount()) + ")");
		} else {
			mDeleteBtn.setVisibility(View.VISIBLE);
			mPayBtn.setBackgroundResource(R.drawable.add_address_select_bg);
			mPayBtn.setClickable(true);
			mAllMoneyTxt.setText("¥" + getTotalMoney());
			mPayBtn.setText("结算(" + Math.round(getTotalGoodsCount()) + ")");
		}
	}

	/**
	 * 判断是否checkbox全部选中，从而设置全选button的状态
	 * */
	public void judgeSelectAllStatus() {
		Logs.e(mListView.getCheckedItemCount() + ","
				+ "....." + mListView.getCount());
		// getCount() includes the footer view
		if(mListView.getCheckedItemCount() == mListView.getCount() -1 ){
			// Only calls setChecked when the state actually differs.
			if(!mSelectAllCheck.isChecked()){
				mSelectAllCheck.setChecked(true);
			}
		}else{
			if(mSelectAllCheck.isChecked()){
				mSelectAllCheck.setChecked(false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_car_allslect:
			if (mSelectAllCheck.isChecked()) {
				// Loops over adapter rows only, never the footer. notifyDataSetChanged then
				// redraws, and getView copies each row's ListView state into its CheckBox.
				for (int i = 0; i < mCarAdapter.getCount(); i++) {
					mListView.setItemChecked(i, true);
				}
			} else {
				for (int i = 0; i < mCarAdapter.getCount(); i++) {
					mListView.setItemChecked(i, false);
				}

			}
			judgeStatus(mSelectAllCheck.isChecked());// 判断条目是否有没选中的
			mCarAdapter.notifyDataSetChanged();

			break;
		case R.id.personal_car_paybutton:
			if (getListData() != null && getListData().size() > 0) {
				// Sends the checked rows as a parcelable ArrayList under "list", with "from"
				// naming this screen.
				Intent intentSure = new Intent(this, SureAct.class);
				intentSure.putExtra("from", "CarAct");
				mGList = getListData();
				intentSure.putParcelableArrayListExtra("list",
						(ArrayList<? extends Parcelable>) mGList);
				startActivityForResult(intentSure, buyRequestCode);
			}
			break;
		case R.id.personal_car_back:
			finish();
			break;

		case R.id.personal_car_delete:
			showDeleteDialog();
			break;
		case R.id.car_emptycar_shopbtn:
			// Looks the radio button up in this activity's layout and checks it.
			mChaoshi = (RadioButton) findViewById(R.id.fragment_chaoshi);
			mChaoshi.setChecked(true);
			break;

		default:
			break;

		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// In multiple-choice mode ListView has already flipped this position before the callback.
		// Toggling the row CheckBox fires the adapter's listener, which writes the box's new state
		// back with setItemChecked, so the two end agreeing.
		CheckBox check = (CheckBox) view.findViewById(R.id.personal_car_check);
		check.toggle();
		judgeStatus(check.isChecked());
		mCarAdapter.notifyDataSetChanged();
		judgeSelectAllStatus(); //判断条目是否全选中
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Captured so the confirmation callback deletes the row that was pressed.
		final CarListInfo  ci=(CarListInfo) mCarAdapter.getItem(position);
		final ToastDialog dialog = new ToastDialog(this);
		dialog.setButtonName1("取消");
		dialog.setButtonName2("确定");
		dialog.setTitleName("您确定要删除这个商品吗?");
		dialog.showDilaog();
		dialog.setDetermineListener(new ToastDialog.DetermineCallBack() {
			@Override
			public void determine() {
				// Set before the request so the success callback takes the reload branch.
				IS_SINGLE_DELETE = true;
				longItemClickDelete(ci.getCarId());
			}
		});
		return true;
	}

	/**
	 * memberID receives the cart id of the pressed row and is sent as the single id to delete.
	 */
	private void longItemClickDelete(String memberID) {
		mHPCtool.getDeleteCartItem(mPref.getString("id", ""), memberID);
		mHPCtool.setOnDeleteCartItemListener(this);
		LoadingDialog.createLoadingDialog(CarAct.this, "正在删除,请稍后...");
	}

	@Override
	public void onUCItemSuccess(int statusCode, Header[] headers,
			byte[] responseBody) {
		// Closed before parsing so it also closes when the JSON is malformed.
		LoadingDialog.cancelDialog();
		try {
			JSONObject ja = new JSONObject(new String(responseBody));
			// The reply carries a boolean "success" and an int "msg" code that ShowMessage.show
			// turns into toast text. On success the whole cart is reloaded rather than patching
			// one row.
			int msgId = ja.optInt("msg");
			boolean status = ja.optBoolean("success");
			if (status) {
				mHPCtool.getCartList(mPref.getString("id", null), "1", "9999");
			} else {
				String str = ShowMessage.show(msgId);
				ToastUtil.showToast(str);
				Logs.v("showToast>>" + str);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUCItemFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		ToastUtil.showToast("网络连接失败");
		LoadingDialog.cancelDialog();
	}

	@Override
	public void onDCItemSuccess(int statusCode, Header[] headers,
			byte[] responseBody) {
		LoadingDialog.cancelDialog();
		if (IS_SINGLE_DELETE) {
			// Single delete: show the loading footer, reload the cart and clear choices, because
			// the old checked positions no longer match the reloaded rows.
			mListView.removeFooterView(footerContainer);
			mListView.removeFooterView(vError);
			mListView.removeFooterView(vData);
			mListView.addFooterView(footerContainer, null, false);
			mHPCtool.getCartList(mPref.getString("id", null), "1", "9999");
			mSwipeRefresh.setRefreshing(false);
			mListView.clearChoices();
			IS_SINGLE_DELETE = false;
		} else {
			try {
				JSONObject jObj = new JSONObject(new String(responseBody));
				// getString turns a JSON boolean true into "true", so this accepts either form.
				if (jObj.getString("success").equals("true")) {
					isDelete = true;
					if (isDelete) {
						// getList returns the adapter's own list, so the removals below change the
						// adapter data directly.
						mList = mCarAdapter.getList();
						Logs.v("before:" + mList.size());
						// Walks backwards so each removal leaves lower positions unchanged. With
						// rows 1 and 3 of 5 checked, row 3 is removed first and then row 1. This
						// must run before clearChoices, because it reads the checked positions.
						for (int i = mCarAdapter.getCount() - 1; i >= 0; i--) {
							if (mListView.isItemChecked(i)) {
								mList.remove(i);
							}
						}
						Logs.v("after:" + mList.size());
						mCarAdapter.setData(mList);
						isDelete = false;
						mListView.clearChoices();
						// Order matters: judgeSelectAllStatus can tick select-all on an emptied
						// list, and judgeBS2Delete then unticks it.
						judgeSelectAllStatus();
						judgeList(mList);
						judgeBS2Delete(mList);
						judgeStatus(false);
					}
				} else {
					// "msg" is read as a string and parsed to the int code that ShowMessage
					// expects.
					int msg = Integer.parseInt(jObj.getString("msg"));
					ToastUtil.showToast(ShowMessage.show(msg));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 删除单个条目后效果的状态
	 * */
	public void judgeBS2Delete(List<CarListInfo> list) {
		// Acts only when the list is empty and select-all is still ticked, then refreshes the
		// buttons.
		if (list.isEmpty()) 
		if (mSelectAllCheck.isChecked()){// 删除后如果所有行数为0，checkbox依然是选中状态2付钱单位选中的错觉
			mSelectAllCheck.setChecked(false);
			judgeStatus(mSelectAllCheck.isChecked());
		}
			
			}
	/**
	 * 判断item条目的多少，从而相应的显示在底部的footer
	 * 
	 * @param list
	 *            条目集合
	 * */
	public void judgeList(List<CarListInfo> list) {
		// An empty list gets the error footer with mErrorInfo. Otherwise vData is shown only when
		// the adapter holds as many rows as the first item's getTotalCount, for example 3 rows of
		// a total of 3; in any other case the footer is left as it is.
		if (list.size() == 0) {
			mListView.removeFooterView(footerContainer);
			mListView.removeFooterView(vError);
			mListView.removeFooterView(vData);
			TextView tv = (TextView) vError
					.findViewById(R.id.footer_error_info_txt);
			tv.setText(mErrorInfo);
			mListView.addFooterView(vError, null, false);
		} else {
			if (list.size() != 0
					&& mCarAdapter.getCount() == list.get(0).getTotalCount()) {
				mListView.removeFooterView(footerContainer);
				mListView.removeFooterView(vError);
				mListView.removeFooterView(vData);
				mListView.addFooterView(vData, null, false);
			}
		}
	}

	@Override
	public void onDCItemFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		LoadingDialog.cancelDialog();
		ToastUtil.showToast("网络不给力");
	}
@Override
protected void onActivityResult(int requestCode,int resultCode,Intent data){
	Logs.e("carAct  onActivityResult>>outside");
	// Result code 101 from SureAct clears every checked row and resets the buttons; other results
	// change nothing.
	switch (resultCode) {
	case 101:
		//这边清空所有checked，按钮恢复默认效果
		Logs.e("carAct onActivityResult>>Inside   101");
		mListView.clearChoices();
		judgeStatus(false);
		break;

	default:
		break;
	}
}
	/**
	 * 判断是否存在sd卡
	 * 
	 * @return boolean
	 * */
	private boolean existSDCard() {
		// True only when external storage is mounted read-write.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * Points the AQuery cache at a "houseKeeper" folder on external storage when it is mounted,
	 * otherwise at the app's internal cache directory. Called from the adapter's constructor.
	 */
	public void setFileCache() {
		File cacheDir;
		if (existSDCard()) {
			File ext = Environment.getExternalStorageDirectory();
			cacheDir = new File(ext, "houseKeeper");
		} else {

			cacheDir = getCacheDir();
		}

		AQUtility.setCacheDir(cacheDir);
	}

	class MyCarAdapter extends BaseAdapter {
		/**
		 * Replaced wholesale by setData rather than copied.
		 */
		List<CarListInfo> listAll = new ArrayList<CarListInfo>();
		private Context context;
		private LayoutInflater inflater;
		/**
		 * Holds the holder last bound in getView. judgeSubBtnStatus and judgePlusBtnStatus act on
		 * it, so they must be called right after a row is bound.
		 */
		private ViewHolder holder = null;
		boolean memCache = true, fileCache = true;

		public MyCarAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			setFileCache();
		}

		public void setData(List<CarListInfo> list) {
			listAll = list;
			notifyDataSetChanged();
		}

		public List<CarListInfo> getList() {
			return listAll;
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final CarListInfo carObj = listAll.get(position);
			// A recycled view is reused only if it carries a ViewHolder tag; otherwise a new row
			// is inflated and tagged.
			if (convertView == null || convertView.getTag() == null) {
				convertView = inflater.inflate(R.layout.personal_car_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
		
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String imagUrl = carObj.getImageUrl();
			// Loads and resizes the image to 150x150, falling back to pic_default on error.
			Picasso.with(context).load(imagUrl).error(R.drawable.pic_default)
					.resize(150, 150).into(holder.imageView);
			holder.nameTxt.setText(carObj.getName());
			holder.priceTxt.setText("￥" + carObj.getSinglePrice());
			// The prices are compared as strings, so only identical text hides the old price.
			if(carObj.getSinglePrice().equals(carObj.getOldPrice())){  //优惠价格和原价相等的话设为隐藏   否则不变，并且添加删除线

				holder.oldPrice.setVisibility(View.GONE);
			}else{
				
				holder.oldPrice.setVisibility(View.VISIBLE);
				holder.oldPrice.setText("原价￥" + carObj.getOldPrice());
				holder.oldPrice.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);

			}
			// For supportRadix "0" the quantity is shown rounded to a whole number. Otherwise the
			// raw double is shown, for example 1.5.
			if (carObj.getSupportRadix().equals("0")) {
				holder.singleTotalCountTxt.setText("共" + Math.round(carObj.getQuantity())
						+ "件商品");
				holder.quantityEdit.setText(""+Math.round(carObj.getQuantity()));
			} else {
				holder.singleTotalCountTxt.setText("共" + carObj.getQuantity()
						+ "件商品");
				holder.quantityEdit.setText(carObj.getQuantity() + "");
			}
			holder.singleTotalMoneyTxt.setText("￥"
					+ carObj.getSingleTotalMoeny());

			// The listener is replaced on each bind so a recycled box reports the current
			// position. Because it is set before the setChecked below, that call fires it and
			// writes back the same state.
			holder.checkBtn
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								mListView.setItemChecked(position, true);
							} else {
								mListView.setItemChecked(position, false);
							}
							judgeStatus(isChecked);
							judgeSelectAllStatus();

						}
					});
			if (mListView.isItemChecked(position)) {
				holder.checkBtn.setChecked(true);
			} else {
				holder.checkBtn.setChecked(false);
			}
			holder.subBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LoadingDialog.createLoadingDialog(CarAct.this, "请稍后");
					// With supportRadix "1" the step is 0.1, and the result is reformatted with
					// one decimal: 0.3 - 0.1 = 0.19999999999999998 becomes 0.2. Locale.US keeps
					// '.' as the separator so parseDouble accepts it. Otherwise it steps by 1, so
					// 3 becomes 2.
					double quantityNum = carObj.getQuantity();
					if (carObj.getSupportRadix().equals("1")) {
						quantityNum = quantityNum - 0.1;
						NumberFormat nf = new DecimalFormat("0.0",
								new DecimalFormatSymbols(Locale.US));
						quantityNum = Double.parseDouble(nf
								.format(quantityNum));
					} else {
						quantityNum = Math.round(quantityNum-1);
					}
					// A successful update reloads the cart through onUCItemSuccess, which closes
					// this loading dialog.
					mHPCtool.postUpdateCartItem(carObj.getCarId(),
							quantityNum);
					mHPCtool.setOnUpdateCartItemListener(CarAct.this);

				}
			});
			holder.addBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LoadingDialog.createLoadingDialog(CarAct.this, "请稍后");
					// The same stepping as the minus button, upward: 0.2 + 0.1 is formatted to
					// 0.3, and 2 becomes 3.
					double quantityNum = carObj.getQuantity();
					if (carObj.getSupportRadix().equals("1")) {
						quantityNum = quantityNum + 0.1;
						NumberFormat nf = new DecimalFormat("0.0",
								new DecimalFormatSymbols(Locale.US));
						quantityNum = Double.parseDouble(nf
								.format(quantityNum));
					} else {
						quantityNum = Math.round(quantityNum+1);
					}
					mHPCtool.postUpdateCartItem(carObj.getCarId(),
							quantityNum);
					mHPCtool.setOnUpdateCartItemListener(CarAct.this);
				}
			});
			judgeSubBtnStatus(carObj);
			judgePlusBtnStatus(carObj);
			// The bottom total and count are recomputed each time any row is bound.
			mAllMoneyTxt.setText("¥" + getTotalMoney());
			mPayBtn.setText("结算(" + Math.round(getTotalGoodsCount()) + ")");
			return convertView;
		}

		/**
		 * Minus is enabled above 1 for whole-number items and above 0.1 for fractional ones, so 1
		 * or 0.1 disables it.
		 */
		public void judgeSubBtnStatus(CarListInfo carObj) {
			double quantity = carObj.getQuantity();
			Logs.v("quantity>>>>"+quantity);
			if (carObj.getSupportRadix().equals("0")) {
				if (quantity > 1) {
					holder.subBtn.setEnabled(true);
					holder.subBtn
							.setBackgroundResource(R.drawable.personal_car_less_visited);
				} else {
					holder.subBtn.setEnabled(false);
					holder.subBtn
							.setBackgroundResource(R.drawable.personal_car_less);
				}
			} else {
				if (quantity > 0.1) {
					holder.subBtn.setEnabled(true);
					holder.subBtn
							.setBackgroundResource(R.drawable.personal_car_less_visited);
				} else {
					holder.subBtn.setEnabled(false);
					holder.subBtn
							.setBackgroundResource(R.drawable.personal_car_less);
				}
			}
		}

		/**
		 * Uses the shared holder, so it only affects the row just bound in getView. For example,
		 * quantity 5 with a getTotalQuantity of 5 disables plus.
		 */
		public void judgePlusBtnStatus(CarListInfo carObj) {
			double quantity = carObj.getQuantity();
			// Plus stays enabled while the quantity is below getTotalQuantity().
			if (quantity < carObj.getTotalQuantity()) {
				holder.addBtn.setEnabled(true);
				holder.addBtn
						.setBackgroundResource(R.drawable.personal_car_plus_visited);
			} else {
				holder.addBtn.setEnabled(false);
				holder.addBtn.setBackgroundResource(R.drawable.personal_car_plus);
			}
		}

		/**
		 * Caches the row's child views so a recycled row skips findViewById.
		 */
		class ViewHolder {
			ImageView imageView;
			TextView nameTxt, priceTxt, oldPrice, singleTotalCountTxt,
					singleTotalMoneyTxt;
			EditText quantityEdit;
			ImageButton subBtn, addBtn;
			CheckBox checkBtn;

			public ViewHolder(View view) {
				imageView = (ImageView) view
						.findViewById(R.id.personal_car_imageview);
				nameTxt = (TextView) view
						.findViewById(R.id.personal_car_text1);
				priceTxt = (TextView) view
						.findViewById(R.id.personal_car_text2);
				oldPrice = (TextView) view
						.findViewById(R.id.personal_car_text3);
				singleTotalCountTxt = (TextView) view
						.findViewById(R.id.personal_car_count_goods);
				singleTotalMoneyTxt = (TextView) view
						.findViewById(R.id.personal_car_singleTotalMoneyTxt);
				quantityEdit = (EditText) view
						.findViewById(R.id.personal_car_mid);
				subBtn = (ImageButton) view
						.findViewById(R.id.personal_car_subtract);
				addBtn = (ImageButton) view
						.findViewById(R.id.personal_car_plus);
				checkBtn = (CheckBox) view
						.findViewById(R.id.personal_car_check);
			}

		}

	}
}
