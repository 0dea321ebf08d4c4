/*
 * Maps a numeric result code to a fixed Chinese message string through one static switch, so
 * callers can pair a code with readable text in a single call. No state is kept between calls, and
 * the method can be called in any order from any thread. The codes run from 0 to 110. Each code is
 * matched to exactly one literal, and anything without a case resolves to an empty string rather
 * than null or an exception.
 */
package com.garvero.community.utils;

public class ShowMessage {
	
	/**
	 * Builds the result by matching id against every case label. For example, show(9) selects case
	 * 9 and returns its password-error text, while show(-1) matches no label and returns the empty
	 * initial value.
	 */
	public static String show(int id){
		
		// Starting from an empty string means any id without a case label still returns a non-null
		// value, so callers can append or display the result without a null check.
		String message = "";
		
		// Every case assigns message and then breaks. Removing a break would let control fall into
		// the next case and overwrite the text, so show(1) would end up returning the text of case
		// 2.
		switch (id) {
			// Codes 0 to 2 are the generic outcomes (unsupported request method, failure,
			// success). The numbered codes that follow cover specific validation and lookup
			// results.
			case 0:
				message = "不支持的请求方式";
				break;
				
			case 1:
				message = "失败";
				break;
				
			case 2:
				message = "成功";
				break;
			// Codes 3 and up are specific conditions. Their order in the switch does not matter,
			// because each label matches only its own value.
			case 3:
				message = "上传文件时服务器未获取到文件";
				break;
			case 4:
				message = "文件名为空";
				break;
				
			case 5:
				message = "商品ID为空";
				break;
			case 6:
				message = "商品不存在";
				break;
			case 7:
				message = "用户名为空";
				break;
			case 8:
				message = "用户密码为空";
				break;
			case 9:
				message = "密码错误";
				break;
			case 10:
				message = "用户(会员)不存在";
				break;
			case 11:
				message = "用户名不符合规则";
				break;
			case 12:
				message = "验证码为空";
				break;
			case 13:
				message = "密码不符合规则";
				break;
			case 14:
				message = "确认密码为空";
				break;
			case 15:
				message = "确认密码不符合规则";
				break;
			case 16:
				message = "无效的电话号码";
				break;
				
			case 17:
				message = "验证码失效";
				break;
			case 18:
				message = "验证码错误";
				break;
			case 19:
				message = "两次密码不一致";
				break;
			case 20:
				message = "用户昵称不符合规则";
				break;
			case 21:
				message = "会员已经存在";
				break;
			case 22:
				message = "手机号码长度错误";
				break;
			case 23:
				message = "电话号码为空";
				break;
			case 24:
				message = "获取验证码的验证方式错误";
				break;
			case 25:
				message = "会员ID为空";
				break;
			case 26:
				message = "小区ID为空";
				break;
			case 27:
				message = "电话号码已经被注册";
				break;
			case 28:
				message = "旧密码为空";
				break;
			case 29:
				message = "旧密码错误";
				break;
			case 30:
				message = "参数无效";
				break;
			case 31:
				message = "订单收货人为空";
				break;
			case 32:
				message = "订单收货人电话号码为空";
				break;
			case 33:
				message = "订单收货地址为空";
				break;
			case 34:
				message = "店铺ID为空";
				break;
			case 35:
				message = "店铺不存在";
				break;
			case 36:
				message = "未选择支付方式或者不支持的支付方式";
				break;
			case 37:
				message = "省份为空";
				break;
			case 38:
				message = "城市为空";
				break;
			case 39:
				message = "区域为空";
				break;
				
			case 40:
				message = "订单商品信息无效";
				break;
			case 41:
				message = "数量无效";
				break;
			case 42:
				message = "订单ID为空";
				break;
			case 43:
				message = "订单不存在";
				break;
			case 44:
				message = "订单已经取消，不需要取消";
				break;
			case 45:
				message = "订单已经完成，不能取消";
				break;
				
			case 46:
				message = "商品不存在指定的店铺中";
				break;
			case 47:
				message = "商品已经被会员收藏";
				break;
				
			case 48:
				message = "订单评价内容为空";
				break;
			case 49:
				message = "评级信息为空";
				break;
			case 50:
				message = "评价内容不符合规则";
				break;
				
				
			case 51:
				message = "订单为完成，不能评价";
				break;
			case 52:
				message = "订单已经评价，不需要再评价";
				break;
				
			case 53:
				message = "ID为空";
				break;
				
			case 54:
				message = "购买记录不存在";
				break;
			case 55:
				message = "订单已经完成，不需要确认收货";
				break;
			case 56:
				message = "订单未到达收货确认阶段，无法确认";
				break;
			case 57:
				message = "订单提交成功，但支付失败";
				break;
			case 58:
				message = "订单已支付";
				break;
			case 59:
				message = "订单不需要APP支付（货到付款）";
				break;
			case 60:
				message = "会员卡不存在";
				break;
			case 61:
				message = "会员卡已冻结";
				break;
			case 62:
				message = "会员卡余额不足";
				break;
			case 63:
				message = "记录不存在";
				break;
			case 64:
				message = "联系地址无效";
				break;
			case 65:
				message = "联系人姓名无效";
				break;
			case 66:
				message = "街道地址无效";
				break;
            case 67:
                message = "记录已存在";
                break;
			case 68:
				message = "在指定的时间内请求频繁";
				break;
			case 69:
				message = "商品剩余数量不足";
				break;
			case 70:
				message = "该商品已经评价";
				break;
			case 71:
				message = "雇员名字为空";
				break;
			case 72:
				message = "雇员密码为空";
				break;
			case 73:
				message = "雇员店铺id为空";
				break;
			case 74:
				message = "雇员不存在";
				break;
            // This text is identical to case 12, so the returned string alone cannot tell codes 12
            // and 75 apart. A caller that needs to distinguish them has to keep the numeric code.
            case 75:
                message = "验证码为空";
                break;
			case 76:
				message = "雇员id为空";
				break;
			case 77:
				message = "商品条码为空";
				break;
			// No case for 78 exists here. show(78) therefore reaches default and returns the empty
			// string.
			case 79:
				message = "设备Token为空";
				break;
			case 80:
				message = "设备操作系统名称及版本号为空";
				break;
			case 81:
				message = "支付密码错误";
				break;
			case 82:
				message = "文件格式错误";
				break;
			case 83:
				message = "设备类型为空";
				break;
		    case 84:
				message = "未找到设备的APP";
				break;
			case 85:
				message = "缴费类型为空";
				break;
				
				//报修
				
			case 86:
				message = "业主id为空";
				break;
			case 87:
				message = "故障描述信息为空";
				break;
			case  88:
                message ="业主不存在";
				break;
                
                
			case 89:
				message = "通知不存在";
				break;
			case 90:
				message = "没有保修记录";
				break;
			case 91:
				message = "账单类型为空";
				break;
			case 92:
				message = "标题为空";
				break;
			case 93:
				message = "投诉id为空";
				break;
			case 94:
				message = "没有指定的投诉记录";
				break;
				
			case 95:
				message = "业主已经存在";
				break;
				
			case 96:
				message = "电话号码不符合规则";
				break;
			case 97:
				message = "小区名称为空";
				break;
			case 98:
				message = "楼栋名称为空";
				break;
			case 99:
				message = "单元名称为空";
				break;
			case 100:
				message = "房间号为空";
				break;
			case 101:
				message = "业主姓名为空";
				break;
			case 102:
				message = "该用户已加入该房间";
				break;
			case 103:
				message = "小区不存在";
				break;
			case 104:
				message = "楼栋不存在";
				break;
			case 105:
				message = "单元不存在";
				break;
			case 106:
				message = "房间不存在";
				break;
			case 107:
				message = "已经是业主";
				break;
			case 108:
				message = "注册房间成员失败";
				break;
			case 109:
				message = "无效的充值金额";
                break;
            // Code 110 is the highest label. Any larger id, such as 111, falls through to default.
            case 110:
                message = "会员卡已经存在";
                break;
			// Negative ids, the gap at 78 and anything above 110 all land here. These leave
			// message unchanged as the empty string.
			default:
				break;
		}
		
		// The returned value is always one of the literals above or the empty initial string,
		// never null.
		return message;
		
	}
	

}
