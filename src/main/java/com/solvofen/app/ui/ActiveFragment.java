/*
 * Shows a four-tab list of activities fetched from a web service, with four closable ad banners
 * above it. Switching tabs, pulling to refresh, pulling to load more and an incoming broadcast all
 * go through geneItems. geneItems builds the URL for the tab showing at that moment, requests it,
 * parses the raw JSON into ActiveBean objects and binds a new adapter to that tab's list. onLoad
 * then stops the list's spinners and stamps the refresh time. The tab host is set up in
 * onCreateView, and must be, before onActivityCreated triggers the first load, because geneItems
 * reads the current tab tag.
 */
package com.solvofen.app.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.mylocation.map.DemoMapActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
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
 * One onRefresh and one onLoadMore serve all four lists; which list gets filled depends on the tab
 * that is current when geneItems runs, not on the list that fired the gesture.
 */
@SuppressLint("NewApi")
public class ActiveFragment extends Fragment implements XListView.IXListViewListener {
	/**
	 * Sending an intent with this action makes the fragment reload the current tab through
	 * mBroadcastReceiver.
	 */
	private final String ACTION_NAME = "SendBroadcActiveFra";
	private XListView mListView_1;
	private XListView mListView_2;
	private XListView mListView_3;
	private XListView mListView_4;
	/**
	 * Request modes for geneItems: the first only fills zainaList without binding it, the second
	 * binds a new adapter and sets page to 1, the third notifies the bound adapter and adds one to
	 * page.
	 */
	public static final int FRIST_GET_DATE = 111;
	public static final int REFRESH_GET_DATE = 112;
	public static final int LOADMORE_GET_DATE = 113;

	/**
	 * Static, so one counter is shared by every instance of this fragment and survives view
	 * recreation.
	 */
	private static int page = 0;
	private ImageView active_search;
	private ImageView active_loction;
	/**
	 * Picture URL of the last ad entry that loadAdView parsed; while it is non-null, a recreated
	 * view shows this URL in all four banners instead of requesting ads again.
	 */
	String vp_pic;
	/**
	 * Static list of beans from the latest response; a refresh swaps in a new list, so an adapter
	 * built earlier keeps the list it was given.
	 */
	private static List<ActiveBean> zainaList;
	DisplayImageOptions options;
	TextView no_data_display;
	ImageView Ad_img1, Ad_img2, Ad_img3, Ad_img4;
	RelativeLayout ad_rl1, ad_rl2, ad_rl3, ad_rl4;
	ImageView ad_close_img1, ad_close_img2, ad_close_img3, ad_close_img4;
	TabHost th;
	/**
	 * Holds the adapter built by the most recent refresh response, whichever tab that was for;
	 * startDetailsActivity reads every tapped row from it.
	 */
	private ActiveListAdapter mAdapter;
	/**
	 * Overwritten on every geneItems call with the URL for the current tab, then handed to
	 * HttpRestClient.
	 */
	String lINSHI_URL;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View activeView = inflater.inflate(R.layout.fragment_active, container,
				false);

		ad_rl1 = (RelativeLayout) activeView.findViewById(R.id.ad_rl_user1);
		ad_rl2 = (RelativeLayout) activeView.findViewById(R.id.ad_rl_user2);
		ad_rl3 = (RelativeLayout) activeView.findViewById(R.id.ad_rl_user3);
		ad_rl4 = (RelativeLayout) activeView.findViewById(R.id.ad_rl_user4);

		ad_close_img1 = (ImageView) activeView.findViewById(R.id.ad_close_img1);
		ad_close_img2 = (ImageView) activeView.findViewById(R.id.ad_close_img2);
		ad_close_img3 = (ImageView) activeView.findViewById(R.id.ad_close_img3);
		ad_close_img4 = (ImageView) activeView.findViewById(R.id.ad_close_img4);

		no_data_display = (TextView) activeView
				.findViewById(R.id.no_data_display_f_a);

		th = (TabHost) activeView.findViewById(R.id.tabhost_active);

		// setup() has to run before addTab, since a TabHost found by findViewById has no tab
		// widget or content frame bound until then.
		th.setup();
		// Each tab gets its own inflated copy of table_style, because a view can have only one
		// parent and so cannot be the indicator of two tabs.
		RelativeLayout vlayout1 = (RelativeLayout) LayoutInflater.from(
				getActivity()).inflate(R.layout.table_style, null);
		TextView tab1 = (TextView) vlayout1.findViewById(R.id.tab_label);
		tab1.setText("最新发布");

