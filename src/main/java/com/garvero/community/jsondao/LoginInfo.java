package com.garvero.community.jsondao;

/**
 * Reply of member/clientUserLogin and member/getMemberDetail, parsed by fastjson.
 * msg is the numeric code that ShowMessage.show turns into text; order holds the order counts.
 */
public class LoginInfo {

	private boolean success;

	private int msg;

	private Member member;

	private MemberCard memberCard;

	private Order order;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public int getMsg() {
		return msg;
	}

	public void setMsg(int msg) {
		this.msg = msg;
	}

	public Member getMember() {
		return member;
	}

	public void setMember(Member member) {
		this.member = member;
	}

	public MemberCard getMemberCard() {
		return memberCard;
	}

	public void setMemberCard(MemberCard memberCard) {
		this.memberCard = memberCard;
	}

	public Order getOrder() {
		return order;
	}

	public void setOrder(Order order) {
		this.order = order;
	}

}
