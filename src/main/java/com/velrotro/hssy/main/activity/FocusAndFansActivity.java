/*
 * Shows either the fans list or the followed list of a user, 20 rows per page. The "type" extra
 * chooses the list: 1 means followed, and anything else means fans. Each request sends the
 * signed-in user id from the "config" preferences as the requester. The target is that same id
 * when "is_mine" is set, or the "userId" extra otherwise. Pull-down and a broadcast on the refresh
 * action both clear the adapter and reload from offset 0, while the bottom trigger loads from the
 * current row count. The receiver is registered in initUI and unregistered in onDestroy.
 */
package com.velrotro.hssy.main.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;

import com.easy.util.EmptyUtil;
import com.easy.util.SPFile;
import com.velrotro.hssy.adapter.FriendFocusAdapter;
import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssy.bean.Person;
import com.velrotro.hssy.util.TipsUtil;
import com.velrotro.hssy.view.DropDownListView;
import com.velrotro.hssy.view.RefreshListView;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.R;

import java.util.ArrayList;
import java.util.List;

public class FocusAndFansActivity extends BaseActivity {
    private RefreshListView listView;
    private FriendFocusAdapter friendFocusAdapter;

    /**
     * Values of the "type" extra; the chosen one is also handed to the adapter.
     */
    private static final int TYPE_FANS = 0;
    private static final int TYPE_FOCUS = 1;
    /**
     * Read once in initData; it decides the title, the endpoint and which loader every trigger
     * calls.
     */
    private int type;
    private SPFile sp;
    /**
     * The requesting user on every call; it is null when no "user_id" is stored.
     */
    private String currentUserId;
    /**
     * The user whose list is shown when isMine is false; null if the "userId" extra is missing. It
     * is also passed to the adapter.
     */
    private String userid;
    /**
     * When true, the "userId" extra is ignored and the signed-in user is also the target.
     */
    private boolean isMine;

    /**
     * Any broadcast on the registered action reloads the list from scratch, with the same steps as
     * pull-down.
     */
    private BroadcastReceiver refreshListBroad = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            friendFocusAdapter.clear();
            // Bottom loading is switched off and the refreshing state is shown while the cleared
            // list waits for its first page.
            listView.setLoadable(false);
            listView.setRefreshing(true);

