package com.garvero.community.config;

/**
 * 个人中心配置: request codes shared by the personal screens and the order tabs.
 * The request codes are distinct and below 0x10000, as support Fragments require.
 */
public class MyInfoConfig {
	/** 选择小区 / 业主信息 (SecondSigupAct, HomeManInfoAct) */
	public static int requestCode = 100;
	/** 从"我的"页面进入注册 */
	public static int requestCodeMePage = 101;
	/** 从登录页面进入注册 */
	public static int requestCodeLoginAct = 102;
	/** 订单标签的订单类型: 0 未付款, 1 已付款, 7 全部 (HttpPortConTool.getOrderList orderType) */
	public static int[] OPERATION_FLAGS = { 0, 1, 7 };
	/** 订单标签的标题, one per OPERATION_FLAGS entry */
	public static String[] ORDER_TITLE_S = { "未付款", "已付款", "全部" };
}
