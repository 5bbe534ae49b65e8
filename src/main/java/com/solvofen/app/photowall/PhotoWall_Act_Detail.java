/*
 * Shows one photo-wall picture with its uploader, activity, club and flower and lollipop counts,
 * above a pull-to-refresh list of comments, and lets a logged-in user donate flowers or lollipops
 * and post comments. onCreate binds the views, reads the photo id from the intent, then starts
 * three independent asynchronous GETs: photo details (loadAllDetailView), the comment list
 * (geneItems) and the current user's balance (startRefreshFloLol). Their callbacks fill the fields
 * and views in whatever order the responses arrive. myClickHandler reads those fields, so a click
 * only acts on real data once the matching response has landed, and isRefreshFloLol blocks
 * donations until the balance is known. Login state and the user's balance live in static Constant
 * fields, which donations update locally; after a login through LoginActivity, onActivityResult
 * reloads the details and the balance.
 */
package com.solvofen.app.photowall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvofen.app.R;
import com.solvofen.app.club.Activity_clubDetails;
import com.solvofen.app.config.CommonUtils;
import com.solvofen.app.config.Constant;
import com.solvofen.app.config.ImageOptions;
import com.solvofen.app.ui.Details_Activity;
import com.solvofen.app.ui.user.Activity_FriendDetail;
import com.solvofen.app.ui.user.LoginActivity;
import com.solvofen.app.util.HttpRestClient;
import com.solvofen.app.util.JsonToMapList;
import com.solvofen.app.view.MyDialogCommon_1;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import me.maxwin.view.NoScrollXListView;
import me.maxwin.view.XListView;

import org.apache.http.Header;

public class PhotoWall_Act_Detail extends Activity implements XListView.IXListViewListener{
	/**
	 * Shown after a comment is posted and dismissed in either callback of responseHandler.
	 */
	private ProgressDialog pd;
	// Pid
	String PID,PhotoWallUrl;
	ImageView  Comment_user_avator,photow_act_d_comm_img;
	
	TextView comment_userTv,name_friend_details,friend_det_flowers_num,friend_det_lollipop_num,friend_details_new_act_name1,phot_act_d_club1;
	ScrollView sv_detail;
	
	/**
	 * Filled only by loadAllDetailView from the first entry of the detail data; they stay null
	 * until that response succeeds, so clicks made earlier pass null extras.
	 */
	String uploadUserId,uploadUserName,flowers_num,lollipop_num,itemid,new_act_name1, Cid, CName;
	/**
	 * Integer copies of the two counts that the donation callbacks raise locally, e.g. 12 flowers
	 * is redrawn as 17 after a successful donation of 5.
	 */
	int flowers_num_int,lollipop_num_int;
	
	LinearLayout write_CommentLL;
	
	private EditText comment_content;
	private TextView mTextView_count = null;
	TextView Comment_NumTv;
	
	//专题详情评论下listview
	private static int page = 0;
	private NoScrollXListView noScrollListView;
	/**
	 * Backs the adapter; a refresh clears and refills this same list in place.
	 */
	private List<PhotoADCommBean> details_CommentList;
	private PhotoADCommListAdapter mAdapter;
	/**
	 * Stays false until startRefreshFloLol parses the user's balance; both donation branches
	 * refuse to run while it is false.
	 */
	boolean isRefreshFloLol;
	/**
	 * 来自异步http网络请求的响应
	 */
	public BaseJsonHttpResponseHandler responseHandler;
	/**
	 * 第一次加载数据
	 */
	public static final int FRIST_GET_DATE = 111;
	/**
	 * 刷新数据
	 */
	public static final int REFRESH_GET_DATE = 112;
	
