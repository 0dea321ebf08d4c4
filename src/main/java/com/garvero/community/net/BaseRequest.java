/*
 * Sends one HTTP GET or POST per call through a fresh Apache HttpClient and turns every outcome
 * into an Android Message carrying a JsonResult. A caller first builds the request with
 * getGetRequest or getPostRequest, which add a gzip Accept-Encoding header and let the listener
 * add its own headers, then passes it to getData or PostData with a request type that becomes
 * Message.what. A success, an HTTP error status or a thrown exception all end in a message for the
 * listener's sendMessage, with the result status in arg1 and the HTTP status in arg2. The listener
 * is held only through a SoftReference, which close() drops.
 */
package com.garvero.community.net;

import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;

public class BaseRequest {
	
	/**
	 * Every method reads this into a local before using it, so a concurrent close() or a collected
	 * listener means nothing is delivered rather than a NullPointerException.
	 */
	private SoftReference<DataServiceListener> softDataServiceListener = null;
	
	public BaseRequest(DataServiceListener dataServiceListener){
		// Only a soft reference is kept, so this request does not by itself keep the listener
		// alive; once the collector clears it, extra headers and result messages are silently
		// skipped.
		softDataServiceListener = new SoftReference<DataServiceListener>(dataServiceListener); 
	}

	public SoftReference<DataServiceListener> getSoftDataServiceListener(){
		return softDataServiceListener;
	}
	
	/**
	 * After this, setAuthorization adds only the gzip header and any request that finishes later
	 * delivers nothing, because every reader treats a null field like a cleared reference.
	 */
	public void close() {
		softDataServiceListener = null;
	}
	
	/**
	 * Runs inside both request builders, before any client exists, so headers set here, including
	 * whatever the listener adds, go out with the request. The gzip header is added even when no
	 * listener remains.
	 */
	private void setAuthorization(HttpRequestBase httpRequest) {
		//do gzip, and set the header
		
		httpRequest.addHeader("Accept-Encoding", "gzip");
		
		// Copying the field to a local first means a close() between the null check and get()
		// cannot cause a NullPointerException.
		SoftReference<DataServiceListener> listenerRef = softDataServiceListener;
		DataServiceListener listener = listenerRef != null ? listenerRef.get() : null;
		if (listener != null && httpRequest != null)
			listener.setHttpHeader(httpRequest);
	}

	/**
	 * Only builds the request; nothing is sent until it is passed to getData.
	 */
	protected HttpGet getGetRequest(String url) {
		HttpGet httpRequest = new HttpGet(url);
		setAuthorization(httpRequest);
		return (httpRequest);
	}
	
	/**
	 * Same as getGetRequest but for POST; the form body is attached later by PostData.
	 */
	public HttpPost getPostRequest(String url){
		HttpPost httpRequest = new HttpPost(url);
		
		setAuthorization(httpRequest);
		
		return httpRequest;
	}
	
