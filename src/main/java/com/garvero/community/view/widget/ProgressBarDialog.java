package com.garvero.community.view.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvero.community.R;

/**
 * Download progress dialog (layout dialog_download_progress): a bar, the percentage and the
 * kilobytes received of the total. setDMax and setDProgress may be called from the download
 * thread; the views are changed on the main thread.
 */
public class ProgressBarDialog extends Dialog {

	private Handler mHandler = new Handler(Looper.getMainLooper());
	private ProgressBar mProgressBar;
	private TextView mPercentTxt;
	private TextView mNumberTxt;
	/** Total size in bytes; 0 or less while unknown. */
	private volatile int mMax = 0;
	private volatile int mProgress = 0;

	/**
	 * @param context
	 *            the context the dialog is shown in
	 * @param theme
	 *            the dialog theme (e.g. R.style.MyDialog)
	 * @param activity
	 *            the activity that owns the dialog (the progress is drawn on the main thread)
	 */
	public ProgressBarDialog(Context context, int theme, Activity activity) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_download_progress);
		mProgressBar = (ProgressBar) findViewById(R.id.dialog_progress_bar);
		mPercentTxt = (TextView) findViewById(R.id.dialog_progress_percent);
		mNumberTxt = (TextView) findViewById(R.id.dialog_progress_number);
		refresh();
	}

	/**
	 * Sets the total size in bytes (a negative value means unknown). Any thread.
	 */
	public void setDMax(int max) {
		mMax = max;
		postRefresh();
	}

	/**
	 * Sets the bytes received so far. Any thread.
	 */
	public void setDProgress(int progress) {
		mProgress = progress;
		postRefresh();
	}

	private void postRefresh() {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			refresh();
		} else {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					refresh();
				}
			});
		}
	}

	/** Main thread only. Does nothing before the views exist (before the first show). */
	private void refresh() {
		if (mProgressBar == null) {
			return;
		}
		int max = mMax;
		int progress = mProgress;
		if (max > 0) {
			int percent = (int) (progress * 100L / max);
			if (percent > 100) {
				percent = 100;
			}
			mProgressBar.setIndeterminate(false);
			mProgressBar.setMax(100);
			mProgressBar.setProgress(percent);
			mPercentTxt.setText(percent + "%");
			mNumberTxt.setText(progress / 1024 + "KB/" + max / 1024 + "KB");
		} else {
			mProgressBar.setIndeterminate(true);
			mPercentTxt.setText("");
			mNumberTxt.setText(progress / 1024 + "KB");
		}
	}
}
