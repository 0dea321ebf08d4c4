/*
 * Read-only holder for one repair-list entry: it has no setters, so its private fields are filled
 * only by reflection.
 */
package com.garvero.community.jsondao;

/**
 * One repair request (报修) of the repair list.
 */
public class HomeRepair {

	private String id;

	private String repairNo;// 报修单号

	private String title;

	private String desc;

	/**
	 * Kept as text; this class does no date parsing.
	 */
	private String reportDate;

	public String getId() {
		return id;
	}

	public String getRepairNo() {
		return repairNo;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public String getReportDate() {
		return reportDate;
	}

}
