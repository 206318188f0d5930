/*
 * Holds one media item's list data with snake_case field names such as media_id and cmpy_name,
 * mixed with camelCase ones such as readTotal and mediaTypeName, and its accessors keep those
 * names. Values are stored without checks: unset ints read 0 and Strings read null. It is
 * Serializable with no declared serialVersionUID.
 */
package syletra.sknewmedia.bean;

import java.io.Serializable;

public class InfluenceBean implements Serializable{
	private String type;
	/**
	 * Unlike ArticalBean, the ids here are named media_id and company_id, so code that moves data
	 * between the two must map the names by hand.
	 */
	private int media_id;// 点进去需要的Id
	/**
	 * media_type and mediaTypeName are separate fields; setting one leaves the other unchanged.
	 */
	private String media_type;
	private int company_id;//点进去要的 companyId
	private String media_tiltle;
	private String pic_url;
	private String createTime;
	private String cmpy_name;
	private String simcmpyName;
	/**
	 * The counts are ints with no bounds check; a negative value is kept as given.
	 */
	private int readTotal;
	private int forwardTotal;
	private String mediaTypeName;
	

	public int getMedia_id() {
		return media_id;
	}
	
	public void setMedia_id(int media_id) {
		this.media_id = media_id;
	}
	
	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	
	public String getMedia_tiltle() {
		return media_tiltle;
	}
	
	public void setMedia_tiltle(String media_tiltle) {
		this.media_tiltle = media_tiltle;
	}
	
	public String getSimcmpyName() {
		return simcmpyName;
	}
	
	public void setSimcmpyName(String simcmpyName) {
		this.simcmpyName = simcmpyName;
	}
	
	public String getCmpy_name() {
		return cmpy_name;
	}
	
	public void setCmpy_name(String cmpy_name) {
		this.cmpy_name = cmpy_name;
	}
	
	public String getPic_url() {
		return pic_url;
	}
	
	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}
	
	public String getMediaTypeName() {
		return mediaTypeName;
	}
	
	public void setMediaTypeName(String mediaTypeName) {
		this.mediaTypeName = mediaTypeName;
	}
	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getCompany_id() {
		return company_id;
	}

	public void setCompany_id(int company_id) {
		this.company_id = company_id;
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

	public String getMedia_type() {
		return media_type;
	}

	public void setMedia_type(String media_type) {
		this.media_type = media_type;
	}
}
