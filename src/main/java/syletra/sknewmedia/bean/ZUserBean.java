/*
 * Holds a user profile as five strings with plain getters and setters; the setters check nothing,
 * so xb can hold values other than "1" or "2".
 */
package syletra.sknewmedia.bean;

import java.io.Serializable;

/**
 * The profile sent as "personInfo"; xb is "1" for male and "2" for female.
 */
public class ZUserBean implements Serializable {
	private String userName;
	private String phone;
	/**
	 * A free string; its format is not checked here.
	 */
	private String personalId;
	private String xb;
	private String sign;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPersonalId() {
		return personalId;
	}

	public void setPersonalId(String personalId) {
		this.personalId = personalId;
	}

	public String getXb() {
		return xb;
	}

	public void setXb(String xb) {
		this.xb = xb;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
