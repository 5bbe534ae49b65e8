/*
 * Carries one friend's fid, fname, portrait, bcoin, rcoin, itemid and itemname, all as strings,
 * the counts included. The accessors only read and write the fields, with no checks or defaults,
 * so each value stays null until its setter is called.
 */
package com.solvofen.app.ui.user;

/**
 * 好友
 */
public class FriendBean {
	private String fid;
	private String fname;
	private String portrait;
	private String bcoin;
	private String rcoin;
	private String itemid;
	private String itemname;

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getFname() {
		return fname;
	}

	public void setFname(String fname) {
		this.fname = fname;
	}

	public String getPortrait() {
		return portrait;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}

	public String getBcoin() {
		return bcoin;
	}

	public void setBcoin(String bcoin) {
		this.bcoin = bcoin;
	}

	public String getRcoin() {
		return rcoin;
	}

	public void setRcoin(String rcoin) {
		this.rcoin = rcoin;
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
}
