package com.garvero.community.net;

import android.util.Log;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garvero.community.json.ParseJson;
import com.garvero.community.jsondao.GoodsCategoryInfo;
import com.garvero.community.jsondao.GoodsComments;
import com.garvero.community.jsondao.GoodsDetail;
import com.garvero.community.jsondao.GoodsInfo;
import com.garvero.community.jsondao.Member;
import com.garvero.community.security.DES3;
import com.garvero.community.security.MD5;
import com.garvero.community.utils.Logs;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpPortConTool {
	private static String mSign ="sign";
	private static String mKeyword="keyword";

	private String mTelephone = "telephone";
	private String mPassword = "password";
	private String mName = "name";
	private String mMemberId = "memberId";
	private String mAddress = "address";
	private String mLongitude = "longitude";
	private String mLatitude = "latitude";
	private String mProvince = "province";
	private String mCity = "city";
	private String mRegion = "region";
	private String mStreet = "street";
	private String mOldPassword = "oldPassword";
	private String mOrderId = "orderId";
	private String mProductId = "productId";
	private String mOrder = "order";
	private String mApmId = "apmId";
	private String mIsDefault = "isDefault";
	private String mAddressId = "addressId";
	private String mPhoto = "photo";
	private String mConfirm = "confirm";
	private String mGoodsType = "type";
	private String mBelongTo = "belongTo";
	private String mStoreId = "storeId";
	private String mOrderBy = "orderBy";
	private String mOrderType = "orderType";
	private String mPage = "page";
	private String mRows = "rows";
	
	private OnModifyPayPwListener onModifyPayPwListener;
	private OnDeleteOrderListener onDeleteOrderListener;
	private OnSubmitOrderByPListener onSubmitOrderByPListener;
	private OnGoodsListListener onGoodsListListener;
	private OnGoodsDetailListener onGoodsDetailListener;
	private OnGoodsCategoryListener onGoodsCategoryListener;
	private OnGoodsCommentsListener onGoodsCommentsListener;
	private OnSetPayPwListener onSetPayPwListener;
	/** 编辑地址回调 **/
	private OnEditAddressListener onEditAddressListener;
	/** 删除地址回调 **/
	private OnDeleteAddressListener onDeleteAddressListener;
	/** 上传头像回调 **/
	private OnHeadPhotoListener onHeadPhotoListener;

	/**
	  * @description: 修改支付密码
	  */
	public void postModifyPayPw(String memberId,String oldPassword,String password,String confirm){
		RequestParams params = new RequestParams();
		if(memberId!=null)
			params.put(mMemberId, memberId);
		if(oldPassword!=null)
			params.put(mOldPassword, DES3.desEncrypt(oldPassword, "REPLACE_WITH_24CHAR_KEY!"));
		if(password!=null)
		params.put(mPassword, DES3.desEncrypt(password, "REPLACE_WITH_24CHAR_KEY!"));
		if(confirm!=null)
			params.put(mConfirm, DES3.desEncrypt(confirm, "REPLACE_WITH_24CHAR_KEY!"));
		params.put(mSign, MD5.MD5Encode("YOUR_APP_SIGN_KEY"));
		String url="http://api.example:8090/client/member/modifyPayPassword.action";
		
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(25000);
		asyncHttpClient.post(url,params,new AsyncHttpResponseHandler(){
		@Override
		public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
			onModifyPayPwListener.onModifyPayPwSuccess(statusCode,headers,responseBody);
			}		
	
		@Override
		public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
			onModifyPayPwListener.onModifyPayPwFailure(statusCode,headers,responseBody,error);
			}
	
		});
	}
	
	/**
	  * @description: 设置支付密码
	  */
	public void postSetPayPw(String memberId,String password,String confirm){
		RequestParams params = new RequestParams();
		if(memberId!=null)
			params.put(mMemberId, memberId);
		if(password!=null)
		params.put(mPassword, DES3.desEncrypt(password, "REPLACE_WITH_24CHAR_KEY!"));
		if(confirm!=null)
			params.put(mConfirm, DES3.desEncrypt(confirm, "REPLACE_WITH_24CHAR_KEY!"));
		params.put(mSign, MD5.MD5Encode("YOUR_APP_SIGN_KEY"));
		String url="http://api.example:8090/client/member/setPayPassword.action";
		
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(25000);
		asyncHttpClient.post(url,params,new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				onSetPayPwListener.onSetPayPwSuccess(statusCode, headers, responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				onSetPayPwListener.onSetPayPwFailure(statusCode,headers,responseBody,error);
			}
		
		});
	}
	
	/**
	  * @description: 前往结算，支付密码支付
	  */
	public void postSubmitOrderByPw(String order){
		RequestParams params = new RequestParams();
		if(order!=null)
			params.put(mOrder, order);
		params.put(mSign, MD5.MD5Encode("YOUR_APP_SIGN_KEY"));
		
		String url="http://api.example:8090/client/member/submitOrderByPassword.action";
		
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(25000);
		asyncHttpClient.post(url,params,new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				onSubmitOrderByPListener.onSOrderByPSuccess(statusCode, headers, responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				onSubmitOrderByPListener.onSOrderByPFailure(statusCode,headers,responseBody,error);
			}
		
		});
	}
	
	/**
	  * @description: 删除订单
	  */
	public void postDeleteOredr(String memberId, String orderId) {
		RequestParams params = new RequestParams();
		if(memberId!=null)
			params.put(mMemberId, memberId);
		if(orderId!=null)
			params.put(mOrderId, orderId);
		params.put(mSign, MD5.MD5Encode("YOUR_APP_SIGN_KEY"));
		
		String url="http://api.example:8090/client/member/deleteOrder.action";
		
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(25000);
		asyncHttpClient.post(url,params,new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				onDeleteOrderListener.onDOrderSuccess(statusCode, headers, responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				onDeleteOrderListener.onDOrderFailure(statusCode,headers,responseBody,error);
			}
		
		});
		
	}
	
	/**
	  * @description: 删除地址
	  */
	public void postDeleteAddress(String memberId, String addressId) {
		RequestParams params = new RequestParams();
		if(memberId!=null)
			params.put(mMemberId, memberId);
		if(addressId!=null)
			params.put(mAddressId, addressId);
		params.put("apmCode", Member.getInstance().getApmCode());
		params.put(mSign, MD5.MD5Encode("YOUR_APP_SIGN_KEY"));
		
		String url="http://api.example:8090/client/member/deleteAddress.action";
		
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(25000);
		asyncHttpClient.post(url,params,new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				onDeleteAddressListener.onDASuccess(statusCode, headers, responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				onDeleteAddressListener.onDAFailure(statusCode,headers,responseBody,error);
			}
		
		});
	}

	/**
	  * @description:编辑地址
	  */
	public void postEditAddress(String memberId, int addressId,
			String name, String telephone, String province, String city,
			String region, String street, String latitude, String longitude,
			String apmId, int isDefault, String address, String apmAreaId) {
		RequestParams params = new RequestParams();
		if(memberId!=null)
			params.put(mMemberId, memberId);
		if(addressId!=0)
			params.put(mAddressId, addressId);
		if(apmAreaId!=null)
			params.put("apmAreaId", apmAreaId);
		if(name!=null)
			params.put(mName, DES3.desEncrypt(name, "REPLACE_WITH_24CHAR_KEY!"));
		if(telephone!=null)
			params.put(mTelephone, DES3.desEncrypt(telephone, "REPLACE_WITH_24CHAR_KEY!"));
		if(province!=null)
			params.put(mProvince, DES3.desEncrypt(province, "REPLACE_WITH_24CHAR_KEY!"));
		if(city!=null)
			params.put(mCity, DES3.desEncrypt(city, "REPLACE_WITH_24CHAR_KEY!"));
		if(region!=null)
			params.put(mRegion,  DES3.desEncrypt(region, "REPLACE_WITH_24CHAR_KEY!"));
		if(street!=null)
			params.put(mStreet,  DES3.desEncrypt(street, "REPLACE_WITH_24CHAR_KEY!"));
		if(latitude!=null)
			params.put(mLatitude,DES3.desEncrypt(latitude, "REPLACE_WITH_24CHAR_KEY!"));
		if(longitude!=null)
			params.put(mLongitude, DES3.desEncrypt(longitude, "REPLACE_WITH_24CHAR_KEY!"));
		if(apmId!=null)
			params.put(mApmId, apmId);
		if(isDefault!=0)
			params.put(mIsDefault, isDefault);
		if(address!=null)
			params.put(mAddress, DES3.desEncrypt(address, "REPLACE_WITH_24CHAR_KEY!"));
		params.put(mSign, MD5.MD5Encode("YOUR_APP_SIGN_KEY"));
		
		String url="http://api.example:8090/client/member/editAddress.action";
		
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(25000);
		asyncHttpClient.post(url,params,new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				onEditAddressListener.onEASuccess(statusCode, headers, responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				onEditAddressListener.onEAFailure(statusCode,headers,responseBody,error);
			}
		
		});
	}
	
	/**
	  * @description:设置头像
	  * @param: memberId 会员id
	  */
	public void postHeadPhoto(String memberId,File photo) {
		RequestParams params = new RequestParams();
		if(memberId!=null)
			params.put(mMemberId, memberId);
		if(photo!=null)
			try {
				params.put(mPhoto, photo);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		params.put(mSign, MD5.MD5Encode("YOUR_APP_SIGN_KEY"));
		
		String url="http://api.example:8090/client/member/modifyPhoto.action";
		
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(25000);
		asyncHttpClient.post(url,params,new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				onHeadPhotoListener.onHPSuccess(statusCode, headers, responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				onHeadPhotoListener.onHPFailure(statusCode,headers,responseBody,error);
			}
		
		});
	}
	
	/**********
	  * @description:获取商品列表 
	  * @param: belongTo 所属板块
	  */
	public void postGoodsList(String goodsType, String categoryName,
			String belongTo, String storeId, String orderBy, String orderType,
			int page, int rows,String keyword,String goodsName){
		final String goodsType_=goodsType;
		final String goodsName_=goodsName; 
		RequestParams params = new RequestParams();
		if(goodsType!=null)
			params.put(mGoodsType, goodsType);
		if(belongTo!=null)
			params.put(mBelongTo, belongTo);
		if(storeId!=null)
			params.put(mStoreId, storeId);
		if(orderBy!=null)
			params.put(mOrderBy, orderBy);
		if(orderType!=null)
			params.put(mOrderType, orderType);
		if(page!=0)
			params.put(mPage, page);
		if(rows!=0)
			params.put(mRows, rows);
		params.put("apmCode", Member.getInstance().getApmCode());
		params.put(mSign, MD5.MD5Encode("YOUR_APP_SIGN_KEY"));
		if(keyword!=null)
			params.put(mKeyword, keyword);
		
		String url="http://api.example:8090/client/market/getGoodsList.action";
		
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(25000);
		asyncHttpClient.post(url,params,new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				List<GoodsInfo> giList = getGoodsListInfo(statusCode, headers, responseBody);
				onGoodsListListener.onGListSuccess(giList, goodsType_, goodsName_);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				onGoodsListListener.onGListFailure(statusCode,headers,responseBody,error);		
			}
		
		});
	}
	/** 获得商品列表的Json解析部分，创建并填充实体集合对象 **/
	public List<GoodsInfo> getGoodsListInfo(int statusCode, Header[] headers,byte[] responseBody){
		List<GoodsInfo> giList = new ArrayList<GoodsInfo>();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(new String(responseBody));
			if(jsonObject.getString("success").equals("true")){
				JSONArray ja = new JSONArray(jsonObject.getString("list"));
				Logs.v("getGoodsListInfo"+ja.toString());
				int total =jsonObject.optInt("total");
				for(int i=0;i<ja.length();i++){
					JSONObject jobj = ja.getJSONObject(i);
					String id = jobj.getString("id");
					
					String price;
					String priceRegion=jobj.optString("price");
					if(!priceRegion.equals(""))
						price=dataFormat(priceRegion);
					else 
						price=dataFormat("0");
					
					String name = jobj.optString("name");
					String imagUrl = "http://api.example:8090/image"+jobj.optString("image");
					String storeName =jobj.optString("storeName");
					String status=jobj.optString("status");
					GoodsInfo gi= new GoodsInfo();
					gi.setId(id);
					gi.setPrice(price);
					gi.setName(name);
					gi.setImagUrl(imagUrl);
					gi.setStoreName(storeName);
					gi.setTotalCount(total);
					gi.setStatus(status);
					giList.add(gi);
				}
				return giList;
			}
		} catch (JSONException e) {
			Log.e("error", e.getMessage());
		}
		return giList;
	}
	
	/**********
	  * @description: 获取商品详情
	  */
	public void getGoodsDetail(String productId, String memberId,
			String storeId) {
		RequestParams params = new RequestParams();
		if(productId!=null)
			params.put(mProductId, productId);
		if(memberId!=null)
			params.put(mMemberId, memberId);
		if(storeId!=null)
			params.put(mStoreId, storeId);
		params.put("apmCode", Member.getInstance().getApmCode());
		params.put(mSign, MD5.MD5Encode("YOUR_APP_SIGN_KEY"));
		
		String url="http://api.example:8090/client/market/getGoodsDetail.action";
		
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(25000);
		asyncHttpClient.get(url,params,new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				GoodsDetail gd = getGoodsDetailInfo(statusCode, headers, responseBody);
				onGoodsDetailListener.onGDetailSuccess(gd);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				onGoodsDetailListener.onGDetailFailure(statusCode,headers,responseBody,error);				
			}
		});
	}
	/** Json解析部分，获得商品详情 **/
	public GoodsDetail getGoodsDetailInfo(int statusCode, Header[] headers,byte[] responseBody){
		JSONObject jsonObj;
		GoodsDetail gdObj=null;
		try {
			jsonObj = new JSONObject(new String(responseBody));
			gdObj = new GoodsDetail();
			if(jsonObj.getString("success").equals("true")){
				JSONObject  objData =jsonObj.getJSONObject("data");
				Logs.v("getGoodsDetail>>>>"+objData.toString());
				int status=objData.optInt("status");
				String imagUrl=objData.optString("image");
				Logs.v("getGoodsDetail>>>imagUrl>"+imagUrl);
				String id = objData.optString("id");  
				
				String price;       
				String priceRegion=objData.optString("price");
				if(!priceRegion.equals(""))
					price=dataFormat(priceRegion);
				else 
					price=dataFormat("0");
				
				float star = Float.valueOf(objData.optString("productStar"));
				float serviceStar = Float.valueOf(objData.optString("serviceStar"));
				float speedStar = Float.valueOf(objData.optString("deliverSpeedStar"));
				String isCollection = objData.optString("isCollection");
				
				String totalMoney =dataFormat(String.valueOf(Double.parseDouble(price)*1.0));
				/** [图文详情] 数据解析 ***/
				String strHtml = null;
				if(objData.optJSONObject("description")!=null){
				JSONObject jo_des =objData.optJSONObject("description");
				strHtml=jo_des.optString("description");
				}
				String name = objData.optString("name");
				
				/** [商品图片] 数据解析 ***/
				JSONArray ja = objData.optJSONArray("images");
				List<String> imagUrlList = new ArrayList<String>();
				for(int i=0;i<ja.length();i++){
					JSONObject jobj = ja.getJSONObject(i);
					String url=jobj.optString("image");
					imagUrlList.add(url);
					Logs.e("http://api.example:8090/image"+ja.getJSONObject(i).optString("image"));
				}
				
				String storeName = objData.optString("storeName");
				String quantity = objData.optString("quantity");
				String comments = objData.optString("comments");
				String supportRadix=objData.optString("supportRadix");
				String oldPrice = objData.optString("oldPrice");
				
				gdObj.setSpeedStar(speedStar);
				gdObj.setStatus(status);
				gdObj.setPrice(price);
				gdObj.setOldPrice(oldPrice);
				gdObj.setName(name);
				gdObj.setStoreName(storeName);
				gdObj.setComments(comments);
				gdObj.setQuantity(quantity);
				gdObj.setImagUrl(imagUrl);
				gdObj.setId(id);
				gdObj.setTotalMoney(totalMoney);
				gdObj.setIsCollection(isCollection);
				gdObj.setSupportRadix(supportRadix);
				gdObj.setStrHtml(strHtml);
				gdObj.setProductStar(star);
				gdObj.setChoiceQuantity("1");
				gdObj.setImagUrlList(imagUrlList);
				gdObj.setServiceStar(serviceStar);
				Logs.v(gdObj.getName()+"<><><>"+gdObj.getId());
				Logs.v(gdObj.getIsCollection()+"<><><>"+objData.getString("isCollection"));
			}else{
				gdObj = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return gdObj;
	}
	
	/**********
	  * @description:获取商品类别 
	  * @param: belongTo 所属板块
	  */
	public void getGoodsCategory(String belongTo) {
		RequestParams params = new RequestParams();
		if(belongTo!=null)
			params.put(mBelongTo,belongTo);
		params.put("apmCode", Member.getInstance().getApmCode());
		params.put(mSign, MD5.MD5Encode("YOUR_APP_SIGN_KEY"));
		String url="http://api.example:8090/client/market/getGoodsCategory.action";
		
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(25000);
		asyncHttpClient.get(url,params,new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody){
				ParseJson parseJson= new ParseJson();
				List<GoodsCategoryInfo> gciList = parseJson.getGCategoryInfo(new String(responseBody).toString());
				onGoodsCategoryListener.onGCategorySuccess(gciList);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				onGoodsCategoryListener.onGCategoryFailure(statusCode,headers,responseBody,error);
			}
		
		});
	}
	
	/**********
	  * @description: 获取商品评论
	  */
	public void getGoodsComments(String productId, int page, int rows) {
		RequestParams params = new RequestParams();
		if(productId!=null)
			params.put(mProductId, productId);
		if(page!=0)
			params.put(mPage, page);
		if(rows!=0)
			params.put(mRows, rows);
		params.put(mSign, MD5.MD5Encode("YOUR_APP_SIGN_KEY"));
		
		String url="http://api.example:8090/client/market/getGoodsComments.action";
		
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(25000);
		asyncHttpClient.get(url,params,new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				List<GoodsComments> gcList = getGoodsCommentsInfo(statusCode, headers, responseBody);
				onGoodsCommentsListener.onGCommentsSuccess(gcList);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				onGoodsCommentsListener.onGCommentsFailure(statusCode,headers,responseBody,error);				
			}
		});
	}
}
