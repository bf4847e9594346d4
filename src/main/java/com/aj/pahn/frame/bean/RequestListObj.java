/*
 * Describes one page request: page number, page size and a type code string, with no range checks
 * on the numbers.
 */
package com.aj.pahn.frame.bean;

/**
 * 分页列表请求；reqType "1" 办案，"2" 报警，"3" 首页新闻
 */
public class RequestListObj {
	/**
	 * pageNum and pageSize read 0 until set.
	 */
	private int pageNum;
	private int pageSize;
	private String reqType;

	public RequestListObj() {
	}

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public String getReqType() {
		return reqType;
	}

	public void setReqType(String reqType) {
		this.reqType = reqType;
	}
}
