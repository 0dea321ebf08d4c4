/*
 * Runs the screen where a member adds a new delivery address or edits an existing one, chosen by
 * the intent extra "from" ("new" or "first" for adding, "item" for editing). In add mode a
 * location client fills province, city and district from its first fix; in edit mode the fields
 * come from the intent extras. The region, building and unit are picked through cascading
 * single-choice dialogs: the city list builds the city dialog, the zone list (DES3-decrypted)
 * builds the building dialog, and picking a building fetches its units through a handler-driven
 * request. Saving validates the form and posts an add or edit request, and the reply callbacks
 * store a default address locally, set the result code and finish.
 */
package com.garvero.community.view.activity.me;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.garvero.community.R;
import com.garvero.community.base.BaseActivity;
import com.garvero.community.dialog.LoadingDialog;
import com.garvero.community.http.AsyncHttpReq;
import com.garvero.community.jsondao.CityChild;
import com.garvero.community.jsondao.CityList;
import com.garvero.community.jsondao.Member;
import com.garvero.community.jsondao.ProvinceChild;
import com.garvero.community.jsondao.ZoneItem;
import com.garvero.community.jsondao.ZoneList;
import com.garvero.community.net.HttpPortConTool;
import com.garvero.community.reqType.ReqEnum;
import com.garvero.community.security.DES3;
import com.garvero.community.security.MD5;
import com.garvero.community.utils.Logs;
import com.garvero.community.utils.ShowMessage;
import com.garvero.community.utils.ToastUtil;
import com.garvero.community.view.activity.chat.EimApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the toggle, text, focus and HttpPortConTool listener interfaces so that this activity
 * itself receives every UI and network callback. The HTTP replies arrive in the on...Success and
 * on...Failure methods below.
 */
