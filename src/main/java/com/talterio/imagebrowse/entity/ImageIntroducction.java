package com.talterio.imagebrowse.entity;

import java.io.Serializable;

/**
 * The text shown under one picture of the image browser (layout "1", house pictures): str1 is the
 * type line, str2 and str3 the size line. Passed in the "imageIntroduction" extra as an
 * ArrayList, one entry per picture.
 */
public class ImageIntroducction implements Serializable {

	private static final long serialVersionUID = 1L;

	private String str1;
	private String str2;
	private String str3;

	public String getStr1() {
		return str1;
	}

	public String getStr2() {
		return str2;
	}

	public String getStr3() {
		return str3;
	}
}
