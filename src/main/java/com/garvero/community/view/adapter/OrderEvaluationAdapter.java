/*
 * Builds one evaluation row for each product of the first order in the list. Each row shows the
 * product's image, name, price, quantity and the order's creation time. It also shows three rating
 * bars with text labels, an anonymity toggle and a comment box. User input is written straight
 * back into the GoodsInfo objects in mList.get(0).listProducts, so that list holds the current
 * ratings, comments and anonymity flags. A change of rating calls notifyDataSetChanged, which
 * rebuilds every row from that stored data, so the labels always match the saved ratings.
 */
package com.garvero.community.view.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvero.community.R;
import com.garvero.community.entity.MyOrderDetail;
import com.garvero.community.jsondao.GoodsInfo;

import java.util.List;

public class OrderEvaluationAdapter extends BaseAdapter  implements View.OnClickListener {

	private static int UNDEFAULT_STATUS = 1;
	private static int DEFAULT_STATUS   = 0;
	
	private Context 			mContext;
	private LayoutInflater 		mInflater;
	private List<MyOrderDetail> mList;
	private ViewHolder			holder;

	private int mIsDefault = 0;

	/**
	 * Display options passed to the image loader for every product image.
	 */
	public DisplayImageOptions options;
	public ImageLoader mImageLoader;
	
	public class ViewHolder {
		
		TextView  order_evaluate_name,order_evaluate_price,
		order_evaluate_number,order_evaluate_time,mServeTxt,
		mSpeedTxt,mGoodsTxt;
		ToggleButton mTogBtn;
		ImageView order_evaluate_imag;
		RatingBar mServiceRating,mSpeedRating,mGoodsRating;
		EditText mContentEdit;
	}

	public OrderEvaluationAdapter(Context context, List<MyOrderDetail> list,ImageLoader mImageLoader,DisplayImageOptions options  ) {
		this.mContext   = context;
		this.mList	    = list;
		this.mImageLoader=mImageLoader;
		this.options	= options;
		this.mInflater  = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The row count is the product count of the first order only; later orders in the list are
		// ignored. For example, one order with 3 products gives 3 rows, and an empty list gives 0
		// rows, so getView never indexes into an empty list.
		return mList.size() > 0 ? mList.get(0).listProducts.size():mList.size();
	}

