/*
 * Holds one company's income figures, split by forwarding versus reading and by money versus
 * points, plus status, id, name and remark. Four fields start with an uppercase letter. Their
 * setters assign them without this, which works because the parameter names start lowercase and so
 * do not shadow the fields.
 */
package syletra.sknewmedia.bean;

import java.io.Serializable;

public class OriginalCmpBean implements Serializable {

	/**
	 * The four income values are doubles that default to 0.0; no total is computed here, so a
	 * caller that needs one must add them.
	 */
	private double ForwordCapitalincome;//转发在资金上的收益
	private double ReadCapitalincome;//阅读在资金上的收益
	private double ForwordCreditincome;//转发在积分上的收益
	private double ReadCreditincome;//阅读在积分上的收益
	/**
	 * status is a String with no values defined here.
	 */
	private String status;//数据是否可用
	private String cmpyId;//公司ID
	private String cmpyName;//公司名字
	private String Remark;//订单备注
	
	public double getForwordCapitalincome() {
		return ForwordCapitalincome;
	}
	
	public void setForwordCapitalincome(double forwordCapitalincome) {
		ForwordCapitalincome = forwordCapitalincome;
	}
	
	public double getReadCapitalincome() {
		return ReadCapitalincome;
	}
	
	public void setReadCapitalincome(double readCapitalincome) {
		ReadCapitalincome = readCapitalincome;
	}
	
	public double getForwordCreditincome() {
		return ForwordCreditincome;
	}
	
	public void setForwordCreditincome(double forwordCreditincome) {
		ForwordCreditincome = forwordCreditincome;
	}
	
	public double getReadCreditincome() {
		return ReadCreditincome;
	}
	
	public void setReadCreditincome(double readCreditincome) {
		ReadCreditincome = readCreditincome;
	}
	
	public String getRemark() {
		return Remark;
	}
	
	public void setRemark(String remark) {
		Remark = remark;
	}
	
	public String getCmpyName() {
		return cmpyName;
	}
	public void setCmpyName(String cmpyName) {
		this.cmpyName = cmpyName;
	}
	
	public String getCmpyId() {
		return cmpyId;
	}
	
	public void setCmpyId(String cmpyId) {
		this.cmpyId = cmpyId;
	}
	
	public String getStatus() {
		return status;
	}
	
	public void setStatus(String status) {
		this.status = status;
	}
}
