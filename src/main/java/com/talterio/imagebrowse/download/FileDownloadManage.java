/*
 * Downloads one URL to a local file on a background thread and reports progress, success, error
 * and completion to an optional listener. The worker thread only stores progress and posts message
 * codes to a Handler. That Handler belongs to the thread that built this object, so listener
 * callbacks run on that thread's looper. The object is built with a URL, target path and id, then
 * startDownload() starts the thread. saveBitmapFile is a separate static helper that writes a
 * Bitmap as PNG.
 */
package com.talterio.imagebrowse.download;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloadManage {
    /**
     * Message codes sent from the download thread to mHandler.
     */
    private static final int DOWN_ERROR = 3;
    private static final int DOWN_OVER = 4;
    private static final int DOWN_SUCCESS = 2;
    private static final int DOWN_UPDATE = 1;
    private OnDownloadFileListener onDownloadFileListener;
    /**
     * Written by the download thread and read by mHandler when handling DOWN_UPDATE.
     */
    private int progress;
    private String url;
    private String saveTarget;
    /**
     * When true, the copy loop stops after writing the current chunk, and neither success nor
     * completion is posted.
     */
    private boolean interceptFlag = false;
    private String msgUUid = null;
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so callbacks arrive there
     * instead of on the download thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    if (FileDownloadManage.this.onDownloadFileListener != null) {
                        FileDownloadManage.this.onDownloadFileListener.downProgress(FileDownloadManage.this.progress);
                        return;
                    }
                    return;
                case DOWN_SUCCESS:
                    if (FileDownloadManage.this.onDownloadFileListener != null) {
                        FileDownloadManage.this.onDownloadFileListener.downSuccess(FileDownloadManage.this.url, FileDownloadManage.this.msgUUid);
                        return;
                    }
                    return;
                case DOWN_ERROR:
                    if (FileDownloadManage.this.onDownloadFileListener != null) {
                        FileDownloadManage.this.onDownloadFileListener.downError((String) msg.obj, FileDownloadManage.this.url, FileDownloadManage.this.msgUUid);
                        return;
                    }
                    return;
                case DOWN_OVER:
                    if (FileDownloadManage.this.onDownloadFileListener != null) {
                        FileDownloadManage.this.onDownloadFileListener.downOver();
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    };

    public interface OnDownloadFileListener {
        void downError(String errorMessage, String url, String msgUUid);

        void downOver();

        void downProgress(int progress);

        void downSuccess(String url, String msgUUid);
    }

    public FileDownloadManage(String url, String saveTarget, String msgUUid) {
        this.url = url;
        this.msgUUid = msgUUid;
        this.saveTarget = saveTarget;
    }

    private class FileDownloadThread extends Thread {
        @Override
        public void run() {
            FileDownloadManage.this.download(FileDownloadManage.this.url, FileDownloadManage.this.saveTarget);
        }
    }

    /**
     * A null or empty URL starts no thread, so no listener callback fires; it only prepares a
     * Looper on the calling thread if it has none.
     */
    public void startDownload() {
        if (this.url == null || this.url.equals("")) {
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
        } else {
            new FileDownloadThread().start();
        }
    }

    /**
     * Runs on FileDownloadThread. Success, error and "over" reach the listener only through
     * mHandler messages.
     */
    public void download(String urlAddress, String saveTarget) {
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            URL url = new URL(urlAddress);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(6000);
            // If the server sends no length, this is not positive, so progress is never
            // recalculated and keeps its previous value.
            int length = conn.getContentLength();
            is = conn.getInputStream();
            fos = new FileOutputStream(saveTarget);
            int count = 0;
            byte[] buf = new byte[5024];
            // Each pass posts DOWN_UPDATE, including the final end-of-stream read.
            while (true) {
                int numread = is.read(buf);
                if (numread > 0) {
                    count += numread;
                }
                if (length > 0) {
                    // Progress is a whole percentage, e.g. 2512 of 5024 bytes gives (int)(0.5 *
                    // 100) = 50.
                    this.progress = (int) ((float) count / length * 100.0f);
                }
                Log.d("download", "更新下载进度" + this.progress);
                this.mHandler.sendEmptyMessage(DOWN_UPDATE);
                // End of stream: success only requires the target file to exist. DOWN_OVER follows
                // either success or this error.
                if (numread <= 0) {
                    File file = new File(saveTarget);
                    if (file.exists()) {
                        this.mHandler.sendEmptyMessage(DOWN_SUCCESS);
                    } else {
                        Message message = new Message();
                        message.what = DOWN_ERROR;
                        message.obj = "文件下载为空";
                        this.mHandler.sendMessage(message);
                    }
                    this.mHandler.sendEmptyMessage(DOWN_OVER);
                    break;
                } else {
                    fos.write(buf, 0, numread);
                    if (this.interceptFlag) {
                        break;
                    }
                }
            }
            fos.flush();
            fos.close();
            is.close();
        } catch (Exception e) {
            Message message2 = new Message();
            message2.what = DOWN_ERROR;
            message2.obj = e.getMessage();
            this.mHandler.sendMessage(message2);
        } finally {
            // Closes again whatever was opened, ignoring errors, so resources are released even
            // when the copy threw partway.
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public void setOnDownloadFileListener(OnDownloadFileListener onDownloadFileListener) {
        this.onDownloadFileListener = onDownloadFileListener;
    }

    /**
     * Writes the bitmap as PNG, and exceptions from opening or writing go to the caller. The
     * bitmap is recycled only when isRecy is true and it is not already recycled.
     */
    public static void saveBitmapFile(Bitmap bitmap, String filePath, boolean isRecy) throws Exception {
        FileOutputStream os = new FileOutputStream(filePath);
        bitmap.compress(Bitmap.CompressFormat.PNG, 80, os);
        os.flush();
        os.close();
        if (!bitmap.isRecycled() && isRecy) {
            bitmap.recycle();
        }
    }
}
