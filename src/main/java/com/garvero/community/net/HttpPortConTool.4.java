package com.garvero.community.net;
import android.util.Log;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garvero.community.jsondao.CarListInfo;
import com.garvero.community.jsondao.CollectionInfo;
import com.garvero.community.jsondao.Member;
import com.garvero.community.jsondao.MyCommentsInfo;
import com.garvero.community.security.MD5;
import com.garvero.community.utils.Logs;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpPortConTool {

    private String mDate = "date";
    private String mMemberId = "memberId";
    private String mOrderId = "orderId";
    private String mProductId = "productId";
    private String mComment = "comment";
    private String mServiceStar = "serviceStar";
    private String mDeliverSpeedStar = "deliverSpeedStar";
    private String mProductStar = "productStar";
    private String mAnonymous = "anonymous";
    private static String mSign = "sign";
    private String mQuantity = "quantity";
    private String mItemId = "itemId";
    private String mStoreId = "storeId";
    private String mPage = "page";
    private String mRows = "rows";

	private OnAddCommentListener onAddCommentListener;

	private OnGetCommentListener onGetCommentListener;

    private OnGetCollectionListener onGetCollectionListener;

    private OnDeleteCollectionListener onDeleteCollectionListener;

    private OnBrowsingHistoryListener onBrowsingHistoryListener;

    private OnDeleteBHistoryListener onDeleteBHistoryListener;

    private OnAddCollectionListener onAddCollectionListener;

    private OnAddPCarListener onAddPCarListener;

    private OnCartListListener onCartListListener;

    private OnDeleteCartItemListener onDeleteCartItemListener;

	// 单个根据工单ID提交评论
	public void postAddMyComment(String memberId, String proudctId,
                                 String orderId, String comment, String date, String serviceStar,
                                 String deliverSpeedStar, String productStar, String anonymous) {
        RequestParams params = new RequestParams();
        if (memberId != null) {
            params.put(mMemberId, memberId);
        }
        if (proudctId != null) {
            params.put(mProductId, proudctId);
        }
        if (orderId != null) {
            params.put(mOrderId, orderId);
        }
        if (comment != null) {
            params.put(mComment, comment);
        }
        if (date != null) {
            params.put(mDate, date);
        }
        if (serviceStar != null) {
            params.put(mServiceStar, serviceStar);
        }
        if (deliverSpeedStar != null) {
            params.put(mDeliverSpeedStar, deliverSpeedStar);
        }
        if (productStar != null) {
            params.put(mProductStar, productStar);
        }
        if (anonymous != null) {
            params.put(mAnonymous, anonymous);
        }
        params.put(mSign, MD5.MD5Encode("YOUR_APP_SIGN_KEY"));
        String url = "http://api.example:8090/client/member/addMyComment.action";
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(25000); // 设置请求超时为25秒
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
				onAddCommentListener.onACommentSuccess(statusCode, headers,
						responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
				onAddCommentListener.onACommentFailure(statusCode, headers,
						responseBody, error);
			}
		});

	}

	// 根据会员ID获得该用户的所有产品评论列表
	public void getMyComments(String memberId, int page, int rows) {
        RequestParams params = new RequestParams();
        if (memberId != null) {
            params.put(mMemberId, memberId);
        }
        if (page != 0) {
            params.put(mPage, page);
        }
        if (rows != 0) {
            params.put(mRows, rows);
        }
        params.put(mSign, MD5.MD5Encode("YOUR_APP_SIGN_KEY"));
        String url = "http://api.example:8090/client/member/getMyComments.action";
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(25000); // 设置请求超时为25秒
		client.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
				List<MyCommentsInfo> mciList = getMyCommentsInfo(statusCode,
						headers, responseBody);
				onGetCommentListener.onGCommentSuccess(mciList);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
				onGetCommentListener.onGCommentFailure(statusCode, headers,
						responseBody, error);
			}
		});

	}

	// 解析评论FUNCTION
	public List<MyCommentsInfo> getMyCommentsInfo(int statusCode,
                                                  Header[] headers, byte[] responseBody) {
		List<MyCommentsInfo> mciList = new ArrayList<MyCommentsInfo>();
		try {
			JSONObject jsonObject = new JSONObject(new String(responseBody));
			boolean success = jsonObject.getBoolean("success");
			if (success) {
				JSONArray ja = jsonObject.getJSONArray("list");
				Logs.v("getMyCommentsInfo:" + ja.toString());
				if (ja != null) {
					for (int i = 0; i < ja.length(); i++) {
						JSONObject product = ja.getJSONObject(i).getJSONObject("product");
						MyCommentsInfo mciObj = new MyCommentsInfo();
						int totalCount = jsonObject.optInt("total");
						String name = product.optString("name");
						String imageUrl = "http://api.example:8090/image" + product.optString("image");
						String model = product.optString("model");
						String good_id = product.optString("id");
						String evalute_id = ja.getJSONObject(i).optString("id");
						float productStar = (float) ja.getJSONObject(i).optDouble("productStar");
						String gmtCreate = ja.getJSONObject(i).optString("gmtCreate");
						float deliverSpeedStar = (float) ja.getJSONObject(i).optDouble("deliverSpeedStar");
						int isAnonymous = ja.getJSONObject(i).optInt("isAnonymous");
						String comment = ja.getJSONObject(i).optString("comment");
						float serviceStar = (float) ja.getJSONObject(i).optDouble("serviceStar");

						mciObj.setTotalCount(totalCount);
						mciObj.setName(name);
						mciObj.setImageUrl(imageUrl);
						mciObj.setModel(model);
						mciObj.setGood_id(good_id);
						mciObj.setEvalute_id(evalute_id);
						mciObj.setProductStar(productStar);
						mciObj.setGmtCreate(gmtCreate);
						mciObj.setDeliverSpeedStar(deliverSpeedStar);
						mciObj.setIsAnonymous(isAnonymous);
						mciObj.setComment(comment);
						mciObj.setServiceStar(serviceStar);
						mciList.add(mciObj);
					}
					return mciList;
				}
			}

		} catch (JSONException e) {
			Log.e("error", e.getMessage());
		}
		return mciList;
	}

	// 会员收藏列表
	public void getMyCollection(String memberId, int page, int rows) {
        RequestParams params = new RequestParams();
        if (memberId != null) {
            params.put(mMemberId, memberId);
        }
        if (page != 0) {
            params.put(mPage, page);
        }
        if (rows != 0) {
            params.put(mRows, rows);
        }
        params.put("apmCode", Member.getInstance().getApmCode());
        params.put(mSign, MD5.MD5Encode("YOUR_APP_SIGN_KEY"));
        String url = "http://api.example:8090/client/member/getMyCollection.action";
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(25000); // 设置请求超时为25秒
		client.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
				List<CollectionInfo> clist = getCollectList(statusCode, headers,
						responseBody);
				onGetCollectionListener.onGCollectionSuccess(clist);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
				onGetCollectionListener.onGCollectionFailure(statusCode,
						headers, responseBody, error);
			}
		});
	}

	public List<CollectionInfo> getCollectList(int statusCode,
                                               Header[] headers, byte[] responseBody) {
		List<CollectionInfo> clist = null;
		try {
			JSONObject jsonObject = new JSONObject(new String(responseBody));
			Logs.v("getCollectList" + jsonObject.toString());
			boolean success = jsonObject.getBoolean("success");
			if (success) {
				int totalCount = jsonObject.optInt("total");
				clist = new ArrayList<CollectionInfo>();
				JSONArray ja = jsonObject.getJSONArray("list");
				if (ja == null) {
					return clist;
				}
				int len = ja.length();
				for (int i = 0; i < len; i++) {
					JSONObject product = ja.getJSONObject(i).getJSONObject(
							"product");
					CollectionInfo ciObj = new CollectionInfo();
					String id = product.optString("id");
					String oldPrice = product.optString("oldPrice");
					String price;
					String priceRegion = product.optString("price");
					if (!priceRegion.equals("")) {
						price = dataFormat(priceRegion);
					} else {
						price = dataFormat("0");
					}
					String imageUrl = "http://api.example:8090/image"
							+ product.optString("image");
					String name = product.optString("name");
					String collenction_id=ja.getJSONObject(i).optString("id");

					ciObj.setTotalCount(totalCount);
					ciObj.setId(id);
					ciObj.setName(name);
					ciObj.setPrice(price);
					ciObj.setOldPrice(oldPrice);
					ciObj.setImageUrl(imageUrl);
					ciObj.setCollenction_id(collenction_id);
					clist.add(ciObj);
				}
				return clist;
			}
		} catch (JSONException e) {
			Log.e("error", e.getMessage());
		}
		return clist;
	}

	// 删除会员收藏
	public void getDeleteMyCollection(String memberId, String productId) {
        RequestParams params = new RequestParams();
        if (memberId != null) {
            params.put(mMemberId, memberId);
        }
        if (productId != null) {
            params.put(mProductId, productId);
        }
        params.put("apmCode", Member.getInstance().getApmCode());
        params.put(mSign, MD5.MD5Encode("YOUR_APP_SIGN_KEY"));
        String url = "http://api.example:8090/client/member/deleteMyCollection.action";
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(25000); // 设置请求超时为25秒
		client.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
				onDeleteCollectionListener.onDCollectionSuccess(statusCode,
						headers, responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
				onDeleteCollectionListener.onDCollectionFailure(statusCode,
						headers, responseBody, error);
			}
		});
	}

	// 会员的历史浏览记录列表
	public void getBrowsingHistory(String memberId, int page, int rows) {
        RequestParams params = new RequestParams();
        if (memberId != null) {
            params.put(mMemberId, memberId);
        }
        if (page != 0) {
            params.put(mPage, page);
        }
        if (rows != 0) {
            params.put(mRows, rows);
        }
        params.put("apmCode", Member.getInstance().getApmCode());
        params.put(mSign, MD5.MD5Encode("YOUR_APP_SIGN_KEY"));
        String url = "http://api.example:8090/client/member/getBrowsingHistory.action";
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(25000); // 设置请求超时为25秒
		client.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
				List<CollectionInfo> bList = getBrowsingList(statusCode,
						headers, responseBody);
				onBrowsingHistoryListener.onBHistorySuccess(bList);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
				onBrowsingHistoryListener.onBHistoryFailure(statusCode,
						headers, responseBody, error);
			}
		});
	}

    public List<CollectionInfo> getBrowsingList(int statusCode,
                                                Header[] headers, byte[] responseBody) {
        List<CollectionInfo> blist = null;
        try {
            JSONObject jsonObject = new JSONObject(new String(responseBody));
            Logs.v("getBrowsingList" + jsonObject.toString());
            boolean success = jsonObject.getBoolean("success");
            if (success) {
                int totalCount = jsonObject.optInt("total");
                blist = new ArrayList<CollectionInfo>();
                JSONArray ja = jsonObject.getJSONArray("list");
                if (ja == null) {
                    return blist;
                }
                int len = ja.length();
                for (int i = 0; i < len; i++) {
                    JSONObject product = ja.getJSONObject(i).optJSONObject(
                            "product");
                    CollectionInfo ciObj = new CollectionInfo();
                    if (product != null) {
                        String id = product.optString("id");
                        String oldPrice = product.optString("oldPrice");
                        String price;
                        String priceRegion = product.optString("price");
                        if (!priceRegion.equals("")) {
                            price = dataFormat(priceRegion);
                        } else {
                            price = dataFormat("0");
                        }
                        String imageUrl = "http://api.example:8090/image" + product.optString("image");
                        String name = product.optString("name");

                        ciObj.setTotalCount(totalCount);
                        ciObj.setId(id);
                        ciObj.setPrice(price);
                        ciObj.setOldPrice(oldPrice);
                        ciObj.setImageUrl(imageUrl);
                        ciObj.setName(name);
                    }
                    blist.add(ciObj);
                }
                return blist;
            }
        } catch (JSONException e) {
            Log.e("error", e.getMessage());
        }
        return blist;
    }

	// 删除会员历史浏览记录
	public void getDeleteBrowsingHistory(String memberId, String productId) {
        RequestParams params = new RequestParams();
        if (memberId != null) {
            params.put(mMemberId, memberId);
        }
        if (productId != null) {
            params.put(mProductId, productId);
        }
        params.put(mSign, MD5.MD5Encode("YOUR_APP_SIGN_KEY"));
        String url = "http://api.example:8090/client/member/deleteBrowsingHistory.action";
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(25000); // 设置请求超时为25秒
		client.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
				onDeleteBHistoryListener.onDBHistorySuccess(statusCode,
						headers, responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
				onDeleteBHistoryListener.onDBHistoryFailure(statusCode,
						headers, responseBody, error);
			}
		});
	}

	// 添加会员收藏
	public void postAddMyCollection(String memberId, String productId, String storeId, String date) {
        RequestParams params = new RequestParams();
        if (memberId != null) {
            params.put(mMemberId, memberId);
        }
        if (productId != null) {
            params.put(mProductId, productId);
        }
        if (storeId != null) {
            params.put(mStoreId, storeId);
        }
        if (date != null) {
            params.put(mDate, date);
        }
        params.put("apmCode", Member.getInstance().getApmCode());
        params.put(mSign, MD5.MD5Encode("YOUR_APP_SIGN_KEY"));
        String url = "http://api.example:8090/client/member/addMyCollection.action";
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(25000); // 设置请求超时为25秒
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
				onAddCollectionListener.onACollectionSuccess(statusCode,
						headers, responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
				onAddCollectionListener.onACollectionFailure(statusCode,
						headers, responseBody, error);
			}
		});
	}

	public static void addBrowsingHistory() {
	}

	// 购物车添加单品
	public void postAddProductCart(String memberId, String productId,
                                   String storeId, String quantity) {
        RequestParams params = new RequestParams();
        if (memberId != null) {
            params.put(mMemberId, memberId);
        }
        if (productId != null) {
            params.put(mProductId, productId);
        }
        if (storeId != null) {
            params.put(mStoreId, storeId);
        }
        if (quantity != null) {
            params.put(mQuantity, quantity);
        }
        params.put("apmCode", Member.getInstance().getApmCode());
        params.put(mSign, MD5.MD5Encode("YOUR_APP_SIGN_KEY"));
        String url = "http://api.example:8090/client/member/addProductCart.action";
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(25000); // 设置请求超时为25秒
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
				onAddPCarListener.onAPCarSuccess(statusCode, headers,
						responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
				onAddPCarListener.onAPCarFailure(statusCode, headers,
						responseBody, error);
			}
		});
	}

	// 购物车列表
	public void getCartList(String memberId, String page,
                            String rows) {
        RequestParams params = new RequestParams();
        if (memberId != null) {
            params.put(mMemberId, memberId);
        }
        if (page != null) {
            params.put(mPage, page);
        }
        if (rows != null) {
            params.put(mRows, rows);
        }
        params.put("apmCode", Member.getInstance().getApmCode());
        params.put(mSign, MD5.MD5Encode("YOUR_APP_SIGN_KEY"));
        String url = "http://api.example:8090/client/member/getCartList.action";
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(25000); // 设置请求超时为25秒
		client.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
				List<CarListInfo> carList = getCartListData(statusCode, headers,
						responseBody);
				onCartListListener.onCarListSuccess(carList);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
				onCartListListener.onCarListFailure(statusCode, headers,
						responseBody, error);
			}
		});

	}

	public List<CarListInfo> getCartListData(int statusCode,
                                             Header[] headers, byte[] responseBody) {
		Logs.e("getCartListData");
		List<CarListInfo> carList = new ArrayList<CarListInfo>();
		try {
			JSONObject jsonObject = new JSONObject(new String(responseBody));
			Logs.v("getCartListData>>jsonObject:" + jsonObject.toString());
			boolean success = jsonObject.getBoolean("success");

			if (success) {
				JSONArray ja = jsonObject.getJSONArray("list");
				if (ja == null) {
					return carList;
				}
				int len = ja.length();
				for (int i = 0; i < len; i++) {
					JSONObject product = ja.getJSONObject(i).getJSONObject(
							"product");
					int totalCount = jsonObject.optInt("total");
					String productId = product.getString("id");
					String imageUrl = "http://api.example:8090/image"
							+ product.optString("image");
					double totalQuantity = product.optDouble("quantity");
					String oldPrice = product.optString("oldPrice");
					String price;
					String priceRegion = product.optString("price");
					if (!priceRegion.equals("")) {
						price = dataFormat(product.optString("price"));
					} else {
						price = dataFormat("0");
					}
					String name = product.getString("name");
					String carId = ja.getJSONObject(i).getString("id");
					double quantity = ja.getJSONObject(i).optDouble("quantity");
					double total = Double.parseDouble(price) * quantity;
					String singleTotalMoeny = String.format("%.2f", total);

					CarListInfo carListObj = new CarListInfo();
					carListObj.setTotalCount(totalCount);
					carListObj.setProductId(productId);
					carListObj.setImageUrl(imageUrl);
					carListObj.setTotalQuantity(totalQuantity);
					carListObj.setSinglePrice(price);
					carListObj.setOldPrice(oldPrice);
					carListObj.setName(name);
					carListObj.setCarId(carId);
					carListObj.setQuantity(quantity);
					carListObj.setSingleTotalMoeny(singleTotalMoeny);
					carListObj.setCheck(false);
					carListObj.setSupportRadix(product.getString("supportRadix"));
					carList.add(carListObj);
				}
				return carList;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return carList;
	}


	// 数据格式转换
	public static String dataFormat(String str) {
		double singlePrice = Double.parseDouble(str);
		String price = String.format("%.2f", singlePrice);
		return price;
	}

	// 删除购物车产品
	public void getDeleteCartItem(String memberId, String itemId) {
        RequestParams params = new RequestParams();
        if (memberId != null) {
            params.put(mMemberId, memberId);
        }
        if (itemId != null) {
            params.put(mItemId, itemId);
        }
        params.put(mSign, MD5.MD5Encode("YOUR_APP_SIGN_KEY"));
        String url = "http://api.example:8090/client/member/deleteCartItem.action";
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(25000); // 设置请求超时为25秒
		client.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
				onDeleteCartItemListener.onDCItemSuccess(statusCode, headers,
						responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
				onDeleteCartItemListener.onDCItemFailure(statusCode, headers,
						responseBody, error);
			}
		});
	}

}
