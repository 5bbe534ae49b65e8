/*
 * Hosts four tab fragments in one container, swapping them as a radio group changes and recording
 * the visible tab as 1 to 4 in Constant.whichFragment. On creation it copies login, user and
 * location values from the "logininfo" preferences into Constant's static fields, which the click
 * and result code here read back. One click handler dispatches by view id to detail, category,
 * search, login, settings and city screens, taking ids from static lists held by HomeFragment and
 * ClubFragment. Results come back through onActivityResult: request 0 toggles the user tab's
 * logged-in views, and request 1 shows, stores and mirrors the chosen city.
 */
package com.solvofen.app.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.solvofen.app.R;
import com.solvofen.app.config.Constant;
import com.solvofen.app.ui.user.LoginActivity;
import com.winxiang.locationselect.ActivitySelectCity;

public class MainActivity extends FragmentActivity {

	private FragmentManager FragManager;
	/**
	 * Each tab fragment is created on its first selection and kept, so later selections replace
	 * the container with that same instance.
	 */
	private HomeFragment homeFragment;
	private ActiveFragment activeFragment;
	private ClubFragment clubFragment;
	private UserFragment userFragment;
	/**
	 * Reused for every switch; each use begins a fresh transaction and commits it at once, so no
	 * transaction stays open between clicks.
	 */
	private FragmentTransaction fragmentTransaction;
	
	private RadioGroup main_radios;
	/**
	 * Assigned in onCreate and assigned again in onActivityResult before the city values are
	 * written.
	 */
	SharedPreferences sPrefer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		main_radios = (RadioGroup) findViewById(R.id.main_radiogroup);
		FragManager=getSupportFragmentManager();
		// The listener only fires on later checks, so the first HomeFragment below is shown
		// without setting Constant.whichFragment.
		main_radios.setOnCheckedChangeListener(onChangeListener);
		
		// This first instance is local and not stored in homeFragment, so picking the home tab
		// later builds another HomeFragment.
		HomeFragment hmf = new HomeFragment();
		fragmentTransaction = FragManager.beginTransaction();
		fragmentTransaction.replace(R.id.frame_container, hmf);
		fragmentTransaction.commit();
		
		sPrefer = getSharedPreferences("logininfo", MODE_PRIVATE);
		// A stored 0 or a missing key both leave loginResultInt at 0; the click and result code
		// treat only the value 1 as logged in.
		Constant.loginResultInt = sPrefer.getInt("loginResultInt", 0);
		Constant.userNameSP = sPrefer.getString("userName", null);
		Constant.passwordSP = sPrefer.getString("password", null);
		Constant.cbRemember = sPrefer.getBoolean("cbRemember", false);
		
		//用户ID，用户昵称，用户头像；
		Constant.userId = sPrefer.getString("userId", null);
		Constant.userNickName = sPrefer.getString("userNickName", null);
		Constant.userPortrait = sPrefer.getString("userPortrait", null);
		
