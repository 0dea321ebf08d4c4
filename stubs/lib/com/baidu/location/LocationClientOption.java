/*
 * Stand-in for the Baidu location SDK's LocationClientOption: the request settings the app hands
 * to LocationClient.setLocOption(...). With no position source here they change nothing, so the
 * setters keep nothing.
 */
package com.baidu.location;

public class LocationClientOption {

	/** Location mode; the app asks for Hight_Accuracy (the SDK's spelling). */
	public enum LocationMode {
		Hight_Accuracy
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
	}
}
