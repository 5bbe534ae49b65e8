/*
 * Shows one activity's details from the Intent extras at once, then asks the server for the same
 * activity by ID and redraws with its values. The button under the details opens either the
 * comment list (for signed-up or ended activities) or the join screen. Joining asks for login
 * first when Constant.loginResultInt is not 1, and the favourite icon saves the activity the same
 * way. Login, join and comment screens are started for a result, and onActivityResult either
 * resumes the clicked action or reloads the details.
 */
package com.solvofen.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.solvofen.app.R;
import com.solvofen.app.config.CommonUtils;
import com.solvofen.app.config.Constant;
import com.solvofen.app.ui.user.LoginActivity;
import com.solvofen.app.util.HttpRestClient;
import com.solvofen.app.util.JsonToMapList;

import java.util.Map;

import org.apache.http.Header;

/**
 * 活动详情：报名、评价、讨论、收藏
 * 
 * */
public class Details_Activity extends Activity {
	TextView detail_header_name;//标题
	TextView details_name;//活动名称
	TextView details_itemlabel_1;//活动说明标记
	TextView details_itemlabel_2;//活动说明标记
	TextView details_time;//活动时间
	TextView details_address_tv;//活动地址
	TextView details_jiarurenshu_tv;//参与人数
	TextView status_tv;//活动状态
	TextView details_SponsorName;//发起人名称
	TextView acti_content_tv;//活动内容
	TextView details_joinbtn_tv;//报名、评价按钮
	ImageView favorites_pic;//收藏的图标

	/**
	 * Detail values as text, first from the extras and then possibly replaced by the server
	 * response; any of them may be null until then.
	 */
	String ID;
	String Name;
	String Week;
	String Category;
	String Time;
	String Address;
	String Totalnum;
	String SponsorName;
	String Content;
	String Type;
	String IsComment;
	String Status;
	/**
	 * clubId, longitude and latitude come only from the server response, so they stay null until
	 * loadDetail succeeds.
	 */
	String clubId;
	String longitude;
	String latitude;

