/*
 * Holds one activity on a club's photo wall as four String properties whose getters and setters
 * pass values through unchanged, with no checks or defaults, so each stays null until set.
 */
package com.solvofen.app.photowall;

/**
 * 俱乐部照片墙的活动
 */
public class PhotoWall_ClubBean {
	private String id;
	private String name;
	private String starttime;
	private String picture;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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
}
