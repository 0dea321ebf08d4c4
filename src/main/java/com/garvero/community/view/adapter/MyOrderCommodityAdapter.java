/*
 * Binds the products of one order into rows of the nested list inside a MyOrderAdapter row. Each
 * product is a map with image, name, price and quantity keys. The row count is fixed once in the
 * constructor from the isOpen flag: every product when open, otherwise at most two. Collapsing
 * therefore works through a smaller getCount rather than by hiding views. updateListView resets
 * the count to the full size whatever isOpen was.
 */
package com.garvero.community.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvero.community.R;

import java.util.List;
import java.util.Map;

public class MyOrderCommodityAdapter extends BaseAdapter{
   //初始化变量
    private Context mContext;
    private List<Map<String,String>> mData;
    private LayoutInflater mInflater;
    private boolean isOpen = false;
    private ViewHolder holder;
    public  ImageLoader  mImageLoader ;
    public  DisplayImageOptions options ;
    
    /**
     * Rows reported by getCount. It can be below mData.size(), so only the first count products
     * are ever bound.
     */
    int count = 0;
    
    public MyOrderCommodityAdapter(Context mContext, List<Map<String,String>> mData,  ImageLoader mImageLoader, DisplayImageOptions options,boolean isOpen) { 
        super();
        this.mContext = mContext;
        this.isOpen = isOpen;
        this.mData = mData;
        this.mImageLoader =mImageLoader;
        this.options = options;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // For example, 5 products give 2 rows collapsed and 5 expanded, and 1 product gives 1 row
        // either way.
        if(isOpen){
        	count=mData.size();
        }else{
	         if(mData.size() > 2){//大于两个显示两个,其余展开
	        	 count=2;
	         }else{
	        	 count=mData.size();
	         }
         }
    }
    
    /**
     * After this call every product is shown, even if the adapter was built collapsed.
     */
    public void updateListView(List<Map<String,String>> mData) {
    	count=mData.size();
        this.mData = mData;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
       return count;
    }

    @Override
    public Object getItem(int item) {
        return item;
    }

    @Override
    public long getItemId(int id) {
        return id;
    }
    

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		 // Only new rows are inflated; recycled rows keep their cached ViewHolder in the tag.
		 if (convertView == null) {
			 convertView = mInflater.inflate(R.layout.my_order_list_commodity, null);
			 
	            holder = new ViewHolder();
	            holder.myorder_list_commodity_img = (ImageView) convertView.findViewById(R.id.myorder_list_commodity_img);
	            holder.myorder_list_commodity_name = (TextView) convertView.findViewById(R.id.myorder_list_commodity_name);
	            holder.myorder_list_commodity_price = (TextView) convertView.findViewById(R.id.myorder_list_commodity_price);
	            holder.myorder_list_commodity_num = (TextView) convertView.findViewById(R.id.myorder_list_commodity_num);
	            
	           convertView.setTag(holder);
	         
	        } else {
	            holder = (ViewHolder) convertView.getTag();
	        }
		 
		//设置图片
		mImageLoader.displayImage("http://shop.example:8090/image"+mData.get(position).get("image"), holder.myorder_list_commodity_img, options);
		holder.myorder_list_commodity_name.setText(mData.get(position).get("name"));
		holder.myorder_list_commodity_price.setText("¥"+mData.get(position).get("price"));
		// Quantity arrives as a decimal string and is rounded for display, so "2.0" shows as x2. A
		// missing or non-numeric value makes Double.valueOf throw.
		holder.myorder_list_commodity_num.setText("x"+Math.round(Double.valueOf(mData.get(position).get("quantity"))));
		return convertView;
	}
	
	public class ViewHolder {
		 //初始化控件
		ImageView myorder_list_commodity_img ;
		TextView myorder_list_commodity_num,myorder_list_commodity_price,myorder_list_commodity_name;

	} 
	
}
