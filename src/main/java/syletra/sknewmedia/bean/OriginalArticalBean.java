/*
 * Holds one original article together with its income and count figures, through plain getters and
 * setters with no logic. Several fields have different types from same-named fields in other
 * beans: companyId and apporiginalid are Strings here but ints in ArticalBean, and readFlag is a
 * String here but a boolean in HuiShareBean. Unset values read null, except mediaId and readTotal,
 * which read 0. It is Serializable with no declared serialVersionUID, so changing its fields
 * changes its serialized form.
 */
package syletra.sknewmedia.bean;

import java.io.Serializable;

public class OriginalArticalBean implements Serializable {

	private int mediaId;// 点进去需要的Id
	/**
	 * companyId is text here, so a value such as "12" must be parsed wherever an int id is
	 * expected.
	 */
	private String companyId;// 点进去要的 companyId
	private String mediaTiltle; //标题，用于’创建原创‘界面标题框
	private String content;// 文中插入的原创内容h5
	private String picUrl;//缩略图
	private String mediaTypeName;
	private String address;
	private String forwardUrl;
	private String createTime;
	private String mediaType;
	/**
	 * imgurl and picUrl are two separate fields; setting one never fills the other.
	 */
	private String imgurl;

	/**
	 * The income and amount figures are Strings, so no arithmetic or rounding happens here;
	 * callers parse them if they need numbers.
	 */
	private String readIncome; //阅读收益
	private String forwardIncome;//转发收益
	private String amounts;//金额
	private String readFlag;//阅读读取发送类型
	/**
	 * readTotal is an int while forwardTotal is a String, so the two counts cannot be compared or
	 * summed until forwardTotal is converted.
	 */
	private int readTotal;//阅读量 
	private String forwardTotal;//转发量
	private String apporiginalid;
	private String dateTag;
	
	
	public String getDateTag() {
		return dateTag;
	}
	
	public void setDateTag(String dateTag) {
		this.dateTag = dateTag;
	}
	
	public String getMediaType() {
		return mediaType;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	public String getApporiginalid() {
		return apporiginalid;
	}

	public void setApporiginalid(String apporiginalid) {
		this.apporiginalid = apporiginalid;
	}

	public int getReadTotal() {
		return readTotal;
	}

	public void setReadTotal(int readTotal) {
		this.readTotal = readTotal;
	}

	public String getForwardTotal() {
		return forwardTotal;
	}

	public void setForwardTotal(String forwardTotal) {
		this.forwardTotal = forwardTotal;
	}

	public String getForwardIncome() {
		return forwardIncome;
	}

	public void setForwardIncome(String forwardIncome) {
		this.forwardIncome = forwardIncome;
	}

	public String getReadIncome() {
		return readIncome;
	}
	
	public void setReadIncome(String readIncome) {
		this.readIncome = readIncome;
	}
	
	public String getAmounts() {
		return amounts;
	}
	
	public void setAmounts(String amounts) {
		this.amounts = amounts;
	}
	
	public String getReadFlag() {
		return readFlag;
	}
	
	public void setReadFlag(String readFlag) {
		this.readFlag = readFlag;
	}

	public int getMediaId() {
		return mediaId;
	}

	public void setMediaId(int mediaId) {
		this.mediaId = mediaId;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getMediaTiltle() {
		return mediaTiltle;
	}

	public void setMediaTiltle(String mediaTiltle) {
		this.mediaTiltle = mediaTiltle;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
	
	public String getImgurl() {
		return imgurl;
	}
	
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getForwardUrl() {
		return forwardUrl;
	}

	public void setForwardUrl(String forwardUrl) {
		this.forwardUrl = forwardUrl;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	
}
