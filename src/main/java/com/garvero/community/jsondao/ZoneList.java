package com.garvero.community.jsondao;

import java.util.List;

/**
 * Reply of apartment/getList, parsed by fastjson: {success, msg, list}.
 */
public class ZoneList {

	private List<ZoneItem> list;

	public List<ZoneItem> getList() {
		return list;
	}

	public void setList(List<ZoneItem> list) {
		this.list = list;
	}

}
