package com.garvero.community.jsondao;

/**
 * A life service (生活服务) entry: who to call and the number.
 */
public class HomeService {

	private String contactName;

	private String contactPhone;

	public String getContactName() {
		return contactName;
	}

	public String getContactPhone() {
		return contactPhone;
	}

}
