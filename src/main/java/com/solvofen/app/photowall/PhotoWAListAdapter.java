/*
 * Shows activity photos as list rows, each with the photo, the uploader's name, the start date and
 * the club name, bound through a holder kept as the row's tag. Tapping the name opens
 * Activity_FriendDetail with the uploader's id under "Fid". Tapping the club name opens
 * Activity_clubDetails with the club id under "Cid". PhotoWall_Active builds one instance per
 * column.
 */
package com.solvofen.app.photowall;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvofen.app.R;
import com.solvofen.app.club.Activity_clubDetails;
import com.solvofen.app.config.ImageOptions;
import com.solvofen.app.ui.user.Activity_FriendDetail;

import java.util.List;

public class PhotoWAListAdapter extends BaseAdapter {
	private List<PhotoWall_ActBean> mList;
	private LayoutInflater mInflater;// 得到一个LayoutInfalter对象用来导入布局
	private Context mContext;

	public PhotoWAListAdapter(Context context, List<PhotoWall_ActBean> zainaList) {
		mInflater = LayoutInflater.from(context);// 初始化mInflater
		mContext = context;
		mList = zainaList;
	}

	@Override
	public int getCount() {
		return (mList == null) ? 0 : mList.size();
	}

	@Override
	public PhotoWall_ActBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the photo's pid parsed as a decimal long, so a pid of "42" gives 42, and a
		// pid that isn't a number makes Long.valueOf throw NumberFormatException.
		String s = mList.get(position).getPid();
		return Long.valueOf(s);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// 创建一个Holder对象，更新加载数据的内容
		if (convertView == null) {
			holder = new ViewHolder();
			// Rows are inflated without a parent and only when no recycled view is offered; a
			// recycled view already carries its holder as its tag.
			convertView = mInflater.inflate(R.layout.photo_w_a_list_i, null);
			holder.avator = (ImageView) convertView
					.findViewById(R.id.photo_w_act_img);
			holder.uname = (TextView) convertView
					.findViewById(R.id.photo_w_act_loadu1);
			holder.stime = (TextView) convertView
					.findViewById(R.id.photo_w_act_time1);
			holder.cname = (TextView) convertView
					.findViewById(R.id.photo_w_act_club1);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final PhotoWall_ActBean bean = getItem(position);
		ImageLoader.getInstance().displayImage(bean.getPicture(),
				holder.avator, ImageOptions.getOptions());
		holder.uname.setText(bean.getUname());
		// Only the first ten characters of the start time are shown; a start time shorter than ten
		// characters makes substring throw.
		holder.stime.setText(bean.getStarttime().substring(0, 10));
		holder.cname.setText(bean.getCname());
		// Both listeners are set again on each bind and capture this row's bean, so a recycled row
		// opens the person and club it currently shows.
		holder.uname.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent();
				intent.setClass(mContext, Activity_FriendDetail.class);
				intent.putExtra("Fid", bean.getUid());
				mContext.startActivity(intent);
			}
		});
		holder.cname.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent();
				intent.setClass(mContext, Activity_clubDetails.class);
				intent.putExtra("Cid", bean.getCid());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		public ImageView avator;
		public TextView uname;
		TextView stime;
		TextView cname;
	}

}
