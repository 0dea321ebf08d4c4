package com.garvero.community.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;

import com.garvero.community.R;

/**
 * 录音提示框 (layout chat_dialog), shown while a voice message is recorded. The recording screen
 * sets the pictures itself: voiceFlage shows "slide up to cancel" or "release to cancel",
 * voiceSize the input level.
 */
public class VoiceDialog extends Dialog {

	public ImageView voiceFlage;
	public ImageView voiceSize;

	public VoiceDialog(Context context) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.chat_dialog);
		voiceFlage = (ImageView) findViewById(R.id.chat_voce_flage_image);
		voiceSize = (ImageView) findViewById(R.id.chat_voice_size_image);
	}
}
