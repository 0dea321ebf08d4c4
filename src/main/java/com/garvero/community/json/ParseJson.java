/*
 * Turns server JSON response strings into the app's entity objects: housekeepers, pushed product
 * bundles, order lists, order details, goods categories, goods lists, suggested products, specials
 * and notification messages. Each method reads the top-level object from the raw text, usually
 * walks its "list" array, and builds one entity per element by copying fields by key.
 * parseProducts, isSuccess, getGCategoryInfo and getGoodsListInfo catch errors and return a
 * default or partial result. The other methods let any JSON error reach the caller. The class has
 * no fields, so the methods share no state and can be called in any order.
 */
package com.garvero.community.json;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.garvero.community.db.CommunityDBManage;
import com.garvero.community.entity.ChatMsgEntity;
import com.garvero.community.entity.GoodsList;
import com.garvero.community.entity.MessageList;
import com.garvero.community.entity.MyOrderDetail;
import com.garvero.community.entity.MyOrderList;
import com.garvero.community.entity.SpecialsList;
import com.garvero.community.entity.SuggestedProductList;
import com.garvero.community.jsondao.GoodsCategoryInfo;
import com.garvero.community.jsondao.GoodsInfo;
import com.garvero.community.security.DES3;
import com.garvero.community.utils.GoodUtils;
import com.garvero.community.utils.Logs;
import com.garvero.community.utils.ShowMessage;
import com.garvero.community.utils.ToastUtil;
import com.garvero.community.utils.Tools;
import com.garvero.community.view.activity.chat.EimApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state, so one instance can serve any number of calls; parseProducts and isSuccess are
 * static and need no instance.
 */
public class ParseJson {

