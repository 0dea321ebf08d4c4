package com.garvero.community.jsondao;

/**
 * Reply of version/getMaxVersion, parsed by fastjson: {success, msg, data}. success is compared as
 * the text "true"; msg is a numeric code as text.
 */
public class VersionJson {

	private String success;

	private String msg;

	private Data data;

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * The version record: version and miniVersion are versionCode numbers as text, url is the
	 * apk path under /image, description may hold literal "\n" line breaks.
	 */
	public static class Data {

		private String version;

		private String miniVersion;// 最低可用版本

		private String description;

		private String url;

		public String getVersion() {
			return version;
		}

		public void setVersion(String version) {
			this.version = version;
		}

		public String getMiniVersion() {
			return miniVersion;
		}

		public void setMiniVersion(String miniVersion) {
			this.miniVersion = miniVersion;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}

}
