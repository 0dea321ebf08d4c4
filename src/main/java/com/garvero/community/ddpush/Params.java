package com.garvero.community.ddpush;

/**
 * DDPush 参数: the name of the push preferences file and the keys in it. OnlineService counts the
 * packets and stores the last push message (title, content, type, pushId) there, and DDpushAct
 * shows that message. The push server itself is "push.example" port 9967 (the push port 9999 is
 * not used); the old LoginTask wrote those values under SERVER_IP, SERVER_PORT and PUSH_PORT.
 */
public class Params {
	public static final String DEFAULT_PRE_NAME = "ddpush_config";
	public static final String SERVER_IP = "server_ip";
	public static final String SERVER_PORT = "server_port";
	public static final String PUSH_PORT = "push_port";
	public static final String USER_NAME = "user_name";
	public static final String SENT_PKGS = "sent_pkgs";
	public static final String RECEIVE_PKGS = "receive_pkgs";
	public static final String TITAL = "push_title";
	public static final String CONTENT = "push_content";
	public static final String TYPE = "push_type";
	public static final String PUSH_ID = "push_id";
}
