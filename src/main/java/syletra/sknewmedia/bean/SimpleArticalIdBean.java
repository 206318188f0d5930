/*
 * Serializable bean pairing an article title with int company, media and type ids, with plain
 * accessors only.
 */
package syletra.sknewmedia.bean;

import java.io.Serializable;

public class SimpleArticalIdBean implements Serializable{

	private String articalTitle;
	/**
	 * Int fields start at 0 when never set, so 0 cannot be told apart from a missing id.
	 */
	private int cmpyId;
	private int mediaId;
	private int type;
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getArticalTitle() {
		return articalTitle;
	}
	public void setArticalTitle(String articalTitle) {
		this.articalTitle = articalTitle;
	}
	public int getCmpyId() {
		return cmpyId;
	}
	public void setCmpyId(int cmpyId) {
		this.cmpyId = cmpyId;
	}
	public int getMediaId() {
		return mediaId;
	}
	public void setMediaId(int mediaId) {
		this.mediaId = mediaId;
	}
	
	
}
