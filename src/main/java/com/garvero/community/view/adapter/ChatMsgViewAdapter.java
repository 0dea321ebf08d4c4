/*
 * Turns a list of ChatMsgEntity chat messages into list rows of seven view types: own and other
 * text or image bubbles, own and other voice bubbles, recommended-goods cards, a goods-link card
 * and payment-confirmation order cards. getItemViewType maps each entity's type and isOwn strings
 * to a type constant. getView inflates the matching layout the first time, keeps a holder in the
 * view tag, then binds the entity's data and wires its click handlers. Voice files not yet on the
 * device are fetched by FileDownloadManage with this adapter as listener, and downSuccess and
 * downError update the entity with the same uuid. One MediaPlayer owned by the adapter plays
 * clips, and several handlers cast the context to ChatActivity, so the adapter must be hosted by
 * one.
 */
package com.garvero.community.view.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Parcelable;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talterio.imagebrowse.activity.ImageBrowseActivity;
import com.talterio.imagebrowse.download.FileDownloadManage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvero.community.R;
import com.garvero.community.db.CommunityDBManage;
import com.garvero.community.ddpush.Util;
import com.garvero.community.entity.ChatMsgEntity;
import com.garvero.community.entity.GoodsList;
import com.garvero.community.file.FileManage;
import com.garvero.community.jsondao.GoodsDetail;
import com.garvero.community.media.VoicePlayClickListener;
import com.garvero.community.utils.BitmapUtils;
import com.garvero.community.utils.GoodUtils;
import com.garvero.community.utils.ToastUtil;
import com.garvero.community.view.activity.PushGoodsListActivity;
import com.garvero.community.view.activity.chat.ChatActivity;
import com.garvero.community.view.activity.chat.EimApplication;
import com.garvero.community.view.activity.me.order.SureAct;
import com.garvero.community.view.activity.supermarket.ParticularsActUpdate;
import com.garvero.community.view.widget.RoundImageView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the download listener so each voice download started in getView reports back here,
 * where the result is matched to a message by uuid.
 */
public class ChatMsgViewAdapter extends BaseAdapter implements FileDownloadManage.OnDownloadFileListener {
	
	private static final String TAG = ChatMsgViewAdapter.class.getSimpleName();
	
	private Context ctx;
	/**
	 * The backing list is used directly, not copied, so any change made to it elsewhere shows up
	 * on the next notifyDataSetChanged.
	 */
	private List<ChatMsgEntity> coll;
	public ImageLoader mImageLoader;
	public DisplayImageOptions options, headOptions;

	private LayoutInflater mInflater;
	private CommunityDBManage dbManage;//本地数据库服务类

	private AlertDialog dialog;
	/**
	 * A single player is created with the adapter and shared with every VoicePlayClickListener
	 * made in handleVoiceMessage, and it is also used by playMusic. releaseMediaPlayer sets it to
	 * null, so that call belongs at the end of the adapter's use.
	 */
	private MediaPlayer mMediaPlayer = new MediaPlayer();


	/**
	 * These holder fields are reassigned on every getView call and so hold the holder of the row
	 * bound most recently, not of any fixed row.
	 */
	ViewHolder viewHolder = null;
	ViewHolder1 viewHolder1 = null;
	ViewHolderGoods viewHolderGoods = null;
	private ViewHolderAudio viewHolderAudio = null;

	/**
	 * Leaves ctx, coll and the inflater unset, so getCount and getView need an adapter built with
	 * the other constructor.
	 */
	public ChatMsgViewAdapter() {
		
	}

	public ChatMsgViewAdapter(Context context, List<ChatMsgEntity> coll,
			ImageLoader mImageLoader, DisplayImageOptions options,CommunityDBManage dbManage) {
		this.ctx = context;
		this.coll = coll;
		this.mImageLoader = mImageLoader;
		this.options = options;
		this.headOptions = BitmapUtils.initImageOptions(R.drawable.default_headpic,
				R.drawable.default_headpic, R.drawable.default_headpic);
		this.dbManage = dbManage;
		mInflater = LayoutInflater.from(context);
	}
	
	/**
	 * Swaps in the caller's list by reference and redraws; from then on positions index into the
	 * new list.
	 */
	public void updateListView(List<ChatMsgEntity> list) {
		this.coll = list;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return coll.size();
	}

	@Override
	public Object getItem(int position) {
		return coll.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when messages are inserted or
		// removed.
		return position;
	}

	/**
	 * The constants double as view-type indices and must stay within 0 to getViewTypeCount() - 1.
	 */
	public interface IMsgViewType {
		int IMVT_COM_MSG = 0;  //自己发送的消息
		int IMVT_TO_MSG = 1;   //对方发送的消息
		int IMVT_TO_PUSH = 2;  //确认支付消息
		int IMVT_TO_GOODS = 3; //发送的商品消息
		int IMVT_LINK_GOODS = 4; //发送的商品链接

