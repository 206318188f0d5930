/*
 * Serializable bean for one company entry of the cash screen, which CashAct fills with Gson from
 * the cmpyList JSON array.
 */
package syletra.sknewmedia.bean;

import java.io.Serializable;

public class SimpleCmpBean implements Serializable{

	private String cmpyName;
	private int cmpyId;
	/**
	 * Gson matches JSON keys to field names as written, so renaming user_name or cash_amount would
	 * leave them unset; missing numbers stay 0.0.
	 */
	private String user_name;
	private double cash_amount;
	private double score;
	
	public double getCash_amount() {
		return cash_amount;
	}
	public void setCash_amount(double cash_amount) {
		this.cash_amount = cash_amount;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public int getCmpyId() {
		return cmpyId;
	}
	public void setCmpyId(int cmpyId) {
		this.cmpyId = cmpyId;
	}
	public String getCmpyName() {
		return cmpyName;
	}
	public void setCmpyName(String cmpyName) {
		this.cmpyName = cmpyName;
	}
	public double getScore() {
		return score;
	}
	public void setScore(double score) {
		this.score = score;
	}
	
}
