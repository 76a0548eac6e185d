/*
 * Shows one circle: a header with the cover, name, description, member and topic counts, the join
 * button and a grid of members sits above a list of the circle's topics. The circle is found by
 * fetching up to MAX_CIRCLES circles, from the expert list or the ordinary list as
 * "is_expert_circle" says, and picking the one whose id equals "circle_id". The members and the
 * first topic page load alongside it. The circle field is shared state: it stays null until found,
 * gates the join button, and is edited in place after a join or quit succeeds, which then redraws
 * the header, reloads members and broadcasts the change.
 */
package com.velrotro.hssy.main.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.easy.util.SPFile;
import com.easy.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.velrotro.hssy.account.LoginActivity;
import com.velrotro.hssy.adapter.CircleTopicAdapter;
import com.velrotro.hssy.adapter.CircleUserListAdapter;
import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssy.bean.Article;
import com.velrotro.hssy.bean.Circle;
import com.velrotro.hssy.bean.ExpertCircle;
import com.velrotro.hssy.bean.Person;
import com.velrotro.hssy.constant.KEY;
import com.velrotro.hssy.dialog.LoadingDialog;
import com.velrotro.hssy.util.ImageLoaderManager;
import com.velrotro.hssy.util.TipsUtil;
import com.velrotro.hssy.view.DropDownListView;
import com.velrotro.hssy.view.RefreshListView;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子详情：圈子信息、成员，加入/退出圈子，下面是圈子的话题（20 条一页）。
 * Extras: "circle_id"; "userId"; "is_expert_circle" (专家圈子从专家圈子列表里取)。
 * 加入/退出成功后广播 update_circle_list（circle_id, is_join），让各圈子列表更新这一行。
 */
public class CircleActivity extends BaseActivity {

	/** 一次取回的圈子数，从中找出这个圈子 */
	private static final int MAX_CIRCLES = 1000;
	/**
	 * Topics per request; a reply shorter than this is taken as the last page.
	 */
	private static final int PAGE_SIZE = 20;

	private String circleId;
	private boolean isExpertCircle;
	/**
	 * Read once in initData and again on every join button click, since the user may log in after
	 * the screen opens.
	 */
	private String currentUserId;
	private SPFile sp;
	/**
	 * Null until findCircle matches circleId; joinCircle's success handler changes its joined flag
	 * and user count in place.
	 */
	private Circle circle;
	private LoadingDialog loadingDialog;

	private ImageView iv_avatar;
	private TextView tv_name;
	private TextView tv_detail;
	private TextView tv_circle_num;
	private TextView tv_topic_num;
	private Button btn_join;
	private CircleUserListAdapter userAdapter;
	private RefreshListView lv_circle;
	private CircleTopicAdapter topicAdapter;

	@Override
	protected void initData() {
		super.initData();
		circleId = getIntent().getStringExtra("circle_id");
		isExpertCircle = getIntent().getBooleanExtra("is_expert_circle", false);
		sp = new SPFile(this, "config");
		currentUserId = sp.getString("user_id", null);
	}