	/** 登录后继续报名 */
	public static final int LOGIN_JOIN = 1;
	/** 登录后继续收藏 */
	public static final int LOGIN_SAVE = 2;
	/** 报名 */
	public static final int JOIN = 3;
	/** 评价 */
	public static final int COMMENT = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details_activity);

		detail_header_name = (TextView) findViewById(R.id.detail_header_name);
		details_name = (TextView) findViewById(R.id.details_name);
		details_itemlabel_1 = (TextView) findViewById(R.id.details_itemlabel_1);
		details_itemlabel_2 = (TextView) findViewById(R.id.details_itemlabel_2);
		details_time = (TextView) findViewById(R.id.details_time);
		details_address_tv = (TextView) findViewById(R.id.details_address_tv);
		details_jiarurenshu_tv = (TextView) findViewById(R.id.details_jiarurenshu_tv);
		status_tv = (TextView) findViewById(R.id.details_activity_status_tv);
		details_SponsorName = (TextView) findViewById(R.id.details_SponsorName);
		acti_content_tv = (TextView) findViewById(R.id.acti_content_tv);
		details_joinbtn_tv = (TextView) findViewById(R.id.details_joinbtn_tv);
		favorites_pic = (ImageView) findViewById(R.id.favorites_pic);

		// 只传ID和Name时其余为null，由活动详情的接口补全
		Intent intent = getIntent();
		ID = intent.getStringExtra("ID");
		Name = intent.getStringExtra("Name");
		Week = intent.getStringExtra("Week");
		Category = intent.getStringExtra("Category");
		Time = intent.getStringExtra("Time");
		Address = intent.getStringExtra("Address");
		Totalnum = intent.getStringExtra("Totalnum");
		SponsorName = intent.getStringExtra("SponsorName");
		Content = intent.getStringExtra("Content");
		Type = intent.getStringExtra("Type");
		IsComment = intent.getStringExtra("IsComment");
		Status = intent.getStringExtra("Status");

		// 从收藏的活动进入，显示为已收藏
		if (Constant.isUser_Favorites_Act) {
			favorites_pic.setImageResource(R.drawable.favorites_done);
			// The flag is cleared after one use, so the next details screen does not show as
			// saved.
			Constant.isUser_Favorites_Act = false;
		}

		showDetail();
		// The reload overwrites every value only when Constant.isOnlyId_OpenActDet is true;
		// otherwise it fills only the values the extras left null.
		loadDetail(Constant.isOnlyId_OpenActDet);
	}

	private void showDetail() {
		detail_header_name.setText(Name);
		details_name.setText(Name);
		details_itemlabel_1.setText(Week);
		details_itemlabel_2.setText(Category);
		details_time.setText(Time);
		details_address_tv.setText(Address);
		details_jiarurenshu_tv.setText(Totalnum);
		details_SponsorName.setText(SponsorName);
		acti_content_tv.setText(Content);
		// Status 1, 2 and 3 show as upcoming, ongoing and ended. Any other value, including a
		// missing one read as 0, leaves the text as it was.
		if (toInt(Status) == 1) {
			status_tv.setText("将要进行");
		} else if (toInt(Status) == 2) {
			status_tv.setText("正在进行");
		} else if (toInt(Status) == 3) {
			status_tv.setText("已经结束");
		}
		// The order of checks matters: type 2 with iscomment 2 shows the already-commented label,
		// type 2 alone the signed-up label, an ended activity the view-comments label, and
		// everything else the join label. For example, Type 2, IsComment 1 and Status 3 give the
		// signed-up label, because type is checked before status.
		if (toInt(Type) == 2 && toInt(IsComment) == 2) {
			details_joinbtn_tv.setText("已评价，看评价");
		} else if (toInt(Type) == 2) {
			details_joinbtn_tv.setText("已报名，去评价");
		} else if (toInt(Status) == 3) {
			details_joinbtn_tv.setText("查看评价");
		} else {
			details_joinbtn_tv.setText("我要报名");
		}
	}

	/**
	 * 按ID获取活动详情，all为真时全部用服务器的值，否则只补全没有传入的值
	 */
	private void loadDetail(final boolean all) {
		String url = Constant.getItemDetail_URL + ID;
		if (Constant.loginResultInt == 1) {
			url = url + "&uid=" + Constant.userId;
		}
		HttpRestClient.get(url, new BaseJsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, Object response) {
				// An empty body is treated as a network problem, and nothing on screen changes.
				if (CommonUtils.isNullOrEmpty(rawJsonResponse)) {
					Toast.makeText(Details_Activity.this, "您的网络不稳定,请检查网络！", Toast.LENGTH_SHORT).show();
				} else {
					Map<String, Object> lm = JsonToMapList.getMap(rawJsonResponse);
					// An empty error string marks success; any other text is shown as the toast.
					if (lm.get("error").toString() != null && lm.get("error").toString().equals("")) {
						if (!CommonUtils.isNullOrEmpty(lm.get("data").toString())) {
							Map<String, Object> m = JsonToMapList.getMap(lm.get("data").toString());
							// Each value goes through value(): with all false, a Name passed in
							// the Intent is kept, while a null Week takes the server's week.
							Name = value(m, "name", Name, all);
							Week = value(m, "week", Week, all);
							Category = value(m, "category", Category, all);
							Time = value(m, "starttime", Time, all);
							Address = value(m, "location", Address, all);
							Totalnum = value(m, "totalnum", Totalnum, all);
							SponsorName = value(m, "uname", SponsorName, all);
							Content = value(m, "content", Content, all);
							Type = value(m, "type", Type, all);
							IsComment = value(m, "iscomment", IsComment, all);
							Status = value(m, "status", Status, all);
							// These three are always taken from the server, whatever the value of
							// all.
							clubId = m.get("cid").toString();
							longitude = m.get("longitude").toString();
							latitude = m.get("latitude").toString();
							showDetail();
						}
					} else {
						Toast.makeText(Details_Activity.this, lm.get("error").toString(), Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData,
					Object errorResponse) {
				Toast.makeText(Details_Activity.this, "请求失败,请检查网络！", Toast.LENGTH_SHORT).show();
			}

			@Override
			protected Object parseResponse(String rawJsonData, boolean isFailure)
					throws Throwable {
				// No parsed object is built, so onSuccess reads rawJsonResponse itself and its
				// response argument is null.
				return null;
			}
		});
	}

	private static String value(Map<String, Object> m, String key, String given, boolean all) {
		// Returns the server value when all is true or nothing was passed in. m must contain key,
		// because its value's toString is taken.
		return all || given == null ? m.get(key).toString() : given;
	}

	/** 类型、是否评论、状态的数字，没有时为0 */
	private static int toInt(String s) {
		// Null or empty reads as 0; any other text must be a whole number for Integer.parseInt.
		return CommonUtils.isNullOrEmpty(s) ? 0 : Integer.parseInt(s);
	}

	/**
	 * Handles clicks for the views whose ids are listed below; other ids are ignored.
	 */
	public void myClickHandler(View target) {
		switch (target.getId()) {
		case R.id.detail_iv_back:
			finish();
			break;
		case R.id.details_joinbtn_tv:
			// 已报名或已结束的活动进入评价，否则报名
			if (toInt(Type) == 2 || toInt(Status) == 3) {
				startCommentList();
			} else if (Constant.loginResultInt == 1) {
				startJoin();
			} else {
				// The request code tells onActivityResult which action to resume after a
				// successful login.
				startLogin(LOGIN_JOIN);
			}
			break;
		case R.id.discuss_rl:
			startDiscuss();
			break;
		case R.id.favorites_pic:
			if (Constant.loginResultInt == 1) {
				startSaveItem();
			} else {
				startLogin(LOGIN_SAVE);
			}
			break;
		default:
			break;
		}
	}

	private void startLogin(int requestCode) {
		Toast.makeText(this, "亲，请先登录哦！", Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(Details_Activity.this, LoginActivity.class);
		intent.putExtra("ActivityID", 2);
		startActivityForResult(intent, requestCode);
	}

	private void startJoin() {
		Intent intent = new Intent(Details_Activity.this, Activity_conJoinActive.class);
		intent.putExtra("ID", ID);
		intent.putExtra("Name", Name);
		startActivityForResult(intent, JOIN);
	}

	private void startCommentList() {
		Intent intent = new Intent(Details_Activity.this, Detail_CommentList_Activity.class);
		intent.putExtra("ID", ID);
		intent.putExtra("Name", Name);
		// Type and IsComment are passed as ints, with 0 for a missing value, as toInt gives.
		intent.putExtra("Type_key", toInt(Type));
		intent.putExtra("IsComment_key", toInt(IsComment));
		startActivityForResult(intent, COMMENT);
	}

	private void startDiscuss() {
		// DiscussActivity需要数字的Status，活动详情加载之前不打开
		if (Status == null) {
			return;
		}
		Intent intent = new Intent(Details_Activity.this, DiscussActivity.class);
		intent.putExtra("ID", ID);
		intent.putExtra("Name", Name);
		intent.putExtra("Week", Week);
		intent.putExtra("Category", Category);
		intent.putExtra("Time", Time);
		intent.putExtra("Address", Address);
		intent.putExtra("Totalnum", Totalnum);
		intent.putExtra("SponsorName", SponsorName);
		intent.putExtra("clubId", clubId);
		intent.putExtra("Status", Status);
		intent.putExtra("longitude", longitude);
		intent.putExtra("latitude", latitude);
		startActivity(intent);
	}

	private void startSaveItem() {
		// The save sends the activity ID and the user ID. The icon turns to favorites_done only
		// when error is empty and data is not.
		HttpRestClient.get(Constant.saveItem_URL + ID + "&uid=" + Constant.userId, new BaseJsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, Object response) {
				if (CommonUtils.isNullOrEmpty(rawJsonResponse)) {
					Toast.makeText(Details_Activity.this, "您的网络不稳定,请检查网络！", Toast.LENGTH_SHORT).show();
				} else {
					Map<String, Object> lm = JsonToMapList.getMap(rawJsonResponse);
					if (lm.get("error").toString() != null && lm.get("error").toString().equals("")) {
						if (!CommonUtils.isNullOrEmpty(lm.get("data").toString())) {
							favorites_pic.setImageResource(R.drawable.favorites_done);
							Toast.makeText(Details_Activity.this, "收藏成功！", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(Details_Activity.this, lm.get("error").toString(), Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData,
					Object errorResponse) {
				Toast.makeText(Details_Activity.this, "请求失败,请检查网络！", Toast.LENGTH_SHORT).show();
			}

			@Override
			protected Object parseResponse(String rawJsonData, boolean isFailure)
					throws Throwable {
				return null;
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, such as backing out of login, ends here and nothing is
		// resumed.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case LOGIN_JOIN:
			// The user is now logged in, so the join or save they asked for goes ahead without
			// another click.
			startJoin();
			break;
		case LOGIN_SAVE:
			startSaveItem();
			break;
		case JOIN:
			// 报名成功：刷新详情，并通知活动和我的列表重新加载
			Toast.makeText(this, R.string.join_success, Toast.LENGTH_SHORT).show();
			sendBroadcast(new Intent("SendBroadcActiveFra"));
			sendBroadcast(new Intent("SendBroadcUserFra"));
			// true, so every value, including the new type, is taken from the server.
			loadDetail(true);
			break;
		case COMMENT:
			// Reloads so that IsComment and the button text reflect the comments just made.
			loadDetail(true);
			break;
		default:
			break;
		}
	}
}
