/*
 * Runs the app's five-tab main screen, keeping a ViewPager of five fragments and a RadioGroup in
 * step, and also checks for app updates and shows a rotating full-screen advertising image.
 * onCreate picks the next cached ad image from the "saveActivities" preferences, shows it if an
 * earlier launch recorded an event, and then requests the current sale event; that response
 * rewrites the same preferences and starts image downloads for later launches. initView builds the
 * pager and, when the application flags an update, asks HttpPortConTool for the latest version.
 * onMaxVSuccess compares version codes and posts to mHandler, which opens the update dialog; its
 * download runs on a worker thread, checks the APK signature and starts the installer. mHandler
 * also checks for an offline login once at startup and again each time the offline broadcast
 * arrives.
 */
package com.garvero.community.view.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garvero.community.R;
import com.garvero.community.constant.Constant;
import com.garvero.community.file.FileManage;
import com.garvero.community.jsondao.Member;
import com.garvero.community.jsondao.VersionJson;
import com.garvero.community.net.HttpPortConTool;
import com.garvero.community.security.MD5;
import com.garvero.community.utils.Logs;
import com.garvero.community.utils.ShowMessage;
import com.garvero.community.utils.ToastUtil;
import com.garvero.community.view.DownAdvertising;
import com.garvero.community.view.activity.chat.EimApplication;
import com.garvero.community.view.activity.chat.LoginChatPage;
import com.garvero.community.view.activity.kitchen.KitchenPage;
import com.garvero.community.view.activity.me.MePage;
import com.garvero.community.view.activity.shoppingcar.ShoppingCarPage;
import com.garvero.community.view.activity.supermarket.SupermarketPageUpdate;
import com.garvero.community.view.receiver.HomeWatcherReceiver;
import com.garvero.community.view.widget.ProgressBarDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 菜单 栏 界面 Fragment
 */
