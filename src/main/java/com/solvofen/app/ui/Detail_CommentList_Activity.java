/*
 * Shows the comments posted for the item whose id arrives in the "ID" extra and, when the extras
 * allow it, a form to write one. geneItems fetches the list, turns each JSON row into a
 * CommentBean and hands the shared details_CommentList to a CommentListAdapter. The form's photo
 * goes through several steps: startModifyCommPic creates an empty target file and shows a popup,
 * myClickHandler opens the camera or the gallery, and onActivityResult crops the image and saves
 * it over that file. startUploadComment checks the input and posts it with the handler that
 * UploadUserPorResponse builds. A successful post refreshes the list and sets isWriteComm, which
 * the back handling turns into RESULT_OK.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvofen.app.R;
import com.solvofen.app.config.CommentListAdapter;
import com.solvofen.app.config.CommonUtils;
import com.solvofen.app.config.Constant;
import com.solvofen.app.domain.CommentBean;
import com.solvofen.app.ui.user.Activity_FriendDetail;
import com.solvofen.app.util.HttpRestClient;
import com.solvofen.app.util.JsonToMapList;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import me.maxwin.view.NoScrollXListView;
import me.maxwin.view.XListView;

import org.apache.http.Header;

/**
 * Acts as its own pull-to-refresh/load-more listener for the list and its own rating-change
 * listener.
 */
