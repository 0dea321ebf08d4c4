package com.garvero.community.net;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garvero.community.jsondao.AddressInfo;
import com.garvero.community.jsondao.BillInfo;
import com.garvero.community.jsondao.CarListInfo;
import com.garvero.community.jsondao.CityList;
import com.garvero.community.jsondao.CollectionInfo;
import com.garvero.community.jsondao.GoodsAdvertInfo;
import com.garvero.community.jsondao.GoodsCategoryInfo;
import com.garvero.community.jsondao.GoodsComments;
import com.garvero.community.jsondao.GoodsDetail;
import com.garvero.community.jsondao.GoodsInfo;
import com.garvero.community.jsondao.MyCommentsInfo;
import com.garvero.community.jsondao.OrderInfo;
import com.garvero.community.jsondao.OrderListItem;
import com.garvero.community.jsondao.VersionJson;
import com.garvero.community.jsondao.ZoneList;
import com.garvero.community.security.MD5;
import com.garvero.community.utils.ShowMessage;
import com.garvero.community.view.activity.chat.EimApplication;
import java.util.List;

import org.apache.http.Header;

public class HttpPortConTool {

	public interface OnVVerifyCodeListener {
		public void onVVCodeSuccess(int rcode, Header[] headers, byte[] body);

		public void onVVCodeFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	public interface OnMaxVersionListener {
		public void onMaxVSuccess(VersionJson versionJson);

		public void onMaxVFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}
	public interface OnCityListListener {
		public void onCityListSuccess(CityList cityList);

