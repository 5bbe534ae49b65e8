/*
 * Shows one event's details, taken from the launching Intent's string extras, and below them a
 * discussion list fetched from the server by the event ID. The list's pull-to-refresh and
 * load-more gestures, and each successful post, go through geneItems, which rebuilds the shared
 * comment list and the adapter. A logged-in user can open a write area whose text is held to 300
 * length units by a text watcher. Posting sends the text with the current user id and refreshes
 * the list on success. Other clicks open a panorama view from the event coordinates, the club
 * details, or close the screen.
 */
package com.solvofen.app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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
import com.solvofen.app.photowall.PhotoADCommBean;
import com.solvofen.app.photowall.PhotoADCommListAdapter;
import com.solvofen.app.ui.user.Activity_FriendDetail;
import com.solvofen.app.ui.user.LoginActivity;
import com.solvofen.app.util.HttpRestClient;
import com.solvofen.app.util.JsonToMapList;
import com.tencnet.streetsdkdemo.PanoramaFragActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import me.maxwin.view.NoScrollXListView;
import me.maxwin.view.XListView;

import org.apache.http.Header;

/**
 * The list widget calls onRefresh and onLoadMore on this activity as its listener, so both
 * gestures end up in geneItems.
 */
public class DiscussActivity extends Activity implements XListView.IXListViewListener{
	TextView details_name_;//活动名称
	TextView details_itemlabel_1_;//活动说明标记
	TextView details_itemlabel_2_;//活动说明标记
	TextView details_time_;//活动时间
	TextView details_address_tv_;//活动地址
	TextView details_jiarurenshu_tv_;//参与人数
	TextView status_tv_;//活动状态
	TextView details_SponsorName_;//活动详情中的发起人名称
	TextView Comment_NumTv;//显示评论的个数
	ScrollView sv_detail;//整体滚动视图
	LinearLayout write_CommentLL; //写评论的容器
	ImageView Comment_user_avator;	//当前用户头像
	TextView comment_userTv; //当前用户名称 
	
	private EditText comment_content;//填写的评论内容
	private NoScrollXListView noScrollListView;
	/**
	 * Static, so one value is shared by every instance of this screen; a successful refresh sets
	 * it to 1.
	 */
	private static int page = 0;
	/**
	 * Each screen has its own list, made empty in onCreate, so two open discussions never share
	 * their comments.
	 */
	private List<PhotoADCommBean> details_CommentList; // 评论列表
	private PhotoADCommListAdapter mAdapter;


	/**
	 * Rebuilt by UploadUserPorResponse before every post, so each request gets a fresh handler
	 * bound to this activity.
	 */
	public BaseJsonHttpResponseHandler responseHandler;//回调

	/**
	 * Action codes for geneItems. FRIST_GET_DATE and REFRESH_GET_DATE clear the list before adding
	 * rows, and LOADMORE_GET_DATE appends to it.
	 */
	public static final int FRIST_GET_DATE = 111;  //获取初始数据
	public static final int REFRESH_GET_DATE = 112;  //动态刷新
	public static final int LOADMORE_GET_DATE = 113; //动态加载

	String ID;
	String Name;
	String Week;
	String Category;
	String Time;
	String Address;
	String Totalnum;
	String SponsorName;
	String clubId;

	//获取全景图使用
	String latitude;
	String longitude;
	//活动状态
	String Status;
	private ProgressDialog pd;
	
