/*
 * Binds second-level goods categories to list rows that show a name and an image. Rows are
 * recycled through a ViewHolder kept in the view's tag. updateList swaps in a new list and
 * redraws. Image paths from each category are appended to a fixed image-host prefix and loaded
 * through the shared ImageLoader with the given options.
 */
package com.garvero.community.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvero.community.R;
import com.garvero.community.jsondao.GoodsCategoryInfo;

import java.util.List;

/**
 * 
 * 继承BaseAdapter，商品二级分类列表的adapter
 *
 */
public class ClassifySonListAdapter extends BaseAdapter {

	private List<GoodsCategoryInfo> list;
	private Context context;

	private ImageLoader mImageLoader;
	private DisplayImageOptions options;

	public ClassifySonListAdapter(List<GoodsCategoryInfo> list,
			Context context, ImageLoader mImageLoader,
			DisplayImageOptions options) {
		super();
		this.list = list;
		this.context = context;
		this.mImageLoader = mImageLoader;
		this.options = options;
	}

	/**
	 * The new list replaces the old reference rather than being merged with it, and
	 * notifyDataSetChanged makes the list redraw from it.
	 */
	public void updateList(List<GoodsCategoryInfo> list) {
		this.list = list;
		notifyDataSetChanged();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// The row layout is inflated and its child views looked up only when no recycled view is
		// offered. Recycled rows reuse the holder stored in the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.classify_son_list_item, null);
			viewHolder.imageGoodsImage = (ImageView) convertView
					.findViewById(R.id.imageGoodsImage);
			viewHolder.textGoodsName = (TextView) convertView
					.findViewById(R.id.textGoodsName);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		try {
			GoodsCategoryInfo sonEntity = list.get(position);
			viewHolder.textGoodsName.setText(sonEntity.getName());
			String imageStr = sonEntity.getImage();
			// A null or empty image path shows the default picture instead of requesting a URL
			// made only of the host prefix.
			if (imageStr != null && !imageStr.equals("")) {
				mImageLoader.displayImage(
						"http://img.example:8090/image" + imageStr,
						viewHolder.imageGoodsImage, options);
			} else {
				viewHolder.imageGoodsImage
						.setImageResource(R.drawable.pic_default);
			}
		} catch (Exception e) {
			// Any exception while binding a row leaves the default picture and the text "加载中" in
			// that row.
			viewHolder.imageGoodsImage.setImageResource(R.drawable.pic_default);
			viewHolder.textGoodsName.setText("加载中");
		}

		return convertView;
	}

	class ViewHolder {
		ImageView imageGoodsImage;
		TextView textGoodsName;
	}

}
