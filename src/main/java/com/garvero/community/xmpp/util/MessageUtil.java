/*
 * Defines message type codes as strings and static helpers for chat messages. sendMessage sends a
 * body through a Smack Chat and returns whether it succeeded. The result is stored through
 * CommunityDBManage, either on a new thread or on the calling thread. A static list of
 * ChatMsgEntity is shared through a getter and setter.
 */
package com.garvero.community.xmpp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.garvero.community.db.CommunityDBManage;
import com.garvero.community.entity.ChatMsgEntity;
import com.garvero.community.utils.ToastUtil;

import java.util.List;

import org.jivesoftware.smack.chat.Chat;

/**
 * 消息的属性
 *
 */
public class MessageUtil {

    /**消息类型*/
    public static final String
        MESSAGE_TYPE_TEXT = "0",        //文本消息
        MESSAGE_TYPE_FILE = "1",        //文件消息
        MESSAGE_TYPE_AUDIO = "2",       //语音消息
        MESSAGE_TYPE_PUSH = "3",        //订单详情消息
        MESSAGE_TYPE_PUSH_RECEIPT = "4",//接单回执消息
        MESSAGE_TYPE_STATE_CHANGE = "5",//订单状态变化消息
        MESSAGE_TYPE_PRICE_CHANGE = "6",//订单报价变化消息
        MESSAGE_TYPE_SEND_GOODS = "8",//发送商品信息，type =8, 信息在body里
        MESSAGE_TYPE_RECEIVE_NOTIFY = "10",//各个阶段通知给监听接收者
        MESSAGE_TYPE_GOODS_LINK = "111";//商家发送商品链接

    /**
     * Shared by every caller in the process; it stays null until setList is called, and the setter
     * stores the given reference as is.
     */
    private static List<ChatMsgEntity> list;

    public static List<ChatMsgEntity> getList(){
        return list;
    }
    public static void setList(List<ChatMsgEntity> l){
        list = l;
    }
    public static boolean sendMessage(Chat chat, String body){
        // Stays false unless chat.sendMessage returns without throwing; any exception shows a
        // toast and a log entry instead of reaching the caller.
        boolean b = false;
        try {
            chat.sendMessage(body);
            b= true;
        } catch (Exception e) {
            ToastUtil.showToast("消息发送失败,请查看网络连接!");
            Log.d("nnn", "消息发送失败:" + e.getMessage());
        }
        return b;
    }

    public static void insertMessageRecordThread(final Context context, final ChatMsgEntity chatMsgEntity, final String name, final String headImage){
        // The insert runs on a new thread that is never joined, so this method returns before the
        // record is written, and insert errors never reach the caller.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CommunityDBManage manage = new CommunityDBManage(context);
                manage.insertMessageRecord(chatMsgEntity, name, headImage);
            }
        }).start();
    }

    public static void insertMessageRecord(final Context context, ChatMsgEntity chatMsgEntity){
        // Runs on the calling thread, unlike insertMessageRecordThread, and stores the entity
        // without a name or head image.
        CommunityDBManage manage = new CommunityDBManage(context);
        manage.insertMessageRecord(chatMsgEntity);
    }

    public static boolean getMessageConfigState(Context context, String key){
        SharedPreferences sharedPreferences = context.getSharedPreferences("message_config", Context.MODE_PRIVATE);
        // A key missing from message_config reads as true, so a setting counts as enabled until
        // false is stored for it.
        return sharedPreferences.getBoolean(key, true);
    }
}
