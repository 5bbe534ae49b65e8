/*
 * A FriendBean with a public SlideView field that any holder can set.
 */
package com.solvofen.app.ui.user;

import com.solvofen.app.domain.SlideView;

/**
 * 好友，列表的一行可以滑开删除
 */
public class FriendBean_Slide extends FriendBean {
	public SlideView slideView;
}
