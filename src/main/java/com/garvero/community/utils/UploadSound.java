package com.garvero.community.utils;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * 上传语音 (AMR recordings) to the chat file server, in the same way as UploadPic.
 */
public class UploadSound {

	public static String post(Map<String, String> params, Map<String, File> files) throws IOException {
		return UploadPic.upload(params, files, "audio/amr");
	}
}
