/*
 * Binds a list of ActiveBean items to rows of the home list. getView inflates a row layout once
 * and caches its child views in a ViewHolder stored as the view's tag. Recycled rows skip the
 * lookups and only have their text and avatar image refilled. The list is held by reference, so
 * later changes to it show up only after the owner notifies the adapter.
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

/**
 * The list is never copied: mList is the caller's own List object.
 */
public class HomeListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private List<ActiveBean> mList;

	public HomeListAdapter(Context context, List<ActiveBean> zainaList) {
		super();
		this.mInflater = LayoutInflater.from(context);
		this.mContext =context;
		this.mList=zainaList;
	}

	public int getCount() {
		// A null list is reported as empty, so the ListView never calls getItem or getView for it.
		return mList == null ? 0 : mList.size();
	}

	public ActiveBean getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		String id = mList.get(position).getId();
		// Parses the bean's string id. A null or non-numeric id throws NumberFormatException, so
		// every item needs a numeric id.
		return Long.valueOf(id);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled convertView already carries its ViewHolder as a tag. Only a fresh row pays
		// for inflation and findViewById.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflates with a null parent, so the layout parameters on the row's root in XML are
			// not applied.
			convertView = mInflater.inflate(R.layout.home_list_item, null);
			holder.avator = (ImageView) convertView
					.findViewById(R.id.home_list_item_avator);
			holder.name = (TextView) convertView
					.findViewById(R.id.home_list_item_name);
			holder.time = (TextView) convertView
					.findViewById(R.id.home_list_item_time);
			holder.totalnum = (TextView) convertView
					.findViewById(R.id.home_list_item_jiarurenshu_tv);
			holder.content = (TextView) convertView
					.findViewById(R.id.home_list_item_cotent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field is rebound on each call. Otherwise a recycled row would keep the previous
		// item's text.
		ActiveBean bean = getItem(position);
		ImageLoader.getInstance().displayImage(bean.getAvator(),
				holder.avator, ImageOptions.getOptions());
		holder.name.setText(bean.getName());
		holder.time.setText(bean.getTime());
		holder.totalnum.setText(bean.getTotalnum()); 
		holder.content.setText(bean.getContent());
		return convertView;
	}

	private static class ViewHolder {
		public ImageView avator;
		public TextView name;
		TextView time;
		// 加入人数
		TextView totalnum;
		// 该活动的简介
		TextView content;
	}

}
