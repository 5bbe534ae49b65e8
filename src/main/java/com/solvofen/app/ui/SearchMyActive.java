/*
 * Reuses the SearchComActive screen with its own layout, field, list and button ids, and builds
 * its URL from Constant.userId plus the keyword as the str parameter.
 */
package com.solvofen.app.ui;

import com.solvofen.app.R;
import com.solvofen.app.config.Constant;

/**
 * 搜索我的活动界面：和搜索活动界面一样，只是按用户搜索他参加的活动
 */
public class SearchMyActive extends SearchComActive {

	public SearchMyActive() {
		super(R.layout.search_my_active, R.id.search_my_active_et, R.id.sear_my_act_xListView, R.id.search_my_active_btn);
	}

	@Override
	String searchUrl(String str) {
		return Constant.userSearch_URL + Constant.userId + "&str=" + str;
	}
}