@SuppressLint("NewApi")
public class MainTabsUpdateAct extends FragmentActivity implements RadioGroup.OnCheckedChangeListener,
        ViewPager.OnPageChangeListener, View.OnClickListener, HttpPortConTool.OnMaxVersionListener {

    /**
     * ViewPage 对象
     */
    private CustomViewPager mViewPager;

    /**
     * Application singleton; supplies the update flag, the login state and exit(), and clearing
     * its update flag stops later version checks.
     */
    private EimApplication mApp;

    private RadioGroup mRadioGroup;

    private RadioButton mChaoshi;

    private RadioButton mKitchen;

    private RadioButton mGuanJia;

    private RadioButton mCar;

    private RadioButton mMe;
    /**
     * 提示更新标志
     */
    private static int UPDATA_CLIENT = 1;
    /**
     * 提示强制更新标志
     */
    private static int UPDATA_MUST = 101;
    /**
     * 提示错误标志
     */
    private static int GET_UNDATAINFO_ERROR = 2;
    /**
     * 下载错误标志
     */
    private static int DOWN_ERROR = 3;

    /**
     * 再按一次退出标志
     */
    private static Boolean isExit = false;

    /**
     * HttpPortCon 用于 检测和网络请求
     */
    private HttpPortConTool mHPCtool;
    /**
     * 更新标志
     */
    private boolean isUpdate;

    private SharedPreferences mSP;

    /**
     * 登录标志
     */
    private boolean isLogin;

    /**
     * Static so the static register/unregister helpers can share it; onResume replaces it each
     * time and onPause unregisters the current one.
     */
    private static HomeWatcherReceiver mHomeKeyReceiver = null;

    /**
     * Created in onCreate before getAdvertisingImg fills in its content, so it exists even when no
     * ad is shown.
     */
    private Dialog advertisingDialog;
    /**
     * Progress dialog of the custom download, kept so mHandler can dismiss it when a download
     * error is posted.
     */
    private ProgressBarDialog mPbd;
    /**
     * File path of the ad image chosen in onCreate; it stays null when no image index was
     * advanced.
     */
    private String imgPath;
    /**
     * page选中入口
     */
    private int tag=0;


    /**
     * Editor over the "saveActivities" preferences, shared by onCreate and the sale-event
     * response; its edits are invisible to reads until commit.
     */
    private SharedPreferences.Editor editor;
    /**
     * Set from the server response; onCreate reads the stored "hasevent" flag into a local of the
     * same name instead.
     */
    private boolean hasEvent;
    private SharedPreferences mypreferences;
    /**
     * 当前显示的广告图片序号
     */
    int imgCountNum;
    /**
     * 总图片数量
     */
    int imgTotal;

    /**
     * Filled by FragmentAdd and handed by reference to FragPagerAdapter, so list order is page
     * order.
     */
    private List<Fragment> mListFragments = new ArrayList<Fragment>();
    private List<String> mListTitles = new ArrayList<String>();

    /**
     * Only the length of this array is used; it decides how many entries of mName become page
     * titles.
     */
    private int[] mFlag = new int[]{0, 1, 2, 3, 4};
    /**
     * Titles in page order, which must match the fragment order in FragmentAdd and the index
     * mapping in onClick and onPageSelected.
     */
    private String[] mName = {"超市", "厨房", "管家", "购物车", "我"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logs.v("MainTabsUpdateAct  >>>>onCreate");
        setContentView(R.layout.fragment_linearlayout_main);
        // Removes the window's background drawable, so only the layout's own background is drawn.
        getWindow().setBackgroundDrawable(null);
        mApp = EimApplication.getInstance();
        advertisingDialog = new Dialog(MainTabsUpdateAct.this, R.style.Dialog_Fullscreen);
        // An optional "tag" extra picks the page shown first; it defaults to page 0.
        if (null != getIntent().getExtras() && getIntent().getExtras().containsKey("tag")) {
            tag = getIntent().getExtras().getInt("tag", 0);
        }
        mypreferences = getSharedPreferences("saveActivities", 0);
        editor = mypreferences.edit();
        // 总共要下载的图片数量
        String imgNumber = mypreferences.getString("activities_img_number", "0");
        // The count is stored as a string, and Integer.valueOf throws if the stored text is not a
        // number.
        imgTotal = Integer.valueOf(imgNumber);
        imgCountNum = mypreferences.getInt("CountNum", 0);
        // Advances the ad index cyclically. With 3 images, a stored 0 becomes 1 (shows 1.jpg) and
        // a stored 2 wraps to 0. With 1 image it stays 0, and with 0 images nothing is chosen and
        // imgPath stays null.
        if (imgCountNum < imgTotal) {
            if (imgCountNum == (imgTotal - 1)) {
                imgCountNum = 0;
            } else {
                imgCountNum += 1;
            }
            // Uses the same index-numbered path pattern that the sale-event response deletes and
            // rewrites.
            imgPath = FileManage.getSDPath("image") + imgCountNum + ".jpg";
            Logs.v(">>>>onCreate imagepath" + imgPath);
            // Saves the advanced index at once, so the next launch shows the following image.
            editor.putInt("CountNum", imgCountNum);
            editor.commit();
        }
        // Reads the flag stored by an earlier response, so the ad comes from images cached before
        // this launch's request finishes.
        boolean hasEvent = mypreferences.getBoolean("hasevent", false);
        if (hasEvent) {
            // If no index was chosen, imgPath is null; the resulting exception is caught inside
            // getAdvertisingImg and no ad appears.
            getAdvertisingImg(imgPath);
        }
        // Asynchronous; its result only changes the preferences and cached files used by later
        // launches.
        AsyncHttpClientGetActivities();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
        // Balances the registration made in initView; calling this without that registration would
        // throw IllegalArgumentException.
        unregisterReceiver(receiver);
    }

    public void initView() {
        mSP = getSharedPreferences("config", MainTabsUpdateAct.MODE_PRIVATE);
        // Starts the version request only when the application's update flag is set.
        getMax();
        mViewPager = (CustomViewPager) findViewById(R.id.fragement_content_viewPager);
        // Must run before the adapter is created, because the adapter keeps these same list
        // objects.
        FragmentAdd(mListFragments, mListTitles, mFlag, mName);
        mRadioGroup = (RadioGroup) findViewById(R.id.fragment_radio_layout);
        mChaoshi = (RadioButton) findViewById(R.id.fragment_chaoshi);
        mKitchen = (RadioButton) findViewById(R.id.fragment_chufang);
        mGuanJia = (RadioButton) findViewById(R.id.fragment_guanjia);
        mCar = (RadioButton) findViewById(R.id.fragment_car);
        mMe = (RadioButton) findViewById(R.id.fragment_me);
        mRadioGroup.setOnCheckedChangeListener(this);
        mChaoshi.setOnClickListener(this);
        mKitchen.setOnClickListener(this);
        mGuanJia.setOnClickListener(this);
        mCar.setOnClickListener(this);
        mMe.setOnClickListener(this);

        mViewPager.setAdapter(new FragPagerAdapter(getSupportFragmentManager(), mListTitles, mListFragments));
        mViewPager.setOnPageChangeListener(this);
        // With five pages and a limit of 5, every fragment stays attached once created, so
        // switching tabs does not rebuild them.
        mViewPager.setOffscreenPageLimit(5);

        // Checks the first tab, then moves to the requested page. For a nonzero tag, the page
        // change fires onPageSelected, which checks the matching button instead.
        mChaoshi.setChecked(true);
        mViewPager.setCurrentItem(tag);


        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("action.xmpp.connection.offline");
        super.registerReceiver(receiver, mFilter);
        // Message 4 runs the offline-login check once at startup; the receiver repeats it on each
        // offline broadcast.
        mHandler.sendEmptyMessage(4);
    }

    /**
     * Registered in initView for the offline action only, and removed in onDestroy.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action.xmpp.connection.offline")) {
                mHandler.sendEmptyMessage(4);

            }
        }
    };

    @Override
    public void onMaxVSuccess(VersionJson vj) {
        Logs.e(">>>>>>>>>>>>>>>>>版本升级" + vj.getSuccess());
        if (vj != null) {
            try {
                if (vj.getSuccess().equals("true")) {
                    int myAppVercode = getVersionCode();
                    String maxVersion = vj.getData().getVersion();
                    String miniVersion = vj.getData().getMiniVersion();
                    int maxVerCode = Integer.parseInt(maxVersion.trim());
                    int miniVerCode = Integer.parseInt(miniVersion.trim());
                    Logs.v("myAppVersion:" + myAppVercode + ">>maxVersion:" + maxVerCode + ">>" + miniVersion);
                    if (miniVerCode > myAppVercode) {
                        Logs.e(">>>>>>>>>>>>>>>>>版本号过低，强制更新");
                        // Posting through mHandler builds the dialog on the main thread, because
                        // the handler is created with the activity.
                        Message msg = new Message();
                        msg.what = UPDATA_MUST;
                        msg.obj = vj;
                        mHandler.sendMessage(msg);
                    } else if (maxVerCode > myAppVercode) {
                        Logs.e(">>>>>>>>>>>>>>>>>版本号不同 ,提示用户升级");
                        Message msg = new Message();
                        msg.what = UPDATA_CLIENT;
                        msg.obj = vj;
                        mHandler.sendMessage(msg);
                    } else {
                        Logs.e(">>>>>>>>>>>>>>>>>版本号相同无需升级");
                    }

                } else {
                    // On failure, the msg field holds a numeric code that HttpPortConTool turns
                    // into a toast.
                    int msg = Integer.parseInt(vj.getMsg());
                    mHPCtool.showToast(msg, MainTabsUpdateAct.this, 0, 500);
                }
            } catch (Exception e) {
                Logs.e(">>>>>>>>>>>>>>>>>版本升级异常");
                e.printStackTrace();
            }
        }
    }

    /**
     * The what-codes mirror the constants: 1 and 101 open the optional and forced update dialogs,
     * 2 and 3 report failures, and 4 checks for an offline login.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // obj carries a VersionJson only for codes 1 and 101; for the others it is null, and
            // the cast still succeeds.
            VersionJson vj = (VersionJson) msg.obj;
            switch (msg.what) {
                case 1:
                    showUpdateCustomDialog(vj, false);
                    break;
                case 101:
                    showUpdateCustomDialog(vj, true);
                    break;
                case 2:
                    Toast.makeText(getApplicationContext(), "获取服务器更新信息失败", Toast.LENGTH_SHORT).show();
                    // Code 2 is posted by getFileFromServer when a download fails, so this closes
                    // the custom progress dialog that download was using.
                    mPbd.dismiss();
                    break;
                case 3:
                    Toast.makeText(getApplicationContext(), "下载新版本失败", Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    // An offline login opens LoginOfflineDialogActivity over this screen.
                    boolean offline = Member.getInstance().isLoginOffline();

                    if (offline) {
                        Intent it = new Intent();
                        it.setClass(MainTabsUpdateAct.this, LoginOfflineDialogActivity.class);
                        startActivity(it);
                    }
                    break;

            }
        }
    };

    @Override
    public void onMaxVFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Logs.e(">>>>>>>>>>>>>>>>>版本检测失败");
    }

    /**
     * 判断更新
     */
    public void getMax() {
        // The cancel button of the update dialog clears this flag in the application, so later
        // calls skip the request.
        isUpdate = mApp.isUpdate();
        Logs.v("isUpdate:" + isUpdate);
        if (isUpdate) {
            mHPCtool = new HttpPortConTool();
            Logs.v("MainTabsUpdateAct  >>>>getMax");
            mHPCtool.getMaxVersion("android");
            mHPCtool.setOnMaxVersionListener(this);
        }
    }

    /**
     * 获取版本名称
     *
     * @return 当前应用的版本名称
     */

    private String getVersionName() throws Exception {
        // NameNotFoundException is not caught here and goes to the caller.
        PackageManager packageManager = this.getPackageManager();
        PackageInfo packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
        String version = packInfo.versionName;
        return version;
    }

    /**
     * Returns 0 when the package lookup fails, which makes any positive server version code count
     * as newer.
     */
    private int getVersionCode() {
        int version = 0;
        PackageManager packageManager = this.getPackageManager();
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
            version = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }


    /**
     * 去服务器下载APK
     *
     * @param path
     * @param pd
     * @return
     */
    public File getFileFromServer(String path, ProgressDialog pd) {
        // Returns null without downloading when external storage is not mounted.
        File file = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            InputStream is = null;
            FileOutputStream fos = null;
            BufferedInputStream bis = null;
            try {
                URL url = new URL(path);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(10 * 1000);
                // getContentLength returns -1 when the server sends no length, and that value
                // becomes the bar maximum.
                pd.setMax(conn.getContentLength());
                is = conn.getInputStream();
                // Always writes update.apk in the external storage root, replacing the previous
                // download.
                file = new File(Environment.getExternalStorageDirectory(), "update.apk");
                fos = new FileOutputStream(file);
                bis = new BufferedInputStream(is);
                byte[] buffer = new byte[1024];
                int len;
                int total = 0;
                // Progress is the running byte total. For example, reads of 1024, 1024 and 952
                // bytes show 1024, 2048 and 3000.
                while ((len = bis.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    total += len;
                    pd.setProgress(total);
                }
            } catch (Exception e) {
                // After a failure the file reference is still returned, possibly pointing at a
                // partial file; installApk's signature check then rejects anything that does not
                // parse as an APK.
                Message msg = new Message();
                msg.what = GET_UNDATAINFO_ERROR;
                mHandler.sendMessage(msg);
                e.printStackTrace();
            } finally {
                try {
                    fos.close();
                    bis.close();
                    is.close();
                } catch (IOException e) {

                    e.printStackTrace();
                }
            }

        }

        return file;
    }

    /**
     * Same download as the ProgressDialog variant, but it reports to ProgressBarDialog, removes an
     * older update.apk first, and closes only the streams that were opened.
     */
    public File getFileFromServer(String path, ProgressBarDialog pd) {
        File file = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            InputStream is = null;
            FileOutputStream fos = null;
            BufferedInputStream bis = null;
            try {
                URL url = new URL(path);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(10 * 1000);
                pd.setDMax(conn.getContentLength());
                is = conn.getInputStream();
                file = new File(Environment.getExternalStorageDirectory(), "update.apk");
                // Deletes any earlier download before new bytes are written to the same name.
                if (file.exists()) {
                    file.delete();
                }
                fos = new FileOutputStream(file);
                bis = new BufferedInputStream(is);
                byte[] buffer = new byte[1024];
                int len;
                int total = 0;
                while ((len = bis.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    total += len;
                    pd.setDProgress(total);
                }
            } catch (Exception e) {
                Message msg = new Message();
                msg.what = GET_UNDATAINFO_ERROR;
                mHandler.sendMessage(msg);
                e.printStackTrace();
            } finally {
                try {
                    if (fos != null) fos.close();
                    if (bis != null) bis.close();
                    if (is != null) is.close();
                } catch (IOException e) {

                    e.printStackTrace();
                }
            }

        }

        return file;
    }


    /**
     * 询问是否更新弹出框
     */
    protected void showUpdateDialog(final VersionJson vj) {
        // Plain AlertDialog version: "update now" starts downLoadApk, and the other button only
        // closes the dialog; mHandler uses the custom dialog instead.
        AlertDialog.Builder builer = new AlertDialog.Builder(this);
        builer.setTitle("升级提示");
        builer.setMessage(vj.getData().getDescription());
        builer.setPositiveButton("马上更新", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Logs.i("下载apk,更新");
                downLoadApk(vj);
            }
        });
        builer.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // do nothing
            }
        });
        AlertDialog dialog = builer.create();
        dialog.show();
    }

    /**
     * 询问是否更新自定义弹出框
     */
    protected Dialog showUpdateCustomDialog(final VersionJson vj, boolean must) {
        // Neither the back key nor an outside touch closes it, so the user must press one of its
        // buttons.
        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_update_new);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        // The size is applied after show(), giving the dialog 85% of the screen width.
        Window window = setDialogSize(dialog, 0.85, 0.35);
        TextView infoTxt = (TextView) window.findViewById(R.id.dialog_info_txt);
        // The server text carries literal backslash-n pairs, which are turned into real line
        // breaks here.
        String s = vj.getData().getDescription().replace("\\n", "\n");
        Logs.v("s:" + s);
        infoTxt.setText(s);
        Button cancelBtn = (Button) window.findViewById(R.id.dialog_cancel_btn);
        Button cokMustBtn = (Button) window.findViewById(R.id.dialog_ok_btn_must);
        // For a forced update the cancel button is hidden, so downloading is the only way out of
        // the dialog.
        if (must) {
            cancelBtn.setVisibility(View.GONE);
        }
        cokMustBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Keeps the progress dialog so mHandler's error code can dismiss it.
                mPbd = downLoadCustomApk(vj);
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears the application's update flag, so getMax does not ask again while the
                // flag stays false.
                isUpdate = false;
                mApp.setUpdate(isUpdate);
                dialog.cancel();
            }
        });
        return dialog;
    }

    /**
     * 更新显示布局
     */
    public void showUpdateDialog() {
        // Shows the dialog_update layout without wiring any of its views.
        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_update);
        dialog.show();
    }


    /**
     * 设置dialog尺寸大小
     *
     * @param dialog
     * @param xSize
     * @param ySize
     * @return
     */
    public Window setDialogSize(Dialog dialog, double xSize, double ySize) {
        // Sets the window width to xSize times the screen width; for example, 0.85 on a 1080-pixel
        // screen gives 918 pixels.
        Window dialogWindow = dialog.getWindow();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
        Point size = new Point();
        d.getSize(size);
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (size.x * xSize); // 宽度设置为屏幕的多少
        dialogWindow.setAttributes(p);
        return dialogWindow;
    }

    /**
     * 屏幕的宽度
     *
     * @return
     */
    public int getWinWidth() {
        // Width in pixels, read from the default display's metrics.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        return screenWidth;
    }

    /**
     * 下载更新apk
     *
     * @param vj
     * @return
     */
    protected ProgressDialog downLoadApk(final VersionJson vj) {
        final ProgressDialog pd;
        // The download runs on a new thread because network access on the main thread raises
        // NetworkOnMainThreadException.
        pd = new ProgressDialog(this, R.style.MyDialog);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新");
        pd.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    // The server supplies a path that is appended to a fixed base address.
                    File file = getFileFromServer("http://shop.example:8090/image" + vj.getData().getUrl(), pd);
                    // Waits three seconds after the download before installing.
                    sleep(3000);
                    installApk(file);
                    pd.dismiss();
                } catch (Exception e) {
                    Message msg = new Message();
                    msg.what = DOWN_ERROR;
                    mHandler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }.start();
        return pd;
    }

    /**
     * 下载更新apk自定义
     *
     * @param vj
     * @return
     */
    protected ProgressBarDialog downLoadCustomApk(final VersionJson vj) {
        final ProgressBarDialog pd;
        // A progress dialog that neither the back key nor an outside touch can close; it is sized
        // to 95% of the screen width once shown.
        pd = new ProgressBarDialog(this, R.style.MyDialog, this);
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(false);
        pd.show();
        setDialogSize(pd, 0.95, 0.3);
        new Thread() {
            @Override
            public void run() {
                try {
                    File file = getFileFromServer("http://shop.example:8090/image" + vj.getData().getUrl(), pd);
                    sleep(3000);
                    installApk(file);
                    pd.dismiss();
                } catch (Exception e) {
                    // Unlike downLoadApk, this closes the progress dialog before reporting the
                    // error.
                    pd.dismiss();
                    Message msg = new Message();
                    msg.what = DOWN_ERROR;
                    mHandler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }.start();
        return pd;
    }

    /**
     * 安装apk
     *
     * @param file
     */
    protected void installApk(File file) {
        // A missing file does nothing. A file that fails the signature test is deleted and
        // reported as code 3. Otherwise it goes to the package installer through ACTION_VIEW with
        // the APK MIME type.
        if (file.exists()) {
            if (!hasOwnSignature(file)) {
                file.delete();
                mHandler.sendEmptyMessage(DOWN_ERROR);
                return;
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            startActivity(intent);
        }
    }

    /**
     * Rejects the archive if it cannot be parsed (for example, a partial download), declares
     * another package name, or has no signatures. It then compares the installed app's signature
     * array with the archive's, element by element and in order.
     */
    private boolean hasOwnSignature(File file) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || !getPackageName().equals(archive.packageName)
                || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(own.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // 页面切换由 onClick 处理
    }

    /**
     * Serves pages straight from the activity's lists. getItem returns null when the list is
     * empty, and a position past the title list gets an empty title.
     */
    public class FragPagerAdapter extends FragmentPagerAdapter {
        private List<String> mtitleLists;
        private List<Fragment> mfragLists;

        public FragPagerAdapter(FragmentManager fm, List<String> titleLists, List<Fragment> fragLists) {
            super(fm);
            this.mtitleLists = titleLists;
            this.mfragLists = fragLists;
        }

        @Override
        public Fragment getItem(int position) {
            if ((null == mfragLists) || (0 == mfragLists.size())) {
                return null;
            }
            return mfragLists.get(position);
        }

        @Override
        public int getCount() {
            return null == mfragLists ? 0 : mfragLists.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mtitleLists.size() > position ? mtitleLists.get(position) : "";
        }
    }

    /**
     * Adds one title per entry of flag, so titles must be at least as long as flag. It then adds
     * the five fragments in the fixed order that pages 0 to 4 rely on.
     */
    public void FragmentAdd(List<Fragment> listFrag, List<String> listTitle, int[] flag, String[] titles) {
        for (int i = 0; i < flag.length; i++) {
            listTitle.add(titles[i]);
        }
        Fragment superFrag = SupermarketPageUpdate.newInstance();
        Fragment kitchenFrag = KitchenPage.newInstance();
        Fragment loginFrag = LoginChatPage.newInstance();
        Fragment shopCarFrag = ShoppingCarPage.newInstance();
        Fragment meFrag = MePage.newInstance();

        listFrag.add(superFrag);
        listFrag.add(kitchenFrag);
        listFrag.add(loginFrag);
        listFrag.add(shopCarFrag);
        listFrag.add(meFrag);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        Logs.v("onPageScrollStateChanged");
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        Logs.v("onPageScrolled");
    }

    @Override
    public void onPageSelected(int position) {
        Logs.v("MainTabsUpdateAct  onPageSelected    outside");
        hiddenSoftKeyBoard(mViewPager);
        if (position == 0) {
            mChaoshi.setChecked(true);
            Logs.v("MainTabsUpdateAct  onPageSelected  0  inside");
        }

        if (position == 1) {
            mKitchen.setChecked(true);
            Logs.v("MainTabsUpdateAct  onPageSelected  1  inside");
        }
        if (position == 2) {
            mGuanJia.setChecked(true);
            Logs.v("MainTabsUpdateAct  onPageSelected  2  inside");
        }
        if (position == 3) {
            mCar.setChecked(true);
            Logs.v("MainTabsUpdateAct  onPageSelected  3  inside");
        }

        if (position == 4) {
            mMe.setChecked(true);
            // Broadcasts "action.price.change" each time the last page is selected.
            sendBroadcast(new Intent("action.price.change"));
            Logs.v("MainTabsUpdateAct  onPageSelected  4  inside");
        }
    }


    @Override
    public void onClick(View v) {
        Logs.e("MainTabsUpdateAct  onClick    outside");
        // Maps each tab button's id to its page index; the pager then calls onPageSelected to
        // update the buttons.
        switch (v.getId()) {
            case R.id.fragment_chaoshi:
                mViewPager.setCurrentItem(0);
                Logs.e("MainTabsUpdateAct  onClick  0  inside");
                break;
            case R.id.fragment_chufang:
                mViewPager.setCurrentItem(1);
                Logs.e("MainTabsUpdateAct  onClick  1  inside");
                break;
            case R.id.fragment_guanjia:
                mViewPager.setCurrentItem(2);
                Logs.e("MainTabsUpdateAct  onClick  2  inside");
                break;
            case R.id.fragment_car:
                mViewPager.setCurrentItem(3);
                Logs.e("MainTabsUpdateAct  onClick  3  inside");
                break;
            case R.id.fragment_me:
                mViewPager.setCurrentItem(4);
                break;
            case R.id.personal_order_particulars_back:
                this.finish();
                break;
        }
    }

    public void hiddenSoftKeyBoard(View v) {
        // isActive tells whether an input method is attached; hiding uses the window token of the
        // given view.
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();
        }
        return false;
    }

    /**
     * Try to click again to exit the program
     */
    private void exitBy2Click() {
        // The first press sets the static flag, shows a toast and schedules a reset after 2000 ms;
        // a second press before the reset finishes and exits the application. Presses at 0 and
        // 1500 ms exit; presses at 0 and 2500 ms only show the toast again.
        Timer tExit = null;
        if (isExit == false) {
            isExit = true;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            finish();
            mApp.exit();
        }
    }

    /**
     * ACTION_CLOSE_SYSTEM_DIALOGS is broadcast when the home or recent-apps key is pressed; a new
     * receiver is created on every resume.
     */
    private static void registerHomeKeyReceiver(Context context) {
        Logs.i("registerHomeKeyReceiver");
        mHomeKeyReceiver = new HomeWatcherReceiver(context);
        final IntentFilter homeFilter = new IntentFilter(
                Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

        context.registerReceiver(mHomeKeyReceiver, homeFilter);
    }

    private static void unregisterHomeKeyReceiver(Context context) {
        Logs.i("unregisterHomeKeyReceiver");
        // The null check covers a pause that comes before any resume has registered a receiver.
        if (null != mHomeKeyReceiver) {
            context.unregisterReceiver(mHomeKeyReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A value of -1 jumps once to page 2; resetting it to 0 keeps later resumes on the current
        // page.
        if (-1 == Constant.IS_NOTIFICATION) {
            mViewPager.setCurrentItem(2);
            Constant.IS_NOTIFICATION = 0;
        }

        // Closes the screen whenever the application reports that no user is logged in.
        if (!EimApplication.getInstance().isLogin()) {
            finish();
        }

        registerHomeKeyReceiver(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterHomeKeyReceiver(this);

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The ad closes itself after 4500 ms, unless the ignore button has already closed it.
     */
    private void displayAdvertising() {
        advertisingDialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                advertisingDialog.cancel();
            }
        }, 4500);
    }

    /**
     * Math.random() is in [0, 1), so times 3 it ranges up to about 2.999, and the cast truncates
     * that to 0, 1 or 2.
     */
    private int rand() {
        // 产生范围是0到2
        return (int) (Math.random() * 3);
    }

    @SuppressWarnings("resource")
    private void getAdvertisingImg(String path) {
        try {
            Bitmap bitmap;
            int width, height;
            final DisplayMetrics metric = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metric);
            width = metric.widthPixels;
            height = metric.heightPixels;
            advertisingDialog.setContentView(R.layout.advertising);
            advertisingDialog.setCancelable(false);

            FileInputStream is;
            is = new FileInputStream(path);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            ImageView iv = (ImageView) advertisingDialog.findViewById(R.id.advertising);
            ImageButton ignore_btn = (ImageButton) advertisingDialog.findViewById(R.id.ignore);
            ignore_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    advertisingDialog.cancel();
                }
            });
            iv.setImageBitmap(bitmap);
            displayAdvertising();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Requests the current sale event, sending an MD5 digest of a fixed string as the "sign"
     * parameter.
     */
    private void AsyncHttpClientGetActivities() {
        final AsyncHttpClient client = new AsyncHttpClient();
        client.setConnectTimeout(10000);
        final String url = "http://shop.example:8090/client/market/getSaleEvent.action";


        final RequestParams params = new RequestParams();
        params.put("sign", MD5.MD5Encode("com.garvero.housekeeper"));

        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // isSuccess parses the body once to check "success"; the body is parsed again
                // below only when that check passes.
                String res = new String(responseBody);
                boolean success = isSuccess(res);
                try {

                    if (success) {
                        JSONObject jsonObject = new JSONObject(res);
                        // When there is an event, the stored flag is committed at once so the next
                        // onCreate shows cached images.
                        MainTabsUpdateAct.this.hasEvent = jsonObject.getBoolean("hasEvent");

                        if (MainTabsUpdateAct.this.hasEvent) {
                            MainTabsUpdateAct.this.editor.putBoolean("hasevent", true);
                            MainTabsUpdateAct.this.editor.commit();
                            JSONArray jsonArray = new JSONArray(jsonObject.getString("list"));
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject item = jsonArray.getJSONObject(i);
                                String activitiesId = item.getString("id");
                                MainTabsUpdateAct.this.editor.putString("activities_id", activitiesId);
                                // 获取本地活动ID
                                String old_id =MainTabsUpdateAct.this.mypreferences.getString("activities_id", "");
                                String images = item.getString("images");
                                if (activitiesId.equals(old_id)) {
                                    // Only keys are checked here, so the mixed value types
                                    // returned by getAll do not matter.
                                    Map<String, String> imageMap = (Map<String, String>) MainTabsUpdateAct.this.mypreferences
                                            .getAll();// 全部值

                                    JSONArray prodJsonArray = new JSONArray(images);

                                    for (int j = 0; j < prodJsonArray.length(); j++) {
                                        JSONObject prodItem = prodJsonArray.getJSONObject(j);
                                        String activitiesImg = prodItem.getString("image");
                                        // 当前须下载的图片在MAP中不存在或者和已经下载的图片数量不相同，如不符合以上条件，就删除之前的ID和图片及数量
                                        if (imageMap.containsKey(activitiesImg)
                                                && MainTabsUpdateAct.this.imgTotal == prodJsonArray.length()) {
                                            continue;
                                        } else {
                                            // Deletes 0.jpg, 1.jpg and so on, stopping at the
                                            // first missing file or after 40 files.
                                            for (int k = 0; k < 40; k++) {
                                                File file = new File(
                                                        FileManage.getSDPath("image") + k + ".jpg");
                                                if (file.exists()) {
                                                    file.delete();
                                                } else {
                                                    break;
                                                }
                                            }
                                            JSONArray childJsonArray = new JSONArray(images);
                                            SharedPreferences mypreferences = MainTabsUpdateAct.this
                                                    .getSharedPreferences("saveActivities", 0);
                                            SharedPreferences.Editor mEiditor = mypreferences.edit();
                                            // 清除key键值
                                            mEiditor.clear();
                                            // 当前ID
                                            mEiditor.putString("activities_id", activitiesId);
                                            // 当前下载图片数量
                                            mEiditor.putInt("CountNum", 0);
                                            // 是否有活动
                                            mEiditor.putBoolean("hasevent", true);
                                            // 当前进行活动的全部图片数量
                                            mEiditor.putString("activities_img_number", "" + childJsonArray.length());
                                            for (int k = 0; k < childJsonArray.length(); k++) {
                                                JSONObject childItem = childJsonArray.getJSONObject(k);
                                                String imageUrl = childItem.getString("image");
                                                mEiditor.putString(imageUrl, String.valueOf(k));
                                                DownAdvertising da = new DownAdvertising();
                                                da.startDowning(
                                                        "http://shop.example:8090/image" + imageUrl,
                                                        k + "");
                                            }
                                            mEiditor.commit();
                                            break;
                                        }
                                    }
                                    // Returning here skips any later events in the list and the
                                    // final commit of the outer editor.
                                    return;
                                } else {
                                    if (images != null) {
                                        JSONArray prodJsonArray = new JSONArray(images);
                                        // For a new event id, it records the count and resets the
                                        // index; each image path is mapped to its position and
                                        // downloaded under that number. For example, 3 images give
                                        // count "3", indexes "0" to "2", and the next launch shows
                                        // 1.jpg.
                                        MainTabsUpdateAct.this.editor.putString("activities_img_number",
                                                "" + prodJsonArray.length());
                                        MainTabsUpdateAct.this.editor.putInt("CountNum", 0);
                                        for (int j = 0; j < prodJsonArray.length(); j++) {
                                            JSONObject prodItem = prodJsonArray.getJSONObject(j);
                                            String activitiesImg = prodItem.getString("image");
                                            MainTabsUpdateAct.this.editor.putString(activitiesImg, String.valueOf(j));
                                            DownAdvertising da = new DownAdvertising();
                                            da.startDowning("http://shop.example:8090/image" + activitiesImg,
                                                    j + "");
                                        }
                                    }
                                }
                            }

                            MainTabsUpdateAct.this.editor.commit();
                        } else {
                            // With no event, the cached files 0 to count-1 are deleted and the
                            // preferences are reset to id "0" with the event flag off, so onCreate
                            // shows nothing.
                            String imgNumber = MainTabsUpdateAct.this.mypreferences.getString("activities_img_number",
                                    "0");

                            if (!"".equals(imgNumber)) {
                                for (int i = 0; i < Integer.valueOf(imgNumber); i++) {

                                    MainTabsUpdateAct.this.imgPath = FileManage.getSDPath("image") + i
                                            + ".jpg";
                                    deleteImage(MainTabsUpdateAct.this.imgPath);
                                }
                            }
                            MainTabsUpdateAct.this.editor.clear();
                            MainTabsUpdateAct.this.editor.putString("activities_id", "0");
                            MainTabsUpdateAct.this.editor.putBoolean("hasevent", false);
                            MainTabsUpdateAct.this.editor.commit();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failed request leaves the stored preferences as they are, so cached ads keep
                // rotating.
                error.printStackTrace();
            }
        });
    }

    private void deleteImage(String path) {
        // A directory has its direct children deleted first, because File.delete fails on a
        // non-empty directory; an ordinary file is just deleted.
        File dirFile = new File(path);
        if (dirFile.exists()) {
            if (dirFile.isDirectory()) {
                String[] children = dirFile.list();
                for (int i = 0; i < children.length; i++) {
                    new File(dirFile, children[i]).delete();
                }
            }
            dirFile.delete();
        }
    }

    public static boolean isSuccess(String con) {
        // Returns true only when "success" is true. A false value shows a toast built from the
        // numeric "msg", and a parse error shows the exception message; both return false.
        boolean success = false;
        try {
            JSONObject jsonObject = new JSONObject(con);
            boolean state = jsonObject.getBoolean("success");
            if (state) {
                success = true;
            } else {
                ToastUtil.showToast(ShowMessage.show(jsonObject.getInt("msg")));
            }
        } catch (Exception e) {
            ToastUtil.showToast(e.getMessage());
        }
        return success;
    }
}