	/**
	 * Replaces the backing list and redraws; rows are read again from the new list's first order.
	 */
	public void updateListView(List<MyOrderDetail> list) {
		this.mList = list;
		
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh view is inflated on every call and convertView is ignored. This keeps the
		// TextWatcher and other listeners added below from piling up on a reused EditText.
		final View v = mInflater.inflate(R.layout.personal_order_evaluate, null);
		holder = new ViewHolder();
		holder.order_evaluate_imag = (ImageView) v.findViewById(R.id.order_evaluate_imag);
		holder.order_evaluate_name = (TextView) v.findViewById(R.id.order_evaluate_name);
		holder.order_evaluate_price= (TextView) v.findViewById(R.id.order_evaluate_price);
		holder.order_evaluate_number= (TextView) v.findViewById(R.id.order_evaluate_number);
		holder.order_evaluate_time= (TextView) v.findViewById(R.id.order_evaluate_time);
		holder.mServiceRating	  = (RatingBar)v.findViewById(R.id.personal_order_evaluate_ratingbar1);
		holder.mSpeedRating		  = (RatingBar)v.findViewById(R.id.personal_order_evaluate_ratingbar2);
		holder.mGoodsRating		  = (RatingBar)v.findViewById(R.id.personal_order_evaluate_ratingbar3);
		
		holder.mTogBtn			  = (ToggleButton)v.findViewById(R.id.order_evaluate_togBtn);
		holder.mServeTxt		  = (TextView)v.findViewById(R.id.personal_order_evaluate_service);
		holder.mSpeedTxt		  = (TextView)v.findViewById(R.id.personal_order_evaluate_speed);
		holder.mGoodsTxt		  = (TextView)v.findViewById(R.id.order_evaluate_goods);
		holder.mContentEdit		  = (EditText)v.findViewById(R.id.order_evaluate_edit);
		
		
		// The image URL is a fixed base address followed by the product's own image path.
		mImageLoader.displayImage("http://api.example:8090/image" +mList.get(0).listProducts.get(position).getImagUrl(),
				holder.order_evaluate_imag, options);
		holder.order_evaluate_name.setText(mList.get(0).listProducts.get(position).getName());
		holder.order_evaluate_price.setText("¥"+mList.get(0).listProducts.get(position).getTotalPrice());
		holder.order_evaluate_number.setText(mList.get(0).listProducts.get(position).getQuantity()+"");
		holder.order_evaluate_time.setText(mList.get(0).getDetailOrderGmtcreate());
		
		// Each stored rating is turned into a float that sets both its bar and its text label.
		float RatingServerNum = Float.valueOf(mList.get(0).listProducts.get(position).getRatingServerNum());
		float RatingSpeedNum  = Float.valueOf(mList.get(0).listProducts.get(position).getRatingSpeedNum());
		float RatingQualityNum= Float.valueOf(mList.get(0).listProducts.get(position).getRatingQualityNum());
		
		holder.mServiceRating.setRating(RatingServerNum);
		holder.mSpeedRating.setRating(RatingSpeedNum);
		holder.mGoodsRating.setRating(RatingQualityNum);
		holder.mServeTxt.setText(judgeRatingBar(RatingServerNum));
		holder.mSpeedTxt.setText(judgeRatingBar(RatingSpeedNum));
		holder.mGoodsTxt.setText(judgeRatingBar(RatingQualityNum));
		
		//是否是匿名
		final String isAnonymous = mList.get(0).listProducts.get(position).getAnonymous();
		
		// "0" turns the toggle on and "1" turns it off; any other value, including null, also
		// turns it on.
		if ("0".equals(isAnonymous)) {
			holder.mTogBtn.setChecked(true);
		} else if ("1".equals(isAnonymous)) {
			holder.mTogBtn.setChecked(false);
		} else {
			holder.mTogBtn.setChecked(true);
		}
		
		String msg =mList.get(0).listProducts.get(position).getCommentMsg();
		// A null or empty comment leaves the box blank rather than showing "null".
		if (msg != null && !msg.equals("")) {
			holder.mContentEdit.setText(msg);
		} else {
			holder.mContentEdit.setText("");
		}
		
		// Each edit is saved into the product's GoodsInfo, so typed text survives the row rebuilds
		// caused by notifyDataSetChanged.
		holder.mContentEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				GoodsInfo goodsInfo = mList.get(0).listProducts.get(position);
				goodsInfo.setCommentMsg(s.toString());
			}
		});
		
		holder.mServiceRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// Only changes made by the user are stored; the listener is added after setRating,
				// and the fromUser check also ignores any changes made in code.
				// notifyDataSetChanged then rebuilds the rows, so the label under the bar shows
				// the new value.
				if (fromUser) {
					GoodsInfo goodsInfo = mList.get(0).listProducts.get(position);
					goodsInfo.setRatingServerNum(rating);
					notifyDataSetChanged();
				}			
			}
		});
		
		holder.mSpeedRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				if (fromUser) {
					GoodsInfo goodsInfo = mList.get(0).listProducts.get(position);
					goodsInfo.setRatingSpeedNum(rating);
					notifyDataSetChanged();
				}
			}
		});
		
		holder.mGoodsRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				if (fromUser) {
					GoodsInfo goodsInfo = mList.get(0).listProducts.get(position);
					goodsInfo.setRatingQualityNum(rating);
					notifyDataSetChanged();
				}		
			}
		});
		
		// Click flips the stored flag between "0" and "1" and leaves any other value as it is. The
		// ToggleButton changes its own checked state either way, so with a null flag the button
		// changes but the stored value stays null.
		holder.mTogBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				GoodsInfo goodsInfo = mList.get(0).listProducts.get(position);
				// Toggle based on the current value so repeated clicks flip back and forth
				String currentAnonymous = goodsInfo.getAnonymous();
				if ("0".equals(currentAnonymous)) {
					goodsInfo.setAnonymous("1");
				} else if ("1".equals(currentAnonymous)) {
					goodsInfo.setAnonymous("0");
				}
			}
		});
		
		return v;
	}

	/**
	 * Maps a rating to a label using exact float equality: 0 or 1 gives "差", 2 or 3 gives "一般", 4
	 * gives "满意". Anything else, including 5 and half steps such as 2.5, falls to "非常满意".
	 */
	private String judgeRatingBar(float RatingNum) {
		
		String text = null;
		if (RatingNum == 1 || RatingNum == 0) {
			text = "差";
		} else if (RatingNum == 2 || RatingNum == 3) {
			text = "一般";
		} else if (RatingNum == 4) {
			text = "满意";
		} else {
			text = "非常满意";
		}
		
		return text;
	}

	@Override
	public void onClick(View v) {
	}

}
