/*
 * Shows ten interest tags in a grid, lets the user toggle at most three, and sends the chosen tags
 * as query parameters to an update endpoint. The selection lives in the static aTag array, indexed
 * by grid position and aligned with the titles, images and titlesId arrays. On creation the
 * "isFirst_SetInte" flag in the "guide" preferences is cleared. When started with the isFromSplash
 * extra, leaving by the header button, by the back key or after a successful save opens
 * MainActivity before this screen finishes.
 */
package com.solvofen.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.solvofen.app.R;
import com.solvofen.app.config.CommonUtils;
import com.solvofen.app.config.Constant;
import com.solvofen.app.util.HttpRestClient;
import com.solvofen.app.util.JsonToMapList;

import java.util.Map;

import org.apache.http.Header;

/**
 * 兴趣设置
 */
public class Activity_interest_setting extends Activity{

	private GridView gridView;
	
	boolean isFirst_SetInte;// 第一次进入 【设置兴趣】页面
	boolean isFromSplash; 	// 是否从 闪屏界面 启动过来的
	String updateHobby;
	
	/**
	 * The three arrays are parallel: index i in titles, images, titlesId and aTag all describe the
	 * same tag, and titlesId holds the id that is sent to the server.
	 */
	private String [] titles = {"跑步","舞蹈","登山","高尔夫","篮球","骑行","足球","羽毛球","棒球","武术"};
	private int [] images = {R.drawable.inte_sett_1,R.drawable.inte_sett_2,R.drawable.inte_sett_3,
							 R.drawable.inte_sett_4,R.drawable.inte_sett_5,R.drawable.inte_sett_6,
							 R.drawable.inte_sett_7,R.drawable.inte_sett_8,R.drawable.inte_sett_9,
							 R.drawable.inte_sett_10
			};
	private String [] titlesId = {"1","4","3","9","7","2","6","10","8","5"};
	
