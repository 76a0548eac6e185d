/*
 * Shows a circles screen: a header that features the first recommended circle with a join button
 * and a short list of the other recommendations, above a pull-to-refresh list of the circles the
 * logged-in user has joined. onResume and each pull-down fetch both lists from the web API. The
 * recommended request fills the featured header (xyCircle) and the header's nested list, while the
 * joined-circles request appends into the outer list. A broadcast receiver, registered in
 * onCreateView and removed in onDestroyView, keeps join flags in sync when another screen changes
 * a circle. joinCircle flips the featured circle's state and member count after the server reports
 * success.
 */
package com.velrotro.xs.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easy.util.EmptyUtil;
import com.easy.util.SPFile;
import com.easy.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.velrotro.hssy.account.LoginActivity;
import com.velrotro.hssy.adapter.CircleListAdapter;
import com.velrotro.hssy.adapter.listener.OnItemClickListener;
import com.velrotro.hssy.base.BaseFragment;
import com.velrotro.hssy.bean.Circle;
import com.velrotro.hssy.dialog.WaterBlueDialog;
import com.velrotro.hssy.main.activity.AllCircleListActivity;
import com.velrotro.hssy.main.activity.CircleActivity;
import com.velrotro.hssy.main.activity.CircleUserListActivity;
import com.velrotro.hssy.util.ImageLoaderManager;
import com.velrotro.hssy.util.TipsUtil;
import com.velrotro.hssy.view.DropDownListView;
import com.velrotro.hssy.view.RefreshListView;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.R;
import com.velrotro.xs.activity.MyCircleActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The outer RefreshListView holds the joined circles and carries the recommendation header as a
 * list header; lv_circle is a separate ListView nested inside that header.
 */
public class RecommendCircleFragment extends BaseFragment {

    private RefreshListView rlv_car_list;
    private ListView lv_circle;

    private Button btn_join;

    /**
     * Backs the header's nested list and holds the recommended circles except the first, which is
     * shown as xyCircle; myCircleAdapter backs the outer list.
     */
    private CircleListAdapter recommendedCircleAdapter;
    private CircleListAdapter myCircleAdapter;
    /**
     * Read from the "user_id" preference on every resume, with an empty-string default, so
     * requests and click intents use the value from the last resume.
     */
    private String userId;

    private ImageView iv_avatar;
    private TextView tv_name;
    private TextView tv_detail;
    private TextView tv_circle_num;
    private TextView tv_topic_num;

    /**
     * Built in onCreateView and used only for the featured circle's cover image.
     */
    private DisplayImageOptions options;

    private LinearLayout ll_my_circle;
    private LinearLayout ll_content;
    /**
     * First entry of the last non-empty recommended response; it stays null until then, and the
     * click handlers that need it return early while it is null.
     */
    private Circle xyCircle;

    /**
     * Reads the extras is_ignored, is_refresh, circle_id and is_join, and each case returns as
     * soon as it has been handled.
     */
    private BroadcastReceiver updateCircleListBoradcast = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            // An ignored broadcast is dropped before any other extra is read.
            boolean isIgnored = intent.getBooleanExtra("is_ignored", false);
            if (isIgnored) {
                return;
            }

            // A refresh request takes the same path as a manual pull-down, reloading both lists.
            boolean isRefresh = intent.getBooleanExtra("is_refresh", false);
            if (isRefresh) {
                rlv_car_list.onDropDown();
                return;
            }

            String circleId = intent.getStringExtra("circle_id");
            boolean isJoin = intent.getBooleanExtra("is_join", false);

            // The featured circle is checked first. A match there updates the button's selected
            // state, its text and the joined flag, not the member count.
            if (xyCircle != null && xyCircle.getId().equals(circleId)) {
                btn_join.setSelected(isJoin);
                xyCircle.setJoined(isJoin);
                btn_join.setText(isJoin ? R.string.had_joined : R.string.join);
                return;
            }

            // A missing or empty id, or an adapter that does not exist yet, stops the update here.
            if (!EmptyUtil.notEmpty(circleId)
                    || recommendedCircleAdapter == null) {
                return;
            }