		//自己的音频
		int IMVT_MESSAGE_TO_AUDIO = 5;
		//别人发来的音频
		int IMVT_MESSAGE_FROM_AUDIO = 6;
	}

	/**
	 * 获取消息的类型:
	 * 发送消息和接收消息
	 * <br>音频消息
	 * <br>推荐商品消息
	 * <br>支付信息消息
	 * @param position
	 * @return
	 */
	@Override
	public int getItemViewType(int position) {
		// Examples: type "2" with isOwn "1" gives 5 and with any other isOwn gives 6; "111" gives
		// 4, "3" gives 2 and "8" gives 3; any other type, such as "0" or "1", gives 0 when isOwn
		// is "1" and 1 otherwise.
		ChatMsgEntity entity = coll.get(position);

		if(entity.getType().equals("2")) { //音频消息
			if(entity.getIsOwn().equals("1")) {
				return IMsgViewType.IMVT_MESSAGE_TO_AUDIO;
			}
			return IMsgViewType.IMVT_MESSAGE_FROM_AUDIO;
		} else if(entity.getType().equals("111")) { //链接界面
			return IMsgViewType.IMVT_LINK_GOODS;
		} else if(entity.getType().equals("3")) { //支付跳转窗口
			return IMsgViewType.IMVT_TO_PUSH;
		} else if(entity.getType().equals("8")) { //推荐商品
			return IMsgViewType.IMVT_TO_GOODS;
		} else { // 文本和图片
			if(entity.getIsOwn().equals("1")) { //自己发送的消息
				return IMsgViewType.IMVT_COM_MSG;
			} else { //对方发送的消息
				return IMsgViewType.IMVT_TO_MSG;
			}
		}

	}

