/*
 * Stand-in for the Baidu location SDK's BDLocation: one location result as read by the app's
 * location listeners (ChangeZoneAct, AddAddressAct). The no-arg form is the "no fix" result:
 * no address parts (null), latitude/longitude unknown (Double.MIN_VALUE).
 * The six-argument form (a fix) is what the tests hand to LocationClient.setLocation(...).
 */
package com.baidu.location;

public class BDLocation {

	private double mLatitude = Double.MIN_VALUE;
	private double mLongitude = Double.MIN_VALUE;
	private String mProvince;
	private String mCity;
	private String mDistrict;
	private String mStreet;
	private String mAddrStr;

	/** A "no fix" result. */
	public BDLocation() {
	}

	/** A fix at the given place; the address string is the parts joined (null parts left out). */
	public BDLocation(double latitude, double longitude, String province, String city,
			String district, String street) {
		mLatitude = latitude;
		mLongitude = longitude;
		mProvince = province;
		mCity = city;
		mDistrict = district;
		mStreet = street;
		StringBuilder sb = new StringBuilder();
		for (String part : new String[] { province, city, district, street }) {
			if (part != null) {
				sb.append(part);
			}
		}
		mAddrStr = sb.toString();
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	/** No result here has an accuracy radius or a direction. */
	public boolean hasRadius() {
		return false;
	}

	public float getRadius() {
		return 0;
	}

	public float getDirection() {
		return 0;
	}

	public String getProvince() {
		return mProvince;
	}

	public String getCity() {
		return mCity;
	}

	public String getDistrict() {
		return mDistrict;
	}

	public String getStreet() {
		return mStreet;
	}

	public String getAddrStr() {
		return mAddrStr;
	}
}
