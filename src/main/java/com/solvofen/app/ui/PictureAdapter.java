/*
 * Fills a grid of title-and-image cells from two parallel arrays. Each cell is faded unless
 * Activity_interest_setting.aTag marks its position as selected. Cells are recycled through a tag
 * that holds each cell's two views.
 */
package com.solvofen.app.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvofen.app.R;

/**
 * 兴趣设置界面的图片格子，选中状态见Activity_interest_setting.aTag
 */
public class PictureAdapter extends BaseAdapter {
	private String[] titles;
	private int[] images;
	private LayoutInflater inflater;

	public PictureAdapter(String[] titles, int[] images, Context context) {
		this.titles = titles;
		this.images = images;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The count comes from images, so titles and aTag must have at least as many entries.
		return images.length;
	}

	@Override
	public Object getItem(int position) {
		return titles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new cell is inflated only when none is recycled; otherwise its views come from the
		// tag, which skips findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.inte_sett_pic_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.inte_sett_title);
			holder.image = (ImageView) convertView.findViewById(R.id.inte_sett_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(titles[position]);
		holder.image.setImageResource(images[position]);
		// aTag is read on every bind, so calling notifyDataSetChanged after aTag changes redraws
		// the fade.
		boolean selected = Activity_interest_setting.aTag[position];
		// A selected cell gets black text and full image alpha 255; any other cell gets 0x6a000000
		// text and image alpha 50 out of 255.
		holder.title.setTextColor(selected ? Color.BLACK : 0x6a000000);
		holder.image.setAlpha(selected ? 255 : 50);
		return convertView;
	}
}
