/*
 * Shows the products of an order being confirmed, one map per product, with a Picasso-loaded
 * picture, name, price, quantity and total. setData swaps in a new list and triggers a redraw.
 * getView reads the current list by position and reuses rows through a holder tag. The holder
 * looks up the same view ids as the order details adapter, here inside the personal_order_item
 * layout.
 */
package com.garvero.community.view.adapter.personal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.garvero.community.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SureOrderAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Empty until setData is called, so the list shows no rows at first.
     */
    private List<Map<String, Object>> listSec = new ArrayList<Map<String, Object>>();

    public SureOrderAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * The given list is held by reference, so the caller's later changes show after the next
     * notifyDataSetChanged. A null list makes getCount throw.
     */
    public void setData(List<Map<String, Object>> listInfos) {
        listSec = listInfos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listSec.size();
    }

    @Override
    public Object getItem(int i) {
        return listSec.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.personal_order_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A failed load shows pic_default, and a successful one is scaled and center-cropped to
        // 110 by 110 pixels. Loading into a recycled view cancels the earlier request for that
        // view.
        Picasso.with(context)
                .load(listSec.get(i).get("imageUrl").toString())
                .error(R.drawable.pic_default)
                .resize(110, 110)
                .centerCrop()
                .into(viewHolder.imageView);
        // Every value goes through toString, so each map needs imageUrl, name, price, quantity and
        // total, or the bind throws NullPointerException.
        viewHolder.textView1.setText(listSec.get(i).get("name").toString());
        viewHolder.textView2.setText(listSec.get(i).get("price").toString());
        // Quantity is shown as raw text in two places with no rounding, so a Double value of 2.0
        // appears as 2.0.
        viewHolder.textView3.setText(listSec.get(i).get("quantity").toString());
        // Only the total gets the ￥ prefix; the price is shown as given.
        viewHolder.textView4.setText("￥" + listSec.get(i).get("total").toString());
        viewHolder.textView5.setText(listSec.get(i).get("quantity").toString());
        return convertView;
    }

    class ViewHolder {
        ImageView imageView;

        TextView textView1;
        TextView textView2;
        TextView textView3;
        TextView textView4;
        TextView textView5;

        ImageButton imageButton;
        Button button;

        public ViewHolder(View convertView) {
            imageView = (ImageView) convertView.findViewById(R.id.personal_order_particulars_image1);
            textView1 = (TextView) convertView.findViewById(R.id.personal_order_particulars_name);
            textView2 = (TextView) convertView.findViewById(R.id.personal_order_particulars_singlePrice);
            textView3 = (TextView) convertView.findViewById(R.id.personal_order_particulars_quantity);
            textView4 = (TextView) convertView.findViewById(R.id.personal_order_particulars_SingletotalMoney);
            textView5 = (TextView) convertView.findViewById(R.id.personal_order_particulars_quantityAll);
            imageButton = (ImageButton) convertView.findViewById(R.id.personal_order_delete);
            button = (Button) convertView.findViewById(R.id.personal_order_conments_btn);


        }
    }
}
