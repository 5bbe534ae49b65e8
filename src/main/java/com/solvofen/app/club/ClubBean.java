/*
 * Plain holder for one club as read from the server. Every field is kept as a String, including
 * the follower, comment and item counts, and the accessors only read or replace it, with no checks
 * or conversion. ClubBean_Slide extends it with a row view for lists.
 */
package com.solvofen.app.club;

/**
 * 俱乐部
 */
public class ClubBean {
	private String cid;
	private String cname;
	private String logo;
	private String info;
	/**
	 * The counts stay as the text received, so parse them before any arithmetic; any field may be
	 * null where nothing set it.
	 */
	private String follownum;
	private String commentnum;
	private String level;
	private String itemid;
	private String itemname;
	private String itemnum;

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getFollownum() {
		return follownum;
	}

	public void setFollownum(String follownum) {
		this.follownum = follownum;
	}

	public String getCommentnum() {
		return commentnum;
	}

	public void setCommentnum(String commentnum) {
		this.commentnum = commentnum;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getItemid() {
		return itemid;
	}

	public void setItemid(String itemid) {
		this.itemid = itemid;
	}

	public String getItemname() {
		return itemname;
	}

	public void setItemname(String itemname) {
		this.itemname = itemname;
	}

	public String getItemnum() {
		return itemnum;
	}

	public void setItemnum(String itemnum) {
		this.itemnum = itemnum;
	}
}
