package com.garvero.community.net;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garvero.community.file.FileManage;
import com.garvero.community.jsondao.CityList;
import com.garvero.community.jsondao.GoodsAdvertInfo;
import com.garvero.community.jsondao.GoodsCategoryInfo;
import com.garvero.community.jsondao.GoodsComments;
import com.garvero.community.jsondao.Member;
import com.garvero.community.jsondao.ZoneList;
import com.garvero.community.security.DES3;
import com.garvero.community.security.MD5;
import com.garvero.community.utils.Logs;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpPortConTool {
	private static String mSign = "sign";

	private OnHotGoodsListListener onHotGoodsListListener;
	private OnAdvertisingListListener onAdvertisingListListener;
	private OnListListener onListListener;
	private OnStewardListListener onStewardListListener;
	private OnCityListListener onCityListListener;
	private OnAddRoomListener onAddRoomListener;
	private OnJoinRoomListener onJoinRoomListener;
	private OnQuitRoomListener onQuitRoomListener;
	private OnGetJoinRoomsListener onGetJoinRoomsListener;
	private OnLoginCashListener onLoginCashListener;
	private OnOrderListCashListener onOrderListCashListener;
	private OnSubmitOrderCashListener onSubmitOrderCashListener;

	// 订单详情评价
	public List<GoodsComments> getGoodsCommentsInfo(int statusCode,
			Header[] headers, byte[] responseBody) {
		List<GoodsComments> gclist = new ArrayList<GoodsComments>();
		try {
			JSONObject jsonObject = new JSONObject(new String(responseBody));
			Logs.v("getGoodsCommentsInf" + jsonObject.toString());
			if (jsonObject.getString("success").equals("true")) {
				int total = jsonObject.getInt("total");
				JSONArray ja = jsonObject.getJSONArray("list");
				for (int i = 0; i < ja.length(); i++) {
					JSONObject iObj = ja.getJSONObject(i);
					String comment = iObj.optString("comment");
					float deliverSpeedStar = (float) iObj
							.optDouble("deliverSpeedStar");
					String gmtCreate = iObj.optString("gmtCreate");
					String isAnonymous = iObj.optString("isAnonymous");
					JSONObject members = iObj.getJSONObject("member");
					String name = members.optString("name");
					float serviceStar = (float) iObj.optDouble("serviceStar");
					float productStar = (float) iObj.optDouble("productStar");
					GoodsComments gObj = new GoodsComments();
					gObj.setTotalCount(total);
					gObj.setName(name);
					gObj.setGmtCreate(gmtCreate);
					gObj.setComment(comment);
					gObj.setServiceStar(serviceStar);
					gObj.setDeliverSpeedStar(deliverSpeedStar);
					gObj.setProductStar(productStar);
					gObj.setIsAnonymous(isAnonymous);
					gclist.add(gObj);
				}
			}

		} catch (JSONException e) {
			Log.e("error", e.getMessage());
		}
		return gclist;
	}

	private String mPassword = "password", mProvince = "province",
			mCity = "city", mRegion = "region", mOrder = "order",
			mApmId = "apmId", mBelongTo = "belongTo", mPage = "page",
			mRows = "rows", mMinLatitude = "minLatitude",
			mMinLongitude = "minLongitude", mMaxLatitude = "maxLatitude",
			mMaxLongitude = "maxLongitude", mRoomId = "roomId",
			mRoomName = "roomName", mCellPhone = "cellPhone",
			mDescription = "description";
	private String mPageSize = "pageSize",
			mOrderNo = "orderNo";

	// getHotGoodsList 获取热销商品列表
	public void getHotGoodsList(String belongTo, int page, int rows) {
		RequestParams params = new RequestParams();
		if (belongTo != null) {
			params.put(mBelongTo, belongTo);
		}
		if (page != 0) {
			params.put(mPage, page);
		}
		if (rows != 0) {
			params.put(mRows, rows);
		}
		params.put("apmCode", Member.getInstance().getApmCode());
		params.put(mSign, MD5.MD5Encode("com.garvero.housekeeper"));

		String url = "http://api.example:8090/client/market/getHotGoodsList.action";
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(25 * 1000);
		client.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				List<GoodsCategoryInfo> gcilist = geHotGoodsInfo(statusCode,
						headers, responseBody);
				onHotGoodsListListener.onHGListSuccess(gcilist);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				onHotGoodsListListener.onHGListFailure(statusCode, headers,
						responseBody, error);
			}
		});
	}

	// 超市商品
	public void getSupermarketGoodsList(String belongTo, int page, int rows) {
		RequestParams params = new RequestParams();
		if (belongTo != null) {
			params.put(mBelongTo, "1");
		}
		if (page != 0) {
			params.put(mPage, page);
		}
		if (rows != 0) {
			params.put(mRows, rows);
		}
		params.put("apmCode", Member.getInstance().getApmCode());
		params.put(mSign, MD5.MD5Encode("com.garvero.housekeeper"));

		String url = "http://api.example:8090/client/market/getHotDealsList.action";
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(25 * 1000);
		client.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					final byte[] responseBody) {
				parseHotGoodsList(statusCode, headers, responseBody);
				// 缓存返回内容到本地文件
				new Thread(new Runnable() {
					@Override
					public void run() {
						FileManage.fileFromBytes(new String(responseBody)
								.toString(), FileManage.getSDPath("cache")
								+ "hot_goods_list");
					}
				}).start();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				onHotGoodsListListener.onHGListFailure(statusCode, headers,
						responseBody, error);
			}
		});
	}

	public void parseHotGoodsList(int statusCode, Header[] headers,
			byte[] responseBody) {
		List<GoodsCategoryInfo> gcilist = geHotGoodsInfo(statusCode, headers,
				responseBody);
		onHotGoodsListListener.onHGListSuccess(gcilist);
	}

	public List<GoodsCategoryInfo> geHotGoodsInfo(int statusCode,
			Header[] headers, byte[] responseBody) {
		List<GoodsCategoryInfo> gcilist = new ArrayList<GoodsCategoryInfo>();
		try {
			JSONObject jsonObject = new JSONObject(new String(responseBody));
			Logs.v("geHotGoodsInfo" + jsonObject.toString());
			if (jsonObject.getString("success").equals("true")) {
				JSONArray ja = jsonObject.getJSONArray("list");
				for (int i = 0; i < ja.length(); i++) {
					JSONObject iObj = ja.getJSONObject(i);
					String id = iObj.optString("id");
					String imageUrl = "http://api.example:8090/image"
							+ iObj.optString("image");
					GoodsCategoryInfo gcObj = new GoodsCategoryInfo();
					gcObj.setBelongTo(iObj.getString("belongTo"));
					gcObj.setForward(iObj.getString("forward"));
					gcObj.setForwardType(iObj.getString("forwardType"));
					gcObj.setGmtCreate(iObj.getString("gmtCreate"));
					//排序
					gcObj.setSort(iObj.getString("sort"));
					
					gcObj.setId(id);
					gcObj.setImage(imageUrl);
					gcilist.add(gcObj);
				}
				return gcilist;
			}

		} catch (JSONException e) {
			Log.e("error", e.getMessage());
		}
		return gcilist;

	}

	// getAdvertisingList 获取广告列表
	public void getAdvertisingList(String belongTo, int page, int rows) {
		RequestParams params = new RequestParams();
		if (belongTo != null) {
			params.put(mBelongTo, belongTo);
		}
		if (page != 0) {
			params.put(mPage, page);
		}
		if (rows != 0) {
			params.put(mRows, rows);
		}
		params.put("apmCode", Member.getInstance().getApmCode());
		params.put(mSign, MD5.MD5Encode("com.garvero.housekeeper"));

		String url = "http://api.example:8090/client/market/getAdvertisingList.action";
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(25 * 1000);
		client.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				GoodsAdvertInfo gai = getAdvertisingInfo(statusCode, headers,
						responseBody);
				onAdvertisingListListener.onAdverListSuccess(gai);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				onAdvertisingListListener.onAdverListFailure(statusCode,
						headers, responseBody, error);
			}
		});
	}

	public GoodsAdvertInfo getAdvertisingInfo(int statusCode, Header[] headers,
			byte[] responseBody) {
		GoodsAdvertInfo gai = JSON.parseObject(new String(responseBody)
				.toString(), GoodsAdvertInfo.class);
		return gai;
	}

	// 可用的公寓列表
	public void getList(String minLatitude, String minLongitude,
			String maxLatitude, String maxLongitude, String province,
			String city, String region) {
		RequestParams params = new RequestParams();
		if (minLatitude != null) {
			params.put(mMinLatitude,
					DES3.desEncrypt(minLatitude, "DES3_KEY_PLACEHOLDER_24B"));
		}
		if (minLongitude != null) {
			params.put(mMinLongitude,
					DES3.desEncrypt(minLongitude, "DES3_KEY_PLACEHOLDER_24B"));
		}
		if (maxLatitude != null) {
			params.put(mMaxLatitude,
					DES3.desEncrypt(maxLatitude, "DES3_KEY_PLACEHOLDER_24B"));
		}
		if (maxLongitude != null) {
			params.put(mMaxLongitude,
					DES3.desEncrypt(maxLongitude, "DES3_KEY_PLACEHOLDER_24B"));
		}
		if (province != null) {
			params.put(mProvince,
					DES3.desEncrypt(province, "DES3_KEY_PLACEHOLDER_24B"));
		}
		if (city != null) {
			params.put(mCity, DES3.desEncrypt(city, "DES3_KEY_PLACEHOLDER_24B"));
		}
		if (region != null) {
			params.put(mRegion, DES3.desEncrypt(region, "DES3_KEY_PLACEHOLDER_24B"));
		}
		params.put(mSign, MD5.MD5Encode("com.garvero.housekeeper"));

		String url = "http://api.example:8090/client/apartment/getList.action";
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(25 * 1000);
		client.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				ZoneList zList = getZoneList(statusCode, headers, responseBody);
				if (zList != null) {
					Logs.v("zList=" + zList.getList().size());
					onListListener.onListSuccess(zList);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				onListListener.onListFailure(statusCode, headers, responseBody,
						error);
			}
		});
	}

	public ZoneList getZoneList(int statusCode, Header[] headers,
			byte[] responseBody) {
		ZoneList zList = JSON.parseObject(new String(responseBody).toString(),
				ZoneList.class);
		return zList;
	}

	// 管家列表
	public void getStewardList(String apmId) {
		RequestParams params = new RequestParams();
		if (apmId != null) {
			params.put(mApmId, apmId);
		}
		params.put(mSign, MD5.MD5Encode("com.garvero.housekeeper"));

		String url = "http://api.example:8090/client/apartment/getStewardList.action";
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(25 * 1000);
		client.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				onStewardListListener
						.onSListSuccess(statusCode, headers, responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				onStewardListListener.onSListFailure(statusCode, headers,
						responseBody, error);
			}
		});
	}

	// 城市列表
	public void getCityList() {
		RequestParams params = new RequestParams();
		params.put(mSign, MD5.MD5Encode("com.garvero.housekeeper"));

		String url = "http://api.example:8090/client/city/getCityList.action";
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(25 * 1000);
		client.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				CityList cList = getCityListInfo(statusCode, headers,
						responseBody);
				onCityListListener.onCityListSuccess(cList);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				onCityListListener.onCityListFailure(statusCode, headers,
						responseBody, error);
			}
		});
	}

	public CityList getCityListInfo(int statusCode, Header[] headers,
			byte[] responseBody) {
		CityList cList = JSON.parseObject(new String(responseBody),
				CityList.class);
		return cList;
	}

	// 创建房间
	public void postAddRoom(String roomId, String roomName, String cellPhone,
			String description) {
		RequestParams params = new RequestParams();
		if (roomId != null) {
			params.put(mRoomId, roomId);
		}
		if (roomName != null) {
			params.put(mRoomName, roomName);
		}
		if (cellPhone != null) {
			params.put(mCellPhone,
					DES3.desEncrypt(cellPhone, "DES3_KEY_PLACEHOLDER_24B"));
		}
		if (description != null) {
			params.put(mDescription, description);
		}
		params.put(mSign, MD5.MD5Encode("com.garvero.housekeeper"));

		String url = "http://api.example:8090/client/room/addRoom.action";
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(25 * 1000);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				onAddRoomListener
						.onARoomSuccess(statusCode, headers, responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				onAddRoomListener.onARoomFailure(statusCode, headers,
						responseBody, error);
			}
		});
	}

	// 加入房间
	public void postJoinRoom(final String roomId, final String cellPhone) {
		RequestParams params = new RequestParams();
		if (roomId != null) {
			params.put(mRoomId, roomId);
		}
		if (cellPhone != null) {
			params.put(mCellPhone,
					DES3.desEncrypt(cellPhone, "DES3_KEY_PLACEHOLDER_24B"));
		}
		params.put(mSign, MD5.MD5Encode("com.garvero.housekeeper"));

		String url = "http://api.example:8090/client/room/joinRoom.action";
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(25 * 1000);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				onJoinRoomListener
						.onJRoomSuccess(statusCode, headers, responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				onJoinRoomListener.onJRoomFailure(statusCode, headers,
						responseBody, error);
			}
		});
	}

	// 退出房间
	public void postQuitRoom(String roomId, String cellPhone) {
		RequestParams params = new RequestParams();
		if (roomId != null) {
			params.put(mRoomId, roomId);
		}
		if (cellPhone != null) {
			params.put(mCellPhone,
					DES3.desEncrypt(cellPhone, "DES3_KEY_PLACEHOLDER_24B"));
		}

		params.put(mSign, MD5.MD5Encode("com.garvero.housekeeper"));

		String url = "http://api.example:8090/client/room/quitRoom.action";
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(25 * 1000);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				onQuitRoomListener
						.onQRoomSuccess(statusCode, headers, responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				onQuitRoomListener.onQRoomFailure(statusCode, headers,
						responseBody, error);
			}
		});
	}

	// 返回用户待加入的房间列表
	public void getJoinRooms(String cellPhone) {
		RequestParams params = new RequestParams();
		if (cellPhone != null) {
			params.put(mCellPhone,
					DES3.desEncrypt(cellPhone, "DES3_KEY_PLACEHOLDER_24B"));
		}
		params.put(mSign, MD5.MD5Encode("com.garvero.housekeeper"));

		String url = "http://api.example:8090/client/room/getJoinRooms.action";
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(25 * 1000);
		client.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				onGetJoinRoomsListener
						.onGJRoomSuccess(statusCode, headers, responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				onGetJoinRoomsListener.onGJRoomFailure(statusCode, headers,
						responseBody, error);
			}
		});
	}
	// 收银登录
	public void postLoginCash(String cellPhone, String password, String belongTo) {
		RequestParams params = new RequestParams();
		if (cellPhone != null) {
			params.put(mCellPhone,
					DES3.desEncrypt(cellPhone, "DES3_KEY_PLACEHOLDER_24B"));
		}
		if (password != null) {
			params.put(mPassword,
					DES3.desEncrypt(password, "DES3_KEY_PLACEHOLDER_24B"));
		}
		if (belongTo != null) {
			params.put(mBelongTo, belongTo);
		}
		params.put(mSign, MD5.MD5Encode("com.garvero.housekeeper"));

		String url = "http://api.example:8090/client/cash/login.action";
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(25 * 1000);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				onLoginCashListener
						.onLCashSuccess(statusCode, headers, responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				onLoginCashListener.onLCashFailure(statusCode, headers,
						responseBody, error);
			}
		});
	}
	
	// 收银订单列表
	public void getOrderListCash(String belongTo, String page,String pageSize,String orderNo) {
		RequestParams params = new RequestParams();
		if (belongTo != null) {
			params.put(mBelongTo, belongTo);
		}
		if (page != null) {
			params.put(mPage,
					DES3.desEncrypt(page, "DES3_KEY_PLACEHOLDER_24B"));
		}
		if (pageSize != null) {
			params.put(mPageSize,
					DES3.desEncrypt(pageSize, "DES3_KEY_PLACEHOLDER_24B"));
		}
		if (orderNo != null) {
			params.put(mOrderNo,
					DES3.desEncrypt(orderNo, "DES3_KEY_PLACEHOLDER_24B"));
		}
		params.put(mSign, MD5.MD5Encode("com.garvero.housekeeper"));

		String url = "http://api.example:8090/client/cash/getOrderList.action";
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(25 * 1000);
		client.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				onOrderListCashListener
						.onOLCashSuccess(statusCode, headers, responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				onOrderListCashListener.onOLCashFailure(statusCode, headers,
						responseBody, error);
			}
		});
	}
	
	// 提交收银订单
	public void PostSubmitOrderCash(String order) {
		RequestParams params = new RequestParams();
		if (order != null) {
			params.put(mOrder, order);
		}
		params.put(mSign, MD5.MD5Encode("com.garvero.housekeeper"));

		String url = "http://api.example:8090/client/cash/submitOrder.action";
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(25 * 1000);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				onSubmitOrderCashListener
						.onSOCashSuccess(statusCode, headers, responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				onSubmitOrderCashListener.onSOCashFailure(statusCode, headers,
						responseBody, error);
			}
		});
	}
	
}
