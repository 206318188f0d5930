/*
 * Holds one article entry as plain mutable fields, each with a getter and setter and no logic, so
 * unset numbers read 0, unset text reads null and isShow reads false. It implements Serializable
 * with no declared serialVersionUID, so the runtime derives one from the class's fields; adding,
 * removing or retyping a field makes previously serialized instances fail to load.
 */
package syletra.sknewmedia.bean;

import java.io.Serializable;

public class ArticalBean implements Serializable{
	/**
	 * mediaId and companyId are ints here, while OriginalArticalBean keeps companyId as a String,
	 * so copying between the two beans needs a conversion.
	 */
	private int mediaId;// 点进去需要的Id
	private int companyId;// 点进去要的 companyId
	private String mediaTiltle;
	private String content;
	private String picUrl;
	private String audioUrl;
	private String address;
	private String createTime;
	/**
	 * The counters are plain ints with no bounds check; a negative value is stored exactly as
	 * given.
	 */
	private int readTotal;
	private int forwardTotal;
	private String dateTag;
	private String cmpyName;
	private int apporiginalid;
	private String forwardUrl;

	/**
	 * Left false by default, so the marker stays hidden until setIsShow(true) is called.
	 */
	private boolean isShow;// 用来标识左侧的"转" 是否显示

	public boolean isShow() {
		return isShow;
	}

	public void setIsShow(boolean isShow) {
		this.isShow = isShow;
	}

	public String getForwardUrl() {
		return forwardUrl;
	}

	public void setForwardUrl(String forwardUrl) {
		this.forwardUrl = forwardUrl;
	}

	public int getApporiginalid() {
		return apporiginalid;
	}

	public void setApporiginalid(int apporiginalid) {
		this.apporiginalid = apporiginalid;
	}

	public String getCmpyName() {
		return cmpyName;
	}

	public void setCmpyName(String cmpyName) {
		this.cmpyName = cmpyName;
	}

	public String getDateTag() {
		return dateTag;
	}

	public void setDateTag(String dateTag) {
		this.dateTag = dateTag;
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

	public int getReadTotal() {
		return readTotal;
	}

	public void setReadTotal(int readTotal) {
		this.readTotal = readTotal;
	}

	public int getForwardTotal() {
		return forwardTotal;
	}

	public void setForwardTotal(int forwardTotal) {
		this.forwardTotal = forwardTotal;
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

}