		// Coordinates are kept as strings, with "110" and "40" used when no city has been chosen
		// yet; the same keys are written in the request 1 branch of onActivityResult.
		Constant.Longitude = sPrefer.getString("longitude", "110");			//经度;
		Constant.Latitude =  sPrefer.getString("latitude", "40");
		Constant.CityName =  sPrefer.getString("cityName", "秦皇岛");
	}

	/**
	 * Recolors every button first, then swaps the container, so the text color follows the checked
	 * id even when the id matches no case.
	 */
	private RadioGroup.OnCheckedChangeListener onChangeListener = new RadioGroup.OnCheckedChangeListener() {		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			//进行RadioButton(group中某个child点击后的状态更改)
			int length = group.getChildCount();
			for (int i = 0; i < length; i++) {
				// Every child of the group is cast to RadioButton; any other child type throws
				// ClassCastException here.
				RadioButton rgo = (RadioButton) group.getChildAt(i);
				if (rgo.getId() != checkedId) {
					rgo.setTextColor(getResources().getColor(
							R.color.tv_checked_nor));
				} else {
					rgo.setTextColor(getResources().getColor(
							R.color.tv_checked_bg));
				}
			}
			
			// An id outside the four tab ids changes neither the container nor whichFragment.
			switch (checkedId) {
			case R.id.tab_rbo_home:
				if(homeFragment == null){
					homeFragment = new HomeFragment();
				}					
				
				fragmentTransaction = FragManager.beginTransaction();
				fragmentTransaction.replace(R.id.frame_container,
						homeFragment);
				fragmentTransaction.commit();
				//标记活动页面 Home首页
				Constant.whichFragment = 1;
				break;
			case R.id.tab_rbo_active:
				if(activeFragment == null){
					activeFragment = new ActiveFragment();
				}
					
				fragmentTransaction = FragManager.beginTransaction();
				fragmentTransaction.replace(R.id.frame_container,
						activeFragment);
				fragmentTransaction.commit();
				
				//标记页面 活动页面
				Constant.whichFragment = 2;
				break;
			case R.id.tab_rbo_club:
				if(clubFragment == null){
					clubFragment = new ClubFragment();
				}
					
					
				fragmentTransaction = FragManager.beginTransaction();
				fragmentTransaction.replace(R.id.frame_container,
						clubFragment);
				fragmentTransaction.commit();
				
				//标记页面 项目页面
				Constant.whichFragment = 3;
				break;
			case R.id.tab_rbo_user:
				if(userFragment == null){
					userFragment = new UserFragment();
				}					
					
				fragmentTransaction = FragManager.beginTransaction();
				fragmentTransaction.replace(R.id.frame_container,
						userFragment);
				fragmentTransaction.commit();
				
				//标记页面 我的页面
				Constant.whichFragment = 4;
				break;
			}
		}
	};
	
	/*************各个组件点击事件****************/
	 /**
     * 生成button的点击事件。
     */
	public void myClickHandler(View target){
		// Public with one View parameter, the form Android's layout onClick attribute calls; any
		// id not listed below is ignored.
		switch(target.getId()){
		//User-Fragment之select-ad page
		case R.id.ad_rl_user1:
			// All four user ad slots open the same Constant.Ad_ID and Ad_Name, and a click does
			// nothing until that id is non-null.
			if(Constant.Ad_ID != null){
				startActDetail_AD(Constant.Ad_ID, Constant.Ad_Name);
			}
			break;
		case R.id.ad_rl_user2:
			if(Constant.Ad_ID != null){
				startActDetail_AD(Constant.Ad_ID, Constant.Ad_Name);
			}
			break;
		case R.id.ad_rl_user3:
			if(Constant.Ad_ID != null){
				startActDetail_AD(Constant.Ad_ID, Constant.Ad_Name);
			}
			break;
		case R.id.ad_rl_user4:
			if(Constant.Ad_ID != null){
				startActDetail_AD(Constant.Ad_ID, Constant.Ad_Name);
			}
			break;
			
		// The toast shows before the picker opens, and request code 1 sends its result to the city
		// branch of onActivityResult.
		case R.id.city_name:{
			Toast.makeText(getBaseContext(), "无论您选择哪个城市，当前仅支持秦皇岛，" +
					"将在升级版本中支持更多城市，敬请期待！", Toast.LENGTH_SHORT).show();
			
			// 选择城市
			Intent intent_SelectCity = new Intent();
			intent_SelectCity.setClass(MainActivity.this, ActivitySelectCity.class);
			startActivityForResult(intent_SelectCity, 1);
			}
			break;
			//Home-搜索
		case R.id.imag1_home_search:
			startHomeSearchActivity();
			break;
			
			//Club-广告点击
			case R.id.ad_rl:
				if(ClubFragment.Ad_ID != null){
					startActDetail_AD(ClubFragment.Ad_ID, ClubFragment.Ad_Name);
				}
			break;
				
			//News之假期推荐
			case R.id.home_Zhoumo:
				if(HomeFragment.Ad_ID != null){
					startActDetail_AD(HomeFragment.Ad_ID, HomeFragment.Ad_Name);
				}
				break;
				
			//News之编辑推荐
			case R.id.play_run_l:
				// A list of exactly four ids makes indexes 0 to 3 valid; any other size ignores
				// the click. startActDetail_REC also reads homeRecommendName_list at the same
				// index without a check here.
				if(HomeFragment.homeRecommendId_list != null && 
					HomeFragment.homeRecommendId_list.size()==4){
					startActDetail_REC(0);
				}
				break;
				
			case R.id.play_sing_l:
				if(HomeFragment.homeRecommendId_list != null && 
				HomeFragment.homeRecommendId_list.size()==4){
					startActDetail_REC(1);
				}	
				break;
					
			case R.id.play_game_l:
				if(HomeFragment.homeRecommendId_list != null && 
				HomeFragment.homeRecommendId_list.size()==4){
					startActDetail_REC(2);
				}	
				break;
					
			case R.id.play_ski_l:
				if(HomeFragment.homeRecommendId_list != null && 
				HomeFragment.homeRecommendId_list.size()==4){
					startActDetail_REC(3);
				}			
				break;
				
			//User之登陆按钮
			case R.id.fragment_user_loginbtn:
				startLoginActivity();
				break;		
			
			//User之设置按钮
			case R.id.fragment_user_headleft: 
				// Settings shares request code 0 with login, so closing it with RESULT_OK also
				// runs the logged-in view toggle.
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, Activity_user_setting.class);
				intent.putExtra("ActivityID", 2);
				startActivityForResult(intent, 0);	
				break;
				
			//User之搜索图标
			case R.id.fragment_user_search_pic: 
				
				// Only loginResultInt equal to 1 opens the personal search; any other value shows
				// a toast.
				if(Constant.loginResultInt == 1){
					Intent intent_user_search = new Intent();
					intent_user_search.setClass(MainActivity.this, SearchMyActive.class);
					startActivity(intent_user_search);				
				}else{
					Toast.makeText(MainActivity.this, "亲，请先登录哦！", Toast.LENGTH_SHORT).show();					
				}									
				break;
			
			//home页面下-viewpager
			case R.id.viewPager_1_1: 
				// The ten page ids map in order to indexes 0 to 9, e.g. viewPager_2_3 uses index
				// 7. The size check is on the id list only, and the name list is read at the same
				// index.
				if(HomeFragment.homeCategoryId_list != null &&
					HomeFragment.homeCategoryId_list.size() == 10){
					startItemByCategoryActivity(HomeFragment.homeCategoryId_list.get(0), 
							HomeFragment.homeCategoryName_list.get(0));	
				}
				break;	
			case R.id.viewPager_1_2: 
				if(HomeFragment.homeCategoryId_list != null &&
					HomeFragment.homeCategoryId_list.size() == 10){
					startItemByCategoryActivity(HomeFragment.homeCategoryId_list.get(1), 
							HomeFragment.homeCategoryName_list.get(1));	
				}
				break;
			case R.id.viewPager_1_3: 
				if(HomeFragment.homeCategoryId_list != null &&
					HomeFragment.homeCategoryId_list.size() == 10){
					startItemByCategoryActivity(HomeFragment.homeCategoryId_list.get(2), 
							HomeFragment.homeCategoryName_list.get(2));	
				}
				break;
			case R.id.viewPager_1_4: 
				if(HomeFragment.homeCategoryId_list != null &&
					HomeFragment.homeCategoryId_list.size() == 10){
					startItemByCategoryActivity(HomeFragment.homeCategoryId_list.get(3), 
							HomeFragment.homeCategoryName_list.get(3));	
				}
				break;
			case R.id.viewPager_1_5: 
				if(HomeFragment.homeCategoryId_list != null &&
					HomeFragment.homeCategoryId_list.size() == 10){
					startItemByCategoryActivity(HomeFragment.homeCategoryId_list.get(4), 
							HomeFragment.homeCategoryName_list.get(4));	
				}
				break;
			case R.id.viewPager_2_1: 
				if(HomeFragment.homeCategoryId_list != null &&
					HomeFragment.homeCategoryId_list.size() == 10){
					startItemByCategoryActivity(HomeFragment.homeCategoryId_list.get(5), 
							HomeFragment.homeCategoryName_list.get(5));	
				}
				break;
			case R.id.viewPager_2_2: 
				if(HomeFragment.homeCategoryId_list != null &&
					HomeFragment.homeCategoryId_list.size() == 10){
					startItemByCategoryActivity(HomeFragment.homeCategoryId_list.get(6), 
							HomeFragment.homeCategoryName_list.get(6));	
				}
				break;
			case R.id.viewPager_2_3: 
				if(HomeFragment.homeCategoryId_list != null &&
					HomeFragment.homeCategoryId_list.size() == 10){
					startItemByCategoryActivity(HomeFragment.homeCategoryId_list.get(7), 
							HomeFragment.homeCategoryName_list.get(7));	
				}
				break;
			case R.id.viewPager_2_4: 
				if(HomeFragment.homeCategoryId_list != null &&
					HomeFragment.homeCategoryId_list.size() == 10){
					startItemByCategoryActivity(HomeFragment.homeCategoryId_list.get(8), 
							HomeFragment.homeCategoryName_list.get(8));	
				}
				break;
			case R.id.viewPager_2_5: 
				if(HomeFragment.homeCategoryId_list != null &&
					HomeFragment.homeCategoryId_list.size() == 10){
					startItemByCategoryActivity(HomeFragment.homeCategoryId_list.get(9), 
							HomeFragment.homeCategoryName_list.get(9));	
				}
				break;
		}			
	}
	
	//startItemByCategoryActivity
	protected void startItemByCategoryActivity(String id,String categoryName) {
		// Passes the category id and name as the "idCategory" and "categoryName" extras.
		Intent intent = new Intent();
		intent.setClass(MainActivity.this, Activity_ItemByCategory.class);
		intent.putExtra("idCategory", id);
		intent.putExtra("categoryName", categoryName);
		startActivity(intent);
	}

	/**
	 * Used for every ad slot; the flag is set to true before launching, and the same flag is set
	 * by startActDetail_REC.
	 */
	protected void startActDetail_AD(String Ad_ID, String Ad_Name) {
		Intent intent = new Intent();
		intent.setClass(MainActivity.this, Details_Activity.class);
		intent.putExtra("ID", Ad_ID);
		intent.putExtra("Name", Ad_Name);
		Constant.isOnlyId_OpenActDet = true;
		startActivity(intent);
	}
	
	//startActDetail_REC之编辑推荐
	protected void startActDetail_REC(int index) {
		// The index comes from the four recommendation clicks, which first check that the id list
		// holds exactly four entries.
		Intent intent = new Intent();
		intent.setClass(MainActivity.this, Details_Activity.class);
		intent.putExtra("ID", HomeFragment.homeRecommendId_list.get(index));
		intent.putExtra("Name", HomeFragment.homeRecommendName_list.get(index));
		Constant.isOnlyId_OpenActDet = true;
		startActivity(intent);
	}

	//登陆Activity
	protected void startLoginActivity() {
		Intent intent = new Intent();
		intent.setClass(MainActivity.this, LoginActivity.class);
		intent.putExtra("ActivityID", 0);
		startActivityForResult(intent, 0);
	}
	
	//home主activity搜索
	protected void startHomeSearchActivity() {
		Intent intent = new Intent();
		// Plain launch with no extras and no result expected.
		intent.setClass(MainActivity.this, SearchComActive.class);
		startActivity(intent);
	}
	

	
	/**********页面回调方法************/
	 @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        // Request 0 comes from login or settings and request 1 from the city picker; other
	        // codes are ignored.
	        switch (requestCode) {
	        
	        //登陆成功回调
	        case 0:
	        	// Shows the user tab host and loads its list when loginResultInt is 1, otherwise the
	        	// login view and button. The value is read after the returned activity has finished.
	        	if(resultCode==RESULT_OK){
		        	//设置的页面
		        	if(Constant.loginResultInt == 1){
		        		((TabHost)findViewById(R.id.tabhost_user)).setVisibility(View.VISIBLE);
						// These views are looked up from the activity, so the user fragment's
						// layout must be attached for these lookups to find them.
						findViewById(R.id.fragment_user_view).setVisibility(View.GONE);
						((Button)findViewById(R.id.fragment_user_loginbtn)).setVisibility(View.GONE);
						// The action string must match what the user fragment's receiver listens
						// for, or its list is not loaded.
						sendBroadcast(new Intent("SendBroadcUserFra"));	//让User页面加载列表
		        	}else{
		        		((TabHost)findViewById(R.id.tabhost_user)).setVisibility(View.GONE);
						findViewById(R.id.fragment_user_view).setVisibility(View.VISIBLE);
						((Button)findViewById(R.id.fragment_user_loginbtn)).setVisibility(View.VISIBLE);
		        	}
	        	}
	        	break;
	        case 1:
	        	if(resultCode == RESULT_OK)
				{
					//城市
					String longitude = data.getStringExtra("longitude");			//经度;
					String latitude = data.getStringExtra("latitude");
					String lngCityName = data.getStringExtra("lngCityName");
										
					// The picked name is shown with "∨" added, e.g. a returned name X is displayed
					// as "X∨".
					TextView city_name_tv = (TextView)findViewById(R.id.city_name);
					city_name_tv.setText(lngCityName+"∨");	
					
					//用户登陆情况信息
					sPrefer = getSharedPreferences("logininfo", MODE_PRIVATE);
					// commit writes synchronously, so the next onCreate reads this city instead of
					// the defaults.
					SharedPreferences.Editor editor = sPrefer.edit();               
					editor.putString("longitude", longitude);
					editor.putString("latitude", latitude);
					editor.putString("cityName", lngCityName);					
					editor.commit();
					
					// Constant is updated as well, so screens already running see the new location
					// without rereading preferences.
					Constant.Longitude = longitude;
					Constant.Latitude = latitude;
					Constant.CityName = lngCityName;
				}
	        	break;
	        	
	      }
    }       
}
