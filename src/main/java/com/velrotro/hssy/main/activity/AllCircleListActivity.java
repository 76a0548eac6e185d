/*
 * Shows a paged list of circles, or of expert circles when the starting intent sets
 * is_expert_circle, and lets the user join or leave the circle shown in a header row. Loads
 * restart from offset 0 on resume, on a drop-down and on a refresh broadcast, while reaching the
 * list bottom fetches the next page of 20 through WebAPIManager. In plain mode the first circle of
 * a refreshed page is lifted into the header and kept as xyCircle, and the rest go to the adapter,
 * which shifts the next paging offset by one. Joining or leaving updates the header in place and
 * broadcasts a refresh that this screen's own receiver skips.
 */
package com.velrotro.hssy.main.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.easy.util.EmptyUtil;
import com.easy.util.SPFile;
import com.easy.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.velrotro.hssy.account.LoginActivity;
import com.velrotro.hssy.adapter.CircleListAdapter;
import com.velrotro.hssy.adapter.listener.OnItemClickListener;
import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssy.bean.Circle;
import com.velrotro.hssy.bean.ExpertCircle;
import com.velrotro.hssy.constant.KEY;
import com.velrotro.hssy.dialog.LoadingDialog;
import com.velrotro.hssy.dialog.WaterBlueDialog;
import com.velrotro.hssy.dialog.listener.OnOkListener;
import com.velrotro.hssy.util.ImageLoaderManager;
import com.velrotro.hssy.util.TipsUtil;
import com.velrotro.hssy.view.DropDownListView;
import com.velrotro.hssy.view.RefreshListView;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.MyApplication;
import com.velrotro.hssychargingpole.R;

import java.util.ArrayList;
import java.util.List;

public class AllCircleListActivity extends BaseActivity {
    private RefreshListView listView;
    private CircleListAdapter circleListAdapter;
    /**
     * True from a circle-list request's onStart until its onFinish; only getCircleList reads it,
     * so expert-list loads are not guarded by it.
     */
    private boolean isLoading;
    /**
     * Set when a refresh is asked for while a circle-list request runs; onFinish then starts one
     * refresh from offset 0, so several deferred refreshes collapse into one.
     */
    private boolean pendingRefresh;
    private LoadingDialog loadingDialog;
    private DisplayImageOptions options;
    /**
     * Views of the header row; they display xyCircle and are filled only by a refreshed plain
     * circle page.
     */
    private ImageView iv_avatar;
    private TextView tv_name, tv_detail, tv_circle_num, tv_topic_num;
    private Button btn_join;
    private SPFile sp;
    /**
     * Re-read from the config preferences on every resume, so a login or logout made elsewhere is
     * picked up; null when no user id is stored.
     */
    private String userId;
    /**
     * First circle of the latest non-empty refreshed page in plain mode; null until such a page
     * arrives and never set in expert mode, so the header, join button and member-count clicks do
     * nothing while it is null (apart from the login redirect).
     */
    private Circle xyCircle;
    private boolean isExpertCircle;//是否是专家圈列表

