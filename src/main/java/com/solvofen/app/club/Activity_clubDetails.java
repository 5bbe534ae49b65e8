/*
 * Shows one club's page: a header with its name, logo, grade icon and counts, and a list of its
 * activities, all filled from one GET request keyed by the "Cid" intent extra. geneItems parses
 * the JSON reply into maps, rebuilds the ActiveListAdapter over details_ActiveList, then calls
 * onLoad to stop the list's pull indicators. When Constant.loginResultInt is 1, a second request
 * fetches the follow state into FollowClubStatus and styles the follow button. The button either
 * sends a follow request or, when logged out, opens LoginActivity with request code 0.
 * onActivityResult then reloads the follow state.
 */
package com.solvofen.app.club;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvofen.app.R;
import com.solvofen.app.config.ActiveListAdapter;
import com.solvofen.app.config.CommonUtils;
import com.solvofen.app.config.Constant;
import com.solvofen.app.domain.ActiveBean;
import com.solvofen.app.photowall.PhotoWall_Club;
import com.solvofen.app.ui.Details_Activity;
import com.solvofen.app.ui.user.LoginActivity;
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

public class Activity_clubDetails extends Activity implements XListView.IXListViewListener {

	TextView details_name,club_detail_header_name,club_details_itemnum,club_details_follownum,club_details_atten_tv;
	ImageView club_icon,club_details_grade_icon;
	/**
	 * Follow state from the server: 1 shows the followed style and 3 the follow prompt. It stays 0
	 * until an answer arrives, and with 0 a tap on the button does nothing.
	 */
	int FollowClubStatus;
	private NoScrollXListView noScrollListView;
	private ActiveListAdapter mAdapter;
	private List<ActiveBean> details_ActiveList;
	/**
	 * Static, so it is shared by every instance of this screen; a refresh resets it to 1.
	 */
	private static int page = 0;
	/**
	 * Action codes passed to geneItems; they decide whether the list is cleared, whether a new
	 * adapter is built and how page moves.
	 */
	public static final int FRIST_GET_DATE = 111;
	public static final int REFRESH_GET_DATE = 112;
	public static final int LOADMORE_GET_DATE = 113;
	String Cid,CName,follownum,itemnum;
	int ActivityID;
	String LogoUrl;
	int club_grade;
	ScrollView sv_detail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.club_details_activity);

		// 初始化
		club_detail_header_name=(TextView) findViewById(R.id.club_detail_header_name);
		details_name = (TextView) findViewById(R.id.name_club_details);
		club_icon=(ImageView) findViewById(R.id.avator_club_details);
		club_details_atten_tv=(TextView) findViewById(R.id.club_details_atten_tv);
		club_details_grade_icon=(ImageView) findViewById(R.id.club_details_grade_icon);
		club_details_itemnum=(TextView) findViewById(R.id.club_details_itemnum);
		club_details_follownum=(TextView) findViewById(R.id.club_details_follownum);

		// 获取cid的id
		Cid =  getIntent().getStringExtra("Cid");
		details_ActiveList = new ArrayList<ActiveBean>();
		noScrollListView = (NoScrollXListView) findViewById(R.id.club_detail_xListView);
		noScrollListView.setPullLoadEnable(true);
		
		// Starts the asynchronous first load; the reply arrives later through the response
		// handler, after the listeners below are in place.
		loaddata();

		// 列表点击事件
		noScrollListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The raw position is used directly as the adapter index in startDetailsActivity.
				startDetailsActivity(arg2);
			}

		});

		// 判断登录状态并加载按钮状态
		if (Constant.loginResultInt == 1) {
			loadAttenClubBtnView();
		}

	}

	// 初始化数据
	private void loaddata() {
		geneItems(REFRESH_GET_DATE);
	}

	// 刷新
	@Override
	public void onRefresh() {
		geneItems(REFRESH_GET_DATE);
	}

	// 停止刷新并更新刷新时间
	@SuppressLint("SimpleDateFormat")
	private void onLoad() {
		// Stops both the refresh and load-more indicators and stamps the current time. Every
		// finished request path of geneItems goes through here.
		noScrollListView.stopRefresh();
		noScrollListView.stopLoadMore();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String timeText = formatter.format(curDate);
		noScrollListView.setRefreshTime(timeText);
	}

	// 加载更多
	@Override
	public void onLoadMore() {
		geneItems(REFRESH_GET_DATE);
	}

	/**
	 * Fetches the club detail for Cid and applies it to the header and list. The list handling
	 * depends on action: FRIST and REFRESH clear and rebuild, while LOADMORE appends and notifies
	 * the existing adapter.
	 */
	private void geneItems(final int action) {

		// get请求
		HttpRestClient.get(
				Constant.getClubDetail_URL + Cid, new BaseJsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, Object response) {

						// 请求完数据
						if (CommonUtils.isNullOrEmpty(rawJsonResponse)) {
							Toast.makeText(Activity_clubDetails.this, "您的网络不稳定,请检查网络！",
									Toast.LENGTH_SHORT).show();
							
						} else {

							Map<String, Object> jsonMap = JsonToMapList
									.getMap(rawJsonResponse);
							// An empty "error" string means success; a missing key gives null,
							// which fails this test and takes the error branch.
							if ("".equals(jsonMap.get("error"))) {
								if (!CommonUtils.isNullOrEmpty(jsonMap.get("data").toString())) {
									
									Map<String, Object> dataMap = JsonToMapList
											.getMap(jsonMap.get("data")
													.toString());
									
									Map<String, Object> club = JsonToMapList
											.getMap(dataMap.get("club")
													.toString());
									//数值
									CName = club.get("clubname").toString();
									LogoUrl=club.get("logo").toString();
									follownum=club.get("follownum").toString();
									// A non-numeric level throws NumberFormatException inside the
									// callback, before any header text is set.
									club_grade = Integer.parseInt(club.get("level").toString());
									itemnum=club.get("itemnum").toString();
									club_detail_header_name.setText(CName);
									details_name.setText(CName);
									
									ImageLoader.getInstance().displayImage(LogoUrl, club_icon,Constant.options_Img);
									
									
									// Only grades 1 to 3 have an icon; any other value leaves the
									// image as it was.
									if(club_grade==1){
										club_details_grade_icon.setImageResource(R.drawable.club_grade_1);
									}else if(club_grade==2){
										club_details_grade_icon.setImageResource(R.drawable.club_grade_2);
									}else if(club_grade==3){
										club_details_grade_icon.setImageResource(R.drawable.club_grade_3);
									}
									club_details_itemnum.setText(itemnum);
									club_details_follownum.setText(follownum);
									
									//列表
									List<Map<String, Object>> activityList = JsonToMapList
											.getList(dataMap.get("item")
													.toString());
									
									// Clearing before the loop makes a refresh replace the list,
									// not append to it. For example, 5 old items plus 3 new ones
									// give 3 rows.
									if (action == REFRESH_GET_DATE) {
										details_ActiveList.clear();
									}else if(action == FRIST_GET_DATE){
										details_ActiveList.clear();
									}
									// 以这种方式能逐个转换
									for (int i = 0; i < activityList.size(); i++) {
										ActiveBean details_abs = new ActiveBean();
										details_abs.setId(activityList.get(i)
												.get("id").toString());
										details_abs.setAvator(activityList.get(i)
												.get("picture2").toString());
										details_abs.setName(activityList.get(i)
												.get("name").toString());
										details_abs.setWeek(activityList.get(i)
												.get("week").toString());
										details_abs.setCategory(activityList.get(i)
												.get("category").toString());
										details_abs.setTime(activityList.get(i)
												.get("starttime").toString());
										details_abs.setAddress(activityList.get(i)
												.get("location").toString());
										details_abs.setTotalnum(activityList.get(i)
												.get("totalnum").toString());
										details_abs.setContent(activityList.get(i)
												.get("content").toString());
										details_abs.setStatus(activityList.get(i)
												.get("status").toString());
										details_ActiveList.add(details_abs);
									}

									if (action == REFRESH_GET_DATE) {
										// A new adapter wraps the same list object, so later
										// changes to details_ActiveList show up after
										// notifyDataSetChanged.
										mAdapter = new ActiveListAdapter(
												Activity_clubDetails.this, details_ActiveList);
										mAdapter.isFriendIdFrom = true;
										noScrollListView
												.setAdapter(mAdapter);
										onLoad();
										page = 1;
									} else if (action == LOADMORE_GET_DATE) {
										mAdapter.notifyDataSetChanged();
										onLoad();
										page++;
									}

									// 滚动到顶部
									sv_detail = (ScrollView) findViewById(R.id.sv_club_details);
									sv_detail.smoothScrollTo(0, 0);
								} else {
									// With an empty "data" value the existing rows are kept and
									// only the indicators are stopped.
									if (action == REFRESH_GET_DATE) {
										onLoad();
									} else if (action == LOADMORE_GET_DATE) {
										onLoad();
									}
								}
							} else {
								// A server-reported error also keeps the current rows, whatever
								// the action.
								if (action == FRIST_GET_DATE) {
									onLoad();
								} else if (action == REFRESH_GET_DATE) {
									onLoad();
								} else if (action == LOADMORE_GET_DATE) {
									onLoad();
								}
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							Object errorResponse) {

						Toast.makeText(Activity_clubDetails.this,
								"请求失败,请检查网络！", Toast.LENGTH_SHORT).show();
						
						// Network failures stop the indicators too, so the pull header does not
						// stay in its loading state.
						onLoad();

					}

					@Override
					protected Object parseResponse(String rawJsonData,
							boolean isFailure) throws Throwable {
						// Returning null means the response argument above is always null; every
						// handler works only from the raw string.
						return null;
					}

				});

	}

	/**
	 * Dispatches clicks by view id. The photo wall gets CName, which is still null if the detail
	 * request has not succeeded yet.
	 */
	public void myClickHandler(View target) {
		switch (target.getId()) {
		case R.id.club_detail_iv_back:
			finish();
			break;
		case R.id.club_share_pic:
			Toast.makeText(getBaseContext(), "暂时不能分享，将在升级版本中添加，敬请期待！", Toast.LENGTH_SHORT).show();
			break;
		case R.id.club_details_atten_tv:
			startAttentionClub();
			break;
		case R.id.club_details_photowall_tv:
			Intent intentPhotoWall = new Intent();
			intentPhotoWall.setClass(Activity_clubDetails.this, PhotoWall_Club.class);
			intentPhotoWall.putExtra("Cid", Cid);
			intentPhotoWall.putExtra("Cname", CName);
			startActivity(intentPhotoWall);
			break;
		}
	}

	// 点击列表进入详情页面
	private void startDetailsActivity(int position) {
		Intent intent = new Intent();
		intent.setClass(Activity_clubDetails.this, Details_Activity.class);
		// Reads the row from mAdapter, which only exists after a successful refresh. Rows only
		// appear through that adapter, so a click implies it is set.
		intent.putExtra("ID", mAdapter.getItem(position).getId());
		intent.putExtra("Name", mAdapter.getItem(position).getName());
		// Sets a global flag before launching, so Details_Activity runs with it already true.
		Constant.isOnlyId_OpenActDet = true;//判断有id无activity
		startActivity(intent);
	}
	
	// 获取该用户是否关注并加载按钮
	private void loadAttenClubBtnView() {
		// get请求
		HttpRestClient.get(
				Constant.getIsFollowClub_URL + Cid + "&uid="
						+ Constant.userId, new BaseJsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, Object response) {

						// 请求完数据
						if (CommonUtils.isNullOrEmpty(rawJsonResponse)) {
							Toast.makeText(Activity_clubDetails.this, "您的网络不稳定,请检查网络！",
									Toast.LENGTH_SHORT).show();
							
						} else {

							Map<String, Object> jsonMap = JsonToMapList
									.getMap(rawJsonResponse);
							if ("".equals(jsonMap.get("error"))) {
								if (!CommonUtils.isNullOrEmpty(jsonMap.get("data").toString())) {
									
									Map<String, Object> followMap = JsonToMapList
											.getMap(jsonMap.get("data")
													.toString());
						
									// Statuses other than 1 and 3 are stored but leave the button
									// unchanged, so a tap then does nothing.
									FollowClubStatus = Integer.parseInt(followMap.get("follow").toString());
									if(FollowClubStatus==1){
										//已关注
										 club_details_atten_tv.setText("  已关注  ");
										 club_details_atten_tv.setBackgroundResource(R.drawable.text_no_press_bg);
									}else if(FollowClubStatus==3){
										//未关注
										 club_details_atten_tv.setText("  关注  ");
										 club_details_atten_tv.setBackgroundResource(R.drawable.text_bg);
									}
								} 
							} 
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							Object errorResponse) {

						Toast.makeText(Activity_clubDetails.this,
								"请求失败,请检查网络！", Toast.LENGTH_SHORT).show();

					}

					@Override
					protected Object parseResponse(String rawJsonData,
							boolean isFailure) throws Throwable {
						return null;
					}

				});
		
	}
	
	// 单独关注，点击关注按钮可以设为已关注状态（登陆过后）
	private void StartOnlyAttention() {
		// get请求
		HttpRestClient.get(
				Constant.followClub_URL + Cid + "&uid="
						+ Constant.userId, new BaseJsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, Object response) {

						// 请求完数据
						if (CommonUtils.isNullOrEmpty(rawJsonResponse)) {
							Toast.makeText(Activity_clubDetails.this, "您的网络不稳定,请检查网络！",
									Toast.LENGTH_SHORT).show();
							
						} else {

							Map<String, Object> jsonMap = JsonToMapList
									.getMap(rawJsonResponse);
							if ("".equals(jsonMap.get("error"))) {
								if (!CommonUtils.isNullOrEmpty(jsonMap.get("data").toString())) {
									
									Map<String, Object> followMap = JsonToMapList
											.getMap(jsonMap.get("data")
													.toString());
						
									followMap.get("follow").toString();
									//已关注
									 club_details_atten_tv.setText("  已关注  ");
									 club_details_atten_tv.setBackgroundResource(R.drawable.text_no_press_bg);
									
									 Toast.makeText(getBaseContext(), "关注成功！", Toast.LENGTH_SHORT).show();
									 // Setting 1 here makes a second tap show the already-followed
									 // toast instead of sending another request.
									 FollowClubStatus=1;
								} 
							} 
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							Object errorResponse) {

						Toast.makeText(Activity_clubDetails.this,
								"请求失败,请检查网络！", Toast.LENGTH_SHORT).show();

					}

					@Override
					protected Object parseResponse(String rawJsonData,
							boolean isFailure) throws Throwable {
						return null;
					}

				});
		
	}
	
	// 单独关注
	private void startAttentionClub() {
		// Logged in with status 3 sends the follow request, status 1 only shows a toast, and any
		// other status does nothing. Logged out opens the login screen.
		if (Constant.loginResultInt == 1) {
			if(FollowClubStatus==1){
				Toast.makeText(this, "亲，您已关注过此公会了！", Toast.LENGTH_SHORT).show();
			}else if(FollowClubStatus==3){
				StartOnlyAttention();
				
			}
			
		} else {
			Toast.makeText(this, "亲，请先登录哦！", Toast.LENGTH_SHORT)
					.show();
			Intent intent_1 = new Intent();
			intent_1.setClass(Activity_clubDetails.this, LoginActivity.class);
			// Request code 0 here is the one onActivityResult matches; the ActivityID extra 3 goes
			// to LoginActivity unchanged.
			intent_1.putExtra("ActivityID", 3);
			startActivityForResult(intent_1, 0);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		switch (requestCode) {
		case 0: {
			
			// The follow state is reloaded only when login returned RESULT_OK and the global login
			// flag is now 1.
			if (Activity.RESULT_OK == resultCode) {
				if (Constant.loginResultInt==1) {
					
					loadAttenClubBtnView();
				}
			}
			break;
		}
		default:
			break;
		}
	}
	
}
