/*
 * Lets the user rate an order and post the rating with a comment. The order's details arrive as
 * intent extras, such as "c_name", "c_img", "c_productId" and "c_orderId", and are shown on
 * screen, and each of the three rating bars updates its own label as it moves. Tapping the post
 * text gathers the ratings, the comment text and the anonymity flag from the toggle, and sends
 * them through HttpPortConTool. The reply arrives in onACommentSuccess or onACommentFailure; on
 * success the activity sets result code 130 and closes. While the activity is resumed, a
 * HomeWatcherReceiver for ACTION_CLOSE_SYSTEM_DIALOGS is registered, and it is unregistered on
 * pause.
 */
package com.garvero.community.view.activity.me.order;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.squareup.picasso.Picasso;
import com.garvero.community.R;
import com.garvero.community.base.BaseActivity;
import com.garvero.community.dialog.LoadingDialog;
import com.garvero.community.jsondao.Member;
import com.garvero.community.jsondao.OrderItem;
import com.garvero.community.net.HttpPortConTool;
import com.garvero.community.utils.Logs;
import com.garvero.community.view.receiver.HomeWatcherReceiver;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

// 添加订单评价
public class AddEvaluateAct extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener,HttpPortConTool.OnAddCommentListener,View.OnTouchListener {

	//intent
	private Intent intent;
	private ImageView mShowImag;
	private TextView mPriceTxt;
	private TextView mNumberTxt;
	private TextView mDateTxt;
	private TextView mNameTxt;
	private EditText mContentEdit;
	private ImageButton mBackBtn;
	private TextView mPostEvaluateTxt;
	private RatingBar mServiceRating;
	private RatingBar mSpeedRating;
	private RatingBar mGoodsRating;
	private TextView mServeTxt;
	private TextView mSpeedTxt;
	private TextView mGoodsTxt;
	private ToggleButton mTogBtn;
	
	private SharedPreferences mPref;
	private HttpPortConTool mHPCtool;
	
	private OrderItem mOi = new OrderItem();
	/**
	 * Anonymity flag sent with the comment: DEFAULT_STATUS (0) while the toggle is checked and
	 * UNDEFAULT_STATUS (1) when it is unchecked. The static values are set before any instance
	 * exists, so this starts at 0.
	 */
	private int mIsDefault = DEFAULT_STATUS;
	private static int UNDEFAULT_STATUS = 1;
	private static int DEFAULT_STATUS = 0;
	
	/**
	 * Result code passed to setResult after a successful post.
	 */
	private int addCommentResultCode = 130;
	
	//注册广播Receiver
	private static HomeWatcherReceiver mHomeKeyReceiver = null;
    /**
     * The receiver is kept in a static field so the matching unregister call can reach it.
     * onResume and onPause pair each register with one unregister.
     */
    private static void registerHomeKeyReceiver(Context context) {
    	Logs.i("registerHomeKeyReceiver");
        mHomeKeyReceiver = new HomeWatcherReceiver(context);
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(mHomeKeyReceiver, homeFilter);
    }
    private static void unregisterHomeKeyReceiver(Context context) {
    	Logs.i("unregisterHomeKeyReceiver");
        // The null check covers an unregister that runs before any receiver was created.
        if (null != mHomeKeyReceiver) {
            context.unregisterReceiver(mHomeKeyReceiver);
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_order_evaluate);
		mPref = getSharedPreferences("config", MODE_PRIVATE);
		init();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the addAct call in init.
		mHPCtool.removeAct(this);
	}