            if (type == TYPE_FOCUS) {
                getFocusList(0, true);
            } else {
                getFansList(0, true);
            }
        }
    };

    @Override
    protected void initData() {
        super.initData();
        // Every branch tests only for TYPE_FOCUS, so any other value behaves as fans.
        type = getIntent().getIntExtra("type", TYPE_FANS);
        sp = new SPFile(this, "config");
        // The default is null, so with no stored id the requests carry null as the requester.
        currentUserId = sp.getString("user_id", null);
        userid = getIntent().getStringExtra("userId");
        isMine = getIntent().getBooleanExtra("is_mine", false);
        // The adapter needs the type and the viewed user id when it is built, so it is created
        // after both are read.
        friendFocusAdapter = new FriendFocusAdapter(this, new ArrayList<Person>(), type, userid);
    }

    @Override
    protected void initUI() {
        super.initUI();
        setContentView(R.layout.activity_expert_list);
        listView = (RefreshListView) findViewById(R.id.expert_listview);
        listView.setAdapter(friendFocusAdapter);
        if (type == TYPE_FOCUS) {
            setTitle(R.string.had_focus);
            // The initial load runs in refresh mode, so onFinish completes the refresh state.
            getFocusList(0, true);
        } else {
            setTitle(R.string.fans);
            getFansList(0, true);
        }

        // Registered only after the list and adapter exist, because onReceive uses both.
        registerReceiver(refreshListBroad, new IntentFilter("com.gizwits.wztschargingpole.refresh_friend_list"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, for example if initUI never ran, and that exception is swallowed here.
        try {
            unregisterReceiver(refreshListBroad);
        } catch (Exception e) {
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        listView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {

            @Override
            public void onDropDown() {
                friendFocusAdapter.clear();
                listView.setLoadable(false);
                // Uses the same sequence as the broadcast receiver, so both reload paths leave the
                // list in the same state.
                listView.setRefreshing(true);
                if (type == TYPE_FOCUS) {
                    getFocusList(0, true);
                } else {
                    getFansList(0, true);
                }
            }
        });

        listView.setOnBottomListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (type == TYPE_FOCUS) {
                    // The offset is the number of rows shown; after one full page it is 20.
                    getFocusList(friendFocusAdapter.getCount(), false);
                } else {
                    getFansList(friendFocusAdapter.getCount(), false);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    /**
     * userId is always currentUserId; only targetId depends on isMine. When isMine is false, the
     * target is the "userId" extra, which may be null.
     */
    private void getFocusList(final int start, final boolean isRefresh) {
        String userId, targetId;

        if (isMine) {
            userId = currentUserId;
            targetId = currentUserId;
        } else {
            userId = currentUserId;
            targetId = userid;
        }

        // The page size is fixed at 20, matching the size check in onSuccess.
        WebAPIManager.getInstance().getAllFollowList(userId, start, 20, targetId,
                new WebResponseHandler<List<Person>>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onError(Throwable error) {
                        super.onError(error);
                        TipsUtil.showTips(self, error);
                        // isRefresh chooses between the pull-down and bottom-load failure
                        // indicators.
                        if (isRefresh) {
                            listView.showRefreshFail();
                        } else {
                            listView.showLoadFail();
                        }
                    }

                    @Override
                    public void onFailure(WebResponse<List<Person>> response) {
                        super.onFailure(response);
                        TipsUtil.showTips(self, response, true);
                        if (isRefresh) {
                            listView.showRefreshFail();
                        } else {
                            listView.showLoadFail();
                        }
                    }

                    @Override
                    public void onSuccess(WebResponse<List<Person>> response) {
                        super.onSuccess(response);
                        List<Person> focusList = response.getResultObj();
                        // A null or empty result means the end has been reached.
                        if (EmptyUtil.notEmpty(focusList)) {
                            friendFocusAdapter.add(focusList);
                            // A non-empty page with fewer than the 20 requested items marks the end;
                            // otherwise bottom loading stays available.
                            if (focusList.size() < 20) {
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
                        // Only refresh requests end the pull-down state.
                        if (isRefresh) {
                            listView.completeRefresh();
                        }
                    }
                });
    }

    /**
     * Mirrors getFocusList with the same target choice, paging and callbacks, but calls the fans
     * endpoint; a change to one usually needs the same change in the other.
     */
    private void getFansList(final int start, final boolean isRefresh) {
        String userId, targetId;

        if (isMine) {
            userId = currentUserId;
            targetId = currentUserId;
        } else {
            userId = currentUserId;
            targetId = userid;
        }

        // Uses the same page size of 20 as the threshold at the size check below.
        WebAPIManager.getInstance().getAllFansList(userId, start, 20, targetId,
                new WebResponseHandler<List<Person>>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onError(Throwable error) {
                        super.onError(error);
                        TipsUtil.showTips(self, error);
                        if (isRefresh) {
                            listView.showRefreshFail();
                        } else {
                            listView.showLoadFail();
                        }
                    }

                    @Override
                    public void onFailure(WebResponse<List<Person>> response) {
                        super.onFailure(response);
                        TipsUtil.showTips(self, response, true);
                        if (isRefresh) {
                            listView.showRefreshFail();
                        } else {
                            listView.showLoadFail();
                        }
                    }

                    @Override
                    public void onSuccess(WebResponse<List<Person>> response) {
                        super.onSuccess(response);
                        List<Person> fansList = response.getResultObj();
                        if (EmptyUtil.notEmpty(fansList)) {
                            friendFocusAdapter.add(fansList);
                            // Seven rows at offset 20 end paging; exactly 20 rows keep bottom
                            // loading available.
                            if (fansList.size() < 20) {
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
                        // Bottom loads finish through showNoMore, prepareLoad or showLoadFail
                        // instead.
                        if (isRefresh) {
                            listView.completeRefresh();
                        }
                    }
                });
    }
}
