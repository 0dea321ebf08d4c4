/*
 * Lets the user pick a province, city and district through cascading dialogs built from a city
 * tree downloaded at start. It then fetches the housing estates for that area, or for the device's
 * last known coordinates, lets the user choose one, saves the choice to the "config" preferences
 * and posts it to the server. onCreate calls getData, which builds the Node tree and only then
 * calls init to wire the click handlers. Choosing an area calls getStree, which clears any earlier
 * estate choice and refills listHouse; the estate dialog then sets strContent4 and unitId, which
 * saving requires. The area strings, unitId and listHouse are shared by all these callbacks.
 */
package com.garvero.community.view.activity.chat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garvero.community.R;
import com.garvero.community.base.BaseActivity;
import com.garvero.community.security.DES3;
import com.garvero.community.security.MD5;
import com.garvero.community.utils.ShowMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择地址的类
 */
public class ChooseAddressActivity extends BaseActivity {

	// 省市区
	private TextView textViewProvince;
	// 楼盘
	private TextView textViewHouse;
	/**
	 * Tapping layoutAddress opens the province dialog; tapping layoutHouse opens the estate
	 * dialog.
	 */
	private RelativeLayout layoutAddress;
	private RelativeLayout layoutHouse;
	// 返回按钮
	private ImageButton backButton;
	// 保存按钮
	private TextView textViewSave;
	// 多级联动的集合
	private List<Node> list;
	// 楼盘集合
	private List<Map<String, String>> listHouse = null;
	// 弹出框1.2
	private DialogInterface dialog1 = null;
	/**
	 * Kept so that the innermost selection handler can close the outer dialogs that are still
	 * open.
	 */
	private DialogInterface dialog2 = null;
	// 获取用户数据进行保存
	private SharedPreferences preferences;
	// 省
	private String strContent1;
	// 城市
	private String strContent2;
	// 区
	private String strContent3;
	// 楼盘名称
	private String strContent4;
	
