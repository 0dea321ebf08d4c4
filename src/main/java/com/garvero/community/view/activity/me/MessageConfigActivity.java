/*
 * Lets the user switch three kinds of message notification on or off and keeps each choice in the
 * private "message_config" preferences file. onCreate reads the three saved flags, shows them on
 * the matching check boxes, and then attaches one listener per box that writes and commits its key
 * on every change. The back button ends the activity through onClick.
 */
package com.garvero.community.view.activity.me;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;

import com.garvero.community.R;
import com.garvero.community.base.BaseActivity;

public class MessageConfigActivity extends BaseActivity {
	private CheckBox offline_message, order_message, neworder_message;
	private ImageButton btn_back;
	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mEditor;
	private boolean offline_message_flag, order_message_flag, neworder_message_flag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.message_config);
		
		// One editor is created here and shared by all three listeners, so each commit also writes
		// anything another listener put but had not yet committed.
		mSharedPreferences = getSharedPreferences("message_config", MODE_PRIVATE);
		mEditor = mSharedPreferences.edit();
		
		btn_back = (ImageButton) findViewById(R.id.message_config_back);
		btn_back.setOnClickListener(this);
		
		// A key that was never written reads as true, so on first use all three boxes start
		// checked.
		offline_message_flag = mSharedPreferences.getBoolean("offline_message", true);
		order_message_flag = mSharedPreferences.getBoolean("order_message", true);
		neworder_message_flag = mSharedPreferences.getBoolean("neworder_message", true);
		
		offline_message = (CheckBox)findViewById(R.id.offline_message);
		order_message = (CheckBox)findViewById(R.id.order_message);
		neworder_message = (CheckBox)findViewById(R.id.neworder_message);
		
		// The saved state is applied before any listener is attached, so restoring it does not
		// write the same values back.
		offline_message.setChecked(offline_message_flag);
		order_message.setChecked(order_message_flag);
		neworder_message.setChecked(neworder_message_flag);
		
		offline_message.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// The stored value always equals isChecked, e.g. unchecking stores false under
					// "offline_message".
					mEditor.putBoolean("offline_message", true);
				} else {
					mEditor.putBoolean("offline_message", false);
				}
				// commit writes synchronously on the UI thread, so the file is up to date as soon
				// as the box changes.
				mEditor.commit();
			}
		});
		
		order_message.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mEditor.putBoolean("order_message", true);
				} else {
					mEditor.putBoolean("order_message", false);
				}
				mEditor.commit();
			}
		});
		
		neworder_message.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mEditor.putBoolean("neworder_message", true);
				} else {
					mEditor.putBoolean("neworder_message", false);
				}
				mEditor.commit();
			}
		});
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.message_config_back:
			finish();
			break;
		default:
			break;
		}
	}
}
