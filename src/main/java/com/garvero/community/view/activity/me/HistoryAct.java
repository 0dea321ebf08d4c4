/*
 * Shows the signed-in user's product browsing history as a paged, pull-to-refresh list, and lets
 * the user delete several records at once in an edit mode. HttpPortConTool carries both the page
 * fetches and the delete request, and answers through the listener callbacks that this activity
 * implements. Each page that arrives is merged into FavoriteAdapter by mPage, and then judgeList
 * picks the footer. In edit mode the ListView's multiple-choice checked set is the single record
 * of what is selected: row checkboxes write to it, and deleteFun and onDBHistorySuccess read it
 * back by position.
 */
package com.garvero.community.view.activity.me;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.garvero.community.R;
import com.garvero.community.base.BaseActivity;
import com.garvero.community.config.ListPageConfig;
import com.garvero.community.dialog.LoadingDialog;
import com.garvero.community.dialog.ToastDialog;
import com.garvero.community.jsondao.CollectionInfo;
import com.garvero.community.net.HttpPortConTool;
import com.garvero.community.utils.Logs;
import com.garvero.community.view.activity.supermarket.ParticularsActUpdate;
import com.garvero.community.view.widget.PullRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryAct extends BaseActivity implements PullRefreshListView.onLoadListener,
		AdapterView.OnItemClickListener, HttpPortConTool.OnBrowsingHistoryListener,
		HttpPortConTool.OnDeleteBHistoryListener, SwipeRefreshLayout.OnRefreshListener {

	private SharedPreferences mPref;
	private SwipeRefreshLayout mSwipeRefresh;
	private PullRefreshListView mListView;
	private ImageButton mBackBtn;
	private Button mDeleteBtn;
	private TextView mCompleteTxt;
	private RelativeLayout mBottmLayout;
	/**
	 * The page number of the last page requested. It starts at 1, load-more raises it, refresh
	 * resets it, and a failed load lowers it again.
	 */
	private int mPage = 1;
	private int mRows = ListPageConfig.pageItemCount;
	private HttpPortConTool mHPCtool;
	private List<CollectionInfo> mList = new ArrayList<CollectionInfo>();
	private FavoriteAdapter mAdapter;
	private View vError = null;
	private View vData = null;
	/**
	 * Edit mode. changeStatus and judgeStatus2Delete copy it into the adapter's flag, which
	 * decides whether rows show checkboxes.
	 */
	private boolean isChange = false;// 编辑状态标示
	private boolean isDelete = false;// 删除标示
	private String mErrorInfo = "您还没有浏览任何商品！";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_history);
		mPref = this.getSharedPreferences("config", Context.MODE_PRIVATE);
		init();
	}

	protected void onDestroy() {
		super.onDestroy();
		// Undoes the addAct call made in init, once the activity is finished.
		mHPCtool.removeAct(this);
	}

	protected void onResume() {
		// Selections made before leaving the screen are dropped, and the redraw makes every row's
		// checkbox match the now empty checked set.
		mListView.clearChoices();
		mAdapter.notifyDataSetChanged();
		super.onResume();
	}

	/**
	 * 页面初始化
	 */
	private void init() {
		// URL接口
		mHPCtool = new HttpPortConTool();
		mHPCtool.addAct(this);
		vError = LayoutInflater.from(this).inflate(
				R.layout.footer_load_error, null);
		vData = LayoutInflater.from(this).inflate(
				R.layout.footer_load_all_data, null);
		// The first page is requested with the user id from the "config" preferences. The result
		// arrives later in onBHistorySuccess or onBHistoryFailure.
		mHPCtool.getBrowsingHistory(mPref.getString("id", ""), mPage, mRows);
		mHPCtool.setOnBrowsingHistoryListener(this);
		mCompleteTxt = (TextView) findViewById(R.id.personal_history_compile);
		mDeleteBtn = (Button) findViewById(R.id.personal_history_delete);
		mBottmLayout = (RelativeLayout) this
				.findViewById(R.id.personal_history_bottom);
		mBackBtn = (ImageButton) this
				.findViewById(R.id.personal_history_particulars_back);
		mBackBtn.setOnClickListener(this);
		mAdapter = new FavoriteAdapter(this);
		mListView = (PullRefreshListView) this
				.findViewById(R.id.personal_history_list);
		mListView.setAdapter(mAdapter);
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);// 多选
		mListView.setOnLoadListener(this);
		mListView.setOnItemClickListener(this);
		mSwipeRefresh = (SwipeRefreshLayout) this
				.findViewById(R.id.swipeRefresh_history);
		mSwipeRefresh.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		mSwipeRefresh.setOnRefreshListener(this);
		mDeleteBtn.setOnClickListener(this);
		mCompleteTxt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.personal_history_particulars_back:
			this.finish();
			break;
		// 切换编辑状态
		case R.id.personal_history_compile:
			changeStatus();
			break;
		// 删除记录
		case R.id.personal_history_delete:
			// deleteFun trims the last character of the id string it builds, so it must only run
			// with at least one row checked. This guard and the confirm dialog ensure that.
			if (mListView.getCheckedItemCount() == 0) {
				Toast.makeText(this, "未选中任何记录", Toast.LENGTH_SHORT).show();
			} else {
				ToastDialog deleteTD = new ToastDialog(this);
				deleteTD.setButtonName1("取消");
				deleteTD.setButtonName2("确定");
				deleteTD.setTitleName("您确定要删除吗?");
				deleteTD.showDilaog();
				deleteTD.setDetermineListener(new ToastDialog.DetermineCallBack() {

					@Override
					public void determine() {
						deleteFun();
					}
				});
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 改变编辑状态
	 */
	public void changeStatus() {
		// Leaving edit mode also clears the checked set, so rows that were ticked and then hidden
		// cannot be deleted by a later edit session.
		if (isChange) {
			mCompleteTxt.setText("编辑");
			mBottmLayout.setVisibility(View.GONE);
			isChange = false;
			mListView.clearChoices();
		} else {
			mCompleteTxt.setText("取消");
			mBottmLayout.setVisibility(View.VISIBLE);
			isChange = true;
		}
		mAdapter.setFlag(isChange);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 删除功能
	 */
	public void deleteFun() {
		// Either delete callback, success or failure, closes this loading dialog.
		LoadingDialog.createLoadingDialog(this, "正在删除,请稍后");
		Logs.v(mListView.getCheckedItemCount() + ">>deleteFun");
		String strId = "";
		// Joins the ids of the checked rows with commas and then drops the trailing comma.
		// Example: if rows 0 and 2 hold ids 7 and 12, the string becomes "7,12," and is sent as
		// "7,12".
		for (int i = 0; i < mAdapter.getCount(); i++) {
			if (mListView.isItemChecked(i)) {
				CollectionInfo ci = (CollectionInfo) mAdapter.getItem(i);
				strId = strId + ci.getId() + ",";
			}
		}
		Logs.v("strId>>>" + strId.substring(0, (strId.length() - 1)));
		mHPCtool.getDeleteBrowsingHistory(mPref.getString("id", ""), strId
				.substring(0, (strId.length() - 1)));
		mHPCtool.setOnDeleteBHistoryListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// In edit mode a tap toggles the row's checkbox. Its listener, set in getView, then
		// updates the list's checked state for that position.
		if (mAdapter.isFlag()) {
			CheckBox check = (CheckBox) view
					.findViewById(R.id.personal_favorite_check);
			check.toggle();
		} else {
			CollectionInfo ci = (CollectionInfo) ((Adapter) parent.getAdapter()).getItem(
					position);
			// Outside edit mode, the detail screen opens only for records that carry an id.
			if (ci.getId() != null) {
				Intent intent = new Intent(this, ParticularsActUpdate.class);
				intent.putExtra("id", ci.getId());
				startActivity(intent);
			}
		}
	}

	@Override
	public void onRefresh() {
		Logs.v("onRefresh>>> 下拉刷新开始");
		// All three footers are removed and the list's load state is reset before page 1 is
		// fetched again. The spinner is hidden as soon as the request is sent, not when the data
		// arrives.
		mListView.removeFooter();
		mListView.removeFooterView(vError);
		mListView.removeFooterView(vData);
		mListView.init();
		mPage = 1;
		mHPCtool.getBrowsingHistory(mPref.getString("id", ""), mPage, mRows);
		mSwipeRefresh.setRefreshing(false);// 关闭刷新
		Logs.v("onRefresh>>> 下拉刷新完成");
	}

	@Override
	public void onLoadMore() {
		mPage++;
		mHPCtool.getBrowsingHistory(mPref.getString("id", ""), mPage, mRows);
	}

	@Override
	public void onBHistorySuccess(List<CollectionInfo> bList) {
		// On page 1 the received list replaces the adapter's data, and on later pages it is
		// appended. Footers are chosen only after the merge, because judgeList compares the
		// adapter's new count against the server total.
		mAdapter.setData(bList, mPage);
		judgeList(bList);
	}

	/**
	 * 判断列表
	 * 
	 * @param list
	 */
	public void judgeList(List<CollectionInfo> list) {
		// On page 1, an empty result shows the error footer with the "nothing browsed" text.
		// Otherwise, if the adapter already holds the total carried by the last item, the "all
		// loaded" footer is shown. Later pages compare against the total carried by their first
		// item instead. Example: with 10 rows per page and a total of 23, page 3 adds 3 items, the
		// count reaches 23, and the "all loaded" footer appears.
		if (mPage == 1) {
			if (list.size() == 0) {
				mListView.removeFooter();
				mListView.removeFooterView(vError);
				mListView.removeFooterView(vData);
				TextView tv = (TextView) vError
						.findViewById(R.id.footer_error_info_txt);
				tv.setText(mErrorInfo);
				mListView.addFooterView(vError, null, false);
			} else if (list.size() != 0
					&& mAdapter.getCount() == list.get((list.size() - 1))
							.getTotalCount()) {
				mListView.removeFooter();
				mListView.removeFooterView(vError);
				mListView.removeFooterView(vData);
				mListView.addFooterView(vData, null, false);
			}
		} else {
			if (list.size() != 0
					&& mAdapter.getCount() == list.get(0).getTotalCount()) {
				mListView.removeFooter();
				mListView.removeFooterView(vError);
				mListView.removeFooterView(vData);
				mListView.addFooterView(vData, null, false);
			}
		}
	}

	@Override
	public void onBHistoryFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		// Steps back so that the next load-more asks for the same page again. Example: load-more
		// raised mPage to 3, the request fails, mPage returns to 2, and the retry requests 3
		// again. Page 1 is never decremented.
		if (mPage > 1) {
			mPage--;
		}
		mListView.loadFailed();
		mHPCtool.showToast("网络不给力,请稍后再试", this, 0, 200);
	}

	@Override
	public void onDBHistorySuccess(int statusCode, Header[] headers,
			byte[] responseBody) {
		LoadingDialog.cancelDialog();
		try {
			JSONObject jObj = new JSONObject(new String(responseBody));
			Logs.v("onDBHistorySuccess:" + jObj.toString());
			if (jObj.getString("success").equals("true")) {
				isDelete = true;
				if (isDelete) {
					// setData on page 1 stores the given list itself, so mList is the adapter's
					// own list and the removals below change the adapter's data directly.
					mList = mAdapter.getList();
					Logs.v("before:" + mList.size());
					// Removes rows from the end towards the start, so earlier removals do not
					// shift later indices. Example: with rows 1 and 3 checked out of 5, removing 3
					// first leaves row 1 in place. Going forward instead, removing 1 would move
					// the old row 3 to index 2.
					for (int i = mAdapter.getCount() - 1; i >= 0; i--) {
						if (mListView.isItemChecked(i)) {
							mList.remove(i);
						}
					}
					Logs.v("after:" + mList.size());
					mAdapter.setData(mList, 1);
					isDelete = false;
					// Choices are cleared after the removals because the loop above reads them by
					// position, and afterwards they would point at different rows.
					mListView.clearChoices();
					judgeList(mList);
					judgeStatus2Delete(mList);
					// The server's pages have moved up by the removed rows, so the list reloads from page 1.
					onRefresh();
				}
			} else {
				String message = jObj.getString("msg");
				// 过滤空信息及数字转换异常信息
				if ((!"".equals(message) && message != null)
						&& !message.contains("For input string: ")) {
					int msg = Integer.parseInt(jObj.getString("msg"));
					mHPCtool.showToast(msg, this, 0, 200);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断列表
	 */
	public void judgeStatus2Delete(List<CollectionInfo> list) {
		// If the delete emptied the list, edit mode is left, so the bottom bar and checkboxes
		// disappear along with the rows.
		if (list.isEmpty()) {
			mCompleteTxt.setText("编辑");
			mBottmLayout.setVisibility(View.GONE);
			isChange = false;
			mAdapter.setFlag(false);
		}
	}

	@Override
	public void onDBHistoryFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		LoadingDialog.cancelDialog();
		mHPCtool.showToast("网络不给力,请稍后再试", this, 0, 200);
	}

	/**
	 * Holds the history rows for the list. Its flag mirrors the activity's edit mode, and each
	 * row's checkbox reads and writes the ListView's checked state by position.
	 */
	class FavoriteAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;
		private List<CollectionInfo> listAll = new ArrayList<CollectionInfo>();
		private boolean flag;

		public FavoriteAdapter(Context ctx) {
			context = ctx;
			inflater = LayoutInflater.from(context);
		}

		/**
		 * 设置适配器的数据
		 * 
		 * @param list
		 *            数据源
		 * @param mPage
		 *            页码
		 */
		public void setData(List<CollectionInfo> list, int mPage) {
			if (mPage == 1) {
				this.listAll = list;
			} else {
				this.listAll.addAll(list);
			}
			notifyDataSetChanged();
		}

		public List<CollectionInfo> getList() {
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
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			CollectionInfo ci = listAll.get(position);
			ViewHolder holder;
			// Inflates a row when there is no recycled view or the recycled one carries no holder
			// tag, which can be the case for footer views. Otherwise it reuses the holder.
			if (convertView == null || convertView.getTag() == null) {
				convertView = inflater.inflate(R.layout.personal_favorite_item,
						null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Images are square at a third of the screen width, and in edit mode they are shifted
			// right by a third of that width to make room for the checkbox. Example: on a
			// 1080-pixel screen the image is 360 by 360 with a 120-pixel left margin.
			int widthUse = getWinWidth() / 3;
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					widthUse, widthUse);
			changeCheckBox(flag, holder.checkBtn, params, widthUse / 3);
			holder.imageView.setLayoutParams(params);
			Picasso.with(context).load(ci.getImageUrl())
					.placeholder(R.drawable.pic_default)
					.resize(widthUse, widthUse)
					// 重新规定图片大小，强制居中
					.centerCrop().into(holder.imageView);
			holder.nameTxt.setText(ci.getName());
			holder.priceTxt.setText("￥" + ci.getPrice());
			if (ci.getPrice().equals(ci.getOldPrice())) {
				holder.oldPrice.setVisibility(View.GONE);
			} else {
				holder.oldPrice.setVisibility(View.VISIBLE);
				holder.oldPrice.setText("原价¥" + ci.getOldPrice());
				// 加删除标示线
				holder.oldPrice.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);
			}
			// The listener is replaced before setChecked. Otherwise a recycled checkbox would fire
			// its previous row's listener and change that row's checked state. When setChecked
			// fires the new listener, it only writes back the same value.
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
						}
					});
			holder.checkBtn.setChecked(mListView.isItemChecked(position) ? true
					: false);
			return convertView;
		}

		class ViewHolder {
			ImageView imageView;
			TextView nameTxt;
			TextView priceTxt;
			TextView oldPrice;
			CheckBox checkBtn;

			public ViewHolder(View view) {
				imageView = (ImageView) view
						.findViewById(R.id.personal_favorite_image);
				nameTxt = (TextView) view
						.findViewById(R.id.personal_favorite_nameTxt);
				priceTxt = (TextView) view
						.findViewById(R.id.personal_favorite_priceTxt);
				oldPrice = (TextView) view
						.findViewById(R.id.personal_favorite_oldPrice);
				checkBtn = (CheckBox) view
						.findViewById(R.id.personal_favorite_check);
			}
		}

		/**
		 * 获取屏幕宽度
		 * 
		 * @return 屏幕宽度
		 */
		public int getWinWidth() {
			DisplayMetrics dm = new DisplayMetrics();
			// Uses the activity's window manager, so the width is that of the display holding this
			// activity.
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenWidth = dm.widthPixels; // 获得当前屏幕宽度
			return screenWidth;
		}

		/**
		 * 改变列表项中checkbox的状态
		 * 
		 * @param flag
		 *            checkbox是否显示
		 * @param checkBtn
		 *            checkbox对象
		 */
		public void changeCheckBox(boolean flag, CheckBox checkBtn,
				RelativeLayout.LayoutParams params, int width) {
			// The margin is set only in edit mode. Outside edit mode the params, which are freshly
			// made for each row, keep no margin.
			if (flag) {
				checkBtn.setVisibility(View.VISIBLE);
				params.setMargins(width, 0, 0, 0);
			} else {
				checkBtn.setVisibility(View.GONE);
			}
		}

		/**
		 * 切换checkbox的勾选状态
		 * 
		 * @param position
		 *            list位置
		 */
		public void updateCheckBoxStatus(int position, CheckBox checkBtn) {
			checkBtn.toggle();
		}
	}

}
