package com.garvero.community.ddpush.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garvero.community.ddpush.OnlineService;
import com.garvero.community.ddpush.Util;
import com.garvero.community.utils.Logs;

/**
 * 心跳闹钟: OnlineService.setTickAlarm() sends this broadcast every 5 minutes. While there is a
 * network it starts OnlineService with CMD "TICK", which keeps the service running (restarting
 * it if the system stopped it) and stores the packet counters; a tick leaves a running push client
 * as it is and gives a service that has none (a restarted one) a new client, as "RESET" does.
 */
public class TickAlarmReceiver extends BroadcastReceiver {

	public static final String CMD_TICK = "TICK";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!Util.hasNetwork(context)) {
			return;
		}
		Intent startSrv = new Intent(context, OnlineService.class);
		startSrv.putExtra("CMD", CMD_TICK);
		try {
			context.startService(startSrv);
		} catch (Exception e) {
			// Newer platforms refuse to start a service while the app is in the background.
			Logs.e("TickAlarmReceiver: " + e);
		}
	}
}
