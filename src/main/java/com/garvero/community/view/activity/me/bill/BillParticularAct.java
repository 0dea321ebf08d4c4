/*
 * Shows the details of one bill, chosen by the "id" string extra that BillAct passes in. getData
 * runs from onStart, so every return to the foreground sends a new GET request with the bill id
 * and an MD5-based sign, using a 10-second timeout. On a response whose "success" flag is true,
 * the fields of its "data" object fill the text views, and the image is downloaded through
 * BitmapUtil before it is displayed.
 */
package com.garvero.community.view.activity.me.bill;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garvero.community.R;
import com.garvero.community.base.BaseActivity;
import com.garvero.community.net.HttpPortConTool;
import com.garvero.community.security.MD5;
import com.garvero.community.utils.BitmapUtil;

import java.util.concurrent.ExecutionException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BillParticularAct extends BaseActivity implements View.OnClickListener{
	
	private ImageButton mBackImageButton;
	
	private TextView mCostTxt;
	private HttpPortConTool mHPCtool;
	private TextView textViewName;
	private TextView textViewAddress;
	private TextView textViewNumber;
	private TextView textViewDate;
	private TextView mPriceTxt;
	private TextView mCountTxt;
	private ImageView mShowPic;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.personal_bill_particulars);
		
		init();
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Running in onStart rather than onCreate refreshes the details each time the screen
		// becomes visible again.
		getData();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addAct in init, which onCreate calls before any later lifecycle step.
		mHPCtool.removeAct(this);
	}
	private void init() {
		mHPCtool = new HttpPortConTool();
		mHPCtool.addAct(this);
		mCostTxt = (TextView) findViewById(R.id.personal_bill_praticular_price);
		textViewName = (TextView) findViewById(R.id.personal_bill_particular_name);
		textViewAddress = (TextView) findViewById(R.id.personal_bill_particular_address);
		textViewNumber = (TextView) findViewById(R.id.personal_bill_particular_numer);
		textViewDate = (TextView) findViewById(R.id.personal_bill_particular_date);
		mShowPic = (ImageView) findViewById(R.id.personal_bill_particular_pic_show);
		mPriceTxt = (TextView) findViewById(R.id.personal_bill_particular_price_each);
		mCountTxt = (TextView) findViewById(R.id.personal_bill_particular_count);
		mBackImageButton = (ImageButton) findViewById(R.id.personal_bill_particular_back);
		mBackImageButton.setOnClickListener(this);
	}
	
	private void getData() {
		Intent intent = getIntent();
		
		String url = "http://gs.app.example:8090/client/member/getBillDetail.action";
		RequestParams params = new RequestParams();
		params.put("billId", intent.getStringExtra("id"));
		// The sign is the MD5Encode of a fixed string, so it is the same for every request.
		params.put("sign", MD5.MD5Encode("com.garvero.housekeeper"));
		AsyncHttpClient client = new	 AsyncHttpClient();
		client.setTimeout(10000);
		client.get(url, params,	new	AsyncHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				mHPCtool.showToast("网络不给力", BillParticularAct.this, 0, 200);
			}

			@Override
			public void	onSuccess(int statusCode, Header[] arg1, byte[] data) {
				try {
					
					JSONObject jsonObject = new JSONObject(new String(data));
					
					
					// getBoolean throws JSONException if "success" is missing. The outer catch
					// logs it and the views stay empty.
					if(jsonObject.getBoolean("success")) {						
						JSONObject ja = jsonObject.getJSONObject("data");
						if(ja != null) {
							String price = dataFormat(ja.getString("price"));
							String cost = dataFormat(ja.getString("cost"));
							mCostTxt.setText(cost);
							textViewAddress.setText(ja.getString("address"));
							textViewDate.setText(ja.getString("gmtCreate"));
							textViewNumber.setText(ja.getString("orderNo"));
							textViewName.setText(ja.getString("name"));
							mPriceTxt.setText("￥"+price);
							mCountTxt.setText("数量:" + ja.getString("quantity"));
							try {
								// get() waits for BitmapUtil's task to finish before continuing,
								// so the image is set in this same callback. A null result falls
								// back to pic_default.
								Bitmap bitmap = new BitmapUtil().execute("http://gs.app.example:8090/image" + ja.getString("image")).get();
								if(bitmap != null) {
									mShowPic.setImageBitmap(bitmap);
								} else {
									mShowPic.setImageResource(R.drawable.pic_default);
								}
								
							} catch (InterruptedException e) {
								e.printStackTrace();
							} catch (ExecutionException e) {
								e.printStackTrace();
							}
						}
					} 
				} catch (JSONException e) {
					Log.e("error", e.getMessage());
				}
			}
			
		});
				
	}
	
	
	/**
	 * Same two-decimal formatting as BillAct.dataFormat. For example, "3" becomes "3.00"; text
	 * that is not a number throws NumberFormatException.
	 */
	public String dataFormat(String value){
		double totalDouble = Double.parseDouble(value);   
		String total = String.format("%.2f", totalDouble);
		return total;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_bill_particular_back:
			finish();
			break;

		default:
			break;
		}
		
	}
}
