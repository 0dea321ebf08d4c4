package com.garvero.community.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 选取图片: starts the camera or the gallery for a picture; the result comes back to the
 * activity's onActivityResult with the request codes below.
 */
public class PickPhoto {

	/** Gallery: the result intent's data is the picked image's content Uri. */
	public static final int PHOTO_PICKED_WITH_DATA = 3021;
	/** Camera: the picture is written to the given output path. */
	public static final int CAMERA_WITH_DATA = 3022;

	public static void takePhoto(Activity activity, String output) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(output)));
		activity.startActivityForResult(intent, CAMERA_WITH_DATA);
	}

	public static void pickPhoto(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
	}
}
