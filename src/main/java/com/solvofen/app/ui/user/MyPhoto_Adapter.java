/*
 * Shows the photos in the static Activity_MyPhoto.myPhotoList as a grid, with a delete icon on
 * each photo while Activity_MyPhoto.isDisplayDel is set. A photo click opens a full-size view only
 * outside delete mode. A delete click removes the photo from the shared list and, on the first
 * change, reveals the activity's save button and sets isModifyMyPhoto. The list and both flags are
 * static state of Activity_MyPhoto, so the adapter must be hosted by that activity and refreshed
 * after the flags change.
 */
package com.solvofen.app.ui.user;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvofen.app.R;
import com.solvofen.app.config.CommonUtils;
import com.solvofen.app.config.ImageOptions;
import com.solvofen.app.ui.Activity_showbigimage;

/**
 * 编辑相册 适配器
 */
public class MyPhoto_Adapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context mContext;

	public MyPhoto_Adapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return Activity_MyPhoto.myPhotoList != null ? Activity_MyPhoto.myPhotoList.size(): 0;
	}

	@Override
	public MyPhoto_Bean getItem(int position) {
		return Activity_MyPhoto.myPhotoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so after a delete shifts the list an id no longer names the same
		// photo.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.my_photo_gridv_item, null);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.my_photo_image);
			viewHolder.image_del = (ImageView) convertView.findViewById(R.id.my_photo_iv_del);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final MyPhoto_Bean bean = getItem(position);
		// 为控件赋值
		ImageLoader.getInstance().displayImage(bean.getPhotoUrl(), viewHolder.image,ImageOptions.getOptions());
		// Visibility is set on every bind, so recycled cells follow the current mode after
		// notifyDataSetChanged.
		if (Activity_MyPhoto.isDisplayDel) {
			viewHolder.image_del.setVisibility(View.VISIBLE);
		} else {
			viewHolder.image_del.setVisibility(View.GONE);
		}
		// 相片点击 大图显示
		viewHolder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click opens nothing in delete mode or when the photo has no URL.
				if (!Activity_MyPhoto.isDisplayDel	&& !CommonUtils.isNullOrEmpty(bean.getPhotoUrl())) {
					Intent intent = new Intent(mContext,Activity_showbigimage.class);
					intent.putExtra("headurl", bean.getPhotoUrl());
					mContext.startActivity(intent);
				}
			}
		});
		// 相片 删除键
		viewHolder.image_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is captured at bind time, and notifyDataSetChanged rebinds every cell.
				// With five photos, deleting index 2 leaves four, and the photo that was at index
				// 3 is rebound with position 2.
				Activity_MyPhoto.myPhotoList.remove(position);
				notifyDataSetChanged();
				if (!Activity_MyPhoto.isModifyMyPhoto) {
					// Only the first delete after the flag is cleared reveals the button; later
					// deletes skip the lookup.
					Button btnSave=(Button) ((Activity_MyPhoto)mContext).
						findViewById(R.id.btn_save_my_photo);
					btnSave.setVisibility(View.VISIBLE);
					Activity_MyPhoto.isModifyMyPhoto = true;
				}
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		public ImageView image;
		public ImageView image_del;
	}

}
