package com.garvero.community.voice_rcd;

import android.media.MediaRecorder;

import com.garvero.community.file.FileManage;
import com.garvero.community.utils.Logs;
import com.garvero.community.utils.Voice;

/**
 * Records a voice message from the microphone as AMR into FileManage.getSDPath("voice") +
 * fileName, and reports the loudness while recording.
 */
public class SoundMeter {

	/** getMaxAmplitude() is 0..32767; divided by this it gives 0..12. */
	private static final double AMPLITUDE_STEP = 2700.0;

	private MediaRecorder mRecorder = null;

	/**
	 * Starts recording into the voice folder. Does nothing while a recording is running.
	 * 
	 * @param fileName
	 *            the file name inside the voice folder (e.g. "uuid.amr")
	 */
	public void start(String fileName) {
		if (mRecorder != null) {
			return;
		}
		if (fileName == null) {
			return;
		}
		// Voice prepares the AMR recorder (null when that fails: no microphone, permission or storage).
		MediaRecorder recorder = new Voice(null).initRecorder(FileManage.getSDPath("voice") + fileName);
		if (recorder == null) {
			return;
		}
		try {
			recorder.start();
			mRecorder = recorder;
		} catch (RuntimeException e) {
			Logs.e("SoundMeter start failed: " + e);
			recorder.release();
		}
	}

	/** Ends the recording and closes the file. Safe to call when not recording. */
	public void stop() {
		if (mRecorder != null) {
			try {
				mRecorder.stop();
			} catch (RuntimeException e) {
				// stop() right after start() has no data; the file is then unusable.
				Logs.e("SoundMeter stop failed: " + e);
			}
			mRecorder.release();
			mRecorder = null;
		}
	}

	/**
	 * The loudest moment since the last call, 0 (silence or not recording) to 12.
	 */
	public double getAmplitude() {
		if (mRecorder != null) {
			try {
				return mRecorder.getMaxAmplitude() / AMPLITUDE_STEP;
			} catch (RuntimeException e) {
				return 0;
			}
		}
		return 0;
	}
}
