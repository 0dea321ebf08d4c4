package com.garvero.community.date;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.garvero.community.R;

import java.util.Calendar;
import java.util.Date;

/**
 * A dialog with a date and a time wheel (layout common_datetime). The choice is given as
 * "yyyy-MM-dd HH:mm" to the OnDateTimeListener; without a listener it is written into the view
 * passed to dateTimePicKDialog.
 */
public class DateTimePickDialogUtil implements DatePicker.OnDateChangedListener,
		TimePicker.OnTimeChangedListener {

	/** Receives the result of the dialog. */
	public interface OnDateTimeListener {
		/** "Set" was pressed: the chosen date and time, "yyyy-MM-dd HH:mm". */
		void superDateOrTime(String dateOrtime);

		/** The wheels were moved: the date and time now shown, "yyyy-MM-dd HH:mm". */
		void superTime(String time);

		/** The dialog was closed without a choice. */
		void cancel();
	}

	private static final String RESULT_FORMAT = "yyyy-MM-dd HH:mm";

	private Activity mActivity;
	private String mInitDateTime;
	private String mDateTime;
	private DatePicker mDatePicker;
	private TimePicker mTimePicker;
	private AlertDialog mDialog;
	private OnDateTimeListener mOnDateTimeListener;

	/**
	 * @param activity
	 *            the activity the dialog is shown in
	 * @param initDateTime
	 *            the time to start from, "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd HH:mm"; null or
	 *            unreadable means now
	 */
	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.mActivity = activity;
		this.mInitDateTime = initDateTime;
	}

	public void setOnDateTimeListener(OnDateTimeListener listener) {
		this.mOnDateTimeListener = listener;
	}

	/**
	 * Shows the dialog.
	 * 
	 * @param inputDate
	 *            the view that opened it; it gets the chosen time when no listener is set
	 * @return the dialog shown
	 */
	public AlertDialog dateTimePicKDialog(final TextView inputDate) {
		LinearLayout dateTimeLayout = (LinearLayout) mActivity.getLayoutInflater().inflate(
				R.layout.common_datetime, null);
		mDatePicker = (DatePicker) dateTimeLayout.findViewById(R.id.datepicker);
		mTimePicker = (TimePicker) dateTimeLayout.findViewById(R.id.timepicker);

		Calendar calendar = parse(mInitDateTime);
		mDatePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), this);
		mTimePicker.setIs24HourView(true);
		mTimePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		mTimePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		mTimePicker.setOnTimeChangedListener(this);
		mDateTime = format(calendar);

		mDialog = new AlertDialog.Builder(mActivity).setTitle(mDateTime).setView(dateTimeLayout)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						updateDateTime();
						if (mOnDateTimeListener != null) {
							mOnDateTimeListener.superDateOrTime(mDateTime);
						} else if (inputDate != null) {
							inputDate.setText(mDateTime);
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						if (mOnDateTimeListener != null) {
							mOnDateTimeListener.cancel();
						}
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if (mOnDateTimeListener != null) {
							mOnDateTimeListener.cancel();
						}
					}
				}).show();
		return mDialog;
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		onChanged();
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		onChanged();
	}

	private void onChanged() {
		updateDateTime();
		if (mDialog != null) {
			mDialog.setTitle(mDateTime);
		}
		if (mOnDateTimeListener != null) {
			mOnDateTimeListener.superTime(mDateTime);
		}
	}

	/** Reads the wheels into mDateTime. */
	private void updateDateTime() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth(),
				mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute(), 0);
		mDateTime = format(calendar);
	}

	private static String format(Calendar calendar) {
		return DateUtil.format(calendar.getTime(), RESULT_FORMAT);
	}

	private static Calendar parse(String dateTime) {
		Calendar calendar = Calendar.getInstance();
		Date date = DateUtil.parse(dateTime);
		if (date != null) {
			calendar.setTime(date);
		}
		return calendar;
	}
}
