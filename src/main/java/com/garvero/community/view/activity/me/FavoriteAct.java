/*
 * Shows the signed-in user's saved items in a paged pull-to-refresh list and lets them remove a
 * selection in edit mode. Pages come from HttpPortConTool.getMyCollection into
 * onGCollectionSuccess, which passes them to the adapter (page 1 replaces the rows, later pages
 * append) and then to judgeList to pick the list footer. The list view's multiple-choice checked
 * state is the one record of the selection: the row checkboxes write it, and deleteFun and
 * onDCollectionSuccess read it by position. After a confirmed delete, the rows are pruned locally
 * and page 1 is requested again.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.garvero.community.utils.ToastUtil;
import com.garvero.community.view.activity.supermarket.ParticularsActUpdate;
import com.garvero.community.view.widget.PullRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteAct extends BaseActivity implements PullRefreshListView.onLoadListener, AdapterView.OnItemClickListener,
HttpPortConTool.OnGetCollectionListener, HttpPortConTool.OnDeleteCollectionListener,
SwipeRefreshLayout.OnRefreshListener{

	// “取消”、“编辑”
	private TextView mCompleteTxt;
	// 删除视图
	private RelativeLayout mBottmLayout;
	// 删除
	private Button mDeleteBtn;
	// 网络链接工具类
	private HttpPortConTool mHPCtool;
	private PullRefreshListView mListView;
	private FavoriteAdapter mAdapter;
	private ImageButton mBackBtn;
	// 当前页码
	private int mPage = 1;
	// 每页数据
	private int mRows = ListPageConfig.pageItemCount;
	// 储存收藏信息、删除收藏后接收在mAdapter里余留的收藏
	private List<CollectionInfo> mList = new ArrayList<CollectionInfo>();
	// 错误页面
	private View vError = null;
	// 所有数据加载完毕
	private View vData = null;
	// 状态改变：编缉、删除
	private boolean isChange = false;
	/**
	 * Private "config" preferences; the "id" entry is the user id sent with every request, read as
	 * an empty string when absent.
	 */
	private SharedPreferences mPref;
	// 判断是都删除完成
	private boolean isDelete = false;
	/**
	 * Text placed in the error footer when the first page comes back empty.
	 */
	private String mErrorInfo = "您还没有收藏任何商品！";
	private SwipeRefreshLayout mSwipeRefresh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_favorite);
		mBackBtn = (ImageButton) findViewById(R.id.personal_favorite_particulars_back);
		mBackBtn.setOnClickListener(this);
		// Read before init(), because init() sends the first page request using the stored id.
		mPref = this.getSharedPreferences("config", Context.MODE_PRIVATE);
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the addAct call in init().
		mHPCtool.removeAct( this );
	}

	private void init() {
		mHPCtool = new HttpPortConTool();
		mHPCtool.addAct(this);
		// 初始化提示view
		vError = LayoutInflater.from(this).inflate(R.layout.footer_load_error,
				null);
		vData = LayoutInflater.from(this).inflate(R.layout.footer_load_all_data, null);
		// 获取收藏
		mHPCtool.getMyCollection(mPref.getString("id", ""), mPage, mRows);
		mHPCtool.setOnGetCollectionListener(this);

		mCompleteTxt = (TextView) findViewById(R.id.personal_favorite_compile);
		mDeleteBtn = (Button) findViewById(R.id.personal_favorite_delete);
		mBottmLayout = (RelativeLayout) findViewById(R.id.personal_favorite_bottom);
		mAdapter = new FavoriteAdapter(this);
		mListView = (PullRefreshListView) findViewById(R.id.personal_favorite_list);
		mListView.setAdapter(mAdapter);
		// Multiple-choice mode lets the list view itself keep which positions are checked, so no
		// separate selection list is needed.
		mListView.setChoiceMode(mListView.CHOICE_MODE_MULTIPLE);
		mListView.setOnLoadListener(this);
		mListView.setOnItemClickListener(this);
		
		// 下拉刷新设置
		mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh_favorite);
		mSwipeRefresh.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
		mSwipeRefresh.setOnRefreshListener(this);

		mDeleteBtn.setOnClickListener(this);
		mCompleteTxt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_favorite_particulars_back:
			finish();
			break;
		case R.id.personal_favorite_compile:// 显示编缉按钮
			changeStatus();
			break;
		case R.id.personal_favorite_delete:// 删除操作
			// This guard also means deleteFun always collects at least one id, so its
			// trailing-comma trim has a character to cut.
			if (mListView.getCheckedItemCount() == 0) {
				Toast.makeText(this, "未选中任何记录", Toast.LENGTH_SHORT).show();
				return;
			} else {
				ToastDialog dialog = new ToastDialog(this);
				dialog.setButtonName1("取消");
				dialog.setButtonName2("确定");
				dialog.setTitleName("您确定要删除吗?");
				dialog.showDilaog();
				dialog.setDetermineListener(new ToastDialog.DetermineCallBack() {
					@Override
					public void determine() {
						deleteFun();
					}
				});
				
			}
			break;
		}
	}

	/**
	 * “编辑”“取消”状态改变
	 */
	public void changeStatus() {
		// Leaving edit mode clears the choices, so re-entering it starts with nothing checked.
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
		// Rebinding every row makes getView show or hide the checkboxes to match the new flag.
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 删除操作
	 */
	public void deleteFun() {
		LoadingDialog.createLoadingDialog(this, "正在删除,请稍后");
		Logs.v(mListView.getCheckedItemCount() + ">>deleteFun");
		String strId = "";
		// Builds a comma-joined id list in row order; for checked rows with ids 7 and 12 the
		// string becomes "7,12,", and the substring below sends "7,12".
		for (int i = 0; i < mAdapter.getCount(); i++) {
			if (mListView.isItemChecked(i)) {
				CollectionInfo ci = (CollectionInfo) mAdapter.getItem(i);
				strId += "" + ci.getId() + ",";
			}
		}
		Logs.v("strId>>>" + strId.substring(0, strId.length()-1));
		mHPCtool.getDeleteMyCollection(mPref.getString("id", ""), strId.substring(0, strId.length()-1));
		mHPCtool.setOnDeleteCollectionListener(this);
	}
	
	@Override
	protected void onResume() {
		// Drops any selection left from before the activity was paused and redraws the rows
		// unchecked.
		mListView.clearChoices();
		mAdapter.notifyDataSetChanged();
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// In edit mode a row tap toggles its checkbox; the checkbox listener set in getView then
		// marks the list position checked or unchecked.
		if (mAdapter.isFlag()) {
			CheckBox check = (CheckBox) view.findViewById(R.id.personal_favorite_check);
			check.toggle();// 在每次获取点击的item时改变checkbox状态
		} else {
			CollectionInfo ci = (CollectionInfo) parent.getAdapter().getItem(
					position);
			Intent intent = new Intent(FavoriteAct.this, ParticularsActUpdate.class);
			// 查看商品详情, 传id
			intent.putExtra("id", ci.getId());
			startActivity(intent);
		}
	}

	// 重置尾部并重新加载第一页
	@Override
	public void onRefresh() {
		Logs.v("onRefresh>>> 下拉刷新开始");
		// Removes every footer judgeList may have added, so the reloaded first page starts without
		// an end or error marker.
		mListView.removeFooter();
		mListView.removeFooterView(vError);
		mListView.removeFooterView(vData);

		mListView.init();
		mPage = 1;
		mHPCtool.getMyCollection(mPref.getString("id", ""), mPage, mRows);
		// The spinner is stopped as soon as the request is sent; it does not wait for the reply.
		mSwipeRefresh.setRefreshing(false);
		Logs.v("onRefresh>>> 下拉刷新完成");
	}
	@Override
	public void onLoadMore() {
		// Advances to the next page; onGCollectionFailure steps it back if that request fails.
		mPage += 1;
		mHPCtool.getMyCollection(mPref.getString("id", ""), mPage, mRows);
	}

	@Override
	public void onGCollectionSuccess(List<CollectionInfo> clist) {
		// Uses the current page so page 1 replaces the rows and later pages append to them.
		mAdapter.setData(clist, mPage);
		judgeList(clist);
	}

	public void judgeList(List<CollectionInfo> list) {
		// Picks the footer from the page just loaded. An empty first page shows vError with
		// mErrorInfo. Once the adapter's row count equals the totalCount reported by the first
		// item, vData marks the end. For example, if the total is 25 and pages hold 10, 10 and 5
		// rows, the count reaches 25 after page 3.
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
					&& mAdapter.getCount() == list.get(0).getTotalCount()) {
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
	public void onGCollectionFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		// Steps back to the page that failed so the next load-more asks for it again; page 1 is
		// never lowered.
		if (mPage > 1) {
			mPage -= 1;
		}
		mListView.loadFailed();
		mHPCtool.showToast("网络不给力", this, 0, 200);
	}

	@Override
	public void onDCollectionSuccess(int statusCode, Header[] headers,
			byte[] responseBody) {
		LoadingDialog.cancelDialog();
		try {
			JSONObject jObj = new JSONObject(new String(responseBody));
			// The reply's "success" field is compared as the string "true".
			if (jObj.getString("success").equals("true")) {
				isDelete = true;
				if (isDelete) {
					// getList returns the adapter's own list object, so removing from mList also
					// changes the rows the adapter shows.
					mList = mAdapter.getList();
					Logs.v("before:" + mList.size());
					// 在从后向前移除时被选中的项
					for (int i = mAdapter.getCount() - 1; i >= 0; i--) {
						// Walking backwards keeps the indices of rows not yet visited valid. With
						// [a,b,c,d] and positions 1 and 3 checked, removing 3 then 1 leaves [a,c].
						if (mListView.isItemChecked(i)) {
							mList.remove(i);
						}
					}
					Logs.v("after:" + mList.size());
					// mList is already the adapter's list, so page 1 re-assigns the same object
					// and the call mainly triggers a redraw.
					mAdapter.setData(mList, 1);
					isDelete = false;
					mListView.clearChoices();// 清空所有选中项
				}
				judgeList(mList);
				judgeStatus2Delete(mList);
				// The server's pages have moved up by the removed rows, so the list reloads from page 1.
				onRefresh();
			} else {
				// A failed reply's "msg" is read as an integer code and handed to showToast.
				int msg = Integer.parseInt(jObj.getString("msg"));
				mHPCtool.showToast(msg, this, 0, 200);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 没有数据时判断状态
	 * @param list
	 */
	public void judgeStatus2Delete(List<CollectionInfo> list) {
		// Once nothing is left, leaves edit mode by hand the same way changeStatus does, without
		// clearing choices, which was already done above.
		if (list.isEmpty()) {
			mCompleteTxt.setText("编辑");
			mBottmLayout.setVisibility(View.GONE);
			isChange = false;
			mAdapter.setFlag(false);
		}
	}

	@Override
	public void onDCollectionFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		LoadingDialog.cancelDialog();
		ToastUtil.showToast("网络不给力,请稍后再试");
	}

	class FavoriteAdapter extends BaseAdapter {
		private boolean flag;
		private LayoutInflater inflater;
		private List<CollectionInfo> listAll = new ArrayList<CollectionInfo>();
		private Context context;

		public FavoriteAdapter(Context ctx) {
			this.context = ctx;
			inflater = LayoutInflater.from(context);
		}

		/**
		 * Page 1 keeps the caller's list object itself as the row store; later pages are appended
		 * into that same object.
		 */
		public void setData(List<CollectionInfo> list, int mPage) {
			if (mPage == 1) {
				listAll = list;
			} else {
				listAll.addAll(list);
			}
			this.notifyDataSetChanged();
		}
		public List<CollectionInfo> getList() {
			return listAll;
		}
		public boolean isFlag() {
			return flag;
		}

		public void setFlag(boolean flag) {
			this.flag = flag;
		}

		@Override
		public int getCount() {
			return this.listAll.size();
		}

		@Override
		public Object getItem(int position) {
			return listAll.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as its id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			CollectionInfo ci = listAll.get(position);
			// A recycled view without a ViewHolder tag is treated like a missing one and inflated
			// fresh.
			if (convertView == null || convertView.getTag() == null) {
				convertView = inflater.inflate(R.layout.personal_favorite_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 初始化控件
			int widthUse = getWinWidth() / 3;
			// Square image sized to a third of the screen width; on a 1080-pixel-wide screen the
			// image is 360 by 360, and in edit mode it gets a 120-pixel left margin.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(widthUse, widthUse);
			changeCheckBox(flag, holder.checkBtn, params, widthUse / 3);
			holder.imageView.setLayoutParams(params);
			// Picasso shows pic_default until the image loads, then scales it to the square and
			// crops the centre.
			Picasso.with(context).load(ci.getImageUrl())
					.placeholder(R.drawable.pic_default).resize(widthUse, widthUse).centerCrop().into(holder.imageView);
			holder.nameTxt.setText(ci.getName());
			holder.priceTxt.setText("￥" + ci.getPrice());
			// When the current and original prices match, the struck-through original price is
			// hidden.
			if (ci.getPrice().equals(ci.getOldPrice())) {
				holder.oldPrice.setVisibility(View.GONE);
			} else {
				holder.oldPrice.setVisibility(View.VISIBLE);
				holder.oldPrice.setText("原价¥" + ci.getOldPrice());
				holder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 原价中间横线
			}
			// A new listener is set on every bind so it writes to this row's current position, not
			// to the position the recycled view held before.
			holder.checkBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if (isChecked) {
								mListView.setItemChecked(position, true);
							} else {
								mListView.setItemChecked(position, false);
							}
						}
					});
			// Because the listener is already attached, restoring the state writes the value the
			// list view already holds back to it, which leaves the selection unchanged.
			holder.checkBtn.setChecked(mListView.isItemChecked(position) ? true : false);
			return convertView;
		}

		public int getWinWidth() {
			DisplayMetrics dm = new DisplayMetrics();
			// Reads the outer activity's display width in pixels on each call.
			FavoriteAct.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
			return dm.widthPixels;
		}

		public void changeCheckBox(boolean flag, CheckBox checkBtn, RelativeLayout.LayoutParams params, int width) {
			if (flag) {
				checkBtn.setVisibility(View.VISIBLE);
				// The left margin shifts the image right to leave room for the visible checkbox.
				params.setMargins(width, 0, 0, 0);
			} else {
				checkBtn.setVisibility(View.GONE);
			}
		}

		public void updateCheckBoxStatus(int position, CheckBox checkBtn) {
			checkBtn.toggle();
		}

		class ViewHolder {
			 ImageView imageView;
			 TextView nameTxt;
			 TextView priceTxt;
			 TextView oldPrice;
			 CheckBox checkBtn;

			/**
			 * Caches the row's child views once per inflated view so getView can rebind without
			 * searching the layout again.
			 */
			public ViewHolder(View view) {
				imageView = (ImageView)view.findViewById(R.id.personal_favorite_image);
				nameTxt = (TextView)view.findViewById(R.id.personal_favorite_nameTxt);
				priceTxt = (TextView)view.findViewById(R.id.personal_favorite_priceTxt);
				oldPrice = (TextView)view.findViewById(R.id.personal_favorite_oldPrice);
				checkBtn = (CheckBox)view.findViewById(R.id.personal_favorite_check);
			}
		}
	}
}
