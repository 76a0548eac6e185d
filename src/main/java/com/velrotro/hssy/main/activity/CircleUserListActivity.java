/*
 * Shows a grid of users in one of two modes chosen by the intent's type extra: members of a
 * circle, or users who liked a topic. Each mode builds only its own adapter and fetches its data
 * once in initUI. The id extra is read as a circle id or an article id to match the mode. Both
 * requests show a loading dialog on start, dismiss it on finish, and report errors and failures as
 * tips.
 */
package com.velrotro.hssy.main.activity;

import android.os.Bundle;
import android.widget.GridView;

import com.velrotro.hssy.adapter.CircleUserListAdapter;
import com.velrotro.hssy.adapter.UserLikeListAdapter;
import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssy.bean.Article;
import com.velrotro.hssy.bean.Like;
import com.velrotro.hssy.bean.Person;
import com.velrotro.hssy.dialog.LoadingDialog;
import com.velrotro.hssy.util.LogUtils;
import com.velrotro.hssy.util.TipsUtil;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子用户列表、点赞用户列表
 */
public class CircleUserListActivity extends BaseActivity {

	/**
	 * Both requests share this field; each onStart dismisses any dialog still showing before
	 * creating a new one.
	 */
	private LoadingDialog loadingDialog;

	/**
	 * These are the values of the type extra. Any other value leaves the grid with no adapter and
	 * makes no request.
	 */
	public static final int TYPE_CIRCLE_USER = 1;// 圈成员中的用户列表

	public static final int TYPE_USER_LIKE = 2;// 某个话题点赞列表

	private GridView gv_user;

	/**
	 * Holds a circle id in TYPE_CIRCLE_USER mode and an article id in TYPE_USER_LIKE mode.
	 */
	private String id;

	private int type;
	/**
	 * Only the adapter for the active mode is created; the other stays null, and its callbacks
	 * never run because its request is never made.
	 */
	private UserLikeListAdapter userLikeListAdapter;
	private CircleUserListAdapter circleUserListAdapter;

	@Override
	protected void initData() {
		super.initData();
		getIntent();
		// A missing type extra falls back to the circle-member mode.
		type = getIntent().getIntExtra("type", TYPE_CIRCLE_USER);
		id = getIntent().getStringExtra("id");
		LogUtils.e("jason", "id:" + id);
	}

	@Override
	protected void initUI() {
		super.initUI();
		setContentView(R.layout.activity_circle_user);
		gv_user = (GridView) findViewById(R.id.gv_user);
		switch (type) {
		case TYPE_CIRCLE_USER:
			setTitle(R.string.circle_user);
			circleUserListAdapter = new CircleUserListAdapter(this,
					new ArrayList<Person>());
			gv_user.setAdapter(circleUserListAdapter);
			getCircleUserList(id);
			break;
		case TYPE_USER_LIKE:
			setTitle(R.string.thumb_up);
			userLikeListAdapter = new UserLikeListAdapter(this,
					new ArrayList<Like>());
			gv_user.setAdapter(userLikeListAdapter);
			getTopicInfo(id);
			break;
		}
	}

	@Override
	protected void initEvent() {
		super.initEvent();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/** 圈子用户列表 */
	private void getCircleUserList(String circleId) {
		WebAPIManager.getInstance().getCircleUserList(circleId,
				new WebResponseHandler<List<Person>>() {

					@Override
					public void onStart() {
						super.onStart();
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						loadingDialog = new LoadingDialog(self,
								R.string.loading);
						loadingDialog.showDialog();
					}

					@Override
					public void onError(Throwable throwable) {
						super.onError(throwable);
						TipsUtil.showTips(self, throwable);
					}

					@Override
					public void onFailure(WebResponse<List<Person>> response) {
						super.onFailure(response);
						TipsUtil.showTips(self, response, true);
					}

					@Override
					public void onSuccess(WebResponse<List<Person>> response) {
						super.onSuccess(response);
						List<Person> list = response.getResultObj();
						// A null result leaves the grid empty; onFinish still closes the dialog.
						if (list != null) {
							circleUserListAdapter.add(list);
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// onFinish closes the dialog after success, failure and error alike.
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
					}
				});
	}

	/** 话题点赞用户列表 */
	private void getTopicInfo(String articleId) {
		WebAPIManager.getInstance().getTopicInfo(articleId,
				new WebResponseHandler<Article>() {

					@Override
					public void onStart() {
						super.onStart();
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						loadingDialog = new LoadingDialog(self,
								R.string.loading);
						loadingDialog.showDialog();
					}

					@Override
					public void onError(Throwable throwable) {
						super.onError(throwable);
						TipsUtil.showTips(self, throwable);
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
							// The liking users come from the topic's own like list, fetched with
							// the full topic details.
							List<Like> likes = article.getLikes();
							userLikeListAdapter.add(likes);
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
}
