/*
 * Holds every server address the client uses as compile-time String constants, each built by
 * joining a base host, a module path and an action name. Every http URL except strClientAdress
 * derives from strHomeUrl, either directly, through the aliases strUrl and strServeraddress, or
 * through module prefixes such as memberMidUrl, so changing that one literal moves them all.
 * Because each value is a constant expression, javac copies it into every class that reads it, and
 * those classes must be recompiled after a change. The nested UrlAddress class adds more addresses
 * under the same host, and several of them equal entries above.
 */
package com.garvero.community.net;

public final class DataUrl {
	
	/**
	 * 正式服务器
	 */
	public static final String strHomeUrl = "http://server.example:8090";
	/**
	 * Spelled out as a literal rather than built from strHomeUrl, so it does not follow a change
	 * to the base host; it currently equals clientUserLoginUrl.
	 */
	public static final String strClientAdress = "http://server.example:8090/client/member/clientUserLogin.action";
	/**
	 * Bare host name with no scheme or port, unlike strHomeUrl; roomJid repeats the same host
	 * behind a conference subdomain, so the two must be changed together.
	 */
	public static final String chatServer = "server.example";
	public static final String roomJid = "@conference.server.example";
	
	
	/**
	 * Alias of strHomeUrl; both are constants, so editing the base literal updates this too.
	 */
	public static final String strServeraddress = strHomeUrl;

	/**
	 * 5222 is the standard XMPP client port; it is kept as an int, while serverPort and pushPort
	 * below are Strings.
	 */
	public static final int XMPP_PORT = 5222;

	/**
	 * 服务器外层网址
	 */
	public static final String strUrl = strHomeUrl;

	public static final String getMaxVersionUrl = strUrl
			+ "/client/version/getMaxVersion.action";
	public static final String resourceUploadUrl = strUrl
			+ "/client/resource/uploadResource.action";
	public static final String resourceDownloadUrl = strUrl
			+ "/client/resource/downLoadResource.action";

	/**
	 * debug info
	 */
	public static final String updateLogUrl = strUrl
			+ "/client/log/report.action";

	/**
	 * 图片视频上传
	 */
	public static final String imagUrl = strUrl + "/image";
	/**
	 * These ports are Strings and are not part of any URL built here; strHomeUrl already carries
	 * its own port, 8090.
	 */
	public static final String serverPort = "9967";
	public static final String pushPort = "9999";
	
	/**
	 * Module prefixes end with '/', so an action name is appended with no separator; imagUrl above
	 * ends without '/', so the two kinds are not interchangeable.
	 */
	public static final String resourceMidUrl = strUrl+"/client/resource/";

	/**
	 * 会员
	 */
	public static final String memberMidUrl = strUrl + "/client/member/";
	public static final String clientUserLoginUrl = memberMidUrl
			+ "clientUserLogin.action";
	/**
	 * Lives under /client/address/ rather than the member module, so it is built from strUrl
	 * instead of memberMidUrl.
	 */
	public static final String clientRegUrl = strUrl
			+ "/client/address/clientReg.action";
	public static final String clientUserRegUrl = memberMidUrl
			+ "clientUserReg.action";
	public static final String clientUserEditUrl = memberMidUrl
			+ "clientUserEdit.action";
	public static final String loginOutUrl = memberMidUrl + "loginOut.action";
	public static final String clientEditPasswordUrl = memberMidUrl
			+ "clientEditPassword.action";
	public static final String addAddressUrl = memberMidUrl + "addAddress.action";
	public static final String editAddressUrl = memberMidUrl + "editAddress.action";
	public static final String deleteAddressUrl = memberMidUrl + "deleteAddress.action";
	public static final String getAddressListUrl = memberMidUrl + "getAddressList.action";
	public static final String clientVerifyCodeUrl = memberMidUrl
			+ "clientVerifyCode.action";
	public static final String validateVerifyCodeUrl = memberMidUrl
			+ "validateVerifyCode.action";
	public static final String getMemberDetailUrl = memberMidUrl
			+ "getMemberDetail.action";
	public static final String findMyPasswordUrl = memberMidUrl
			+ "findMyPassword.action";
	public static final String getMyMessageUrl = memberMidUrl
			+ "getMyMessage.action";
	public static final String getMessageDetailUrl = memberMidUrl
			+ "getMessageDetail.action";
	/**
	 * These are built from strHomeUrl with the full path, and the first two give exactly the same
	 * strings as getMyMessageUrl and getMessageDetailUrl; the delete action has no memberMidUrl
	 * counterpart.
	 */
	public static final String getNotifiMessage = strHomeUrl
			+ "/client/member/getMyMessage.action";
	public static final String getNotifiMessageDetail = strHomeUrl
			+ "/client/member/getMessageDetail.action";
	public static final String deleteNotifiMessage = strHomeUrl
			+ "/client/member/deleteMyMessage.action";
	/**
	 * Uses a full path because marketMidUrl is declared further down, and Java rejects a forward
	 * reference to a static field by simple name inside an initializer.
	 */
	public static final String getAdvertisingListUrl = strUrl + "/client/market/getAdvertisingList.action";
	/**
	 * 我的订单
	 */
	public static final String getOrderListUrl = memberMidUrl+"getOrderList.action";
	public static final String getOrderDetailUrl = memberMidUrl+"getOrderDetail.action";
	public static final String cancelOrderUrl = memberMidUrl+"cancelOrder.action";
	public static final String payOrderUrl = memberMidUrl+"payOrder.action";
	public static final String finishOrderUrl = memberMidUrl+"finishOrder.action";
	public static final String deleteOrderUrl = memberMidUrl+"deleteOrder.action";
	
