/*
 * Binds a list of CommentBean items into rows showing an avatar, nickname, text, picture, rating
 * bar, rating label and time, and reuses inflated rows through a ViewHolder kept in the view tag.
 * Tapping the text opens a MyDialogCommon with the full comment. Tapping the picture, when its URL
 * is non-empty, starts Activity_showbigimage and passes the URL under "headurl". The picture tap
 * casts the context to Activity, so the adapter must be built with an Activity.
 */
package com.solvofen.app.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvofen.app.R;
import com.solvofen.app.domain.CommentBean;
import com.solvofen.app.ui.Activity_showbigimage;
import com.solvofen.app.view.MyDialogCommon;

import java.util.List;

public class CommentListAdapter extends BaseAdapter{

	private Context mContext;
	private List<CommentBean> mList;
	private LayoutInflater mInflater;
	/**
	 * Holds only the most recently opened content dialog, because each tap replaces it with a new
	 * one.
	 */
	MyDialogCommon content_look_dialog;

	public CommentListAdapter(Context context,List<CommentBean> CommentList) {
		super();
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mList = CommentList;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public CommentBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its views are looked up only when nothing is recycled;
		// otherwise the holder saved in the tag is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.comment_list_item, null);
			
			holder.other_user_avator = (ImageView) convertView.findViewById(R.id.Comment_other_user_avator);
			holder.other_userNick = (TextView) convertView.findViewById(R.id.comment_item_userTv);
			holder.content= (TextView) convertView.findViewById(R.id.Comment_content_tv);
			holder.comment_item_pic = (ImageView) convertView.findViewById(R.id.comment_item_pic);
			holder.comment_item_ratingbar= (RatingBar) convertView.findViewById(R.id.comment_item_ratingbar);
			holder.Rating = (TextView) convertView.findViewById(R.id.comment_item_ratingTv);
			holder.time = (TextView) convertView.findViewById(R.id.comment_item_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final CommentBean bean = getItem(position);
		
		
		ImageLoader.getInstance().displayImage(bean.getOther_user_avator(), holder.other_user_avator, Constant.options_Img);
		holder.other_userNick.setText(bean.getOther_userNick());
		holder.content.setText(bean.getContent());
		ImageLoader.getInstance().displayImage(bean.getComment_item_pic(), holder.comment_item_pic, ImageOptions.getOptions());
		// The rating string is parsed as a float for both the bar and the label, so a null or
		// non-numeric rating throws NumberFormatException.
		holder.comment_item_ratingbar.setRating(Float.parseFloat(bean.getRating()));
		// The label shows the parsed rating, so "4" shows "4.0分" and "4.5" shows "4.5分".
		holder.Rating.setText(Float.parseFloat(bean.getRating())+"分");
		holder.time.setText(bean.getTime());
		
		// Listeners are set again on every bind so that a recycled row acts on its current bean
		// and not on the one it was first built for.
		holder.content.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				content_look_dialog = new MyDialogCommon(mContext,bean.getContent());
				content_look_dialog.show();
			}
		});
		
		holder.comment_item_pic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A null or empty picture URL makes the tap do nothing.
				if(!CommonUtils.isNullOrEmpty(bean.getComment_item_pic()))
				{
					Intent intent = new Intent(mContext, Activity_showbigimage.class);
					intent.putExtra("headurl",bean.getComment_item_pic());
					// The cast requires the adapter's context to be an Activity; any other context
					// throws ClassCastException on a picture tap.
					Activity activity = (Activity)mContext;
					activity.startActivity(intent);
				}
			}
		});

		return convertView;
	}

	private static class ViewHolder {
		public ImageView other_user_avator;
		public TextView other_userNick;
		TextView Rating,content,time;
		public ImageView comment_item_pic;
		RatingBar comment_item_ratingbar;

	}
}
