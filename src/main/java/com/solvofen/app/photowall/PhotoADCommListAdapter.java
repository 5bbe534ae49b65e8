/*
 * Feeds a list of comment beans into list rows, reusing each row's views through a holder stored
 * as the row's tag. getView binds the avatar, nickname, text and time for a position, and tapping
 * the text opens a dialog with that comment's content. The list passed in is kept by reference, so
 * changes to it show up once the list is told its data changed.
 */
package com.solvofen.app.photowall;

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
import com.solvofen.app.view.MyDialogCommon;

import java.util.List;

public class PhotoADCommListAdapter extends BaseAdapter {
	private List<PhotoADCommBean> mList;
	private LayoutInflater mInflater;// 得到一个LayoutInfalter对象用来导入布局
	private Context mContext;
	/**
	 * Holds the most recently opened dialog; each tap replaces it with a new one.
	 */
	MyDialogCommon content_look_dialog;

	public PhotoADCommListAdapter(Context context, List<PhotoADCommBean> CommentList) {
		mInflater = LayoutInflater.from(context);// 初始化mInflater
		mContext = context;
		mList = CommentList;
	}

	@Override
	public int getCount() {
		return (mList == null) ? 0 : mList.size();
	}

	@Override
	public PhotoADCommBean getItem(int position) {
		// Unlike getCount this has no null check, so callers must pass a position below getCount.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// 创建一个Holder对象，更新加载数据的内容
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.photoad_comm_list_i, null);
			holder.other_user_avator = (ImageView) convertView
					.findViewById(R.id.photoad_comm_l_avator);
			holder.other_userNick = (TextView) convertView
					.findViewById(R.id.photoad_comm_l_userTv);
			holder.content = (TextView) convertView
					.findViewById(R.id.photoad_comm_content_tv);
			holder.time = (TextView) convertView.findViewById(R.id.photoad_comm_l_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final PhotoADCommBean bean = getItem(position);
		ImageLoader.getInstance().displayImage(bean.getOther_user_avator(),
				holder.other_user_avator, Constant.options_Img);
		holder.other_userNick.setText(bean.getOther_userNick());
		holder.content.setText(bean.getContent());
		holder.time.setText(bean.getTime());
		// The listener is set anew on every bind, so a recycled row opens the comment of the
		// position it now shows, not the one it was first built for.
		holder.content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				content_look_dialog= new MyDialogCommon(mContext,bean.getContent());// 弹出框显示完整评论内容
				content_look_dialog.show();
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		public ImageView other_user_avator;
		public TextView other_userNick;
		TextView content;
		TextView time;

	}



}