	/**
	 * 加载更多
	 */
	public static final int LOADMORE_GET_DATE = 113;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photow_act_detail);
		
		photow_act_d_comm_img=(ImageView)findViewById(R.id.photow_act_d_comm_img);
		name_friend_details=(TextView)findViewById(R.id.phot_act_d_user_tv);
		
		friend_det_flowers_num=(TextView)findViewById(R.id.phot_act_d_flowers_num);
		friend_det_lollipop_num=(TextView)findViewById(R.id.phot_act_d_loll_num);
		friend_details_new_act_name1=(TextView)findViewById(R.id.phot_act_d_act1);
		
		phot_act_d_club1=(TextView)findViewById(R.id.phot_act_d_club1);
		
		write_CommentLL=(LinearLayout)findViewById(R.id.phot_act_d_w_CLLId);
		comment_content=(EditText)findViewById(R.id.phot_a_d_com_content);
		
		Comment_NumTv=(TextView)findViewById(R.id.phot_a_d_C_NumTv);
		
		Comment_user_avator=(ImageView)findViewById(R.id.phot_a_d_c_user_avator);
		
		comment_userTv=(TextView)findViewById(R.id.phot_a_d_c_userTv);
		
		// Every request URL appends PID; if the extra is missing, string concatenation writes
		// "null" into the URL.
		PID = getIntent().getStringExtra("Pid");	//得到该照片id
		loadAllDetailView();
		
		// Must exist before geneItems' callback runs, because that callback clears and appends to
		// it.
		details_CommentList = new ArrayList<PhotoADCommBean>();		

		noScrollListView = (NoScrollXListView) findViewById(R.id.phot_a_d_c_xListView);
		// Enables pull-up loading, which calls onLoadMore.
		noScrollListView.setPullLoadEnable(true);
		loaddata();
		
		noScrollListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
			// Opens the commenter's profile, passing the user id stored in the clicked bean as
			// "Fid".
			startActivity(new Intent(PhotoWall_Act_Detail.this,Activity_FriendDetail.class).putExtra("Fid", mAdapter.getItem(arg2).getOther_userId()));					
		}
	});
		
	mTextView_count = (TextView) findViewById(R.id.phot_a_d_count);
	// Called before the watcher is attached, so the counter starts at MAX_COUNT minus the current
	// text length (300 for an empty box).
	setLeftCount();
	pd = new ProgressDialog(this);
	pd.setMessage("正在提交请求...");
	
	// Fetched at start even when not logged in, using Constant.userId as it stands.
	startRefreshFloLol();
}
	/**
	 * The first load uses REFRESH_GET_DATE, so the first successful response creates the adapter.
	 */
	private void loaddata() {
		// 初始化数据
		geneItems(REFRESH_GET_DATE);		
	}

	
	@Override
	public void onRefresh() {
		// Also called after a comment is posted successfully, to show the new comment.
		geneItems(REFRESH_GET_DATE);

	}
	
	/**
	 * Ends both the refresh and the load-more animation, then stamps the list header with the
	 * current local time.
	 */
	@SuppressLint("SimpleDateFormat")
	private void onLoad() {
		noScrollListView.stopRefresh();
		noScrollListView.stopLoadMore();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		noScrollListView.setRefreshTime(str);
	}	

	@Override
	public void onLoadMore() {
		// Issues the same request with REFRESH_GET_DATE, so the whole list is replaced rather than
		// appended.
		geneItems(REFRESH_GET_DATE);
	}
	
	
	/**
	 * Fetches all comments for PID and uses ACTION to choose between rebuilding the adapter and
	 * notifying it. parseResponse returns null, so only rawJsonResponse carries data.
	 */
	private void geneItems(final int ACTION) {
	HttpRestClient.get(Constant.photoChat_List_URL+PID,
				new BaseJsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, Object response) {
						
						if (CommonUtils.isNullOrEmpty(rawJsonResponse)) {
							Toast.makeText(PhotoWall_Act_Detail.this,"您的网络不稳定,请检查网络！",Toast.LENGTH_SHORT).show();
						} else {
							// The reply is a JSON object; only a value of "error" equal to the
							// empty string counts as success, and a missing key also takes the
							// error path.
							Map<String, Object> lm = JsonToMapList.getMap(rawJsonResponse);
							//判断服务器响应状态码
							if (!"".equals(lm.get("error"))) {
								//如果返回错误信息
								Comment_NumTv.setText("已有0条评价");
								// Every action only stops the loading indicators here; the
								// comments already shown are kept.
								if (ACTION == FRIST_GET_DATE) {
									onLoad();
								} else if (ACTION == REFRESH_GET_DATE) {
									onLoad();
								} else if (ACTION == LOADMORE_GET_DATE) {
									onLoad();
								}							
							} else {
								//  如果返回无错误 但消息为空
								if (CommonUtils.isNullOrEmpty(lm.get("data").toString())) {
									// With FRIST_GET_DATE nothing happens here, so the indicators
									// are left as they are.
									if (ACTION == FRIST_GET_DATE) {
									} else if (ACTION == REFRESH_GET_DATE) {
										onLoad();
									} else if (ACTION == LOADMORE_GET_DATE) {
										onLoad();
									}
								} else{
									// 显示数据
									List<Map<String, Object>> lmresarr = JsonToMapList.getList(lm.get("data").toString());
									// Only a refresh or first load clears the list; load-more
									// keeps the old rows and adds the new ones after them.
									if (ACTION == REFRESH_GET_DATE || ACTION == FRIST_GET_DATE) {
										details_CommentList.clear();
									}
									
										// Counts only this response, e.g. three entries give
										// "已有3条评价".
										Comment_NumTv.setText("已有" + lmresarr.size() + "条评价");
									
									for (int i = 0; i < lmresarr.size(); i++) {
										PhotoADCommBean user = new PhotoADCommBean();
										
										// Each field is read with toString(), so an entry that
										// lacks any of these keys throws inside the callback.
										user.setOther_userId(lmresarr.get(i).get("uid").toString());//评论用户ID
										user.setOther_userNick(lmresarr.get(i).get("uname").toString());
										user.setOther_user_avator(lmresarr.get(i).get("portrait").toString());										
										user.setContent(lmresarr.get(i).get("content").toString());
										user.setTime(lmresarr.get(i).get("time").toString());
										details_CommentList.add(user);								
								
									}
									if (ACTION != FRIST_GET_DATE) {
										if (ACTION == REFRESH_GET_DATE) {
											// Every refresh builds a new adapter over the same
											// list and resets page to 1.
											mAdapter = new PhotoADCommListAdapter(
													PhotoWall_Act_Detail.this,
													details_CommentList);
											noScrollListView.setAdapter(mAdapter);
											onLoad();
											page = 1;
										} else if (ACTION == LOADMORE_GET_DATE) {
											// Relies on mAdapter having been created by an earlier
											// refresh.
											mAdapter.notifyDataSetChanged();
											onLoad();
											page++;
										}
									}
									//为了让Activity标题栏隐藏下时,下面内容仍然在顶部
									sv_detail = (ScrollView) findViewById(R.id.sv_photow_act_det);
									// Runs after the list grows so the outer ScrollView returns to
									// the photo at the top.
									sv_detail.smoothScrollTo(0, 0);
								} 
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							Object errorResponse) {
						Toast.makeText(PhotoWall_Act_Detail.this,
								"请求失败,请检查网络！", Toast.LENGTH_SHORT).show();
						// Stopping the indicators here keeps the list from staying in its loading
						// state after a failed request.
						onLoad();
					}

					@Override
					protected Object parseResponse(String rawJsonData,
							boolean isFailure) throws Throwable {
						return null;
					}
				});
	}
	
	public void myClickHandler(View target) {
		// Dispatches on the id of the clicked view.
		switch (target.getId()) {
		case R.id.phot_act_d_user_tv:
			startFriendDetail();
			break;			
		case R.id.phot_act_d_act1:
			startActDetail();
			break; 
		case R.id.phot_act_d_club1://进入俱乐部详情
			// Cid is null until the details have loaded, so an earlier click does nothing.
			if(Cid!=null){
				Intent intent = new Intent();
				intent.setClass(PhotoWall_Act_Detail.this, Activity_clubDetails.class);
				intent.putExtra("Cid", Cid);
				startActivity(intent);
			}			
			break; 
		case R.id.phot_act_d_wc_btn:
			startDisplayWriComm();
			break;		
		case R.id.phot_act_d_flower_ll:
			// The checks run in order: own photo, balance not yet fetched, balance below 5; only
			// then is a fixed 5 flowers donated, e.g. a balance of 4 just shows a toast.
			if(Constant.loginResultInt==1){
				if(Constant.userId.equals(uploadUserId)){
					Toast.makeText(getBaseContext(), "自己不能赠送自己鲜花或棒棒糖！", Toast.LENGTH_SHORT).show();
					break;
				}				
				if(!isRefreshFloLol){
					Toast.makeText(getBaseContext(),"正在获取您的鲜花数，请稍后再点击！",Toast.LENGTH_SHORT).show();
					break;
				}				
				if(Constant.userFlower<5){
					Toast.makeText(getBaseContext(), "您的鲜花数不足5朵，不能赠送！", Toast.LENGTH_SHORT).show();
					break;
				}
				else{				
			startDonateFlower();	
			// Every branch of this case ends with break, which keeps control from falling into the
			// lollipop case below.
			break; 
				}
			}
			else{
				Toast.makeText(PhotoWall_Act_Detail.this, "亲，请先登录哦！",
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.setClass(PhotoWall_Act_Detail.this, LoginActivity.class);
				intent.putExtra("ActivityID", 3);
				// Request code 0 is the one onActivityResult handles after login.
				startActivityForResult(intent, 0);
				break; 
			}
		case R.id.phot_act_d_lollipop_ll:
			if(Constant.loginResultInt==1){
				if(Constant.userId.equals(uploadUserId)){
					Toast.makeText(getBaseContext(), "自己不能赠送自己鲜花或棒棒糖！", Toast.LENGTH_SHORT).show();
					break;
				}				
				if(!isRefreshFloLol){
					Toast.makeText(getBaseContext(),"正在获取您的棒棒糖数，请稍后再点击！",Toast.LENGTH_SHORT).show();
					break;
				}				
				// A lollipop donation is a fixed 1, so any balance of at least 1 is enough.
				if(Constant.userLollipop<1){
					Toast.makeText(getBaseContext(), "您的棒棒糖数不足1个，不能赠送！", Toast.LENGTH_SHORT).show();
					break;
				}
				else{					
			startDonateLoly();
			break; 
				}
			}
			else{
				Toast.makeText(PhotoWall_Act_Detail.this, "亲，请先登录哦！",
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.setClass(PhotoWall_Act_Detail.this, LoginActivity.class);
				intent.putExtra("ActivityID", 3);
				startActivityForResult(intent, 0);
				break; 
			}
		case R.id.phot_a_d_writecomm_btn:
			// Checks for empty text, then posts the comment.
			startUploadComment();
			break;	
		
		case R.id.photo_a_det_head_back:
			finish(); 
			break;	
		}
	}
	
	private void loadAllDetailView(){		
		HttpRestClient.get(Constant.getPhotoDetail_URL+PID,
				new BaseJsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, Object response) {
						// All errors except a transport failure are ignored here; the views keep
						// their layout defaults.
						if (CommonUtils.isNullOrEmpty(rawJsonResponse)) {
							Toast.makeText(PhotoWall_Act_Detail.this,"您的网络不稳定,请检查网络！",Toast.LENGTH_SHORT).show();
						} else {
							Map<String, Object> lm = JsonToMapList.getMap(rawJsonResponse);
							if (!"".equals(lm.get("error"))) {
								//返回错误时不做处理								
							} else {		
								// 如果返回无错误而且消息不为空
									if (!CommonUtils.isNullOrEmpty(lm.get("data").toString())) {
										// 显示数据
										List<Map<String, Object>> lmresarr = JsonToMapList.getList(lm.get("data").toString());
										// Only the first element of the data array is read.
										PhotoWallUrl=lmresarr.get(0).get("picture").toString();																	
										uploadUserId=lmresarr.get(0).get("uid").toString();
										uploadUserName=lmresarr.get(0).get("uname").toString();
										
										
										flowers_num=lmresarr.get(0).get("bcoin").toString();
										lollipop_num=lmresarr.get(0).get("rcoin").toString();
										itemid=lmresarr.get(0).get("itemid").toString();
										new_act_name1=lmresarr.get(0).get("itemname").toString();	
										
										Cid=lmresarr.get(0).get("clubid").toString();
										CName=lmresarr.get(0).get("clubname").toString();
										
										ImageLoader.getInstance().displayImage(PhotoWallUrl,photow_act_d_comm_img, ImageOptions.getOptions());	 
										name_friend_details.setText(uploadUserName);

										friend_det_flowers_num.setText(flowers_num);
										friend_det_lollipop_num.setText(lollipop_num);
										friend_details_new_act_name1.setText(new_act_name1);	
										phot_act_d_club1.setText(CName);
										
										// These parsed values are the base for later local
										// increments; text that is not a number throws
										// NumberFormatException.
										flowers_num_int=Integer.parseInt(flowers_num);
										lollipop_num_int=Integer.parseInt(lollipop_num);

								}
									}}}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, Throwable throwable,
									String rawJsonData, Object errorResponse) {

								Toast.makeText(PhotoWall_Act_Detail.this,"请求失败,请检查网络！", Toast.LENGTH_SHORT)										.show();
							}

							@Override
							protected Object parseResponse(String rawJsonData,boolean isFailure) throws Throwable {
								return null;
							}
						});
	}

	//进入详情
	protected void startActDetail() {		
		Intent intent = new Intent();
		intent.setClass(PhotoWall_Act_Detail.this,Details_Activity.class);
		intent.putExtra("ID", itemid);
		intent.putExtra("Name", new_act_name1);
		// A shared flag set just before the launch; this class never sets it back to false.
		Constant.isOnlyId_OpenActDet=true;
		startActivity(intent);		
	}
	//进入好友详情
	protected void startFriendDetail() {
		Intent intent = new Intent();
		intent.setClass(PhotoWall_Act_Detail.this,Activity_FriendDetail.class);
		intent.putExtra("Fid", uploadUserId);
		startActivity(intent);			
	}
	
	//捐赠鲜花
	protected void startDonateFlower() {
		// The URL is built by concatenation: base, the current user id, "&fid=" and the uploader
		// id, then "&flower=5", the same amount the click handler checks against.
		HttpRestClient.get(Constant.donateFlower_URL + Constant.userId
				+ "&fid=" + uploadUserId+"&flower="+5, new BaseJsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, Object response) {
				if (CommonUtils.isNullOrEmpty(rawJsonResponse)) {
					Toast.makeText(PhotoWall_Act_Detail.this,"您的网络不稳定,请检查网络！",Toast.LENGTH_SHORT)
							.show();
				} else {
					Map<String, Object> lm = JsonToMapList
							.getMap(rawJsonResponse);
					// The server's error text is shown as is.
					if (!"".equals(lm.get("error"))) {
						Toast.makeText(getBaseContext(),
								String.valueOf(lm.get("error")),
								Toast.LENGTH_SHORT).show();
					} else {
						// 如果返回无错误而且消息不为空
						if (!CommonUtils.isNullOrEmpty(lm.get("data").toString())) {
							// Counts are updated locally without asking the server again, e.g. a
							// balance of 7 becomes 2, and the next flower click is then refused by
							// the below-5 check.
							flowers_num_int+=5;
							friend_det_flowers_num.setText(flowers_num_int+"");
							Constant.userFlower=Constant.userFlower-5;
							
							MyDialogCommon_1 dialog = new MyDialogCommon_1(PhotoWall_Act_Detail.this, "亲，赠送成功！");
							dialog.show();
						
						}	
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData,Object errorResponse) {
				Toast.makeText(PhotoWall_Act_Detail.this,"请求失败,请检查网络！", Toast.LENGTH_SHORT).show();

			}

			@Override
			protected Object parseResponse(String rawJsonData,boolean isFailure) throws Throwable {
				return null;
			}
		});
	}
	//捐赠棒棒糖
		protected void startDonateLoly() {
			// Same flow as startDonateFlower, with a fixed amount of 1 lollipop.
			HttpRestClient.get(Constant.donateLoly_URL + Constant.userId	+ "&fid=" + uploadUserId+"&loly="+1, new BaseJsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,String rawJsonResponse, Object response) {
					if (CommonUtils.isNullOrEmpty(rawJsonResponse)) {
						Toast.makeText(PhotoWall_Act_Detail.this,"您的网络不稳定,请检查网络！",Toast.LENGTH_SHORT).show();
					} else {
						Map<String, Object> lm = JsonToMapList.getMap(rawJsonResponse);
						if (!"".equals(lm.get("error"))) {
							Toast.makeText(getBaseContext(),
									String.valueOf(lm.get("error")),
									Toast.LENGTH_SHORT).show();
						} else {
							// 如果返回无错误而且消息不为空
							if (!CommonUtils.isNullOrEmpty(lm.get("data").toString())) {
								lollipop_num_int++;
								friend_det_lollipop_num.setText(lollipop_num_int+"");
								// Keeps the shared balance in step, so the below-1 check refuses
								// further donations once it reaches 0.
								Constant.userLollipop--;
								MyDialogCommon_1 dialog = new MyDialogCommon_1(PhotoWall_Act_Detail.this, "亲，赠送成功！");
								dialog.show();
							}	
						}
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,Throwable throwable, String rawJsonData,Object errorResponse) {
					Toast.makeText(PhotoWall_Act_Detail.this,"请求失败,请检查网络！", Toast.LENGTH_SHORT).show();
				}
				@Override
				protected Object parseResponse(String rawJsonData,boolean isFailure) throws Throwable {
					return null;
				}
			});
		}
