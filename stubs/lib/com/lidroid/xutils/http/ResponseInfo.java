/*
 * Stand-in for xUtils' ResponseInfo: a successful reply as handed to
 * RequestCallBack.onSuccess(...); result is the body (a String, decoded with the reply's charset,
 * UTF-8 by default).
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
