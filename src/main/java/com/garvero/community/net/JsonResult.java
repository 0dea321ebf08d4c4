/*
 * Turns an HTTP response entity into text and, optionally, into a JsonResult holding the common
 * fields of the server's JSON envelope. The entity overload decompresses gzip bodies itself or
 * lets EntityUtils read the text, then hands the string to the string overload, which takes each
 * field from either of two key spellings. Read and parse failures are recorded in status with the
 * 10001-range codes declared here, with message holding the exception text or the unparsed body.
 */
package com.garvero.community.net;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonResult {
	public static final int INVALID = -1;
	
	/**
	 * Local error codes sit above the HTTP range below. Inside this class these simple names mean
	 * the int fields in expressions and the exception types only in catch clauses, which is why
	 * jr.status = ParseException compiles.
	 */
	public static final int JSONException = 10001;
	public static final int ParseException = 10002;
	public static final int IOException = 10003;
	public static final int Exception = 10004;
	public static final int ClientProtocolException = 10005;
	
	public static final int UnknownHostException = 10006;
	public static final int HttpHostConnectException = 10007;
	public static final int ConnectTimeoutException = 10008;
	public static final int SocketTimeoutException = 10009;
	public static final int SocketException = 10010;

	public static final int HTTP_NONE = 0;
	public static final int HTTP_OK = 200;
	public static final int HTTP_FOUND = 302;
	public static final int HTTP_MOVED_PERMANENTLY = 301;
	public static final int HTTP_FORBIDDEN = 403;
	public static final int HTTP_BAD_REQUEST = 400;
	public static final int HTTP_UNAUTHORIZED = 401;
	public static final int HTTP_NOT_FOUND = 404;
	public static final int HTTP_INTERNAL_SERVER_ERROR = 500;

	/**
	 * Holds either the server's Status/status value or a local error code; it stays 0, equal to
	 * HTTP_NONE, when neither key is present.
	 */
	public int status;
	public int statusOfHttp;
	/**
	 * Raw values as org.json returns them, left for the caller to cast.
	 */
	public Object member = null;
	public Object memberCard = null;
	public boolean success = false;
	public String message = null;
	public String sKey = null;
	public String sIv = null;

	public int code;

	/**
	 * Returns the body as text, or null if reading fails; a null entity throws
	 * NullPointerException, which is not caught.
	 */
	public static String loadStringResult(final HttpEntity entity) {
		String strResult = null;
		try {
			// Only a Content-Encoding header containing gzip triggers manual decompression;
			// anything else, including a missing header, goes to EntityUtils.toString.
			if (entity.getContentEncoding() != null
					&& entity.getContentEncoding().getValue() != null
					&& entity.getContentEncoding().getValue()
							.contains("gzip")) {
				InputStream is = entity.getContent();
				GZIPInputStream is1 = new GZIPInputStream(is);

				// The reader uses the platform default charset, and readLine drops line
				// terminators, so a multi-line body is joined into one line; JSON newlines are
				// only whitespace.
				BufferedReader in = new BufferedReader(new InputStreamReader(
						is1));

				StringBuffer buffer = new StringBuffer();

				String line;
				try {
					while ((line = in.readLine()) != null)
						buffer.append(line);
				} finally {
					// Closing the reader also closes the gzip and entity streams beneath it, even
					// when readLine throws.
					in.close();
				}

				strResult = buffer.toString();
			} else
				strResult = EntityUtils.toString(entity);

			Log.d("", "=======================");
			Log.d("JsonResult", strResult);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return strResult;
	}

	/**
	 * Unlike loadStringResult, read failures still return the preallocated jr with the error code
	 * and message; on success jr is replaced by the string overload's result, which can be null.
	 */
	public static JsonResult loadJsonResult(final HttpEntity entity) {
		String strResult = null;
		JsonResult jr = new JsonResult();
		try {
			if (entity.getContentEncoding() != null
					&& entity.getContentEncoding().getValue() != null
					&& entity.getContentEncoding().getValue()
							.contains("gzip")) {
				InputStream is = entity.getContent();
				GZIPInputStream is1 = new GZIPInputStream(is);

				BufferedReader in = new BufferedReader(new InputStreamReader(
						is1));

				StringBuffer buffer = new StringBuffer();

				String line;
				try {
					while ((line = in.readLine()) != null)
						buffer.append(line);
				} finally {
					in.close();
				}

				strResult = buffer.toString();
				Log.d("httptest", "strResult: " + strResult);
			} else
				strResult = EntityUtils.toString(entity);

			Log.d("JsonResult", strResult);
			jr = loadJsonResult(strResult);
		} catch (ParseException e) {
			jr.status = ParseException;
			jr.message = e.getMessage();
			e.printStackTrace();
		} catch (IOException e) {
			jr.status = IOException;
			jr.message = e.getMessage();
			e.printStackTrace();
		}

		return jr;
	}

	/**
	 * Each field takes the first key spelling that exists; absent keys leave the defaults (null,
	 * false, 0).
	 */
	public static JsonResult loadJsonResult(final String strResult) {
		JsonResult jr = null;
		if (strResult == null || strResult.trim() == "")
			return jr;

		jr = new JsonResult();
		try {
			JSONObject json = new JSONObject(strResult);
			if (json.has("member"))
				jr.member = json.get("member");
			else if (json.has("Member"))
				jr.member = json.get("Member");

			if (json.has("memberCard"))
				jr.memberCard = json.get("memberCard");
			else if (json.has("MemberCard"))
				jr.memberCard = json.get("MemberCard");

			// Status is checked before status and msg before message, while member is checked
			// before Member; {"status":1,"msg":"ok","success":true} gives status 1, message "ok",
			// success true, code 0, member null.
			if (json.has("Status"))
				jr.status = json.getInt("Status");
			else if (json.has("status"))
				jr.status = json.getInt("status");

			if (json.has("msg"))
				jr.message = json.getString("msg");
			else if (json.has("message"))
				jr.message = json.getString("message");

			if (json.has("Success"))
				jr.success = json.getBoolean("Success");
			else if (json.has("success"))
				jr.success = json.getBoolean("success");

			if (json.has("Code"))
				jr.code = json.getInt("Code");
			else if (json.has("code"))
				jr.code = json.getInt("code");

			if (jr.status == HTTP_UNAUTHORIZED) {

			}

		} catch (JSONException e) {
			jr.status = JSONException;
			jr.message = strResult;
			e.printStackTrace();
		}
		return jr;
	}
}
