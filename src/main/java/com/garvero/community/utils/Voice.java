package com.garvero.community.utils;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;

/**
 * 录音: records the microphone as AMR into a file. initRecorder prepares a recorder for a path,
 * startRecorder starts it, stopRecorder stops and frees it.
 */
public class Voice {

	private static final String TAG = "Voice";

	private MediaRecorder mRecorder;

	/**
	 * @param context
	 *            the screen that records (the recorder needs nothing from it)
	 */
	public Voice(Context context) {
	}

	/**
	 * @return the prepared recorder, or null when it could not be prepared
	 */
	public MediaRecorder initRecorder(String path) {
		mRecorder = new MediaRecorder();
		try {
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(path);
			mRecorder.prepare();
		} catch (IOException | RuntimeException e) {
			Log.e(TAG, "prepare failed: " + e);
			mRecorder.release();
			mRecorder = null;
		}
		return mRecorder;
	}

	public void startRecorder() {
		if (mRecorder != null) {
			try {
				mRecorder.start();
			} catch (RuntimeException e) {
				Log.e(TAG, "start failed: " + e);
			}
		}
	}

	/**
	 * Stops and releases recorder; a recording too short to keep is dropped by the recorder.
	 */
	public void stopRecorder(MediaRecorder recorder) {
		if (recorder == null) {
			return;
		}
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			Log.e(TAG, "stop failed: " + e);
		}
		recorder.release();
		if (recorder == mRecorder) {
			mRecorder = null;
		}
	}
}
