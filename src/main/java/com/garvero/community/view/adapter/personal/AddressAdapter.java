/*
 * Shows address entries, each a map of strings, as rows with a name, a phone number and one
 * combined address line. The five-argument constructor also allocates one boolean per entry,
 * returned by getFlage; the two-argument constructor leaves that array null. getView recycles rows
 * through a ViewHolder kept in the view's tag, and getViewHolder lets a click handler climb from a
 * child view to the row that owns the holder.
 */
package com.garvero.community.view.adapter.personal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvero.community.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddressAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Map<String, String>> lists;
	private boolean[] check;
	private boolean flage = false;
	private List<ViewHolder> holders = new ArrayList<ViewHolder>();

	public AddressAdapter(Context mainContext, List<Map<String, String>> lists) {
		inflater = (LayoutInflater) mainContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.lists = lists;
	}

	public AddressAdapter(Context mainContext, List<Map<String, String>> lists, TextView deleteTxt,
			final Button checkBtn, final RelativeLayout reDeleteRel) {
		inflater = (LayoutInflater) mainContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.lists = lists;
		// Sized once from the list at construction; it does not grow or shrink if entries are
		// added or removed later.
		check = new boolean[lists.size()];
		deleteTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	public boolean[] getFlage() {
		return check;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null || convertView.getTag() == null) {
			convertView = inflater.inflate(R.layout.personal_address_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Concatenates city, apartment and address with no separator; a missing key adds the text
		// "null" through string concatenation.
		String strAddress = lists.get(position).get("city")
				+ lists.get(position).get("apartment") + lists.get(position).get("address");
		holder.nameTxt.setText(lists.get(position).get("names"));
		holder.contentTxt.setText(strAddress);
		holder.phoneTxt.setText(lists.get(position).get("telephone"));
		// Every call appends the holder, so a recycled holder appears in this list more than once.
		holders.add(holder);
		return convertView;
	}

	class ImageListener implements View.OnClickListener {
		private int position;

		public ImageListener(int pos) {
			position = pos;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			default:
				break;
			}
		}
	}

	// 得到ViewHolder对象
	public ViewHolder getViewHolder(View v) {
		// Walks up the parent chain until it reaches a view that carries a tag, and casts that tag
		// to ViewHolder; e.g. a click on a TextView inside a row resolves to the row's holder.
		if (v.getTag() == null) {
			return getViewHolder((View) v.getParent());
		}
		return (ViewHolder) v.getTag();
	}

	public class ViewHolder {
		TextView nameTxt;
		TextView phoneTxt;
		TextView contentTxt;

		public ViewHolder(View view) {
			nameTxt = (TextView) view.findViewById(R.id.personal_address_myname);
			phoneTxt = (TextView) view.findViewById(R.id.personal_address_phone);
			contentTxt = (TextView) view.findViewById(R.id.personal_address_content);
		}
	}
}
