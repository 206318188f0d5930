/*
 * Holds a release's version code, notes, creation time and download address, all read-only.
 */
package syletra.sknewmedia.bean;

import java.io.Serializable;

/**
 * One release from the update check; createTime starts with "yyyy-MM-dd".
 */
public class VersionBean implements Serializable {
	/**
	 * An int that stays 0 when the source has no value for it.
	 */
	private int versionCode;
	private String content;
	private String createTime;
	private String downloadUrl;

	public int getVersionCode() {
		return versionCode;
	}

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}
}
