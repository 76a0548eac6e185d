/*
 * Binds Article items to rows of the friend-dynamic layout: rounded avatar, name, content and a
 * relative time. Each row's holder keeps the article it last showed. Tapping the row opens
 * TopicDetailActivity with that article's id.
 */
package com.velrotro.hssy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easy.adapter.EasyAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.velrotro.hssy.bean.Article;
import com.velrotro.hssy.main.activity.TopicDetailActivity;
import com.velrotro.hssy.util.ImageLoaderManager;
import com.velrotro.hssy.util.TimeUtil;
import com.velrotro.hssychargingpole.R;

import java.util.List;

/**
 * 圈子话题：发表人的头像、名字、话题内容和时间，点一行打开话题详情。
 */
public class CircleTopicAdapter extends EasyAdapter<Article> {

	private DisplayImageOptions options;

	public CircleTopicAdapter(Context context, List<Article> items) {
		super(context, items);
		// Copies the default display options but shows the touxiang drawable while loading, for an
		// empty URL and on failure. Corners are rounded by the h25 dimension, cast to whole
		// pixels.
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
			// Set in update, so the click listener created once in init always uses the article
			// currently bound to this recycled row.
			Article article;

			@Override
			protected View init(LayoutInflater inflater) {
				View view = inflater.inflate(R.layout.adapter_friend_dynamic, null);
				iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
				tv_name = (TextView) view.findViewById(R.id.tv_name);
				tv_time = (TextView) view.findViewById(R.id.tv_time);
				tv_content = (TextView) view.findViewById(R.id.tv_content);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, TopicDetailActivity.class);
						// The detail screen receives the article id under the key articleId.
						intent.putExtra("articleId", article.getId());
						context.startActivity(intent);
					}
				});
				return view;
			}

			@Override
			protected void update() {
				article = items.get(position);
				ImageLoaderManager.getInstance().displayImage(article.getAvatarUrl(), iv_avatar, options);
				tv_name.setText(article.getUserName());
				tv_content.setText(article.getContent());
				// The relative time is computed when the row is bound, so it doesn't advance until
				// the row is bound again.
				tv_time.setText(TimeUtil.toLastTimeString(System.currentTimeMillis(), article.getCreateTime()));
			}
		};
	}
}
