/*
 * Groups the identifiers tied to reading a shared article, including the current user's and the
 * previous sharer's encrypted ids, level, media type and record ids. All of them are nullable
 * Strings with plain accessors and no checks.
 */
package syletra.sknewmedia.bean;

import java.io.Serializable;

public class ArticalReadBean implements Serializable {
	
	/**
	 * communicators and parentOpenId are independent; setting one never updates the other.
	 */
	private String communicators;//登录时产生的EncryptOpenID
	private String parentOpenId;//上一级分享用户的EncryptOpenID
	private String level;// 转发用户的融智等级
	private String mediaType;// 原创微刊的媒介类型
	private String recordId;// 点进去需要的Id，域
	private String readLogId;// 阅读记录Id

	public String getCommunicators() {
		return communicators;
	}

	public void setCommunicators(String communicators) {
		this.communicators = communicators;
	}

	public String getParentOpenId() {
		return parentOpenId;
	}

	public void setParentOpenId(String parentOpenId) {
		this.parentOpenId = parentOpenId;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getMediaType() {
		return mediaType;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public String getReadLogId() {
		return readLogId;
	}

	public void setReadLogId(String readLogId) {
		this.readLogId = readLogId;
	}

}
