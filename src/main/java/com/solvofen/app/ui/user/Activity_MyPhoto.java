/*
 * Lets the user keep an album of up to six photos. onCreate fetches the existing photo URLs into
 * the static myPhotoList and binds a grid adapter. Adding a photo shows a bottom menu, then the
 * camera or gallery, then a system crop activity; onActivityResult chains these steps by request
 * code and ends by saving the cropped bitmap into cameraFile and uploading it, and each upload
 * reply appends the returned URL. Saving sends every URL as numbered query parameters. The static
 * flags isDisplayDel and isModifyMyPhoto drive delete mode and the prompt shown on back.
 */
package com.solvofen.app.ui.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.solvofen.app.R;
import com.solvofen.app.config.CommonUtils;
import com.solvofen.app.config.Constant;
import com.solvofen.app.util.HttpRestClient;
import com.solvofen.app.util.JsonToMapList;
import com.solvofen.app.view.YesNoDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class Activity_MyPhoto extends Activity {
	/**
	 * Screen width in pixels, read in onCreate; it is only the popup's first width, and setWidth
	 * later replaces it with MATCH_PARENT.
	 */
	protected int mScreenWidth;
	DisplayImageOptions options;
	/**
	 * Rebuilt by UploadMyPhotoResponse before every upload, and the upload post passes this field,
	 * so it must be assigned before the post is made.
	 */
	public BaseJsonHttpResponseHandler responseHandler;
	/**
	 * Created again on each add-photo click; the popup-item cases in myClickHandler dismiss it, so
	 * those ids only arrive after startUploadMyPhoto has shown it.
	 */
	PopupWindow avatorPop;
	/* 请求识别码 */
	public static final int USERPIC_REQUEST_CODE_LOCAL_19 = 101;
	private static final String IMAGE_FILE_LOCATION_TEAST = "file:///sdcard/lehu/temp.jpg";// 临时文件
	private static String IMAGE_FILE_LOCATION = null;
	public static final int USERPIC_REQUEST_CODE_LOCAL = 101;
	/**
	 * Camera and crop request codes; onActivityResult dispatches on these, and CUT is always the
	 * last step of the chain.
	 */
	public static final int USERPIC_REQUEST_CODE_CAMERA = 102;
	public static final int USERPIC_REQUEST_CODE_CUT = 103;
	Uri imageUritest = Uri.parse(IMAGE_FILE_LOCATION_TEAST);
	private Uri imageUri = null;
	/**
	 * Made in startUploadMyPhoto; the same file receives the camera capture, then the crop output,
	 * then the final JPEG that is uploaded.
	 */
	private File cameraFile;// 照相，临时照片保存路径
	private File cutFile;// 剪裁，临时照片保存路径
	private ProgressDialog pd;
	LinearLayout layout_all;
	private GridView gridView;
	MyPhoto_Adapter adapter;
	/**
	 * Public and static, so it outlives any one instance; onCreate first nulls it and then gives
	 * it a new empty list.
	 */
	public static List<MyPhoto_Bean> myPhotoList;
	Button btn_save_my_photo;
	/**
	 * True while the grid is in delete mode; every change is followed by notifyDataSetChanged so
	 * the grid redraws.
	 */
	static boolean isDisplayDel = false;
	/**
	 * Becomes true after the first successful upload; it reveals the save button and makes back
	 * ask whether to save.
	 */
	static boolean isModifyMyPhoto = false;

	@SuppressLint({ "NewApi", "InlinedApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏导航栏
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}
		setContentView(R.layout.act_my_photo);
		// The static fields keep their values across launches within the same process, so each new
		// screen starts from a clean state.
		myPhotoList = null;
		isDisplayDel = false;
		isModifyMyPhoto = false;
		layout_all = (LinearLayout) findViewById(R.id.myphoto_all);
		btn_save_my_photo = (Button) findViewById(R.id.btn_save_my_photo);
		pd = new ProgressDialog(this);
		pd.setMessage("正在提交请求...");
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		mScreenWidth = metric.widthPixels; // 屏幕宽度（像素）

		// The list must exist before loadMyPhotoView's callback clears and refills it, and before
		// any upload reply appends to it.
		myPhotoList = new ArrayList<MyPhoto_Bean>();
		gridView = (GridView) findViewById(R.id.my_photo_gridview);
		// 加载网络相册
		loadMyPhotoView();

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {

			}
		});
		btnNo = (Button) findViewById(R.id.btn_no);
		btnYes = (Button) findViewById(R.id.btn_yes);
	}

	private Button btnYes, btnNo;

	public void myClickHandler(View target) {
		switch (target.getId()) {
		// 点击事件 返回
		case R.id.myphoto_headleft:
			backGo();
			break;
		// 点击事件 上传图片
		case R.id.my_photo_add_pic:
			// Delete mode is switched off before adding, so the grid is not left showing delete
			// marks during the upload.
			if (isDisplayDel) {
				isDisplayDel = false;
				adapter.notifyDataSetChanged();
			}
			// More than five entries means six are already there. With 6 the toast shows and the
			// method returns; with 5 the upload goes ahead and can reach 6.
			if (myPhotoList != null && myPhotoList.size() > 5) {
				Toast.makeText(this, "亲，最多上传6张照片！", Toast.LENGTH_SHORT).show();
				return;
			}
			startUploadMyPhoto();
			break;
		// 点击事件 删除图片
		case R.id.my_photo_del_pic:
			// Delete mode is toggled only when there is at least one photo; this relies on
			// onCreate having set myPhotoList to a non-null list.
			if (myPhotoList.size() > 0) {
				if (!isDisplayDel) {
					isDisplayDel = true;
					adapter.notifyDataSetChanged();
				} else {
					isDisplayDel = false;
					adapter.notifyDataSetChanged();
				}
			}
			break;
		// 点击事件 保存
		case R.id.btn_save_my_photo:
			startSaveMyPhoto();
			break;
		/** pop 更换头像 弹出框 start **/
		// 点击事件 调用相机
		case R.id.item_popupwindows_camera:
			selectPicFromCamera();
			avatorPop.dismiss();
			break;
		// 点击事件 调用系统相册选择
		case R.id.item_popupwindows_Photo:
			selectPicFromLocal();
			avatorPop.dismiss();
			break;
		// 点击事件 取消
		case R.id.item_popupwindows_cancel:
			avatorPop.dismiss();
			break;
		/** pop 更换头像 弹出框 end **/

		default:
			break;
		}
	}

	/** avator popOnClick Methods start **/
	// 上传相册图片
	protected void startUploadMyPhoto() {
		// Stops before any directory or file is created when there is no external storage.
		if (!CommonUtils.isExitsSdcard()) {
			Toast.makeText(this, "SD卡不存在，不能更改头像", Toast.LENGTH_SHORT).show();
			return;
		}
		String extDir = Environment.getExternalStorageDirectory()
				+ "/pinpinwan/image/portrait/";
		File dir = new File(extDir);
		if (!dir.exists())
			dir.mkdirs();
		// The name is the user id followed by the current milliseconds; for example, id "7" at 123
		// ms gives "7123.jpg".
		String filename = Constant.userId + System.currentTimeMillis()
				+ ".jpg";
		cameraFile = new File(dir, filename);
		try {
			// The empty file is created up front so the camera and the crop have a target; an
			// IOException is only logged and the menu is still shown.
			cameraFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 启动调用相机或者相册的menu
		View view = LayoutInflater.from(Activity_MyPhoto.this).inflate(
				R.layout.portrait_select_popupwindows, null);
		// The height of 600 pixels is replaced just below by WRAP_CONTENT.
		avatorPop = new PopupWindow(view, mScreenWidth, 600);
		// A touch outside the popup dismisses it and is consumed by returning true; other touches
		// pass through.
		avatorPop.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 触摸弹出框外围 关闭
				if ((event.getAction() == MotionEvent.ACTION_OUTSIDE)) {
					avatorPop.dismiss();
					return true;
				}
				return false;
			}
		});

		avatorPop.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		avatorPop.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		avatorPop.setTouchable(true);// 可触
		avatorPop.setFocusable(true);
		avatorPop.setOutsideTouchable(true);
		// 透明背景，使点击外围可关闭弹出框
		avatorPop.setBackgroundDrawable(new BitmapDrawable());
		// 设置动画
		avatorPop.setAnimationStyle(R.style.AnimBottom);
		// 设置popupWindow显示的位置
		avatorPop.showAtLocation(layout_all, Gravity.BOTTOM, 0, 0);
	}

	public void selectPicFromLocal() {
		Intent intent = null;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		} else {
			intent = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, USERPIC_REQUEST_CODE_LOCAL);
	}

	public void selectPicFromCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT makes the camera write the full image into cameraFile, so the result
		// handler checks that file rather than the returned intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		startActivityForResult(intent, USERPIC_REQUEST_CODE_CAMERA);
	}

	/** avator popOnClick Methods end **/
	private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 11);
		intent.putExtra("aspectY", 8);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));// 剪裁结果写入临时文件，不覆盖相册原图
		intent.putExtra("return-data", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, requestCode);
	}

	/** Save bitmapTo jpg file start **/
	public File saveJPEG_After(Bitmap bitmap, File file) {
		try (FileOutputStream out = new FileOutputStream(file)) {
			if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
				out.flush();
				return file;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;// 保存失败
	}

	/** Save bitmapTo jpg file end **/

	/** @param bitmap
	 * 获取bitmap的占用内存size
	 */
	@SuppressLint("NewApi")
	public int getBitmapSize(Bitmap bitmap) {
		// Each branch uses the most exact API that the running level offers. At 4 bytes per pixel,
		// a 550x400 bitmap gives 550*400*4 = 880000 bytes.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			return bitmap.getAllocationByteCount();
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			return bitmap.getByteCount();
		}
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == Activity_MyPhoto.USERPIC_REQUEST_CODE_CAMERA) {
			// A cancelled capture, or a missing file, ends the chain without cropping.
			if (resultCode == RESULT_OK && cameraFile != null && cameraFile.exists()) {
				cropImageUri(Uri.fromFile(cameraFile), 550, 400,
						Activity_MyPhoto.USERPIC_REQUEST_CODE_CUT);
			}
		} else if (requestCode == Activity_MyPhoto.USERPIC_REQUEST_CODE_LOCAL) {
			// resultCode is not checked here; the branch goes on only when the returned intent
			// carries a URI.
			if (data != null) {
				Uri selectedImage = data.getData();
				if (selectedImage != null) {
					cropImageUri(selectedImage, 550, 400,
							Activity_MyPhoto.USERPIC_REQUEST_CODE_CUT);
				}
			}
		} else if (requestCode == Activity_MyPhoto.USERPIC_REQUEST_CODE_CUT) {
			if (resultCode == RESULT_OK && data != null && data.getParcelableExtra("data") != null) {
				Bitmap bitmap = data.getParcelableExtra("data");
				// For example, 880000 bytes / 1024 gives 859 KB, which is below the 3000
				// threshold.
				int sizeKb = getBitmapSize(bitmap) / 1024;
				if (sizeKb > 3000) {
					// 大于3m的图片进行压缩
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				}

				// The cropped bitmap overwrites cameraFile, and that file is what gets uploaded.
				File file = saveJPEG_After(bitmap, cameraFile);// 保存到sdCard
				/** 上传服务器start **/
				RequestParams params = new RequestParams();
				if (file != null && file.exists()) {
					try {
						// 回调
						UploadMyPhotoResponse();
						params.put("method", "uploadImg");
						params.put("uid", Constant.userId);
						// Sent as multipart with method, uid and the JPEG part. If the file has
						// gone, put throws FileNotFoundException, so nothing is posted and the
						// progress dialog is not shown.
						params.put("picture", file, "image/jpeg");
						HttpRestClient.post("UserCenter/uploadImg.php",
								params, responseHandler);
						// Both callbacks of responseHandler dismiss this dialog.
						pd.show();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				} else {
					Toast toast = Toast.makeText(Activity_MyPhoto.this,
							"无法获取图片，请检查SD卡是否存在", Toast.LENGTH_SHORT);
					toast.show();
				}

				/** 上传服务器end **/
			}
		}
	}

	// 上传图片到服务器的异步请求 start
	public void UploadMyPhotoResponse() {
		responseHandler = new BaseJsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, Object response) {
				// 提交关闭进度条
				pd.dismiss();
				// The dialog is dismissed first, so an empty body still closes it before the
				// network warning appears.
				if (CommonUtils.isNullOrEmpty(rawJsonResponse)) {
					Toast.makeText(Activity_MyPhoto.this, "您的网络不稳定,请检查网络！", Toast.LENGTH_SHORT).show();
					return;
				}
				// 1.取回整个返回包裹错误信息
				Map<String, Object> resultMap = JsonToMapList
						.getMap(rawJsonResponse);
				// An empty "error" string marks success. The "data" string is parsed again as a
				// map, and its "src" entry becomes the new list item.
				if (resultMap.get("error").toString() != null
						&& resultMap.get("error").toString().equals("")) {
					if (!CommonUtils.isNullOrEmpty(resultMap.get("data")
							.toString())) {
						Toast.makeText(Activity_MyPhoto.this, "上传成功",
								Toast.LENGTH_SHORT).show();
						Map<String, Object> map = JsonToMapList.getMap(resultMap
								.get("data").toString());
						MyPhoto_Bean myBean = new MyPhoto_Bean();
						myBean.setPhotoUrl(map.get("src").toString());
						myPhotoList.add(myBean);
						// The adapter is null when the first load produced no photo array, because
						// loadMyPhotoView only creates it then; in that case the first upload
						// creates and binds it.
						if (adapter == null) {
							adapter = new MyPhoto_Adapter(Activity_MyPhoto.this);
							gridView.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
						// Only the first successful upload reveals the save button; later uploads
						// find the flag already set.
						if (!isModifyMyPhoto) {
							btn_save_my_photo.setVisibility(View.VISIBLE);
							isModifyMyPhoto = true;
						}
					}
				} else {
					if (resultMap.get("error").toString() != null
							&& resultMap.get("data").toString() != null) {
						Toast.makeText(Activity_MyPhoto.this, "上传失败", Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(Activity_MyPhoto.this, "上传失败", Toast.LENGTH_SHORT)
								.show();
					}
				}

			}

			// 如果请求失败
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData, Object errorResponse) {
				pd.dismiss();
				Toast.makeText(Activity_MyPhoto.this, "网络请求失败,请检查网络！",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			protected Object parseResponse(String rawJsonData, boolean isFailure)
					throws Throwable {
				// Returning null means the response object in onSuccess is always null, so every
				// callback works from the raw string.
				return null;
			}
		};
	}

	// 上传图片到服务器的异步请求 end

	// 加载网络相册 start
	private void loadMyPhotoView() {
		String imgAvatar_url = Constant.getFriendDetail_URL
				+ Constant.userId;
		HttpRestClient.get(imgAvatar_url, new BaseJsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, Object response) {
				if (CommonUtils.isNullOrEmpty(rawJsonResponse)) {
					Toast.makeText(Activity_MyPhoto.this, "您的网络不稳定,请检查网络！", Toast.LENGTH_SHORT).show();
					return;
				}
				// 1.取回整个返回包裹错误信息
				Map<String, Object> resultMap = JsonToMapList
						.getMap(rawJsonResponse);
				if (resultMap.get("error").toString() != null
						&& resultMap.get("error").toString().equals("")) {
					if (!CommonUtils.isNullOrEmpty(resultMap.get("data")
							.toString())) {
						// 1.取回相册图片列表
						List<Map<String, Object>> respList = JsonToMapList
								.getList(resultMap.get("data").toString());
						// The photos come from the "photo" field of the first list element only,
						// and JsonToMapList.getArr splits that field into URL strings.
						String arrPhoto = respList.get(0).get("photo")
								.toString();
						String[] arrPhotoSplit = JsonToMapList.getArr(arrPhoto);
						// The list is cleared before it is refilled, so a reload replaces the
						// entries instead of appending.
						myPhotoList.clear();
						if (arrPhotoSplit != null) {
							for (int i = 0; i < arrPhotoSplit.length; i++) {
								MyPhoto_Bean myBean = new MyPhoto_Bean();
								myBean.setPhotoUrl(arrPhotoSplit[i]);
								myPhotoList.add(myBean);
							}
							adapter = new MyPhoto_Adapter(Activity_MyPhoto.this);
							gridView.setAdapter(adapter);
						}
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData, Object errorResponse) {
				Toast.makeText(Activity_MyPhoto.this, "请求失败,请检查网络！",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			protected Object parseResponse(String rawJsonData, boolean isFailure)
					throws Throwable {
				return null;
			}
		});
	}

	// 加载网络相册 end

	// 上传相册图片到服务器的异步请求 start
	public void startSaveMyPhoto() {
		// Builds the query suffix; for example, URLs a.jpg and b.jpg give
		// "&pic1=a.jpg&pic2=b.jpg". An empty list sends an empty suffix, which still calls the
		// server.
		String parms = "";
		if (myPhotoList == null || myPhotoList.size() == 0) {
			parms = "";
			startSaveMyPhotoGo(parms);
			return;
		} else {
			for (int i = 0; i < myPhotoList.size(); i++) {
				parms += "&pic" + (i + 1) + "=" + myPhotoList.get(i).getPhotoUrl();
			}
		}
		startSaveMyPhotoGo(parms);
	}

	public void startSaveMyPhotoGo(String parms) {
		// The request URL is savePhoto_URL, then the user id, then the numbered picN parameters.
		String url = 	Constant.savePhoto_URL
				+ Constant.userId + parms;
		HttpRestClient.get(url, new BaseJsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, Object response) {
				if (CommonUtils.isNullOrEmpty(rawJsonResponse)) {
					Toast.makeText(Activity_MyPhoto.this, "您的网络不稳定,请检查网络！",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// 1.取回整个返回包裹错误信息
				Map<String, Object> resultMap = JsonToMapList
						.getMap(rawJsonResponse);
				if (resultMap.get("error").toString() != null
						&& resultMap.get("error").toString().equals("")) {
					if (!CommonUtils.isNullOrEmpty(resultMap.get("data")
							.toString())) {
						// 1.取回保存返回码
						Map<String, Object> dataMap = JsonToMapList
								.getMap(resultMap.get("data").toString());
						// The server's "msg" is shown, and the screen closes only on this path; an
						// error reply or an empty "data" leaves the screen open.
						String msg = dataMap.get("msg").toString();
						Toast.makeText(Activity_MyPhoto.this.getBaseContext(), msg, Toast.LENGTH_SHORT).show();
						Activity_MyPhoto.this.finish();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData, Object errorResponse) {

				Toast.makeText(Activity_MyPhoto.this, "请求失败,请检查网络！",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			protected Object parseResponse(String rawJsonData, boolean isFailure)
					throws Throwable {

				return null;
			}
		});

	}

	// 上传相册图片到服务器的异步请求 end

	// 退出提示
	public void backGo() {
		// The dialog appears only after an upload has changed the album. No finishes the screen
		// without saving; Yes calls startSaveMyPhoto, which finishes the screen once the save
		// reply arrives.
		if (isModifyMyPhoto) {
			YesNoDialog dialog = new YesNoDialog(Activity_MyPhoto.this);
			dialog.setMessage(getString(R.string.is_modify_photo));
			dialog.show();
			dialog.setOnNoClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
			dialog.setOnYesClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					startSaveMyPhoto();
				}
			});
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed through backGo and consumed, so the unsaved-changes prompt cannot be
		// skipped.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backGo();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