	public static final String setPayPWUrl = memberMidUrl+"setPayPassword.action";
	public static final String modifyPayPWUrl = memberMidUrl+"modifyPayPassword.action";
	public static final String submitOrderUrl = memberMidUrl+"submitOrder.action";
	public static final String submitOrderByPWUrl = memberMidUrl+"submitOrderByPassword.action";
	
	public static final String moddifyPhotoUrl = memberMidUrl+"modifyPhoto.action";
	
	/**
	 * 购物车
	 */
	public static final String getCartListUrl = memberMidUrl+"getCartList.action";
	public static final String addProductCartUrl = memberMidUrl+"addProductCart.action";
	public static final String updateCartItemUrl = memberMidUrl+"updateCartItem.action";
	public static final String deleteCartItemUrl = memberMidUrl+"deleteCartItem.action";
	
	
	/**
	 * 浏览历史
	 */
	public static final String getBrowsingHistoryUrl = memberMidUrl+"getBrowsingHistory.action";
	public static final String addBrowsingHistoryUrl = memberMidUrl+"addBrowsingHistory.action";
	public static final String deleteBrowsingHistoryUrl = memberMidUrl+"deleteBrowsingHistory.action";
	
	/**
	 * 账单
	 */
	public static final String getBillListUrl = memberMidUrl+"getBillList.action";
	public static final String getBillDetailUrl = memberMidUrl+"getBillDetail.action";
	
	/**
	 * 我的评论
	 */
	public static final String getMyCommentsUrl = memberMidUrl+"getMyComments.action";
	public static final String addMyCommentUrl = memberMidUrl+"addMyComment.action";
	
	/**
	 * 我的收藏
	 */
	public static final String getMyCollectionUrl = memberMidUrl+"getMyCollection.action";
	public static final String addMyCollectionUrl = memberMidUrl+"addMyCollection.action";
	public static final String deleteMyCollectionUrl = memberMidUrl+"deleteMyCollection.action";
	
	/**
	 * roomMidUrl is declared, but the room actions beside it spell out the full path from strUrl;
	 * both forms produce the same strings.
	 */
	public static final String roomMidUrl = strUrl + "/client/room/";
	public static final String joinRoomUrl = strUrl + "/client/room/joinRoom.action";
	public static final String quitRoomUrl = strUrl + "/client/room/quitRoom.action";
	public static final String addRoomUrl = strUrl + "/client/room/addRoom.action";
	public static final String getJoinRoomsUrl = strUrl + "/client/room/getJoinRooms.action";
	
	public static final String getAddressByAmpNoUrl = strUrl + "/client/address/getAddressByAmpNo.action";
	
	
	
	/**
	 * 小区
	 */
	public static final String apartmentMidUrl = strUrl + "/client/apartment/";
	/**
	 * Apartment-module list action, distinct from getGoodsListUrl and getOrderListUrl despite the
	 * generic name.
	 */
	public static final String getListUrl = apartmentMidUrl+"getList.action";
	public static final String getStewardListUrl = apartmentMidUrl+"getStewardList.action";
	/**
	 * 市场促销
	 */
	public static final String marketMidUrl = strUrl + "/client/market/";
	/**
	 * 城市
	 */
	public static final String cityMidUrl = strUrl + "/client/city/";
	public static final String getCityListUrl = cityMidUrl + "getCityList.action";
	
	

	/**
	 * 微商城
	 */
	public static final String getHotGoodsListUrl = marketMidUrl+"getHotGoodsList.action";
	public static final String getGoodsCategoryUrl = marketMidUrl+"getGoodsCategory.action";
	public static final String getGoodsListUrl = marketMidUrl+"getGoodsList.action";
	public static final String getGoodsDetailUrl = marketMidUrl+"getGoodsDetail.action";
	public static final String getGoodsCommentsUrl = marketMidUrl+"getGoodsComments.action";
	public static final String getHotDealsList = marketMidUrl+"getHotDealsList.action";	
	
