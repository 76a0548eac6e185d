/*
 * Shows a pull-to-refresh list of circle messages for the stored user, requested twenty at a time
 * with one message-type filter. onCreateView creates the adapter and reads the user id, attaches
 * the list, wires its listeners and then requests the first page. Pulling down clears the adapter
 * and reloads from offset 0, while the bottom listener asks for the next page using the adapter's
 * item count as the offset. Every response callback sets the list's state: a short or empty page
 * shows no-more, a full page prepares another load, and errors show a refresh or load failure
 * depending on the request kind.
 */
package com.velrotro.hssy.main.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.easy.util.EmptyUtil;
import com.velrotro.hssy.adapter.CommentMeAdapter;
import com.velrotro.hssy.base.BaseFragment;
import com.velrotro.hssy.bean.Message;
import com.velrotro.hssy.util.TipsUtil;
import com.velrotro.hssy.view.DropDownListView;
import com.velrotro.hssy.view.RefreshListView;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.R;

import java.util.ArrayList;
import java.util.List;

public class CommentMeFragment extends BaseFragment {
    private RefreshListView rlv_comment_me;
    private CommentMeAdapter adapter;
    private String userid;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init has to run first because it creates the adapter that setAdapter attaches a few
        // lines below; reversing the order would attach a null adapter.
        init();
        View view = inflater.inflate(R.layout.fragment_comment_me, null);
        rlv_comment_me = (RefreshListView) view.findViewById(R.id.rlv_comment_me);
        rlv_comment_me.setAdapter(adapter);
        initEvent();
        loadMessage(0, true);
        return view;
    }

    private void init() {
        adapter = new CommentMeAdapter(getActivity(), new ArrayList<Message>());
        // The id comes from the inherited preferences field and is null when no user is stored; it
        // is passed unchanged into every request.
        userid = sp.getString("user_id", null);
    }

    private void test(boolean fresh) {
        List<Message> list = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            Message cm = new Message();
            cm.setAvatarUrl("");
            cm.setCreateTime(System.currentTimeMillis() - 60001);
            cm.setContent("阿莱克三等奖联发科技sad离开警方立刻sad警方立刻啊塑料袋看风景离开岁的金发");
            cm.setUserName("test");
            cm.setTypeId("asdjkn");
            list.add(cm);
        }

        if (fresh) {
            adapter.clear();
            rlv_comment_me.prepareLoad();
            rlv_comment_me.completeRefresh();
        } else {
            rlv_comment_me.completeLoad();
        }
        adapter.add(list);
    }

    private void initEvent() {
        rlv_comment_me.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
            @Override
            public void onDropDown() {
                // Bottom loading is switched off before the reload, so a load-more cannot start
                // while the list is being refilled from offset 0.
                rlv_comment_me.setLoadable(false);
                rlv_comment_me.showRefreshing(true);
                adapter.clear();
                loadMessage(0, true);
            }
        });
        rlv_comment_me.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The offset is the number of items already shown. For example, after two full
                // pages the count is 40, so the next request starts at 40.
                loadMessage(adapter.getCount(), false);
            }
        });
    }

    private void loadMessage(int start, final boolean isRefresh) {
        WebAPIManager.getInstance().getCircleMessageList(userid, start, 20, new int[] {4}, new WebResponseHandler<List<Message>>() {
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
                List<Message> circleMessageList = response.getResultObj();
                if (EmptyUtil.notEmpty(circleMessageList)) {
                    adapter.add(circleMessageList);
                    // Twenty is the same limit passed to the request. A page of 13 items therefore
                    // means the server has nothing further, while exactly 20 leaves room for
                    // another load.
                    if (circleMessageList.size() < 20) {
                        rlv_comment_me.showNoMore();
                    } else {
                        rlv_comment_me.prepareLoad();
                    }
                } else {
                    rlv_comment_me.showNoMore();
                }
                // Only refresh requests close the pull-down header; a load-more success changes
                // only the footer state set above.
                if (isRefresh) {
                    rlv_comment_me.completeRefresh();
                }
            }
        });
    }
}
