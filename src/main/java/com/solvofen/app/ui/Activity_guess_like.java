/*
 * Fetches a list of activities from the server, turns each JSON row into an ActiveBean and shows
 * them in a pull-to-refresh list inside a scroll view; tapping a row opens the detail screen for
 * that activity. onCreate, onRefresh and onLoadMore all call geneItems with the refresh action, so
 * every request clears the shared list and attaches a new adapter. Whether the request succeeds,
 * returns nothing or fails, onLoad stops the list's progress indicators and stamps the refresh
 * time. Rows only appear once a successful response has set mAdapter, and startDetailsActivity
 * reads the clicked item from that adapter.
 */
package com.solvofen.app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.solvofen.app.R;
import com.solvofen.app.config.CommonUtils;
import com.solvofen.app.config.Constant;
import com.solvofen.app.config.HomeListAdapter;
import com.solvofen.app.domain.ActiveBean;
import com.solvofen.app.util.HttpRestClient;
import com.solvofen.app.util.JsonToMapList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import me.maxwin.view.NoScrollXListView;
import me.maxwin.view.XListView;

import org.apache.http.Header;

/**
 * 猜你喜欢界面
 */
public class Activity_guess_like extends Activity implements XListView.IXListViewListener {
	
	/**
	 * Static, so it is shared by every instance of this screen. onCreate replaces it with an empty
	 * list, geneItems fills it, and the adapter is built over this same list object.
	 */
	private static List<ActiveBean> homeEnjoyItemList;
	private HomeListAdapter mAdapter;
	private NoScrollXListView noScrollListView;
	/**
	 * Set to 1 after a refresh and incremented after a load-more. The request URL carries no page
	 * value.
	 */
	private static int page = 0;
	ScrollView homeSv;
	/**
	 * These action codes decide, in geneItems, whether the list is cleared first and whether a new
	 * adapter is built or the existing one is notified.
	 */
	public final static int FRIST_GET_DATE = 111;	// 第一次加载数据
	public final static int REFRESH_GET_DATE = 112;	// 刷新数据
	public final static int LOADMORE_GET_DATE = 113;// 加载更多
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_guess_like);
		homeSv = (ScrollView) findViewById(R.id.guess_like_svId);
		homeEnjoyItemList = new ArrayList<ActiveBean>();
		noScrollListView = (NoScrollXListView) findViewById(R.id.guess_like_xListView);
		// With pull-up loading off, requests come from onCreate and from pull-down refresh.
		noScrollListView.setPullLoadEnable(false);
		loaddata(); // 加载数据
		
		noScrollListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				
				// The click position is passed straight through and used as the adapter index in
				// startDetailsActivity.
				startDetailsActivity(arg2);
			}
		});
	}

	private void loaddata() {
		
		// The first load uses the refresh action rather than FRIST_GET_DATE. With FRIST_GET_DATE
		// the list would be filled but no adapter would ever be attached.
		geneItems(REFRESH_GET_DATE);
	}

	@Override
	public void onRefresh() {									// 刷新数据
		
		geneItems(REFRESH_GET_DATE);
	}

	@SuppressLint("SimpleDateFormat")
	private void onLoad() {										// 停止
		
		noScrollListView.stopRefresh();
		noScrollListView.stopLoadMore();
		// Produces the label shown beside the pull-to-refresh header, e.g. the year, month and day
		// followed by the time.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		noScrollListView.setRefreshTime(str);
		
	}

	@Override
	public void onLoadMore() {									// 加载更多
		
		// Load-more also sends the refresh action, so it clears and refetches the whole list
		// instead of appending to it.
		geneItems(REFRESH_GET_DATE);
	}
	
	// 点击事件
	public void myClickHandler(View target) {

		switch (target.getId()) {
		case R.id.user_guess_like_headleft:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 加载 猜你喜欢 数据
	 */
	private void geneItems(final int ACTION) {
		// The request has no paging parameter. Because parseResponse below returns null, only
		// rawJsonResponse carries the data.
		HttpRestClient.get("http://app.activity-host.example/Index/enjoyItem.php?method=enjoyItem", new BaseJsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
				if (CommonUtils.isNullOrEmpty(rawJsonResponse)) {
					Toast.makeText(Activity_guess_like.this, "您的网络不稳定,请检查网络！", Toast.LENGTH_SHORT).show();
					onLoad();
				} else {
					Map<String, Object> lm = JsonToMapList.getMap(rawJsonResponse);
					// A reply counts as success only when "error" is present and equal to the
					// empty string. Any other value falls to the last else branch, which only
					// stops the indicators.
					if (lm.get("error") != null && lm.get("error").toString().equals("")) {

						if (!CommonUtils.isNullOrEmpty(lm.get("data").toString())) {

							List<Map<String, Object>> lmresarr = JsonToMapList.getList(lm.get("data").toString());
							
							// Refresh and first-load replace the list contents, while load-more
							// appends the new rows to the existing ones.
							if (ACTION == REFRESH_GET_DATE
									|| ACTION == FRIST_GET_DATE) {
								homeEnjoyItemList.clear();
							}
							// Every row must carry all the keys read here, because toString is
							// called on each value.
							for (int i = 0; i < lmresarr.size(); i++) {
								ActiveBean user = new ActiveBean();
								user.setId(lmresarr.get(i).get("id").toString()); 		// 活动id
								user.setAvator(lmresarr.get(i).get("picture2").toString());// 活动图
								user.setName(lmresarr.get(i).get("name").toString());	// 活动名称
								user.setWeek(lmresarr.get(i).get("week").toString());	// 开始时间：周几
								user.setCategory(lmresarr.get(i).get("category").toString()); // 活动类别
								user.setTime(lmresarr.get(i).get("starttime").toString());	  // 开始时间
								user.setAddress(lmresarr.get(i).get("location").toString());  // 地点
								user.setTotalnum(lmresarr.get(i).get("totalnum").toString()); // 参与人数
								
								user.setSponsorName(lmresarr.get(i).get("uname").toString());    // 发起人名称
								user.setContent(lmresarr.get(i).get("content").toString()); // 活动内容
								homeEnjoyItemList.add(user);
							}
							
							// First-load leaves the adapter and indicators untouched. Refresh
							// builds a fresh adapter over the shared list and resets page to 1.
							// Load-more only notifies the existing adapter.
							if (ACTION != FRIST_GET_DATE) {
								if (ACTION == REFRESH_GET_DATE) {

									if (this != null) {
										mAdapter = new HomeListAdapter(Activity_guess_like.this, homeEnjoyItemList);
										noScrollListView.setAdapter(mAdapter);
									}
									onLoad();
									page = 1;
								} else if (ACTION == LOADMORE_GET_DATE) {	
									mAdapter.notifyDataSetChanged();
									onLoad();
									page++;
								}
							}
							// After any successful fill the outer scroll view jumps back to the
							// top.
							homeSv.smoothScrollTo(0, 0);
							return;
						} else {
							// An empty "data" value keeps whatever rows are already shown and only
							// stops the indicators.
							if (ACTION != FRIST_GET_DATE) {
								if (ACTION == REFRESH_GET_DATE) {
									onLoad();
								} else if (ACTION == LOADMORE_GET_DATE) {
									onLoad();
								}
							}
						}

					} else {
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
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {

				// A failed request changes no data. It only ends the refresh or load-more
				// animation.
				onLoad();
			}

			@Override
			protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				// Returning null here means the response argument passed to onSuccess is always
				// null.
				return null;
			}
			
		});
	}

	/**
	 * 开启  活动 详情页
	 */
	private void startDetailsActivity(int position) {
		
		Intent intent = new Intent();
		intent.setClass(this,Details_Activity.class);
		// The ID and Name extras come from the adapter item at the clicked position.
		intent.putExtra("ID", mAdapter.getItem(position).getId());
		intent.putExtra("Name", mAdapter.getItem(position).getName());
		// This shared flag is set before the detail screen is started, so it is already true when
		// that screen opens.
		Constant.isOnlyId_OpenActDet = true;
		startActivity(intent);
	}
}
