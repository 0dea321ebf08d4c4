package com.garvero.community.jsondao;

import java.util.List;

/**
 * Reply of city/getCityList, parsed by fastjson: {success, msg, list: provinces}.
 */
public class CityList {

	private List<ProvinceChild> list;

	public List<ProvinceChild> getList() {
		return list;
	}

	public void setList(List<ProvinceChild> list) {
		this.list = list;
	}

}
