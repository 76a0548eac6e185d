/*
 * Shows messages in which someone commented on the user: avatar, sender name, the comment text
 * placed into a string resource, and a relative time. Each holder keeps the message it last bound
 * in a field. setEvent, called on every non-null update, attaches listeners that read that field
 * at click time. Tapping the avatar opens the sender's personal page, except for one fixed user id
 * that gets a toast, and tapping the row opens the topic that was commented on.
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
import com.easy.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.velrotro.hssy.bean.Message;
import com.velrotro.hssy.main.activity.PersonalCircleActivity;
import com.velrotro.hssy.main.activity.TopicDetailActivity;
import com.velrotro.hssy.util.ImageLoaderManager;
import com.velrotro.hssy.util.TimeUtil;
import com.velrotro.hssychargingpole.R;

import java.util.List;

public class CommentMeAdapter extends EasyAdapter<Message> {
	private DisplayImageOptions options;
	
	public CommentMeAdapter(Context context, List<Message> items) {
		super(context, items);
		// Avatar corners are rounded by the h25 dimension, in pixels, with one placeholder
		// drawable for empty, failed and loading images.
		options = new DisplayImageOptions.Builder().cloneFrom(ImageLoaderManager.getInstance().getDefaultDisplayOptions())
				.showImageForEmptyUri(R.drawable.touxiang).showImageOnFail(R.drawable.touxiang)
				.showImageOnLoading(R.drawable.touxiang)
				.displayer(new RoundedBitmapDisplayer((int) context.getResources().getDimension(R.dimen.h25))).build();
				
	}

	@Override
	protected ViewHolder newHolder() {
		return new ViewHolder(){
			private ImageView iv_avatar;
			private TextView tv_name;
			private TextView tv_time;
			private TextView tv_content;
			private LinearLayout ll_comment_me;
			// Reassigned on each update; the listeners read it when clicked, so they act on the
			// message last bound to this holder.
			private Message circleMessage;

			@Override
			protected View init(LayoutInflater layoutInflater) {
				View view = layoutInflater.inflate(R.layout.adapter_comment_me, null);
				ll_comment_me = (LinearLayout) view.findViewById(R.id.ll_comment_me);
				iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
				tv_name = (TextView) view.findViewById(R.id.tv_name);
				tv_time = (TextView) view.findViewById(R.id.tv_time);
				tv_content = (TextView) view.findViewById(R.id.tv_content);
				return view;
			}

			@Override
			protected void update() {
				circleMessage = items.get(position);
				// A null item skips both the binding and the listener setup.
				if(null != circleMessage){
					ImageLoaderManager.getInstance().displayImage(circleMessage.getAvatarUrl(), iv_avatar, options);
					tv_name.setText(circleMessage.getUserName());
					// The comment text fills the comment_you format string.
					tv_content.setText(String.format(context.getString(R.string.comment_you), circleMessage.getContent()));
					// The relative time is measured from now back to createTime.
					tv_time.setText(TimeUtil.toLastTimeString(System.currentTimeMillis(), circleMessage.getCreateTime()));
					
					setEvent();
				}
			}
			
			private void setEvent(){
				iv_avatar.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//判断是否为客服账号
						if("1014429971935514502".equals(circleMessage.getUserid())){
							ToastUtil.show(context, "客服账号不支持查看个人中心");
						}else{
							Intent intent = new Intent(context, PersonalCircleActivity.class);
							intent.putExtra("imgUrl", circleMessage.getAvatarUrl());
							intent.putExtra("userName", circleMessage.getUserName());
							intent.putExtra("userId", circleMessage.getUserid());
							context.startActivity(intent);
						}
					}
				});
				
				ll_comment_me.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The message's typeId is sent as the articleId of the topic to open.
						Intent intent = new Intent(context, TopicDetailActivity.class);
						intent.putExtra("articleId", circleMessage.getTypeId());
						context.startActivity(intent);
					}
				});
			}
		};
	}
}
