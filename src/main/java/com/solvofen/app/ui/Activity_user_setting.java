/*
 * Shows the user's profile and settings screen and switches it between logged-in and logged-out
 * layouts based on the static login fields in Constant. A background thread re-reads the cache
 * size every 3 seconds until isRefCacheSize is cleared. The portrait change runs in this order:
 * startModifyUserPortrait creates an empty cameraFile and opens a popup, the camera or gallery
 * result goes to cropImageUri, and the crop result is saved into cameraFile and posted with the
 * handler that UploadUserPorResponse builds. That handler keeps the returned portrait URL in
 * Constant and in the "logininfo" preferences. Results from the login, more-settings and password
 * screens come back through request codes 1 to 3 and re-apply the matching layout.
 */
package com.solvofen.app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.solvofen.app.R;
import com.solvofen.app.config.CommonUtils;
import com.solvofen.app.config.Constant;
import com.solvofen.app.ui.user.Activity_MyPhoto;
import com.solvofen.app.ui.user.LoginActivity;
import com.solvofen.app.util.DataCleanManager;
import com.solvofen.app.util.HttpRestClient;
import com.solvofen.app.util.JsonToMapList;
import com.solvofen.app.util.PhotoUtil;
import com.solvofen.app.view.MyDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import org.apache.http.Header;

/**
 * One activity handles every click through myClickHandler, keyed on the view id, and every
 * returned result through onActivityResult.
 */
public class Activity_user_setting extends Activity {
	// 拍完照上传照片
	public static final int USERPIC_REQUEST_CODE_LOCAL = 101;
	public static final int USERPIC_REQUEST_CODE_LOCAL_19 = 101;
	/**
	 * The photo request codes start at 101 so they never collide with codes 1, 2 and 3.
	 * onActivityResult tests those small codes first in a switch and then tests these in a
	 * separate if chain.
	 */
	public static final int USERPIC_REQUEST_CODE_CAMERA = 102;
	public static final int USERPIC_REQUEST_CODE_CUT = 103;

	private Uri imageUri = null;
	Uri imageUritest = Uri.parse(IMAGE_FILE_LOCATION_TEAST);
	private static final String IMAGE_FILE_LOCATION_TEAST = "file:///sdcard/lehu/temp.jpg";
	private static String IMAGE_FILE_LOCATION = null;

	// 个人信息保存的文件
	private SharedPreferences sPreference;
	/**
	 * Names the SharedPreferences file where the upload handler stores the new portrait URL under
	 * the key "userPortrait". A local variable of the same name in startModifyUserPortrait hides
	 * this field there.
	 */
	private String fileName = "logininfo";
	Button user_up_btn;
	ImageView userPortrait;
	TextView userNickName;
	TextView userFlowerText;
	LinearLayout layout_all;
	PopupWindow avatorPop;
	/**
	 * A fresh file is made for each portrait change. It receives the camera output, is named as
	 * the crop output, and is then overwritten by saveJPEG_After with the cropped bitmap before
	 * being uploaded.
	 */
	private File cameraFile;
	private File cutFile;

	/**
	 * Portraits load through ImageLoader with memory and disc caching, rounded with radius 150,
	 * with a placeholder drawable when the URI is empty.
	 */
	DisplayImageOptions options;

	TextView user_join_activities_num;
	TextView user_store_activities_num;
	TextView user_follow_club_num;
	TextView user_friends_activities_num;
	TextView user_up_text;

	TextView user_clear_store;
	/**
	 * Written by the refresher thread and read on the UI thread by the clear-cache click, where
	 * the text "0K" means there is nothing to clear.
	 */
	String storeSize;

	/**
	 * Loop flag for the refresher thread. The back image, the back key and onDestroy clear it.
	 */
	volatile Boolean isRefCacheSize = true;

