/*
 * Shows the signed-in user's shopping cart as a checkable list, with totals, quantity steppers,
 * delete and checkout. The cart is fetched through HttpPortConTool, always with page "1" and size
 * "9999", and this fragment registers itself as the listener for that call's results. Results are
 * handed to the inner CarAdapter, while the ListView's multiple-choice checked positions hold the
 * selection state. Totals, the pay button and the delete button are recomputed from those checked
 * positions each time a row is drawn or the selection changes. Quantity updates and single deletes
 * reload the list from the server, while batch deletes remove the checked rows locally. Checkout
 * sends the checked rows to SureAct for a result, and a broadcast triggers a refresh.
 */
package com.garvero.community.view.activity.shoppingcar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap.Config;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.util.AQUtility;
import com.squareup.picasso.Picasso;
import com.garvero.community.R;
import com.garvero.community.base.BaseFragment;
import com.garvero.community.dialog.LoadingDialog;
import com.garvero.community.dialog.ToastDialog;
import com.garvero.community.dialog.ToastDialog.DetermineCallBack;
import com.garvero.community.jsondao.CarListInfo;
import com.garvero.community.jsondao.GoodsDetail;
import com.garvero.community.net.HttpPortConTool;
import com.garvero.community.net.HttpPortConTool.OnCartListListener;
import com.garvero.community.net.HttpPortConTool.OnDeleteCartItemListener;
import com.garvero.community.net.HttpPortConTool.OnUpdateCartItemListener;
import com.garvero.community.utils.Logs;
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