public class AddAddressAct extends BaseActivity implements CompoundButton.OnCheckedChangeListener,
        TextWatcher, View.OnFocusChangeListener, HttpPortConTool.OnCityListListener, HttpPortConTool.OnListListener,
        HttpPortConTool.OnAddAddressListener, HttpPortConTool.OnEditAddressListener {

    private RelativeLayout mCityInfoLayout, mBuildLayout, relativeDetailAddress;// 选择城市区域和小区楼栋项
    private TextView mCityInfoTxt, mBuildTxt, mSaveTxt, mTitleTxt;// 显示"省市区"和"楼栋号"信息
    private EditText mNameEdit, mPhoneEdit, mAddressEdit;// 收货名和手机号、地址信息输入框
    private ImageButton mBackBtn;// 返回按钮
    private ToggleButton mTogBtn;// 默认地址开关
    /**
     * Dialogs stay null until they are built. mCityDiag is first built in onCityListSuccess, and
     * mBuildingDiag is built in onListSuccess.
     */
    private AlertDialog mProvinceDiag = null, mCityDiag = null, mAreaDiag = null,
            mBuildingDiag = null;// 省、市、区和楼盘选择单选对话框
    private HttpPortConTool mHPCtool;// http请求类
    /**
     * Holds DEFAULT_STATUS (1) or UNDEFAULT_STATUS (2), as set by the toggle. It is sent to the
     * server and decides whether setAddressInfo2Pref writes anything.
     */
    private int mIsDefault = UNDEFAULT_STATUS;// 是否默认地址
    /**
     * mApmId is the id of the chosen building (zone). It is the key used to fetch that building's
     * units through getRidgepoleInfo.
     */
    private String mApmId, mCityName, mProvinceName, mAreaName;// 该小区楼栋的主id、市、省和区
    /**
     * Id of the chosen unit within the building, taken from ridgepoleList. It is reset to ""
     * whenever the building changes, so a unit from the old building cannot be saved.
     */
    private String apmAreaId;
    /**
     * mZones holds the decrypted building names. A null value means the list must be fetched
     * again, which is why the city handlers reset it. ridgepoleItem holds the unit names in the
     * same order as ridgepoleList.
     */
    private String[] mZones = null, mProvinces = null,ridgepoleItem=null;// 楼盘和省份信息
    private List<ProvinceChild> mList = new ArrayList<ProvinceChild>();
    /**
     * One map per unit with keys "id" and "name". Index i matches ridgepoleItem[i].
     */
    private List<Map<String, String>> ridgepoleList=new ArrayList<Map<String,String>>();
    private SharedPreferences mPref;// 共享数据
    /**
     * Counts location fixes already handled. Only a value of 0 lets a fix overwrite the region
     * fields.
     */
    private int requestBuildList = 0;
    /**
     * Result codes passed to setResult: 1 after adding, 2 after editing, 15 after adding in
     * "first" mode, and 0 when leaving without a successful add.
     */
    private int setAddRequestCode = 1, setEditRequestCode = 2, setFirstAddRequestCode = 15,
            notSetAddRequestCode = 0;
    private static final int DEFAULT_STATUS = 1, UNDEFAULT_STATUS = 2;
    // 楼盘数据解密密钥
    private static final String DES_KEY = "<DES3_KEY>";
    /**
     * Set by onAASuccess. While it is false, every onPause resets the result to 0.
     */
    private boolean isSuccess = false;
    /**
     * selectCityItem, selectHouses and selectRidgepole are the preselected rows when the city,
     * building and unit dialogs open. The dialog clicks update them.
     */
    protected int selectCityItem = 0;
    protected int selectHouses = 0;
    private int selectRidgepole=0;
    private LocationClient mLocationClient;
    public MyLocationListener mMyLocationListener;
    private TextView textDetailAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_add_address);
        // The location client is shared through the application object. The listener registered
        // here is removed in onDestroy.
        mLocationClient = ((EimApplication) getApplication()).mLocationClient;
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);
        // The "config" preferences supply the member "id" that both post methods send.
        mPref = getSharedPreferences("config", Context.MODE_PRIVATE);
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logs.v(this.getClass().getSimpleName() + "  onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logs.v(this.getClass().getSimpleName() + "  onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logs.v(this.getClass().getSimpleName() + "  onPause  outside");
        // Runs on every pause. The caller therefore sees result 0 unless an add succeeded before
        // this point.
        if (!(isSuccess)) {
            Logs.v(this.getClass().getSimpleName() + "  onPause  inside");
            setResult(notSetAddRequestCode);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logs.v(this.getClass().getSimpleName() + " onRestart");
    }

    @Override
    protected void onDestroy() {
        Logs.v(this.getClass().getSimpleName() + "  onDestroy");
        super.onDestroy();
        // Removes this activity's listener from the application-wide client so later fixes no
        // longer reach it.
        mLocationClient.unRegisterLocationListener(mMyLocationListener);
        // Pairs with mHPCtool.addAct in init.
        mHPCtool.removeAct(this);
    }

    private void init() {

        mHPCtool = new HttpPortConTool();
        mHPCtool.addAct(this);
        // Requests the city list right away. Its reply goes to onCityListSuccess, which builds the
        // city dialog and keeps the region text shown at that moment.
        mHPCtool.getCityList();
        mHPCtool.setOnCityListListener(this);
        textDetailAddress = (TextView) findViewById(R.id.textDetailAddress);
        relativeDetailAddress = (RelativeLayout) findViewById(R.id.relativeDetailAddress);
        mNameEdit = (EditText) findViewById(R.id.personal_add_address_name);
        mPhoneEdit = (EditText) findViewById(R.id.personal_add_address_phones);
        mCityInfoLayout = (RelativeLayout) findViewById(R.id.personal_add_address_cityInfo);
        mBuildLayout = (RelativeLayout) findViewById(R.id.personal_add_address_building);
        mCityInfoTxt = (TextView) findViewById(R.id.personal_add_address_cityInfo_txt);
        mBuildTxt = (TextView) findViewById(R.id.personal_add_address_building_text);
        mAddressEdit = (EditText) findViewById(R.id.personal_add_address_addEdit);
        mSaveTxt = (TextView) findViewById(R.id.personal_add_address_save);
        mBackBtn = (ImageButton) findViewById(R.id.personal_addaddress_back);
        mTitleTxt = (TextView) findViewById(R.id.personal_addaddress_title);

        mCityInfoLayout.setOnClickListener(this);
        mBuildLayout.setOnClickListener(this);
        mSaveTxt.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
        
        relativeDetailAddress.setOnClickListener(this);

        mPhoneEdit.addTextChangedListener(this);
        mPhoneEdit.setOnFocusChangeListener(this);
        mTogBtn = (ToggleButton) findViewById(R.id.personal_add_address_togBtn);

        mTogBtn.setOnCheckedChangeListener(this);

        // In add mode the bundle still exists because it carries "from". setBundleInfo then reads
        // absent keys as null or 0, and the add branch below overwrites the region fields.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            setBundleInfo(bundle);
        }
        // "new" and "first" show a placeholder built from the three region fields until the first
        // location fix replaces it. InitLocation starts that fix.
        if (getIntent().getStringExtra("from").equals("new")
                || getIntent().getStringExtra("from").equals("first")) {
            mTitleTxt.setText("新增收货地址");
            mProvinceName = "";
            mCityName = "获取数据";
            mAreaName = "中";
            mCityInfoTxt.setText(mProvinceName + mCityName + mAreaName);
            InitLocation();
        } else if (getIntent().getStringExtra("from").equals("item")) {
            mTitleTxt.setText("修改收货地址");
            // In edit mode the region is already known, so only the zone-list listener is
            // registered. The building list is fetched when the building row is tapped.
            mHPCtool.setOnListListener(this);
        }
    }

    public void setBundleInfo(Bundle bundle) {

        mNameEdit.setText(bundle.getString("addName"));
        mPhoneEdit.setText(bundle.getString("telephone"));
        mProvinceName = bundle.getString("province");
        mCityName = bundle.getString("city");
        mAreaName = bundle.getString("region");
        // Only the city name is shown, although province and region are kept for the request.
        mCityInfoTxt.setText(mCityName);
        mBuildTxt.setText(bundle.getString("zone_name"));

        mAddressEdit.setText(bundle.getString("address"));
        // An absent "zone_id" reads as 0, which gives mApmId the value "0".
        mApmId = String.valueOf(bundle.getInt("zone_id"));

        // String.valueOf on a missing string yields the text "null", not a null reference. That is
        // why the check below compares against "null".
        apmAreaId = String.valueOf(bundle.getString("apmAreaId"));
        textDetailAddress.setText(bundle.getString("apmAreaName"));

        // With a stored unit id, the units of the stored building are fetched. Otherwise the
        // member's own apartment name and code become the building, its units are fetched, and the
        // unit selection is cleared so that the user must choose one.
        if (apmAreaId!=null && !apmAreaId.equals("null")) {
            getRidgepoleInfo(mApmId);
        } else {
            mBuildTxt.setText(Member.getInstance().getApmName());
            mApmId=Member.getInstance().getApmCode();
            getRidgepoleInfo(mApmId);
            
            apmAreaId="";
            textDetailAddress.setText("");
        }

        // setChecked only fires onCheckedChanged when the state changes. Since mIsDefault starts
        // at UNDEFAULT_STATUS, both branches leave it consistent with the toggle.
        if (bundle.getInt("isDefault") == DEFAULT_STATUS) {
            mTogBtn.setChecked(true);

        } else {
            mTogBtn.setChecked(false);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        Logs.v(this.getClass().getSimpleName() + " onStop");
        // Stops the periodic fixes that InitLocation scheduled every 5000 ms.
        mLocationClient.stop();
    }

    /**
     * Writes only when the address is marked default. The building label is saved under both
     * "street" and "zone_name" in the "addressConfig" preferences.
     */
    public void setAddressInfo2Pref() {
        if (mIsDefault == DEFAULT_STATUS) {
            SharedPreferences addPref = getSharedPreferences("addressConfig", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = addPref.edit();
            edit.putString("province", mProvinceName);
            edit.putString("city", mCityName);
            edit.putString("region", mAreaName);
            edit.putString("street", mBuildTxt.getText().toString());
            edit.putString("addName", mNameEdit.getText().toString());
            edit.putString("telephone", mPhoneEdit.getText().toString());
            edit.putString("address", mAddressEdit.getText().toString());

            edit.putString("apmId", mApmId);
            edit.putString("zone_name", mBuildTxt.getText().toString());
            edit.commit();
            map.clear();
        }
    }

    /**
     * Collects the form into an add request. memberId is null when "config" has no "id", apmCode
     * and apmLatitude are always sent as null, and street carries the building label. The listener
     * is registered after the call, and the reply lands in onAASuccess or onAAFailure.
     */
    public void postAddAddress() {

        String memberId = mPref.getString("id", null);
        String name = mNameEdit.getText().toString();
        String telephone = mPhoneEdit.getText().toString();
        String province = mProvinceName;
        String city = mCityName;
        String region = mAreaName;
        String street = mBuildTxt.getText().toString();
        String apmCode = null;
        String apmLatitude = null;
        String apmId = mApmId;
        int isDefault = mIsDefault;
        String address = mAddressEdit.getText().toString();

        mHPCtool.postAddAddress(memberId, name, telephone, province, city, region, street, apmCode,
                apmLatitude, apmId, isDefault, address, apmAreaId);
        mHPCtool.setOnAddAddressListener(this);
    }

    /**
     * Builds the edit request for the address whose id came in the "add_id" extra. The three nulls
     * sit in the positions where postAddAddress passes street, apmCode and apmLatitude. The reply
     * lands in onEASuccess or onEAFailure.
     */
    public void postEditAddress() {

        String memberId = mPref.getString("id", null);
        int addressId = getIntent().getExtras().getInt("add_id");
        String name = mNameEdit.getText().toString();
        String telephone = mPhoneEdit.getText().toString();
        String province = mProvinceName;
        String city = mCityName;
        String region = mAreaName;
        String apmId = mApmId;
        int isDefault = mIsDefault;
        String address = mAddressEdit.getText().toString();
        mHPCtool.postEditAddress(memberId, addressId, name, telephone, province, city, region, null,
                null, null, apmId, isDefault, address, apmAreaId);
        mHPCtool.setOnEditAddressListener(this);
    }

    /**
     * Picks add or edit by the "from" extra. Any other value sends nothing.
     */
    public void judgeStatus2saveAddress() {

        if (getIntent().getStringExtra("from").equals("new")
                || getIntent().getStringExtra("from").equals("first")) {

            postAddAddress();

        } else if (getIntent().getStringExtra("from").equals("item")) {
            postEditAddress();
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personal_addaddress_back:
                finish();
                break;

            case R.id.personal_add_address_save:
                // An empty name, phone, region label, building label or address only shows a
                // toast. Next, a unit must be chosen. Only then is the loading dialog shown, which
                // the add or edit callbacks dismiss.
                if (((mNameEdit.getText().toString().equals("")) || (mPhoneEdit.getText().toString().equals("")))
                        || (mCityInfoTxt.getText().equals(""))
                        || (mBuildTxt.getText().equals(""))
                        || (mAddressEdit.getText().toString().equals(""))) {
                    Toast.makeText(AddAddressAct.this, "输入信息", Toast.LENGTH_LONG).show();
                } else {

                    if (textDetailAddress.getText().toString().equals("")) {
                        ToastUtil.showToast("请选择小区楼栋!");
                        return;
                    }

                    LoadingDialog.createLoadingDialog(AddAddressAct.this, "请求中...");
                    hiddenSoftKeyBoard(v);
                    judgeStatus2saveAddress();
                }
                break;
            case R.id.personal_add_address_cityInfo:
                // Does nothing until onCityListSuccess has built the city dialog.
                if (!(mCityDiag == null) && !(mCityDiag.equals(""))) {
                    mCityDiag.show();
                }
                break;
            case R.id.personal_add_address_building:
                // When building names are cached, their dialog opens. Otherwise the zone list is
                // requested for the current province, city and area, and the user must tap again
                // once onListSuccess has built the dialog.
                if (mCityInfoTxt.getText() != null && !mCityInfoTxt.getText().equals("")) {
                    if (mZones != null && mZones.length != 0) {
                        if (!(mBuildingDiag == null) && !(mBuildingDiag.equals(""))) {
                            mBuildingDiag.show();
                        }
                    } else {
                        ToastUtil.showToast("正在请求中,请稍后...");
                        mHPCtool.getList(null, null, null, null, mProvinceName, mCityName, mAreaName);
                        mHPCtool.setOnListListener(this);
                    }
                } else {
                    ToastUtil.showToast("请先选择楼盘");
                }
                break;
            
            // Needs a building first. When the unit list is empty or not yet loaded, the tap does
            // nothing (the handler already shows a toast for an empty list).
            case R.id.relativeDetailAddress:
                if (mBuildTxt.getText().equals("")) {
                    ToastUtil.showToast("请先选择楼盘!");
                    return;
                }
                if (ridgepoleItem != null && ridgepoleItem.length>0) {
                    showRidgepoleDialog();
                } 
                
                break;

            default:
                break;
        }
    }

    /**
     * Preselects the row whose id equals the "apmAreaId" extra. For example, an extra of "7" with
     * ids ["3","7"] selects row 1. With no match, the previous selectRidgepole is kept. Tapping a
     * row stores its id and name and closes the dialog, "确定" applies the preselected row, and "取消"
     * changes nothing.
     */
    public void showRidgepoleDialog() {

        for (int j = 0; j < ridgepoleList.size(); j++) {
            String apmid = getIntent().getExtras().getString("apmAreaId");
            String id = ridgepoleList.get(j).get("id");
            if (apmid != null && !"".equals(apmid) && apmid.equals(id)) {

                selectRidgepole=j;
            }
        }
        AlertDialog.Builder ridgepoleDialog = new AlertDialog.Builder(AddAddressAct.this);
        ridgepoleDialog.setTitle("请选择！");
        ridgepoleDialog.setSingleChoiceItems(ridgepoleItem, selectRidgepole,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        apmAreaId = ridgepoleList.get(which).get("id");
                        selectRidgepole=which;
                        textDetailAddress.setText(ridgepoleItem[which]);
                        dialog.dismiss();
                    }
                });
        ridgepoleDialog.setNegativeButton("取消", null);
        ridgepoleDialog.setNeutralButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        apmAreaId = ridgepoleList.get(selectRidgepole).get("id");
                        textDetailAddress.setText(ridgepoleItem[selectRidgepole]);
                    }
                });
        ridgepoleDialog.show();
    }

    /**
     * Decrypts each zone name with DES_KEY and opens on selectHouses, which onListSuccess resets
     * to 0. Picking a building stores its name and id, fetches its units, and clears the unit
     * choice because units belong to one building.
     */
    public AlertDialog createBuildingDialog(final List<ZoneItem> ziList) {
        Logs.v("listHouse.size()" + mZones.length);
        final String[] zones = new String[mZones.length];
        for (int i = 0; i < ziList.size(); i++) {
            String name = DES3.desDecrypt(ziList.get(i).getName(), DES_KEY);
            zones[i] = name;
        }
        AlertDialog.Builder bBuilder = new AlertDialog.Builder(AddAddressAct.this)
                .setTitle("请选择")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setSingleChoiceItems(zones, selectHouses,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int zPosition) {
                                mBuildTxt.setText(zones[zPosition]);
                                mApmId = ziList.get(zPosition).getId();
                                selectHouses = zPosition;
                                dialog.dismiss();
                                getRidgepoleInfo(mApmId);
                                
                                apmAreaId="";
                                textDetailAddress.setText("");
                            }
                        }).setNegativeButton("取消", null)
                .setNeutralButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The neutral button applies the preselected row when no row was tapped.
                        if (zones != null && zones.length > 0 ) {
                            mBuildTxt.setText(zones[selectHouses]);
                            mApmId = ziList.get(selectHouses).getId();
                            dialog.dismiss();
                            getRidgepoleInfo(mApmId);
                            
                            apmAreaId="";
                            textDetailAddress.setText("");
                        }
                    }
                });

        AlertDialog buildDialog = bBuilder.create();

        return buildDialog;
    }

    /**
     * Shows the loading dialog and sends a GET with the building code and an MD5 "sign" of a fixed
     * string. The reply reaches the handler below as message 100, which dismisses the dialog and
     * fills the unit lists. The request map is kept in the map field.
     */
    public void getRidgepoleInfo(String apmCode) {
        LoadingDialog.createLoadingDialog(AddAddressAct.this, "请求中...");
        map = new HashMap<String, String>();
        map.put("apmCode", apmCode);
        map.put("sign", MD5.MD5Encode("com.example.housekeeper"));

        new AsyncHttpReq(handler, map,
                "http://server.example:8090/client/apartment/getAreaList.action",
                ReqEnum.GET).execute("");

    }

    /**
     * Choosing an area completes the region label as province + city + area, closes the city and
     * province dialogs, and registers the zone-list listener so that the building list can be
     * fetched for that region.
     */
    public AlertDialog createAreaDiag(final String[] areaStrs) {
        AlertDialog.Builder aBuilder = new AlertDialog.Builder(AddAddressAct.this)
                .setTitle("请选择")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setSingleChoiceItems(areaStrs, 0,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int aPosition) {
                                mAreaName = areaStrs[aPosition];
                                mCityInfoTxt.setText(mProvinceName + mCityName + mAreaName);
                                dialog.dismiss();
                                mCityDiag.cancel();
                                mProvinceDiag.cancel();
                                mHPCtool.setOnListListener(AddAddressAct.this);
                            }
                        }).setNegativeButton("取消", null);

        AlertDialog areaDialog = aBuilder.create();
        return areaDialog;
    }

    /**
     * As a side effect, sets mCityName and the label to the first city. For this reason
     * onCityListSuccess saves and restores both values around the call.
     */
    public AlertDialog createCityDiag(final List<CityChild> cityList) {
        final String[] cities = new String[cityList.size()];
        for (int j = 0; j < cityList.size(); j++) {
            Logs.i("cityList>>>>" + cityList.get(j).getName());
            cities[j] = cityList.get(j).getName();
        }

        if (!(cityList == null || cityList.size() <= 0)) {
            mCityInfoTxt.setText(cities[0]);
            mCityName = cities[0];
        }

        AlertDialog.Builder cBuilder = new AlertDialog.Builder(AddAddressAct.this)
                .setTitle("请选择")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setSingleChoiceItems(cities, selectCityItem,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int cPosition) {
                                // Changing the city clears mZones, so the next building tap
                                // fetches zones for the new city.
                                selectCityItem = cPosition;
                                mCityName = cities[cPosition];
                                mZones = null;
                                mCityInfoTxt.setText(mCityName);
                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消", null)
                .setNeutralButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        mCityName = cities[selectCityItem];
                        mZones = null;
                        mCityInfoTxt.setText(mCityName);
                        dialog.dismiss();

                    }
                });

        AlertDialog cityDialog = cBuilder.create();
        return cityDialog;
    }

    /**
     * The names come from mList rather than from the array argument. Tapping a province builds and
     * shows the city dialog for that province's cities.
     */
    public AlertDialog createProvinceDiag(final String[] mProvinces) {

        final List<ProvinceChild> list = mList;
        final String[] provinces = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            Logs.i("pcList>>>>" + list.get(i).getName());
            provinces[i] = list.get(i).getName();
        }
        AlertDialog.Builder pBuilder = new AlertDialog.Builder(AddAddressAct.this)
                .setTitle("请选择")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setSingleChoiceItems(provinces, 0,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int pPosition) {

                                mProvinceName = provinces[pPosition];
                                mZones = null;
                                final List<CityChild> cityList = list.get(pPosition).getChildren();
                                mCityDiag = createCityDiag(cityList);
                                mCityDiag.show();
                            }

                        }).setNegativeButton("取消", null);

        AlertDialog provinceDialog = pBuilder.create();
        return provinceDialog;
    }

    /**
     * getCurrentFocus returns null when no view has focus. The catch turns that case into a no-op.
     */
    public void hiddenSoftKeyBoard(View v) {
        InputMethodManager im = (InputMethodManager) v.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        try {
            if (!(this.getCurrentFocus().getWindowToken() == null)) {
                im.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (NullPointerException e) {

        }
    }

    /**
     * Maps the toggle to DEFAULT_STATUS or UNDEFAULT_STATUS, which the post methods and
     * setAddressInfo2Pref read.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.personal_add_address_togBtn:
                if (isChecked) {
                    mIsDefault = DEFAULT_STATUS;
                } else {
                    mIsDefault = UNDEFAULT_STATUS;
                }
                break;

            default:
                break;
        }
    }

    /**
     * The watcher methods are empty. The phone number is checked only when its field loses focus.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * When the phone field loses focus with a length other than 11 (for example, 10 digits), a
     * toast warns the user. Saving is not blocked by this check.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.personal_add_address_phones:
                if (!hasFocus) {
                    if (!(mPhoneEdit.getText().length() == 11)) {
                        mHPCtool.showToast("手机位数有误,请重新输入", this, 0, 200);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Caches the provinces and builds the city dialog from the first province's cities.
     * createCityDiag overwrites mCityName and the label, so both are saved and restored to keep
     * the located or bundled values.
     */
    @Override
    public void onCityListSuccess(CityList cList) {
        List<ProvinceChild> pcList = cList.getList();
        mList = pcList;
        mProvinces = new String[pcList.size()];
        for (int i = 0; i < pcList.size(); i++) {
            Logs.i("pcList>>>>" + pcList.get(i).getName());
            mProvinces[i] = pcList.get(i).getName();
        }
        List<CityChild> cityList = mList.get(0).getChildren();
        String cityName = mCityName;
        CharSequence cityText = mCityInfoTxt.getText();
        mCityDiag = createCityDiag(cityList);
        mCityName = cityName;
        mCityInfoTxt.setText(cityText);
    }

    @Override
    public void onCityListFailure(int statusCode, Header[] headers, byte[] responseBody,
            Throwable error) {
    }

    /**
     * Decrypts every zone field, but only the name is kept in mZones; the other fields are only
     * logged. The building dialog is rebuilt with its preselection reset to the first row.
     */
    @Override
    public void onListSuccess(ZoneList zList) {

        List<ZoneItem> ziList = zList.getList();
        mZones = new String[ziList.size()];
        for (int i = 0; i < ziList.size(); i++) {
            String region = DES3.desDecrypt(ziList.get(i).getRegion(), DES_KEY);
            String id = ziList.get(i).getId();
            String street = DES3.desDecrypt(ziList.get(i).getStreet(), DES_KEY);
            String name = DES3.desDecrypt(ziList.get(i).getName(), DES_KEY);
            String province = DES3.desDecrypt(ziList.get(i).getProvince(), DES_KEY);
            String longitude = DES3.desDecrypt(ziList.get(i).getLongitude(), DES_KEY);
            String latitude = DES3.desDecrypt(ziList.get(i).getLatitude(), DES_KEY);
            String city = DES3.desDecrypt(ziList.get(i).getCity(), DES_KEY);

            Logs.v("region:" + region + ",id:" + id + ",street:" + street + ",name:" + name
                    + ",province:" + province + ",longitude:" + longitude + ",latitude:" + latitude
                    + ",city:" + city);

            mZones[i] = name;
        }

        selectHouses = 0;
        mBuildingDiag = createBuildingDialog(ziList);

    }

    @Override
    public void onListFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
    }

    private void InitLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
        option.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms
        option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
        option.setNeedDeviceDirect(true);// 返回的定位结果包含手机机头的方向
        mLocationClient.setLocOption(option);
        // Fixes are delivered to MyLocationListener until onStop stops the client.
        mLocationClient.start();
    }

    /**
     * Only province, city and district are used. The other values are only logged.
     */
    public class MyLocationListener implements BDLocationListener {

        @SuppressWarnings("unused")
        @Override
        public void onReceiveLocation(BDLocation location) {
            String address = location.getAddrStr();// 获取详细地址信息
            double latitude = location.getLatitude();// 获取纬度信息
            double longitude = location.getLongitude();// 获取经度信息
            boolean hasRadius = location.hasRadius();// 是否有定位精度
            float radius = location.getRadius();// 获取定位精准度
            String province = location.getProvince();// 获取省份信息
            String city = location.getCity();// 获取城市信息
            String district = location.getDistrict();// 获取区县信息
            float phoneDirection = location.getDirection();// 手机方向
            String street = location.getStreet();// 获取街道信息
            Logs.v("onReceiveLocation>>address:" + address + ",latitude:" + latitude
                    + ",longitude:" + longitude + ",hasRadius:" + hasRadius + ",radius:" + radius
                    + ",province:" + province + ",city:" + city + ",district:" + district
                    + ",phoneDirection:" + phoneDirection + ",street:" + street);

            // 只在第一次定位结果到达时填充省市区
            if (requestBuildList == 0) {
                mProvinceName = province;
                mCityName = city;
                mAreaName = district;
                // A null province counts as a failed fix, and the label asks the user to choose
                // manually. The counter is incremented in both cases, so later fixes never refill
                // the fields.
                if (mProvinceName != null) {
                    mCityInfoTxt.setText(mProvinceName + mCityName + mAreaName);
                    // Registers the zone-list listener so that a building tap can fetch zones for
                    // the located region.
                    mHPCtool.setOnListListener(AddAddressAct.this);
                } else {
                    mCityInfoTxt.setText("定位失败,请手动选择");
                }
                requestBuildList++;
            }

        }
    }

    /**
     * Expects a JSON body with an integer "msg", which ShowMessage turns into text, and a boolean
     * "success". On success the default address is stored, the given result code is set and the
     * activity finishes. Otherwise the message is shown as a toast. Malformed JSON is only logged
     * and the form stays open.
     */
    public void showResult(int statusCode, Header[] headers, byte[] responseBody, int resultCode) {
        try {
            JSONObject jsonObject = new JSONObject(new String(responseBody));
            int msg = jsonObject.getInt("msg");
            String message = ShowMessage.show(msg);
            if (jsonObject.getBoolean("success")) {
                setAddressInfo2Pref();

                setResult(resultCode);
                finish();
            } else {
                mHPCtool.showToast(message, AddAddressAct.this, 0, 200);
            }
        } catch (JSONException e) {
            Log.e("error", e.getMessage());
        }
    }

    /**
     * isSuccess is set before the reply is parsed. "new" finishes with result 1 and "first" with
     * 15.
     */
    @Override
    public void onAASuccess(int statusCode, Header[] headers, byte[] responseBody) {
        LoadingDialog.cancelDialog();
        isSuccess = true;
        if (getIntent().getStringExtra("from").equals("new")) {

            showResult(statusCode, headers, responseBody, setAddRequestCode);

        } else if (getIntent().getStringExtra("from").equals("first")) {

            showResult(statusCode, headers, responseBody, setFirstAddRequestCode);

        }
    }

    /**
     * On a failed request, the form stays filled so the user can save again.
     */
    @Override
    public void onAAFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        mHPCtool.showToast("网络不给力", AddAddressAct.this, 0, 200);
        LoadingDialog.cancelDialog();
    }

    /**
     * An edit reply finishes with result 2 on success.
     */
    @Override
    public void onEASuccess(int statusCode, Header[] headers, byte[] responseBody) {
        showResult(statusCode, headers, responseBody, setEditRequestCode);
        LoadingDialog.cancelDialog();
    }

    @Override
    public void onEAFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        mHPCtool.showToast("网络不给力", AddAddressAct.this, 0, 200);
        LoadingDialog.cancelDialog();
    }
    
    /**
     * Receives AsyncHttpReq results as message 100, with "req_state", "tagId" and "req_msg" in the
     * data bundle. Tag 100 carries the unit list from getRidgepoleInfo.
     */
    Handler handler = new Handler(){
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 100:
                // 请求结束,取消旋转框
                LoadingDialog.cancelDialog();
                Bundle bundle = msg.getData();
                if (null != bundle) {
                    // 判断请求执行状态
                    String req_state = bundle.getString("req_state");
                    if (req_state.equals("success")) {
                        // 请求成功,获取返回的结果数据
                        int tag = bundle.getInt("tagId");
                        String res = bundle.getString("req_msg");
                        if (isSuccess(res)) {
                            if (tag == 100) {
                                try {
                                    JSONObject jsonObject = new JSONObject(res);
                                    JSONArray jsonArray = new JSONArray(jsonObject.getString("list"));
                                    ridgepoleItem = new String[jsonArray.length()];
                                    // Clears units from the previous building before refilling.
                                    // For example, a "list" of [{"id":"3","name":"A"}] yields
                                    // ridgepoleItem ["A"] and one map {id=3, name=A}, both at the
                                    // same index.
                                    ridgepoleList.clear();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                    
                                                map = new HashMap<String, String>();
                                                JSONObject item = jsonArray.getJSONObject(i);
                                                map.put("id", item.getString("id"));
                                                map.put("name", item.getString("name"));
                                                
                                                ridgepoleList.add(map);
                                                
                                                ridgepoleItem[i]=item.getString("name");
                                    }
                                    // An empty "list" leaves a zero-length array, which the unit
                                    // row treats as nothing to pick.
                                    if (ridgepoleItem!=null && ridgepoleItem.length == 0) {
                                        ToastUtil.showToast("无相关楼栋!");
                                    } 
                                    
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                }
                break;

            default:
                break;
            }
            super.handleMessage(msg);
        }
    };

}
