/*
 * Plays a chat voice message when its icon is tapped, preferring a downloaded local copy over the
 * remote address. A MediaPlayer passed in by the caller is reset, given the source and prepared
 * asynchronously, while the icon runs an animation chosen by message direction. The static
 * isPlaying flag, shared by every listener, and the activity's playMsgUUid mark the current clip;
 * stopMedia clears both, stops sound and animation and restores a still icon.
 */
package com.garvero.community.media;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garvero.community.R;
import com.garvero.community.entity.ChatMsgEntity;
import com.garvero.community.file.FileManage;
import com.garvero.community.view.activity.chat.ChatActivity;

import java.io.File;

public class VoicePlayClickListener implements View.OnClickListener {

	private BaseAdapter adapter;

	AnimationDrawable voiceAnimation = null;
	private ImageView voiceIconView;

	private MediaPlayer mMediaPlayer;
	
	private Context context;

	private ChatMsgEntity chatMsgEntity;

	/** 判断声音是否正在播放，当在播放的时候设置为ture */
	public static boolean isPlaying = false;

	public VoicePlayClickListener(ImageView v, Context context,
			ChatMsgEntity entity, BaseAdapter adapter, MediaPlayer mMediaPlayer) {
		this.voiceIconView = v;

		this.mMediaPlayer = mMediaPlayer;

		this.context = context;

		this.adapter = adapter;

		this.chatMsgEntity = entity;
	}

	public void onClick(View v) {
		Log.w("nnn", "点击");
		// Only the file name of the voice URL is kept and joined to the voice folder; for example,
		// a URL ending in a.amr maps to that folder plus a.amr, which is used only if it exists
		// and the entity is marked downloaded.
		File file = new File(chatMsgEntity.getStrVoiceURL());

		File f = new File(FileManage.getSDPath("voice") + file.getName());
		if (f.exists() && chatMsgEntity.isDownload()) {
			playMusic(f.getPath(), chatMsgEntity, voiceIconView);
		} else {
			playMusic(chatMsgEntity.getStrVoiceURL(), chatMsgEntity,
					voiceIconView);
		}

	}

	private void playMusic(String filePath, final ChatMsgEntity entity,
			final ImageView v_Img) {
		final String isComMsg = entity.getIsOwn();
		try {
			if (isPlaying) {
				stopMedia(isComMsg, v_Img);
			}

			if (isComMsg.equals("1")) { // Me发送者
				v_Img.setImageResource(R.anim.voice_to_icon);
			} else {
				v_Img.setImageResource(R.anim.voice_from_icon);
			}
			voiceAnimation = (AnimationDrawable) v_Img.getDrawable();
			voiceAnimation.start();

			
			// reset returns the player to idle, so setDataSource is allowed even after an earlier
			// clip.
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(filePath);
			// prepareAsync() readies the source off the calling thread, including for a
			// remote URL; playback starts once it is prepared.
			mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer mp) {
					// Starts only if nothing called stopMedia between prepareAsync and this
					// callback.
					if (isPlaying) {
						mp.start();
					}
				}
			});
			mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				public boolean onError(MediaPlayer mp, int what, int extra) {
					mp.reset();
					stopMedia(isComMsg, v_Img);
					adapter.notifyDataSetChanged();
					return true;
				}
			});
			mMediaPlayer.prepareAsync();
			// Set after prepareAsync so that the prepared callback, which runs later, sees it as
			// true.
			isPlaying = true;
			((ChatActivity) context).playMsgUUid = chatMsgEntity.getUuid();
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					Log.d("nnn", "点击Completion");
					stopMedia(isComMsg, voiceIconView);
					adapter.notifyDataSetChanged();
				}
			});

			adapter.notifyDataSetChanged();

		} catch (Exception e) {

			// Any setup failure, such as a bad path given to setDataSource, leaves the clip
			// stopped and the row redrawn.
			System.out.println(e);
			stopMedia(isComMsg, v_Img);
			adapter.notifyDataSetChanged();
		}
	}

	public void stopMedia(String isComMsg, ImageView voiceIconView) {
		Log.w("nnn", "点击Playing");
		isPlaying = false;
		((ChatActivity) context).playMsgUUid = null;
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.stop();
		}
		if (voiceAnimation != null) {
			voiceAnimation.stop();
		}

		if (isComMsg.equals("1")) {
			voiceIconView
					.setImageResource(R.drawable.chatto_voice_playing_f3);
		} else {
			voiceIconView
					.setImageResource(R.drawable.chatfrom_voice_playing_f3);
		}
	}

}
