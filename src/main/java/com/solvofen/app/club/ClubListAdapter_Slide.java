/*
 * Works like the plain club list, but wraps each club_list_item row in a SlideView whose delete
 * control unfollows the club. A delete tap removes the bean from the shared list and refreshes the
 * rows. It also sends a GET to the unfollow address through HttpRestClient, and startDelFollowClub
 * then reports the result or puts the bean back on failure. The context must be an
 * Activity_user_attention_club, because it is cast to that type to receive slide events. Each bean
 * that is bound keeps a reference to the SlideView now showing it.
 */
package com.solvofen.app.club;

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
import com.solvofen.app.config.ImageOptions;
import com.solvofen.app.domain.SlideView;
import com.solvofen.app.ui.Activity_user_attention_club;
import com.solvofen.app.ui.Details_Activity;
import com.solvofen.app.util.HttpRestClient;
import com.solvofen.app.util.JsonToMapList;
import com.solvofen.app.view.MyDialogCommon_1;

import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class ClubListAdapter_Slide extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<ClubBean_Slide> mList;// 俱乐部Bean对象
	private Context mContext;

	public ClubListAdapter_Slide(Context context, List<ClubBean_Slide> zainaList) {
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.mList = zainaList;

	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public ClubBean_Slide getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		String s = mList.get(position).getCid();
		return Long.valueOf(s);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Any recycled view is assumed to be a SlideView built by this adapter. On first use the
		// cast of null just yields null.
		SlideView slideView = (SlideView) convertView;// 强制转换类

		ViewHolder holder;
		if (convertView == null) {

			// Inflate the view from a predefined XML layout
			View itemView = mInflater.inflate(R.layout.club_list_item, null);
			// The inflated layout becomes the SlideView's content, so child lookups go through
			// slideView. The SlideView, not the inner layout, is what the list recycles and
			// returns.
			slideView = new SlideView(mContext);
			slideView.setContentView(itemView);

			holder = new ViewHolder();
			holder.avator = (ImageView) slideView.findViewById(R.id.avator_club);// 头像
			holder.cname = (TextView) slideView.findViewById(R.id.name_club);// 俱乐部名称
			holder.follownum = (TextView) slideView.findViewById(R.id.follow_num);// 关注人数

			holder.commentnum = (TextView) slideView.findViewById(R.id.comment_num);// 评论条数
			holder.level_icon = (ImageView) slideView.findViewById(R.id.club_grade_icon);// 俱乐部等级图标，随等级值切换
			holder.itemname = (TextView) slideView.findViewById(R.id.new_active_name1);// 最近期活动名称
			holder.itemnum = (TextView) slideView.findViewById(R.id.publish_active_Num);// 已发布活动条数
			holder.look_club_detail_btn = (TextView) slideView.findViewById(R.id.look_club_detail_btn);// 查看俱乐部详情按钮
			holder.deleteHolder = (TextView) slideView.findViewById(R.id.delete);

			// This cast throws ClassCastException unless the adapter was built with an
			// Activity_user_attention_club.
			slideView.setOnSlideListener((Activity_user_attention_club) mContext);// 添加滑动监听
			slideView.setTag(holder);
		} else {
			holder = (ViewHolder) slideView.getTag();
		}

		final ClubBean_Slide bean = getItem(position);

		// The bean's slideView is reassigned on every bind, so it points at the row now showing
		// that bean. shrink_1 runs on every bind, whether the row is new or recycled.
		bean.slideView = slideView;
		bean.slideView.shrink_1();// 设置复位点

		ImageLoader.getInstance().displayImage(bean.getLogo(), holder.avator, ImageOptions.getOptions());
		holder.cname.setText(bean.getCname());
		holder.follownum.setText(bean.getFollownum() + " 人关注");
		holder.commentnum.setText("已有 " + bean.getCommentnum() + " 条评论");
		holder.itemnum.setText("已发布活动 " + bean.getItemnum() + " 个活动");
		if ((bean.getItemid()).equals("null")) {
			holder.itemname.setText("无");
		} else {
			holder.itemname.setText(bean.getItemname());
		}
		// 设置俱乐部等级的对应标志
		if (Integer.parseInt(bean.getLevel()) == 1) {
			holder.level_icon.setImageResource(R.drawable.club_grade_1);
		} else if (Integer.parseInt(bean.getLevel()) == 2) {
			holder.level_icon.setImageResource(R.drawable.club_grade_2);
		} else if (Integer.parseInt(bean.getLevel()) == 3) {
			holder.level_icon.setImageResource(R.drawable.club_grade_3);
		} else {
			// Unknown levels clear the icon so a recycled row drops the previous club's grade.
			holder.level_icon.setImageDrawable(null);
		}

		holder.itemname.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ((bean.getItemid()).equals("null")) {
					Toast.makeText(mContext, bean.getCname() + "无近期活动！", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent();
					intent.setClass(mContext, Details_Activity.class);
					intent.putExtra("ID", bean.getItemid());
					intent.putExtra("Name", bean.getItemname());
					Constant.isOnlyId_OpenActDet = true;
					mContext.startActivity(intent);
				}
			}
		});
		// The row is removed and the list refreshed immediately, before the server answers. A
		// failed request shows a toast and puts the row back.
		holder.deleteHolder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// 直接执行取消关注的删除操作,然后刷新列表
				mList.remove(position);
				// The cid and bean come from the captured bean, not from the list, so they stay
				// correct after the removal above. position is the index at bind time, and the
				// failure path reinserts the bean there.
				String cid = bean.getCid();
				startDelFollowClub(cid, position, bean);
				notifyDataSetChanged();

			}
		});
		return slideView;
	}

	private void startDelFollowClub(final String cid, final int position, final ClubBean_Slide bean) {
		// The address is built by plain concatenation of the base URL, the shared user id and the
		// cid, with neither value encoded.
		String url = Constant.delFollowClub_URL + Constant.userId + "&cid=" + cid;
		HttpRestClient.get(url, new BaseJsonHttpResponseHandler() {

			@Override
			protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				// Returning null means the response argument in both callbacks is always null, so
				// onSuccess reads the raw JSON string instead.
				return null;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
				Toast.makeText(mContext, "取消关注——失败！", Toast.LENGTH_SHORT).show();
				// Math.min keeps the reinsert index in range. With five rows, deleting index 4
				// leaves four, and min(4, 4) appends the bean at the end. If the list has
				// meanwhile shrunk to two rows, min(4, 2) appends at index 2 instead of throwing
				// IndexOutOfBoundsException.
				mList.add(Math.min(position, mList.size()), bean);
				notifyDataSetChanged();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String json, Object response) {
				// An empty body only shows a network warning. Unlike onFailure, this branch does
				// not put the removed row back.
				if (CommonUtils.isNullOrEmpty(json)) {
					Toast.makeText(mContext, "您的网络不稳定,请检查网络！", Toast.LENGTH_SHORT).show();
				} else {
					// The reply is turned into a key/value map, and only its "error" and "data"
					// entries are read.
					Map<String, Object> lm = JsonToMapList.getMap(json);
					// The success dialog shows only when "error" is the empty string and "data" is
					// non-empty. Any other reply, such as a page without these keys, shows nothing.
					if ("".equals(lm.get("error")) && lm.get("data") != null) {
						if (!CommonUtils.isNullOrEmpty(lm.get("data").toString())) {
							MyDialogCommon_1 dialog_1 = new MyDialogCommon_1(mContext, "取消关注——成功！");
							dialog_1.show();
						}
					}
				}

			}
		});
	}

	/**
	 * Besides the shared row views, it holds the detail button and the delete control, both looked
	 * up inside the SlideView.
	 */
	private static class ViewHolder {
		public ImageView avator;
		public TextView cname;
		TextView follownum;
		TextView commentnum;
		ImageView level_icon;
		TextView itemname;
		TextView itemnum;
		TextView look_club_detail_btn;
		public TextView deleteHolder;
	}
}
