/*
 * Shows paged favorite items, each a CollectionInfo, as rows with a name and a price prefixed by
 * the ￥ sign. setData is the only way rows arrive: page 1 swaps in the given list, later pages
 * grow it, and each call refreshes the list view. getView reuses rows through a holder tag.
 * getViewHolder lets a click handler on a child view inside a row recover that row's holder.
 */
package com.garvero.community.view.adapter.personal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvero.community.R;
import com.garvero.community.jsondao.CollectionInfo;

import java.util.ArrayList;
import java.util.List;

public class FavoriteAdapter extends BaseAdapter {
    /**
     * Starts empty, so getCount returns 0 before the first setData call.
     */
    private List<CollectionInfo> listAll = new ArrayList<CollectionInfo>();
    private LayoutInflater inflater;
    private Context context;



    public FavoriteAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);

    }

    // Page 1 replaces the list, later pages are appended
    public void setData(List<CollectionInfo> listInfos,int mPage) {
        if(mPage==1) {
            // The adapter keeps the caller's list object itself, so later pages are added into
            // that same list. Page 1 with 10 items and then page 2 with 10 items gives 20 rows.
            listAll = listInfos;
        }else{
            listAll.addAll(listInfos);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listAll.size();
    }

    @Override
    public Object getItem(int i) {
        return listAll.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        CollectionInfo currentInfo = listAll.get(i);
        ViewHolder vh = null;
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.personal_favorite_item, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.nameTxt.setText(currentInfo.getName());
        // The price is appended without formatting, so its plain text form follows the ￥ sign.
        vh.priceTxt.setText("￥"+currentInfo.getPrice());
        return convertView;
    }

    // Walks up the parents until the row view that carries the holder tag
    public ViewHolder getViewHolder(View convertView) {
        ViewHolder vHolder = null;
        // The view passed in must sit inside a row built by getView. The recursion stops only at
        // an ancestor that carries a tag, so a view outside any row climbs to the top of the
        // hierarchy, where the cast or the call fails.
        if (convertView.getTag() == null) {
            vHolder = getViewHolder((View) convertView.getParent());
        } else {
            vHolder = (ViewHolder) convertView.getTag();
        }
        return vHolder;
    }

    class ViewHolder {
        ImageView imageView;
        TextView nameTxt;
        TextView priceTxt;
        CheckBox checkBtn;

        public ViewHolder(View convertView) {
            imageView = (ImageView) convertView.findViewById(R.id.personal_favorite_image);
            nameTxt = (TextView) convertView.findViewById(R.id.personal_favorite_nameTxt);
            priceTxt = (TextView) convertView.findViewById(R.id.personal_favorite_priceTxt);
            checkBtn = (CheckBox) convertView.findViewById(R.id.personal_favorite_check);
        }
    }
}
