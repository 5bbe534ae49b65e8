/*
 * Holds one photo comment as plain strings: the commenter's id, avatar, nickname, the comment text
 * and its time. PhotoADCommListAdapter reads every field except the id to fill one list row, and
 * the avatar string is handed to ImageLoader as an image URI.
 */
package com.solvofen.app.photowall;

public class PhotoADCommBean {
	private String other_userId;
	private String other_user_avator;
	private String other_userNick;
	private String content;
	private String time;
	public String getOther_userId() {
		return other_userId;
	}
	public void setOther_userId(String other_userId) {
		this.other_userId = other_userId;
	}
	public String getOther_user_avator() {
		return other_user_avator;
	}
	public void setOther_user_avator(String other_user_avator) {
		this.other_user_avator = other_user_avator;
	}
	public String getOther_userNick() {
		return other_userNick;
	}
	public void setOther_userNick(String other_userNick) {
		this.other_userNick = other_userNick;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
}
