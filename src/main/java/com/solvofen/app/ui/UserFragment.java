/*
 * Shows the signed-in user's activities in four tabbed pull-to-refresh lists: upcoming, in
 * progress, ended and all. It also shows four ad banners that can be closed. onActivityCreated
 * wires the lists and a reload broadcast, then loads the current tab when Constant.loginResultInt
 * is 1. Tab switches, pulls and the broadcast all lead to geneItems. geneItems fetches the current
 * tab's JSON, rebuilds the shared zainaList and a fresh mAdapter for that tab, then onLoad stops
 * the tab's spinner and stamps its refresh time. Item clicks on every list read mAdapter, the
 * adapter built by the latest response that was applied.
 */
package com.solvofen.app.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvofen.app.R;
import com.solvofen.app.config.ActiveListAdapter;
import com.solvofen.app.config.CommonUtils;
import com.solvofen.app.config.Constant;
import com.solvofen.app.domain.ActiveBean;
import com.solvofen.app.util.HttpRestClient;
import com.solvofen.app.util.JsonToMapList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

import org.apache.http.Header;

/**
 * 首页用户 Fragment
 */

public class UserFragment extends Fragment implements XListView.IXListViewListener{
	/**
	 * Static, so one counter is shared by every instance; it is set to 1 after a refresh and
	 * raised by one after a load-more.
	 */
	private static int page = 0;
	/**
	 * Action the receiver below listens for; any broadcast carrying it makes the current tab
	 * reload.
	 */
	private final String ACTION_NAME = "SendBroadcUserFra";
	 /**
	  * URL of the latest list request, chosen by geneItems from the current tab; if the tab tag
	  * matches none of the four, the previous value is reused.
	  */
	 String lINSHI_URL;
	 /**
	  * Built by the most recent applied list response; the item-click handlers of all four lists
	  * read from it.
	  */
	 private ActiveListAdapter mAdapter;
	 /**
	  * Static, so it outlives this view and is shared across instances; onActivityCreated resets
	  * it to empty.
	  */
	 private static List<ActiveBean> zainaList;
	 /**
	  * One list per tab, numbered the same as tags tab1 to tab4 and whichTab 1 to 4.
	  */
	 private XListView mListView_1;
	 private XListView mListView_2;
	 private XListView mListView_3;
	 private XListView mListView_4;
	 
	 /**
	  * The prompt text and login button show only when the user is not signed in; no_data_display
	  * is the empty-result notice.
	  */
	 TextView fragment_user_view,no_data_display;
	 Button fragment_user_loginbtn;
	 TabHost tabhost_user;
	 
	 /**
	  * Four ad slots; container, image and close button with the same number belong together.
	  */
	 RelativeLayout ad_rl1,ad_rl2,ad_rl3,ad_rl4;
	 ImageView Ad_img1,Ad_img2,Ad_img3,Ad_img4;
	 ImageView ad_close_img1,ad_close_img2,ad_close_img3,ad_close_img4;
	 DisplayImageOptions options;
	 /**
	  * Picture URL of the last ad entry received; when it is already set at view creation, the
	  * four images are shown from it without a new request.
	  */
	 String vp_pic;
	//接收广播并重新加载数据
	 private BroadcastReceiver mBroadcastReceiver_1 = new BroadcastReceiver() {   
	        @Override  
	        public void onReceive(Context context, Intent intent) {  
	            //判断广播的action  
	            if(intent.getAction().equals(ACTION_NAME)){  
	            	// Reloads whichever tab is current, because geneItems reads the tab tag at
	            	// call time.
	            	loaddata();
	          }   
	        }  
	    }; 

