/*
 * Empty interface that PostApiImp implements; it declares no methods.
 */
package com.garvero.community.api;

public interface PostApi {
	}
