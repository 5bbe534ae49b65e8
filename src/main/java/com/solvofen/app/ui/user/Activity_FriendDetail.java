/*
 * Shows one friend, named by the Fid intent extra, and lets a logged-in user follow them. onCreate
 * binds the views and calls loadAllDetailView, whose response fills the text, avatar and photo
 * pager, and also sets the fields fname, itemid and new_act_name1 that the click handlers read
 * later. Following needs a login: without one, the follow tap opens LoginActivity for a result
 * with request code 0. onActivityResult then resumes startAttFriend once that returns RESULT_OK
 * with the user logged in.
 */
package com.solvofen.app.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvofen.app.R;
import com.solvofen.app.config.CommonUtils;
import com.solvofen.app.config.Constant;
import com.solvofen.app.config.ImageOptions;
import com.solvofen.app.ui.Details_Activity;
import com.solvofen.app.util.HttpRestClient;
import com.solvofen.app.util.JsonToMapList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 好友详情：头像、昵称、鲜花、棒棒糖、相册、近期活动，关注好友
 */
public class Activity_FriendDetail extends Activity {

	/**
	 * Set only by the detail response; until it arrives itemid is null, which makes startActDetail
	 * do nothing.
	 */
	String Fid, fname, itemid, new_act_name1;
	ImageView avator_friend_details, friend_detail_att_pic;
	TextView name_friend_details, friend_det_flowers_num, friend_det_lollipop_num, friend_details_new_act_name1;
	ViewPager friend_details_viewpager;
	LinearLayout friend_det_vp_dots_group;
	/**
	 * One view per photo, built once by loadPhotoView; the pager adapter adds and removes these
	 * same views by position rather than creating new ones.
	 */
	List<ImageView> photoViews = new ArrayList<ImageView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_detail_activity);

		avator_friend_details = (ImageView) findViewById(R.id.avator_friend_details);
		friend_detail_att_pic = (ImageView) findViewById(R.id.friend_detail_att_pic);
		name_friend_details = (TextView) findViewById(R.id.name_friend_details);
		friend_det_flowers_num = (TextView) findViewById(R.id.friend_det_flowers_num);
		friend_det_lollipop_num = (TextView) findViewById(R.id.friend_det_lollipop_num);
		friend_details_new_act_name1 = (TextView) findViewById(R.id.friend_details_new_act_name1);
		friend_details_viewpager = (ViewPager) findViewById(R.id.friend_details_viewpager);
		friend_det_vp_dots_group = (LinearLayout) findViewById(R.id.friend_det_vp_dots_group);

		Fid = getIntent().getStringExtra("Fid");	//得到好友id
		loadAllDetailView();
	}

	/**
	 * Dispatches the taps wired to this handler by view id; ids not listed fall through and do
	 * nothing.
	 */
	public void myClickHandler(View target) {
		switch (target.getId()) {
		case R.id.friend_details_new_act_name1:
			startActDetail();
			break;
		case R.id.friend_detail_att_pic:
			// Only the value 1 counts as logged in, here and in the other login checks of this
			// class.
			if (Constant.loginResultInt == 1) {
				startAttFriend();
			} else {
				Toast.makeText(this, "亲，请先登录哦！", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.setClass(Activity_FriendDetail.this, LoginActivity.class);
				intent.putExtra("ActivityID", 4);
				// Request code 0 is the one onActivityResult matches to retry the follow after
				// login.
				startActivityForResult(intent, 0);
			}
			break;
		case R.id.friend_detail_iv_back:
			finish();
			break;
		}
	}

	private void loadAllDetailView() {
		String url = Constant.getFriendDetail_URL + Fid;
		// Without a login no uid is sent, and the follow check below leaves the icon as the layout
		// sets it.
		if (Constant.loginResultInt == 1) {
			url = url + "&uid=" + Constant.userId;
		}
		HttpRestClient.get(url, new BaseJsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
				if (CommonUtils.isNullOrEmpty(rawJsonResponse)) {
					Toast.makeText(Activity_FriendDetail.this, "您的网络不稳定,请检查网络！", Toast.LENGTH_SHORT).show();
				} else {
					Map<String, Object> lm = JsonToMapList.getMap(rawJsonResponse);
					// Success is an empty error value; any other error text is dropped here
					// without a message.
					if (lm.get("error").toString() != null && lm.get("error").toString().equals("")) {
						if (!CommonUtils.isNullOrEmpty(lm.get("data").toString())) {
							// data is the text of a JSON array; only its first object is read.
							Map<String, Object> friend = JsonToMapList.getList(lm.get("data").toString()).get(0);
							fname = friend.get("name").toString();
							itemid = friend.get("itemid").toString();
							new_act_name1 = friend.get("itemname").toString();

							ImageLoader.getInstance().displayImage(friend.get("portrait").toString(), avator_friend_details, Constant.options_Img);
							name_friend_details.setText(fname);
							friend_det_flowers_num.setText(friend.get("bcoin").toString());
							friend_det_lollipop_num.setText(friend.get("rcoin").toString());
							// 没有近期活动时itemid是"null"
							if (itemid.equals("null")) {
								friend_details_new_act_name1.setText("无");
							} else {
								friend_details_new_act_name1.setText(new_act_name1);
							}
							// 登录后才返回是否已关注：1已关注
							if (friend.get("follow") != null && friend.get("follow").toString().equals("1")) {
								friend_detail_att_pic.setImageResource(R.drawable.icon_att_friend_y);
							}
							// getArr gives null for an empty or "null" photo value, and
							// loadPhotoView then keeps the no-image view; "a.jpg,b.jpg" makes two
							// pages and two dots.
							loadPhotoView(JsonToMapList.getArr(friend.get("photo").toString()));
						}
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
				Toast.makeText(Activity_FriendDetail.this, "请求失败,请检查网络！", Toast.LENGTH_SHORT).show();
			}

			@Override
			protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				return null;
			}
		});
	}

	// 相册：每张照片一页，下面的小点跟随页面
	private void loadPhotoView(String[] arrPhoto) {
		if (arrPhoto == null) {
			return;
		}
		findViewById(R.id.friend_details_viewp_no_img).setVisibility(View.GONE);
		friend_details_viewpager.setVisibility(View.VISIBLE);
		for (int i = 0; i < arrPhoto.length; i++) {
			ImageView photo = new ImageView(this);
			photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(arrPhoto[i], photo, ImageOptions.getOptions());
			photoViews.add(photo);

			View dot = new View(this);
			int size = getResources().getDimensionPixelSize(R.dimen.dot_width_hight);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.leftMargin = lp.rightMargin = getResources().getDimensionPixelSize(R.dimen.dot_marginRight_Left);
			// Dot i is added in the same pass as page i; the first starts focused because a pager
			// opens on page 0.
			dot.setBackgroundResource(i == 0 ? R.drawable.dot_focused : R.drawable.dot_normal);
			friend_det_vp_dots_group.addView(dot, lp);
		}
		friend_details_viewpager.setAdapter(new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page object is its ImageView itself, so identity is the test.
				return view == object;
			}

			@Override
			public int getCount() {
				return photoViews.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// The view leaves the container but stays in photoViews, so instantiateItem can
				// add it back when the page returns.
				container.removeView(photoViews.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(photoViews.get(position));
				return photoViews.get(position);
			}
		});
		friend_details_viewpager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Repaints every dot, so exactly the one at the selected position shows focused.
				for (int i = 0; i < friend_det_vp_dots_group.getChildCount(); i++) {
					friend_det_vp_dots_group.getChildAt(i).setBackgroundResource(i == position ? R.drawable.dot_focused : R.drawable.dot_normal);
				}
			}
		});
	}

	//进入近期活动详情
	protected void startActDetail() {
		// null means the detail response has not filled it yet; the tap is ignored.
		if (itemid == null) {
			return;
		}
		if (itemid.equals("null")) {
			Toast.makeText(this, fname + "无近期活动！", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent();
			intent.setClass(Activity_FriendDetail.this, Details_Activity.class);
			intent.putExtra("ID", itemid);
			intent.putExtra("Name", new_act_name1);
			Constant.isOnlyId_OpenActDet = true;
			startActivity(intent);
		}
	}

	// 关注好友
	private void startAttFriend() {
		// Called only after a login check, in myClickHandler or onActivityResult, since it sends
		// Constant.userId as uid.
		HttpRestClient.get(Constant.AttFriend_URL + Fid + "&uid=" + Constant.userId, new BaseJsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
				if (CommonUtils.isNullOrEmpty(rawJsonResponse)) {
					Toast.makeText(Activity_FriendDetail.this, "您的网络不稳定,请检查网络！", Toast.LENGTH_SHORT).show();
				} else {
					Map<String, Object> lm = JsonToMapList.getMap(rawJsonResponse);
					if (lm.get("error").toString() != null && lm.get("error").toString().equals("")) {
						// Success with a non-empty data value switches the icon to the followed
						// image; nothing in this class switches it back.
						if (!CommonUtils.isNullOrEmpty(lm.get("data").toString())) {
							friend_detail_att_pic.setImageResource(R.drawable.icon_att_friend_y);
							Toast.makeText(getBaseContext(), "关注成功！", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getBaseContext(), lm.get("error").toString(), Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
				Toast.makeText(Activity_FriendDetail.this, "请求失败,请检查网络！", Toast.LENGTH_SHORT).show();
			}

			@Override
			protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				return null;
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 0 comes only from the follow tap's login request; a cancelled login, or one that
		// leaves loginResultInt other than 1, does nothing.
		switch (requestCode) {
		case 0:
			if (resultCode == RESULT_OK) {
				if (Constant.loginResultInt == 1) {// 登陆回调处理：接着关注
					startAttFriend();
				}
			}
			break;
		default:
			break;
		}
	}
}
