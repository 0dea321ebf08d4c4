package com.garvero.community.net;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garvero.community.jsondao.CarListInfo;
import com.garvero.community.jsondao.CollectionInfo;
import com.garvero.community.jsondao.MyCommentsInfo;
import com.garvero.community.jsondao.OrderInfo;
import com.garvero.community.jsondao.OrderListItem;
import com.garvero.community.security.DES3;
import com.garvero.community.security.MD5;
import java.util.List;

import org.apache.http.Header;

public class HttpPortConTool {
	private String mPayAmount = "payAmount";
	private String mRepairId = "repairId";
	private String mRepairNo = "repairNo";
	private String mTitle = "title";
	private String mDesc = "desc";
	private String mContactName = "contactName";
	private String mContactPhone = "contactPhone";
	private String mRoomNo = "roomNo";
	private String mBookTime = "bookTime";

	private String mNoticeId = "noticeId";
	private String mComplaintId = "complaintId";
	private String mApmNo = "apmNo";
	public void setmPayAmount(String mPayAmount) {
		this.mPayAmount = mPayAmount;
	}

	public void setmRepairId(String mRepairId) {
		this.mRepairId = mRepairId;
	}

	public void setmRepairNo(String mRepairNo) {
		this.mRepairNo = mRepairNo;
	}

	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public void setmDesc(String mDesc) {
		this.mDesc = mDesc;
	}

	public void setmContactName(String mContactName) {
		this.mContactName = mContactName;
	}

	public void setmContactPhone(String mContactPhone) {
		this.mContactPhone = mContactPhone;
	}

	public void setmRoomNo(String mRoomNo) {
		this.mRoomNo = mRoomNo;
	}

	public void setmBookTime(String mBookTime) {
		this.mBookTime = mBookTime;
	}

	public void setmNoticeId(String mNoticeId) {
		this.mNoticeId = mNoticeId;
	}

	public void setmComplaintId(String mComplaintId) {
		this.mComplaintId = mComplaintId;
	}

	public void setmApmNo(String mApmNo) {
		this.mApmNo = mApmNo;
	}

	//===================================以上为成员变量及其set方法==========================================
	