		public void onCityListFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	public interface OnListListener {
		public void onListSuccess(ZoneList zoneList);

		public void onListFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	public interface OnGoodsDetailListener {
		public void onGDetailSuccess(GoodsDetail goodsDetail);

		public void onGDetailFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	public interface OnAddressListListener {
		public void onAddrListSuccess(List<AddressInfo> data);

		public void onAddrListFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	public interface OnBrowsingHistoryListener {
		public void onBHistorySuccess(List<CollectionInfo> data);

		public void onBHistoryFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}
	public interface OnCartListListener {
		public void onCarListSuccess(List<CarListInfo> data);

		public void onCarListFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	public interface OnOrderListListener {
		public void onOListSuccess(List<OrderListItem> data);

		public void onOListFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	public interface OnOrderDetailListener {
		public void onODetailSuccess(OrderInfo info);

		public void onODetailFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	public interface OnGoodsCommentsListener {
		public void onGCommentsSuccess(List<GoodsComments> data);

		public void onGCommentsFailure(int rcode, Header[] headers,
				byte[] body, Throwable error);
	}

	public interface OnGoodsListListener {
		public void onGListSuccess(List<GoodsInfo> data, String totalCount,
				String totalPage);

		public void onGListFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	public interface OnHotGoodsListListener {
		public void onHGListSuccess(List<GoodsCategoryInfo> data);

		public void onHGListFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	public interface OnGoodsCategoryListener {
		public void onGCategorySuccess(List<GoodsCategoryInfo> data);

		public void onGCategoryFailure(int rcode, Header[] headers,
				byte[] body, Throwable error);
	}

	public interface OnSubmitOrderCashListener {
		public void onSOCashSuccess(int rcode, Header[] headers, byte[] body);

		public void onSOCashFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	public interface OnOrderListCashListener {
		public void onOLCashSuccess(int rcode, Header[] headers, byte[] body);

		public void onOLCashFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	public interface OnNoticeListListener {
		public void onNoticeListSuccess(int rcode, Header[] headers, byte[] body);

		public void onNoticeListFailure(int rcode, Header[] headers,
				byte[] body, Throwable error);
	}

	public interface OnNoticeDetailListener {
		public void onNoticeDetailSuccess(int rcode, Header[] headers,
				byte[] body);

		public void onNoticeDetailFailure(int rcode, Header[] headers,
				byte[] body, Throwable error);
	}

	public interface OnMessageDetailListener {
		public void onMDetailSuccess(int rcode, Header[] headers, byte[] body);

		public void onMDetailFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	public interface OnMessageListener {
		public void onMessageSuccess(int rcode, Header[] headers, byte[] body);

		public void onMessageFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	public interface OnRepairListListener {
		public void onRepairListSuccess(int rcode, Header[] headers,
				byte[] body);

		public void onRepairListFailure(int rcode, Header[] headers,
				byte[] body, Throwable error);
	}

	public interface OnStewardListListener {
		public void onSListSuccess(int rcode, Header[] headers, byte[] body);

		public void onSListFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	public interface OnRepairDetailListener {
		public void onRepairDetailSuccess(int rcode, Header[] headers,
				byte[] body);

		public void onRepairDetailFailure(int rcode, Header[] headers,
				byte[] body, Throwable error);
	}

	public interface OnMDetailListener {
		public void onMDetailSuccess(int rcode, Header[] headers, byte[] body);

		public void onMDetailFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	public interface OnCompListListener {
		public void onCompListSuccess(int rcode, Header[] headers, byte[] body);

		public void onCompListFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	public interface OnCompDetailListener {
		public void onCompDetailSuccess(int rcode, Header[] headers,
				byte[] body);

		public void onCompDetailFailure(int rcode, Header[] headers,
				byte[] body, Throwable error);
	}

	public interface OnFeeListListener {
		public void onFeeListSuccess(int rcode, Header[] headers, byte[] body);

		public void onFeeListFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	public interface OnBillListListener {
		public void onBListSuccess(BillInfo data);

		public void onBListFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	public interface OnBillDetailListener {
		public void onBDetailSuccess(int rcode, Header[] headers, byte[] body);

		public void onBDetailFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	public interface OnGetCommentListener {
		public void onGCommentSuccess(List<MyCommentsInfo> data);

		public void onGCommentFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	public interface OnUserEditListener {
		public void onUEditSuccess(int rcode, Header[] headers, byte[] body);

		public void onUEditFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	public interface OnGetJoinRoomsListener {
		public void onGJRoomSuccess(int rcode, Header[] headers, byte[] body);

		public void onGJRoomFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	public interface OnPayOrderListener {
		public void onPOrderSuccess(int rcode, Header[] headers, byte[] body);

		public void onPOrderFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	public interface OnCancelOrderListener {
		public void onCOrderSuccess(int rcode, Header[] headers, byte[] body);

		public void onCOrderFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	public interface OnFinishOrderListener {
		public void onFOrderSuccess(int rcode, Header[] headers, byte[] body);

		public void onFOrderFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	public interface OnFindPasswordListener {
		public void onFPasswordSuccess(int rcode, Header[] headers, byte[] body);

		public void onFPasswordFailure(int rcode, Header[] headers,
				byte[] body, Throwable error);
	}

	public interface OnEditPasswordListener {
		public void onEPasswordSuccess(int rcode, Header[] headers, byte[] body);

		public void onEPasswordFailure(int rcode, Header[] headers,
				byte[] body, Throwable error);
	}

	public interface OnQuitRoomListener {
		public void onQRoomSuccess(int rcode, Header[] headers, byte[] body);

		public void onQRoomFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	public interface OnJoinRoomListener {
		public void onJRoomSuccess(int rcode, Header[] headers, byte[] body);

		public void onJRoomFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	public interface OnAddRoomListener {
		public void onARoomSuccess(int rcode, Header[] headers, byte[] body);

		public void onARoomFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	public interface OnSubmitCompListener {
		public void onSubmitCompSuccess(int rcode, Header[] headers, byte[] body);

		public void onSubmitCompFailure(int rcode, Header[] headers,
				byte[] body, Throwable error);
	}

	public interface OnSubRepairListener {
		public void onSubRepairSuccess(int rcode, Header[] headers, byte[] body);

		public void onSubRepairFailure(int rcode, Header[] headers,
				byte[] body, Throwable error);
	}

	public interface OnPayQueryListener {
		public void onPayQuerySuccess(int rcode, Header[] headers, byte[] body);

		public void onPayQueryFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	public interface OnPayListener {
		public void onPaySuccess(int rcode, Header[] headers, byte[] body);

		public void onPayFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	public interface OnUserLoginListener {
		public void onULoginSuccess(int rcode, Header[] headers, byte[] body);

		public void onULoginFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	public interface OnSetPayPwListener {
		public void onSetPayPwSuccess(int rcode, Header[] headers, byte[] body);

		public void onSetPayPwFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	public interface OnModifyPayPwListener {
		public void onModifyPayPwSuccess(int rcode, Header[] headers,
				byte[] body);

		public void onModifyPayPwFailure(int rcode, Header[] headers,
				byte[] body, Throwable error);
	}

	public interface OnUserRegListener {
		public void onURegSuccess(int rcode, Header[] headers, byte[] body);

		public void onURegFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	public interface OnClientRegListener {
		public void onClientRegSuccess(int rcode, Header[] headers, byte[] body);

		public void onClientRegFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	public interface OnVerifyCodeListener {
		public void onVCodeSuccess(int rcode, Header[] headers, byte[] body);

		public void onVCodeFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	public interface OnSubmitOrderByPListener {
		public void onSOrderByPSuccess(int rcode, Header[] headers, byte[] body);

		public void onSOrderByPFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	public interface OnRefundCashListener {
		public void onRCashSuccess(int rcode, Header[] headers, byte[] body);

		public void onRCashFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	public interface OnLoginCashListener {
		public void onLCashSuccess(int rcode, Header[] headers, byte[] body);

		public void onLCashFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	public interface OnGoodsDetailCashListener {
		public void onGDCashSuccess(int rcode, Header[] headers, byte[] body);

		public void onGDCashFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	public interface OnSubmitOrderListener {
		public void onSOrderSuccess(int rcode, Header[] headers, byte[] body);

		public void onSOrderFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	public interface OnUpdateCartItemListener {
		public void onUCItemSuccess(int rcode, Header[] headers, byte[] body);

		public void onUCItemFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	public interface OnDeleteCartItemListener {
		public void onDCItemSuccess(int rcode, Header[] headers, byte[] body);

		public void onDCItemFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	public interface OnDeleteOrderListener {
		public void onDOrderSuccess(int rcode, Header[] headers, byte[] body);

		public void onDOrderFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	public interface OnAdvertisingListListener {
		public void onAdverListSuccess(GoodsAdvertInfo advertInfo);

		public void onAdverListFailure(int rcode, Header[] headers,
				byte[] body, Throwable error);
	}

	public interface OnAddAddressListener {
		public void onAASuccess(int rcode, Header[] headers, byte[] body);

		public void onAAFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	public interface OnDeleteAddressListener {
		public void onDASuccess(int rcode, Header[] headers, byte[] body);

		public void onDAFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	public interface OnEditAddressListener {
		public void onEASuccess(int rcode, Header[] headers, byte[] body);

		public void onEAFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	public interface OnAddPCarListener {
		public void onAPCarSuccess(int rcode, Header[] headers, byte[] body);

		public void onAPCarFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	public interface OnDeleteBHistoryListener {
		public void onDBHistorySuccess(int rcode, Header[] headers, byte[] body);

		public void onDBHistoryFailure(int rcode, Header[] headers,
				byte[] body, Throwable error);
	}

	public interface OnHeadPhotoListener {
		public void onHPSuccess(int rcode, Header[] headers, byte[] body);

		public void onHPFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	public interface OnAddCollectionListener {
		public void onACollectionSuccess(int rcode, Header[] headers,
				byte[] body);

		public void onACollectionFailure(int rcode, Header[] headers,
				byte[] body, Throwable error);
	}

	public interface OnDeleteCollectionListener {
		public void onDCollectionSuccess(int rcode, Header[] headers,
				byte[] body);

		public void onDCollectionFailure(int rcode, Header[] headers,
				byte[] body, Throwable error);
	}

	public interface OnAddCommentListener {
		public void onACommentSuccess(int rcode, Header[] headers, byte[] body);

		public void onACommentFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	public interface OnUploadResourceListener {
		public void onURSuccess(int rcode, Header[] headers, byte[] body);

		public void onURFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	public interface OnDownLoadResourceListener {
		public void onDRSuccess(int rcode, Header[] headers, byte[] body);

		public void onDRFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}

	public interface OnGetCollectionListener {
		public void onGCollectionSuccess(List<CollectionInfo> data);

		public void onGCollectionFailure(int rcode, Header[] headers,
				byte[] body, Throwable error);
	}
	
	public interface OnLoginOutListener {
		public void onLoginOutSuccess(int rcode, Header[] headers, byte[] body);
		public void onLoginOutFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}
	
	public interface OnRegInfoListener{
		public void onRegInfoSuccess(int rcode, Header[] headers, byte[] body);
		public void onRegInfoFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}
	
	public interface OnServiceListListener{
		public void onServiceListSuccess(int rcode, Header[] headers, byte[] body);
		public void onServiceListFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}
	
	public interface OnPhoneByApmCodeListener{
		public void onPhoneByApmCodeSuccess(int rcode, Header[] headers, byte[] body);
		public void onPhoneByApmCodeFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}
	
	public interface OnAddressByAmpNoListener{
		public void onAddressByAmpNoSuccess(int rcode, Header[] headers, byte[] body);
		public void onAddressByAmpNoFailure(int rcode, Header[] headers, byte[] body,
				Throwable error);
	}
	
	private static String mSign = "sign";
	
	private String mMemberId = "memberId";
	private String mPage = "page";
	private String mPageSize = "pageSize";
	private String mApmCode = "apmCode";
	
	
	public void getRegInfo(final String memberId){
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
	
	private OnRegInfoListener onRegInfoListener;
	
	public void getServiceList(String apmCode,int page,int pageSize){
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
	
	private OnServiceListListener onServiceListListener;
	
	public void getPhoneByApmCode(String apmCode){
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
	
	private OnPhoneByApmCodeListener onPhoneByApmCodeListener;
	
	
	public void showToast(int id, Context context, int imgId, int duration) {

		if (context == null) {
			return;
		} else {

			String text = ShowMessage.show(id);
			Toast toast = Toast.makeText(context, text, 0);
			toast.setGravity(Gravity.CENTER, 0, -15);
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
	public void showToast(String text, Context context, int imgId, int duration) {

		if (context == null) {
			return;
		} else {
			Toast toast = Toast.makeText(context, text, duration);
			toast.setGravity(Gravity.CENTER, 0, -15);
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
	
	public void addAct(Activity activity){
		EimApplication myApp = (EimApplication)activity.getApplication();
		myApp.getActivityList().add(activity);
	}
	public void removeAct(Activity activity){
		EimApplication myApp = (EimApplication)activity.getApplication();
		myApp.getActivityList().remove(activity);
	}
}
