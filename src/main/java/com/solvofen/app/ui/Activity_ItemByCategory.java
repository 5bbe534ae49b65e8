/*
 * Shows the activities of one category in a pull-to-refresh list. onCreate reads the category id
 * and name from the launching intent, then fetches the list. Pull-down, pull-up and the push
 * broadcast all call geneItems with the refresh action, which rebuilds zainaList from the server
 * reply and attaches a fresh adapter. Tapping a row opens Details_Activity with that item's
 * fields. The broadcast receiver is registered in onCreate and unregistered in onDestroy, so the
 * two must stay paired.
 */
package com.solvofen.app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.solvofen.app.R;
import com.solvofen.app.config.ActiveListAdapter;
import com.solvofen.app.config.CommonUtils;
import com.solvofen.app.config.Constant;
import com.solvofen.app.domain.ActiveBean;
import com.solvofen.app.util.HttpRestClient;
import com.solvofen.app.util.JsonToMapList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

import org.apache.http.Header;

/**
 * 按分类展示活动列表
 * 
 * */
public class Activity_ItemByCategory extends Activity implements XListView.IXListViewListener{

	/**
	 * Action codes that tell geneItems whether to clear the list first and whether to rebuild the
	 * adapter or only notify it; the callers shown pass only REFRESH_GET_DATE.
	 */
	public static final int FRIST_GET_DATE = 111;
	public static final int REFRESH_GET_DATE = 112;
	public static final int LOADMORE_GET_DATE = 113;
	/**
	 * Static, so every instance of this screen shares it; onCreate replaces it with a new empty
	 * list each time.
	 */
	private static List<ActiveBean> zainaList;
	private ActiveListAdapter mAdapter;
	private XListView mListView_1;
	TextView byCategory_header_name;
	String idCategory;
	String categoryName;
	/**
	 * Set to 1 after a refresh and incremented after a load-more; it is not part of the request
	 * URL.
	 */
	private static int page = 0;

	/**
	 * @see android.app.Activity#onCreate(Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_item_bycategory);
		
		Intent intent = getIntent();
		idCategory = intent.getStringExtra("idCategory");
		categoryName = intent.getStringExtra("categoryName");
		
		// 设置标题栏标题
		byCategory_header_name = (TextView) findViewById(R.id.detaCommL_header_name);
		byCategory_header_name.setText(categoryName);
		
		zainaList = new ArrayList<ActiveBean>();
		//监听
		mListView_1 = (XListView) findViewById(R.id.ite_bycat_xListView);
		mListView_1.setPullLoadEnable(true);// 设置是否可以加载更多
		
		// The reply arrives asynchronously, so the list stays empty until onSuccess attaches the
		// adapter.
		loaddata();
		mListView_1.setXListViewListener(this);// 设置加载监听器
		// 监听mListView的点击事件
		mListView_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				startDetailsActivity(arg2);
			}
		});
		
		// 动态注册接收广播
		IntentFilter myIntentFilter = new IntentFilter();
		//	普通广播
		myIntentFilter.addAction(ACTION_NAME);
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}
	
	
	/** 加载数据 */
	private void loaddata() {
		geneItems(Activity_ItemByCategory.REFRESH_GET_DATE);
	}
	/**
	 * 下拉刷新接口实现
	 * 
	 * */
	@Override
	public void onRefresh() {// 刷新数据
		geneItems(Activity_ItemByCategory.REFRESH_GET_DATE);
	}

	@SuppressLint("SimpleDateFormat")
	private void onLoad() {
		mListView_1.stopRefresh();
		mListView_1.stopLoadMore();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		mListView_1.setRefreshTime(str);
	}

