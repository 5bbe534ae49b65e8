/*
 * Shows the club tab: a list of clubs fetched from the server, laid out one way when
 * Constant.loginResultInt is 1 and another way otherwise, plus one ad banner. onCreateView binds
 * the views and image options. onActivityCreated then picks the scroll view and request URL from
 * the login value, starts the club request through geneItems and the ad request through
 * loadAdView, and wires the clicks. Each club reply is parsed by hand into ClubBean lists held in
 * static fields, and a refresh builds new ClubListAdapter instances over those lists for the
 * matching NoScrollXListView. Tapping a row opens the club detail screen with that row's cid.
 */
package com.solvofen.app.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.mylocation.map.DemoMapActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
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
import me.maxwin.view.XListView;

import org.apache.http.Header;

/**
 * 社团
 * 
 */
@SuppressLint("NewApi") public class ClubFragment extends Fragment implements XListView.IXListViewListener {

	/**
	 * Clubs not followed by a logged-in user (shown in mListView_3), or every club for a guest
	 * (shown in mListView_1). It is static, so all instances of this fragment share it, and
	 * onActivityCreated replaces it with a new list.
	 */
	private static List<ClubBean> clubList;
	/**
	 * Clubs the logged-in user follows, shown in mListView_2; cleared whenever a reply has no
	 * follow entry.
	 */
	private static List<ClubBean> clubList1;
	/**
	 * Adapter over clubList for the guest list mListView_1, built only on a guest refresh and read
	 * by that list's item click.
	 */
	private ClubListAdapter mAdapter;
	/**
	 * Followed-club adapter for mListView_2, rebuilt on each logged-in refresh.
	 */
	private ClubListAdapter mAdapter1;
	/**
	 * Unfollowed-club adapter for mListView_3, rebuilt on each logged-in refresh.
	 */
	private ClubListAdapter mAdapter2;
	private NoScrollXListView mListView_1;
	private NoScrollXListView mListView_2;
	private NoScrollXListView mListView_3;
	/**
	 * Set to 1 after each successful refresh and raised by one after a load-more; the request URL
	 * does not include it.
	 */
	private static int page = 0;

	/**
	 * Arrow icons beside the two section titles, swapped between group_up and group_down by the
	 * title click handlers.
	 */
	ImageView club_up_icon_FL, club_up_icon_noFL;

	private ImageView active_search;
	private ImageView active_loction;

	ScrollView clubSvNoLog, clubSvLog;
	RelativeLayout club_xListView_title1, club_xListView_title2;

	/**
	 * Action codes for geneItems. FRIST_GET_DATE fills the lists without touching any adapter,
	 * REFRESH_GET_DATE rebuilds the adapters and LOADMORE_GET_DATE notifies mAdapter and advances
	 * page.
	 */
	public static final int FRIST_GET_DATE = 111;
	public static final int REFRESH_GET_DATE = 112;
	public static final int LOADMORE_GET_DATE = 113;

	/**
	 * Club list URL, chosen once in onActivityCreated; with login it ends in &uid= plus
	 * Constant.userId, so a later login change only takes effect when the view is created again.
	 */
	String lINSHI_URL;
	// 广告
	RelativeLayout ad_rl;
	ImageView ad_close_img, Ad_img;
	/**
	 * Public and static; every item of the ad reply overwrites them, so after the loop they hold
	 * the last item's id and name.
	 */
	public static String Ad_ID, Ad_Name;
	/**
	 * Images are cached in memory and on disk and decoded as RGB_565, which uses 2 bytes per pixel
	 * instead of 4 and has no alpha channel.
	 */
	DisplayImageOptions options;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			 Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		View clubView = inflater.inflate(R.layout.fragment_club,	container, false);

