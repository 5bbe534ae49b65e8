/*
 * Shows one club's photo wall as two side-by-side columns of activities fetched from a server,
 * using the club id and name passed in the launching intent. onCreate reads those extras, creates
 * both empty lists and calls geneItems, which sends a GET to the club URL with Cid appended. On a
 * valid response it deals the items alternately into the left and right lists and binds a fresh
 * adapter to each column. Tapping a row in either column opens PhotoWall_Active with that
 * activity's id and name.
 */
package com.solvofen.app.photowall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.solvofen.app.R;
import com.solvofen.app.config.CommonUtils;
import com.solvofen.app.config.Constant;
import com.solvofen.app.util.HttpRestClient;
import com.solvofen.app.util.JsonToMapList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.maxwin.view.NoScrollXListView;
import me.maxwin.view.XListView;

import org.apache.http.Header;

public class PhotoWall_Club extends Activity implements XListView.IXListViewListener {
	private NoScrollXListView mListView;
	private NoScrollXListView mListView_R;
	TextView no_data_display;
	private PhotoWClubListAdapter mAdapter1;
	private PhotoWClubListAdapter mAdapter2;
	/**
	 * Left column data, holding items at even positions of the server array; activityList_R holds
	 * the odd ones, so the left column has the same number of items or one more.
	 */
	private static List<PhotoWall_ClubBean> activityList;
	private static List<PhotoWall_ClubBean> activityList_R;
	/**
	 * Set to 1 after each refresh and incremented after a load-more, but no request in this class
	 * reads it.
	 */
	private static int page = 0;
	public static final int FRIST_GET_DATE = 111;
	public static final int REFRESH_GET_DATE = 112;
	public static final int LOADMORE_GET_DATE = 113;
	String Cid;
	String Cname;
	TextView CnameTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_wall_club_list);
		no_data_display = (TextView) findViewById(R.id.no_data_display_photow_c);
		CnameTv = (TextView) findViewById(R.id.pho_w_club_title);
		Intent intent = getIntent();
		Cid = intent.getStringExtra("Cid");
		Cname = intent.getStringExtra("Cname");
		// The title is the club name from the intent followed by a fixed suffix; a missing extra
		// gives the text "null" plus the suffix.
		CnameTv.setText(Cname + "公会照片墙");
		activityList = new ArrayList<PhotoWall_ClubBean>();
		activityList_R = new ArrayList<PhotoWall_ClubBean>();

		mListView = (NoScrollXListView) findViewById(R.id.photo_w_club_xListView1);
		mListView_R = (NoScrollXListView) findViewById(R.id.photo_w_club_xListView2);
		// Runs before the click listeners are attached, but the request is asynchronous, so the
		// adapters exist only once onSuccess has run.
		loaddata();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> arg0, final View arg1,
					final int arg2, final long arg3) {
				Intent intent = new Intent();
				intent.setClass(PhotoWall_Club.this, PhotoWall_Active.class);
				// The position comes from the clicked column's own adapter, so left and right rows
				// resolve within their own half of the server data.
				intent.putExtra("Tid", mAdapter1.getItem(arg2).getId());
				intent.putExtra("Tname", mAdapter1.getItem(arg2).getName());
				startActivity(intent);
			}
		});
		mListView_R.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> arg0, final View arg1,
					final int arg2, final long arg3) {
				Intent intent = new Intent();
				intent.setClass(PhotoWall_Club.this, PhotoWall_Active.class);
				intent.putExtra("Tid", mAdapter2.getItem(arg2).getId());
				intent.putExtra("Tname", mAdapter2.getItem(arg2).getName());
				startActivity(intent);
			}
		});
	}
	/**
	 * 数据加载中
	 */
	private void loaddata() {
		geneItems(REFRESH_GET_DATE);
	}

	@Override
	public void onRefresh() {
		geneItems(REFRESH_GET_DATE);
	}

	@SuppressLint("SimpleDateFormat")
	private void onLoad() {
	}

	@Override
	public void onLoadMore() {
		// Load-more passes REFRESH_GET_DATE, so it clears both lists and builds new adapters, just
		// as a pull-to-refresh does.
		geneItems(REFRESH_GET_DATE);
	}

	/**
	 * 加载数据
	 * 
	 * @param ACTION 加载类型
	 */
	private void geneItems(final int ACTION) {
		// The whole list comes from one request keyed only by Cid; no page or offset is sent.
		HttpRestClient
				.get(Constant.getPhotoWallClub_URL
						+ Cid, new BaseJsonHttpResponseHandler<Object>() {
					@Override
					public void onSuccess(final int statusCode,
							final Header[] headers,
							final String rawJsonResponse,
							final Object response) {
						// 在这里编写成功数据的处理
						if (CommonUtils.isNullOrEmpty(rawJsonResponse)) {
							Toast.makeText(PhotoWall_Club.this,
									"您的网络不稳定,请检查网络！", Toast.LENGTH_SHORT)
									.show();
						} else {
							// The reply must be a JSON object; its fields are read from
							// rawJsonResponse because parseResponse returns null.
							Map<String, Object> lm = JsonToMapList.getMap(rawJsonResponse);
							// The request counts as successful only when the error field is an
							// empty string; any other text shows the no-data view.
							if (lm.get("error").toString() != null
									&& lm.get("error").toString().equals("")) {
								if (!CommonUtils.isNullOrEmpty(lm.get("data")
										.toString())) {
									List<Map<String, Object>> lmresarr = JsonToMapList
											.getList(lm.get("data").toString());

									// Refresh and first load replace the data, and load-more
									// appends, so both lists must be cleared together to keep the
									// columns paired.
									if (ACTION == REFRESH_GET_DATE
											|| ACTION == FRIST_GET_DATE) {
										activityList.clear();
										activityList_R.clear();
									}
									// With five items, positions 0, 2 and 4 go to the left list
									// and 1 and 3 to the right.
									for (int i = 0; i < lmresarr.size(); i++) {
										PhotoWall_ClubBean user = new PhotoWall_ClubBean();
										// Each row must carry name, tid, starttime and picture; if
										// any of these is missing, calling toString on it throws.
										user.setName(lmresarr.get(i)
												.get("name").toString());// 活动名称
										user.setId(lmresarr.get(i).get("tid")
												.toString());// 活动id
										user.setStarttime(lmresarr.get(i)
												.get("starttime").toString());// 活动开始时间
										user.setPicture(lmresarr.get(i)
												.get("picture").toString());// 活动图片

										// 偶数项放左列，奇数项放右列
										if ((i % 2) == 0) {
											activityList
													.add(user);
										}else {
											activityList_R
											.add(user);
										}
									}

									if (ACTION == FRIST_GET_DATE) {
										// 这里是初次进入数据回来后的处理

									} else {
										// New adapters are created on each refresh, which replaces
										// the ones the click listeners read from.
										if (ACTION == REFRESH_GET_DATE) {
											// 这里是下拉刷新的处理
											mAdapter1 = new PhotoWClubListAdapter(
													PhotoWall_Club.this,
													activityList);
											mAdapter2 = new PhotoWClubListAdapter(
													PhotoWall_Club.this,
													activityList_R);
											mListView.setAdapter(mAdapter1);
											mListView_R.setAdapter(mAdapter2);
											onLoad();
											page = 1;
										} else if (ACTION == LOADMORE_GET_DATE) {
											// 这里是上拉加载更多的处理
											mAdapter1.notifyDataSetChanged();
											mAdapter2.notifyDataSetChanged();
											onLoad();
											page = page + 1;
										}
									}
								} else {
									if (ACTION == FRIST_GET_DATE) {
										// 初次进入时无需处理
									} else {
										if (ACTION == REFRESH_GET_DATE) {
											onLoad();
										} else if (ACTION == LOADMORE_GET_DATE) {
											onLoad();
										}
									}
								}

							} else {
								// Becomes visible on an error reply and is never hidden again in
								// this class, even after a later successful refresh.
								no_data_display.setVisibility(View.VISIBLE);
								if (ACTION == FRIST_GET_DATE) {
									onLoad();
								} else {
									if (ACTION == REFRESH_GET_DATE) {
										onLoad();
									} else if (ACTION == LOADMORE_GET_DATE) {
										onLoad();
									}
								}
							}
						}
					}

					@Override
					public void onFailure(final int statusCode,
							final Header[] headers,
							final Throwable throwable,
							final String rawJsonData, final Object errorResponse) {
						// Network or HTTP failures only show a toast; the lists and adapters keep
						// their previous contents.
						Toast.makeText(PhotoWall_Club.this,
								"请求失败,请检查网络！", Toast.LENGTH_SHORT).show();
						onLoad();
					}

					@Override
					protected Object parseResponse(final String rawJsonData,
							final boolean isFailure) throws Throwable {
						// No parsed object is produced, so onSuccess always receives a null
						// response and parses rawJsonResponse itself.
						return null;
					}
				});
	}

	public void myClickHandler(View target) {
		switch (target.getId()) {
		// Only the header's left view closes the screen; clicks from any other view id do nothing.
		case R.id.pho_w_club_headleft:
			finish();
			break;
		default:
			break;
		}
	}
}
