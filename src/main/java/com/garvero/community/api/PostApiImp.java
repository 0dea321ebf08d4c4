/*
 * Holds request parameter names, action paths and the server base address as string constants, and
 * adds no methods to the empty PostApi interface.
 */
package com.garvero.community.api;

public class PostApiImp implements PostApi {
	public static final String PARAM_TYPE = "type";
	public static final String PARAM_METHOD = "method";
	public static final String PARAM_METHOD2 = "method2";
	public static final String PARAM_SIGN = "sign";
	public static final String PARAM_SIGN_CONTENT = "com.garvero.housekeeper";
	/**
	 * Action paths start with a slash and POST_API ends without one, so the two can be joined by
	 * plain concatenation.
	 */
	public static final String MODIFY_PHOTO_METHOD_ACTION = "/client/member/modifyPhoto.action";
	public static final String POST_API = "http://api.example:8090";
	public static final String SERVICE_INTERFACE_METHOD_ACTION = "/client/resource/uploadResource.action";
	public static final String MODIFY_IMAGE = "photo";
	public static final String MODIFY_ID = "memberId";
	public static final String PARAM_IMAGE = "file";
}