		// Two alternative containers; onActivityCreated makes exactly one of them visible,
		// depending on login.
		clubSvNoLog = (ScrollView) clubView.findViewById(R.id.club_svId_noLog);
		clubSvLog = (ScrollView) clubView.findViewById(R.id.club_svId_Log);
		club_xListView_title1 = (RelativeLayout) clubView.findViewById(R.id.club_xListView_title1);
		club_xListView_title2 = (RelativeLayout) clubView.findViewById(R.id.club_xListView_title2);

		club_up_icon_FL = (ImageView) clubView.findViewById(R.id.club_up_icon_FL);
		club_up_icon_noFL = (ImageView) clubView.findViewById(R.id.club_up_icon_noFL);

		ad_rl = (RelativeLayout) clubView.findViewById(R.id.ad_rl);
		ad_close_img = (ImageView) clubView.findViewById(R.id.ad_close_img);
		Ad_img = (ImageView) clubView.findViewById(R.id.ad_img_fc);

		// 图片显示选项
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		return clubView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// New lists on each view creation. The adapters built later wrap these same objects, so
		// clearing and refilling them in geneItems changes what a list shows once its adapter is
		// set.
		clubList = new ArrayList<ClubBean>();
		clubList1 = new ArrayList<ClubBean>();

		mListView_1 = (NoScrollXListView) getView().findViewById(R.id.club_xListView_1);
		// Pull-up loading is turned off on all three lists.
		mListView_1.setPullLoadEnable(false);
		mListView_2 = (NoScrollXListView) getView().findViewById(R.id.club_xListView_ll_1);
		mListView_2.setPullLoadEnable(false);
		mListView_3 = (NoScrollXListView) getView().findViewById(R.id.club_xListView_ll_2);
		mListView_3.setPullLoadEnable(false);
		
		active_search = (ImageView) getView().findViewById(R.id.club_search_pic);
		active_loction = (ImageView) getView().findViewById(R.id.club_loction_pic);
		// A value of 1 shows clubSvLog, with its separate followed and unfollowed lists, and adds
		// the user id to the URL. Any other value shows the single guest list in clubSvNoLog.
		if (Constant.loginResultInt == 1) {
			clubSvNoLog.setVisibility(View.GONE);
			clubSvLog.setVisibility(View.VISIBLE);
			lINSHI_URL = Constant.getClubList_URL + "&uid=" + Constant.userId;
		} else {
			clubSvNoLog.setVisibility(View.VISIBLE);
			clubSvLog.setVisibility(View.GONE);
			lINSHI_URL = Constant.getClubList_URL;
		}

		// Starts the club request before the item listeners exist; the adapters those listeners
		// read are only created when the reply arrives.
		loaddata();

