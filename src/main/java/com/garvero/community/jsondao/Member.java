package com.garvero.community.jsondao;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 会员信息.
 * <p>
 * Two uses: a JSON bean (fastjson fills it through the setters; the
 * server sends some values DES3-encrypted and the callers decrypt them), and the process-wide
 * logged-in member returned by {@link #getInstance()}, which {@link #getLoginInfo(Context)}
 * reloads from the "config" preferences that the login, registration and profile screens
 * write. All values are text.
 */
public class Member {

	private static Member instance;

	private String id;// 会员id
	private String name;// 姓名
	private String pinyin;// 姓名拼音
	private String cellPhone;// 手机号
	private String email;// 邮箱
	private String address;// 地址
	private String imgRes;// 头像路径
	private String sex;// 性别
	private String apmCode;// 小区编码
	private String apmName;// 小区名称
	private String isLogin;// 登录状态 "1" 已登录
	private String passWord;// 登录密码
	private String hasPaypassword;// 是否设置支付密码 "1" 已设置
	private String cash;// 余额
	private String availabeCash;// 可提现余额
	private String cost;// 累计收益
	private String latitude;// 纬度
	private String longitude;// 经度
	private String province;// 省
	private String city;// 市
	private String region;// 区
	private String unReadMessage = "0";// 未读消息数

	/**
	 * True after the server closed the chat session because the account signed in elsewhere.
	 * Kept in memory only.
	 */
	private transient volatile boolean loginOffline = false;

	/**
	 * The logged-in member of this process. Its values are those last loaded by
	 * {@link #getLoginInfo(Context)}; before that they are unset.
	 */
	public static synchronized Member getInstance() {
		if (instance == null) {
			instance = new Member();
		}
		return instance;
	}

	/**
	 * Reloads this member (callers use the singleton) from the "config" preferences. A key never
	 * written reads as "" ("0" for isLogin). The login password is stored under "password".
	 */
	public synchronized void getLoginInfo(Context context) {
		SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		id = sp.getString("id", "");
		name = sp.getString("name", "");
		pinyin = sp.getString("pinyin", "");
		cellPhone = sp.getString("cellPhone", "");
		address = sp.getString("address", "");
		imgRes = sp.getString("imgRes", "");
		sex = sp.getString("sex", "");
		apmCode = sp.getString("apmCode", "");
		apmName = sp.getString("apmName", "");
		isLogin = sp.getString("isLogin", "0");
		passWord = sp.getString("password", "");
		hasPaypassword = sp.getString("hasPaypassword", "");
		latitude = sp.getString("latitude", "");
		longitude = sp.getString("longitude", "");
		province = sp.getString("province", "");
		city = sp.getString("city", "");
		region = sp.getString("region", "");
	}

	/**
	 * Records whether the account was signed out because it signed in elsewhere.
	 */
	public void updateLoginOffline(boolean offline) {
		this.loginOffline = offline;
	}

	@JSONField(serialize = false, deserialize = false)
	public boolean isLoginOffline() {
		return loginOffline;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getCellPhone() {
		return cellPhone;
	}

	public void setCellPhone(String cellPhone) {
		this.cellPhone = cellPhone;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getImgRes() {
		return imgRes;
	}

	public void setImgRes(String imgRes) {
		this.imgRes = imgRes;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getApmCode() {
		return apmCode;
	}

	public void setApmCode(String apmCode) {
		this.apmCode = apmCode;
	}

	public String getApmName() {
		return apmName;
	}

	public void setApmName(String apmName) {
		this.apmName = apmName;
	}

	public String getIsLogin() {
		return isLogin;
	}

	public void setIsLogin(String isLogin) {
		this.isLogin = isLogin;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public String getHasPaypassword() {
		return hasPaypassword;
	}

	public void setHasPaypassword(String hasPaypassword) {
		this.hasPaypassword = hasPaypassword;
	}

	public void setCash(String cash) {
		this.cash = cash;
	}

	public String getAvailabeCash() {
		return availabeCash;
	}

	public void setAvailabeCash(String availabeCash) {
		this.availabeCash = availabeCash;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getUnReadMessage() {
		return unReadMessage;
	}

	public void setUnReadMessage(String unReadMessage) {
		this.unReadMessage = unReadMessage;
	}
}