	/**
	 * Filled from the first entry of the estate response.
	 */
	private String strStreet;
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to this instance, so an
	 * older instance being destroyed does not clear a newer one.
	 */
	public static ChooseAddressActivity addressActivity;
	//获取楼盘的id
	private String unitId;
	//定位的经纬度
	private double latitude = 0.0;
	/**
	 * Stay 0.0 until getLocation obtains a last known position.
	 */
	private double longitude = 0.0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_maintain_change_zone);
		//偏好设置
		preferences = getSharedPreferences("config", Context.MODE_PRIVATE);
		//自身
		addressActivity = this;
		//返回按钮
		backButton = (ImageButton) findViewById(R.id.mycenter_zone_titlebar_backBtn);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//网络获取数据
		getData();
	}

	@Override
	protected void onDestroy() {
		if (addressActivity == this) {
			addressActivity = null;
		}
		super.onDestroy();
	}
	
	/**
	 * 初始化控件
	 */
	private void init() {
		layoutAddress = (RelativeLayout) findViewById(R.id.mycenter_zone_change_city_layout);
		//省市区
		textViewProvince = (TextView) findViewById(R.id.mycenter_zone_change_city);
		
		layoutHouse = (RelativeLayout) findViewById(R.id.mycenter_zone_change_zone_layout);
		textViewHouse = (TextView) findViewById(R.id.mycenter_zone_change_zone);
		//保存
		textViewSave = (TextView) findViewById(R.id.mycenter_zone_titlebar_save);
		// The activity itself is the listener for all three views; onClick routes by view id.
		textViewSave.setOnClickListener(this);
		
		layoutHouse.setOnClickListener(this);
		layoutAddress.setOnClickListener(this);
	}
	/**
	 * 获取多级联动的数据
	 */
	private void getData() {
		// Every request here carries the same MD5 "sign" value and uses a 10-second timeout.
		RequestParams params = new RequestParams();
		params.put("sign", MD5.MD5Encode("APP_SIGN_PLACEHOLDER"));
		String url = "http://service.example:8090/client/city/getCityList.action";
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(10000);  
		client.get(url,params,new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] arg1, byte[] data) {
				try {
					JSONObject jsonObject = new JSONObject(new String(data));
					// The server code is mapped to text by ShowMessage, and a toast shows any text
					// other than the success text. Data is parsed only when the code is 2.
					int msg = jsonObject.getInt("msg");
					String message = ShowMessage.show(msg);
					if (!"成功".equals(message)) {
						Toast.makeText(ChooseAddressActivity.this, message, Toast.LENGTH_LONG).show();
					}
					if (msg == 2) {
						// Builds a three-level tree: provinces, then their cities, then districts.
						// A city whose "children" array is empty gets an empty nodeList, which the
						// city dialog treats as having no district level.
						list = new ArrayList<Node>();
						JSONArray ja = jsonObject.getJSONArray("list");
						if (ja != null) {

							for (int i = 0; i < ja.length(); i++) {
								// 存放省下的市
								List<Node> list1 = new ArrayList<Node>();
								Node node1 = new Node();
								// Node 为内部类
								node1.string = ja.getJSONObject(i).getString(
										"name");
								JSONObject json1 = ja.getJSONObject(i);
								if (json1 != null) {
									// getJSONArray throws JSONException when "children" is
									// missing. That ends the parse at the catch below with list
									// only partly filled, and init is never called.
									JSONArray jsonChild2 = json1
											.getJSONArray("children");
									for (int j = 0; j < jsonChild2.length(); j++) {
										// 存放市下的区
										List<Node> list2 = new ArrayList<Node>();
										Node node2 = new Node();
										node2.string = jsonChild2
												.getJSONObject(j).getString(
														"name");
										JSONObject json2 = jsonChild2
												.getJSONObject(j);
										if (json2 != null) {
											JSONArray jsonChild3 = json2
													.getJSONArray("children");
											for (int k = 0; k < jsonChild3
													.length(); k++) {
												Node node3 = new Node();
												node3.string = jsonChild3
														.getJSONObject(k)
														.getString("name");
												list2.add(node3);
											}
											node2.nodeList = list2;
											list1.add(node2);
										}
									}
									node1.nodeList = list1;
									list.add(node1);
								}
							}
						}
						// Click handlers are wired only here, so before a successful load the
						// pickers and the save button do nothing.
						init();
					}
					}catch (JSONException e) {
						Log.e("error", e.getMessage());
					}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Toast.makeText(ChooseAddressActivity.this, "网络连接失败", Toast.LENGTH_LONG).show();
			}
					
				});
	}

	/**
	 * 获取街道地址
	 */
	private void getStree(boolean flage) {
		// Clears the previous estate choice first, so a unitId from another area cannot be saved
		// with the new one.
		unitId = null;
		strContent4 = null;
		textViewHouse.setText("");
		RequestParams params = new RequestParams();
		// flage true sends the encrypted coordinates; false sends the encrypted province, city and
		// region chosen in the dialogs.
		if (flage) {
			params.put("latitude", DES3.desEncrypt(
					latitude + "", "PLACEHOLDER_DES3_KEY_24B"));
			params.put("longitude", DES3.desEncrypt(
					longitude + "", "PLACEHOLDER_DES3_KEY_24B"));
		} else {
			params.put("province", DES3.desEncrypt(strContent1,
					"PLACEHOLDER_DES3_KEY_24B"));
			params.put("city", DES3.desEncrypt(strContent2,
					"PLACEHOLDER_DES3_KEY_24B"));
			params.put("region", DES3.desEncrypt(strContent3,
					"PLACEHOLDER_DES3_KEY_24B"));
		}
		params.put("sign", MD5.MD5Encode("APP_SIGN_PLACEHOLDER"));
		String url = "http://service.example:8090/client/apartment/getList.action";
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(10000);  
		client.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] arg1, byte[] data) {
				try {
					JSONObject jsonObject = new JSONObject(new String(data));
					int msg = jsonObject.getInt("msg");
					String message = ShowMessage.show(msg);
					if (!"成功".equals(message)) {
						Toast.makeText(ChooseAddressActivity.this, message, Toast.LENGTH_LONG).show();
					}
					// The first estate's province, city, region and street overwrite the current
					// area fields and the area label. This way a location lookup also fills in the
					// area.
					if (msg == 2) {
						listHouse = new ArrayList<Map<String, String>>();
						JSONArray ja = jsonObject.getJSONArray("list");
						if (ja != null && ja.length() > 0) {
							for (int i = 0; i < ja.length(); i++) {
								JSONObject jsonObj = ja.getJSONObject(i);
								
								Map<String, String> map = new HashMap<String, String>();
								
								if (i == 0) {
									strContent1 = DES3.desDecrypt(
											jsonObj.getString("province"),
											"PLACEHOLDER_DES3_KEY_24B");
									strContent2 = DES3.desDecrypt(
											jsonObj.getString("city"),
											"PLACEHOLDER_DES3_KEY_24B");
									strContent3 = DES3.desDecrypt(
											jsonObj.getString("region"),
											"PLACEHOLDER_DES3_KEY_24B");
									strStreet = DES3.desDecrypt(
											jsonObj.getString("street"),
											"PLACEHOLDER_DES3_KEY_24B");
									textViewProvince.setText(strContent1 + strContent2
											+ strContent3);
								}
								// Each map keeps the raw id under "unitId" and the decrypted name
								// under "unitName".
								map.put("unitId", jsonObj.getString("id"));
								map.put("unitName", DES3.desDecrypt(
										jsonObj.getString("name"),
										"PLACEHOLDER_DES3_KEY_24B"));
								listHouse.add(map);
							}
						}
					}
				} catch (JSONException e) {
					Log.e("error", e.getMessage());
				}
			}
			
			// On failure nothing is shown. listHouse keeps its earlier contents while unitId and
			// the estate label stay cleared.
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				
			}
		});
	}
	
	/**
	 * 提交跟新的数据
	 */
	private void postData() {
		RequestParams params = new RequestParams();
		// Member id and phone come from the saved preferences and default to "" when missing.
		String cellPhone = preferences.getString("cellPhone", "");
		params.put("memberId", preferences.getString("id", ""));
		params.put("telephone", DES3.desEncrypt(
				cellPhone, "PLACEHOLDER_DES3_KEY_24B"));
		params.put("province", DES3.desEncrypt(strContent1,
				"PLACEHOLDER_DES3_KEY_24B"));
		params.put("city", DES3.desEncrypt(strContent2,
				"PLACEHOLDER_DES3_KEY_24B"));
		params.put("region", DES3.desEncrypt(strContent3,
				"PLACEHOLDER_DES3_KEY_24B"));
		// The estate name and code are sent as is, while the area names are encrypted.
		params.put("apartment", strContent4);
		params.put("apmCode", unitId);
		params.put("sign", MD5.MD5Encode("APP_SIGN_PLACEHOLDER"));
		String url = "http://service.example:8090/client/member/clientUserEdit.action";
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(10000);  
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] arg1, byte[] data) {
				try {
					JSONObject jsonObject = new JSONObject(new String(data));
					int msg = jsonObject.getInt("msg");
					String message = ShowMessage.show(msg);
					if (!"成功".equals(message)) {
						Toast.makeText(ChooseAddressActivity.this, message, Toast.LENGTH_LONG).show();
					}
				}catch (JSONException e) {
					Log.e("error", e.getMessage());
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Toast.makeText(ChooseAddressActivity.this, "保存失败，请检查网络", Toast.LENGTH_LONG).show();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mycenter_zone_titlebar_save:
			// One button serves two modes. While its text is "定位" a tap runs a location lookup;
			// after the estate dialog changes the text, a tap saves.
			if (textViewSave.getText().equals("定位")) {
				getLocation();			
			} else {
				if (unitId == null || "".equals(unitId)) {
					Toast.makeText(this, "请先选择楼盘", Toast.LENGTH_LONG).show();
				} else {
					// 插入数据
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("province", strContent1);
					editor.putString("city", strContent2);
					editor.putString("region", strContent3);
					editor.putString("apmName", strContent4);
					editor.putString("apmCode", unitId);
					//提交数据
					editor.commit();
					postData();
				}
			}
			break;
		case R.id.mycenter_zone_change_city_layout:
			// list is non-null here because this handler is only registered after getData has
			// assigned it.
			final String[] strProvnce = new String[list.size()]; // 省
			for (int i = 0; i < list.size(); i++) {
				strProvnce[i] = list.get(i).string;
			}
			// 选择省弹出框
			dialog1 = (DialogInterface) new AlertDialog.Builder(this)
					.setTitle("请选择")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setSingleChoiceItems(strProvnce, 0,
							new DialogInterface.OnClickListener() {
		
								@Override
								public void onClick(final DialogInterface dialog,
										final int which1) {
									// 通过当前选择的下标获取详情列表
									strContent1 = list.get(which1).string;
									final List<Node> listCity = list
											.get(which1).nodeList;
									// 将市区名称放在地址里
									String[] strCity = new String[listCity
											.size()];
									for (int i = 0; i < listCity.size(); i++) {
										strCity[i] = listCity.get(i).string;
									}
									// 选择市弹出框
									dialog2 = (DialogInterface) new AlertDialog.Builder(
											ChooseAddressActivity.this)
											.setTitle("请选择")
											.setIcon(
													android.R.drawable.ic_dialog_info)
											.setSingleChoiceItems(
													strCity,
													0,
													new DialogInterface.OnClickListener() {
		
														@Override
														public void onClick(
																DialogInterface dialog,
																int which2) {
															strContent2 = listCity
																	.get(which2).string;
															final List<Node> listStree = listCity
																	.get(which2).nodeList;
															// A city with no districts closes both open dialogs
															// and shows province plus city. It then fetches
															// estates with strContent3 still holding its earlier
															// value.
															if (listStree.size() == 0) {
																dialog
																		.dismiss();
																dialog1
																		.cancel();
																textViewProvince.setText(strContent1
																		+ strContent2);
																getStree(false);
															} else {
																// 地址创建数组
																String[] strStree = new String[listStree.size()];
																for (int i = 0; i < listStree
																		.size(); i++) {
																	strStree[i] = listStree
																			.get(i).string;
																}
																// The district dialog is not stored. Its own handler
																// dismisses it and cancels the city and province
																// dialogs before fetching estates.
																new AlertDialog.Builder(
																		ChooseAddressActivity.this)
																		.setTitle(
																				"请选择")
																		.setIcon(
																				android.R.drawable.ic_dialog_info)
																		.setSingleChoiceItems(
																				strStree,
																				0,
																				new DialogInterface.OnClickListener() {
		
																					@Override
																					public void onClick(
																							DialogInterface dialog,
																							int which) {
																						strContent3 = listStree
																								.get(which).string;
																						textViewProvince.setText(strContent1
																								+ strContent2
																								+ strContent3);
																						dialog
																								.dismiss();
																						dialog2
																								.cancel();
																						dialog1
																								.cancel();
																						getStree(false);
																					}
																				})
																		.setNegativeButton(
																				"取消",
																				null)
																		.show();
															}
														}
													}).setNegativeButton("取消",
													null)
											.show();
								}
							}).setNegativeButton("取消", null).show();

			break;
		case R.id.mycenter_zone_change_zone_layout:
			// Estates can be chosen only after an area is shown. If listHouse is null or empty,
			// the tap does nothing.
			if (textViewProvince.getText() == null
					|| textViewProvince.getText().equals("")) {
				Toast.makeText(this, "请先选择城市", Toast.LENGTH_LONG).show();
			} else if (listHouse != null && listHouse.size() != 0) {
				String[] strHouse = new String[listHouse.size()];
				for (int i = 0; i < listHouse.size(); i++) {
					strHouse[i] = listHouse.get(i).get("unitName");
				}
				// From this point the title button saves instead of locating.
				textViewSave.setText("保存");
				new AlertDialog.Builder(this)
						.setTitle("请选择")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setSingleChoiceItems(strHouse, 0,
								new DialogInterface.OnClickListener() {
		
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										strContent4 = listHouse.get(which).get(
												"unitName");
										textViewHouse.setText(strContent4);
										// Setting unitId is what lets the save button proceed.
										unitId = listHouse.get(which).get(
												"unitId");
										dialog.dismiss();
									}
								}).setNegativeButton("取消", null).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 地址列表的节点数据
	 */
	public class Node {
		// 名称
		public String string;
		/**
		 * Stays null on district nodes, which are never given children.
		 */
		public List<Node> nodeList;
	}	
	
	/**
	 * Uses only the last known fix of the best enabled provider and requests no new one. With no
	 * provider or no fix it just prints a message and leaves the estates unchanged.
	 */
	private void getLocation() {
		//获取系统的定位服务
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		//获取当前位置最佳
		String bestProvider = locationManager.getBestProvider(new Criteria(), true);
		//获取定位信息
		Location location = bestProvider != null
				? locationManager.getLastKnownLocation(bestProvider) : null;
		if (location != null) {
			//纬度
			latitude = location.getLatitude();
			//经度
			longitude = location.getLongitude();
			System.out.println(latitude + "," + longitude);
			// getStree(true) looks up estates by coordinates and fills in the area from the first
			// result.
			getStree(true);
		} else {
			System.out.println("无法获取地理信息");
		}
	}
}