	@SuppressLint({ "InlinedApi", "NewApi" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Hides the navigation bar only on API 14 and above, where this flag exists.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}
		setContentView(R.layout.activity_user_setting);

		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.empty_photo_1).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(150)).build();

		layout_all = (LinearLayout) findViewById(R.id.user_setting_all);
		user_up_text = (TextView) findViewById(R.id.user_up_text);
		user_up_btn = (Button) findViewById(R.id.user_setlogin_btn);
		userPortrait = (ImageView) findViewById(R.id.userPortrait);
		userNickName = (TextView) findViewById(R.id.userNickName);
		userFlowerText = (TextView) findViewById(R.id.userFlowerText);

		user_join_activities_num = (TextView) findViewById(R.id.user_join_activities_num);
		user_store_activities_num = (TextView) findViewById(R.id.user_store_activities_num);
		user_follow_club_num = (TextView) findViewById(R.id.user_follow_club_num);
		user_friends_activities_num = (TextView) findViewById(R.id.user_friends_activities_num);
		user_clear_store = (TextView) findViewById(R.id.user_clear_store);
		// A value of 1 means logged in. Only then are the portrait, nickname and flower views
		// shown and the two count requests sent. Otherwise only the login prompt and button are
		// visible.
		if (Constant.loginResultInt == 1) { // 已经登陆
			user_up_text.setVisibility(View.INVISIBLE);
			user_up_btn.setVisibility(View.INVISIBLE);
			userPortrait.setVisibility(View.VISIBLE);
			if (Constant.userPortrait != null) {
				ImageLoader.getInstance().displayImage(Constant.userPortrait, userPortrait, options);
			}
			userNickName.setVisibility(View.VISIBLE);
			userNickName.setText(Constant.userNickName);
			userFlowerText.setVisibility(View.VISIBLE);
			// Both calls are asynchronous and fill userFlowerText and the four counters when their
			// responses arrive.
			startRefreshFloLol();

			loadMySetNumView();
		} else {
			user_up_text.setVisibility(View.VISIBLE);
			user_up_btn.setVisibility(View.VISIBLE);
			userPortrait.setVisibility(View.INVISIBLE);
			userNickName.setVisibility(View.INVISIBLE);
			userFlowerText.setVisibility(View.INVISIBLE);
		}
		// Created here so it exists before any portrait upload can call show or dismiss on it.
		pd = new ProgressDialog(this);
		pd.setMessage("正在提交请求...");
		// 获取屏幕宽度 获取分辨率

		DisplayMetrics metric = new DisplayMetrics();
		// The screen width in pixels becomes the popup's initial width in startModifyUserPortrait.
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		mScreenWidth = metric.widthPixels; // 屏幕宽度（像素）

		// 缓存大小，每3秒刷新一次
		try {
			// First read on the UI thread so the label has text before the thread's first tick. If
			// it throws, storeSize stays null and the label shows "null ".
			storeSize = DataCleanManager.getTotalCacheSize(Activity_user_setting.this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		user_clear_store.setText(storeSize + " ");
		// Computes the cache size off the UI thread, posts the label update, then sleeps 3000 ms.
		// The flag is checked only between sleeps, so after it is cleared the thread can run up to
		// about 3 more seconds. An interrupt is logged and the loop keeps going.
		new Thread() {
			public void run() {
				super.run();
				while (isRefCacheSize) {
					try {
						storeSize = DataCleanManager.getTotalCacheSize(Activity_user_setting.this);
						runOnUiThread(new Runnable() {
							public void run() {
								// Runs on the UI thread through runOnUiThread and looks the label
								// up again before setting the latest storeSize.
								user_clear_store = (TextView) findViewById(R.id.user_clear_store);
								user_clear_store.setText(storeSize + " ");
							}
						});
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			}
		}.start();
	}

	public void myClickHandler(View target) {
		switch (target.getId()) {
		case R.id.userPortrait:
			startModifyUserPortrait();
			break;
		case R.id.user_setlogin_btn:
			startLoginActivity();
			break;
		case R.id.user_join_activities:
			startActivity_user_joined();
			break;
		case R.id.user_store_activities:
			startActivity_user_favorites();
			break;
		case R.id.user_attention_club:
			startActivity_user_attention_club();
			break;
		case R.id.user_friends_ll:
			startAct_user_friendsList();
			break;
		case R.id.user_guess_like:
			startActivity_guess_like();
			break;
		case R.id.user_my_activity:
			// A logged-in user is sent back by simply finishing this screen. Otherwise a login
			// prompt toast is shown.
			if (Constant.loginResultInt == 1) {
				finish();
			} else
				Toast.makeText(this, "亲，请先登录哦！", Toast.LENGTH_SHORT).show();
			break;
		case R.id.user_advise:
			Toast.makeText(this, "暂不支持意见反馈，将在升级版本中添加，敬请期待！", Toast.LENGTH_SHORT).show();
			break;
		case R.id.user_interest_setting:
			startActivity_interest_setting();
			break;
		case R.id.user_pass_modify:
			startActivity_password_modify();
			break;
		case R.id.user_clearCache:
			// Clears only when the last measured size is not "0K". The label is set to "0K " at
			// once, and the toast reports the size measured before clearing. The refresher
			// overwrites the label again on its next tick.
			if (!"0K".equals(storeSize)) {
				DataCleanManager.clearAllCache(this);
				user_clear_store.setText("0K ");
				Toast.makeText(this, "清除缓存成功！共：" + storeSize, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "缓存为0KB,无需清除！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.user_sett_photo:
			startMyPhoto();
			break;
		case R.id.userset_back_pic:
			// Stops the refresher before leaving. When the caller passed ActivityID 2, RESULT_OK
			// is returned with an intent addressed to MainActivity. This duplicates the back-key
			// path in onKeyDown.
			isRefCacheSize = false;
			int ActivityID = getIntent().getIntExtra("ActivityID", -1);
			if (ActivityID == 2) {
				Intent mIntent = new Intent(this, MainActivity.class);
				setResult(RESULT_OK, mIntent);
			}
			finish();
			break;
		case R.id.userset_head_right_textId:
			startActivity_user_more();
			break;
		// These three ids belong to the popup built in startModifyUserPortrait, so avatorPop is
		// set before any of them can be clicked.
		case R.id.item_popupwindows_camera:
			selectPicFromCamera();
			avatorPop.dismiss();
			break;
		case R.id.item_popupwindows_Photo:
			selectPicFromLocal();
			avatorPop.dismiss();
			break;
		case R.id.item_popupwindows_cancel:
			avatorPop.dismiss();
			break;
		}
	}

	protected void startActivity_user_more() {
		Intent intent = new Intent();
		intent.setClass(Activity_user_setting.this, Activity_user_more.class);
		// Its result comes back as case 2 in onActivityResult, which switches to the logged-out
		// layout if the user logged out there.
		startActivityForResult(intent, 2);

	}

	protected void startLoginActivity() {
		Intent intent = new Intent();
		intent.setClass(Activity_user_setting.this, LoginActivity.class);
		intent.putExtra("ActivityID", 1);
		// Passes ActivityID 1 and uses request code 1, handled in onActivityResult case 1 once
		// Constant.loginResultInt has become 1.
		startActivityForResult(intent, 1);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Case 1 shows the logged-in layout after a successful login. It builds the flower line
		// from Constant.userFlower and Constant.userLollipop and reloads the counters.
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK && Constant.loginResultInt == 1) {
				user_up_text.setVisibility(View.INVISIBLE);
				user_up_btn.setVisibility(View.INVISIBLE);
				userPortrait.setVisibility(View.VISIBLE);
				if (Constant.userPortrait != null) {
					ImageLoader.getInstance().displayImage(Constant.userPortrait, userPortrait, options);
				}
				userNickName.setVisibility(View.VISIBLE);
				userNickName.setText(Constant.userNickName);
				TextView userFlowerText = (TextView) findViewById(R.id.userFlowerText);
				userFlowerText.setVisibility(View.VISIBLE);
				userFlowerText.setText("鲜花 " + Constant.userFlower + " 朵   棒棒糖 " + Constant.userLollipop + " 个");
				loadMySetNumView();
			}
			break;
		case 2:
			// Case 2 applies only when the more-settings screen returns OK and the user is now
			// logged out (loginResultInt 0). It hides the profile views and zeroes the counters.
			if (resultCode == RESULT_OK && Constant.loginResultInt == 0) {
				TextView user_up_text = (TextView) findViewById(R.id.user_up_text);
				user_up_text.setVisibility(View.VISIBLE);
				Button user_up_btn = (Button) findViewById(R.id.user_setlogin_btn);
				user_up_btn.setVisibility(View.VISIBLE);
				ImageView userPortrait = (ImageView) findViewById(R.id.userPortrait);
				userPortrait.setVisibility(View.INVISIBLE);
				if (Constant.userPortrait != null) {
					ImageLoader.getInstance().displayImage(Constant.userPortrait, userPortrait, options);
				}
				TextView userNickName = (TextView) findViewById(R.id.userNickName);
				userNickName.setVisibility(View.INVISIBLE);
				userNickName.setText(Constant.userNickName);
				TextView userFlowerText = (TextView) findViewById(R.id.userFlowerText);
				userFlowerText.setVisibility(View.INVISIBLE);
				clearMySetNumView();
			}
			break;
		case 3:
			// Case 3 follows a password change that returns OK and leaves the user logged out. It
			// shows a success dialog, cancels it from a background thread after 3000 ms, and
			// resets the screen to the logged-out layout.
			if (resultCode == RESULT_OK && Constant.loginResultInt == 0) {
				final MyDialog dialog = new MyDialog(Activity_user_setting.this, R.string.password_modifySuccess);
				dialog.show();
				new Thread() {
					public void run() {
						super.run();
						try {
							Thread.sleep(3000);

							dialog.cancel();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}.start();
				TextView user_up_text = (TextView) findViewById(R.id.user_up_text);
				user_up_text.setVisibility(View.VISIBLE);
				Button user_up_btn = (Button) findViewById(R.id.user_setlogin_btn);
				user_up_btn.setVisibility(View.VISIBLE);
				ImageView userPortrait = (ImageView) findViewById(R.id.userPortrait);
				userPortrait.setVisibility(View.INVISIBLE);
				if (Constant.userPortrait != null) {
					ImageLoader.getInstance().displayImage(Constant.userPortrait, userPortrait, options);
				}
				TextView userNickName = (TextView) findViewById(R.id.userNickName);
				userNickName.setVisibility(View.INVISIBLE);
				userNickName.setText(Constant.userNickName);
				TextView userFlowerText = (TextView) findViewById(R.id.userFlowerText);
				userFlowerText.setVisibility(View.INVISIBLE);
				clearMySetNumView();
			}
			break;
		default:
			break;
		}

		// Runs after the switch. The photo codes 101 to 103 match none of its cases, so they fall
		// through its default branch and are handled here.
		if (requestCode == USERPIC_REQUEST_CODE_CAMERA) {// 当是拍照是
			// A cancelled camera leaves the empty file made beforehand, so only RESULT_OK crops.
			if (resultCode == RESULT_OK && cameraFile != null) {
				if (cameraFile.exists()) {
					Log.d("cameraFile", cameraFile.getAbsolutePath());
					cropImageUri(Uri.fromFile(cameraFile), 180, 180, USERPIC_REQUEST_CODE_CUT);
				}
			}

		} else if (requestCode == USERPIC_REQUEST_CODE_LOCAL) {// 当是相册选取是
			// The gallery result URI itself is sent to the crop step at 180x180, and the crop
			// result comes back as USERPIC_REQUEST_CODE_CUT.
			if (data != null) {
				Uri localUri = data.getData();
				if (localUri != null) {
					cropImageUri(localUri, 180, 180, USERPIC_REQUEST_CODE_CUT);
				}
			}
		} else if (requestCode == USERPIC_REQUEST_CODE_CUT) {// 已经裁切好了的图片
			if (data != null && data.getParcelableExtra("data") != null) {
				// cropImageUri sets return-data, but a cancelled or other crop app may send none.
				Bitmap newbitmap = data.getParcelableExtra("data");
				// The size in KB uses integer division. For example, a 180x180 bitmap at 4 bytes
				// per pixel is 129600 bytes, which gives 126, far below the 3000 threshold.
				int mybitmapsize = getBitmapSize(newbitmap) / 1024;
				if (mybitmapsize > 3000) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					newbitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
				}

				// The rounded bitmap is shown at once, before the upload finishes, and it stays
				// even if the upload fails.
				userPortrait.setImageBitmap(PhotoUtil.toRoundBitmap(newbitmap));

				// saveJPEG_After returns the file it was given whatever happens, so the exists
				// check is the only sign here that the file is missing.
				File filetest = saveJPEG_After(newbitmap, cameraFile);
				final RequestParams params = new RequestParams();
				if (filetest.exists()) {
					try {
						// Must run before the post so that responseHandler is not null. The put
						// with a File can throw FileNotFoundException, which skips the post and
						// the progress dialog.
						UploadUserPorResponse();
						params.put("method", "userUpdatePor");
						params.put("id", Constant.userId);
						params.put("portrait", filetest, "image/jpeg");
						HttpRestClient.post("Login/userUpdatePor.php", params, responseHandler);
						pd.show();
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
					}
				} else {
					Toast.makeText(Activity_user_setting.this, "无法获取图片，请检查SD卡是否存在", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Each of the launchers that follow opens its screen only when loginResultInt is 1 and
	 * otherwise shows the same login prompt toast. Only the password screen is started for a
	 * result, with code 3.
	 */
	protected void startActivity_user_joined() {
		if (Constant.loginResultInt == 1) {
			Intent intent = new Intent();
			intent.setClass(Activity_user_setting.this, Activity_user_joined.class);
			startActivity(intent);
		} else
			Toast.makeText(this, "亲，请先登录哦！", Toast.LENGTH_SHORT).show();
	}

	protected void startActivity_user_favorites() {
		if (Constant.loginResultInt == 1) {
			Intent intent = new Intent();
			intent.setClass(Activity_user_setting.this, Activity_user_favorites.class);
			startActivity(intent);
		} else
			Toast.makeText(this, "亲，请先登录哦！", Toast.LENGTH_SHORT).show();
	}

	protected void startActivity_user_attention_club() {
		if (Constant.loginResultInt == 1) {
			Intent intent = new Intent();
			intent.setClass(Activity_user_setting.this, Activity_user_attention_club.class);
			startActivity(intent);
		} else
			Toast.makeText(this, "亲，请先登录哦！", Toast.LENGTH_SHORT).show();
	}

	protected void startAct_user_friendsList() {
		if (Constant.loginResultInt == 1) {
			Intent intent = new Intent();
			intent.setClass(Activity_user_setting.this, Activity_user_friendsList.class);
			startActivity(intent);
		} else
			Toast.makeText(this, "亲，请先登录哦！", Toast.LENGTH_SHORT).show();
	}

	protected void startActivity_guess_like() {
		if (Constant.loginResultInt == 1) {
			Intent intent = new Intent();
			intent.setClass(Activity_user_setting.this, Activity_guess_like.class);
			startActivity(intent);
		} else
			Toast.makeText(this, "亲，请先登录哦！", Toast.LENGTH_SHORT).show();
	}

	protected void startActivity_advise() {
		if (Constant.loginResultInt == 1) {
			Intent intent = new Intent();
			intent.setClass(Activity_user_setting.this, Activity_advise.class);
			startActivity(intent);
		} else
			Toast.makeText(this, "亲，请先登录哦！", Toast.LENGTH_SHORT).show();
	}

	protected void startActivity_interest_setting() {
		if (Constant.loginResultInt == 1) {
			Intent intent = new Intent();
			intent.setClass(Activity_user_setting.this, Activity_interest_setting.class);
			startActivity(intent);
		} else
			Toast.makeText(this, "亲，请先登录哦！", Toast.LENGTH_SHORT).show();
	}

	protected void startActivity_password_modify() {
		if (Constant.loginResultInt == 1) {
			Intent intent = new Intent();
			intent.setClass(Activity_user_setting.this, Activity_password_modify.class);
			startActivityForResult(intent, 3);
		} else
			Toast.makeText(this, "亲，请先登录哦！", Toast.LENGTH_SHORT).show();
	}

	protected void startModifyUserPortrait() {
		// Without external storage it stops before creating any file or popup. Otherwise it makes
		// the portrait directory, creates an empty cameraFile named from the user id followed
		// directly by the current millisecond time and ".jpg", and shows the source-picker popup.
		if (!CommonUtils.isExitsSdcard()) {
			Toast.makeText(Activity_user_setting.this, "SD卡不存在，不能更改头像", Toast.LENGTH_SHORT).show();
			return;
		}
		File vDirPath = new File(Environment.getExternalStorageDirectory() + "/pinpinwan/image/portrait/");
		if (!vDirPath.exists()) {
			vDirPath.mkdirs();
		}

		String fileName = Constant.userId + "" + System.currentTimeMillis() + ".jpg";

		cameraFile = new File(vDirPath, fileName);
		try {
			// Created empty now so the camera and saveJPEG_After have a target. A failure is only
			// logged.
			cameraFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		View popView = LayoutInflater.from(this).inflate(R.layout.portrait_select_popupwindows, null);
		// The 600-pixel height and the screen width are replaced by MATCH_PARENT and WRAP_CONTENT
		// below. A touch outside the popup dismisses it through the interceptor, which reports the
		// event as consumed.
		avatorPop = new PopupWindow(popView, mScreenWidth, 600);
		avatorPop.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					avatorPop.dismiss();
					return true;
				}
				return false;
			}
		});
		avatorPop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		avatorPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		avatorPop.setTouchable(true);
		avatorPop.setFocusable(true);
		avatorPop.setOutsideTouchable(true);
		// A background drawable is set together with the focusable and outside-touchable flags so
		// that outside touches and the back key reach the popup.
		avatorPop.setBackgroundDrawable(new BitmapDrawable());
		avatorPop.setAnimationStyle(R.style.AnimBottom);
		avatorPop.showAtLocation(layout_all, Gravity.BOTTOM, 0, 0);
	}

	// 从本地相册中选取
	public void selectPicFromLocal() {
		Intent intent = null;
		// Below KitKat it uses a GET_CONTENT picker filtered to images. From KitKat on it uses a
		// PICK on the external MediaStore images. Both results arrive under
		// USERPIC_REQUEST_CODE_LOCAL.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		} else {
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, USERPIC_REQUEST_CODE_LOCAL);
	}

	// 从拍照中获取
	public void selectPicFromCamera() {
		// EXTRA_OUTPUT makes the camera write the full image into cameraFile. The camera branch of
		// onActivityResult therefore reads the file and not the returned intent.
		startActivityForResult(
				new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)),
				USERPIC_REQUEST_CODE_CAMERA);
	}

	// 提供剪切处理
	private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
		// Asks for a 1:1 crop scaled to outputX x outputY. return-data true makes the result carry
		// the bitmap in the "data" extra, which the crop branch reads. The crop is written to
		// cameraFile, never over the picked gallery photo.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		intent.putExtra("return-data", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Writes the bitmap as a quality-100 JPEG over the given file. It flushes only when compress
	 * reports success, and try-with-resources closes the stream. Exceptions are only logged, and
	 * the same File object is returned in every case.
	 */
	public File saveJPEG_After(Bitmap bitmap, File file) {
		try (FileOutputStream out = new FileOutputStream(file)) {
			if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
				out.flush();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	private ProgressDialog pd;
	protected int mScreenWidth;

	public BaseJsonHttpResponseHandler responseHandler;

	/**
	 * Replaces responseHandler with a new handler for each upload. Because parseResponse returns
	 * null, the callbacks only use the raw JSON string. Success requires an "error" field whose
	 * text is empty and a non-empty "data" field, whose "portrait" value is stored in Constant and
	 * committed to preferences. Any other non-empty reply shows a failure toast.
	 */
	public void UploadUserPorResponse() {
		responseHandler = new BaseJsonHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
				Log.d("setting_qes+++", String.valueOf(rawJsonResponse));
				pd.dismiss();
				if (!CommonUtils.isNullOrEmpty(rawJsonResponse)) {
					Map<String, Object> resultMap = JsonToMapList.getMap(rawJsonResponse);
					if (resultMap.get("error").toString() != null && resultMap.get("error").toString().equals("")) {
						if (!CommonUtils.isNullOrEmpty(resultMap.get("data").toString())) {

							Toast.makeText(Activity_user_setting.this, "更新成功", Toast.LENGTH_SHORT).show();
							Map<String, Object> resultData = JsonToMapList.getMap(resultMap.get("data").toString());
							Log.d("msg============", resultData.get("msg").toString());
							// 将头像地址保存在本地
							Constant.userPortrait = resultData.get("portrait").toString();
							sPreference = getSharedPreferences(fileName, MODE_PRIVATE);
							SharedPreferences.Editor editor = sPreference.edit();
							editor.putString("userPortrait", Constant.userPortrait);
							editor.commit();
						}
					} else if (resultMap.get("error").toString() != null && resultMap.get("data").toString() != null) {
						Toast.makeText(Activity_user_setting.this, "更新失败", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(Activity_user_setting.this, "更新失败", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(Activity_user_setting.this, "您的网络不稳定,请检查网络！", Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
					Object errorResponse) {
				pd.dismiss();
				Toast.makeText(Activity_user_setting.this, "网络请求失败,请检查网络！", Toast.LENGTH_SHORT).show();
			}

			@Override
			protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				return null;
			}
		};
	}

	@SuppressLint("NewApi")
	public int getBitmapSize(Bitmap bitmap) {
		// On API 19 and above it returns the allocation size, which can be larger than the pixel
		// data for a reused bitmap. API 12 to 18 use getByteCount, and older versions use row
		// bytes times height, for example 720 times 180 gives 129600.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // API 19
			return bitmap.getAllocationByteCount();
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) { // API
																			// 12
			return bitmap.getByteCount();
		}
		// Pre HC-MR1
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	private void loadMySetNumView() {
		// Appends the user id to the counts URL. On a reply whose "error" text is empty, the
		// nested "data" object's join, save, club and friends values fill the four counters.
		final String url = Constant.getMySetNum_URL + Constant.userId;
		HttpRestClient.get(url, new BaseJsonHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
				if (CommonUtils.isNullOrEmpty(rawJsonResponse)) {
					Toast.makeText(Activity_user_setting.this, "您的网络不稳定,请检查网络！", Toast.LENGTH_SHORT).show();
				} else {
					Map<String, Object> resultMap = JsonToMapList.getMap(rawJsonResponse);
					if (resultMap.get("error").toString() != null && resultMap.get("error").toString().equals("")) {
						if (!CommonUtils.isNullOrEmpty(resultMap.get("data").toString())) {
							Map<String, Object> mySetMap = JsonToMapList.getMap(resultMap.get("data").toString());
							user_join_activities_num.setText(mySetMap.get("join").toString());
							user_store_activities_num.setText(mySetMap.get("save").toString());
							user_follow_club_num.setText(mySetMap.get("club").toString());
							user_friends_activities_num.setText(mySetMap.get("friends").toString());

						}
					}
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
					Object errorResponse) {
				Toast.makeText(Activity_user_setting.this, "请求失败,请检查网络！", Toast.LENGTH_SHORT).show();
			}

			@Override
			protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				return null;
			}
		});
	}

	private void clearMySetNumView() {
		// Resets all four counters to "0" whenever the screen switches to the logged-out layout.
		user_join_activities_num.setText("0");
		user_store_activities_num.setText("0");
		user_follow_club_num.setText("0");
		user_friends_activities_num.setText("0");

	}

	public void startRefreshFloLol() {
		// 从服务器获取鲜花和棒棒糖数量
		final String url = Constant.getFloLol_URL + Constant.userId;
		HttpRestClient.get(url, new BaseJsonHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
				if (CommonUtils.isNullOrEmpty(rawJsonResponse)) {
					Toast.makeText(Activity_user_setting.this, "您的网络不稳定,请检查网络！", Toast.LENGTH_SHORT).show();
				} else {
					Map<String, Object> resultMap = JsonToMapList.getMap(rawJsonResponse);
					if (resultMap.get("error").toString() != null && resultMap.get("error").toString().equals("")) {
						if (!CommonUtils.isNullOrEmpty(resultMap.get("data").toString())) {
							Map<String, Object> resultData = JsonToMapList.getMap(resultMap.get("data").toString());
							Map<String, Object> myFloLolChange = JsonToMapList
									.getMap(resultData.get("data").toString());
							userFlowerText.setText("鲜花 " + myFloLolChange.get("bcoin").toString() + " 朵   棒棒糖 "
									+ myFloLolChange.get("rcoin").toString() + " 个");
						}
					}
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
					Object errorResponse) {
				Toast.makeText(Activity_user_setting.this, "请求失败,请检查网络！", Toast.LENGTH_SHORT).show();
			}

			@Override
			protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				return null;
			}
		});
	}

	private void startMyPhoto() {
		// Like the other launchers, it opens the photo screen only for a logged-in user.
		if (Constant.loginResultInt == 1) {
			Intent intent = new Intent();
			intent.setClass(Activity_user_setting.this, Activity_MyPhoto.class);
			startActivity(intent);
		} else {
			Toast.makeText(Activity_user_setting.this, "亲，请先登录哦！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The back key behaves like the back image. Other keys keep their default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			isRefCacheSize = false;
			int ActivityID = getIntent().getIntExtra("ActivityID", -1);
			if (ActivityID == 2) {
				Intent mIntent = new Intent(this, MainActivity.class);
				setResult(RESULT_OK, mIntent);
			}
			finish();
		}
		// Returning true for back stops the default handling from acting on a screen that has
		// already been finished. Every other key goes to the superclass.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// However the screen ends, the cache refresher stops with it.
		isRefCacheSize = false;
		super.onDestroy();
	}
}
