/*
 * Sends the app's requests to a remote HTTP service and hands each reply to a caller-supplied
 * listener. Each request method puts its non-null arguments into a loopj RequestParams under key
 * names held in this object's m-prefixed fields; numeric ones are mostly skipped when 0, and many
 * personal or location values first go through DES3.desEncrypt. Every request also gets an
 * MD5-hashed sign value and is sent as a GET or POST on a new AsyncHttpClient with a 25-second
 * timeout. Replies reach the caller only through the listener field for that request, so the
 * matching setOn...Listener must run before the reply arrives. Some replies are passed on raw;
 * others are first turned into entity objects by the parse helpers here, which format money with
 * dataFormat and put the image base URL in front of image paths. The toast and activity-list
 * helpers at the end do not touch the networking state.
 */
package com.garvero.community.net;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garvero.community.file.FileManage;
import com.garvero.community.json.ParseJson;
import com.garvero.community.jsondao.AddressInfo;
import com.garvero.community.jsondao.ApartmentInfo;
import com.garvero.community.jsondao.BillInfo;
import com.garvero.community.jsondao.CarListInfo;
import com.garvero.community.jsondao.CityList;
import com.garvero.community.jsondao.CollectionInfo;
import com.garvero.community.jsondao.GoodsAdvertInfo;
import com.garvero.community.jsondao.GoodsCategoryInfo;
import com.garvero.community.jsondao.GoodsComments;
import com.garvero.community.jsondao.GoodsDetail;
import com.garvero.community.jsondao.GoodsInfo;
import com.garvero.community.jsondao.Member;
import com.garvero.community.jsondao.MyCommentsInfo;
import com.garvero.community.jsondao.OrderInfo;
import com.garvero.community.jsondao.OrderItem;
import com.garvero.community.jsondao.OrderListItem;
import com.garvero.community.jsondao.VersionJson;
import com.garvero.community.jsondao.ZoneList;
import com.garvero.community.security.DES3;
import com.garvero.community.security.MD5;
import com.garvero.community.utils.Logs;
import com.garvero.community.utils.ShowMessage;
import com.garvero.community.view.activity.chat.EimApplication;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpPortConTool {

    /**
     * Each m-prefixed String field from here on holds a request parameter name, not a value. The
     * request methods use it as the key for RequestParams.put, and its setm... setter renames that
     * key for every later request made through this instance. The initial text of each field is
     * the name sent when no setter has been called.
     */
    private String mFile = "file"; //文件
    private String mUserName = "username";
    private String mType = "type";
    private String mWidth = "width";
    private String mHeight = "height";
    private String mLength = "length";
    private String mDate = "date";
    private String mResourceId = "id";
    private String mFileName = "fileName";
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
    private String mProductId = "productId";
    private String mComment = "comment";
    private String mServiceStar = "serviceStar";
    private String mDeliverSpeedStar = "deliverSpeedStar";
    private String mProductStar = "productStar";
    private String mAnonymous = "anonymous";
    private String mQuantity = "quantity";
    private String mItemId = "itemId";
    private String mCartItemId = "cartItemId";
    private String mOrder = "order";
    private String mStatus = "status";
    private String mMid = "mId";
    private String mPushId = "pushId";
    private String mBillId = "billId";
    private String mAuthCode = "authCode";
    private String mApmId = "apmId";
    private String mIsDefault = "isDefault";
    private String mAddressId = "addressId";
    private String mPhoto = "photo";
    private String mConfirm = "confirm";
    /**
     * Holds the same text as mType. postGoodsList sends the goods type under this field and
     * postUploadResource uses mType, so renaming one through its setter leaves the other request
     * unchanged.
     */
    private String mGoodsType = "type";
    private String mCategoryName = "categoryName";
    private String mBelongTo = "belongTo";
    private String mStoreId = "storeId";
    private String mOrderBy = "orderBy";
    /**
     * Same text as mGoodsOrderType. getOrderList reads mGoodsOrderType and postGoodsList reads
     * this field, so each key can be renamed without affecting the other.
     */
    private String mOrderType = "orderType";
    private String mPage = "page";
    private String mRows = "rows";
    /**
     * Static, so the sign key name is one value shared by every instance. Each request method
     * reads it while building its parameters, so a setmSign call affects requests started
     * afterwards from any instance.
     */
    private static String mSign = "sign";
    /**
     * Static like mSign, and read only by postGoodsList, which adds the search keyword under this
     * name.
     */
    private static String mKeyword = "keyword";
    private String mMinLatitude = "minLatitude";
    private String mMinLongitude = "minLongitude";
    private String mMaxLatitude = "maxLatitude";
    private String mMaxLongitude = "maxLongitude";
    private String mRoomId = "roomId";
    private String mRoomName = "roomName";
    private String mCellPhone = "cellPhone";
    private String mDescription = "description";
    private String mPageSize = "pageSize";
    private String mOrderNo = "orderNo";
    private String mIsbn = "isbn";
    private String mDeviceType = "deviceType";
    /**
     * Key for the owner id sent by the payment, repair, notice and complaint requests. The text is
     * sent exactly as written here.
     */
    private String mOwnerId = "owerId";
    private String mStartDate = "startDate";
    private String mEndDate = "endDate";
    private String mPayType = "payType";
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

    /**
     * Each listener field starts null and is filled only by its setOn...Listener setter. A
     * response handler reads its field when the reply arrives, not when the request is made. A
     * listener set after the call but before the reply still receives it, and replacing a listener
     * sends replies still in flight to the new one. Most handlers call their listener with no null
     * check.
     */
    private OnAddAddressListener onAddAddressListener;
    private OnAddCollectionListener onAddCollectionListener;
    private OnAddCommentListener onAddCommentListener;
    private OnAddPCarListener onAddPCarListener;
    private OnAddRoomListener onAddRoomListener;
    private OnAddressByAmpNoListener onAddressByAmpNoListener;
    private OnAddressListListener onAddressListListener;
    private OnAdvertisingListListener onAdvertisingListListener;
    private OnBillDetailListener onBillDetailListener;
    private OnBillListListener onBillListListener;
    private OnBrowsingHistoryListener onBrowsingHistoryListener;
    private OnCancelOrderListener onCancelOrderListener;
    private OnCartListListener onCartListListener;
    private OnCityListListener onCityListListener;
    private OnClientRegListener onClientRegListener;
    private OnCompDetailListener onCompDetailListener;
    private OnCompListListener onCompListListener;
    private OnDeleteAddressListener onDeleteAddressListener;
    private OnDeleteBHistoryListener onDeleteBHistoryListener;
    private OnDeleteCartItemListener onDeleteCartItemListener;
    private OnDeleteCollectionListener onDeleteCollectionListener;
    private OnDeleteOrderListener onDeleteOrderListener;
    private OnDownLoadResourceListener onDownLoadResourceListener;
    private OnEditAddressListener onEditAddressListener;
    private OnEditPasswordListener onEditPasswordListener;
    private OnFeeListListener onFeeListListener;
    private OnFindPasswordListener onFindPasswordListener;
    private OnFinishOrderListener onFinishOrderListener;
    private OnGetCollectionListener onGetCollectionListener;
    private OnGetCommentListener onGetCommentListener;
    private OnGetJoinRoomsListener onGetJoinRoomsListener;
    private OnGoodsCategoryListener onGoodsCategoryListener;
    private OnGoodsCommentsListener onGoodsCommentsListener;
    private OnGoodsDetailCashListener onGoodsDetailCashListener;
    private OnGoodsDetailListener onGoodsDetailListener;
    private OnGoodsListListener onGoodsListListener;
    private OnHeadPhotoListener onHeadPhotoListener;
    private OnHotGoodsListListener onHotGoodsListListener;
    private OnJoinRoomListener onJoinRoomListener;
    private OnListListener onListListener;
    private OnLoginCashListener onLoginCashListener;
    private OnLoginOutListener onLoginOutListener;
    private OnMDetailListener onMDetailListener;
    private OnMaxVersionListener onMaxVersionListener;
    private OnMessageDetailListener onMessageDetailListener;
    private OnMessageListener onMessageListener;
    private OnModifyPayPwListener onModifyPayPwListener;
    private OnNoticeDetailListener onNoticeDetailListener;
    private OnNoticeListListener onNoticeListListener;
    private OnOrderDetailListener onOrderDetailListener;
    private OnOrderListCashListener onOrderListCashListener;
    private OnOrderListListener onOrderListListener;
    private OnPayListener onPayListener;
    private OnPayOrderListener onPayOrderListener;
    private OnPayQueryListener onPayQueryListener;
    private OnPhoneByApmCodeListener onPhoneByApmCodeListener;
    private OnQuitRoomListener onQuitRoomListener;
    private OnRefundCashListener onRefundCashListener;
    private OnRegInfoListener onRegInfoListener;
    private OnRepairDetailListener onRepairDetailListener;
    private OnRepairListListener onRepairListListener;
    private OnServiceListListener onServiceListListener;
    private OnSetPayPwListener onSetPayPwListener;
    private OnStewardListListener onStewardListListener;
    private OnSubRepairListener onSubRepairListener;
    private OnSubmitCompListener onSubmitCompListener;
    private OnSubmitOrderByPListener onSubmitOrderByPListener;
    private OnSubmitOrderCashListener onSubmitOrderCashListener;
    private OnSubmitOrderListener onSubmitOrderListener;
    private OnUpdateCartItemListener onUpdateCartItemListener;
    private OnUploadResourceListener onUploadResourceListener;
    private OnUserEditListener onUserEditListener;
    private OnUserLoginListener onUserLoginListener;
    private OnUserRegListener onUserRegListener;
    private OnVVerifyCodeListener onVVerifyCodeListener;
    private OnVerifyCodeListener onVerifyCodeListener;


    /**
     * Gets the outcome of postAddAddress. Success receives the HTTP status, headers and raw body
     * without parsing. Failure receives the same plus the Throwable reported by the HTTP client.
     */
    public interface OnAddAddressListener {
        public void onAASuccess(int statusCode, Header[] headers, byte[] response);
        public void onAAFailure(int statusCode, Header[] headers, byte[] response, Throwable error);
    }

    /**
     * Gets the unparsed outcome of postAddMyCollection. Failure adds the client's Throwable.
     */
    public interface OnAddCollectionListener {
        public void onACollectionSuccess(int statusCode, Header[] headers, byte[] response);
        public void onACollectionFailure(int statusCode, Header[] headers, byte[] response, Throwable error);
    }

    /**
     * Gets the unparsed outcome of postAddMyComment, so reading the server's result flag from the
     * body is up to the implementation.
     */
    public interface OnAddCommentListener {
        public void onACommentSuccess(int statusCode, Header[] headers, byte[] response);
        public void onACommentFailure(int statusCode, Header[] headers, byte[] response, Throwable error);
    }

    /**
     * Gets the unparsed outcome of postAddProductCart.
     */
    public interface OnAddPCarListener {
        public void onAPCarSuccess(int statusCode, Header[] headers, byte[] response);
        public void onAPCarFailure(int statusCode, Header[] headers, byte[] response, Throwable error);
    }

    /**
     * Gets the unparsed outcome of postAddRoom.
     */
    public interface OnAddRoomListener {
        public void onARoomSuccess(int statusCode, Header[] headers, byte[] response);
        public void onARoomFailure(int statusCode, Header[] headers, byte[] response, Throwable error);
    }

    /**
     * Gets the unparsed outcome of getAddressByAmpNo.
     */
    public interface OnAddressByAmpNoListener {
        public void onAddressByAmpNoSuccess(int statusCode, Header[] headers, byte[] response);
        public void onAddressByAmpNoFailure(int statusCode, Header[] headers, byte[] response, Throwable error);
    }

    /**
     * Success gets the list built by getAddressListInfo. That list is empty rather than null when
     * the reply's success is not true or the JSON cannot be read. Failure still gets the raw data.
     */
    public interface OnAddressListListener {
        public void onAddrListSuccess(List<AddressInfo> addressList);
        public void onAddrListFailure(int statusCode, Header[] headers, byte[] response, Throwable error);
    }

    /**
     * Success gets the GoodsAdvertInfo that getAdvertisingInfo maps from the whole body with
     * fastjson, with no success check. The failure path passes the raw reply.
     */
    public interface OnAdvertisingListListener {
        public void onAdverListSuccess(GoodsAdvertInfo advertInfo);
        public void onAdverListFailure(int statusCode, Header[] headers, byte[] response, Throwable error);
    }

    /**
     * Gets the unparsed outcome of getBillDetail.
     */
    public interface OnBillDetailListener {
        public void onBDetailSuccess(int statusCode, Header[] headers, byte[] response);
        public void onBDetailFailure(int statusCode, Header[] headers, byte[] response, Throwable error);
    }

    /**
     * Success gets the BillInfo that getBillListInfo maps from the body with fastjson. No success
     * flag is checked first, so a rejected request can still arrive here as an object.
     */
    public interface OnBillListListener {
        public void onBListSuccess(BillInfo billInfo);
        public void onBListFailure(int statusCode, Header[] headers, byte[] response, Throwable error);
    }

    /**
     * Success gets getBrowsingList's result. It is null when the reply's success flag is false or
     * parsing fails before the list exists, so implementations must check for null.
     */
    public interface OnBrowsingHistoryListener {
        public void onBHistorySuccess(List<CollectionInfo> historyList);
        public void onBHistoryFailure(int statusCode, Header[] headers, byte[] response, Throwable error);
    }

    /**
     * Gets the unparsed outcome of getCancelOrder.
     */
    public interface OnCancelOrderListener {
        public void onCOrderSuccess(int statusCode, Header[] headers, byte[] response);
        public void onCOrderFailure(int statusCode, Header[] headers, byte[] response, Throwable error);
    }

    /**
     * Success gets getCartListData's list. It is never null, but it may be empty or cut short at
     * the first entry that lacks a required field.
     */
    public interface OnCartListListener {
        public void onCarListSuccess(List<CarListInfo> cartList);
        public void onCarListFailure(int statusCode, Header[] headers, byte[] response, Throwable error);
    }

    /**
     * Success gets the CityList mapped by getCityListInfo with fastjson.
     */
    public interface OnCityListListener {
        public void onCityListSuccess(CityList cityList);
        public void onCityListFailure(int statusCode, Header[] headers, byte[] response, Throwable error);
    }

    /**
     * Gets the unparsed outcome of postClientReg.
     */
    public interface OnClientRegListener {
        public void onClientRegSuccess(int statusCode, Header[] headers, byte[] response);
        public void onClientRegFailure(int statusCode, Header[] headers, byte[] response, Throwable error);
    }

    /**
     * Gets the unparsed outcome of getCompDetail.
     */
    public interface OnCompDetailListener {
        public void onCompDetailSuccess(int statusCode, Header[] headers, byte[] response);
        public void onCompDetailFailure(int statusCode, Header[] headers, byte[] response, Throwable error);
    }

    /**
     * Gets the unparsed outcome of getCompList.
     */
    public interface OnCompListListener {
        public void onCompListSuccess(int statusCode, Header[] headers, byte[] response);
        public void onCompListFailure(int statusCode, Header[] headers, byte[] response, Throwable error);
    }

    /**
     * Gets the unparsed outcome of postDeleteAddress.
     */
    public interface OnDeleteAddressListener {
        public void onDASuccess(int statusCode, Header[] headers, byte[] response);
        public void onDAFailure(int statusCode, Header[] headers, byte[] response, Throwable error);
    }

    /**
     * Gets the unparsed outcome of getDeleteBrowsingHistory.
     */
    public interface OnDeleteBHistoryListener {
        public void onDBHistorySuccess(int statusCode, Header[] headers, byte[] response);
        public void onDBHistoryFailure(int statusCode, Header[] headers, byte[] response, Throwable error);
    }

    /**
     * Gets the unparsed outcome of getDeleteCartItem.
     */
    public interface OnDeleteCartItemListener {
        public void onDCItemSuccess(int statusCode, Header[] headers, byte[] response);
        public void onDCItemFailure(int statusCode, Header[] headers, byte[] response, Throwable error);
    }

    /**
     * Gets the unparsed outcome of getDeleteMyCollection.
     */
    public interface OnDeleteCollectionListener {
        public void onDCollectionSuccess(int statusCode, Header[] headers, byte[] response);
        public void onDCollectionFailure(int statusCode, Header[] headers, byte[] response, Throwable error);
    }

    /**
     * Gets the unparsed outcome of postDeleteOredr.
     */
    public interface OnDeleteOrderListener {
        public void onDOrderSuccess(int statusCode, Header[] headers, byte[] response);
        public void onDOrderFailure(int statusCode, Header[] headers, byte[] response, Throwable error);
    }

	/**
	 * Gets the unparsed outcome of postValidateVerifyCode. Whether the code matched has to be read
	 * from the body, since HTTP success alone is reported through onVVCodeSuccess.
	 */
	public interface OnVVerifyCodeListener {
		public void onVVCodeSuccess(int rcode, Header[] headers, byte[] body);

		public void onVVCodeFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	/**
	 * Success gets the VersionJson mapped by getVersion. Comparing it with the installed version
	 * is left to the implementation.
	 */
	public interface OnMaxVersionListener {
		public void onMaxVSuccess(VersionJson versionJson);

		public void onMaxVFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	/**
	 * Gets the outcome of getList. onListSuccess runs only when getZoneList yields a non-null
	 * ZoneList, so a null parse produces no callback at all.
	 */
	public interface OnListListener {
		public void onListSuccess(ZoneList zoneList);

		public void onListFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	/**
	 * onGDetailSuccess can receive null. getGoodsDetailInfo returns null when success is not true
	 * or the JSON is malformed, and getGoodsDetail forwards it unchecked.
	 */
	public interface OnGoodsDetailListener {
		public void onGDetailSuccess(GoodsDetail goodsDetail);

		public void onGDetailFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	//订单列表监听
	public interface OnOrderListListener {
		/**
		 * Receives getOrderListInfo's list, which is never null. It is empty when success is false
		 * or the body is not valid JSON.
		 */
		public void onOListSuccess(List<OrderListItem> data);

		public void onOListFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	//订单详情监听
	public interface OnOrderDetailListener {
		/**
		 * Called only with a non-null OrderInfo. When getOrderInfo returns null, getOrderDetail
		 * calls onODetailFailure instead with a JSONException and the original status. Network
		 * failures and parse failures therefore both arrive at the failure method.
		 */
		public void onODetailSuccess(OrderInfo info);

		public void onODetailFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	/**
	 * Success gets getGoodsCommentsInfo's list, which is never null.
	 */
	public interface OnGoodsCommentsListener {
		public void onGCommentsSuccess(List<GoodsComments> data);

		public void onGCommentsFailure(int rcode, Header[] headers,
				byte[] body, Throwable error);
	}

	public interface OnGoodsListListener {
		/**
		 * The first argument is getGoodsListInfo's list, never null. postGoodsList fills the two
		 * String arguments with the goodsType and goodsName it was called with.
		 */
		public void onGListSuccess(List<GoodsInfo> data, String totalCount,
				String totalPage);

		public void onGListFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	/**
	 * Shared by getHotGoodsList and getSupermarketGoodsList, which both parse with geHotGoodsInfo.
	 * The field holds a single listener, so both requests report to whichever one was set last.
	 */
	public interface OnHotGoodsListListener {
		public void onHGListSuccess(List<GoodsCategoryInfo> data);

		public void onHGListFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	/**
	 * Success receives whatever ParseJson.getGCategoryInfo returns for the body text.
	 */
	public interface OnGoodsCategoryListener {
		public void onGCategorySuccess(List<GoodsCategoryInfo> data);

		public void onGCategoryFailure(int rcode, Header[] headers,
				byte[] body, Throwable error);
	}

	/**
	 * Gets the unparsed outcome of PostSubmitOrderCash.
	 */
	public interface OnSubmitOrderCashListener {
		public void onSOCashSuccess(int rcode, Header[] headers, byte[] body);

		public void onSOCashFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	/**
	 * Gets the unparsed outcome of getOrderListCash.
	 */
	public interface OnOrderListCashListener {
		public void onOLCashSuccess(int rcode, Header[] headers, byte[] body);

		public void onOLCashFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	/**
	 * Gets the unparsed outcome of getNoticeList.
	 */
	public interface OnNoticeListListener {
		public void onNoticeListSuccess(int rcode, Header[] headers, byte[] body);

		public void onNoticeListFailure(int rcode, Header[] headers,
				byte[] body, Throwable error);
	}

	/**
	 * Gets the unparsed outcome of getNoticeDetail.
	 */
	public interface OnNoticeDetailListener {
		public void onNoticeDetailSuccess(int rcode, Header[] headers,
				byte[] body);

		public void onNoticeDetailFailure(int rcode, Header[] headers,
				byte[] body, Throwable error);
	}

	/**
	 * Gets the unparsed outcome of getMessageDetail.
	 */
	public interface OnMessageDetailListener {
		public void onMDetailSuccess(int rcode, Header[] headers, byte[] body);

		public void onMDetailFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	//消息推送
	public interface OnMessageListener {
		/**
		 * Receives the raw reply of getMyMessage; no parsing happens before this call.
		 */
		public void onMessageSuccess(int rcode, Header[] headers, byte[] body);

		public void onMessageFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	/**
	 * Gets the unparsed outcome of getRepairList.
	 */
	public interface OnRepairListListener {
		public void onRepairListSuccess(int rcode, Header[] headers,
				byte[] body);

		public void onRepairListFailure(int rcode, Header[] headers,
				byte[] body, Throwable error);
	}

	/**
	 * Gets the unparsed outcome of getStewardList.
	 */
	public interface OnStewardListListener {
		public void onSListSuccess(int rcode, Header[] headers, byte[] body);

		public void onSListFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	/**
	 * Gets the unparsed outcome of getRepairDetail.
	 */
	public interface OnRepairDetailListener {
		public void onRepairDetailSuccess(int rcode, Header[] headers,
				byte[] body);

		public void onRepairDetailFailure(int rcode, Header[] headers,
				byte[] body, Throwable error);
	}

	/**
	 * Gets the outcome of getMemberDetail. It declares the same onMDetailSuccess and
	 * onMDetailFailure signatures as OnMessageDetailListener, so a class implementing both has one
	 * method body for both replies and cannot tell them apart by the call.
	 */
	public interface OnMDetailListener {
		public void onMDetailSuccess(int rcode, Header[] headers, byte[] body);

		public void onMDetailFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	/**
	 * Gets the unparsed outcome of getFeeList.
	 */
	public interface OnFeeListListener {
		public void onFeeListSuccess(int rcode, Header[] headers, byte[] body);

		public void onFeeListFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	//获取评论监听
	public interface OnGetCommentListener {
		/**
		 * Receives getMyCommentsInfo's list, which is never null.
		 */
		public void onGCommentSuccess(List<MyCommentsInfo> data);

		public void onGCommentFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	/**
	 * Gets the unparsed outcome of postClientUserEdit.
	 */
	public interface OnUserEditListener {
		public void onUEditSuccess(int rcode, Header[] headers, byte[] body);

		public void onUEditFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	/**
	 * Gets the unparsed outcome of getJoinRooms.
	 */
	public interface OnGetJoinRoomsListener {
		public void onGJRoomSuccess(int rcode, Header[] headers, byte[] body);

		public void onGJRoomFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	//支付订单
	public interface OnPayOrderListener {
		/**
		 * Receives the raw reply of getPayOrder.
		 */
		public void onPOrderSuccess(int rcode, Header[] headers, byte[] body);

		public void onPOrderFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	//完成订单
	public interface OnFinishOrderListener {
		/**
		 * Receives the raw reply of getFinishOrder.
		 */
		public void onFOrderSuccess(int rcode, Header[] headers, byte[] body);

		public void onFOrderFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	/**
	 * Gets the unparsed outcome of postFindMyPassword.
	 */
	public interface OnFindPasswordListener {
		public void onFPasswordSuccess(int rcode, Header[] headers, byte[] body);

		public void onFPasswordFailure(int rcode, Header[] headers,
				byte[] body, Throwable error);
	}

	/**
	 * Gets the unparsed outcome of postClientEditPassword.
	 */
	public interface OnEditPasswordListener {
		public void onEPasswordSuccess(int rcode, Header[] headers, byte[] body);

		public void onEPasswordFailure(int rcode, Header[] headers,
				byte[] body, Throwable error);
	}

	/**
	 * Gets the unparsed outcome of postQuitRoom.
	 */
	public interface OnQuitRoomListener {
		public void onQRoomSuccess(int rcode, Header[] headers, byte[] body);

		public void onQRoomFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	/**
	 * Gets the unparsed outcome of postJoinRoom.
	 */
	public interface OnJoinRoomListener {
		public void onJRoomSuccess(int rcode, Header[] headers, byte[] body);

		public void onJRoomFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	/**
	 * Gets the unparsed outcome of postSubmitComp.
	 */
	public interface OnSubmitCompListener {
		public void onSubmitCompSuccess(int rcode, Header[] headers, byte[] body);

		public void onSubmitCompFailure(int rcode, Header[] headers,
				byte[] body, Throwable error);
	}

	/**
	 * Gets the unparsed outcome of postSubmitRepair.
	 */
	public interface OnSubRepairListener {
		public void onSubRepairSuccess(int rcode, Header[] headers, byte[] body);

		public void onSubRepairFailure(int rcode, Header[] headers,
				byte[] body, Throwable error);
	}

	/**
	 * Gets the unparsed outcome of getPayQuery.
	 */
	public interface OnPayQueryListener {
		public void onPayQuerySuccess(int rcode, Header[] headers, byte[] body);

		public void onPayQueryFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	/**
	 * Gets the unparsed outcome of postPay.
	 */
	public interface OnPayListener {
		public void onPaySuccess(int rcode, Header[] headers, byte[] body);

		public void onPayFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	/**
	 * Gets the unparsed outcome of postClientUserLogin. Any member data in the body has to be
	 * read, and decrypted if needed, by the implementation.
	 */
	public interface OnUserLoginListener {
		public void onULoginSuccess(int rcode, Header[] headers, byte[] body);

		public void onULoginFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	/**
	 * Gets the unparsed outcome of postSetPayPw.
	 */
	public interface OnSetPayPwListener {
		public void onSetPayPwSuccess(int rcode, Header[] headers, byte[] body);

		public void onSetPayPwFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	/**
	 * Gets the unparsed outcome of postModifyPayPw.
	 */
	public interface OnModifyPayPwListener {
		public void onModifyPayPwSuccess(int rcode, Header[] headers,
				byte[] body);

		public void onModifyPayPwFailure(int rcode, Header[] headers,
				byte[] body, Throwable error);
	}

	/**
	 * Gets the unparsed outcome of postClientUserReg.
	 */
	public interface OnUserRegListener {
		public void onURegSuccess(int rcode, Header[] headers, byte[] body);

		public void onURegFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	//验证码监听
	public interface OnVerifyCodeListener {
		/**
		 * Receives the raw reply of getClientVerifyCode.
		 */
		public void onVCodeSuccess(int rcode, Header[] headers, byte[] body);

		public void onVCodeFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	/**
	 * Gets the unparsed outcome of postSubmitOrderByPw.
	 */
	public interface OnSubmitOrderByPListener {
		public void onSOrderByPSuccess(int rcode, Header[] headers, byte[] body);

		public void onSOrderByPFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	/**
	 * Gets the unparsed outcome of postRefundCash.
	 */
	public interface OnRefundCashListener {
		public void onRCashSuccess(int rcode, Header[] headers, byte[] body);

		public void onRCashFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	/**
	 * Gets the unparsed outcome of postLoginCash.
	 */
	public interface OnLoginCashListener {
		public void onLCashSuccess(int rcode, Header[] headers, byte[] body);

		public void onLCashFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	/**
	 * Gets the unparsed outcome of getGoodsDetailCash.
	 */
	public interface OnGoodsDetailCashListener {
		public void onGDCashSuccess(int rcode, Header[] headers, byte[] body);

		public void onGDCashFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	//提交订单
	public interface OnSubmitOrderListener {
		/**
		 * Receives the raw reply of postSubmitOrder.
		 */
		public void onSOrderSuccess(int rcode, Header[] headers, byte[] body);

		public void onSOrderFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	//更新购物条目
	public interface OnUpdateCartItemListener {
		/**
		 * Receives the raw reply of postUpdateCartItem. This is the one listener whose absence is
		 * tolerated by its request method.
		 */
		public void onUCItemSuccess(int rcode, Header[] headers, byte[] body);

		public void onUCItemFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	/**
	 * Gets the unparsed outcome of postEditAddress.
	 */
	public interface OnEditAddressListener {
		public void onEASuccess(int rcode, Header[] headers, byte[] body);

		public void onEAFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	/**
	 * Gets the unparsed outcome of postHeadPhoto.
	 */
	public interface OnHeadPhotoListener {
		public void onHPSuccess(int rcode, Header[] headers, byte[] body);

		public void onHPFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	/**
	 * Gets the unparsed outcome of postUploadResource.
	 */
	public interface OnUploadResourceListener {
		public void onURSuccess(int rcode, Header[] headers, byte[] body);

		public void onURFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	//获取收藏
	public interface OnGetCollectionListener {
		/**
		 * Success gets getCollectList's result. It can be null when the success flag is false or
		 * the body fails to parse before the list is created.
		 */
		public void onGCollectionSuccess(List<CollectionInfo> data);

		public void onGCollectionFailure(int rcode, Header[] headers,
				byte[] body, Throwable error);
	}

	
	/**
	 * Gets the unparsed outcome of postLoginOut.
	 */
	public interface OnLoginOutListener {
		public void onLoginOutSuccess(int rcode, Header[] headers, byte[] body);
		public void onLoginOutFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	
	/**
	 * Gets the unparsed outcome of getRegInfo.
	 */
	public interface OnRegInfoListener{
		public void onRegInfoSuccess(int rcode, Header[] headers, byte[] body);
		public void onRegInfoFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	
	/**
	 * Gets the unparsed outcome of getServiceList.
	 */
	public interface OnServiceListListener{
		public void onServiceListSuccess(int rcode, Header[] headers, byte[] body);
		public void onServiceListFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	
	/**
	 * Gets the unparsed outcome of getPhoneByApmCode.
	 */
	public interface OnPhoneByApmCodeListener{
		public void onPhoneByApmCodeSuccess(int rcode, Header[] headers, byte[] body);
		public void onPhoneByApmCodeFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

    /**
     * Registers the listener that postUploadResource's response handler calls. The handler reads
     * the field when the reply arrives, so replacing it redirects replies to uploads already in
     * flight.
     */
    public void setOnUploadResourceListener(OnUploadResourceListener onUploadResourceListener) {
        this.onUploadResourceListener = onUploadResourceListener;
    }

    /** 下载文件资源 */
    public interface OnDownLoadResourceListener {
        /**
         * Receives the raw reply of postDownLoadResource, so the downloaded bytes arrive here as
         * the response array.
         */
        public void onDRSuccess(int statusCode, Header[] headers, byte[] response);
        public void onDRFailure(int statusCode, Header[] headers, byte[] response, Throwable error);
    }

    public void setOnDownLoadResourceListener(OnDownLoadResourceListener onDownLoadResourceListener) {
        this.onDownLoadResourceListener = onDownLoadResourceListener;
    }

    public void setOnUserRegListener(OnUserRegListener onUserRegListener) {
        this.onUserRegListener = onUserRegListener;
    }

    public void setOnUserLoginListener(OnUserLoginListener onUserLoginListener) {
        this.onUserLoginListener = onUserLoginListener;
    }

    public void setOnUserEditListener(OnUserEditListener onUserEditListener) {
        this.onUserEditListener = onUserEditListener;
    }

    public void setOnEditPasswordListener(OnEditPasswordListener onEditPasswordListener) {
        this.onEditPasswordListener = onEditPasswordListener;
    }

    public void setOnFindPasswordListener(OnFindPasswordListener onFindPasswordListener) {
        this.onFindPasswordListener = onFindPasswordListener;
    }

    public void setOnMDetailListener(OnMDetailListener onMDetailListener) {
        this.onMDetailListener = onMDetailListener;
    }

    //文件上传
    public void setmFile(String mFile) {
        // The setm... setters below rename request keys for this instance only. Changing one
        // alters what the server receives on every later call that uses that field, so the new
        // name must be one the endpoint accepts.
        this.mFile = mFile;
    }

    public void setmUserName(String mUserName) {
        this.mUserName = mUserName;
    }

    public void setmType(String mType) {
        this.mType = mType;
    }

    public void setmWidth(String mWidth) {
        this.mWidth = mWidth;
    }

    public void setmHeight(String mHeight) {
        this.mHeight = mHeight;
    }

    public void setmLength(String mLength) {
        this.mLength = mLength;
    }

    public void setmDate(String mDate) {
        this.mDate = mDate;
    }

    //文件下载
    public void setmResourceId(String mResourceId) {
        this.mResourceId = mResourceId;
    }

    public void setmFileName(String mFileName) {
        this.mFileName = mFileName;
    }

    //用戶注冊
    public void setmTelephone(String mTelephone) {
        this.mTelephone = mTelephone;
    }

    public void setmPassword(String mPassword) {
        this.mPassword = mPassword;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public void setmConfirmPassword(String mConfirmPassword) {
        this.mConfirmPassword = mConfirmPassword;
    }

    public void setmDeviceToken(String mDeviceToken) {
        this.mDeviceToken = mDeviceToken;
    }

    public void setmDeviceVersion(String mDeviceVersion) {
        this.mDeviceVersion = mDeviceVersion;
    }

    //会员编辑
    public void setmMemberId(String mMemberId) {
        this.mMemberId = mMemberId;
    }

    public void setmEmail(String mEmail) {
        this.mEmail = mEmail;
    }

    public void setmSex(String mSex) {
        this.mSex = mSex;
    }

    public void setmIdcard(String mIdcard) {
        this.mIdcard = mIdcard;
    }

    public void setmPhone(String mPhone) {
        this.mPhone = mPhone;
    }

    public void setmAddress(String mAddress) {
        this.mAddress = mAddress;
    }

    public void setmImg(String mImg) {
        this.mImg = mImg;
    }

    public void setmLongitude(String mLongitude) {
        this.mLongitude = mLongitude;
    }

    public void setmLatitude(String mLatitude) {
        this.mLatitude = mLatitude;
    }

    public void setmProvince(String mProvince) {
        this.mProvince = mProvince;
    }

    public void setmCity(String mCity) {
        this.mCity = mCity;
    }

    public void setmRegion(String mRegion) {
        this.mRegion = mRegion;
    }

    public void setmStreet(String mStreet) {
        this.mStreet = mStreet;
    }

    public void setmUnit(String mUnit) {
        this.mUnit = mUnit;
    }

    public void setmRoomNumber(String mRoomNumber) {
        this.mRoomNumber = mRoomNumber;
    }

    public void setmPinyin(String mPinyin) {
        this.mPinyin = mPinyin;
    }

    public void setmApmCode(String mApmCode) {
        this.mApmCode = mApmCode;
    }

    public void setmApartment(String mApartment) {
        this.mApartment = mApartment;
    }

    //修改密码接口
    public void setmOldPassword(String mOldPassword) {
        this.mOldPassword = mOldPassword;
    }

    public void setmNewPassword(String mNewPassword) {
        this.mNewPassword = mNewPassword;
    }

    //商品类别
    public void setmTypeCode(String mTypeCode) {
        this.mTypeCode = mTypeCode;
    }

    public void setmGoodsOrderType(String mGoodsOrderType) {
        this.mGoodsOrderType = mGoodsOrderType;
    }

    public void setmOrderTime(String mOrderTime) {
        this.mOrderTime = mOrderTime;
    }

    public void setmOrderId(String mOrderId) {
        this.mOrderId = mOrderId;
    }

    //订单评论
    public void setmProductId(String mProductId) {
        this.mProductId = mProductId;
    }

    public void setmComment(String mComment) {
        this.mComment = mComment;
    }

    public void setmServiceStar(String mServiceStar) {
        this.mServiceStar = mServiceStar;
    }

    public void setmDeliverSpeedStar(String mDeliverSpeedStar) {
        this.mDeliverSpeedStar = mDeliverSpeedStar;
    }

    public void setmProductStar(String mProductStar) {
        this.mProductStar = mProductStar;
    }

    public void setmAnonymous(String mAnonymous) {
        this.mAnonymous = mAnonymous;
    }
    //删除和更新购物车商品
    public void setmQuantity(String mQuantity) {
        this.mQuantity = mQuantity;
    }

    public void setmItemId(String mItemId) {
        this.mItemId = mItemId;
    }

    public void setmCartItemId(String mCartItemId) {
        this.mCartItemId = mCartItemId;
    }

    public void setmOrder(String mOrder) {
        this.mOrder = mOrder;
    }

    public void setmStatus(String mStatus) {
        this.mStatus = mStatus;
    }

    public void setmMid(String mMid) {
        this.mMid = mMid;
    }

    public void setmPushId(String mPushId) {
        this.mPushId = mPushId;
    }

    public void setmBillId(String mBillId) {
        this.mBillId = mBillId;
    }

    public void setmAuthCode(String mAuthCode) {
        this.mAuthCode = mAuthCode;
    }

    public void setmApmId(String mApmId) {
        this.mApmId = mApmId;
    }

    public void setmIsDefault(String mIsDefault) {
        this.mIsDefault = mIsDefault;
    }

    public void setmAddressId(String mAddressId) {
        this.mAddressId = mAddressId;
    }

    public void setmPhoto(String mPhoto) {
        this.mPhoto = mPhoto;
    }

    public void setmConfirm(String mConfirm) {
        this.mConfirm = mConfirm;
    }

    //商品信息列表
    public void setmGoodsType(String mGoodsType) {
        this.mGoodsType = mGoodsType;
    }

    public void setmCategoryName(String mCategoryName) {
        this.mCategoryName = mCategoryName;
    }

    public void setmBelongTo(String mBelongTo) {
        this.mBelongTo = mBelongTo;
    }

    public void setmStoreId(String mStoreId) {
        this.mStoreId = mStoreId;
    }

    public void setmOrderBy(String mOrderBy) {
        this.mOrderBy = mOrderBy;
    }

    public void setmOrderType(String mOrderType) {
        this.mOrderType = mOrderType;
    }

    public void setmPage(String mPage) {
        this.mPage = mPage;
    }

    public void setmRows(String mRows) {
        this.mRows = mRows;
    }

    //全局变量
    public static void setmSign(String mSign) {
        // Writes the static key name, so the change is seen by every HttpPortConTool instance, not
        // only the one it is called through.
        HttpPortConTool.mSign = mSign;
    }

    public static void setmKeyword(String mKeyword) {
        // Static like setmSign: renames the keyword key for postGoodsList on all instances.
        HttpPortConTool.mKeyword = mKeyword;
    }

    //定位查询范围
    public void setmMinLatitude(String mMinLatitude) {
        this.mMinLatitude = mMinLatitude;
    }

    public void setmMinLongitude(String mMinLongitude) {
        this.mMinLongitude = mMinLongitude;
    }

    public void setmMaxLatitude(String mMaxLatitude) {
        this.mMaxLatitude = mMaxLatitude;
    }

    public void setmMaxLongitude(String mMaxLongitude) {
        this.mMaxLongitude = mMaxLongitude;
    }

    public void setmRoomId(String mRoomId) {
        this.mRoomId = mRoomId;
    }

    public void setmRoomName(String mRoomName) {
        this.mRoomName = mRoomName;
    }

    public void setmCellPhone(String mCellPhone) {
        this.mCellPhone = mCellPhone;
    }

    public void setmDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public void setmPageSize(String mPageSize) {
        this.mPageSize = mPageSize;
    }

    public void setmOrderNo(String mOrderNo) {
        this.mOrderNo = mOrderNo;
    }

    public void setmIsbn(String mIsbn) {
        this.mIsbn = mIsbn;
    }

    public void setmDeviceType(String mDeviceType) {
        this.mDeviceType = mDeviceType;
    }

    public void setmOwnerId(String mOwnerId) {
        this.mOwnerId = mOwnerId;
    }

    public void setmStartDate(String mStartDate) {
        this.mStartDate = mStartDate;
    }

    public void setmEndDate(String mEndDate) {
        this.mEndDate = mEndDate;
    }

    public void setmPayType(String mPayType) {
        this.mPayType = mPayType;
    }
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

	/**
	 * A null listener is allowed here, because postUpdateCartItem checks before calling. Without a
	 * listener the reply is dropped with no callback.
	 */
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

	/**
	 * getHotGoodsList and getSupermarketGoodsList both report through this one listener.
	 */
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
		// Each argument is optional: a null one leaves its key out of the request rather than
		// sending an empty value. The file argument is a String here, so it is sent as an ordinary
		// form field and not as a multipart file part.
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
		// The sign value is the MD5.MD5Encode result for a fixed string. It is identical on every
		// call and does not depend on the other parameters.
		params.put(mSign, MD5.MD5Encode("APP_SIGN_PLACEHOLDER"));
		String url = "http://service.example:8090/client/resource/uploadResource.action";
		// A new AsyncHttpClient per request keeps each call's settings separate. The 25000 ms
		// timeout set next applies to this request only.
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(25000);
		client.post(url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// Called without a null check, so setOnUploadResourceListener must have run before
				// the reply arrives, or this throws a NullPointerException inside the client's
				// callback.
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
		// Requests a resource by user name, id and file name. Each is left out when null, and the
		// reply bytes go to the listener untouched, so storing them is the listener's job.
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
		// Every value here, including the device token and version, goes through DES3.desEncrypt
		// with the same key string before it is added, so the server must decrypt each one with
		// that key. Only the sign is sent in plain.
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

    //会员登录
    public void postClientUserLogin(String telephone,String password,String deviceToken,String deviceVersion) {
        // Login sends the telephone, password, device token and device version, all encrypted
        // under one DES3 key. The reply is passed on unparsed, so reading the member data from it
        // is the listener's job.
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

    /**
     * Builds a plain map keyed by the current mTelephone name. Unlike the request methods, it
     * stores the telephone unencrypted and keeps a null value as a null entry instead of leaving
     * it out.
     */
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
        // Personal and location fields are encrypted, while memberId, sex, img, pinyin, apmCode
        // and apartment go in plain. A field passed as null is not sent at all, so only the fields
        // the caller supplies appear in the request.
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
        // Each put is stored under its own key, so adding the sign here among the fields instead
        // of last sends the same set of parameters.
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
        // memberId is sent plain, while the telephone and the three passwords are encrypted. This
        // method does not compare newPassword with confirmPassword; both are sent as given.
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
        // The reset is keyed by telephone alone. The request carries no member id, old password or
        // verification code, only the new password pair and the sign.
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
        // A GET, so the encrypted telephone and the sign travel in the URL's query string rather
        // than in a request body.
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
        // typeCode is sent unencrypted next to the encrypted telephone.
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

    /**
     * 电子商城模块
     */

    public void getOrderList(String memberId, int orderType, String orderTime, int page, int rows) {
        // memberId and orderTime are left out when null, and page and rows when 0, so passing 0
        // drops them from the query.
        RequestParams params = new RequestParams();
        if (memberId != null) {
            params.put(mMemberId, memberId);
        }
        // orderType is always sent, 0 included, because it is an int with no omit check. It goes
        // under mGoodsOrderType, not mOrderType.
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
                // Parsing runs inside the response callback, and the listener always gets a list,
                // never null, even when the body reports failure.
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
        // Starts with an empty list, so every exit returns a usable list. A false flag gives it
        // empty, and a missing field or bad JSON part-way gives the orders parsed so far.
        List<OrderListItem> oliList = new ArrayList<OrderListItem>();
        try {
            JSONObject jsonObject = new JSONObject(new String(responseBody));
            Logs.v("getOrderListInfo:" + jsonObject.toString());
            // The top-level total is copied into every OrderListItem, so any element can report
            // the overall count. optInt gives 0 when the field is absent.
            int totalCount = jsonObject.optInt("total");
            // getBoolean needs a success field holding a boolean or the text true/false. Otherwise
            // a JSONException ends parsing with an empty list.
            boolean isSuccess = jsonObject.getBoolean("success");
            if (isSuccess) {
                JSONArray ja = jsonObject.getJSONArray("list");
                if (ja != null && ja.length() > 0) {
                    for (int i = 0; i < ja.length(); i++) {
                        OrderListItem oliObj = new OrderListItem();
                        JSONObject order = ja.getJSONObject(i);
                        if (order != null) {
                            // Money strings go through dataFormat, and an empty field becomes 0.00
                            // instead of making Double.parseDouble throw. For a total of "12.5"
                            // the stored value is "12.50".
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
                            // getJSONArray throws when an order has no products array. The catch
                            // then returns the orders parsed before this one, and this order is
                            // not added.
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
                                        // Image paths in the reply are relative, so the image base
                                        // URL is put in front. A missing image leaves only the
                                        // base, because optString returns an empty string.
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
            // Logs e.getMessage() and returns the partial list, so the listener still receives a
            // result.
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
                // getOrderInfo returns null for a false success flag or unreadable JSON. That case
                // is turned into a failure callback carrying a JSONException, so the success
                // callback only ever sees a populated OrderInfo.
                OrderInfo oiObj = getOrderInfo(statusCode, headers, responseBody);
                if (oiObj == null) {
                    onOrderDetailListener.onODetailFailure(statusCode, headers, responseBody, new JSONException("order detail unavailable"));
                    return;
                }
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
        // Stays null unless success is true; a null return is how callers tell a rejected or
        // unreadable reply from a good one.
        OrderInfo oiObj = null;
        try {
            JSONObject jsonObject = new JSONObject(new String(responseBody));
            boolean isSuccess = jsonObject.getBoolean("success");
            if (isSuccess) {
                oiObj = new OrderInfo();
                Logs.v("getData" + jsonObject.toString());
                // A missing data object makes getJSONObject throw, and the method then returns
                // null through the catch.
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
                    // The address, name and telephone come back encrypted and are decrypted with a
                    // DES3 key string. The raw JSON field names are address1 and firstName.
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
                            // The line total is worked out here, not read from the reply. With
                            // price already formatted as "2.50" and quantity "3", the product is
                            // 7.5, stored as "7.50". quantity must parse as a number, since only
                            // JSONException is caught here.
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
            return null;
        }
        return oiObj;
    }

	// 单个根据工单ID提交评论
	public void postAddMyComment(String memberId, String proudctId,
                                 String orderId, String comment, String date, String serviceStar,
                                 String deliverSpeedStar, String productStar, String anonymous) {
        // Posts one comment for one product in one order. The star ratings, date and anonymous
        // flag are sent as plain strings exactly as given, with no range checks in this method.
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
        // page and rows are left out when 0, and getMyCommentsInfo parses the reply before the
        // listener sees it.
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
		// Returns the list as filled so far on every path: empty for a false success flag, and
		// partial when an entry breaks parsing.
		List<MyCommentsInfo> mciList = new ArrayList<MyCommentsInfo>();
		try {
			JSONObject jsonObject = new JSONObject(new String(responseBody));
			boolean success = jsonObject.getBoolean("success");
			if (success) {
				JSONArray ja = jsonObject.getJSONArray("list");
				Logs.v("getMyCommentsInfo:" + ja.toString());
				if (ja != null) {
					for (int i = 0; i < ja.length(); i++) {
						// Each entry must carry a product object. getJSONObject throws otherwise,
						// and the loop stops there while keeping the earlier entries.
						JSONObject product = ja.getJSONObject(i).getJSONObject("product");
						MyCommentsInfo mciObj = new MyCommentsInfo();
						// total is read again for each entry, but it is the same top-level value
						// each time.
						int totalCount = jsonObject.optInt("total");
						String name = product.optString("name");
						String imageUrl = "http://api.example:8090/image" + product.optString("image");
						String model = product.optString("model");
						String good_id = product.optString("id");
						String evalute_id = ja.getJSONObject(i).optString("id");
						// A missing star field gives NaN, optDouble's default, and the cast to
						// float keeps it as NaN rather than 0.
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
        // apmCode is added under the literal key apmCode, taken from Member.getInstance(), not
        // through mApmCode, so setmApmCode does not rename it. Member must already hold the
        // current code when this runs.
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
				// Parsing runs in the callback, and the list passed on may be null; see
				// getCollectList.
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
		// Starts null and becomes a list only once the success flag is true. A false flag, or JSON
		// that fails before that point, returns null to the listener; a later error returns the
		// partial list.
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
					// Unlike getBrowsingList, this requires a product object in each entry. A
					// missing one ends parsing with the entries read so far.
					JSONObject product = ja.getJSONObject(i).getJSONObject(
							"product");
					CollectionInfo ciObj = new CollectionInfo();
					String id = product.optString("id");
					// oldPrice is kept as the raw string, while price is normalised to two
					// decimals through dataFormat.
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
					// Two ids are kept: the product's id goes into id, and the outer entry's own
					// id goes into collenction_id.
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
        // The delete is keyed by memberId and productId and sent as GET query parameters together
        // with the member's apmCode.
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
        // Same paging rule as getMyCollection: page and rows are dropped when 0, and the apmCode
        // from Member is always added.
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
				// The parsed list may be null; see getBrowsingList.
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
        // Null until success is true, as in getCollectList, so the listener can receive null.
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
                    // optJSONObject accepts an entry without a product. Such an entry still
                    // becomes a CollectionInfo with default fields, so list positions match the
                    // reply's positions.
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

                        // totalCount and the other fields are set only for entries that had a
                        // product object.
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
        // Unlike the collection calls, no apmCode is sent here, only memberId, productId and the
        // sign.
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
        // Sent as a POST, so the fields go in the form body. storeId and date are left out when
        // null, while the apmCode from Member is always added.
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
        // quantity is a String here and is forwarded as given, whereas postUpdateCartItem takes a
        // double.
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
        // page and rows are Strings, so the omit rule is null, not 0 as in the int-paged calls.
        // getCartListData parses the body.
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
				// Parsing runs in the callback, and the list handed on is never null.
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
		// Never returns null: the list is empty on a false success flag or bad JSON, and partial
		// when an entry lacks a required field.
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
					// id, name and supportRadix are read with getString, so each is required. A
					// product without one ends the loop at that entry.
					String productId = product.getString("id");
					String imageUrl = "http://api.example:8090/image"
							+ product.optString("image");
					// Two quantities are read: the product's own quantity field goes into
					// totalQuantity, and the cart entry's quantity into quantity.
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
					// The line total is the formatted unit price times the cart quantity: price
					// "2.50" and quantity 3 give 7.5, stored as "7.50". A missing quantity is NaN,
					// and the total is then formatted as NaN.
					double total = Double.parseDouble(price) * quantity;
					String singleTotalMoeny = String.format(Locale.US, "%.2f", total);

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
					// Every item starts unchecked; selection state lives only in these new objects
					// and starts fresh on each load.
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
		// Parses str as a double and formats it with two decimals, rounding half up: "3.456" gives
		// "3.46" and "5" gives "5.00". Locale.US keeps the dot as the decimal separator, which
		// getOrderInfo and getCartListData rely on when they parse the result back with
		// Double.parseDouble. An empty or non-numeric str throws NumberFormatException, which is
		// why callers pass "0" for empty fields.
		return String.format(Locale.US, "%.2f", Double.parseDouble(str));
	}

	// 删除购物车产品
	public void getDeleteCartItem(String memberId, String itemId) {
        // Removes an item by its cart item id, under mItemId, not by product id. memberId and
        // itemId are each left out when null.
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


    public void postUpdateCartItem(String cartItemId, double quantity) {

        // A quantity of exactly 0 leaves the key out rather than sending 0, and a null cartItemId
        // is likewise skipped.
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
                // The only handler in this class that checks its listener for null, so this
                // request can be fired without registering one.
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

        // The whole order goes as one string under mOrder. Building that string, in the format the
        // endpoint expects, is the caller's job.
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
        // Cancelling, finishing and paying an order all send the same memberId plus orderId pair
        // as GET query parameters.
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
        // Same parameters as getCancelOrder; only the endpoint and the listener differ.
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
        // Same parameter pair again, reported through onPayOrderListener.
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
        // status, page and rows are Strings left out when null, and nothing here is encrypted.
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
        // Identifies the message by mId and pushId, sent under the mMid and mPushId key names.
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
        // Adds the member's apmCode from Member next to the paging values, and getBillListInfo
        // maps the body.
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
        // Logs the full body, then lets fastjson's JSON.parseObject map it onto BillInfo by field
        // name. No success check happens here, and malformed JSON makes fastjson throw its own
        // runtime exception, which nothing here catches.
        Logs.v("getBillListInfo:"+new String(responseBody));
        BillInfo bill = JSON.parseObject(new String(responseBody), BillInfo.class);
        return bill;
    }

    public void getBillDetail(String billId) {
        // Only the bill id and the sign are sent; the detail reply is passed on raw.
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
        // Both the telephone and the code are encrypted with the same DES3 key before posting.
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
        // Only memberId and the sign are sent. Clearing any local login state after the reply is
        // left to the listener.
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
        // The name, telephone, address parts and coordinates are encrypted, while memberId, apmId
        // and apmAreaId go in plain. isDefault is sent only when non-zero, so passing 0 leaves it
        // out instead of sending 0.
        RequestParams params = new RequestParams();
        if (memberId != null) {
            params.put(mMemberId, memberId);
        }
        if(apmAreaId !=null){
        	// apmAreaId uses a literal key with no field or setter, so it cannot be renamed like
        	// the other keys.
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
        // page and rows are dropped when 0, and the member's apmCode is always added.
        // getAddressListInfo parses the reply.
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
			// success is read as text and compared with "true". Android's org.json getString turns
			// a boolean into its text, so both a JSON boolean and the string true pass.
			String booleanStr = jsonObject.getString("success");
            if (booleanStr.equals("true")) {
            	// list is fetched as text and parsed again into a JSONArray, which accepts both an
            	// array value and a string holding one.
            	JSONArray ja = new JSONArray(jsonObject.getString("list"));
    			Logs.v("getAddressListInfo" + ja.toString());
    			int totalCount = jsonObject.optInt("total");
        		for (int i = 0; i < ja.length(); i++) {
    				JSONObject jobj = ja.getJSONObject(i);
    				// Every text field of an address comes back encrypted and is decrypted with
    				// the same key string postAddAddress uses to encrypt.
    				String region = DES3.desDecrypt(jobj.optString("region"),"DES3_KEY_PLACEHOLDER_24B");
    				int add_id = jobj.optInt("id");
    				int isDefault = jobj.optInt("isDefault");
    				String address = DES3.desDecrypt(jobj.optString("address"), "DES3_KEY_PLACEHOLDER_24B");
    				String street = DES3.desDecrypt(jobj.optString("street"),"DES3_KEY_PLACEHOLDER_24B");
    				String name = DES3.desDecrypt(jobj.optString("name"),"DES3_KEY_PLACEHOLDER_24B");
    				String province = DES3.desDecrypt(jobj.optString("province"),"DES3_KEY_PLACEHOLDER_24B");

                    // apartment is required in each entry. A missing one ends parsing there, and
                    // the addresses read before it are still returned.
                    JSONObject apartMent = jobj.getJSONObject("apartment");
                    int zone_id = apartMent.optInt("id");
                    String zone_name = DES3.desDecrypt(apartMent.optString("name"),"DES3_KEY_PLACEHOLDER_24B");

                    String telephone = DES3.desDecrypt(jobj.optString("telephone"),"DES3_KEY_PLACEHOLDER_24B");

    				String city = DES3.desDecrypt(jobj.optString("city"),"DES3_KEY_PLACEHOLDER_24B");

                    // apartmentArea is also required; it is read as text and parsed as its own
                    // JSON object. Its id stays a string, while the apartment id above is read as
                    // an int.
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

	/**
	  * @description: 修改支付密码
	  */
	public void postModifyPayPw(String memberId,String oldPassword,String password,String confirm){
		// The old, new and confirm passwords are encrypted. confirm goes under mConfirm, a key
		// separate from the mConfirmPassword used by the login-password calls.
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
		// Same shape as postModifyPayPw without the old password: memberId plain, password and
		// confirm encrypted.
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
		// Takes only the prepared order string; no separate password parameter is added here.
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
		// memberId and orderId go in plain as a POST body, and the reply is forwarded raw.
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
		// Besides memberId and addressId, this also sends the member's apmCode from Member.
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
		// Mirrors postAddAddress with an int addressId added. addressId 0 and isDefault 0 are both
		// left out, so an edit cannot send either value as 0.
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
		// The braceless if covers the whole try. A null photo skips it, and a file that cannot be
		// opened is logged while the request still goes out without the photo.
		if(photo!=null)
			try {
				// A File value makes RequestParams send the request as multipart, so the image
				// bytes are uploaded as a file part.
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
		// The final copies let the anonymous response handler read these arguments later; they
		// come back as the second and third arguments of onGListSuccess.
		final String goodsType_=goodsType;
		final String goodsName_=goodsName; 
		RequestParams params = new RequestParams();
		if(goodsType!=null)
			params.put(mGoodsType, goodsType);
		if(categoryName!=null)
			params.put(mCategoryName, categoryName);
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
		// keyword goes under the static mKeyword name, so a setmKeyword call on any instance
		// changes this key too.
		if(keyword!=null)
			params.put(mKeyword, keyword);
		
		String url="http://api.example:8090/client/market/getGoodsList.action";
		
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(25000);
		asyncHttpClient.post(url,params,new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				// The parsed list is never null; see getGoodsListInfo.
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
		// Never null: empty on a non-true success or bad JSON, and partial when an entry lacks an
		// id.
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
					// id is required through getString, while the other fields fall back to empty
					// strings through optString.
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
					// Each item carries the top-level total, so any element can give the result
					// count.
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
		// memberId, storeId and the member's apmCode go with the product id as GET parameters. The
		// parsed detail, possibly null, goes straight to the listener.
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
			// A GoodsDetail is created before the flag is checked but is replaced by null when
			// success is not true, so the caller receives either a filled object or null.
			gdObj = new GoodsDetail();
			if(jsonObj.getString("success").equals("true")){
				JSONObject  objData =jsonObj.getJSONObject("data");
				Logs.v("getGoodsDetail>>>>"+objData.toString());
				int status=objData.optInt("status");
				// Unlike the list parsers, the main image and the entries of imagUrlList keep the
				// server's path with no image base in front; the prefixed form only appears in the
				// log line below.
				String imagUrl=objData.optString("image");
				Logs.v("getGoodsDetail>>>imagUrl>"+imagUrl);
				String id = objData.optString("id");  
				
				String price;       
				String priceRegion=objData.optString("price");
				if(!priceRegion.equals(""))
					price=dataFormat(priceRegion);
				else 
					price=dataFormat("0");
				
				// The star values default to 0 when absent, unlike the comment parsers, where a
				// missing star becomes NaN.
				float star = (float) objData.optDouble("productStar", 0);
				float serviceStar = (float) objData.optDouble("serviceStar", 0);
				float speedStar = (float) objData.optDouble("deliverSpeedStar", 0);
				String isCollection = objData.optString("isCollection");
				
				// Multiplying by 1.0 and formatting again gives the price itself, so totalMoney
				// starts equal to the price for a chosen quantity of 1: "4.20" stays "4.20".
				String totalMoney =dataFormat(String.valueOf(Double.parseDouble(price)*1.0));
				/** [图文详情] 数据解析 ***/
				String strHtml = null;
				// description is optional; without the nested object, strHtml stays null.
				if(objData.optJSONObject("description")!=null){
				JSONObject jo_des =objData.optJSONObject("description");
				strHtml=jo_des.optString("description");
				}
				String name = objData.optString("name");
				
				/** [商品图片] 数据解析 ***/
				JSONArray ja = objData.optJSONArray("images");
				List<String> imagUrlList = new ArrayList<String>();
				// ja is null when images is absent. The loop condition checks for that, so the
				// list is simply empty.
				for(int i=0;ja!=null && i<ja.length();i++){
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
				// The chosen quantity starts at "1", matching the totalMoney set above.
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
			gdObj = null;
		}
		return gdObj;
	}
	
	/**********
	  * @description:获取商品类别 
	  * @param: belongTo 所属板块
	  */
	public void getGoodsCategory(String belongTo) {
		// Only belongTo, the member's apmCode and the sign are sent.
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
				// Parsing is handed to ParseJson.getGCategoryInfo with the body as text, and its
				// result reaches the listener unchecked.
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
		// productId plus page and rows, which are left out when 0; getGoodsCommentsInfo parses the
		// reply.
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

	// 订单详情评价
	public List<GoodsComments> getGoodsCommentsInfo(int statusCode,
			Header[] headers, byte[] responseBody) {
		List<GoodsComments> gclist = new ArrayList<GoodsComments>();
		try {
			JSONObject jsonObject = new JSONObject(new String(responseBody));
			Logs.v("getGoodsCommentsInf" + jsonObject.toString());
			if (jsonObject.getString("success").equals("true")) {
				// getInt makes total required, unlike the optInt reads in the other parsers.
				// Without it, the method returns an empty list.
				int total = jsonObject.getInt("total");
				JSONArray ja = jsonObject.getJSONArray("list");
				for (int i = 0; i < ja.length(); i++) {
					JSONObject iObj = ja.getJSONObject(i);
					String comment = iObj.optString("comment");
					float deliverSpeedStar = (float) iObj
							.optDouble("deliverSpeedStar");
					String gmtCreate = iObj.optString("gmtCreate");
					// isAnonymous is kept as a string here, while getMyCommentsInfo reads it as an
					// int.
					String isAnonymous = iObj.optString("isAnonymous");
					// Each comment must include a member object for the commenter's name. A
					// missing one ends the loop, and the earlier comments are kept.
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

	// getHotGoodsList 获取热销商品列表
	public void getHotGoodsList(String belongTo, int page, int rows) {
		// belongTo, page and rows follow the usual omit rules, and the member's apmCode is always
		// added.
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
				// Parsing and the listener call run first, on the callback's thread. Writing the
				// cache file is moved to a new thread, so file I/O does not delay that callback.
				parseHotGoodsList(statusCode, headers, responseBody);
				// 缓存返回内容到本地文件
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The body is saved as text under the path from FileManage.getSDPath with
						// the name hot_goods_list. responseBody is declared final so this Runnable
						// can read it.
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
		// Parses the body and notifies the listener in one step. getSupermarketGoodsList uses it,
		// and it needs onHotGoodsListListener set.
		List<GoodsCategoryInfo> gcilist = geHotGoodsInfo(statusCode, headers,
				responseBody);
		onHotGoodsListListener.onHGListSuccess(gcilist);
	}

	public List<GoodsCategoryInfo> geHotGoodsInfo(int statusCode,
			Header[] headers, byte[] responseBody) {
		// Never null: empty on a non-true flag or bad JSON.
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
					// belongTo, forward, forwardType, gmtCreate and sort are required through
					// getString. Any missing one ends the loop at that entry, while id and image
					// may be absent.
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
		// The usual belongTo and paging omit rules apply, plus the member's apmCode.
		// getAdvertisingInfo maps the reply.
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
		// fastjson maps the whole body onto GoodsAdvertInfo by field name, with no success check.
		GoodsAdvertInfo gai = JSON.parseObject(new String(responseBody)
				.toString(), GoodsAdvertInfo.class);
		return gai;
	}

	// 可用的公寓列表
	public void getList(String minLatitude, String minLongitude,
			String maxLatitude, String maxLongitude, String province,
			String city, String region) {
		// The corners of the bounding box and the province, city and region are all encrypted. Any
		// of them may be null and is then left out, so a search can be by box, by region names, or
		// both.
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
				// When getZoneList yields null, the handler returns without calling either
				// listener method, so the caller gets no reply for that request.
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
		// fastjson maps the body onto ZoneList by field name, with no success check.
		ZoneList zList = JSON.parseObject(new String(responseBody).toString(),
				ZoneList.class);
		return zList;
	}

	// 管家列表
	public void getStewardList(String apmId) {
		// apmId is sent plain, and the reply is forwarded raw.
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
		// Takes no arguments: the sign is the only parameter sent.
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
		// Only cellPhone is encrypted; roomId, roomName and description go in plain.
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
		// Joins by room id and encrypted phone number; the reply is forwarded unparsed.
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
		// Same parameters as postJoinRoom, sent to the quit endpoint.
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
		// Only the encrypted phone number and the sign are sent.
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
		// The phone number and password are encrypted, while belongTo goes in plain.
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
		// Unlike the member-side list calls, page, pageSize and orderNo are encrypted here, so
		// even the paging numbers reach the server as ciphertext. belongTo stays plain.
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
		// The order string is sent as given under mOrder, with no encryption.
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

	// 物品兑换申请
	public void postRefundCash(String orderNo, String isbn) {
		// orderNo and isbn are both encrypted before posting.
		RequestParams params = new RequestParams();
		if (orderNo != null)
			params.put(mOrderNo, DES3.desEncrypt(orderNo, "REPLACE_WITH_DES3_KEY_24"));
		if (isbn != null)
			params.put(mIsbn, DES3.desEncrypt(isbn, "REPLACE_WITH_DES3_KEY_24"));
		params.put(mSign, MD5.MD5Encode("SIGN_KEY_PLACEHOLDER"));
		String url = "http://api.example:8090/client/cash/refund.action";
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(25000);
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				onRefundCashListener.onRCashSuccess(statusCode, headers,
						responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				onRefundCashListener.onRCashFailure(statusCode, headers,
						responseBody, error);
			}
		});
	}

	// 商铺显示项目详情
	public void getGoodsDetailCash(String isbn, String productId,
			String memberId, String storeId) {
		// isbn is plain here, while postRefundCash encrypts it; all four ids are optional.
		RequestParams params = new RequestParams();
		if (isbn != null)
			params.put(mIsbn, isbn);
		if (productId != null)
			params.put(mProductId, productId);
		if (memberId != null)
			params.put(mMemberId, memberId);
		if (storeId != null)
			params.put(mStoreId, storeId);
		params.put(mSign, MD5.MD5Encode("SIGN_KEY_PLACEHOLDER"));
		String url = "http://api.example:8090/client/cash/getGoodsDetail.action";
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(25000);
		client.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				onGoodsDetailCashListener.onGDCashSuccess(statusCode, headers,
						responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				onGoodsDetailCashListener.onGDCashFailure(statusCode, headers,
						responseBody, error);
			}
		});
	}

	// 更新提醒
	public void getMaxVersion(String deviceType) {
		// deviceType is optional and plain; getVersion maps the reply.
		RequestParams params = new RequestParams();
		if (deviceType != null)
			params.put(mDeviceType, deviceType);
		params.put(mSign, MD5.MD5Encode("SIGN_KEY_PLACEHOLDER"));
		String url = "http://api.example:8090/client/version/getMaxVersion.action";
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(25000);
		client.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				VersionJson vj = getVersion(statusCode, headers, responseBody);
				onMaxVersionListener.onMaxVSuccess(vj);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				onMaxVersionListener.onMaxVFailure(statusCode, headers,
						responseBody, error);
			}
		});
	}

	// 解析版本信息
	public VersionJson getVersion(int statusCode, Header[] headers,
			byte[] responseBody) {
		// fastjson maps the body onto VersionJson by field name, with no success check.
		VersionJson vj = JSON.parseObject(new String(responseBody),
				VersionJson.class);
		return vj;
	}
	
	// 缴费明细查询
	public void getPayQuery(String owerId, String startDate, String endDate,
			int payType, String page, String pageSize) {
		// payType is an int sent even when 0. page and pageSize are Strings encrypted before
		// sending, while the owner id and dates go in plain.
		RequestParams params = new RequestParams();
		if (owerId != null)
			params.put(mOwnerId, owerId);
		if (startDate != null)
			params.put(mStartDate, startDate);
		if (endDate != null)
			params.put(mEndDate, endDate);
		params.put(mPayType, payType);
		if (page != null)
			params.put(mPage, DES3.desEncrypt(page, "REPLACE_WITH_DES3_KEY_24"));
		if (pageSize != null)
			params.put(mPageSize, DES3.desEncrypt(pageSize, "REPLACE_WITH_DES3_KEY_24"));
		params.put(mSign, MD5.MD5Encode("SIGN_KEY_PLACEHOLDER"));
		String url = "http://api.example:8090/client/payment/payQuery.action";
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(25000);
		client.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				onPayQueryListener.onPayQuerySuccess(statusCode, headers,
						responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				onPayQueryListener.onPayQueryFailure(statusCode, headers,
						responseBody, error);
			}
		});
	}

	// 缴费列表查询
	public void getFeeList(String owerId, String startDate, String endDate,
			int payType, String page, String pageSize) {
		// Same parameters and rules as getPayQuery, sent to the fee list endpoint.
		RequestParams params = new RequestParams();
		if (owerId != null)
			params.put(mOwnerId, owerId);
		if (startDate != null)
			params.put(mStartDate, startDate);
		if (endDate != null)
			params.put(mEndDate, endDate);
		params.put(mPayType, payType);
		if (page != null)
			params.put(mPage, DES3.desEncrypt(page, "REPLACE_WITH_DES3_KEY_24"));
		if (pageSize != null)
			params.put(mPageSize, DES3.desEncrypt(pageSize, "REPLACE_WITH_DES3_KEY_24"));
		params.put(mSign, MD5.MD5Encode("SIGN_KEY_PLACEHOLDER"));
		String url = "http://api.example:8090/client/payment/feeList.action";
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(25000);
		client.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				onFeeListListener.onFeeListSuccess(statusCode, headers,
						responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				onFeeListListener.onFeeListFailure(statusCode, headers,
						responseBody, error);
			}
		});
	}

	// 缴费
	public void postPay(String owerId, String startDate, String endDate,
			int payType, String payAmount) {
		// payAmount is the only encrypted value, and payType is always sent.
		RequestParams params = new RequestParams();
		if (owerId != null)
			params.put(mOwnerId, owerId);
		params.put(mPayType, payType);
		if (startDate != null)
			params.put(mStartDate, startDate);
		if (endDate != null)
			params.put(mEndDate, endDate);
		if (payAmount != null)
			params.put(mPayAmount, DES3.desEncrypt(payAmount, "REPLACE_WITH_DES3_KEY_24"));
		params.put(mSign, MD5.MD5Encode("SIGN_KEY_PLACEHOLDER"));
		String url = "http://api.example:8090/client/payment/pay.action";
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(25000);
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				onPayListener
						.onPaySuccess(statusCode, headers, responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				onPayListener.onPayFailure(statusCode, headers,
						responseBody, error);
			}
		});
	}

	/* 报修 */
	// 报修列表查询
	public void getRepairList(String owerId, int page, int pageSize) {
		// Here page and pageSize are plain ints left out when 0, unlike the encrypted String
		// paging of getPayQuery.
		RequestParams params = new RequestParams();
		if (owerId != null)
			params.put(mOwnerId, owerId);
		if (page != 0)
			params.put(mPage, page);
		if (pageSize != 0)
			params.put(mPageSize, pageSize);
		params.put(mSign, MD5.MD5Encode("SIGN_KEY_PLACEHOLDER"));
		String url = "http://api.example:8090/client/repair/repairList.action";
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(25000);
		client.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				onRepairListListener.onRepairListSuccess(statusCode, headers,
						responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				onRepairListListener.onRepairListFailure(statusCode, headers,
						responseBody, error);
			}
		});
	}

	// 报修明细查询
	public void getRepairDetail(String owerId, String repairId, String repairNo) {
		// A repair can be named by repairId, sent plain, or repairNo, encrypted; either may be
		// null.
		RequestParams params = new RequestParams();
		if (owerId != null)
			params.put(mOwnerId, owerId);
		if (repairId != null)
			params.put(mRepairId, repairId);
		if (repairNo != null)
			params.put(mRepairNo, DES3.desEncrypt(repairNo, "REPLACE_WITH_DES3_KEY_24"));
		params.put(mSign, MD5.MD5Encode("SIGN_KEY_PLACEHOLDER"));
		String url = "http://api.example:8090/client/repair/repairDetail.action";
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(25000);
		client.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				onRepairDetailListener.onRepairDetailSuccess(statusCode,
						headers, responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				onRepairDetailListener.onRepairDetailFailure(statusCode,
						headers, responseBody, error);
			}
		});
	}

	// 提交报修
	public void postSubmitRepair(String owerId, String title, String desc,
			String contactName, String contactPhone, String roomNo,
			String bookTime, File[] photo) {
		// An array of files is sent under the single mPhoto key. If a file cannot be opened, the
		// exception is logged and the request is still sent.
		RequestParams params = new RequestParams();
		if (owerId != null)
			params.put(mOwnerId, owerId);
		if (title != null)
			params.put(mTitle, title);
		if (desc != null)
			params.put(mDesc, desc);
		if (photo != null)
			try { params.put(mPhoto, photo); } catch (FileNotFoundException e) { e.printStackTrace(); }
		if (contactName != null)
			params.put(mContactName, contactName);
		if (contactPhone != null)
			params.put(mContactPhone, contactPhone);
		if (roomNo != null)
			params.put(mRoomNo, roomNo);
		if (bookTime != null)
			params.put(mBookTime, bookTime);
		params.put(mSign, MD5.MD5Encode("SIGN_KEY_PLACEHOLDER"));
		String url = "http://api.example:8090/client/repair/submitRepair.action";
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(25000);
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				onSubRepairListener.onSubRepairSuccess(statusCode, headers,
						responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				onSubRepairListener.onSubRepairFailure(statusCode, headers,
						responseBody, error);
			}
		});
	}

	// 通告
	// 通告列表查询
	public void getNoticeList(String owerId, String memberId, int page,
			int pageSize) {
		// owerId and memberId are optional Strings, and page and pageSize are left out when 0.
		RequestParams params = new RequestParams();
		if (owerId != null)
			params.put(mOwnerId, owerId);
		if (memberId != null)
			params.put(mMemberId, memberId);
		if (page != 0)
			params.put(mPage, page);
		if (pageSize != 0)
			params.put(mPageSize, pageSize);
		params.put(mSign, MD5.MD5Encode("SIGN_KEY_PLACEHOLDER"));
		String url = "http://api.example:8090/client/notice/getNoticeList.action";
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(25000);
		client.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				onNoticeListListener.onNoticeListSuccess(statusCode, headers,
						responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				onNoticeListListener.onNoticeListFailure(statusCode, headers,
						responseBody, error);
			}
		});
	}

	// 通告明细查询
	public void getNoticeDetail(String owerId, String memberId, String noticeId) {
		// The notice is picked by noticeId, with the owner and member ids sent alongside when
		// given.
		RequestParams params = new RequestParams();
		if (owerId != null)
			params.put(mOwnerId, owerId);
		if (memberId != null)
			params.put(mMemberId, memberId);
		if (noticeId != null)
			params.put(mNoticeId, noticeId);
		params.put(mSign, MD5.MD5Encode("SIGN_KEY_PLACEHOLDER"));
		String url = "http://api.example:8090/client/notice/getNoticeDetail.action";
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(25000);
		client.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				onNoticeDetailListener.onNoticeDetailSuccess(statusCode,
						headers, responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				onNoticeDetailListener.onNoticeDetailFailure(statusCode,
						headers, responseBody, error);
			}
		});
	}
	
	// 投诉
	// 投诉列表查询
	public void getCompList(String owerId, int page, int pageSize) {
		// Same paging rule as getRepairList: plain ints, left out when 0.
		RequestParams params = new RequestParams();
		if (owerId != null)
			params.put(mOwnerId, owerId);
		if (page != 0)
			params.put(mPage, page);
		if (pageSize != 0)
			params.put(mPageSize, pageSize);
		params.put(mSign, MD5.MD5Encode("SIGN_KEY_PLACEHOLDER"));
		String url = "http://api.example:8090/client/complaint/compList.action";
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(25000);
		client.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				onCompListListener.onCompListSuccess(statusCode, headers,
						responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				onCompListListener.onCompListFailure(statusCode, headers,
						responseBody, error);
			}
		});
	}

	// 投诉明细查询
	public void getCompDetail(String owerId, String complaintId) {
		// The complaint is picked by complaintId, with the owner id when given.
		RequestParams params = new RequestParams();
		if (owerId != null)
			params.put(mOwnerId, owerId);
		if (complaintId != null)
			params.put(mComplaintId, complaintId);
		params.put(mSign, MD5.MD5Encode("SIGN_KEY_PLACEHOLDER"));
		String url = "http://api.example:8090/client/complaint/compDetail.action";
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(25000);
		client.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				onCompDetailListener.onCompDetailSuccess(statusCode, headers,
						responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				onCompDetailListener.onCompDetailFailure(statusCode, headers,
						responseBody, error);
			}
		});
	}

	// 提交投诉
	public void postSubmitComp(String owerId, String title, String desc,
			String contactName, String contactPhone, String roomNo, File[] phonto) {
		// Same shape as postSubmitRepair without bookTime. The photo files go under mPhoto, and a
		// file that cannot be opened is logged while the request still goes out.
		RequestParams params = new RequestParams();
		if (owerId != null)
			params.put(mOwnerId, owerId);
		if (title != null)
			params.put(mTitle, title);
		if (desc != null)
			params.put(mDesc, desc);
		if (contactName != null)
			params.put(mContactName, contactName);
		if (contactPhone != null)
			params.put(mContactPhone, contactPhone);
		if (roomNo != null)
			params.put(mRoomNo, roomNo);
		if (phonto != null)
			try { params.put(mPhoto, phonto); } catch (FileNotFoundException e) { e.printStackTrace(); }
		params.put(mSign, MD5.MD5Encode("SIGN_KEY_PLACEHOLDER"));
		String url = "http://api.example:8090/client/complaint/submitComp.action";
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(25000);
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				onSubmitCompListener.onSubmitCompSuccess(statusCode, headers,
						responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				onSubmitCompListener.onSubmitCompFailure(statusCode, headers,
						responseBody, error);
			}
		});
	}

	// 访问用户地址信息
	// 根据门牌查询地址信息
	public void getAddressByAmpNo(String apmNo) {
		// Only the apmNo and the sign are sent, as GET query parameters.
		RequestParams params = new RequestParams();
		if (apmNo != null)
			params.put(mApmNo, apmNo);
		params.put(mSign, MD5.MD5Encode("SIGN_KEY_PLACEHOLDER"));
		String url = "http://api.example:8090/client/address/getAddressByAmpNo.action";
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(25000);
		client.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				onAddressByAmpNoListener.onAddressByAmpNoSuccess(statusCode,
						headers, responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				onAddressByAmpNoListener.onAddressByAmpNoFailure(statusCode,
						headers, responseBody, error);
			}
		});
	}

	// 用户注册
	public void postClientReg(String apmNo, String telephone, String address) {
		// The telephone and address go in plain here, unlike postClientUserReg, which encrypts
		// every field.
		RequestParams params = new RequestParams();
		if (apmNo != null)
			params.put(mApmNo, apmNo);
		if (telephone != null)
			params.put(mTelephone, telephone);
		if (address != null)
			params.put(mAddress, address);
		params.put(mSign, MD5.MD5Encode("SIGN_KEY_PLACEHOLDER"));
		String url = "http://api.example:8090/client/address/clientReg.action";
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(25000);
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				onClientRegListener.onClientRegSuccess(statusCode, headers,
						responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				onClientRegListener.onClientRegFailure(statusCode, headers,
						responseBody, error);
			}
		});
	}
	
	
	public void getRegInfo(final String memberId){
		// Only memberId and the sign are sent; the reply is forwarded raw.
		RequestParams params = new RequestParams();
		if (memberId != null) {
			params.put(mMemberId, memberId);
		}
		params.put(mSign, MD5.MD5Encode("com.garvero.housekeeper"));
		String url = "http://community-api.example:8090/client/address/getRegInfo.action";
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(25000);
		client.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] arg2) {
				onRegInfoListener.onRegInfoSuccess(statusCode, headers, arg2);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] arg2,
					Throwable error) {
				onRegInfoListener.onRegInfoFailure(statusCode, headers, arg2, error);
			}
		});
	}
	
	public void getServiceList(String apmCode,int page,int pageSize){
		// apmCode is taken from the argument here, not from Member.
		RequestParams params = new RequestParams();
		if (apmCode != null) {
			params.put(mApmCode, apmCode);
		}
		// zero means the parameter is left out
		if (page != 0) {
			params.put(mPage, page);
		}
		if (pageSize != 0) {
			params.put(mPageSize, pageSize);
		}
		params.put(mSign, MD5.MD5Encode("com.garvero.housekeeper"));
		String url = "http://community-api.example:8090/client/service/getServiceList.action";
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(25000);
		client.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] arg2) {
				onServiceListListener.onServiceListSuccess(statusCode, headers, arg2);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] arg2,
					Throwable error) {
				onServiceListListener.onServiceListFailure(statusCode, headers, arg2, error);
			}
		});
	}
	
	public void getPhoneByApmCode(String apmCode){
		// apmCode comes from the argument, and the reply is passed on raw.
		RequestParams params = new RequestParams();
		if (apmCode != null) {
			params.put(mApmCode, apmCode);
		}
		params.put(mSign, MD5.MD5Encode("com.garvero.housekeeper"));
		String url = "http://community-api.example:8090/client/service/getPhoneByApmCode.action";
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(25000);
		client.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] arg2) {
				onPhoneByApmCodeListener.onPhoneByApmCodeSuccess(statusCode, headers, arg2);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] arg2,
					Throwable error) {
				onPhoneByApmCodeListener.onPhoneByApmCodeFailure(statusCode, headers, arg2, error);
			}
		});
	}
	
	
	public void showToast(int id, Context context, int imgId, int duration) {

		// Nothing is shown without a Context.
		if (context == null) {
			return;
		} else {

			// The text is what ShowMessage.show returns for id. The toast is created with length 0
			// and only changed below when duration is non-zero.
			String text = ShowMessage.show(id);
			Toast toast = Toast.makeText(context, text, 0);
			// Centred on screen and moved by a y offset of -15.
			toast.setGravity(Gravity.CENTER, 0, -15);
			// Setting imgId to 0 when there is no view skips the LinearLayout cast below.
			if (toast.getView() == null) imgId = 0;
			if (imgId != 0) {
				// The toast's own view is cast to LinearLayout, and the image is inserted at index
				// 0, placing it before the text.
				LinearLayout toastView = (LinearLayout) toast.getView();
				ImageView imag = new ImageView(context);
				imag.setImageResource(imgId);
				toastView.addView(imag, 0);
			}
			// 0 keeps the length given to makeText; Toast.LENGTH_LONG is 1, so passing 1 lengthens
			// the toast.
			if (duration != 0) {
				toast.setDuration(duration);
			}
			toast.show();
		}
	}
	public void showToast(String text, Context context, int imgId, int duration) {

		if (context == null) {
			return;
		} else {
			// Here duration goes to makeText directly, so the later setDuration call sets the same
			// value again.
			Toast toast = Toast.makeText(context, text, duration);
			toast.setGravity(Gravity.CENTER, 0, -15);
			// A text toast without a view of its own (Android 11+, Robolectric) shows the text only.
			if (toast.getView() == null) imgId = 0;
			if (imgId != 0) {
				LinearLayout toastView = (LinearLayout) toast.getView();
				ImageView imag = new ImageView(context);
				imag.setImageResource(imgId);
				toastView.addView(imag, 0);
			}
			if (duration != 0) {
				toast.setDuration(duration);
			}
			toast.show();
		}
	}
	
	/**
	 * Records the activity in the application's activity list. The application object must be an
	 * EimApplication, or the cast throws ClassCastException.
	 */
	public void addAct(Activity activity){
		EimApplication myApp = (EimApplication)activity.getApplication();
		myApp.getActivityList().add(activity);
	}
	/**
	 * Removes the activity from that same list; pair each addAct with a removeAct, or the list
	 * keeps a reference to the activity after it is finished.
	 */
	public void removeAct(Activity activity){
		EimApplication myApp = (EimApplication)activity.getApplication();
		myApp.getActivityList().remove(activity);
	}
}
