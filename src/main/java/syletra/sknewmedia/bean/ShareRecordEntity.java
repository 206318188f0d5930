/*
 * Holds one share-and-read record as a serializable bean of plain String fields with getters and
 * setters and no logic of its own. Every value, including times, durations and ids, stays as text,
 * so any parsing or validation is left to the code that fills or reads it.
 */
package syletra.sknewmedia.bean;

import java.io.Serializable;

public class ShareRecordEntity implements Serializable {

	private String mediaid;
	private String cmpyid;
	private String sessionid;
	private String opid;
	private String forwardtype;	// 转发类型
	private String level;	// 分享力度
	private String readtime; // 阅读开始时间
	private String readlogid; // 阅读日志id
	private String duration; //阅读时长
	private String recordid; // 分享记录id
	/**
	 * Communicators is a single String, so several member IDs would have to be packed into it by
	 * the caller; nothing here splits them.
	 */
	private String communicators; // 潜在传播成员ID
	
	/**
	 * Type is separate from forwardtype and has no comment or check; any String, including null,
	 * is accepted.
	 */
	private String type;
	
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
	public String getSessionid() {
		return sessionid;
	}
	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}
	public String getOpid() {
		return opid;
	}
	public void setOpid(String opid) {
		this.opid = opid;
	}
	public String getForwardtype() {
		return forwardtype;
	}
	public void setForwardtype(String forwardtype) {
		this.forwardtype = forwardtype;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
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
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
}
