/*
 * Runs the second step of password recovery: the user types a new password twice, and it is
 * checked locally for an exact match and for a length of 6 to 16 characters. The phone number from
 * the starting intent and both passwords are then DES3-encrypted and posted to the server. The
 * server's message is always shown, and on msg 2 both this screen and the first step, reached
 * through FindPwdAct.activity, are finished.
 */
package com.garvero.community.view.activity.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garvero.community.R;
import com.garvero.community.base.BaseActivity;
import com.garvero.community.dialog.LoadingDialog;
import com.garvero.community.net.HttpPortConTool;
import com.garvero.community.security.DES3;
import com.garvero.community.security.MD5;
import com.garvero.community.utils.ShowMessage;
import com.garvero.community.utils.ToastUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FindPwdAct2 extends BaseActivity implements View.OnClickListener
{
	private EditText 		passwordEdit;			/* 密码文本框 */
	private EditText 		againEdit;			/* 再次输入密码文本框 */
	private TextView 		doneButton;				/* 完成按钮 */
	private ImageButton 	mBackBtn;			/* 返回按钮 */
	/**
	 * Registered in init and unregistered in onDestroy; used here only for the network-failure
	 * toast.
	 */
	private HttpPortConTool mHPCtool;			/* 文字提示框 */

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_change_password);	/* 设置Activity页面布局 */
		init();												/* 初始化相关组件 */
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		mHPCtool.removeAct(this);			/* 移除当前Act */
	}

	/*
	 * @Description:
	 *
	 * 初始化组件
	 */
	private void init()
	{
		mHPCtool = new HttpPortConTool();	/* 获取新的文字提示框 */
		mHPCtool.addAct(this);				/* 持有当前Act */

		passwordEdit  = (EditText)findViewById(R.id.personal_change_password_password);		/* 密码文本框 */
		againEdit = (EditText)findViewById(R.id.personal_change_password_again);		/* 再次输入密码文本框 */
		doneButton    = (TextView)findViewById(R.id.personal_change_password_done);			/* 完成按钮 */
		mBackBtn  = (ImageButton)findViewById(R.id.personal_2_back);					/* 返回按钮 */

		doneButton.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);
	}

	/*
	 * @Description:
	 *
	 * 实现 OnClickListener()接口
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		/* 完成按钮的响应事件 */
			case R.id.personal_change_password_done:
				/* 判断两次输入的密码是否一致 */
				String passWord = passwordEdit.getText().toString();	/* 获取第一次密码 */
				String again  = againEdit.getText().toString();		/* 获取第二次密码 */

				/* 若第一次密码与第二次密码不相同 */
				if (!passWord.equals(again))
				{
					ToastUtil.showToast("两次密码不一致");
				}
				else
				{
					/* 判断密码是否在6至16位之间 */
					if (passWord.length() < 6 || passWord.length() > 16)
					{
						ToastUtil.showToast("密码格式不符合规范");
					}
					else
					{
						/* 获取手机号码 */
						Intent intent = getIntent();
						// Expects to be started with a "phoneNumber" extra, as FindPwdAct puts one
						// in its bundle.
						String phoneNumber = intent.getExtras().getString("phoneNumber");

						
						// Read again from the fields; these values equal passWord and again, which
						// were validated above.
						String newPassword     = passwordEdit.getText().toString();		/* 新密码 */
						String confirmPassword = againEdit.getText().toString();	/* 确认密码 */

						/* 设置加载动画效果 */
						LoadingDialog.createLoadingDialog(this, "正在请求服务器");
						
						String urlString="http://api.example:8090/client/member/findMyPassword.action";	/* 地址 */
						 
						RequestParams params=new RequestParams();											/* 生成新的请求参数对象 */
						params.put("telephone", DES3.desEncrypt(phoneNumber, "YOUR_DES3_KEY"));				/* 第一个Key */
						params.put("newPassword", DES3.desEncrypt(newPassword, "YOUR_DES3_KEY"));			/* 第二个Key */
						params.put("confirmPassword", DES3.desEncrypt(confirmPassword, "YOUR_DES3_KEY"));	/* 第三个Key */
						// The same fixed MD5 sign as in the first step.
						params.put("sign", MD5.MD5Encode("YOUR_SIGN_KEY"));									/* 第四个Key */
						
						AsyncHttpClient client = new AsyncHttpClient();										 /* 创建新的异步请求对象 */
						client.setTimeout(10000);															 /* 超时上限*/
						
						client.post(urlString,params,  new AsyncHttpResponseHandler() {

							@Override
							public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
							{
								LoadingDialog.cancelDialog();												/* 停止动画 */
								mHPCtool.showToast("网络不给力", FindPwdAct2.this, 0, 200);	
							}

							@Override
							public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
							{
								LoadingDialog.cancelDialog();												/* 停止动画 */
								try
								{
									JSONObject jsonobject = new JSONObject(new String(responseBody));
									int msg = jsonobject.getInt("msg");										/* 获取消息key */
									String showMessage = ShowMessage.show(msg);								/* 显示标注消息 */
									// The server's text is shown for every code, including
									// success, before the result is acted on.
									ToastUtil.showToast(showMessage);					
					
									if (msg == 2)
									{
										// The first screen may already be destroyed, in which case
										// its static reference is null and only this screen is
										// closed.
										if (FindPwdAct.activity != null)
											FindPwdAct.activity.finish();										/* 结束掉第一个Activity */
										FindPwdAct2.this.finish();											/* 结束掉第二个Activity */
									}
								}
								catch (JSONException e)
								{
									// Raised when the body is not JSON or has no integer "msg";
									// the loading dialog was already cancelled above.
									ToastUtil.showToast("处理失败,请重试");										/* 处理失败,请重试 */
									Log.e("error", e.getMessage());
								}
							}});
					}
				}
				break;
			/* 返回按钮的点击事件 */
			case R.id.personal_2_back:
				// Hides the keyboard before finishing, so it does not stay open on the screen
				// below.
				hiddenSoftKeyBoard(v);
				FindPwdAct2.this.finish();
				break;
		}
	}

	/*
	 * @Description:
	 *
	 * 隐藏键盘
	 * 
	 * @param v
	 */
	public void hiddenSoftKeyBoard(View v)
	{
		InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The hide call runs only while the input method is active, using the window token of the
		// tapped view.
		if (imm.isActive())
		{
			imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
		}
	}
}
