/*
 * Bundles the three query strings for a vehicle lookup, stored as given with no format or
 * emptiness checks.
 */
package com.aj.pahn.frame.bean;

/**
 * 车辆违法查询；hpzl 号牌种类，hphm 号牌号码，fdjh 发动机号
 */
public class QuickQueryObj {
	private String hpzl;
	private String hphm;
	private String fdjh;

	public QuickQueryObj() {
	}

	public String getHpzl() {
		return hpzl;
	}

	public void setHpzl(String hpzl) {
		this.hpzl = hpzl;
	}

	public String getHphm() {
		return hphm;
	}

	public void setHphm(String hphm) {
		this.hphm = hphm;
	}

	public String getFdjh() {
		return fdjh;
	}

	public void setFdjh(String fdjh) {
		this.fdjh = fdjh;
	}
}
