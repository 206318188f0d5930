/*
 * Holds one income record: amount and score as doubles, and object_name, wechatUserName and
 * createDate as Strings, each with a plain getter and setter.
 */
package syletra.sknewmedia.bean;

import java.io.Serializable;

public class IncomeBean implements Serializable {
	/**
	 * 金额
	 */
	private double amount;
	/**
	 * 课程id
	 */
	private String object_name;
	/**
	 * 得分
	 */
	private double score;
	/**
	 * 用户id
	 */
	private String wechatUserName;
	/**
	 * createDate is stored as given text; no format is parsed or checked here.
	 */
	private String createDate;
	/**
	 * The getters and setters pass values straight through; unset doubles read 0.0.
	 */
	public double getAmount() {
		return amount;
	}
	public void setAmount(double amount) {
		this.amount = amount;
	}
	public double getScore() {
		return score;
	}
	public void setScore(double score) {
		this.score = score;
	}
	public String getObject_name() {
		return object_name;
	}
	public void setObject_name(String object_name) {
		this.object_name = object_name;
	}
	public String getWechatUserName() {
		return wechatUserName;
	}
	public void setWechatUserName(String wechatUserName) {
		this.wechatUserName = wechatUserName;
	}
	
	public String getCreateDate() {
		return createDate;
	}
	
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
}