	//验证码监听
	private OnVerifyCodeListener onVerifyCodeListener;
	public interface OnVerifyCodeListener{
		public void onVCodeSuccess(int statusCode, Header[] headers, byte[] response);
		public void onVCodeFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e);
	}
	//订单列表监听
	private OnOrderListListener onOrderListListener;
	public interface OnOrderListListener{
		public void onOListSuccess(List<OrderListItem> orderList);
		public void onOListFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e);
	}
	//订单详情监听
	private OnOrderDetailListener onOrderDetailListener;
	public interface OnOrderDetailListener{
		public void onODetailSuccess(OrderInfo orderDetail);
		public void onODetailFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e);
	}
	//添加评论监听
	private OnAddCommentListener onAddCommentListener;
	public interface OnAddCommentListener{
		public void onACommentSuccess(int statusCode, Header[] headers, byte[] response);
		public void onACommentFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e);
	}
	//获取评论监听
	private OnGetCommentListener onGetCommentListener;
	public interface OnGetCommentListener{
		public void onGCommentSuccess(List<MyCommentsInfo> list);
		public void onGCommentFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e);
	}
	//获取收藏
	private OnGetCollectionListener onGetCollectionListener;
	public interface OnGetCollectionListener{
		public void onGCollectionSuccess(List<CollectionInfo> list);
		public void onGCollectionFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e);
	}
	//删除收藏
	private OnDeleteCollectionListener onDeleteCollectionListener;
	public interface OnDeleteCollectionListener{
		public void onDCollectionSuccess(int statusCode, Header[] headers, byte[] response);
		public void onDCollectionFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e);
	}
	//获取浏览历史监听
	private OnBrowsingHistoryListener onBrowsingHistoryListener;
	public interface OnBrowsingHistoryListener{
		public void onBHistorySuccess(List<CollectionInfo> list);
		public void onBHistoryFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e);
	}
	//删除浏览历史记录监听
	private OnDeleteBHistoryListener onDeleteBHistoryListener;
	public interface OnDeleteBHistoryListener{
		public void onDBHistorySuccess(int statusCode, Header[] headers, byte[] response);
		public void onDBHistoryFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e);
	}
	//添加收藏
	private OnAddCollectionListener onAddCollectionListener;
	public interface OnAddCollectionListener{
		public void onACollectionSuccess(int statusCode, Header[] headers, byte[] response);
		public void onACollectionFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e);
	}
	//添加购物车
	private OnAddPCarListener onAddPCarListener;
	public interface OnAddPCarListener{
		public void onAPCarSuccess(int statusCode, Header[] headers, byte[] response);
		public void onAPCarFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e);
	}
	//获取购物车列表监听
	private OnCartListListener onCartListListener;
	public interface OnCartListListener{
		public void onCarListSuccess(List<CarListInfo> list);
		public void onCarListFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e);
	}
	//删除购物车条目监听
	private OnDeleteCartItemListener onDeleteCartItemListener;
	public interface OnDeleteCartItemListener{
		public void onDCItemSuccess(int statusCode, Header[] headers, byte[] response);
		public void onDCItemFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e);
	}
	//更新购物条目
	private OnUpdateCartItemListener onUpdateCartItemListener;
	public interface OnUpdateCartItemListener{
		public void onUCItemSuccess(int statusCode, Header[] headers, byte[] response);
		public void onUCItemFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e);
	}
	//提交订单
	private OnSubmitOrderListener onSubmitOrderListener;
	public interface OnSubmitOrderListener{
		public void onSOrderSuccess(int statusCode, Header[] headers, byte[] response);
		public void onSOrderFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e);
	}
	//取消订单
	private OnCancelOrderListener onCancelOrderListener;
	public interface OnCancelOrderListener{
		public void onCOrderSuccess(int statusCode, Header[] headers, byte[] response);
		public void onCOrderFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e);
	}
	//完成订单
	private OnFinishOrderListener onFinishOrderListener;
	//支付订单
	private OnPayOrderListener onPayOrderListener;
	//消息推送
	private OnMessageListener onMessageListener;

	public void setOnVerifyCodeListener(OnVerifyCodeListener onVerifyCodeListener) {
		this.onVerifyCodeListener = onVerifyCodeListener;
	}

	public void setOnOrderListListener(OnOrderListListener onOrderListListener) {
		this.onOrderListListener = onOrderListListener;
	}

	public void setOnOrderDetailListener(OnOrderDetailListener onOrderDetailListener) {
		this.onOrderDetailListener = onOrderDetailListener;
	}

	public void setOnAddCommentListener(OnAddCommentListener onAddCommentListener) {
		this.onAddCommentListener = onAddCommentListener;
	}

	public void setOnGetCommentListener(OnGetCommentListener onGetCommentListener) {
		this.onGetCommentListener = onGetCommentListener;
	}

	public void setOnGetCollectionListener(OnGetCollectionListener onGetCollectionListener) {
		this.onGetCollectionListener = onGetCollectionListener;
	}

	public void setOnDeleteCollectionListener(OnDeleteCollectionListener onDeleteCollectionListener) {
		this.onDeleteCollectionListener = onDeleteCollectionListener;
	}

	public void setOnBrowsingHistoryListener(OnBrowsingHistoryListener onBrowsingHistoryListener) {
		this.onBrowsingHistoryListener = onBrowsingHistoryListener;
	}

	public void setOnDeleteBHistoryListener(OnDeleteBHistoryListener onDeleteBHistoryListener) {
		this.onDeleteBHistoryListener = onDeleteBHistoryListener;
	}

	public void setOnAddCollectionListener(OnAddCollectionListener onAddCollectionListener) {
		this.onAddCollectionListener = onAddCollectionListener;
	}

	public void setOnAddPCarListener(OnAddPCarListener onAddPCarListener) {
		this.onAddPCarListener = onAddPCarListener;
	}

	public void setOnCartListListener(OnCartListListener onCartListListener) {
		this.onCartListListener = onCartListListener;
	}

	public void setOnDeleteCartItemListener(OnDeleteCartItemListener onDeleteCartItemListener) {
		this.onDeleteCartItemListener = onDeleteCartItemListener;
	}

	public void setOnUpdateCartItemListener(OnUpdateCartItemListener onUpdateCartItemListener) {
		this.onUpdateCartItemListener = onUpdateCartItemListener;
	}

	public void setOnSubmitOrderListener(OnSubmitOrderListener onSubmitOrderListener) {
		this.onSubmitOrderListener = onSubmitOrderListener;
	}

	public void setOnCancelOrderListener(OnCancelOrderListener onCancelOrderListener) {
		this.onCancelOrderListener = onCancelOrderListener;
	}

	public void setOnFinishOrderListener(OnFinishOrderListener onFinishOrderListener) {
		this.onFinishOrderListener = onFinishOrderListener;
	}

	public void setOnPayOrderListener(OnPayOrderListener onPayOrderListener) {
		this.onPayOrderListener = onPayOrderListener;
	}

	public void setOnMessageListener(OnMessageListener onMessageListener) {
		this.onMessageListener = onMessageListener;
	}

	public void setOnMessageDetailListener(OnMessageDetailListener onMessageDetailListener) {
		this.onMessageDetailListener = onMessageDetailListener;
	}

	public void setOnBillListListener(OnBillListListener onBillListListener) {
		this.onBillListListener = onBillListListener;
	}

	public void setOnBillDetailListener(OnBillDetailListener onBillDetailListener) {
		this.onBillDetailListener = onBillDetailListener;
	}

	public void setOnVVerifyCodeListener(OnVVerifyCodeListener onVVerifyCodeListener) {
		this.onVVerifyCodeListener = onVVerifyCodeListener;
	}

	public void setOnLoginOutListener(OnLoginOutListener onLoginOutListener) {
		this.onLoginOutListener = onLoginOutListener;
	}

	public void setOnAddAddressListener(OnAddAddressListener onAddAddressListener) {
		this.onAddAddressListener = onAddAddressListener;
	}

	public void setOnAddressListListener(OnAddressListListener onAddressListListener) {
		this.onAddressListListener = onAddressListListener;
	}

	public void setOnHeadPhotoListener(OnHeadPhotoListener onHeadPhotoListener) {
		this.onHeadPhotoListener = onHeadPhotoListener;
	}

	public void setOnEditAddressListener(OnEditAddressListener onEditAddressListener) {
		this.onEditAddressListener = onEditAddressListener;
	}

	public void setOnDeleteAddressListener(OnDeleteAddressListener onDeleteAddressListener) {
		this.onDeleteAddressListener = onDeleteAddressListener;
	}

	public void setOnGoodsListListener(OnGoodsListListener onGoodsListListener) {
		this.onGoodsListListener = onGoodsListListener;
	}

	public void setOnGoodsDetailListener(OnGoodsDetailListener onGoodsDetailListener) {
		this.onGoodsDetailListener = onGoodsDetailListener;
	}

	public void setOnGoodsCategoryListener(OnGoodsCategoryListener onGoodsCategoryListener) {
		this.onGoodsCategoryListener = onGoodsCategoryListener;
	}

	public void setOnGoodsCommentsListener(OnGoodsCommentsListener onGoodsCommentsListener) {
		this.onGoodsCommentsListener = onGoodsCommentsListener;
	}

	public void setOnHotGoodsListListener(OnHotGoodsListListener onHotGoodsListListener) {
		this.onHotGoodsListListener = onHotGoodsListListener;
	}

	public void setOnAdvertisingListListener(OnAdvertisingListListener onAdvertisingListListener) {
		this.onAdvertisingListListener = onAdvertisingListListener;
	}

	public void setOnListListener(OnListListener onListListener) {
		this.onListListener = onListListener;
	}

	public void setOnStewardListListener(OnStewardListListener onStewardListListener) {
		this.onStewardListListener = onStewardListListener;
	}

	public void setOnCityListListener(OnCityListListener onCityListListener) {
		this.onCityListListener = onCityListListener;
	}

	public void setOnAddRoomListener(OnAddRoomListener onAddRoomListener) {
		this.onAddRoomListener = onAddRoomListener;
	}

	public void setOnJoinRoomListener(OnJoinRoomListener onJoinRoomListener) {
		this.onJoinRoomListener = onJoinRoomListener;
	}

	public void setOnQuitRoomListener(OnQuitRoomListener onQuitRoomListener) {
		this.onQuitRoomListener = onQuitRoomListener;
	}

	public void setOnGetJoinRoomsListener(OnGetJoinRoomsListener onGetJoinRoomsListener) {
		this.onGetJoinRoomsListener = onGetJoinRoomsListener;
	}

	public void setOnLoginCashListener(OnLoginCashListener onLoginCashListener) {
		this.onLoginCashListener = onLoginCashListener;
	}

	public void setOnOrderListCashListener(OnOrderListCashListener onOrderListCashListener) {
		this.onOrderListCashListener = onOrderListCashListener;
	}

	public void setOnSubmitOrderCashListener(OnSubmitOrderCashListener onSubmitOrderCashListener) {
		this.onSubmitOrderCashListener = onSubmitOrderCashListener;
	}

	public void setOnRefundCashListener(OnRefundCashListener onRefundCashListener) {
		this.onRefundCashListener = onRefundCashListener;
	}

	public void setOnGoodsDetailCashListener(OnGoodsDetailCashListener onGoodsDetailCashListener) {
		this.onGoodsDetailCashListener = onGoodsDetailCashListener;
	}

	public void setOnMaxVersionListener(OnMaxVersionListener onMaxVersionListener) {
		this.onMaxVersionListener = onMaxVersionListener;
	}

	public void setOnSetPayPwListener(OnSetPayPwListener onSetPayPwListener) {
		this.onSetPayPwListener = onSetPayPwListener;
	}

	public void setOnDeleteOrderListener(OnDeleteOrderListener onDeleteOrderListener) {
		this.onDeleteOrderListener = onDeleteOrderListener;
	}

	public void setOnModifyPayPwListener(OnModifyPayPwListener onModifyPayPwListener) {
		this.onModifyPayPwListener = onModifyPayPwListener;
	}

	public void setOnSubmitOrderByPListener(OnSubmitOrderByPListener onSubmitOrderByPListener) {
		this.onSubmitOrderByPListener = onSubmitOrderByPListener;
	}

	public void setOnPayQueryListener(OnPayQueryListener onPayQueryListener) {
		this.onPayQueryListener = onPayQueryListener;
	}

	public void setOnFeeListListener(OnFeeListListener onFeeListListener) {
		this.onFeeListListener = onFeeListListener;
	}

	public void setOnPayListener(OnPayListener onPayListener) {
		this.onPayListener = onPayListener;
	}

	public void setOnRepairListListener(OnRepairListListener onRepairListListener) {
		this.onRepairListListener = onRepairListListener;
	}

	public void setOnRepairDetailListener(OnRepairDetailListener onRepairDetailListener) {
		this.onRepairDetailListener = onRepairDetailListener;
	}

	public void setOnSubRepairListener(OnSubRepairListener onSubRepairListener) {
		this.onSubRepairListener = onSubRepairListener;
	}

	public void setOnNoticeListListener(OnNoticeListListener onNoticeListListener) {
		this.onNoticeListListener = onNoticeListListener;
	}

	public void setOnNoticeDetailListener(OnNoticeDetailListener onNoticeDetailListener) {
		this.onNoticeDetailListener = onNoticeDetailListener;
	}

	public void setOnCompListListener(OnCompListListener onCompListListener) {
		this.onCompListListener = onCompListListener;
	}

	public void setOnCompDetailListener(OnCompDetailListener onCompDetailListener) {
		this.onCompDetailListener = onCompDetailListener;
	}

	public void setOnSubmitCompListener(OnSubmitCompListener onSubmitCompListener) {
		this.onSubmitCompListener = onSubmitCompListener;
	}

	public void setOnAddressByAmpNoListener(OnAddressByAmpNoListener onAddressByAmpNoListener) {
		this.onAddressByAmpNoListener = onAddressByAmpNoListener;
	}

	public void setOnClientRegListener(OnClientRegListener onClientRegListener) {
		this.onClientRegListener = onClientRegListener;
	}

	public void setOnRegInfoListener(OnRegInfoListener onRegInfoListener) {
		this.onRegInfoListener = onRegInfoListener;
	}

	public void setOnServiceListListener(OnServiceListListener onServiceListListener) {
		this.onServiceListListener = onServiceListListener;
	}

	public void setOnPhoneByApmCodeListener(OnPhoneByApmCodeListener onPhoneByApmCodeListener) {
		this.onPhoneByApmCodeListener = onPhoneByApmCodeListener;
	}
	/**
	 * 文件上传接口
	 * @param file
	 * @param userName
	 * @param type
	 * @param width
	 * @param height
	 * @param length
	 * @param date
	 */
	public void postUploadResource(String file,String userName,String type,
			String width,String height,String length,String date){
		RequestParams params = new RequestParams();
		if(file != null){
			params.put(mFile, file);
		}
		if(userName != null){
			params.put(mUserName, userName);
		}
		if(type != null){
			params.put(mType, type);
		}
		if(width != null){
			params.put(mWidth, width);
		}
		if(height != null){
			params.put(mHeight,height);
		}
		if(length != null){
			params.put(mLength, length);
		}
		if(date != null){
			params.put(mDate, date);
		}
		params.put(mSign, MD5.MD5Encode("APP_SIGN_PLACEHOLDER"));
		String url = "http://service.example:8090/client/resource/uploadResource.action";
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(25000);
		client.post(url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				onUploadResourceListener.onURSuccess(statusCode, headers, responseBody);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				onUploadResourceListener.onURFailure(statusCode, headers, responseBody, error);
			}
		});
	}
	/**
	 * 文件下载接口
	 * @param userName
	 * @param id
	 * @param fileName
	 */
	public void postDownLoadResource(String userName,String id,String fileName){
		RequestParams params = new RequestParams();
		if(userName != null){
			params.put(mUserName, userName);
		}
		if(id != null){
			params.put(mResourceId, id);
		}
		if(fileName != null){
			params.put(mFileName, fileName);
		}
		params.put(mSign, MD5.MD5Encode("APP_SIGN_PLACEHOLDER"));
		String url = "http://service.example:8090/client/resource/downLoadResource.action";
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(25000);
		client.post(url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				onDownLoadResourceListener.onDRSuccess(statusCode, headers, responseBody);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				onDownLoadResourceListener.onDRFailure(statusCode, headers, responseBody, error);
			}
		});
	}
	/**
	 * 客户注册接口
	 * @param telephone
	 * @param password
	 * @param name
	 * @param confirmPassword
	 * @param deviceToken
	 * @param deviceVersion
	 */
	public void postClientUserReg(String telephone,String password,
			String name,String confirmPassword,String deviceToken
			,String deviceVersion){
		RequestParams params = new RequestParams();
		if(telephone != null){
			params.put(mTelephone, DES3.desEncrypt(telephone, "DES3_KEY_PLACEHOLDER"));
		}
		if(password != null){
			params.put(mPassword, DES3.desEncrypt(password, "DES3_KEY_PLACEHOLDER"));
		}
		if(name != null){
			params.put(mName, DES3.desEncrypt(name, "DES3_KEY_PLACEHOLDER"));
		}
		if(confirmPassword != null){
			params.put(mConfirmPassword, DES3.desEncrypt(confirmPassword, "DES3_KEY_PLACEHOLDER"));
		}
		if(deviceToken != null){
			params.put(mDeviceToken, DES3.desEncrypt(deviceToken, "DES3_KEY_PLACEHOLDER"));
		}
		if(deviceVersion != null){
			params.put(mDeviceVersion, DES3.desEncrypt(deviceVersion, "DES3_KEY_PLACEHOLDER"));
		}
		params.put(mSign, MD5.MD5Encode("APP_SIGN_PLACEHOLDER"));
		String url = "http://service.example:8090/client/member/clientUserReg.action";
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(25000);
		client.post(url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				onUserRegListener.onURegSuccess(statusCode, headers, responseBody);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				onUserRegListener.onURegFailure(statusCode, headers, responseBody, error);
			}
		});
	}
	
}
