package com.garvero.community.utils;

import java.math.BigDecimal;

/**
 * 二个参数的精确运算
 */
public class GoodUtils {
	/**
	 * 乘法
	 * @param v1 被乘数
	 * @param v2
	 * @return
	 */
	public static double multiplyPrice(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(v1);
		BigDecimal b2 = new BigDecimal(v2);
		return formatPrice(b1.multiply(b2).doubleValue());
	}
    /**
     * 加法
     * @param v1 被加数
     * @param v2
     * @return 两个参数的和
     */
	public static double addPrice(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(v1);
		BigDecimal b2 = new BigDecimal(v2);
		return formatPrice(b1.add(b2).doubleValue());
	}
	
	/**
	 * 保留两位小数点
	 * @param f
	 * @return
	 */
	public static double formatPrice(double f){
		return BigDecimal.valueOf(f).setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
	}
	
}
