/*
 * Binds ActiveBean rows into active_list_item views using the same ViewHolder-in-tag reuse, and
 * shows image, name, weekday, category, time, address and participant count as given. The status
 * button's text and background depend on two public fields set by the owner, isFriendIdFrom and
 * whichTab. They also depend on the bean's numeric status, isComment and type strings and on the
 * shared Constant.loginResultInt. Both fields are read on every bind, so a change shows after the
 * next refresh.
 */
package com.solvofen.app.config;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvofen.app.R;
import com.solvofen.app.domain.ActiveBean;

import java.util.List;

public class ActiveListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<ActiveBean> mList;
	private Context mContext;
	/**
	 * -1 means no tab, and values 1 to 5 choose the labelling for each tab in getView. Any other
	 * value leaves the button as the layout or the row's last bind set it.
	 */
	public int whichTab = -1;
	/**
	 * Boxed Boolean, so a null value unboxes and throws NullPointerException.
	 */
	public Boolean isFriendIdFrom = false;

	public ActiveListAdapter(Context context, List<ActiveBean> zainaList) {
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.mList = zainaList;

	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public ActiveBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the activity id parsed as a long, and a non-numeric id makes Long.valueOf
		// throw NumberFormatException.
		String s = mList.get(position).getId();
		return Long.valueOf(s);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row inflates and looks up its views, and a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.active_list_item, null);

			holder.avator = (ImageView) convertView.findViewById(R.id.avator);// 活动图片
			holder.name = (TextView) convertView.findViewById(R.id.name);// 活动名称
			holder.week = (TextView) convertView.findViewById(R.id.active_itemlabel_1);// 星期
			holder.category = (TextView) convertView.findViewById(R.id.active_itemlabel_2);// 分类

			holder.time = (TextView) convertView.findViewById(R.id.time);// 时间
			holder.address_tv = (TextView) convertView.findViewById(R.id.address_tv);// 地址
			holder.totalnum = (TextView) convertView.findViewById(R.id.jiarurenshu_tv);// 参与人数
			holder.btn_list_tv = (TextView) convertView.findViewById(R.id.btn_list_tv);// 按钮
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ActiveBean bean = getItem(position);
		ImageLoader.getInstance().displayImage(bean.getAvator(), holder.avator, ImageOptions.getOptions());
		holder.name.setText(bean.getName());
		holder.week.setText(bean.getWeek());
		holder.category.setText(bean.getCategory());
		holder.time.setText(bean.getTime());
		holder.address_tv.setText(bean.getAddress());
		holder.totalnum.setText(bean.getTotalnum());

		// A friend's list ignores whichTab and the login state and labels the button by status
		// alone.
		if (!isFriendIdFrom) {
			if (whichTab != -1) {
				// Tab 1 sets only the text, so the background stays as the layout or the row's
				// last bind left it. Tab 2 sets both text and background and does not look at the
				// bean.
				if (whichTab == 1) {
					holder.btn_list_tv.setText("将要进行");
				} else if (whichTab == 2) {
					holder.btn_list_tv.setText("正在进行");
					holder.btn_list_tv.setBackgroundResource(R.drawable.btn_mylist_greenbg);
				} else if (whichTab == 3) {
					// Tab 3 labels by isComment: 1 shows "not commented" on the no-press
					// background and 2 shows "commented" in gray. Other values leave the button
					// unchanged.
					if (Integer.parseInt(bean.getIsComment()) == 1) {
						holder.btn_list_tv.setText("未评论");
						holder.btn_list_tv.setBackgroundResource(R.drawable.text_no_press_bg);
					} else if (Integer.parseInt(bean.getIsComment()) == 2) {
						holder.btn_list_tv.setText("已评论");
						holder.btn_list_tv.setBackgroundResource(R.drawable.btn_mylist_graybg);
					}
				} else if (whichTab == 4) {
					if (Integer.parseInt(bean.getStatus()) == 1) {
						holder.btn_list_tv.setText("将要进行");
						holder.btn_list_tv.setBackgroundResource(R.drawable.text_no_press_bg);
					} else if (Integer.parseInt(bean.getStatus()) == 2) {
						holder.btn_list_tv.setText("正在进行");
						holder.btn_list_tv.setBackgroundResource(R.drawable.btn_mylist_greenbg);
					} else if (Integer.parseInt(bean.getStatus()) == 3) {
						holder.btn_list_tv.setText("已经结束");
						holder.btn_list_tv.setBackgroundResource(R.drawable.btn_mylist_graybg);
					}
				} else if (whichTab == 5) {
					// Tab 5 matches tab 4 for status 1 and 2. For an ended activity (status 3) it
					// shows the comment state instead of "ended".
					if (Integer.parseInt(bean.getStatus()) == 1) {
						holder.btn_list_tv.setText("将要进行");
						holder.btn_list_tv.setBackgroundResource(R.drawable.text_no_press_bg);
					} else if (Integer.parseInt(bean.getStatus()) == 2) {
						holder.btn_list_tv.setText("正在进行");
						holder.btn_list_tv.setBackgroundResource(R.drawable.btn_mylist_greenbg);
					} else if (Integer.parseInt(bean.getStatus()) == 3) {
						if (Integer.parseInt(bean.getIsComment()) == 1) {
							holder.btn_list_tv.setText("未评论");
							holder.btn_list_tv.setBackgroundResource(R.drawable.text_no_press_bg);
						} else if (Integer.parseInt(bean.getIsComment()) == 2) {
							holder.btn_list_tv.setText("已评论");
							holder.btn_list_tv.setBackgroundResource(R.drawable.btn_mylist_graybg);
						}
					}
				}
			} else {
				// With no tab, the button changes only when loginResultInt is 1. Status 3 shows
				// "ended". For status 2 or 1, type 2 shows "signed up" on the green or no-press
				// background, and any other type shows "in progress" or "upcoming". For example,
				// status "1" with type "2" gives "signed up" on text_no_press_bg.
				if (Constant.loginResultInt == 1) {
					if (Integer.parseInt(bean.getStatus()) == 3) {
						holder.btn_list_tv.setText("已经结束");
						holder.btn_list_tv.setBackgroundResource(R.drawable.btn_mylist_graybg);
					} else if (Integer.parseInt(bean.getStatus()) == 2) {
						if (Integer.parseInt(bean.getType()) == 2) {
							holder.btn_list_tv.setText("已报名");
							holder.btn_list_tv.setBackgroundResource(R.drawable.btn_mylist_greenbg);
						} else {
							holder.btn_list_tv.setText("正在进行");
							holder.btn_list_tv.setBackgroundResource(R.drawable.btn_mylist_greenbg);
						}
					} else if (Integer.parseInt(bean.getStatus()) == 1) {
						if (Integer.parseInt(bean.getType()) == 2) {
							holder.btn_list_tv.setText("已报名");
							holder.btn_list_tv.setBackgroundResource(R.drawable.text_no_press_bg);
						} else {
							holder.btn_list_tv.setText("将要进行");
							holder.btn_list_tv.setBackgroundResource(R.drawable.text_no_press_bg);
						}
					}
				}
			}
		} else {
			// Status values outside 1 to 3 leave the button as the recycled row had it. Every
			// status, isComment or type string read here must be numeric, or parseInt throws
			// NumberFormatException.
			if (Integer.parseInt(bean.getStatus()) == 1) {
				holder.btn_list_tv.setText("将要进行");
				holder.btn_list_tv.setBackgroundResource(R.drawable.text_no_press_bg);
			} else if (Integer.parseInt(bean.getStatus()) == 2) {
				holder.btn_list_tv.setText("正在进行");
				holder.btn_list_tv.setBackgroundResource(R.drawable.btn_mylist_greenbg);
			} else if (Integer.parseInt(bean.getStatus()) == 3) {
				holder.btn_list_tv.setText("已经结束");
				holder.btn_list_tv.setBackgroundResource(R.drawable.btn_mylist_graybg);
			}

		}

		return convertView;
	}

	/**
	 * Caches the row's child views, with one instance stored in each inflated row's tag.
	 */
	private static class ViewHolder {
		public ImageView avator;
		public TextView name;
		TextView week;
		TextView category;
		TextView time;
		TextView address_tv;
		TextView totalnum;
		TextView btn_list_tv;
	}
}