	/**
	 * 解析管家列表
	 */
	public List<ChatMsgEntity> parseHousekeeperList(String con)
			throws Exception {
		// One database manager, built from the application context, is reused for the
		// unread-message lookup of every housekeeper in the loop.
		CommunityDBManage dbManage = new CommunityDBManage(EimApplication
				.getInstance().getApplicationContext());
		JSONObject jsonObject = new JSONObject(con);
		// "list" is read as a string and parsed again, so it must hold a JSON array; a missing key
		// or bad text throws out of the method and no partial list is returned.
		JSONArray jsonArray = new JSONArray(jsonObject.getString("list"));
		List<ChatMsgEntity> keepersList = new ArrayList<ChatMsgEntity>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject item = jsonArray.getJSONObject(i);
			ChatMsgEntity mHouseKeeper = new ChatMsgEntity();
			//联系方式
			mHouseKeeper.setCellPhone(DES3.desDecrypt(
					item.getString("cellPhone"),
					"REPLACE_WITH_24_CHAR_KEY"));
			// Each field is decrypted with the same DES3 key. strId and employeeId both come from
			// "employeeId", and strId is the value passed to the unread-message query below.
			mHouseKeeper.setStrId(DES3.desDecrypt(item.getString("employeeId"),
					"REPLACE_WITH_24_CHAR_KEY"));
			//管家id
			mHouseKeeper.setEmployeeId(DES3.desDecrypt(
					item.getString("employeeId"),
					"REPLACE_WITH_24_CHAR_KEY"));
			mHouseKeeper.setHousrKeeperId(DES3.desDecrypt(
					item.getString("id"),
					"REPLACE_WITH_24_CHAR_KEY"));
			//管家名字
			mHouseKeeper.setStrName(DES3.desDecrypt(
					item.getString("name"),
					"REPLACE_WITH_24_CHAR_KEY"));
			//管家头像
			mHouseKeeper.setStrIcon(DES3.desDecrypt(
					item.getString("photo"),
					"REPLACE_WITH_24_CHAR_KEY"));
			//管家状态
			mHouseKeeper.setHousrKeeperState(DES3.desDecrypt(
					item.getString("state"),
					"REPLACE_WITH_24_CHAR_KEY"));
			//管家性别
			mHouseKeeper.setSex(DES3.desDecrypt(
					item.getString("sex"),
					"REPLACE_WITH_24_CHAR_KEY"));
			// The query result is positional: indexes 0 to 4 are read as unread count, last
			// content, time, timestamp and type. It must hold at least five entries in that order.
			List<String> list = dbManage.queryUnreadMessage(mHouseKeeper.getStrId());
			mHouseKeeper.setUnreadNum(list.get(0));
			mHouseKeeper.setStrContent(list.get(1));
			mHouseKeeper.setStrTime(list.get(2));
			mHouseKeeper.setTimestamp(list.get(3));
			mHouseKeeper.setType(list.get(4));
			Log.w("www","管家状态"+mHouseKeeper.getStrName()+"//"+mHouseKeeper.getHousrKeeperState());
			keepersList.add(mHouseKeeper);
		}
		return keepersList;
	}

	/**
	 * Returns a three-slot array: [0] pushId string, [1] Double total price, [2] List of
	 * GoodsList. On any exception the error is printed and slots not yet filled stay null. For
	 * example, a missing "products" key leaves [0] set and [1] and [2] null, so callers must check
	 * each slot.
	 */
	public static Object[] parseProducts(String con) {
		Object[] mObjects = new Object[3];
		try {
			// The text is trimmed first, so leading or trailing whitespace around the payload does
			// not break parsing.
			JSONObject jsonObject = new JSONObject(con.trim());
			mObjects[0] = jsonObject.getString("pushId");
			JSONArray jsonArray = new JSONArray(
					jsonObject.getString("products"));
			List<GoodsList> list = new ArrayList<GoodsList>();
			double totalPrice = 0;
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject item = jsonArray.getJSONObject(i);
				GoodsList goodsList = new GoodsList();
				goodsList.setId(item.getString("id"));
				goodsList.setImage(item.getString("image"));
				goodsList.setQuantity(item.getInt("quantity"));
				// A missing or JSON-null supportRadix becomes "0", so later code always gets a
				// string.
				if (!item.isNull("supportRadix")) {
					goodsList.setSupportRadix(item.getString("supportRadix"));
				} else {
					goodsList.setSupportRadix("0");
				}
				goodsList.setPrice(item.getString("price"));
				// Price is read twice, as text for display and as a double for the total. "count"
				// is the pushed amount and is separate from the item's "quantity".
				double goodPrice = item.getDouble("price");
				double pushNum = item.getDouble("count");
				// The price total adds up GoodUtils.multiplyPrice(price, count) for each item.
				double goodPriceResult = GoodUtils.multiplyPrice(goodPrice, pushNum);
				// For example, items priced 2.5 with count 2 and priced 1 with count 3 give 5 plus
				// 3, so totalPrice ends at 8.
				totalPrice = GoodUtils.addPrice(totalPrice, goodPriceResult);
				// When oldPrice is absent it is set equal to price, so both fields always hold a
				// value.
				if (!item.isNull("oldPrice")) {
					goodsList.setOldPrice(item.getString("oldPrice"));
				} else {
					goodsList.setOldPrice(goodsList.getPrice());
				}
				goodsList.setWeight(item.getString("weight"));
				goodsList.setName(item.getString("name"));
				// The selected quantity starts at the pushed count, not at the item's quantity.
				goodsList.setSelectQuantity(pushNum);
				list.add(goodsList);
			}
			mObjects[1] = totalPrice;
			mObjects[2] = list;

		} catch (Exception e) {
			System.out.println(e);
		}
		return mObjects;
	}

	/**
	 * 解析多条订单信息
	 * 
	 * @param con
	 * @throws Exception
	 * @return list
	 */
	public List<MyOrderList> parseOrdersMsgList(String con) throws Exception {
		List<MyOrderList> list = new ArrayList<MyOrderList>();
		JSONObject jsonObject = new JSONObject(con);
		JSONArray jsonArray = new JSONArray(jsonObject.getString("list"));
		// optInt yields 0 when "total" is absent. This one overall count is copied into every
		// order built below.
		int totalCount = jsonObject.optInt("total");
		for (int i = 0; i < jsonArray.length(); i++) {

			MyOrderList myOrderList = new MyOrderList();
			JSONObject item = jsonArray.getJSONObject(i);
			myOrderList.setOrderID(item.getString("id"));
			myOrderList.setOrderNumber(item.getString("orderNo"));
			myOrderList.setOrderStatus(item.getString("orderStatus"));
			myOrderList.setOrderTotalPrice(item.getString("total"));
			myOrderList.setOrderTotalCount(totalCount);
			myOrderList.setOrderDistributionState(item.getString("isDelivery"));
			// getString throws when "products" is missing, so every order must carry a products
			// array.
			String products = item.getString("products");
			if (products != null) {
				List<Map<String, String>> list1 = new ArrayList<Map<String, String>>();
				JSONArray jsonArray1 = new JSONArray(products);
				// total sums product quantities as doubles. For example, quantities "2" and "1.5"
				// give 3.5, stored as orderTotalNum. A non-numeric quantity throws
				// NumberFormatException.
				double total = 0;
				for (int j = 0; j < jsonArray1.length(); j++) {

					JSONObject items = jsonArray1.getJSONObject(j);
					Map<String, String> map = new HashMap<String, String>();
					map.put("productId", items.getString("productId"));
					map.put("name", items.getString("name"));
					map.put("model", items.getString("model"));
					map.put("quantity", items.getString("quantity"));
					map.put("price", items.getString("price"));
					map.put("total", items.getString("total"));
					map.put("image", items.getString("image"));
					total += Double.valueOf(items.getString("quantity"));
					list1.add(map);
					// These single-commodity fields are overwritten on every pass, so they end up
					// holding the order's last product. The full set is kept in listProducts.
					myOrderList.setCommodityID(items.getString("productId"));
					myOrderList.setCommodityName(items.getString("name"));
					myOrderList.setCommodityNum(Double.valueOf(items
							.getString("quantity")));
					myOrderList.setCommodityTotalPrice(items.getString("total"));
					myOrderList.setCommodityUnitPrice(items.getString("price"));
					myOrderList.setCommodityModel(items.getString("model"));
					myOrderList.setCommodityImage(items.getString("image"));
				}
				myOrderList.setOrderTotalNum(total);
				myOrderList.setListProducts(list1);
			}
			list.add(myOrderList);
		}
		return list;
	}

	/**
	 * 解析订单详情
	 * 
	 * @param con
	 * @throws Exception
	 * @return list
	 */
	public List<MyOrderDetail> parseOrdersDetailMsg(String con)
			throws Exception {
		// Returns a one-element list built from the "data" object. Any missing key throws instead.
		List<MyOrderDetail> list = new ArrayList<MyOrderDetail>();
		JSONObject jsonObject = new JSONObject(con);
		JSONObject item = new JSONObject(jsonObject.getString("data"));
		MyOrderDetail myOrderList = new MyOrderDetail();
		myOrderList.setDetailOrderID(item.getString("id"));
		myOrderList.setDetailOrderNo(item.getString("orderNo"));
		myOrderList.setDetailOrderStatus(item.getString("orderStatus"));
		myOrderList.setDetailOrderTotalPrice(item.getString("total"));
		myOrderList.setDetailOrderTelephone(item.getString("telephone"));
		myOrderList.setDetailOrderFirstName(item.getString("firstName"));
		myOrderList.setDetailOrderAddress(item.getString("address1"));
		myOrderList.setDetailOrderGmtcreate(item.getString("gmtCreate"));
		myOrderList.setDetailOrderPayment(item.getString("paymentMethod"));
		myOrderList.setDetailOrderApmname(item.getString("apmName"));
		String products = item.getString("products");
		if (products != null) {
			List<GoodsInfo> list1 = new ArrayList<GoodsInfo>();
			JSONArray jsonArray1 = new JSONArray(products);
			for (int j = 0; j < jsonArray1.length(); j++) {
				JSONObject items = jsonArray1.getJSONObject(j);
				GoodsInfo goodsInfo = new GoodsInfo();
				// Anonymous "0" and ratings of 5 are fixed starting values for each product, not
				// data read from the response.
				goodsInfo.setAnonymous("0");
				goodsInfo.setId(items.getString("productId"));
				goodsInfo.setImagUrl(items.getString("image"));
				goodsInfo.setName(items.getString("name"));
				goodsInfo.setPrice(items.getString("price"));
				goodsInfo.setQuantity(items.getInt("quantity"));
				goodsInfo.setRatingQualityNum(5);
				goodsInfo.setRatingServerNum(5);
				goodsInfo.setRatingSpeedNum(5);
				// "total" is read both as an int count and as a string price. getInt takes the
				// integer part of a fractional number.
				goodsInfo.setTotalCount(items.getInt("total"));
				goodsInfo.setTotalPrice(items.getString("total"));
				// Creation time comes from the enclosing order, so all products of one order share
				// it.
				goodsInfo.setCreateTime(item.getString("gmtCreate"));
				list1.add(goodsInfo);
				myOrderList.setDetailOrderCommodityId(items
						.getString("productId"));
				myOrderList.setDetailOrderCommodityName(items.getString("name"));
				myOrderList.setDetailOrderCommodityQuantity(items
						.getString("quantity"));
				myOrderList.setDetailOrderCommodityPrice(items
						.getString("price"));
				myOrderList.setDetailOrderCommodityTotal(items.getString("total"));
				// As in the list parser, the detail-level commodity fields keep only the last
				// product.
				myOrderList
						.setDetailOrderCommodityImage(items.getString("image"));
			}
			myOrderList.setListProducts(list1);
		}
		list.add(myOrderList);
		return list;
	}

	/**
	 * 判断请求数据是否成功
	 */
	public static boolean isSuccess(String con) {
		// Returns true only when "success" is boolean true. On false it shows a toast with the
		// text ShowMessage maps from the numeric "msg". On any exception it shows the exception
		// message, unless that message contains the signature-error phrase.
		boolean success = false;
		try {
			JSONObject jsonObject = new JSONObject(con);
			boolean state = jsonObject.getBoolean("success");
			if (state) {
				success = true;
			} else {
				// If "msg" is not an integer, getInt throws; the catch below then toasts the
				// exception message instead.
				ToastUtil.showToast(ShowMessage.show(jsonObject.getInt("msg")));
			}
		} catch (Exception e) {
			if (!e.toString().contains("签名错误")) {
				ToastUtil.showToast(e.getMessage());
			}
		}
		return success;
	}

	public List<GoodsCategoryInfo> getGCategoryInfo(String con) {
		List<GoodsCategoryInfo> gciList = new ArrayList<GoodsCategoryInfo>();
		try {
			JSONObject jsonObject = new JSONObject(con);
			// Comparing the string form means both a boolean true and the string "true" pass. Any
			// other value returns an empty list.
			if (jsonObject.getString("success").equals("true")) {
				JSONArray ja = new JSONArray(jsonObject.getString("list"));
				if (ja != null && ja.length() > 0) {
					for (int i = 0; i < ja.length(); i++) {
						String id = ja.getJSONObject(i).optString("id");
						// Only top-level category images get the server prefix. Child and
						// grandchild images keep the raw "maxImage" value.
						String imageUrl = "http://image-server.example:8090/image"
								+ ja.getJSONObject(i).optString("maxImage");
						String name = ja.getJSONObject(i).optJSONObject(
								"description").optString("name");
						// getJSONArray throws when "children" is absent. That ends the parse, and
						// only the categories already added are returned.
						JSONArray childerenArray = ja.getJSONObject(i)
								.getJSONArray("children");
						List<GoodsCategoryInfo> children = null;
						if (childerenArray != null) {
							children = new ArrayList<GoodsCategoryInfo>();
							for (int j = 0; j < childerenArray.length(); j++) {
								JSONObject child = childerenArray
										.getJSONObject(j);
								String childId = child.optString("id");
								String childImag = child.optString("maxImage");
								String childName = child.optJSONObject(
										"description").optString("name");
								GoodsCategoryInfo childGci = new GoodsCategoryInfo();
								childGci.setId(childId);
								childGci.setImage(childImag);
								childGci.setName(childName);

								// The tree is three levels deep: categories, their children and
								// grandchildren. optString gives "" for a missing key, and parsing
								// "" as an array throws, ending the whole parse.
								String childrenStr = child.optString("children");
								JSONArray jsonArray = new JSONArray(childrenStr);
								List<GoodsCategoryInfo> childrenList = new ArrayList<GoodsCategoryInfo>();
								for (int k = 0; k < jsonArray.length(); k++) {

									JSONObject item = jsonArray.getJSONObject(k);
									GoodsCategoryInfo mCategoryInfo = new GoodsCategoryInfo();
									childId = item.optString("id");
									childImag = item.optString("maxImage");
									childName = item.optJSONObject(
											"description").optString("name");
									mCategoryInfo.setId(childId);
									mCategoryInfo.setImage(childImag);
									mCategoryInfo.setName(childName);
									childrenList.add(mCategoryInfo);
								}
								// Grandchild entries are given no children of their own.
								childGci.setChildren(childrenList);
								children.add(childGci);
							}
						}
						GoodsCategoryInfo gciObj = new GoodsCategoryInfo();
						gciObj.setName(name);
						gciObj.setImage(imageUrl);
						gciObj.setId(id);
						gciObj.setChildren(children);
						gciList.add(gciObj);
					}
				}
			}
		} catch (JSONException e) {
			Log.e("error", e.getMessage());
		}
		return gciList;
	}

	public List<GoodsInfo> getGoodsListInfo(String con) {
		List<GoodsInfo> giList = new ArrayList<GoodsInfo>();
		try {
			JSONObject jsonObject = new JSONObject(con);
			if (jsonObject.getString("success").equals("true")) {
				JSONArray ja = new JSONArray(jsonObject.getString("list"));
				Logs.v("getGoodsListInfo" + ja.toString());
				// The overall "total" from the response is copied into every goods item as its
				// total count.
				int total = jsonObject.optInt("total");
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jobj = ja.getJSONObject(i);
					String id = jobj.getString("id");
					String priceRegion = jobj.optString("price");
					String price;
					// An empty or missing price is formatted as "0" through Tools.dataFormat, so
					// price is never blank.
					if (!priceRegion.equals("")) {
						price = Tools.dataFormat(priceRegion);
					} else {
						price = Tools.dataFormat("0");
					}
					String name = jobj.optString("name");
					String imagUrl = "http://image-server.example:8090/image"
							+ jobj.optString("image");
					String storeName = jobj.optString("storeName");
					String status = (jobj.optString("status"));
					String oldPrice = (jobj.optString("oldPrice"));
					GoodsInfo gi = new GoodsInfo();
					gi.setId(id);
					gi.setPrice(price);
					gi.setOldPrice(oldPrice);
					gi.setName(name);
					gi.setImagUrl(imagUrl);
					gi.setStoreName(storeName);
					gi.setTotalCount(total);
					gi.setStatus(status);
					giList.add(gi);
				}
			}
		} catch (JSONException e) {
			Log.e("error", e.getMessage());
		}
		return giList;
	}

	/**
	 * Every item must have all five keys; a missing one throws and discards the whole list.
	 */
	public List<SuggestedProductList> getSuggestedProduct(String con)
			throws Exception {
		List<SuggestedProductList> list = new ArrayList<SuggestedProductList>();
		JSONObject jsonObject = new JSONObject(con);
		JSONArray jsonArray = new JSONArray(jsonObject.getString("list"));
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject item = jsonArray.getJSONObject(i);
			SuggestedProductList productList = new SuggestedProductList();
			productList.setProductID(item.getString("id"));
			productList.setProductName(item.getString("name"));
			productList.setProductImg(item.getString("image"));
			productList.setProductPrice(item.getString("price"));
			productList.setProductOldPrice(item.getString("oldPrice"));
			list.add(productList);
		}

		return list;
	}

	public List<SpecialsList> getSpecials(String con) throws Exception {
		List<SpecialsList> list = new ArrayList<SpecialsList>();
		JSONObject jsonObject = new JSONObject(con);
		JSONArray jsonArray = new JSONArray(jsonObject.getString("list"));
		for (int i = 0; i < jsonArray.length(); i++) {
			SpecialsList productList = new SpecialsList();
			JSONObject item = jsonArray.getJSONObject(i);
			productList.setSpecialsID(item.getString("id"));
			productList.setSpecialsName(item.getString("name"));
			String images = item.getString("images");
			// fastjson parses the images text and the result is cast without checking. Each
			// element is expected to be a JSON object, read as a string map.
			List<Map<String, String>> imageList = (List<Map<String, String>>) JSON
					.parse(images);
			productList.setImageList(imageList);
			String products = item.getString("products");
			List<Map<String, String>> pdsList = (List<Map<String, String>>) JSON
					.parse(products);
			productList.setProductsList(pdsList);
			list.add(productList);
		}

		return list;
	}

	public List<MessageList> getNotifiMessage(String con) throws Exception {
		List<MessageList> list = new ArrayList<MessageList>();
		JSONObject jsonObject = new JSONObject(con);
		JSONArray jsonArray = new JSONArray(jsonObject.getString("list"));
		// total stays a string, "" when absent, and is copied into every message.
		String total = jsonObject.optString("total");
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject item = jsonArray.getJSONObject(i);
			MessageList messageList = new MessageList();
			messageList.setMessagePushId(item.getString("pushId"));
			messageList.setMessageId(item.getString("id"));
			messageList.setMessageTitle(item.getString("title"));
			messageList.setMessageStatus(item.getString("status"));
			messageList.setMessageReceiveTime(item.getString("gmtCreate"));
			messageList.setMessageBelongTo(item.getString("belongTo"));
			messageList.setMessageTotal(total);
			list.add(messageList);
		}

		return list;
	}

}
