/*
 * Holds one cash record with read-only fields; nothing here sets them, so they are filled from
 * outside, and amount and status stay unparsed strings.
 */
package syletra.sknewmedia.bean;

import java.io.Serializable;

public class CashRecordBean implements Serializable {
	private String id;
	private String createtime;
	private String amount;
	private String status;

	public String getId() {
		return id;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getAmount() {
		return amount;
	}

	public String getStatus() {
		return status;
	}
}
