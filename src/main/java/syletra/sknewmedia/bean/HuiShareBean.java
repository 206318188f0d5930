/*
 * Holds one shared-message list item with plain getters and setters and no logic, so each value is
 * stored and returned exactly as set. Unset ints read 0, readFlag reads false and Strings read
 * null. It is Serializable with no declared serialVersionUID, so changing its fields changes its
 * serialized form.
 */
package syletra.sknewmedia.bean;

import java.io.Serializable;

public class HuiShareBean implements Serializable {
	private int mediaId;
	private int companyId;
	/**
	 * type is a free-form String; nothing here restricts which values mark such a message.
	 */
	private String type;//是否是贝多分享的消息
	private String mediaTiltle;
	private String picUrl;
	/**
	 * readFlag is a boolean here, while OriginalArticalBean keeps a field of the same name as a
	 * String.
	 */
	private boolean readFlag;
	private String mediaTypeName;
	private String cmpyName;
	private String simcmpyName;
	/**
	 * promoteType is an int with no constants defined here, so the values that mean promoted come
	 * from the caller.
	 */
	private int promoteType;//是否是主推
	private String createTime;
	private int readTotal;

	public int getReadTotal() {
		return readTotal;
	}

	public void setReadTotal(int readTotal) {
		this.readTotal = readTotal;
	}

	public int getPromoteType() {
		return promoteType;
	}

	public void setPromoteType(int promoteType) {
		this.promoteType = promoteType;
	}

	public int getMediaId() {
		return mediaId;
	}

	public void setMediaId(int mediaId) {
		this.mediaId = mediaId;
	}

	public int getCompanyId() {
		return companyId;
	}

	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}

	public boolean isReadFlag() {
		return readFlag;
	}

	public void setReadFlag(boolean readFlag) {
		this.readFlag = readFlag;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMediaTiltle() {
		return mediaTiltle;
	}

	public void setMediaTiltle(String mediaTiltle) {
		this.mediaTiltle = mediaTiltle;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getMediaTypeName() {
		return mediaTypeName;
	}

	public void setMediaTypeName(String mediaTypeName) {
		this.mediaTypeName = mediaTypeName;
	}

	public String getCmpyName() {
		return cmpyName;
	}

	public void setCmpyName(String cmpyName) {
		this.cmpyName = cmpyName;
	}

	public String getSimcmpyName() {
		return simcmpyName;
	}

	public void setSimcmpyName(String simcmpyName) {
		this.simcmpyName = simcmpyName;
	}
	
	public String getCreateTime() {
		return createTime;
	}
	
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

}