	/**
	 * 装配布局 重写 onCreateView
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only views and tabs are set up here; lists, listeners and loading wait for
		// onActivityCreated, where getView() returns this view.
		View userView = inflater.inflate(R.layout.fragment_user, container, false);
        tabhost_user=(TabHost) userView.findViewById(R.id.tabhost_user);
		fragment_user_view=(TextView) userView.findViewById(R.id.fragment_user_view);
		fragment_user_loginbtn=(Button) userView.findViewById(R.id.fragment_user_loginbtn);
		
        ad_rl1=(RelativeLayout) userView.findViewById(R.id.ad_rl_user1);
        ad_rl2=(RelativeLayout) userView.findViewById(R.id.ad_rl_user2);
        ad_rl3=(RelativeLayout) userView.findViewById(R.id.ad_rl_user3);
        ad_rl4=(RelativeLayout) userView.findViewById(R.id.ad_rl_user4);  
        ad_close_img1=(ImageView) userView.findViewById(R.id.ad_close_img1); 
        ad_close_img2=(ImageView) userView.findViewById(R.id.ad_close_img2); 
        ad_close_img3=(ImageView) userView.findViewById(R.id.ad_close_img3); 
        ad_close_img4=(ImageView) userView.findViewById(R.id.ad_close_img4); 
        no_data_display=(TextView) userView.findViewById(R.id.no_data_display_f_u); 
        
        
        // setup() must run before addTab, because this TabHost is found by id rather than hosted
        // by a TabActivity.
        tabhost_user.setup();
        // Each indicator is a separate inflation of table_style with its own label: upcoming, in
        // progress, ended, all.
        RelativeLayout tab1 = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.table_style,
                null);
        ((TextView) tab1.findViewById(R.id.tab_label))
                .setText("将要进行");
        RelativeLayout tab2 = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.table_style,
                null);
        ((TextView) tab2.findViewById(R.id.tab_label))
        .setText("正在进行");
        RelativeLayout tab3 = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.table_style,
                null);
        ((TextView) tab3.findViewById(R.id.tab_label))
        .setText("已经结束");
        RelativeLayout tab4 = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.table_style,
                null);
        ((TextView) tab4.findViewById(R.id.tab_label))
        .setText("全部活动");
        
        // The tags tab1 to tab4 are what geneItems, onLoad and the response handler compare
        // against to pick the URL and the list.
        tabhost_user.addTab(tabhost_user.newTabSpec("tab1").setIndicator(tab1).setContent(R.id.userItem_tab1));
        tabhost_user.addTab(tabhost_user.newTabSpec("tab2").setIndicator(tab2).setContent(R.id.userItem_tab2));
        tabhost_user.addTab(tabhost_user.newTabSpec("tab3").setIndicator(tab3).setContent(R.id.userItem_tab3));
        tabhost_user.addTab(tabhost_user.newTabSpec("tab4").setIndicator(tab4).setContent(R.id.userItem_tab4));
        
        // Set after the tabs are added, so adding them triggers no load. Every tab gets the same
        // reload because geneItems picks the URL from the new current tab.
        tabhost_user.setOnTabChangedListener(new TabHost.OnTabChangeListener() {  
            @Override
            public void onTabChanged(String tabId) {  
            	if(tabId.equals("tab1")){
            		loaddata();
            	}else if(tabId.equals("tab2")){
            		loaddata();
            	}else if(tabId.equals("tab3")){
            		loaddata();
            	}else if(tabId.equals("tab4")){
            		loaddata();
            	}
               // Hidden on every switch; a no-data response for the new tab shows it again.
               no_data_display.setVisibility(View.GONE);
            }  
        }); 
    	Ad_img1=(ImageView) userView.findViewById(R.id.ad_img_fa1); 
    	Ad_img2=(ImageView) userView.findViewById(R.id.ad_img_fa2); 
    	Ad_img3=(ImageView) userView.findViewById(R.id.ad_img_fa3); 
    	Ad_img4=(ImageView) userView.findViewById(R.id.ad_img_fa4); 
    	// RGB_565 stores two bytes per pixel instead of four, so a 400 by 200 banner takes 160,000
    	// bytes rather than 320,000.
    	options=new DisplayImageOptions.Builder()
		.cacheInMemory(true)//设置下载的图片是否缓存内存中
		.cacheOnDisk(true)//设置下载的图片是否缓存SD卡中
		.bitmapConfig(Bitmap.Config.RGB_565)//设置图片以如何的编码方式显示
		.build();//构建完成
		return userView;
	}

	/**
	 * Constant.loginResultInt equal to 1 shows the tabs; any other value shows the prompt and
	 * login button instead.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		    if(Constant.loginResultInt==1){
		    	fragment_user_view.setVisibility(View.GONE);
		    	fragment_user_loginbtn.setVisibility(View.GONE);
		    	tabhost_user.setVisibility(View.VISIBLE);
		    }else{
		    	fragment_user_view.setVisibility(View.VISIBLE);
		    	fragment_user_loginbtn.setVisibility(View.VISIBLE);
		    	tabhost_user.setVisibility(View.GONE);
		    }
			// Each new view starts with an empty shared list.
			zainaList = new ArrayList<ActiveBean>();
		    mListView_1 = (XListView) getView().findViewById(R.id.active_xListView_1);
			// Pull-up loading is enabled on all four lists; a pull-up calls onLoadMore.
			mListView_1.setPullLoadEnable(true);
			mListView_2 = (XListView) getView().findViewById(R.id.active_xListView_2);
			mListView_2.setPullLoadEnable(true);
			mListView_3 = (XListView) getView().findViewById(R.id.active_xListView_3);
			mListView_3.setPullLoadEnable(true);
			mListView_4 = (XListView) getView().findViewById(R.id.active_xListView_4);
			mListView_4.setPullLoadEnable(true);
			// Only a signed-in user gets the first load; otherwise the lists stay empty until a
			// tab change, a pull or the broadcast.
			if(Constant.loginResultInt==1){
				loaddata();
			}
			//XListView监听
			 mListView_1.setXListViewListener(this);
			 // All four lists open details through mAdapter, not through the adapter each list
			 // holds, so a click maps to the rows of the latest applied response.
			 mListView_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						startDetailsActivity(position);
					}
				});
			 mListView_2.setXListViewListener(this);
			 mListView_2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						startDetailsActivity(position);
					}
				});
			 mListView_3.setXListViewListener(this);
			 mListView_3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						startDetailsActivity(position);
					}
				});
			 mListView_4.setXListViewListener(this);
			 mListView_4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						startDetailsActivity(position);
					}
				});
			 
			 
	        //注册广播
	        IntentFilter myIntentFilter = new IntentFilter();
	        // Registered here and unregistered in onDestroyView; keep the two calls paired to the
	        // same view lifetime.
	        myIntentFilter.addAction(ACTION_NAME);
	        getActivity().registerReceiver(mBroadcastReceiver_1, myIntentFilter);
	        
	        initAdListener();
			// vp_pic is null on first creation, so the ad is fetched once per slot; a recreated
			// view with a known URL reuses it without any request.
			if(vp_pic == null){
				loadAdView(Ad_img1);
				loadAdView(Ad_img2);
				loadAdView(Ad_img3);
				loadAdView(Ad_img4);
			}else{
	    		ImageLoader.getInstance().displayImage(vp_pic,Ad_img1, options); 
	    		ImageLoader.getInstance().displayImage(vp_pic,Ad_img2, options); 
	    		ImageLoader.getInstance().displayImage(vp_pic,Ad_img3, options); 
	    		ImageLoader.getInstance().displayImage(vp_pic,Ad_img4, options); 
			}
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with registerReceiver in onActivityCreated.
		getActivity().unregisterReceiver(mBroadcastReceiver_1);
	}
	/**
	 * Request modes for geneItems. A refresh replaces the list and attaches a new adapter, a
	 * load-more notifies the existing adapter, and each also moves the page counter.
	 */
	public static final int FRIST_GET_DATE = 111;
	public static final int REFRESH_GET_DATE = 112;
	public static final int LOADMORE_GET_DATE = 113;

