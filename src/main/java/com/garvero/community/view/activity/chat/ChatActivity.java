/*
 * Runs a chat screen with one partner, read from the "chatData" intent extra. Stored history is
 * loaded a page at a time from dbManage and posted to handler as message 10, which merges it into
 * mList. Text, goods and order messages go out through MessageUtil on the joined XMPP chat. Voice
 * recordings and gallery or camera images are first uploaded over HTTP; when handler case 100 gets
 * the response, the returned url is sent as a chat message. Incoming messages arrive through the
 * broadcast receiver. Every list change is pushed to the adapter through handler messages 1, 2 or
 * 20, and the field file is shared by the recording, image and sending flows.
 */
package com.garvero.community.view.activity.chat;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;
import com.garvero.community.R;
import com.garvero.community.base.BaseActivity;
import com.garvero.community.date.DateUtil;
import com.garvero.community.entity.ChatMsgEntity;
import com.garvero.community.file.FileManage;
import com.garvero.community.http.HttpClientUtils;
import com.garvero.community.json.ParseJson;
import com.garvero.community.jsondao.Member;
import com.garvero.community.security.MD5;
import com.garvero.community.utils.BitmapUtils;
import com.garvero.community.utils.ToastUtil;
import com.garvero.community.utils.Tools;
import com.garvero.community.view.adapter.ChatMsgViewAdapter;
import com.garvero.community.view.widget.RefreshListView;
import com.garvero.community.view.widget.ResizeLayout;
import com.garvero.community.voice_rcd.SoundMeter;
import com.garvero.community.xmpp.manager.XmppConnectionManager;
import com.garvero.community.xmpp.util.MessageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.jivesoftware.smack.chat.Chat;

/**
 * onClick is overridden and this is passed to setOnClickListener, so BaseActivity provides the
 * click-listener role, along with dbManage, mImageLoader, options, getTextContent and isSuccess
 * used below.
 */
public class ChatActivity extends BaseActivity{
	/** 语音相关*/
	private Button mBtnSend;
	/**
	 * Hold-to-talk area, shown only in voice mode; the touches on it are handled by the activity's
	 * onTouchEvent.
	 */
	private TextView mBtnRcd;
	private EditText mEditTextContent;
	private RelativeLayout mBottom;
	private TextView textChatTitle;
	private RefreshListView mListView;
	private SoundMeter mSensor;
	private ImageView chatting_mode_btn,volume;
	private LinearLayout del_re;
	private TextView tvCamera,tvAlbum;
	private TextView textCamera,textPhoto;
	private ResizeLayout mKeyboardListenRelativeLayout;
	private ImageView imageChatMore;
	private LinearLayout linearMore;
	private ImageView img1,sc_img1;
	private View rcChat_popup;
	private LinearLayout voice_rcd_hint_loading,voice_rcd_hint_rcding,
						voice_rcd_hint_tooshort;
	/**上传文件对应的消息类型*/
	private String messgeType="0";
	/**
	 * Milliseconds between amplitude polls, so the volume meter redraws about three times a
	 * second.
	 */
	private static final int POLL_INTERVAL = 300;
	/**
	 * Uptime millis at press and at release; their difference in whole seconds decides whether a
	 * recording is too short.
	 */
	private  long startVoiceT, endVoiceT;
	/**
	 * Current wall-clock millis plus ".amr"; it names the recording for SoundMeter and locates the
	 * same file in the "voice" directory for deletion or upload.
	 */
	private String voiceName;
	/**
	 * Shared by recording, camera, album, upload and sendChatMessage; each flow reassigns it, so
	 * it points at whatever the most recent flow set, e.g. sendChatMessage type "2" reads it as
	 * the recorded audio path.
	 */
	private File file;
	/**
	 * Recording state: 1 idle, 2 recording. A DOWN starts only at 1 and an UP finishes only at 2,
	 * so unmatched events are ignored; onDestroy stops the recorder if it is still 2.
	 */
	private int flag = 1;
	/**用来判断说话时间长短*/
	private boolean isShosrt=false;
	/**用来切换说话和打字输入模式*/
	private boolean btn_vocie = false;
	/**
	 * Compressed image from the last album or camera pick; recycled before it is replaced and in
	 * onDestroy.
	 */
	private Bitmap bitmap;
	/**消息集合*/
	private List<ChatMsgEntity> mList = new ArrayList<ChatMsgEntity>();
	/** 分页,第一次加载*/
	private int page = 0;
	/**
	 * Passed with page to queryChatHistory and raised by one for each non-empty history batch;
	 * reaching 2 means the first batch arrived, which case 20 uses to jump to the bottom.
	 */
	private int totalCount = 1;
	/**开启或关闭状态*/
	private Boolean talkState = true;//语音按钮状态；默认为开启
	/**
	 * Empty footer TextView added under the list.
	 */
	private TextView listviewFooterView = null;
	/**
	 * Set by initChat once XMPP login has succeeded and used by every send; it stays null until
	 * then.
	 */
	private Chat chat;//会话
	/**
	 * The partner entity from the intent; supplies the id, name, icon, sex and goods fields used
	 * throughout.
	 */
	private ChatMsgEntity msgEntity;
	/**
	 * Keeps the local goods card ("111") to one per activity, even when initChat runs again after
	 * a reconnect broadcast.
	 */
	private boolean goodsCardAdded = false;
	private LinearLayout ll_tool;
	public String playMsgUUid;
	
