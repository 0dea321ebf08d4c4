/*
 * Stand-in for the Baidu location SDK's LocationClient: the app's (device-backed) location
 * service. There is no position source here, so start() delivers, on the main
 * thread, the "no fix" BDLocation (null province/city/district) that the screens answer with
 * "定位失败,请手动选择" -- unless a position was set with the static setLocation(BDLocation).
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	/** Position delivered by every client; null means "no fix". */
	private static volatile BDLocation sLocation;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private boolean mStarted;

	private final Runnable mDeliver = new Runnable() {
		@Override
		public void run() {
			if (!mStarted) {
				return;
			}
			BDLocation location = sLocation != null ? sLocation : new BDLocation();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
				listener.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
	}

	/** Sets the position later results carry (null: back to "no fix"); the tests' way to place the device. */
	public static void setLocation(BDLocation location) {
		sLocation = location;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		mListeners.remove(listener);
	}

	/** The options change nothing here (see LocationClientOption). */
	public void setLocOption(LocationClientOption option) {
	}

	/** Starts the client and delivers one result to the listeners on the main thread. */
	public void start() {
		mStarted = true;
		mHandler.post(mDeliver);
	}

	/** Stops the client; results not yet delivered are dropped. Safe when never started. */
	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mDeliver);
	}
}
