/*
 * Posts and cancels status-bar notifications for system pushes and chat messages through one
 * shared NotificationManager. getInstance creates the single instance on first use, and that
 * instance keeps the Context from that first call. Each post method builds an Intent for its
 * target activity and wraps it in a PendingIntent with request code 0 and FLAG_CANCEL_CURRENT,
 * stored in the shared pd field. It then fills a Notification with sound, lights, vibration and
 * auto-cancel. Both chat methods post under notify_id and system pushes under systemNotifyId, so
 * each kind replaces its own previous entry.
 */
package com.garvero.community.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.garvero.community.R;
import com.garvero.community.constant.Constant;
import com.garvero.community.entity.ChatMsgEntity;
import com.garvero.community.view.activity.MainTabsUpdateAct;
import com.garvero.community.view.activity.chat.ChatActivity;
import com.garvero.community.view.activity.chat.EimApplication;
import com.garvero.community.view.activity.me.NotifiMsgDetailActivity;
import com.garvero.community.xmpp.util.MessageUtil;

public class NotifyManage {
    /**
     * The single instance, created lazily by getInstance and then reused for every caller.
     */
    private static NotifyManage mNotifyManage = null;
    /**
     * Id shared by both chat methods and cancelNotify, so a new chat or message notification
     * replaces the one already shown.
     */
    public static int notify_id = 10;
    public static int systemNotifyId = 11;
    private Context context = null;
    private NotificationManager nm = null;
    /**
     * Overwritten by every post method, so it only ever holds the most recent PendingIntent.
     */
    private PendingIntent pd = null;

    private NotifyManage(Context mContext) {
        this.context = mContext;
        nm = (NotificationManager) this.context
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Only the context from the first call is kept; later context arguments are ignored once the
     * instance exists.
     */
    public static NotifyManage getInstance(Context context) {
        if (mNotifyManage == null) {
            mNotifyManage = new NotifyManage(context);
        }
        return mNotifyManage;
    }


    /**
     * The ticker shows title, and the expanded view uses the app label from getApplicationName as
     * its heading with title as its text.
     */
    public void systemNotifyMessage(String title, String content,
            String pushId) {
        Intent intent = new Intent(context,NotifiMsgDetailActivity.class);
		// 设置一个pendingIntent对象，用来处理Intent发起的动作,这里是启动Activity notificationIntent
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// These extras tell the detail screen which push to show, with read status "1".
		intent.putExtra("message_pushid", pushId);
		intent.putExtra("message_read_status", "1");
		// Request code 0 plus FLAG_CANCEL_CURRENT cancels any earlier PendingIntent for the same
		// activity, so a tap delivers this push's extras rather than stale ones.
		pd = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
        Notification baseNF = new Notification();
        baseNF.icon = R.drawable.im;
        baseNF.tickerText = title;
        baseNF.defaults |= Notification.DEFAULT_SOUND;
        baseNF.defaults |= Notification.DEFAULT_LIGHTS;
        // Plain assignment resets flags before auto-cancel is OR'd in, leaving exactly ongoing
        // plus auto-cancel.
        baseNF.flags = Notification.FLAG_ONGOING_EVENT;
        baseNF.defaults |= Notification.DEFAULT_VIBRATE;
        baseNF.flags |= Notification.FLAG_AUTO_CANCEL; // 点击通知后自动消失
        baseNF.setLatestEventInfo(context, getApplicationName(), title, pd);
        nm.notify(systemNotifyId, baseNF);
    }
    /**
     * Resolves the label of the app's own package through the application context's PackageManager
     * and casts the returned CharSequence to String.
     */
    public String getApplicationName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getApplicationContext()
                    .getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        String applicationName = (String) packageManager
                .getApplicationLabel(applicationInfo);
        return applicationName;
    }


    /**
     * The argument supplies ticker, heading, type and text, but the "chatData" extra comes from
     * EimApplication's current entity, not from the argument.
     */
    public void noticChatMessage(ChatMsgEntity mChatMsgEntity) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("chatData", EimApplication.getInstance()
                .getChatMsgEntity());
        pd = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        Notification baseNF = new Notification();
        baseNF.icon = R.drawable.im;
        String chatContent = null;