	int inteSettCount = 0; 	// 点击了几个标签
	/**
	 * Static and never reset in onCreate, so selections made earlier in the same process carry
	 * over to a new instance of the screen.
	 */
	public static boolean[] aTag = new boolean[10];		// 标识 gridview的 10个标签是否被点击
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interest_setting);
		
		/** 查看Splash界面  是否第一次进入该  兴趣设置界面  */
		SharedPreferences perPreferences = getSharedPreferences("guide", MODE_PRIVATE);
        // Defaults to true when the key is missing. It is then stored as false, so every later
        // read returns false.
        isFirst_SetInte = perPreferences.getBoolean("isFirst_SetInte", true);
        if (isFirst_SetInte) {
        	SharedPreferences.Editor editor = perPreferences.edit();
			editor.putBoolean("isFirst_SetInte", false);
			editor.commit();
		}
        // 是否从 闪屏界面 启动
        isFromSplash = getIntent().getBooleanExtra("isFromSplash", false);
        gridView = (GridView)findViewById(R.id.inte_sett_gridview);
        
        PictureAdapter adapter = new PictureAdapter(titles, images, this);
        gridView.setAdapter(adapter);
        
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				
				// Only other selected tags are counted, which lets a selected tag always be
				// switched off. With tags 0, 1 and 2 selected, clicking 3 counts 3 and is refused,
				// while clicking 1 counts 2 and deselects it.
				inteSettCount = 0; // 已经选了几个标签
				for(int i=0; i<aTag.length; i++){
					if (i!=position) { 	// 过滤掉自己 单独验证
						if (aTag[i]) {
							inteSettCount++;
						}
					}
				}
				
				if(inteSettCount > 2){// 最多只能选择3个标签
					Toast.makeText(Activity_interest_setting.this, "最多选择3个标签！", Toast.LENGTH_SHORT).show();
				} else{
					// Only the tapped cell's views are restyled. Alpha 255 marks a selected tag
					// and alpha 50 an unselected one.
					TextView tv = (TextView)v.findViewById(R.id.inte_sett_title);
					ImageView iv = (ImageView)v.findViewById(R.id.inte_sett_image);
					if (!aTag[position]) {
						tv.setTextColor(Color.BLACK);
						iv.setAlpha(255);
						aTag[position] = true;
					} else {
						tv.setTextColor(0x6a000000); // 设置 未选择时字体的颜色
						iv.setAlpha(50);
						aTag[position] = false;
					}
				}
			}
		});
	}

	// 点击事件
	public void myClickHandler(View target) {
		
		switch (target.getId()) {
		case R.id.interest_setting_headleft:
			if (isFromSplash) {
				goHome();
			}
			finish();
			break;
		case R.id.btn_interest_sett:
			startConfirm();
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * 确认完成标签设置
	*/
	public void startConfirm(){
		
		inteSettCount = 0;
		updateHobby = "";
		// Parameters are numbered in index order. For example, selecting indexes 0 and 4 gives
		// "&hb1=1:跑步&hb2=7:篮球".
		for(int i=0; i<aTag.length; i++){
			if (aTag[i]) {
				inteSettCount++;
				// 用户被选中的 兴趣标签的id和name 要更新的数据
			    updateHobby += "&hb"+inteSettCount+"="+titlesId[i]+":"+titles[i];
			} 
		}
		
		// The request is sent only when one to three tags are set in aTag.
		if (inteSettCount == 0) { 
			Toast.makeText(this, "您未选择任何标签！", Toast.LENGTH_SHORT).show();
		} else if(inteSettCount > 3){
			Toast.makeText(this, "最多选择3个标签！", Toast.LENGTH_SHORT).show();
		} else{
			stratUpdateHobby(updateHobby);
		}
	}
	
	/**
	 * 更新兴趣标签
	*/
	public void stratUpdateHobby(String updateHo){

		// The user id comes from Constant.userId, and the hobby parameters are appended to the
		// query string exactly as built.
		HttpRestClient.get("http://app.activity-host.example/UserCenter/updateHobby.php?method=updateHobby&uid="+Constant.userId+updateHo, 
				new BaseJsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
						if (CommonUtils.isNullOrEmpty(rawJsonResponse)) {
							Toast.makeText(Activity_interest_setting.this, "您的网络不稳定,请检查网络！", Toast.LENGTH_SHORT).show();
						} else {
							
							Map<String, Object> lm = JsonToMapList.getMap(rawJsonResponse);
							// Success needs an empty "error" and a non-empty "data". An empty
							// "data" shows nothing and leaves the screen open.
							if (lm.get("error").toString() != null && lm.get("error").toString().equals("")) {
								if (!CommonUtils.isNullOrEmpty(lm.get("data").toString())) {
									if (isFromSplash) {
										Toast.makeText(getBaseContext(), "标签设置成功！", Toast.LENGTH_SHORT).show();
										goHome();
									} else {
										Toast.makeText(getBaseContext(), "标签更新成功！", Toast.LENGTH_SHORT).show();
									}
									// Finishing after goHome means the splash flow lands on
									// MainActivity with this screen removed.
									finish();
								}
							} else {
								Toast.makeText(getBaseContext(), "标签更新失败！", Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
						Toast.makeText(Activity_interest_setting.this, "请求失败,请检查网络！", Toast.LENGTH_SHORT).show();
					}

					@Override
					protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable { return null; }
				
		});
	}
	
	// 进入主页
	private void goHome() {
		// MainActivity is started with no extra flags, and each caller finishes this screen
		// afterwards.
		Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
	}
	
	// 监听 手机 返回 按钮事件
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent e) {
		
		// For the back key the screen always finishes, after opening the home screen if it came
		// from splash.
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			if (isFromSplash) {
				goHome();
			}
			finish();
			break;
		}
        // Returning true for the back key consumes it, so the default back handling does not also
        // run. Other keys go to the superclass.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, e);
	}
	
}
