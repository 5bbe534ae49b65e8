/*
 * Plain holder for one activity: every field is a String as read from the server's JSON, and the
 * accessors only store or return it. SearchComActive fills id, avator (from picture2), name, time
 * (from starttime), totalnum and content, and leaves the rest null. ActiveBean_Slide extends it
 * with a row view.
 */
package com.solvofen.app.domain;

/**
 * 活动
 */
public class ActiveBean {
	/**
	 * No field is checked or converted, so any of them may be null or empty wherever a list did
	 * not set it.
	 */
	private String id;
	private String avator;
	private String name;
	private String week;
	private String category;
	private String time;
	private String address;
	private String totalnum;
	private String content;
	private String sponsorName;
	private String type;
	private String status;
	private String isComment;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAvator() {
		return avator;
	}

	public void setAvator(String avator) {
		this.avator = avator;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTotalnum() {
		return totalnum;
	}

	public void setTotalnum(String totalnum) {
		this.totalnum = totalnum;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSponsorName() {
		return sponsorName;
	}

	public void setSponsorName(String sponsorName) {
		this.sponsorName = sponsorName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getIsComment() {
		return isComment;
	}

	public void setIsComment(String isComment) {
		this.isComment = isComment;
	}
}
