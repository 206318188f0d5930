/*
 * Holds one company binding as two int ids and two Strings with plain accessors; unset ids read 0,
 * unset text reads null, and nothing is checked on set.
 */
package syletra.sknewmedia.bean;

import java.io.Serializable;

public class BindCmpBean implements Serializable {
	private int bindId;
	private int cmpyId;
	private String remark;
	private String cmpyName;

	public int getBindId() {
		return bindId;
	}

	public void setBindId(int bindId) {
		this.bindId = bindId;
	}

	public int getCmpyId() {
		return cmpyId;
	}

	public void setCmpyId(int cmpyId) {
		this.cmpyId = cmpyId;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getCmpyName() {
		return cmpyName;
	}

	public void setCmpyName(String cmpyName) {
		this.cmpyName = cmpyName;
	}
}
