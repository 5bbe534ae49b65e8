/*
 * Binds a list of ClubBean rows into club_list_item views, reusing each row's child views through
 * a ViewHolder kept in the view's tag. getView fills in the logo, name, follower, comment and
 * activity counts and a grade icon. It also wires a tap on the latest-activity name: the tap shows
 * a toast when the club has no activity, or opens Details_Activity with that activity's id and
 * name. The constructor stores the caller's list itself, so the caller changes that list and calls
 * notifyDataSetChanged to refresh the rows.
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvofen.app.R;
import com.solvofen.app.config.Constant;
import com.solvofen.app.config.ImageOptions;
import com.solvofen.app.ui.Details_Activity;

import java.util.List;

public class ClubListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<ClubBean> mList;
	private Context mContext;

	public ClubListAdapter(Context context, List<ClubBean> zainaList) {
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.mList = zainaList;

	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the list simply shows nothing.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public ClubBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the cid parsed as a base-10 long, so "42" gives 42. A non-numeric cid
		// makes Long.valueOf throw NumberFormatException.
		String s = mList.get(position).getCid();
		return Long.valueOf(s);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row inflates the layout and looks up its views. A recycled row gets the same
		// ViewHolder back from its tag, which avoids repeated findViewById calls.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.club_list_item, null);
			holder.avator = (ImageView) convertView.findViewById(R.id.avator_club);// 头像
			holder.cname = (TextView) convertView.findViewById(R.id.name_club);// 俱乐部名称
			holder.follownum = (TextView) convertView.findViewById(R.id.follow_num);// 关注人数

			holder.commentnum = (TextView) convertView.findViewById(R.id.comment_num);// 评论条数
			holder.level_icon = (ImageView) convertView.findViewById(R.id.club_grade_icon);// 俱乐部等级图标，随等级值切换
			holder.itemname = (TextView) convertView.findViewById(R.id.new_active_name1);// 最近期活动名称
			holder.itemnum = (TextView) convertView.findViewById(R.id.publish_active_Num);// 已发布活动条数

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ClubBean bean = getItem(position);
		ImageLoader.getInstance().displayImage(bean.getLogo(), holder.avator, ImageOptions.getOptions());
		holder.cname.setText(bean.getCname());
		holder.follownum.setText(bean.getFollownum() + " 人关注");
		holder.commentnum.setText("已有 " + bean.getCommentnum() + " 条评论");
		holder.itemnum.setText("已发布活动 " + bean.getItemnum() + " 个活动");
		// The item id is compared with the four-letter text "null", not with a null reference.
		// That text marks a club with no recent activity, and the row then shows the "none"
		// placeholder.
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
			// Levels other than 1 to 3 clear the icon, so a recycled row cannot keep the previous
			// club's grade. The level must be numeric text, or parseInt throws.
			holder.level_icon.setImageDrawable(null);
		}

		// A new listener is set on every bind and replaces the one from the row's previous bean,
		// so a tap always uses the bean for this position.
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
					// The static flag in Constant is set to true just before the launch and is not
					// reset here.
					Constant.isOnlyId_OpenActDet = true;
					mContext.startActivity(intent);
				}
			}
		});

		return convertView;
	}

	/**
	 * One instance lives in each inflated row's tag for as long as that row exists.
	 */
	private static class ViewHolder {
		public ImageView avator;
		public TextView cname;
		TextView follownum;
		TextView commentnum;
		ImageView level_icon;
		TextView itemname;
		TextView itemnum;

	}
}
