/*
 * Builds a two-button confirm dialog from an inflated layout. The constructor inflates the view
 * and finds its title and buttons, the setters change their text, and showDilaog wraps the view in
 * a new AlertDialog and shows it. Each button closes the dialog first and then runs its registered
 * callback if one is set. The click handlers read the callback fields only when clicked, so
 * callbacks can be set before or after the dialog is shown.
 */
package com.garvero.community.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garvero.community.R;

public class ToastDialog {

	CancelCallBack mCancelCallBack; // 取消回调

	public interface CancelCallBack {
		public void cancel();
	}

	DetermineCallBack DetermineCallBack; // 确定回调

	public interface DetermineCallBack {
		public void determine();
	}

	private Activity activity;// 上下文
	private View view = null;// 对话框界面
	private AlertDialog delDialog = null;// 对话框

	private Button btnCancel;// 取消
	private Button btnDetermine;// 确定
	private TextView title;// 标题

	/**
	 * 设置取消按钮显示文字
	 * 
	 * @param val
	 */
	public void setButtonName1(String val) {
		// Works at any time after construction, because the constructor has already looked up the
		// button.
		btnCancel.setText(val);
	}

	/**
	 * 设置确定按钮显示文字
	 * 
	 * @param val
	 */
	public void setButtonName2(String val) {
		btnDetermine.setText(val);
	}

	/**
	 * 设置标题
	 * 
	 * @param val
	 */
	public void setTitleName(String val) {
		title.setText(val);
	}

	public ToastDialog(Activity pActivity) {
		activity = pActivity;
		// Inflated once per instance and reused by every showDilaog call.
		view = activity.getLayoutInflater().inflate(R.layout.del_address_dialog, null);

		btnCancel = view.findViewById(R.id.btnCancel);
		title = view.findViewById(R.id.textToastMsg);
		btnDetermine = view.findViewById(R.id.btnDetermine);

	}

	/**
	 * 显示对话框
	 */
	public void showDilaog() {
		// Each call creates a fresh AlertDialog, and delDialog then points only to the latest one.
		delDialog = new AlertDialog.Builder(activity).create();

		// A view can have only one parent. If an earlier call attached it to a previous dialog, it
		// is detached here so it can be placed in the new one.
		if (view.getParent() != null)
			((ViewGroup) view.getParent()).removeView(view);
		// Zero insets let the layout fill the dialog with no extra spacing.
		delDialog.setView(view, 0, 0, 0, 0);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is closed before the callback runs, so a callback that opens another
				// screen does not leave this dialog on top of it.
				delDialog.cancel();
				if (mCancelCallBack != null)
					mCancelCallBack.cancel();
			}
		});

		btnDetermine.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				delDialog.cancel();
				if (DetermineCallBack != null)
					DetermineCallBack.determine();

			}
		});

		delDialog.show();
	}

	/**
	 * 设置取消回调函数执行
	 * 
	 * @param pCancelCallBack
	 */
	public void setCancelListener(CancelCallBack pCancelCallBack) {
		// Passing null removes the callback, and the null check in the click handler then skips
		// it.
		mCancelCallBack = pCancelCallBack;
	}

	/**
	 * 设置确定回调函数执行
	 * 
	 * @param pDetermineCallBack
	 */
	public void setDetermineListener(DetermineCallBack pDetermineCallBack) {
		DetermineCallBack = pDetermineCallBack;
	}

}
