/*
 * A plain holder for one activity comment as shown in a list. Every field is a String set through
 * its setter with no checks, so null and format handling fall to the code that reads it.
 */
package com.solvofen.app.domain;

/**
 * 活动评论JavaBean
 */
public class CommentBean {
	/**
	 * The commenting user's id, kept as a String like the other fields.
	 */
	private String other_userId;
	/* 显示头像的URL */	
	private String other_user_avator;
	/**
	 * 其他用户的昵称
	 */
	private String other_userNick;
	/* 其他用户评论的内容 */
	private String content;
	/**
	 * 评论含有的图片
	 */
	private String comment_item_pic;
	/** 其他用户发表的评论的星的等级 */
	private String Rating;
	/** 其他用户发表评论的时间 */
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


	public String getComment_item_pic() {
		return comment_item_pic;
	}

	public void setComment_item_pic(String comment_item_pic) {
		this.comment_item_pic = comment_item_pic;
	}

	public String getRating() {
		return Rating;
	}

	/**
	 * Writes the capitalized field. Because the parameter name differs in case, no "this." is
	 * needed.
	 */
	public void setRating(String rating) {
		Rating = rating;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}	
}