		RelativeLayout vlayout2 = (RelativeLayout) LayoutInflater.from(
				getActivity()).inflate(R.layout.table_style, null);
		TextView tab2 = (TextView) vlayout2.findViewById(R.id.tab_label);
		tab2.setText("离我最近");

		RelativeLayout vlayout3 = (RelativeLayout) LayoutInflater.from(
				getActivity()).inflate(R.layout.table_style, null);
		TextView tab3 = (TextView) vlayout3.findViewById(R.id.tab_label);
		tab3.setText("人气最高");

		RelativeLayout vlayout4 = (RelativeLayout) LayoutInflater.from(
				getActivity()).inflate(R.layout.table_style, null);
		TextView tab4 = (TextView) vlayout4.findViewById(R.id.tab_label);
		tab4.setText("智能分类");

		// The tags tab1 to tab4 are the keys that geneItems, onLoad and the change listener
		// compare against; renaming one here means renaming it in all of them. The first tab added
		// becomes the current one.
		th.addTab(th.newTabSpec("tab1").setIndicator(vlayout1)
				.setContent(R.id.active_tab1));
		th.addTab(th.newTabSpec("tab2").setIndicator(vlayout2)
				.setContent(R.id.active_tab2));
		th.addTab(th.newTabSpec("tab3").setIndicator(vlayout3)
				.setContent(R.id.active_tab3));
		th.addTab(th.newTabSpec("tab4").setIndicator(vlayout4)
				.setContent(R.id.active_tab4));

