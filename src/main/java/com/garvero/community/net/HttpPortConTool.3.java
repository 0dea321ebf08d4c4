package com.garvero.community.net;
import android.util.Log;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garvero.community.jsondao.OrderInfo;
import com.garvero.community.jsondao.OrderItem;
import com.garvero.community.jsondao.OrderListItem;
import com.garvero.community.security.DES3;
import com.garvero.community.security.MD5;
import com.garvero.community.utils.Logs;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 类功能描述：前台会员接口请求工具类
 */

public class HttpPortConTool {

    private String mTelephone = "telephone";
    private String mPassword = "password";
    private String mName = "name";
    private String mConfirmPassword = "confirmPassword";
    private String mDeviceToken = "deviceToken";
    private String mDeviceVersion = "deviceVersion";

    private String mMemberId = "memberId";
    private String mEmail = "email";
    private String mSex = "sex";
    private String mIdcard = "idcard";
    private String mPhone = "phone";
    private String mAddress = "address";
    private String mImg = "img";
    private String mLongitude = "longitude";
    private String mLatitude = "latitude";
    private String mProvince = "province";
    private String mCity = "city";
    private String mRegion = "region";
    private String mStreet = "street";
    private String mUnit = "unit";
    private String mRoomNumber = "roomNumber";
    private String mPinyin = "pinyin";
    private String mApmCode = "apmCode";
    private String mApartment = "apartment";
    private String mOldPassword = "oldPassword";
    private String mNewPassword = "newPassword";
    private String mTypeCode = "typeCode";

    private String mGoodsOrderType = "orderType";
    private String mOrderTime = "orderTime";
    private String mOrderId = "orderId";
    private String mPage = "page";
    private String mRows = "rows";

    private static String mSign = "sign";

