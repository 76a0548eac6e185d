/*
 * Shows a screen with a header list of expert circles above a pull-to-refresh list of help
 * questions. Both lists load on creation and again on each pull-down, and each load replaces its
 * list's contents. Expert circles are fetched only after expert types load successfully. A
 * right-button popup opens the install or install-record screen when the "config" preferences mark
 * the user as logged in, and the login screen otherwise. A broadcast receiver, registered in
 * initUI and unregistered in onDestroy, either starts a refresh or updates the joined flag of one
 * circle.
 */
package com.velrotro.xs.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.easy.util.EmptyUtil;
import com.easy.util.SPFile;
import com.velrotro.hssy.account.LoginActivity;
import com.velrotro.hssy.adapter.HelpQuestionAdapter;
import com.velrotro.hssy.adapter.listener.OnItemClickListener;
import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssy.bean.Circle;
import com.velrotro.hssy.bean.ExpertCircle;
import com.velrotro.hssy.bean.HelpQuestion;
import com.velrotro.hssy.constant.KEY;
import com.velrotro.hssy.dialog.listener.OnOkListener;
import com.velrotro.hssy.main.activity.AllCircleListActivity;
import com.velrotro.hssy.main.activity.CircleActivity;
import com.velrotro.hssy.main.activity.InstallPileActivity;
import com.velrotro.hssy.main.activity.InstallRecordListActivity;
import com.velrotro.hssy.main.activity.QuestionDetailActivity;
import com.velrotro.hssy.util.TipsUtil;
import com.velrotro.hssy.view.DropDownListView;
import com.velrotro.hssy.view.RefreshListView;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.MyApplication;
import com.velrotro.hssychargingpole.R;
import com.velrotro.xs.adapter.ExpertsAdapter;
import com.velrotro.xs.popwindow.RightButtonPop;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MrPileActivity extends BaseActivity {

	private HelpQuestionAdapter adapter;
	private RefreshListView listView;
	private RightButtonPop rightButtonPop;
	private SPFile spFile;
	private ListView lv_experts;
	private ExpertsAdapter circleListAdapter;
	private String userid;
	private Button btn_right;

	@Override
	protected void initUI() {
		super.initUI();
		setContentView(R.layout.activity_mr_pile);

		// The header is inflated with no parent so it can be added to listView later. Its experts
		// list and "more" link are looked up on the header view rather than on the activity
		// layout.
		View header = getLayoutInflater().inflate(R.layout.mr_pile_header, null);
		lv_experts = (ListView) header.findViewById(R.id.lv_experts);
		header.findViewById(R.id.tv_more).setOnClickListener(this);
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setText("报装");
		setTitle(R.string.mr_pile);
		listView = (RefreshListView) findViewById(R.id.rf_lv);
		spFile = new SPFile(this, "config");
		userid = spFile.getString("user_id", "");
		adapter = new HelpQuestionAdapter(this, new ArrayList<HelpQuestion>());
		listView.setAdapter(adapter);

		circleListAdapter = new ExpertsAdapter(this, new ArrayList<>());
		lv_experts.setAdapter(circleListAdapter);
		// Adding the header shifts every question row's list position by the header count, which
		// the item click listener below subtracts.
		listView.addHeaderView(header);
		// This registration is paired with the unregister in onDestroy.
		registerReceiver(updateCircleListBoradcast, new IntentFilter(
				"com.gizwits.wztschargingpole.update_circle_list"));
		initPop();
	}

	private void initPop() {
		rightButtonPop = new RightButtonPop(this);

		rightButtonPop
				.setItemOnClick(new RightButtonPop.ItemOnClick() {

					@Override
					public void click(int id) {
						Intent intent = null;
						// A logged-out user is sent to login whichever popup item was picked.
						if (isLogin()) {
							switch (id) {
							case 0:// 安装充电桩

								intent = new Intent(self,
										InstallPileActivity.class);
								break;
							case 1://  报装记录
								intent = new Intent(self,
										InstallRecordListActivity.class);
								break;
							default:
								break;
							}
						} else {
							intent = new Intent(self, LoginActivity.class);
						}
						startActivity(intent);
					}
				});
	}

	/**
	 * 作用：判断登录状态
	 * @return true登录状态，false未登录状态
	 */
	private boolean isLogin() {
		// Falls back to false when the flag has never been stored, so a fresh install counts as
		// logged out.
		return spFile.getBoolean(KEY.CONFIG.IS_LOGIN, false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume, so a login or logout done on another screen changes the id sent
		// by later circle requests and intents. The experts adapter is then asked to update its
		// own copy.
		userid = spFile.getString("user_id", "");
		circleListAdapter.updateUserId();
	}

	private BroadcastReceiver updateCircleListBoradcast = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The is_ignored extra set to true drops the broadcast. With is_refresh true it runs
			// the same reload as a pull-down. Otherwise the circle_id and is_join extras update a
			// single row.
			if (intent != null) {
				boolean isIgnored = intent.getBooleanExtra("is_ignored", false);
				if (!isIgnored) {
					boolean isRefresh = intent.getBooleanExtra("is_refresh",
							false);
					if (isRefresh) {
						listView.onDropDown();
					} else {
						String circleId = intent.getStringExtra("circle_id");
						boolean isJoin = intent.getBooleanExtra("is_join", false);

						if (EmptyUtil.notEmpty(circleId)) {
							if (circleListAdapter != null) {
								List<Circle> list = circleListAdapter
										.getItems();
								// Only the first circle with a matching id is changed, and the
								// list is redrawn only on a match. An id that is not in the list
								// changes nothing.
								for (Circle circle : list) {
									if (circle.getId().equals(circleId)) {
										circle.setJoined(isJoin);
										circleListAdapter.notifyDataSetChanged();
										break;
									}
								}
							}
						}
					}
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Exceptions from unregistering are swallowed, such as the IllegalArgumentException thrown
		// when the receiver is no longer registered.
		try {
			unregisterReceiver(updateCircleListBoradcast);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onRightBtn(View v) {
		if (rightButtonPop != null) {
			// With a 60px-wide button, the popup's left edge sits 120px left of the button's left
			// edge, directly below it.
			rightButtonPop.showAsDropDown(v, -2 * v.getWidth(), 0);

		}

	}

	@Override
	protected void initEvent() {
		super.initEvent();

		// Paging is disabled because each list comes back in a single request.
		listView.setLoadable(false);
		listView.setOnRefreshListener(new DropDownListView.OnDropDownListener() {

			@Override
			public void onDropDown() {
				// A pull-down starts two independent requests. Whichever succeeds first completes
				// the refresh, and a failure in either shows the refresh failure.
				loadExperts();
				getHelpQuestions();
			}
		});
		
		listView.setLoadable(false);
		circleListAdapter.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(int position) {
				Intent intent = new Intent(self, CircleActivity.class);
				intent.putExtra("userId", userid);
				intent.putExtra("circle_id",
						circleListAdapter.get(position).getId());
				startActivity(intent);
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// Positions count header rows: with one header, tapping position 3 opens the
				// question at adapter index 2.
				int indext = pos - listView.getHeaderViewsCount();
				// clicks on header or footer rows have no question behind them
				if (indext < 0 || indext >= adapter.getCount()) {
					return;
				}
				Intent intent = new Intent(self, QuestionDetailActivity.class);
				intent.putExtra("help_question",
						(Serializable) adapter.get(indext));
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_more:
			Intent intent = new Intent(self, AllCircleListActivity.class);// 专家群落
			intent.putExtra("is_expert_circle", true);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loads both lists once on creation. Later reloads come only from a pull-down or the
		// refresh broadcast.
		loadExperts();
		getHelpQuestions();
	}

	/**
	 * 作用：加载专家类别的值
	 */
	private void loadExperts() {
		// If loadExpertType reports an error through onOk(String), nothing is requested or shown,
		// and the header list keeps its previous items.
		MyApplication.getInstance().loadExpertType(
				new OnOkListener() {
					@Override
					public void onOk(String error) {

					}

					@Override
					public void onOk() {
						// Requests page 0 with a size of 1000 for the current userid, so up to
						// 1000 circles arrive in one call.
						WebAPIManager.getInstance().getExpertsCircleList(true,
								userid, 0, 1000,
								new WebResponseHandler<List<ExpertCircle>>() {

									@Override
									public void onStart() {
										super.onStart();
									}

									@Override
									public void onError(Throwable e) {
										super.onError(e);
										TipsUtil.showTips(self, e);
										// isRefreshing tells a pull-down apart from a first load,
										// so the matching failure state is shown.
										if (listView.isRefreshing()) {
											listView.showRefreshFail();
										} else {
											listView.showLoadFail();
										}
									}

									@Override
									public void onFailure(
											WebResponse<List<ExpertCircle>> response) {
										super.onFailure(response);

										TipsUtil.showTips(self, response, true);
										if (listView.isRefreshing()) {
											listView.showRefreshFail();
										} else {
											listView.showLoadFail();
										}
									}

									@Override
									public void onSuccess(
											WebResponse<List<ExpertCircle>> response) {
										super.onSuccess(response);
										List<ExpertCircle> list = response
												.getResultObj();
										if (listView.isRefreshing()) {
											listView.completeRefresh();
										}
										// Clearing before adding means a null result leaves the
										// header list empty.
										circleListAdapter.clear();
										if (list != null) {
											circleListAdapter.add(list);
										}
									}

									@Override
									public void onFinish() {
										super.onFinish();
									}
								});
					}

				});
	}

	private void getHelpQuestions() {
		WebAPIManager.getInstance().getHelpQuestions(
				new WebResponseHandler<List<HelpQuestion>>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onError(Throwable e) {
						super.onError(e);
						TipsUtil.showTips(self, e);
						if (listView.isRefreshing()) {
							listView.showRefreshFail();
						} else {
							listView.showLoadFail();
						}
					}

					@Override
					public void onFailure(WebResponse<List<HelpQuestion>> response) {
						super.onFailure(response);

						TipsUtil.showTips(self, response, true);
						if (listView.isRefreshing()) {
							listView.showRefreshFail();
						} else {
							listView.showLoadFail();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onSuccess(WebResponse<List<HelpQuestion>> response) {
						super.onSuccess(response);

						List<HelpQuestion> list = response.getResultObj();
						if (listView.isRefreshing()) {
							listView.completeRefresh();
						}

						// Questions follow the same rule: each success replaces the whole list,
						// and a null result empties it.
						adapter.clear();
						if (list != null) {
							adapter.add(list);
						}
					}
				});
	}

}
