/*
 * Fills a four-column list row from four parallel string arrays, where row i takes element i of
 * each array. The row count comes only from the first array, so the other three must be at least
 * as long, or getView throws ArrayIndexOutOfBoundsException. Rows are recycled through a
 * ViewHolder kept in the view's tag.
 */
package com.garvero.community.view.adapter.kitchen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvero.community.R;

public class ParticularsAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private String[] strs1;
	private String[] strs2;
	private String[] strs3;
	private String[] strs4;

	public ParticularsAdapter(Context mainContext, String[] strs1, String[] strs2,
			String[] strs3, String[] strs4) {
		this.strs1 = strs1;
		this.strs2 = strs2;
		this.strs3 = strs3;
		this.strs4 = strs4;
		inflater = (LayoutInflater) mainContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return strs1.length;
	}
	@Override
	public Object getItem(int position) {
		// Returns only the first column's string for the row.
		return strs1[position];
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view with no tag has no holder to reuse, so it is re-inflated rather than
		// cast.
		if (convertView == null || convertView.getTag() == null) {
			convertView = inflater.inflate(R.layout.kitchen_particulars_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each column reads the same index, e.g. position 2 shows strs1[2] through strs4[2].
		holder.textView1.setText(strs1[position]);
		holder.textView2.setText(strs2[position]);
		holder.textView3.setText(strs3[position]);
		holder.textView4.setText(strs4[position]);
		return convertView;
	}
	class ViewHolder {
		TextView textView1;
		TextView textView2;
		TextView textView3;
		TextView textView4;
		public ViewHolder(View view) {
			textView1 = (TextView) view.findViewById(R.id.kitchen_particulars_item_text1);
			textView2 = (TextView) view.findViewById(R.id.kitchen_particulars_item_text2);
			textView3 = (TextView) view.findViewById(R.id.kitchen_particulars_item_text3);
			textView4 = (TextView) view.findViewById(R.id.kitchen_particulars_item_text4);
		}
	}
}
