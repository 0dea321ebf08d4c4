package com.garvero.community.net;

import com.garvero.community.jsondao.AddressInfo;
import com.garvero.community.jsondao.BillInfo;
import com.garvero.community.jsondao.CarListInfo;
import com.garvero.community.jsondao.CityList;
import com.garvero.community.jsondao.CollectionInfo;
import com.garvero.community.jsondao.GoodsAdvertInfo;
import java.util.List;

import org.apache.http.Header;

/**
 * Holds the values for outgoing requests and one callback slot per kind of call. Each String field
 * starts out holding a key-like text such as "username", and its setter overwrites that text with
 * whatever the caller passes. A field whose setter was never called still holds its starting text,
 * not null or an empty value.
 */
public class HttpPortConTool {

    /**
     * Only a setter changes these starting texts. They are plain instance fields, so each
     * HttpPortConTool object keeps its own copy, and setting a value on one object leaves every
     * other object unchanged.
     */
    private String mFile = "file"; //文件
    private String mUserName = "username";
    /**
     * mType and mGoodsType both start as "type" but are separate fields. setmType changes only
     * mType, and setmGoodsType changes only mGoodsType.
     */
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
    /**
     * mGoodsOrderType and mOrderType both start as "orderType" but are separate fields. Setting
     * one through its setter leaves the other at its own value.
     */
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
    private String mGoodsType = "type";
    private String mCategoryName = "categoryName";
    private String mBelongTo = "belongTo";
    private String mStoreId = "storeId";
    private String mOrderBy = "orderBy";
    private String mOrderType = "orderType";
    private String mPage = "page";
    private String mRows = "rows";
    /**
     * mSign and mKeyword are static, so there is one value for the whole class. A call to setmSign
     * or setmKeyword is seen by every instance, including ones created earlier, and the last call
     * wins.
     */
    private static String mSign = "sign";
    private static String mKeyword = "keyword";
    /**
     * The four bounds are stored independently of each other. If a caller sets only some of them,
     * the rest keep their starting texts, such as "maxLatitude".
     */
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
     * Every listener field starts as null, by the language default, until its setter is called.
     * Each field holds at most one listener, so setting a second one replaces the first.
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
     * Every callback interface below uses the same pair. The success method gets the status code,
     * headers and raw body bytes, and the failure method gets the same three plus the Throwable.
     * Header is org.apache.http.Header.
     */
    public interface OnAddAddressListener {
        public void onAASuccess(int statusCode, Header[] headers, byte[] response);
        public void onAAFailure(int statusCode, Header[] headers, byte[] response, Throwable error);
    }

    public interface OnAddCollectionListener {
        public void onACollectionSuccess(int statusCode, Header[] headers, byte[] response);
        public void onACollectionFailure(int statusCode, Header[] headers, byte[] response, Throwable error);
    }

    public interface OnAddCommentListener {
        public void onACommentSuccess(int statusCode, Header[] headers, byte[] response);
        public void onACommentFailure(int statusCode, Header[] headers, byte[] response, Throwable error);
    }

    public interface OnAddPCarListener {
        public void onAPCarSuccess(int statusCode, Header[] headers, byte[] response);
        public void onAPCarFailure(int statusCode, Header[] headers, byte[] response, Throwable error);
    }

    public interface OnAddRoomListener {
        public void onARoomSuccess(int statusCode, Header[] headers, byte[] response);
        public void onARoomFailure(int statusCode, Header[] headers, byte[] response, Throwable error);
    }

    public interface OnAddressByAmpNoListener {
        public void onAddressByAmpNoSuccess(int statusCode, Header[] headers, byte[] response);
        public void onAddressByAmpNoFailure(int statusCode, Header[] headers, byte[] response, Throwable error);
    }

    /**
     * Unlike the raw-byte callbacks, success here receives a parsed List<AddressInfo>. Failure
     * still receives the raw status, headers, body and Throwable.
     */
    public interface OnAddressListListener {
        public void onAddrListSuccess(List<AddressInfo> addressList);
        public void onAddrListFailure(int statusCode, Header[] headers, byte[] response, Throwable error);
    }