            // Only the header's remaining recommended circles are searched; the joined-circles
            // adapter is not changed. Only the first matching circle is updated before the view is
            // refreshed.
            List<Circle> circleList = recommendedCircleAdapter.getItems();
            for (Circle circle : circleList) {
                if (circle.getId().equals(circleId)) {
                    circle.setJoined(isJoin);
                    recommendedCircleAdapter.notifyDataSetChanged();
                    break;
                }
            }

        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Copies the default display options, uses the avatar drawable for loading, empty and
        // failed images, and rounds the corners with the h25 dimension truncated to whole pixels.
        this.options = new DisplayImageOptions.Builder()
                .cloneFrom(ImageLoaderManager.getInstance().getDefaultDisplayOptions())
                .showImageForEmptyUri(R.drawable.touxiang)
                .showImageOnFail(R.drawable.touxiang)
                .showImageOnLoading(R.drawable.touxiang).displayer(
                new RoundedBitmapDisplayer((int) (getResources().getDimension(R.dimen.h25))))
                .build();

        View view = inflater.inflate(R.layout.fragment_car_list, null);

        View header = inflater.inflate(R.layout.header_recomend_circle, null);
        ll_content = (LinearLayout) header.findViewById(R.id.ll_content);
        // INVISIBLE keeps the header's space in the layout until the first non-empty recommended
        // response makes the card visible.
        ll_content.setVisibility(View.INVISIBLE);

        iv_avatar = (ImageView) header.findViewById(R.id.iv_avatar);

        tv_name = (TextView) header.findViewById(R.id.tv_name);
        tv_detail = (TextView) header.findViewById(R.id.tv_detail);
        tv_circle_num = (TextView) header.findViewById(R.id.tv_circle_num);
        tv_topic_num = (TextView) header.findViewById(R.id.tv_topic_num);

        btn_join = (Button) header.findViewById(R.id.btn_join);
        lv_circle = (ListView) header.findViewById(R.id.lv_circle);
        ll_my_circle = (LinearLayout) header.findViewById(R.id.ll_my_circle);

        rlv_car_list = (RefreshListView) view.findViewById(R.id.rlv_car_list);
        // Within this class, loadCircleList is only ever called with start 0, so the outer list is
        // filled by refreshes alone.
        rlv_car_list.setLoadable(false);

        // All of these clicks, together with btn_join and tv_circle_num below, are routed to
        // onClick.
        header.findViewById(R.id.tv_circle_num_tag).setOnClickListener(this);
        header.findViewById(R.id.tv_more).setOnClickListener(this);
        header.findViewById(R.id.tv_more_my_circle).setOnClickListener(this);
        ll_content.setOnClickListener(this);

        btn_join.setOnClickListener(this);
        tv_circle_num.setOnClickListener(this);

        rlv_car_list.addHeaderView(header);

        myCircleAdapter = new CircleListAdapter(getActivity(), new ArrayList<Circle>(), false);
        rlv_car_list.setAdapter(myCircleAdapter);

        //加载推荐的圈子列表
        recommendedCircleAdapter = new CircleListAdapter(getActivity(), new ArrayList<Circle>(),
                true);
        lv_circle.setAdapter(recommendedCircleAdapter);

        // A pull-down clears and reloads the joined list only when logged in, and always reloads
        // the recommended list.
        rlv_car_list.setOnDropDownListener(new DropDownListView.OnDropDownListener() {

            @Override
            public void onDropDown() {
                rlv_car_list.setRefreshing(true);
                rlv_car_list.setLoading(false);
                if (isLogin()) {
                    myCircleAdapter.clear();
                    loadCircleList(0);
                }
                getRecommendedCircleList();
            }
        });

        //监听圈子状态修改的广播
        getActivity().registerReceiver(updateCircleListBoradcast,
                new IntentFilter("com.gizwits.wztschargingpole.update_circle_list"));

