/*
 * Stand-in for xUtils' HttpException: the failure handed to RequestCallBack.onFailure(...) by
 * HttpUtils.send(...): an HTTP status outside 2xx (exception code = the status) or an I/O error
 * (exception code 0, cause = the error).
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int mExceptionCode;

	public HttpException(int exceptionCode, String detailMessage) {
		super(detailMessage);
		mExceptionCode = exceptionCode;
	}

	public HttpException(Throwable cause) {
		super(cause);
		mExceptionCode = 0;
	}

	@Override
	public String toString() {
		return mExceptionCode != 0 ? super.toString() + " (HTTP " + mExceptionCode + ")" : super.toString();
	}
}
