/*
 * Shows a one-to-one chat with the contact `to`: it builds the views, wires their listeners, and
 * shows that contact's stored messages through the inner MessageListAdapter. Typed text goes out
 * through the inherited sendMessage. Camera photos, album pictures and held-button voice
 * recordings are first uploaded by an AsyncTask, and the returned URL, prefixed with the
 * file-server base, is sent as the message text. The adapter looks for that prefix and for ".amr"
 * to draw picture or voice rows, and its item click opens a preview or plays the audio. Room
 * helpers for creating, joining and listing multi-user chats sit alongside, plus a participant
 * listener that only logs.
 */
package com.garvero.community.view.activity.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.garvero.community.R;
import com.garvero.community.controller.manager.ContacterManager;
import com.garvero.community.controller.manager.MessageManager;
import com.garvero.community.controller.manager.NoticeManager;
import com.garvero.community.controller.manager.XmppConnectionManager;
import com.garvero.community.model.FriendRooms;
import com.garvero.community.model.HttpResultInfo;
import com.garvero.community.model.IMMessage;
import com.garvero.community.model.QueryInfo;
import com.garvero.community.model.User;
import com.garvero.community.security.MD5;
import com.garvero.community.utils.CusJsONObject;
import com.garvero.community.utils.FileCache;
import com.garvero.community.utils.ImageBig;
import com.garvero.community.utils.PickPhoto;
import com.garvero.community.utils.StringUtil;
import com.garvero.community.utils.UploadPic;
import com.garvero.community.utils.UploadSound;
import com.garvero.community.utils.Voice;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.FormField;
import org.jivesoftware.smackx.ServiceDiscoveryManager;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.HostedRoom;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.ParticipantStatusListener;
import org.jivesoftware.smackx.muc.RoomInfo;

/**
 * 聊天主页面
 *
 */
public class ChatAct extends AChatActivity implements OnClickListener {
    private Button messageSendBtn = null; // 发送消息控件
    private ImageLoader imageLoader = null;  // 获取DisplayImageOptions
    private EditText messageInput = null;    // 聊天信息输入框
    private int i = 1;
    public static final String TAG = "ChatActivity";
    private ListView listView;
    private ImageView titleBack;
    private ImageButton userInfo;
    private TextView tvChatTitle;
    /**
     * True while the text-input frame is shown and false while the hold-to-talk button replaces
     * it; only the ivSound click listener flips it.
     */
    private Boolean ivSountState = true;
    private User user;//聊天对象
    private MessageListAdapter adapter = null;//消息适配器
    /**
     * onResume fills this with page 1 of stored messages from `to`, pageSize rows, then sorts it;
     * the adapter itself is fed from getMessages().
     */
    private List<IMMessage> message_pool_qun = null;

    /**
     * Title text, chosen in init from the roster name, the roster JID, or a name derived from
     * `to`.
     */
    private String to_name;

    private DisplayImageOptions options = null;
    /**
     * Rows per page passed to MessageManager.getMessageListByFrom; with page 1 this loads at most
     * 10 messages.
     */
    private static int pageSize = 10; // 每页展示条数

    /**
     * Album result Intent, kept here because newPostp reads its Uri on the background thread after
     * onActivityResult returns.
     */
    private Intent data;
    /**
     * Absolute path the camera writes to; set when tvCamera is tapped, checked in onActivityResult
     * and read by newPost, so it must stay unchanged while a capture is pending.
     */
    private String output;
    private FileCache fileCache;

    /**
     * Content of the most recently clicked list row, used to pick between image preview and voice
     * playback.
     */
    private String msgContent;

    /**
     * Filled by newPost from the scaled camera file; the upload itself sends the file at the
     * scaled path.
     */
    private Bitmap photo;
    private byte[] mContent;
    /**
     * MD5-hashed and sent as the "sign" parameter by the album and voice uploads; the camera
     * upload omits it.
     */
    private final static String CLIENT_CODE = "com.garvero.housekeeper";

    private ImageView ivChatTool;
    private MediaPlayer mediaPlayer;
    private Button soundBtn;
    private ImageView ivSound;
    private ImageView micImage;
    private LinearLayout ll_tool;
    /**
     * A new recorder is set up on each press of soundBtn; ShowMicImage polls its amplitude and
     * ACTION_UP hands it to voice.stopRecorder.
     */
    private MediaRecorder mediaRecorder = null;
    private TextView tvCamera;
    private TextView tvAlbum;
    private TextView tvSmile;
    /**
     * Path of the recording in progress, renamed on every press as M<millis>.amr inside the audio
     * cache directory.
     */
    private String audioUrl;
    /**
     * Folder on external storage used only by saveFile; it is computed once, when the class loads.
     */
    private final static String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/guanjia/";
    private FrameLayout frameLayout;
    /**
     * Count of stored messages exchanged with `to`; when it is zero or below, the history header
     * row is hidden.
     */
    private int recordCount;
    private View listHead;
    private Voice voice;
    /**
     * Amplitude poller; it reposts itself every 200 ms through ShowMicImage until ACTION_UP
     * removes it.
     */
    private Runnable runnable;
    private SharedPreferences sp;
    /**
     * Set by createRoom; joinMultiUserChat uses its own local variable and leaves this field
     * alone.
     */
    private MultiUserChat muc;

