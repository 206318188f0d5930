/*
 * Holds one share-history entry: nickname, headimgurl, read and forward counts, forwardTime and
 * upCommunicator, all with plain accessors and no checks.
 */
package syletra.sknewmedia.bean;

import java.io.Serializable;

public class ShareHistoryRecordBean implements Serializable {
	private String nickname;
	private String headimgurl;
	/**
	 * Both counts read 0 when unset.
	 */
	private int readTotal;
	private int forwardTotal;
	/**
	 * forwardTime is kept as unparsed text, so comparing two times needs a parse first.
	 */
	private String forwardTime;
	private String upCommunicator;

	public String getUpCommunicator() {
		return upCommunicator;
	}

	public void setUpCommunicator(String upCommunicator) {
		this.upCommunicator = upCommunicator;
	}

	public String getForwardTime() {
		return forwardTime;
	}

	public void setForwardTime(String forwardTime) {
		this.forwardTime = forwardTime;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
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

}
