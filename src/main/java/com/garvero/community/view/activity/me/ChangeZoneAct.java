/*
 * Lets the user pick a province, city, district and residential complex, then either returns the
 * choice to the caller or submits it to the server. On start, init requests the province/city tree
 * and an unfiltered complex list, shows a loading dialog and starts location updates, and the
 * first fix pre-fills the province, city and district fields. Picking a province builds a city
 * dialog; the area dialog closes both and requests complexes for that region; each complex list
 * response rebuilds the building dialog from DES3-decrypted names. The name fields and mApmId are
 * shared state: location, dialogs and list callbacks write them, and save reads them. In the
 * register flow, save returns the selection through back; otherwise editNetUserInfo posts it, and
 * showResult stores it and navigates on.
 */
package com.garvero.community.view.activity.me;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.garvero.community.R;
import com.garvero.community.base.BaseActivity;
import com.garvero.community.dialog.LoadingDialog;
import com.garvero.community.jsondao.CityChild;
import com.garvero.community.jsondao.CityList;
import com.garvero.community.jsondao.Member;
import com.garvero.community.jsondao.ProvinceChild;
import com.garvero.community.jsondao.ZoneItem;
import com.garvero.community.jsondao.ZoneList;
import com.garvero.community.net.HttpPortConTool;
import com.garvero.community.security.DES3;
import com.garvero.community.utils.Logs;
import com.garvero.community.utils.ShowMessage;
import com.garvero.community.utils.ToastUtil;
import com.garvero.community.view.activity.MainTabsUpdateAct;
import com.garvero.community.view.activity.chat.EimApplication;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择或修改所在小区
 * 进入时直接请求城市列表和楼盘列表，同时启动定位
 */
