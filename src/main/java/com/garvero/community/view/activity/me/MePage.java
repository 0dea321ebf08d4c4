/*
 * Shows the signed-in member's profile, order-count badges and wallet amounts, and opens the
 * related screens from taps. init finds the views and sets their click listeners, creates the HTTP
 * helper and registers a receiver for "action.price.change". That broadcast, like a
 * swipe-to-refresh, calls netMemberRequest, which asks the helper for member details by the stored
 * phone number with this fragment as listener. onMDetailSuccess updates the badges, saves the
 * decrypted fields to the "config" preferences through write2Pref, then reads the wallet amounts
 * back and calls getLoginView, which fills the name and address from those same preferences.
 * onDestroyView undoes the receiver and helper registration made in init.
 */
package com.garvero.community.view.activity.me;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garvero.community.R;
import com.garvero.community.base.BaseFragment;
import com.garvero.community.config.MyInfoConfig;
import com.garvero.community.jsondao.LoginInfo;
import com.garvero.community.jsondao.Member;
import com.garvero.community.jsondao.MemberCard;
import com.garvero.community.jsondao.Order;
import com.garvero.community.net.HttpPortConTool;
import com.garvero.community.security.DES3;
import com.garvero.community.utils.LoginJudge;
import com.garvero.community.utils.Logs;
import com.garvero.community.utils.RoundImagUtil;
import com.garvero.community.view.activity.chat.EimApplication;
import com.garvero.community.view.activity.me.bill.BillAct;
import com.garvero.community.view.activity.me.home.HomeAct;
import com.garvero.community.view.activity.me.order.MyOrderActivity;
import com.garvero.community.view.activity.me.order.OrderAct;
import com.garvero.community.view.widget.RoundImageView;

import org.apache.http.Header;

/**
 * 个人中心界面
 * 
 */