//上传照片评论
	protected void startUploadComment() {
		// Only exactly empty text is refused; text made only of spaces is posted.
		if (comment_content.getText().toString().equals("")) {
			Toast.makeText(getApplicationContext(),
					"亲，评论内容不能为空！", Toast.LENGTH_SHORT).show();
		} 
		else{
			// Must run first: the post below passes the responseHandler field, so each submit
			// builds a fresh handler before it is used.
			UploadUserPorResponse();
			// Form fields: the method name, the user id, the photo id sent as "cid", and the typed
			// text.
			RequestParams params = new RequestParams();
			params.put("method","addPhotoComment");
			params.put("uid", Constant.userId);
			params.put("cid", PID);	
			params.put("content", comment_content.getText());	
			HttpRestClient.post("Photo/addPhotoComment.php", params,
							responseHandler);
					// The dialog stays up until one of the handler's callbacks dismisses it.
					pd.show();
		}
	}
	
	public void UploadUserPorResponse() {
		// Handles the reply to a comment post; it is kept in a public field because
		// startUploadComment passes it to the client after building it.
		responseHandler = new BaseJsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, Object response) {
				Log.d("comment_qes+++",rawJsonResponse);	
				pd.dismiss();
				if (CommonUtils.isNullOrEmpty(rawJsonResponse)) {
					Toast.makeText(PhotoWall_Act_Detail.this,"您的网络不稳定,请检查网络！",Toast.LENGTH_SHORT).show();
				} else {
					Map<String, Object> lm = JsonToMapList.getMap(rawJsonResponse);
						if (!"".equals(lm.get("error"))) {
							// On the error path, a null error or missing data gives a generic
							// failure toast; otherwise the server's error text is shown.
							if (lm.get("error") == null || lm.get("data") == null) {
								Toast.makeText(PhotoWall_Act_Detail.this,"评论失败",Toast.LENGTH_SHORT).show();
							} else {
								String eMsg = lm.get("error").toString();
								Toast.makeText(PhotoWall_Act_Detail.this, eMsg,Toast.LENGTH_SHORT).show();
							}
						}
						else {
							// 如果返回无错误 且消息不为空	
							if (!CommonUtils.isNullOrEmpty(lm.get("data").toString())) {
											Toast.makeText(PhotoWall_Act_Detail.this,"评论成功,正在刷新...",Toast.LENGTH_SHORT).show();
											
											// The "data" value is itself a JSON object whose "msg"
											// is only logged.
											Log.d("msg============",JsonToMapList.getMap(lm.get("data").toString()).get("msg").toString());	//消息									
											// Reloads the comment list and then hides the write
											// panel; the typed text is not cleared.
											onRefresh();
											write_CommentLL.setVisibility(View.GONE);
							}
							
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData,
					Object errorResponse) {
				pd.dismiss();
				Toast.makeText(PhotoWall_Act_Detail.this,
						"网络请求失败,请检查网络！", Toast.LENGTH_SHORT).show();
			}

			@Override
			protected Object parseResponse(String rawJsonData,
					boolean isFailure) throws Throwable {
				return null;
			}
		};
	}
	
	// ASCII字符计半个字，其余字符计一个字
	private long calculateLength(CharSequence c) {
		// Sums half-units, e.g. "ab中" gives 0.5 + 0.5 + 1 = 2; "abc" gives 1.5, which Math.round
		// turns into 2. Code 0 and 127 count as full characters.
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int tmp = c.charAt(i);
			if (tmp > 0 && tmp < 127) {
				len += 0.5;
			} else {
				len++;
			}
		}
		return Math.round(len);
	}
	
	private void setLeftCount() {
		// Shows the remaining allowance, e.g. 10 Chinese characters leave 290.
		mTextView_count.setText(String
				.valueOf((MAX_COUNT - getInputCount())));
	}
	private long getInputCount() {
		return calculateLength(comment_content.getText()
				.toString());
	}
	/**
	 * A limit of 300 units means 300 full-width characters or 600 ASCII characters.
	 */
	private static final int MAX_COUNT = 300;		
	/**
	 * Truncates the comment box to MAX_COUNT units while typing and updates the counter.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {
		private int editStart;
		private int editEnd;

		public void afterTextChanged(Editable s) {
			editStart = comment_content.getSelectionStart();
			editEnd = comment_content.getSelectionEnd();
			// The listener is removed so that the setText below does not call afterTextChanged
			// again.
			comment_content.removeTextChangedListener(mTextWatcher);
			while (calculateLength(s.toString()) > MAX_COUNT) { 
				// Deletes the character just before the cursor (or the selection ending there) and
				// moves the cursor back, one at a time, e.g. typing one more Chinese character at
				// 300 units removes it again.
				s.delete(editStart - 1, editEnd);
				editStart--;
				editEnd--;
			}
			comment_content.setText(s);
			// Puts the cursor back where trimming left it, since setText would otherwise move it.
			comment_content.setSelection(editStart);
			comment_content.addTextChangedListener(mTextWatcher);

			// Runs after every change, so the counter always matches the trimmed text.
			setLeftCount();
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	};
	/**
	 * Toggles the comment panel for logged-in users and sends other users to LoginActivity with
	 * request code 0.
	 */
	protected void startDisplayWriComm() {
		if(Constant.loginResultInt==1){
		if(write_CommentLL.getVisibility()==View.GONE){
			write_CommentLL.setVisibility(View.VISIBLE);
			if(Constant.userPortrait!=null){
				ImageLoader.getInstance().displayImage(Constant.userPortrait,Comment_user_avator, Constant.options_Img);
			}
			
			comment_userTv.setText(Constant.userNickName);
			comment_content.setFocusable(true);
			comment_content.setFocusableInTouchMode(true);
			// Removing before adding keeps repeated toggles from attaching the watcher twice.
			comment_content.removeTextChangedListener(mTextWatcher);
			comment_content.addTextChangedListener(mTextWatcher);	
		}
		else{
			write_CommentLL.setVisibility(View.GONE);
		}
		}
		else{
			Toast.makeText(PhotoWall_Act_Detail.this, "亲，请先登录哦！",
					Toast.LENGTH_SHORT).show();
			Intent intent = new Intent();
			intent.setClass(PhotoWall_Act_Detail.this, LoginActivity.class);
			intent.putExtra("ActivityID", 3);
			startActivityForResult(intent, 0);
		}
	}
	
	//获取当前用户的鲜花和棒棒糖数
		public void startRefreshFloLol() {
			// Fetches the current user's flower and lollipop balance into Constant and then sets
			// isRefreshFloLol.
			HttpRestClient.get(Constant.getFloLol_URL + Constant.userId , 
					new BaseJsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String rawJsonResponse, Object response) {
							if (CommonUtils.isNullOrEmpty(rawJsonResponse)) {
								Toast.makeText(PhotoWall_Act_Detail.this,"您的网络不稳定,请检查网络！",Toast.LENGTH_SHORT).show();
							} else {	
								Map<String, Object> lm = JsonToMapList.getMap(rawJsonResponse);
								if (!"".equals(lm.get("error"))) {
									//返回错误时不做处理
								} else{
									// 如果返回无错误而且消息不为空
									if (!CommonUtils.isNullOrEmpty(lm.get("data").toString())) {
										// The "data" value is itself JSON whose own "data" object
										// holds "bcoin" (flowers) and "rcoin" (lollipops), so it
										// is parsed twice.
										Map<String, Object> lm2 = JsonToMapList.getMap(JsonToMapList.getMap(lm.get("data").toString()).get("data").toString());							
										Constant.userFlower=Integer.parseInt(lm2.get("bcoin").toString());
										Constant.userLollipop=Integer.parseInt(lm2.get("rcoin").toString());
										isRefreshFloLol=true;
									}
								} 
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, String rawJsonData,
								Object errorResponse) {
							// On failure the flag stays false, so donations keep showing the
							// "please wait" toast until a later fetch succeeds.
							Toast.makeText(PhotoWall_Act_Detail.this,"请求失败,请检查网络！", Toast.LENGTH_SHORT).show();							
						}
						@Override
						protected Object parseResponse(String rawJsonData,
								boolean isFailure) throws Throwable {
							return null;
						}
					});
		}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only code 0 (the login launches) is handled; after a successful login the details and
		// balance are reloaded, but the comment list is not.
		switch (requestCode) {
		case 0:
			if (resultCode == RESULT_OK) {
				if (Constant.loginResultInt == 1) {// 登陆回调处理
					loadAllDetailView();//重新加载本页面所有的相关数据
					startRefreshFloLol();
				}
			}
			break;
		default:
			break;
		}
	}
	//=====================监听返回事件
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent e) {
			// Back closes this screen at once; other keys get the default handling.
			if(keyCode == KeyEvent.KEYCODE_BACK){
				finish(); 
				return true;
			}
			return super.onKeyDown(keyCode, e);
	}
}
