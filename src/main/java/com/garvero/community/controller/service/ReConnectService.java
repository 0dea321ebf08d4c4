/*
 * Keeps the shared XMPP connection alive and reports online state to the rest of the app. onCreate
 * registers a connectivity receiver; on a network change it either starts a background reconnect
 * or stores and broadcasts the online or offline state. Each start command swaps the connection
 * listener onto the connection currently held by XmppConnectionManager, connecting first on a
 * background thread. A successful connect, from MyRunnable or from Smack's reconnection callback,
 * processes offline messages and broadcasts LoginSuccess. The fields conn, reThread and context
 * are shared by the receiver, the listener and the retry threads.
 */
package com.garvero.community.controller.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.garvero.community.controller.manager.OfflineMsgManager;
import com.garvero.community.controller.manager.XmppConnectionManager;
import com.garvero.community.utils.Logs;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

public class ReConnectService extends Service {
    private ConnectivityManager connectivityManager;
    private NetworkInfo info;
    private Thread reThread;
    private XMPPConnection conn;
    private Context context;

    BroadcastReceiver reConnectionBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // This literal equals ConnectivityManager.CONNECTIVITY_ACTION, the only action
            // registered in onCreate.
            if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                Log.d("mark", "网络状态已经改变");
                connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                XMPPConnection connection = XmppConnectionManager.getInstance()
                        .getConnection();
                // Without a connection object there is no session to restore, so no state is
                // stored or broadcast.
                if (connection == null) {
                    return;
                }
                info = connectivityManager.getActiveNetworkInfo();
                // A usable network with a dropped connection triggers a reconnect; an already
                // connected session is just marked online.
                if (info != null && info.isAvailable()) {
                    if (!connection.isConnected()) {
                        // This thread is still in the NEW state, so reConnect starts it instead of
                        // building another.
                        reThread = new Thread(new MyRunnable(connection));
                        reConnect(connection);
                    } else {
                        sendInentAndPre(true);
                        Toast.makeText(context, "用户已上线!", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // No active network: is_online is stored as false and the offline state is
                    // broadcast.
                    sendInentAndPre(false);
                    Toast.makeText(context, "网络断开,用户已离线!", Toast.LENGTH_LONG).show();
                }

            }
        }

    };


    @Override
    public void onCreate() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(reConnectionBroadcastReceiver, mFilter);
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        context = this;
        try {
            // Detaches the listener from the previous connection before conn is replaced; on the
            // first start conn is null and the exception is ignored.
            conn.removeConnectionListener(connectionListener);
        } catch (Exception e) {

        }
        conn = XmppConnectionManager.getInstance().getConnection();
        // Connecting does network work, so it runs off the main thread.
        new AddConnLisThread().start();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    /**
     * Connects if needed and then attaches the listener; any failure waits three seconds and calls
     * itself again, retrying without limit on the same thread.
     */
    private void addConnListener() {
        try {
            if (!conn.isConnected()) {
                conn.connect();
            }
            conn.addConnectionListener(connectionListener);
        } catch (Exception e) {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            addConnListener();
        }
    }

    ConnectionListener connectionListener = new ConnectionListener() {

        @SuppressWarnings("static-access")
        @Override
        public void reconnectionSuccessful() {
            Logs.e("reconnectionSuccessful");
            // Smack calls this after it reconnects by itself; offline messages are handled the
            // same way as in MyRunnable.
            OfflineMsgManager.getInstance(context).dealOfflineMsg(conn, false);
            Intent intent = new Intent();
            intent.setAction("com.garvero.community.LoginSuccess");
            sendBroadcast(intent);
        }

        @Override
        public void reconnectionFailed(Exception arg0) {
            Logs.e("reconnectionFailed" + arg0);
        }

        @Override
        public void reconnectingIn(int arg0) {
            Logs.e("reconnectingIn" + arg0);
        }

        @Override
        public void connectionClosedOnError(Exception arg0) {
            Logs.e("connectionClosedOnError");
            // Blocks this callback thread, retrying every three seconds until connect returns
            // without an XMPPException.
            reConnects(conn);
        }

        @Override
        public void connectionClosed() {
            Logs.e("connectionClosed");
        }
    };

    @Override
    public void onDestroy() {
        // Matches the registration made in onCreate.
        unregisterReceiver(reConnectionBroadcastReceiver);
        try {
            conn.removeConnectionListener(connectionListener);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    class MyRunnable implements Runnable {
        private XMPPConnection connection;

        public MyRunnable(XMPPConnection conn) {
            this.connection = conn;
        }

        @Override
        public void run() {
            try {
                // On success this syncs offline messages, stores the online state and broadcasts
                // LoginSuccess; an XMPPException waits two seconds, logs, and calls reConnect,
                // which starts a fresh thread because this one is no longer NEW.
                connection.connect();
                if (connection.isConnected()) {
                    OfflineMsgManager.getInstance(context).dealOfflineMsg(
                            connection, false);
                    sendInentAndPre(true);
                    Intent intent = new Intent();
                    intent.setAction("com.garvero.community.LoginSuccess");
                    sendBroadcast(intent);
                }
            } catch (XMPPException e) {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                Log.e("ERROR", "XMPP连接失败!", e);
                reConnect(connection);
            }
        }

    }

	public void reConnect(XMPPConnection connection) {
		// a Thread can only be started once, so each retry needs a new one
		if (reThread == null || reThread.getState() != Thread.State.NEW) {
			reThread = new Thread(new MyRunnable(connection));
		}
		reThread.start();
	}

    /**
     * commit writes is_online synchronously before the broadcast, so receivers reading
     * "eim_login_set" see the new value.
     */
    private void sendInentAndPre(boolean isSuccess) {
        Intent intent = new Intent();
        @SuppressWarnings("static-access")
        SharedPreferences preference = getSharedPreferences(
                "eim_login_set", MODE_PRIVATE);
        preference.edit()
                .putBoolean("is_online", isSuccess).commit();
        intent.setAction("action_reconnect_state");
        intent.putExtra("reconnect_state", isSuccess);
        sendBroadcast(intent);
    }

    class AddConnLisThread extends Thread {

        @Override
        public void run() {
            addConnListener();
            super.run();
        }

    }

    /**
     * Only XMPPException is retried; any other exception from connect leaves this method.
     */
    private void reConnects(XMPPConnection connection) {
        try {
            connection.connect();
        } catch (XMPPException e) {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            reConnects(connection);
        }
    }
}
