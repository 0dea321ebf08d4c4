/*
 * Lazily created singleton that maps a room name to a chat object. The map is created only by the
 * first getInstance call, so getInstance must run before getMuc or addMuc. Adding an existing name
 * replaces the stored object.
 */
package com.garvero.community.controller.manager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MucManager {
	private static MucManager mucManager;
	private static List<Map<String, Object>> mucList;
	private static Map<String, Object> map;

	public static MucManager getInstance() {
		if (mucManager == null) {
			mucManager = new MucManager();
			map = new HashMap<String, Object>();
		}
		return mucManager;
	}

	public Map<String, Object> getMuc() {
		return map;
	}

	public void addMuc(String roomName, Object muc) {
		map.put(roomName, muc);

	}
}