		// Every tab reloads when selected, because geneItems reads the newly current tab. The
		// no-data text is hidden so a message left by the previous tab does not cover the new one.
		th.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {

				if (tabId.equals("tab1")) {
					loaddata();
				} else if (tabId.equals("tab2")) {
					loaddata();
				} else if (tabId.equals("tab3")) {
					loaddata();
				} else if (tabId.equals("tab4")) {
					loaddata();
				}
				no_data_display.setVisibility(View.GONE);
			}

		});

		Ad_img1 = (ImageView) activeView.findViewById(R.id.ad_img_fa1);
		Ad_img2 = (ImageView) activeView.findViewById(R.id.ad_img_fa2);
		Ad_img3 = (ImageView) activeView.findViewById(R.id.ad_img_fa3);
		Ad_img4 = (ImageView) activeView.findViewById(R.id.ad_img_fa4);

		// Shared by all ad images: cached in memory and on disk, and decoded as RGB_565 at two
		// bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		return activeView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A new empty list for each created view; being static, the field would otherwise still
		// hold beans from an earlier instance.
		zainaList = new ArrayList<ActiveBean>();
		mListView_1 = (XListView) getView().findViewById(
				R.id.active_xListView_1);
		// Turning on pull-to-load is what lets onLoadMore fire for this list.
		mListView_1.setPullLoadEnable(true);

		mListView_2 = (XListView) getView().findViewById(
				R.id.active_xListView_2);
		mListView_2.setPullLoadEnable(true);

		mListView_3 = (XListView) getView().findViewById(
				R.id.active_xListView_3);
		mListView_3.setPullLoadEnable(true);

		mListView_4 = (XListView) getView().findViewById(
				R.id.active_xListView_4);
		mListView_4.setPullLoadEnable(true);

		active_search = (ImageView) getView().findViewById(
				R.id.active_search_pic);
		active_loction = (ImageView) getView().findViewById(
				R.id.active_loction_pic);

		/** 首次加载数据代码 **/

		loaddata();

		// The first load was requested above, before these listeners exist; tab1 is current at
		// that point, so it fills the first list.
		mListView_1.setXListViewListener(this);
		mListView_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Passes only the position; the bean comes from mAdapter, not from the list that
				// was tapped.
				startDetailsActivity(position);
			}
		});
		mListView_2.setXListViewListener(this);
		mListView_2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				startDetailsActivity(position);
			}
		});
		mListView_3.setXListViewListener(this);
		mListView_3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				startDetailsActivity(position);
			}
		});
		mListView_4.setXListViewListener(this);
		mListView_4.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				startDetailsActivity(position);
			}
		});
		active_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SearchComActive.class);
				startActivity(intent);
			}
		});
		active_loction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), DemoMapActivity.class);
				startActivity(intent);
			}
		});

		// 添加广播。
		IntentFilter myIntentFilter = new IntentFilter();
		// Registered on the host activity, paired with the single unregister in onDestroyView, so
		// each created view registers exactly once.
		myIntentFilter.addAction(ACTION_NAME);
		// 注册广播。
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);

		initAdListener();

		// With no ad URL known yet, one ad request goes out per banner image.
		if (vp_pic == null) {
			loadAdView(Ad_img1);
			loadAdView(Ad_img2);
			loadAdView(Ad_img3);
			loadAdView(Ad_img4);
		} else {
			ImageLoader.getInstance().displayImage(vp_pic, Ad_img1, options);
			ImageLoader.getInstance().displayImage(vp_pic, Ad_img2, options);
			ImageLoader.getInstance().displayImage(vp_pic, Ad_img3, options);
			ImageLoader.getInstance().displayImage(vp_pic, Ad_img4, options);
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Without this the activity would keep delivering the broadcast to a receiver whose views
		// are gone.
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}

	/**
	 * 加载数据
	 */
	private void loaddata() {
		// Uses the refresh mode, so the response replaces the current tab's adapter instead of
		// appending to it.
		geneItems(REFRESH_GET_DATE);
	}

	@Override
	public void onRefresh() {
		geneItems(REFRESH_GET_DATE);
	}

	/**
	 * 停止刷新操作。获取最新时间。
	 */
	@SuppressLint("SimpleDateFormat")
	private void onLoad() {
		// Both spinners are stopped because the callers do not record which gesture started the
		// request.
		if (th.getCurrentTabTag() == "tab1") {
			mListView_1.stopRefresh();
			mListView_1.stopLoadMore();

		} else if (th.getCurrentTabTag() == "tab2") {
			mListView_2.stopRefresh();
			mListView_2.stopLoadMore();
		} else if (th.getCurrentTabTag() == "tab3") {
			mListView_3.stopRefresh();
			mListView_3.stopLoadMore();
		} else if (th.getCurrentTabTag() == "tab4") {
			mListView_4.stopRefresh();
			mListView_4.stopLoadMore();
		}
		// Year, month and day with unit characters, then 24-hour time with seconds.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String refreshTime = formatter.format(curDate);
		if (th.getCurrentTabTag() == "tab1") {
			mListView_1.setRefreshTime(refreshTime);
		} else if (th.getCurrentTabTag() == "tab2") {
			mListView_2.setRefreshTime(refreshTime);
		} else if (th.getCurrentTabTag() == "tab3") {
			mListView_3.setRefreshTime(refreshTime);
		} else if (th.getCurrentTabTag() == "tab4") {
			mListView_4.setRefreshTime(refreshTime);
		}
	}

	/**
	 * Passes the refresh mode, so a pull-up reloads the tab's result set and binds a new adapter
	 * instead of notifying the bound one.
	 */
	@Override
	public void onLoadMore() {
		// 下拉加载更多操作
		geneItems(REFRESH_GET_DATE);

	}

	/**
	 * 获取活动数据集合
	 */
	private void geneItems(final int ACTION) {
		// The URL depends on the current tab and on login state: the uid parameter is added only
		// when loginResultInt is 1. For example, on tab3 with user id 42, the URL ends with
		// getHotItem.php?uid=42&method=getHotItem.
		if (th.getCurrentTabTag() == "tab1") {
			if (Constant.loginResultInt == 1) {
				lINSHI_URL = "http://app.activity-host.example/Item/getNewItem.php?uid="
						+ Constant.userId + "&method=getNewItem";
			} else {
				lINSHI_URL = "http://app.activity-host.example/Item/getNewItem.php?method=getNewItem";
			}

		} else if (th.getCurrentTabTag() == "tab2") {
			if (Constant.loginResultInt == 1) {
				lINSHI_URL = "http://app.activity-host.example/Item/getNearItem.php?uid="
						+ Constant.userId + "&method=getNearItem";
			} else {
				lINSHI_URL = "http://app.activity-host.example/Item/getNearItem.php?method=getNearItem";
			}

		} else if (th.getCurrentTabTag() == "tab3") {
			if (Constant.loginResultInt == 1) {
				lINSHI_URL = "http://app.activity-host.example/Item/getHotItem.php?uid="
						+ Constant.userId + "&method=getHotItem";
			} else {
				lINSHI_URL = "http://app.activity-host.example/Item/getHotItem.php?method=getHotItem";
			}

		} else if (th.getCurrentTabTag() == "tab4") {
			if (Constant.loginResultInt == 1) {
				lINSHI_URL = "http://app.activity-host.example/Item/getSmartItem.php?uid="
						+ Constant.userId + "&method=getSmartItem";
			} else {
				lINSHI_URL = "http://app.activity-host.example/Item/getSmartItem.php?method=getSmartItem";
			}

		}

		// Captured at request time so onSuccess can tell whether the user moved to another tab
		// while the request was in flight.
		final String tab = th.getCurrentTabTag();
		/* 客户端向服务器发送请求，并接收服务器响应的json数据包 */
		HttpRestClient.get(lINSHI_URL, new BaseJsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, Object response) {
				if (tab != th.getCurrentTabTag()) {
					return;	// 已切换到别的标签：那个标签再显示时会重新加载
				}
				// An empty body leaves the list as it was; the toast needs an attached activity,
				// but the spinner is always stopped.
				if (CommonUtils.isNullOrEmpty(rawJsonResponse)) {
					if (getActivity() != null)
						Toast.makeText(getActivity(), "您的网络不稳定,请检查网络！",
								Toast.LENGTH_SHORT).show();
					onLoad();
				} else {
					Map<String, Object> lm = JsonToMapList
							.getMap(rawJsonResponse);
					// A response counts as successful only if it has an "error" key whose value is
					// the empty string. For example, {"error":"","data":[...]} is parsed, while a
					// missing key or {"error":"x"} shows the no-data text.
					if (lm.get("error") != null
							&& lm.get("error").toString().equals("")) {
						// 服务器响应的json数据包

						if (!CommonUtils.isNullOrEmpty(lm.get("data")
								.toString())) {
							List<Map<String, Object>> lmresarr = JsonToMapList
									.getList(lm.get("data").toString());
							if (ACTION == REFRESH_GET_DATE
									|| ACTION == FRIST_GET_DATE) {
								zainaList = new ArrayList<ActiveBean>();	// 新的列表：别的标签的适配器保留各自的数据
							}
							// Json解析。
							for (int i = 0; i < lmresarr.size(); i++) {
								// Every key read below is converted with toString, so each row
								// must carry all eleven keys.
								ActiveBean user = new ActiveBean();
								user.setId(lmresarr.get(i).get("id").toString());

								user.setAvator(lmresarr.get(i).get("picture2")
										.toString());

								user.setName(lmresarr.get(i).get("name")
										.toString());

								user.setWeek(lmresarr.get(i).get("week")
										.toString());

								user.setCategory(lmresarr.get(i)
										.get("category").toString());

								user.setTime(lmresarr.get(i).get("starttime")
										.toString());

								user.setAddress(lmresarr.get(i)
										.get("location").toString());

								user.setTotalnum(lmresarr.get(i)
										.get("totalnum").toString());

								user.setSponsorName(lmresarr.get(i)
										.get("uname").toString());

								user.setContent(lmresarr.get(i).get("content")
										.toString());

								user.setType(lmresarr.get(i).get("type")
										.toString());

								user.setStatus(lmresarr.get(i).get("status")
										.toString());

								zainaList.add(user);
							}

							// First-load mode stops here: the list is filled, but no adapter is
							// bound and onLoad is not called.
							if (ACTION == FRIST_GET_DATE) {
								return;
							}
							if (ACTION == REFRESH_GET_DATE) {
								// The adapter needs the activity as context, so a new one is built
								// only while attached.
								if (getActivity() != null)
									mAdapter = new ActiveListAdapter(
											getActivity(), zainaList);
								if (th.getCurrentTabTag() == "tab1") {
									mListView_1.setAdapter(mAdapter);
								} else if (th.getCurrentTabTag() == "tab2") {
									mListView_2.setAdapter(mAdapter);
								} else if (th.getCurrentTabTag() == "tab3") {
									mListView_3.setAdapter(mAdapter);
								} else if (th.getCurrentTabTag() == "tab4") {
									mListView_4.setAdapter(mAdapter);
								}
								no_data_display.setVisibility(View.GONE);
								onLoad();
								// Set after a refresh; load-more responses add one to it.
								page = 1;
							} else if (ACTION == LOADMORE_GET_DATE) {

								// The new beans were added to zainaList, so notifying redraws them
								// only while the bound adapter still holds that same list.
								mAdapter.notifyDataSetChanged();
								onLoad();
								page += 1;
							}
						} else {

							// An empty data field stops the spinner and leaves the old rows
							// showing, without the no-data text.
							if (ACTION == FRIST_GET_DATE) {
								return;
							} else if (ACTION == REFRESH_GET_DATE) {
								onLoad();
							} else if (ACTION == LOADMORE_GET_DATE) {
								onLoad();
							}
						}
					} else {
						// Shown for any response that fails the error check, whatever the mode.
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
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					String rawJsonData, Object errorResponse) {
				// The toast appears only while attached; the spinner is always stopped.
				if (getActivity() != null)
					Toast.makeText(getActivity(), "请求失败,请检查网络！",
							Toast.LENGTH_SHORT).show();
				onLoad();
			}

			@Override
			protected Object parseResponse(String rawJsonData, boolean isFailure)
					throws Throwable {

				// Returning null makes the response argument of onSuccess null; both handlers
				// parse the raw string instead.
				return null;
			}
		});

	}

	private void startDetailsActivity(int position) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), Details_Activity.class);
		// Positions are offset by one, so a tap at position 1 reads adapter item 0; the row at
		// position 0 is not a data row.
		intent.putExtra("ID", mAdapter.getItem(position - 1).getId());
		intent.putExtra("Name", mAdapter.getItem(position - 1).getName());
		intent.putExtra("Week", mAdapter.getItem(position - 1).getWeek());
		intent.putExtra("Category", mAdapter.getItem(position - 1).getCategory());
		intent.putExtra("Time", mAdapter.getItem(position - 1).getTime());
		intent.putExtra("Address", mAdapter.getItem(position - 1).getAddress());
		intent.putExtra("Totalnum", mAdapter.getItem(position - 1).getTotalnum());
		intent.putExtra("SponsorName", mAdapter.getItem(position - 1).getSponsorName());
		intent.putExtra("Content", mAdapter.getItem(position - 1).getContent());
		intent.putExtra("Type", mAdapter.getItem(position - 1).getType());
		intent.putExtra("Status", mAdapter.getItem(position - 1).getStatus());

		// The ActivityID extra with value 3 is added only when the user is not logged in.
		if (Constant.loginResultInt != 1) {
			intent.putExtra("ActivityID", 3);
		}
		// Cleared before launch; the flag is shared with other screens through Constant.
		Constant.isOnlyId_OpenActDet = false;
		startActivity(intent);
	}

	/**
	 * A close icon hides its whole banner container for the current view only; nothing is stored,
	 * so a recreated view shows the banner again.
	 */
	private void initAdListener() {
		ad_close_img1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ad_rl1.setVisibility(View.GONE);
			}
		});
		ad_close_img2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ad_rl2.setVisibility(View.GONE);
			}
		});
		ad_close_img3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ad_rl3.setVisibility(View.GONE);
			}
		});
		ad_close_img4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ad_rl4.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Each call requests the full ad list. Every entry overwrites Constant.Ad_ID, Constant.Ad_Name
	 * and vp_pic and is displayed into the same image, so the values left behind come from the
	 * last entry.
	 */
	private void loadAdView(final ImageView Ad_img) {
		HttpRestClient.get("http://app.activity-host.example/Index/getAd.php?method=getAd",
				new BaseJsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, Object response) {
						if (CommonUtils.isNullOrEmpty(rawJsonResponse)) {
							if (getActivity() != null)
								Toast.makeText(getActivity(), "您的网络不稳定,请检查网络！",
										Toast.LENGTH_SHORT).show();
						} else {
							Map<String, Object> lm = JsonToMapList
									.getMap(rawJsonResponse);
							if (lm.get("error") != null
									&& lm.get("error").toString().equals("")) {
								if (!CommonUtils.isNullOrEmpty(lm.get("data")
										.toString())) {
									List<Map<String, Object>> lmresarr = JsonToMapList
											.getList(lm.get("data").toString());
									// Json解析。
									for (int i = 0; i < lmresarr.size(); i++) {

										Constant.Ad_ID = lmresarr.get(i)
												.get("id").toString();
										Constant.Ad_Name = lmresarr.get(i)
												.get("name").toString();
										vp_pic = lmresarr.get(i).get("pic")
												.toString();
										ImageLoader.getInstance()
												.displayImage(vp_pic, Ad_img,
														options);
									}
								}

							}
						}

					}

					// Failures are ignored; the banner keeps whatever image it already showed.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData, Object errorResponse) {
					}

					@Override
					protected Object parseResponse(String rawJsonData, boolean isFailure)
							throws Throwable {
						return null;
					}
				});
	}

	/**
	 * Created as a field initializer, so the same instance exists before onActivityCreated
	 * registers it and is the one passed to unregister.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads only for this action; loaddata then reads whichever tab is current.
			if (intent.getAction().equals(ACTION_NAME)) {
				loaddata();
			}
		}
	};

}
