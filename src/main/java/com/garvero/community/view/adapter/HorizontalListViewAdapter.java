/*
 * Binds goods, each given as a string map with "name", "price", "oldPrice" and "image" keys, to
 * rows of a horizontal list. Each row shows the name, the price, a struck-through original price
 * when it differs from the price, and the image, which the shared ImageLoader loads from a fixed
 * host prefix. Rows are recycled through a ViewHolder, so every visibility and selection state is
 * set again on each bind. setSelectIndex marks which row draws as selected.
 */
package com.garvero.community.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvero.community.R;

import java.util.List;
import java.util.Map;

/**
 * 横向商品列表Adapter
 *
 */
public class HorizontalListViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<Map<String, String>> mList = null;
	private LayoutInflater mInflater = null;

	private ImageLoader mImageLoader = null;
	private DisplayImageOptions options = null;
	private String id = "";
	/**
	 * Index of the row drawn as selected. The value -1 matches no position, so no row is selected
	 * at first.
	 */
	private int selectIndex = -1;

	public HorizontalListViewAdapter(Context mContext,
			List<Map<String, String>> mList, ImageLoader mImageLoader,
			DisplayImageOptions options, String id) {
		super();
		this.mContext = mContext;
		this.mList = mList;
		this.mImageLoader = mImageLoader;
		this.options = options;
		this.id = id;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the goods map at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.horizontal_list_item, null);
			holder.mImage = (ImageView) convertView.findViewById(R.id.supermarket_image);
			holder.mTitle = (TextView) convertView.findViewById(R.id.supermarket_name);
			holder.textPrice = (TextView) convertView.findViewById(R.id.textPrice);
			holder.textOldPrice = (TextView) convertView.findViewById(R.id.textOldPrice);
			holder.textLine = (TextView) convertView.findViewById(R.id.textLine);
			holder.linearGoods = (LinearLayout) convertView.findViewById(R.id.linearGoods);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Selection is set in both branches because a recycled view may still carry the selected
		// state of another row.
		if (position == selectIndex) {
			convertView.setSelected(true);
		} else {
			convertView.setSelected(false);
		}
		holder.mTitle.setText(mList.get(position).get("name"));
		holder.textPrice.setText("¥"+mList.get(position).get("price"));
		// The price is compared with equals, so every map needs a "price" entry. When the two
		// prices are equal the old price is hidden, and the other branch makes it visible again
		// for recycled rows.
		if(mList.get(position).get("price").equals(mList.get(position).get("oldPrice"))){
			holder.textOldPrice.setVisibility(View.GONE);
		}else{
			holder.textOldPrice.setVisibility(View.VISIBLE);
			holder.textOldPrice.setText("原价¥"+mList.get(position).get("oldPrice"));
			holder.textOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		}
		mImageLoader.displayImage(
				"http://img.example:8090/image" + mList.get(position).get("image"),
				holder.mImage, options);
		holder.linearGoods.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		// The divider after each item is hidden only for the last position, so the final row has
		// no trailing line.
		if(position == mList.size()-1){
			holder.textLine.setVisibility(View.GONE);
		}else{
			holder.textLine.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Only stores the index. The list redraws the selection when it next binds its rows, for
	 * example after notifyDataSetChanged.
	 */
	public void setSelectIndex(int i) {
		selectIndex = i;
	}

	private static class ViewHolder {
		private TextView mTitle = null;
		private ImageView mImage = null;
		private TextView textPrice;
		private TextView textOldPrice;
		private TextView textLine;
		private LinearLayout linearGoods;
	}

	Bitmap iconBitmap;

}
