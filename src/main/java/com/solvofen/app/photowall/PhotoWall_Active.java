/*
 * Shows photos in two side-by-side lists filled from a single HTTP request. onCreate reads Tid and
 * Tname from the intent, sets the title and calls geneItems. geneItems fetches the photo list for
 * Tid, parses the JSON and deals the photos alternately into the left and right lists. onRefresh
 * and onLoadMore both call geneItems with REFRESH_GET_DATE. Tapping a photo in either list opens
 * PhotoWall_Act_Detail with that photo's pid.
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

public class PhotoWall_Active extends Activity implements
		XListView.IXListViewListener {

	private NoScrollXListView mListView, mListView_R;

	/**
	 * Static, so one value is shared by every instance of this activity and is not reset when a
	 * new one starts; a refresh sets it to 1 and a load-more adds one.
	 */
	private static int page = 0;

	private PhotoWAListAdapter mAdapter1, mAdapter2;
	/**
	 * Each screen's own two columns, made empty in onCreate.
	 */
	private List<PhotoWall_ActBean> photoList;
	private List<PhotoWall_ActBean> photoList_R;
	
	/**
	 * Action codes passed to geneItems; they decide whether both lists are cleared first and
	 * whether the adapters are rebuilt or only notified.
	 */
	public static final int FRIST_GET_DATE = 111;
	public static final int REFRESH_GET_DATE = 112;
	public static final int LOADMORE_GET_DATE = 113;
	TextView no_data_display;
	TextView TName;
	String Tid,Tname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.photo_wall_act_list);
		no_data_display = (TextView) findViewById(R.id.no_data_display_photow_a);
		TName=(TextView)findViewById(R.id.pho_w_act_title);
		Intent intent=getIntent();
		Tid=intent.getStringExtra("Tid");
		Tname=intent.getStringExtra("Tname");
		// If the intent has no Tname, string concatenation turns the null into the text "null" at
		// the start of the title.
		TName.setText(Tname + "活动照片墙");
		photoList = new ArrayList<PhotoWall_ActBean>();
		photoList_R = new ArrayList<PhotoWall_ActBean>();
		mListView = (NoScrollXListView) findViewById(R.id.photo_w_act_xListView1);
		mListView_R = (NoScrollXListView) findViewById(R.id.photo_w_act_xListView2);
		loaddata();

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent();
				intent.setClass(PhotoWall_Active.this, PhotoWall_Act_Detail.class);
				// arg2 is the tapped position; it is looked up in the left column's adapter to get
				// that photo's pid.
				intent.putExtra("Pid", mAdapter1.getItem(arg2).getPid());
				startActivity(intent);
			}
		});
		mListView_R.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent();
				intent.setClass(PhotoWall_Active.this, PhotoWall_Act_Detail.class);
				intent.putExtra("Pid", mAdapter2.getItem(arg2).getPid());
				startActivity(intent);
			}
		});

	}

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
		geneItems(REFRESH_GET_DATE);
	}

	// 初始化数据
	private void geneItems(final int ACTION) {
		// The request URL is the base photo-wall address with Tid appended as is.
		HttpRestClient.get(Constant.getPhotoWallAct_URL+Tid, new BaseJsonHttpResponseHandler() {

		
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, Object response) {
				// An empty body is treated as network trouble.
				if (CommonUtils.isNullOrEmpty(rawJsonResponse)) {
					Toast.makeText(PhotoWall_Active.this,
							"您的网络不稳定,请检查网络！", Toast.LENGTH_SHORT).show();
				} else {
					@SuppressWarnings("deprecation")
					Map<String, Object> lm = JsonToMapList
							.getMap(rawJsonResponse);
					// Success means the "error" key is present and holds an empty string; a reply
					// without it, such as an error page, takes the error branch.
					if ("".equals(lm.get("error"))) {
						if (!CommonUtils.isNullOrEmpty(lm.get("data")
								.toString())) {
							@SuppressWarnings("deprecation")
							List<Map<String, Object>> lmresarr = JsonToMapList
									.getList(lm.get("data").toString());
							// A refresh empties both columns before refilling them, so repeated
							// refreshes don't pile up duplicates, while a load-more appends
							// instead.
							if (ACTION == REFRESH_GET_DATE
									|| ACTION == FRIST_GET_DATE) {
								photoList.clear();
								photoList_R.clear();
							}
							for (int i = 0; i < lmresarr.size(); i++) {
								PhotoWall_ActBean user = new PhotoWall_ActBean();
								// Each item must carry cid, cname, uid, uname, name, starttime,
								// picture and pid; a missing key makes the map return null, and
								// the toString call then throws.
								user.setCid(lmresarr.get(i).get("cid")
										.toString());
								user.setCname(lmresarr.get(i).get("cname")
										.toString());
								user.setUid(lmresarr.get(i).get("uid")
										.toString());
								user.setUname(lmresarr.get(i).get("uname")
										.toString());
								user.setName(lmresarr.get(i).get("name")
										.toString());
								user.setStarttime(lmresarr.get(i).get("starttime")
										.toString());
								user.setPicture(lmresarr.get(i)
										.get("picture").toString());
								user.setPid(lmresarr.get(i).get("pid").toString());
								
								// 照片交替分到左右两列
								if (i % 2 == 0) {
									photoList.add(user);
								} else {
									photoList_R.add(user);
								}
								
							}

							if (ACTION == FRIST_GET_DATE) {

							} else if (ACTION == REFRESH_GET_DATE) {
								// A refresh builds new adapters over the same two lists and
								// attaches them to the two list views.
								mAdapter1 = new PhotoWAListAdapter(
										PhotoWall_Active.this, photoList);
								mAdapter2 = new PhotoWAListAdapter(
										PhotoWall_Active.this, photoList_R);
								mListView.setAdapter(mAdapter1);
								mListView_R.setAdapter(mAdapter2);
								onLoad();
								page = 1;
							} else if (ACTION == LOADMORE_GET_DATE) {
								// This branch needs mAdapter1 and mAdapter2 from an earlier
								// refresh, because it only tells them that the shared lists
								// changed.
								mAdapter1.notifyDataSetChanged();
								mAdapter2.notifyDataSetChanged();
								onLoad();
								page++;
							}
						} else {
							if (ACTION == FRIST_GET_DATE) {

							} else if (ACTION == REFRESH_GET_DATE) {
								onLoad();
							} else if (ACTION == LOADMORE_GET_DATE) {
								onLoad();
							}
						}
					} else {
						// Any reply whose error value is not an empty string shows the no-data
						// text, and no branch in this file hides it again.
						no_data_display.setVisibility(View.VISIBLE);
						if (ACTION == FRIST_GET_DATE) {
							onLoad();
						} else if (ACTION == REFRESH_GET_DATE) {
							onLoad();
						} else if (ACTION == LOADMORE_GET_DATE) {
							onLoad();
						}
					}

				}

			
			
		}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							Object errorResponse) {
						Toast.makeText(PhotoWall_Active.this, "请求失败,请检查网络！", Toast.LENGTH_SHORT)
						.show();
						onLoad();
						
					}

					// Returning null makes the response argument of onSuccess null, so the success
					// path parses rawJsonResponse itself.
					@Override
					protected Object parseResponse(String rawJsonData,boolean isFailure) throws Throwable {
						return null;
					}
				});
	}

	/**
	 * 自定义 onClick：activity按钮事件
	 * 
	 * @param target
	 */
	public void myClickHandler(View target) {
		// It is public and takes a single View, the form a layout's onClick attribute needs; only
		// the header's left button does anything, and it finishes the activity.
		switch (target.getId()) {
		case R.id.pho_w_act_headleft:
			finish();
			break;
		default:
			break;
		}
	}

}