	private void loaddata() {
		// Every caller in this fragment passes REFRESH_GET_DATE, so each load replaces the current
		// tab's rows.
		geneItems(REFRESH_GET_DATE);// 生成list的item
	}
	
	@Override
	public void onRefresh() {
		geneItems(REFRESH_GET_DATE);// 生成list的item
	}
	@SuppressLint("SimpleDateFormat")
	private void onLoad() {
		// Ends the pull gesture on the current tab's list only; the other three lists are not
		// touched.
		if(tabhost_user.getCurrentTabTag()=="tab1"){
			mListView_1.stopRefresh();// 停止刷新
			mListView_1.stopLoadMore();// 停止加载更多
		}else if(tabhost_user.getCurrentTabTag()=="tab2"){
			mListView_2.stopRefresh();// 停止刷新
			mListView_2.stopLoadMore();// 停止加载更多
		}else if(tabhost_user.getCurrentTabTag()=="tab3"){
			mListView_3.stopRefresh();// 停止刷新
			mListView_3.stopLoadMore();// 停止加载更多
		}else if(tabhost_user.getCurrentTabTag()=="tab4"){
			mListView_4.stopRefresh();// 停止刷新
			mListView_4.stopLoadMore();// 停止加载更多
		}

		// Refresh time shown on the list: year, month and day with Chinese unit characters, then
		// the time to the second.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss");    
		Date curDate =  new Date(System.currentTimeMillis());//获取当前时间     
		String str = formatter.format(curDate);   

		if(tabhost_user.getCurrentTabTag()=="tab1"){
			mListView_1.setRefreshTime(str);// 设置刷新时间
		}else if(tabhost_user.getCurrentTabTag()=="tab2"){
			mListView_2.setRefreshTime(str);// 设置刷新时间
		}else if(tabhost_user.getCurrentTabTag()=="tab3"){
			mListView_3.setRefreshTime(str);// 设置刷新时间
		}else if(tabhost_user.getCurrentTabTag()=="tab4"){
			mListView_4.setRefreshTime(str);// 设置刷新时间
		}
	}
	@Override
	public void onLoadMore() {
		// Also requests REFRESH_GET_DATE, so a pull-up replaces the list with a fresh copy instead
		// of appending.
		geneItems(REFRESH_GET_DATE);// 生成list的item
	}