    @Override
    protected void initData() {
        super.initData();
        sp = new SPFile(this, "config");
        userId = sp.getString("user_id", null);
        isExpertCircle = getIntent().getBooleanExtra("is_expert_circle", false);
        circleListAdapter = new CircleListAdapter(this, new ArrayList<Circle>(), true);
        // Avatar options for the header: the shared default options, with the touxiang drawable
        // for empty, failed and loading images, and corners rounded by the w35 dimension.
        options = new DisplayImageOptions.Builder()
                .cloneFrom(ImageLoaderManager.getInstance().getDefaultDisplayOptions())
                .showImageForEmptyUri(R.drawable.touxiang)
                .showImageOnFail(R.drawable.touxiang)
                .showImageOnLoading(R.drawable.touxiang)
                .displayer(new RoundedBitmapDisplayer((int) getResources().getDimension(R.dimen.w35)))
                .build();

        // The adapter is told it holds expert circles; the same flag is passed on to
        // CircleActivity from item clicks.
        if (isExpertCircle) {
            circleListAdapter.setExpertCircle(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Builds the preferences here too if they are still missing, since the user id must be
        // read before any request.
        if (sp == null)
            sp = new SPFile(this, "config");
        userId = sp.getString("user_id", null);
        // Every resume reloads from offset 0: the list is put into refreshing state, load-more
        // stays off until the first page arrives, and the adapter is emptied.
        listView.showRefreshing(true);
        listView.setLoadable(false);
        circleListAdapter.clear();
        if (isExpertCircle) {
            getExpertCircleList(0);
        } else {
            getCircleList(0, true);
        }
        // The request above has already captured userId, so updateUserId here only affects how the
        // adapter shows its rows.
        circleListAdapter.updateUserId();
    }

    @Override
    protected void initUI() {
        super.initUI();
        setContentView(R.layout.activity_expert_list);
        // The header row reuses the circle list item layout so the first circle looks like the
        // rows below it; header2 is a separate line layout placed after it.
        View header1 = getLayoutInflater().inflate(R.layout.adapter_circle_list, null);
        View header2 = getLayoutInflater().inflate(R.layout.header_width_line, null);

        iv_avatar = (ImageView) header1.findViewById(R.id.iv_avatar);
        tv_name = (TextView) header1.findViewById(R.id.tv_name);
        tv_detail = (TextView) header1.findViewById(R.id.tv_detail);
        tv_circle_num = (TextView) header1.findViewById(R.id.tv_circle_num);
        tv_topic_num = (TextView) header1.findViewById(R.id.tv_topic_num);
        btn_join = (Button) header1.findViewById(R.id.btn_join);
        // Shown by default; a refreshed page hides it again when the user owns the header circle.
        btn_join.setVisibility(View.VISIBLE);

        listView = (RefreshListView) findViewById(R.id.expert_listview);
        // Headers are built in both modes but attached only in plain mode, which needs
        // isExpertCircle already read in initData.
        if (!isExpertCircle) {
            listView.addHeaderView(header1);
            listView.addHeaderView(header2);
        }

        listView.setAdapter(circleListAdapter);
        if (isExpertCircle) {
            setTitle(R.string.all_expert_circle);
        } else {
            setTitle(R.string.all_circle);
        }

        header1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header opens its circle without is_expert_circle, since the header exists
                // only in plain mode.
                if (xyCircle != null) {
                    Intent intent = new Intent(self, CircleActivity.class);
                    intent.putExtra("userId", userId);
                    intent.putExtra("circle_id", xyCircle.getId());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // The activity itself handles the join button and member-count clicks, dispatched in
        // onClick.
        btn_join.setOnClickListener(this);
        listView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
            @Override
            public void onDropDown() {
                // Same reset as onResume: refreshing state, load-more off, adapter emptied, then a
                // reload from offset 0.
                listView.showRefreshing(true);
                listView.setLoadable(false);
                circleListAdapter.clear();

                if (isExpertCircle) {
                    getExpertCircleList(0);
                } else {
                    getCircleList(0, true);
                }
            }
        });

        listView.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isExpertCircle) {
                    getExpertCircleList(circleListAdapter.getCount());
                } else {
                    // The header circle is not in the adapter, so one is added to the adapter
                    // count for the next offset. Example: a first page of 20 gives 1 header and 19
                    // rows, so the next start is 19 + 1 = 20; after a second full page the adapter
                    // holds 39 and the next start is 40.
                    getCircleList(circleListAdapter.getCount() > 0 ? circleListAdapter.getCount() + 1 : circleListAdapter.getCount(), false);
                }
            }
        });

        circleListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(self, CircleActivity.class);
                intent.putExtra("userId", userId);
                intent.putExtra("circle_id", circleListAdapter.get(position).getId());
                // Items carry is_expert_circle so CircleActivity knows which kind of circle it
                // opens.
                intent.putExtra("is_expert_circle", isExpertCircle);
                startActivity(intent);
            }
        });

        tv_circle_num.setOnClickListener(this);
        // tv_circle_num_tag is bound only in plain mode, the mode in which the header is attached.
        if (!isExpertCircle)
            findViewById(R.id.tv_circle_num_tag).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_join://申请加入
                // Login comes from the config flag; a logged-out user is sent to LoginActivity
                // whatever the circle state.
                if (isLogin()) {
                    if (xyCircle != null) {
                        if (xyCircle.isJoined()) {
                            // The owner cannot leave, so only a toast is shown; any other member
                            // confirms first in showDialog, while a non-member joins at once with
                            // join value 1.
                            if (xyCircle.getOwnerId() != null && xyCircle.getOwnerId().equals(userId)) {//是创建者
                                ToastUtil.show(self, R.string.can_not_quit_your_circle);
                            } else {//是普通成员
                                showDialog(xyCircle.getId());
                            }
                        } else {
                            joinCircle(xyCircle.getId(), 1);
                        }
                    }
                } else {
                    Intent intentLogin = new Intent(self, LoginActivity.class);
                    startActivity(intentLogin);
                }
                break;
            //成员列表
            case R.id.tv_circle_num:
            case R.id.tv_circle_num_tag:
                if (xyCircle != null) {
                    Intent intent = new Intent(self, CircleUserListActivity.class);
                    intent.putExtra("id", xyCircle.getId());
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Asks before leaving: only the right-hand confirm button calls joinCircle with join value 0,
     * and the left one just closes the dialog.
     */
    private void showDialog(final String circleId) {
        final WaterBlueDialog waterBlueDialog = new WaterBlueDialog(self);
        waterBlueDialog.setContent("确定要退出此圈子？");
        waterBlueDialog.setLeftBtnText("取消");
        waterBlueDialog.setRightBtnText("确定");
        waterBlueDialog.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                waterBlueDialog.dismiss();
                joinCircle(circleId, 0);
            }
        });
        waterBlueDialog.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                waterBlueDialog.dismiss();
            }
        });
        waterBlueDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // listView is used right after super.onCreate, so it must already be found by then; the
        // list starts in refreshing state with load-more off until the first page arrives.
        listView.showRefreshing(true);
        listView.setLoadable(false);
        // Registered for the activity's whole life rather than per resume, so updates that arrive
        // while it is in the background still change the list; onDestroy removes it.
        registerReceiver(updateCircleListBoradcast, new IntentFilter("com.gizwits.wztschargingpole.update_circle_list"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // An exception from unregistering, as when the receiver was never registered, is
            // swallowed so destruction continues.
            unregisterReceiver(updateCircleListBoradcast);
        } catch (Exception e) {
        }
    }

    private BroadcastReceiver updateCircleListBoradcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // Broadcasts marked is_ignored are skipped; joinCircle sends its own broadcast
                // with that flag, so this screen does not reload after its own join or leave.
                boolean isIgnored = intent.getBooleanExtra("is_ignored", false);
                if (!isIgnored) {
                    boolean isRefresh = intent.getBooleanExtra("is_refresh", false);
                    if (isRefresh) {//刷新圈子列表
                        // is_refresh asks the list to run its drop-down refresh.
                        listView.onDropDown();
                    } else {//刷新普通项
                        String circleId = intent.getStringExtra("circle_id");
                        boolean isJoin = intent.getBooleanExtra("is_join", false);
                        // If the changed circle is the header circle, only the join button's
                        // selected state changes; otherwise the adapter item with that id gets its
                        // joined flag and the list is redrawn. A missing or empty circle_id
                        // changes nothing.
                        if (xyCircle != null && xyCircle.getId().equals(circleId)) {
                            btn_join.setSelected(isJoin);
                        } else {
                            if (EmptyUtil.notEmpty(circleId) && circleListAdapter != null) {
                                List<Circle> circleList = circleListAdapter.getItems();
                                for (Circle circle : circleList) {
                                    if (circle.getId().equals(circleId)) {
                                        circle.setJoined(isJoin);
                                        circleListAdapter.notifyDataSetChanged();
                                        // Ids are taken as unique: the loop stops at the first
                                        // match.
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

    /**
     * 判断是否登录
     */
    private boolean isLogin() {
        return sp.getBoolean(KEY.CONFIG.IS_LOGIN, false);
    }

    /***
     * 加入或者退出圈子
     */
    private void joinCircle(String circleId, int join) {
        // join is 1 to join and 0 to leave, as the callers pass it. A loading dialog still showing
        // from an earlier call is dismissed before a new one replaces it, and onFinish closes it
        // after success or failure.
        WebAPIManager.getInstance().joinCircle(userId, circleId, join, new WebResponseHandler<Object>() {
            @Override
            public void onStart() {
                super.onStart();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                loadingDialog = new LoadingDialog(self, R.string.waiting);
                loadingDialog.showDialog();
            }

            @Override
            public void onError(Throwable error) {
                super.onError(error);
                TipsUtil.showTips(self, error);
            }

            @Override
            public void onFailure(WebResponse<Object> errorResponse) {
                super.onFailure(errorResponse);
                TipsUtil.showTips(self, errorResponse, true);
            }

            @Override
            public void onSuccess(WebResponse<Object> response) {
                super.onSuccess(response);
                ToastUtil.show(self, response.getMessage());
                // The new state comes from flipping the button's selected state, not from the
                // response; the joined flag, label and member count all follow that flip. Example:
                // 12 members and not joined, a successful join selects the button, shows
                // had_joined and sets the count to 13.
                btn_join.setSelected(!btn_join.isSelected());
                xyCircle.setJoined(btn_join.isSelected());
                if (btn_join.isSelected()) {
                    btn_join.setText(R.string.had_joined);
                } else {
                    btn_join.setText(R.string.join);
                }
                if (btn_join.isSelected()) {
                    xyCircle.setUserCount(xyCircle.getUserCount() + 1);
                } else {
                    xyCircle.setUserCount(xyCircle.getUserCount() - 1);
                }
                tv_circle_num.setText(xyCircle.getUserCount() + "");
                //更新广播
                Intent intent = new Intent();
                // Other screens listening on this action get a full refresh; is_ignored keeps this
                // activity's own receiver from reloading.
                intent.setAction("com.gizwits.wztschargingpole.update_circle_list");
                intent.putExtra("is_refresh", true);
                intent.putExtra("is_ignored", true);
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

    /**
     * 获取所有专家圈列表
     */
    private void getExpertCircleList(final int start) {
        // The expert request is made only when loadExpertType calls back onOk() with no argument;
        // the onOk(String) callback does nothing, so no request is made on that path.
        MyApplication.getInstance().loadExpertType(new OnOkListener() {
            @Override
            public void onOk(String str) {
            }

            @Override
            public void onOk() {
                WebAPIManager.getInstance().getExpertsCircleList(null, userId, start, 20, new WebResponseHandler<List<ExpertCircle>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onError(Throwable error) {
                        super.onError(error);
                        TipsUtil.showTips(self, error);
                        // Whether the list was refreshing decides which failure state is shown.
                        if (listView.isRefreshing()) {
                            listView.showRefreshFail();
                        } else {
                            listView.showLoadFail();
                        }
                    }

                    @Override
                    public void onFailure(WebResponse<List<ExpertCircle>> errorResponse) {
                        super.onFailure(errorResponse);
                        TipsUtil.showTips(self, errorResponse);
                        if (listView.isRefreshing()) {
                            listView.showRefreshFail();
                        } else {
                            listView.showLoadFail();
                        }
                    }

                    @Override
                    public void onSuccess(WebResponse<List<ExpertCircle>> response) {
                        super.onSuccess(response);
                        List<ExpertCircle> experts = response.getResultObj();
                        // The refresh or load is completed before the new rows are added; rows are
                        // appended without clearing, relying on the clear done before offset 0
                        // loads.
                        if (listView.isRefreshing()) {
                            listView.completeRefresh();
                        } else {
                            listView.completeLoad();
                        }

                        if (EmptyUtil.notEmpty(experts)) {//有数据
                            circleListAdapter.add(experts);
                            // Fewer than 20 rows marks the last page, so a page of 7 shows
                            // no-more, while exactly 20 re-enables load-more.
                            if (experts.size() < 20) {
                                listView.showNoMore();
                            } else {
                                listView.prepareLoad();
                            }
                            // After a reload from offset 0 the list is scrolled to position 1.
                            if (start == 0) {
                                listView.setSelection(1);
                            }
                        } else {
                            listView.showNoMore();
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

    /**
     * 访问圈子列表
     */
    private void getCircleList(final int start, final boolean isRefrehsh) {
        // While a request is in flight a refresh is deferred until it finishes and other calls are
        // dropped. The flag is set in onStart() and cleared in onFinish(), which runs after success
        // or failure.
        if (isLoading) {
            if (isRefrehsh) {
                pendingRefresh = true;
            }
            return;
        }

        // Asks for 20 circles from start with the userId read at the last resume, null when no one
        // is logged in.
        WebAPIManager.getInstance().getCircleList(null, null, userId, start, 20, new WebResponseHandler<List<Circle>>() {
            @Override
            public void onStart() {
                super.onStart();
                isLoading = true;
            }

            @Override
            public void onError(Throwable error) {
                super.onError(error);
                TipsUtil.showTips(self, error);
                // isRefrehsh is checked as well as the list state, so a refresh started from
                // pendingRefresh still reports a refresh failure even when the list is not in
                // refreshing state.
                if (listView.isRefreshing() || isRefrehsh) {
                    listView.showRefreshFail();
                } else {
                    listView.showLoadFail();
                }
            }

            @Override
            public void onFailure(WebResponse<List<Circle>> errorResponse) {
                super.onFailure(errorResponse);
                TipsUtil.showTips(self, errorResponse, true);
                if (listView.isRefreshing() || isRefrehsh) {
                    listView.showRefreshFail();
                } else {
                    listView.showLoadFail();
                }
            }

            @Override
            public void onSuccess(WebResponse<List<Circle>> response) {
                super.onSuccess(response);
                List<Circle> list = response.getResultObj();
                if (EmptyUtil.notEmpty(list)) {
                    if (isRefrehsh) {
                        // Clearing again on success makes a refresh replace whatever rows the
                        // adapter holds by then.
                        circleListAdapter.clear();

                        // The first circle goes only to the header, never into the adapter, which
                        // is why the bottom listener adds one to the adapter count for the next
                        // offset.
                        xyCircle = list.get(0);
                        //第一个圈子显示在顶部
                        tv_name.setText(xyCircle.getCircleName());
                        tv_detail.setText(xyCircle.getDescription());
                        tv_circle_num.setText(xyCircle.getUserCount() + "");
                        tv_topic_num.setText(xyCircle.getArticleCount() + "");
                        ImageLoaderManager.getInstance().displayImage(xyCircle.getCover(), iv_avatar, options, true);
                        btn_join.setSelected(xyCircle.isJoined());
                        if (xyCircle.isJoined()) {
                            btn_join.setText(R.string.had_joined);
                        } else {
                            btn_join.setText(R.string.join);
                        }

                        // The owner sees no join button, matching onClick, which refuses to let
                        // the owner leave.
                        if (xyCircle.getOwnerId() != null && xyCircle.getOwnerId().equals(userId)) {
                            btn_join.setVisibility(View.GONE);
                        } else {
                            btn_join.setVisibility(View.VISIBLE);
                        }

                        // Items 1 to size - 1 go to the adapter: a page of 20 gives 19 rows, and a
                        // one-item page leaves the adapter empty with only the header filled.
                        if (list.size() > 1) {
                            List<Circle> circleList = new ArrayList<>();
                            for (int i = 1; i < list.size(); i++) {
                                circleList.add(list.get(i));
                            }
                            circleListAdapter.add(circleList);
                        }
                        listView.completeRefresh();
                    } else {
                        // A later page is appended in full, with nothing lifted into the header.
                        circleListAdapter.add(list);
                        listView.completeLoad();
                    }

                    // Fewer than the 20 results asked for ends paging; otherwise load-more is
                    // re-enabled.
                    if (list.size() < 20) {
                        listView.showNoMore();
                    } else {
                        listView.prepareLoad();
                    }
                } else {
                    // On an empty page the header and xyCircle keep what the previous refresh set;
                    // only the list state is closed and paging ended.
                    if (listView.isRefreshing() || isRefrehsh) {
                        listView.completeRefresh();
                    } else {
                        listView.completeLoad();
                    }
                    listView.showNoMore();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                isLoading = false;
                // A refresh deferred during this request starts only now, after isLoading is
                // cleared, so the guard does not drop it.
                if (pendingRefresh) {
                    pendingRefresh = false;
                    getCircleList(0, true);
                }
            }
        });
    }

}
