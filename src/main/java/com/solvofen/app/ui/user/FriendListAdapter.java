/*
 * Binds a list of FriendBean to list rows showing the avatar, name, flower and lollipop counts,
 * and a recent activity name. Rows reuse convertView through a ViewHolder stored in the view's
 * tag. Tapping the activity name opens Details_Activity with the item's id and name, or shows a
 * toast when the friend has none. Item ids come from each friend's fid, parsed as a long.
 */
package com.solvofen.app.ui.user;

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
import com.solvofen.app.ui.Details_Activity;

import java.util.List;

/* 好友列表适配器 */
public class FriendListAdapter extends BaseAdapter {

	private Context mContext;
	/* 适配器引用layoutInflater，它的作用是给Adapter传入界面绘制器（LayoutInflater），以便于识别布局xml */
	private LayoutInflater mInflater;
	private List<FriendBean> mList;

	public FriendListAdapter(Context context, List<FriendBean> zainaList) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mList = zainaList;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, but getItem and getItemId still assume a non-null list.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public FriendBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		String fid = mList.get(position).getFid();
		// The fid must be a decimal number string; for example, "15" gives 15, and any other text
		// makes Long.valueOf throw NumberFormatException.
		return Long.valueOf(fid);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated only when nothing is recycled; otherwise the cached holder from the
		// tag supplies the child views.
		if (convertView == null) {
			holder = new ViewHolder();
			/* 使用自定义的friend_list_item作为Layout */
			convertView = mInflater.inflate(R.layout.friend_list_item, null);
			/* 初始化friend_list_item */
			holder.avator = (ImageView) convertView
					.findViewById(R.id.avator_friend_item);
			holder.fname = (TextView) convertView
					.findViewById(R.id.name_friend_item);
			holder.flowersnum = (TextView) convertView
					.findViewById(R.id.friend_item_flowers_num);
			holder.lollipopnum = (TextView) convertView
					.findViewById(R.id.friend_item_lollipop_num);
			holder.itemname = (TextView) convertView
					.findViewById(R.id.friend_i_new_act_name1);
			convertView.setTag(holder);
		} else {
			/* 取出holder */
			holder = (ViewHolder) convertView.getTag();
		}
		final FriendBean bean = getItem(position);
		/* 显示图片 */
		ImageLoader.getInstance().displayImage(bean.getPortrait(),
				holder.avator, Constant.options_Img);
		holder.fname.setText(bean.getFname());
		holder.flowersnum.setText("有 " + bean.getBcoin() + " 朵鲜花");
		holder.lollipopnum.setText(bean.getRcoin() + " 个棒棒糖");
		// An item id equal to the text "null" means the friend has no recent activity, and "无" is
		// shown; getItemid must not return a null reference.
		if(bean.getItemid().equals("null")){
			holder.itemname.setText("无");
		} else {
			holder.itemname.setText(bean.getItemname());
		}
		// The listener is set on every bind, so a recycled row always acts on its current bean
		// instead of the one it showed before.
		holder.itemname.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(bean.getItemid().equals("null")){
					Toast.makeText(mContext, bean.getFname()+"无近期活动！",
							Toast.LENGTH_SHORT).show();
				} else {
				Intent intent = new Intent();
				intent.setClass(mContext, Details_Activity.class);
				intent.putExtra("ID", bean.getItemid());
				intent.putExtra("Name", bean.getItemname());
				// The shared flag is set before the activity starts, so Details_Activity can read
				// it as it opens.
				Constant.isOnlyId_OpenActDet = true;
				mContext.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	/* 提供一个类来挂载friend_list_item所包含的组件 */
	private static class ViewHolder {
		public TextView fname;
		/* 头像 */
		public ImageView avator;
		TextView flowersnum;
		TextView itemname;
		TextView lollipopnum;
	}

}
