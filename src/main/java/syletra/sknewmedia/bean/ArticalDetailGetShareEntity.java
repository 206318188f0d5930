/*
 * Carries seven string fields, each with a setter and no getter, so code outside reads them only
 * by serializing the object.
 */
package syletra.sknewmedia.bean;

import java.io.Serializable;

public class ArticalDetailGetShareEntity implements Serializable {
	private String type;
	private String sessionid;
	private String mediaid;
	private String cmpyid;
	private String level;
	private String recordid;
	/**
	 * Every field, including level, stays a String; nothing here parses or checks its value.
	 */
	private String communicators;

	public void setType(String type) {
		this.type = type;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}

	public void setMediaid(String mediaid) {
		this.mediaid = mediaid;
	}

	public void setCmpyid(String cmpyid) {
		this.cmpyid = cmpyid;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setRecordid(String recordid) {
		this.recordid = recordid;
	}

	public void setCommunicators(String communicators) {
		this.communicators = communicators;
	}
}
