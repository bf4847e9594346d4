package com.aj.pahn.frame.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * Serializable with a fixed serialVersionUID, so compatible field changes still deserialize older
 * data.
 */
public class UserChatAttachObj implements Serializable {
	private static final long serialVersionUID = 2794882755683014256L;
	/**
	 * attid and chatId are boxed Longs and stay null until set. Unboxing either into a long before
	 * that throws NullPointerException.
	 */
	private Long attid;
	private Long chatId;
	private String attaddress;
	private String thumbaddress;
	private String atttype;
	private String attsuffix;
	private String content;
	private Date invalidtime;
	private String attdesc; 
	/**
	 * uploadBreak and finished both start false, so a new attachment counts as neither interrupted
	 * nor finished.
	 */
	private boolean uploadBreak= false;
	private boolean finished= false;
	/**
	 * attindex is a primitive and defaults to 0, while totalnum is an Integer and may be null. A 0
	 * index therefore cannot be told apart from an unset one.
	 */
	private int attindex;
	private Integer totalnum;
	private String czr;
	private Date createtime;
	
	/**
	 * @return the attid
	 */
	public Long getAttid() {
		return attid;
	}
	/**
	 * @param attid the attid to set
	 */
	public void setAttid(Long attid) {
		this.attid = attid;
	}
	/**
	 * @return the chatId
	 */
	public Long getChatId() {
		return chatId;
	}
	/**
	 * @param chatId the chatId to set
	 */
	public void setChatId(Long chatId) {
		this.chatId = chatId;
	}
	/**
	 * @return the attaddress
	 */
	public String getAttaddress() {
		return attaddress;
	}
	/**
	 * @param attaddress the attaddress to set
	 */
	public void setAttaddress(String attaddress) {
		this.attaddress = attaddress;
	}
	/**
	 * @return the thumbaddress
	 */
	public String getThumbaddress() {
		return thumbaddress;
	}
	/**
	 * @param thumbaddress the thumbaddress to set
	 */
	public void setThumbaddress(String thumbaddress) {
		this.thumbaddress = thumbaddress;
	}
	/**
	 * @return the atttype
	 */
	public String getAtttype() {
		return atttype;
	}
	/**
	 * @param atttype the atttype to set
	 */
	public void setAtttype(String atttype) {
		this.atttype = atttype;
	}
	/**
	 * @return the attsuffix
	 */
	public String getAttsuffix() {
		return attsuffix;
	}
	/**
	 * @param attsuffix the attsuffix to set
	 */
	public void setAttsuffix(String attsuffix) {
		this.attsuffix = attsuffix;
	}
	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}
	/**
	 * @param content the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}
	/**
	 * @return the invalidtime
	 */
	public Date getInvalidtime() {
		return invalidtime;
	}
	/**
	 * @param invalidtime the invalidtime to set
	 */
	public void setInvalidtime(Date invalidtime) {
		this.invalidtime = invalidtime;
	}
	/**
	 * @return the attdesc
	 */
	public String getAttdesc() {
		return attdesc;
	}
	/**
	 * @param attdesc the attdesc to set
	 */
	public void setAttdesc(String attdesc) {
		this.attdesc = attdesc;
	}
	/**
	 * @return the uploadBreak
	 */
	public boolean isUploadBreak() {
		// Boolean getter in the is-form; PahnAttachInfo uses getIsUploadBreak for its equivalent
		// flag.
		return uploadBreak;
	}
	/**
	 * @param uploadBreak the uploadBreak to set
	 */
	public void setUploadBreak(boolean uploadBreak) {
		this.uploadBreak = uploadBreak;
	}
	/**
	 * @return the finished
	 */
	public boolean isFinished() {
		return finished;
	}
	/**
	 * @param finished the finished to set
	 */
	public void setFinished(boolean finished) {
		this.finished = finished;
	}
	/**
	 * @return the attindex
	 */
	public int getAttindex() {
		return attindex;
	}
	/**
	 * @param attindex the attindex to set
	 */
	public void setAttindex(int attindex) {
		this.attindex = attindex;
	}
	/**
	 * @return the totalnum
	 */
	public Integer getTotalnum() {
		return totalnum;
	}
	/**
	 * @param totalnum the totalnum to set
	 */
	public void setTotalnum(Integer totalnum) {
		this.totalnum = totalnum;
	}
	/**
	 * @return the createtime
	 */
	public Date getCreatetime() {
		return createtime;
	}
	/**
	 * @param createtime the createtime to set
	 */
	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
	}
	/**
	 * @return the czr
	 */
	public String getCzr() {
		return czr;
	}
	/**
	 * @param czr the czr to set
	 */
	public void setCzr(String czr) {
		this.czr = czr;
	}

}
