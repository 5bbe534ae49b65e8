/*
 * Lets the user search clubs by keyword and opens a club's details on a tap. The search button's
 * handler trims the field and, if anything is left, startSearch sends one GET. Its callback
 * rebuilds clubList, the same list object mAdapter was built on, then notifies the adapter so the
 * rows redraw. A tap passes the tapped club's Cid to Activity_clubDetails.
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
import com.solvofen.app.club.Activity_clubDetails;
import com.solvofen.app.club.ClubBean;
import com.solvofen.app.club.ClubListAdapter;
import com.solvofen.app.config.CommonUtils;
import com.solvofen.app.config.Constant;
import com.solvofen.app.util.HttpRestClient;
import com.solvofen.app.util.JsonToMapList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.maxwin.view.NoScrollXListView;

import org.apache.http.Header;

/**
 * 搜索俱乐部界面
 */
public class SearchComClub extends Activity {

	/**
	 * Owned here and shared by reference with mAdapter: it is cleared and refilled in place, never
	 * replaced, so the adapter always sees the current results.
	 */
	private List<ClubBean> clubList;
	private ClubListAdapter mAdapter;
	private NoScrollXListView noScrollListView;
	EditText search_et;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_com_club);
		search_et = (EditText) findViewById(R.id.search_com_club_et);

		clubList = new ArrayList<ClubBean>();
		mAdapter = new ClubListAdapter(this, clubList);
		noScrollListView = (NoScrollXListView) findViewById(R.id.search_club_xListView);
		noScrollListView.setPullLoadEnable(false);
		noScrollListView.setAdapter(mAdapter);

		noScrollListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent();
				intent.setClass(SearchComClub.this, Activity_clubDetails.class);
				// NoScrollXListView adds no header row, so the click position indexes the adapter
				// directly.
				intent.putExtra("Cid", mAdapter.getItem(arg2).getCid());
				startActivity(intent);
			}
		});
	}

	// 点击事件
	public void myClickHandler(View target) {
		// Public with a single View parameter, the form an android:onClick handler takes; only the
		// search button's id does anything.
		switch (target.getId()) {
		case R.id.search_com_club_btn:
			String str = search_et.getText().toString().trim();
			// Input of only spaces trims to empty and gets the prompt instead of a request.
			if (str.equals("")) {
				Toast.makeText(this, "亲，请输入搜索内容！", Toast.LENGTH_SHORT).show();
			} else {
				startSearch(str);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 按关键字搜索俱乐部
	 */
	private void startSearch(String str) {
		HttpRestClient.get(Constant.clubSearch_URL + str, new BaseJsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
				if (CommonUtils.isNullOrEmpty(rawJsonResponse)) {
					Toast.makeText(SearchComClub.this, "您的网络不稳定,请检查网络！", Toast.LENGTH_SHORT).show();
				} else {
					Map<String, Object> lm = JsonToMapList.getMap(rawJsonResponse);
					// Cleared before the error check, so an error response also empties the list,
					// and the notify below then shows it empty.
					clubList.clear();
					if (lm.get("error").toString() != null && lm.get("error").toString().equals("")) {
						// data holds a JSON array kept as text by JsonToMapList, so it is parsed a
						// second time; text that is not an array gives an empty list from getList,
						// and so no rows.
						if (!CommonUtils.isNullOrEmpty(lm.get("data").toString())) {
							List<Map<String, Object>> lmresarr = JsonToMapList.getList(lm.get("data").toString());
							for (int i = 0; i < lmresarr.size(); i++) {
								// 一条社团数据
								ClubBean user = new ClubBean();
								user.setCid(lmresarr.get(i).get("cid").toString());
								user.setCname(lmresarr.get(i).get("cname").toString());
								user.setLogo(lmresarr.get(i).get("logo").toString());
								user.setInfo(lmresarr.get(i).get("info").toString());
								user.setFollownum(lmresarr.get(i).get("follownum").toString());
								user.setCommentnum(lmresarr.get(i).get("commentnum").toString());
								user.setLevel(lmresarr.get(i).get("level").toString());
								user.setItemid(lmresarr.get(i).get("itemid").toString());
								user.setItemname(lmresarr.get(i).get("itemname").toString());
								user.setItemnum(lmresarr.get(i).get("itemnum").toString());
								clubList.add(user);
							}
						}
					} else {
						Toast.makeText(SearchComClub.this, lm.get("error").toString(), Toast.LENGTH_SHORT).show();
					}
					// Runs for both outcomes of the error check, after the list has been cleared
					// and perhaps refilled.
					mAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
				Toast.makeText(SearchComClub.this, "请求失败,请检查网络！", Toast.LENGTH_SHORT).show();
			}

			// Returning null skips the library's own parsing, so the response argument of
			// onSuccess is null and the code reads rawJsonResponse instead.
			@Override
			protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				return null;
			}
		});
	}
}
