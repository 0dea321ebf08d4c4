/*
 * Shows the member's delivery addresses in a pull-to-refresh list and lets the user add, edit,
 * delete or pick one. The list is requested through HttpPortConTool, which reports back through
 * the listener methods this activity implements, so every reload ends in onAddrListSuccess feeding
 * the inner adapter. A tap either opens AddAddressAct for editing or, when the activity was
 * started with from="SureOrder", returns the chosen address to the caller. A long press confirms
 * and posts a delete, remembering the row index in delSelectItem so the success callback can drop
 * that row. The activity and the adapter hold the same list object after a first-page load, so
 * removing from mList also changes what the adapter shows.
 */
package com.garvero.community.view.activity.me;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.garvero.community.R;
import com.garvero.community.base.BaseActivity;
import com.garvero.community.ddpush.Util;
import com.garvero.community.dialog.LoadingDialog;
import com.garvero.community.jsondao.AddressInfo;
import com.garvero.community.jsondao.Member;
import com.garvero.community.net.HttpPortConTool;
import com.garvero.community.utils.Logs;
import com.garvero.community.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressAct extends BaseActivity implements AdapterView.OnItemClickListener,
		HttpPortConTool.OnAddressListListener, SwipeRefreshLayout.OnRefreshListener,
		HttpPortConTool.OnDeleteAddressListener, AdapterView.OnItemLongClickListener {
	private ImageButton mBackBtn;
	private HttpPortConTool mHPCtool;
	private ListView mListView;
	private AddressAdapter mAdapter;
	private SharedPreferences mPref;
	private SwipeRefreshLayout mSwipeRefresh;
	private Button mNewBtn;
	private List<AddressInfo> mList;
	/**
	 * Paging state sent with each list request; mPage is only ever set to 1 here, so every load
	 * replaces the adapter's list rather than appending to it.
	 */
	private int mPage = 1;
	private int mRows = 50;
	private String mErrorInfo = "您还没有添加收货地址！";
	/**
	 * Row index chosen in the delete dialog, read later by onDASuccess; stays -1 until a delete is
	 * confirmed.
	 */
	private int delSelectItem = -1;
	private String strAddress;
	/**
	 * Shared with the adapter: getView assigns it before calling jugdeDefaultImagVisibility, which
	 * reads it instead of taking the holder as an argument.
	 */
	private AddressAdapter.ViewHolder holder;
	/**
	 * Request codes for starting AddAddressAct; onActivityResult switches on the result code, not
	 * on these.
	 */
	private int setAddRequestCode = 1;
	private int setEditRequestCode = 2;
	private SharedPreferences mAddPref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.v("onCreate");
		setContentView(R.layout.personal_address);
		init();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Logs.v("onStart");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHPCtool.removeAct(this);
	}

	/**
	 * The loading dialog is only shown when a network is available, so offline the request goes
	 * out with no progress indicator.
	 */
	private void init() {
		if (Util.hasNetwork(this)) {
			LoadingDialog.createLoadingDialog(this, "请求中...");
		}
		mHPCtool = new HttpPortConTool();
		mHPCtool.addAct(this);
		mPref = getSharedPreferences("config", Context.MODE_PRIVATE);
		mAddPref = getSharedPreferences("addressConfig",
				Context.MODE_PRIVATE);
		// The first load takes the member id from the Member singleton, while refresh, reload and
		// delete read "id" from the "config" preferences.
		mHPCtool.getAddressList(Member.getInstance().getId(), mPage, mRows);
		mHPCtool.setOnAddressListListener(this);
		// 回退按钮
		mBackBtn = (ImageButton) findViewById(R.id.personal_address_back);
		mBackBtn.setOnClickListener(this);
		// list数据
		mAdapter = new AddressAdapter(this);
		mListView = (ListView) findViewById(R.id.personal_address_list);
		// Multiple choice mode is set, but the shown code never reads the checked items.
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mListView.setOnItemClickListener(this);
		// 下拉刷新
		mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh_address);
		mSwipeRefresh.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		mSwipeRefresh.setOnRefreshListener(this);
		// 新建收货地址
		mNewBtn = (Button) findViewById(R.id.personal_address_new);
		mNewBtn.setOnClickListener(this);
		mListView.setAdapter(mAdapter);
		// 设置item点击事件(修改地址)
		mListView.setOnItemClickListener(this);
		// 设置item长点击事件(删除地址)
		mListView.setOnItemLongClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_address_back:
			this.finish();
			break;
		case R.id.personal_address_new:
			jump2AddAct();
			break;
		default:
			break;
		}
	}

	/**
	 * Marks the launch as "new" so the add screen starts empty; a result code of 1 or 2 from it
	 * triggers a reload.
	 */
	public void jump2AddAct() {
		Intent intent = new Intent();
		intent.setClass(this, AddAddressAct.class);
		intent.putExtra("from", "new");
		startActivityForResult(intent, setAddRequestCode);
	}

	/**
	 * Blanks the "address" key in the "addressConfig" preferences; commit writes it synchronously.
	 */
	public void updateAddressInfo2Pref() {
		SharedPreferences.Editor edit = mAddPref.edit();
		edit.putString("address", "");
		edit.commit();
	}

	/**
	 * Which branch runs depends on the caller's "from" extra, read from the intent that started
	 * this activity, not from the tapped row.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		Logs.v("cccc:" + getIntent().getStringExtra("from"));
		// Any caller other than "SureOrder", including one with no extra, gets edit mode: the
		// row's data is bundled and AddAddressAct is opened with from="item".
		if (!"SureOrder".equals(getIntent().getStringExtra("from"))) {
			Bundle extras = CreateAddressBundle(parent, view, position, id);
			intent.setClass(this, AddAddressAct.class);
			intent.putExtras(extras);
			intent.putExtra("from", "item");
			startActivityForResult(intent, setEditRequestCode);
		} else {
			// Picker mode: the name, phone and full address are copied from the row's visible
			// text, so "address" holds the joined string built in getView, while "detailAddress"
			// holds only the street part.
			AddressAdapter.ViewHolder v = (AddressAdapter.ViewHolder) view
					.getTag();
			AddressInfo ai = (AddressInfo) parent.getAdapter()
					.getItem(position);
			Bundle bundle = new Bundle();
			bundle.putString("addName", v.nameTxt.getText().toString());
			bundle.putString("phone", v.phoneTxt.getText().toString());
			bundle.putString("address", v.addressTxt.getText().toString());
			bundle.putString("apmId",
					String.valueOf(ai.getApartment().getZone_id()));
			bundle.putString("city", ai.getCity());
			bundle.putString("apmAreaCode", String.valueOf(ai.getApmAreaId()));
			bundle.putString("detailAddress", String.valueOf(ai.getAddress()));
			intent.putExtra("addressInfo", bundle);
			// The caller receives the bundle under "addressInfo" with result code 100.
			this.setResult(100, intent);
			this.finish();
		}
	}

	/**
	 * 封装address数据到bundle
	 * 
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 * @return
	 */
	public Bundle CreateAddressBundle(AdapterView<?> parent, View view,
			int position, long id) {
		// Copies the tapped AddressInfo into the extras AddAddressAct reads in edit mode; the zone
		// fields come from the nested apartment object, so that object must not be null.
		Bundle extras = new Bundle();
		AddressInfo ai = (AddressInfo) parent.getAdapter().getItem(position);
		extras.putString("region", ai.getRegion());
		extras.putInt("add_id", ai.getAdd_id());
		extras.putInt("isDefault", ai.getIsDefault());
		extras.putString("address", ai.getAddress());
		extras.putString("addName", ai.getName());
		extras.putString("apmAreaId", ai.getApmAreaId());
		extras.putString("apmAreaName", ai.getApmAreaName());
		extras.putString("province", ai.getProvince());
		extras.putInt("zone_id", ai.getApartment().getZone_id());
		extras.putString("zone_name", ai.getApartment().getZone_name());
		extras.putString("telephone", ai.getTelephone());
		extras.putString("city", ai.getCity());
		Logs.e("AddressInfo:" + "Region" + ai.getRegion() + ",add_id:"
				+ ai.getAdd_id() + ",isDefault:" + ai.getIsDefault()
				+ ",address:" + ai.getAddress() + ",addName:" + ai.getName()
				+ ",province:" + ai.getProvince() + ",zone_id:"
				+ ai.getApartment().getZone_id() + ",zone_name:"
				+ ai.getApartment().getZone_name() + ",telephone:"
				+ ai.getTelephone() + ",city:" + ai.getCity() + ",street:"
				+ ai.getStreet());
		return extras;
	}

	/**
	 * 下拉刷新开始
	 */
	@Override
	public void onRefresh() {
		if (Util.hasNetwork(this)) {
			LoadingDialog.createLoadingDialog(this, "请求中...");
		}
		Logs.v("onRefresh>>> 下拉刷新开始");
		mPage = 1;
		mHPCtool.getAddressList(mPref.getString("id", ""), mPage, mRows);
		mSwipeRefresh.setRefreshing(false);
		Logs.v("onRefresh>>> 下拉刷新完成");
	}

	@Override
	public void onAddrListSuccess(List<AddressInfo> aiList) {
		LoadingDialog.cancelDialog();
		mList = aiList;
		mAdapter.setData(mList, mPage);
		judgeList(mList);
	}

	public void judgeList(List<AddressInfo> list) {
	}

	@Override
	public void onAddrListFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		// A failed load keeps whatever list is already shown.
		ToastUtil.showToast("网络不给力");
		LoadingDialog.cancelDialog();
	}

	/**
	 * DeleteAddressListener Success
	 */
	@Override
	public void onDASuccess(int statusCode, Header[] headers, byte[] responseBody) {
		LoadingDialog.cancelDialog();
		try {
			// The body is parsed as JSON and "success" is compared as the string "true"; any other
			// value is treated as a failure.
			JSONObject jObj = new JSONObject(new String(responseBody));
			if (jObj.getString("success").equals("true")) {
				if (mList != null && mList.size() > 0) {
					// Removes the row remembered when the delete was confirmed; since mList is the
					// adapter's list, notifyDataSetChanged redraws without it.
					mList.remove(delSelectItem);
					mAdapter.notifyDataSetChanged();
				}
			} else {
				// On failure the "msg" field is expected to hold an integer code, which
				// HttpPortConTool turns into a toast.
				int msg = Integer.parseInt(jObj.getString("msg"));
				mHPCtool.showToast(msg, this, 0, 200);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * DeleteAddressListener Failure
	 */
	@Override
	public void onDAFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		LoadingDialog.cancelDialog();
	}

	/**
	 * Activity返回，执行重新下载
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only when the child finishes with result code 1 or 2; a cancelled child (result
		// 0) leaves the list as it is.
		switch (resultCode) {
		case 1:
			mHPCtool.getAddressList(mPref.getString("id", ""), mPage, mRows);
			mHPCtool.setOnAddressListListener(this);
			break;
		case 2:
			mHPCtool.getAddressList(mPref.getString("id", ""), mPage, mRows);
			mHPCtool.setOnAddressListListener(this);
			break;
		default:
			break;
		}
	}

	/**
	 * listener longItem
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View itemView,
			final int position, long id) {
		// Builds the confirm dialog from a custom layout with zero padding; cancel only dismisses
		// it.
		final AlertDialog delDialog = new AlertDialog.Builder(this).create();
		View view = getLayoutInflater().inflate(R.layout.del_address_dialog,
				null);
		delDialog.setView(view, 0, 0, 0, 0);
		Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
		Button btnDetermine = (Button) view.findViewById(R.id.btnDetermine);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delDialog.dismiss();
			}
		});
		btnDetermine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm stores the position for onDASuccess and posts a delete for that row's
				// add_id.
				delDialog.dismiss();
				LoadingDialog.createLoadingDialog(AddressAct.this, "删除中...");
				delSelectItem = position;
				mHPCtool.postDeleteAddress(mPref.getString("id", ""),
						String.valueOf(mList.get(position).getAdd_id()));
				mHPCtool.setOnDeleteAddressListener(AddressAct.this);
			}
		});
		delDialog.show();
		// Returning true consumes the long press, so onItemClick does not also fire for the same
		// touch.
		return true;
	}

	/**
	 * Adapter over the address list that fills one row per AddressInfo and hides or shows its
	 * default marker.
	 */
	class AddressAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;
		private List<AddressInfo> listAll = new ArrayList<AddressInfo>();
		private boolean flag;

		public AddressAdapter(Context ctx) {
			this.context = ctx;
			this.inflater = LayoutInflater.from(context);
		}

		/**
		 * Page 1 replaces the list reference itself, so the caller's list becomes the adapter's;
		 * later pages append into whichever list is current.
		 */
		public void setData(List<AddressInfo> list, int mPage) {
			if (mPage == 1) {
				this.listAll = list;
			} else {
				this.listAll.addAll(list);
			}
			this.notifyDataSetChanged();
		}

		public List<AddressInfo> getList() {
			return this.listAll;
		}

		public boolean isFlag() {
			return flag;
		}

		public void setFlag(boolean flag) {
			this.flag = flag;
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
			// Row ids are just positions, so they shift when a row is removed.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			AddressInfo ai = listAll.get(position);
			holder = null;
			// A recycled row is reused only if it carries a ViewHolder tag; otherwise a new row is
			// inflated and tagged.
			if (convertView == null || convertView.getTag() == null) {
				convertView = inflater.inflate(
						R.layout.personal_address_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			jugdeDefaultImagVisibility(ai.getIsDefault());
			holder.nameTxt.setText(ai.getName());
			holder.phoneTxt.setText(ai.getTelephone());
			// The display address joins city, zone name, area name and street with no separator,
			// e.g. "A" + "B" + "C" + "12" gives "ABC12".
			strAddress = ai.getCity() + ai.getApartment().getZone_name()
					+ ai.getApmAreaName() + ai.getAddress();
			holder.addressTxt.setText(strAddress);
			return convertView;
		}

		/**
		 * Caches the row's four text views so recycled rows skip repeated lookups.
		 */
		class ViewHolder {
			TextView nameTxt;
			TextView phoneTxt;
			TextView addressTxt;
			TextView personal_address_default;

			public ViewHolder(View view) {
				this.nameTxt = (TextView) view
						.findViewById(R.id.personal_address_myname);
				this.phoneTxt = (TextView) view
						.findViewById(R.id.personal_address_phone);
				this.addressTxt = (TextView) view
						.findViewById(R.id.personal_address_content);
				this.personal_address_default = (TextView) view
						.findViewById(R.id.personal_address_default);
			}
		}

		/**
		 * Screen width in pixels, read from the activity's default display.
		 */
		public int getWinWidth() {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			return dm.widthPixels;
		}

		/**
		 * 根据isDefault判断show or hide
		 * 
		 * @param isDefault
		 */
		public void jugdeDefaultImagVisibility(int isDefault) {
			// 1 shows the default marker and 2 hides it; any other value leaves the visibility as
			// it was, which on a recycled row is the previous row's state.
			if (isDefault == 1) {
				holder.personal_address_default.setVisibility(View.VISIBLE);
			} else if (isDefault == 2) {
				holder.personal_address_default.setVisibility(View.GONE);
			}
		}

		/**
		 * Flips the checkbox; the position argument is not used.
		 */
		public void updateCheckBoxStatus(int position, CheckBox checkBtn) {
			checkBtn.toggle();
		}
	}
}
