/*
 * Shows the group's members in a grid with an extra "add member" cell at the end. onAttach takes
 * the host activity as the GotoInviteMember callback, and onCreateView inflates the layout before
 * initilizeMember binds the adapter and click handling. Tapping the last cell calls execute(false,
 * null) on the host, which then opens the invite screen.
 */
package com.garvero.community.view.activity.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvero.community.R;
import com.garvero.community.printmessage.PrintMessage;
import com.garvero.community.view.widget.HeaderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class CreateGroupFragment extends Fragment implements View.OnClickListener{
	GridView member_head_portrait=null;
	ImageAdapter adapter=null; 
	/**
	 * Nothing here assigns this before initilizeMember, which replaces null with a list holding
	 * one placeholder entry.
	 */
	List<HashMap<String, String>> UserInfor=null;
	View Fragmentview=null;
	GotoInviteMember execute=null;
	/**
	 * Equal to the list size, which is also the position of the add cell because the adapter shows
	 * one more cell than there are entries, e.g. one entry gives cells 0 and 1, and only cell 1
	 * triggers execute.
	 */
	int ListCaptical=0;
	TextView headText=null;
	HeaderView ViewSureInvite;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
		
		Fragmentview = inflater.inflate(R.layout.chat_group_membergridview,container,false);
		initilizeMember();
		return Fragmentview;
	}
	
	@Override
	public void onDetach(){
		super.onDetach();
		
	}
	
	@Override
	public void onPause(){
		super.onPause();
		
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
	
	public void initilizeMember(){
		if(UserInfor==null){
			
			UserInfor=new ArrayList<HashMap<String, String>>();
			HashMap<String, String> information=new HashMap<String, String>();
			information.put("name", "information");
			UserInfor.add(information);
		}
		ListCaptical=UserInfor.size();
		PrintMessage.PrintMessage("status", UserInfor.toString());
		member_head_portrait = (GridView)Fragmentview.findViewById(R.id.grid_view);
		
		adapter=new ImageAdapter(getActivity(),UserInfor);
		
		member_head_portrait.setAdapter(adapter);
		// This header routes both buttons to onClick, where neither button does anything.
		ViewSureInvite=new HeaderView(getActivity());
		ViewSureInvite.setButtonContent(false, "创建");
		ViewSureInvite.setTitle("创建群组");
		ViewSureInvite.setLeftBtnClickListener(this);
		ViewSureInvite.setRightBtnClickListener(this);
		member_head_portrait.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				PrintMessage.PrintMessage("status", "postion: "+arg2);
				// 最后一项为添加成员按钮
				if(arg2==ListCaptical){
					execute.execute(false,null);
				}
			}
			
		});
	}
	
	public class ImageAdapter extends BaseAdapter{
		private Context mContext;	
		List<HashMap<String, String>> data;	
		public ImageAdapter(Context c,List<HashMap<String, String>> GridViewDate){
			mContext=c;
			data=GridViewDate;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PrintMessage.PrintMessage("status", "position: "+getCount());
			Vioder Newvioder;
			if(convertView==null){
				Newvioder=new Vioder();
				convertView=LinearLayout.inflate(mContext, R.layout.chat_gridviewitem, null);
				Newvioder.imageView=(ImageView) convertView.findViewById(R.id.gridpic);
				Newvioder.textView=(TextView) convertView.findViewById(R.id.picName);
				// The layout's original label is saved so the add cell can restore it after a
				// recycled view has shown a member's name.
				Newvioder.defaultText=Newvioder.textView.getText();
				convertView.setTag(Newvioder);
			}else{
				Newvioder=(Vioder) convertView.getTag();
			}
			// Member cells alternate between the first two portraits by position parity (0 uses
			// the first, 1 the second); the last cell shows the add icon.
			if(getCount()-1!=position){
				Newvioder.imageView.setImageResource(mThumbIds[position%2]);
				Newvioder.textView.setText(data.get(position).get("name"));		
			}else{
				Newvioder.imageView.setImageResource(mThumbIds[2]);
				Newvioder.textView.setText(Newvioder.defaultText);
			}
			return convertView;
		}

		@Override
		public int getCount() {
			// One more than the data size, to make room for the trailing add cell.
			return data.size()+1;
		}

		@Override
		public Object getItem(int position) {
			// Items carry no object or id; the grid click handler works only from the position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		class Vioder{
			ImageView imageView;
			TextView textView;
			CharSequence defaultText;
		}

	}
	

private Integer[] mThumbIds = {  	
	R.drawable.people012x,
	R.drawable.people022x,
	R.drawable.addpeople2x
	};
	
	public interface GotoInviteMember{
		public void execute(boolean a,String name);
	}
	
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		// The host activity must implement GotoInviteMember, or this cast throws
		// ClassCastException.
		this.execute=(GotoInviteMember)getActivity();

	}

	@Override
	public void onClick(View v) {
		PrintMessage.PrintMessage("status", "id: "+v.getId()+"left id: 2131034418");
		// Only btn_left is matched, and it takes no action, so header clicks have no effect here.
		switch (v.getId()){
		case R.id.btn_left:
			break;
		}
	}	

}
