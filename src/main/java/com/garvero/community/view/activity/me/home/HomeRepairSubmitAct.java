/*
 * Lets a user fill in a repair request form, attach up to three pictures from the gallery or the
 * camera, and send it through HttpPortConTool. Picking a picture starts another activity with the
 * slot index as its request code. onActivityResult passes the result to showPic, which resolves a
 * file path through MediaStore, decodes a small preview and stores the path in mPicPath.
 * Submitting checks all six text fields, gathers the picked files and calls netSubmitRepair, whose
 * listener callbacks parse the server's JSON reply and show a message. When the visit-time field
 * gains focus it opens a date dialog and then a time dialog.
 */
package com.garvero.community.view.activity.me.home;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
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
import android.text.Html;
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
import com.garvero.community.jsondao.HomeNoticeDetail;
import com.garvero.community.jsondao.HomeResult;
import com.garvero.community.net.HttpPortConTool;
import com.garvero.community.utils.Logs;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;

@SuppressLint("NewApi")
public class HomeRepairSubmitAct extends BaseActivity implements
		HttpPortConTool.OnSubRepairListener,DatePickerDialog.OnDateSetListener,TimePickerDialog.OnTimeSetListener,View.OnFocusChangeListener{

	/**
	 * Created in initView and registered there with addAct, then removed with removeAct in
	 * onDestroy; it also shows the toasts and sends the submit request.
	 */
	private HttpPortConTool mHPCtool;
	
	private SharedPreferences mHomePref;
	
	/** 用户唯一标示 */
	private String mOwerId;
	
	private ImageButton mBackBtn;
	private TextView mContentTxt;
	/** 提交报修文本 */
	private TextView mSubmitTxt;
	
	private EditText mTtitleEdit;
	private EditText mDescEdit;
	private EditText mRoomEdit;
	private EditText mPhoneEdit;
	private EditText mNameEdit;
	private EditText mTimeEdit;
	/** 报修日期 */
	private String mDate;
	/** 报修时间 */
	private String mTime;
	
	/** 图片按钮 */
	private ImageButton[] mUpBtn = new ImageButton[3];
	/** 图片地址 */
	private String[] mPicPath = {null, null, null};
	
	/** 文本 */
	private String mTitle;
	private String mDesc;
	private String mRoomNo;
	private String mPhone;
	private String mName;
	/**
	 * Target Uri of the last camera capture, set in takePhoto; showPic falls back to it whenever
	 * the result intent carries no Uri.
	 */
	private Uri mPhotoUri;
	
	/**
	 * Order matches the switch in showSelectDialog: index 0 opens the gallery, index 1 the camera.
	 */
	private String[] items = {"选择本地图片", "拍照"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.home_repair_submit);
		
		initView ();
	}
	
	public void initView () {
		mHPCtool = new HttpPortConTool();
		//添加集合
		mHPCtool.addAct(this);
		//返回按钮
		mBackBtn = (ImageButton) findViewById(R.id.home_repair_submit_back);
		mBackBtn.setOnClickListener(this);
		
		//报修标题
		mTtitleEdit = (EditText) findViewById(R.id.home_repair_detail_content_titleEdit);
		//报修描述
		mDescEdit = (EditText) findViewById(R.id.home_repair_detail_content_descEdit);
		//房间号
		mRoomEdit = (EditText) findViewById(R.id.home_repair_detail_content_roomNoEdit);
		//联系电话
		mPhoneEdit = (EditText) findViewById(R.id.home_repair_detail_content_phoneEdit);
		//联系人
		mNameEdit = (EditText) findViewById(R.id.home_repair_detail_content_nameEdit);
		//期望上门时间
		mTimeEdit = (EditText) findViewById(R.id.home_repair_detail_content_timeEdit);
		// Focus on the time field, rather than a click, opens the pickers; see onFocusChange.
		mTimeEdit.setOnFocusChangeListener(this);
		
		//提交
		mSubmitTxt = (TextView) findViewById(R.id.home_repair_detail_add);
		mSubmitTxt.setOnClickListener(this);
		
		//上传图片
		mUpBtn[0] = (ImageButton) findViewById(R.id.home_repair_detail_content_PicBtn1);
		mUpBtn[0].setOnClickListener(this);
		
		mUpBtn[1] = (ImageButton) findViewById(R.id.home_repair_detail_content_PicBtn2);
		mUpBtn[1].setOnClickListener(this);
		
		mUpBtn[2] = (ImageButton) findViewById(R.id.home_repair_detail_content_PicBtn3);
		mUpBtn[2].setOnClickListener(this);
		
		//获取配置文件
		mHomePref = getSharedPreferences("homeConfig",
								MODE_PRIVATE);
		// Defaults to an empty string when no owner id is stored; it is read once here, so a later
		// change to the preference is not seen by this screen.
		mOwerId = mHomePref.getString("owerId", "");
	}
	
	/**
	 * 网络请求提交报修</br>
	 * @param owerId	用户唯一标示
	 * @param title	报修标题
	 * @param desc	报修描述
	 * @param contactName	联系人姓名
	 * @param contactPhone	联系方式
	 * @param roomNo	房间号
	 * @param bookTime	期望上门时间
	 * @param photo	报修图片列表
	 * @param HPCtool	网络请求工具
	 */
	public void netSubmitRepair (String owerId, String title, String desc,
			String contactName, String contactPhone, String roomNo, 
			String bookTime, File[] photo, HttpPortConTool HPCtool) {
		
		Logs.v("netSubmitRepair");
		
		HPCtool.postSubmitRepair(owerId, title, desc, contactName, contactPhone, roomNo, bookTime, photo);
		
		// Registers this activity so that its onSubRepairSuccess and onSubRepairFailure receive
		// the reply to the request.
		HPCtool.setOnSubRepairListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHPCtool.removeAct(this);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.home_repair_detail_add:
			// Passes the fields and the stored owner id; submit validates them before any request
			// is made.
			submit (mTtitleEdit, mDescEdit, mRoomEdit, mPhoneEdit, mNameEdit, mTimeEdit, mHPCtool, mOwerId);
			break;
			
		case R.id.home_repair_detail_content_PicBtn1:
			mHPCtool.showToast("点击上传1", HomeRepairSubmitAct.this, 0, 200);
			// The slot index given here becomes the request code of the gallery or camera
			// activity, and so it is the index that showPic writes into.
			showSelectDialog(0).show();
			
			break;
			
		case R.id.home_repair_detail_content_PicBtn2:
			mHPCtool.showToast("点击上传2", HomeRepairSubmitAct.this, 0, 200);
			showSelectDialog(1).show();
			
			break;
			
		case R.id.home_repair_detail_content_PicBtn3:
			mHPCtool.showToast("点击上传3", HomeRepairSubmitAct.this, 0, 200);
			showSelectDialog(2).show();
			
			break;
			
		case R.id.home_repair_submit_back:
			finish();
			//释放内存
			System.gc();
			break;
		default:
			break;
		}
	}
	
	public AlertDialog showSelectDialog (final int position) {
		AlertDialog.Builder b = new AlertDialog.Builder(HomeRepairSubmitAct.this).setTitle("").setItems(items, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// position is captured by this listener so that either source reports back to the
				// same slot.
				switch (which)
				{
				case 0:
					selectPhoto (position);
					break;
				case 1:
					takePhoto(position, mPhotoUri);
					break;
				default:
					break;
				}
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		return b.create();
	}
	
	
	private void takePhoto (int position, Uri photoUri) {
		Logs.e("takePhoto");
		
		String SDState = Environment.getExternalStorageState();
		Intent intent = new Intent ("android.media.action.IMAGE_CAPTURE");
		
		if (SDState.equals(Environment.MEDIA_MOUNTED))
		{
			Logs.e("takePhoto   SD exist");
			
			SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss",Locale.CHINA);
			
			String filename = timeStampFormat.format(new Date());
			
			ContentValues values = new ContentValues();
			
			values.put(MediaStore.Images.Media.TITLE, filename);
			
			// Inserting a row with only a title makes MediaStore return a content Uri for the
			// camera to write into.
			Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			
			Logs.e("photoUri:" + uri);
			
			//保存拍照输出地址，拍照返回时 data 为空
			mPhotoUri = uri;
			
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			
			//作为意图参数
			 intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", true);
			intent.putExtra("return-data", true);
			
			//开启拍照
			startActivityForResult(intent, position);
		}
		else
		{
			Logs.e("takePhoto   SD gone");
			
			Toast.makeText(HomeRepairSubmitAct.this, "内存卡不存在", Toast.LENGTH_LONG).show();
			
			Uri uri = Uri.parse(getCacheDir().getPath() + File.separator + System.currentTimeMillis() + ".jpg");
			
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			
			Logs.e("内存卡不存在:" + uri);
		}
		
		
	}
	
	/**
	 * 添加图片函数</br>
	 */
	public void selectPhoto (int position) {
		
		//创建一个intent动作
		Intent intent = new Intent();
		
		intent.setType("image/*");
		//设置intent为content
		intent.setAction(Intent.ACTION_GET_CONTENT);
		//传递图片的标识
		intent.putExtra("position", position);
		
		// showPic reads the slot from the request code, not from the position extra.
		Logs.v("position" + position);
		//打开相册
		startActivityForResult(intent, position);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// requestCode is the slot index 0 to 2 set by selectPhoto or takePhoto.
		showPic (requestCode, resultCode, data);
	}
	
	private void doPhoto (int requestCode, Intent data) {
		
	}
	
	/**
	 * 显示图片函数</br>
	 * @param requestCode	回调标识
	 * @param resultCode	回调码
	 * @param data	intent数据
	 */
	public void showPic (int requestCode, int resultCode, Intent data) {
		
		//判断是否图片返回成功
		if (resultCode == -1)
		{
			//保存uri
			Uri uri = null;
			
			// Reached only for RESULT_OK (-1); a cancelled pick leaves the slot and its stored
			// path unchanged.
			Logs.v("showPic:"  + data);
			//获取图片地址
			if (data != null)
			{
				if (data.getData() != null)
				{
					uri = data.getData();
					Logs.e("uri = " + uri + ",requestCode=" + requestCode);
				}
			}
			
			// With EXTRA_OUTPUT set, the camera result carries no data Intent or no data Uri, so the
			// Uri saved in takePhoto is used instead.
			if (uri == null)
				if (mPhotoUri != null)
				{
					uri = mPhotoUri;
					Logs.e("uri = " + uri + ",mPhotoUri=" + mPhotoUri);
				}
			
			try
			{
				// Only the DATA column is requested; it gives the file path that the upload later
				// opens as a File.
				String[] pojo = {MediaStore.Images.Media.DATA};
				Cursor cursor = null;
				
				// managedQuery is used below API 11 and CursorLoader from 11 on; loadInBackground
				// is called directly, so the query runs on this thread.
				if (Build.VERSION.SDK_INT < 11)
				{
					cursor = managedQuery(uri, pojo, null, null, null);
				}
				else
				{
					CursorLoader cursorLoader = new CursorLoader(HomeRepairSubmitAct.this,uri,pojo,null,null,null);
					cursor = cursorLoader.loadInBackground();
				}
				
				if (cursor != null)
				{
					ContentResolver cr = this.getContentResolver();
					String path;
					try
					{
						int colunm_index = cursor.getColumnIndexOrThrow(pojo[0]);
						cursor.moveToFirst();
						path = cursor.getString(colunm_index);
					}
					finally
					{
						// managedQuery cursors are left to the activity
						if (Build.VERSION.SDK_INT >= 11)
							cursor.close();
					}
					// Only these four spellings pass, so a path ending in jpeg or Jpg is rejected
					// with the alert dialog.
					if (path != null && (path.endsWith("jpg") || path.endsWith("JPG") || path.endsWith("png") || path.endsWith("PNG")))
					{
						//给选择下标的图片直接换图片
						//压缩图片
						Bitmap bitmap = revitionImageSize(cr, uri, 100);
						// A null bitmap means the stream could not be decoded; the slot is then
						// left unchanged.
						if (bitmap == null)
						{
							alert(requestCode);
							return;
						}
						// The request code indexes mUpBtn and mPicPath directly, so it must stay
						// within 0 to 2.
						mUpBtn[requestCode].setImageBitmap(bitmap);
						mUpBtn[requestCode].setScaleType(ImageView.ScaleType.FIT_XY);
						
						//选择图片的位置
						mPicPath[requestCode] = path;
						
						// 显示选择下一张图片的Button为可见
						if (requestCode + 1 < mUpBtn.length)
							mUpBtn[requestCode + 1].setVisibility(View.VISIBLE);
					}
					else
					{
						alert(requestCode);
					}
				}
				else
				{
					alert(requestCode);
				}
			}
			catch (Exception e)
			{
				Logs.e("showPic error:" + e);
				// Every failure, including an IOException while opening the Uri, ends in the same
				// invalid-picture dialog.
				alert(requestCode);
			}
		}
	}
	

	private Bitmap revitionImageSize(ContentResolver cr, Uri uri, int size) throws IOException {  
		
        // Works in two passes: the first reads only the bounds, the second decodes the image with
        // a power-of-two sample size.
        InputStream temp = cr.openInputStream(uri);  
        BitmapFactory.Options options = new BitmapFactory.Options();
        //设置只解码图片边界
        options.inJustDecodeBounds = true;  
        
        BitmapFactory.decodeStream(temp, null, options);  
        
        // 关闭流  
        temp.close();  
  
        //设置decode的采样率
        int i = 0;  
        
        //压缩比是2的次方，比如要缩小为原来的1/4,就需要设置inSampleSize为2的二次方。   
        while (true) {  
            // Finds the smallest i for which both sides shifted right by i are at most size. For a
            // 400x300 image with size 100, i=1 gives 200x150 and i=2 gives 100x75, so inSampleSize
            // becomes 4. If the bounds could not be read, outWidth is -1, which passes at i=0.
            if ((options.outWidth >> i <= size)  
                    && (options.outHeight >> i <= size)) {  
                break;  
            }  
            i += 1;  
        }  
          
        // 重新取得流，注意：这里一定要再次加载，不能二次使用之前的流！  
        temp = cr.openInputStream(uri);  
        //设置缩放比例
        // 根据前面获取的缩放比例对该图片进行缩放   
        options.inSampleSize = (int) Math.pow(2.0D, i);  
        options.inJustDecodeBounds = false;  
        
        //BitmapFactory为我们提供了将一个Stream转成Bitmap的方法，取参数为Stream，Rect(指定decode的区域)，Options(指定比例，压缩质量等)，就是我们刚才构建的那个参数       
        Bitmap b;
        try {
            // A null result goes back to showPic, which treats it as an invalid picture.
            b = BitmapFactory.decodeStream(temp, null, options);  
        } finally {
            temp.close();
        }
          
        return b;  
        
	} 
	
	/**
	 * 弹出所选报修图片错误提示框</br>
	 * @param position	图片顺序
	 */
	private void alert (final int position) {
		// The path is cleared only when the user taps the confirm button; the button image set
		// earlier stays as it was.
		Dialog dialog = new AlertDialog.Builder(HomeRepairSubmitAct.this).setTitle("提示")
				.setMessage("您选择的不是有效的图片").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 清空选择的图片
						mPicPath[position] = null;
					}
				}).create();
		//显示提示框
		dialog.show();
	}
	/**
	 * 判断是否提交</br>
	 * @param titleEdit	报修标题
	 * @param descEdit	报修描述
	 * @param roomEdit	房间号
	 * @param phoneEdit	联系电话
	 * @param nameEdit	联系人姓名
	 * @param timeEdit	期望上门时间
	 * @return	true代表可以提交，否则不可以提交
	 */
	public boolean judgeIsSubmit (EditText titleEdit, EditText descEdit, EditText roomEdit, 
			EditText phoneEdit, EditText nameEdit , EditText timeEdit) {
		boolean isSubmit = false;
		
		String title = titleEdit.getText().toString();
		String desc = descEdit.getText().toString();
		String roomNo = roomEdit.getText().toString();
		String contactPhone = phoneEdit.getText().toString();
		String contactName = nameEdit.getText().toString();
		String bookTime = timeEdit.getText().toString();
		
		// Every field must be non-empty; a field holding only spaces still counts as filled.
		if (!title.equals("") && !desc.equals("") && !roomNo.equals("")
				&& !contactPhone.equals("") && !contactName.equals("") 
				&& !bookTime.equals(""))
		{
			isSubmit = true;
		}
		
		return isSubmit;
	}
	
	/**
	 * 用户点击   提交报修</br>
	 * @param titleEdit	报修标题
	 * @param descEdit	报修描述
	 * @param roomEdit	房间号
	 * @param phoneEdit	联系电话
	 * @param nameEdit	联系人姓名
	 * @param timeEdit	期望上门时间
	 * @param HPCtool	网络请求工具
	 * @param owerId	用户唯一标识
	 */
	public void submit (EditText titleEdit, EditText descEdit, EditText roomEdit, 
			EditText phoneEdit, EditText nameEdit , EditText timeEdit, HttpPortConTool HPCtool, String owerId) {
		//是否提交
		boolean isSubmit = judgeIsSubmit (titleEdit, descEdit, roomEdit, 
				phoneEdit, nameEdit, timeEdit);
		
		String title = titleEdit.getText().toString();
		String desc = descEdit.getText().toString();
		String roomNo = roomEdit.getText().toString();
		String contactPhone = phoneEdit.getText().toString();
		String contactName = nameEdit.getText().toString();
		String bookTime = timeEdit.getText().toString();
		
		
		// When any field is empty, no request is sent and only a toast appears.
		if (isSubmit)
		{
			Logs.v("isSubmit:" + isSubmit + "," + title);
			// The pictures picked into mPicPath go with the request (null when none was picked).
			netSubmitRepair(owerId, title, desc, contactName, contactPhone, roomNo, bookTime, pickedPhotos(), HPCtool);
		}
		else
		{
			HPCtool.showToast("请填完整信息", HomeRepairSubmitAct.this, 0, 200);
		}
	}
	
	/** The files of the pictures picked into the three slots, or null when none was picked. */
	private File[] pickedPhotos() {
		List<File> files = new ArrayList<File>();
		// Walks the slots in order and skips empty ones, so picking slots 0 and 2 gives a
		// two-element array in that order.
		for (String path : mPicPath) {
			if (path != null) {
				files.add(new File(path));
			}
		}
		return files.isEmpty() ? null : files.toArray(new File[files.size()]);
	}

	/**
	 * 分析json字符串</br>
	 * 
	 * @param statusCode	http状态码
	 * @param headers	http头
	 * @param responseBody	返回的json数据
	 * @return	返回json数据封装类
	 */
	public HomeResult parseJson (int statusCode, Header[] headers, byte[] responseBody) {
		Gson gSon = new Gson();
		// Decodes the body with the platform default charset before Gson maps it onto HomeResult.
		String json = new String(responseBody);
		Logs.v("parseJson:" + json);
		
		HomeResult hr = gSon.fromJson(json, HomeResult.class);
		
		return hr;
	}
	
	/** 提示 */
	public void showToast (HomeResult hr, HttpPortConTool HPCtool) {
		//提示编号
		int msg = Integer.parseInt(hr.getMsg());
		
		// The message field must be a numeric string or parseInt throws; code 2 shows nothing, and
		// any other code is passed on to HPCtool.showToast.
		if (msg != 2)
			HPCtool.showToast(msg, HomeRepairSubmitAct.this, 0, 200);
	}
	
	/**
	 * 文本展示</br>
	 * @param titleTxt	公告标题
	 * @param dateTxt	公告日期
	 * @param contentTxt	公告内容
	 * @param hnd	公告详情封装类
	 */
	public void showNoticeTxt (TextView titleTxt, TextView dateTxt, TextView contentTxt, HomeNoticeDetail hnd) {
		
		String title = hnd.getTitle();
		String date = hnd.getDate();
		String content = hnd.getContent();
		
		titleTxt.setText(title);
		dateTxt.setText(date);
		// Content is rendered as HTML, so tags in it are interpreted rather than shown.
		contentTxt.setText(Html.fromHtml(content, null, null));
	}

	/** 服务器响应成功返回 */
	@Override
	public void onSubRepairSuccess(int statusCode, Header[] headers,
			byte[] responseBody) {
		Logs.v("onSubRepairSuccess:");
		//分析数据
		HomeResult hr = parseJson(statusCode, headers, responseBody);
		//提示
		showToast(hr, mHPCtool);
	}

	/** 服务器响应失败返回 */
	@Override
	public void onSubRepairFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		// A failed request is only logged; the user sees no message.
		Logs.v("onSubRepairFailure  :" + error.getMessage());
	}
	
	
	public void showDateDialog () {
		//获取日期对象
		Calendar d = Calendar.getInstance(Locale.CHINA);
		// The dialog opens on today's date, and the chosen date comes back to this activity's
		// onDateSet.
		Date myDate = new Date();
		//设置时间为当前时间
		d.setTime(myDate);
		//年
		int year = d.get(Calendar.YEAR);
		//月
		int month = d.get(Calendar.MONTH);
		//日
		int day = d.get(Calendar.DAY_OF_MONTH);
		//日期选择框
		DatePickerDialog dlg = new DatePickerDialog(HomeRepairSubmitAct.this, 
				android.R.style.Theme_Holo_Light_Dialog, HomeRepairSubmitAct.this, 
				year, month, day);
		//显示日期选择框
		dlg.show();
	}
	
	public void showTimeDialog () {
		//获取日期对象
		Calendar d = Calendar.getInstance(Locale.CHINA);
		// Opens on the current time in 24-hour mode; the result comes back to onTimeSet.
		Date myDate = new Date();
		//设置时间为当前时间
		d.setTime(myDate);
		//时
		int hourOfDay = d.get(Calendar.HOUR_OF_DAY);
		//分
		int minute = d.get(Calendar.MINUTE);
		
		//时间选择框
		TimePickerDialog dlg = new TimePickerDialog(HomeRepairSubmitAct.this, 
				android.R.style.Theme_Holo_Light_Dialog, HomeRepairSubmitAct.this, 
				hourOfDay, minute, true);
		//显示时间选择框
		dlg.show();
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// DatePicker months start at 0, so January arrives as 0 and is stored as 1. Parts are not
		// zero-padded, which gives text like year-1-5, and the time dialog follows at once.
		int month = monthOfYear + 1;
		mDate = year + "-" + month + "-" + dayOfMonth;
		mTimeEdit.setText(mDate);
		//选完日期后接着选择时间
		showTimeDialog();
	}
	
	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		// The minute is not padded, so 9 hours 5 minutes becomes 9:5; the field then shows mDate,
		// two spaces and this time.
		mTime = hourOfDay + ":" + minute;
		mTimeEdit.setText(mDate + "  " + mTime);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only gaining focus opens the picker, so tapping the field again while it already has
		// focus opens nothing.
		if (hasFocus)
		{
			showDateDialog ();
		}
		
	}
	
}