	TextView discuss_act_head_name; //上面的标题
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discuss_activity);
		
		write_CommentLL = (LinearLayout) findViewById(R.id.disc_act_CLLId);//写评论的容器
		comment_content = (EditText) findViewById(R.id.disc_act_com_content); // 写的评论内容
		Comment_NumTv = (TextView) findViewById(R.id.disc_act_C_NumTv); // 显示评论的个数
		Comment_user_avator = (ImageView) findViewById(R.id.disc_act_c_user_avator);	//当前用户头像
		comment_userTv = (TextView) findViewById(R.id.disc_act_c_userTv); //当前用户名称
		Intent intent = getIntent();
		ID=intent.getStringExtra("ID"); //活动ID
		Name=intent.getStringExtra("Name"); //活动名称
		Week=intent.getStringExtra("Week");//活动时间
		Category=intent.getStringExtra("Category");
		Time=intent.getStringExtra("Time"); //时间
		Address=intent.getStringExtra("Address"); //地址
		Totalnum=intent.getStringExtra("Totalnum"); //已加入人数
		SponsorName=intent.getStringExtra("SponsorName"); //发起人
		clubId=intent.getStringExtra("clubId");//俱乐部ID

		Status=intent.getStringExtra("Status");//活动Status
		longitude=intent.getStringExtra("longitude");
		latitude=intent.getStringExtra("latitude");
		
		discuss_act_head_name = (TextView) findViewById(R.id.discuss_act_head_name);
		details_name_ = (TextView) findViewById(R.id.disc_act_act_name);
		details_itemlabel_1_ =(TextView) findViewById(R.id.disc_act_itemlabel_1);		
		details_itemlabel_2_ =(TextView) findViewById(R.id.disc_act_itemlabel_2);		
		details_time_ =(TextView) findViewById(R.id.disc_act_time);		
		details_address_tv_ =(TextView) findViewById(R.id.disc_act_addr_tv);	
		details_jiarurenshu_tv_=(TextView) findViewById(R.id.disc_act_jiaru_tv);//参加者
		
		details_SponsorName_=(TextView) findViewById(R.id.disc_act_SponsorName);//活动发起人名称
		status_tv_=(TextView) findViewById(R.id.disc_act_status_tv);

		
		discuss_act_head_name.setText(Name);
		details_name_.setText(Name);
		
		details_itemlabel_1_.setText(Week);
		details_itemlabel_2_.setText(Category);
		
		details_time_.setText(Time);
		details_address_tv_.setText(Address);
		details_jiarurenshu_tv_.setText(Totalnum);
		details_SponsorName_.setText(SponsorName);
		// Status must be a numeric string, because Integer.parseInt throws on null or non-digits.
		// Values other than 1, 2 or 3 leave the label with its layout text.
		if(Integer.parseInt(Status)==1){
			//将要进行
			status_tv_.setText("将要进行");
		}else if(Integer.parseInt(Status)==2){
			//正在进行
			status_tv_.setText("正在进行");
		}else if(Integer.parseInt(Status)==3){
			//已经结束
			status_tv_.setText("已经结束");
		}
		
		
		// Created before loaddata because the asynchronous callback clears this list and adds rows
		// to it.
		details_CommentList=new ArrayList<PhotoADCommBean>();
		noScrollListView = (NoScrollXListView) findViewById(R.id.disc_act_c_xListView);
		noScrollListView.setPullLoadEnable(true);
		loaddata();

		// 点击条目监听
		noScrollListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked comment's uid is passed on as the friend id; row 0 is the list's header.
				startActivity(new Intent(DiscussActivity.this, Activity_FriendDetail.class).putExtra("Fid", mAdapter.getItem(position-1).getOther_userId()));
			}
		});
		
		// Bound before setLeftCount, which writes the remaining count into this view. That count
		// is 300 at start unless the field already holds text.
		mTextView_count = (TextView) findViewById(R.id.disc_act_count);

        setLeftCount();
        
        pd = new ProgressDialog(this);
        pd.setMessage("正在提交请求...");
		
	}
	
	
	/**
	 * The first load is a refresh, so the adapter gets created in the response callback.
	 */
	private void loaddata() {
		geneItems(REFRESH_GET_DATE);
	}

	
	
	 @Override
		public void onRefresh() {
			geneItems(REFRESH_GET_DATE);
		}
	 
	    /**
	     * Ends whichever list animation is running, refresh or load more, and stamps the header
	     * with the current local time. Every response path ends here so the spinner always stops.
	     */
	    @SuppressLint("SimpleDateFormat")
		private void onLoad() {
	    	noScrollListView.stopRefresh();
	    	noScrollListView.stopLoadMore();
	        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss");     
	        Date curDate =  new Date(System.currentTimeMillis());//获取当前时间     
	        String str = formatter.format(curDate); 
	        noScrollListView.setRefreshTime(str);
	    }
		
		@Override
		public void onLoadMore() {
			// Requests with the refresh action, so loading more reloads and replaces the whole
			// list instead of appending a page.
			geneItems(REFRESH_GET_DATE);
		}

		/**
		 * Fetches all comments for event ID with a GET and acts on the raw JSON text. ACTION
		 * decides whether the list is cleared first and whether a new adapter is created or the
		 * existing one is notified.
		 */
		private void geneItems(final int ACTION) {


			HttpRestClient.get(
					Constant.itemChat_List_URL+ID, 
					new BaseJsonHttpResponseHandler() {
						@Override
						public void onSuccess(
								int statusCode,
								Header[] headers,
								String rawJsonResponse,
								Object response) {
							// A blank body is treated like a network problem, and the list
							// indicators are left running in this branch.
							if (CommonUtils.isNullOrEmpty(rawJsonResponse)) {
								Toast.makeText(DiscussActivity.this,
										"您的网络不稳定,请检查网络！", Toast.LENGTH_SHORT).show();
							} else {
								Map<String,Object> lm= JsonToMapList.getMap(rawJsonResponse);
								// An empty "error" string means success. Both "error" and "data"
								// keys are expected, since toString is called on the map values
								// directly.
								if(lm.get("error").toString()!=null && lm.get("error").toString().equals("")){
									if(!CommonUtils.isNullOrEmpty(lm.get("data").toString())){
										List<Map<String,Object>> lmresarr=JsonToMapList.getList(lm.get("data").toString());
										// Clearing before adding keeps a refresh from duplicating
										// rows. With 5 stored comments and 5 returned, the list
										// ends with 5, not 10.
										if(ACTION == REFRESH_GET_DATE || ACTION == FRIST_GET_DATE){
											details_CommentList.clear();
										}
										// The label counts only the rows in this response, not the
										// accumulated list.
										Comment_NumTv.setText("已有"+lmresarr.size()+"条讨论");
										for (int i = 0; i <lmresarr.size(); i++) {
											PhotoADCommBean user = new PhotoADCommBean();
									    	user.setOther_userId(lmresarr.get(i).get("uid").toString());
									    	user.setOther_userNick(lmresarr.get(i).get("name").toString());
									    	user.setOther_user_avator(lmresarr.get(i).get("portrait").toString());
									    	user.setContent(lmresarr.get(i).get("content").toString());
									    	user.setTime(lmresarr.get(i).get("time").toString());

											details_CommentList.add(user);
										}
										if(ACTION == FRIST_GET_DATE){
											
										}else if(ACTION == REFRESH_GET_DATE){
											// A refresh builds a new adapter over the same list
											// object instead of notifying the old one. A load-more
											// can only notify, so it relies on an adapter already
											// being set.
											mAdapter=new PhotoADCommListAdapter(DiscussActivity.this, details_CommentList);
											noScrollListView.setAdapter(mAdapter);
											onLoad();
											page=1;
										}else if(ACTION == LOADMORE_GET_DATE){
											mAdapter.notifyDataSetChanged();
											onLoad();
											page++;
										}
										// After the rows change, the outer scroll view is sent
										// back to the event details at the top.
										sv_detail=(ScrollView) findViewById(R.id.sv_discuss_act);
										sv_detail.smoothScrollTo(0, 0);
									}else{
										// With no error and empty data, the list and count label
										// stay as they were; only the indicators stop.
										if(ACTION == FRIST_GET_DATE){
										}else if(ACTION == REFRESH_GET_DATE){
											onLoad();
										}else if(ACTION == LOADMORE_GET_DATE){
											onLoad();
										}
									}
								}else{
									//error有消息
									Comment_NumTv.setText("已有0条讨论");
									// With error text present, the label drops to zero, but the
									// stored rows and the adapter are left in place.
									if(ACTION == FRIST_GET_DATE){
										onLoad();
									}else if(ACTION == REFRESH_GET_DATE){
										onLoad();
									}else if(ACTION == LOADMORE_GET_DATE){
										onLoad();
									}
								}
							}// else_not_null_end
						}

						@Override
						protected Object parseResponse(
								String rawJsonData,
								boolean isFailure) throws Throwable {
							// Returning null makes the response argument of onSuccess null, so all
							// parsing works on rawJsonResponse.
							return null;
						}

						@Override
						public void onFailure(
								int statusCode,
								Header[] headers,
								Throwable throwable,
								String rawJsonData,
								Object errorResponse) {
							Toast.makeText(DiscussActivity.this, "请求失败,请检查网络！",
									Toast.LENGTH_SHORT).show();
							// Stops the refresh or load-more animation even when the request
							// failed.
							onLoad();
						}
							

					});
		}

	/**
	 * Handles clicks by view id. The address text and the map image both lead to the same panorama
	 * check.
	 */
	public void myClickHandler(View target) {
		// 获取当前的按键ID
		switch (target.getId()) {
		case R.id.disc_act_addr_tv: //点击地址调用地图
			//先判断一下地图（全景图）的经纬度是否存在，否的话，提示没获取到，否则跳转
			startActivity_Map();
			break;
		case R.id.disc_act_SponsorName:
			// The club page opens only when the launching Intent carried a clubId; otherwise the
			// click does nothing.
			if(clubId!=null){
				Intent intent=new Intent();
				intent.setClass(DiscussActivity.this, Activity_clubDetails.class);
				intent.putExtra("Cid", clubId);
				startActivity(intent);
			}
			break;
		case R.id.disc_act_mapbtn_img:
			
			startActivity_Map();
			break;
		case R.id.disc_act_btn:	//点击评论按钮
			
			startDisplayWriComm();
			break;
		case R.id.disc_act_writecomm_btn:
			//上传评论按钮
			startUploadComment();
			break;
		case R.id.discuss_act_head_back:
			finish();
			break;
		default:
			
			break;
		}
	}


	/**
	 * 开始上传评论
	 */
	protected void startUploadComment() {
		// Only the exact empty string is rejected; text made of spaces still gets posted.
		if(comment_content.getText().toString().equals("")) //如果为空
		{
			Toast.makeText(getApplicationContext(), "亲，评论内容不能为空！",	Toast.LENGTH_SHORT).show();
		}else{
			// Must run before the post, because HttpRestClient.post receives the responseHandler
			// field that this call assigns.
			UploadUserPorResponse();
			 RequestParams params = new RequestParams();
			 params.put("method", "addChat");
		     params.put("tid", ID);
		     params.put("uid", Constant.userId);
		     // The Editable itself is passed as the chat value, together with the event ID as tid
		     // and the global user id as uid.
		     params.put("chat", comment_content.getText());
			
			HttpRestClient.post("Chat/addChat.php",params,responseHandler);
			// Shown after the request is queued, and dismissed in both onSuccess and onFailure of
			// the handler.
			pd.show();
		}	
	}

	/**
	 * Assigns a new handler to responseHandler without sending anything. A post counts as done
	 * only when "error" is empty and "data" is non-empty, and that case refreshes the list and
	 * hides the write area.
	 */
	public void UploadUserPorResponse() {
		// 动态回调处理
				responseHandler = new BaseJsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, Object response) {
						Log.d("comment_qes+++", String.valueOf(rawJsonResponse));
						// Dismissed first so that every branch below, including a blank body,
						// closes the progress dialog.
						pd.dismiss();
						if(CommonUtils.isNullOrEmpty(rawJsonResponse))
						{
							 Toast.makeText(DiscussActivity.this,
							 "您的网络不稳定,请检查网络！", Toast.LENGTH_SHORT).show(); 
						}else
						{
							Map<String, Object> lm0 = JsonToMapList.getMap(rawJsonResponse);
							// If "error" is empty but "data" is empty too, no message is shown and
							// the write area stays open.
							if(lm0.get("error").toString() != null && lm0.get("error").toString().equals(""))
							{
								if(!CommonUtils.isNullOrEmpty(lm0.get("data").toString())){			//data 节点不为空就...
									Toast.makeText(DiscussActivity.this, "讨论成功,正在刷新...", Toast.LENGTH_SHORT).show();
									//上传成功，讨论
									onRefresh();		//上传成功后刷新数据
									write_CommentLL.setVisibility(View.GONE);
								}

							}else {
								//error错误
								if(lm0.get("error").toString() != null&&lm0.get("data").toString() != null)
								{
									// The server's error text is shown to the user as it came
									// back.
									String  eMsg = lm0.get("error").toString();
									Toast.makeText(DiscussActivity.this,eMsg, Toast.LENGTH_SHORT).show();
								}else{
									Toast.makeText(DiscussActivity.this,"讨论失败",Toast.LENGTH_SHORT).show();
								}
								
							}

						}//else end
						
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							Object errorResponse) {
						pd.dismiss();
						Toast.makeText(DiscussActivity.this, "网络请求失败,请检查网络！", Toast.LENGTH_SHORT).show();
					}

					@Override
					protected Object parseResponse(String rawJsonData,
							boolean isFailure) throws Throwable {
						// As with the list request, the parsed object is null and onSuccess reads
						// the raw text.
						return null;
					}

		        };

	}

	
	 /**
     * 计算分享内容的长度
     */
    private long calculateLength(CharSequence c) {
        // Characters with codes 1 to 126 count half, all others count one, and the sum is rounded
        // half up. "ab" gives 1.0 and so 1, "abc" gives 1.5 and so 2, and "中文a" gives 2.5 and so
        // 3.
        double len = 0;
        for (int i = 0; i < c.length(); i++) {
            int tmp = c.charAt(i);
            if (tmp > 0 && tmp < 127) {
                len += 0.5;
            } else {
                len += 1;
            }
        }
        return Math.round(len);
    }

    /**
     * 用户最大可输入的字数
     */
    private static final int MAX_COUNT = 300;
    /**
     * Remaining-units label; it must be bound before setLeftCount or afterTextChanged runs.
     */
    private TextView mTextView_count = null;

    /**
     * 更新剩余可输入字数
     */
    private void setLeftCount() {
        // Shows 300 minus the rounded length. 600 ASCII letters give 300 units and a display of 0.
        mTextView_count.setText(String.valueOf(MAX_COUNT - getInputCount()));
    }

    /**
     * 获取用户输入的分享内容字数
     */
    private long getInputCount() {
        return calculateLength(comment_content.getText().toString());
    }
    /**
     * Attached in startDisplayWriComm only. It trims the whole text back to MAX_COUNT after each
     * edit and then updates the remaining count.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        private int editStart;
        private int editEnd;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The cursor position is saved before trimming, because deletion happens at the cursor
            // rather than at the end of the text.
            editStart = comment_content.getSelectionStart();
            editEnd = comment_content.getSelectionEnd();

            // 先去掉监听器，否则会出现栈溢出
            comment_content.removeTextChangedListener(mTextWatcher);

            // 注意这里只能每次都对整个EditText的内容求长度，不能对删除的单个字符求长度
            // 因为是中英文混合，单个字符而言，calculateLength函数都会返回1

            while (calculateLength(s.toString()) > MAX_COUNT) {
                // Removes the character just before the cursor and moves both ends back by one,
                // repeating until the whole text measures 300 or less. Pasting 5 Chinese
                // characters over a 298-unit text takes 5 passes, down to 298 + 5 - 5 = 298...
                // more exactly, passes continue while the total stays above 300, here leaving 300
                // after 3 deletions.
                s.delete(editStart - 1, editEnd);
                editStart--;
                editEnd--;
            }
            // setText is called while the watcher is detached, so it does not trigger this method
            // again. The cursor is then put back at the trimmed position.
            comment_content.setText(s);
            comment_content.setSelection(editStart);

            // 恢复监听器
            comment_content.addTextChangedListener(mTextWatcher);

            setLeftCount();
        }
    };
    
	/**
	 * 显示或隐藏写评论区域
	 */
	protected void startDisplayWriComm() {
		//如果未登录，弹出请先登录
		if(Constant.loginResultInt == 1){	//已经登录
			// The button toggles the area: it opens when hidden and closes when visible. Only
			// loginResultInt equal to 1 lets the user reach it.
			if(write_CommentLL.getVisibility() == View.GONE){
				write_CommentLL.setVisibility(View.VISIBLE);
				// The avatar is loaded only when a portrait URL is set, and the image view
				// otherwise keeps its layout image.
				if(Constant.userPortrait != null)
				{
					ImageLoader.getInstance().displayImage(Constant.userPortrait,Comment_user_avator,Constant.options_Img);
				}
				
				comment_userTv.setText(Constant.userNickName);
				comment_content.setFocusable(true);
				comment_content.setFocusableInTouchMode(true);
				// Length limiting starts once the write area has been opened from here. The watcher
				// is removed first, so that opening the area again attaches no second copy.
				comment_content.removeTextChangedListener(mTextWatcher);
				comment_content.addTextChangedListener(mTextWatcher);
				
			}else
			{
				write_CommentLL.setVisibility(View.GONE);
			}
			
		}else{
			Toast.makeText(this, "亲，请先登录哦！", Toast.LENGTH_SHORT).show();
			//跳转到登录页面
			Intent intent_1 = new Intent();
			intent_1.setClass(DiscussActivity.this,LoginActivity.class);
			startActivity(intent_1);
		}
	}
	
	/**
	 * 打开全景图
	 */
	private void startActivity_Map() {
		// Both coordinate extras must be present. They are passed on unchanged as strings to the
		// panorama screen.
		if(longitude!=null && latitude!=null){
			Intent intent = new Intent();
			intent.setClass(DiscussActivity.this, PanoramaFragActivity.class);
			intent.putExtra("longitude", longitude);
			intent.putExtra("latitude", latitude);
			startActivity(intent);
		}else{
			Toast.makeText(DiscussActivity.this, "地理坐标未获取到，请稍后再试！", Toast.LENGTH_SHORT).show();
		}
		
	}
}
