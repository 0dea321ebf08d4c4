/*
 * Generic base type that only holds two shared key-name constants, url and success.
 */
package com.garvero.community.api;

public abstract class JSONBuilder<T> {
	public static final String TAB_URL = "url";
	public static final String TAB_SUCCESS = "success";
}
