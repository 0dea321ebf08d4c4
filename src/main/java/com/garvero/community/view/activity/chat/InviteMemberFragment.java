/*
 * Collects one phone number to invite into a group being built: the confirm button appends it to a
 * shared list of user maps and asks the host activity to return to the group screen. The host
 * activity must implement IReturnGroup, because onAttach casts it. The left header button goes
 * back without adding anything.
 */
package com.garvero.community.view.activity.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.garvero.community.R;
import com.garvero.community.printmessage.PrintMessage;
import com.garvero.community.view.widget.HeaderView;

import java.util.HashMap;
import java.util.List;

@SuppressLint({ "ValidFragment", "NewApi" }) public class InviteMemberFragment extends Fragment implements View.OnClickListener{
	EditText UserJid = null;
	// Set in onAttach; both click branches call it, so a click before attachment would hit null.
	IReturnGroup IReturngroup = null;
	public InviteMemberFragment() {
	};

	// Held by reference, so entries added here show up in the caller's list (or in
	// CreateGroup.UserInfor) with no copy made.
	List<HashMap<String, String>> UserInfo;
	HeaderView ViewSureInvite;

	public InviteMemberFragment(List<HashMap<String, String>> userInfo) {
		this.UserInfo = userInfo;
	}

	public interface IReturnGroup {
		public void ReturnGroup();
	}

	/** 绑定activaty 给fragment */
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException when the hosting activity does not implement IReturnGroup.
		IReturngroup = (IReturnGroup) activity;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 第一个参数就是要显示的碎片界面布局
		View LayoutView = inflater.inflate(R.layout.chat_group_invitemember,
				container, false);
		Initilize(LayoutView);
		return LayoutView;
	}

	public void Initilize(View v) {
		ViewSureInvite = new HeaderView(getActivity());
		ViewSureInvite.setTitle("邀请群成员");
		ViewSureInvite.setButtonContent(false,"确定");
		ViewSureInvite.setLeftBtnClickListener(this);
		ViewSureInvite.setRightBtnClickListener(this);
		UserJid = (EditText) v.findViewById(R.id.Phonumber);
		// Made again by the system (no-argument constructor), the form adds to the group's list.
		if (UserInfo == null) {
			UserInfo = CreateGroup.UserInfor;
		}

	}
	public void onPause() {
		super.onPause();
	}

	public void onStart() {
		super.onStart();
	}

	public void onStop() {
		super.onStop();
	}
	


	public void onClick(View v) {
		PrintMessage.PrintMessage("status", "id: " + v.getId() + "left id: "
				+ R.id.img_head_left_btn);
		// Only the left button takes this branch; any other click reaches the add path below.
		if (v.getId() == R.id.btn_left) {
			IReturngroup.ReturnGroup();
			return;
		}
		// The text is stored exactly as typed under the key UserPhonumber; an empty field or a
		// number already in the list is still added.
		HashMap<String, String> NewUserInfo = new HashMap<String, String>();
		NewUserInfo.put("UserPhonumber", UserJid.getText().toString());
		UserInfo.add(NewUserInfo);
		PrintMessage.PrintMessage("status", UserJid.getText().toString());
		IReturngroup.ReturnGroup();
	}
}
