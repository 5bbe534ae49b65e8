/*
 * A club together with the public SlideView of its list row.
 */
package com.solvofen.app.club;

import com.solvofen.app.domain.SlideView;

/**
 * 关注的俱乐部，列表的一行可以滑开删除
 */
public class ClubBean_Slide extends ClubBean {
	public SlideView slideView;
}
