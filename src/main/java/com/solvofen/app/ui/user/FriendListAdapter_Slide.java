/*
 * Binds FriendBean_Slide records into swipeable rows: each inflated item layout is wrapped in a
 * SlideView whose slide events go to the hosting Activity_user_friendsList, so the adapter needs
 * that activity as its context. Besides the avatar, name and coin counts, a row shows the friend's
 * recent activity, which opens Details_Activity, and a delete control that asks the server to
 * unfollow. Only after the server confirms is the bean removed from the list shared with the
 * caller and the list refreshed. Every other outcome leaves the list unchanged and shows a failure
 * toast.
 */
package com.solvofen.app.ui.user;

import android.content.Context;
import android.content.Intent;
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
import com.solvofen.app.config.CommonUtils;
import com.solvofen.app.config.Constant;
import com.solvofen.app.domain.SlideView;
import com.solvofen.app.ui.Activity_user_friendsList;
import com.solvofen.app.ui.Details_Activity;
import com.solvofen.app.util.HttpRestClient;
import com.solvofen.app.util.JsonToMapList;
import com.solvofen.app.view.MyDialogCommon_1;

import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 主界面可点击版 Friend 适配器
 */
public class FriendListAdapter_Slide extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<FriendBean_Slide> mList;
	private Context mContext;

	public FriendListAdapter_Slide(Context context, List<FriendBean_Slide> zainaList) {
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.mList = zainaList;
	}

	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	public FriendBean_Slide getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		String s = mList.get(position).getFid();
		return Long.valueOf(s);
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// getView returns only SlideViews, so a recycled convertView always passes this cast; on a
		// first call convertView is null and the cast yields null.
		SlideView slideView = (SlideView) convertView;
		ViewHolder holder = null;
		if (convertView == null) {
			View itemView = mInflater.inflate(R.layout.friend_list_item, null);
			slideView = new SlideView(mContext);
			slideView.setContentView(itemView);
			holder = new ViewHolder();
			holder.avator = (ImageView) slideView
					.findViewById(R.id.avator_friend_item);
			holder.fname = (TextView) slideView.findViewById(R.id.name_friend_item);
			
			holder.flowersnum = (TextView) slideView
					.findViewById(R.id.friend_item_flowers_num);
			holder.lollipopnum = (TextView) slideView
					.findViewById(R.id.friend_item_lollipop_num);
			
			holder.itemname = (TextView) slideView
					.findViewById(R.id.friend_i_new_act_name1);
			holder.deleteHolder = (TextView) slideView
					.findViewById(R.id.delete);
		
			// This cast throws ClassCastException unless the adapter was built with an
			// Activity_user_friendsList as its context.
			slideView.setOnSlideListener((Activity_user_friendsList)mContext);
			slideView.setTag(holder);
		} else {
			holder = (ViewHolder) slideView.getTag();
		}
		// 侧滑item初始化部分
		final FriendBean_Slide bean = getItem(position);
		// Rows are recycled, so the bean's link to the row showing it is reassigned on every bind,
		// and shrink_1 runs on every bind, recycled rows included.
		bean.slideView = slideView;
		bean.slideView.shrink_1();

		
		ImageLoader.getInstance().displayImage(bean.getPortrait(), holder.avator, Constant.options_Img);
		holder.fname.setText(bean.getFname());
		holder.flowersnum.setText("有 "+bean.getBcoin()+" 朵鲜花");
		holder.lollipopnum.setText(bean.getRcoin()+" 个棒棒糖");
		
		
		// An item id equal to the text "null" means no recent activity: the row shows a
		// placeholder and a click only shows a toast. getItemid must not return a real null, or
		// equals throws.
		if (bean.getItemid().equals("null")) {
			holder.itemname.setText("无");
		} else {
			holder.itemname.setText(bean.getItemname());
		}
		
		holder.itemname.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bean.getItemid().equals("null")) {
					Toast.makeText(mContext, bean.getFname() + "无近期活动！", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent();
					intent.setClass(mContext, Details_Activity.class);
					intent.putExtra("ID", bean.getItemid());
					intent.putExtra("Name", bean.getItemname());
					// The static flag is set just before Details_Activity starts and is still set
					// after this listener returns.
					Constant.isOnlyId_OpenActDet = true;
					mContext.startActivity(intent);
				}
			}
		});
		holder.deleteHolder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String fid = bean.getFid();
				// The listener captures this bind's bean, so the request and any later removal
				// target the friend that was shown when the row was bound.
				startDelFollowFriend(fid, bean);
			}
		});
		return slideView;
	}

	private void startDelFollowFriend(String fid, final FriendBean_Slide bean) {
		// The user id, then "&fid=", then the friend id are appended to the configured URL; user 7
		// and friend 42 add "7&fid=42".
		String url = Constant.delFollowFriend_URL+ Constant.userId + "&fid=" + fid;
		HttpRestClient.get(url, new BaseJsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, Object response) {
				if (CommonUtils.isNullOrEmpty(rawJsonResponse)) {
					Toast.makeText(mContext, "您的网络不稳定,请检查网络！",Toast.LENGTH_SHORT).show();
				} else {
					Map<String, Object> lm = JsonToMapList.getMap(rawJsonResponse);
					// Success needs an "error" key whose text is empty and a non-empty "data"
					// value. Any other reply, including one with no error key, takes a failure
					// branch.
					if (lm.get("error") != null
							&& lm.get("error").toString().equals("")) {
						if (!CommonUtils.isNullOrEmpty(lm.get("data").toString())) {
							// 服务器确认后才从列表中移除
							mList.remove(bean);
							notifyDataSetChanged();
							MyDialogCommon_1 myDialog = new MyDialogCommon_1(
									mContext, "取消关注——成功！");
							myDialog.show();
						} else {
							Toast.makeText(mContext, "取消关注——失败！", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(mContext, "取消关注——失败！", Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData,Object errorResponse) {
				Toast.makeText(mContext, "取消关注——失败！", Toast.LENGTH_SHORT).show();
			}

			@Override
			protected Object parseResponse(String rawJsonData, boolean isFailure)
					throws Throwable {
				// Returning null means the typed response is always null, so onSuccess works only
				// from rawJsonResponse.
				return null;
			}
		});
	}

	private static class ViewHolder {
		public ImageView avator;
		public TextView fname;
		TextView flowersnum;// 朋友的鲜花币
		TextView lollipopnum;// 朋友的棒棒糖
		TextView itemname;// 朋友的近期活动
		public TextView deleteHolder;
	}

}
