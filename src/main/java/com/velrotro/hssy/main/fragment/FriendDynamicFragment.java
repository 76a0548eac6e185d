/*
 * Shows friends' circle messages in a pull-to-refresh list, paged twenty at a time with a
 * different type filter from the comment list, and opens a person's circle page when an item is
 * tapped. The first load and each pull-down clear or disable bottom loading, show the refreshing
 * header and request offset 0. The bottom listener requests the next page using the adapter count
 * as the offset. A generation counter, advanced only by refresh requests, lets onSuccess drop
 * results from a refresh that a newer refresh has replaced.
 */
package com.velrotro.hssy.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.easy.util.EmptyUtil;
import com.velrotro.hssy.adapter.FriendDynamicAdapter;
import com.velrotro.hssy.base.BaseFragment;
import com.velrotro.hssy.bean.Message;
import com.velrotro.hssy.main.activity.PersonalCircleActivity;
import com.velrotro.hssy.util.TipsUtil;
import com.velrotro.hssy.view.DropDownListView;
import com.velrotro.hssy.view.RefreshListView;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.R;

import java.util.ArrayList;
import java.util.List;

public class FriendDynamicFragment extends BaseFragment {

    private RefreshListView rlv_comment_me;
    private FriendDynamicAdapter adapter;

    private String userid;

    /**
     * Counts refresh requests. Each refresh increments it, and load-more requests capture the
     * current value without changing it.
     */
    private int loadGeneration;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        init();
        View view = inflater.inflate(R.layout.fragment_comment_me, null);
        rlv_comment_me = (RefreshListView) view.findViewById(R.id.rlv_comment_me);
        rlv_comment_me.setAdapter(adapter);
        initEvent();
        // The first load is shown as a refresh with bottom loading disabled, the same state a
        // pull-down produces.
        rlv_comment_me.setLoadable(false);
        rlv_comment_me.showRefreshing(true);
        loadMessage(0, true);
        return view;
    }

    private void init() {
        adapter = new FriendDynamicAdapter(getActivity(), new ArrayList<Message>());
        userid = sp.getString("user_id", null);
    }

    private void initEvent() {
        rlv_comment_me.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
            @Override
            public void onDropDown() {
                // The adapter is cleared before the new request, so the offset-0 results replace
                // the list instead of being appended.
                adapter.clear();
                rlv_comment_me.setLoadable(false);
                rlv_comment_me.showRefreshing(true);
                loadMessage(0, true);
            }
        });
        rlv_comment_me.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMessage(adapter.getCount(), false);
            }
        });
        rlv_comment_me.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Header rows shift list positions. With one header, position 1 maps to adapter
                // index 0.
                int index = position - rlv_comment_me.getHeaderViewsCount();
                Message msg = adapter.get(index);
                Intent intent = new Intent(getActivity(), PersonalCircleActivity.class);
                intent.putExtra("imgUrl", msg.getAvatarUrl());
                intent.putExtra("userName", msg.getUserName());
                // The message's type id is what the personal circle screen receives as its userId
                // extra.
                intent.putExtra("userId", msg.getTypeId());
                intent.putExtra("is_mine", false);
                getActivity().startActivity(intent);
            }
        });
    }

    private void loadMessage(int start, final boolean isRefresh) {
        if (isRefresh) {
            // Example: refresh A takes generation 1, and a second pull-down takes 2. When A's
            // success arrives, 1 != 2, so its page is dropped instead of being appended after the
            // clear. A load-more issued after the second refresh carries 2 and is kept.
            loadGeneration++;
        }
        final int generation = loadGeneration;
        WebAPIManager.getInstance().getCircleMessageList(userid, start, 20, new int[]{13}, new WebResponseHandler<List<Message>>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                TipsUtil.showTips(getActivity(), e);
                if (isRefresh) {
                    rlv_comment_me.showRefreshFail();
                } else {
                    rlv_comment_me.showLoadFail();
                }
            }

            @Override
            public void onFailure(WebResponse<List<Message>> response) {
                super.onFailure(response);
                TipsUtil.showTips(getActivity(), response);
                if (isRefresh) {
                    rlv_comment_me.showRefreshFail();
                } else {
                    rlv_comment_me.showLoadFail();
                }
            }

            @Override
            public void onSuccess(WebResponse<List<Message>> response) {
                super.onSuccess(response);
                if (generation != loadGeneration) {
                    return;
                }
                List<Message> circleMessageList = response.getResultObj();
                if (EmptyUtil.notEmpty(circleMessageList)) {
                    adapter.add(circleMessageList);
                    // Twenty matches the requested page size. A shorter page ends paging, and a
                    // full page re-arms the bottom load.
                    if (circleMessageList.size() < 20) {
                        rlv_comment_me.showNoMore();
                    } else {
                        rlv_comment_me.prepareLoad();
                    }
                } else {
                    rlv_comment_me.showNoMore();
                }
                if (isRefresh) {
                    rlv_comment_me.completeRefresh();
                }
            }
        });
    }
}