    /**
     * Success here receives one parsed GoodsAdvertInfo, while failure still receives the raw
     * response.
     */
    public interface OnAdvertisingListListener {
        public void onAdverListSuccess(GoodsAdvertInfo advertInfo);
        public void onAdverListFailure(int statusCode, Header[] headers, byte[] response, Throwable error);
    }

    public interface OnBillDetailListener {
        public void onBDetailSuccess(int statusCode, Header[] headers, byte[] response);
        public void onBDetailFailure(int statusCode, Header[] headers, byte[] response, Throwable error);
    }

    /**
     * Success here receives one parsed BillInfo. The bill detail callback above gets raw bytes
     * instead.
     */
    public interface OnBillListListener {
        public void onBListSuccess(BillInfo billInfo);
        public void onBListFailure(int statusCode, Header[] headers, byte[] response, Throwable error);
    }

    /**
     * Success here receives a List<CollectionInfo>, the same element type the collection calls
     * use.
     */
    public interface OnBrowsingHistoryListener {
        public void onBHistorySuccess(List<CollectionInfo> historyList);
        public void onBHistoryFailure(int statusCode, Header[] headers, byte[] response, Throwable error);
    }

    public interface OnCancelOrderListener {
        public void onCOrderSuccess(int statusCode, Header[] headers, byte[] response);
        public void onCOrderFailure(int statusCode, Header[] headers, byte[] response, Throwable error);
    }

    /**
     * Success here receives a List<CarListInfo>, while failure still receives the raw response.
     */
    public interface OnCartListListener {
        public void onCarListSuccess(List<CarListInfo> cartList);
        public void onCarListFailure(int statusCode, Header[] headers, byte[] response, Throwable error);
    }

    /**
     * Success here receives one parsed CityList rather than a list type.
     */
    public interface OnCityListListener {
        public void onCityListSuccess(CityList cityList);
        public void onCityListFailure(int statusCode, Header[] headers, byte[] response, Throwable error);
    }

    public interface OnClientRegListener {
        public void onClientRegSuccess(int statusCode, Header[] headers, byte[] response);
        public void onClientRegFailure(int statusCode, Header[] headers, byte[] response, Throwable error);
    }

    public interface OnCompDetailListener {
        public void onCompDetailSuccess(int statusCode, Header[] headers, byte[] response);
        public void onCompDetailFailure(int statusCode, Header[] headers, byte[] response, Throwable error);
    }

    public interface OnCompListListener {
        public void onCompListSuccess(int statusCode, Header[] headers, byte[] response);
        public void onCompListFailure(int statusCode, Header[] headers, byte[] response, Throwable error);
    }

    public interface OnDeleteAddressListener {
        public void onDASuccess(int statusCode, Header[] headers, byte[] response);
        public void onDAFailure(int statusCode, Header[] headers, byte[] response, Throwable error);
    }

    public interface OnDeleteBHistoryListener {
        public void onDBHistorySuccess(int statusCode, Header[] headers, byte[] response);
        public void onDBHistoryFailure(int statusCode, Header[] headers, byte[] response, Throwable error);
    }

    public interface OnDeleteCartItemListener {
        public void onDCItemSuccess(int statusCode, Header[] headers, byte[] response);
        public void onDCItemFailure(int statusCode, Header[] headers, byte[] response, Throwable error);
    }

    public interface OnDeleteCollectionListener {
        public void onDCollectionSuccess(int statusCode, Header[] headers, byte[] response);
        public void onDCollectionFailure(int statusCode, Header[] headers, byte[] response, Throwable error);
    }

    public interface OnDeleteOrderListener {
        public void onDOrderSuccess(int statusCode, Header[] headers, byte[] response);
        public void onDOrderFailure(int statusCode, Header[] headers, byte[] response, Throwable error);
    }

    /**
     * Replaces any upload listener set before. Passing null clears the slot.
     */
    public void setOnUploadResourceListener(OnUploadResourceListener onUploadResourceListener) {
        this.onUploadResourceListener = onUploadResourceListener;
    }

