/*
 * Shows the signed-in user's bills as a list built in code, grouped by the year and month of each
 * item's creation time. The user id from the "config" preferences goes to
 * HttpPortConTool.getBillList with page "1" and size "9999", and the result arrives in
 * onBListSuccess or onBListFailure. On success, crateItemLayout walks the items in order and adds
 * views to mainlayout: a title row with the month label and that month's total, a separator, then
 * one row per item. Tapping an item row opens BillParticularAct with that item's id.
 * Pull-to-refresh clears mainlayout and asks for the same list again.
 */
package com.garvero.community.view.activity.me.bill;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.garvero.community.R;
import com.garvero.community.base.BaseActivity;
import com.garvero.community.dialog.LoadingDialog;
import com.garvero.community.jsondao.BillInfo;
import com.garvero.community.jsondao.BillItem;
import com.garvero.community.net.HttpPortConTool;
import com.garvero.community.utils.Logs;
import com.garvero.community.view.widget.RoundImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class BillAct extends BaseActivity implements 
HttpPortConTool.OnBillListListener,
SwipeRefreshLayout.OnRefreshListener {
	
	/**
	 * Shared by every ItemListener. Each tap overwrites its target class and "id" extra before
	 * starting the detail screen.
	 */
	private Intent intent = new Intent();
	private LinearLayout mainlayout;
	private SwipeRefreshLayout mSwipeLayout;
	
	private ImageButton mBackImageButton;
	private TextView mErrorTxt;
	private HttpPortConTool mHPCtool;
	private SharedPreferences mPref;

	/**
	 * Holds the total of the group whose title row was built most recently. createTitleLayout
	 * overwrites it each time.
	 */
	private double mMonthCount = 0;
	private List<List<Map<String, Object>>> list = null;
	/**
	 * Shown in mErrorTxt when the server reports a total of zero bills.
	 */
	private String mErrorInfo = "您还没有消费记录！";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.personal_bill);
		
		mSwipeLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipeRefresh_supermarket);
		mainlayout = (LinearLayout) this.findViewById(R.id.personal_bill_linear);
		mBackImageButton = (ImageButton) findViewById(R.id.personal_order_particulars_back);
		mBackImageButton.setOnClickListener(this);
		mPref = getSharedPreferences("config", MODE_PRIVATE);
		mErrorTxt = (TextView) findViewById(R.id.bill_error_info_txt);
		
		mSwipeLayout.setOnRefreshListener(this);
		// 设置下拉刷新进度条颜色
		mSwipeLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		// The request is sent straight from onCreate, so the list loads as soon as the screen
		// opens.
		initNetBillList();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the addAct call in initNetBillList. mHPCtool is only assigned there, and
		// onCreate always calls initNetBillList first.
		mHPCtool.removeAct(this);
	}
	/**
	 * 请求账单列表
	 */
	public void initNetBillList(){
		// A fresh tool is created for each call, and onRefresh later reuses this instance.
		mHPCtool = new HttpPortConTool();
		mHPCtool.addAct(this);
		// The loading dialog is closed in both onBListSuccess and onBListFailure.
		LoadingDialog.createLoadingDialog(this, "请求中...");
		mHPCtool.getBillList(mPref.getString("id", ""), "1", "9999");
		mHPCtool.setOnBillListListener(this);
	}
	
	/**
	 * Starts a new group whenever an item's year or month differs from the previous item's, so
	 * grouping relies on the list keeping each month's items next to each other. For example, if
	 * items 0 and 1 are in one month and item 2 in the next: i=0 adds the first title, separator
	 * and body; i=1 matches item 0 and adds only a body; i=2 differs from item 1 and adds a grey
	 * spacer, a new title, a separator and its body.
	 */
	public void crateItemLayout(final BillInfo bill ) {
		List<BillItem> biList = bill.getList();
		int count = 0;
		for (int i = 0; i < biList.size(); i++) {
			// gmtCreate is read as a "yyyy-MM..." prefix: characters 0–4 give the year and 5–7 the
			// month. Shorter strings throw StringIndexOutOfBoundsException.
			String tempMonth = biList.get(i).getGmtCreate().substring(5, 7);
			String tempYear = biList.get(i).getGmtCreate().substring(0, 4);
			String month ;
			String year ;
			// Item 0 has no predecessor, so it is compared with itself and always takes the
			// same-group branch below.
			if(i == 0){
				month = biList.get(i).getGmtCreate().substring(5, 7);
				year = biList.get(i).getGmtCreate().substring(0, 4);
			} else{
				month = biList.get(i-1).getGmtCreate().substring(5, 7);
				year = biList.get(i-1).getGmtCreate().substring(0, 4);
			}
			// count is only 0 before the first item, so this adds the opening title exactly once.
			if(count ==0){
				LinearLayout titleLayout = createTitleLayout(bill, i);
				mainlayout.addView(titleLayout);
				ImageView im = createSeparatorLine();
				mainlayout.addView(im);
				count++;
			}
			if(i==biList.size()){
				if(!year.equals(tempYear)){
					TextView tv = createBootomView();
					mainlayout.addView(tv);
					
					LinearLayout titleLayout = createTitleLayout(bill,i);
					mainlayout.addView(titleLayout);
					ImageView im = createSeparatorLine();
					mainlayout.addView(im);
					createBodyLayout(i, bill);
				} else{
					if(!month.equals(tempMonth)){
						TextView tv = createBootomView();
						mainlayout.addView(tv);
						
						LinearLayout titleLayout = createTitleLayout(bill,i);
						mainlayout.addView(titleLayout);
						ImageView im = createSeparatorLine();
						mainlayout.addView(im);
						createBodyLayout(i, bill);
					}else{
						createBodyLayout(i, bill);
					}
				}
			}
			// Both year and month must match, because the same month in different years counts as
			// a different group.
			if(month.equals(tempMonth) && year.equals(tempYear)){
				createBodyLayout(i, bill);
			} else{
				TextView tv = createBootomView();
				mainlayout.addView(tv);
				LinearLayout titleLayout = createTitleLayout(bill,i);
				mainlayout.addView(titleLayout);
				ImageView im = createSeparatorLine();
				mainlayout.addView(im);
				createBodyLayout(i, bill);
			}
		}
		
	}
	
	/**
	 * Full-width line drawn with the personal_bill_line background, used under each title row.
	 */
	public ImageView createSeparatorLine(){
		LinearLayout.LayoutParams p = new	LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 
				LayoutParams.WRAP_CONTENT);
		ImageView im = new ImageView(this);
		im.setBackgroundResource(R.drawable.personal_bill_line);
		im.setLayoutParams(p);
		return im;
	}
	
	/**
	 * Returns a 15-pixel-high grey band that marks where one month group ends and the next begins.
	 */
	public TextView createBootomView(){
		TextView tv = new TextView(this);
		LayoutParams p = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				15);
		tv.setLayoutParams(p);
		tv.setBackgroundColor(Color.parseColor("#EFEFEF"));
		return tv;
	}
	
	/**
	 * Row i supplies both the label and the total for the group. The empty view with weight 1
	 * takes the free space, which pushes the cost caption and amount to the right edge.
	 */
	public LinearLayout createTitleLayout(BillInfo bill, int i){
		LinearLayout titleLayout = new LinearLayout(this);
		LayoutParams p = new	LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		titleLayout.setLayoutParams(p);
		titleLayout.setOrientation(LinearLayout.HORIZONTAL);
		titleLayout.setPadding(20, 15, 20, 15);
		TextView monthTxt = new TextView(this);
		LayoutParams params = new	LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		monthTxt.setLayoutParams(params);
		String date = bill.getList().get(i).getGmtCreate();
		jugetMonthShow(date,monthTxt);
		monthTxt.setTextColor(Color.parseColor("#333333"));
		monthTxt.setTextSize(20);
		titleLayout.addView(monthTxt);
		
		TextView whiteTxt = new TextView(this);
		LayoutParams whiteParams = new	LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT,1);
		whiteTxt.setLayoutParams(whiteParams);
		titleLayout.addView(whiteTxt);
		
		TextView costTitle = new TextView(this);
		LayoutParams ctParams = new	LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		costTitle.setLayoutParams(ctParams);
		costTitle.setText("支出：");
		costTitle.setTextColor(Color.parseColor("#333333"));
		costTitle.setTextSize(20);
		titleLayout.addView(costTitle);
		
		TextView priceTxt = new TextView(this);
		LayoutParams priceParams = new	LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		priceTxt.setLayoutParams(priceParams);
		// Sums over the whole list, not only the rows drawn so far, so the title shows the full
		// month total before any of that month's item rows exist.
		mMonthCount = getTotalCost(bill,i);
		
		priceTxt.setText(dataFormat(String.valueOf(mMonthCount)));
		Logs.v("mMonthCount" + mMonthCount);
		priceTxt.setTextSize(20);
		priceTxt.setTextColor(Color.parseColor("#507c2d"));
		titleLayout.addView(priceTxt);
		return titleLayout;
	}
	
	/**
	 * Adds two views to mainlayout: a clickable row for item j, then a separator line. The row
	 * holds a square round image, then a name and price line above a date and status line.
	 */
	public void createBodyLayout(int j,BillInfo bill ){
		LinearLayout upitemLayout = new	LinearLayout(this);
		LayoutParams p = new 
				LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, 
						LayoutParams.WRAP_CONTENT);
		upitemLayout.setLayoutParams(p);
		upitemLayout.setOrientation(LinearLayout.HORIZONTAL);
		upitemLayout.setGravity(Gravity.CENTER_VERTICAL);
		upitemLayout.setPadding(10, 15, 0, 0);
		
		RoundImageView roundImageView = new RoundImageView(this);
		String imageUrl = "http://gs.app.example:8090/image"+bill.getList().get(j).getImage();
		
		// The image is a fifth of the screen width on each side. For example, 1080 pixels gives
		// 216 by 216.
		int widthUse = getWinWidth() /5;
		Picasso pci = Picasso.with(this);
		// Picasso shows pic_default until the download finishes and scales the image to the same
		// size as the view.
		pci.load(imageUrl).centerInside().placeholder(R.drawable.pic_default).resize(widthUse,widthUse).into(roundImageView);
		Logs.v("imageUrl:" + imageUrl);
		LayoutParams pp = new	LayoutParams(
				widthUse, 
				widthUse);
		roundImageView.setLayoutParams(pp);
		upitemLayout.addView(roundImageView);
		
		LinearLayout infoLayout = new LinearLayout(this);
		LayoutParams llp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		infoLayout.setLayoutParams(llp);
		infoLayout.setOrientation(LinearLayout.VERTICAL);
		infoLayout.setPadding(0, 10, 0, 0);
		
		LinearLayout namePriceLayout = new LinearLayout(this);
		LayoutParams nlp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		namePriceLayout.setLayoutParams(nlp);
		namePriceLayout.setPadding(0, 0, 15, 10);
		namePriceLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		TextView nameTxt = new TextView(this);
		LayoutParams nparams = new	LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT,1);
		nameTxt.setLayoutParams(nparams);
		nameTxt.setText(bill.getList().get(j).getName());
		// With weight 1 and a single ellipsized line, a long name is cut off instead of pushing
		// the price out of the row.
		nameTxt.setEllipsize(TextUtils.TruncateAt.END);
		nameTxt.setSingleLine(true);
		nameTxt.setGravity(Gravity.LEFT);
		nameTxt.setTextColor(Color.parseColor("#333333"));
		
		namePriceLayout.addView(nameTxt);
		
		TextView priceTxt = new TextView(this);
		LayoutParams pparams = new	LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		priceTxt.setLayoutParams(pparams);
		priceTxt.setText(dataFormat(String.valueOf(bill.getList().get(j).getCost())));
		priceTxt.setTextColor(Color.parseColor("#333333"));
		TextPaint tp = priceTxt.getPaint();
		tp.setFakeBoldText(true);
		namePriceLayout.addView(priceTxt);
		
		LinearLayout dateStatusLayout = new LinearLayout(this);
		LayoutParams dl = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		dateStatusLayout.setLayoutParams(dl);
		dateStatusLayout.setPadding(0, 0, 15, 0);
		dateStatusLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		TextView dateTxt = new TextView(this);
		LayoutParams dateParams = new	LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT,1);
		dateTxt.setLayoutParams(dateParams);
		dateTxt.setText(bill.getList().get(j).getGmtCreate());
		dateTxt.setTextColor(Color.parseColor("#999999"));
		dateTxt.setGravity(Gravity.LEFT);
		dateStatusLayout.addView(dateTxt);
		
		TextView statusTxt = new TextView(this);
		LayoutParams statusParams = new	LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		statusTxt.setLayoutParams(statusParams);
		statusTxt.setText("交易成功");
		statusTxt.setTextColor(Color.parseColor("#999999"));
		dateStatusLayout.addView(statusTxt);
		
		LinearLayout.LayoutParams ff = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		ff.leftMargin = 10;
		infoLayout.addView(namePriceLayout,ff);
		infoLayout.addView(dateStatusLayout,ff);
		
		LinearLayout lineItemLayout = new LinearLayout(this);
		LinearLayout.LayoutParams ppp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		ImageView sepratorImag = new ImageView(this);
		sepratorImag.setImageResource(R.drawable.personal_bill_line);
		sepratorImag.setScaleType(ImageView.ScaleType.FIT_XY);
		lineItemLayout.addView(sepratorImag,ppp);
		
		ppp.topMargin = 15;
		upitemLayout.addView(infoLayout);
		// The listener keeps the index and the whole BillInfo, so the tap can look up the item's
		// id later.
		upitemLayout.setOnClickListener(new ItemListener(j, bill));
		mainlayout.addView(upitemLayout);
		mainlayout.addView(lineItemLayout);
		
	}
	/**
	 * Labels the group relative to the device clock. The current year and month give "本月". Another
	 * month of this year gives the two-digit month, such as "04月". Another year gives year and
	 * month together.
	 */
	public void jugetMonthShow(String date,TextView monthTxt){
		String nowMonth = getNowMonth();
		String nowYear = getNowYear();
		String month =date.substring(5, 7);
		String year =date.substring(0, 4);
		if(year.equals(nowYear)){
			if(month.equals(nowMonth)){
				monthTxt.setText("本月");
			} else{
				monthTxt.setText(month + "月");
			}	
		}else{
			monthTxt.setText(year +"年"+ month +"月");
		}
	}
	
	/**
	 * Adds up getCost over every item whose year and month match item i's. This costs one pass
	 * over the list per title row.
	 */
	public double getTotalCost(BillInfo bill,int i){
		double monthCount = 0;
		String date = bill.getList().get(i).getGmtCreate();
		String tempMonth = date.substring(5, 7);
		String tempYear = date.substring(0, 4);
		for(int j = 0 ; j<bill.getList().size() ; j++){
			String month = bill.getList().get(j).getGmtCreate().substring(5, 7);
			String year = bill.getList().get(j).getGmtCreate().substring(0, 4);
			if(month.equals(tempMonth) && year.equals(tempYear)){
				double temp = bill.getList().get(j).getCost();
				monthCount = monthCount + temp;
				Logs.v("mMonthCount>>>>>>" + monthCount);
			}
		}
		return monthCount;
	}
	
	/**
	 * 获取当前月
	 * @return
	 */
	public String getNowMonth(){
		Date now = new Date();
		// "MM" pads the month to two digits so it compares equal to the substring taken from
		// gmtCreate.
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM");//可以方便地修改日期格式  
		String nowDate = dateFormat.format( now );  
		return nowDate;
	}
	
	/**
	 * 获取当前年
	 * @return
	 */
	public String getNowYear(){
		Date now = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy");//可以方便地修改日期格式  
		String nowDate = dateFormat.format( now );  
		return nowDate;
	}
	
	/**
	 * Opens the detail screen for one list item. con2 is the item index; con1 is only set by the
	 * two-int constructor and onClick does not read it.
	 */
	class ItemListener implements View.OnClickListener {
		private int con1, con2;
		private BillInfo bill ;
		
		public ItemListener(int i, int j) {
			con1 = i;
			con2 = j;
		}
		
		public ItemListener(int j, BillInfo bill){
			con2 = j;
			this.bill = bill;
		}
		
		@Override
		public void onClick(View v) {
			intent.setClass(BillAct.this, BillParticularAct.class);
			Logs.v("billId:" +bill.getList().get(con2).getId());
			// The id is sent as a String; BillParticularAct reads it back with
			// getStringExtra("id").
			String id = String.valueOf(bill.getList().get(con2).getId());
			intent.putExtra("id", id);
			startActivity(intent);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_order_particulars_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 获取屏幕宽度
	 * @return
	 */
	public int getWinWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
	
	/**
	 * Parses the text as a double and rounds it to two decimals, so "12.5" becomes "12.50". Text
	 * that is not a number throws NumberFormatException.
	 */
	public String dataFormat(String value){
		double totalDouble = Double.parseDouble(value);   
		String total = String.format("%.2f", totalDouble);
		
		return total;
	}
	@Override
	public void onBListSuccess(BillInfo bill) {
		// Both the pull-to-refresh spinner and the loading dialog are stopped first, because
		// either one may be showing depending on which path started the request.
		mSwipeLayout.setRefreshing(false);
		LoadingDialog.cancelDialog();
		Logs.v("onBListSuccess");
		// A response can arrive but still report failure, in which case only a toast is shown and
		// the list stays as it was.
		if(bill.isSuccess()){
			Logs.v("bill" + bill.getTotal());
			if(bill.getTotal() == 0){
				mErrorTxt.setVisibility(View.VISIBLE);
				mErrorTxt.setText(mErrorInfo);
			}else{
				mErrorTxt.setVisibility(View.GONE);
				crateItemLayout(bill);
			}
			
		} else{
			mHPCtool.showToast("获取数据失败,请稍后重试", this, 0, 200);
		}
	}

	@Override
	public void onBListFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		LoadingDialog.cancelDialog();
		mSwipeLayout.setRefreshing(false);
		mHPCtool.showToast("网络不给力", this, 0, 200);
	}
	@Override
	public void onRefresh() {
		// Old views are removed before the new request so the rebuild in onBListSuccess does not
		// add a second copy. No loading dialog is shown here; the swipe spinner fills that role.
		mainlayout.removeAllViews();
		mHPCtool.getBillList(mPref.getString("id", ""), "1", "9999");
		mHPCtool.setOnBillListListener(this);
	}
}