	@Override
	public int getViewTypeCount() {
		// Must be one more than the largest constant (6), because ListView rejects type indices at
		// or above this count.
		return 7;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ChatMsgEntity entity = coll.get(position);

		final String isComMsg = entity.getIsOwn();

		final int viewType = getItemViewType(position);//获取各种消息模式，分别显示

		// ListView hands back only a recycled view of the same type, so the tag cast in the else
		// branch always finds the holder class created here for that type.
		if (convertView == null) {
			if(viewType == IMsgViewType.IMVT_MESSAGE_FROM_AUDIO || viewType == IMsgViewType.IMVT_MESSAGE_TO_AUDIO) {
				// isOwn also splits the view type into 5 or 6, so a recycled audio view always
				// keeps its right or left layout.
				if (isComMsg.equals("1")) {
					convertView = mInflater.inflate(R.layout.chat_audio__msg_right, null);
				} else {
					convertView = mInflater.inflate(R.layout.chat_audio__msg_left, null);
				}

				viewHolderAudio = new ViewHolderAudio();
				viewHolderAudio.imHead = (RoundImageView) convertView
						.findViewById(R.id.iv_userhead);
				viewHolderAudio.tvSendTime = (TextView) convertView
						.findViewById(R.id.tv_sendtime);
				viewHolderAudio.imageAudio = (ImageView) convertView
						.findViewById(R.id.imageAudio);
				viewHolderAudio.textAudioTime = (TextView) convertView
						.findViewById(R.id.textAudioTime);
				viewHolderAudio.pb_sending = (ProgressBar) convertView
						.findViewById(R.id.pb_sending);
				viewHolderAudio.relativeAudio = (RelativeLayout) convertView
						.findViewById(R.id.relativeAudio);
				convertView.setTag(viewHolderAudio);
			} else if(viewType == IMsgViewType.IMVT_LINK_GOODS) {
				// The link layout has no avatar or send time, so imHead and tv_sendtime stay null
				// in this holder, and the link binding below does not touch them.
				convertView = mInflater.inflate(R.layout.chat_goods_link_item,
						null);
				viewHolderGoods = new ViewHolderGoods();
				viewHolderGoods.textGoodsPrice = (TextView) convertView
						.findViewById(R.id.textPrice);
				viewHolderGoods.textGoodsName = (TextView) convertView
						.findViewById(R.id.tv_chatcontent);
				viewHolderGoods.imageGoodsPhoto = (ImageView) convertView
						.findViewById(R.id.imagePhoto);
				viewHolderGoods.btnSendGoods = (ImageView) convertView
						.findViewById(R.id.btnSendGoods);

				convertView.setTag(viewHolderGoods);
			} else if(viewType == IMsgViewType.IMVT_TO_GOODS) { // 商品链接
				convertView = mInflater.inflate(R.layout.chat_goods_msg_item,
						null);
				viewHolderGoods = new ViewHolderGoods();
				viewHolderGoods.imHead = (RoundImageView) convertView
						.findViewById(R.id.iv_userhead);
				viewHolderGoods.tv_sendtime = (TextView) convertView
						.findViewById(R.id.tv_sendtime);
				viewHolderGoods.textGoodsPrice = (TextView) convertView
						.findViewById(R.id.textPrice);
				viewHolderGoods.textGoodsName = (TextView) convertView
						.findViewById(R.id.tv_chatcontent);
				viewHolderGoods.imageGoodsPhoto = (ImageView) convertView
						.findViewById(R.id.imagePhoto);
				viewHolderGoods.relativeGoodsLayout = (RelativeLayout) convertView
						.findViewById(R.id.relativeGoodsLayout);

				convertView.setTag(viewHolderGoods);
			} else if (viewType == IMsgViewType.IMVT_TO_PUSH) { // 推送消息
				convertView = mInflater.inflate(
						R.layout.chat_message_push_item, null);
				viewHolder1 = new ViewHolder1();

				viewHolder1.tvSendTime = (TextView) convertView
						.findViewById(R.id.tv_sendtime);
				viewHolder1.imagePhoto = (ImageView) convertView
						.findViewById(R.id.imagePhoto);
				viewHolder1.textPrice = (TextView) convertView
						.findViewById(R.id.textPrice);
				viewHolder1.textTitle = (TextView) convertView
						.findViewById(R.id.textTitle);
				viewHolder1.textOldPrice = (TextView) convertView
						.findViewById(R.id.textOldPrice);
				viewHolder1.buttonDetermine = (Button) convertView
						.findViewById(R.id.buttonDetermine);
				viewHolder1.buttonCancel = (Button) convertView
						.findViewById(R.id.buttonCancel);
				viewHolder1.textGoodNum = (TextView) convertView
						.findViewById(R.id.textGoodNum);
				viewHolder1.textNum = (TextView) convertView
						.findViewById(R.id.textNum);
				viewHolder1.totalPrice = (TextView) convertView
						.findViewById(R.id.totalPrice);
				viewHolder1.textAllGood = (TextView) convertView
						.findViewById(R.id.textAllGood);// 共几件商品
				viewHolder1.textOrderCode = (TextView) convertView
						.findViewById(R.id.textOrderCode);
				viewHolder1.textOrderState = (TextView) convertView
						.findViewById(R.id.textOrderState);
				viewHolder1.relativeGoodLayout = (RelativeLayout) convertView
						.findViewById(R.id.relativeGoodLayout); // 单个商品

				convertView.setTag(viewHolder1);
			} else { //文本和图片
				// As with audio, the own-or-other choice of layout is tied to view type 0 or 1, so
				// recycled text rows keep their side.
				if (isComMsg.equals("1")) {
					convertView = mInflater.inflate(
							R.layout.chatting_item_msg_text_right, null);
				} else {
					convertView = mInflater.inflate(
							R.layout.chatting_item_msg_text_left, null);
				}
				viewHolder = new ViewHolder();
				viewHolder.imHead = (RoundImageView) convertView
						.findViewById(R.id.iv_userhead);
				viewHolder.tvSendTime = (TextView) convertView
						.findViewById(R.id.tv_sendtime);
				viewHolder.imagePhoto = (ImageView) convertView
						.findViewById(R.id.imagePhoto);
				viewHolder.tvUserName = (TextView) convertView
						.findViewById(R.id.tv_username);
				viewHolder.tvContent = (TextView) convertView
						.findViewById(R.id.tv_chatcontent);
				viewHolder.tvTime = (TextView) convertView
						.findViewById(R.id.tv_time);

				convertView.setTag(viewHolder);
			}

		} else {
			if(viewType == IMsgViewType.IMVT_MESSAGE_FROM_AUDIO || viewType == IMsgViewType.IMVT_MESSAGE_TO_AUDIO) {
				viewHolderAudio = (ViewHolderAudio) convertView.getTag();
			} else if(viewType == IMsgViewType.IMVT_LINK_GOODS) {
				viewHolderGoods = (ViewHolderGoods) convertView.getTag();
			} else if(viewType == IMsgViewType.IMVT_TO_GOODS) {
				viewHolderGoods = (ViewHolderGoods) convertView.getTag();
			} else if(viewType == IMsgViewType.IMVT_TO_PUSH) {
				viewHolder1 = (ViewHolder1) convertView.getTag();
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
		}

		if(viewType == IMsgViewType.IMVT_MESSAGE_FROM_AUDIO || viewType == IMsgViewType.IMVT_MESSAGE_TO_AUDIO) {
			// A downloaded clip hides the progress bar; otherwise the bar shows and a download
			// starts at most once per entity.
			if(entity.isDownload()) {
				viewHolderAudio.pb_sending.setVisibility(View.GONE);
			} else {
				viewHolderAudio.pb_sending.setVisibility(View.VISIBLE);

				// The downloadRun flag stops repeat downloads when the row is bound again while
				// scrolling, and no download starts without a network. downError clears the flag
				// so a later bind can try again.
				if(!entity.isDownloadRun() && Util.hasNetwork(ctx)) {
					File file = new File(entity.getStrSendVoiceURL());

					entity.setDownloadRun(true);
					// The local target is the voice directory plus the file name taken from the
					// URL, the same path the text-row click handler checks before streaming.
					FileDownloadManage fileDownloadManage = new FileDownloadManage(entity
							.getStrSendVoiceURL(),
							FileManage.getSDPath("voice") + file.getName(),
							entity.getUuid());
					fileDownloadManage.setOnDownloadFileListener(this);
					fileDownloadManage.startDownload();
				}
			}

			viewHolderAudio.tvSendTime.setText(entity.getStrTime());

			if (isComMsg.equals("1")) {
				// The duration is followed by a double-quote mark, so a stored "5" shows as 5".
				viewHolderAudio.textAudioTime.setText(entity.getStrVoiceTime()
						+ "\"");
			} else {
				viewHolderAudio.textAudioTime.setText(entity.getStrVoiceTime()
						+ "\"");
			}

			String head = entity.getStrIcon();

			// A non-empty icon path is loaded from the fixed image-server prefix. Without one,
			// other people get the lady icon when sex is "2" and the man icon otherwise, and own
			// messages get the default head picture.
			if (head != null && !head.equals("")) {
				mImageLoader.displayImage("http://images.example:8090/image" + head,
						viewHolderAudio.imHead, headOptions);
			} else {
				if (!isComMsg.equals("1")) {
					if (entity.getSex().equals("2")) {
						viewHolderAudio.imHead
								.setImageResource(R.drawable.avatar_lady_normal_icon);
					} else {
						viewHolderAudio.imHead
								.setImageResource(R.drawable.avatar_man_normal_icon);
					}
				} else {
					viewHolderAudio.imHead
							.setImageResource(R.drawable.default_headpic);
				}
			}

			// Called on every bind so the play handler and the animated or static icon follow the
			// current entity even in a recycled row.
			handleVoiceMessage(entity, position, viewHolderAudio);
		} else if(viewType == IMsgViewType.IMVT_LINK_GOODS) {
			viewHolderGoods.textGoodsName.setText(entity.getGoodsName());
			viewHolderGoods.textGoodsPrice.setText("￥"
					+ entity.getGoodsPrice());

			// The underline is set on the TextView's paint, which stays on recycled views of this
			// type.
			viewHolderGoods.textGoodsName.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			viewHolderGoods.textGoodsName.getPaint().setAntiAlias(true);

			String goodsImage = entity.getGoodsImage();

			if (goodsImage != null && !goodsImage.equals("")) {
				mImageLoader.displayImage(
						"http://images.example:8090/image" + goodsImage,
						viewHolderGoods.imageGoodsPhoto, options);
			} else {
				viewHolderGoods.imageGoodsPhoto
						.setImageResource(R.drawable.pic_default);
			}

			// The button hands off to ChatActivity.sendGoodsLink, so this row type only works
			// inside that activity.
			viewHolderGoods.btnSendGoods.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					((ChatActivity)ctx).sendGoodsLink();
				}
			});
		} else if(viewType == IMsgViewType.IMVT_TO_GOODS){
			viewHolderGoods.tv_sendtime.setText(entity.getStrTime());
			viewHolderGoods.textGoodsName.setText(entity.getGoodsName());
			viewHolderGoods.textGoodsPrice.setText("￥"
					+ entity.getGoodsPrice());
			viewHolderGoods.textGoodsName.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			viewHolderGoods.textGoodsName.getPaint().setAntiAlias(true);

			// 设置商品头像
			String head = entity.getStrIcon();

			if (head != null && !head.equals("")) {
				mImageLoader.displayImage(
						"http://images.example:8090/image" + head,
						viewHolderGoods.imHead, headOptions);
			} else {
				if (!isComMsg.equals("1")) {
					if (entity.getSex().equals("2")) {
						viewHolderGoods.imHead
								.setImageResource(R.drawable.avatar_lady_normal_icon);
					} else {
						viewHolderGoods.imHead
								.setImageResource(R.drawable.avatar_man_normal_icon);
					}
				} else {
					viewHolderGoods.imHead
							.setImageResource(R.drawable.default_headpic);
				}
			}

			String goodsImage = entity.getGoodsImage();

			if (goodsImage != null && !goodsImage.equals("")) {
				mImageLoader.displayImage(
						"http://images.example:8090/image" + goodsImage,
						viewHolderGoods.imageGoodsPhoto, options);
			} else {
				viewHolderGoods.imageGoodsPhoto
						.setImageResource(R.drawable.pic_default);
			}

			// Opens the goods detail screen for this entity's goods id; CLEAR_TOP closes any
			// detail screen already open above it in the task.
			viewHolderGoods.relativeGoodsLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ctx,
							ParticularsActUpdate.class);
					intent.putExtra("id", entity.getGoodsId());
					// 关闭正在打开的窗口
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ctx.startActivity(intent);
				}
			});
		} else if(viewType == IMsgViewType.IMVT_TO_PUSH) {
			// 确认支付界面（处理逻辑）
			final Object[] mObjects = entity.getProductsList();

			if (mObjects != null && mObjects.length > 0) {
				final List<GoodsList> goodsLists = (List<GoodsList>) mObjects[2];
				// 单个商品
				if (goodsLists != null && goodsLists.size() > 0) {
					// Only the first goods is drawn in detail; the count line uses the list size,
					// so three goods show as 共3件商品.
					GoodsList mGoodsList = goodsLists.get(0);
					mImageLoader.displayImage("http://images.example:8090/image" + mGoodsList.getImage(),
							viewHolder1.imagePhoto);
					viewHolder1.textPrice.setText("￥"
							+ mGoodsList.getPrice());

					// When supportRadix is "0" the quantity is cast to int, so 2.0 shows as 数量2;
					// otherwise the double prints as is, so 2.5 shows as 数量2.5.
					if (mGoodsList.getSupportRadix().equals("0")) {
						viewHolder1.textNum.setText("数量"
								+ (int) mGoodsList.getSelectQuantity());
					} else {
						viewHolder1.textNum.setText("数量"
								+ mGoodsList.getSelectQuantity());
					}

					viewHolder1.textTitle.setText(mGoodsList.getName());
					viewHolder1.textGoodNum.setText("共" + goodsLists.size()
							+ "件商品");

					// The old price is compared as a string with the current price. It is hidden
					// when they are equal, and otherwise shown with a strike-through.
					if (mGoodsList.getPrice().equals(mGoodsList.getOldPrice())) {
						viewHolder1.textOldPrice.setVisibility(View.GONE);
					} else {
						viewHolder1.textOldPrice.setVisibility(View.VISIBLE);
						viewHolder1.textOldPrice.setText("原价:￥"
								+ mGoodsList.getOldPrice());
						viewHolder1.textOldPrice.getPaint().setFlags(
								Paint.STRIKE_THRU_TEXT_FLAG);
					}
				}

				viewHolder1.tvSendTime.setText(entity.getStrTime());
				viewHolder1.totalPrice.setText("￥" + mObjects[1]);
				viewHolder1.textOrderCode.setText("" + mObjects[0]);

				final Object[] mFObjects = mObjects;
				// ordersState "0" (pending) enables both buttons; "1" (done) and "2" (cancelled)
				// disable them and change the state label.
				final String ordersState = entity.getOrdersState();
				// 0：未完成 1:已完成 2:已取消
				if (ordersState.equals("0")) {
					viewHolder1.textOrderState.setText("未处理");
					viewHolder1.buttonCancel.setEnabled(true);
					viewHolder1.buttonDetermine.setEnabled(true);
				} else if (ordersState.equals("1")) {
					viewHolder1.textOrderState.setText("已成交");
					viewHolder1.buttonCancel.setEnabled(false);
					viewHolder1.buttonDetermine.setEnabled(false);
				} else if (ordersState.equals("2")) {
					viewHolder1.textOrderState.setText("已取消");
					viewHolder1.buttonCancel.setEnabled(false);
					viewHolder1.buttonDetermine.setEnabled(false);
				}

				viewHolder1.relativeGoodLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 点击单个商品
						Intent intent = new Intent();
						intent.setClass(ctx,
								ParticularsActUpdate.class);
						intent.putExtra("id", goodsLists.get(0).getId());
						ctx.startActivity(intent);
					}
				});

				final List<GoodsList> goodsPushList = goodsLists;

				// The full goods list opens only while the order is still pending; in other states
				// the tap does nothing.
				viewHolder1.textAllGood.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 点击多个商品，进入列表
						if (ordersState.equals("0")) {
							Intent intentSure = new Intent(
									ctx,
									PushGoodsListActivity.class);
							intentSure
									.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intentSure.putExtra("pushList",
									(Serializable) goodsPushList);
							ctx.startActivity(intentSure);
						}
					}
				});

				// Before opening SureAct, the order code and message uuid go to the application
				// singleton so the order screen can link the payment back to this push. The goods
				// are converted by payOrders into a parcelable list.
				viewHolder1.buttonDetermine.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 确认支付
						Intent intentSure = new Intent(ctx,
								SureAct.class);
						intentSure.putExtra("msgId",
								"ShoppingCarPage");
						intentSure.putExtra("from", "ShoppingCarPage");
						EimApplication.getInstance().setPushId(
								(String) mFObjects[0]);
						EimApplication.getInstance().setPushUUid(
								entity.getUuid());
						intentSure.putParcelableArrayListExtra("list",
								(ArrayList<? extends Parcelable>) payOrders(goodsLists));
						ctx.startActivity(intentSure);
					}
				});

				final Object[] object = mObjects;

				// Cancelling disables both buttons and writes state "2" to the local database by
				// message id and uuid. It sets the entity to "2" so later binds show 已取消, tells
				// ChatActivity.replyOrder with the order code, then redraws.
				viewHolder1.buttonCancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 取消交易
						viewHolder1.buttonCancel.setEnabled(false);
						dbManage
								.updateOrdersState(entity.getStrId(),
										entity.getUuid(), "2");
						entity.setOrdersState("2");
						viewHolder1.buttonDetermine.setEnabled(false);

						((ChatActivity) ctx).replyOrder("2",
								(String) object[0]);
						notifyDataSetChanged();
					}
				});
			}
		} else { //发送图片和文本消息
			// The avatar rules below match the audio and goods branches.
			viewHolder.tvSendTime.setText(entity.getStrTime());
			String head = entity.getStrIcon();

			if (head != null && !head.equals("")) {
				mImageLoader.displayImage(
						"http://images.example:8090/image" + head,
						viewHolder.imHead, headOptions);
			} else {
				if (!isComMsg.equals("1")) {
					if (entity.getSex().equals("2")) {
						viewHolder.imHead
								.setImageResource(R.drawable.avatar_lady_normal_icon);
					} else {
						viewHolder.imHead
								.setImageResource(R.drawable.avatar_man_normal_icon);
					}
				} else {
					viewHolder.imHead
							.setImageResource(R.drawable.default_headpic);
				}
			}

			final String textType = entity.getType();

			// Type "0" is plain text. The compound drawables are cleared because a recycled row
			// may still carry a sound icon, and the text is shown while the image is hidden.
			if (textType.equals("0")) {
				viewHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
						0);
				String str = entity.getStrContent();

				viewHolder.tvContent.setText(str);

				if (viewHolder.tvContent.getVisibility() == View.GONE) {
					viewHolder.tvContent.setVisibility(View.VISIBLE);
				}
				if (viewHolder.imagePhoto.getVisibility() == View.VISIBLE) {
					viewHolder.imagePhoto.setVisibility(View.GONE);
				}

				// A long press offers a copy dialog that puts the message text on the clipboard
				// through the android.text ClipboardManager. Returning true stops the press from
				// also counting as a click.
				viewHolder.tvContent.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						if (textType.equals("0")) {
							 dialog = new AlertDialog.Builder(
									ctx).create();
							dialog.setTitle(ctx.getResources()
									.getString(R.string.app_name));
							dialog.setMessage("是否复制？");
							dialog.setButton("复制",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											ClipboardManager cm = (ClipboardManager) ctx
													.getSystemService(Context.CLIPBOARD_SERVICE);
											cm.setText(entity.getStrContent());
										}
									});

							dialog.setButton2("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

										}
									});
							dialog.show();
							ToastUtil.dialogTitleLineColor(dialog);
						}
						return true;
					}
				});
			} else if (textType.equals("2")) {
				if (viewHolder.tvContent.getVisibility() == View.GONE) {
					viewHolder.tvContent.setVisibility(View.VISIBLE);
				}

				if (viewHolder.imagePhoto.getVisibility() == View.VISIBLE) {
					viewHolder.imagePhoto.setVisibility(View.GONE);
				}

				// Own clips put the duration before a right-side white sound icon; others put a
				// left-side gray icon before the duration. The "\r\r\r" padding sits between the
				// text and the icon.
				if (isComMsg.equals("1")) {
					viewHolder.tvContent.setText(entity.getStrVoiceTime()
							+ "\"" + "\r\r\r");
					viewHolder.tvContent
							.setCompoundDrawablesWithIntrinsicBounds(0, 0,
									R.drawable.sound_white_icon, 0);
				} else {
					viewHolder.tvContent
							.setCompoundDrawablesWithIntrinsicBounds(
									R.drawable.sound_gray_icon, 0, 0, 0);
					viewHolder.tvContent.setText("\r\r\r"
							+ entity.getStrVoiceTime() + "\"");
				}
			} else if (textType.equals("1")){
				// Type "1" is an image: the text is hidden and the picture shown. Its URL is used
				// as stored, without the server prefix that avatars get.
				if (viewHolder.tvContent.getVisibility() == View.VISIBLE) {
					viewHolder.tvContent.setVisibility(View.GONE);
				}
				if (viewHolder.imagePhoto.getVisibility() == View.GONE) {
					viewHolder.imagePhoto.setVisibility(View.VISIBLE);
					viewHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(0,
									0, 0, 0);
				}

				mImageLoader.displayImage(entity.getStrPictureURL(),
						viewHolder.imagePhoto, options);
				// The tap collects the URL of every type "1" message in list order and picks the
				// last index whose URL equals this one. For types [1(a), 0, 1(b), 1(a)] tapping a
				// gives the list [a, b, a] and selectPager 2.
				viewHolder.imagePhoto.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String curImageUrl = entity.getStrPictureURL();
						ArrayList<String> imageList = new ArrayList<String>();
						int selectPager = 0;
						
						for (int i = 0; i < coll.size(); i++) {
							ChatMsgEntity chatMsgEntity = coll.get(i);
							if (chatMsgEntity.getType().equals("1")) {
								String imageUrl = chatMsgEntity.getStrPictureURL();
								imageList.add(imageUrl);
								if (curImageUrl.equals(imageUrl)) {
									selectPager = imageList.size() - 1;
								}
							}
						}
						
						Intent intent = new Intent();
						intent.setClass(ctx,
								ImageBrowseActivity.class);
						intent.putStringArrayListExtra("imageList", imageList);
						intent.putExtra("selectPager", selectPager);
						ctx.startActivity(intent);
					}
				});
			}

			// Set for every text row, but it only plays for type "2". It prefers a local copy with
			// the same file name in the voice directory and otherwise streams from the URL.
			viewHolder.tvContent.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (textType.equals("2")) {
						File file = new File(entity.getStrVoiceURL());
						File file1 = new File(FileManage.getSDPath("voice")
								+ file.getName());

						if (file1.exists()) {
							playMusic(file1.getPath());
						} else {
							playMusic(entity.getStrVoiceURL());
						}
					}
				}
			});
		}

		return convertView;
	}
	
	/**
	 * Holder for text and image rows; the same layout ids are used on both the left and right
	 * layouts.
	 */
	static class ViewHolder {
		public RoundImageView imHead;
		public ImageView imagePhoto;
		public TextView tvSendTime;
		public TextView tvUserName;
		public TextView tvContent;
		public TextView tvTime;
		public boolean isComMsg = true;
	}

	/**
	 * Holder for payment-confirmation rows; every field is looked up from chat_message_push_item.
	 */
	static class ViewHolder1 {
		ImageView imagePhoto;
		TextView textPrice, tvSendTime, textTitle, textOldPrice, textGoodNum,
				textNum, totalPrice, textAllGood, textOrderCode, textOrderState;
		Button buttonDetermine, buttonCancel;
		RelativeLayout relativeGoodLayout;
	}

	/**
	 * Shared by the goods-link and recommended-goods types; each fills only the fields its layout
	 * has.
	 */
	static class ViewHolderGoods {
		ImageView imageGoodsPhoto;
		RoundImageView imHead;
		ImageView btnSendGoods;
		TextView textGoodsPrice, textGoodsName, tv_sendtime;
		RelativeLayout relativeGoodsLayout;
	}
	
	static class ViewHolderAudio {
		public RoundImageView imHead;
		public ImageView imageAudio;
		public TextView textAudioTime;
		public TextView tvSendTime;
		public ProgressBar pb_sending;
		public RelativeLayout relativeAudio;

		public boolean isComMsg = true;
	}

	/**
	 * Builds one GoodsDetail per GoodsList in the same order, and an empty input gives an empty
	 * list. The quantity becomes a string through String.valueOf(double), so 2 becomes "2.0".
	 */
	public List<GoodsDetail> payOrders(List<GoodsList> goodsLists) {
		List<GoodsDetail> list = new ArrayList<GoodsDetail>();

		for (int i = 0; i < goodsLists.size(); i++) {
			GoodsList mGoods = goodsLists.get(i);

			GoodsDetail mGoodsDetail = new GoodsDetail();

			double selectQuantity = mGoods.getSelectQuantity();

			mGoodsDetail
					.setChoiceQuantity(String.valueOf(selectQuantity));
			mGoodsDetail.setId(mGoods.getId());
			mGoodsDetail.setImagUrl(mGoods.getImage());
			mGoodsDetail.setOldPrice(mGoods.getOldPrice());
			mGoodsDetail.setName(mGoods.getName());
			mGoodsDetail.setPrice(mGoods.getPrice());
			mGoodsDetail.setSupportRadix(mGoods.getSupportRadix());

			// Double.valueOf throws NumberFormatException if the price string is not numeric,
			// which ends the whole conversion.
			double price = Double.valueOf(mGoods.getPrice());
			// The row total comes from GoodUtils.multiplyPrice applied to the unit price and the selected
			// quantity.
			double goodPriceResult = GoodUtils.multiplyPrice(price, selectQuantity);

			mGoodsDetail.setTotalMoney(String.valueOf(goodPriceResult));
			list.add(mGoodsDetail);
		}
		return list;
	}

	/**
	 * Stops the clip if one is playing and releases the player's native resources. It then nulls
	 * the field so the released player is not used again.
	 */
	public void releaseMediaPlayer () {
		if(mMediaPlayer != null) {
			if(mMediaPlayer.isPlaying()){
				mMediaPlayer.stop();
			}

			mMediaPlayer.release();
		}

		mMediaPlayer = null;
	}

	/**
	 * Clearing the static isPlaying flag makes handleVoiceMessage draw static icons on the redraw
	 * that follows. reset puts the player back in its idle state for the next clip.
	 */
	public void stopMedia() {
		VoicePlayClickListener.isPlaying = false;
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.stop();
			mMediaPlayer.reset();
		}
		notifyDataSetChanged();
	}

	/**
	 * Plays a local path or URL on the shared player. It stops any current clip and resets the
	 * player, because setDataSource is only allowed from the idle state.
	 */
	private void playMusic (String name) {
		try {
			if(mMediaPlayer.isPlaying()){
				mMediaPlayer.stop();
			}

			mMediaPlayer.reset();

			mMediaPlayer.setDataSource(name);
			// prepare is synchronous, so a streamed URL blocks the calling thread until enough
			// data has been buffered. Any exception ends the attempt with no sound and no message.
			mMediaPlayer.prepare();
			mMediaPlayer.start();
			mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {

				}
			});
		} catch (Exception e) {

		}
	}

	/**
	 * 处理语音消息
	 */
	public void handleVoiceMessage(final ChatMsgEntity chatMsgEntity, int position, final ViewHolderAudio viewHolderAudio) {
		// The click listener gets the shared player and this adapter, so playback started from any
		// row uses the one player.
		viewHolderAudio.relativeAudio.setOnClickListener(new VoicePlayClickListener(viewHolderAudio.imageAudio, ctx, chatMsgEntity, this, mMediaPlayer));

		final String playUUID = ((ChatActivity)ctx).playMsgUUid;
		final String isComMsg = chatMsgEntity.getIsOwn();

		// The animation runs only when ChatActivity's current play uuid matches this message and
		// the static isPlaying flag is set. Every other row, including recycled ones, falls back
		// to the static third-frame icon.
		if (playUUID != null && playUUID.equals(chatMsgEntity.getUuid()) && VoicePlayClickListener.isPlaying) {
			if (isComMsg.equals("1")) {
				viewHolderAudio.imageAudio.setImageResource(R.anim.voice_to_icon);
			} else {
				viewHolderAudio.imageAudio.setImageResource(R.anim.voice_from_icon);
			}

			// setImageResource on an animation-list resource yields an AnimationDrawable, which
			// must be started to play its frames.
			AnimationDrawable voiceAnimation = (AnimationDrawable) viewHolderAudio.imageAudio
					.getDrawable();

			voiceAnimation.start();
		} else {
			if (isComMsg.equals("1")) {
				viewHolderAudio.imageAudio.setImageResource(R.drawable.chatto_voice_playing_f3);
			} else {
				viewHolderAudio.imageAudio.setImageResource(R.drawable.chatfrom_voice_playing_f3);
			}
		}
	}

	@Override
	public void downProgress(int progress) {
	}

	@Override
	public void downSuccess(String url, String msgUUid) {
		// The flag is saved in the local database so the clip is not downloaded again next time.
		// Only the first entity with a matching uuid is marked, and the redraw hides its progress
		// bar.
		dbManage.updateFileDownloadState(msgUUid);//加个数据的操作，以便下次打开不用从远程下载
		for(int i = 0; i < coll.size(); i++){
			ChatMsgEntity msgEntity = coll.get(i);
			if(msgEntity.getUuid().equals(msgUUid)){
				msgEntity.setDownload(true);
				this.notifyDataSetChanged();
				break;
			}
		}
	}

	@Override
	public void downError(String msg, String url, String msgUUid) {
		// Only the running flag is cleared, and nothing is redrawn. The progress bar stays visible
		// until the next bind starts a new download.
		for(int i = 0; i < coll.size(); i++){
			ChatMsgEntity msgEntity = coll.get(i);
			if(msgEntity.getUuid().equals(msgUUid)){
				msgEntity.setDownloadRun(false);
				break;
			}
		}
	}

	@Override
	public void downOver() {
	}
}
