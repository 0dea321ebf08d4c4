/*
 * Stand-in for xUtils' HttpRequest: only its nested HttpMethod, the verb passed to
 * HttpUtils.send(...). The app sends POST only.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		POST
	}
}
