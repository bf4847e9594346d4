/*
 * Serializable record of one violation holding text fields and two integer amounts. No field is
 * parsed or checked here, so each keeps exactly what was set.
 */
package com.aj.pahn.frame.bean;

import java.io.Serializable;

/**
 * 一次违法的详情；time 形如 yyyy-MM-dd HH:mm:ss
 */
public class WfxxxqQueryObj implements Serializable {
	private static final long serialVersionUID = 1607226243217036893L;
	/**
	 * Kept as a String. A caller needing a date must parse the documented pattern itself, and a
	 * string in another format is stored unchanged.
	 */
	private String time;
	private String place;
	private String act;
	private int fraction;
	private int section;

	public WfxxxqQueryObj() {
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getAct() {
		return act;
	}

	public void setAct(String act) {
		this.act = act;
	}

	public int getFraction() {
		return fraction;
	}

	public void setFraction(int fraction) {
		this.fraction = fraction;
	}

	public int getSection() {
		return section;
	}

	public void setSection(int section) {
		this.section = section;
	}
}
