package com.garvero.community.constant;

/**
 * 全局常量与状态.
 */
public class Constant {
	/**
	 * Set to -1 by NotifyManage when it posts a chat notification that opens the main screen;
	 * MainTabsUpdateAct then shows the housekeeper (管家) tab and sets it back to 0.
	 */
	public static int IS_NOTIFICATION = 0;
}
