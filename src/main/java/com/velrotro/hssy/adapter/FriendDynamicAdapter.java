/*
 * Binds Message items to rows showing a rounded avatar, name, text and a relative time, using the
 * same layout as the circle topic list. No click listener is set on the rows.
 */
package com.velrotro.hssy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easy.adapter.EasyAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.velrotro.hssy.bean.Message;
import com.velrotro.hssy.util.ImageLoaderManager;
import com.velrotro.hssy.util.TimeUtil;
import com.velrotro.hssychargingpole.R;

import java.util.List;

/**
 * 好友动态：头像、名字、动态内容和时间。
 */
public class FriendDynamicAdapter extends EasyAdapter<Message> {

	private DisplayImageOptions options;

	public FriendDynamicAdapter(Context context, List<Message> items) {
		super(context, items);
		// Same avatar options as the circle topic list: the touxiang placeholder for loading,
		// empty URL and failure, with corners rounded by h25.
		options = new DisplayImageOptions.Builder().cloneFrom(ImageLoaderManager.getInstance().getDefaultDisplayOptions())
				.showImageForEmptyUri(R.drawable.touxiang).showImageOnFail(R.drawable.touxiang)
				.showImageOnLoading(R.drawable.touxiang)
				.displayer(new RoundedBitmapDisplayer((int) context.getResources().getDimension(R.dimen.h25))).build();
	}

	@Override
	protected ViewHolder newHolder() {
		return new ViewHolder() {
			ImageView iv_avatar;
			TextView tv_name;
			TextView tv_time;
			TextView tv_content;

			@Override
			protected View init(LayoutInflater inflater) {
				View view = inflater.inflate(R.layout.adapter_friend_dynamic, null);
				iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
				tv_name = (TextView) view.findViewById(R.id.tv_name);
				tv_time = (TextView) view.findViewById(R.id.tv_time);
				tv_content = (TextView) view.findViewById(R.id.tv_content);
				return view;
			}

			@Override
			protected void update() {
				Message message = items.get(position);
				// For a null message the recycled row keeps whatever the previous item left in it.
				if (message != null) {
					ImageLoaderManager.getInstance().displayImage(message.getAvatarUrl(), iv_avatar, options);
					tv_name.setText(message.getUserName());
					// The tweet body is preferred. The content is shown only when the body is
					// null, so an empty body still wins.
					tv_content.setText(message.getTweetBody() != null ? message.getTweetBody() : message.getContent());
					// The relative time is computed when the row is bound and does not refresh on
					// its own.
					tv_time.setText(TimeUtil.toLastTimeString(System.currentTimeMillis(), message.getCreateTime()));
				}
			}
		};
	}
}
