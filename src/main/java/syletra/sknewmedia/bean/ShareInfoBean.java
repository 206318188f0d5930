/*
 * Holds picurl, mediadesc, forwardurl and mediatiltle as Strings with plain accessors; each reads
 * null until it is set, and nothing here checks the values.
 */
package syletra.sknewmedia.bean;

import java.io.Serializable;

public class ShareInfoBean implements Serializable {
	private String picurl;
	private String mediadesc;
	/**
	 * These field names are all lowercase, unlike forwardUrl in the other beans.
	 */
	private String forwardurl;
	private String mediatiltle;

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getMediatiltle() {
		return mediatiltle;
	}

	public void setMediatiltle(String mediatiltle) {
		this.mediatiltle = mediatiltle;
	}

	public String getMediadesc() {
		return mediadesc;
	}

	public void setMediadesc(String mediadesc) {
		this.mediadesc = mediadesc;
	}

	public String getForwardurl() {
		return forwardurl;
	}

	public void setForwardurl(String forwardurl) {
		this.forwardurl = forwardurl;
	}

}
