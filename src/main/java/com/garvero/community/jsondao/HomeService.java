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

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

}
