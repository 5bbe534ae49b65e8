/*
 * Binds a list of FriendBean records to rows that show an avatar, a name and two coin counts. The
 * list passed to the constructor is held by reference, so changes the caller makes appear after
 * notifyDataSetChanged, and a null list reads as zero rows. Rows are recycled through a ViewHolder
 * stored as the view's tag, so findViewById runs only when a row is first inflated.
 */
package com.solvofen.app.ui.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvofen.app.R;
import com.solvofen.app.config.Constant;

import java.util.List;

/**
 * 精简版简单样式 Friend 适配器
 */
public class FriendListAdapter_Simple extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<FriendBean> mList;
	private Context mContext;

	public FriendListAdapter_Simple(Context context, List<FriendBean> zainaList) {
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.mList = zainaList;
	}

	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	public FriendBean getItem(int position) {
		return mList.get(position);
	}

	/**
	 * The id comes from the friend's fid text, which must parse as a decimal long; for example
	 * "1024" gives 1024, and text that does not parse makes Long.valueOf throw
	 * NumberFormatException.
	 */
	public long getItemId(int position) {
		String s = mList.get(position).getFid();
		return Long.valueOf(s);
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.friend_list_i_simple,null);
			holder.avator = (ImageView) convertView
					.findViewById(R.id.avator_friend_i_simp);
			holder.fname = (TextView) convertView.findViewById(R.id.name_friend_i_simp);
			holder.flowersnum = (TextView) convertView
					.findViewById(R.id.fri_i_simp_flow_num);
			holder.lollipopnum = (TextView) convertView
					.findViewById(R.id.fri_i_simp_loll_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final FriendBean bean = getItem(position);
		// Every bind resets all four widgets, so a recycled row never keeps the previous friend's
		// avatar, name or counts.
		ImageLoader.getInstance().displayImage(bean.getPortrait(), holder.avator, Constant.options_Img);
		holder.fname.setText(bean.getFname());
		holder.flowersnum.setText("有 "+bean.getBcoin()+" 朵鲜花");
		holder.lollipopnum.setText(bean.getRcoin()+" 个棒棒糖");
		
		return convertView;
	}

	private static class ViewHolder {
		public ImageView avator;
		public TextView fname;
		TextView flowersnum;// 朋友的鲜花币
		TextView lollipopnum;// 朋友的棒棒糖
	}

}