    /** 下载文件资源 */
    public interface OnDownLoadResourceListener {
        public void onDRSuccess(int statusCode, Header[] headers, byte[] response);
        public void onDRFailure(int statusCode, Header[] headers, byte[] response, Throwable error);
    }

    /**
     * Replaces any download listener set before. Passing null clears the slot.
     */
    public void setOnDownLoadResourceListener(OnDownLoadResourceListener onDownLoadResourceListener) {
        this.onDownLoadResourceListener = onDownLoadResourceListener;
    }

    /**
     * Each listener setter below replaces the previously held listener for that kind. Only one
     * listener per kind is kept on each instance.
     */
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
        this.mFile = mFile;
    }

    public void setmUserName(String mUserName) {
        this.mUserName = mUserName;
    }

    /**
     * Writes mType only. mGoodsType, which also starts as "type", stays as it was.
     */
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

    /**
     * Stores the value as given. Nothing here compares it with mConfirmPassword; that field is set
     * separately through setmConfirmPassword.
     */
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
        // mOldPassword and mNewPassword are set independently. Setting one leaves the other at its
        // starting text until its own setter runs.
        this.mOldPassword = mOldPassword;
    }

    public void setmNewPassword(String mNewPassword) {
        this.mNewPassword = mNewPassword;
    }

    //商品类别
    public void setmTypeCode(String mTypeCode) {
        this.mTypeCode = mTypeCode;
    }

    /**
     * Writes mGoodsOrderType only. mOrderType, set through setmOrderType, is a different field
     * even though both start as "orderType".
     */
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

    /**
     * The starting text of mMid is "mId", with a capital I. Code that compares against the default
     * must use that exact text.
     */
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
        // Writes mGoodsType only. mType is unaffected.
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

    /**
     * Writes mOrderType only. mGoodsOrderType is unaffected.
     */
    public void setmOrderType(String mOrderType) {
        this.mOrderType = mOrderType;
    }

    /**
     * Page and row values are stored as strings with no parsing. A value such as "2" stays the
     * text "2", and nothing here checks whether it is numeric or positive.
     */
    public void setmPage(String mPage) {
        this.mPage = mPage;
    }

    public void setmRows(String mRows) {
        this.mRows = mRows;
    }

    //全局变量
    public static void setmSign(String mSign) {
        HttpPortConTool.mSign = mSign;
    }

    /**
     * Same shadowing as setmSign. Qualifying with HttpPortConTool is what makes the write reach
     * the static field that all instances share.
     */
    public static void setmKeyword(String mKeyword) {
        HttpPortConTool.mKeyword = mKeyword;
    }

    //定位查询范围
    public void setmMinLatitude(String mMinLatitude) {
        this.mMinLatitude = mMinLatitude;
    }

    public void setmMinLongitude(String mMinLongitude) {
        this.mMinLongitude = mMinLongitude;
    }

    /**
     * Sets only the upper latitude bound, with no comparison against mMinLatitude.
     */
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

    /**
     * mPageSize and mRows are separate fields with different starting texts, "pageSize" and
     * "rows". Setting one does not change the other.
     */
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

    /**
     * The starting text of mOwnerId is "owerId" as written. Code that matches on the default must
     * use exactly that text.
     */
    public void setmOwnerId(String mOwnerId) {
        this.mOwnerId = mOwnerId;
    }

    /**
     * mStartDate and mEndDate are stored as given, with no parsing or ordering check. A start
     * later than the end is kept as is.
     */
    public void setmStartDate(String mStartDate) {
        this.mStartDate = mStartDate;
    }

    public void setmEndDate(String mEndDate) {
        this.mEndDate = mEndDate;
    }

    /**
     * Stores the pay type text as passed. The amount lives in mPayAmount, which keeps its starting
     * text "payAmount" until that field is assigned.
     */
    public void setmPayType(String mPayType) {
        this.mPayType = mPayType;
    }
}