public class ShoppingCarPage extends BaseFragment implements OnItemClickListener,
		OnClickListener, OnCartListListener, OnRefreshListener,
		OnCheckedChangeListener, OnDeleteCartItemListener,
		OnUpdateCartItemListener, OnItemLongClickListener {

	/**
	 * Network helper created in onAttach; after each request the fragment sets itself as the
	 * matching listener so the cart-list, update and delete callbacks below receive the responses.
	 */
	private HttpPortConTool mHPCtool;
	private CarAdapter mCarAdapter;
	private CheckBox mSelectAllCheck;
	private ListView mListView;
	/**
	 * Filled only during a batch delete, where it takes the adapter's own list object, so removals
	 * from it change the adapter's data directly.
	 */
	private List<CarListInfo> mList = new ArrayList<CarListInfo>();
	/**
	 * Holds the checked rows converted to GoodsDetail at the moment the pay button is pressed;
	 * sent to SureAct as the "list" extra.
	 */
	private List<GoodsDetail> mGList = new ArrayList<GoodsDetail>();
	private Button mPayBtn, mDeleteBtn, mShopBtn;
	/**
	 * Three reusable footers (loading, error, all loaded); the code removes all three before
	 * adding one, so at most one is attached at a time.
	 */
	private View footerContainer = null;
	private View vError = null;
	private View vData = null;
	private ViewPager mViewPager;
	/**
	 * Set and cleared inside onDCItemSuccess during one batch-delete response.
	 */
	private boolean isDelete = false;
	/**
	 * Text placed in the error footer when the cart comes back empty; this class never reassigns
	 * it.
	 */
	private String mErrorInfo = "";
	private RelativeLayout mShopLayout;
	private SwipeRefreshLayout mSwipeRefresh;
	/**
	 * Request code passed with the SureAct launch; onActivityResult switches on the result code
	 * instead.
	 */
	private int buyRequestCode = 100;
	/**
	 * Tells onDCItemSuccess whether the response belongs to a long-press single delete (true) or a
	 * batch delete (false); the single-delete branch resets it to false.
	 */
	private boolean IS_SINGLE_DELETE = false;

	public static ShoppingCarPage newInstance() {
		ShoppingCarPage scp = new ShoppingCarPage();
		return scp;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Logs.i("ShoppingCarPage>>>onAttach");
		// Preferences must be loaded here, before onCreateView reads "id" and onStart reads
		// "isLogin".
		mPref = getActivity().getSharedPreferences("config", 0);
		mHPCtool = new HttpPortConTool();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logs.i("ShoppingCarPage>>>onCreateView");
		View v = inflater.inflate(R.layout.fragment_car, container, false);
		initView(inflater, v);
		mListView.setAdapter(mCarAdapter);
		Logs.v("ShoppingCarPage  id:" + mPref.getString("id", null));
		// Size "9999" with page "1" requests the whole cart in one response, so no paging is done
		// here; onStart requests the list again when the user is logged in.
		mHPCtool.getCartList(mPref.getString("id", null), "1", "9999");
		mHPCtool.setOnCartListListener(this);
		return v;
	}

	public void initView(LayoutInflater inflater, View v) {
		IntentFilter filter = new IntentFilter();
		filter.addAction("action.housrkeeper.state.change");
		// Registered each time a view is built and unregistered in onDestroyView, so the
		// receiver's lifetime follows the view.
		getActivity().registerReceiver(receiver, filter);
		
		// Inflated once with no parent so they can be swapped in and out as list footers any
		// number of times.
		footerContainer = LayoutInflater.from(getActivity()).inflate(
				R.layout.listpage_footer_scroll_layout, null);
		vError = LayoutInflater.from(getActivity()).inflate(
				R.layout.footer_load_error, null);
		vData = LayoutInflater.from(getActivity()).inflate(
				R.layout.footer_load_all_data, null);

		mCarAdapter = new CarAdapter(getActivity());
		mListView = (ListView) v.findViewById(R.id.personal_car_list);
		// The footer is added before setAdapter, which older ListView versions require; it is not
		// selectable, so it never counts as a checked item.
		mListView.addFooterView(footerContainer, null, false);
		// Multiple-choice mode makes the ListView remember checked positions; getTotalMoney,
		// getTotalGoodsCount, getListData and deleteFun all read selection only from it.
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mListView.setAdapter(mCarAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		mSwipeRefresh = (SwipeRefreshLayout) v
				.findViewById(R.id.car_swipeRefresh);
		mSwipeRefresh.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		mSwipeRefresh.setOnRefreshListener(this);
		// mAllMoneyTxt is declared further down the class but is assigned here, before any adapter
		// row can write the total into it.
		mAllMoneyTxt = (TextView) v.findViewById(R.id.personal_car_total);
		mSelectAllCheck = (CheckBox) v.findViewById(R.id.personal_car_allslect);
		mSelectAllCheck.setOnClickListener(this);
		mShopLayout = (RelativeLayout) v
				.findViewById(R.id.personal_car_emptycar_layout);
		// Hidden until judgeIsShow or judgeList decides whether the empty-cart view applies.
		mShopLayout.setVisibility(View.GONE);
		initClickBtn(v);
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Logs.i("ShoppingCarPage>>>onActivityCreated");
		super.onActivityCreated(savedInstanceState);

	}

	public void initClickBtn(View view) {
		mShopBtn = (Button) view.findViewById(R.id.personal_car_emptycar_shopbtn);
		mPayBtn = (Button) view.findViewById(R.id.personal_car_paybutton);
		mDeleteBtn = (Button) view.findViewById(R.id.fragment_car_delete);
		mShopBtn.setOnClickListener(this);
		mPayBtn.setOnClickListener(this);
		mDeleteBtn.setOnClickListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		Logs.i("ShoppingCarPage>>>onStart");
		judgeIsShow();
	}

	public void judgeIsShow() {
		// "isLogin" equal to "1" means logged in, so the cart is reloaded; any other value,
		// including a missing key (default "0"), shows the empty-cart layout with its shop button.
		if (mPref.getString("isLogin", "0").equals("1")) {
			mShopLayout.setVisibility(View.GONE);
			mHPCtool.getCartList(mPref.getString("id", null), "1", "9999");
			mHPCtool.setOnCartListListener(this);
		} else {
			mShopLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Logs.i("ShoppingCarPage>>>onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		// Unregistering before super pairs with the registration in initView; if this is skipped,
		// each new view would register one more receiver.
		getActivity().unregisterReceiver(receiver);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logs.i("ShoppingCarPage>>>onDestroy");
		System.gc();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Logs.i("ShoppingCarPage>>>onDetach");
	}

	class CarAdapter extends BaseAdapter {

		/**
		 * setData stores the caller's list reference directly, so getList returns that same
		 * object.
		 */
		List<CarListInfo> listAll = new ArrayList<CarListInfo>();
		/**
		 * One holder field shared by every row; getView sets it first, and judgeSubBtnStatus and
		 * judgePlusBtnStatus then style that holder's buttons, so they are only meaningful when
		 * called from getView.
		 */
		private ViewHolder holder = null;
		boolean memCache = true;
		boolean fileCache = true;
		private Context context;
		private LayoutInflater inflater;

		public CarAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			// Calls the fragment's setFileCache, which needs getActivity() when no SD card is
			// mounted; the adapter is built in initView while the fragment is attached.
			setFileCache();
		}

		public void setData(List<CarListInfo> list) {
			this.listAll = list;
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

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final CarListInfo carObj = listAll.get(position);
			// A recycled view without a ViewHolder tag is inflated again, so later casts of the
			// tag are valid.
			if (convertView == null || convertView.getTag() == null) {
				convertView = inflater.inflate(R.layout.personal_car_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String imagUrl = carObj.getImageUrl();
			int winWidth = getWinWidth();
			try {
				if (winWidth <= 640) {
					// Picasso decodes the image at 150x150 in RGB_565 to keep memory low and shows
					// pic_default when loading fails.
					Picasso.with(context).load(imagUrl)
							.error(R.drawable.pic_default)
							.config(Config.RGB_565).resize(150, 150).into(holder.imageView);
				} else {
					Picasso.with(context).load(imagUrl)
							.error(R.drawable.pic_default)
							.config(Config.RGB_565).resize(150, 150).into(holder.imageView);
				}
			} catch (Exception e) {
				Logs.v("ShoppingCarPage  CarAdapter e:" + e.getMessage());
			}
			holder.nameTxt.setText(carObj.getName());
			holder.priceTxt.setText("￥" + carObj.getSinglePrice());
			// String comparison, so "10" and "10.00" count as different and would show the
			// struck-through original price.
			if (carObj.getSinglePrice().equals(carObj.getOldPrice())) {
				holder.oldPrice.setVisibility(View.GONE);
			} else {
				holder.oldPrice.setVisibility(View.VISIBLE);
				holder.oldPrice.setText("原价￥" + carObj.getOldPrice());
				holder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			}
			// SupportRadix "0" means whole units: quantity 3.0 shows as "3". Otherwise the raw
			// double is shown, for example "1.5".
			if (carObj.getSupportRadix().equals("0")) {
				holder.singleTotalCountTxt.setText("共"
						+ Math.round(carObj.getQuantity()) + "件商品");
				holder.quantityEdit.setText(String.valueOf(Math.round(carObj
						.getQuantity())));
			} else {
				holder.singleTotalCountTxt
						.setText("共" + carObj.getQuantity() + "件商品");
				holder.quantityEdit.setText(String.valueOf(carObj.getQuantity()));
			}
			holder.singleTotalMoneyTxt.setText("￥"
					+ carObj.getSingleTotalMoeny());
			holder.checkBtn
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {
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
			holder.subBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					LoadingDialog.createLoadingDialog(getActivity(), "请稍后");
					// For decimal items the step is 0.1 and the result is reformatted to one
					// decimal to drop binary error: 0.3 - 0.1 gives 0.19999999999999998 and
					// becomes "0.2". Locale.US guarantees a '.' separator so parseDouble accepts
					// it. Whole items step by 1, for example 3 becomes 2.
					double quantity = Double.valueOf(carObj.getQuantity());
					if (carObj.getSupportRadix().equals("1")) {
						quantity = quantity - 0.1;
						NumberFormat nf = new DecimalFormat("0.0",
								new DecimalFormatSymbols(Locale.US));
						quantity = Double.parseDouble(nf.format(quantity));
					} else {
						quantity = Math.round(quantity - 1);
					}
					// The loading dialog opened above is closed in onUCItemSuccess or
					// onUCItemFailure; on success the whole list is reloaded, so the new quantity
					// comes from the server.
					mHPCtool.postUpdateCartItem(carObj.getCarId(), quantity);
					mHPCtool.setOnUpdateCartItemListener(ShoppingCarPage.this);
				}
			});
			holder.addBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					LoadingDialog.createLoadingDialog(getActivity(), "请稍后");
					// Same rounding as the minus button: 0.2 + 0.1 gives 0.30000000000000004,
					// which is reformatted to 0.3.
					double quantity = Double.valueOf(carObj.getQuantity());
					if (carObj.getSupportRadix().equals("1")) {
						quantity = quantity + 0.1;
						NumberFormat nf = new DecimalFormat("0.0",
								new DecimalFormatSymbols(Locale.US));
						quantity = Double.parseDouble(nf.format(quantity));
					} else {
						quantity = Math.round(quantity + 1);
					}
					mHPCtool.postUpdateCartItem(carObj.getCarId(), quantity);
					mHPCtool.setOnUpdateCartItemListener(ShoppingCarPage.this);
				}
			});
			// Buttons are styled from this row's quantity, then the totals and pay count are
			// rewritten from all checked rows each time any row is drawn.
			judgeSubBtnStatus(carObj);
			judgePlusBtnStatus(carObj);
			mAllMoneyTxt.setText(getTotalMoney());
			mPayBtn.setText("结算(" + Math.round(getTotalGoodsCount()) + ")");
			return convertView;
		}

		/**
		 * Keeps quantity from going under its minimum. Whole items disable minus at 1 or less, and
		 * decimal items at 0.1 or less. For example, a quantity of 1 with radix "0" disables the
		 * button.
		 */
		public void judgeSubBtnStatus(CarListInfo carObj) {
			double quantity = carObj.getQuantity();
			Logs.v("quantity>>>>" + quantity);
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

		public void judgePlusBtnStatus(CarListInfo carObj) {
			// Plus stays enabled only while the cart quantity is below the item's total quantity;
			// at or above it the button is disabled. For example, 5 of 5 is disabled.
			double quantity = carObj.getQuantity();
			if (quantity < carObj.getTotalQuantity()) {
				holder.addBtn.setEnabled(true);
				holder.addBtn
						.setBackgroundResource(R.drawable.personal_car_plus_visited);
			} else if (quantity == carObj.getTotalQuantity()) {
				holder.addBtn.setEnabled(false);
				holder.addBtn
						.setBackgroundResource(R.drawable.personal_car_plus);
			} else {
				// 购物车中的数量超过了商品总量
				holder.addBtn.setEnabled(false);
				holder.addBtn
						.setBackgroundResource(R.drawable.personal_car_plus);
			}
		}

		class ViewHolder {
			ImageView imageView;
			CheckBox checkBtn;
			TextView nameTxt, priceTxt, oldPrice;
			TextView singleTotalCountTxt, singleTotalMoneyTxt;
			EditText quantityEdit;
			ImageButton subBtn, addBtn;

			public ViewHolder(View view) {
				imageView = (ImageView) view.findViewById(R.id.personal_car_imageview);
				nameTxt = (TextView) view.findViewById(R.id.personal_car_text1);
				priceTxt = (TextView) view.findViewById(R.id.personal_car_text2);
				oldPrice = (TextView) view.findViewById(R.id.personal_car_text3);
				singleTotalCountTxt = (TextView) view.findViewById(R.id.personal_car_count_goods);
				singleTotalMoneyTxt = (TextView) view.findViewById(R.id.personal_car_singleTotalMoneyTxt);
				quantityEdit = (EditText) view.findViewById(R.id.personal_car_mid);
				subBtn = (ImageButton) view.findViewById(R.id.personal_car_subtract);
				addBtn = (ImageButton) view.findViewById(R.id.personal_car_plus);
				checkBtn = (CheckBox) view.findViewById(R.id.personal_car_check);
			}
		}

	}

	/**
	 * Walks adapter positions in order and copies each checked row into a fresh GoodsDetail;
	 * unchecked rows are skipped, so the result is empty when nothing is checked.
	 */
	public List<GoodsDetail> getListData() {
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
				// String.valueOf on a double, so a whole quantity of 2 is passed as "2.0".
				gd.setChoiceQuantity(String.valueOf(ci.getQuantity()));
				gd.setId(ci.getProductId());
				gd.setCarId(ci.getCarId());
				gd.setSupportRadix(ci.getSupportRadix());
				list.add(gd);
			}
		}
		return list;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void deleteFun() {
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
			mHPCtool.getDeleteCartItem(mPref.getString("id", ""), strId.substring(0, strId.length() - 1));
			mHPCtool.setOnDeleteCartItemListener(this);
			LoadingDialog.createLoadingDialog(getActivity(), "正在删除,请稍后...");
		} else {
			Toast.makeText(getActivity(), "未选中任何记录", Toast.LENGTH_SHORT).show();
		}
	}

	private void showDeleteDialog() {
		// IS_SINGLE_DELETE is left false on this path, so the response removes the checked rows
		// locally instead of reloading.
		ToastDialog dialog = new ToastDialog(getActivity());
		dialog.setButtonName1("取消");
		dialog.setButtonName2("确定");
		dialog.setTitleName("您确定要删除选中的商品吗?");
		dialog.showDilaog();
		dialog.setDetermineListener(new DetermineCallBack() {
			@Override
			public void determine() {
				deleteFun();
			}
		});
	}

	/**
	 * Adds the parsed line totals of checked rows, for example "12.50" + "3.00" = 15.5, then
	 * formats the sum with HttpPortConTool.dataFormat.
	 */
	public String getTotalMoney() {
		double singleDouble;
		double money = 0.00;
		for (int i = 0; i < mCarAdapter.getCount(); i++) {
			if (mListView.isItemChecked(i)) {
				CarListInfo ci = (CarListInfo) mCarAdapter.getItem(i);
				singleDouble = Double.parseDouble(ci.getSingleTotalMoeny());
				money += singleDouble;
			}
		}
		return HttpPortConTool.dataFormat(String.valueOf(money));
	}

	/**
	 * Sums raw quantities of checked rows; callers round for the pay label, so 1.5 + 2 = 3.5 shows
	 * as 4.
	 */
	public double getTotalGoodsCount() {
		double count = 0;
		double temp;
		for (int i = 0; i < mCarAdapter.getCount(); i++) {
			if (mListView.isItemChecked(i)) {
				CarListInfo ci = (CarListInfo) mCarAdapter.getItem(i);
				temp = ci.getQuantity();
				count += temp;
			}
		}
		return count;
	}

	private int getWinWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	@Override
	public void onRefresh() {
		Logs.v("onRefresh>>> 下拉刷新开始");
		// Resets to the loading footer before requesting; the spinner is stopped right after the
		// request is issued, not when the response arrives.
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
		LoadingDialog.cancelDialog();
		// The data is set first so that judgeList and judgeEmptyCarStatus read the new adapter
		// count; judgeStatus then refreshes totals from the positions still checked.
		mCarAdapter.setData(carList);
		judgeList(carList);
		judgeEmptyCarStatus(carList.isEmpty());
		judgeStatus(true);
	}

	@Override
	public void onCarListFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		LoadingDialog.cancelDialog();
		// Shows the error footer and keeps whatever rows the adapter already holds, checking
		// emptiness against that older data.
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
	 * For an empty cart, checkout and select-all are disabled and the total is forced to "0.00";
	 * otherwise both are re-enabled from the current selection.
	 */
	public void judgeEmptyCarStatus(boolean isEmpty) {
		if (isEmpty) {
			mDeleteBtn.setVisibility(View.GONE);
			mPayBtn.setBackgroundResource(R.drawable.car_cancel);
			mPayBtn.setClickable(false);
			mAllMoneyTxt.setText("0.00");
			mPayBtn.setText("结算(" + Math.round(getTotalGoodsCount()) + ")");
			mSelectAllCheck.setChecked(false);
			mSelectAllCheck.setClickable(false);
		} else {
			mDeleteBtn.setVisibility(View.VISIBLE);
			mPayBtn.setBackgroundResource(R.drawable.add_address_select_bg);
			mPayBtn.setClickable(true);
			mAllMoneyTxt.setText(getTotalMoney());
			mPayBtn.setText("结算(" + Math.round(getTotalGoodsCount()) + ")");
			mSelectAllCheck.setClickable(true);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void judgeStatus(Boolean isCheck) {
		if (mListView.getCheckedItemCount() == 0) {
			mDeleteBtn.setVisibility(View.GONE);
			mPayBtn.setBackgroundResource(R.drawable.car_cancel);
			mPayBtn.setClickable(false);
			mAllMoneyTxt.setText("0.00");
			mPayBtn.setText("结算(" + Math.round(getTotalGoodsCount()) + ")");
		} else {
			mDeleteBtn.setVisibility(View.VISIBLE);
			mPayBtn.setBackgroundResource(R.drawable.add_address_select_bg);
			mPayBtn.setClickable(true);
			mAllMoneyTxt.setText(getTotalMoney());
			mPayBtn.setText("结算(" + Math.round(getTotalGoodsCount()) + ")");
		}
	}

	// 列表项数量包含底部的 footer，所以与 getCount() - 1 比较
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void judgeSelectAllStatus() {
		Logs.e(mListView.getCheckedItemCount() + "," + "....." + mListView.getCount());
		// For example, three rows plus the footer give getCount() 4; three checked rows match 4 -
		// 1 and tick select-all.
		if (mListView.getCheckedItemCount() == mListView.getCount() - 1) {
			if (!mSelectAllCheck.isChecked()) {
				mSelectAllCheck.setChecked(true);
			}
		} else {
			if (mSelectAllCheck.isChecked()) {
				mSelectAllCheck.setChecked(false);
			}
		}
	}

	private TextView mAllMoneyTxt;
	private SharedPreferences mPref;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_car_allslect:
			// isChecked already holds the state after the click, so every row follows it;
			// notifyDataSetChanged then redraws each row's checkbox from the ListView state.
			if (mSelectAllCheck.isChecked()) {
				for (int i = 0; i < mCarAdapter.getCount(); i++) {
					mListView.setItemChecked(i, true);
				}
			} else {
				for (int i = 0; i < mCarAdapter.getCount(); i++) {
					mListView.setItemChecked(i, false);
				}
			}
			judgeStatus(mSelectAllCheck.isChecked());
			mCarAdapter.notifyDataSetChanged();
			break;
		case R.id.personal_car_emptycar_shopbtn:
			// Switches the host activity's ViewPager back to page 0 to continue shopping.
			mViewPager = (ViewPager) getActivity().findViewById(R.id.fragement_content_viewPager);
			mViewPager.setCurrentItem(0);
			break;
		
		case R.id.personal_car_paybutton:

			// Checkout needs at least one checked row; getListData builds an ArrayList, so the
			// cast for the parcelable extra holds.
			if (getListData() != null && getListData().size() > 0) {
				Intent intentSure = new Intent(getActivity(), SureAct.class);

				intentSure.putExtra("msgId", "ShoppingCarPage");
				intentSure.putExtra("from", "ShoppingCarPage");
				mGList = getListData();
				intentSure
						.putParcelableArrayListExtra("list", (ArrayList<GoodsDetail>) mGList);

				startActivityForResult(intentSure, buyRequestCode);

			}
			break;
		case R.id.fragment_car_delete:
			showDeleteDialog();
			break;
		}
	}

	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		CheckBox check = (CheckBox) view.findViewById(R.id.personal_car_check);
		// Toggling the row's checkbox fires its listener from getView, which updates the ListView
		// checked state and totals before the redraw below.
		check.toggle();
		judgeStatus(check.isChecked());
		mCarAdapter.notifyDataSetChanged();
		judgeSelectAllStatus();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The row is captured now so the confirm callback deletes the item that was long-pressed;
		// returning true consumes the press so no item click follows.
		final CarListInfo ci = (CarListInfo) mCarAdapter.getItem(position);
		ToastDialog dialog = new ToastDialog(getActivity());
		dialog.setButtonName1("取消");
		dialog.setButtonName2("确定");
		dialog.setTitleName("您确定要删除这个商品吗?");
		dialog.showDilaog();
		dialog.setDetermineListener(new DetermineCallBack() {
			@Override
			public void determine() {
				IS_SINGLE_DELETE = true;
				longItemClickDelete(ci.getCarId());
			}
		});
		return true;
	}

	/**
	 * Receives a cart id (ci.getCarId()) and sends it as a one-id delete; the response goes to the
	 * single-delete branch of onDCItemSuccess.
	 */
	private void longItemClickDelete(String memberID) {

		mHPCtool.getDeleteCartItem(mPref.getString("id", ""), memberID);
		mHPCtool.setOnDeleteCartItemListener(this);
		LoadingDialog.createLoadingDialog(getActivity(), "正在删除,请稍后...");
	}

	@Override
	public void onUCItemSuccess(int statusCode, Header[] headers,
			byte[] responseBody) {
		LoadingDialog.cancelDialog();
		try {
			// A true "success" reloads the whole cart to pick up server-side totals; otherwise the
			// numeric "msg" code, or 0 from optInt when it is absent, is passed to showToast.
			JSONObject ja = new JSONObject(new String(responseBody));
			int msgId = ja.optInt("msg");
			boolean status = ja.optBoolean("success");
			if (status) {
				mHPCtool.getCartList(mPref.getString("id", null), "1", "9999");
			} else {
				mHPCtool.showToast(msgId, getActivity(), 0, 500);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUCItemFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		LoadingDialog.cancelDialog();
	}

	@Override
	public void onDCItemSuccess(int statusCode, Header[] headers,
			byte[] responseBody) {
		LoadingDialog.cancelDialog();
		// A single delete reloads from the server and clears the choices, because positions would
		// otherwise point at different rows.
		if (IS_SINGLE_DELETE) {
			mListView.removeFooterView(footerContainer);
			mListView.removeFooterView(vError);
			mListView.removeFooterView(vData);
			mListView.addFooterView(footerContainer, null, false);
			mHPCtool.getCartList(mPref.getString("id", null), "1", "9999");
			mSwipeRefresh.setRefreshing(false);
			mListView.clearChoices(); // 取消Item选择状态
			IS_SINGLE_DELETE = false;
		} else {
			try {
				JSONObject jObj = new JSONObject(new String(responseBody));
				if (jObj.getString("success").equals("true")) {
					isDelete = true;
					if (isDelete) {
						mList = mCarAdapter.getList();
						Logs.v("before:" + mList.size());
						// Iterates from the last position down so each removal does not shift the
						// indexes still to be checked: with rows 1 and 3 checked, removing 3 first
						// keeps 1 valid.
						for (int i = mCarAdapter.getCount() - 1; i >= 0; i--) {
							if (mListView.isItemChecked(i)) {
								mList.remove(i);
							}
						}
						Logs.v("after:" + mList.size());
						mCarAdapter.setData(mList);
						isDelete = false;
						// Choices are cleared after removal because the checked positions no
						// longer match the shortened list; select-all, footer and button states
						// are then recomputed in that order.
						mListView.clearChoices(); // 取消Item选择状态
						judgeSelectAllStatus();
						judgeList(mList);
						judgeBS2Delete(mList);
						judgeStatus(false);
					}
				} else {
					int msg = Integer.parseInt(jObj.getString("msg"));
					mHPCtool.showToast(msg, getActivity(), 0, 200);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Unticks select-all once every row has been deleted and refreshes the buttons to match.
	 */
	public void judgeBS2Delete(List<CarListInfo> list) {
		if (list.isEmpty() && mSelectAllCheck.isChecked()) {
			mSelectAllCheck.setChecked(false);
			judgeStatus(mSelectAllCheck.isChecked());
		}
	}

	public void judgeList(List<CarListInfo> list) {
		// An empty list shows the empty-cart layout with an error footer. A list whose adapter
		// count equals the server's totalCount (read from the first item) gets the all-loaded
		// footer. In any other case the current footer is left as it is.
		if (list.isEmpty()) {
			mShopLayout.setVisibility(View.VISIBLE);
			mDeleteBtn.setVisibility(View.GONE);
		} else {
			mShopLayout.setVisibility(View.GONE);
		}
		if (list.size() == 0) {
			mListView.removeFooterView(footerContainer);
			mListView.removeFooterView(vError);
			mListView.removeFooterView(vData);
			TextView tv = (TextView) vError.findViewById(R.id.footer_error_info_txt);
			tv.setText(mErrorInfo);
			mListView.addFooterView(vError, null, false);
		} else if (list.size() != 0
				&& mCarAdapter.getCount() == list.get(0).getTotalCount()) {
			mListView.removeFooterView(footerContainer);
			mListView.removeFooterView(vError);
			mListView.removeFooterView(vData);
			mListView.addFooterView(vData, null, false);
		}
	}

	@Override
	public void onDCItemFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		LoadingDialog.cancelDialog();
		ToastUtil.showToast("网络不给力,请稍后再试");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logs.e("onActivityResult>>>>>>>Out");
		// Switches on the result code: RESULT_OK reloads the cart, and judgeIsShow reloads again
		// when logged in, while 101 only clears the selection.
		switch (resultCode) {
		case Activity.RESULT_OK:
			Logs.e("onActivityResult>>Inside");
			mHPCtool.getCartList(mPref.getString("id", null), "1", "9999");
			mHPCtool.setOnCartListListener(this);
			judgeIsShow();
			break;
		case 101:
			Logs.e("onActivityResult>>Inside   101");
			mListView.clearChoices();
			judgeStatus(false);
			break;
		default:
			break;
		}
	}

	public void hiddenSoftKeyBoard(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard for the window the given view belongs to, and only while the input
		// method reports itself active.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
		}
	}

	// 判断SDCard存不存在
	private boolean existSDCard() {
		// MEDIA_MOUNTED means external storage is readable and writable.
		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}

	// 加载固定缓存路径
	public void setFileCache() {
		File cacheDir;
		if (existSDCard()) {
			File ext = Environment.getExternalStorageDirectory();
			cacheDir = new File(ext, "houseKeeper");
		} else {
			// 存储在异常状态下使用
			cacheDir = getActivity().getCacheDir();
		}
		// AQuery's cache goes to "houseKeeper" on external storage when it is mounted, otherwise
		// to the app's internal cache directory.
		AQUtility.setCacheDir(cacheDir);
	}

	// 收到状态变化广播时刷新购物车
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A state-change broadcast runs the same path as pull-to-refresh, which reloads the
			// whole cart.
			if (intent.getAction().equals("action.housrkeeper.state.change")) {
				onRefresh();
			}
		}
	};
	
}