	/*
	 * 加载更多接口
	 */
	@Override
	public void onLoadMore() {
		// Uses the refresh action, so a pull-up refetches the whole category and replaces the list
		// rather than appending to it.
		geneItems(Activity_ItemByCategory.REFRESH_GET_DATE);
	}
	
	
	private void geneItems(final int ACTION) {
		// The category id is appended directly to the base URL; a null id becomes the literal text
		// "null".
		String url = Constant.getItemByCategory_URL + idCategory;
		HttpRestClient.get(url, new BaseJsonHttpResponseHandler() {
	
			
			@Override
			protected Object parseResponse(String rawJsonData, boolean isFailure)
					throws Throwable {
				// Returning null leaves the response argument null, so onSuccess parses
				// rawJsonResponse itself.
				return null;
			}

			// 成功回调方法
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, Object response) {
				
				if (CommonUtils.isNullOrEmpty(rawJsonResponse)) {
					Toast.makeText(Activity_ItemByCategory.this, "您的网络不稳定,请检查网络！",
							Toast.LENGTH_SHORT).show();
					onLoad();
				} else {
					// The reply counts as a success only when an "error" key exists and its value
					// prints as an empty string; anything else falls to the last else branch,
					// which only stops the indicators.
					Map<String, Object> lm = JsonToMapList
							.getMap(rawJsonResponse);
	
					// 如果后台交互没问题
					if (lm.get("error") != null
							&& lm.get("error").toString().equals("")) {
	
						if (!CommonUtils.isNullOrEmpty(lm.get("data").toString())) {
							List<Map<String, Object>> lmresarr = JsonToMapList
									.getList(lm.get("data").toString());
	
							// A refresh or first load clears the old rows before appending, so
							// repeated refreshes do not duplicate items.
							if (ACTION == REFRESH_GET_DATE
									|| ACTION == FRIST_GET_DATE) {
								zainaList.clear();
								
							}
							// Each element of "data" becomes one ActiveBean: picture2 feeds the
							// avatar, starttime the time and location the address.
							for (int i = 0; i < lmresarr.size(); i++) {
								
								ActiveBean user = new ActiveBean();
								user.setId(lmresarr.get(i).get("id").toString());
								user.setAvator(lmresarr.get(i).get("picture2").toString());
								user.setName(lmresarr.get(i).get("name").toString());
								user.setWeek(lmresarr.get(i).get("week").toString());
								user.setCategory(lmresarr.get(i).get("category").toString());
								user.setTime(lmresarr.get(i).get("starttime").toString());
								user.setAddress(lmresarr.get(i).get("location").toString());
								user.setTotalnum(lmresarr.get(i).get("totalnum").toString());
								user.setContent(lmresarr.get(i).get("content").toString());
								user.setStatus(lmresarr.get(i).get("status").toString());
								zainaList.add(user);
	
							}
	
							if (ACTION != FRIST_GET_DATE) {
	
								if (ACTION == REFRESH_GET_DATE) {
									if (Activity_ItemByCategory.this != null) {
										// A new adapter is built over the same zainaList on every
										// refresh and flagged isFriendIdFrom before it is
										// attached.
										mAdapter = new ActiveListAdapter(
												Activity_ItemByCategory.this, zainaList);
	
									}
									mAdapter.isFriendIdFrom = true;
									mListView_1.setAdapter(mAdapter);
	
									onLoad();
									page = 1;
	
								} else if (ACTION == LOADMORE_GET_DATE) {
									// Load-more keeps the existing adapter, which already wraps
									// zainaList, so notifying it is enough to show the appended
									// rows.
									mAdapter.notifyDataSetChanged();
									onLoad();
									++page;
								}
	
							}
	
						} else {
							// An empty "data" keeps the current rows and only stops the
							// indicators.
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

			// 失败回调方法
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData,
					Object errorResponse) {
				// On a network or HTTP failure the list is left as it was.
				Toast.makeText(Activity_ItemByCategory.this, "请求失败,请检查网络！",
						Toast.LENGTH_SHORT).show();
				onLoad();
			}
			
		});
		
	}
	
	
	// 单击事件监听
	public void myClickHandler(View target) {
		switch (target.getId()) {
		case R.id.detaCommL_iv_back: // 返回按钮
			finish();
			break;

		default:
			break;
		}
	}


	/** 启动动态详情activity */
	private void startDetailsActivity(int position) {
		Intent intent = new Intent();
		intent.setClass(Activity_ItemByCategory.this, Details_Activity.class);
		// Row positions run one ahead of adapter indexes, so a tap at position 1 reads item 0;
		// mAdapter exists only after the first refresh reply has arrived.
		intent.putExtra("ID", mAdapter.getItem(position - 1).getId());
		intent.putExtra("Name", mAdapter.getItem(position - 1).getName());
		intent.putExtra("Week", mAdapter.getItem(position - 1).getWeek());
		intent.putExtra("Category", mAdapter.getItem(position - 1).getCategory());
		intent.putExtra("Time", mAdapter.getItem(position - 1).getTime());
		intent.putExtra("Address", mAdapter.getItem(position - 1).getAddress());
		intent.putExtra("Totalnum", mAdapter.getItem(position - 1).getTotalnum());
		intent.putExtra("Content", mAdapter.getItem(position - 1).getContent());
		intent.putExtra("Type", mAdapter.getItem(position - 1).getType());
		intent.putExtra("Status", mAdapter.getItem(position - 1).getStatus());
		// The extra ActivityID 3 is added only when loginResultInt is not 1.
		if (Constant.loginResultInt != 1) {

			intent.putExtra("ActivityID", 3);
		} 
		
		// 不从单个活动分享页面跳转
		Constant.isOnlyId_OpenActDet = false;
		
		startActivity(intent);
	}
	
	/** 识别活动推送的广播 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			// Only the "SendBroadcActiveFra" action triggers a reload, which repeats the refresh
			// request.
			if (action.equals(ACTION_NAME)) {
				loaddata(); 
			}
		}

	};
	/**
	 * A compile-time constant, so it already has its value when the receiver field above is
	 * initialised.
	 */
	private final String ACTION_NAME = "SendBroadcActiveFra";
}