	/**
	 * The two init calls come before findViews because findViews builds the adapter from
	 * mImageLoader, options and dbManage and queries dbManage right away.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUniversalImage();
		initDBManage();
		super.setContentView(R.layout.chat);
		findViews();
	}
	/**adapter用来盛放聊天记录*/
	private ChatMsgViewAdapter adapter = null;

	/**
	 * Wires up views and listeners, registers the receiver, marks the partner's history and unread
	 * state in the database, builds the adapter, starts the first history load and joins the chat.
	 */
	private void findViews() {
		listviewFooterView = new TextView(this);
	
		// The receiver stays registered for the whole activity lifetime and is unregistered in
		// onDestroy.
		IntentFilter filter=new IntentFilter();
		filter.addAction("action.community.xmppp.chat");
		filter.addAction("action.pay.success.orders.reply");//订单已回复广播接收
		filter.addAction("action.xmpp.reconnection.success");//xmpp连接成功广播
		filter.addAction("action.notify.housekeeper.change");//管家切换至别的公司
		super.registerReceiver(receiver, filter);
		
		// The entity is required: getStrId is called on it below, so a missing extra fails here.
		// The extra is then removed from the intent.
		msgEntity = (ChatMsgEntity) getIntent().getSerializableExtra("chatData");
		getIntent().removeExtra("chatData");
		EimApplication.getInstance().setChatMsgEntity(msgEntity);
		
		mListView =  (RefreshListView) findViewById(R.id.listview);
		mKeyboardListenRelativeLayout = (ResizeLayout) findViewById(R.id.keyboardRelativeLayout);
		tvCamera = (TextView) findViewById(R.id.tvCamera);
		tvAlbum = (TextView) findViewById(R.id.tvAlbum);
		textChatTitle = (TextView) findViewById(R.id.chat_qun_tital);
		
		// Both database updates are keyed by the partner id and run before anything is shown.
		dbManage.updateChatHistory(msgEntity.getStrId());
		dbManage.updateChatUnreadMessage(msgEntity.getStrId());
		
		linearMore =  (LinearLayout) findViewById(R.id.ll_tool);
		imageChatMore =  (ImageView) findViewById(R.id.imageChatMore);
		mBtnSend =  (Button) findViewById(R.id.btn_send);
		mBtnRcd =  (TextView) findViewById(R.id.btn_rcd);
		mBtnSend.setOnClickListener(this);
		
		linearMore.setOnClickListener(this);
		imageChatMore.setOnClickListener(this);
		tvAlbum.setOnClickListener(this);
		tvCamera.setOnClickListener(this);
		findViewById(R.id.chat_qun_back).setOnClickListener(this);
		
		mBottom =  (RelativeLayout) findViewById(R.id.btn_bottom);
		chatting_mode_btn =  (ImageView) findViewById(R.id.imageAudio);
		volume =  (ImageView) findViewById(R.id.volume);
		rcChat_popup = findViewById(R.id.rcChat_popup);
		img1 =  (ImageView) findViewById(R.id.img1);
		sc_img1 =  (ImageView) findViewById(R.id.sc_img1);
		
		del_re =  (LinearLayout) findViewById(R.id.del_re);
		voice_rcd_hint_rcding =  (LinearLayout) findViewById(R.id.voice_rcd_hint_rcding);
		voice_rcd_hint_loading =  (LinearLayout) findViewById(R.id.voice_rcd_hint_loading);
		voice_rcd_hint_tooshort =  (LinearLayout) findViewById(R.id.voice_rcd_hint_tooshort);
		mSensor = new SoundMeter();
		mEditTextContent =  (EditText) findViewById(R.id.et_sendmessage);
		// Automatic scrolling is off; every jump to the bottom or back to a remembered row is done
		// by setSelection in handler.
		mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
		textChatTitle.setText(msgEntity.getStrName());
		
		// The adapter is given mList itself; later changes reach the screen through
		// updateListView(mList) in handler.
		adapter = new ChatMsgViewAdapter(this, mList,mImageLoader,options,dbManage); // 聊天适配器
		mListView.setAdapter(adapter);
		mListView.addFooterView(listviewFooterView);
		// 设置监听
				mListView.setonRefreshListener(new RefreshListView.OnRefreshListener() {
		
					@Override
					public void onRefresh() {
						// Pull-to-refresh runs the database query on a new thread; the result goes
						// back to handler as message 10, so the merge into mList happens on the
						// handler's thread.
						new MessageToolsThread().start();//开启线程更新数据
					}
				});
		// This only queues message 10; the merge runs later on the main thread.
		queryChatHistoryMessage();
		// If a goods card is added here, it enters mList and queues message 1 after message 10.
		// Case 10 then sees a non-empty mList, keeps the card because its history is "2", and
		// places it after the loaded history.
		initChat();
		mKeyboardListenRelativeLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				// 软键盘弹出（布局变矮）时滚动到最后一条消息
				if(oldw != 0 && oldh !=0 && h < oldh){
					// Runs only when the layout shrinks after a first non-zero size, which is when
					// the soft keyboard opens. The 300 ms delay lets the new size settle before
					// scrolling to the end.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Log.e("nnn", "弹出来了");
							mListView.smoothScrollToPosition(adapter.getCount());
						}
					}, 300);
				}
			}
		});
		
		// btn_vocie true means voice mode. Entering it hides the keyboard, shows the talk button
		// and makes the text bar INVISIBLE rather than GONE, so its space is kept.
		chatting_mode_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btn_vocie) {
					mBtnRcd.setVisibility(View.GONE);
					mBottom.setVisibility(View.VISIBLE);
					imageChatMore.setVisibility(View.VISIBLE);
					btn_vocie = false;
					chatting_mode_btn.setImageResource(R.drawable.selector_chat_sound_btns);
				} else {
					Tools.keyboardHide(ChatActivity.this);
					mBtnRcd.setVisibility(View.VISIBLE);
					mBottom.setVisibility(View.INVISIBLE);
					imageChatMore.setVisibility(View.GONE);
					chatting_mode_btn.setImageResource(R.drawable.chat_jianpan);
					btn_vocie = true;
				}
			}
		});
		
		mBtnRcd.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {//录音由onTouchEvent处理，这里不消费事件
				return false;
			}
		});
		
		// Hides the keyboard when the list is touched; returning false leaves scrolling and clicks
		// to the list.
		mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						Tools.keyboardHide(ChatActivity.this);
						break;
				}
				return false;
			}
		});
	}
	

		/**
		 * Seconds counted by audioRecord, one tick per full second after a press resets it; a 2.5
		 * s hold gives 2. It gates sending, fills the "length" upload field and sets the voice
		 * time of a type "2" message.
		 */
		private int audioRecordTime = 0;// 保存语音时间
		/**
		 * Drives the hold-to-record gesture in voice mode: DOWN on the button starts recording,
		 * moving above it shows a cancel area, and UP either discards or uploads the recording.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (!Environment.getExternalStorageDirectory().exists()) {
				Toast.makeText(this, "无SD卡!", Toast.LENGTH_LONG).show();
				return false;
			}else{
			// Button and cancel-area positions are re-read on every event so they match the
			// current layout.
			if(btn_vocie){
			System.out.println("1");
			int[] location = new int[2];
//	 获取控件在窗口中的位置，返回的数组分别为控件左顶点的 x、y 的值
			mBtnRcd.getLocationInWindow(location);
			int btn_rc_Y = location[1];
			int btn_rc_X = location[0];
			int[] del_location = new int[2];
			del_re.getLocationInWindow(del_location);
			int del_Y = del_location[1];
			int del_x = del_location[0];
			if (event.getAction() == MotionEvent.ACTION_DOWN && flag == 1) {
				if (!Environment.getExternalStorageDirectory().exists()) {
					Toast.makeText(this, "No SDCard", Toast.LENGTH_LONG).show();
					return false;
				}
				// A press counts only when it is below and to the right of the button's top-left
				// corner.
				if (event.getY() > btn_rc_Y && event.getX() > btn_rc_X) {//判断手势按下的位置是否是语音录制按钮的范围内
					// Stops any voice message that is playing before the microphone starts.
					adapter.stopMedia();
					audioRecordTime = 0;
					/** 每秒累加一次语音时长*/
					handler.postDelayed(audioRecord, 1000);
					mBtnRcd.setBackgroundResource(R.drawable.voice_rcd_btn_pressed);
					rcChat_popup.setVisibility(View.VISIBLE);
					voice_rcd_hint_loading.setVisibility(View.VISIBLE);
					voice_rcd_hint_rcding.setVisibility(View.GONE);
					voice_rcd_hint_tooshort.setVisibility(View.GONE);
					// After 300 ms the loading hint is swapped for the recording hint, unless a
					// too-short release has already set isShosrt.
					handler.postDelayed(new Runnable() {
						public void run() {
							if (!isShosrt) {
								voice_rcd_hint_loading.setVisibility(View.GONE);
								voice_rcd_hint_rcding.setVisibility(View.VISIBLE);
							}
						}
					}, 300);
					img1.setVisibility(View.VISIBLE);
					del_re.setVisibility(View.GONE);
					startVoiceT = SystemClock.uptimeMillis();
					voiceName = System.currentTimeMillis() + ".amr";
					start(voiceName);
					flag = 2;
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP && flag == 2) {//松开手势时执行录制完成
				System.out.println("4");
				/** 移除记录音频时长的handler*/
				handler.removeCallbacks(audioRecord);
				mBtnRcd.setBackgroundResource(R.drawable.voice_rcd_btn_nor);
				// Releasing inside the cancel area stops the recorder, returns to idle and deletes
				// the file, so nothing is uploaded.
				if (event.getY() >= del_Y && event.getY() <= del_Y + del_re.getHeight()
						&& event.getX() >= del_x
						&& event.getX() <= del_x + del_re.getWidth()) {
					rcChat_popup.setVisibility(View.GONE);
					img1.setVisibility(View.VISIBLE);
					del_re.setVisibility(View.GONE);
					stop();
					flag = 1;
					file = new File(FileManage.getSDPath("voice") + voiceName);
					if (file.exists()) {
						file.delete();
					}
				} else {
					voice_rcd_hint_rcding.setVisibility(View.GONE);
					stop();
					endVoiceT = SystemClock.uptimeMillis();
					flag = 1;
					// Whole seconds by truncation, so a 0.8 s hold gives 0 and shows the too-short
					// hint for 1.5 s while its file is deleted.
					int time = (int) ((endVoiceT - startVoiceT) / 1000);
					System.out.println("===语音"+audioRecordTime);
					if (time < 1) {
						isShosrt = true;
						voice_rcd_hint_loading.setVisibility(View.GONE);
						voice_rcd_hint_rcding.setVisibility(View.GONE);
						voice_rcd_hint_tooshort.setVisibility(View.VISIBLE);
						
						/** 删除过短的录音文件*/
						if (file != null && file.exists()) {
							file.delete();
						}
						handler.postDelayed(new Runnable() {
							public void run() {
								voice_rcd_hint_tooshort.setVisibility(View.GONE);
								rcChat_popup.setVisibility(View.GONE);
								isShosrt = false;
							}
						}, 1500);
						// Returning here skips super.onTouchEvent for a too-short release.
						return false;
					}
					
					try {
						if (file.exists()) {
							/**发送语音前，判定录音时长是否小于1s */
							if(file.length() >5 && audioRecordTime >1){
								// Upload type "1" adds the length field, and message type "2"
								// tells handler case 100 to send the result as a voice message.
								fileUPloading(file,"1","2");//语音
							}else{
								file.delete();
							}
							
						}
						rcChat_popup.setVisibility(View.GONE);
					} catch (Exception e) {
						ToastUtil.showToast("文件发送出错!" + e.getMessage());
					}
				}
			}
			// Runs for every event in voice mode, including moves. A finger above the button shows
			// the cancel area, and a finger over that area highlights and animates it.
			if (event.getY() < btn_rc_Y) {// 手势位置在语音录制按钮上方
				Animation mLitteAnimation =  AnimationUtils.loadAnimation(this,R.anim.cancel_rc);
				Animation mBigAnimation = AnimationUtils.loadAnimation(this, R.anim.cancel_rc2);

				img1.setVisibility(View.GONE);
				del_re.setVisibility(View.VISIBLE);
				del_re.setBackgroundResource(R.drawable.voice_rcd_cancel_bg);
				if (event.getY() >= del_Y
						&& event.getY() <= del_Y + del_re.getHeight()
						&& event.getX() >= del_x
						&& event.getX() <= del_x + del_re.getWidth()) {
					del_re.setBackgroundResource(R.drawable.voice_rcd_cancel_bg_focused);
					sc_img1.startAnimation(mLitteAnimation);
					sc_img1.startAnimation(mBigAnimation);
				}
			} else {

				img1.setVisibility(View.VISIBLE);
				del_re.setVisibility(View.GONE);
				del_re.setBackgroundResource(0);
			}
				}
			}
			return super.onTouchEvent(event);
		}

		/**
		 * Points file at the same path that is later deleted or uploaded, starts SoundMeter with
		 * the name and schedules the first volume poll.
		 */
		private void start(String name) {
			file = new File(FileManage.getSDPath("voice") + voiceName);
			mSensor.start(name);
			//延迟POLL_INTERVAL时间调用mPollTask 
			handler.postDelayed(mPollTask, POLL_INTERVAL);
		}

		/**
		 * Removes the pending poll and sleep callbacks before stopping the sensor, so no late poll
		 * redraws the meter; the meter is reset to its lowest image.
		 */
		private void stop() {
			handler.removeCallbacks(mSleepTask);//取消事件响应，从队列中删除任何消息指定Runnable R执行。
			handler.removeCallbacks(mPollTask);
			mSensor.stop();
			volume.setImageResource(R.drawable.amp1);
		}
		/** 记录语音时长的handler*/
		Runnable audioRecord = new Runnable() {
			// Reposts itself every second until handler.removeCallbacks(audioRecord) runs on
			// release or in onDestroy.
			public void run() {
				audioRecordTime++;
				handler.postDelayed(this, 1000);
			}
		};
		private Runnable mSleepTask = new Runnable() {
			public void run() {
				stop();
			}
		};

		/**
		 * Reads the amplitude and reposts itself every POLL_INTERVAL until stop removes it.
		 */
		private Runnable mPollTask = new Runnable() {
			public void run() {
				/** 监视语音的音量，并显示在界面上*/
				double amp = mSensor.getAmplitude();
				updateDisplay(amp);
				handler.postDelayed(mPollTask, POLL_INTERVAL);

			}
		};

		/**
		 * Truncates the amplitude to an int and maps pairs of values to six images, 0–1 to amp1 up
		 * to 10–11 to amp6; any other value, such as 12 or more, gives amp7. For example 4.9
		 * becomes 4 and shows amp3.
		 */
		private void updateDisplay(double signalEMA) {

			switch ((int) signalEMA) {
			case 0:
			case 1:
				volume.setImageResource(R.drawable.amp1);
				break;
			case 2:
			case 3:
				volume.setImageResource(R.drawable.amp2);

				break;
			case 4:
			case 5:
				volume.setImageResource(R.drawable.amp3);
				break;
			case 6:
			case 7:
				volume.setImageResource(R.drawable.amp4);
				break;
			case 8:
			case 9:
				volume.setImageResource(R.drawable.amp5);
				break;
			case 10:
			case 11:
				volume.setImageResource(R.drawable.amp6);
				break;
			default:
				volume.setImageResource(R.drawable.amp7);
				break;
			}
		}
		
		/**
	     * 初始化聊天
	     */
	    private void initChat(){
	        // Joins only after XMPP login has succeeded; otherwise it shows a toast and chat keeps
	        // its previous value. The reconnection broadcast calls this method again.
	        if(XmppConnectionManager.getInstance().isLoginSuccess()){
	            chat = XmppConnectionManager.getInstance().joinChat(msgEntity.getStrId());
	            // The current partner jid is stored globally and reset to "" in onDestroy.
	            EimApplication.getInstance().setCurChatJid(msgEntity.getStrId());
	            XmppConnectionManager.getInstance().setChat(chat);
	            // Type "111" is a local card: sendChatMessage neither sends nor stores it, but
	            // still adds it to the list.
	            if(msgEntity.getGoodsId()!=null && !goodsCardAdded){
	            	 goodsCardAdded = true;
	            	 sendChatMessage(null, "111",null,null);
	            }
	           
	        }else{
	            ToastUtil.showToast("系统初始化中,请稍候重试...");
	        }
	    }
	    /**
	     * Sends the partner's goods fields as a type "8" message, which is also stored and shown
	     * like any own message.
	     */
	    public void sendGoodsLink(){
	    	sendChatMessage(null, "8",null,null);
	    }
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.chat_qun_back:
				Tools.keyboardHide(this);
				finish();
				break;
			case R.id.imageChatMore:
				if (linearMore.getVisibility() == View.GONE) {
					Tools.keyboardHide(this);
					linearMore.setVisibility(View.VISIBLE);
				} else {
					linearMore.setVisibility(View.GONE);
				}
				break;
			case R.id.btn_send:
				// Empty input sends nothing.
				String con = getTextContent(mEditTextContent);
				if (!con.equals("")) {
					sendChatMessage(con, "0",null,null);
				}
				break;
			case R.id.tvCamera:// 照相
				// The camera writes its full-size image to the fixed cacheChat.jpg path, which
				// onActivityResult reads back for request 12.
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				file = new File(FileManage.getSDPath("image") + "cacheChat" + ".jpg");
				Uri uri = Uri.fromFile(file);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				startActivityForResult(intent, 12);
				if(linearMore.getVisibility() == View.VISIBLE){
					linearMore.setVisibility(View.GONE);
				}
				break;
			case R.id.tvAlbum:// 选择相册
				Intent i = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(i, 11);
				if(linearMore.getVisibility() == View.VISIBLE){
					linearMore.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
		
	    /**
	     * 发送消息
	     * @param con
	     */
	    public void sendChatMessage(String con, String type,String ordersState,String pushId){
	    	// Builds an entity by type: "0" text, "1" picture url, "2" voice url, "4" order reply,
	    	// "8" goods link, "111" local goods card, each carrying the member's icon and name. If
	    	// the send returns false, nothing happens locally. Type "4" is only sent. Other types
	    	// are marked as own history, stored (except "111"), appended to mList, and the list is
	    	// refreshed through message 1.
	    	ChatMsgEntity chatMsgEntity=new ChatMsgEntity();
	    	if(type.equals("0")){
	    		chatMsgEntity.setStrContent(con);
	    	}else if(type.equals("1")){
	    		chatMsgEntity.setStrPictureURL(con);
	    	}else if(type.equals("2")){
	    		// audioRecordTime is read when the upload response arrives, not at release.
	    		chatMsgEntity.setStrVoiceTime(String.valueOf(audioRecordTime));
	    		chatMsgEntity.setStrVoiceURL(con);
	    		chatMsgEntity.setStrSendVoiceURL(con);
	    	}else if(type.equals("4")){
	    		chatMsgEntity.setOrdersState(ordersState);
	    		chatMsgEntity.setPushId(pushId);
	    	}else if(type.equals("8")){
	    		 chatMsgEntity.setGoodsId(msgEntity.getGoodsId());
	             chatMsgEntity.setGoodsImage(msgEntity.getGoodsImage());
	             chatMsgEntity.setGoodsName(msgEntity.getGoodsName());
	             chatMsgEntity.setGoodsPrice(msgEntity.getGoodsPrice());
	    	}else if(type.equals("111")){
	    		chatMsgEntity.setGoodsId(msgEntity.getGoodsId());
	    		chatMsgEntity.setGoodsImage(msgEntity.getGoodsImage());
	    		chatMsgEntity.setGoodsName(msgEntity.getGoodsName());
	    		chatMsgEntity.setGoodsPrice(msgEntity.getGoodsPrice());
	    	}
	    	
	    	chatMsgEntity.setType(type);
	    	chatMsgEntity.setStrIcon(Member.getInstance().getImgRes());
	    	chatMsgEntity.setStrName(Member.getInstance().getName());
	    	
	        boolean state=true;
	        if(!type.equals("111")){
	        	// The JSON string is built here, so the fields set below (history, uuid, time and
	        	// the prefixed URLs) exist only in the local copy.
	        	state=MessageUtil.sendMessage(chat,JSON.toJSONString(chatMsgEntity));
	        }
	        
	        
	        if(state){
	        	// Order replies are only sent to the other side; they never reach the database or
	        	// mList.
	        	if(!type.equals("4")){//物业回复订单时，只向管家端发送消息，不插入本地数据库和召集到list集合
	        		 chatMsgEntity.setHistory("2");
	     	        chatMsgEntity.setStrId(msgEntity.getStrId());
	     	        chatMsgEntity.setIsOwn("1");
	     	        chatMsgEntity.setUnread("2");
	     	        chatMsgEntity.setUuid(UUID.randomUUID().toString());            
	     	        chatMsgEntity.setStrTime(DateUtil.getDateOrTime());
	     	        
	     	        // Locally the voice URL gets the upload server prefix and is marked as
	     	        // downloaded. The recording is renamed to the last path segment of con, e.g.
	     	        // con "/v/abc.amr" gives "abc.amr", and file then refers to con rather than
	     	        // the recording.
	     	        if(type.equals("2")){//发送的是语音消息时，改变播放地址
	     	        	chatMsgEntity.setStrVoiceURL("http://gs.example:8090/image"+con);
	     	        	chatMsgEntity.setStrSendVoiceURL("http://gs.example:8090/image"+con);
	     	        	chatMsgEntity.setDownload(true);
	     	        	String audioPath=file.getPath();
	     	        	file=new File(con);
	     	        	FileManage.renameFileName(audioPath,file.getName());
	     	        }else if(type.equals("1")){
	     	        	// Pictures get the same server prefix in the local copy only.
	     	        	chatMsgEntity.setStrPictureURL("http://gs.example:8090/image"+con);
	     	        }
	     	        
	     	       if(!type.equals("111")){
	     	    	   MessageUtil.insertMessageRecordThread(this,chatMsgEntity, msgEntity.getStrName(),msgEntity.getStrIcon());
	     	       }
	     	        
	     	        // mList is null after onDestroy, so a late send changes nothing on screen.
	     	        if(mList!=null){
	     	        	mList.add(chatMsgEntity);
	     	        	mEditTextContent.getText().clear();
	     	        	handler.sendEmptyMessage(1);
	     	        }
	        	}
	        }
	    }
	    
	    @Override
		protected void onResume() {
			EimApplication.getInstance().setHomeDesktop(false);
			super.onResume();
		}
		@Override
		protected void onPause() {
			EimApplication.getInstance().setHomeDesktop(true);
			super.onPause();
		}
		@Override
		protected void onStop() {
			EimApplication.getInstance().setHomeDesktop(true);
			if(adapter!=null){
				adapter.stopMedia();//停止语音播放
			}
			Log.i("nnn", "停止");
			super.onStop();
		}
		@Override
		protected void onDestroy() {
			EimApplication.getInstance().setHomeDesktop(false);
			if(adapter!=null){
				adapter.releaseMediaPlayer();
			}
			adapter=null;
			if(bitmap!=null && !bitmap.isRecycled()){
				bitmap.recycle();
			}
			unregisterReceiver(receiver);
			bitmap=null;
			handler.removeCallbacks(audioRecord);
			if(flag == 2){
				stop();
			}
			mList.clear();
			mList=null;
			XmppConnectionManager.getInstance().setChat(null);
			EimApplication.getInstance().setPushId(null);
			EimApplication.getInstance().setPushUUid(null);
			EimApplication.getInstance().setCurChatJid("");
			super.onDestroy();
		}
	    
	    /**
	     * Handles four broadcasts: an incoming message, an order reply, an XMPP reconnection and a
	     * change of housekeeper.
	     */
	    BroadcastReceiver receiver=new BroadcastReceiver(){

			@Override
			public void onReceive(Context context, Intent intent) {
				if(intent.getAction().equals("action.community.xmppp.chat")){
					// For type "3" the product list is parsed from the products string; the
					// partner's sex is copied onto every incoming entry before it is appended and
					// the list scrolled to the end.
					ChatMsgEntity chatMsgEntity=(ChatMsgEntity) intent.getSerializableExtra("friendChatData");
					if(chatMsgEntity.getType().equals("3")){
						chatMsgEntity.setProductsList(ParseJson.parseProducts(chatMsgEntity.getProducts()));
					}
					chatMsgEntity.setSex(msgEntity.getSex());
					mList.add(chatMsgEntity);//添加新的消息 到集合
					handler.sendEmptyMessage(1);
				}else if(intent.getAction().equals("action.pay.success.orders.reply")){
					// Sends a type "4" reply first. Then, for the first type "3" entry whose
					// product list starts with pushId, it writes orderState to the database, marks
					// the in-memory entry with ordersState "1" and redraws without scrolling.
					String orderState = intent.getExtras().getString("orderState");
					String pushId = intent.getExtras().getString("pushId");
					replyOrder(orderState,pushId);
					for (int i = 0; i < mList.size(); i++) {
						ChatMsgEntity entity=mList.get(i);
						if(entity.getType().equals("3")){
							Object[] mObjects=entity.getProductsList();
							if(mObjects!=null && mObjects.length>0){
								String chatPushId =(String)mObjects[0];
								if(chatPushId.equals(pushId)){
									dbManage.updateOrdersState(entity.getStrId(),entity.getUuid(),orderState);
									entity.setOrdersState("1");
									handler.sendEmptyMessage(2);
									return;
								}
							}
						}
					}
				}else if(intent.getAction().equals("action.xmpp.reconnection.success")){//xmpp重连成功
					// A reconnect rejoins the chat; goodsCardAdded keeps the goods card from being
					// added again.
					initChat();
				}else if(intent.getAction().equals("action.notify.housekeeper.change")){
					// This local mList is MessageUtil's list and hides the field. If it is
					// non-empty and has no entry with the partner's id, a dialog that cannot be
					// cancelled is shown, and its button closes the chat. A null or empty list
					// does nothing.
					List<ChatMsgEntity> mList = MessageUtil.getList();
					if(mList != null && mList.size() > 0){
						boolean isOnline = false;
						for (int i = 0; i < mList.size(); i++) {
							String phone = mList.get(i).getStrId();
							if(phone.equals(msgEntity.getStrId())){
								isOnline = true;
								break;
							}
						}
						if(!isOnline){
							final Dialog dialog=new Dialog(ChatActivity.this, R.style.Translucent_NoTitle);
							dialog.setContentView(R.layout.cancel_order_dialog);
							dialog.setCancelable(false);
							dialog.show();
							TextView textToastMsg=(TextView) dialog.findViewById(R.id.textToastMsg);
							textToastMsg.setText("该管家已切换至其它小区,请联系其他管家");
							Button logout=(Button) dialog.findViewById(R.id.logout_sure);
							Button cancel=(Button) dialog.findViewById(R.id.logout_cancel);
							cancel.setVisibility(View.GONE);
							logout.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									finish();
								}
							});
						}
					}
				}
			}
	    	
	    };
	    /**
	     * 回复订单
	     */
	    public void replyOrder(String ordersState,String pushId){
	    	// Always sends type "4", which sendChatMessage neither stores nor shows.
	    	sendChatMessage(null, "4",ordersState,pushId);
	    }
	    /**
	     * Message codes: 1 refresh and scroll to the end, 2 refresh in place, 10 merge a history
	     * batch, 20 end the pull-refresh and restore position, 100 HTTP upload result.
	     */
	    Handler handler=new Handler(){
			@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 1://消息刷新
						/**更新集合*/
						adapter.updateListView(mList);
						try {
							mListView.setSelection(adapter.getCount());
						} catch (Exception e) {
						}
						break;
					case 2:
						 adapter.updateListView(mList);
						break;
					case 10://更新历史信息
										// An empty mList gets the batch inserted at index 0 one by
										// one, which reverses it: [a,b,c] becomes [c,b,a].
										// Otherwise the batch is reversed the same way and mList
										// is rebuilt as that batch followed by the entries whose
										// history is "2"; other existing entries are dropped.
										List<ChatMsgEntity> list = (List<ChatMsgEntity>)msg.obj;
										if (mList == null) {
											break;
										}
										if (list != null && list.size() > 0) {
											totalCount+=1;
											if(mList.size()<=0){//说明集合内没有数据
												for (int i = 0; i < list.size(); i++) {
													ChatMsgEntity entity=list.get(i);
													if(entity!=null){
														mList.add(0, entity);
													}
												}
											}else{
												Collections.reverse(list);//反转集合
												List<ChatMsgEntity> curList = new ArrayList<ChatMsgEntity>();//存放当前集合中自己发的消息
												for (int i = 0; i < mList.size(); i++) {
													if(mList.get(i).getHistory().equals("2")){
														curList.add(mList.get(i));
													}
												}
												mList.clear();
												handler.sendEmptyMessage(14);
												for (int i = 0; i < list.size(); i++) {
													mList.add(list.get(i));
												}
												for (int i = 0; i < curList.size(); i++) {
													mList.add(curList.get(i));
												}
												curList.clear();
											}
										}
										
										// Sent even for an empty batch, so the refresh indicator
										// always ends.
										handler.sendEmptyMessage(20);
						break;
					case 20 ://更新list
										mListView.invalidateViews();
										mListView.onRefreshComplete();
										mListView.setClickable(true);
										mListView.setFocusable(true);
										if (mList.size() > 0) {
											adapter.updateListView(mList);
											// After the first non-empty batch (totalCount 2) the
											// list jumps to the bottom. Later batches reselect the
											// row whose uuid was at the top before the load, e.g.
											// if it is now at index 20 the list shows index 20.
											if(totalCount==2){
												try {
													mListView.setSelection(adapter.getCount());
												} catch (Exception e) {
												}
											}else{
												for (int i = 0; i < mList.size(); i++) {
													ChatMsgEntity msgEntity=mList.get(i);
													if(msgEntity.getUuid().equals(firstUUid)){
														try {
															mListView.setSelection(i);
														} catch (Exception e) {
														}
														break;
													}
												}
											}
										}
						break;
						/**返回文件路径*/
					case 100:
						// The bundle keys come from HttpClientUtils. Tag 122 marks a fileUPloading
						// request, and the response JSON's "url" becomes the message content.
						Bundle bundle=msg.getData();
						if(bundle!=null){
							String state=bundle.getString("req_state");
							if(state.equals("success")){
								int tag=bundle.getInt("tagId");
								String res=bundle.getString("req_msg");
								if(isSuccess(res) && tag == 122){
									/** 语音、图片文件上传成功，发送消息*/
									 Map<String, String> fileMap = (Map<String, String>) JSON.parse(res);
									 // A picture's compressed upload copy is deleted after
									 // sending; the voice file is kept and renamed inside
									 // sendChatMessage.
									 if(messgeType.equals("1")){//发送图片完成,将上传到服务器的地址保存到本地
										 sendChatMessage(fileMap.get("url"), messgeType,null,null);
										 if(file!=null && file.exists()){
											 file.delete();
										 }
									 }else if(messgeType.equals("2")){//发送语音完成
										 sendChatMessage(fileMap.get("url"), messgeType,null,null);
									 }
								}
							}
						}
						break;
					}

				super.handleMessage(msg);
			}
		};
		/**
		 * Uuid of the first row before a history load; case 20 uses it to restore the position.
		 */
		private String firstUUid;
		/**
		 * 查询聊天记录
		 */
		public void queryChatHistoryMessage() {
			// Runs on the calling thread: the main thread from findViews, or a worker from
			// pull-to-refresh. The database result is handed to handler as message 10 rather than
			// merged here.
			if (mList.size() > 0) {
				firstUUid = mList.get(0).getUuid();
			}
			/**获取分页加载的数据*/
			List<ChatMsgEntity> list = dbManage.queryChatHistory(msgEntity.getStrId(), page, totalCount, msgEntity.getSex());
			Message msg = new Message();
			msg.what = 10;
			msg.obj = list;
			handler.sendMessage(msg);
		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// The picked image's file path is read from the DATA column, then the image is
			// compressed, saved under the same name in the "image" directory and uploaded as type
			// "0" with message type "1". A null bitmap sends nothing.
			if (requestCode == 11 && resultCode == RESULT_OK) {//选择相册获得图片
				Uri uri = data.getData();
				ContentResolver cr = this.getContentResolver();
				Cursor cursor = cr.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
				cursor.moveToFirst();
				/** 获取图片路径*/
				String imagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				cursor.close();
				file=new File(imagePath);
				if(file.exists()){
					try {
						if(bitmap!=null && !bitmap.isRecycled()){
							bitmap.recycle();
						}
						bitmap=null;
						/** 对图片做压缩处理*/
						 BitmapUtils bitmapHelper=new BitmapUtils();
						 bitmap=bitmapHelper.revitionImageSize(imagePath, 700);
						 if(bitmap!=null){
							 String savePath=FileManage.getSDPath("image")+file.getName();
							 bitmapHelper.saveBitmap(bitmap, savePath, true);
							 file=new File(savePath);
							 fileUPloading(file,"0","1");
						 }
					} catch (Exception e) {
						ToastUtil.showToast("文件发送出错!"+e.getMessage());
					}
				}else{
					ToastUtil.showToast("文件不存在!");
				}
			} else if (requestCode == 12 && resultCode == RESULT_OK) {//拍照获得图片
				// Reads the fixed camera path, saves a compressed copy under a millis-based name,
				// deletes the original capture and uploads the copy.
				file = new File(FileManage.getSDPath("image") + "cacheChat" + ".jpg");
				if (file.exists()) {
					try {
						if(bitmap!=null && !bitmap.isRecycled()){
							bitmap.recycle();
						}
						bitmap=null;
						/** 对图片做压缩处理*/
						 BitmapUtils bitmapHelper=new BitmapUtils();
						 bitmap=bitmapHelper.revitionImageSize(file.getPath(), 700);
						 if(bitmap!=null){
							 String savePath=FileManage.getSDPath("image")+System.currentTimeMillis()+".jpg";
							 bitmapHelper.saveBitmap(bitmap, savePath, true);
							 if(file!=null){
								 file.delete();
							 } 
							 file=new File(savePath);
							 fileUPloading(file,"0","1");
						 }
					} catch (Exception e) {
						ToastUtil.showToast("文件发送出错!"+e.getMessage());
					}
				}else{
					ToastUtil.showToast("文件不存在!");
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean flag = true;
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if(linearMore.getVisibility() == View.VISIBLE ){
					linearMore.setVisibility(View.GONE);
				}else{
					finish();					
				}
			} else {
				flag = super.onKeyDown(keyCode, event);
			}
			return flag;
		}
		
		/** 上传语音或图片文件*/
		public void fileUPloading(File file,String type,String messageType) throws Exception {
			// Multipart POST with the file, the member's cell phone, type "1" for voice (which
			// adds length in seconds) or "0" for images, and an MD5 sign of a fixed string.
			// messgeType is set before the request so case 100 knows which message to send; it
			// holds only the most recent upload's kind.
			RequestParams params = new RequestParams();  
			params.addBodyParameter("file", file);
			params.addBodyParameter("username", Member.getInstance().getCellPhone());
			params.addBodyParameter("type", type);
			if(type.equals("1")){
				params.addBodyParameter("length", String.valueOf(audioRecordTime));
			}
			params.addBodyParameter("sign", MD5.MD5Encode("YOUR_SIGN_KEY"));
			messgeType=messageType;
			HttpClientUtils.httpPostRequest("http://gs.example:8090/client/resource/uploadResource.action", params, handler,this,122);
		}
		
		/**
		 * Runs queryChatHistoryMessage off the main thread for pull-to-refresh.
		 */
		private class MessageToolsThread extends Thread{
			
			@Override
			public void run() {
				queryChatHistoryMessage();
			}
		}
	}
