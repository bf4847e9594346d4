/*
 * Serializable so a summary and its nested WfxxxqQueryObj entries can be stored or passed as one
 * object graph. Nothing here ties num, sum or integral to the list, so they hold whatever the
 * source supplied.
 */
package com.aj.pahn.frame.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 一辆车的违法汇总：号牌、次数、罚款、扣分及各次违法
 */
public class WfxxQueryObj implements Serializable {
	private static final long serialVersionUID = -3015855823227600964L;
	private String card;
	private int num;
	private int sum;
	private int integral;
	/**
	 * May be null until set, and getWfxxxq hands back the stored list itself, not a copy.
	 */
	private List<WfxxxqQueryObj> wfxxxq;

	public WfxxQueryObj() {
	}

	public String getCard() {
		return card;
	}

	public void setCard(String card) {
		this.card = card;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getSum() {
		return sum;
	}

	public void setSum(int sum) {
		this.sum = sum;
	}

	public int getIntegral() {
		return integral;
	}

	public void setIntegral(int integral) {
		this.integral = integral;
	}

	public List<WfxxxqQueryObj> getWfxxxq() {
		return wfxxxq;
	}

	public void setWfxxxq(List<WfxxxqQueryObj> wfxxxq) {
		this.wfxxxq = wfxxxq;
	}
}
