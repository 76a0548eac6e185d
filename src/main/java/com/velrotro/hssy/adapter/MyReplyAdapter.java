/*
 * Shows Message replies as list rows through EasyAdapter's holder pattern. init inflates a row
 * once and caches its views, and update fills them from the item at the holder's position. Each
 * bound row gets a click listener that opens TopicDetailActivity for that message's topic.
 */
package com.velrotro.hssy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.adapter.EasyAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.velrotro.hssy.bean.Message;
import com.velrotro.hssy.main.activity.TopicDetailActivity;
import com.velrotro.hssy.util.ImageLoaderManager;
import com.velrotro.hssy.util.TimeUtil;
import com.velrotro.hssychargingpole.R;

import java.util.List;

public class MyReplyAdapter extends EasyAdapter<Message> {
	/**
	 * Shared by every row; the same placeholder drawable is passed for all three image resource
	 * arguments.
	 */
	private DisplayImageOptions options = ImageLoaderManager
			.createDisplayOptionsWtichImageResurces(R.drawable.find_sanyoubg,
					R.drawable.find_sanyoubg, R.drawable.find_sanyoubg);

	public MyReplyAdapter(Context context, List<Message> items) {
		super(context, items);
	}

	@Override
	protected ViewHolder newHolder() {
		return new ViewHolder() {

			private TextView tv_reply;
			private ImageView iv_avatar;
			private TextView tv_name;
			private TextView tv_time;
			private TextView tv_content;
			private LinearLayout ll_my_replay;
			// Message last bound by update; the click listener reads this field at click time, so
			// it opens whichever message the row currently shows.
			private Message circleMessage;

			@Override
			protected View init(LayoutInflater layoutInflater) {
				View view = layoutInflater.inflate(R.layout.adapter_my_reply,
						null);
				ll_my_replay = (LinearLayout) view
						.findViewById(R.id.ll_my_replay);
				iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
				tv_reply = (TextView) view.findViewById(R.id.tv_reply);
				tv_name = (TextView) view.findViewById(R.id.tv_name);
				tv_time = (TextView) view.findViewById(R.id.tv_time);
				tv_content = (TextView) view.findViewById(R.id.tv_content);
				return view;
			}

		
			@Override
			protected void update() {
				circleMessage = items.get(position);
				if (circleMessage != null) {
					tv_reply.setText(circleMessage.getContent());
					tv_content.setText(circleMessage.getTweetBody());
					// Elapsed text is worked out once per bind, from the current clock and the
					// message's creation time.
					tv_time.setText(TimeUtil.toLastTimeString(
							System.currentTimeMillis(),
							circleMessage.getCreateTime()));
					tv_name.setText(circleMessage.getUserName());
					ImageLoaderManager.getInstance().displayImage(
							circleMessage.getAvatarUrl(), iv_avatar, options);
					// Runs on every update; setOnClickListener replaces the earlier listener, so
					// rebinding does not stack handlers.
					setEvent();
				}
			}


			private void setEvent() {
				ll_my_replay.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								TopicDetailActivity.class);
						// The topic is identified by the message's type id and is passed under the
						// "articleId" key.
						intent.putExtra("articleId", circleMessage.getTypeId());
						context.startActivity(intent);
					}
				});

			}
		};
	}
}
