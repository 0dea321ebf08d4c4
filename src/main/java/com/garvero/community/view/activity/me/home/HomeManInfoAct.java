/*
 * Lets the member view the room they own, or choose and register one. On start, judgeFirstJumpAct
 * checks "config" for a community code. Without one it opens ChangeZoneAct for a result and checks
 * again on return; with one it requests the registration info. onRegInfoSuccess copies the result
 * into "homeConfig", then judgeJumpAct does one of two things. It either shows the registered
 * community and room, or, when the server result has no community code, fetches that community's
 * address tree. The tree fills mList, which drives a chain of house, unit and room dialogs that
 * write the choice into mRoomTxt for saving.
 */
package com.garvero.community.view.activity.me.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvero.community.R;
import com.garvero.community.base.BaseActivity;
import com.garvero.community.config.MyInfoConfig;
import com.garvero.community.jsondao.HomeAddrApm;
import com.garvero.community.jsondao.HomeAddrHouse;
import com.garvero.community.jsondao.HomeAddrList;
import com.garvero.community.jsondao.HomeAddrRoom;
import com.garvero.community.jsondao.HomeAddrUnit;
import com.garvero.community.jsondao.HomeReg;
import com.garvero.community.jsondao.HomeRegInfo;
import com.garvero.community.net.HttpPortConTool;
import com.garvero.community.utils.Logs;
import com.garvero.community.view.activity.me.ChangeZoneAct;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class HomeManInfoAct extends BaseActivity implements HttpPortConTool.OnRegInfoListener,
		HttpPortConTool.OnAddressByAmpNoListener, HttpPortConTool.OnClientRegListener {

	private ImageButton mBackBtn;
	private HttpPortConTool mHPCtool;
	private TextView mApmTxt;
	/**
	 * "config" supplies the member "id", "cellPhone" and the chosen "apmCode"; mHomePref
	 * ("homeConfig") receives the server's registration copy.
	 */
	private SharedPreferences mPref;
	private SharedPreferences mHomePref;
	private TextView mRoomTxt;
	private RelativeLayout mApmLayout;
	private RelativeLayout mRoomLayout;
	/**
	 * The three dialogs are kept in fields so a later dialog in the chain can cancel the earlier
	 * ones once a choice is made.
	 */
	private AlertDialog mHouseDiag;
	private AlertDialog mUnitDiag;
	private AlertDialog mRoomDiag;
	private TextView mSaveTxt;
	/**
	 * Set by the dialogs in order, house then unit then room, and concatenated into mRoomTxt.
	 */
	private String mHouseName;
	private String mUnitName;
	private String mRoomName;

 
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_maninfo);
		initView();
	}

	public void initView() {

		mHPCtool = new HttpPortConTool();
		mBackBtn = (ImageButton) this.findViewById(R.id.home_maninfo_back);
		mBackBtn.setOnClickListener(this);
		mPref = this.getSharedPreferences("config", MODE_PRIVATE);
		mHomePref = this.getSharedPreferences("homeConfig", MODE_PRIVATE);
		mApmTxt = (TextView) this.findViewById(R.id.home_maninfo_change_apm);
		mRoomTxt = (TextView) this.findViewById(R.id.home_maninfo_change_room);
		mSaveTxt = (TextView) this.findViewById(R.id.home_maninfo_save);
		mApmLayout = (RelativeLayout) this
				.findViewById(R.id.home_maninfo_apm_layout);
		mRoomLayout = (RelativeLayout) this
				.findViewById(R.id.home_maninfo_room_layout);

		mSaveTxt.setOnClickListener(this);
		// The community row takes no taps, so the community only comes from "config" through the
		// ChangeZoneAct round trip.
		mApmLayout.setClickable(false);
		mRoomLayout.setOnClickListener(this);
		// Must run after the views and mHPCtool exist, because both branches use them or lead to
		// callbacks that do.
		judgeFirstJumpAct(mPref);

	}

	public  void netRegInfoRequest(SharedPreferences pref) {
		Logs.v("netRegInfoRequest");
		String memberId = pref.getString("id", "");
		mHPCtool.getRegInfo(memberId);
		mHPCtool.setOnRegInfoListener(this);
	}

 

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.home_maninfo_back:
			this.finish();
			System.gc();
			break;
		case R.id.home_maninfo_room_layout:
			// Room choice needs the community name that onAddressByAmpNoSuccess writes into
			// mApmTxt, along with the house list it stores in mList.
			if (mApmTxt.getText() == null || mApmTxt.getText().equals("")) {
				mHPCtool.showToast("请先选择楼盘", HomeManInfoAct.this, 0, 200);
			} else {
				// createHouseDiag builds its items from mList, not from the array passed in.
				mHouseDiag = createHouseDiag(mHouses);
				mHouseDiag.show();
			}

			break;
		case R.id.home_maninfo_save:
			// Registers the member as owner of the room picked above, in the community of "config".
			netClientRegRequest(mPref.getString("apmCode", ""), mPref, mRoomTxt.getText().toString());
			break;
		default:
			break;
		}
	}

	/** ChangeZoneAct stored the chosen community in "config": load its owner info. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result except RESULT_CANCELED reruns the check, so if "config" still holds no code,
		// ChangeZoneAct opens again.
		if (requestCode == MyInfoConfig.requestCode && resultCode != RESULT_CANCELED) {
			judgeFirstJumpAct(mPref);
		}
	}

	/**
	 * Only responseBody is read. It is decoded with the platform default charset, logged, and
	 * parsed by Gson into HomeRegInfo.
	 */
	public HomeRegInfo getJsonObj(int statusCode, Header[] headers,
			byte[] responseBody) {

		String data = new String(responseBody);
		Logs.v("onRegInfoSuccess:" + data);
		Gson gson = new Gson();
		HomeRegInfo hri = gson.fromJson(data, HomeRegInfo.class);
		return hri;

	}

	public HomeAddrList getAdderssList(int statusCode, Header[] headers,
			byte[] responseBody) {
		String data = new String(responseBody);
		Logs.v("onAddressByAmpNoSuccess：" + data);
		Gson gson = new Gson();
		HomeAddrList ha = gson.fromJson(data, HomeAddrList.class);
		return ha;
	}

	public void write2pref(HomeRegInfo hri, SharedPreferences pref) {

		Logs.v("write2pref  start");

		SharedPreferences.Editor editor = pref.edit();
		// Needs a non-null result object; the seven fields are copied as they are, including
		// nulls, under these key names.
		HomeReg hr = hri.getResult();

		editor.putString("owerId", hr.getOwerId());
		editor.putString("houseName", hr.getHouseName());
		editor.putString("unitName", hr.getUnitName());
		editor.putString("roomName", hr.getRoomName());
		editor.putString("apmName", hr.getApmName());
		editor.putString("name", hr.getName());
		editor.putString("apmCode", hr.getApmCode());
 
		// commit writes synchronously; its success flag is not checked.
		editor.commit();
		Logs.v("write2pref  end");
	}

	/**
	 * 第一次进入
	 * @param pref
	 */
	public void judgeFirstJumpAct(SharedPreferences pref) {
		// Chooses between the two start paths: open the community picker when no code is stored,
		// otherwise load the registration.
		String apmCode = pref.getString("apmCode", "");
		if (apmCode == null || apmCode.equals("")) {
			Intent intent = new Intent(HomeManInfoAct.this,
					ChangeZoneAct.class);
			intent.putExtra("openType", "2");
			this.startActivityForResult(intent, MyInfoConfig.requestCode);
			

		} else {
			netRegInfoRequest(pref);
		}
	}

	public void judgeJumpAct(HomeRegInfo hri, SharedPreferences pref) {

		Logs.v("judgeJumpAct  start");
		// The code from "config" is used only when the server result carries none, to fetch the
		// address tree for the community the member picked locally.
		String apmCode = pref.getString("apmCode", "");
		HomeReg hr = hri.getResult();
		String apmNo = hr.getApmCode();
		String houseName = hr.getHouseName();
		Logs.v("apmNo:"+apmNo+",houseName:"+houseName);
		if (apmNo == null || apmNo.equals("")) {

			netAddressByapmNoRequest(apmCode);

		} else {
			showApm(mApmTxt, hr.getApmName());
			// Shows the registered address comma-separated: house "A", unit "2", room "301" gives
			// "A,2,301"; a null part prints as "null".
			showApm(mRoomTxt, (hr.getHouseName() + ","+ hr.getUnitName()+"," + hr
					.getRoomName()));
			// Locks the room row so an already registered room cannot be chosen again.
			mRoomLayout.setClickable(false);
		}

		
	}

 

	public void showApm(TextView v, String apmName) {

		v.setText(apmName);
	}

	public void netAddressByapmNoRequest(String apmNo) {

		// The reply comes back through onAddressByAmpNoSuccess or onAddressByAmpNoFailure on this
		// activity.
		mHPCtool.getAddressByAmpNo(apmNo);
		mHPCtool.setOnAddressByAmpNoListener(this);
	}

	public void netClientRegRequest(String apmNo, SharedPreferences pref,String address) {
		// The phone number comes from "cellPhone" in the given preferences, empty when absent.
		String telephone = pref.getString("cellPhone", "");
		mHPCtool.postClientReg(apmNo, telephone, address);
		mHPCtool.setOnClientRegListener(this);
	}


	@Override
	public void onRegInfoSuccess(int statusCode, Header[] headers,
			byte[] responseBody) {
		HomeRegInfo hri = getJsonObj(statusCode, headers, responseBody);
		// Reading getResult() for the log means a reply without a result object throws here,
		// before anything is stored.
		Logs.v("onRegInfoSuccess" + hri.getResult().getApmCode());
		write2pref(hri, mHomePref);
		judgeJumpAct(hri, mPref);
		 

	}

	@Override
	public void onRegInfoFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable throwable) {
		Logs.v("onRegInfoFailure");
	}

	@Override
	public void onAddressByAmpNoSuccess(int statusCode, Header[] headers,
			byte[] responseBody) {
		// Expects at least one house, because get(0) throws on an empty house list. A missing unit
		// or room is logged as null. Only the first of each is logged.
		HomeAddrList ha = getAdderssList(statusCode, headers, responseBody);
		// 所在楼盘
		HomeAddrApm apmObj = ha.getAddress();
		String apm = apmObj.getName();
		// 所在房屋
		HomeAddrHouse houseObj = apmObj.getChildren().get(0);
		String house = houseObj.getName();
		// 所在单元
		HomeAddrUnit unitObj = houseObj.getChildren().isEmpty() ? null : houseObj.getChildren().get(0);
		String unit = unitObj == null ? null : unitObj.getName();
		// 所在房间
		HomeAddrRoom roomObj = (unitObj == null || unitObj.getChildren().isEmpty()) ? null
				: unitObj.getChildren().get(0);
		String room = roomObj == null ? null : roomObj.getName();

		Logs.v(">>>>apm:"+apm +",house:"+house+",unit:"+unit+",room:"+room);
		showApm(mApmTxt, apm);
		
		// Keeps every house of the community for createHouseDiag, not only the first one logged
		// above.
		mList = apmObj.getChildren();
		
	}

	@Override
	public void onAddressByAmpNoFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable throwable) {
		
	}

	// 楼盘Address插入回调函数
	@Override
	public void onClientRegSuccess(int statusCode, Header[] headers,
			byte[] responseBody) {
		// Reloads the registration, which stores the owner in "homeConfig" and shows the room.
		netRegInfoRequest(mPref);
	}

	@Override
	public void onClientRegFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable throwable) {
	
	}
	private String[] mHouses;
	// 返回的信息
	private List<HomeAddrHouse> mList = new ArrayList<HomeAddrHouse>();

	/**
	 * Lists the house names from mList with the first item preselected. Tapping house i stores its
	 * name and opens the unit dialog for that house's units.
	 */
	public AlertDialog createHouseDiag(final String[] mHouses) {

		final List<HomeAddrHouse> list = mList;
		final String[] houses = new String[mList.size()];
		for (int i = 0; i < list.size(); i++) {
			Logs.i("pcList>>>>" + list.get(i).getName());
			houses[i] = list.get(i).getName();
		}
		AlertDialog.Builder pBuilder = new AlertDialog.Builder(
				HomeManInfoAct.this).setTitle("请选择")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setSingleChoiceItems(houses, 0, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int pPosition) {
						mHouseName = houses[pPosition];
						List<HomeAddrUnit> cityList = list.get(pPosition)
								.getChildren();
						mUnitDiag = createUnitDiag(cityList);
						mUnitDiag.show();

					}
				}).setNegativeButton("取消", null);
		AlertDialog houseDialog = pBuilder.create();
		return houseDialog;
	}

	/**
	 * Lists the unit names. Tapping one either opens the room dialog with that unit's rooms, or,
	 * when the unit has no rooms, closes the chain and shows house plus unit with no separator:
	 * "A" and "2" give "A2".
	 */
	public AlertDialog createUnitDiag(final List<HomeAddrUnit> unitList) {
		final String[] nuits = new String[unitList.size()];
		int unitCount = unitList.size();
		for (int j = 0; j < unitCount; j++) {
			Logs.i("unitList>>>>" + unitList.get(j).getName());
			nuits[j] = unitList.get(j).getName();
		}
		AlertDialog.Builder cBuilder = new AlertDialog.Builder(
				HomeManInfoAct.this).setTitle("请选择")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setSingleChoiceItems(nuits, 0, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int cPosition) {

						mUnitName = nuits[cPosition];
						List<HomeAddrRoom> roomList = unitList.get(cPosition)
								.getChildren();
						String[] roomStrs = new String[roomList.size()];
						int roomCount = roomList.size();
						if (roomCount != 0) {
							for (int m = 0; m < roomCount; m++) {
								Logs.e("roomList>>>>" + roomList.get(m).getName());
								roomStrs[m] = roomList.get(m).getName();
							}
							mRoomDiag = createRoomDiag(roomStrs);
							mRoomDiag.show();
						} else {
							dialog.dismiss();
							mHouseDiag.cancel();
							mRoomTxt.setText(mHouseName+mUnitName);
						}

					}
				}).setNegativeButton("取消", null);
		AlertDialog unitDialog = cBuilder.create();
		return unitDialog;
	}

	/**
	 * Tapping a room shows house, unit and room joined with no separator, for example "A2301". It
	 * then dismisses this dialog and cancels the unit and house dialogs beneath it.
	 */
	public AlertDialog createRoomDiag(final String[] roomStrs) {
		 
		AlertDialog.Builder aBuilder = new AlertDialog.Builder(
				HomeManInfoAct.this).setTitle("请选择")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setSingleChoiceItems(roomStrs, 0, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int aPosition) {

						mRoomName = roomStrs[aPosition];
						mRoomTxt.setText(mHouseName+mUnitName+mRoomName);
						dialog.dismiss();
						mUnitDiag.cancel();
						mHouseDiag.cancel();

					}
				}).setNegativeButton("取消", null);
		AlertDialog areaDialog = aBuilder.create();
		return areaDialog;
	}

	

}
