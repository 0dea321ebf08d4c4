package com.garvero.community.net;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garvero.community.jsondao.AddressInfo;
import com.garvero.community.jsondao.ApartmentInfo;
import com.garvero.community.jsondao.BillInfo;
import com.garvero.community.jsondao.Member;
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

    // 公共使用
    private static String mSign = "sign";



    private OnMessageListener onMessageListener;
    private OnMessageDetailListener onMessageDetailListener;

    private OnCancelOrderListener onCancelOrderListener;
    private OnFinishOrderListener onFinishOrderListener;
    private OnPayOrderListener onPayOrderListener;
    private OnUpdateCartItemListener onUpdateCartItemListener;
    private OnSubmitOrderListener onSubmitOrderListener;

    private OnBillListListener onBillListListener;
    private OnBillDetailListener onBillDetailListener;

    private OnVVerifyCodeListener onVVerifyCodeListener;


    private OnLoginOutListener onLoginOutListener;
    private OnAddressListListener onAddressListListener;
    private OnAddAddressListener onAddAddressListener;


    private String mTelephone = "telephone";
    private String mName = "name";
    private String mMemberId = "memberId";
    private String mAddress = "address";
    private String mLongitude = "longitude";
    private String mLatitude = "latitude";
    private String mProvince = "province";
    private String mCity = "city";
    private String mRegion = "region";
    private String mStreet = "street";


    private String mOrderId = "orderId";
    private String mQuantity = "quantity";
    private String mCartItemId = "cartItemId";
    private String mOrder = "order";
    private String mStatus = "status";
    private String mMid = "mId";
    private String mPushId = "pushId";

    private String mBillId = "billId";
    private String mAuthCode = "authCode";
    private String mApmId = "apmId";
    private String mIsDefault = "isDefault";

    private String mPage = "page";
    private String mRows = "rows";


    public void postUpdateCartItem(String cartItemId, double quantity) {

        RequestParams params = new RequestParams();
        if (cartItemId != null) {
            params.put(mCartItemId, cartItemId);
        }
        if (quantity != 0) {
            params.put(mQuantity, quantity);
        }
        params.put(mSign, MD5.MD5Encode("SIGN_KEY_PLACEHOLDER"));

        String POST_UPDATECARTITEM = "http://api.server.example:8090/client/member/updateCartItem.action";
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(25000);
        client.post(POST_UPDATECARTITEM, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (onUpdateCartItemListener != null) {
                    onUpdateCartItemListener.onUCItemSuccess(statusCode, headers, responseBody);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (onUpdateCartItemListener != null) {
                    onUpdateCartItemListener.onUCItemFailure(statusCode, headers, responseBody, error);
                }
            }
        });

    }

    public void postSubmitOrder(String order) {

        RequestParams params = new RequestParams();
        if (order != null) {
            params.put(mOrder, order);
        }
        params.put(mSign, MD5.MD5Encode("SIGN_KEY_PLACEHOLDER"));

        String POST_SUBMITORDER = "http://api.server.example:8090/client/member/submitOrder.action";
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(25000);
        client.post(POST_SUBMITORDER, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                onSubmitOrderListener.onSOrderSuccess(statusCode, headers, responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                onSubmitOrderListener.onSOrderFailure(statusCode, headers, responseBody, error);
            }
        });
    }


    public void getCancelOrder(String memberId, String orderId) {
        RequestParams params = new RequestParams();
        if (memberId != null) {
            params.put(mMemberId, memberId);
        }
        if (orderId != null) {
            params.put(mOrderId, orderId);
        }
        params.put(mSign, MD5.MD5Encode("SIGN_KEY_PLACEHOLDER"));
        String GET_CANCELORDER = "http://api.server.example:8090/client/member/cancelOrder.action";
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(25000);
        client.get(GET_CANCELORDER, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                onCancelOrderListener.onCOrderSuccess(statusCode, headers, responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                onCancelOrderListener.onCOrderFailure(statusCode, headers, responseBody, error);
            }
        });
    }


    public void getFinishOrder(String memberId, String orderId) {
        RequestParams params = new RequestParams();
        if (memberId != null) {
            params.put(mMemberId, memberId);
        }
        if (orderId != null) {
            params.put(mOrderId, orderId);
        }
        params.put(mSign, MD5.MD5Encode("SIGN_KEY_PLACEHOLDER"));
        String GET_FINISHORDER = "http://api.server.example:8090/client/member/finishOrder.action";
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(25000);
        client.get(GET_FINISHORDER, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                onFinishOrderListener.onFOrderSuccess(statusCode, headers, responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                onFinishOrderListener.onFOrderFailure(statusCode, headers, responseBody, error);
            }
        });
    }

    public void getPayOrder(String memberId, String orderId) {
        RequestParams params = new RequestParams();
        if (memberId != null) {
            params.put(mMemberId, memberId);
        }
        if (orderId != null) {
            params.put(mOrderId, orderId);
        }
        params.put(mSign, MD5.MD5Encode("SIGN_KEY_PLACEHOLDER"));
        String GET_PAYORDER = "http://api.server.example:8090/client/member/payOrder.action";
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(25000);
        client.get(GET_PAYORDER, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                onPayOrderListener.onPOrderSuccess(statusCode, headers, responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                onPayOrderListener.onPOrderFailure(statusCode, headers, responseBody, error);
            }
        });
    }

    public void getMyMessage(String memberId, String status,
                             String page, String rows) {
        RequestParams params = new RequestParams();
        if (memberId != null) {
            params.put(mMemberId, memberId);
        }
        if (status != null) {
            params.put(mStatus, status);
        }
        if (page != null) {
            params.put(mPage, page);
        }
        if (rows != null) {
            params.put(mRows, rows);
        }
        params.put(mSign, MD5.MD5Encode("SIGN_KEY_PLACEHOLDER"));
        String GET_MYMESSAGE = "http://api.server.example:8090/client/member/getMyMessage.action";
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(25000);
        client.get(GET_MYMESSAGE, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                onMessageListener.onMessageSuccess(statusCode, headers, responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                onMessageListener.onMessageFailure(statusCode, headers, responseBody, error);
            }
        });
    }

    public void getMessageDetail(String mId, String pushId) {
        RequestParams params = new RequestParams();
        if (mId != null) {
            params.put(mMid, mId);
        }
        if (pushId != null) {
            params.put(mPushId, pushId);
        }
        params.put(mSign, MD5.MD5Encode("SIGN_KEY_PLACEHOLDER"));
        String GET_MESSAGEDETAIL = "http://api.server.example:8090/client/member/getMessageDetail.action";
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(25000);
        client.get(GET_MESSAGEDETAIL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                onMessageDetailListener.onMDetailSuccess(statusCode, headers, responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                onMessageDetailListener.onMDetailFailure(statusCode, headers, responseBody, error);
            }
        });
    }

    public void getBillList(String memberId, String page, String rows) {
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
        params.put(mSign, MD5.MD5Encode("SIGN_KEY_PLACEHOLDER"));
        String GET_BILLLIST = "http://api.server.example:8090/client/member/getBillList.action";
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(25000);
        client.get(GET_BILLLIST, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                BillInfo bill =getBillListInfo(statusCode, headers, responseBody);
                onBillListListener.onBListSuccess(bill);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                onBillListListener.onBListFailure(statusCode, headers, responseBody, error);
            }
        });
    }

    /**
     * 解析账单信息
     *
     * @param statusCode
     * @param headers
     * @param responseBody
     * @return
     */
    public  BillInfo getBillListInfo(int statusCode, Header[] headers, byte[] responseBody) {
        Logs.v("getBillListInfo:"+new String(responseBody));
        BillInfo bill = JSON.parseObject(new String(responseBody), BillInfo.class);
        return bill;
    }

    public void getBillDetail(String billId) {
        RequestParams params = new RequestParams();
        if (billId != null) {
            params.put(mBillId, billId);
        }
        params.put(mSign, MD5.MD5Encode("SIGN_KEY_PLACEHOLDER"));
        String GET_BILLDETAIL = "http://api.server.example:8090/client/member/getBillDetail.action";
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(25000);
        client.get(GET_BILLDETAIL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                onBillDetailListener.onBDetailSuccess(statusCode, headers, responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                onBillDetailListener.onBDetailFailure(statusCode, headers, responseBody, error);
            }
        });
    }


    public void postValidateVerifyCode(String telephone, String authCode) {
        RequestParams params = new RequestParams();
        if (telephone != null) {
            params.put(mTelephone,DES3.desEncrypt(telephone,"DES3_KEY_PLACEHOLDER_24B"));
        }
        if (authCode != null) {
            params.put(mAuthCode, DES3.desEncrypt(authCode,"DES3_KEY_PLACEHOLDER_24B"));
        }
        params.put(mSign, MD5.MD5Encode("SIGN_KEY_PLACEHOLDER"));

        String POST_VALIDATEVERIFYCODE = "http://api.server.example:8090/client/member/validateVerifyCode.action";
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(25000);
        client.post(POST_VALIDATEVERIFYCODE, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                onVVerifyCodeListener.onVVCodeSuccess(statusCode, headers, responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                onVVerifyCodeListener.onVVCodeFailure(statusCode, headers, responseBody, error);
            }
        });
    }

    public void postLoginOut(String memberId) {
        RequestParams params = new RequestParams();
        if (memberId != null) {
            params.put(mMemberId, memberId);
        }
        params.put(mSign, MD5.MD5Encode("SIGN_KEY_PLACEHOLDER"));

        String POST_LOGINOUT = "http://api.server.example:8090/client/member/loginOut.action";
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(25000);
        client.post(POST_LOGINOUT, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                onLoginOutListener.onLoginOutSuccess(statusCode, headers, responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                onLoginOutListener.onLoginOutFailure(statusCode, headers, responseBody, error);
            }
        });
    }

    public void postAddAddress(String memberId, String name, String telephone,
                               String province, String city, String region, String street,
                                String latitude, String longitude,
                               String apmId, int isDefault, String address,String apmAreaId) {
        RequestParams params = new RequestParams();
        if (memberId != null) {
            params.put(mMemberId, memberId);
        }
        if(apmAreaId !=null){
        	params.put("apmAreaId", apmAreaId);
        }
        if (name != null) {
            params.put(mName, DES3.desEncrypt(name, "DES3_KEY_PLACEHOLDER_24B"));
        }
        if (telephone != null) {
            params.put(mTelephone, DES3.desEncrypt(telephone, "DES3_KEY_PLACEHOLDER_24B"));
        }
        if (province != null) {
            params.put(mProvince, DES3.desEncrypt(province, "DES3_KEY_PLACEHOLDER_24B"));
        }
        if (city != null) {
            params.put(mCity, DES3.desEncrypt(city, "DES3_KEY_PLACEHOLDER_24B"));
        }
        if (region != null) {
            params.put(mRegion, DES3.desEncrypt(region, "DES3_KEY_PLACEHOLDER_24B"));
        }
        if (street != null) {
            params.put(mStreet, DES3.desEncrypt(street, "DES3_KEY_PLACEHOLDER_24B"));
        }
        if (latitude != null) {
            params.put(mLatitude, DES3.desEncrypt(latitude, "DES3_KEY_PLACEHOLDER_24B"));
        }
        if (longitude != null) {
            params.put(mLongitude, DES3.desEncrypt(longitude, "DES3_KEY_PLACEHOLDER_24B"));
        }
        if (apmId != null) {
            params.put(mApmId, apmId);
        }
        if (isDefault != 0) {
            params.put(mIsDefault, isDefault);
        }
        if (address != null) {
            params.put(mAddress, DES3.desEncrypt(address, "DES3_KEY_PLACEHOLDER_24B"));
        }
        params.put(mSign, MD5.MD5Encode("SIGN_KEY_PLACEHOLDER"));
        String POST_ADDADDRESS = "http://api.server.example:8090/client/member/addAddress.action";
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(25000);
        client.post(POST_ADDADDRESS, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                onAddAddressListener.onAASuccess(statusCode, headers, responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                onAddAddressListener.onAAFailure(statusCode, headers, responseBody, error);
            }
        });
    }

    public void getAddressList(String memberId,  int page, int rows) {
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
        params.put(mSign, MD5.MD5Encode("SIGN_KEY_PLACEHOLDER"));
        String GET_ADDRESSLIST = "http://api.server.example:8090/client/member/getAddressList.action";
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(25000);
        client.get(GET_ADDRESSLIST, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                List<AddressInfo> aiList = getAddressListInfo(statusCode, headers, responseBody);
                onAddressListListener.onAddrListSuccess(aiList);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                onAddressListListener.onAddrListFailure(statusCode, headers, responseBody, error);
            }
        });
    }

    /**
     * 解析地址信息
     *
     * @param statusCode
     * @param headers
     * @param responseBody
     */
    public List<AddressInfo> getAddressListInfo(int statusCode, Header[] headers, byte[] responseBody) {
        List<AddressInfo> aiList = new ArrayList<AddressInfo>();
            //一般是获取返回的json数据,再从json中转成对应的javabean实体类
		try {
			JSONObject jsonObject = new JSONObject(new String(responseBody));
			String booleanStr = jsonObject.getString("success");
            if (booleanStr.equals("true")) {
            	JSONArray ja = new JSONArray(jsonObject.getString("list"));
    			Logs.v("getAddressListInfo" + ja.toString());
    			int totalCount = jsonObject.optInt("total");
        		for (int i = 0; i < ja.length(); i++) {
    				JSONObject jobj = ja.getJSONObject(i);
    				String region = DES3.desDecrypt(jobj.optString("region"),"DES3_KEY_PLACEHOLDER_24B");
    				int add_id = jobj.optInt("id");
    				int isDefault = jobj.optInt("isDefault");
    				String address = DES3.desDecrypt(jobj.optString("address"), "DES3_KEY_PLACEHOLDER_24B");
    				String street = DES3.desDecrypt(jobj.optString("street"),"DES3_KEY_PLACEHOLDER_24B");
    				String name = DES3.desDecrypt(jobj.optString("name"),"DES3_KEY_PLACEHOLDER_24B");
    				String province = DES3.desDecrypt(jobj.optString("province"),"DES3_KEY_PLACEHOLDER_24B");

                    JSONObject apartMent = jobj.getJSONObject("apartment");
                    int zone_id = apartMent.optInt("id");
                    String zone_name = DES3.desDecrypt(apartMent.optString("name"),"DES3_KEY_PLACEHOLDER_24B");

                    String telephone = DES3.desDecrypt(jobj.optString("telephone"),"DES3_KEY_PLACEHOLDER_24B");

    				String city = DES3.desDecrypt(jobj.optString("city"),"DES3_KEY_PLACEHOLDER_24B");

                    String apartmentArea = jobj.getString("apartmentArea");
                    JSONObject apartmentJson = new JSONObject(apartmentArea);
                    String apmAreaId = apartmentJson.getString("id");
                    String apmAreaName= DES3.desDecrypt(apartmentJson.optString("name"), "DES3_KEY_PLACEHOLDER_24B");
    				AddressInfo ai = new AddressInfo();
                    ApartmentInfo apartInfo = new ApartmentInfo();

                    ai.setTotalCount(totalCount);
    				ai.setRegion(region);
    				ai.setAdd_id(add_id);
    				ai.setIsDefault(isDefault);
    				ai.setAddress(address);
    				ai.setStreet(street);
    				ai.setName(name);
    				ai.setProvince(province);

                    apartInfo.setZone_id(zone_id);
                    apartInfo.setZone_name(zone_name);
                    ai.setApartment(apartInfo);

    				ai.setTelephone(telephone);
    				ai.setCity(city);

                    ai.setApmAreaId(apmAreaId);
                    ai.setApmAreaName(apmAreaName);
                    aiList.add(ai);
    			}	
			} 			
		} catch (JSONException e) {
				Log.e("error",e.getMessage());
		}		
    	return aiList;
    }

}
