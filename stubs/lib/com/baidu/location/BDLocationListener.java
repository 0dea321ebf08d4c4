/*
 * Stand-in for the Baidu location SDK's BDLocationListener: the callback interface that
 * LocationClient calls with each location result (on the main thread).
 */
package com.baidu.location;

public interface BDLocationListener {

	/** Called on the main thread with one result; a "no fix" result has null province/city/district. */
	void onReceiveLocation(BDLocation location);
}