	// init
	private void init() {
		mHPCtool = new HttpPortConTool();
		mHPCtool.addAct(this);
		mShowImag = (ImageView) findViewById(R.id.order_evaluate_imag);
		mNameTxt = (TextView) findViewById(R.id.order_evaluate_name);
		mPriceTxt = (TextView) findViewById(R.id.order_evaluate_price);
		mNumberTxt = (TextView) findViewById(R.id.order_evaluate_number);
		mDateTxt = (TextView) findViewById(R.id.order_evaluate_time);
		mServeTxt = (TextView) findViewById(R.id.personal_order_evaluate_service);
		mSpeedTxt = (TextView) findViewById(R.id.personal_order_evaluate_speed);
		mGoodsTxt = (TextView) findViewById(R.id.order_evaluate_goods);
		mContentEdit = (EditText) findViewById(R.id.order_evaluate_edit);
		// Clicking the edit box goes through onClick, which forces focus, the cursor and the soft
		// keyboard.
		mContentEdit.setOnClickListener(this);
		mServiceRating = (RatingBar) findViewById(R.id.personal_order_evaluate_ratingbar1);
		mSpeedRating = (RatingBar) findViewById(R.id.personal_order_evaluate_ratingbar2);
		mGoodsRating = (RatingBar) findViewById(R.id.personal_order_evaluate_ratingbar3);
		mBackBtn = (ImageButton) findViewById(R.id.order_evaluate_back);
		mBackBtn.setOnClickListener(this);
		mPostEvaluateTxt = (TextView) findViewById(R.id.order_evaluate_post);
		mPostEvaluateTxt.setOnClickListener(this);
		// Kept in a field because postMyCommentInfo later reads the product and order ids from it.
		intent = getIntent();
		
		//赋值
		mPriceTxt.setText(intent.getStringExtra("c_totalPrice"));
		mNumberTxt.setText(intent.getStringExtra("c_num"));
		mDateTxt.setText(intent.getStringExtra("c_time"));
		mNameTxt.setText(intent.getStringExtra("c_name"));
		
		//图片适应
		int widthUse = getWinWidth()/3;
		Picasso.with(AddEvaluateAct.this).load(intent.getStringExtra("c_img")).resize(widthUse, widthUse).into(mShowImag);
		
		//RatingBar联动
		mServiceRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,boolean fromUser) {
				mServeTxt.setText(judgeRatingBar(rating));
			}
		});
		mSpeedRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,boolean fromUser) {
				mSpeedTxt.setText(judgeRatingBar(rating));
			}
		});
		mGoodsRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,boolean fromUser) {
				mGoodsTxt.setText(judgeRatingBar(rating));
			}
		});
		
		//togbtn
		mTogBtn = (ToggleButton) findViewById(R.id.order_evaluate_togBtn);
		mTogBtn.setOnCheckedChangeListener(this);
		// The listener is attached first, so if the toggle starts unchecked this call fires
		// onCheckedChanged. Either way mIsDefault is DEFAULT_STATUS afterwards.
		mTogBtn.setChecked(true);
	}
	
	// 获取手机屏幕宽度用于屏幕适配
	public int getWinWidth() {
		// Fills the metrics from the default display and returns its width in pixels.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		registerHomeKeyReceiver(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		unregisterHomeKeyReceiver(this);
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * Compares floats exactly: 0 or 1 gives 差, 2 or 3 gives 一般, and 4 gives 满意. Any other value,
	 * including 5 and half steps such as 2.5, gives 非常满意.
	 */
	private String judgeRatingBar(float rating){
		String str;
		if(rating==1||rating==0){
			str = "差";
		}else if(rating==2||rating==3){
			str = "一般";
		}else if(rating==4){
			str = "满意";
		}else{
			str = "非常满意";
		}
		return str;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.order_evaluate_back:
			//隐藏软键盘
			hiddenSoftKeyBoard(v);
			finish();
			break;
		case R.id.order_evaluate_post:
			postMyCommentInfo();
			break;
		case R.id.order_evaluate_edit:
			mContentEdit.requestFocus();
			mContentEdit.setCursorVisible(true);
			InputMethodManager im = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			// SHOW_FORCED keeps the keyboard open until it is hidden explicitly, which
			// hiddenSoftKeyBoard or onKeyDown does.
			im.showSoftInput(v, InputMethodManager.SHOW_FORCED);
			break;
		default:
			break;
		}
	}
	
	/**添加订单评价
	 * */
	public void postMyCommentInfo(){
		// Both callbacks cancel this dialog. The ratings go out as float strings, so 4 stars
		// becomes "4.0", and the anonymity flag goes out as "0" or "1".
		LoadingDialog.createLoadingDialog(AddEvaluateAct.this, "正在提交评价");
		String memberId = Member.getInstance().getId();
		String proudctId = intent.getStringExtra("c_productId");
		String orderId = intent.getStringExtra("c_orderId");
		String comment = mContentEdit.getText().toString();
		String serviceStar = String.valueOf(mServiceRating.getRating());
		String deliverSpeedStar = String.valueOf(mSpeedRating.getRating());
		String productStar = String.valueOf(mGoodsRating.getRating());
		String anonymous = String.valueOf(mIsDefault);
		Logs.e("anonymous:"+anonymous);
		//post
		mHPCtool.postAddMyComment(memberId, proudctId, orderId, comment, null, 
				serviceStar, deliverSpeedStar, productStar, anonymous);
		mHPCtool.setOnAddCommentListener(AddEvaluateAct.this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch(buttonView.getId()){
		case R.id.order_evaluate_togBtn:
			// Checked gives anonymity flag 0 and unchecked gives 1; any other button id changes
			// nothing.
			if (isChecked) {
				mIsDefault = DEFAULT_STATUS;
			} else {
				mIsDefault = UNDEFAULT_STATUS;
			}
			break;
		}
	}
	
	@Override
	public void onACommentSuccess(int statusCode, Header[] headers,byte[] responseBody) {
		// The dialog is closed first so it goes away whatever the reply contains.
		LoadingDialog.cancelDialog();
		//返回数据
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(new String(responseBody));
			Logs.v("onCOrderSuccess" + jsonObject.toString());
			// msg is read before success is checked, so a reply without msg throws JSONException.
			// That exception is only printed and the screen stays open.
			int msg = jsonObject.getInt("msg");
			if (jsonObject.getBoolean("success")) {
				mHPCtool.showToast("评价成功", AddEvaluateAct.this, 0, 500);
				// Passes result code 130 back to the caller before closing; a failed reply instead
				// shows the numeric msg through showToast.
				setResult(addCommentResultCode);
				finish();
			}else{
				mHPCtool.showToast(msg, AddEvaluateAct.this, 0, 500);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} 
	}

	@Override
	public void onACommentFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
		LoadingDialog.cancelDialog();
		mHPCtool.showToast("网络不给力", AddEvaluateAct.this, 0, 200);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns true for every view, consuming each touch it receives.
		switch(v.getId()){
		default:
			return true;
		}
	}

	/**隐藏软键盘*/
	public void hiddenSoftKeyBoard(View v){
		 InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                 INPUT_METHOD_SERVICE);
         // Hides the keyboard only while the input method manager reports itself active, using the
         // window token of v's application.
         if (imm.isActive()) {
             imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
         }
	}
	
	/*按键时关闭软键盘*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Logs.v("onKeyDown >>>>>>outside");
		Logs.v("onKeyDown >>>>>>inside");
		// Any key press first hides the soft keyboard from the focused view, if there is one, and
		// then normal key handling continues through super.
		InputMethodManager im = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		if (focus != null) {
			im.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
