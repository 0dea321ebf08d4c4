package com.garvero.community.config;

/**
 * 列表分页配置: rows asked for per page by the paged lists.
 */
public class ListPageConfig {
	/** 普通列表每页条数 (goods, comments, favourites, history, notices, repairs, services) */
	public static int pageItemCount = 10;
	/** 订单列表每页条数 (OrderAct, MyOrderActivity) */
	public static int kitchenPageItemCount = 10;
}
