/*
 * Sets a payment password for the member whose id is stored under "id" in the "config"
 * preferences. Focus-loss checks only warn. changeDone accepts the input only when the new value
 * is exactly six characters and equals the confirmation, then postPwdEdit sends it through
 * HttpPortConTool and registers this activity as the listener. On msg 2 the success callback marks
 * "hasPaypassword" as "1" in the preferences and the application, reloads Member login info and
 * finishes with result 15. Other codes, parse errors and network failures show toasts, and both
 * callbacks close the loading dialog.
 */
package com.garvero.community.view.activity.me;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DialerKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garvero.community.R;
import com.garvero.community.base.BaseActivity;
import com.garvero.community.dialog.LoadingDialog;
import com.garvero.community.jsondao.Member;
import com.garvero.community.net.HttpPortConTool;
import com.garvero.community.utils.Logs;
import com.garvero.community.view.activity.chat.EimApplication;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SetPayPwAct extends BaseActivity implements TextWatcher, View.OnFocusChangeListener, 
	HttpPortConTool.OnSetPayPwListener {

    /** 新密码 */
    private EditText mNewEdit;
    
    /** 再次确认 */
    private EditText mAgainEdit;
    
    /** 修改完成按钮 */
    private TextView mDoneBtn;
    
    /** 返回按钮 */
    private ImageButton mBackBtn;
    
    /** 本地存储 */
    private SharedPreferences mPref;
    
    /** 应用全局变量 */
    private EimApplication mApp;

    /** 网络提交工具 */
    private HttpPortConTool mHPCtool;
    
    /**
     * Returned through setResult only after a successful update.
     */
    private int mResultCodeSet = 15;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Logs.v("SetPayPwAct  onCreate");
		setContentView(R.layout.personal_set_paypw);
		// Opened before init so postPwdEdit can read the member id.
		mPref = getSharedPreferences("config",
                MODE_PRIVATE);
		init();
	}
	
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHPCtool.removeAct(this);
    }

    /**
     * 初始化
     */
    private void init() {
        Logs.v("SetPayPwAct  init");
        mApp = (EimApplication) getApplication();
        mHPCtool = new HttpPortConTool();
        mHPCtool.addAct(this);
        
        mNewEdit = (EditText) findViewById(R.id.personal_payPw_new);
        mAgainEdit = (EditText) findViewById(R.id.personal_payPw_sure);
        mDoneBtn = (TextView) findViewById(R.id.personal_payPw_done);
        mDoneBtn.setOnClickListener(this);
        // Limits typing to dialer characters. Only the new-password field gets this listener.
        mNewEdit.setKeyListener(DialerKeyListener.getInstance());
        mNewEdit.setOnFocusChangeListener(this);
        mAgainEdit.setOnFocusChangeListener(this);
        mBackBtn = (ImageButton) findViewById(R.id.personal_payPw_back);
        mBackBtn.setOnClickListener(this);
    }
    /**
     * 提交支付密码设置信息
     * @param password
     * @param confirm
     */
    public void postPwdEdit(String password, String confirm) {
        LoadingDialog.createLoadingDialog(this, "正在设置,请稍后");
    	// Falls back to an empty id when no member is stored.
    	String memberId = mPref.getString("id", "");
    	mHPCtool.postSetPayPw(memberId, password, confirm);
    	mHPCtool.setOnSetPayPwListener(this);
	}
    
    /**
     * 修改确认键触发响应函数
     */
    public void changeDone() {
    	Logs.v("SetPayPwAct  changeDone");
        // Length must be exactly six characters; for example, "12345" is rejected here before the
        // match check runs.
        if (mNewEdit.getText().toString().length() != 6) {
            mHPCtool.showToast("请输入6位数字密码", this,
                    0, 200);
        } else if (!mNewEdit.getText().toString().equals(mAgainEdit.getText().toString())) {
        	mHPCtool.showToast("两次密码不一致", this,
                    0, 200);
        }else if (mNewEdit.getText().toString().equals(mAgainEdit.getText().toString())) {
        	String password = mNewEdit.getText().toString();
        	String confirm =mAgainEdit.getText().toString();
        	postPwdEdit(password,confirm);
        } else {
            mHPCtool.showToast("请输入完整信息", this,
                    0, 200);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.personal_payPw_back:
            finish();
            break;
        case R.id.personal_payPw_done:
            changeDone();
            break;

        default:
            break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    	// Runs only when a field loses focus. These toasts warn but never block changeDone.
    	if (!hasFocus) {
            switch (v.getId()) {
            case R.id.personal_payPw_new:
                // Empty input is skipped, so leaving a blank field shows nothing. Lengths of 1–5
                // or more than 15 warn, although changeDone itself accepts exactly six.
                if (mNewEdit.getText().toString().length() != 0
                        && mNewEdit.getText().toString().length() < 6) {
                    mHPCtool.showToast("密码少于6位", this,
                            0, 200);                	
                }else if (mNewEdit.getText().toString().length() != 0
                        && mNewEdit.getText().toString().length() > 15) {
                    mHPCtool.showToast("密码大于15位", this,
                            0, 200);                	
                }
                break;
            case R.id.personal_payPw_sure:
                // Compares only when both fields have text.
                if (mNewEdit.getText().toString().length() != 0
                        && mAgainEdit.getText().toString().length() != 0
                        && !mNewEdit.getText().toString().equals(mAgainEdit.getText().toString())) {
                    mHPCtool.showToast("两次密码不一致", this,
                            0, 200);
                }
                break;
            default:
                break;
            }
        }
    }

    

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
        
	}

    @Override
    public void onSetPayPwSuccess(int statusCode, Header[] headers,
            byte[] response) {
        // Closed before parsing so the dialog disappears even when the JSON is malformed.
        LoadingDialog.cancelDialog();
    	try {
			JSONObject jsonObject = new JSONObject(new String(response));
			int msg = jsonObject.getInt("msg");
            // Code 2 means the server accepted the password.
            if (msg == 2) {           
                SharedPreferences.Editor ed = mPref.edit();
                ed.putString("hasPaypassword", "1");
                // commit is synchronous, so the saved flag is in the preferences before login info
                // is reloaded.
                ed.commit();
                mApp.setHasPayPassWord("1");
                Member member = Member.getInstance();
                member.getLoginInfo(this);
                Logs.v("onSetPayPwSuccess  inside"+mPref.getString("hasPaypassword", ""));
                setResult(mResultCodeSet);
                finish();
            } else {
                // Passes the numeric code to the tool's toast overload, which turns it into the
                // shown text.
                mHPCtool.showToast(msg, this,
                        0, 200);                 
            }
		} catch (JSONException e) {
			e.printStackTrace();
			mHPCtool.showToast("设置失败,请稍后重试", this,
                    0, 200);
		}
    	
    }
    

	@Override
    public void onSetPayPwFailure(int statusCode, Header[] headers,
            byte[] response, Throwable e) {
        // Network failure shows a toast and leaves the screen open so the user can retry.
        LoadingDialog.cancelDialog();
		mHPCtool.showToast("网络不给力", this,
                0, 200);
    }

	
}
