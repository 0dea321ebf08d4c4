/*
 * Listens for multi-user chat invitations on the shared XMPP connection and joins each invited
 * room automatically. A start command stores the service as context and registers the listener,
 * but only while the connection exists and is connected. On an invitation it joins with the saved
 * nickname, broadcasts the room, phone and group id to this app, and records the room with
 * MucManager; the listener is removed in onDestroy. It also holds helpers to play pooled sounds
 * and to post a notification; playSound needs initSoundPool first and a filled sound map.
 */
package com.garvero.community.controller.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.IBinder;

import com.garvero.community.controller.manager.MucManager;
import com.garvero.community.xmpp.manager.XmppConnectionManager;
import com.garvero.community.utils.Logs;

import java.util.HashMap;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.InvitationListener;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;

public class IMSystemMsgService extends Service {
    /**
     * Stream id returned by the last SoundPool.play call.
     */
    int currStreamId;
    /**
     * Maps the caller's sound keys to SoundPool sound ids; every key passed to playSound must be
     * present here, since its value is unboxed with intValue.
     */
    HashMap<Integer, Integer> hm;
    SoundPool sp;
    PacketCollector myCollector = null;
    private Context context;
    private NotificationManager myNotiManager;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Set here rather than in onCreate; the invitation listener reads it, and it is registered
        // only after this assignment.
        context = this;
        // Runs on every start command; with no live connection nothing is registered, so a later
        // start is needed to attach the listener.
        initSysTemMsgManager();

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    @Override
    public void onDestroy() {
        try {
            // Any exception from looking up the connection or removing the listener is swallowed
            // so teardown still reaches super.onDestroy.
            MultiUserChatManager.getInstanceFor(XmppConnectionManager
                    .getInstance().getConnection()).removeInvitationListener(InvitaListener);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    private void initSysTemMsgManager() {
        XMPPConnection con = XmppConnectionManager.getInstance().getConnection();
        if (con == null || !con.isConnected())
            return;

        MultiUserChatManager.getInstanceFor(con).addInvitationListener(InvitaListener);
    }

    /**
     * 创建邀请监听
     */
    InvitationListener InvitaListener = new InvitationListener() {
        @Override
        public void invitationReceived(XMPPConnection connection, MultiUserChat muc, String inviter, String reason, String password, Message message) {
            Logs.e("invitation");
            // The "config" preferences supply the nickname and phone number; missing entries
            // become empty strings.
            SharedPreferences preferences = context.getSharedPreferences("config", MODE_PRIVATE);
            String room = muc.getRoom();
            DiscussionHistory history = new DiscussionHistory();
            // Zero characters of history means the room sends no earlier messages on join.
            history.setMaxChars(0);
            try {
                String userName = preferences.getString("name", "");
                // Joins with an empty password and waits up to Smack's default reply timeout; if
                // it throws, the broadcast and the MucManager entry below are both skipped.
                muc.join(userName, "", history, SmackConfiguration.getDefaultPacketReplyTimeout());
                Intent intent = new Intent();
                intent.setAction("com.garvero.community.JoinRoomReceiver");
                // Restricting the package keeps the broadcast inside this app.
                intent.setPackage(getPackageName());
                intent.putExtra("cellphone", preferences.getString("cellPhone", ""));
                intent.putExtra("room", room);
                // The group id is the text after the first "]": "abc]42" gives ["abc","42"] and so
                // "42", while a reason without "]" or a null reason gives "".
                String[] reasonParts = reason == null ? new String[0] : reason.split("]");
                String groupId = reasonParts.length > 1 ? reasonParts[1] : "";
                intent.putExtra("groupId", groupId);
                sendBroadcast(intent);
                if (muc != null) {
                    MucManager.getInstance().addMuc(room.split("@")[0], muc);
                }
            } catch (XMPPException | SmackException e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * 初始化
     */
    public void initSoundPool() {
        // Up to four sounds can play at once on the music stream.
        sp = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        hm = new HashMap<Integer, Integer>();

    }

    /**
     * 播放声音
     *
     * @param sound
     * @param loop
     */
    public void playSound(int sound, int loop) {
        AudioManager am = (AudioManager) getSystemService(this.AUDIO_SERVICE);
        float volumnCurrent = (float) am.getStreamVolume(am.STREAM_MUSIC);
        // 返回当前AudioManager对象的最大音量值
        float audioMaxVolumn = (float) am.getStreamMaxVolume(am.STREAM_MUSIC);
        // Plays at the user's current music volume, for example 6 of a maximum 15 gives 0.4 on
        // both channels.
        float volumnRatio = volumnCurrent / audioMaxVolumn;
        currStreamId = sp.play(hm.get(sound).intValue(), volumnRatio, // 左声道音量
                volumnRatio, // 右声道音量
                1, // 优先级，0为最低
                loop, // 循环次数，0无不循环，-1无永远循环
                1 // 回放速度 该值在0.5-2.0之间
        );

    }

    /**
     * 发出Notification的method.
     */
    private void setNotiType(int iconId, String contentTitle,
                             String contentText, Class activity) {
        // PendingIntent 位于源组件(即本APP),尤其与Intent有关,用于处理发生的意图
        // 即点击Notification后去往Notification的实现类.
        Intent notifyIntent = new Intent(this, activity);
        // A service has no task of its own, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // pendingIntent即将发生的意图
        PendingIntent appIntent = PendingIntent.getActivity(this, 0,
                notifyIntent, 0);
        // 创建Notification.
        Notification myNoti = new Notification();
        // 为Notification设置各个参数.
        myNoti.icon = iconId;
        myNoti.tickerText = contentTitle;
        myNoti.defaults = Notification.DEFAULT_SOUND;
        // 为Notification设置事件信息.
        // Configure the notification's expanded message and Intent.
        myNoti.setLatestEventInfo(this, contentTitle, contentText, appIntent);
        // Always id 0, so each new notification replaces the one shown before.
        myNotiManager.notify(0, myNoti);
    }
}
