/*
 * Wraps the title bar that an activity's layout provides: a title text and a left and right
 * button, each looked up by id once at construction. Callers then set the title, show or hide
 * either button, attach click listeners and change button text or background through this object
 * instead of holding the views themselves. The activity's content view must already be set when
 * this is created, or the lookups return null.
 */
package com.garvero.community.view.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garvero.community.R;
import com.garvero.community.printmessage.PrintMessage;

import java.lang.ref.WeakReference;

@SuppressLint("NewApi")
public class HeaderView {	
	private TextView txtTitle = null;
	private Button rightButton = null;
	private Button leftButton = null;
	private WeakReference<Context> weakContext = null;
	private Context ctx = null;
	
	public HeaderView(Context context) {
		ctx = context;
		weakContext = new WeakReference<Context>(context);
		
		// The context is cast to Activity, so only an activity can be passed here.
		txtTitle = (TextView)((Activity) weakContext.get()).findViewById(R.id.title);
		rightButton = (Button)((Activity) weakContext.get()).findViewById(R.id.btn_right);
		leftButton = (Button)((Activity) weakContext.get()).findViewById(R.id.btn_left);
	}
	
	/**
	 * Returns the title view, or null when the layout has none, so callers can style it further.
	 */
	public TextView setTitle(String title) {
		if (txtTitle != null)
			txtTitle.setText(title);
		
		return txtTitle;
	}
	
	public void SetRightBtnIsVisible(boolean IsVisible) {
		if (rightButton != null) {
			// Hiding uses GONE, so the button also gives up its space in the title bar.
			if (IsVisible) {
				rightButton.setVisibility(View.VISIBLE);
			} else if (!IsVisible) {
				rightButton.setVisibility(View.GONE);
			}
		}
	}
	
	public void setLeftBtnIsVisible(boolean IsVisible) {
		if (leftButton != null) {
			if (IsVisible) {
				leftButton.setVisibility(View.VISIBLE);
			} else if (!IsVisible) {
				leftButton.setVisibility(View.GONE);
			}
		}
	}
	
	public void setLeftBtnClickListener(View.OnClickListener onClickListener){
		if (leftButton != null) {
			PrintMessage.PrintMessage("status", "setLeftBtnClickListener");
			leftButton.setOnClickListener(onClickListener);
		}
	}
	
	public void setRightBtnClickListener(View.OnClickListener onClickListener){
		if (rightButton != null) {
			PrintMessage.PrintMessage("status", "setRightBtnClickListener");
			rightButton.setOnClickListener(onClickListener);
		}
	}
	
	/**
	 * Unlike the methods above, this method and the two after it have no null check, so the chosen
	 * button must exist in the layout.
	 */
	public void setButtonContent(boolean IsLeftButton,String content )
	{
		if(IsLeftButton)
			leftButton.setText(content);
		else{
			rightButton.setText(content);
		}
	}	

	public void setButtonBackground(boolean IsLeftButton,int id )
	{
		if(IsLeftButton)
			leftButton.setBackgroundResource(id);
		else{
			rightButton.setBackgroundResource(id);
		}
	}	

	public void OverridesetButtonBackground(boolean IsLeftButton,Drawable draw )
	{
		if(IsLeftButton)
			leftButton.setBackgroundDrawable(draw); 
		else{
			rightButton.setBackgroundDrawable(draw); 
		}
	}	
}
