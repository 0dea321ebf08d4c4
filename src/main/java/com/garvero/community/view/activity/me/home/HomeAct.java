/*
 * Shows a home menu of square tiles, each a third of the window width, and opens the matching
 * screen when a tile is tapped; the back button finishes the activity. The contact tile works
 * differently: it asks the server, through HttpPortConTool, for the phone number of the community
 * whose code was read from the "homeConfig" preferences at start-up. The success callback parses
 * the JSON reply into HomeContact, may show a toast built from its message code, and opens the
 * dialer with the returned number. The tool is registered with addAct in initView and removed with
 * removeAct in onDestroy.
 */
package com.garvero.community.view.activity.me.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvero.community.R;
import com.garvero.community.base.BaseActivity;
import com.garvero.community.jsondao.HomeContact;
import com.garvero.community.net.HttpPortConTool;
import com.garvero.community.utils.Logs;

import org.apache.http.Header;

public class HomeAct extends BaseActivity implements
		HttpPortConTool.OnPhoneByApmCodeListener {
	private ImageButton mBackBtn;
	private HttpPortConTool mHPCtool;
	private SharedPreferences mHomePref;
	private String mApmCode;
	private TextView mBillTxt;
	private TextView mRepairTxt;
	private TextView mComplainTxt;
	private TextView mContactTxt;
	private TextView mNoticeTxt;
	private TextView mAppointTxt;
	private TextView mManinfoTxt;
	private TextView mServiceTxt;
	private TextView mRepairOrderTxt;

	/**
	 * Eight icon resources; texts holds eight string resources in matching positions.
	 */
	int[] imags = { R.drawable.home_bill_query, R.drawable.home_repair,
			R.drawable.home_complaints, R.drawable.home_contact,
			R.drawable.home_notice, R.drawable.home_appointment,
			R.drawable.home_owners, R.drawable.home_service };
	int[] texts = { R.string.home_mian_bill_txt, R.string.home_mian_repair_txt,
			R.string.home_mian_complain_txt, R.string.home_mian_call_txt,
			R.string.home_mian_notice_txt,
			R.string.home_mian_repair_order_txt,
			R.string.home_mian_manInfo_txt, R.string.home_mian_service_txt };

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_main);
		initView();
	}

	/**
	 * Looks up the back button and nine tiles and sizes every tile with setParams. It then
	 * attaches this activity as click listener to the back button and to eight of the tiles.
	 */
	public void initView() {
		mBackBtn = (ImageButton) this.findViewById(R.id.home_main_back);

		mBillTxt = (TextView) this.findViewById(R.id.home_bill_view);
		mRepairTxt = (TextView) this.findViewById(R.id.home_repair_view);
		mComplainTxt = (TextView) this.findViewById(R.id.home_complain_view);
		mContactTxt = (TextView) this.findViewById(R.id.home_contact_view);
		mNoticeTxt = (TextView) this.findViewById(R.id.home_notice_view);
		mAppointTxt = (TextView) this.findViewById(R.id.home_appointment_view);
		mManinfoTxt = (TextView) this.findViewById(R.id.home_manInfo_view);
		mServiceTxt = (TextView) this.findViewById(R.id.home_service_view);
		mRepairOrderTxt = (TextView) this
				.findViewById(R.id.home_repair_order_view);

		setParams(mBillTxt);
		setParams(mRepairTxt);
		setParams(mComplainTxt);
		setParams(mContactTxt);
		setParams(mNoticeTxt);
		setParams(mAppointTxt);
		setParams(mManinfoTxt);
		setParams(mServiceTxt);
		setParams(mRepairOrderTxt);

		mBackBtn.setOnClickListener(this);

		mBillTxt.setOnClickListener(this);
		mRepairTxt.setOnClickListener(this);
		mComplainTxt.setOnClickListener(this);
		mContactTxt.setOnClickListener(this);
		mNoticeTxt.setOnClickListener(this);
		mAppointTxt.setOnClickListener(this);
		mManinfoTxt.setOnClickListener(this);
		mServiceTxt.setOnClickListener(this);

		// The tool is registered here and unregistered in onDestroy, so the two calls stay paired
		// over the activity's life.
		mHPCtool = new HttpPortConTool();
		mHPCtool.addAct(this);
		mHomePref = this.getSharedPreferences("homeConfig", MODE_PRIVATE);
		// Read once at start-up, and empty when absent. A code that HomeManInfoAct later writes to
		// "homeConfig" is seen only when this activity is created again.
		mApmCode = mHomePref.getString("apmCode", "");

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHPCtool.removeAct(this);
	}

	/**
	 * Makes the tile a square a third of the window width, using integer division: 1080 px gives
	 * 360 x 360, and 1000 px gives 333 x 333. The new LinearLayout params replace any size set in
	 * the layout.
	 */
	public LinearLayout.LayoutParams setParams(TextView view) {

		int winWidth = getWinWidth();
		int widthUse = winWidth / 3;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthUse, widthUse);
		view.setLayoutParams(params);
		return params;
	}

	private int getWinWidth() {
		// A fresh DisplayMetrics is filled on each call, so each tile sizing queries the display
		// again.
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.home_main_back:
			this.finish();
			break;
		case R.id.home_bill_view:
			Intent intent = new Intent(HomeAct.this, HomeBillListAct.class);
			startActivity(intent);
			break;
		case R.id.home_repair_view:
			Intent repairIntent = new Intent(HomeAct.this,
					HomeRepairListAct.class);
			startActivity(repairIntent);
			break;
		case R.id.home_complain_view:
			Intent complianIntent = new Intent(HomeAct.this,
					HomeComplainListAct.class);
			startActivity(complianIntent);
			break;
		case R.id.home_contact_view:
			// Sends the lookup with the code read in initView. The reply comes back through
			// onPhoneByApmCodeSuccess or onPhoneByApmCodeFailure.
			mHPCtool.getPhoneByApmCode(mApmCode);
			mHPCtool.setOnPhoneByApmCodeListener(this);
			break;
		case R.id.home_notice_view:
			Intent noticeIntent = new Intent(HomeAct.this,
					HomeNoticeListAct.class);
			startActivity(noticeIntent);
			break;
		case R.id.home_appointment_view:
			Intent appointIntent = new Intent(HomeAct.this,
					HomeRepairSubmitAct.class);
			startActivity(appointIntent);
			break;
		case R.id.home_manInfo_view:
			Intent manInfoIntent = new Intent(HomeAct.this,
					HomeManInfoAct.class);
			startActivity(manInfoIntent);
			break;
		case R.id.home_service_view:
			Intent serviceIntent = new Intent(HomeAct.this,
					HomeServiceListAct.class);
			startActivity(serviceIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * Only responseBody is read. It is decoded with the platform default charset, logged, and
	 * parsed by Gson, which returns null for an empty body.
	 */
	public HomeContact getJsonObj(int statusCode, Header[] headers,
			byte[] responseBody) {

		String data = new String(responseBody);
		Logs.v("onPhoneByApmCodeSuccess:" + data);
		Gson gson = new Gson();
		HomeContact hc = gson.fromJson(data, HomeContact.class);
		return hc;

	}

	public void showToast(HomeContact hc, HttpPortConTool HPCtool) {

		// A message that is not a decimal integer throws NumberFormatException. Code 2 shows no
		// toast; any other code, for example 1, is passed on to the tool to show.
		int msg = Integer.parseInt(hc.getMsg());

		if (msg != 2) {
			HPCtool.showToast(msg, HomeAct.this, 0, 200);
		} 

	}

	@Override
	public void onPhoneByApmCodeSuccess(int statusCode, Header[] headers,
			byte[] responseBody) {
		// The toast step runs before the dialer, so a message toast can appear together with the
		// dial screen.
		HomeContact hc = getJsonObj(statusCode, headers, responseBody);
		
		if (hc != null) {
			showToast(hc, mHPCtool);
		}
		
		if (hc != null) {
			// ACTION_DIAL only fills the number into the dialer; the user still places the call.
			Intent intent = new Intent("android.intent.action.DIAL",
					Uri.parse("tel://" + hc.getTelephone()));
			startActivity(intent);
		} 

	}

	/**
	 * A failed lookup gives no feedback and opens no dialer.
	 */
	@Override
	public void onPhoneByApmCodeFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable throwable) {

	}

}
