/*
 * Defines shared string constants that serve as broadcast action names, so code that sends a
 * broadcast and code that filters for it can match on one value. Every constant is public, static
 * and final, so it is read through the class without creating an instance.
 */
package com.garvero.community.ddpush.receiver;

public class BroadcastConfig {
	public static final String XMPP_CHAT_ACTION = "action.community.xmppp.chat";
	public static final String PRICE_CHANGE_ACTION = "action.price.change";
	public static final String NOTIFY_HOUSEkEEPER_CHANGE_ACTION = "action.notify.housekeeper.change";
	/**
	 * Differs from HOUSEKEEPER_STATE_CHANGE_ACTION only by its ".center" suffix, so the two are
	 * separate actions and a receiver registered for one does not get the other.
	 */
	public static final String HOUSEKEEPER_STATE_CHANGE_CENTER_ACTION = "action.housrkeeper.state.change.center";
	/**
	 * Unlike the other values, this one uses a package-style name rather than the "action."
	 * prefix.
	 */
	public static final String COMMUNIITY_LOGIN_SUCCESS = "com.garvero.community.LoginSuccess";
	public static final String XMPP_RECONNECTION_SUCCESS_ACTION="action.xmpp.reconnection.success";
	public static final String XMPP_CONNECTION_OFFLINE_ACTION="action.xmpp.connection.offline";
	public static final String REGISTER_SUCCESS_ACTION="action.register.success";
	public static final String HOUSEKEEPER_STATE_CHANGE_ACTION="action.housrkeeper.state.change";
	public static final String PAY_SUCCESS_ORDERS_REPLY_ACTION="action.pay.success.orders.reply";
	public static final String UPDATE_MESSAGE_LIST="action.community.update.message.list";
	public static final String APP_DESTROY_LISTENER="action.app.destroy.listener";
}