    private Button listHeadButton;

    // 工具栏是否展开
    boolean flag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: createView must find the views before selListener and init attach
        // listeners to them, and fileCache must exist before a camera tap builds a path from it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat);
        sp = getSharedPreferences("config", MODE_PRIVATE);
        if (fileCache == null) {
            fileCache = new FileCache(this);
        }
        createView();
        selListener();
        init();
    }



    private void selListener() {
        tvCamera.setOnClickListener(this);
        tvAlbum.setOnClickListener(this);
        tvSmile.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the camera and album views have cases, so taps on any other registered view do
        // nothing.
        switch (v.getId()) {
            case R.id.tvCamera:
                // Builds a unique file name from the current millis in the image cache directory,
                // for example <cache>/<millis>.jpg, so earlier captures are not overwritten.
                output = fileCache.getImageCacheDir().getAbsolutePath()
                        + File.separator + System.currentTimeMillis() + ".jpg";
                PickPhoto.takePhoto(ChatAct.this, output);
                break;
            case R.id.tvAlbum:
                PickPhoto.pickPhoto(ChatAct.this);
                break;

        }
    }

    /**
     * Only looks up views and builds the Voice helper; the input box and send button are found
     * later in init.
     */
    private void createView() {
        ll_tool = (LinearLayout) findViewById(R.id.ll_tool);
        titleBack = (ImageView) findViewById(R.id.title_back);
        ivChatTool = (ImageView) findViewById(R.id.ivChatTool);
        ivSound = (ImageView) findViewById(R.id.ivSound);
        soundBtn = (Button) findViewById(R.id.soundBtn);
        tvChatTitle = (TextView) findViewById(R.id.to_chat_name);
        userInfo = (ImageButton) findViewById(R.id.user_info);
        listView = (ListView) findViewById(R.id.chat_list);

        tvCamera = (TextView) findViewById(R.id.tvCamera);
        tvAlbum = (TextView) findViewById(R.id.tvAlbum);
        tvSmile = (TextView) findViewById(R.id.tvSmile);

        frameLayout = (FrameLayout) findViewById(R.id.framelayout);
        micImage = (ImageView) findViewById(R.id.micImage);

        voice = new Voice(this);


    }

    /**
     * 创建qun
     *
     * @param user     话的创建者。(组名)
     * @param roomName 名称
     * @param password 房间密码
     * @return
     */
    public MultiUserChat createRoom(String user, String roomName, String password) {

        // Returns null when there is no connection or when any XMPP step throws; otherwise returns
        // the configured room, which is also kept in the muc field.
        MultiUserChat chat = null;
        if (XmppConnectionManager.getInstance().getConnection() != null) {
            muc = null;
            try {
                muc = new MultiUserChat(XmppConnectionManager.getInstance().getConnection(), roomName + "@conference." + XmppConnectionManager.getInstance().getConnection().getServiceName());
                // roomName is also passed as the nickname the creator takes in the new room.
                muc.create(roomName);

                //获得聊天室的配置表单
                Form form = muc.getConfigurationForm();
                //根据原始表单创建一个要提交的新表单。
                Form submitForm = form.createAnswerForm();
                // 向要提交的表单添加默认答复

                Iterator<FormField> fields = form.getFields();
                FormField field;
                // Every non-hidden field that has a variable first gets its default answer, so
                // fields not set explicitly below are still submitted with server defaults.
                while (fields.hasNext()) {
                    field = fields.next();
                    if (!FormField.TYPE_HIDDEN.equals(field.getType()) && field.getVariable() != null) {
                        submitForm.setDefaultAnswer(field.getVariable());
                    }
                }
                List<String> owners = new ArrayList<String>();
                // The connection's own full JID becomes the only listed owner.
                owners.add(XmppConnectionManager.getInstance().getConnection().getUser());// 设置聊天室的新拥有者
                submitForm.setAnswer("muc#roomconfig_roomowners", owners);
                submitForm.setAnswer("muc#roomconfig_persistentroom", true);// 设置聊天室是持久聊天室，即将要被保存下来
                submitForm.setAnswer("muc#roomconfig_membersonly", false);// 房间仅对成员开放
                submitForm.setAnswer("muc#roomconfig_allowinvites", true);// 允许占有者邀请其他人
                // An empty password leaves the room unprotected; a null password throws
                // NullPointerException, which the XMPPException catch does not handle.
                if (!password.equals("")) {
                    submitForm.setAnswer("muc#roomconfig_passwordprotectedroom", true);
                    submitForm.setAnswer("muc#roomconfig_roomsecret", password);// 设置进入密码
                }
                submitForm.setAnswer("muc#roomconfig_enablelogging", true);// 能够登录房间
                submitForm.setAnswer("x-muc#roomconfig_reservednick", true);// 仅允许注册的昵称登录
                submitForm.setAnswer("x-muc#roomconfig_canchangenick", false);// 允许使用者修改昵称
                submitForm.setAnswer("x-muc#roomconfig_registration", false);// 允许用户注册房间
                // 发送已完成的表单（有默认值）到服务器来配置聊天室
                muc.sendConfigurationForm(submitForm);

            } catch (XMPPException e) {
                e.printStackTrace();
                // Returns null on failure, but the muc field still refers to the room object built
                // before the failing step.
                return chat;
            }
            chat = muc;
        }
        return chat;
    }

    /**
     * 加入qun
     *
     * @param user     用户
     * @param roomName qun
     * @param password 密码
     * @return
     */
    public MultiUserChat joinMultiUserChat(String user, String roomName, String password) {
        // This local variable shadows the muc field, so a successful join does not update the
        // field.
        MultiUserChat muc;
        // With no connection it returns null without a toast and without finishing, unlike the
        // failure path below.
        if (XmppConnectionManager.getInstance().getConnection() == null) {
            return null;
        }
        try {
            // 使用会议所在的服务
            muc = new MultiUserChat(XmppConnectionManager.getInstance().getConnection(), roomName + "@conference."
                    + XmppConnectionManager.getInstance().getConnection().getServiceName());
            DiscussionHistory history = new DiscussionHistory();
            // Asks the server for at most 10 characters of history on entry, and waits up to
            // Smack's packet reply timeout for the join to finish.
            int maxChars = 10;
            history.setMaxChars(maxChars);// 最多获取的历史字符数
            muc.join(user, password, history, SmackConfiguration.getPacketReplyTimeout());
        } catch (XMPPException e) {
            e.printStackTrace();
            // A failed join shows a toast, closes this activity and returns null, so a caller must
            // not touch the activity's UI after a null result.
            Toast.makeText(this, "\u6d7c\u6c33\ue185\u7039\u3083\ufffd\ufffd" + roomName
                    + "\u9286\u621d\u59de\u934f\u30e5\u3051\u7490\ufffd", Toast.LENGTH_LONG).show();
            finish();
            return null;
        }
        Toast.makeText(this, "\u6d7c\u6c33\ue185\u7039\u3083\ufffd\ufffd" + roomName
                + "\u9286\u621d\u59de\u934f\u30e6\u579a\u9354\ufffd", Toast.LENGTH_LONG).show();
        return muc;
    }

    /**
     * 创建查找聊天室
     *
     * @return
     * @throws XMPPException
     */
    public static List<FriendRooms> getConferenceRoom()
            throws XMPPException {
        // Discovery has two levels: it first lists the items the server's service name hosts, then
        // lists the rooms inside each of those items and fetches RoomInfo for each room.
        List<FriendRooms> frooms = new ArrayList<FriendRooms>();
        // create ServiceDiscovery Manager
        ServiceDiscoveryManager discoManager = new ServiceDiscoveryManager(
                XmppConnectionManager.getInstance().getConnection());
        // getHostedRooms runs once for this emptiness check and once more for the loop, costing
        // two server round trips at the top level.
        if (!MultiUserChat.getHostedRooms(
                XmppConnectionManager.getInstance().getConnection(),
                XmppConnectionManager.getInstance().getConnection()
                        .getServiceName()).isEmpty()) {
            for (HostedRoom k : MultiUserChat
                    .getHostedRooms(XmppConnectionManager.getInstance()
                            .getConnection(), XmppConnectionManager
                            .getInstance().getConnection().getServiceName())) {
                for (HostedRoom j : MultiUserChat.getHostedRooms(
                        XmppConnectionManager.getInstance().getConnection(),
                        k.getJid())) {
                    // RoomInfo is requested for every entry, including those the "@" check below
                    // then drops.
                    RoomInfo info2 = MultiUserChat.getRoomInfo(
                            XmppConnectionManager.getInstance().getConnection(),
                            j.getJid());
                    // Keeps only JIDs with "@" after the first character, i.e. real rooms such as
                    // name@service; an entry like "conference.host" is skipped.
                    if (j.getJid().indexOf("@") > 0) {
                        FriendRooms fr = new FriendRooms();
                        fr.setName(j.getName());
                        fr.setJid(j.getJid());

                        fr.setDescription(info2.getDescription());
                        fr.setSubject(info2.getSubject());
                        frooms.add(fr);
                    }


                }
            }
        }
        return frooms;
    }

    /**
     * 初始化数据
     */
    private void init() {

        // 创建ImageLoader对象的单例
        imageLoader = ImageLoader.getInstance();
        // The ImageLoader singleton is initialised here and again in the adapter constructor, both
        // with default configuration.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        // 设置图片显示的参数
        options = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(0xff000000))
                .cacheInMemory().cacheOnDisc().build();

        // Flips the extra-tools panel and swaps the toggle icon; flag must change together with
        // the visibility for the next tap to choose correctly.
        ivChatTool.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!flag) {
                    ll_tool.setVisibility(View.VISIBLE);
                    ivChatTool.setBackgroundResource(R.drawable.chat_up_bg_selected);
                    flag = true;
                } else {
                    ll_tool.setVisibility(View.GONE);
                    ivChatTool.setBackgroundResource(R.drawable.chat_add_bg_selected);
                    flag = false;
                }
            }
        });

        // Swaps the text-entry frame for the hold-to-talk button and back.
        ivSound.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ivSountState) {
                    frameLayout.setVisibility(View.GONE);
                    soundBtn.setVisibility(View.VISIBLE);
                    ivSountState = false;
                } else {
                    frameLayout.setVisibility(View.VISIBLE);
                    soundBtn.setVisibility(View.GONE);
                    ivSountState = true;
                }
            }
        });

        soundBtn.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Press starts recording and polling; release stops polling, stops the recorder
                // and uploads the file. Returning true consumes every event, so the button's own
                // click handling never runs.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        soundBtn.setBackgroundResource(R.drawable.u8);
                        soundBtn.setTextColor(getResources().getColor(R.color.white3));
                        micImage.setVisibility(View.VISIBLE);
                        // A fresh FileCache is built from the inherited context for the audio
                        // cache directory; it is separate from the field built in onCreate.
                        audioUrl = new FileCache(context).getAudioCacheDir().getAbsolutePath() +
                                "/M" + System.currentTimeMillis() + ".amr";
                        mediaRecorder = voice.initRecorder(audioUrl);
                        voice.startRecorder();
                        //开启监听
                        runnable = new Runnable() {
                            public void run() {
                                ShowMicImage();
                            }
                        };
                        // The first amplitude poll runs right away, and ShowMicImage then
                        // schedules each later one.
                        handler.post(runnable);
                        break;
                    case MotionEvent.ACTION_UP:
                        soundBtn.setBackgroundResource(R.drawable.chat_send_sound_btn);
                        soundBtn.setTextColor(getResources().getColor(R.color.black));
                        micImage.setVisibility(View.GONE);
                        // Polling is removed before the recorder is handed to stopRecorder, so no
                        // queued poll calls getMaxAmplitude afterwards.
                        handler.removeCallbacks(runnable);
                        voice.stopRecorder(mediaRecorder);
                        // The path is handed to postSound, so a new press does not change the file
                        // it uploads.
                        new postSound().execute(audioUrl);

                        break;
                }
                return true;
            }
        });


        titleBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        // For the title it tries the roster entry's name, then its JID, and only when `to` is not
        // in the roster does it derive a name from `to`.
        user = ContacterManager.getByUserJid(this.to, XmppConnectionManager.getInstance().getConnection());
        if (user == null) {
            to_name = StringUtil.getUserNameByJid(to);
        } else {
            if (user.getName() == null) {
                to_name = user.getJID();
            } else {
                to_name = user.getName();
            }
        }

        tvChatTitle.setText(to_name);
        userInfo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Opens FriendInfoAct with no extras.
                intent.setClass(context, FriendInfoAct.class);
                startActivity(intent);

            }
        });

        // A transparent cache colour hint keeps list rows from flashing a solid colour while
        // scrolling over a custom background.
        listView.setCacheColorHint(0);
        // The header is added before setAdapter, as older ListView versions require, and it takes
        // position 0, which is why item clicks subtract one.
        adapter = new MessageListAdapter(this, getMessages(), listView);

        listHead = LayoutInflater.from(context).inflate(R.layout.chat_qun_listheader, null);
        listHeadButton = (Button) listHead.findViewById(R.id.buttonChatHistory);
        listHeadButton.setOnClickListener(chatHistoryCk);

        listView.addHeaderView(listHead);
        listView.setAdapter(adapter);

        messageInput = (EditText) findViewById(R.id.chat_content);
        messageSendBtn = (Button) findViewById(R.id.chat_sendbtn);
        messageSendBtn.setOnClickListener(new OnClickListener() {///发送按钮监听
            @Override
            public void onClick(View v) {
                String message = messageInput.getText().toString();
                // Only an exactly empty string is refused; text made of spaces is still sent.
                if ("".equals(message)) {
                    Toast.makeText(ChatAct.this, "\u5a11\u64b3\u79f7\u934f\u6a3b\u7a09\u94cf\u5149\u6544", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // When sending succeeds the box is cleared and the tools panel collapsed;
                        // when it throws, the typed text is put back. The keyboard is closed in
                        // both cases.
                        sendMessage(message);
                        messageInput.setText("");
                        ll_tool.setVisibility(View.GONE);
                        ivChatTool.setBackgroundResource(R.drawable.chat_add_bg_selected);
                    } catch (Exception e) {
                        showToast("\u5a23\u56e3\u525d\u6d7c\u5474\u5d23\u93b4\ufe3c\u62f7\u5a62\u60f0\u7cbe\u7459\ufffd");
                        messageInput.setText(message);
                    }
                    closeInput();
                }

            }
        });
    }

    // 查看所有聊天图标
    private View.OnClickListener chatHistoryCk = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            // Passes the contact JID as the "to" extra for the history screen.
            Intent in = new Intent(context, ChatHistoryAct.class);
            in.putExtra("to", to);
            startActivity(in);
        }
    };

    @Override
    protected void receiveNewMessage(IMMessage message) {
    }


    /**
     * Each callback only writes a log line under TAG; none of them change state or the UI.
     */
    class MyParticipantStatusListener implements ParticipantStatusListener {

        /**
         * 其他用户get管理员身份时调用
         */
        @Override
        public void adminGranted(String arg0) {
            Log.i(TAG, "\u93b5\u0446\ue511\u6d5c\u54f8dminGranted\u93c2\u89c4\u7876:" + arg0);
        }

        /**
         * 当其他用户揭去管理员身份时调用
         */
        @Override
        public void adminRevoked(String arg0) {
            Log.i(TAG, "\u93b5\u0446\ue511\u6d5c\u54f8dminRevoked\u93c2\u89c4\u7876:" + arg0);
        }

        /**
         * 当某其他用户被禁止加入当前聊天室时时调用
         */
        @Override
        public void banned(String arg0, String arg1, String arg2) {
            Log.i(TAG, "\u93b5\u0446\ue511\u6d5c\u54f9anned\u93c2\u89c4\u7876:" + arg0);
            Log.i(arg1, "");
        }

        /**
         * 当其他用户加入到当前组时调用
         */
        @Override
        public void joined(String arg0) {
            Log.i(TAG, "\u93b5\u0446\ue511\u6d5c\u5508oined\u93c2\u89c4\u7876:" + arg0
                    + "\u9354\u72b2\u53c6\u6d5c\u55d8\u57e7\u95c2\ufffd");
        }

        /**
         * 当某其他用户被踢出当前组时
         */
        @Override
        public void kicked(String arg0, String arg1, String arg2) {
            Log.i(TAG, "\u93b5\u0446\ue511\u6d5c\u550aicked\u93c2\u89c4\u7876:" + arg0
                    + "\u741a\ue0a5\u6daa\u9351\u70d8\u57e7\u95c2\ufffd");
        }

        /**
         * 当其他用户退出当前组时调用
         */
        @Override
        public void left(String arg0) {
            String lefter = arg0.substring(arg0.indexOf("/") + 1);
            Log.i(TAG, "\u93b5\u0446\ue511\u6d5c\u550beft\u93c2\u89c4\u7876:" + lefter
                    + "\u7ec2\u8bf2\u7d11\u9428\u52ec\u57e7\u95c2\ufffd");
        }

        /**
         * 当其他用户被get注会员身份时
         */
        @Override
        public void membershipGranted(String arg0) {
            Log.i(TAG, "\u93b5\u0446\ue511\u6d5c\u550cembershipGranted\u93c2\u89c4\u7876:" + arg0);
        }

        /**
         * 当其他用户被揭去注会员身份时调用
         */
        @Override
        public void membershipRevoked(String arg0) {
            Log.i(TAG, "\u93b5\u0446\ue511\u6d5c\u550cembershipRevoked\u93c2\u89c4\u7876:" + arg0);
        }

        /**
         * 当其他用户获取管理员身份时调用
         */
        @Override
        public void moderatorGranted(String arg0) {
            Log.i(TAG, "\u93b5\u0446\ue511\u6d5c\u550coderatorGranted\u93c2\u89c4\u7876:" + arg0);
        }

        /**
         * 当其他用户取消管理员身份时调用
         */
        @Override
        public void moderatorRevoked(String arg0) {
            Log.i(TAG, "\u93b5\u0446\ue511\u6d5c\u550coderatorRevoked\u93c2\u89c4\u7876:" + arg0);
        }

        /**
         * 当其他用户获取新的昵称时
         */
        @Override
        public void nicknameChanged(String arg0, String arg1) {
            Log.i(TAG, "\u93b5\u0446\ue511\u6d5c\u550dicknameChanged\u93c2\u89c4\u7876:" + arg0);
        }

        /**
         * 当其他用户获取owner身份时
         */
        @Override
        public void ownershipGranted(String arg0) {
            Log.i(TAG, "\u93b5\u0446\ue511\u6d5c\u550ewnershipGranted\u93c2\u89c4\u7876:" + arg0);
        }

        /**
         * 当其他用户取消owner身份时
         */
        @Override
        public void ownershipRevoked(String arg0) {
            Log.i(TAG, "\u93b5\u0446\ue511\u6d5c\u550ewnershipRevoked\u93c2\u89c4\u7876:" + arg0);
        }

        /**
         * 当其他用户获得声音权利时调用
         */
        @Override
        public void voiceGranted(String arg0) {
            Log.i(TAG, "\u93b5\u0446\ue511\u6d5c\u5519oiceGranted\u93c2\u89c4\u7876:" + arg0);
        }

        /**
         * 当其他用户被揭去声音权利时调用
         */
        @Override
        public void voiceRevoked(String arg0) {
            Log.i(TAG, "\u93b5\u0446\ue511\u6d5c\u5519oiceRevoked\u93c2\u89c4\u7876:" + arg0);
        }

    }


    /**
     * 刷新消息列表
     */
    @Override
    protected void refreshMessage(List<IMMessage> list) {
        // Replaces the adapter's list and scrolls the ListView toward its end.
        adapter.refreshList(list);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so messages stored while another screen was in front show up
        // when the user returns.
        message_pool_qun = MessageManager.getInstance(context).getMessageListByFrom(to, 1, pageSize);
        if (null != message_pool_qun && message_pool_qun.size() > 0) {
            // Sorts by IMMessage's natural ordering; null or empty results are left as they are.
            Collections.sort(message_pool_qun);
        }
        // Sets the notice status of every notice from `to` to 0 once this chat is on screen.
        NoticeManager.getInstance(context).updateStatusByFrom(to, 0);
        recordCount = MessageManager.getInstance(context).getChatCountWithSb(to);
        // The "chat history" header shows only when at least one message with `to` is stored.
        if (recordCount <= 0) {
            listHead.setVisibility(View.GONE);
        } else {
            listHead.setVisibility(View.VISIBLE);
        }
        adapter.refreshList(getMessages());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.chat_menu, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent = new Intent();
        switch (item.getItemId()) {

            // Both navigation items start their target screen and then finish this one, so Back
            // does not return here.
            case R.id.menu_return_main_page:// 返回主界面
                intent.setClass(context, MainAct.class);
                startActivity(intent);
                finish();
                break;

            case R.id.menu_relogin:// 重新登录
                intent.setClass(context, LoginChatPage.class);
                startActivity(intent);
                finish();
                break;

            case R.id.menu_exit:// 退出
                isExit();
                break;

        }
        // Every item, including unknown ids, is reported as handled.
        return true;
    }


    // 上传拍摄的照片
    private class newPost extends AsyncTask<String, String, HttpResultInfo<QueryInfo>> {
        /**
         * Scales the camera file to fit 400 by 400, uploads the scaled file as type "0", and reads
         * "success" and "url" from the JSON reply. Any exception leaves status null, so
         * onPostExecute then does nothing.
         */
        @Override
        protected HttpResultInfo<QueryInfo> doInBackground(String... params) {
            // 处理摄影
            String path = ImageBig.scalePicture(ChatAct.this, output, 400,
                    400);
            photo = ImageBig.lessenUriImage(path);
            mContent = ImageBig.Bitmap2Bytes(photo);
            HttpResultInfo<QueryInfo> resultInfo = new HttpResultInfo<QueryInfo>();
            Map<String, String> hashParams = new HashMap<String, String>();
            Map<String, File> hashFiles = new HashMap<String, File>();
            hashParams.put("method",
                    "/client/resource/uploadResource.action");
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
            // Status is compared as text: "true" sends the prefixed URL as a chat message, "false"
            // shows a toast, and anything else, such as null after an exception, is silently
            // ignored.
            if ("true".equals(result.getStatus())) {
                try {
                    // The full URL is sent as message content, and the adapter later draws it as a
                    // picture because of this prefix.
                    sendMessage("http://files.example:3535" + result.getUrl());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("false".equals(result.getStatus())) {
                Toast.makeText(ChatAct.this, "\u9359\u6226\ufffd\u4f78\u3051\u7490\ufffd \u7487\u98ce\u25e2\u935a\u5ea1\u6e6a\u7487\ufffd", Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

    // 上传相册中的图片
    private class newPostp extends AsyncTask<String, String, HttpResultInfo<QueryInfo>> {

        @Override
        protected HttpResultInfo<QueryInfo> doInBackground(String... params) {
            // Turns the album Uri into a file path through the MediaStore DATA column and reads
            // only the first row.
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(data.getData(), projection, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            // 缩放后的图片文件路径
            String path = ImageBig.scalePicture(ChatAct.this,
                    cursor.getString(column_index), 400, 400);
            cursor.close();
            Map<String, String> hashParams = new HashMap<String, String>();
            Map<String, File> hashFiles = new HashMap<String, File>();
            // Unlike the camera upload, this request carries the "sign" hash of CLIENT_CODE.
            hashParams.put("sign", MD5.MD5Encode(CLIENT_CODE));
            hashParams.put("method",
                    "/client/resource/uploadResource.action");
            hashFiles.put("file", new File(path));
            hashParams.put("type", "0");
            HttpResultInfo<QueryInfo> resultInfo = new HttpResultInfo<QueryInfo>();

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
            if ("true".equals(result.getStatus())) {
                try {
                    sendMessage("http://files.example:3535" + result.getUrl());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("false".equals(result.getStatus())) {
                Toast.makeText(ChatAct.this, "\u9359\u6226\ufffd\u4f78\u3051\u7490\ufffd \u7487\u98ce\u25e2\u935a\u5ea1\u6e6a\u7487\ufffd", Toast.LENGTH_LONG)
                        .show();
            }

        }
    }

    // 将图片保存到指定目录
    public void saveFile(Bitmap bm, String fileName) throws IOException {
        // mkdir creates only the last folder level; the JPEG is written at quality 80 and replaces
        // any file of the same name.
        File dirFile = new File(ALBUM_PATH);
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        File myCaptureFile = new File(ALBUM_PATH + fileName);
        BufferedOutputStream bos = new BufferedOutputStream(
                new FileOutputStream(myCaptureFile));
        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        bos.flush();
        bos.close();
    }

    /**
     * Copies in 1 KB chunks until read returns -1, then closes both streams, including the
     * caller's input stream.
     */
    public static byte[] readStream(InputStream inStream) throws Exception {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        outStream.close();
        inStream.close();
        return outStream.toByteArray();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored; only RESULT_OK goes on to dispatch by request
        // code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // This branch reads the picked item's Uri, so it only runs the album upload when
                // the result carries one.
                case 3021:
                    if (data.getData() != null) {
                        // Stored in the field because newPostp takes no parameters and reads it on
                        // its worker thread.
                        this.data = data;
                        new newPostp().execute();
                    }
                    break;
                case 3022:
                    // The camera branch relies on output, set before the capture started, rather
                    // than on the returned Intent.
                    if (!TextUtils.isEmpty(output)) {
                        new newPost().execute("");
                    }
                    break;
            }
        }
    }

    private void ShowMicImage() {

        // Level = (20·ln(maxAmplitude / 600)) / 4, with integer division and truncation. For
        // example, amplitude 1200 gives ratio 2, then 13, then level 3; amplitude 6000 gives ratio
        // 10, then 46, then level 11. Anything below 1200 gives level 0.
        int BASE = 600;
        int ratio = mediaRecorder.getMaxAmplitude() / BASE;
        int db = 0;// 分贝
        // Math.log of a ratio of 0 would be negative infinity, so amplitudes under 600 keep db at
        // 0.
        if (ratio > 0) {
            db = (int) (20 * Math.log(ratio));// 由于ratio肯定只能是正数。
        }
        Message msg = new Message();
        msg.what = db / 4;
        handler.sendMessage(msg);
        // 每隔200毫秒读取一次声量变化
        handler.postDelayed(runnable, 200);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Levels 0 to 5 map to signal images 1 to 6; level 6 and above all show image 7.
            switch (msg.what) {
                case 0:
                    micImage.setBackgroundResource(R.drawable.recordingsignal1);
                    break;
                case 1:
                    micImage.setBackgroundResource(R.drawable.recordingsignal2);
                    break;
                case 2:
                    micImage.setBackgroundResource(R.drawable.recordingsignal3);
                    break;
                case 3:
                    micImage.setBackgroundResource(R.drawable.recordingsignal4);
                    break;
                case 4:
                    micImage.setBackgroundResource(R.drawable.recordingsignal5);
                    break;
                case 5:
                    micImage.setBackgroundResource(R.drawable.recordingsignal6);
                    break;
                default:
                    micImage.setBackgroundResource(R.drawable.recordingsignal7);
                    break;
            }
        }
    };

    /**
     * 发送语音模块
     */
    private class postSound extends AsyncTask<String, String, HttpResultInfo<QueryInfo>> {


        /**
         * 后台运行的方法，可以运行非ui线程。
         */
        @Override
        protected HttpResultInfo<QueryInfo> doInBackground(String... params) {


            // UploadSound sends the file at the path passed in. Results are handled as in the image uploads.
            HttpResultInfo<QueryInfo> resultInfo = new HttpResultInfo<QueryInfo>();
            // Uploads the recording whose path arrives as params[0], signed like the album upload,
            // and reads the same "success" and "url" fields.
            Map<String, String> hashParams = new HashMap<String, String>();
            Map<String, File> hashFiles = new HashMap<String, File>();
            hashParams.put("sign", MD5.MD5Encode(CLIENT_CODE));
            hashParams.put("method",
                    "/client/resource/uploadResource.action");
            hashParams.put("type", "0");
            hashFiles.put("file", new File(params[0]));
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
            // The same three-way status handling as the image uploads: send on "true", toast on
            // "false", silence otherwise.
            if ("true".equals(result.getStatus())) {
                try {
                    sendMessage("http://files.example:3535" + result.getUrl());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("false".equals(result.getStatus())) {
                Toast.makeText(ChatAct.this, "\u9359\u6226\ufffd\u4f78\u3051\u7490\ufffd \u7487\u98ce\u25e2\u935a\u5ea1\u6e6a\u7487\ufffd", Toast.LENGTH_LONG).show();
            }

        }
    }


    // 聊天信息的适配器
    private class MessageListAdapter extends BaseAdapter {
        private Context context; // 上下文
        private List<IMMessage> items; // 集合
        private LayoutInflater inflater; // 转换
        private ImageLoader imageLoader = null;
        private DisplayImageOptions options = null;
        private ListView adapterList;

        /**
         * Holds its own ImageLoader reference and display options, and keeps the ListView so
         * refreshList can scroll it.
         */
        public MessageListAdapter(Context context, List<IMMessage> items, ListView adapterList) {
            this.context = context;
            this.items = items;
            this.adapterList = adapterList;
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(context));

            // 设置图片显示的参数
            options = new DisplayImageOptions.Builder()
                    .displayer(new RoundedBitmapDisplayer(0xff000000))
                    .cacheInMemory().cacheOnDisc().build();
        }

        /**
         * Keeps the caller's list by reference and redraws; a null list throws at items.size().
         */
        public void refreshList(List<IMMessage> items) {
            this.items = items;
            notifyDataSetChanged();
            adapterList.setSelection(items.size() - 1);
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the ListView draws only the header.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int index) {
            return items.get(index);
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        /**
         * convertView is never reused: each call inflates a fresh row, because incoming and
         * outgoing rows use different layouts.
         */
        @Override
        public View getView(final int index, View convertView, ViewGroup parent) {
            View vi = convertView;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final IMMessage item = items.get(index);
            // 区分接受消息与发送的消息
            if (item.getMsgType() == 0) {
                vi = inflater.inflate(R.layout.chat_qun_formclient_chat_in, null);
                ImageView from_iv = (ImageView) vi.findViewById(R.id.from_iv);
                ImageView voice_receive = (ImageView) vi.findViewById(R.id.voice_receive);
                TextView tvAnnouncementTime = (TextView) vi.findViewById(R.id.formclient_row_date);
                TextView tvAnnouncementContent = (TextView) vi.findViewById(R.id.formclient_row_msg);

                // Content containing the file-server prefix is media: without ".amr" it loads as a
                // picture and the text becomes invisible but keeps its space; with ".amr" the
                // voice icon replaces both.
                if(item.getContent().contains("http://files.example:3535")){
                    if(!item.getContent().contains(".amr")){
                        imageLoader.displayImage(item.getContent(), from_iv, options);
                        tvAnnouncementContent.setVisibility(View.INVISIBLE);
                    }else{
                        tvAnnouncementContent.setVisibility(View.GONE);
                        from_iv.setVisibility(View.GONE);
                        voice_receive.setImageResource(R.drawable.voice_receive);
                        voice_receive.setVisibility(View.VISIBLE);
                    }
                }else{
                    from_iv.setVisibility(View.INVISIBLE);
                }
                // The text is set even for media rows, where it is hidden.
                tvAnnouncementContent.setText(item.getContent()); //聊天的对话内容
                tvAnnouncementTime.setText(item.getTime());

            } else {
                vi = inflater.inflate(R.layout.formclient_chat_out, null);
                ImageView from_iv = (ImageView) vi.findViewById(R.id.from_iv);
                ImageView voice_send = (ImageView) vi.findViewById(R.id.voice_send);
                TextView tvAnnouncementTitle = (TextView) vi
                        .findViewById(R.id.formclient_row_userid);
                TextView tvAnnouncementTime = (TextView) vi.findViewById(R.id.formclient_row_date);
                TextView tvAnnouncementContent = (TextView) vi.findViewById(R.id.formclient_row_msg);
                // Outgoing rows decide the media type from getImagesURL, while the text below
                // still comes from getContent.
                if(item.getImagesURL().contains("http://files.example:3535")){
                     if(!item.getImagesURL().contains(".amr")){
                        imageLoader.displayImage(item.getImagesURL(), from_iv, options);
                        tvAnnouncementContent.setVisibility(View.INVISIBLE);
                     }else{
                         tvAnnouncementContent.setVisibility(View.GONE);
                         from_iv.setVisibility(View.GONE);
                         voice_send.setImageResource(R.drawable.voice_send);
                         voice_send.setVisibility(View.VISIBLE);
                    }
                  }else{
                      from_iv.setVisibility(View.INVISIBLE);
                 }
                tvAnnouncementContent.setText(item.getContent()); //聊天的对话内容
                 if (item.getMsgType() == 0) {
                     if (user == null) {
                         tvAnnouncementTitle.setText(StringUtil.getUserNameByJid(to));
                     } else {
                         tvAnnouncementTitle.setText(user.getName());
                    }
                 }
                // Shows characters 12 to 15 of the time string; a shorter string throws
                // StringIndexOutOfBoundsException.
                tvAnnouncementTime.setText(item.getTime().substring(12, 16)); //  发送时间

                }
                // 设置ListView的点击事件
            listView.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // 第0项是列表头
                        if (position < 1) {
                            return;
                        }
                        // Subtracts one because the header occupies ListView position 0, so
                        // position 1 is item 0.
                        msgContent = items.get(position-1).getContent();
                        if (msgContent.contains("http://files.example:3535") && !msgContent.contains(".amr")) {
                            Intent intent = new Intent(ChatAct.this,
                                    PreviewPictureAct.class);
                            intent.putExtra("imageUrl", msgContent);
                            startActivity(intent);
                        } else if (msgContent.contains("http://files.example:3535") && msgContent.contains(".amr")){
                            // The previous player is released before a new one starts, so only one
                            // voice message plays at a time; the last player stays alive until the
                            // next voice click.
                            if (mediaPlayer != null) {
                                mediaPlayer.release();
                            }
                            mediaPlayer = new MediaPlayer();
                            try {
                                mediaPlayer.setDataSource(msgContent);
                                // prepare() is synchronous and fetches the remote audio before
                                // start() runs; every failure is only logged, and nothing plays.
                                mediaPlayer.prepare();
                                mediaPlayer.start();
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (SecurityException e) {
                                e.printStackTrace();
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                return vi;
            }
        }
}