	/**
	 * Requests the current tab's list from that tab's URL followed by Constant.userId; for
	 * example, on tab3 it fetches Constant.myItemDone_URL with the user id appended.
	 */
	private void geneItems(final int ACTION) {
		if(tabhost_user.getCurrentTabTag()=="tab1"){
			lINSHI_URL = Constant.myItemWill_URL+Constant.userId;
		}else if(tabhost_user.getCurrentTabTag()=="tab2"){
			lINSHI_URL = Constant.myItemDoing_URL+Constant.userId;
		}else if(tabhost_user.getCurrentTabTag()=="tab3"){
			lINSHI_URL = Constant.myItemDone_URL+Constant.userId;
		}else if(tabhost_user.getCurrentTabTag()=="tab4"){
			lINSHI_URL = Constant.myItemAll_URL+Constant.userId;
	    }
		// Captured so the response can tell whether the user has since switched tabs.
		final String tab = tabhost_user.getCurrentTabTag();
		// The handler runs after the request completes, so by then the fragment may be detached or
		// the tab changed.
		HttpRestClient.get(lINSHI_URL, new BaseJsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,String rawJsonResponse, Object response) {
				if(getActivity()!= null && tab == tabhost_user.getCurrentTabTag())	// an answer to a fragment that has gone, or to a tab since left (it reloads when shown again), touches nothing
				{
		            // An empty body is treated as a network problem: toast, then stop the spinner.
		            if (CommonUtils.isNullOrEmpty(rawJsonResponse)) {
						Toast.makeText(getActivity(), "您的网络不稳定,请检查网络！", Toast.LENGTH_SHORT).show();
						onLoad();
					}else{
		            Map<String, Object> lm = JsonToMapList.getMap(rawJsonResponse);
			        // Success means an error key that is present and empty; anything else,
			        // including a missing key, takes the no-data branch.
			        if(lm.get("error")!=null&&lm.get("error").toString().equals("")){
							// Empty data only stops the spinner; the list keeps the rows it showed
							// before.
							if(CommonUtils.isNullOrEmpty(lm.get("data").toString())){
								if (ACTION != FRIST_GET_DATE) {
								if (ACTION == REFRESH_GET_DATE) {
		                 			onLoad();
		    				    } else if (ACTION == LOADMORE_GET_DATE) {
		              			onLoad();
		    				    }
								}
							}else{
								// Each row maps JSON keys to bean fields: picture2 to avatar,
								// starttime to time, location to address, and the rest by the same
								// name.
								List<Map<String, Object>> lmresarr = JsonToMapList.getList(lm.get("data").toString());
								if (ACTION == REFRESH_GET_DATE||ACTION == FRIST_GET_DATE) {
									zainaList = new ArrayList<ActiveBean>();	// 新的列表：别的标签的适配器保留各自的数据
								}
								for(int i=0;i<lmresarr.size();i++){
									ActiveBean user = new ActiveBean();
									user.setId(lmresarr.get(i).get("id").toString());
									user.setAvator(lmresarr.get(i).get("picture2").toString());
									user.setName(lmresarr.get(i).get("name").toString());
									user.setWeek(lmresarr.get(i).get("week").toString());
									user.setCategory(lmresarr.get(i).get("category").toString());
									user.setTime(lmresarr.get(i).get("starttime").toString());
									user.setAddress(lmresarr.get(i).get("location").toString());
									user.setTotalnum(lmresarr.get(i).get("totalnum").toString());
									user.setContent(lmresarr.get(i).get("content").toString());
									user.setIsComment(lmresarr.get(i).get("iscomment").toString());
									user.setStatus(lmresarr.get(i).get("status").toString());
									zainaList.add(user);
								}
								if (ACTION != FRIST_GET_DATE) {
				    		    if (ACTION == REFRESH_GET_DATE) {
									if(getActivity()!= null)
				    				{
				    				    // Each refresh builds a fresh adapter over the new
				    				    // zainaList; whichTab then tells it which tab's rows it
				    				    // draws.
				    				    mAdapter = new ActiveListAdapter(getActivity(),zainaList); 
				    				}
				    				if(tabhost_user.getCurrentTabTag()=="tab1"){
				    				mAdapter.whichTab=1;
				    				mListView_1.setAdapter(mAdapter);
				    				// Only list 1 is made visible again, because only list 1 is
				    				// hidden by the no-data branch below.
				    				mListView_1.setVisibility(View.VISIBLE);
				    			}else if(tabhost_user.getCurrentTabTag()=="tab2"){
				    				mAdapter.whichTab=2;
				    				mListView_2.setAdapter(mAdapter);
				    			}else if(tabhost_user.getCurrentTabTag()=="tab3"){
				    				mAdapter.whichTab=3;
				    				mListView_3.setAdapter(mAdapter);
				    			}else if(tabhost_user.getCurrentTabTag()=="tab4"){
				    				mAdapter.whichTab=4;
				    				mListView_4.setAdapter(mAdapter);
				    			}
				          			no_data_display.setVisibility(View.GONE);
				          			onLoad();
				          			// The page counter restarts at 1 after a refresh; load-more
				          			// raises it by one.
				          			page = 1;
				    				} else if (ACTION == LOADMORE_GET_DATE) {
				    		            // Load-more only appends to zainaList, which the current
				    		            // adapter already holds, so notifying is enough.
				    		            mAdapter.notifyDataSetChanged();
				                  	    onLoad();
				          			    page ++;
				    				}
								}
							}
			        }else {
			        	// Reached when the error key is missing or not empty.
			        	no_data_display.setVisibility(View.VISIBLE);
			        	if(tabhost_user.getCurrentTabTag()=="tab1"){
			        		// For tab1 only, an empty adapter replaces the old rows and the list
			        		// becomes invisible but keeps its layout space; other tabs go on
			        		// showing their previous rows.
			        		zainaList = new ArrayList<ActiveBean>();
			        		if(getActivity() != null){
			    				mAdapter = new ActiveListAdapter(getActivity(),zainaList);
			    			}
	    				mAdapter.whichTab=1;
	    				mListView_1.setAdapter(mAdapter);
	    				mListView_1.setVisibility(View.INVISIBLE);
			        	}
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
			}
	
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, String rawJsonData,
					Object errorResponse) {
				// The toast needs an attached activity; onLoad still runs so the spinner stops.
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "请求失败,请检查网络！", Toast.LENGTH_SHORT).show();
				}
				onLoad();
		    }
			// Returns null, so onSuccess receives no parsed object and works from rawJsonResponse
			// alone.
			@Override
			protected Object parseResponse(String rawJsonData, boolean isFailure)
					throws Throwable {
				return null;
			}	
		});
	}
	private void startDetailsActivity(int position){
		// XListView puts its header at position 0, so position - 1 is the adapter index: tapping
		// row 1 opens item 0. Ten fields of that bean travel as extras.
		Intent intent = new Intent();
		intent.setClass(getActivity(), Details_Activity.class);
		intent.putExtra("ID", mAdapter.getItem(position-1).getId()); 
		intent.putExtra("Name", mAdapter.getItem(position-1).getName()); 
		intent.putExtra("Week", mAdapter.getItem(position-1).getWeek()); 
		intent.putExtra("Category", mAdapter.getItem(position-1).getCategory()); 
		intent.putExtra("Time", mAdapter.getItem(position-1).getTime()); 
		intent.putExtra("Address", mAdapter.getItem(position-1).getAddress()); 
		intent.putExtra("Totalnum", mAdapter.getItem(position-1).getTotalnum()); 
		intent.putExtra("Content", mAdapter.getItem(position-1).getContent()); 
		intent.putExtra("IsComment", mAdapter.getItem(position-1).getIsComment()); 
		intent.putExtra("Status", mAdapter.getItem(position-1).getStatus()); 
		Constant.isOnlyId_OpenActDet=false;
		startActivity(intent);
	}
	private void initAdListener() {
		// Each close button hides its whole slot container, not just the image; nothing in this
		// fragment shows it again while the view lives.
		ad_close_img1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ad_rl1.setVisibility(View.GONE);
			}
		});
		ad_close_img2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ad_rl2.setVisibility(View.GONE);
			}
		});
		ad_close_img3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ad_rl3.setVisibility(View.GONE);
			}
		});
		ad_close_img4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ad_rl4.setVisibility(View.GONE);
			}
		});
	}
	private void loadAdView(final ImageView Ad_img) {
		// Every call sends the same ad request, so the four slots cost four requests. For each
		// entry it overwrites Constant.Ad_ID, Constant.Ad_Name and vp_pic, so the last entry wins
		// and its picture is the last one displayed in the slot.
		HttpRestClient.get(Constant.getHomeAdView_URL,new BaseJsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,String rawJsonResponse, Object response) {
		            // Unlike geneItems, no attached check comes before parsing; only the toast
		            // needs the activity.
		            if (CommonUtils.isNullOrEmpty(rawJsonResponse)) {
						if (getActivity() != null)
							Toast.makeText(getActivity(), "您的网络不稳定,请检查网络！", Toast.LENGTH_SHORT).show();
					}else{
		            Map<String, Object> lm = JsonToMapList.getMap(rawJsonResponse);
			        // Same success rule as the list requests: the error key is present and empty.
			        if(lm.get("error")!=null&&lm.get("error").toString().equals("")){
							if(!CommonUtils.isNullOrEmpty(lm.get("data").toString())){
								List<Map<String, Object>> lmresarr = JsonToMapList.getList(lm.get("data").toString());
								for(int i=0;i<lmresarr.size();i++){
									Constant.Ad_ID=lmresarr.get(i).get("id").toString();
									Constant.Ad_Name=lmresarr.get(i).get("name").toString();
									vp_pic = lmresarr.get(i).get("pic").toString();
									ImageLoader.getInstance().displayImage(vp_pic,Ad_img, options); 
								}
							}
			        }
					}
					}
					// Failures are silent and leave the slot as it was.
					@Override
					public void onFailure(int statusCode, Header[] headers,Throwable throwable, String rawJsonData,
							Object errorResponse) {
				    }
					@Override
					protected Object parseResponse(String rawJsonData, boolean isFailure)
							throws Throwable {
						return null;
					}
					});
	}
	
}
