package com.garvero.community.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvero.community.R;

import java.util.List;
import java.util.Map;

/**
 * 
 * 继承BaseAdapter，帮助文档的adapter. Each entry of a help document (asset help_N.txt, a JSON
 * array of objects) is a map with the heading under "name" and the text under "content"; an entry
 * without a heading shows its text only.
 *
 */
public class HelpAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, String>> list;

	public HelpAdapter(Context context, List<Map<String, String>> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.help_content, parent, false);
			viewHolder.textHelpName = (TextView) convertView.findViewById(R.id.textHelpName);
			viewHolder.textHelpContent = (TextView) convertView.findViewById(R.id.textHelpContent);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Map<?, ?> item = list.get(position);
		String name = item == null ? null : valueOf(item.get("name"));
		String content = item == null ? null : valueOf(item.get("content"));
		if (name == null || name.length() == 0) {
			viewHolder.textHelpName.setVisibility(View.GONE);
		} else {
			viewHolder.textHelpName.setVisibility(View.VISIBLE);
			viewHolder.textHelpName.setText(name);
		}
		viewHolder.textHelpContent.setText(content == null ? "" : content);
		return convertView;
	}

	/** fastjson may give numbers as well as strings. */
	private static String valueOf(Object value) {
		return value == null ? null : String.valueOf(value);
	}

	class ViewHolder {
		TextView textHelpName;
		TextView textHelpContent;
	}

}
