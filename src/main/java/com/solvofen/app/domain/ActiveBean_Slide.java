/*
 * An activity together with the public SlideView of its list row.
 */
package com.solvofen.app.domain;

/**
 * 收藏的活动，列表的一行可以滑开删除
 */
public class ActiveBean_Slide extends ActiveBean {
	public SlideView slideView;
}
