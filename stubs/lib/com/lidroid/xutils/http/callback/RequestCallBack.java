/*
 * Stand-in for xUtils' RequestCallBack: what HttpUtils.send(...) reports to, always on the main
 * thread: onLoading(...) while the request body is being sent, then onSuccess(...) or onFailure(...).
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

	/** Upload progress: bytes of the request body sent so far (isUploading true). */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	/** msg: the status line's reason or the error's message. */
	public abstract void onFailure(HttpException error, String msg);
}
