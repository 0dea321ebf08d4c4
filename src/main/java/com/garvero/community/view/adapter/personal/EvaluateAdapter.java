/*
 * Binds a list of string maps, one per evaluation, to list rows that show a name, a time, comment
 * text and three star ratings. The caller's list is kept by reference and read on every getView
 * call, so the row count and contents follow that list. Nothing here calls notifyDataSetChanged.
 * getView reuses rows through the ViewHolder stored as each row's tag, so the findViewById lookups
 * happen once per inflated row.
 */
package com.garvero.community.view.adapter.personal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garvero.community.R;
import com.garvero.community.utils.Logs;

import java.util.List;
import java.util.Map;

public class EvaluateAdapter extends BaseAdapter {
    private List<Map<String, String>> lists;
    private LayoutInflater inflater;

    public EvaluateAdapter(Context context, List<Map<String, String>> list) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        lists = list;
        // The whole list is turned into a string when the adapter is built, so a null list fails
        // here before any row is drawn.
        Logs.v("lists" + lists.toString());
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int i) {
        return lists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // A recycled view without a holder tag is treated like no view at all, and a fresh row is
        // inflated.
        if (convertView == null || convertView.getTag() == null) {
            // With a null parent the root layout params of the item layout are not applied to the
            // row.
            convertView = inflater.inflate(R.layout.personal_evaluate_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.textView1.setText(lists.get(i).get("name"));
        viewHolder.textView2.setText(lists.get(i).get("time"));
        viewHolder.textView3.setText(lists.get(i).get("comment"));
        // Each map must hold serviceStar, deliverSpeedStar and productStar as decimal text. "4" or
        // "4.5" parse, but a missing key or text such as "" makes getView throw.
        viewHolder.service.setRating(Float.parseFloat(lists.get(i).get("serviceStar")));
        viewHolder.deliver.setRating(Float.parseFloat(lists.get(i).get("deliverSpeedStar")));
        viewHolder.priduct.setRating(Float.parseFloat(lists.get(i).get("productStar")));
        return convertView;
    }

    class ViewHolder {
        TextView textView1;
        TextView textView2;
        TextView textView3;
        RatingBar service;
        RatingBar deliver;
        RatingBar priduct;

        public ViewHolder(View convertView) {
            textView1 = (TextView) convertView.findViewById(R.id.personal_evaluate_name);
            textView2 = (TextView) convertView.findViewById(R.id.personal_evaluate_time);
            textView3 = (TextView) convertView.findViewById(R.id.personal_evaluate_content);
            service = (RatingBar) convertView.findViewById(R.id.personal_evaluate_service_rating);
            deliver = (RatingBar) convertView.findViewById(R.id.personal_evaluate_speed_rating);
            priduct = (RatingBar) convertView.findViewById(R.id.personal_evaluate_goods_rating);
        }
    }
}
