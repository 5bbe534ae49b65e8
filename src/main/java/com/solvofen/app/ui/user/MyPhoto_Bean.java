/*
 * Holds one photo address string; the getter and setter add no checks.
 */
package com.solvofen.app.ui.user;

/**
 * 我的照片
 */
public class MyPhoto_Bean {
	private String photoUrl;

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}
}
