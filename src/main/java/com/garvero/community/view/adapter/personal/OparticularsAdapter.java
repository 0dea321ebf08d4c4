/*
 * Lists the products of one order, each a map of Object values, with a Picasso-loaded picture,
 * name, unit price, rounded quantity and line total. The order status given to the first
 * constructor decides whether an evaluate button appears. With status "1", clicking it starts
 * AddEvaluateAct with the clicked product's fields plus the whole product list. Data arrives
 * through setData or the second constructor, and getView reuses rows through a holder tag filled
 * by findViewById on first inflation.
 */
package com.garvero.community.view.adapter.personal;

import android.content.Context;
import android.content.Intent;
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
import com.garvero.community.view.activity.me.order.AddEvaluateAct;
import com.garvero.community.view.activity.me.order.OrderAct;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OparticularsAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Compared against string codes in getView. The second constructor leaves it null, so no row
     * shows the button in that case.
     */
    private String orderStatus;
    /**
     * Starts empty, so getCount is 0 until data arrives.
     */
    private List<Map<String, Object>> listSec = new ArrayList<Map<String, Object>>();
    private Context context;

    public OparticularsAdapter(Context context, String orderStatus) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.orderStatus = orderStatus;
    }

    /**
     * Takes its rows from data and keeps that list by reference. orderStatus is not set here.
     */
    public OparticularsAdapter(Context context, List<OrderAct.MyNode> list, List<Map<String, Object>> data, int flage) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        listSec = data;

    }

    /**
     * Replaces the rows with the given list and redraws. The list must not be null, because
     * getCount calls size on it.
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
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.personal_order_manage_item, null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.personal_order_particulars_image1);
            viewHolder.nameTxt = (TextView) convertView.findViewById(R.id.personal_order_particulars_name);
            viewHolder.singlePriceTxt = (TextView) convertView.findViewById(R.id.personal_order_particulars_singlePrice);
            viewHolder.quantityTxt = (TextView) convertView.findViewById(R.id.personal_order_particulars_quantity);
            viewHolder.singletotalMoneyTxt = (TextView) convertView.findViewById(R.id.personal_order_particulars_SingletotalMoney);
            viewHolder.quanityAllTxt = (TextView) convertView.findViewById(R.id.personal_order_particulars_quantityAll);
            viewHolder.imageButton = (ImageButton) convertView.findViewById(R.id.personal_order_delete);
            viewHolder.button = (Button) convertView.findViewById(R.id.personal_order_conments_btn);
            viewHolder.remainCount = (TextView) convertView.findViewById(R.id.personal_order_particulars_remainCount);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Quantity may arrive as decimal text. It is parsed once here and rounded for display, so
        // "2.0" shows as 2 and "2.6" as 3.
        double amount = dataFormat2Double(listSec.get(i).get("quantity").toString());
        // Picasso cancels an earlier request aimed at the same recycled ImageView, so a fast
        // scroll does not leave an old picture behind. A failed load shows pic_default, and a
        // successful one is cropped to 110 by 110 pixels.
        Picasso.with(context)
                .load(listSec.get(i).get("imageUrl").toString())
                .error(R.drawable.pic_default)
                .resize(110, 110)
                .centerCrop()
                .into(viewHolder.imageView);
        // toString is called on each value, so every map needs non-null imageUrl, name, price,
        // total and quantity entries or the bind throws NullPointerException.
        viewHolder.nameTxt.setText(listSec.get(i).get("name").toString());
        viewHolder.singlePriceTxt.setText(listSec.get(i).get("price").toString());
        viewHolder.quantityTxt.setText(Math.round(amount) + "");
        viewHolder.singletotalMoneyTxt.setText("￥" + listSec.get(i).get("total").toString());
        viewHolder.quanityAllTxt.setText("共" + Math.round(amount) + "件商品");
        // Both views are hidden on every bind, so a recycled row never keeps the visibility left
        // by an earlier status check.
        viewHolder.remainCount.setVisibility(View.GONE);
        viewHolder.button.setVisibility(View.GONE);

        // Only status "1" shows the button and attaches the click listener.
        if ("1".equals(orderStatus)) {
            viewHolder.button.setVisibility(View.VISIBLE);
            // The listener is attached again on every bind, so it uses the current position i and
            // not the one from the row's first use.
            viewHolder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, AddEvaluateAct.class);
                    // The cast needs listSec to be a Serializable list such as ArrayList;
                    // otherwise the click throws ClassCastException.
                    intent.putExtra("list", (Serializable) listSec);
                    intent.putExtra("c_name", listSec.get(i).get("name").toString());
                    intent.putExtra("c_totalPrice", "￥" + listSec.get(i).get("total").toString());
                    intent.putExtra("c_num", listSec.get(i).get("quantity").toString());
                    intent.putExtra("c_img", listSec.get(i).get("imageUrl").toString());
                    // id, orderId and orderTime are read only at click time, so a row without them
                    // still displays but fails when the button is pressed.
                    intent.putExtra("c_productId", listSec.get(i).get("id").toString());
                    intent.putExtra("c_orderId", listSec.get(i).get("orderId").toString());
                    intent.putExtra("c_time", listSec.get(i).get("orderTime").toString());
                    context.startActivity(intent);
                }
            });
        } else if ("6".equals(orderStatus)) {

        }


        return convertView;
    }

    private double dataFormat2Double(String msg) {
        // Throws NumberFormatException for non-numeric text, which aborts getView for that row.
        return Double.parseDouble(msg);
    }


    class ViewHolder {
        ImageView imageView;
        TextView nameTxt;
        TextView singlePriceTxt;
        TextView quantityTxt;
        TextView singletotalMoneyTxt;
        TextView quanityAllTxt;
        ImageButton imageButton;
        Button button;
        TextView remainCount;
    }
}
