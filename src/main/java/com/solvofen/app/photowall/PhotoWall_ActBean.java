/*
 * Holds one photo of an activity photo wall as eight plain String properties. Each getter and
 * setter stores and returns its value unchanged, with no parsing, validation or defaults, so every
 * field stays null until it is set.
 */
package com.solvofen.app.photowall;

/**
 * 活动照片墙的照片
 */
public class PhotoWall_ActBean {
	private String cid;
	private String cname;
	private String uid;
	private String uname;
	private String name;
	/**
	 * Kept as text: nothing here parses it as a date, so whatever format a caller sets comes back
	 * exactly as given.
	 */
	private String starttime;
	private String picture;
	private String pid;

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

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}
}
