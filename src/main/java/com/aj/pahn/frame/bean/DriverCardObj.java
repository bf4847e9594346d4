/*
 * Serializable holder for a driving licence: card number, deduction count and end date.
 */
package com.aj.pahn.frame.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 驾驶证信息
 */
public class DriverCardObj implements Serializable {
	/**
	 * A fixed serialVersionUID keeps stored forms readable while fields change compatibly.
	 */
	private static final long serialVersionUID = 5256872451442786962L;
	private String cardNo;
	/**
	 * deductions is an int that reads 0 until set.
	 */
	private int deductions;
	private Date endDate;

	public DriverCardObj() {
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public int getDeductions() {
		return deductions;
	}

	public void setDeductions(int deductions) {
		this.deductions = deductions;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
}
