/*
 * Hosts the group-creation screen and serves as the callback target for CreateGroupFragment and
 * InviteMemberFragment. Both header buttons close the activity. When execute is called with false,
 * InviteMemberFragment replaces the content of GroupInformation and receives the shared UserInfor
 * list. When it is called with true, the given room name is appended to ContacterMainAct.listdate.
 */
package com.garvero.community.view.activity.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import com.garvero.community.R;
import com.garvero.community.printmessage.PrintMessage;
import com.garvero.community.view.widget.HeaderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class CreateGroup extends Activity implements android.view.View.OnClickListener,CreateGroupFragment.GotoInviteMember,InviteMemberFragment.IReturnGroup{
	GridView member_head_portrait;
	/**
	 * Static and recreated in every onCreate with a single placeholder entry whose "name" is
	 * "information"; InviteMemberFragment receives this same list object.
	 */
	static List<HashMap<String, String>> UserInfor;
	HeaderView headview;
	FragmentTransaction transaction;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_group_majorpage);
		initilizeMember();
	}
	
	public void initilizeMember(){
		headview = new HeaderView(this);
		headview.setLeftBtnClickListener(this);
		headview.setRightBtnClickListener(this);
		headview.setButtonContent(false, "创建");
		headview.setTitle("创建群组");
		transaction= this.getFragmentManager().beginTransaction();
		UserInfor=new ArrayList<HashMap<String, String>>();
		HashMap<String, String> information=new HashMap<String, String>();
		information.put("name", "information");
		UserInfor.add(information);
		transaction.commit();
	}
	
	@Override
	public void onRestart(){
		super.onRestart();
		
		
	}
	@Override
	public void onResume(){
		super.onResume();
		
	}
	@Override
	public void onStart(){
		super.onStart();
		
	}
	
	@Override
	public void onStop(){
		super.onStop();
	
	}
	
	@Override
	public void onClick(View v){
		PrintMessage.PrintMessage("status", "id: "+v.getId()+"left id: 2131034418");
		switch(v.getId()){
		// The left and right header buttons both close the screen; any other id only shows a
		// toast.
		case R.id.btn_left:
			Toast.makeText(this, "btn_left click....", Toast.LENGTH_SHORT).show();
			this.finish();
			break;
		case R.id.btn_right:
			Toast.makeText(this, "btn_right click....", Toast.LENGTH_SHORT).show();
			this.finish();
			break;
		default:
			Toast.makeText(this, "bothing click....", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	public void ReturnGroup() {
		
		
	}

	/**
	 * replace removes whatever fragment fills GroupInformation; because nothing is added to the
	 * back stack, Back leaves the activity rather than restoring the earlier fragment.
	 */
	public void ReplaceFragment(Fragment frg){
		FragmentTransaction transaction= this.getFragmentManager().beginTransaction();
		transaction.replace(R.id.GroupInformation, frg);
		transaction.commit();
		}

	@Override
	public void execute(boolean IsCreate,String name) {
		// false means "open the invite screen", and name is then unused; true records name as a
		// new room entry in the contact list data.
		if (IsCreate==false){
			PrintMessage.PrintMessage("status", "execute");
			Fragment newfragment=new InviteMemberFragment(UserInfor);
			ReplaceFragment(newfragment);
		}else{
			HashMap<String, String> roomname=new HashMap<String, String>();
			roomname.put("name", name);
			ContacterMainAct.listdate.add(roomname);
			PrintMessage.PrintMessage("status", ContacterMainAct.listdate.toString());
		}
	}
	
	
	
}
