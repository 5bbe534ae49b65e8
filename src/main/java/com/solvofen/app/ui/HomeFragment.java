/*
 * Builds the home screen: a two-page pager of ten category tiles with dot indicators, one
 * advertisement image, four recommended activities and a scrollable activity list with
 * pull-to-refresh. onCreateView only looks views up into fixed arrays; onActivityCreated then
 * fires four separate asynchronous GET requests, and each callback parses the raw JSON into maps
 * and fills those arrays by position. The list path runs through geneItems, whose action code
 * decides whether the static item list is cleared, whether a new adapter is attached and whether
 * the list header is stopped through onLoad. Tapping a list row reads its data back from the same
 * adapter the list shows.
 */
package com.solvofen.app.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvofen.app.R;
import com.solvofen.app.config.CommonUtils;
import com.solvofen.app.config.Constant;
import com.solvofen.app.config.HomeListAdapter;
import com.solvofen.app.config.ImageOptions;
import com.solvofen.app.domain.ActiveBean;
import com.solvofen.app.util.HttpRestClient;
import com.solvofen.app.util.JsonToMapList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import me.maxwin.view.NoScrollXListView;
import me.maxwin.view.XListView;

import org.apache.http.Header;

//首页
public class HomeFragment extends Fragment implements
		XListView.IXListViewListener {
	/**
	 * Action codes for geneItems; each one picks how a response is merged into the list and which
	 * follow-up steps run.
	 */
	public static final int FRIST_GET_DATE =111;//下载数据
	public static final int REFRESH_GET_DATE =112;//下载数据
	public static final int LOADMORE_GET_DATE =113;//下载数据
	
	/**目录栏*/
	private ViewPager viewPager;// viewpager安卓中的循环滚动控件
	/**
	 * Ten category tiles: slots 0–4 sit on the first pager page and slots 5–9 on the second, and
	 * the category response fills slot i from its i-th entry.
	 */
	private ImageView[] viewPager_Img =new ImageView[10];//轮播图
	/**
	 * Page indicators, one per pager page, indexed by the position that onPageSelected receives.
	 */
	ArrayList<View> dots = null;// viewPager对应有多少个点dot
	/**
	 * Looked up in the host activity's layout, not in this fragment's own view.
	 */
	TextView city_name;
	/**目录栏=>远程请求后的数据=>列表数据*/
	public static ArrayList<String> homeCategoryId_list = new ArrayList<String>();
	/**
	 * Static, so both lists are shared by every instance and keep the last category response after
	 * the view is gone; they are cleared and refilled together, so index i in both refers to the
	 * same category.
	 */
	public static ArrayList<String> homeCategoryName_list = new ArrayList<String>();
	/**滑动控件=>viewPager控件*/
	private View view1;
	private View view2;
	/**
	 * Holds the two prebuilt pages; the pager adapter adds and removes these exact objects instead
	 * of inflating new ones.
	 */
	private List<View> viewList;
	private int currPage = 0;
	/**
	 * Position whose dot is currently focused; onPageSelected unfocuses this dot before storing
	 * the new position.
	 */
	private int oldPage = 0;
	TextView[] homeCategoryName=new TextView[10];
	/**目录栏*/
	
	/**推荐区*/
	TextView[] homeRecommendName=new TextView[4];
	/**
	 * Four recommendation slots, paired by index with homeRecommendName.
	 */
	private ImageView[] homeRecommend_Img =new ImageView[4];
	/**远程请求后的数据id和name*/
	public static ArrayList<String> homeRecommendId_list = new ArrayList<String>();
	public static ArrayList<String> homeRecommendName_list = new ArrayList<String>();
	/**推荐区*/
	
	ImageView Ad_img;
	/**
	 * Set from the advertisement response; static, so the values persist across instances.
	 */
	public static String Ad_ID;
	public static String Ad_Name;

	/**一起玩列表*/
	private NoScrollXListView noScrollListView;//listView控件
	/**
	 * Backing list of the activity list; it is static and replaced with a fresh empty list in each
	 * onActivityCreated, and the adapter holds this same list, so in-place clears and adds are
	 * what the list displays.
	 */
	private static List<ActiveBean> homeEnjoyItemList = null;// 远程请求列表数据
	private static int page =0;// 记录第几页
	/**
	 * Rebuilt on each successful refresh; it is also where a clicked row's id and name are read
	 * from.
	 */
	private HomeListAdapter mAdapter;
	ScrollView homeSv;
	
	/**
	 * Inflates the home layout and both pager pages, stores every view reference in the arrays and
	 * attaches the pager adapter; no data is requested here, that starts in onActivityCreated.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View homeView = inflater.inflate(R.layout.fragment_home, container,
				false);
		// The pager pages are inflated without a parent because the adapter attaches them itself
		// in instantiateItem.
		LayoutInflater inf = getActivity().getLayoutInflater();
		view1 = inf.inflate(R.layout.viewpager_layout1, null);
		view2 = inf.inflate(R.layout.viewpager_layout2, null);
		
		viewPager = (ViewPager) homeView.findViewById(R.id.viewpager);
		
		// Insertion order fixes the page positions: view1 is page 0 and view2 is page 1, matching
		// dot1 and dot2.
		viewList = new ArrayList<View>();// 存入View
		viewList.add(view1);
		viewList.add(view2);
		
		viewPager_Img[0] =(ImageView) view1.findViewById(R.id.ViewPager1_1);
		viewPager_Img[1] =(ImageView) view1.findViewById(R.id.ViewPager1_2);
		viewPager_Img[2] =(ImageView) view1.findViewById(R.id.ViewPager1_3);
		viewPager_Img[3] =(ImageView) view1.findViewById(R.id.ViewPager1_4);
		viewPager_Img[4] =(ImageView) view1.findViewById(R.id.ViewPager1_5);
		viewPager_Img[5] =(ImageView) view2.findViewById(R.id.ViewPager1_6);
		viewPager_Img[6] =(ImageView) view2.findViewById(R.id.ViewPager1_7);
		viewPager_Img[7] =(ImageView) view2.findViewById(R.id.ViewPager1_8);
		viewPager_Img[8] =(ImageView) view2.findViewById(R.id.ViewPager1_9);
		viewPager_Img[9] =(ImageView) view2.findViewById(R.id.ViewPager1_10);
		
		// Labels use the same split as the images, so tile i shows image i and name i from the
		// same category entry.
		homeCategoryName[0]=(TextView) view1.findViewById(R.id.home_vp_textView1);
		homeCategoryName[1]=(TextView) view1.findViewById(R.id.home_vp_textView2);
		homeCategoryName[2]=(TextView) view1.findViewById(R.id.home_vp_textView3);
		homeCategoryName[3]=(TextView) view1.findViewById(R.id.home_vp_textView4);
		homeCategoryName[4]=(TextView) view1.findViewById(R.id.home_vp_textView5);
		homeCategoryName[5]=(TextView) view2.findViewById(R.id.home_vp_textView6);
		homeCategoryName[6]=(TextView) view2.findViewById(R.id.home_vp_textView7);
		homeCategoryName[7]=(TextView) view2.findViewById(R.id.home_vp_textView8);
		homeCategoryName[8]=(TextView) view2.findViewById(R.id.home_vp_textView9);
		homeCategoryName[9]=(TextView) view2.findViewById(R.id.home_vp_textView10);
		/**viewPager控件*/// 设置适配器
		PagerAdapter pagerAdapter = new PagerAdapter() {
			// Each page is keyed by the view itself, which instantiateItem returns, so an identity
			// check is enough.
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getCount() {
				return viewList.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				// The view is only detached; it stays in viewList and is re-added as is when the
				// page comes back.
				container.removeView(viewList.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(viewList.get(position));
				return viewList.get(position);
			}
		};
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
		
		
		// Must be filled in the same order as viewList so dots.get(position) is the dot for that
		// page.
		dots = new ArrayList<View>();
		dots.add(homeView.findViewById(R.id.dot1));
		dots.add(homeView.findViewById(R.id.dot2));
		// The new dots show page 0 (dot1 focused in the layout): a kept instance must not unfocus its old page's dot.
		oldPage = 0;
		
		// Advertisement image; loadAdView writes the picture of the last entry it receives here.
		Ad_img =(ImageView) homeView.findViewById(R.id.play_zhoumo_img);

		// Indexes 0–3 line up with homeRecommend_Img and with the entry order of the
		// recommendation response.
		homeRecommendName[0]=(TextView) homeView.findViewById(R.id.play_run);
		homeRecommendName[1]=(TextView) homeView.findViewById(R.id.play_sing);
		homeRecommendName[2]=(TextView) homeView.findViewById(R.id.play_game);
		homeRecommendName[3]=(TextView) homeView.findViewById(R.id.play_ski);
		
		homeRecommend_Img[0]=(ImageView) homeView.findViewById(R.id.play_run_img);
		homeRecommend_Img[1]=(ImageView) homeView.findViewById(R.id.play_sing_img);
		homeRecommend_Img[2]=(ImageView) homeView.findViewById(R.id.play_game_img);
		homeRecommend_Img[3]=(ImageView) homeView.findViewById(R.id.play_ski_img);
		
		// Outer scroll view; geneItems scrolls it back to the top after a list load.
		homeSv=(ScrollView) homeView.findViewById(R.id.home_svId);
		return homeView;
	}
	
	/**
	 * Runs after onCreateView, so getView() is available; it resets the list data, disables
	 * load-more and starts the four network loads, whose responses arrive later and independently.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Replaced before any request starts, so a refresh on this instance never appends to items
		// left by an earlier instance.
		homeEnjoyItemList = new ArrayList<ActiveBean>();
		
		/** 获取一起玩列表控件的id*/
		noScrollListView = (NoScrollXListView) getView().findViewById(R.id.home_xListView_1);
		/** 设置加载更多禁止*/
		noScrollListView.setPullLoadEnable(false);

		/**目录栏*/
		loadViewPagerImg();//加载目录栏
		/**商业广告栏*/
		loadAdView();//加载广告栏
		/**推荐活动栏*/
		loadrecommendActivitiesView();//加载推荐活动栏
		
		//下载数据
		loaddata();
		
		// 点击列表项打开活动详情
		noScrollListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				startDetailsActivity(position);
			}
		});
		//顶部城市栏
		if( getActivity()!=null){
			city_name=(TextView) getActivity().findViewById(R.id.city_name);
			// The city view may be absent, so the text is set only when it is found; the city name
			// gets a trailing ∨ marker.
			if (city_name!=null) {
				city_name.setText(Constant.CityName+"∨");
			}
		}
	}
	
	/**
	 * The first load uses the refresh action, so it clears the list and builds the adapter just as
	 * a pull-down refresh does.
	 */
	private void loaddata() {
		geneItems(REFRESH_GET_DATE);
	}

	/** 刷新加载*/
	@Override
	public void onRefresh() {
		geneItems(REFRESH_GET_DATE);
	}

	/** 加载完毕*/
	@SuppressLint("SimpleDateFormat")
	private void onLoad() {
		// Both indicators are stopped because onLoad closes whichever of the two started the
		// request.
		noScrollListView.stopRefresh();
		noScrollListView.stopLoadMore();
		// Year, month and day with Chinese unit characters, then a 24-hour time, shown as the last
		// refresh time in the list header.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		noScrollListView.setRefreshTime(str);
	}

	/** 加载实现*/
	@Override
	public void onLoadMore() {
		// Like onRefresh, this requests with the refresh action, so the list is replaced rather
		// than extended.
		geneItems(REFRESH_GET_DATE);
	}

	/** 加载中...*/
	private void geneItems(final int ACTION) {
		// Fetches the whole activity list with one GET; ACTION decides how the parsed items are
		// merged and what follows.
		String url = Constant.getHomeEnjoyItem_URL;
	        HttpRestClient.get(url, new BaseJsonHttpResponseHandler<Object>(){
				@Override
				public void onSuccess(int statusCode, Header[] headers,String rawJsonResponse, Object response) {
	                  // An empty body only shows a toast; onLoad is not called on this path.
	                  if(CommonUtils.isNullOrEmpty(rawJsonResponse)) 
	                  {
	                	  Toast.makeText(getActivity(), "您的网络不稳定,请检查网络！", Toast.LENGTH_SHORT).show();
	                  }
	                  else{
	                	  Map<String,Object> lm = JsonToMapList.getMap(rawJsonResponse);
	                      // Only an empty error field counts as success; any other value goes to
	                      // the branch that just stops the indicators.
	                      if(lm.get("error").toString()!=null && lm.get("error").toString().equals(""))
	                      {
	                    	  if(!CommonUtils.isNullOrEmpty(lm.get("data").toString()))
		                      {
	                    	  List<Map<String, Object>> lmresarr = JsonToMapList.getList(lm.get("data").toString());
	                    		  // Refresh and first load drop existing items first, so the list
	                    		  // then holds exactly this response; load-more keeps them and
	                    		  // appends.
	                    		  if (ACTION == REFRESH_GET_DATE || ACTION == FRIST_GET_DATE) {
	                    			homeEnjoyItemList.clear();
	                    		}
	                    	  for (int i = 0; i < lmresarr.size(); i++) {
									ActiveBean user = new ActiveBean();
									// Server keys map onto bean fields by name, except picture2 to
									// the avatar, starttime to the time, location to the address
									// and uname to the sponsor name.
									user.setId(lmresarr.get(i).get("id")
											.toString());
									user.setAvator(lmresarr.get(i)
											.get("picture2").toString());
									user.setName(lmresarr.get(i).get("name")
											.toString());
									user.setWeek(lmresarr.get(i).get(
											"week").toString());
									user.setCategory(lmresarr.get(i).get(
											"category").toString());
								    user.setTime(lmresarr.get(i).get("starttime").toString());
									user.setAddress(lmresarr.get(i).get("location").toString());
									user.setTotalnum(lmresarr.get(i).get("totalnum").toString());
									user.setSponsorName(lmresarr.get(i).get("uname").toString());
									user.setContent(lmresarr.get(i).get("content").toString());
									homeEnjoyItemList.add(user);
								}
	                    	  if (ACTION!=FRIST_GET_DATE) {
								if (ACTION == REFRESH_GET_DATE) {
									// A new adapter is built only while the fragment is attached,
									// since it needs the activity as its context.
									if (getActivity() != null) {
										mAdapter = new HomeListAdapter(
												getActivity(),homeEnjoyItemList);// 加载适配器
										noScrollListView.setAdapter(mAdapter);
									}
									onLoad();
									// A refresh resets paging to 1, and each load-more then adds
									// one, so two load-mores afterwards give 3.
									page = 1;
								} else if (ACTION == LOADMORE_GET_DATE) {
									// Load-more reuses the adapter from an earlier refresh, which
									// already holds this same list object, so a change notice is
									// enough.
									mAdapter.notifyDataSetChanged();
									onLoad();
									page++;
								}
							}
							// 移到最顶端
	                    	  		homeSv.smoothScrollTo(0, 0);
			                  }
	                          else{
	                        	  
	                		    // An empty data field leaves the list unchanged; every action
	                		    // except the first load closes its indicator.
	                		    if (ACTION == FRIST_GET_DATE) {
	                          		  
	                          	  } else if (ACTION == REFRESH_GET_DATE) {
									onLoad();
	                          	  } else if (ACTION == LOADMORE_GET_DATE) {
									onLoad();
								}
	                          }
	                      }
	                      else
	                      {
	                    	  // On a non-empty error field the list is left as it was and the
	                    	  // indicator is closed for every action.
	                    	  if (ACTION == FRIST_GET_DATE) {
	                    		  onLoad();
                          	  } 
	                    	  else if (ACTION == REFRESH_GET_DATE) {
								onLoad();
                          	  } 
	                    	  else if (ACTION == LOADMORE_GET_DATE) {
								onLoad();
							}
	                      }
	                      
	                  }
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,Throwable throwable, String rawJsonData, Object errorResponse) {
					// A failed request also closes the indicators so the list leaves its loading
					// state.
					onLoad();
				}

				@Override
				protected Object parseResponse(String rawJsonData, boolean isFailure)throws Throwable {
					// Returns no parsed object; each onSuccess here parses rawJsonResponse itself,
					// so the response argument goes unused.
					return null;
				}
				
			});
	}

	/** 打开活动详情界面*/
	private void startDetailsActivity(int position) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), Details_Activity.class);
		// Sends the id and name of the row's ActiveBean as the ID and Name extras.
		intent.putExtra("ID", mAdapter.getItem(position).getId());
		intent.putExtra("Name", mAdapter.getItem(position).getName());
		Constant.isOnlyId_OpenActDet = true;
		startActivity(intent);
	}

	/**viewpager中图片的下载和加载*/
	private void loadViewPagerImg() {
		 // Loads the category tiles: ids and names go into the static lists, and each picture and
		 // name go into tile i.
		 String url=Constant.getHomeCategory_URL;
		 HttpRestClient.get(url, new BaseJsonHttpResponseHandler<Object>(){
				@Override
				public void onSuccess(int statusCode, Header[] headers,String rawJsonResponse, Object response) {
	                  if(CommonUtils.isNullOrEmpty(rawJsonResponse)) 
	                  {
	                	  Toast.makeText(getActivity(), "您的网络不稳定,请检查网络！", Toast.LENGTH_SHORT).show();
	                  }
	                  else{
	                	  Map<String, Object> lm= JsonToMapList.getMap(rawJsonResponse);
	                	  if (lm.get("error").toString() != null && lm.get("error").toString().equals("")) 
	                		  if (!CommonUtils.isNullOrEmpty(lm.get("data").toString())) {
	                		  List<Map<String, Object>> lmresarr = JsonToMapList.getList(lm.get("data").toString());
	                		  // Both lists are emptied before refilling so their indexes stay
	                		  // aligned with the tile slots.
	                		  homeCategoryId_list.clear();//强制清除
	                		  homeCategoryName_list.clear();//清除
	                              for(int i=0;i<lmresarr.size();i++){
	                            	  String vp_id=lmresarr.get(i).get("id").toString();
	                            	  String vp_name=lmresarr.get(i).get("name").toString();
	                            	  // Entry 0 fills the first tile of page 0 and entry 5 the
	                            	  // first tile of page 1.
	                            	  String vp_pic=lmresarr.get(i).get("pic").toString();
	                            	  // 获取数据
	                            	  homeCategoryId_list.add(vp_id);
	                            	  homeCategoryName_list.add(vp_name);
	                            	  // 加载图片
	                            	  ImageLoader.getInstance().displayImage(
	      	                    			vp_pic, viewPager_Img[i],
	          								  ImageOptions.getOptions());// 参数3：加载参数属性
	                            	  homeCategoryName[i].setText(vp_name);
	                              }
	                          
	                	  }
	                  }
				}
				
				// Failures are silent; the tiles keep whatever they showed before.
				@Override
				public void onFailure(int statusCode, Header[] headers,Throwable throwable, String rawJsonData, Object errorResponse) {
				}

				@Override
				protected Object parseResponse(String rawJsonData, boolean isFailure)throws Throwable {
					return null;
				}
				
			});
	}

	
	
	/**图片切换滚动*/
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		// 当滑动状态改变时调用
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		// 当当前页面被滑动时调用
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		// 当新的页面被选中时调用
		@Override
		public void onPageSelected(int position) {
			// 设置底部小点选中状态
			dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			// The previous dot is reset after the new one is focused; moving from page 0 to 1
			// focuses dot2, resets dot1 and stores 1 as oldPage.
			dots.get(oldPage).setBackgroundResource(R.drawable.dot_normal);
			oldPage = position;
			currPage = position;
		}
	}
	
	
	/**广告图片的下载和加载*/
	private void loadAdView() {
		// Fetches the advertisement data for the single ad slot.
		String url=Constant.getHomeAdView_URL;
		HttpRestClient.get(url, new BaseJsonHttpResponseHandler<Object>(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,String rawJsonResponse, Object response) {
				if(CommonUtils.isNullOrEmpty(rawJsonResponse)) {
					Toast.makeText(getActivity(), "您的网络不稳定,请检查网络！", Toast.LENGTH_SHORT).show();
				}
				else{
					Map<String, Object> lm= JsonToMapList.getMap(rawJsonResponse);
					if (lm.get("error").toString() != null && lm.get("error").toString().equals("")) 
						if (!CommonUtils.isNullOrEmpty(lm.get("data").toString())) {
							List<Map<String, Object>> lmresarr = JsonToMapList.getList(lm.get("data").toString());
							// Every entry writes the same image and static fields, so with two
							// entries the second one's picture, id and name are what remain.
							for(int i=0;i<lmresarr.size();i++){
								String vp_id=lmresarr.get(i).get("id").toString();
								Ad_ID=vp_id;
								String vp_name=lmresarr.get(i).get("name").toString();
								Ad_Name=vp_name;
								String vp_pic=lmresarr.get(i).get("pic").toString();
								// 加载图片
								ImageLoader.getInstance().displayImage(
										vp_pic, Ad_img,
										ImageOptions.getOptions());// 参数3：加载参数属性
							}
							
						}
				}
			}
			
			// Failures are silent and the advertisement fields keep their last values.
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, String rawJsonData, Object errorResponse) {
			}
			
			@Override
			protected Object parseResponse(String rawJsonData, boolean isFailure)throws Throwable {
				return null;
			}
			
		});
	}
	
	/**推荐活动的下载和加载*/
	private void loadrecommendActivitiesView() {
		// Fills the four recommendation slots in entry order and records their ids and names in
		// the static lists.
		String url=Constant.getHomeRecommend_URL;
		HttpRestClient.get(url, new BaseJsonHttpResponseHandler<Object>(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,String rawJsonResponse, Object response) {
				if(CommonUtils.isNullOrEmpty(rawJsonResponse)) {
					Toast.makeText(getActivity(), "您的网络不稳定,请检查网络！", Toast.LENGTH_SHORT).show();
				}
				else{
					Map<String, Object> lm= JsonToMapList.getMap(rawJsonResponse);
					if (lm.get("error").toString() != null && lm.get("error").toString().equals("")) 
						if (!CommonUtils.isNullOrEmpty(lm.get("data").toString())) {
							List<Map<String, Object>> lmresarr = JsonToMapList.getList(lm.get("data").toString());
							homeRecommendId_list.clear();//强制清除
		                	homeRecommendName_list.clear();//清除
							for(int i=0;i<lmresarr.size();i++){
								/** name、id*/
								// 获取数据
		                    	homeRecommendId_list.add(lmresarr.get(i).get("id").toString());
		                    	homeRecommendName_list.add(lmresarr.get(i).get("name").toString());
								String vp_name=lmresarr.get(i).get("name").toString();
								// Recommendations use the picture2 field and the shared
								// Constant.options_Img instead of ImageOptions.getOptions().
								String vp_pic=lmresarr.get(i).get("picture2").toString();
								// 加载图片
								ImageLoader.getInstance().displayImage(
										vp_pic, homeRecommend_Img[i],
										Constant.options_Img);// 参数3：加载参数属性
								homeRecommendName[i].setText(vp_name);
								
							}
						}
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, String rawJsonData, Object errorResponse) {
				// Unlike the other loaders, a failure here shows a toast, but only while attached,
				// since the toast needs the activity as context.
				if( getActivity()!=null ){
					Toast.makeText(getActivity(), "请求失败,请检查网络！", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			protected Object parseResponse(String rawJsonData, boolean isFailure)throws Throwable {
				return null;
			}
			
		});
	}
	
}
