/*
 * Holds forwardUrl, the ids, mediaType, mediaTiltle, content, picUrl and audioUrl for sharing one
 * original article, each with a plain getter and setter. mediaId and companyId are ints that read
 * 0 when unset, and the Strings read null. It is Serializable with no declared serialVersionUID.
 */
package syletra.sknewmedia.bean;

import java.io.Serializable;

public class OriginalShareWetMomentBean implements Serializable{

	/**
	 * forwardUrl is stored as given; nothing here checks its form.
	 */
	private String forwardUrl;
	private int mediaId;
	private String mediaType;
	private int companyId;
	private String mediaTiltle; 
	private String content;
	private String picUrl;
	private String audioUrl;
	
	public String getForwardUrl() {
		return forwardUrl;
	}
	
	public void setForwardUrl(String forwardUrl) {
		this.forwardUrl = forwardUrl;
	}
	
	public String getMediaType() {
		return mediaType;
	}
	
	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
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

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getAudioUrl() {
		return audioUrl;
	}
	
	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}
	
	public int getMediaId() {
		return mediaId;
	}
	
	public void setMediaId(int mediaId) {
		this.mediaId = mediaId;
	}
	
	public int getCompanyId() {
		return companyId;
	}
	
	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}
}
