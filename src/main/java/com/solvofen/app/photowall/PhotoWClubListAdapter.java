/*
 * Shows club activities as list rows with a picture, the activity name and its start date, bound
 * through a holder kept as the row's tag. Tapping the name starts Details_Activity with the
 * activity id under "ID" and its name under "Name". Before that launch it sets the shared flag
 * Constant.isOnlyId_OpenActDet.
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
import com.solvofen.app.config.Constant;
import com.solvofen.app.config.ImageOptions;
import com.solvofen.app.ui.Details_Activity;

import java.util.List;

public class PhotoWClubListAdapter extends BaseAdapter {
	private List<PhotoWall_ClubBean> mList;
	private LayoutInflater mInflater;// 得到一个LayoutInfalter对象用来导入布局
	private Context mContext;

	public PhotoWClubListAdapter(Context context, List<PhotoWall_ClubBean> zainaList) {
		mInflater = LayoutInflater.from(context);// 初始化mInflater
		mContext = context;
		mList = zainaList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, while getItem and getItemId expect a position below this
		// count.
		return (mList == null) ? 0 : mList.size();
	}

	@Override
	public PhotoWall_ClubBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id string is parsed as a decimal long, so "7" becomes 7, and a non-numeric id throws
		// NumberFormatException.
		String s = mList.get(position).getId();
		return Long.valueOf(s);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// 创建一个Holder对象，更新加载数据的内容
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.photo_w_club_list_i, null);
			holder.avator = (ImageView) convertView
					.findViewById(R.id.photo_w_cluba_img);
			holder.name = (TextView) convertView
					.findViewById(R.id.photo_w_club_act1);
			holder.stime = (TextView) convertView
					.findViewById(R.id.photo_w_club_time1);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final PhotoWall_ClubBean bean = getItem(position);
		ImageLoader.getInstance().displayImage(bean.getPicture(),
				holder.avator, ImageOptions.getOptions());
		holder.name.setText(bean.getName());
		// Keeps the first ten characters of the start time; shorter strings make substring throw.
		holder.stime.setText(bean.getStarttime().substring(0, 10));
		// The listener is rebuilt on every bind, so a recycled row launches the activity it now
		// displays.
		holder.name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent();
				intent.setClass(mContext, Details_Activity.class);// 进入活动详情
				intent.putExtra("ID", bean.getId());
				intent.putExtra("Name", bean.getName());
				// The static flag is set before startActivity, so it already holds true when the
				// started activity begins; nothing in this file sets it back.
				Constant.isOnlyId_OpenActDet=true;
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		public ImageView avator;
		public TextView name;
		TextView stime;
	}

}
