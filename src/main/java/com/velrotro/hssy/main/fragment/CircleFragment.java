/*
 * Shows a list of circle posts loaded in offsets of 20, with pull-down refresh and load-more at
 * the bottom. userId from the host intent names whose posts are requested, and the "user_id"
 * stored in sp is the viewer. The adapter gets a flag for whether these two differ. When
 * currentUserId is empty, onResume re-reads it and reloads from offset 0. A click on an item opens
 * CircleActivity with the user id and the circle id.
 */
package com.velrotro.hssy.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.easy.util.EmptyUtil;
import com.easy.util.SPFile;
import com.velrotro.hssy.adapter.CircleListAdapter;
import com.velrotro.hssy.adapter.listener.OnItemClickListener;
import com.velrotro.hssy.base.BaseFragment;
import com.velrotro.hssy.bean.Circle;
import com.velrotro.hssy.main.activity.CircleActivity;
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
 * 功能：车友圈
 */

public class CircleFragment extends BaseFragment {
    
    private CircleListAdapter circleListAdapter;
    private RefreshListView listView;
    /**
     * User id from the host intent, passed both to the list request and to the detail screen.
     */
    private String userId;
    /**
     * Stored "user_id" seen at the last check. While it is empty, every onResume reloads the list.
     */
    private String currentUserId;

    @Override
    public void onResume() {
        super.onResume();
        // If the stored value is still empty, the same reload repeats on every resume.
        if (EmptyUtil.isEmpty(currentUserId)) {
            currentUserId = sp.getString("user_id", "");
            circleListAdapter.clear();
            listView.setRefreshing(true);
            listView.setLoading(false);
            loadCircleList(0);
            circleListAdapter.updateUserId();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_car_list, null);
        userId = getActivity().getIntent().getStringExtra("userId");
        currentUserId = sp.getString("user_id", "");

        listView = (RefreshListView) view.findViewById(R.id.rlv_car_list);
        // The last argument is true when the intent's userId differs from the stored "user_id".
        circleListAdapter = new CircleListAdapter(getActivity(), new ArrayList<Circle>(), !userId.equals(currentUserId));
        listView.setAdapter(circleListAdapter);

        //下拉刷新
        listView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
            @Override
            public void onDropDown() {
                listView.setRefreshing(true);
                listView.setLoading(false);
                loadCircleList(0);
            }
        });
        //上拉加载更多
        listView.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loads by item offset rather than by page, so 40 loaded items request start 40.
                loadCircleList(circleListAdapter.getCount());
            }
        });
        listView.setRefreshing(true);
        listView.setLoading(false);
        loadCircleList(0);

        circleListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int i) {
                Intent intent = new Intent(getActivity(), CircleActivity.class);
                intent.putExtra("userId", userId);
                intent.putExtra("circle_id", circleListAdapter.get(i).getId());
                getActivity().startActivity(intent);
            }
        });

        return view;
    }

    private void loadCircleList(final int start) {
        // Creates sp from the "config" file before reading the stored user id, when it has not
        // been set yet.
        if (sp == null) {
            sp = new SPFile(getActivity(), "config");
        }
        // Arguments are null, the viewed userId, the stored "user_id", the start offset and a page
        // size of 20.
        WebAPIManager.getInstance().getCircleList(null, userId, sp.getString("user_id", ""), start, 20, new WebResponseHandler<List<Circle>>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (getActivity() != null)
                    TipsUtil.showTips(getActivity(), e);
                // Error and failure keep the existing rows and show a failure state on whichever
                // indicator is active.
                if (listView.isRefreshing()) {
                    listView.showRefreshFail();
                } else {
                    listView.showLoadFail();
                }
            }

            @Override
            public void onFailure(WebResponse<List<Circle>> response) {
                super.onFailure(response);
                if (getActivity() != null)
                    TipsUtil.showTips(getActivity(), response, true);
                if (listView.isRefreshing()) {
                    listView.showRefreshFail();
                } else {
                    listView.showLoadFail();
                }
            }

            @Override
            public void onSuccess(WebResponse<List<Circle>> response) {
                super.onSuccess(response);
                List<Circle> list = response.getResultObj();
                // A refresh clears the old rows before the new ones are added.
                if (listView.isRefreshing()) {
                    circleListAdapter.clear();
                    listView.completeRefresh();
                } else {
                    // A response for offset 0 replaces the list even when it arrives after the refresh ended.
                    if (start == 0)
                        circleListAdapter.clear();
                    listView.completeLoad();
                }
                if (EmptyUtil.notEmpty(list)) {
                    circleListAdapter.add(list);
                    // A full page of 20 keeps load-more available, while 13 items, an empty list
                    // or null show no-more.
                    if (list.size() < 20) {
                        listView.showNoMore();
                    } else {
                        listView.prepareLoad();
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
}