	/**
	 * Runs the GET synchronously on the calling thread and never returns a result: every outcome
	 * is reported only by a message to the listener, since each Exception is caught below.
	 */
	protected void getData(HttpGet httpGet, int requesttype){
		//get data from server
		
		Message msg;
		
		// Stays 10000 unless a status line arrives, so in a failure message arg2 = 10000 means the
		// exception came before any response, e.g. an unknown host gives arg1 10006 and arg2
		// 10000.
		int httpstatus = 10000;
		HttpClient httpClient = null;
		
		try { 
			JsonResult jr;
			httpClient = new DefaultHttpClient();  
			// Both limits are in milliseconds: 10 s to establish the connection and 10 s of
			// silence while reading; exceeding them surfaces as ConnectTimeoutException or
			// SocketTimeoutException below.
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);
			  
			Log.d("BaseRequest", "http:request begin........");
			//request
			HttpResponse httpResponse = httpClient.execute(httpGet); 
			
			httpstatus = httpResponse.getStatusLine().getStatusCode();
			  
			// Only 200 is parsed as JSON; any other code, even another 2xx, is recorded as the
			// result status with the body kept as raw text.
			if  (httpstatus == HttpStatus.SC_OK) {  
				HttpEntity entity = httpResponse.getEntity(); 
				
				//analysis data
				jr = JsonResult.loadJsonResult(entity);
			}
			else {
				// For example, a 404 reply yields status 404, statusOfHttp 404 and the response
				// body as message, so arg1 and arg2 are both 404.
				jr = new JsonResult();
				jr.status = httpstatus;
				jr.message = JsonResult.loadStringResult(httpResponse.getEntity());
			}
			// Set after either branch so a parsed JSON result also carries the HTTP code that arg2
			// reads below.
			jr.statusOfHttp = httpstatus;
			  
			Log.d("BaseRequest", "http:request return end........");
			  
			//send message
			msg = new Message();
			// The receiver tells requests apart by what, so callers pass a distinct requesttype
			// for each kind of request.
			msg.what = requesttype;
			if (jr != null){
				msg.arg1 = jr.status;
				msg.arg1 = jr.status; //arg1 = status, arg2 = httpstatus
				msg.arg2 = jr.statusOfHttp;
			}

			msg.obj = jr;
			//notify the uiframe
			SoftReference<DataServiceListener> listenerRef = softDataServiceListener;
			// Delivery is skipped when close() has been called or the soft reference was cleared;
			// the response is then discarded.
			DataServiceListener listener = listenerRef != null ? listenerRef.get() : null;
			if (listener != null)
				listener.sendMessage(msg);
			 
		} catch (ClientProtocolException e){
			JsonResult jr = new JsonResult();
			jr.statusOfHttp = httpstatus;
			// Each failure branch below builds a fresh JsonResult with its own status code and
			// text, then delivers it the same way the success path does; 10005 marks a
			// protocol-level error reported by the client.
			jr.status = 10005;
			jr.message = e.getMessage();
			
			msg = new Message();
			msg.arg1 = jr.status; //arg1 = status, arg2 = httpstatus
			msg.arg2 = jr.statusOfHttp;
			msg.what = requesttype;
			msg.obj = jr;

			//notify the uiframe
			SoftReference<DataServiceListener> listenerRef = softDataServiceListener;
			DataServiceListener listener = listenerRef != null ? listenerRef.get() : null;
			if (listener != null)
				listener.sendMessage(msg);
			
			e.printStackTrace(); 
			
		} catch (UnknownHostException e) {
			
			// The order of these catches matters: Java requires a subclass to be caught before its
			// superclass, and every specific exception here is an IOException subclass handled
			// ahead of the generic IOException branch.
			JsonResult jr = new JsonResult();
			jr.statusOfHttp = httpstatus;
			jr.status = 10006;
			// The message is a fixed text followed by the exception's own message.
			jr.message = "\u7f02\u509a\u556f\u9368\u572d\u5212\u936b\u66de\u7c4d\u95bb\u6a3a\u78ed\u9286\u5a47\u60b9\u6d63\u544a\u5065\u6fe1\ue0ac\u62f7:" + e.getMessage();
			
			msg = new Message();
			msg.arg1 = jr.status; //arg1 = status, arg2 = httpstatus
			msg.arg2 = jr.statusOfHttp;
			msg.what = requesttype;
			msg.obj = jr;

			//notify the uiframe
			SoftReference<DataServiceListener> listenerRef = softDataServiceListener;
			DataServiceListener listener = listenerRef != null ? listenerRef.get() : null;
			if (listener != null)
				listener.sendMessage(msg);
			
			e.printStackTrace(); 
			
		} catch (HttpHostConnectException e) {
			// HttpHostConnectException is a kind of SocketException, so this handler must stay
			// above the SocketException one or it would be unreachable and fail to compile.
			JsonResult jr = new JsonResult();
			jr.statusOfHttp = httpstatus;
			jr.status = 10007;
			jr.message = "\u95ba\u5906\u665d\u934b\u70b5\u656e\u93be\ue1bc\u5ac9\u7039\u30e5\u61ce\u986b\u3089\u67db\u951d\u51a8\u59bc\u95b5\u56e8\u57b9\u93b7\u5f52\u6553\u951f\ufffd:" + e.getMessage();
			
			msg = new Message();
			msg.arg1 = jr.status; //arg1 = status, arg2 = httpstatus
			msg.arg2 = jr.statusOfHttp;
			msg.what = requesttype;
			msg.obj = jr;

			//notify the uiframe
			SoftReference<DataServiceListener> listenerRef = softDataServiceListener;
			DataServiceListener listener = listenerRef != null ? listenerRef.get() : null;
			if (listener != null)
				listener.sendMessage(msg);
			
			e.printStackTrace(); 
		} catch (ConnectTimeoutException e) {
			JsonResult jr = new JsonResult();
			jr.statusOfHttp = httpstatus;
			// 10008 is shared with the read timeout below, so a listener cannot tell a connect
			// timeout from a read timeout by arg1 alone; only the message text differs.
			jr.status = 10008;
			jr.message = "\u95ba\u5906\u665d\u934b\u70b5\u656e\u93be\ue1bc\u5ac9\u7039\u30e5\u61ce\u986b\u3089\u60ba\u93ba\u621e\u567a\u6fe1\u70c7\u62f7:" + e.getMessage();
			
			msg = new Message();
			msg.arg1 = jr.status; //arg1 = status, arg2 = httpstatus
			msg.arg2 = jr.statusOfHttp;
			msg.what = requesttype; 
			msg.obj = jr;
			//notify the uiframe
			SoftReference<DataServiceListener> listenerRef = softDataServiceListener;
			DataServiceListener listener = listenerRef != null ? listenerRef.get() : null;
			if (listener != null)
				listener.sendMessage(msg);
			
			e.printStackTrace(); 
		} catch (SocketTimeoutException e) {
			JsonResult jr = new JsonResult();
			jr.statusOfHttp = httpstatus;
			jr.status = 10008;
			jr.message = "\u95c1\u54c4\u7246\u7ec9\u5b58\u6168\u9414\u70d8\u60e5\u95b8\u6da2\u504a\u935f\u5fdb\u68bb\u934c\u3085\u67a6\u7f01\u590b\u6333\u5bee\ue1c0\u6553\u951f\ufffd:" + e.getMessage();
			
			msg = new Message();
			msg.arg1 = jr.status; //arg1 = status, arg2 = httpstatus
			msg.arg2 = jr.statusOfHttp;
			msg.what = requesttype;
			msg.obj = jr;
			//notify the uiframe
			SoftReference<DataServiceListener> listenerRef = softDataServiceListener;
			DataServiceListener listener = listenerRef != null ? listenerRef.get() : null;
			if (listener != null)
				listener.sendMessage(msg);
			
			e.printStackTrace(); 
		} catch (SocketException e){
			JsonResult jr = new JsonResult();
			jr.statusOfHttp = httpstatus;
			// 10010 covers socket errors not matched by the more specific handlers above.
			jr.status = 10010;
			jr.message = "\u7f02\u509a\u556f\u9368\u572d\u5212\u9478\u7535\u2594\u7039\u30e5\u6be5\u93c3\u50a6\u62f7\u7459\u52ed\u5572\u7f01\u8fa8\u7e44\u93b7\u5b2e\u5d38\u59a4\u4f8a\u7d2a\u940e\u6bbf\u5596\u934a\u6401\u60a5\u951f\ufffd:" + e.getMessage();
			msg = new Message();
			msg.arg1 = jr.status; //arg1 = status, arg2 = httpstatus
			msg.arg2 = jr.statusOfHttp;
			msg.what = requesttype;
			msg.obj = jr;
			//notify the uiframe
			
			SoftReference<DataServiceListener> listenerRef = softDataServiceListener;
			DataServiceListener listener = listenerRef != null ? listenerRef.get() : null;
			if (listener != null)
				listener.sendMessage(msg);
			
			e.printStackTrace(); 
		} catch(IOException e) {
			JsonResult jr = new JsonResult();
			jr.statusOfHttp = httpstatus;
			// Any remaining IOException ends here with 10003 and the exception's message.
			jr.status = 10003;
			jr.message = e.getMessage();
			
			msg = new Message();
			msg.arg1 = jr.status; //arg1 = status, arg2 = httpstatus
			msg.arg2 = jr.statusOfHttp;
			msg.what = requesttype;
			msg.obj = jr;
			//notify the uiframe
			SoftReference<DataServiceListener> listenerRef = softDataServiceListener;
			DataServiceListener listener = listenerRef != null ? listenerRef.get() : null;
			if (listener != null)
				listener.sendMessage(msg);
			
			e.printStackTrace(); 
		}catch (Exception e) {
			JsonResult jr = new JsonResult();
			jr.statusOfHttp = httpstatus;
			// Catch-all for any other Exception, such as a runtime error while building the
			// result, reported as 10004; Errors still propagate after the finally block runs.
			jr.status = 10004;
			jr.message = e.getMessage();
			
			msg = new Message();
			msg.arg1 = jr.status; //arg1 = status, arg2 = httpstatus
			msg.arg2 = jr.statusOfHttp;
			msg.what = requesttype;
			msg.obj = jr;
			//notify the uiframe
			SoftReference<DataServiceListener> listenerRef = softDataServiceListener;
			DataServiceListener listener = listenerRef != null ? listenerRef.get() : null;
			if (listener != null)
				listener.sendMessage(msg);
			
			e.printStackTrace(); 
		} finally {
			// A new client is made on each call, so shutting down its connection manager here
			// releases its connections whether the call succeeded or failed; it is null only if
			// creating the client threw.
			if (httpClient != null)
				httpClient.getConnectionManager().shutdown();
		}
		
	}
	
	/**
	 * POST counterpart of getData with the same result codes, message layout and cleanup; params
	 * become a UTF-8 application/x-www-form-urlencoded body that replaces any entity already set
	 * on the request.
	 */
	public void PostData(HttpPost httpost, List<NameValuePair> params, int requesttype){
		
		Message msg;
		
		int httpstatus = 10000;
		HttpClient httpClient = null;
		
		// Encoding happens inside the try before any client exists, so an encoding failure is
		// reported through the IOException or generic handler with arg2 10000, and the finally
		// block has nothing to shut down.
		try{
			JsonResult jr;
			
			//set params, send it
			httpost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));  
			  
			httpClient = new DefaultHttpClient(); 
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);
			  
			Log.d("httptest", "http:request begin........");
			HttpResponse httpResponse = httpClient.execute(httpost);  
			// From here on httpstatus holds the real code, so any later exception reports it in
			// arg2 instead of 10000.
			httpstatus = httpResponse.getStatusLine().getStatusCode();
			  
			Log.d("httptest", "http:request end........");
			  
			if (httpstatus == HttpStatus.SC_OK){
				// 对返回的数据处理  
				Log.d("httptest", "HTTP_OK begin........");
				HttpEntity entity = httpResponse.getEntity(); 
				  
				//analysis data
				jr = JsonResult.loadJsonResult(entity);
			}
			else { 
				
				Log.d("httptest", "HTTP_OK error........");
				// Non-200 replies become a result whose status is the HTTP code and whose message
				// is the raw body text, as in getData.
				jr = new JsonResult();
				jr.status = httpstatus;
				jr.message = JsonResult.loadStringResult(httpResponse.getEntity());
			}
			jr.statusOfHttp = httpstatus;
			Log.d("httptest", "http:request return end........");
			  
			//send message
			msg = new Message();
			msg.what = requesttype;
			if (jr != null) {
				msg.arg1 = jr.status; //arg1 = status, arg2 = httpstatus
				msg.arg2 = jr.statusOfHttp;
			}
			msg.obj = jr;
			   
			SoftReference<DataServiceListener> listenerRef = softDataServiceListener;
			DataServiceListener listener = listenerRef != null ? listenerRef.get() : null;
			if (listener != null)
				listener.sendMessage(msg);
			
		} catch (ClientProtocolException e){
			JsonResult jr = new JsonResult();
			jr.statusOfHttp = httpstatus;
			jr.message = e.getMessage();
			// Same code table as getData: 10005 protocol error, 10006 unknown host, 10007 host
			// connection failure, 10008 either timeout, 10010 other socket error, 10003 other I/O
			// error, 10004 anything else.
			jr.status = 10005;
			
			msg = new Message();
			msg.arg1 = jr.status; //arg1 = status, arg2 = httpstatus
			msg.arg2 = jr.statusOfHttp;
			msg.what = requesttype;
			msg.obj = jr;
			//notify the uiframe
			SoftReference<DataServiceListener> listenerRef = softDataServiceListener;
			DataServiceListener listener = listenerRef != null ? listenerRef.get() : null;
			if (listener != null)
				listener.sendMessage(msg);
			
			e.printStackTrace(); 
			
		} catch (UnknownHostException e) {
			JsonResult jr = new JsonResult();
			jr.statusOfHttp = httpstatus;
			jr.status = 10006;
			jr.message = "\u7f02\u509a\u556f\u9368\u572d\u5212\u936b\u66de\u7c4d\u95bb\u6a3a\u78ed\u9286\u5a47\u60b9\u6d63\u544a\u5065\u6fe1\ue0ac\u62f7:" + e.getMessage();
			
			msg = new Message();
			msg.arg1 = jr.status; //arg1 = status, arg2 = httpstatus
			msg.arg2 = jr.statusOfHttp;
			msg.what = requesttype;
			msg.obj = jr;
			//notify the uiframe
			SoftReference<DataServiceListener> listenerRef = softDataServiceListener;
			// With no listener left, a failure shows up only in the printed stack trace.
			DataServiceListener listener = listenerRef != null ? listenerRef.get() : null;
			if (listener != null) {
				listener.sendMessage(msg);
			}
			
			e.printStackTrace(); 
		} catch (HttpHostConnectException e) {
			JsonResult jr = new JsonResult();
			jr.statusOfHttp = httpstatus;
			jr.status = 10007;
			jr.message = "\u95ba\u5906\u665d\u934b\u70b5\u656e\u93be\ue1bc\u5ac9\u7039\u30e5\u61ce\u986b\u3089\u67db\u951d\u51a8\u59bc\u95b5\u56e8\u57b9\u93b7\u5f52\u6553\u951f\ufffd:" + e.getMessage();
			
			msg = new Message();
			msg.arg1 = jr.status; //arg1 = status, arg2 = httpstatus
			msg.arg2 = jr.statusOfHttp;
			msg.what = requesttype;
			msg.obj = jr;
			//notify the uiframe
			SoftReference<DataServiceListener> listenerRef = softDataServiceListener;
			DataServiceListener listener = listenerRef != null ? listenerRef.get() : null;
			if (listener != null)
				listener.sendMessage(msg);
			
			e.printStackTrace(); 
		} catch (ConnectTimeoutException e) {
			JsonResult jr = new JsonResult();
			jr.statusOfHttp = httpstatus;
			jr.status = 10008;
			jr.message = "\u95ba\u5906\u665d\u934b\u70b5\u656e\u93be\ue1bc\u5ac9\u7039\u30e5\u61ce\u986b\u3089\u60ba\u93ba\u621e\u567a\u6fe1\u70c7\u62f7:" + e.getMessage();
			
			msg = new Message();
			msg.arg1 = jr.status; //arg1 = status, arg2 = httpstatus
			msg.arg2 = jr.statusOfHttp;
			msg.what = requesttype;
			msg.obj = jr;
			//notify the uiframe
			SoftReference<DataServiceListener> listenerRef = softDataServiceListener;
			DataServiceListener listener = listenerRef != null ? listenerRef.get() : null;
			if (listener != null)
				listener.sendMessage(msg);
			
			e.printStackTrace(); 
		}  catch (SocketTimeoutException e) {
			JsonResult jr = new JsonResult();
			jr.statusOfHttp = httpstatus;
			jr.status = 10008;
			jr.message = "\u95c1\u54c4\u7246\u7ec9\u5b58\u6168\u9414\u70d8\u60e5\u95b8\u6da2\u504a\u935f\u5fdb\u68bb\u934c\u3085\u67a6\u7f01\u590b\u6333\u5bee\ue1c0\u6553\u951f\ufffd:" + e.getMessage();
			
			msg = new Message();
			msg.arg1 = jr.status; //arg1 = status, arg2 = httpstatus
			msg.arg2 = jr.statusOfHttp;
			msg.what = requesttype;
			msg.obj = jr;
			//notify the uiframe
			SoftReference<DataServiceListener> listenerRef = softDataServiceListener;
			DataServiceListener listener = listenerRef != null ? listenerRef.get() : null;
			if (listener != null)
				listener.sendMessage(msg);
			
			e.printStackTrace(); 
		} catch (SocketException e) {
			JsonResult jr = new JsonResult();
			jr.statusOfHttp = httpstatus;
			jr.status = 10010;
			jr.message = "\u7f02\u509a\u556f\u9368\u572d\u5212\u9478\u7535\u2594\u7039\u30e5\u6be5\u93c3\u50a6\u62f7\u7459\u52ed\u5572\u7f01\u8fa8\u7e44\u93b7\u5b2e\u5d38\u59a4\u4f8a\u7d2a\u940e\u6bbf\u5596\u934a\u6401\u60a5\u951f\ufffd:" + e.getMessage();
			
			msg = new Message();
			msg.arg1 = jr.status; //arg1 = status, arg2 = httpstatus
			msg.arg2 = jr.statusOfHttp;
			msg.what = requesttype;
			msg.obj = jr;
			//notify the uiframe
			SoftReference<DataServiceListener> listenerRef = softDataServiceListener;
			DataServiceListener listener = listenerRef != null ? listenerRef.get() : null;
			if (listener != null)
				listener.sendMessage(msg);
			
			e.printStackTrace(); 
		}
		catch (IOException e) {
			JsonResult jr = new JsonResult();
			jr.statusOfHttp = httpstatus;
			jr.status = 10003;
			jr.message = e.getMessage();
			
			msg = new Message();
			msg.arg1 = jr.status; //arg1 = status, arg2 = httpstatus
			msg.arg2 = jr.statusOfHttp;
			msg.what = requesttype;
			msg.obj = jr;
			//notify the uiframe
			SoftReference<DataServiceListener> listenerRef = softDataServiceListener;
			DataServiceListener listener = listenerRef != null ? listenerRef.get() : null;
			if (listener != null)
				listener.sendMessage(msg);
			
			e.printStackTrace(); 
		} catch (Exception e) {
			JsonResult jr = new JsonResult();
			jr.statusOfHttp = httpstatus;
			jr.status = 10004;
			jr.message = e.getMessage();
			
			msg = new Message();
			msg.arg1 = jr.status; //arg1 = status, arg2 = httpstatus
			msg.arg2 = jr.statusOfHttp;
			msg.what = requesttype;
			msg.obj = jr;
			//notify the uiframe
			SoftReference<DataServiceListener> listenerRef = softDataServiceListener;
			DataServiceListener listener = listenerRef != null ? listenerRef.get() : null;
			if (listener != null)
				listener.sendMessage(msg);
			
			e.printStackTrace(); 			
		} finally {
			// Mirrors getData's cleanup; the client is still null here when the form encoding
			// threw before it was created.
			if (httpClient != null)
				httpClient.getConnectionManager().shutdown();
		}
	}
}
