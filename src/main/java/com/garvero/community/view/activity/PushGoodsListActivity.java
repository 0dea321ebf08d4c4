/*
 * Shows a list of goods passed in through the launching Intent under "pushList". Each row shows
 * the goods image, name, price, an optional struck-through old price and the quantity. Tapping a
 * row opens ParticularsActUpdate with that item's id. The list is read once in onCreate, and the
 * adapter is attached only when it holds at least one item, so the adapter methods never see a
 * null list.
 */
package com.garvero.community.view.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvero.community.R;
import com.garvero.community.base.BaseActivity;
import com.garvero.community.entity.GoodsList;
import com.garvero.community.view.activity.supermarket.ParticularsActUpdate;

import java.util.List;

public class PushGoodsListActivity extends BaseActivity {
	/**
	 * Taken from the "pushList" Intent extra; null when the extra is absent.
	 */
	private List<GoodsList> list;
	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUniversalImage();
		super.setContentView(R.layout.push_goods_list_activity);
		getTitalViews();
		textTitle.setText("推送列表");
		list = (List<GoodsList>) getIntent().getSerializableExtra("pushList");
		// The extra is dropped once read, so later getIntent() calls in this activity no longer
		// return it.
		getIntent().removeExtra("pushList");
		mListView = (ListView) findViewById(R.id.listview);
		// With a null or empty list no adapter is set and the ListView stays blank.
		if (list != null && list.size() > 0) {
			mListView.setAdapter(new PushListAdapter());
		}
	}

	@Override
	public void btnBackClick() {
		this.finish();
		super.btnBackClick();
	}

	@Override
	public void onClick(View v) {

	}

	private class PushListAdapter extends BaseAdapter {

		/**
		 * Caches the row's child views and is stored as the row's tag, so a recycled row skips the
		 * findViewById lookups.
		 */
		class ViewHolder {
			ImageView imagePhoto;
			TextView textTitle, textPrice, oldPrice, textNum;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;
			// 利用布局文件,生成一个convertView
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.push_goods_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.imagePhoto = (ImageView) convertView
						.findViewById(R.id.imagePhoto);
				viewHolder.textTitle = (TextView) convertView
						.findViewById(R.id.textTitle);
				viewHolder.textPrice = (TextView) convertView
						.findViewById(R.id.textPrice);
				viewHolder.oldPrice = (TextView) convertView
						.findViewById(R.id.textOldPrice);
				viewHolder.textNum = (TextView) convertView
						.findViewById(R.id.textNum);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The image URL is the fixed server prefix followed by the item's image path.
			mImageLoader.displayImage("http://service.example:8090/image"
					+ list.get(position).getImage(), viewHolder.imagePhoto,
					options);
			viewHolder.textPrice.setText("￥" + list.get(position).getPrice());
			// Recycled rows may hold the other state, so visibility is set on both branches. When
			// the prices are equal the old price is hidden. Otherwise it is shown with
			// Paint.setFlags, which replaces the paint's existing flags with strike-through alone.
			if (list.get(position).getPrice()
					.equals(list.get(position).getOldPrice())) {
				viewHolder.oldPrice.setVisibility(View.GONE);
			} else {
				viewHolder.oldPrice.setVisibility(View.VISIBLE);
				viewHolder.oldPrice
						.setText("原价:￥" + list.get(position).getOldPrice());
				viewHolder.oldPrice.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);
			}
			// When supportRadix is "0" the quantity is cast to int, dropping any fraction (2.5
			// shows as 2). Otherwise it is printed as is.
			if (list.get(position).getSupportRadix().equals("0")) {
				viewHolder.textNum.setText("数量"
						+ (int) list.get(position).getSelectQuantity());
			} else {
				viewHolder.textNum.setText("数量"
						+ list.get(position).getSelectQuantity());
			}
			viewHolder.textTitle.setText(list.get(position).getName());

			// A new listener is set on every bind, so a recycled row opens the item at its current
			// position, not at the one it was first built for.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(PushGoodsListActivity.this,
							ParticularsActUpdate.class);
					intent.putExtra("id", list.get(position).getId());
					startActivity(intent);
				}
			});
			return convertView;
		}
	}
}
