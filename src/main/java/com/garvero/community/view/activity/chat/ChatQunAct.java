/*
 * Runs the group chat screen for one chat room. It finds the room's MultiUserChat in the
 * MucManager map using the "id" extra, lists stored and live messages in a list with two row
 * layouts, and sends text, image, voice and order confirm or cancel messages through
 * groupchatSendMessage. Incoming messages arrive as broadcasts to MessageReceiver, which appends
 * them to message_pool and pushes the list to the adapter; order messages are parsed from XML by
 * XMLContentHandler, and their rows are drawn from the im_msg_order table. A voice recording
 * starts from SoundBtn touches fed to a GestureDetector, a polling thread sends level updates to
 * the Handler, and the AsyncTask uploaders send the returned URL as a tagged message body.
 * onCreate must find the views, open db and build the adapter before init wires the list, and the
 * static instace field keeps at most one live screen.
 */
package com.garvero.community.view.activity.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.garvero.community.MyXHTMLExtension;
import com.garvero.community.R;
import com.garvero.community.controller.manager.MessageManager;
import com.garvero.community.controller.manager.MucManager;
import com.garvero.community.db.DataBaseHelper;
import com.garvero.community.jsondao.GoodsDetail;
import com.garvero.community.model.HttpResultInfo;
import com.garvero.community.model.IMMessage;
import com.garvero.community.model.QueryInfo;
import com.garvero.community.security.DES3;
import com.garvero.community.security.MD5;
import com.garvero.community.utils.CusJsONObject;
import com.garvero.community.utils.DateUtil;
import com.garvero.community.utils.FileCache;
import com.garvero.community.utils.ImageBig;
import com.garvero.community.utils.Logs;
import com.garvero.community.utils.PickPhoto;
import com.garvero.community.utils.Tools;
import com.garvero.community.utils.UploadPic;
import com.garvero.community.utils.UploadSound;
import com.garvero.community.utils.Voice;
import com.garvero.community.view.activity.me.order.SureAct;
import com.garvero.community.view.activity.supermarket.ParticularsActUpdate;
import com.garvero.community.view.widget.VoiceDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.ParticipantStatusListener;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ChatQunAct extends AChatActivity implements OnClickListener,
        OnRefreshListener {

    public static final String TAG = "ChatActivity";
    /**
     * Static reference to the live screen. onCreate finishes whatever it held before, and
     * onDestroy clears it only while it still points at the instance being destroyed, so a newer
     * screen's reference survives.
     */
    public static Activity instace;
    private ListView ChatListView;;
    private EimApplication application;
    /**
     * Replaced by a fresh adapter in onNewIntent when the screen is reused for another room.
     */
    private MessageListAdapter1 MessageAdapter = null;
    private String userName;
    private MultiUserChat chat;
    private EditText MessageInputEdit = null;
    private Button MessageSendBtn = null;
    /**
     * The list the user sees. It starts empty in onCreate, but getView overwrites it with the
     * adapter's own list and onRefresh replaces it with older pages prepended, so appends from
     * sending and receiving land in the list being shown.
     */
    private List<IMMessage> message_pool = null;
    /**
     * Counter written into the voice, length and icon fields of each locally stored sent message,
     * incremented after every send; the first send gets "yuyun1.mp4", "as1" and "user1.png".
     */
    private int i = 1;
    private ImageView talk;
    /**
     * True while the text input is shown, false while the hold-to-talk button replaces it; toggled
     * by the talk button.
     */
    private Boolean talkState = true;
    /**
     * Result Intent of the album pick, kept in a field so newPostp can query its content URI both
     * on the worker thread and again in onPostExecute.
     */
    private Intent data;
    private Voice voice;
    private ImageView backImageView;
    private TextView tital;
    private GestureDetector gd;
    /**
     * Room id from the "id" extra. It is the key into the MucManager map, the local part of the
     * room JID for sending and for read-flag updates, and the substring MessageReceiver uses to
     * filter broadcasts.
     */
    private String roomsNames;
    private MessageReceiver receiver;
    private SQLiteDatabase db;
    private VoiceDialog dialog;
    private MediaRecorder mediaRecorder = null;
    private MediaPlayer mediaPlayer;
    /**
     * Path of the current recording, set in onDown and uploaded by postSound.
     */
    private String audioUrl;
    /**
     * Whole seconds of the last recording that was accepted for upload, appended after "<length>"
     * in the voice message body.
     */
    private int voiceLength;
    /**
     * 1 when the last broadcast handled by MessageReceiver was an order message, otherwise 0;
     * copied into the new IMMessage.
     */
    private int orderflage = 0;
    /**
     * Shared order id. XMLContentHandler sets it from a msgId element, getOrder sets it for each
     * order row rendered, and updateDB and the order buttons read it, so it holds whichever order
     * was parsed or drawn last.
     */
    private String msgId;
    private String totalPrice;
    /**
     * Shared list of order items, rebuilt by readXML on receipt and by getOrder whenever an order
     * row is drawn.
     */
    private List<GoodsDetail> listOrder;
    private SharedPreferences preferences;
    private FileCache fileCache;
    /**
     * Absolute path the camera writes to; newPost scales and uploads it and reads its dimensions
     * afterwards.
     */
    private String output;
    private FrameLayout frameLayout;
    /**
     * Next history page for onRefresh. It starts at 2 in onCreate and advances only when a page
     * returns rows.
     */
    int pageNum;
    private static int pageSize = 10;
    private View ListHeadView;
    private Button SoundBtn;
    private Button ChatListHeadBtn;
    private AnimationDrawable animationDrawable;
    private TextView TakePictureTV;
    private TextView OpenAlbumTV;
    private TextView ExpressionTV;
    private ImageView ivChatTool;
    private LinearLayout ll_tool;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Whether the tool panel ll_tool is open; the tool button, the talk button and the input field
     * keep it in step with the panel's visibility.
     */
    boolean flag = false;
    /**
     * Runs on the main thread. Values 0 to 5 pick one of the first six recording level frames, 200
     * ends a pull-to-refresh, and any other value shows the last frame; ShowMicImage posts level
     * values from the recording thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    dialog.voiceSize
                            .setBackgroundResource(R.drawable.recordingsignal1);
                    break;
                case 1:
                    dialog.voiceSize
                            .setBackgroundResource(R.drawable.recordingsignal2);
                    break;
                case 2:
                    dialog.voiceSize
                            .setBackgroundResource(R.drawable.recordingsignal3);
                    break;
                case 3:
                    dialog.voiceSize
                            .setBackgroundResource(R.drawable.recordingsignal4);
                    break;
                case 4:
                    dialog.voiceSize
                            .setBackgroundResource(R.drawable.recordingsignal5);
                    break;
                case 5:
                    dialog.voiceSize
                            .setBackgroundResource(R.drawable.recordingsignal6);
                    break;
                case 200:
                    // Sent by onRefresh after it has loaded a page: stops the spinner and restores
                    // transcript mode 2 (always scroll), which onRefresh had lowered to normal
                    // mode.
                    refreshLayout.setRefreshing(false);
                    ChatListView.setTranscriptMode(2);
                    break;
                default:
                    // Any level above 5, for example 11 from a loud input, lands here and shows
                    // the loudest frame.
                    dialog.voiceSize
                            .setBackgroundResource(R.drawable.recordingsignal7);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_qun);
        try {
            // Closes any earlier group chat screen. On the first launch instace is null, and the
            // resulting exception is swallowed by the empty catch.
            instace.finish();// 用户的群聊界面做成单例
        } catch (Exception e) {
        }
        instace = this;

        application = (EimApplication) getApplication();
        // Registers with the application's activity list; onDestroy removes it again.
        application.getActivityList().add(this);
        preferences = this.getSharedPreferences("config", MODE_PRIVATE);
        // Own nickname from the "config" preferences; used as the local part of the sender JID and
        // to drop echoes of own plain messages in MessageReceiver.
        userName = preferences.getString("name", "");
        dialog = new VoiceDialog(this);

        // 手势检测
        gd = new GestureDetector(this, new Listener());
        // 传递进来的房间号
        Intent intent = getIntent();
        roomsNames = intent.getStringExtra("id");
        Map<String, Object> mucMap = MucManager.getInstance().getMuc();
        // Null when the room is missing from the map; chat.sendMessage then throws inside
        // groupchatSendMessage, and the send button shows its failure toast.
        chat = (MultiUserChat) mucMap.get(roomsNames);

        receiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.garvero.community.reviceMessages");
        // Live messages reach this screen only through this broadcast action; onDestroy
        // unregisters the receiver.
        registerReceiver(receiver, filter);
        if (fileCache == null) {
            fileCache = new FileCache(this);
        }
        // createView must come first because selListener, init and the title line below all use
        // the views it looks up.
        createView();
        selListener();

        tital.setText(intent.getStringExtra("roomName"));
        // 获取本地数据库
        DataBaseHelper baseHelper = new DataBaseHelper(this,
                preferences.getString("cellPhone", ""), null, 1);
        // The stored cellPhone value is passed as the helper's name argument, so each phone number
        // gets its own store; getView reads orders from this handle through getOrder.
        db = baseHelper.getReadableDatabase();

        // Built after db is open because getView may call getOrder with db, and before init
        // because init attaches this adapter to the list.
        MessageAdapter = new MessageListAdapter1(ChatQunAct.this,
                getMessages_qun(), ChatListView);
        init();
        // The adapter's first getView call overwrites this empty list with the list it renders.
        message_pool = new ArrayList<IMMessage>();
        // Page 2 is the first page onRefresh asks for.
        pageNum = 2;
        // The history header is added in init but kept hidden; it still occupies list position 0.
        ListHeadView.setVisibility(View.GONE);
        MessageAdapter.refreshList(getMessages_qun());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reuses the running screen for another room: rebinds chat and title and swaps in a new
        // adapter over that room's stored messages.
        roomsNames = intent.getStringExtra("id");
        Map<String, Object> mucMap = MucManager.getInstance().getMuc();
        chat = (MultiUserChat) mucMap.get(roomsNames);
        tital.setText(intent.getStringExtra("roomName"));
        MessageAdapter = new MessageListAdapter1(ChatQunAct.this,
                getMessages_qun(), ChatListView);
        ChatListView.setAdapter(MessageAdapter);
        MessageAdapter.refreshList(getMessages_qun());
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopMediaPlayer();
        // Playback is stopped and the keyboard hidden before the unread flags are cleared.
        closeInput();
        ContentValues cv = new ContentValues();
        cv.put("msg_readflage", 1);
        if (db != null) {
            // Marks every unread row (msg_readflage 0) from this room's JID as read (1); nothing
            // is updated if db was never opened.
            db.update("im_msg_his_qun", cv, "msg_readflage = ? and msg_from=?",
                    new String[]{"0",
                            roomsNames + "@conference.chat.example"});

        } else {
            Log.w("ChatActivity", "DB is null. ");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver before the database is closed, so no broadcast arrives for a
        // closed db.
        unregisterReceiver(receiver);
        application.getActivityList().remove(this);
        db.close();
        // Clears instace only if it still refers to this screen; a newer screen that has replaced
        // it keeps its reference.
        if (instace == this) {
            instace = null;
        }
    }

    /**
     * Marks every im_msg_order row whose msgid equals the shared msgId field as dealt (deal = 1).
     * The cancel button and request 301 in onActivityResult make the same update.
     */
    public void updateDB() {
        ContentValues cv = new ContentValues();
        cv.put("deal", 1);

        db.update("im_msg_order", cv, "msgid = ?", new String[]{msgId});
    }

    /**
     * 播放录音的动画
     */
    private void ShowMicImage() {
        // Called about every 100 ms on VoiceChangeThread. It converts the recorder's peak
        // amplitude since the last call into a frame index and posts it to handler so the icon
        // changes on the main thread.
        int vuSize;
        int MAXVALUE = 600;
        // Scales the peak by 600 using integer division. A peak of 1200 gives 2 and a peak of 6000
        // gives 10; anything under 600 gives 0.
        vuSize = (mediaRecorder.getMaxAmplitude() / MAXVALUE);
        int db;
        if (vuSize > 0) {
            // Natural log scaled by 20 and truncated: 2 gives 13 (20 × 0.693) and 10 gives 46. A
            // vuSize of 1 gives 0, the same as silence.
            db = Double.valueOf(20 * Math.log(vuSize)).intValue();
        } else {
            db = 0;
        }
        Message msg = new Message();
        // Every 4 steps move up one frame: 13 gives frame index 3 and 46 gives 11, which the
        // handler's default case shows as the loudest frame.
        msg.what = db / 4;
        handler.sendMessage(msg);
    }

    /**
     * Fills the listOrder, msgId and totalPrice fields for one order message by reading its items
     * from im_msg_order. getView reads all three fields right after the call, so the call and the
     * reads must stay together. When the message has no id, the fields keep their previous values.
     */
    private void getOrder(IMMessage message, SQLiteDatabase db) {
        String messageId = message.getMsgId();
        if (messageId != null) {
            listOrder = new ArrayList<GoodsDetail>();
            totalPrice = message.getTotalPrice();
            msgId = messageId;
            // The single projection string becomes the column list, so cursor indexes 0 to 5
            // follow the order id, name, orderImage, quantity, price, deal. The LIKE pattern also
            // matches any stored msgid that contains this id as a substring.
            Cursor cursor = db.query("im_msg_order", new String[]{
                            "id,name,orderImage,quantity,price,deal"}, "msgid like ?",
                    new String[]{"%" + messageId + "%"}, null, null, null);

            while (cursor.moveToNext()) {
                // 通过光标依次取出数据
                GoodsDetail goods = new GoodsDetail();
                goods.setId(cursor.getString(0));
                goods.setName(cursor.getString(1));
                goods.setChoiceQuantity(cursor.getString(3));
                goods.setImagUrl("http://chat.example:3535/image"
                        + cursor.getString(2));
                goods.setPrice(cursor.getString(4));
                goods.setDeal(cursor.getString(5));
                // Throws NumberFormatException when the stored price or quantity is not numeric.
                Double totalMoney = getTotalPrice(goods);
                goods.setTotalMoney(totalMoney + "");
                listOrder.add(goods);
            }
            cursor.close();
        }

    }

    /**
     * Looks up the views the rest of the screen uses and makes this activity the pull-to-refresh
     * listener, so a pull calls onRefresh.
     */
    private void createView() {
        ll_tool = (LinearLayout) findViewById(R.id.ll_tool);
        ivChatTool = (ImageView) findViewById(R.id.ivChatTool);
        ChatListView = (ListView) findViewById(R.id.chat_list);
        TakePictureTV = (TextView) findViewById(R.id.tvCamera);
        OpenAlbumTV = (TextView) findViewById(R.id.tvAlbum);
        ExpressionTV = (TextView) findViewById(R.id.tvSmile);
        talk = (ImageView) findViewById(R.id.ivSound);
        frameLayout = (FrameLayout) findViewById(R.id.framelayout);
        SoundBtn = (Button) findViewById(R.id.soundBtn);
        backImageView = (ImageView) findViewById(R.id.chat_qun_back);
        tital = (TextView) findViewById(R.id.chat_qun_tital);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.chat_swip);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    private void selListener() {
        TakePictureTV.setOnClickListener(this);
        OpenAlbumTV.setOnClickListener(this);
        ExpressionTV.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The camera path is named from the current milliseconds inside the image cache directory;
        // onActivityResult starts newPost only once output is set. An album pick is handled in
        // onActivityResult through newPostp.
        switch (v.getId()) {
            case R.id.tvCamera:// 拍照
                output = fileCache.getImageCacheDir().getAbsolutePath()
                        + File.separator + System.currentTimeMillis() + ".jpg";
                Logs.e(output);
                PickPhoto.takePhoto(this, output);
                break;
            case R.id.tvAlbum:// 上传附件
                PickPhoto.pickPhoto(this);
                break;
        }
    }

    /**
     * Parses an order XML string into items. As a side effect the handler writes the activity's
     * msgId and totalPrice fields, which MessageReceiver copies right after the call. Any parse or
     * decryption error gives an empty list instead of null.
     */
    public List<GoodsDetail> readXML(InputStream inStream) {
        List<GoodsDetail> persons = null;
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // Namespace awareness makes the parser fill localName, which the handler compares
            // against element names.
            spf.setNamespaceAware(true);
            // 不解析外部实体
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            SAXParser saxParser = spf.newSAXParser();
            XMLContentHandler handler = new XMLContentHandler();
            saxParser.parse(inStream, handler);
            inStream.close();
            persons = handler.getPersons();
        } catch (Exception e) {
            e.printStackTrace();
            persons = new ArrayList<GoodsDetail>();
        }
        return persons;
    }

    /**
     * Builds GoodsDetail items from element text using one current tag name. The text directly
     * after a product start tag creates a new item, and the price text completes it, so within a
     * product the quantity must come before the price or getTotalPrice fails. A product tag with
     * no text before its first child never starts an item.
     */
    public class XMLContentHandler extends DefaultHandler {
        private List<GoodsDetail> products = null;
        private String tagName = null;
        private GoodsDetail detail;

        public List<GoodsDetail> getPersons() {
            return products;
        }

        @Override
        public void startDocument() throws SAXException {
            products = new ArrayList<GoodsDetail>();
        }

        @Override
        public void startElement(String namespaceURI, String localName,
                                 String qName, Attributes atts) throws SAXException {

            if (localName.equals("order")) {
            }
            // Records which element's text arrives next; endElement clears it, so text between a
            // closing tag and the next opening tag is ignored.
            this.tagName = localName;
        }

        @Override
        public void characters(char[] ch, int start, int length)
                throws SAXException {
            if (tagName != null) {
                String data = new String(ch, start, length);
                if (tagName.equals("products")) {
                } else if (tagName.equals("product")) {
                    detail = new GoodsDetail();
                } else if (tagName.equals("name")) {
                    detail.setName(data);
                } else if (tagName.equals("id")) {
                    detail.setId(data);
                } else if (tagName.equals("orderImage")) {
                    detail.setImagUrl("http://chat.example:3535/image"
                            + data);
                } else if (tagName.equals("price")) {
                    // Price text is decrypted with DES3.desDecrypt, then the line total is
                    // computed and the item is added, which makes price the element that finishes
                    // an item.
                    detail.setPrice(DES3.desDecrypt(data,
                            "YOUR_DES3_KEY"));
                    Double totalMoney = getTotalPrice(detail);
                    detail.setTotalMoney(totalMoney + "");
                    products.add(detail);
                } else if (tagName.equals("quantity")) {
                    detail.setChoiceQuantity(DES3.desDecrypt(data,
                            "YOUR_DES3_KEY"));

                } else if (tagName.equals("msgId")) {
                    // Writes straight to the activity's msgId field rather than to a handler
                    // field.
                    msgId = data;

                } else if (tagName.equals("totalPrice")) {
                    totalPrice = DES3.desDecrypt(data, "YOUR_DES3_KEY");
                }
            }
        }

        @Override
        public void endElement(String uri, String localName, String name)
                throws SAXException {
            this.tagName = null;
        }
    }

    /**
     * Line total: price parsed as a double times quantity parsed as an int. For example "12.5" and
     * "3" give 37.5, stored as "37.5". A null or non-numeric value throws NumberFormatException.
     */
    private Double getTotalPrice(GoodsDetail goods) {
        String price = goods.getPrice();
        String num = goods.getChoiceQuantity();
        Double pricesDouble = Double.parseDouble(price);
        int number = Integer.parseInt(num);
        return pricesDouble * number;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void init() {
        voice = new Voice(this);

        // Opening the tool panel also switches back to the text input (frame and send button
        // visible, talk icon reset) and hides the keyboard.
        ivChatTool.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!flag) {
                    ll_tool.setVisibility(View.VISIBLE);
                    ivChatTool
                            .setBackgroundResource(R.drawable.chat_up_bg_selected);
                    frameLayout.setVisibility(View.VISIBLE);
                    SoundBtn.setVisibility(View.GONE);
                    MessageSendBtn.setVisibility(View.VISIBLE);
                    talk.setBackgroundResource(R.drawable.selector_chat_sound_btns);
                    closeInput();
                    flag = true;
                } else {
                    ll_tool.setVisibility(View.GONE);
                    ivChatTool
                            .setBackgroundResource(R.drawable.selector_chat_add_btns);
                    flag = false;
                }
            }
        });

        // Toggles between hold-to-talk and text input. In both cases the tool panel is closed
        // afterwards.
        talk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (talkState) {
                    frameLayout.setVisibility(View.GONE);
                    SoundBtn.setVisibility(View.VISIBLE);
                    MessageSendBtn.setVisibility(View.GONE);
                    talk.setBackgroundResource(R.drawable.chat_jianpan);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    // The keyboard was hidden just above, so the list no longer needs to swallow a
                    // touch to close it.
                    isPopup = false;
                    talkState = false;
                } else {
                    frameLayout.setVisibility(View.VISIBLE);
                    SoundBtn.setVisibility(View.GONE);
                    MessageSendBtn.setVisibility(View.VISIBLE);
                    talk.setBackgroundResource(R.drawable.selector_chat_sound_btns);
                    imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
                    talkState = true;
                }
                ll_tool.setVisibility(View.GONE);
                ivChatTool
                        .setBackgroundResource(R.drawable.selector_chat_add_btns);
                flag = false;
            }
        });

        // 按住页面自动关闭键盘
        ChatListView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the keyboard is thought to be open, the first touch on the list only
                // closes it and is consumed, so it does not scroll or click a row.
                if (isPopup) {
                    closeInput();
                    isPopup = false;
                    return true;
                }
                return false;
            }
        });

        backImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Tells the rest of the app which room was left, the same broadcast onBackPressed
                // sends.
                intent.setAction("com.garvero.community.ChatQunFinish");
                intent.putExtra("roomId", roomsNames);
                sendBroadcast(intent);
                closeInput();
                ChatQunAct.this.finish();
            }
        });

        // Long press is turned off both here and on the detector; once a long press fires, a
        // GestureDetector stops reporting scroll events, which the slide-to-cancel gesture in
        // onScroll depends on.
        SoundBtn.setLongClickable(false);
        SoundBtn.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP: {
                        // Clearing recordFlage ends VoiceChangeThread's loop.
                        recordFlage = false;
                        dateUp = System.currentTimeMillis();
                        SoundBtn.setBackgroundResource(R.drawable.chat_anzhusay);
                        SoundBtn.setTextColor(getResources().getColor(
                                R.color.black));
                        voice.stopRecorder(mediaRecorder);
                        dialog.cancel();
                        Logs.e(dateUp + "");
                        // Held time in whole seconds, truncated: 1900 ms gives 1 and is uploaded,
                        // 900 ms gives 0 and only shows the "too short" toast. The recording is
                        // still stopped in both cases.
                        int voiceLeg = (int) (dateUp - dateDown) / 1000;
                        // When onScroll set the cancel flag, nothing is uploaded.
                        if (!cancelSendVoiceFlage) {
                            if (voiceLeg < 1) {
                                showToast("内容太短了，亲！");
                                break;
                            } else {
                                Logs.e(voiceLeg + "");
                                voiceLength = voiceLeg;
                                new postSound().execute();
                            }
                        }
                    }
                    break;
                    default:
                        // Every other action goes to the detector: ACTION_DOWN starts a recording
                        // in Listener.onDown, and moves reach onScroll. ACTION_UP never reaches
                        // the detector because the case above handles it.
                        gd.setIsLongpressEnabled(false);
                        gd.onTouchEvent(event);
                        break;
                }
                return true;
            }
        });

        ChatListView.setCacheColorHint(0);
        // The header must be added before setAdapter is called, which ListView requires on older
        // Android versions.
        ListHeadView = LayoutInflater.from(context).inflate(
                R.layout.chat_qun_listheader, null);
        ChatListHeadBtn = (Button) ListHeadView
                .findViewById(R.id.buttonChatHistory);
        ChatListHeadBtn.setOnClickListener(chatHistoryCk);
        ChatListView.addHeaderView(ListHeadView);

        // MessageAdapter is already built in onCreate before init runs.
        ChatListView.setAdapter(MessageAdapter);

        MessageInputEdit = (EditText) findViewById(R.id.chat_content);
        MessageInputEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Any focus change, whether gained or lost, marks the keyboard as open.
                isPopup = true;
            }
        });

        MessageInputEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isPopup = true;
                ll_tool.setVisibility(View.GONE);
                ivChatTool
                        .setBackgroundResource(R.drawable.selector_chat_add_btns);
                flag = false;
                MessageInputEdit.requestFocus();
                MessageInputEdit.setCursorVisible(true);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Tapping the field closes the tool panel and forces the keyboard open.
                imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
            }
        });

        MessageSendBtn = (Button) findViewById(R.id.chat_sendbtn);
        MessageSendBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = MessageInputEdit.getText().toString();
                // Only an exactly empty string is refused; whitespace-only text is sent.
                if ("".equals(message)) {
                    Toast.makeText(ChatQunAct.this, "请输入信息", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    try {
                        groupchatSendMessage(message, roomsNames, null);
                        MessageInputEdit.setText("");
                    } catch (Exception e) {
                        showToast("发送消息失败");
                        // On failure the text is put back so the user can retry.
                        MessageInputEdit.setText(message);
                    }
                }
            }
        });
    }

    // 发送聊天信息
    protected void groupchatSendMessage(String messageContent,
                                        String roomsName, String msgId) throws Exception {
        // Sends one group chat message and then records it locally. The body is always the given
        // content. When the content equals the localized confirm or cancel string and an order id
        // is given, an extension carrying the result type and order id is attached. If sending
        // throws, nothing is stored or shown.
        String time = System.currentTimeMillis() + "";
        org.jivesoftware.smack.packet.Message message = new org.jivesoftware.smack.packet.Message();
        String element;

        // 区分发送的消息内容
        if (messageContent.equals(getResources().getString(
                R.string.chat_order_cancel))
                && msgId != null) {
            // Cancel is sent as orderResultType 2 plus the order id; the branch below sends
            // confirm as 1.
            MyXHTMLExtension xhtmlExtension = new MyXHTMLExtension();
            // 用户取消订单
            element = "<orderResultType xmlns=\"http://jabber.org/protocol/muc\">2</orderResultType>"
                    + "<messageID xmlns=\"http://jabber.org/protocol/muc\">"
                    + msgId + "</messageID>";
            xhtmlExtension.addBody(element);
            message.addExtension(xhtmlExtension);
        } else if (messageContent.equals(getResources().getString(
                R.string.chat_order_sure))
                && msgId != null) {
            MyXHTMLExtension xhtmlExtension = new MyXHTMLExtension();
            // 用户确认订单
            element = "<orderResultType xmlns=\"http://jabber.org/protocol/muc\">1</orderResultType>"
                    + "<messageID xmlns=\"http://jabber.org/protocol/muc\">"
                    + msgId + "</messageID>";
            xhtmlExtension.addBody(element);
            message.addExtension(xhtmlExtension);
        }
        message.setBody(messageContent);

        // The room JID is the room id plus the conference domain; the sender JID is the own
        // nickname plus the chat domain.
        message.setTo(roomsName + "@conference.chat.example");
        message.setFrom(userName + "@" + "chat.example");
        message.setType(org.jivesoftware.smack.packet.Message.Type.groupchat);

        // Throws when chat is null or the send fails, which skips the local save below and leaves
        // the error to the caller.
        chat.sendMessage(message);
        IMMessage newmessage = new IMMessage();
        // Type 1 selects the outgoing row layout in the adapter, which maps any type other than 0
        // to TYPE_2.
        newmessage.setMsgType(1);
        newmessage.setFromSubJid(roomsName + "@conference.chat.example");
        newmessage.setContent(messageContent);
        newmessage.setTime(time);
        if (messageContent.contains("<image>")) {
            // The adapter's outgoing branch checks this field, not the content, to decide whether
            // to draw an image.
            newmessage.setImagesURL(messageContent);
        } else {
            newmessage.setImagesURL("");
        }
        newmessage.setOrderflage(0);
        newmessage.setVoiceURL("yuyun" + i + ".mp4");
        newmessage.setVoiceLength("as" + i);
        newmessage.setUserIcon("user" + i + ".png");
        newmessage.setReadFlage(1);
        // Appended to whatever list the adapter currently shows, then stored through
        // MessageManager and redisplayed.
        message_pool.add(newmessage);
        MessageManager.getInstance(context).saveIMMessage_qun(newmessage, null);
        this.refreshMessage(message_pool);
        i++;
    }

    @Override
    protected void receiveNewMessage(IMMessage message) {
    }

    @Override
    protected void refreshMessage(List<IMMessage> messages) {
        // refreshList also scrolls to the last row.
        MessageAdapter.refreshList(messages);
    }

    /**
     * Rebuilds one order card. For each item it adds a clickable row (thumbnail, name, flexible
     * spacer, price and quantity column) followed by a divider image. Every row gets id 1, which
     * OrderListener treats as "open this product".
     */
    private void createLayout(MessageListAdapter1.ViewHolder1 viewHolder, List<GoodsDetail> listOrder) {
        viewHolder.content.removeAllViews();
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(0xff000000))
                .showImageForEmptyUri(R.drawable.chat_pic01_load)
                .showImageOnFail(R.drawable.chat_pic01_load).cacheInMemory()
                .cacheOnDisc().build();

        for (int i = 0; i < listOrder.size(); i++) {
            LinearLayout l = new LinearLayout(ChatQunAct.this);
            LinearLayout.LayoutParams l1 = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            l.setOrientation(LinearLayout.HORIZONTAL);
            l.setPadding(10, 10, 10, 10);
            viewHolder.content.addView(l, l1);
            l.setId(1);

            // The listener receives the activity's listOrder field, which getView has just
            // refilled through getOrder before calling this method.
            OrderListener listener = new OrderListener(null, listOrder.get(i)
                    .getId(), ChatQunAct.this.listOrder);
            l.setOnClickListener(listener);
            ImageView imageView = new ImageView(ChatQunAct.this);
            imageView.setBackgroundResource(R.drawable.chat_qun_confirmorder_line);
            viewHolder.content.addView(imageView);
            ImageView img = new ImageView(ChatQunAct.this);
            // 设置图片大小
            int width = Tools.getWinWidth(ChatQunAct.this) / 6;
            img.setLayoutParams(new LayoutParams(width, width));
            imageLoader.displayImage(listOrder.get(i).getImagUrl(), img,
                    options);
            l.addView(img);

            TextView nameText = new TextView(ChatQunAct.this);
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp2.leftMargin = 30;
            lp2.gravity = Gravity.CENTER_VERTICAL;
            // 设置字符颜色
            nameText.setTextColor(Color.parseColor("#333333"));
            // 限制字符长度
            int maxEms = 8;
            // At most 8 ems wide, on a single line with an ellipsis at the end.
            nameText.setMaxEms(maxEms);
            nameText.setEllipsize(TruncateAt.END);
            nameText.setSingleLine();
            nameText.setText(listOrder.get(i).getName());
            l.addView(nameText, lp2);

            TextView spacer = new TextView(ChatQunAct.this);
            LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
            l.addView(spacer, lp3);

            LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp4.rightMargin = 0;
            lp4.gravity = Gravity.CENTER_VERTICAL;
            LinearLayout priceColumn = new LinearLayout(ChatQunAct.this);
            priceColumn.setOrientation(LinearLayout.VERTICAL);
            l.addView(priceColumn, lp4);

            TextView priceText = new TextView(ChatQunAct.this);
            LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            priceColumn.setGravity(Gravity.RIGHT);
            // 设置字符颜色
            priceText.setTextColor(Color.parseColor("#333333"));
            priceText.setText("￥" + listOrder.get(i).getPrice());
            priceColumn.addView(priceText, lp5);

            TextView quantityText = new TextView(ChatQunAct.this);
            // 设置字符颜色
            quantityText.setTextColor(Color.parseColor("#666666"));
            quantityText.setText("x" + listOrder.get(i).getChoiceQuantity());
            priceColumn.addView(quantityText, lp5);
        }
    }

    /**
     * Uploads the camera photo. It scales the file at output within 540 by 960 and posts it as a
     * multipart "file" with sign, method and type fields, then reads "success" and "url" from the
     * JSON reply. An upload error is only printed and leaves the result without a status.
     */
    private class newPost extends
            AsyncTask<String, String, HttpResultInfo<QueryInfo>> {
        @Override
        protected HttpResultInfo<QueryInfo> doInBackground(String... params) {
            String path = ImageBig.scalePicture(ChatQunAct.this, output, 540,
                    960);
            HttpResultInfo<QueryInfo> resultInfo = new HttpResultInfo<QueryInfo>();
            Map<String, String> hashParams = new HashMap<String, String>();
            Map<String, File> hashFiles = new HashMap<String, File>();
            hashParams.put("sign", MD5.MD5Encode("YOUR_CLIENT_CODE"));
            hashParams.put("method", "/client/resource/uploadResource.action");
            hashParams.put("type", "0");
            hashFiles.put("file", new File(path));
            try {
                String temp = UploadPic.post2(hashParams, hashFiles);
                CusJsONObject jsONObject = new CusJsONObject(temp);
                resultInfo.setStatus(jsONObject.getString("success"));
                resultInfo.setUrl(jsONObject.getString("url"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultInfo;
        }

        @Override
        protected void onPostExecute(HttpResultInfo<QueryInfo> result) {
            if (result.getStatus().equals("true")) {
                try {
                    // Dimensions come from the unscaled original at output. Map values are
                    // Doubles, so an upload URL "/a.jpg" of a 1080 by 1920 photo gives
                    // "<image>/a.jpg<imageWidth>1080.0<imageHeight>1920.0".
                    Map<String, Double> map = ImageBig.getImageInfo(output);
                    groupchatSendMessage("<image>" + result.getUrl()
                                    + "<imageWidth>" + map.get("width")
                                    + "<imageHeight>" + map.get("height"), roomsNames,
                            null);
                    ll_tool.setVisibility(View.GONE);
                    // The tool panel is closed after a successful send; the flag field is left
                    // unchanged.
                    ivChatTool
                            .setBackgroundResource(R.drawable.selector_chat_add_btns);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (result.getStatus().equals("false")) {
                Toast.makeText(ChatQunAct.this, "发送失败 请稍后在试",
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Uploads an album image. It resolves the picked content URI to a file path through the
     * MediaStore DATA column and scales it to at most two thirds of the window, for example 720 by
     * 1280 on a 1080 by 1920 window. It then posts it like newPost, but through UploadPic.post.
     */
    private class newPostp extends
            AsyncTask<String, String, HttpResultInfo<QueryInfo>> {

        @Override
        protected HttpResultInfo<QueryInfo> doInBackground(String... params) {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(data.getData(), proj,
                    null, null, null);
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            int maxWidth = Tools.getWinWidth(ChatQunAct.this) * 2 / 3;
            int maxHeight = Tools.getWinHeight(ChatQunAct.this) * 2 / 3;
            String path = ImageBig.scalePicture(ChatQunAct.this,
                    cursor.getString(column_index), maxWidth, maxHeight);
            cursor.close();
            Map<String, String> hashParams = new HashMap<String, String>();
            Map<String, File> hashFiles = new HashMap<String, File>();
            hashParams.put("sign", MD5.MD5Encode("YOUR_CLIENT_CODE"));
            hashParams.put("method", "/client/resource/uploadResource.action");
            hashFiles.put("file", new File(path));
            hashParams.put("type", "0");
            HttpResultInfo<QueryInfo> resultInfo = new HttpResultInfo<QueryInfo>();
            try {
                String temp = UploadPic.post(hashParams, hashFiles);
                CusJsONObject jsONObject = new CusJsONObject(temp);
                resultInfo.setStatus(jsONObject.getString("success"));
                resultInfo.setUrl(jsONObject.getString("url"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultInfo;
        }

        @Override
        protected void onPostExecute(HttpResultInfo<QueryInfo> result) {
            if (result.getStatus().equals("true")) {
                try {
                    String[] proj = {MediaStore.Images.Media.DATA};
                    // The path is resolved again from the saved Intent because doInBackground did
                    // not keep it.
                    Cursor cursor = getContentResolver().query(data.getData(),
                            proj, null, null, null);
                    cursor.moveToFirst();
                    int column_index = cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    Map<String, Double> map = ImageBig
                            .getImageInfo(cursor.getString(column_index));
                    cursor.close();
                    groupchatSendMessage("<image>" + result.getUrl()
                                    + "<imageWidth>" + map.get("width") / 2
                                    + "<imageHeight>" + map.get("height") / 2, roomsNames,
                            null);
                    ll_tool.setVisibility(View.GONE);
                    ivChatTool
                            .setBackgroundResource(R.drawable.selector_chat_add_btns);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (result.getStatus().equals("false")) {
                Toast.makeText(ChatQunAct.this, "发送失败 请稍后在试",
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Uploads the recording at audioUrl through UploadSound and, on success, sends
     * "<voice>URL<length>N". For example a 3 second clip uploaded as "/v.amr" becomes
     * "<voice>/v.amr<length>3", which getVoiceLength reads back as 3.
     */
    private class postSound extends
            AsyncTask<String, String, HttpResultInfo<QueryInfo>> {
        @Override
        protected HttpResultInfo<QueryInfo> doInBackground(String... params) {
            HttpResultInfo<QueryInfo> resultInfo = new HttpResultInfo<QueryInfo>();
            Map<String, String> hashParams = new HashMap<String, String>();
            Map<String, File> hashFiles = new HashMap<String, File>();
            hashParams.put("sign", MD5.MD5Encode("YOUR_CLIENT_CODE"));
            hashParams.put("method", "/client/resource/uploadResource.action");
            hashParams.put("type", "0");
            hashFiles.put("file", new File(audioUrl));
            try {
                String temp = UploadSound.post(hashParams, hashFiles);
                CusJsONObject jsONObject = new CusJsONObject(temp);
                resultInfo.setStatus(jsONObject.getString("success"));
                resultInfo.setUrl(jsONObject.getString("url"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultInfo;
        }

        @Override
        protected void onPostExecute(HttpResultInfo<QueryInfo> result) {
            if (result.getStatus().equals("true")) {
                try {
                    // voiceLength is read here on the main thread when the upload finishes, not
                    // when the task was started.
                    groupchatSendMessage("<voice>" + result.getUrl()
                            + "<length>" + voiceLength, roomsNames, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (result.getStatus().equals("false")) {
                Toast.makeText(ChatQunAct.this, "发送失败 请稍后在试",
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 101 is accepted alongside RESULT_OK.
        if (resultCode == Activity.RESULT_OK || resultCode == 101)
            switch (requestCode) {
                case 301:
                    try {
                        // 301 returns from the order confirmation screen, started by
                        // OrderListener, with the order id in "msgId".
                        groupchatSendMessage(
                                getResources().getString(R.string.chat_order_sure),
                                roomsNames, data.getStringExtra("msgId"));
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The order is marked dealt after the try/catch, so the update runs even when
                    // the confirm message failed to send.
                    ContentValues cv = new ContentValues();
                    cv.put("deal", 1);

                    db.update("im_msg_order", cv, "msgid = ?",
                            new String[]{data.getStringExtra("msgId")});
                    break;
                case 3021:
                    if (data.getData() != null) {
                        // Kept in the field because newPostp reads the picked URI from this.data,
                        // not from a parameter.
                        this.data = data;
                        new newPostp().execute();
                    }
                    break;
                case 3022:
                    if (!TextUtils.isEmpty(output)) {
                        new newPost().execute("");
                    }
                    break;

            }
    }

    /**
     * Gesture side of the hold-to-talk button. onDown starts a recording and onScroll turns the
     * slide-up cancel on or off; the touch listener itself ends the recording on ACTION_UP.
     */
    class Listener implements OnGestureListener {
        /**
         * Y of the touch when the cancel first triggered. It starts at 0, so before any cancel
         * every scroll event takes the second branch in onScroll.
         */
        private float min;

        @Override
        public boolean onDown(MotionEvent e) {
            stopMediaPlayer();
            // A new thread is made for every press because a Thread can be started only once.
            thread = new VoiceChangeThread();
            // Must be true before the thread starts, or its loop would exit at once.
            recordFlage = true;
            cancelSendVoiceFlage = false;
            SoundBtn.setBackgroundResource(R.drawable.chat_shuru);
            dateDown = System.currentTimeMillis();
            FileCache fileCache = new FileCache(context);
            // Each recording gets its own file in the audio cache, named "M" plus the press time
            // in milliseconds with an .amr extension.
            audioUrl = fileCache.getAudioCacheDir().getAbsolutePath() + "/M"
                    + (dateDown) + ".amr";
            // mediaRecorder is assigned before the thread starts, since ShowMicImage reads its
            // amplitude.
            mediaRecorder = voice.initRecorder(audioUrl);
            voice.startRecorder();
            thread.start();
            dialog.show();
            dialog.voiceFlage
                    .setBackgroundResource(R.drawable.chat_shanghuaquxiao);
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            float y1 = e1.getY();
            float y2 = e2.getY();
            // e1 is the down event. Moving more than 100 px above it turns cancel on; for example
            // down at 800 and now at 650 gives 150, so cancel is set and min becomes 650.
            if (y1 - y2 > 100) {
                min = y2;
                cancelSendVoiceFlage = true;
                dialog.voiceFlage
                        .setBackgroundResource(R.drawable.chat_quxiaofason);
                dialog.voiceSize.setVisibility(View.GONE);
            }
            // Moving back below the point where cancel triggered turns it off again; continuing
            // the example, 700 is greater than 650, so the level icon returns. At exactly 650
            // nothing changes.
            if (min < y2) {
                cancelSendVoiceFlage = false;
                dialog.voiceFlage
                        .setBackgroundResource(R.drawable.chat_shanghuaquxiao);
                dialog.voiceSize.setVisibility(View.VISIBLE);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            return true;
        }
    }

    class VoiceChangeThread extends Thread {
        @Override
        public void run() {
            // Polls the recorder every 100 ms until ACTION_UP clears recordFlage.
            while (recordFlage) {
                try {
                    ShowMicImage();
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // Normal transcript mode stops the list from jumping to the bottom while the older rows
        // are inserted.
        ChatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        Message message = new Message();
        List<IMMessage> pages = MessageManager.getInstance(context)
                .getMessageListByFrom_qun(to, pageNum, pageSize);
        if (pages != null && pages.size() > 0) {
            int pagesSize = pages.size();
            // The page is sorted by IMMessage's own ordering before the current list is appended
            // behind it.
            Collections.sort(pages);
            pages.addAll(message_pool);
            message_pool = pages;
            MessageAdapter.refreshList(message_pool);
            // Position 0 is the hidden header, so with 10 loaded rows position 10 is the newest of
            // the loaded page, directly above the earlier first message. This overrides the jump
            // to the last row that refreshList made.
            ChatListView.setSelection(pagesSize);
            pageNum++;
        } else {
            // Duration value 1 is Toast.LENGTH_LONG.
            Toast.makeText(ChatQunAct.this, "已到最后一页", 1).show();
        }
        // The spinner is stopped through the handler in both branches.
        message.what = 200;
        handler.sendMessage(message);
    }

    class MessageReceiver extends BroadcastReceiver {
        /**
         * Turns a message broadcast into an incoming row. "from" is the full room JID with the
         * sender's nickname after "/". Nothing happens when the sender is this user and the
         * extension count is below 1, or when the sender is missing or does not contain this
         * room's id as a substring. Received messages are shown here but not written to the
         * database.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String name = intent.getStringExtra("from");

            String time = System.currentTimeMillis() + "";
            // For "room@host/nick" strAyy[0] is the room part used as the sender, and strAyy[1] is
            // the nickname compared with userName.
            String[] strAyy = name == null ? new String[0] : name.split("/");
            String body = intent.getStringExtra("body");
            IMMessage newMessage = new IMMessage();
            int extensions = intent.getIntExtra("extensions", 0);
            if (strAyy.length > 1 && strAyy[1].equals(userName) && extensions < 1) {
            } else if (name == null
                    || !(name.contains(roomsNames))) {
            } else {
                String msgType = intent.getStringExtra("msgType");
                if ("orderMsg".equals(msgType) && name.contains(roomsNames)) {
                    String extension = intent.getStringExtra("extension");
                    InputStream is = new ByteArrayInputStream(
                            extension.getBytes());

                    // readXML also sets the msgId and totalPrice fields, which the two lines below
                    // copy into the new message.
                    listOrder = readXML(is);
                    orderflage = 1;
                    newMessage.setMsgId(msgId);
                    newMessage.setTotalPrice(totalPrice);
                    for (int i = 0; i < listOrder.size(); i++) {
                        ContentValues values = new ContentValues();
                        values.put("msgid", msgId);
                        values.put("id", listOrder.get(i).getId());
                        values.put("name", listOrder.get(i).getName());
                        values.put("quantity", listOrder.get(i).getQuantity());
                        values.put("orderImage", listOrder.get(i).getImagUrl());
                        values.put("price", listOrder.get(i).getPrice());
                    }

                } else {
                    orderflage = 0;
                }

                // Type 0 selects the incoming layout, which draws the order card when orderflage
                // is 1.
                newMessage.setMsgType(0);

                newMessage.setOrderflage(orderflage);
                newMessage.setFromSubJid(strAyy[0]);
                newMessage.setContent(body);
                newMessage.setTime(time);
                message_pool.add(newMessage);
                refreshMessage(message_pool);
            }
        }
    }

    /**
     * 参与者状态的监听类
     */
    class MyParticipantStatusListener implements ParticipantStatusListener {
        /**
         * Each callback only logs the participant.
         */
        @Override
        public void adminGranted(String participant) {
            Log.i(TAG, "执行了adminGranted方法:" + participant);

        }

        @Override
        public void adminRevoked(String participant) {
            Log.i(TAG, "执行了adminRevoked方法:" + participant);

        }

        @Override
        public void banned(String participant, String actor, String reason) {
            Log.i(TAG, "执行了banned方法:" + participant);

        }

        @Override
        public void joined(String participant) {
            Log.i(TAG, "执行了joined方法:" + participant + "加入了房间");
        }

        @Override
        public void kicked(String participant, String actor, String reason) {
            Log.i(TAG, "执行了kicked方法:" + participant + "被踢出房间");

        }

        @Override
        public void left(String participant) {
            // Keeps the text after the first "/", so "room@host/nick" logs "nick"; without a "/"
            // the index is -1 + 1 = 0 and the whole string is logged.
            String lefter = participant.substring(participant.indexOf("/") + 1);
            Log.i(TAG, "执行了left方法:" + lefter + "离开的房间");
        }

        @Override
        public void membershipGranted(String participant) {
            Log.i(TAG, "执行了membershipGranted方法:" + participant);

        }

        @Override
        public void membershipRevoked(String participant) {
            Log.i(TAG, "执行了membershipRevoked方法:" + participant);

        }

        @Override
        public void moderatorGranted(String participant) {
            Log.i(TAG, "执行了moderatorGranted方法:" + participant);

        }

        @Override
        public void moderatorRevoked(String participant) {
            Log.i(TAG, "执行了moderatorRevoked方法:" + participant);

        }

        @Override
        public void nicknameChanged(String participant, String nickname) {
            Log.i(TAG, "执行了nicknameChanged方法:" + participant);

        }

        @Override
        public void ownershipGranted(String participant) {
            Log.i(TAG, "执行了ownershipGranted方法:" + participant);

        }

        @Override
        public void ownershipRevoked(String participant) {
            Log.i(TAG, "执行了ownershipRevoked方法:" + participant);

        }

        @Override
        public void voiceGranted(String participant) {
            Log.i(TAG, "执行了voiceGranted方法:" + participant);

        }

        @Override
        public void voiceRevoked(String participant) {
            Log.i(TAG, "执行了voiceRevoked方法:" + participant);
        }
    }

    /**
     * List adapter with two row layouts: type 0 messages use the incoming layout, which can also
     * show an order card, and all other types use the outgoing layout with the own avatar. Content
     * tags decide whether a row shows an image, a voice bubble or text.
     */
    private class MessageListAdapter1 extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;
        private List<IMMessage> items;
        private ListView adapterList;

        private ImageLoader imageLoader = null;
        private DisplayImageOptions options = null;
        private DisplayImageOptions optionsHead = null;
        public MessageListAdapter1(Context context, List<IMMessage> items,
                                   ListView adapterList) {
            this.context = context;
            this.items = items;
            this.adapterList = adapterList;

            imageLoader = ImageLoader.getInstance();
            // Sets up the shared ImageLoader with the default configuration. optionsHead rounds
            // avatars with radius 200; the headUrl value is computed once here.
            imageLoader.init(ImageLoaderConfiguration.createDefault(context));
            options = new DisplayImageOptions.Builder()
                    .displayer(new RoundedBitmapDisplayer(0xff000000))
                    .cacheInMemory().cacheOnDisc().build();
            optionsHead = new DisplayImageOptions.Builder()
                    .displayer(new RoundedBitmapDisplayer(200)).cacheInMemory()
                    .cacheOnDisc().build();
            headUrl = getHeadUrl();

        }

        /**
         * Swaps in the new list, redraws and jumps to the last row; a null list is shown as empty.
         */
        public void refreshList(final List<IMMessage> items) {
            this.items = items;
            notifyDataSetChanged();
            if (items != null)
                adapterList.setSelection(items.size() - 1);
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        final int TYPE_1 = 0;
        final int TYPE_2 = 1;

        @Override
        public int getItemViewType(int position) {
            super.getItemViewType(position);
            IMMessage message = items.get(position);
            int msgType = message.getMsgType();
            // Type 0 maps to TYPE_1 and every other value to TYPE_2, matching the outgoing type 1
            // set in groupchatSendMessage.
            return msgType == TYPE_1 ? TYPE_1 : TYPE_2;
        }

        @Override
        public int getViewTypeCount() {
            super.getViewTypeCount();
            // Must stay 2 so ListView recycles views by type and the ViewHolder casts from getTag
            // match the layout.
            return 2;
        }

        // 网络头像地址
        private String headUrl;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder1 viewHolder1 = null;
            ViewHolder2 viewHolder2 = null;

            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Keeps the activity's list pointing at the list being drawn, so new sends and
            // receipts append to the visible data.
            message_pool = items;
            final IMMessage message = items.get(position);
            // 收发两种布局分别使用各自的ViewHolder
            int type = getItemViewType(position);
            // New views are inflated and their children looked up once; recycled views hand back
            // the holder stored in the tag.
            if (convertView == null) {
                switch (type) {
                    case TYPE_1:
                        convertView = inflater.inflate(
                                R.layout.chat_qun_formclient_chat_in, null);
                        viewHolder1 = new ViewHolder1();
                        viewHolder1.sure = (LinearLayout) convertView
                                .findViewById(R.id.chat_qun_from_sure);
                        viewHolder1.chatQun = (RelativeLayout) convertView
                                .findViewById(R.id.chat_qun_from_im);
                        viewHolder1.dateView = (TextView) convertView
                                .findViewById(R.id.formclient_row_date);
                        viewHolder1.from_iv = (RelativeLayout) convertView
                                .findViewById(R.id.from_iv);
                        viewHolder1.voice_receive = (ImageView) convertView
                                .findViewById(R.id.voice_receive);
                        viewHolder1.msgView = (TextView) convertView
                                .findViewById(R.id.formclient_row_msg);
                        viewHolder1.voice_revice_length = (TextView) convertView
                                .findViewById(R.id.voice_receive_length);
                        viewHolder1.content = (LinearLayout) convertView
                                .findViewById(R.id.chat_qun_from_content);
                        viewHolder1.total = (TextView) convertView
                                .findViewById(R.id.chat_qun_from_total);
                        viewHolder1.number = (TextView) convertView
                                .findViewById(R.id.chat_qun_from_number);
                        viewHolder1.orderNumber = (TextView) convertView
                                .findViewById(R.id.chat_qun_from_order);
                        viewHolder1.btnSure = (Button) convertView
                                .findViewById(R.id.chat_qun_from_yes);
                        viewHolder1.btnCancel = (Button) convertView
                                .findViewById(R.id.chat_qun_from_cancel);
                        convertView.setTag(viewHolder1);
                        break;
                    case TYPE_2:
                        convertView = inflater.inflate(
                                R.layout.formclient_chat_out, null);
                        viewHolder2 = new ViewHolder2();
                        viewHolder2.from_iv_out = (RelativeLayout) convertView
                                .findViewById(R.id.out_iv);
                        viewHolder2.voice_send_out = (ImageView) convertView
                                .findViewById(R.id.voice_send);
                        viewHolder2.voice_send_out
                                .setImageResource(R.drawable.chat_voice_out_animation);
                        viewHolder2.dateView_out = (TextView) convertView
                                .findViewById(R.id.formclient_row_date);
                        viewHolder2.msgView_out = (TextView) convertView
                                .findViewById(R.id.formclient_row_msg);
                        viewHolder2.voice_length = (TextView) convertView
                                .findViewById(R.id.voice_length);
                        viewHolder2.from_head = (ImageView) convertView
                                .findViewById(R.id.from_head);
                        convertView.setTag(viewHolder2);
                        break;
                }
            } else {
                switch (type) {
                    case TYPE_1:
                        viewHolder1 = (ViewHolder1) convertView.getTag();
                        break;
                    case TYPE_2:
                        viewHolder2 = (ViewHolder2) convertView.getTag();
                        break;
                }
            }
            switch (type) {
                case TYPE_1:
                    if (message.getOrderflage() == 1) {
                        viewHolder1.sure.setVisibility(View.VISIBLE);
                        viewHolder1.chatQun.setVisibility(View.GONE);
                        // 查询订单
                        getOrder(message, db);
                        if (listOrder.size() != 0) {
                            // 判断订单是否确认或取消
                            if (Integer.valueOf(listOrder.get(0).getDeal()) == 1) {
                                viewHolder1.btnSure.setEnabled(false);
                                viewHolder1.btnCancel.setEnabled(false);
                                viewHolder1.btnSure
                                        .setBackgroundResource(R.drawable.yiquerenhou);
                                viewHolder1.btnCancel
                                        .setBackgroundResource(R.drawable.yiquerenhou);
                                viewHolder1.btnSure
                                        .setTextColor(getResources().getColor(
                                                R.color.dfdfdf));
                                viewHolder1.btnCancel
                                        .setTextColor(getResources().getColor(
                                                R.color.dfdfdf));
                            } else {
                                OrderListener cancel = new OrderListener(msgId,
                                        null, listOrder);
                                viewHolder1.btnCancel.setOnClickListener(cancel);
                                OrderListener sure = new OrderListener(msgId,
                                        null, listOrder);
                                viewHolder1.btnSure.setOnClickListener(sure);
                                viewHolder1.btnSure.setEnabled(true);
                                viewHolder1.btnCancel.setEnabled(true);
                                viewHolder1.btnSure
                                        .setBackgroundResource(R.drawable.queren1);
                                viewHolder1.btnCancel
                                        .setBackgroundResource(R.drawable.quxiao1);
                                viewHolder1.btnSure
                                        .setTextColor(getResources().getColor(
                                                R.color.white));
                                viewHolder1.btnCancel
                                        .setTextColor(getResources().getColor(
                                                R.color.c333333));

                            }
                            viewHolder1.total.setText(totalPrice);
                            viewHolder1.number.setText(listOrder.size() + "");
                            viewHolder1.orderNumber.setText(msgId);

                            // 创建布局
                            createLayout(viewHolder1, listOrder);
                        } else {
                            // With no stored items the row stops here, so its timestamp is not set
                            // and the recycled view keeps its old date.
                            break;
                        }
                    } else {
                        viewHolder1.sure.setVisibility(View.GONE);
                        viewHolder1.chatQun.setVisibility(View.VISIBLE);

                        if (message.getContent() != null
                                && message.getContent().contains("<image>")) {
                            // The bubble is sized from the dimensions in the content, then the
                            // picture is loaded from the URL analysisPath extracts.
                            ImageView imageView = createImageView(message,
                                    viewHolder1.from_iv);
                            // 显示普通图片
                            imageLoader.displayImage(
                                    analysisPath(message.getContent()),
                                    imageView, options);
                            viewHolder1.msgView.setVisibility(View.GONE);
                            viewHolder1.from_iv.setVisibility(View.VISIBLE);
                            viewHolder1.from_iv
                                    .setOnClickListener(new VoiceClickListener(
                                            items, position,
                                            viewHolder1.voice_receive));
                            viewHolder1.voice_receive.setVisibility(View.GONE);
                            viewHolder1.voice_revice_length
                                    .setVisibility(View.GONE);
                        } else if (message.getContent() != null
                                && message.getContent().contains("<voice>")) {
                            viewHolder1.msgView.setVisibility(View.GONE);
                            viewHolder1.from_iv.setVisibility(View.GONE);
                            viewHolder1.voice_receive
                                    .setBackgroundResource(R.drawable.chat_voice_in_bg);
                            viewHolder1.voice_receive
                                    .setImageResource(R.drawable.chat_voice_left3);
                            viewHolder1.voice_receive
                                    .setOnClickListener(new VoiceClickListener(
                                            items, position,
                                            viewHolder1.voice_receive));
                            // Shows whole seconds followed by a double-quote mark, for example 3".
                            viewHolder1.voice_revice_length.setText(getVoiceLength(message
                                    .getContent()) + "\"");

                            viewHolder1.voice_receive.setVisibility(View.VISIBLE);
                            viewHolder1.voice_revice_length
                                    .setVisibility(View.VISIBLE);
                        } else {
                            viewHolder1.from_iv.setVisibility(View.GONE);
                            viewHolder1.msgView.setVisibility(View.VISIBLE);
                            viewHolder1.voice_receive.setVisibility(View.GONE);
                            viewHolder1.voice_revice_length
                                    .setVisibility(View.GONE);
                            viewHolder1.msgView.setText(message.getContent());
                        }
                    }
                    // Stored times are epoch milliseconds as strings; a non-numeric value throws
                    // NumberFormatException.
                    long time = Long.parseLong(message.getTime());
                    String date = DateUtil.date2Str(new Date(time),
                            "yyyy-MM-dd HH:mm:ss");
                    viewHolder1.dateView.setText(date);
                    break;
                case TYPE_2:
                    // Outgoing rows check the images field filled when sending, while voice
                    // detection below still uses the content.
                    if (message.getImagesURL().contains("<image>")) {
                        ImageView imageView = createImageView(message,
                                viewHolder2.from_iv_out);
                        // 显示普通图片
                        imageLoader.displayImage(
                                analysisPath(message.getContent()), imageView,
                                options);
                        viewHolder2.msgView_out.setVisibility(View.GONE);
                        viewHolder2.from_iv_out.setVisibility(View.VISIBLE);
                        viewHolder2.from_iv_out
                                .setOnClickListener(new VoiceClickListener(
                                        items, position,
                                        viewHolder2.voice_send_out));
                        viewHolder2.voice_send_out.setVisibility(View.GONE);
                        viewHolder2.voice_length.setVisibility(View.GONE);
                    } else if (message.getContent().contains("<voice>")) {
                        viewHolder2.msgView_out.setVisibility(View.GONE);
                        viewHolder2.from_iv_out.setVisibility(View.GONE);
                        viewHolder2.voice_send_out
                                .setBackgroundResource(R.drawable.chat_voice_bg);
                        viewHolder2.voice_send_out
                                .setImageResource(R.drawable.chat_vioce_play3);
                        viewHolder2.voice_send_out
                                .setOnClickListener(new VoiceClickListener(
                                        items, position,
                                        viewHolder2.voice_send_out));
                        viewHolder2.voice_length.setText(getVoiceLength(message
                                .getContent()) + "\"");

                        viewHolder2.voice_send_out.setVisibility(View.VISIBLE);
                        viewHolder2.voice_length.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder2.msgView_out.setText(message.getContent());
                        viewHolder2.msgView_out.setVisibility(View.VISIBLE);
                        viewHolder2.from_iv_out.setVisibility(View.GONE);
                        viewHolder2.voice_send_out.setVisibility(View.GONE);
                        viewHolder2.voice_length.setVisibility(View.GONE);
                    }
                    // Every outgoing row shows the user's own avatar from the preferences.
                    imageLoader.displayImage(headUrl, viewHolder2.from_head,
                            optionsHead);

                    long time2 = Long.parseLong(message.getTime());
                    String date2 = DateUtil.date2Str(new Date(time2),
                            "yyyy-MM-dd HH:mm:ss");
                    viewHolder2.dateView_out.setText(date2);
                    break;
            }
            return convertView;
        }

        class ViewHolder1 {
            RelativeLayout from_iv;
            ImageView voice_receive;
            TextView msgView;
            TextView dateView;
            TextView voice_revice_length;
            LinearLayout content;
            LinearLayout sure;
            RelativeLayout chatQun;
            TextView total;
            TextView number;
            TextView orderNumber;
            Button btnSure;
            Button btnCancel;

        }

        class ViewHolder2 {
            RelativeLayout from_iv_out;
            ImageView voice_send_out;
            TextView msgView_out;
            TextView dateView_out;
            ImageView from_head;
            TextView voice_length;
        }
    }

    /**
     * Replaces the container's children with one ImageView whose width is one fifth of the window
     * and whose height keeps the image's ratio. For example, a 1080 px window gives 216 px, and a
     * 1080 by 1920 image gives 216 × 1.777… = 384 px. Only the ratio of the two dimension values
     * matters.
     */
    private ImageView createImageView(IMMessage message, RelativeLayout relative) {
        relative.removeAllViews();
        // 信息内容 图片
        Map<String, Double> map = ImageBig.getDounloadImageInfo(message
                .getContent());
        int width = Tools.getWinWidth(ChatQunAct.this) / 5;
        int height = (int) ((map.get("height") / map.get("width")) * width);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(width, height);
        ImageView imageView = new ImageView(ChatQunAct.this);
        relative.addView(imageView, lp2);
        return imageView;
    }
    /**
     * Turns a tagged body into a full URL by prefixing the image base URL.
     * "<image>/a.jpg<imageWidth>…" gives the base plus "/a.jpg", and "<voice>/v.amr<length>3"
     * gives the base plus "/v.amr". Any other text is returned unchanged.
     */
    private String analysisPath(String url) {
        String[] strs;
        if (url.contains("<image>")) {
            strs = url.split("<image>");
            String[] str = strs[1].split("<imageWidth>");
            url = "http://chat.example:3535/image" + str[0];
        } else if (url.contains("<voice>")) {
            strs = url.split("<voice>");
            String[] str = strs[1].split("<length>");
            url = "http://chat.example:3535/image" + str[0];
        }
        return url;
    }

    /**
     * Reads the number after the first "<length>" and truncates it, so "2.7" gives 2; a body
     * without the tag throws ArrayIndexOutOfBoundsException.
     */
    private int getVoiceLength(String source) {
        String[] strs = source.split("<length>");
        int length = (int) Float.parseFloat(strs[1]);
        return length;
    }

    /**
     * One debounce time shared by all voice bubbles: play taps within 2000 ms of the last accepted
     * one are ignored.
     */
    private long lastClictTime = 0;

    /**
     * One listener type serves voice playback and image viewing, dispatching on the clicked view's
     * id. Only one player and one animation are live at a time; starting new playback stops the
     * previous animation and releases the previous player.
     */
    class VoiceClickListener implements OnClickListener {
        private List<IMMessage> items;
        private int position;
        private ImageView view;

        public VoiceClickListener(List<IMMessage> item, int positions,
                                  ImageView imageView) {
            items = item;
            position = positions;
            view = imageView;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.voice_receive:
                    if (System.currentTimeMillis() - lastClictTime < 2000) {
                    } else {
                        lastClictTime = System.currentTimeMillis();
                        if (animationDrawable != null) {
                            animationDrawable.stop();
                            // Frame 3 is the resting frame shown when playback stops.
                            animationDrawable.selectDrawable(3);
                        }
                        view.setImageResource(R.drawable.chat_voice_in_animation);
                        animationDrawable = (AnimationDrawable) view
                                .getDrawable();
                        animationDrawable.start();
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                        }
                        try {
                            // MediaPlayer.create returns null when the source cannot be prepared,
                            // which the branch below turns into a failure toast.
                            mediaPlayer = MediaPlayer.create(context, Uri
                                    .parse(analysisPath(items.get(position)
                                            .getContent())));
                            if (mediaPlayer == null) {
                                animationDrawable.stop();
                                animationDrawable.selectDrawable(3);
                                showToast("语音播放失败");
                                break;
                            }
                            mediaPlayer.start();
                            mediaPlayer
                                    .setOnCompletionListener(new OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                            animationDrawable.stop();
                                            animationDrawable.selectDrawable(3);
                                        }
                                    });
                        } catch (Exception e) {
                        }
                    }
                    break;
                case R.id.voice_send:
                    if (System.currentTimeMillis() - lastClictTime < 2000) {
                    } else {
                        lastClictTime = System.currentTimeMillis();
                        if (animationDrawable != null) {
                            animationDrawable.stop();
                            animationDrawable.selectDrawable(3);
                        }
                        view.setImageResource(R.drawable.chat_voice_out_animation);
                        animationDrawable = (AnimationDrawable) view
                                .getDrawable();
                        animationDrawable.start();
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                        }
                        try {
                            mediaPlayer = MediaPlayer.create(context, Uri
                                    .parse(analysisPath(items.get(position)
                                            .getContent())));
                            if (mediaPlayer != null) {
                                mediaPlayer.start();
                                mediaPlayer
                                        .setOnCompletionListener(new OnCompletionListener() {
                                            @Override
                                            public void onCompletion(
                                                    MediaPlayer mp) {
                                                animationDrawable.stop();
                                                animationDrawable
                                                        .selectDrawable(3);
                                            }
                                        });
                            } else {
                                animationDrawable.stop();
                                animationDrawable.selectDrawable(3);
                                showToast("语音播放失败");
                            }
                        } catch (Exception e) {
                        }
                    }
                    break;
                case R.id.from_iv:
                    closeInput();
                    Intent intent = new Intent(ChatQunAct.this,
                            ImagePagerActivity.class);
                    // getUrl runs before the next line reads currentCount, because it is getUrl
                    // that sets the index of the tapped image.
                    intent.putExtra("image_urls",
                            getUrl(items.get(position).getContent()));
                    intent.putExtra("image_index", currentCount);
                    startActivity(intent);
                    break;
                case R.id.out_iv:
                    closeInput();
                    Intent intent2 = new Intent(ChatQunAct.this,
                            ImagePagerActivity.class);
                    intent2.putExtra("image_urls",
                            getUrl(items.get(position).getContent()));
                    intent2.putExtra("image_index", currentCount);
                    startActivity(intent2);
                    break;
            }

        }
    }

    /**
     * Returns every image URL stored for this room, in query order, and sets currentCount to the
     * position of the given message's URL. With duplicates the last match wins; with no match
     * currentCount keeps its previous value. It uses its own database handle and closes it
     * afterwards.
     */
    private String[] getUrl(String url) {
        // 从数据库中获取图片Url
        DataBaseHelper dataBaseHelper = new DataBaseHelper(this, preferences
                .getString("cellPhone", ""), null, 1);
        SQLiteDatabase read = dataBaseHelper.getReadableDatabase();

        // Matches only contents that begin with "<image>" and come from this room's JID.
        Cursor cursor = read.rawQuery("select content from im_msg_his_qun where content like ? and msg_from=? ", new String[]{"<image>%", roomsNames+"@conference.chat.example"});
        url = analysisPath(url);
        String[] urls = new String[cursor.getCount()];
        int count = 0;
        while (cursor.moveToNext()) {
            urls[count] = analysisPath(cursor.getString(0));
            if (url.equals(urls[count])) {
                currentCount = count;
            }
            count++;
        }
        cursor.close();
        read.close();
        return urls;
    }

    /**
     * Starting index for the image pager, written by getUrl.
     */
    private int currentCount = 0;

    /**
     * 页面后退
     */
    @Override
    public void onBackPressed() {
        // The room-left broadcast is sent as well as the normal back handling, the same as the
        // title bar's back button.
        super.onBackPressed();

        Intent intent = new Intent();
        intent.putExtra("roomId", roomsNames);
        intent.setAction("com.garvero.community.ChatQunFinish");
        sendBroadcast(intent);
        finish();
    }

    private OnClickListener chatHistoryCk = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent in = new Intent(context, ChatHistoryAct.class);
            // Opens the history screen for the same "to" value that onRefresh pages through.
            in.putExtra("to", to);
            startActivity(in);
        }
    };

    /**
     * Press and release times in milliseconds that give the recording length.
     */
    long dateUp;
    long dateDown = 0;
    /**
     * Set while the finger has slid up to cancel; ACTION_UP then skips the upload.
     */
    boolean cancelSendVoiceFlage = false;

    /**
     * Handles both order buttons and the item rows built by createLayout. Confirm opens SureAct,
     * whose result arrives as request 301. Cancel sends the cancel message and marks the order
     * dealt at once. A row (id 1) opens the product detail for its item id.
     */
    class OrderListener implements OnClickListener {
        private List<GoodsDetail> orders;
        private String msgId;
        private String prouctId;

        public OrderListener(String msgId, String id, List<GoodsDetail> order) {
            this.msgId = msgId;
            this.prouctId = id;
            this.orders = order;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.chat_qun_from_yes:
                    Intent intent = new Intent(ChatQunAct.this, SureAct.class);
                    // Works as Serializable because getOrder and readXML both build their lists as
                    // ArrayList.
                    intent.putExtra("list", (Serializable) orders);
                    intent.putExtra("msgId", msgId);
                    startActivityForResult(intent, 301);
                    break;
                case R.id.chat_qun_from_cancel:
                    try {
                        groupchatSendMessage(
                                getResources().getString(
                                        R.string.chat_order_cancel), roomsNames,
                                msgId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ContentValues cv = new ContentValues();
                    cv.put("deal", 1);
                    // Marks the order dealt even when the cancel message failed to send, so both
                    // buttons render disabled afterwards.
                    db.update("im_msg_order", cv, "msgid = ?",
                            new String[]{msgId});
                    break;
                case 1:
                    Intent intent2 = new Intent(ChatQunAct.this,
                            ParticularsActUpdate.class);
                    intent2.putExtra("id", prouctId);
                    ChatQunAct.this.startActivity(intent2);
                    break;
            }
        }
    }

    /**
     * Loop flag for VoiceChangeThread, set on press and cleared on release.
     */
    private boolean recordFlage = true;
    private VoiceChangeThread thread;
    /**
     * Whether the keyboard is thought to be open; the list's touch listener uses it to swallow one
     * touch.
     */
    private boolean isPopup = false;

    /**
     * Stops and releases the player only while it is playing, resetting the bubble animation to
     * its resting frame; any exception is only logged.
     */
    private void stopMediaPlayer() {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                animationDrawable.stop();
                animationDrawable.selectDrawable(3);
                mediaPlayer.stop();
                mediaPlayer.release();
            }
        } catch (Exception e) {
            Logs.e(e.toString());
        }
    }

    // 获取自身头像URL
    private String getHeadUrl() {
        // The avatar path from the "imgRes" preference is appended to the image base URL; with no
        // stored path, the base URL alone is returned.
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        String headUrl = sp.getString("imgRes", "");
        return "http://chat.example:3535/image" + headUrl;
    }

}