        // Both item-click listeners open the circle page with the current userId and the id of the
        // circle at the clicked position.
        myCircleAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivity(), CircleActivity.class);
                intent.putExtra("userId", userId);
                intent.putExtra("circle_id", myCircleAdapter.get(position).getId());
                getActivity().startActivity(intent);
            }
        });

        recommendedCircleAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivity(), CircleActivity.class);
                intent.putExtra("userId", userId);
                intent.putExtra("circle_id", recommendedCircleAdapter.get(position).getId());
                getActivity().startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read here so that a login or logout on another screen is picked up when this one
        // returns.
        userId = sp.getString("user_id", "");

        //加载推荐列表
        rlv_car_list.setRefreshing(true);
        rlv_car_list.setLoading(false);
        getRecommendedCircleList();

        // When logged out, the joined section is hidden and emptied, but the recommended list is
        // still requested above.
        if (!isLogin()) {
            ll_my_circle.setVisibility(View.GONE);
            myCircleAdapter.clear();
            return;
        }

        //加载我加入的圈子列表
        recommendedCircleAdapter.updateUserId();
        myCircleAdapter.updateUserId();
        myCircleAdapter.clear();
        loadCircleList(0);
        ll_my_circle.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // The exception is swallowed, so an unregister call for a receiver that is not
            // registered does not crash the teardown.
            getActivity().unregisterReceiver(updateCircleListBoradcast);
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_more:
                Intent intent = new Intent(getActivity(), AllCircleListActivity.class);
                getActivity().startActivity(intent);
                break;
            // Opens the user's own circle list, or the login screen when nobody is logged in.
            case R.id.tv_more_my_circle:
                if (isLogin()) {
                    intent = new Intent(getActivity(), MyCircleActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent);
                }

                break;

            // Tapping the featured card opens that circle's page.
            case R.id.ll_content:
                if (xyCircle == null) {
                    return;
                }

                intent = new Intent(getActivity(), CircleActivity.class);
                intent.putExtra("userId", userId);
                intent.putExtra("circle_id", xyCircle.getId());
                startActivity(intent);

                break;

            // Requires login. A joined member is asked to confirm leaving, except the owner, who
            // gets a toast instead; a non-member sends a join request with 1.
            case R.id.btn_join:
                if (!isLogin()) {
                    Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent1);
                    return;
                }
                if (xyCircle == null) {
                    return;
                }

                if (xyCircle.isJoined()) {

                    if (xyCircle.getOwnerId().equals(userId)) {
                        ToastUtil.show(getActivity(), R.string.can_not_quit_your_circle);
                        return;
                    }
                    showDialog(xyCircle.getId());

                } else {
                    joinCircle(xyCircle.getId(), 1);
                }

                break;

            // The member-count label and the number both open the featured circle's member list
            // with type 1.
            case R.id.tv_circle_num_tag:
            case R.id.tv_circle_num:
                if (xyCircle == null) {
                    return;
                }

                intent = new Intent(getActivity(), CircleUserListActivity.class);
                intent.putExtra("id", xyCircle.getId());
                intent.putExtra("type", 1);
                startActivity(intent);

        }
    }

    /***
     * 显示退出圈子提示框
     *
     * @param circleId
     */
    private void showDialog(final String circleId) {

        // Only the right button sends the quit request, with join 0, after closing the dialog; the
        // left button just closes it.
        final WaterBlueDialog waterBlueDialog = new WaterBlueDialog(getActivity());
        waterBlueDialog.setContent("确定要退出此圈子？");
        waterBlueDialog.setLeftBtnText("取消");
        waterBlueDialog.setRightBtnText("确定");
        waterBlueDialog.setRightListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                waterBlueDialog.dismiss();
                joinCircle(circleId, 0);
            }
        });
        waterBlueDialog.setLeftListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                waterBlueDialog.dismiss();
            }
        });

        waterBlueDialog.show();
    }

    /**
     * join is 1 to join and 0 to leave. A loading dialog is shown in onStart and removed in
     * onFinish, and errors and failures are reported through TipsUtil.
     */
    private void joinCircle(String circleId, int join) {
        WebAPIManager.getInstance().joinCircle(userId, circleId, join,
                new WebResponseHandler<Object>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog(R.string.loading);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        TipsUtil.showTips(getActivity(), e);
                    }

                    @Override
                    public void onFailure(WebResponse<Object> response) {
                        super.onFailure(response);
                        TipsUtil.showTips(getActivity(), response, true);
                    }

                    @Override
                    public void onSuccess(WebResponse<Object> response) {
                        super.onSuccess(response);
                        ToastUtil.show(getActivity(), response.getMessage());

                        // The new state comes from toggling the button rather than from the join
                        // argument. For example, with the button unselected and a count of 12,
                        // success selects it, sets the text to had_joined and shows 13; a later
                        // successful quit shows 12 again.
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
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissLoadingDialog();
                    }
                });
    }

    private void getRecommendedCircleList() {
        // Requests the first 20 recommended circles for the current userId.
        WebAPIManager.getInstance().getCircleList(true, null, userId, 0, 20,
                new WebResponseHandler<List<Circle>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showTips(e);

                        // The refreshing flag set before the call decides which failure indicator
                        // the list shows.
                        if (rlv_car_list.isRefreshing()) {
                            rlv_car_list.showRefreshFail();
                        } else {
                            rlv_car_list.showLoadFail();
                        }
                    }

                    @Override
                    public void onFailure(WebResponse<List<Circle>> response) {
                        super.onFailure(response);
                        showTips(response);
                        if (rlv_car_list.isRefreshing()) {
                            rlv_car_list.showRefreshFail();
                        } else {
                            rlv_car_list.showLoadFail();
                        }
                    }

                    @Override
                    public void onSuccess(WebResponse<List<Circle>> response) {
                        super.onSuccess(response);

                        List<Circle> list = response.getResultObj();
                        // When logged out, no joined-circles request runs, so this response ends
                        // the refresh; when logged in, the refresh is ended by loadCircleList's
                        // success.
                        if (!isLogin()) {
                            rlv_car_list.completeRefresh();
                        }
                        // Clearing before the empty check means an empty response empties the
                        // header list but leaves the previous featured circle and the visible card
                        // unchanged.
                        recommendedCircleAdapter.clear();

                        if (!EmptyUtil.notEmpty(list)) {
                            return;
                        }

                        if (ll_content.getVisibility() == View.INVISIBLE) {
                            ll_content.setVisibility(View.VISIBLE);
                        }

                        // The first circle becomes the featured one. For example, a response of 5
                        // circles shows circle 0 in the card and the other 4 in the header list,
                        // while a single circle leaves that list empty.
                        xyCircle = list.get(0);
                        tv_name.setText(xyCircle.getCircleName());
                        tv_detail.setText(xyCircle.getDescription());
                        tv_circle_num.setText(xyCircle.getUserCount() + "");
                        tv_topic_num.setText(xyCircle.getArticleCount() + "");
                        ImageLoaderManager.getInstance().displayImage(xyCircle.getCover(),
                                iv_avatar, options, true);

                        btn_join.setSelected(xyCircle.isJoined());
                        if (xyCircle.isJoined()) {
                            btn_join.setText(R.string.had_joined);
                        } else {
                            btn_join.setText(R.string.join);
                        }

                        if (list.size() > 1) {
                            // The response list itself is changed here, so the adapter receives it
                            // without the featured circle.
                            list.remove(0);
                            recommendedCircleAdapter.add(list);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    /**
     * Recreates the "config" preferences file if sp is still null, then requests 10 joined circles
     * beginning at start and appends them to myCircleAdapter.
     */
    private void loadCircleList(int start) {
        if (sp == null) {
            sp = new SPFile(getActivity(), "config");      //保存用户信息
        }

        // The user id is read from preferences again here rather than taken from the userId field,
        // which is passed as the second argument.
        WebAPIManager.getInstance().getCircleList(null, userId, sp.getString("user_id", ""), start, 10,
                new WebResponseHandler<List<Circle>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Tips are shown only while the fragment is still attached to an activity,
                        // and the list's failure indicator is updated either way.
                        if (getActivity() != null) {
                            TipsUtil.showTips(getActivity(), e);
                        }

                        if (rlv_car_list.isRefreshing()) {
                            rlv_car_list.showRefreshFail();
                        } else {
                            rlv_car_list.showLoadFail();
                        }
                    }

                    @Override
                    public void onFailure(WebResponse<List<Circle>> response) {
                        super.onFailure(response);
                        if (getActivity() != null) {
                            TipsUtil.showTips(getActivity(), response, true);
                        }

                        if (rlv_car_list.isRefreshing()) {
                            rlv_car_list.showRefreshFail();
                        } else {
                            rlv_car_list.showLoadFail();
                        }
                    }

                    @Override
                    public void onSuccess(WebResponse<List<Circle>> response) {
                        super.onSuccess(response);
                        // Results are appended rather than replacing the list, so callers clear
                        // myCircleAdapter first, as onResume and the pull-down listener do.
                        List<Circle> list = response.getResultObj();
                        rlv_car_list.completeRefresh();
                        rlv_car_list.completeRefresh();
                        // An empty or null result ends the refresh and leaves the cleared list
                        // empty.
                        if (EmptyUtil.notEmpty(list)) {
                            myCircleAdapter.add(list);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }
}
