/*
 * Shows the first-level goods categories as a list of names with one marked as selected.
 * setSelectItem stores a row's position and notifies the list; getView then paints that row white
 * with red text and every other row grey with dark text. selectItem starts at -1, so no row is
 * marked until a position is set.
 */
package com.garvero.community.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvero.community.R;
import com.garvero.community.jsondao.GoodsCategoryInfo;

import java.util.List;

/**
 * 
 * 继承BaseAdapter，商品一级分类列表（厨房左侧）的adapter. The selected category is shown on white
 * with red text, the others on grey.
 *
 */
public class ClassifyLeftListAdapter extends BaseAdapter {

	private Context context;
	private List<GoodsCategoryInfo> list;
	/**
	 * -1 matches no position, so nothing is marked.
	 */
	private int selectItem = -1;

	public ClassifyLeftListAdapter(Context context, List<GoodsCategoryInfo> list) {
		super();
		this.context = context;
		this.list = list;
	}

	/**
	 * Marks the category at position as the selected one and redraws the list.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list shows as empty.
		return list == null ? 0 : list.size();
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
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// The parent is passed with attachToRoot false so the row keeps the layout params from
			// its XML while the list attaches it.
			convertView = LayoutInflater.from(context).inflate(R.layout.classify_left_list_item, parent, false);
			viewHolder.textName = (TextView) convertView.findViewById(R.id.textName);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		GoodsCategoryInfo info = list.get(position);
		// A null entry shows an empty name instead of throwing.
		viewHolder.textName.setText(info == null ? "" : info.getName());
		// Both branches are set because rows are recycled.
		if (position == selectItem) {
			convertView.setBackgroundColor(Color.WHITE);
			viewHolder.textName.setTextColor(Color.rgb(0xF7, 0x4C, 0x3A));
		} else {
			convertView.setBackgroundColor(Color.rgb(0xF2, 0xF2, 0xF2));
			viewHolder.textName.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		}
		return convertView;
	}

	class ViewHolder {
		TextView textName;
	}

}
