/*
 * Binds a list of ActiveBean_Slide items into swipeable SlideView rows, each showing an avatar,
 * text fields and a status label. The label's text and background are picked from isFriendIdFrom,
 * whichTab, Constant.loginResultInt and the bean's status, isComment and type codes. Tapping a
 * row's delete view removes the bean from the shared list at once and calls startDelFollAct, which
 * sends a GET request. A reply with an empty "error" and non-empty "data" shows a confirmation
 * dialog, and a failed request puts the bean back. getView reads whichTab and isFriendIdFrom on
 * every bind, so set them before the list is shown.
 */
package com.solvofen.app.config;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvofen.app.R;
import com.solvofen.app.domain.ActiveBean_Slide;
import com.solvofen.app.domain.SlideView;
import com.solvofen.app.ui.Activity_user_favorites;
import com.solvofen.app.util.HttpRestClient;
import com.solvofen.app.util.JsonToMapList;
import com.solvofen.app.view.MyDialogCommon_1;

import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class ActiveListAdapter_Slide extends BaseAdapter{

	public int whichTab=-1;//标记第二列表是属于发现按钮的哪一个
	/**
	 * When true, the label depends only on the status code, and whichTab and login state are
	 * ignored.
	 */
	public Boolean isFriendIdFrom = false;
	private Context mContext;
	/**
	 * Held by reference, so deletions and reinsertions here change the caller's list; getCount
	 * treats null as empty, but getItem and getItemId would throw on it.
	 */
	private List<ActiveBean_Slide> mList;
	private LayoutInflater mInflater;

	public ActiveListAdapter_Slide(Context context,List<ActiveBean_Slide> zainaList) {
		super();
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mList = zainaList;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public ActiveBean_Slide getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id string is parsed as a decimal long, so a null or non-numeric id makes
		// Long.valueOf throw NumberFormatException.
		String s = mList.get(position).getId();
		return Long.valueOf(s);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Recycled views are cast straight to SlideView, which holds because every row this method
		// returns is a SlideView.
		SlideView slideView = (SlideView) convertView;
		if (slideView == null) {

			// Inflated with no parent because the item view is placed inside the SlideView rather
			// than attached to the list.
			View itemView = mInflater.inflate(R.layout.active_list_item, null);

			slideView = new SlideView(mContext);
			slideView.setContentView(itemView);

			holder = new ViewHolder();
			holder.avator = (ImageView) slideView.findViewById(R.id.avator);
			holder.name = (TextView) slideView.findViewById(R.id.name);
			holder.week= (TextView) slideView.findViewById(R.id.active_itemlabel_1);
			holder.category = (TextView) slideView.findViewById(R.id.active_itemlabel_2);
			holder.time = (TextView) slideView.findViewById(R.id.time);
			holder.address_tv = (TextView) slideView.findViewById(R.id.address_tv);
			holder.totalnum = (TextView) slideView.findViewById(R.id.jiarurenshu_tv);
			holder.btn_list_tv = (TextView) slideView.findViewById(R.id.btn_list_tv);

			holder.deleteHolder = (TextView) slideView.findViewById(R.id.delete);
			
			// The adapter's context must be an Activity_user_favorites; any other context throws
			// ClassCastException when the first row is built.
			slideView.setOnSlideListener((Activity_user_favorites)mContext);
			slideView.setTag(holder);
		} else {
			holder = (ViewHolder) slideView.getTag();
		}
		
		final ActiveBean_Slide bean = getItem(position);
		// The bean keeps the view that shows it now; since rows are recycled, a bean bound later
		// can end up holding the same view.
		bean.slideView = slideView;
		bean.slideView.shrink_1();
		
		ImageLoader.getInstance().displayImage(bean.getAvator(), holder.avator, ImageOptions.getOptions());
		holder.name.setText(bean.getName());
		holder.week.setText(bean.getWeek());
		holder.category.setText(bean.getCategory());
		holder.time.setText(bean.getTime());
		holder.address_tv.setText(bean.getAddress());
		holder.totalnum.setText(bean.getTotalnum());
		
		// Codes that match no branch leave the label as the previous bind of a recycled row set
		// it; e.g. with whichTab 5, status 3 and isComment 2 the label reads "已评论" on the gray
		// background.
		if(!isFriendIdFrom)
		{
			if(whichTab!=-1)
			{
				// Tab 1 sets only the text, so the background stays whatever the recycled row last
				// had.
				if(whichTab==1)
				{
					//1、将要进行
					holder.btn_list_tv.setText("将要进行");	
				}
				else if (whichTab == 2) 
				{
					//2、正在进行
					holder.btn_list_tv.setText("正在进行");	
					holder.btn_list_tv.setBackgroundResource(R.drawable.btn_mylist_greenbg);
				}
				else if(whichTab == 3)
				{
					//3、结束未评论/已评论
					 if(Integer.parseInt(bean.getIsComment())==1)
					 {
						 //未评论
						 holder.btn_list_tv.setText("未评论");	
						 holder.btn_list_tv.setBackgroundResource(R.drawable.text_no_press_bg);
					 }else if(Integer.parseInt(bean.getIsComment())==2)
					 {
						 //已评论：是否评论 1=否，2=是
						 holder.btn_list_tv.setText("已评论");	
						 holder.btn_list_tv.setBackgroundResource(R.drawable.btn_mylist_graybg);
					 }				
				}
				
				else if(whichTab == 4)
				{
					//将要进行/正在进行/已经结束
					 if(Integer.parseInt(bean.getStatus())==1)
					 {
						 holder.btn_list_tv.setText("将要进行");	
						 holder.btn_list_tv.setBackgroundResource(R.drawable.text_no_press_bg);
					 }else if(Integer.parseInt(bean.getStatus())==2)
					 {
						 holder.btn_list_tv.setText("正在进行");	
						 holder.btn_list_tv.setBackgroundResource(R.drawable.btn_mylist_greenbg);
					 }
					 
					 else if(Integer.parseInt(bean.getStatus())==3)
					 {
						 holder.btn_list_tv.setText("已经结束");	
						 holder.btn_list_tv.setBackgroundResource(R.drawable.btn_mylist_graybg);
					 }					
				}
				
				else if(whichTab == 5)
				{
					if(Integer.parseInt(bean.getStatus())==1)
					 {
						 holder.btn_list_tv.setText("将要进行");	
						 holder.btn_list_tv.setBackgroundResource(R.drawable.text_no_press_bg);
					 }else if(Integer.parseInt(bean.getStatus())==2)
					 {
						 holder.btn_list_tv.setText("正在进行");	
						 holder.btn_list_tv.setBackgroundResource(R.drawable.btn_mylist_greenbg);
					 }
					 
					 else if(Integer.parseInt(bean.getStatus())==3)
					 {
						if(Integer.parseInt(bean.getIsComment())==1)
						 {
							 //结束未评论
							 holder.btn_list_tv.setText("未评论");	
							 holder.btn_list_tv.setBackgroundResource(R.drawable.text_no_press_bg);
						 }else if(Integer.parseInt(bean.getIsComment())==2)
						 {
							 //已进行评论
							 holder.btn_list_tv.setText("已评论");	
							 holder.btn_list_tv.setBackgroundResource(R.drawable.btn_mylist_graybg);
						 }
					 }
				}
				
			}
			else
			{
				//没有whichTab时按登录状态判断
				if(Constant.loginResultInt==1)
				{
					if(Integer.parseInt(bean.getStatus())==3)
					{
						//已经结束
						holder.btn_list_tv.setText("已经结束");	
						holder.btn_list_tv.setBackgroundResource(R.drawable.btn_mylist_graybg);
						
					}
					else if(Integer.parseInt(bean.getStatus())==2)
					{
						// Type 2 replaces the status text with "已报名" but keeps the background that
						// status would give.
						if(Integer.parseInt(bean.getType())==2)
						{
							holder.btn_list_tv.setText("已报名");	
							holder.btn_list_tv.setBackgroundResource(R.drawable.btn_mylist_greenbg);
						}
						else
						{
							//正在进行
							holder.btn_list_tv.setText("正在进行");	
							holder.btn_list_tv.setBackgroundResource(R.drawable.btn_mylist_greenbg);
						}
					}
					else if(Integer.parseInt(bean.getStatus())==1)
					{
						if(Integer.parseInt(bean.getType())==2)
						{
							holder.btn_list_tv.setText("已报名");	
							holder.btn_list_tv.setBackgroundResource(R.drawable.text_no_press_bg);
						}else
						{
							//将要进行
							holder.btn_list_tv.setText("将要进行");	
							holder.btn_list_tv.setBackgroundResource(R.drawable.text_no_press_bg);
						}
					}
				}
			}
		}
		else
		{
			//进入的是从朋友详情页中过来
			if(Integer.parseInt(bean.getStatus())==1)
			{
				holder.btn_list_tv.setText("将要进行");	
				holder.btn_list_tv.setBackgroundResource(R.drawable.text_no_press_bg);
			}else if(Integer.parseInt(bean.getStatus())==2)
			{
				holder.btn_list_tv.setText("正在进行");	
				holder.btn_list_tv.setBackgroundResource(R.drawable.btn_mylist_greenbg);
			}
			else if(Integer.parseInt(bean.getStatus())==3)
			{
				//已经结束
				holder.btn_list_tv.setText("已经结束");	
				holder.btn_list_tv.setBackgroundResource(R.drawable.btn_mylist_graybg);
			}
		}
	
		holder.deleteHolder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This removes by the position captured when the row was bound, then sends the
				// delete for that row's bean id. The local list shrinks before the server answers
				// and gets the row back if the request fails.
				mList.remove(position);
				// The id comes from the bean captured at bind time, so it is still available after
				// the list entry is gone.
				final String aId = bean.getId();
				startDelFollAct(aId, position, bean);
				notifyDataSetChanged();
			}
		});

		return slideView;
	}

	private static class ViewHolder {
		public TextView deleteHolder;
		TextView time;
		public TextView name;
		public ImageView avator;
		TextView week;
		TextView category;
		TextView address_tv;
		TextView totalnum;
		TextView btn_list_tv;
	}
	
	/**
	 * Builds the request URL by appending the user id, "&itemid=" and the item id to
	 * delFollowActive_URL; position and bean are used only to restore the row on failure.
	 */
	private void startDelFollAct(final String aId, final int position, final ActiveBean_Slide bean)
	{
		HttpRestClient.get(Constant.delFollowActive_URL + Constant.userId + "&itemid=" + aId,
				new BaseJsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, Object response) {

						// An empty body on success shows a network warning but leaves the row
						// removed.
						if (CommonUtils.isNullOrEmpty(rawJsonResponse)) {
							Toast.makeText(mContext, "您的网络不稳定,请检查网络！",
									Toast.LENGTH_SHORT).show();
						} else {
							Map<String, Object> lm = JsonToMapList
									.getMap(rawJsonResponse);
							// Any other body, such as a non-empty "error" or missing "data", is
							// ignored silently and the row stays removed.
							if ("".equals(lm.get("error")) && lm.get("data") != null) {
								if (!CommonUtils.isNullOrEmpty(lm.get("data")
										.toString())) {
									MyDialogCommon_1 dialog_1 = new MyDialogCommon_1(
											mContext, "取消收藏——成功！");
									dialog_1.show();
								}

							}

						}

					}

					@Override
					public void onFailure(int statusCode,
							Header[] headers, Throwable throwable,
							String rawJsonData, Object errorResponse) {
						// The row removed in onClick goes back where it was.
						Toast.makeText(mContext, "取消收藏——失败！", Toast.LENGTH_SHORT).show();
						// Math.min caps the index at the list size: if the row at position 4 was
						// removed and the list then shrinks to 2, the bean is appended at index 2
						// instead of causing an IndexOutOfBoundsException.
						mList.add(Math.min(position, mList.size()), bean);
						notifyDataSetChanged();
					}

					@Override
					protected Object parseResponse(String rawJsonData,
							boolean isFailure) throws Throwable {
						// Returning null means the parsed response object in both callbacks is
						// always null; only the raw string is read.
						return null;
					}
				});
	}
}
