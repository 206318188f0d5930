/*
 * Carries the parameters of a read record for one media item, every one of them a String, so
 * numeric ids, read time and duration arrive already formatted and are stored without parsing or
 * checks. Each field has a plain getter and setter and starts out null. As a Serializable class
 * with no declared serialVersionUID, its serialized form changes whenever its fields change.
 */
package syletra.sknewmedia.bean;

import java.io.Serializable;

public class ArticalDetailAddReadEntity implements Serializable {

	private String type;// 介质类型ID
	/**
	 * The login credential is held as given, and it is written out with the rest of the object
	 * whenever the object is serialized.
	 */
	private String sessionid;// 登陆凭据
	private String mediaid;// 介质ID
	private String cmpyid;//课程创建时所属公司ID
	private String opid;// 融智会员ID
	private String level;// 融智级别
	private String recordid;// 转发记录ID
	private String communicators;// 融智会员ID
	private String forwardtype;// 转发渠道
	/**
	 * readtime and duration are Strings, so their units and format are whatever the caller
	 * supplies; nothing here converts or compares them.
	 */
	private String readtime;// 阅读时长
	private String readlogid;// 阅读记录ID
	private String duration;// 视频时长

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSessionid() {
		return sessionid;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}

	public String getMediaid() {
		return mediaid;
	}

	public void setMediaid(String mediaid) {
		this.mediaid = mediaid;
	}

	public String getCmpyid() {
		return cmpyid;
	}

	public void setCmpyid(String cmpyid) {
		this.cmpyid = cmpyid;
	}

	public String getOpid() {
		return opid;
	}

	public void setOpid(String opid) {
		this.opid = opid;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getRecordid() {
		return recordid;
	}

	public void setRecordid(String recordid) {
		this.recordid = recordid;
	}

	public String getCommunicators() {
		return communicators;
	}

	public void setCommunicators(String communicators) {
		this.communicators = communicators;
	}

	public String getForwardtype() {
		return forwardtype;
	}

	public void setForwardtype(String forwardtype) {
		this.forwardtype = forwardtype;
	}

	public String getReadtime() {
		return readtime;
	}

	public void setReadtime(String readtime) {
		this.readtime = readtime;
	}

	public String getReadlogid() {
		return readlogid;
	}

	public void setReadlogid(String readlogid) {
		this.readlogid = readlogid;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}
}