        baseNF.tickerText = mChatMsgEntity.getStrName();
        baseNF.defaults |= Notification.DEFAULT_SOUND;
        baseNF.defaults |= Notification.DEFAULT_LIGHTS;
        baseNF.flags = Notification.FLAG_ONGOING_EVENT;
        baseNF.defaults |= Notification.DEFAULT_VIBRATE;
        baseNF.flags |= Notification.FLAG_AUTO_CANCEL; // 点击通知后自动消失
        // Type "3" (order) is gated by the order_message setting; types "0" text, "1" image and
        // "2" voice by offline_message. A disabled setting returns before notify, so nothing is
        // shown, though pd has already been replaced. Any other type skips the setting checks and
        // posts with null text.
        if(mChatMsgEntity.getType().equals("3")){ // 判断是订单消息
        	chatContent = "[订单]";
            if(!MessageUtil.getMessageConfigState(this.context,"order_message"))
            	return;
        }else if(mChatMsgEntity.getType().equals("0")){ // 判断是文本消息
            chatContent = mChatMsgEntity.getStrContent();
            if(!MessageUtil.getMessageConfigState(this.context,"offline_message"))
            	return;
        }else if(mChatMsgEntity.getType().equals("1")){ // 判断时图片消息
            chatContent = "[图片]";
            if(!MessageUtil.getMessageConfigState(this.context,"offline_message"))
            	return;
        }else if(mChatMsgEntity.getType().equals("2")){
        	chatContent = "[语音]";
        	if(!MessageUtil.getMessageConfigState(this.context,"offline_message"))
        		return;
        }
        baseNF.setLatestEventInfo(context, mChatMsgEntity.getStrName(),chatContent,
                pd);
    
        // Reusing notify_id, for example, makes a second incoming message replace the first rather
        // than stack.
        nm.notify(notify_id, baseNF);
    }

    /**
     * Same type handling as noticChatMessage, but a tap opens the main tabs with tag 2 via
     * SINGLE_TOP.
     */
    public void noticeMessage(ChatMsgEntity mChatMsgEntity) {
        Intent intent = new Intent(context, MainTabsUpdateAct.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("tag", 2);
        // Set before the setting checks, so it changes even when the notification is suppressed.
        Constant.IS_NOTIFICATION = -1;
        pd = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        Notification baseNF = new Notification();
        baseNF.icon = R.drawable.im;
        String chatContent = null;
        baseNF.tickerText = mChatMsgEntity.getStrName();
        baseNF.defaults |= Notification.DEFAULT_SOUND;
        baseNF.defaults |= Notification.DEFAULT_LIGHTS;
        baseNF.flags = Notification.FLAG_ONGOING_EVENT;
        baseNF.defaults |= Notification.DEFAULT_VIBRATE;
        baseNF.flags |= Notification.FLAG_AUTO_CANCEL; // 点击通知后自动消失
        if(mChatMsgEntity.getType().equals("3")){ // 判断是订单消息
            chatContent = "[订单]";
            if(!MessageUtil.getMessageConfigState(this.context,"order_message"))
            	return;
        }else if(mChatMsgEntity.getType().equals("0")){ // 判断是文本消息
            chatContent = mChatMsgEntity.getStrContent();
            if(!MessageUtil.getMessageConfigState(this.context,"offline_message"))
            	return;
        }else if(mChatMsgEntity.getType().equals("1")){ // 判断时图片消息
            chatContent = "[图片]";
            if(!MessageUtil.getMessageConfigState(this.context,"offline_message"))
            	return;
        }else if(mChatMsgEntity.getType().equals("2")){
        	chatContent = "[语音]";
        	if(!MessageUtil.getMessageConfigState(this.context,"offline_message"))
        		return;
        }
        baseNF.setLatestEventInfo(context, mChatMsgEntity.getStrName(),chatContent,
                pd);
        nm.notify(notify_id, baseNF);
    }

    /**
     * Clears only chat notifications; a system push under systemNotifyId stays visible.
     */
    public void cancelNotify() {
        if (nm != null) {
            nm.cancel(notify_id);
        }
    }

    /**
     * Clears every notification this app posted, system pushes included.
     */
    public void cancelAllNotify() {
        if (nm != null) {
            nm.cancelAll();
        }
    }
}
