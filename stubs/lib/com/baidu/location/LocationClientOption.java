/*
 * Stand-in for the Baidu location SDK's LocationClientOption: the request settings the app hands
 * to LocationClient.setLocOption(...). They are only kept; with no position source here they do
 * not change the result.
 */
package com.baidu.location;

public class LocationClientOption {

	/** Location mode; the app asks for Hight_Accuracy (the SDK's spelling). */
	public enum LocationMode {
		Hight_Accuracy
	}

	private LocationMode mLocationMode = LocationMode.Hight_Accuracy;
	private String mCoorType;
	private int mScanSpan;
	private boolean mIsNeedAddress;
	private boolean mNeedDeviceDirect;

	public void setLocationMode(LocationMode mode) {
		mLocationMode = mode;
	}

	public void setCoorType(String coorType) {
		mCoorType = coorType;
	}

	/** Interval between requests in ms; the stand-in delivers one result per start()/requestLocation(). */
	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		mIsNeedAddress = isNeedAddress;
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
		mNeedDeviceDirect = needDeviceDirect;
	}
}
