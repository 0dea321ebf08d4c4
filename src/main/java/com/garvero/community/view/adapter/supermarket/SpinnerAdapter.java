/*
 * Supplies the rows of a drop-down choice list, each built from a map whose "name" entry gives the
 * label. One name, checkName, marks the current choice: its row gets green text on a light grey
 * background, while the others get grey text on white. setChange swaps that name and redraws, so
 * the highlight follows the user's pick without rebuilding the adapter. Rows are recycled through
 * a ViewHolder kept in the view tag.
 */
package com.garvero.community.view.adapter.supermarket;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvero.community.R;

import java.util.List;
import java.util.Map;

public class SpinnerAdapter extends BaseAdapter {
    private LayoutInflater inflater; 
    private List<Map<String, String>> strs;
    /**
     * Only the first element is read, so every row shows that same image.
     */
    private Integer[] integer;
    private String checkName;
    
    public SpinnerAdapter(Context context, List<Map<String, String>> strs, Integer[] integer,String checkName) {
        this.strs = strs;
        this.integer = integer;
        this.checkName = checkName;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
    }

    @Override
    public int getCount() {
        return strs.size();
    }

    @Override
    public Object getItem(int position) {
        return strs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    /**
     * Passing null leaves no row highlighted, since the comparison in getView needs a non-null
     * name.
     */
    public void setChange(String checkName) {
    	this.checkName = checkName;
    	notifyDataSetChanged();
    }

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    // convertView为null的时候初始化convertView。
	    ViewHolder holder;
	    if (convertView != null && convertView.getTag() != null) {
	        holder = (ViewHolder) convertView.getTag();
	    } else {
	        convertView = inflater.inflate(R.layout.supermarket_liebiao_spinner_item, null);  
	        holder = new ViewHolder(convertView);
	        convertView.setTag(holder);
	    }
	    
	    
	    holder.textView.setText(strs.get(position).get("name"));
	    // Matching is by exact label text, so two entries with the same name are both highlighted.
	    if (checkName != null && checkName.equals(strs.get(position).get("name"))) {
				holder.textView.setTextColor(Color.parseColor("#7ba957"));
                holder.layout.setBackgroundResource(R.color.f9f9f9);
			}else {
				holder.textView.setTextColor(Color.parseColor("#666666"));
                holder.layout.setBackgroundResource(R.color.white);
			}
	    holder.imageView.setImageResource(integer[0]);
	    return convertView;
	}

	class ViewHolder {
		TextView textView;
		ImageView imageView;
		LinearLayout layout;
		
		public ViewHolder(View view) {
			textView = (TextView) view.findViewById(R.id.supermarket_spinner_textview);
			imageView = (ImageView) view.findViewById(R.id.supermarket_spinner_imageview);
			layout = (LinearLayout) view.findViewById(R.id.supermarket_spinner_linear);
		}
		
	}
	
}
