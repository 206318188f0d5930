/*
 * Holds the user's phone, session id, name, picture address and password as plain strings; the
 * setters accept any value, null included, and check nothing.
 */
package syletra.sknewmedia.bean;

import java.io.Serializable;

/**
 * The logged-in user, parsed from the login/bind "rows" and kept by SPManagerUtil.
 */
public class UserBean implements Serializable {
	private String phone;
	/**
	 * Kept as returned at login or bind; nothing here checks whether the session has expired.
	 */
	private String sessionId;
	private String userName;
	private String imgUrl;
	private String pwd;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
}
