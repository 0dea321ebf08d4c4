/*
 * Feeds a list of goods comments into a list view, one row per comment showing the reviewer name,
 * creation time, comment text and three star ratings. Pages arrive through addDatas: page 1
 * replaces the backing list and any other page appends to it. Each change calls
 * notifyDataSetChanged so the view redraws. getView reuses rows through a ViewHolder stored as the
 * view tag, so the six findViewById lookups happen once per inflated row.
 */
package com.garvero.community.view.adapter.supermarket;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garvero.community.R;
import com.garvero.community.jsondao.GoodsComments;

import java.util.List;

public class EvaluateAdapter extends BaseAdapter {

	private List<GoodsComments> listAll;
	private LayoutInflater inflater;
	Context context;

	public EvaluateAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * Page number 1 starts a fresh result set; any other value, including 0, appends to what is
	 * already held.
	 */
	public void addDatas(int CurrentPage,List<GoodsComments> list) {
		if (CurrentPage == 1) {
			setData(list);
		} else {
			addData(list);
		}
	}
	
	public void setData(List<GoodsComments> list) {
		// Keeps the caller's list object itself, so later addData calls add into that same list.
		this.listAll = list;
		notifyDataSetChanged();
	}

	public void addData(List<GoodsComments> list) {
		if (list != null) {
			listAll.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// With no data set yet, the list counts as empty and shows no rows.
		return listAll != null ? listAll.size() : 0;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		GoodsComments gcObj = listAll.get(position);
		// convertView为null的时候初始化convertView。
		ViewHolder holder;
		// A recycled row without a ViewHolder tag is treated like a new one and inflated again.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.supermarket_evaluate_item,
					null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}

		String name=gcObj.getName();
		// When the anonymous flag is "0", only the first and last characters of the name stay, so
		// "Alice" shows as "A**e"; otherwise the full name is shown.
		if (gcObj.getIsAnonymous().equals("0")) {
			
			holder.name.setText(name.substring(0, 1)+"**"+name.substring(name.length()-1, name.length()));
			
		}else {
			holder.name.setText(name);
		}
		holder.date.setText(gcObj.getGmtCreate());
		holder.content.setText(gcObj.getComment());
		
		holder.bar1.setRating(gcObj.getServiceStar());
		holder.bar2.setRating(gcObj.getDeliverSpeedStar());
		holder.bar3.setRating(gcObj.getProductStar());
		
		return convertView;
	}

	class ViewHolder {
		TextView name,date,content;
		RatingBar bar1,bar2,bar3;
		public ViewHolder(View view) {
			name = (TextView) view.findViewById(R.id.supermarket_evaluate_name);
			date = (TextView) view.findViewById(R.id.supermarket_evaluate_date);
			content = (TextView) view.findViewById(R.id.supermarket_evaluate_content);
			
			bar1 = (RatingBar) view.findViewById(R.id.supermarket_evaluate_serviceRating);
			bar2 = (RatingBar) view.findViewById(R.id.supermarket_evaluate_speedRating);
			bar3 = (RatingBar) view.findViewById(R.id.supermarket_evaluate_goodsRating);
		}
	}

}
