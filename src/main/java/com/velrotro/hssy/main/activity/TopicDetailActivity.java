/*
 * Shows one topic loaded from the server by the id in the intent. initData reads the id, initUI
 * binds the text views and an empty like grid, and initEvent starts the request whose success
 * handler fills them. That order matters because the request uses articleId and its callbacks
 * write to those views. Tapping the like count opens CircleUserListActivity in like-list mode for
 * the same id.
 */
package com.velrotro.hssy.main.activity;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.velrotro.hssy.adapter.UserLikeListAdapter;
import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssy.bean.Article;
import com.velrotro.hssy.bean.Like;
import com.velrotro.hssy.dialog.LoadingDialog;
import com.velrotro.hssy.util.TimeUtil;
import com.velrotro.hssy.util.TipsUtil;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题详情（extra "articleId"）：发表人、话题内容和时间，话题的点赞人数和点赞的人，点人数打开完整的点赞列表。
 */
public class TopicDetailActivity extends BaseActivity {

	private String articleId;
	private TextView tv_name;
	private TextView tv_time;
	private TextView tv_content;
	private TextView tv_like_num;
	private UserLikeListAdapter likeAdapter;
	private LoadingDialog loadingDialog;

	@Override
	protected void initData() {
		super.initData();
		articleId = getIntent().getStringExtra("articleId");
	}

	@Override
	protected void initUI() {
		super.initUI();
		setContentView(R.layout.activity_like_and_comment_topic);
		setTitle(R.string.topic_detail);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_like_num = (TextView) findViewById(R.id.tv_like_num);
		GridView gv_user = (GridView) findViewById(R.id.gv_user);
		// The grid starts empty; likes are appended in onSuccess, so nothing shows until the
		// request returns.
		likeAdapter = new UserLikeListAdapter(this, new ArrayList<Like>());
		gv_user.setAdapter(likeAdapter);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		tv_like_num.setOnClickListener(this);
		// Each creation of the screen issues one request, and a failed load is only retried by
		// reopening the screen.
		WebAPIManager.getInstance().getTopicInfo(articleId, new WebResponseHandler<Article>() {
			@Override
			public void onStart() {
				super.onStart();
				loadingDialog = new LoadingDialog(self, R.string.loading);
				loadingDialog.showDialog();
			}

			@Override
			public void onError(Throwable e) {
				super.onError(e);
				TipsUtil.showTips(self, e);
			}

			@Override
			public void onFailure(WebResponse<Article> response) {
				super.onFailure(response);
				TipsUtil.showTips(self, response, true);
			}

			@Override
			public void onSuccess(WebResponse<Article> response) {
				super.onSuccess(response);
				Article article = response.getResultObj();
				if (article != null) {
					tv_name.setText(article.getUserName());
					// The elapsed-time text is computed once from the clock at load time and is
					// not refreshed while the screen stays open.
					tv_time.setText(TimeUtil.toLastTimeString(System.currentTimeMillis(), article.getCreateTime()));
					tv_content.setText(article.getContent());
				}
				// A null article or like list counts as zero likes: the count reads 0 and the grid
				// is left untouched, so the label is set even when the body fields are not.
				List<Like> likes = article == null ? null : article.getLikes();
				int count = likes == null ? 0 : likes.size();
				tv_like_num.setText(getString(R.string.like_num, count));
				if (likes != null) {
					likeAdapter.add(likes);
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.tv_like_num) {
			Intent intent = new Intent(self, CircleUserListActivity.class);
			intent.putExtra("id", articleId);
			intent.putExtra("type", CircleUserListActivity.TYPE_USER_LIKE);
			startActivity(intent);
		}
	}
}
