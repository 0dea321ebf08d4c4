/*
 * Callback that adds headers to outgoing requests and receives each result Message.
 */
package com.garvero.community.net;

import android.os.Message;

import org.apache.http.client.methods.HttpRequestBase;

public interface DataServiceListener {
	void sendMessage(Message msg);
	void setHttpHeader(HttpRequestBase httpRequest);
}