	@Override
	protected void initUI() {
		super.initUI();
		setContentView(R.layout.activity_circle);
		setTitle(R.string.circle);
		View header = getLayoutInflater().inflate(R.layout.header_circle_detail, null);
		iv_avatar = (ImageView) header.findViewById(R.id.iv_avatar);
		tv_name = (TextView) header.findViewById(R.id.tv_name);
		tv_detail = (TextView) header.findViewById(R.id.tv_detail);
		tv_circle_num = (TextView) header.findViewById(R.id.tv_circle_num);
		tv_topic_num = (TextView) header.findViewById(R.id.tv_topic_num);
		btn_join = (Button) header.findViewById(R.id.btn_join);
		btn_join.setVisibility(View.GONE);
		GridView gv_user = (GridView) header.findViewById(R.id.gv_user);
		userAdapter = new CircleUserListAdapter(this, new ArrayList<Person>());
		gv_user.setAdapter(userAdapter);
		lv_circle = (RefreshListView) findViewById(R.id.lv_circle);
		// The header carries the circle details and the member grid, so it scrolls together with
		// the topic rows.
		lv_circle.addHeaderView(header);
		topicAdapter = new CircleTopicAdapter(this, new ArrayList<Article>());
		lv_circle.setAdapter(topicAdapter);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		btn_join.setOnClickListener(this);
		lv_circle.setOnRefreshListener(new DropDownListView.OnDropDownListener() {
			@Override
			public void onDropDown() {
				refreshTopics();
			}
		});
		lv_circle.setOnLoadListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Loading more continues from the number of topics already shown: after two full
				// pages the next request starts at row 40.
				loadTopics(topicAdapter.getCount(), false);
			}
		});
		loadCircle();
		loadUsers();
		refreshTopics();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_join && circle != null) {
			// Re-read here because the user may have logged in through LoginActivity after
			// initData ran.
			currentUserId = sp.getString("user_id", null);
			if (!sp.getBoolean(KEY.CONFIG.IS_LOGIN, false)) {
				startActivity(new Intent(self, LoginActivity.class));
			} else if (circle.isJoined() && currentUserId != null && currentUserId.equals(circle.getOwnerId())) {
				ToastUtil.show(self, R.string.can_not_quit_your_circle);
			} else {
				// The server flag is 1 to join and 0 to quit, chosen from the current joined
				// state.
				joinCircle(circle.isJoined() ? 0 : 1);
			}
		}
	}

	/**
	 * Both branches ask for the first MAX_CIRCLES circles for the current user and hand the reply
	 * to findCircle; errors and failures only show a tip and leave the header empty.
	 */
	private void loadCircle() {
		if (isExpertCircle) {
			WebAPIManager.getInstance().getExpertsCircleList(true, currentUserId, 0, MAX_CIRCLES,
					new WebResponseHandler<List<ExpertCircle>>() {
						@Override
						public void onError(Throwable e) {
							super.onError(e);
							TipsUtil.showTips(self, e);
						}

						@Override
						public void onFailure(WebResponse<List<ExpertCircle>> response) {
							super.onFailure(response);
							TipsUtil.showTips(self, response);
						}

						@Override
						public void onSuccess(WebResponse<List<ExpertCircle>> response) {
							super.onSuccess(response);
							findCircle(response.getResultObj());
						}
					});
		} else {
			WebAPIManager.getInstance().getCircleList(null, null, currentUserId, 0, MAX_CIRCLES,
					new WebResponseHandler<List<Circle>>() {
						@Override
						public void onError(Throwable e) {
							super.onError(e);
							TipsUtil.showTips(self, e);
						}

						@Override
						public void onFailure(WebResponse<List<Circle>> response) {
							super.onFailure(response);
							TipsUtil.showTips(self, response);
						}

						@Override
						public void onSuccess(WebResponse<List<Circle>> response) {
							super.onSuccess(response);
							findCircle(response.getResultObj());
						}
					});
		}
	}

	/** 从列表里找出这个圈子并显示 */
	private void findCircle(List<? extends Circle> list) {
		if (list != null) {
			for (Circle c : list) {
				if (c.getId() != null && c.getId().equals(circleId)) {
					circle = c;
					showCircle();
					return;
				}
			}
		}
		// Reached when the reply is null or no circle has this id, including a circle beyond the
		// first MAX_CIRCLES; circle stays null and the join button stays hidden.
		ToastUtil.show(self, R.string.circle_not_exist);
	}

	private void showCircle() {
		tv_name.setText(circle.getCircleName());
		tv_detail.setText(circle.getDescription());
		// Counts are concatenated into strings because setText with a bare int would be read as a
		// string resource id.
		tv_circle_num.setText(circle.getUserCount() + "");
		tv_topic_num.setText(circle.getArticleCount() + "");
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cloneFrom(ImageLoaderManager.getInstance().getDefaultDisplayOptions())
				.showImageForEmptyUri(R.drawable.touxiang).showImageOnFail(R.drawable.touxiang).build();
		ImageLoaderManager.getInstance().displayImage(circle.getCover(), iv_avatar, options);
		// The button becomes visible only here; its selected state and label follow the joined
		// flag, so redrawing after a join flips both.
		btn_join.setVisibility(View.VISIBLE);
		btn_join.setSelected(circle.isJoined());
		btn_join.setText(circle.isJoined() ? R.string.quit_circle : R.string.join);
	}

	private void loadUsers() {
		WebAPIManager.getInstance().getCircleUserList(circleId, new WebResponseHandler<List<Person>>() {
			@Override
			public void onSuccess(WebResponse<List<Person>> response) {
				super.onSuccess(response);
				// Clearing first makes a reload after a join or quit replace the grid rather than
				// append to it. Only success is handled; on error the grid keeps what it had.
				userAdapter.clear();
				if (response.getResultObj() != null) {
					userAdapter.add(response.getResultObj());
				}
			}
		});
	}

	/**
	 * Starts the topic list over: it empties the adapter, turns load-more off while the refreshing
	 * indicator shows, then asks for rows from 0.
	 */
	private void refreshTopics() {
		topicAdapter.clear();
		lv_circle.setLoadable(false);
		lv_circle.showRefreshing(true);
		loadTopics(0, true);
	}

	private void loadTopics(int start, final boolean isRefresh) {
		WebAPIManager.getInstance().getCircleTopicList(circleId, start, PAGE_SIZE, new WebResponseHandler<List<Article>>() {
			@Override
			public void onError(Throwable e) {
				super.onError(e);
				TipsUtil.showTips(self, e);
				// isRefresh picks which indicator reports the failure: the pull-down header for a
				// refresh, the load-more footer otherwise.
				if (isRefresh) {
					lv_circle.showRefreshFail();
				} else {
					lv_circle.showLoadFail();
				}
			}

			@Override
			public void onFailure(WebResponse<List<Article>> response) {
				super.onFailure(response);
				TipsUtil.showTips(self, response);
				if (isRefresh) {
					lv_circle.showRefreshFail();
				} else {
					lv_circle.showLoadFail();
				}
			}

			@Override
			public void onSuccess(WebResponse<List<Article>> response) {
				super.onSuccess(response);
				List<Article> list = response.getResultObj();
				topicAdapter.add(list);
				// A full page of 20 means more may exist, so load-more is re-armed; 13 rows or a
				// null list ends paging. With exactly 40 topics, a third request returns none and
				// only then shows no-more.
				if (list == null || list.size() < PAGE_SIZE) {
					lv_circle.showNoMore();
				} else {
					lv_circle.prepareLoad();
				}
				// Only a refresh turned the refreshing indicator on, so only a refresh closes it.
				if (isRefresh) {
					lv_circle.completeRefresh();
				}
			}
		});
	}

	/**
	 * join is 1 to join or 0 to quit; the dialog shown in onStart is closed in onFinish whatever
	 * the outcome.
	 */
	private void joinCircle(final int join) {
		WebAPIManager.getInstance().joinCircle(currentUserId, circleId, join, new WebResponseHandler<Object>() {
			@Override
			public void onStart() {
				super.onStart();
				loadingDialog = new LoadingDialog(self, R.string.waiting);
				loadingDialog.showDialog();
			}

			@Override
			public void onError(Throwable e) {
				super.onError(e);
				TipsUtil.showTips(self, e);
			}

			@Override
			public void onFailure(WebResponse<Object> response) {
				super.onFailure(response);
				TipsUtil.showTips(self, response, true);
			}

			@Override
			public void onSuccess(WebResponse<Object> response) {
				super.onSuccess(response);
				// The local circle is updated instead of being fetched again: joining a circle of
				// 12 members shows 13, and quitting shows 11.
				circle.setJoined(join == 1);
				circle.setUserCount(circle.getUserCount() + (join == 1 ? 1 : -1));
				showCircle();
				// Members are fetched again because this user joining or leaving changes the grid.
				loadUsers();
				Intent intent = new Intent("com.gizwits.wztschargingpole.update_circle_list");
				intent.putExtra("circle_id", circleId);
				intent.putExtra("is_join", join == 1);
				sendBroadcast(intent);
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