public class MePage extends BaseFragment implements View.OnClickListener,
		HttpPortConTool.OnMDetailListener, SwipeRefreshLayout.OnRefreshListener {

	private TextView mTeamTxt, mBillTxt;// 智囊 ，账单
	private RelativeLayout relatOrdersManage;// 订单管理
	private TextView mCarTxt, mEvaluationTxt, mPropertyTxt;// 购物车，评价晒单，物业服务
	private TextView mFavoriteTxt, personal_order_txt, mHistoryTxt, mMessageTxt;// 收藏，全部订单，历史记录，消息
	private TextView mAddressManagerTxt, personal_help_txt, personal_notifi_msg,
			personal_agreement_txt, personal_detail;// 地址管理，帮助，协议,
													// 通知消息，详情信息

	// 重新加载的一些变量
	private HttpPortConTool mHPCtool;
	private SwipeRefreshLayout mSwipeLayout;
	/**
	 * mPref is the "config" store that write2Pref writes and that getLoginView and
	 * onMDetailSuccess read, so these methods share the member profile only through it.
	 */
	private SharedPreferences mPref, mAddPref;
	// 余额
	private TextView personal_wallet_balance, personal_wallet_available,
			personal_wallet_all;
	// 角标
	private BadgeView badge1, badge2, badge3, badge4;
	/**
	 * These hold the same views as target1 to target3 (same ids), so badges drawn on the targets
	 * sit on the clickable order buttons.
	 */
	private ImageView order_btn_not_distribution, order_btn_distribution,
			order_btn_received, order_btn_evaluation;
    /**
     * Anchor views for badge1 to badge4: the three order buttons and the notification count text.
     */
    private ImageView target1,target2,target3;
    private TextView target4;
	/**
	 * Reused across clicks: judgeLogin sets class and name on this instance each time, and the
	 * agreement case replaces it with a new Intent carrying help extras.
	 */
	private Intent intent = new Intent();
	private int firstCout = 0;

	public static MePage newInstance() {
		Logs.i("MePage  newInstance");
		MePage mp = new MePage();
		return mp;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Logs.i("MePage  onAttach");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("MePage  onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logs.i("MePage  onCreateView");
		View view = inflater.inflate(R.layout.fragment_personal_relative, null);
		init(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logs.i("MePage  onActivityCreated");
		// mApp must be set here because onActivityResult calls mApp.setLogin after a login result.
		mApp = (EimApplication) getActivity().getApplication();
	}

	@Override
	public void onStart() {
		super.onStart();
		Logs.i("MePage  onStart  outside");
		// Login state is checked again on every start, so returning to this page refreshes name
		// and address from preferences; when logged out only the head picture is reset.
		isLogin = LoginJudge.loginJudge(getActivity());
		if (isLogin) {
			getLoginView();
		} else {
			mHeadPic.setImageResource(R.drawable.default_headpic);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Logs.i("MePage  onResume ");
	}

	@Override
	public void onPause() {
		super.onPause();
		Logs.i("MePage  onPause ");
	}

	@Override
	public void onStop() {
		super.onStop();
		Logs.i("MePage  onStop ");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Undoes the registration done in init; since init runs on each onCreateView, each view
		// creation registers once and each view destruction unregisters once.
		getActivity().unregisterReceiver(receiver);
		mHPCtool.removeAct(getActivity());

		Logs.i("MePage  onDestroyView ");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logs.i("MePage  onDestroy  outside");
		// Frees the pixel memory of either bitmap if it was assigned.
		if (mBitmap != null && !mBitmap.equals("")) {
			Logs.i("MePage  onDestroy  inside   mBitmap");
			mBitmap.recycle();

		}
		if (mRoundBitmap != null && !mRoundBitmap.equals("")) {
			Logs.i("MePage  onDestroy  inside   mRoundBitmap");
			mRoundBitmap.recycle();

		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Logs.i("MePage  onDetach ");
	}

	private TextView mNameTxt, mAddressTxt;
	private String mMemberPhone, mPassword;// 登陆用户的手机号码
	private SharedPreferences mXMPPpref;
	private EimApplication mApp;
	private RoundImageView mHeadPic;
	private Bitmap mBitmap, mRoundBitmap;
	private String mImageUrl;
	private RoundImagUtil mRoundImagUtil;
	private boolean isLogin;

	/********************************************************************************************************************************************
	 * 重新加载部分代码
	 *******************************************************************************************************************************************/

	private void init(View view) {
		// One helper per view; addAct here is paired with removeAct in onDestroyView.
		mHPCtool = new HttpPortConTool();
		mHPCtool.addAct(getActivity());
		mRoundImagUtil = new RoundImagUtil();
		mPref = getActivity().getSharedPreferences("config", Activity.MODE_PRIVATE);
		mAddPref = getActivity().getSharedPreferences("addressConfig", 0);// 地址信息
		target1 = (ImageView) view.findViewById(R.id.order_btn_not_distribution);
		target2 = (ImageView) view.findViewById(R.id.order_btn_distribution);
		target3 = (ImageView) view.findViewById(R.id.order_btn_evaluation);
        target4 = (TextView) view.findViewById( R.id.personal_notifi_num );

		// Each badge is attached to its target view when created; it is shown or hidden later in
		// onMDetailSuccess.
		badge1 = new BadgeView(getActivity(), target1);
		badge2 = new BadgeView(getActivity(), target2);
		badge3 = new BadgeView(getActivity(), target3);
        badge4 = new BadgeView(getActivity(), target4);




		order_btn_not_distribution = (ImageView) view
				.findViewById(R.id.order_btn_not_distribution);
		order_btn_distribution = (ImageView) view
				.findViewById(R.id.order_btn_distribution);
		order_btn_received = (ImageView) view.findViewById(R.id.order_btn_received);
		order_btn_evaluation = (ImageView) view.findViewById(R.id.order_btn_evaluation);
		order_btn_not_distribution.setOnClickListener(this);
		order_btn_distribution.setOnClickListener(this);
		order_btn_received.setOnClickListener(this);
		order_btn_evaluation.setOnClickListener(this);

		// 这个是负责把所有的模块都能跟随着刷新
		mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh_supermarket);
		relatOrdersManage = (RelativeLayout) view.findViewById(R.id.personal_order);
		mCarTxt = (TextView) view.findViewById(R.id.personal_car_txt);
		mTeamTxt = (TextView) view.findViewById(R.id.personal_team_txt);
		mBillTxt = (TextView) view.findViewById(R.id.personal_bill_txt);
		mEvaluationTxt = (TextView) view.findViewById(R.id.personal_evaluation_txt);
		mFavoriteTxt = (TextView) view.findViewById(R.id.personal_favorite_txt);
		mHistoryTxt = (TextView) view.findViewById(R.id.personal_history_txt);
		mMessageTxt = (TextView) view.findViewById(R.id.personal_message_txt);
		mAddressManagerTxt = (TextView) view.findViewById(R.id.personal_address_manage_txt);
		personal_help_txt = (TextView) view.findViewById(R.id.personal_help_txt);
		personal_agreement_txt = (TextView) view.findViewById(R.id.personal_agreement_txt);
		mPropertyTxt = (TextView) view.findViewById(R.id.personal_property_txt);
		personal_detail = (TextView) view.findViewById(R.id.personal_detail);
		personal_notifi_msg = (TextView) view.findViewById(R.id.personal_notifi_msg_txt);
		personal_wallet_balance = (TextView) view.findViewById(R.id.personal_wallet_balance);
		personal_wallet_available = (TextView) view.findViewById(R.id.personal_wallet_available);
		personal_wallet_all = (TextView) view.findViewById(R.id.personal_wallet_all);
		personal_order_txt = (TextView) view.findViewById(R.id.personal_order_txt);

		// A pull on the refresh layout calls onRefresh, and both network callbacks stop the
		// spinner again.
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		relatOrdersManage.setOnClickListener(this);
		mCarTxt.setOnClickListener(this);
		mTeamTxt.setOnClickListener(this);
		mBillTxt.setOnClickListener(this);
		mEvaluationTxt.setOnClickListener(this);
		mFavoriteTxt.setOnClickListener(this);
		personal_order_txt.setOnClickListener(this);
		mHistoryTxt.setOnClickListener(this);
		mMessageTxt.setOnClickListener(this);
		mAddressManagerTxt.setOnClickListener(this);
		personal_help_txt.setOnClickListener(this);
		personal_agreement_txt.setOnClickListener(this);
		mPropertyTxt.setOnClickListener(this);
		personal_detail.setOnClickListener(this);
		personal_notifi_msg.setOnClickListener(this);

		mNameTxt = (TextView) view.findViewById(R.id.personal_name);
		mAddressTxt = (TextView) view.findViewById(R.id.personal_address);
		mHeadPic = (RoundImageView) view.findViewById(R.id.personal_headpic);
		mHeadPic.setOnClickListener(this);
		// The default head picture is passed for all three images of the base-class image setup
		// before mImageLoader and options, which come from the base class, are used below.
		initUniversalImage(com.garvero.community.R.drawable.default_headpic,
				com.garvero.community.R.drawable.default_headpic,
				com.garvero.community.R.drawable.default_headpic);
		// The head picture path is the image server prefix plus imgRes from the Member singleton.
		mImageLoader.displayImage("http://media.example:8090/image"
				+ Member.getInstance().getImgRes(), mHeadPic, options);
		// The receiver refetches member details when this action is broadcast.
		IntentFilter filter = new IntentFilter();
		filter.addAction("action.price.change");
		getActivity().registerReceiver(receiver, filter);

	}

	/**
	 * 登陆后获取的内容
	 * */
	public void getLoginView() {
		// Reads the values write2Pref saved; before any save, each key falls back to an empty
		// string.
		String result = mPref.getString("name", "");
		mMemberPhone = mPref.getString("cellPhone", "");
		mPassword = mPref.getString("password", "");
		String addr = mPref.getString("apmName", "");

		mAddressTxt.setText(addr);
		mNameTxt.setText(result);
		// The final address text comes from this branch: the stored address, or a prompt that no
		// delivery address has been chosen.
		if (!mPref.getString("address", "").equals("")) {
			mAddressTxt.setText(mPref.getString("address", ""));
		} else {
			mAddressTxt.setText("你还没有选择送货地址");
		}

		// 通知管家状态变化
		getActivity().sendBroadcast(new Intent("action.housrkeeper.state.change.center"));

	}

	@Override
	public void onClick(View v) {
		// Most entries go through judgeLogin, which starts for a result. The order buttons,
		// notifications and help start their screens directly with no result.
		switch (v.getId()) {
			case R.id.personal_detail:// 个人资料
				judgeLogin(MyInfoAct.class, 200);
				break;
			case R.id.personal_order_txt:// 全部订单
				judgeLogin(MyOrderActivity.class, 0);
				break;
			// The four order buttons open the same order list with flag 1 to 4: not delivered,
			// delivering, received, awaiting review, as the case labels say.
			case R.id.order_btn_not_distribution:// 未配送
				Intent intent1 = new Intent(getActivity(), MyOrderActivity.class);
				intent1.putExtra("flag", 1);
				startActivity(intent1);

				break;
			case R.id.order_btn_distribution:// 配送中
				Intent intent2 = new Intent(getActivity(), MyOrderActivity.class);
				intent2.putExtra("flag", 2);
				startActivity(intent2);

				break;
			case R.id.order_btn_received://已收货
				Intent intent3 = new Intent(getActivity(), MyOrderActivity.class);
				intent3.putExtra("flag", 3);
				startActivity(intent3);
				break;
			case R.id.order_btn_evaluation://待评价
				Intent intent4 = new Intent(getActivity(), MyOrderActivity.class);
				intent4.putExtra("flag", 4);
				startActivity(intent4);

				break;
			case R.id.personal_property_txt:// 物业缴费
				judgeLogin(HomeAct.class, 0);
				break;
			case R.id.personal_car_txt:// 购物车
				judgeLogin(CarAct.class, 0);
				break;
			case R.id.personal_team_txt:// 智囊
				judgeLogin(OrderAct.class, 0);
				break;
			case R.id.personal_bill_txt:// 账单
				judgeLogin(BillAct.class, 0);
				break;
			case R.id.personal_evaluation_txt:
				// 购买评价
				judgeLogin(GoodsEvaluateAct.class, 0);
				break;
			case R.id.personal_favorite_txt:// 收藏
				judgeLogin(FavoriteAct.class, 0);
				break;
			case R.id.personal_notifi_msg_txt:// 消息通知
				startActivity( new Intent( getActivity() , NotifyMsgActivity.class ) );
				break;
			case R.id.personal_history_txt:// 历史记录
				judgeLogin(HistoryAct.class, 0);
				break;
			case R.id.personal_message_txt:// 个人消息
				judgeLogin(MessageAct.class, 0);
				break;
			case R.id.personal_address_manage_txt:// 地址管理
				judgeLogin(AddressAct.class, MyInfoConfig.requestCodeMePage);
				break;
			case R.id.personal_help_txt:// 帮助中心
				startActivity(new Intent(getActivity(), HelpActivity.class));
				break;
			case R.id.personal_agreement_txt:// 服务协议
				// The agreement uses the help detail screen, chosen by help file name, with its
				// own title.
				intent = new Intent();
				intent.setClass(getActivity(), HelpDetailActivity.class);
				intent.putExtra("helpFileName", "help_5");
				intent.putExtra("titleTypeName", "服务协议");
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	/**
	 * 转入指定页面，并带上当前用户名，固定以请求码2启动
	 * 
	 * @param cls
	 *            需要转入的类
	 * @param requestCode
	 *            未使用
	 */
	public void judgeLogin(Class<?> cls, int requestCode) {
			// The name sent along is whatever the name text shows, set last by getLoginView or by
			// a returned result.
			intent.setClass(getActivity(), cls);
			intent.putExtra("name", mNameTxt.getText());
			startActivityForResult(intent, 2);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The head picture is reloaded after every return, whatever the result code.
		mImageLoader.displayImage("http://media.example:8090/image"
				+ Member.getInstance().getImgRes(), mHeadPic, options);

		// 根据返回码处理
		SharedPreferences preferences = getActivity().getSharedPreferences("config", Activity.MODE_PRIVATE);
		// 100 with result "1" and 4 both refresh the login view and mark the application logged
		// in; 3 reloads the name from preferences; 1 takes the name from the returned intent.
		// These four codes read data without a null check.
		switch (resultCode) {
			case 100:
				Logs.v("MePage  onActivityResult   inside");
				String str = data.getStringExtra("result");
				if (str.equals("1")) {
					Logs.v("MePage  onActivityResult   inside   inside");
					getLoginView();
					mApp.setLogin(true);
				}

				break;
			case 3:
				mNameTxt.setText(preferences.getString("name", ""));

				break;
			case 4: // 登陆成功
				Bundle bundle = data.getBundleExtra("loginInfo");
				getLoginView();
				mApp.setLogin(true);
				break;
			case 1:
				String result = data.getStringExtra("name");
				mNameTxt.setText(result);
				result = data.getStringExtra("address");
				break;

			default:
				break;
		}
	}


	/**
	 * The phone number comes from the stored profile; setting this fragment as listener routes the
	 * reply to onMDetailSuccess or onMDetailFailure.
	 */
	private void netMemberRequest(HttpPortConTool HPCtool, SharedPreferences pref) {
		String telephone = pref.getString("cellPhone", "");
		Logs.v("netMemberRequest:" + telephone);
		HPCtool.getMemberDetail(telephone);
		HPCtool.setOnMDetailListener(this);
	}

	@Override
	public void onMDetailSuccess(int statusCode, Header[] headers, byte[] responseBody) {

		// The raw body is parsed as LoginInfo; everything but stopping the spinner depends on
		// isSuccess.
		String data = new String(responseBody);
		LoginInfo li = JSON.parseObject(data, LoginInfo.class);

		Logs.v("onMDetailSuccess  li.msg>>" + li.getMsg() + "li.success>>" + li.isSuccess());
		Logs.v("onMDetailSuccess : " + data);

		if (li.isSuccess()) {
			Member member = li.getMember();

			MemberCard memberCard = li.getMemberCard();
			Order order = li.getOrder();

			// 消息 ，未读消息
			String unReadMessageNUmber = member.getUnReadMessage();

			// "0" or an empty value hides the badge; counts above 99 show "99+". For example "150"
			// gives "99+" and "7" gives "7". A non-numeric value makes Integer.valueOf throw
			// NumberFormatException.
			if ("0".equals(unReadMessageNUmber) || "".equals(unReadMessageNUmber)) {
				badge4.hide();
			} else {
				if (99 < Integer.valueOf(unReadMessageNUmber)) {
					badge4.setText("99+");
					badge4.show();
				} else {
					badge4.setText(unReadMessageNUmber);
					badge4.show();
				}
			}

			String mesCount = member.getUnReadMessage();

			// 订单 ，待配送
			if ("0".equals(order.getOrderNumber())) {
				badge1.hide();
			} else {
				if (99 < Integer.valueOf(order.getOrderNumber())) {
					badge1.setText("99+");
					badge1.show();
				} else {
					badge1.setText(order.getOrderNumber());
					badge1.show();
				}
			}
			// 订单 ，配送中
			if ("0".equals(order.getProgressNumber())) {
				badge2.hide();
			} else {
				if (99 < Integer.valueOf(order.getProgressNumber())) {
					badge2.setText("99+");
					badge2.show();
				} else {
					badge2.setText(order.getProgressNumber());
					badge2.show();
				}
			}
			// 订单 ，待评价
			if ("0".equals(order.getWaitAssessNumber())) {
				badge3.hide();
			} else {
				if (99 < Integer.valueOf(order.getWaitAssessNumber())) {
					badge3.setText("99+");
					badge3.show();
				} else {
					badge3.setText(order.getWaitAssessNumber());
					badge3.show();
				}
			}
			// Saving comes first so the wallet amounts read back just below are the decrypted
			// values from this reply.
			write2Pref(li.isSuccess(), member, memberCard, mPref);
			String cash = mPref.getString("cash", "");
			String Cost = mPref.getString("cost", "");
			String availabeCash = mPref.getString("availabeCash", "");
			personal_wallet_balance.setText("¥" + cash);// 余额
			personal_wallet_available.setText("¥" + availabeCash);// 可提现余额
			personal_wallet_all.setText("¥" + Cost);// 累计收益

			// 刷新登录信息显示
			getLoginView();
		}

		// The spinner stops whether or not the reply reported success.
		mSwipeLayout.setRefreshing(false);

	}

	@Override
	public void onMDetailFailure(int statusCode, Header[] headers, byte[] responseBody,
			Throwable throwable) {
		// On failure the shown values and stored profile stay as they were.
		mSwipeLayout.setRefreshing(false);
	}

	public void write2Pref(boolean success, Member member, MemberCard memberCard,
			SharedPreferences pref) {
		Logs.v("write2Pref");

		// Nothing is stored when success is false. Fields marked encrypted go through
		// DES3.desDecrypt with a fixed key; the others are stored as received.
		if (success) {
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("id", member.getId());
			editor.putString("name",DES3.desDecrypt(member .getName(), "DES3_KEY_PLACEHOLDER_24B"));
			editor.putString("pinyin", member.getPinyin());
			editor.putString("cellPhone",DES3.desDecrypt(member.getCellPhone(), "DES3_KEY_PLACEHOLDER_24B"));
			editor.putString("address",DES3.desDecrypt(member.getAddress(), "DES3_KEY_PLACEHOLDER_24B"));
			editor.putString("imgRes", member.getImgRes());
			editor.putString("sex", member.getSex());
			editor.putString("apmCode", member.getApmCode());
			editor.putString("apmName",DES3.desDecrypt(member.getApmName(), "DES3_KEY_PLACEHOLDER_24B"));
			editor.putString("isLogin", member.getIsLogin());
			editor.putString("latitude",DES3.desDecrypt(member.getLatitude(), "DES3_KEY_PLACEHOLDER_24B"));
			editor.putString("longitude",DES3.desDecrypt(member.getLongitude(), "DES3_KEY_PLACEHOLDER_24B"));
			editor.putString("province",DES3.desDecrypt(member.getProvince(), "DES3_KEY_PLACEHOLDER_24B"));
			editor.putString("city",DES3.desDecrypt(member.getCity(), "DES3_KEY_PLACEHOLDER_24B"));
			editor.putString("region",DES3.desDecrypt(member.getRegion(), "DES3_KEY_PLACEHOLDER_24B"));
			editor.putString("hasPaypassword", member.getHasPaypassword());

			// The card id goes under "membercard_id" so it does not overwrite the member's "id".
			editor.putString("membercard_id", memberCard.getId());
			editor.putString("assignId",DES3.desDecrypt(memberCard.getAssignId(), "DES3_KEY_PLACEHOLDER_24B"));
			editor.putString("level",DES3.desDecrypt(memberCard.getLevel(), "DES3_KEY_PLACEHOLDER_24B"));
			editor.putString("status",DES3.desDecrypt(memberCard.getStatus(), "DES3_KEY_PLACEHOLDER_24B"));
			editor.putString("type",DES3.desDecrypt(memberCard.getType(), "DES3_KEY_PLACEHOLDER_24B"));
			editor.putString("cash",DES3.desDecrypt(memberCard.getCash(), "DES3_KEY_PLACEHOLDER_24B"));
			editor.putString("availabeCash",DES3.desDecrypt(memberCard.getAvailabeCash(), "DES3_KEY_PLACEHOLDER_24B"));
			editor.putString("cost",DES3.desDecrypt(memberCard.getCost(), "DES3_KEY_PLACEHOLDER_24B"));
			// commit writes synchronously, so the values are saved before onMDetailSuccess reads
			// them back.
			editor.commit();
		}
	}

	/**
	 * Registered in init and unregistered in onDestroyView; while registered it runs on the
	 * hosting activity's broadcasts.
	 */
	public BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Logs.e("<<<<<<<<余额变动或者小区切换广播<<<<<<<<<<<<<<" + intent.getAction());
			// Any other action is ignored; only "action.price.change" triggers a refetch, whose
			// reply updates badges, wallet and profile.
			if (intent.getAction().equals("action.price.change")) {
				netMemberRequest(mHPCtool, mPref);
			}

		}
	};

	@Override
	public void onRefresh() {
		// Same request path as the broadcast; the spinner stops in either callback.
		netMemberRequest(mHPCtool, mPref);

	}

}
