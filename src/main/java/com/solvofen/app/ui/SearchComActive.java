/*
 * Searches activities by a typed keyword, lists the results, and opens the details screen when one
 * is tapped. The layout and view ids come through the constructor and searchUrl builds the request
 * address, so a subclass can reuse the whole flow with its own screen and address. Each server
 * response replaces the list's contents in place and then notifies the adapter, which holds the
 * same list object.
 */
package com.solvofen.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.solvofen.app.R;
import com.solvofen.app.config.CommonUtils;
import com.solvofen.app.config.Constant;
import com.solvofen.app.config.HomeListAdapter;
import com.solvofen.app.domain.ActiveBean;
import com.solvofen.app.util.HttpRestClient;
import com.solvofen.app.util.JsonToMapList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.maxwin.view.NoScrollXListView;

import org.apache.http.Header;

/**
 * 搜索活动界面
 */
public class SearchComActive extends Activity {

	/**
	 * The adapter is built on this very list, so it must be changed in place and never reassigned.
	 */
	private List<ActiveBean> searchList;
	private HomeListAdapter mAdapter;
	private NoScrollXListView noScrollListView;
	EditText search_et;
	// 布局和控件：搜索我的活动界面(SearchMyActive)用它自己的
	private int layoutId, editId, listId, buttonId;

	/**
	 * Android creates the activity through this no-argument constructor, which passes the search
	 * screen's own ids.
	 */
	public SearchComActive() {
		this(R.layout.search_com_active, R.id.search_com_active_et, R.id.sear_com_act_xListView, R.id.search_com_active_btn);
	}

	/**
	 * Package-private, so only classes in this package can supply other ids; onCreate uses
	 * whatever was passed.
	 */
	SearchComActive(int layoutId, int editId, int listId, int buttonId) {
		this.layoutId = layoutId;
		this.editId = editId;
		this.listId = listId;
		this.buttonId = buttonId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutId);
		search_et = (EditText) findViewById(editId);

		searchList = new ArrayList<ActiveBean>();
		mAdapter = new HomeListAdapter(this, searchList);
		// listId must name a NoScrollXListView, or the cast fails.
		noScrollListView = (NoScrollXListView) findViewById(listId);
		noScrollListView.setPullLoadEnable(false);
		noScrollListView.setAdapter(mAdapter);

		noScrollListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent();
				intent.setClass(SearchComActive.this, Details_Activity.class);
				// Only ID and Name are passed, and the flag tells Details_Activity to take every
				// other value from the server.
				intent.putExtra("ID", mAdapter.getItem(arg2).getId());
				intent.putExtra("Name", mAdapter.getItem(arg2).getName());
				Constant.isOnlyId_OpenActDet = true;
				startActivity(intent);
			}
		});
	}

	// 点击事件
	public void myClickHandler(View target) {
		// Only the search button is handled. The keyword is trimmed, so a keyword of spaces only
		// counts as empty.
		if (target.getId() == buttonId) {
			String str = search_et.getText().toString().trim();
			if (str.equals("")) {
				Toast.makeText(this, "亲，请输入搜索内容！", Toast.LENGTH_SHORT).show();
			} else {
				startSearch(str);
			}
		}
	}

	/** 搜索的地址 */
	String searchUrl(String str) {
		// Package-private so that a subclass can search another address with the same keyword.
		return Constant.indexSearch_URL + str;
	}

	/**
	 * 按关键字搜索活动
	 */
	private void startSearch(String str) {
		HttpRestClient.get(searchUrl(str), new BaseJsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
				// An empty body leaves the previous results in place.
				if (CommonUtils.isNullOrEmpty(rawJsonResponse)) {
					Toast.makeText(SearchComActive.this, "您的网络不稳定,请检查网络！", Toast.LENGTH_SHORT).show();
				} else {
					Map<String, Object> lm = JsonToMapList.getMap(rawJsonResponse);
					// The old results are dropped before error is checked, so a server error
					// leaves an empty list on screen.
					searchList.clear();
					if (lm.get("error").toString() != null && lm.get("error").toString().equals("")) {
						if (!CommonUtils.isNullOrEmpty(lm.get("data").toString())) {
							List<Map<String, Object>> lmresarr = JsonToMapList.getList(lm.get("data").toString());
							for (int i = 0; i < lmresarr.size(); i++) {
								ActiveBean user = new ActiveBean();
								user.setId(lmresarr.get(i).get("id").toString()); 		// 活动id
								user.setAvator(lmresarr.get(i).get("picture2").toString());// 活动图
								user.setName(lmresarr.get(i).get("name").toString());	// 活动名称
								user.setTime(lmresarr.get(i).get("starttime").toString());	  // 开始时间
								user.setTotalnum(lmresarr.get(i).get("totalnum").toString()); // 参与人数
								user.setContent(lmresarr.get(i).get("content").toString()); // 活动内容
								searchList.add(user);
							}
						}
					} else {
						Toast.makeText(SearchComActive.this, lm.get("error").toString(), Toast.LENGTH_SHORT).show();
					}
					// This runs on both branches, so the list shows either the new results or the
					// cleared list.
					mAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
				Toast.makeText(SearchComActive.this, "请求失败,请检查网络！", Toast.LENGTH_SHORT).show();
			}

			@Override
			protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				return null;
			}
		});
	}
}