public class ChangeZoneAct extends BaseActivity implements HttpPortConTool.OnCityListListener,
		HttpPortConTool.OnListListener, HttpPortConTool.OnUserEditListener{
	
	/**
	 * Value of the "openType" extra for the register flow; there save only returns the selection
	 * and makes no server edit.
	 */
	private static final String OPEN_TYPE_REGISTER = "1";//注册打开
	/**
	 * Result code handed to back after a successful server edit when openType is not "3".
	 */
	private static final int ZONE_CHANGE_OK = 3;
	
	// 楼盘数据解密密钥
	private static final String DESEncrypt = "<DES3_KEY>";
	
	/**
	 * First filled by the first location fix, then overwritten by dialog picks; editNetUserInfo
	 * and setInfo2Pref send them as they are, so they can still be null if location gave nothing.
	 */
	private String mProvinceName;
	private String mCityName;
	private String mAreaName;
	
	private RelativeLayout mCityInfoLayout;
	private RelativeLayout mBuildLayout;
	
	private TextView mCityInfoTxt;
	private TextView mBuildTxt;
	private TextView prompt_t1,prompt_t2,prompt_t3,mTitle;
	
	/**
	 * Null until built; mCityDiag is rebuilt on each city list response and province pick,
	 * mBuildingDiag on each complex list response, so click handlers check for null.
	 */
	private AlertDialog mProvinceDiag = null;
	private AlertDialog mCityDiag = null;
	private AlertDialog mAreaDiag = null;
	private AlertDialog mBuildingDiag = null;
	
	private TextView mSaveTxt;
	private ImageButton mBackBtn;
	
	private HttpPortConTool mHPCtool;
	
	/**
	 * mPref supplies cellPhone and id on save and receives the chosen address; mAddPref is only
	 * cleared, in isSuperApmCode.
	 */
	private SharedPreferences mPref;//mycenter
	private SharedPreferences mAddPref;//address
	
	private String openType;
	/**
	 * Id of the chosen complex: set by a building item tap, the building confirm button, or a name
	 * match with apmName in createBuildingDialog; returned as apmCode.
	 */
	private String mApmId;
	public MyLocationListener mMyLocationListener;
	private LocationClient mLocationClient;
	
	private double latitude = 0;
	private double longitude = 0;
	
	/**
	 * Counts handled location fixes; only while it is zero does the listener copy a fix into the
	 * name fields, so the fixes arriving every 5000 ms never overwrite a later manual choice.
	 */
	private int requestBuildList = 0;
	
	/**
	 * Decrypted complex names from the latest list response; its length sizes the name array in
	 * createBuildingDialog.
	 */
	private String[] mZones = null;
	private String[] mProvinces = null;
	/**
	 * Province tree from the city list response; createProvinceDiag reads this field rather than
	 * its parameter.
	 */
	private List<ProvinceChild> mList =  new ArrayList<ProvinceChild>();
	/**
	 * Checked indexes kept across dialog rebuilds; the neutral buttons read them to commit the
	 * current item without a tap.
	 */
	private int selectHouses = 0;
	private int selectCityItem = 0;
	
	/**
	 * Complex name passed in as "openName"; used to pre-select the matching complex and pre-fill
	 * the building row.
	 */
	private String apmName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_maintain_change_zone);
		
		// Both extras are read without checks, and openType is later used with equals, so callers
		// must pass extras and a non-null openType.
		openType = getIntent().getExtras().getString("openType");
		apmName = getIntent().getExtras().getString("openName");
		
		// The location client lives on the application object; registering here and unregistering
		// in onDestroy keeps the shared client from calling back into a finished activity.
		mLocationClient = ((EimApplication) getApplication()).mLocationClient;
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);
		
		mPref = getSharedPreferences("config", 0);
		mAddPref = getSharedPreferences("addressConfig", 0);
		
		init();
	}
	
	/**
	 * 判断是否是superApmCode地址，如果是清空地址信息并跳转至登录，然后关闭当前界面。
	 */
	public void isSuperApmCode() {
		// In the register flow the screen closes without setResult, so the caller gets
		// RESULT_CANCELED.
		if (openType.equals(OPEN_TYPE_REGISTER)) {
			finish();
		}else{//判断是否是superApmCode
			String apmCode = Member.getInstance().getApmCode();
			// A null, empty or "0" apmCode means the member has no complex: the login broadcast
			// goes out, both preference files are wiped, the login flag is cleared and LoginAct is
			// started before this screen finishes.
			if(apmCode == null || apmCode.equals("") || "0".equals(apmCode)){
				Intent loginlogout = new Intent("com.garvero.community.LoginSuccess");
				sendBroadcast(loginlogout);
				//清空地址信息
				SharedPreferences.Editor edit = mPref.edit();
				edit.clear();
				edit.commit();
				SharedPreferences.Editor edit1 = mAddPref.edit();
				edit1.clear();
				edit1.commit();
				//跳转至登录
				EimApplication.getInstance().setLogin(false);
				Intent intent = new Intent();
				intent.setClass(this, LoginAct.class);
				startActivity(intent);
			}
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mLocationClient.unRegisterLocationListener(mMyLocationListener);
		mHPCtool.removeAct(this);
	}
	
	private void init(){
		// The activity is registered on the tool here and removed in onDestroy; each listener is
		// attached right after its request call.
		mHPCtool = new HttpPortConTool();
		mHPCtool.addAct(this);
		//开始获取城市列表
		mHPCtool.getCityList();
		mHPCtool.setOnCityListListener(this);
		
		mCityInfoLayout = (RelativeLayout)findViewById(R.id.mycenter_zone_change_city_layout);
		mBuildLayout = (RelativeLayout)findViewById(R.id.mycenter_zone_change_zone_layout);
		mTitle = (TextView)findViewById(R.id.mycenter_zone_titlebar_tital);
		prompt_t1 = (TextView)findViewById(R.id.prompt_t1);
		prompt_t2 = (TextView)findViewById(R.id.prompt_t2);
		prompt_t3 = (TextView)findViewById(R.id.prompt_t3);
		mCityInfoTxt = (TextView)findViewById(R.id.mycenter_zone_change_city);
		mBuildTxt = (TextView)findViewById(R.id.mycenter_zone_change_zone);
		mSaveTxt = (TextView)findViewById(R.id.mycenter_zone_titlebar_save);
		mBackBtn = (ImageButton)findViewById(R.id.mycenter_zone_titlebar_backBtn);
		
		mCityInfoLayout.setOnClickListener(this);
		mBuildLayout.setOnClickListener(this);
		mSaveTxt.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);
		
		// All-null arguments request complexes with no region filter; the loading dialog opened
		// below is closed by onListSuccess or onListFailure.
		mHPCtool.getList(null, null, null,null, null, null, null);
		mHPCtool.setOnListListener(this);
		
		LoadingDialog.createLoadingDialog(this, "正在获取数据,请稍后");
		
		// Register flow titles the screen "select" and hides the three prompts; any other openType
		// titles it "change" and shows them.
		if (openType.equals(OPEN_TYPE_REGISTER)) {
			mTitle.setText("选择小区");
			prompt_t1.setVisibility(View.GONE);
			prompt_t2.setVisibility(View.GONE);
			prompt_t3.setVisibility(View.GONE);
		} else {
			mTitle.setText("修改小区");
			prompt_t1.setVisibility(View.VISIBLE);
			prompt_t2.setVisibility(View.VISIBLE);
			prompt_t3.setVisibility(View.VISIBLE);
		}
		InitLocation();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		mLocationClient.stop();
	}
	
	/**
	 * 初始化定位信息
	 */
	private void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		// High accuracy, bd09ll coordinates, a fix every 5000 ms, with address data so the
		// listener receives province, city and district; onStop stops the client.
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}
	
	/**
	 * 建筑物
	 * @param ziList
	 * @return
	 */
	public AlertDialog createBuildingDialog(final List<ZoneItem> ziList) {
		// zones is sized from mZones, which onListSuccess filled from this same ziList just
		// before. A decrypted name equal to apmName becomes the pre-selected item and sets mApmId:
		// with apmName "A" and names [X, A, Y], selectHouses is 1 and mApmId is item 1's id, so
		// confirming keeps the current complex.
		Logs.v("listHouse.size()" + mZones.length);
		final String[] zones = new String[mZones.length];
        for(int i = 0; i < ziList.size(); i++){
        	String desName = DES3.desDecrypt(ziList.get(i).getName(), DESEncrypt);
        	zones[i] = desName;
        	if(apmName != null && !"".equals(apmName) && apmName.equals(desName)){
        		selectHouses = i;
        		mApmId = ziList.get(i).getId();
        	}
        }

        // 构建对话框
        AlertDialog.Builder bBuilder = new AlertDialog.Builder(this)
                .setTitle("请选择")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setSingleChoiceItems(zones, 
                		selectHouses, 
                        new DialogInterface.OnClickListener() {
                            // A tap commits at once: shown text, id and remembered index, then the
                            // dialog closes.
                            public void onClick(DialogInterface dialog, int zPosition) {
                            	mBuildTxt.setText(zones[zPosition]);
                            	mApmId = ziList.get(zPosition).getId();
                            	selectHouses = zPosition;
                                dialog.dismiss();
                            }
                        }
                )
                .setNegativeButton("取消", null)
                .setNeutralButton("确定", new DialogInterface.OnClickListener() {
                	@Override
                	public void onClick(DialogInterface dialog, int arg1) {
                		// Confirm without a tap commits the item at selectHouses, the pre-selected
                		// or last tapped one.
                		mBuildTxt.setText(zones[selectHouses]);
    		         	mApmId = ziList.get(selectHouses).getId();
    		         	dialog.dismiss();
                	}
				});
        AlertDialog buildDialog = bBuilder.create();
        // 返回对话框
		return buildDialog;
	}
	
	/**
	 * 区域
	 * @param areaStrs
	 * @return
	 */
	public AlertDialog createAreaDiag(final String[] areaStrs) {
	   
	    // 构建对话框
	    AlertDialog.Builder aBuilder = new AlertDialog.Builder(this)
	            .setTitle("请选择")
	            .setIcon(android.R.drawable.ic_dialog_info)
	            .setSingleChoiceItems(areaStrs, 
	                    0, 
	                    new DialogInterface.OnClickListener() {

	                        // Choosing a district completes the address: the joined text appears
	                        // only if all three names are set, the city and province dialogs
	                        // beneath are cancelled (both must be non-null here), and complexes
	                        // are requested filtered by the three names, which onListSuccess turns
	                        // into a new building dialog.
	                        public void onClick(DialogInterface dialog, int aPosition) {
	                        	mAreaName = areaStrs[aPosition];
	                        	// 如果这城市、省份、区域均有值，就显示
	                			if (mProvinceName != null && mCityName != null && mAreaName != null) {
	                				mCityInfoTxt.setText(mProvinceName + mCityName + mAreaName);
	                			}
	                            dialog.dismiss();
	                            // 把省份、城市的dialog关闭
	                            mCityDiag.cancel();
	                            mProvinceDiag.cancel();
	                            // 地址确定之后开始请求服务器拿楼号数据
	                            mHPCtool.getList(null, null, null,null, mProvinceName, mCityName, mAreaName);
	                            mHPCtool.setOnListListener(ChangeZoneAct.this);
	                        }
	                    }
	            )
	            .setNegativeButton("取消", null);
	   AlertDialog areaDialog = aBuilder.create();
	    // 返回对话框
	    return areaDialog;
	}
	
	/**
	 * 城市
	 * @param cityList
	 * @return
	 */
	public AlertDialog createCityDiag(final List<CityChild> cityList) {
		// cityList must be non-null, since size() is used before the null check below. Building
		// the dialog has side effects: it shows the first city, sets mCityName to it and fills the
		// building row from apmName.
		final String[] cities = new String[cityList.size()];
        for(int j = 0; j < cityList.size(); j++){
        	Logs.i("cityList>>>>"+cityList.get(j).getName());
        	cities[j] = cityList.get(j).getName();
        }
        if(cityList != null && cityList.size() > 0){
        	mCityInfoTxt.setText(cities[0]);
        	mCityName = cities[0];
        	if(apmName != null && !"".equals(apmName)){
        		mBuildTxt.setText(apmName);
        	}
        }

        // 构建对话框
        AlertDialog.Builder cBuilder = new AlertDialog.Builder(this)
                .setTitle("请选择")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setSingleChoiceItems(cities, 
                		selectCityItem,
                        new DialogInterface.OnClickListener() {

                            // A tap commits the city, remembers its index for the next rebuild and
                            // closes the dialog.
                            public void onClick(DialogInterface dialog, int cPosition) {
                            	selectCityItem = cPosition;
                            	mCityName = cities[cPosition];
                                mCityInfoTxt.setText(mCityName);
                                dialog.dismiss();
                            }
                        }
                )
                .setNegativeButton("取消", null)
                .setNeutralButton("确认",new DialogInterface.OnClickListener() {
                	@Override
                	public void onClick(DialogInterface dialog, int which) {
            			// Confirm without a tap commits the city at selectCityItem.
            			mCityName = cities[selectCityItem];
                        mCityInfoTxt.setText(mCityName);
            			dialog.dismiss();
                	}
				});
        AlertDialog cityDialog = cBuilder.create();
        // 返回对话框
        return cityDialog;
	}
	
	/**
	 * 省份
	 * @param mProvinces
	 * @return
	 */
	public AlertDialog createProvinceDiag(String[] mProvinces) {
		// Names come from mList; tapping a province records it and builds and shows a fresh city
		// dialog for that province, replacing mCityDiag. The province dialog stays open underneath
		// until the area dialog cancels it.
		final String[] provinces;
		final List<ProvinceChild> pcList = mList;
        String[] pStrs = new String[pcList.size()];
        for (int i = 0; i < pcList.size(); i++) {
        	Logs.i("pcList>>>>"+pcList.get(i).getName());
        	pStrs[i] = pcList.get(i).getName();
        }
	    provinces = pStrs;
	    // 构建对话框
	    AlertDialog.Builder pBuilder = new AlertDialog.Builder(this)
	            .setTitle("请选择")
	            .setIcon(android.R.drawable.ic_dialog_info)
	            .setSingleChoiceItems(pStrs, 0, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int pPosition) {
	                	// 记录省份名称
	                	mProvinceName = provinces[pPosition];
	                	// 读取省会城市列表
	                	List<CityChild> cityList = pcList.get(pPosition).getChildren();
	                	
	                	// 构建城市列表的dialog并弹出
	                	mCityDiag = createCityDiag(cityList);
	                	mCityDiag.show();
	                	
	                }
	            })
	            .setNegativeButton("取消", null);

	    AlertDialog provinceDialog = pBuilder.create();
	    
	    return provinceDialog; 
	}
	
	/**
	 * 提交修改后的小区信息
	 */
	public void editNetUserInfo() {
		// Phone and member id come from the config preferences, defaulting to ""; apartment is
		// whatever the building row shows. The reply arrives in onUEditSuccess or onUEditFailure,
		// which close this loading dialog.
		LoadingDialog.createLoadingDialog(this, "请求中...");
		String telephone = mPref.getString("cellPhone", "");
		String memberId = mPref.getString("id", "");
    	String province = mProvinceName;
    	String city = mCityName;
		String region = mAreaName;
		String apmCode = mApmId;
		String apartment = mBuildTxt.getText().toString();
		mHPCtool.postClientUserEdit(telephone, memberId, null,null,null ,null, null,null,null,null,null,null,
				province, city, region, null, null, null, null, apmCode, apartment);
		mHPCtool.setOnUserEditListener(this);
	}
	
	@Override
	public void onClick(View v) {
	    switch (v.getId()) {
	    	// The title-bar back button and the hardware back key both go through isSuperApmCode.
	    	case R.id.mycenter_zone_titlebar_backBtn://返回按钮
	    		isSuperApmCode();
				break;
	    	case R.id.mycenter_zone_titlebar_save://保存按钮
	    		// Register flow needs only a building text and returns with result code -1
	    		// (RESULT_OK); other flows need both city and building text before submitting.
	    		if (openType.equals(OPEN_TYPE_REGISTER)) {
	    			if(mBuildTxt != null & (!mBuildTxt.getText().toString().equals(""))){
					back(-1);
				}else{
					ToastUtil.showToast("请选择楼盘!");
				}
	    		}else{
	    			if (mCityInfoTxt.getText().equals("") || mBuildTxt.getText().equals("")){
	    				mHPCtool.showToast("请选择城市和楼盘", ChangeZoneAct.this, 0,200);
	    			}else{
	    				editNetUserInfo();
	    			}
	    		}
	    		break;
			case R.id.mycenter_zone_change_city_layout:
				if(mCityDiag != null && !mCityDiag.equals("")){
					mCityDiag.show();
				}
				break;
			case R.id.mycenter_zone_change_zone_layout:
				// The building row needs a city text first; mBuildingDiag stays null until the
				// first list response.
				if(mCityInfoTxt.getText() == null || mCityInfoTxt.getText().equals("")){
					Toast.makeText(this, "请先选择城市", Toast.LENGTH_LONG).show();
				}else{
					if(mBuildingDiag != null && !(mBuildingDiag.equals(""))){
						mBuildingDiag.show();
					}
				}
				break;
		}
	}
	/**
	 * 设置选择结果(apmName & apmCode)，并关闭当前界面
	 * @param resultCode
	 */
	public void back(int resultCode) {
		// Returns mApmId as "apmCode" and the building row text as "apmName", then closes.
		Intent data = new Intent();
    	data.putExtra("apmCode", mApmId);
    	data.putExtra("apmName", mBuildTxt.getText().toString());
    	setResult(resultCode, data);
		finish();
	}
	
	/**
	 * Expects JSON with an int "msg", mapped to text by ShowMessage, and a boolean "success". On
	 * success the choice is stored, then openType "3" clears back to the main tabs and any other
	 * value returns resultCode to the caller; on failure the message is toasted. A JSON error is
	 * only logged and the screen stays open.
	 */
	public void showResult(int statusCode, Header[] headers, byte[] responseBody,final int resultCode) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(new String(responseBody));
			int msg = jsonObject.getInt("msg");
			String message = ShowMessage.show(msg);
			
			String successful = jsonObject.getBoolean("success") ? "true" : "false";
			if(successful.equals("true")){
				
				setInfo2Pref();
				
				Member.getInstance().getApmCode();
				// 返回到首页
				if(openType.equals("3")){
					Intent intent = new Intent();
					intent.setClass(this, MainTabsUpdateAct.class);
					// CLEAR_TOP removes activities above an existing MainTabsUpdateAct so the user
					// lands on the home tabs.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					finish();
				}else{
					back(resultCode);
				}
			}else{
				Toast.makeText(this, message, Toast.LENGTH_LONG).show();
			}
			
		} catch (JSONException e) {
			Log.e("error", e.getMessage());
		}
	}
	
	/**
	 * 选择成功之后把相关的信息设置至 mycenter 的sp中
	 */
	public void setInfo2Pref() {
		// Writes province, city, region, apmCode and apmName to the config preferences and commits
		// synchronously, then refreshes Member and broadcasts a state-change action.
		String province = mProvinceName;
		String city = mCityName;
		String region = mAreaName;
		String apmCode = mApmId;
		String apartment = mBuildTxt.getText().toString();
		
   		SharedPreferences.Editor edit2 = mPref.edit();
		edit2.putString("province", province);
		edit2.putString("city", city);
		edit2.putString("region", region);
		edit2.putString("apmCode", apmCode);
		edit2.putString("apmName", apartment);
		edit2.commit();
		
		Member.getInstance().getLoginInfo(this);
		sendBroadcast(new Intent("action.housrkeeper.state.change"));
	}
	
	/**
	 * 接口回调
	 */
	
	@Override
	public void onCityListFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
		
	}

	@Override
	public void onCityListSuccess(CityList cList) {
		// Stores the tree and builds the city dialog for the first province, so the list needs at
		// least one province. createCityDiag overwrites mCityName with that province's first city,
		// so the located city is saved beforehand: location gives "X", first city "Y", mCityName
		// becomes Y, then is set back to X.
		List<ProvinceChild> pcList = cList.getList();
		mList = pcList;
		mProvinces = new String[pcList.size()];
        List<CityChild> cityList = mList.get(0).getChildren();
        String locatedCity = mCityName;
        mCityDiag = createCityDiag(cityList);
        // A city that the location gave first stays, with its province and district.
        if (locatedCity != null) {
        	mCityName = locatedCity;
        	mCityInfoTxt.setText(locatedCity);
        }
	}

	@Override
	public void onListSuccess(ZoneList zList) {
		// Both the initial unfiltered request and the area-filtered one land here, each replacing
		// the previous building dialog. Every field is decrypted for the log, but only the name is
		// kept.
		LoadingDialog.cancelDialog();
		List<ZoneItem> ziList = zList.getList();
		mZones = new String[ziList.size()];
        for(int i = 0; i < ziList.size(); i++){
        	String region = DES3.desDecrypt(ziList.get(i).getRegion(), DESEncrypt);
        	String id = ziList.get(i).getId();
        	String street = DES3.desDecrypt(ziList.get(i).getStreet(), DESEncrypt);
        	String name = DES3.desDecrypt(ziList.get(i).getName(), DESEncrypt);
        	String province = DES3.desDecrypt(ziList.get(i).getProvince(), DESEncrypt);
        	String longitude = DES3.desDecrypt(ziList.get(i).getLongitude(), DESEncrypt);
        	String latitude = DES3.desDecrypt(ziList.get(i).getLatitude(), DESEncrypt);
        	String city = DES3.desDecrypt(ziList.get(i).getCity(), DESEncrypt);
        	Logs.v("region:"+region+",id:"+id+",street:"+street+",name:"+name+",province:"+province+",longitude:"+longitude+",latitude:"+latitude+",city:"+city);
        	mZones[i] = name;
        }
        mBuildingDiag = createBuildingDialog(ziList);
	}
	
	@Override
	public void onListFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
		// The previous building dialog, if any, stays usable.
		LoadingDialog.cancelDialog();
		Logs.e(">>>>>>onListFailure>>>>>");
		mHPCtool.showToast("网络不给力", this, 0,200);
	}

	@Override
	public void onUEditSuccess(int statusCode, Header[] headers,byte[] responseBody) {
		// This is only transport success; the server's own verdict is checked in showResult, and
		// the price-change broadcast is sent after it whatever that verdict was.
		LoadingDialog.cancelDialog();
		showResult(statusCode, headers, responseBody,ZONE_CHANGE_OK);
		sendBroadcast(new Intent("action.price.change"));
	}
	
	@Override
	public void onUEditFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
		LoadingDialog.cancelDialog();
		mHPCtool.showToast("网络不给力", this, 0,200);
	}
	
	/**
	 * Inner class so it can write the activity's name fields and row text; called on every fix
	 * while the client runs.
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			
			String address = location.getAddrStr();
			double latitude = location.getLatitude();
			double longitude = location.getLongitude();
			boolean hasRadius = location.hasRadius();
			float radius = location.getRadius();
			String province = location.getProvince();
			String city = location.getCity();
			String district = location.getDistrict();
			float phoneDirection = location.getDirection();
			String street = location.getStreet();
			Logs.v(
					"onReceiveLocation>>" +
					"address:" + address + ",latitude:" + latitude + ",longitude:" + longitude + ",hasRadius:" + hasRadius 
					+ ",radius:" + radius + ",province:" + province + ",city:" + city + ",district:" + district + ",phoneDirection:" 
					+ phoneDirection + ",street:" + street
					);
			
			// 只采用第一次定位结果
			if (requestBuildList == 0) {
				
				mProvinceName = province;
				mCityName = city;
				mAreaName = district;
				// A null province counts as a failed fix and asks for manual choice; the counter
				// below still advances, so later fixes are ignored even after a failure.
				if(mProvinceName == null){
					mCityInfoTxt.setText("定位失败,请手动选择");
				} else {
					mCityInfoTxt.setText(mCityName);
				}
				requestBuildList ++;
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// The back key is consumed and routed through isSuperApmCode; other keys keep default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isSuperApmCode();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	} 
}
