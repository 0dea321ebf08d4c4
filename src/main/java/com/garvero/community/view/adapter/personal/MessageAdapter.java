/*
 * Fills message rows from two parallel sources: an array of drawable resource ids for the icons
 * and a list of string maps for three text lines. The row count comes from the id array alone, so
 * the map list must have at least as many entries as the array. Rows are reused through a
 * ViewHolder kept in each row's tag.
 */
package com.garvero.community.view.adapter.personal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvero.community.R;

import java.util.List;
import java.util.Map;

public class MessageAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Map<String, String>> list;
    private int[] id;

    public MessageAdapter(Context context, int[] id, List<Map<String, String>> list) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.list = list;
        this.id = id;

    }

    @Override
    public int getCount() {
        // With 3 ids and 2 maps, the third row's list.get(2) throws IndexOutOfBoundsException.
        // Maps beyond the array length are never shown.
        return id.length;
    }

    @Override
    public Object getItem(int i) {
        // Returns the boxed drawable id for the row, not its map.
        return id[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.personal_message_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The icon is set as the view background, so each id must name a drawable resource.
        viewHolder.imageView.setBackgroundResource(id[i]);
        // A missing text1, text2 or text3 key gives null, which a TextView shows as empty text.
        viewHolder.textView1.setText(list.get(i).get("text1"));
        viewHolder.textView2.setText(list.get(i).get("text2"));
        viewHolder.textView3.setText(list.get(i).get("text3"));
        return convertView;
    }

    class ViewHolder {
        ImageView imageView;
        TextView textView1;
        TextView textView2;
        TextView textView3;
        TextView textView4;

        public ViewHolder(View convertView) {
            imageView = (ImageView) convertView.findViewById(R.id.personal_message_image);
            textView1 = (TextView) convertView.findViewById(R.id.personal_message_text1);
            textView2 = (TextView) convertView.findViewById(R.id.personal_message_text2);
            textView3 = (TextView) convertView.findViewById(R.id.personal_message_text3);
            textView4 = (TextView) convertView.findViewById(R.id.personal_message_toptext);
        }
    }
}
