/*
 * Shows one home-repair request fetched from the server as a read-only form, and holds the logic
 * for filling three photo slots from the gallery or the camera. initView reads the owner id from
 * the "homeConfig" preferences and the repair id and number from the launching Intent, then asks
 * the HTTP helper for the detail. The helper answers through onRepairDetailSuccess, which parses
 * the JSON with Gson, may show a toast, fills and locks the fields, and handles the image list. A
 * photo pick is started with the slot index (0 to 2) as the request code, so onActivityResult
 * knows which slot to fill. The date picker chains into the time picker, and both write into the
 * booking-time field.
 */
package com.garvero.community.view.activity.me.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.Gson;
import com.garvero.community.R;
import com.garvero.community.base.BaseActivity;
import com.garvero.community.jsondao.HomeRepairDetail;
import com.garvero.community.jsondao.HomeRepairImag;
import com.garvero.community.net.HttpPortConTool;
import com.garvero.community.utils.Logs;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;

@SuppressLint("NewApi")
public class HomeRepairDetailAct extends BaseActivity implements
		HttpPortConTool.OnRepairDetailListener, DatePickerDialog.OnDateSetListener,
		TimePickerDialog.OnTimeSetListener {
	/**
	 * Does the network call and the toasts; initView registers this activity with it through
	 * addAct, and onDestroy unregisters it.
	 */
	private HttpPortConTool mHPCtool;
	private SharedPreferences mHomePref;
	/**
	 * The three photo slots; each index matches the request code used by selectPhoto and takePhoto
	 * and the same index in mPicPath.
	 */
	private ImageButton mBackBtn, mUpBtn[] = new ImageButton[3];

	private EditText mTtitleEdit, mDescEdit, mRoomEdit, mPhoneEdit,
			mNameEdit, mTimeEdit, mReportTimeEdit, mStatusEdit;
	private TextView mDateTxt, mSubmitTxt, mContentTxt;
	/**
	 * mDate and mTime are written by the date and time pickers; the owner id and the repair id and
	 * number come from preferences and the Intent in initView.
	 */
	private String mDate, mTime, mOwerId, mTitle, mDesc, mRoomNo, mPhone,
			mName, mRepairId, mRepairNo;
	/** 照片处理 */
	private String[] mPicPath = new String[3], items = { "选择本地图片", "拍照" };
	/**
	 * Set by takePhoto to the MediaStore row the camera writes into. It is kept after use, so a
	 * later result without a data Uri also falls back to it.
	 */
	private Uri mPhotoUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because findViewById returns null without it.
		setContentView(R.layout.home_repair_detail);
		initView();
	}

	public void initView() {

		mHPCtool = new HttpPortConTool();
		mHPCtool.addAct(this);
		mBackBtn = (ImageButton) findViewById(R.id.home_repair_detail_back);
		mBackBtn.setOnClickListener(this);

		mTtitleEdit = (EditText) findViewById(R.id.home_repair_detail_content_titleEdit);
		mDescEdit = (EditText) findViewById(R.id.home_repair_detail_content_descEdit);
		mRoomEdit = (EditText) findViewById(R.id.home_repair_detail_content_roomNoEdit);
		mPhoneEdit = (EditText) findViewById(R.id.home_repair_detail_content_phoneEdit);
		mNameEdit = (EditText) findViewById(R.id.home_repair_detail_content_nameEdit);
		mTimeEdit = (EditText) findViewById(R.id.home_repair_detail_content_timeEdit);
		mReportTimeEdit = (EditText) findViewById(R.id.home_repair_detail_content_submitTimeEdit);
		mStatusEdit = (EditText) findViewById(R.id.home_repair_detail_content_statusEdit);

		mSubmitTxt = (TextView) findViewById(R.id.home_repair_detail_add);
		mSubmitTxt.setOnClickListener(this);
		// The submit action stays hidden, because the detail is only displayed on this screen.
		mSubmitTxt.setVisibility(View.GONE);

		mUpBtn[0] = (ImageButton) findViewById(R.id.home_repair_detail_content_PicBtn1);
		mUpBtn[1] = (ImageButton) findViewById(R.id.home_repair_detail_content_PicBtn2);
		mUpBtn[2] = (ImageButton) findViewById(R.id.home_repair_detail_content_PicBtn3);

		mHomePref = getSharedPreferences("homeConfig", Context.MODE_PRIVATE);
		// Falls back to an empty string when no owner id is stored, and that value is sent
		// unchanged.
		mOwerId = mHomePref.getString("owerId", "");
		Intent intent = getIntent();
		// Either extra is null if the caller did not put it; both are passed on to the request as
		// they are.
		mRepairId = intent.getStringExtra("repairId");
		mRepairNo = intent.getStringExtra("repairNo");
		netDetailRepair(mOwerId, mRepairId, mRepairNo, mHPCtool);
	}

	public void netDetailRepair(String owerId, String repairId,
			String reportNo, HttpPortConTool HPCtool) {
		Logs.v("netSubmitRepair");
		// The answer arrives through onRepairDetailSuccess or onRepairDetailFailure, because this
		// activity is registered as the listener on the next line.
		HPCtool.getRepairDetail(owerId, repairId, reportNo);
		HPCtool.setOnRepairDetailListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHPCtool.removeAct(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.home_repair_detail_back:
			finish();
			System.gc();
			break;

		case R.id.home_repair_detail_content_PicBtn1:
			mHPCtool.showToast("点击上传1", this, 0, 200);
			// The slot index is passed on, so the chosen picture ends up in the slot whose button
			// was pressed.
			showSelectDialog(0).show();
			break;
		case R.id.home_repair_detail_content_PicBtn2:
			mHPCtool.showToast("点击上传2", this, 0, 200);
			showSelectDialog(1).show();
			break;
		case R.id.home_repair_detail_content_PicBtn3:

			mHPCtool.showToast("点击上传3", this, 0, 200);
			showSelectDialog(2).show();
			break;

		default:
			break;
		}
	}

	// 显示对话框
	public AlertDialog showSelectDialog(final int position) {
		// 点击拍照还是选择本地图片
		AlertDialog.Builder b = new AlertDialog.Builder(this)
				.setTitle("")
				.setItems(items,
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// `which` is the index into items: 0 picks a local image, 1 opens
								// the camera.
								switch (which) {
								case 0:
									selectPhoto(position);
									break;
								case 1:
									takePhoto(position, mPhotoUri);
									break;
								default:
									break;
								}

							}

						})
				.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});

		return b.create();
	}

	// 照相
	private void takePhoto(int position, Uri photoUri) {
		Logs.e("takePhoto");
		String SDState = Environment.getExternalStorageState();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 启动拍照相机
		// The camera is launched only when external storage is mounted, because the output goes to
		// a MediaStore row on that storage.
		if (SDState.equals(Environment.MEDIA_MOUNTED)) {
			Logs.e("takePhoto   SD exist");
			SimpleDateFormat timeStampFormat = new SimpleDateFormat(
					"yyyy_MM_dd_HH_mm_ss", Locale.CHINA);
			// The timestamp, formatted as year_month_day_hour_minute_second, becomes the title of
			// the new media row.
			String filename = timeStampFormat.format(new Date());
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.TITLE, filename);
			// Inserts an empty image row; its Uri is given to the camera as EXTRA_OUTPUT, so the
			// photo is saved there.
			Uri uri = getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			Logs.e("photoUri:" + uri);
			// 相机不返回数据时，showPic 从这里取照片
			mPhotoUri = uri;

			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", true); // no face detection
			intent.putExtra("return-data", true);
			startActivityForResult(intent, position);
		} else {
			// On this branch no activity is started, so onActivityResult is not called; the user
			// only sees the toast.
			Logs.e("takePhoto   SD gone");
			Toast.makeText(this, "内存卡不存在", Toast.LENGTH_LONG).show();
			Uri uri = Uri.parse(getCacheDir().getPath() + File.separator
					+ System.currentTimeMillis() + ".jpg");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			Logs.e("内存卡不存在:" + uri);
		}
	}

	// 选择本地照片
	public void selectPhoto(int position) {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.putExtra("position", position);
		Logs.v("position" + position);
		// The slot comes back as the request code, and showPic uses it to index mPicPath and
		// mUpBtn.
		startActivityForResult(intent, position);
	}

	// 拍完照或选完本地照片后，显示所选图片
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result, whether from the gallery or the camera, goes through showPic with a
		// request code of 0, 1 or 2.
		showPic(requestCode, resultCode, data);
	}

	public void showPic(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed pick changes nothing: no path, no image, no alert.
		if (Activity.RESULT_OK == resultCode) {
			Uri uri = null;
			Logs.v("showPic:" + data);
			if (data != null) {

				if (data.getData() != null) {
					uri = data.getData();
					Logs.e("uri = " + uri + ",requestCode=" + requestCode);
				}

			}
			// When the camera returns no Intent or no data Uri, fall back to the MediaStore entry that
			// takePhoto created before launching.
			if (uri == null) {
				if (mPhotoUri != null) {
					uri = mPhotoUri;
					Logs.e("uri = " + uri + ",mPhotoUri=" + mPhotoUri);
				}
			}

			Cursor cursor = null;
			try {
				// Queries the DATA column to turn the content Uri into a file path.
				String[] pojo = { MediaStore.Images.Media.DATA };
				if (Build.VERSION.SDK_INT < 11) {
					// Below API 11 managedQuery is used, and the activity then manages that cursor
					// itself; this is why the finally block closes only the loader's cursor.
					cursor = managedQuery(uri, pojo, null, null, null);
				} else {
					CursorLoader cursorLoader = new CursorLoader(this, uri,
							pojo, null, null, null);
					cursor = cursorLoader.loadInBackground();
				}
				if (cursor != null) {
					ContentResolver cr = this.getContentResolver();
					int colunm_index = cursor.getColumnIndexOrThrow(pojo[0]);
					cursor.moveToFirst();
					String path = cursor.getString(colunm_index);
					// Only paths ending in jpg, JPG, png or PNG are accepted. For example "a.jpeg"
					// fails this test and triggers the alert.
					if (path != null
							&& (path.endsWith("jpg") || path.endsWith("JPG")
									|| path.endsWith("png") || path
										.endsWith("PNG"))) {

						mPicPath[requestCode] = path;
						// Decodes a thumbnail whose sides are at most 100 pixels, so the full-size
						// photo is never loaded into memory.
						Bitmap bitmap = revitionImageSize(cr, uri, 100);
						mUpBtn[requestCode].setImageBitmap(bitmap);
						mUpBtn[requestCode].setScaleType(ImageView.ScaleType.FIT_XY);

						// Showing the photo reveals the next slot; slot 2 has no next slot, and
						// the bounds check stops the array index from going past it.
						if (requestCode + 1 < mUpBtn.length)
							mUpBtn[requestCode + 1].setVisibility(View.VISIBLE);

					} else {
						alert(requestCode);
					}
				} else {
					alert(requestCode);
				}
			} catch (Exception e) {
				Logs.e("showPic:" + e);
				alert(requestCode);
			} finally {
				if (cursor != null && Build.VERSION.SDK_INT >= 11) {
					cursor.close();
				}
			}
		}
	}

	// 处理相片大小问题
	private Bitmap revitionImageSize(ContentResolver cr, Uri uri, int size)
			throws IOException {
		// The first decode reads only the width and height; no pixels are loaded.
		InputStream temp = cr.openInputStream(uri); // 根据Uri从数据库中找
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true; // 获取相片宽高
		BitmapFactory.decodeStream(temp, null, options);
		temp.close();
		int i;
		// Finds the smallest power-of-two shift that brings both sides down to size or less.
		// Example: 1000x750 with size 100 stops at i=4 (62x46), so inSampleSize is 16.
		for (i = 0; options.outWidth >> i > size || options.outHeight >> i > size; i++)
			;
		temp = cr.openInputStream(uri); // 一定要再次打开一次，不能用同一个InputStream，否则缩小不了
		options.inSampleSize = (int) Math.pow(2d, i);
		options.inJustDecodeBounds = false; // 按照相片大小缩小
		try {
			return BitmapFactory.decodeStream(temp, null, options);
		} finally {
			temp.close();
		}
	}

	/**
	 * Confirming clears the stored path for the slot; any image already set on the button stays.
	 */
	private void alert(final int position) {
		Dialog dialog = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("您选择的不是有效的图片")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								mPicPath[position] = null;
							}
						}).create();
		dialog.show();
	}

	/**
	 * Returns false if any of the six fields is empty; text made only of spaces counts as filled.
	 */
	public boolean judgeIsSubmit(EditText titleEdit, EditText descEdit,
			EditText roomEdit, EditText phoneEdit, EditText nameEdit,
			EditText timeEdit) {
		String title = titleEdit.getText().toString(), desc = descEdit
				.getText().toString(), roomNo = roomEdit.getText().toString(), contactPhone = phoneEdit
				.getText().toString(), contactName = nameEdit.getText()
				.toString(), bookTime = timeEdit.getText().toString();
		boolean isSubmit;

		if (title.equals("") || desc.equals("") || roomNo.equals("")
				|| contactPhone.equals("") || contactName.equals("")
				|| bookTime.equals(""))
			isSubmit = false;
		else
			isSubmit = true;
		return isSubmit;
	}

	public void showDateDialog() {

		// The dialog opens on today's date; Calendar months run from 0, which onDateSet corrects.
		Calendar d = Calendar.getInstance(Locale.CHINA);
		Date myDate = new Date();
		d.setTime(myDate);
		int year = d.get(Calendar.YEAR);
		int month = d.get(Calendar.MONTH);
		int day = d.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog dlg = new DatePickerDialog(this,
				android.R.style.Theme_Holo_Light_Dialog, this, year, month, day);
		dlg.show();
	}

	public void showTimeDialog() {
		Calendar d = Calendar.getInstance(Locale.CHINA);
		Date myDate = new Date();
		d.setTime(myDate);
		int hourOfDay = d.get(Calendar.HOUR_OF_DAY);
		int minute = d.get(Calendar.MINUTE);
		TimePickerDialog dlg = new TimePickerDialog(this,
				android.R.style.Theme_Holo_Light_Dialog, this, hourOfDay,
				minute, true);
		dlg.show();
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		monthOfYear += 1; // Calendar中月需要+1才是真是月
		// No zero padding is added, so the 5th of the third month gives year-3-5.
		mDate = year + "-" + monthOfYear + "-" + dayOfMonth;
		mTimeEdit.setText(mDate);
		showTimeDialog();
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		// Minutes are not padded either: 9 hours 5 minutes becomes "9:5".
		mTime = hourOfDay + ":" + minute;
		// Uses the mDate written just before by onDateSet, joined to the time by two spaces.
		mTimeEdit.setText(mDate + "  " + mTime);
	}

	public HomeRepairDetail parseJson(int statusCode, Header[] headers,
			byte[] responseBody) {
		Gson gSon = new Gson();
		// The bytes are decoded with the platform's default charset.
		String json = new String(responseBody);
		Logs.v("parseJson:" + json);
		HomeRepairDetail hrd = gSon.fromJson(json, HomeRepairDetail.class);
		return hrd;
	}

	public void showToast(HomeRepairDetail hrd, HttpPortConTool HPCtool) {
		// The msg field must be an integer string, or parseInt throws NumberFormatException; the
		// value 2 shows no toast, and any other value is handed to the helper.
		int msg = Integer.parseInt(hrd.getMsg());
		if (msg != 2)
			HPCtool.showToast(msg, this, 0, 200);

	}

	public void showRepairTxt(EditText titleEdit, EditText descEdit,
			EditText roomEdit, EditText phoneEdit, EditText nameEdit,
			EditText timeEdit, EditText reportTimeEdit, EditText statusEdit,
			HomeRepairDetail hrd) {

		String title = hrd.getTitle();
		String desc = hrd.getDesc();
		String room = hrd.getRoomNo();
		String phone = hrd.getContactPhone();
		String name = hrd.getContactName();
		String time = hrd.getBookTime();
		String reportTime = hrd.getReportDate();
		String status = hrd.getStatus();

		titleEdit.setText(title);
		descEdit.setText(desc);
		roomEdit.setText(room);
		phoneEdit.setText(phone);
		nameEdit.setText(name);
		timeEdit.setText(time);
		reportTimeEdit.setText(reportTime);
		
		// Maps status codes "0", "1" and "2" to labels. Any other code leaves the field unchanged,
		// and a null status throws NullPointerException.
		if(status.equals("0"))
			statusEdit.setText("已完成");
		else if(status.equals("1"))
			statusEdit.setText("已接收");
				else if(status.equals("2"))
					statusEdit.setText("办理中");
		
		// Disabling the fields, removing their focus and clearing their backgrounds makes them
		// show as plain read-only text.
		titleEdit.setEnabled(false);
		descEdit.setEnabled(false);
		roomEdit.setEnabled(false);
		phoneEdit.setEnabled(false);
		nameEdit.setEnabled(false);
		timeEdit.setEnabled(false);
		reportTimeEdit.setEnabled(false);
		statusEdit.setEnabled(false);
		
		titleEdit.setFocusable(false);
		descEdit.setFocusable(false);
		roomEdit.setFocusable(false);
		phoneEdit.setFocusable(false);
		nameEdit.setFocusable(false);
		timeEdit.setFocusable(false);
		reportTimeEdit.setFocusable(false);
		statusEdit.setFocusable(false);
		
		titleEdit.setBackground(null);
		descEdit.setBackground(null);
		roomEdit.setBackground(null);
		phoneEdit.setBackground(null);
		nameEdit.setBackground(null);
		timeEdit.setBackground(null);
		reportTimeEdit.setBackground(null);
		statusEdit.setBackground(null);

	}

	public void showImgBtn(ImageButton pic1,
			ImageButton pic2, ImageButton pic3, HomeRepairDetail hrd) {

		List<HomeRepairImag> imgList = hrd.getImgRes();
		int size = imgList.size();
		Logs.v("showImgBtn  size" + size);

		// With an empty image list the first slot shows the placeholder drawable; a null list
		// would already throw at size().
		if (size == 0) {

			pic1.setImageResource(R.drawable.pic_default);

		}
	}

	@Override
	public void onRepairDetailSuccess(int statusCode, Header[] headers,
			byte[] responseBody) {
		// Parse first, because the toast, the text fields and the image slots all read from the
		// same parsed object.
		HomeRepairDetail hrd = parseJson(statusCode, headers, responseBody);
		showToast(hrd, mHPCtool);
		showRepairTxt(mTtitleEdit, mDescEdit, mRoomEdit, mPhoneEdit,
				mNameEdit, mTimeEdit, mReportTimeEdit, mStatusEdit, hrd);
		showImgBtn(mUpBtn[0], mUpBtn[1], mUpBtn[2], hrd);

	}

	@Override
	public void onRepairDetailFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {

	}

}