		mListView_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), Activity_clubDetails.class);
				// arg2 is the clicked position, looked up in mAdapter, the guest adapter that the
				// last refresh put on this list.
				intent.putExtra("Cid",	mAdapter.getItem(arg2).getCid());
				startActivity(intent);
			}
		});

		mListView_2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), Activity_clubDetails.class);
				// Position is looked up in the followed-club adapter that the last logged-in
				// refresh put on mListView_2.
				intent.putExtra("Cid", mAdapter1.getItem(arg2).getCid());
				startActivity(intent);
			}
		});

		mListView_3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), Activity_clubDetails.class);
				// Position is looked up in the unfollowed-club adapter on mListView_3.
				intent.putExtra("Cid", mAdapter2.getItem(arg2).getCid());
				startActivity(intent);
			}
		});

		active_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), SearchComClub.class);
				startActivity(intent);
			}
		});
		active_loction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), DemoMapActivity.class);
				startActivity(intent);
			}
		});
		
		//展开/收起已加入列表并切换箭头图片
		club_xListView_title1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The list's visibility is the open/closed state, so no flag is kept; group_down
				// marks a collapsed list and group_up an expanded one.
				if (mListView_2.getVisibility() == View.VISIBLE) {
					mListView_2.setVisibility(View.GONE);
					club_up_icon_FL.setImageResource(R.drawable.group_down);
				} else {
					mListView_2.setVisibility(View.VISIBLE);
					club_up_icon_FL.setImageResource(R.drawable.group_up);
				}
			}
		});
		//展开/收起暂未加入列表并切换箭头图片
		club_xListView_title2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (mListView_3.getVisibility() == View.VISIBLE) {
					mListView_3.setVisibility(View.GONE);
					club_up_icon_noFL.setImageResource(R.drawable.group_down);
				} else {
					mListView_3.setVisibility(View.VISIBLE);
					club_up_icon_noFL.setImageResource(R.drawable.group_up);
				}
			}
		});
		
		//关闭广告
		ad_close_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Hides the banner for this view only; nothing is recorded, so the next
				// onActivityCreated still requests the ad.
				ad_rl.setVisibility(View.GONE);
			}
		});
		
		// The ad request runs apart from the club request, and their replies can arrive in either
		// order.
		loadAdView();
	}

	private void loaddata() {
		// The first load uses REFRESH_GET_DATE, so it also builds and sets the adapters.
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
		// Runs the same full refresh as onRefresh, so the lists are cleared and rebuilt rather
		// than appended to.
		geneItems(REFRESH_GET_DATE);
	}

	/**
	 * Fetches lINSHI_URL and parses the raw reply string. The login value is read again here and
	 * must match the one used when lINSHI_URL was built, because the logged-in branch expects a
	 * follow/unfollow object while the guest branch expects a flat array.
	 */
	private void geneItems(final int ACTION) {

		if (Constant.loginResultInt == 1) {

			HttpRestClient.get(lINSHI_URL,
					new BaseJsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String rawJsonResponse, Object response) {
							// An empty body only shows a toast; getActivity() returns null once
							// the fragment is detached, and Toast needs a Context.
							if (CommonUtils.isNullOrEmpty(rawJsonResponse)) {
								// link failed
								if (getActivity() != null) {
									Toast.makeText(getActivity(), "您的网络不稳定,请检查网络！",
											Toast.LENGTH_SHORT).show();
								}
							} else {
								Map<String, Object> lm = JsonToMapList.getMap(rawJsonResponse);

								// The server reports success with an empty "error" value. An answer
								// without the key takes the error branch.
								if (lm.get("error") != null&& lm.get("error").toString().equals("")) {
									// lm.get("error")=="" 服务端无错误

									boolean empDate = CommonUtils.isNullOrEmpty(lm.get("data").toString());
									// Empty data means there is nothing to show, so the lists and
									// adapters keep their previous rows.
									if (empDate) {
										// 没有更多数据
										if (ACTION != FRIST_GET_DATE) {
											if (ACTION == REFRESH_GET_DATE) {
												onLoad();
											} else if (ACTION == LOADMORE_GET_DATE) {
												onLoad();
											}
										}
									} else {
										// For a logged-in user, data is an object with follow and
										// unfollow arrays. For example
										// {"follow":[a,b],"unfollow":[c]} gives clubList1 = [a,b]
										// in mListView_2 and clubList = [c] in mListView_3.
										Map<String, Object> lm_isfollow = JsonToMapList.getMap(lm.get("data").toString());
										// A missing follow key empties clubList1 whatever the
										// action, so the followed list shows no rows after the
										// refresh.
										if (lm_isfollow.get("follow") == null) {
											// 已加入社团为空
											clubList1.clear();
										} else {
											// 已加入社团不为空
											List<Map<String, Object>> lmresarr = JsonToMapList.getList(lm_isfollow.get("follow").toString());
											//首次获取或下拉刷新  清空list
											if (ACTION == REFRESH_GET_DATE || ACTION == FRIST_GET_DATE) {
												clubList1.clear();
											}
											for (int i = 0; i < lmresarr.size(); i++) {
												// 一条社团数据
												ClubBean user = new ClubBean();
												// Each item must carry all ten keys from cid to
												// itemnum, since every value is read with
												// toString().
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
												// 将对象加入到对象数组
												clubList1.add(user);
											}
										}

										// A missing unfollow key likewise empties clubList.
										if (lm_isfollow.get("unfollow") == null) {
											// 未加入社团为空
											clubList.clear();
										} else {
											// 未加入社团不为空
											List<Map<String, Object>> lmresarr1 = JsonToMapList.getList(lm_isfollow.get("unfollow").toString());
											//首次获取或下拉刷新  清空list
											if (ACTION == REFRESH_GET_DATE || ACTION == FRIST_GET_DATE) {
												clubList.clear();
											}
											for (int i = 0; i < lmresarr1.size(); i++) {
												// 一条社团数据
												ClubBean user = new ClubBean();
												user.setCid(lmresarr1.get(i).get("cid").toString());
												user.setCname(lmresarr1.get(i).get("cname").toString());
												user.setLogo(lmresarr1.get(i).get("logo").toString());
												user.setInfo(lmresarr1.get(i).get("info").toString());
												user.setFollownum(lmresarr1.get(i).get("follownum").toString());
												user.setCommentnum(lmresarr1.get(i).get("commentnum").toString());
												user.setLevel(lmresarr1.get(i).get("level").toString());
												user.setItemid(lmresarr1.get(i).get("itemid").toString());
												user.setItemname(lmresarr1.get(i).get("itemname").toString());
												user.setItemnum(lmresarr1.get(i).get("itemnum").toString());
												// 将对象加入到对象数组
												clubList.add(user);
											}
										}

										if (ACTION != FRIST_GET_DATE) {
											if (ACTION == REFRESH_GET_DATE) {
												if (getActivity() != null) {
													// The adapters are rebuilt only while the fragment
													// is attached, because each adapter needs the
													// activity as its context.
													mAdapter1 = new ClubListAdapter(getActivity(), clubList1);
													mAdapter2 = new ClubListAdapter(getActivity(), clubList);
												}
												// 最新适配器
												mListView_2.setAdapter(mAdapter1);
												mListView_3.setAdapter(mAdapter2);
												onLoad();
												// A refresh restarts the page count at 1.
												page = 1;
											} else if (ACTION == LOADMORE_GET_DATE) {
												mAdapter.notifyDataSetChanged();
												onLoad();
												// 更新page
												page += 1;
											}
										} 
										// Scrolls both containers back to the top, the hidden one
										// as well, so a refresh starts at the first row.
										clubSvNoLog.smoothScrollTo(0, 0);
										clubSvLog.smoothScrollTo(0, 0);
									}

								} else {
									// lm.get("error")!="" 服务端出现错误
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

						// A non-success status or a network error lands here; the user gets a
						// toast and the lists keep their previous rows.
						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, String rawJsonData,
								Object errorResponse) {
							if (getActivity() != null) {
								Toast.makeText(getActivity(), "请求失败,请检查网络！",
										Toast.LENGTH_SHORT).show();
							}
							onLoad();

						}

						@Override
						protected Object parseResponse(String rawJsonData,
								boolean isFailure) throws Throwable {
							// Returning null leaves the parsed response argument empty, so
							// onSuccess works from rawJsonResponse alone.
							return null;
						}
					});
		} else {
			// Guest request: same URL field, but the reply's data is parsed as a single list.
			HttpRestClient.get(lINSHI_URL,
					new BaseJsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String rawJsonResponse, Object response) {

							if (CommonUtils.isNullOrEmpty(rawJsonResponse)) {
								if (getActivity() != null) {
									Toast.makeText(getActivity(), "您的网络不稳定,请检查网络！",
											Toast.LENGTH_SHORT).show();
								}
							} else {
								Map<String, Object> lm = JsonToMapList.getMap(rawJsonResponse);

								if (lm.get("error") != null&& lm.get("error").toString().equals("")) {
									// lm.get("error")=="" 服务端无错误
									boolean empDate = CommonUtils.isNullOrEmpty(lm.get("data").toString());
									if (empDate) {
										// 没有更多数据
										if (ACTION != FRIST_GET_DATE) {
											if (ACTION == REFRESH_GET_DATE) {
												onLoad();
											} else if (ACTION == LOADMORE_GET_DATE) {
												onLoad();
											}
										}
									} else {
										// 成功获取到 数据
										List<Map<String, Object>> lmresarr = JsonToMapList.getList(lm.get("data").toString());

										//首次获取或下拉刷新  清空list
										if (ACTION == REFRESH_GET_DATE || ACTION == FRIST_GET_DATE) {
											// For a guest, data is one flat array; for example
											// [a,b,c] becomes clubList = [a,b,c] in mListView_1.
											// The old items are cleared first so that a refresh
											// does not duplicate rows.
											clubList.clear();
										}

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
											// 将对象加入到对象数组
											clubList.add(user);
										}

										if (ACTION != FRIST_GET_DATE) {
											if (ACTION == REFRESH_GET_DATE) {
												if (getActivity() != null) {
													// mAdapter wraps clubList, the same list that the
													// item click on mListView_1 resolves positions
													// against.
													mAdapter = new ClubListAdapter(getActivity(), clubList);
												}

												// 最新适配器
												mListView_1.setAdapter(mAdapter);
												onLoad();
												page = 1;
											} else if (ACTION == LOADMORE_GET_DATE) {
												mAdapter.notifyDataSetChanged();
												onLoad();
												// 更新page
												page += 1;
											}
										} 
										clubSvNoLog.smoothScrollTo(0, 0);
										clubSvLog.smoothScrollTo(0, 0);
									}
								} else {
									// lm.get("error")!="" 服务端出现错误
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
							if (getActivity() != null) {
								Toast.makeText(getActivity(), "请求失败,请检查网络！",
										Toast.LENGTH_SHORT).show();
							}
							onLoad();
						}

						@Override
						protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
							return null;
						}
					});
		}
	}
	/**
	 * Fetches the ad list and puts its picture into Ad_img. A failed request, an empty body or a
	 * reply with a non-empty error leaves the banner as laid out; of these, only the empty body
	 * shows a toast.
	 */
	private void loadAdView() {
		HttpRestClient.get(Constant.getHomeAdView_URL,
				new BaseJsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, Object response) {

						if (CommonUtils.isNullOrEmpty(rawJsonResponse)) {
							// link failed
							if (getActivity() != null) {
								Toast.makeText(getActivity(), "您的网络不稳定,请检查网络！",	Toast.LENGTH_SHORT).show();
							}
						} else {
							Map<String, Object> lm = JsonToMapList.getMap(rawJsonResponse);
							if (lm.get("error") != null && lm.get("error").toString().equals("")) {
								
								// lm.get("error")=="" 服务端无错误
								boolean empDate = CommonUtils.isNullOrEmpty(lm	.get("data").toString());
								// Empty data leaves both the banner and the static ad fields as
								// they were.
								if (!empDate) {
									List<Map<String, Object>> lmresarr = JsonToMapList	.getList(lm.get("data").toString());
									
									
									// Each item overwrites Ad_ID and Ad_Name and requests its pic
									// into the same Ad_img. With ads [x,y], the fields end with
									// y's values and y's image is the last one requested.
									for (int i =0; i < lmresarr.size(); i++) {
										// 一条广告数据
										Ad_ID = lmresarr.get(i).get("id").toString();
										Ad_Name = lmresarr.get(i).get("name").toString();
										String vp_pic = lmresarr.get(i).get("pic").toString();
										
										//设置图片
										ImageLoader.getInstance().displayImage(vp_pic,Ad_img, options);
										
									}
								
								}
							}
						}
					}

					// Failures are dropped without a toast, unlike the club request.
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable,
							String rawJsonData, Object errorResponse) {
						
					}

					@Override
					protected Object parseResponse(String rawJsonData, boolean isFailure)
							throws Throwable {
						return null;
					}
					
					
				});
	}
}