    //会员登录
    public void postClientUserLogin(String telephone,String password,String deviceToken,String deviceVersion) {
        RequestParams params = new RequestParams();
        if (telephone != null) {
            params.put(mTelephone, DES3.desEncrypt(telephone, "YOUR_DES3_KEY_PLACEHOLDER"));
        }
        if (password != null) {
            params.put(mPassword, DES3.desEncrypt(password, "YOUR_DES3_KEY_PLACEHOLDER"));
        }
        if (deviceToken != null) {
            params.put(mDeviceToken, DES3.desEncrypt(deviceToken, "YOUR_DES3_KEY_PLACEHOLDER"));
        }
        if (deviceVersion != null) {
            params.put(mDeviceVersion, DES3.desEncrypt(deviceVersion, "YOUR_DES3_KEY_PLACEHOLDER"));
        }
        params.put(mSign, MD5.MD5Encode("YOUR_APP_SIGN_PLACEHOLDER"));
        String url = "http://api.server.example:8090/client/member/clientUserLogin.action";
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(25000);
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                onUserLoginListener.onULoginSuccess(statusCode, headers, responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                onUserLoginListener.onULoginFailure(statusCode, headers, responseBody, error);
            }

        });
    }

    public Map<String, String> getParams(String telephone){
        Map<String, String> map = new HashMap<String, String>();
        map.put(mTelephone, telephone);
        return map;
    }

    //修改会员接口
    public void postClientUserEdit(String telephone,String memberId, String password, String name, String email,
                                   String sex, String idcard, String phone, String address, String img, String longitude, String latitude,
                                   String province, String city, String region, String street, String unit, String roomNumber,
                                   String pinyin, String apmCode, String apartment) {
        RequestParams params = new RequestParams();
        if (telephone != null) {
            params.put(mTelephone, DES3.desEncrypt(telephone, "YOUR_DES3_KEY_PLACEHOLDER"));
        }
        if (memberId != null) {
            params.put(mMemberId, memberId);
        }
        if (password != null) {
            params.put(mPassword, DES3.desEncrypt(password,"YOUR_DES3_KEY_PLACEHOLDER"));
        }
        if (name != null) {
            params.put(mName, DES3.desEncrypt(name, "YOUR_DES3_KEY_PLACEHOLDER"));
        }
        if (email != null) {
            params.put(mEmail, DES3.desEncrypt(email, "YOUR_DES3_KEY_PLACEHOLDER"));
        }
        params.put(mSign, MD5.MD5Encode("YOUR_APP_SIGN_PLACEHOLDER"));
        if (sex != null) {
            params.put(mSex, sex);
        }
        if (idcard != null) {
            params.put(mIdcard, DES3.desEncrypt(idcard, "YOUR_DES3_KEY_PLACEHOLDER"));
        }
        if (phone != null) {
            params.put(mPhone, DES3.desEncrypt(phone, "YOUR_DES3_KEY_PLACEHOLDER"));
        }
        if (address != null) {
            params.put(mAddress, DES3.desEncrypt(address, "YOUR_DES3_KEY_PLACEHOLDER"));
        }
        if (img != null) {
            params.put(mImg, img);
        }
        if (longitude != null) {
            params.put(mLongitude, DES3.desEncrypt(longitude, "YOUR_DES3_KEY_PLACEHOLDER"));
        }
        if (latitude != null) {
            params.put(mLatitude, DES3.desEncrypt(latitude, "YOUR_DES3_KEY_PLACEHOLDER"));
        }
        if (province != null) {
            params.put(mProvince, DES3.desEncrypt(province, "YOUR_DES3_KEY_PLACEHOLDER"));
        }
        if (city != null) {
            params.put(mCity, DES3.desEncrypt(city, "YOUR_DES3_KEY_PLACEHOLDER"));
        }
        if (region != null) {
            params.put(mRegion, DES3.desEncrypt(region, "YOUR_DES3_KEY_PLACEHOLDER"));
        }
        if (street != null) {
            params.put(mStreet, DES3.desEncrypt(street, "YOUR_DES3_KEY_PLACEHOLDER"));
        }
        if (unit != null) {
            params.put(mUnit, DES3.desEncrypt(unit, "YOUR_DES3_KEY_PLACEHOLDER"));
        }
        if (roomNumber != null) {
            params.put(mRoomNumber, DES3.desEncrypt(roomNumber, "YOUR_DES3_KEY_PLACEHOLDER"));
        }
        if (pinyin != null) {
            params.put(mPinyin, pinyin);
        }
        if (apmCode != null) {
            params.put(mApmCode, apmCode);
        }
        if (apartment != null) {
            params.put(mApartment, apartment);
        }
        String url = "http://api.server.example:8090/client/member/clientUserEdit.action";
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(25000);
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                onUserEditListener.onUEditSuccess(statusCode, headers, responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                onUserEditListener.onUEditFailure(statusCode, headers, responseBody, error);
            }

        });
    }

    //修改密码
    public void postClientEditPassword(String memberId, String telephone, String oldPassword, String newPassword, String confirmPassword) {
        RequestParams params = new RequestParams();
        if (memberId != null) {
            params.put(mMemberId, memberId);
        }
        if (telephone != null) {
            params.put(mTelephone, DES3.desEncrypt(telephone, "YOUR_DES3_KEY_PLACEHOLDER"));
        }
        if (oldPassword != null) {
            params.put(mOldPassword, DES3.desEncrypt(oldPassword, "YOUR_DES3_KEY_PLACEHOLDER"));
        }
        if (newPassword != null) {
            params.put(mNewPassword, DES3.desEncrypt(newPassword, "YOUR_DES3_KEY_PLACEHOLDER"));
        }
        if (confirmPassword != null) {
            params.put(mConfirmPassword, DES3.desEncrypt(confirmPassword, "YOUR_DES3_KEY_PLACEHOLDER"));
        }
        params.put(mSign, MD5.MD5Encode("YOUR_APP_SIGN_PLACEHOLDER"));
        String url = "http://api.server.example:8090/client/member/clientEditPassword.action";
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(25000);
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                onEditPasswordListener.onEPasswordSuccess(statusCode, headers, responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                onEditPasswordListener.onEPasswordFailure(statusCode, headers, responseBody, error);
            }

        });
    }

    //找回密码接口
    public void postFindMyPassword(String telephone, String newPassword, String confirmPassword) {
        RequestParams params = new RequestParams();
        if (telephone != null) {
            params.put(mTelephone, DES3.desEncrypt(telephone, "YOUR_DES3_KEY_PLACEHOLDER"));
        }
        if (newPassword != null) {
            params.put(mNewPassword, DES3.desEncrypt(newPassword, "YOUR_DES3_KEY_PLACEHOLDER"));
        }
        if (confirmPassword != null) {
            params.put(mConfirmPassword, DES3.desEncrypt(confirmPassword, "YOUR_DES3_KEY_PLACEHOLDER"));
        }
        params.put(mSign, MD5.MD5Encode("YOUR_APP_SIGN_PLACEHOLDER"));
        String url = "http://api.server.example:8090/client/member/findMyPassword.action";
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(25000);
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                onFindPasswordListener.onFPasswordSuccess(statusCode, headers, responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                onFindPasswordListener.onFPasswordFailure(statusCode, headers, responseBody, error);
            }

        });
    }

    //会员详细信息
    public void getMemberDetail(String telephone) {
        RequestParams params = new
                RequestParams();
        if (telephone != null) {
            params.put(mTelephone, DES3.desEncrypt(telephone, "YOUR_DES3_KEY_PLACEHOLDER"));
        }
        params.put(mSign, MD5.MD5Encode("YOUR_APP_SIGN_PLACEHOLDER"));
        String url = "http://api.server.example:8090/client/member/getMemberDetail.action";
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(25000);
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                onMDetailListener.onMDetailSuccess(statusCode, headers, responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                onMDetailListener.onMDetailFailure(statusCode, headers, responseBody, error);
            }
        });
    }

    //发送验证码
    public void getClientVerifyCode(String telephone, String typeCode) {
        RequestParams params = new RequestParams();
        if (telephone != null) {
            params.put(mTelephone, DES3.desEncrypt(telephone, "YOUR_DES3_KEY_PLACEHOLDER"));
        }
        if (typeCode != null) {
            params.put(mTypeCode, typeCode);
        }
        params.put(mSign, MD5.MD5Encode("YOUR_APP_SIGN_PLACEHOLDER"));
        String url = "http://api.server.example:8090/client/member/clientVerifyCode.action";
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(25000);
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                onVerifyCodeListener.onVCodeSuccess(statusCode, headers, responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                onVerifyCodeListener.onVCodeFailure(statusCode, headers, responseBody, error);
            }
        });
    }

    private OnUserLoginListener onUserLoginListener;
    private OnUserEditListener onUserEditListener;
    private OnEditPasswordListener onEditPasswordListener;
    private OnFindPasswordListener onFindPasswordListener;
    private OnMDetailListener onMDetailListener;
    private OnVerifyCodeListener onVerifyCodeListener;

    /**
     * 电子商城模块
     */

    public void getOrderList(String memberId, int orderType, String orderTime, int page, int rows) {
        RequestParams params = new RequestParams();
        if (memberId != null) {
            params.put(mMemberId, memberId);
        }
        params.put(mGoodsOrderType,orderType);
        if (orderTime != null) {
            params.put(mOrderTime, orderTime);
        }
        if (page != 0) {
            params.put(mPage, page);
        }
        if (rows != 0) {
            params.put(mRows, rows);
        }
        params.put(mSign, MD5.MD5Encode("YOUR_APP_SIGN_PLACEHOLDER"));
        String url = "http://api.server.example:8090/client/member/getOrderList.action";
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(25000);
        client.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                List<OrderListItem> oliList = getOrderListInfo(statusCode, headers, responseBody);
                onOrderListListener.onOListSuccess(oliList);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                onOrderListListener.onOListFailure(statusCode, headers, responseBody, error);
            }

        });
    }

    //获取订单列表
    public List<OrderListItem> getOrderListInfo(int statusCode, Header[] headers, byte[] responseBody) {
        List<OrderListItem> oliList = new ArrayList<OrderListItem>();
        try {
            JSONObject jsonObject = new JSONObject(new String(responseBody));
            Logs.v("getOrderListInfo:" + jsonObject.toString());
            int totalCount = jsonObject.optInt("total");
            boolean isSuccess = jsonObject.getBoolean("success");
            if (isSuccess) {
                JSONArray ja = jsonObject.getJSONArray("list");
                if (ja != null && ja.length() > 0) {
                    for (int i = 0; i < ja.length(); i++) {
                        OrderListItem oliObj = new OrderListItem();
                        JSONObject order = ja.getJSONObject(i);
                        if (order != null) {
                            String totalMoneyRegion = order.optString("total");
                            String totalMoney;
                            if (!totalMoneyRegion.equals("")) {
                                totalMoney = dataFormat(totalMoneyRegion);
                            } else {
                                totalMoney = dataFormat("0");
                            }
                            String orderId = order.optString("id");
                            int orderStatus = order.optInt("orderStatus");
                            oliObj.setTotalCount(totalCount);
                            oliObj.setTotalMoney(totalMoney);
                            oliObj.setOrderId(orderId);
                            oliObj.setOrderStatus(orderStatus);
                            JSONArray produtArry = order.getJSONArray("products");
                            List<OrderItem> productList = new ArrayList<OrderItem>();
                            if (produtArry != null && produtArry.length() > 0) {
                                for (int j = 0; j < produtArry.length(); j++) {
                                    JSONObject product = produtArry.getJSONObject(j);
                                    if (product != null) {
                                        String pTotalMoneyRegion = product.optString("total");
                                        String pTotalMoney;
                                        if (!pTotalMoneyRegion.equals("")) {
                                            pTotalMoney = dataFormat(pTotalMoneyRegion);
                                        } else {
                                            pTotalMoney = dataFormat("0");
                                        }
                                        String imageUrl = "http://api.server.example:8090/image" + product.optString("image");
                                        String quantity = product.optString("quantity");
                                        String model = product.optString("model");
                                        String priceRegion = product.optString("price");
                                        String price;
                                        if (!priceRegion.equals("")) {
                                            price = dataFormat(priceRegion);
                                        } else {
                                            price = dataFormat("0");
                                        }
                                        String productId = product.optString("productId");
                                        String name = product.optString("name");
                                        OrderItem oiObj = new OrderItem();
                                        oiObj.setTotalMoney(pTotalMoney);
                                        oiObj.setImageUrl(imageUrl);
                                        oiObj.setQuantity(quantity);
                                        oiObj.setModel(model);
                                        oiObj.setPrice(price);
                                        oiObj.setProductId(productId);
                                        oiObj.setName(name);
                                        productList.add(oiObj);
                                    }

                                }
                            }
                            oliObj.setProductList(productList);
                        }
                        oliList.add(oliObj);
                    }
                }
            }
        } catch (JSONException e) {
            Log.e("error", e.getMessage());
            return oliList;
        }
        return oliList;
    }

    //订单详情
    public void getOrderDetail(String orderId, String memberId) {
        RequestParams params = new RequestParams();
        if (orderId != null) {
            params.put(mOrderId, orderId);
        }
        if (memberId != null) {
            params.put(mMemberId, memberId);
        }
        params.put(mSign, MD5.MD5Encode("YOUR_APP_SIGN_PLACEHOLDER"));
        String url = "http://api.server.example:8090/client/member/getOrderDetail.action";
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(25000);
        client.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                OrderInfo oiObj = getOrderInfo(statusCode, headers, responseBody);
                onOrderDetailListener.onODetailSuccess(oiObj);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                onOrderDetailListener.onODetailFailure(statusCode, headers, responseBody, error);
            }

        });
    }

    //解析订单详情
    public OrderInfo getOrderInfo(int statusCode, Header[] headers, byte[] responseBody) {
        OrderInfo oiObj = null;
        try {
            JSONObject jsonObject = new JSONObject(new String(responseBody));
            oiObj = new OrderInfo();
            boolean isSuccess = jsonObject.getBoolean("success");
            if (isSuccess) {
                Logs.v("getData" + jsonObject.toString());
                JSONObject ja = jsonObject.getJSONObject("data");
                if (ja != null) {
                    String orderMoneyRegion = ja.optString("total");
                    String orderMoney;
                    if (!orderMoneyRegion.equals("")) {
                        orderMoney = dataFormat(orderMoneyRegion);
                    } else {
                        orderMoney = dataFormat("0");
                    }
                    String orderId = ja.optString("id");
                    String orderNo = ja.optString("orderNo");
                    String gmtCreate = ja.optString("gmtCreate");
                    String apmName = ja.optString("apmName");
                    String address = DES3.desDecrypt(ja.optString("address1"),"YOUR_DES3_KEY_PLACEHOLDER");
                    String name = DES3.desDecrypt(ja.optString("firstName"),"YOUR_DES3_KEY_PLACEHOLDER");
                    String telephone = DES3.desDecrypt(ja.optString("telephone"),"YOUR_DES3_KEY_PLACEHOLDER");
                    String orderStatus = ja.optString("orderStatus");
                    String payMethod = ja.optString("paymentMethod");
                    oiObj.setTotal(orderMoney);
                    oiObj.setOrderId(orderId);
                    oiObj.setOrderNo(orderNo);
                    oiObj.setGmtCreate(gmtCreate);
                    oiObj.setApmName(apmName);
                    oiObj.setAddress(address);
                    oiObj.setName(name);
                    oiObj.setTelephone(telephone);
                    oiObj.setOrderStatus(orderStatus);
                    oiObj.setPayMethod(payMethod);
                    JSONArray produts = ja.getJSONArray("products");
                    List<OrderItem> pList = new ArrayList<OrderItem>();
                    for (int j = 0; j < produts.length(); j++) {
                        JSONObject product = produts.getJSONObject(j);
                        if (product != null) {
                            String imageUrl = "http://api.server.example:8090/image" + product.optString("image");
                            String quantity = product.optString("quantity");
                            String priceRegion = product.optString("price");
                            String price;
                            if (!priceRegion.equals("")) {
                                price = dataFormat(priceRegion);
                            } else {
                                price = dataFormat("0");
                            }
                            String commentStatus = product.optString("commentStatus");
                            String totalMoney = dataFormat(String.valueOf(Double.parseDouble(price) * Double.parseDouble(quantity)));
                            String productId = product.optString("productId");
                            String productName = product.optString("name");
                            OrderItem oi = new OrderItem();
                            oi.setImageUrl(imageUrl);
                            oi.setQuantity(quantity);
                            oi.setPrice(price);
                            oi.setCommentStatus(commentStatus);
                            oi.setProductId(productId);
                            oi.setName(productName);
                            oi.setTotalMoney(totalMoney);
                            pList.add(oi);
                        }
                    }
                    oiObj.setProudcts(pList);
                }
            }
        } catch (JSONException e) {
            Log.e("error", e.getMessage());
            return oiObj;
        }
        return oiObj;
    }

    private OnOrderListListener onOrderListListener;
    private OnOrderDetailListener onOrderDetailListener;
}
