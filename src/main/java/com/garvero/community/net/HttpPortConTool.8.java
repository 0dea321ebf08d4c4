package com.garvero.community.net;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garvero.community.jsondao.VersionJson;
import com.garvero.community.security.DES3;
import com.garvero.community.security.MD5;

import java.io.File;

import org.apache.http.Header;

/**
 * 接口链接工具类。
 */
public class HttpPortConTool {

	// 请求参数名
	private static String mSign = "sign";
	private String mTelephone = "telephone";
	private String mMemberId = "memberId";
	private String mAddress = "address";
	private String mProductId = "productId";
	private String mPhoto = "photo";
	private String mStoreId = "storeId";
	private String mPage = "page";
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

	// 物品兑换申请
	public void postRefundCash(String orderNo, String isbn) {
		RequestParams params = new RequestParams();
		if (orderNo != null)
			params.put(mOrderNo, DES3.desEncrypt(orderNo, "REPLACE_WITH_DES3_KEY_24"));
		if (isbn != null)
			params.put(mIsbn, DES3.desEncrypt(isbn, "REPLACE_WITH_DES3_KEY_24"));
		params.put(mSign, MD5.MD5Encode("SIGN_KEY_PLACEHOLDER"));
		String url = "http://api.example:8090/client/cash/getOrderList.action";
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

	private OnRefundCashListener onRefundCashListener;

	// 商铺显示项目详情
	public void getGoodsDetailCash(String isbn, String productId,
			String memberId, String storeId) {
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

	private OnGoodsDetailCashListener onGoodsDetailCashListener;

	// 更新提醒
	public void getMaxVersion(String deviceType) {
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

	private OnMaxVersionListener onMaxVersionListener;

	// 解析版本信息
	public VersionJson getVersion(int statusCode, Header[] headers,
			byte[] responseBody) {
		VersionJson vj = JSON.parseObject(new String(responseBody),
				VersionJson.class);
		return vj;
	}
	
	// 缴费明细查询
	public void getPayQuery(String owerId, String startDate, String endDate,
			int payType, String page, String pageSize) {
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

	private OnPayQueryListener onPayQueryListener;

	// 缴费列表查询
	public void getFeeList(String owerId, String startDate, String endDate,
			int payType, String page, String pageSize) {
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

	private OnFeeListListener onFeeListListener;

	// 缴费
	public void postPay(String owerId, String startDate, String endDate,
			int payType, String payAmount) {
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

	private OnPayListener onPayListener;

	/* 报修 */
	// 报修列表查询
	public void getRepairList(String owerId, int page, int pageSize) {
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

	private OnRepairListListener onRepairListListener;

	// 报修明细查询
	public void getRepairDetail(String owerId, String repairId, String repairNo) {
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

	private OnRepairDetailListener onRepairDetailListener;

	// 提交报修
	public void postSubmitRepair(String owerId, String title, String desc,
			String contactName, String contactPhone, String roomNo,
			String bookTime, File[] photo) {
		RequestParams params = new RequestParams();
		if (owerId != null)
			params.put(mOwnerId, owerId);
		if (title != null)
			params.put(mTitle, title);
		if (desc != null)
			params.put(mDesc, desc);
		if (photo != null)
			params.put(mPhoto, photo);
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

	private OnSubRepairListener onSubRepairListener;

	// 通告
	// 通告列表查询
	public void getNoticeList(String owerId, String memberId, int page,
			int pageSize) {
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

	private OnNoticeListListener onNoticeListListener;

	// 通告明细查询
	public void getNoticeDetail(String owerId, String memberId, String noticeId) {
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

	private OnNoticeDetailListener onNoticeDetailListener;
	
	// 投诉
	// 投诉列表查询
	public void getCompList(String owerId, int page, int pageSize) {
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

	private OnCompListListener onCompListListener;

	// 投诉明细查询
	public void getCompDetail(String owerId, String complaintId) {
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

	private OnCompDetailListener onCompDetailListener;

	// 提交投诉
	public void postSubmitComp(String owerId, String title, String desc,
			String contactName, String contactPhone, String roomNo, File[] phonto) {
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
			params.put(mPhoto, phonto);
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

	private OnSubmitCompListener onSubmitCompListener;

	// 访问用户地址信息
	// 根据门牌查询地址信息
	public void getAddressByAmpNo(String apmNo) {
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

	private OnAddressByAmpNoListener onAddressByAmpNoListener;

	// 用户注册
	public void postClientReg(String apmNo, String telephone, String address) {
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

	private OnClientRegListener onClientRegListener;

}