	/**
	 * 到家付
	 */
	public static final String cashMidUrl = strUrl + "/client/cash/";
	/**
	 * Same action names as the market and member modules (getGoodsDetail, getOrderList,
	 * submitOrder) but under /client/cash/; only the Cash suffix keeps the field names apart.
	 */
	public static final String getGoodsDetailCashUrl = cashMidUrl+"getGoodsDetail.action";
	public static final String getOrderListCashUrl = cashMidUrl+"getOrderList.action";
	public static final String loginCashUrl = cashMidUrl+"login.action";
	public static final String refundCashUrl = cashMidUrl+"refund.action";
	public static final String submitOrderCashUrl =  cashMidUrl+"submitOrder.action";
	
	/**
	 * 在线支付 
	 */
	public static final String payUrl = strUrl + "/client/payment/pay.action";
	public static final String payQueryUrl = strUrl + "/client/payment/payQuery.action";
	public static final String feeListUrl = strUrl + "/client/payment/feeList.action";
	
	/**
	 * 投诉、报修
	 */
	public static final String compDetailUrl = strUrl+"/client/complaint/compDetail.action";
	public static final String compListUrl = strUrl+"/client/complaint/compList.action";
	public static final String submitCompUrl = strUrl+"/client/complaint/submitComp.action";
	public static final String repairDetailUrl = strUrl+"/client/repair/repairDetail.action";
	public static final String repairListUrl = strUrl+"/client/repair/repairList.action";
	public static final String submitRepairUrl = strUrl+"/client/repair/submitRepair.action";
	
	
	/**
	 * 公告
	 */
	public static final String getNoticeListUrl = strUrl+"/client/notice/getNoticeList.action";
	public static final String getNoticeDetailUrl = strUrl+"/client/notice/getNoticeDetail.action";
	

	/**
	 * 协管服务
	 */
	public static final String getServiceListUrl = strHomeUrl+"/client/service/getServiceList.action";
	public static final String getPhoneByApmCodeUrl = strHomeUrl+"/client/service/getPhoneByApmCode.action";
	
	
	/**
	 * 注册信息
	 */
	public static final String getRegInfoUrl = strHomeUrl + "/client/address/getRegInfo.action";

/**
 * This is a non-static inner class, but its fields are constant String expressions, which Java
 * allows, so they are read as DataUrl.UrlAddress.NAME without any instance. GET_PHONE_CODE equals
 * clientVerifyCodeUrl, CANCEL_MY_ORDER equals cancelOrderUrl, GET_MY_ORDER equals getOrderListUrl
 * and GET_ORDER_DETAIL equals getOrderDetailUrl.
 */
public class UrlAddress{
	
	public static final String GET_HOT_DEALS_PRODUCT_LIST = 
			strHomeUrl + "/client/market/getHotDealsProductList.action";
	
	public static final String GET_SPECIALS = 
			strHomeUrl + "/client/market/getSpecials.action";
	
	public static final String GET_PHONE_CODE = 
			strHomeUrl + "/client/member/clientVerifyCode.action";
	
	/**
	 * The only address here under /butler/ rather than /client/.
	 */
	public static final String LOAD_EMPLOYEES_LIST = 
			strHomeUrl + "/butler/employee/loadEmployees.action";
	
	public static final String FIND_PAY_PASSWORD = 
			strHomeUrl + "/client/member/findPayPassword.action";
	
	public static final String CANCEL_MY_ORDER = 
			strHomeUrl + "/client/member/cancelOrder.action";
	
	public static final String GET_MY_ORDER = 
			strHomeUrl + "/client/member/getOrderList.action";
	
	public static final String GET_ORDER_DETAIL = 
			strHomeUrl + "/client/member/getOrderDetail.action";
	
	public static final String GET_SUGGESTED_PRODUCT = 
			strHomeUrl + "/client/member/getSuggestedProduct.action";
	
	public static final String GET_AREA_LIST = 
			strHomeUrl + "/client/apartment/getAreaList.action";
	
	/**
	 * These two paths spell Speicals, unlike getSpecials above; the strings are sent as written,
	 * so editing that segment changes which endpoint is called.
	 */
	public static final String GET_MORE_SPEICALS_LIST = 
			strHomeUrl + "/client/market/getSpeicalsProductList.action";
	
	public static final String GET_SPEICALS_IMAGE_PRODUCT_LIST = 
			strHomeUrl + "/client/market/getSpeicalsImageProductList.action";
	
	public static final String EVALUATION_ORDER = 
			strHomeUrl + "/client/member/evalOrder.action";
	
}
}