public class Detail_CommentList_Activity extends Activity implements
		XListView.IXListViewListener, RatingBar.OnRatingBarChangeListener {
	
	// 加载模式：首次加载、刷新、加载更多
	public static final int FRIST_GET_DATE = 111;
	public static final int REFRESH_GET_DATE = 112;
	public static final int LOADMORE_GET_DATE = 113;

	private ProgressDialog pd;
	/**
	 * Rebuilt by UploadUserPorResponse before every post; startUploadComment passes this field to
	 * the request.
	 */
	public BaseJsonHttpResponseHandler responseHandler;

	/**
	 * Measured in calculateLength's weighted units, where each ASCII character counts as half.
	 */
	private static final int MAX_COUNT = 300;// 规定最大字符个数

	private NoScrollXListView noScrollListView;

	/**
	 * Static, so this counter is shared by every instance of this activity; details_CommentList
	 * is each screen's own.
	 */
	private static int page = 0;
	LinearLayout write_CommentLL;
	LinearLayout layout_all;
	ScrollView sv_detail;
	String Status;
	int Type;
	int IsComment;
	private CommentListAdapter mAdapter;
	private List<CommentBean> details_CommentList;

	/**
	 * Set only after a successful post; both the back button and the back key read it.
	 */
	Boolean isWriteComm = false;
	String ID;
	String Name;
	private File cameraFile;
	private File cutFile;
	PopupWindow avatorPop;
	ImageView Comment_addpic;
	File file;
	/**
	 * Becomes true once a cropped bitmap has been received, and startUploadComment refuses to post
	 * while it is false.
	 */
	private Boolean isAddCommentPic = false;
	private Uri imageUri = null;
	Uri imageUritest = Uri
			.parse(IMAGE_FILE_LOCATION_TEAST);
	private static String IMAGE_FILE_LOCATION = null;

	private static final String IMAGE_FILE_LOCATION_TEAST = "file:///sdcard/lehu/temp.jpg";
	ImageView Comment_user_avator;
	TextView comment_userTv;
	private EditText comment_content;
	/**
	 * Passed as the popup's first width, which is then replaced with MATCH_PARENT.
	 */
	protected int mScreenWidth;
	private String fileName = "logininfo";
	private SharedPreferences sPreference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_commentlist_activity);

		// 获取控件和数据
		Intent intent = getIntent();
		ID = intent.getStringExtra("ID");
		Name = intent.getStringExtra("Name");
		// Both ints default to 0, so the form appears only when the caller sends Type_key 2 and
		// IsComment_key 1.
		Type = intent.getIntExtra("Type_key", 0);
		IsComment = intent.getIntExtra("IsComment_key", 0);
		layout_all = (LinearLayout) findViewById(R.id.details_comment_all);

		detaCommL_header_name = (TextView) findViewById(R.id.detaCommL_header_name);
		detaCommL_header_name.setText(Name);
		write_CommentLL = (LinearLayout) findViewById(R.id.write_CommentLLId);
		Comment_addpic = (ImageView) findViewById(R.id.Comment_addpic);
		comment_content = (EditText) findViewById(R.id.comment_content);
		Comment_NumTv = (TextView) findViewById(R.id.Comment_NumTv);

		if (Type == 2 && IsComment == 1) {
			write_CommentLL.setVisibility(LinearLayout.VISIBLE);
			Comment_user_avator = (ImageView) findViewById(R.id.Comment_user_avator);
			comment_userTv = (TextView) findViewById(R.id.comment_userTv); 
			if(Constant.userPortrait != null){ 
				ImageLoader.getInstance().displayImage(Constant.userPortrait,
						Comment_user_avator, Constant.options_Img);
			}
			comment_userTv.setText(Constant.userNickName);
			comment_content.setFocusable(true);
			comment_content.setFocusableInTouchMode(true);
			// The watcher is attached only when the form is shown, so trimming and the live
			// counter run only then.
			comment_content.addTextChangedListener(mTextWatcher);
		}

		details_CommentList = new ArrayList<CommentBean>();
		noScrollListView = (NoScrollXListView) findViewById(R.id.acti_comment_xListView);
		noScrollListView.setPullLoadEnable(true);
		// Uses refresh mode, so the first response creates the adapter and attaches it.
		loaddata();
		
		noScrollListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row 0 is the list's header, so the comments start at row 1.
				startActivity(new Intent(
						Detail_CommentList_Activity.this,
						Activity_FriendDetail.class)
						.putExtra("Fid", 
								mAdapter.getItem(position - 1).getOther_userId()));
			}
		});

		mRatingText = (TextView) findViewById(R.id.write_rating);
		CommentRatingBar = (RatingBar) findViewById(R.id.write_room_ratingbar);
		// Shows the bar's starting value, for example "0.0分" for a bar at zero.
		mRatingText.setText(CommentRatingBar.getRating() + "分");
		CommentRatingBar.setOnRatingBarChangeListener(this);

		mTextView_count = (TextView) findViewById(R.id.count);
		setLeftCount();
		// The dialog is shown after a post is queued and is dismissed in both post callbacks.
		pd = new ProgressDialog(this);
		pd.setMessage("正在提交请求...");

	}

	private void loaddata() {
		geneItems(REFRESH_GET_DATE);
	}
	/**
	 * Requests the whole comment list for ID; no page number is sent, and ACTION only decides how
	 * the result is merged and which indicators stop.
	 */
	private void geneItems(final int ACTION) {

		HttpRestClient.get(Constant.getActi_Com_List_URL + ID,
				new BaseJsonHttpResponseHandler() {

			@Override 
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
					Object response) {
				if (CommonUtils.isNullOrEmpty(rawJsonResponse)) {
					Toast.makeText(Detail_CommentList_Activity.this,
							"您的网络不稳定,请检查网络！", Toast.LENGTH_SHORT).show();
				} else {
					Map<String, Object> lm = JsonToMapList.getMap(rawJsonResponse);
					// The request counts as successful only when "error" is the empty string.
					if (lm.get("error").toString() != null && lm.get("error").toString().equals("")) {
						if (!CommonUtils.isNullOrEmpty(lm.get("data").toString())) {
							List<Map<String, Object>> lmresarr = JsonToMapList.getList(lm.get("data").toString());
							if (ACTION == REFRESH_GET_DATE
									|| ACTION == FRIST_GET_DATE) {
								// Refresh and first load start from an empty list, so rows are not
								// appended twice.
								details_CommentList.clear();
							}
							// The figure is the size of this response; for example, 5 rows give
							// "已有5条评价".
							Comment_NumTv.setText("已有"+lmresarr.size()+"条评价");
							CommentBean user;
							for (int i = 0; i < lmresarr.size(); i++) {

								user = new CommentBean();

								// Each row is read with toString, so every row must carry all
								// seven keys.
								user.setOther_userId(lmresarr.get(i).get("id").toString());
								user.setOther_userNick(lmresarr.get(i).get("name").toString());
								user.setOther_user_avator(lmresarr.get(i).get("portrait").toString());
								user.setRating(lmresarr.get(i).get("level").toString()); 
								user.setContent(lmresarr.get(i).get("content").toString());
								user.setComment_item_pic(lmresarr.get(i).get("picture").toString());
								user.setTime(lmresarr.get(i).get("time").toString());
								details_CommentList.add(user);
							}

							// First-load mode only fills the list; it attaches no adapter and
							// stops no indicator.
							if (ACTION == FRIST_GET_DATE) {

							} else if (ACTION == REFRESH_GET_DATE) {
								// A new adapter over the same list is attached on each refresh.
								mAdapter = new CommentListAdapter(Detail_CommentList_Activity.this,
										details_CommentList);
								noScrollListView.setAdapter(mAdapter);
								onLoad();
								// Refresh resets page to 1, and load-more mode adds one to it.
								page = 1;
							} else if (ACTION == LOADMORE_GET_DATE) {
								mAdapter.notifyDataSetChanged();
								onLoad();
								page++;
							}

							// 可写评论时列表加载完后滚回顶部
							if (Type == 2 && IsComment == 1) {
								// The list sits inside this ScrollView, which is scrolled back to
								// the top after each load.
								sv_detail = (ScrollView) findViewById(R.id.sv_details_commlist);
								sv_detail.smoothScrollTo(0, 0);
							}

						} else {
							if (ACTION == FRIST_GET_DATE) {

							} else if (ACTION == REFRESH_GET_DATE) {
								onLoad(); // 刷新停止
							} else if (ACTION == LOADMORE_GET_DATE) {
									onLoad(); // 刷新停止
							}
						}

					} else {
						// When "error" is not empty, the count shows zero and the list keeps its
						// old rows.
						Comment_NumTv.setText("已有0条评价");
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
				Toast.makeText(Detail_CommentList_Activity.this,
						"请求失败,请检查网络！", Toast.LENGTH_SHORT).show();
				// Stops both indicators even though the list is left unchanged.
				onLoad();
			}

			@Override
			protected Object parseResponse(String rawJsonData, boolean isFailure)
					throws Throwable {
				// Returning null means the response argument is always null, so both callbacks
				// parse rawJsonResponse themselves.
				return null;
			}

		});

	}

	@SuppressLint("SimpleDateFormat")
	private void onLoad() {
		// Stops both the header refresh and the footer load, since either may have started the
		// request.
		noScrollListView.stopRefresh();
		noScrollListView.stopLoadMore();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String refreshTime = formatter.format(curDate);
		noScrollListView.setRefreshTime(refreshTime);
	}

	@Override
	public void onRefresh() {

		 geneItems(REFRESH_GET_DATE);

	}

	@Override
	public void onLoadMore() {

		 // Runs in refresh mode, so a pull-up rebuilds the list and sets page back to 1.
		 geneItems(REFRESH_GET_DATE);

	}

	/** 写点评的评价星级 **/
	private TextView mRatingText; 
	private RatingBar CommentRatingBar;

	TextView Comment_NumTv;

	TextView detaCommL_header_name;

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {

		mRatingText.setText(rating + "分");
		// When the user moves the bar, the values already match, so setRating is skipped and the
		// listener does not fire again.
		if (CommentRatingBar.getRating() != rating) {
			CommentRatingBar.setRating(rating);
		}

	}

	/** 点击事件.. */
	public void myClickHandler(View target) {
		switch (target.getId()) {
		case R.id.detaCommL_iv_back:
			// Reports RESULT_OK only after a comment was posted in this screen.
			if(isWriteComm){
				Intent intent = new Intent(this,Details_Activity.class);
				setResult(RESULT_OK,intent);
			}
			finish();
			break;
			
		case R.id.details_writecomm_btn:
			startUploadComment();
			 
			break;
		case R.id.Comment_addpic:

			startModifyCommPic();

			break;
		case R.id.item_popupwindows_camera:// 相机

			selectPicFromCamera();
			// avatorPop is created in startModifyCommPic; each popup choice closes it after
			// acting.
			avatorPop.dismiss();
			break;
		case R.id.item_popupwindows_Photo:// 相册

			selectPicFromLocal();
			avatorPop.dismiss();
			break;
		case R.id.item_popupwindows_cancel:

			avatorPop.dismiss();
			break;
		}
	}

	/**
	 * Creates the target JPEG before the picker opens. The camera writes into it, and the crop is
	 * saved over it later. For example, userId "42" at 1000 ms gives "421000.jpg".
	 */
	protected void startModifyCommPic() {

		if (!CommonUtils.isExitsSdcard()) {
			Toast.makeText(this, "SD卡不存在，不能更改头像", Toast.LENGTH_SHORT)
					.show();
			return;
		}

		String extDir = Environment.getExternalStorageDirectory()
				+ "/pinpinwan/image/commentPic/";
		File dirU = new File(extDir);
		if (!dirU.exists()) {
			dirU.mkdirs();
		}
		String filename = Constant.userId + System.currentTimeMillis() + ".jpg";
		cameraFile = new File(dirU, filename);
		try {
			// A failure is only logged; startUploadComment's file.exists check later catches a
			// missing file.
			cameraFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}

		View view = LayoutInflater.from(this).inflate(
				R.layout.portrait_select_popupwindows, null);
		avatorPop = new PopupWindow(view, mScreenWidth, 600);
		// 这样做才会有 点击其余部分就取消的效果
		avatorPop.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// With outside touches enabled, a tap outside the popup arrives as ACTION_OUTSIDE
				// and closes it.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					avatorPop.dismiss();
					return true;
				}
				return false;
			}

		});
		avatorPop.setWidth(LayoutParams.MATCH_PARENT);
		avatorPop.setHeight(LayoutParams.WRAP_CONTENT);
		avatorPop.setTouchable(true);
		avatorPop.setFocusable(true);
		avatorPop.setOutsideTouchable(true);
		avatorPop.setBackgroundDrawable(new BitmapDrawable()); // 这样做才会有点击其余部分就取消的效果
		avatorPop.setAnimationStyle(R.style.AnimBottom);
		avatorPop.showAtLocation(layout_all, Gravity.BOTTOM, 0, 0);

	}
	/**
	 * Both constants equal 101, so a result under either lands in the gallery case of
	 * onActivityResult.
	 */
	public final static int USERPIC_REQUEST_CODE_LOCAL_19 = 101;// 相册
	public final static int USERPIC_REQUEST_CODE_LOCAL = 101;// 相册
	public final static int USERPIC_REQUEST_CODE_CAMERA = 102;// 拍照
	public final static int USERPIC_REQUEST_CODE_CUT = 103;// 裁剪
	public void selectPicFromLocal() {
		Intent intent = null;
		// Before KitKat a generic image picker is used; from KitKat on, the gallery is queried
		// through MediaStore.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		} else {
			intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI); 
		}
		startActivityForResult(intent, USERPIC_REQUEST_CODE_LOCAL);

	}

	public void selectPicFromCamera() {

		// The camera writes the full-size photo into cameraFile through EXTRA_OUTPUT, so the
		// result intent needs no image.
		startActivityForResult(
				new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
						MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)),
				USERPIC_REQUEST_CODE_CAMERA);

	}

	/**
	 * The 11:8 aspect matches the 550x400 output that both callers pass (550/50 = 11, 400/50 = 8).
	 * return-data asks for the bitmap in the "data" extra, which the crop case reads.
	 */
	private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 11);//宽
		intent.putExtra("aspectY", 8);//高
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		// The crop goes to cameraFile, never over the picked gallery photo.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		intent.putExtra("return-data", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {

		case USERPIC_REQUEST_CODE_LOCAL:// 相册
			// resultCode is not checked here; a cancelled pick sends no data and simply returns.
			if (data != null) {
				Uri selectedImage = data.getData();
				if (selectedImage != null) {
					cropImageUri(selectedImage, 550, 400,
							USERPIC_REQUEST_CODE_CUT);
				}
			} else {
				return;
			}

			break;
		case USERPIC_REQUEST_CODE_CAMERA:// 相机
			// A cancelled camera leaves the empty file made beforehand, so only RESULT_OK crops.
			if (resultCode == RESULT_OK && cameraFile != null && cameraFile.exists()) {

				cropImageUri(Uri.fromFile(cameraFile), 550, 400,
						USERPIC_REQUEST_CODE_CUT);
			} else {
				return;
			}

			break;
		case USERPIC_REQUEST_CODE_CUT:// 获取裁剪后的图片
			// A cancelled or other crop app may send no bitmap.
			if (data != null && data.getParcelableExtra("data") != null) {
				 
				Bitmap bitmap = data.getParcelableExtra("data"); 
				int size = getBitmapSize(bitmap); 
				if(size/1024>3000){
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				}
				// Shows the crop as the preview before it is written to disk.
				Comment_addpic.setImageBitmap(bitmap); 
				
				isAddCommentPic =true;
				// 新图片保存到SD卡
				file = saveJPEG_After(bitmap, cameraFile); 
			} else {
				return;
			}

			break;

		default:
			break;
		}
	}

	/**
	 * 返回位图占用的字节数
	 * */
	@SuppressLint("NewApi")
	public int getBitmapSize(Bitmap bitmap) {
		// Picks the most precise size call the running API level offers; before HONEYCOMB_MR1 it
		// multiplies bytes per row by the row count.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			return bitmap.getAllocationByteCount();
		}
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			return bitmap.getByteCount();
		}
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	public File saveJPEG_After(Bitmap bitmap, File outputFile) {
		// try-with-resources closes the stream on every path. Errors are only logged and the same
		// File is returned, so the caller cannot tell whether writing succeeded.
		try (FileOutputStream out = new FileOutputStream(outputFile)) {
			if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
				out.flush();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return outputFile;
	}

	public void UploadUserPorResponse() {
		// On success with non-empty "data", it toasts, reloads the list, hides the form and sets
		// isWriteComm. A non-empty "error" gives the same failure toast in both branches.
		responseHandler = new BaseJsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
					Object response) {
				pd.dismiss();
				if (CommonUtils.isNullOrEmpty(rawJsonResponse)) {
					Toast.makeText(Detail_CommentList_Activity.this,
							"您的网络不稳定,请检查网络！", Toast.LENGTH_SHORT).show();
				} else {
					Map<String, Object> resultMap = JsonToMapList.getMap(rawJsonResponse);
						if (resultMap.get("error").toString() != null && resultMap.get("error").toString().equals("")) {
							if (!CommonUtils.isNullOrEmpty(resultMap.get("data").toString())) {
								Toast.makeText(Detail_CommentList_Activity.this,"评论成功,正在刷新...", Toast.LENGTH_SHORT).show();
								JsonToMapList.getMap(resultMap.get("data").toString());
								// Reloads the list in refresh mode so the new comment shows up.
								onRefresh();
								write_CommentLL.setVisibility(View.GONE);
								isWriteComm =true; 
							}
						} else {
							
							if (resultMap.get("error").toString() != null && resultMap.get("data").toString() != null ) {
								Toast.makeText(Detail_CommentList_Activity.this,"评论失败", Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(Detail_CommentList_Activity.this,"评论失败", Toast.LENGTH_SHORT).show();
								
							}
						}
				} 
			
				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					String rawJsonData, Object errorResponse) {
				// Each callback dismisses the progress dialog first, so it never stays on screen
				// after a reply.
				pd.dismiss();
				Toast.makeText(Detail_CommentList_Activity.this,
						"网络请求失败,请检查网络！", Toast.LENGTH_SHORT).show();
			}

			@Override
			protected  Object parseResponse(String rawJsonData, boolean isFailure)
					throws Throwable {
				return null;
			}

		};
	}

	/**
	 * Checks run in order: empty text, then a missing photo, then a missing file on disk. Only
	 * when all three pass is the post sent.
	 */
	protected void startUploadComment() {
		if (comment_content.getText().toString().equals("")) {
			Toast.makeText(getApplicationContext(), "亲，评论内容不能为空！",
					Toast.LENGTH_SHORT).show();
		}
		else if(!isAddCommentPic){
			Toast.makeText(getApplicationContext(), "亲，您需要上传一张照片！",
					Toast.LENGTH_SHORT).show();
		}
		else {
			// The cast drops the fraction, so a 3.5-star rating is sent as level 3.
			int crb = (int)CommentRatingBar.getRating();
			// Must run before the post, because HttpRestClient.post receives the responseHandler
			// field.
			UploadUserPorResponse();
			RequestParams params = new RequestParams(); 
			Toast toast;
			if (file.exists()) { 
				try {  
					params.put("method","addItemComment");
					params.put("id", ID);
					params.put("uid", Constant.userId); 
					params.put("level", crb);
					params.put("content", comment_content.getText());
					params.put("picture", file, "image/jpeg");
					HttpRestClient.post("Chat/addItemComment.php",
							params, responseHandler);
					// The post runs asynchronously, so showing the dialog after queueing it is
					// enough for it to cover the wait.
					pd.show();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			} else {
				toast = Toast.makeText(this, "无法获取图片，请检查SD卡是否存在",
						Toast.LENGTH_SHORT);
				toast.show();
			}
			
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here and finishes with RESULT_OK only after a comment was posted;
		// other keys keep their default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(isWriteComm){
				Intent intent = new Intent(this,Details_Activity.class);
				setResult(RESULT_OK,intent);
			}
			finish();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	private TextWatcher mTextWatcher = new TextWatcher() {
		private int editStart;
		private int editEnd;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// The cursor position is taken before any trimming, because the loop deletes backwards
			// from it.
			editStart = comment_content.getSelectionStart();
			editEnd = comment_content.getSelectionEnd();

			// 先去掉监听器，否则会出现栈溢出
			comment_content.removeTextChangedListener(mTextWatcher);

			// 注意这里只能每次都对整个EditText的内容求长度
			while (calculateLength(s.toString()) > MAX_COUNT) {

				s.delete(editStart - 1, editEnd);
				editStart--;
				editEnd--;
			}

			// Writing s back resets the field, so the cursor is put back at the trimmed position
			// afterwards.
			comment_content.setText(s);
			comment_content.setSelection(editStart);

			// 恢复监听器
			comment_content.addTextChangedListener(mTextWatcher);
			// Runs after the listener is restored, so the counter always reflects the trimmed
			// text.
			setLeftCount();

		}
	};

	/**
	 * 计算分享内容的字数，一个汉字=两个英文字母，一个中文标点=两个英文标点 注意：该函数的不适用于对单个字符进行计算，因为单个字符四舍五入后的结果不正确
	 */
	private long calculateLength(CharSequence c) {
		// Characters with codes 1 to 126 add 0.5 and all others add 1, and the sum is rounded half
		// up. For example, "ab中" gives 0.5 + 0.5 + 1 = 2, and "abc" gives 1.5, which rounds to 2.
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

	private TextView mTextView_count = null;

	/**
	 * 设置剩余多少字提示信息TextView的显示内容
	 * */
	private void setLeftCount() {
		// Shows the units still free; for example, "ab中" leaves 300 − 2 = 298.
		mTextView_count.setText(String.valueOf(MAX_COUNT - getInputCount()));
	}

	/**
	 * 返回输入内容的字数，一个汉字=两个英文字母，一个中文标点=两个英文标点
	 * */
	private long getInputCount() {
		return calculateLength(comment_content.getText().toString());
	}
}
