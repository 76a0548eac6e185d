/*
 * Searches users by the keyword in the search box and shows them page by page in a pull-to-refresh
 * list. Typing or pulling down calls refreshFriends, which empties the list and asks for the first
 * page; the load and bottom listeners call loadFriends for the next page. Each request takes its
 * offset from the adapter's current row count, so pages append in order. The requestId counter and
 * the isLoadingFriend flag are shared by all callbacks: only the newest request may change the
 * list or clear the flag, and no second load starts while one is marked running.
 */
package com.velrotro.hssy.friends.activity;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssy.bean.ChatUserInfo;
import com.velrotro.hssy.friends.NewFriendsAdapter;
import com.velrotro.hssy.util.LogUtils;
import com.velrotro.hssy.view.DropDownListView;
import com.velrotro.hssy.view.EditDeleteText;
import com.velrotro.hssy.view.RefreshListView;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.R;

import java.util.List;

public class MakeNewFriendActivity extends BaseActivity {
    /**
     * Rows asked for per request; a page shorter than this marks the end of the results.
     */
    private final static int PAGE_SIZE = 10;
    /**
     * Counts pages that came back with a list and is reset by refreshFriends; the request offset
     * is not taken from it.
     */
    private int pageIndex = 0;
    private ImageButton imb_left;
    private EditDeleteText et_search;
    private Button btn_cancel;
    private RefreshListView rlv_search_friends;
    private NewFriendsAdapter newFriendsAdapter;
    /**
     * Set in onStart and cleared in onFinish. While it is true, loadFriends returns without doing
     * anything, and refreshFriends replaces the running request.
     */
    private volatile boolean isLoadingFriend = false;
    /** Number of the latest request; callbacks of older requests are ignored. */
    private int requestId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_new_firends);
        newFriendsAdapter = new NewFriendsAdapter(self);
        imb_left = (ImageButton) findViewById(R.id.imb_left);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        et_search = (EditDeleteText) findViewById(R.id.et_search);
        rlv_search_friends = (RefreshListView) findViewById(R.id.rlv_search_friends);

        btn_cancel.setOnClickListener(this);
        imb_left.setOnClickListener(this);

        et_search.addTextChangedListener(new EditTextWatcher());
        newFriendsAdapter.registerDataSetObserver(new FriendSetObserver());
        rlv_search_friends.setAdapter(newFriendsAdapter);
        rlv_search_friends.setOnLoadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.e("jason", "setOnLoadListener");
                loadFriends();
            }
        });
        rlv_search_friends.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.e("jason", "setOnBottomListener");
                loadFriends();
            }
        });
        rlv_search_friends.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
            @Override
            public void onDropDown() {
                refreshFriends();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_cancel:
                // Clearing the text runs afterTextChanged with an empty box, which empties the
                // list and turns off both loading styles.
                et_search.setText("");
                break;
            case R.id.imb_left:
                finish();
                break;
        }
    }

    private class FriendSetObserver extends DataSetObserver{
        @Override
        public void onChanged() {
            super.onChanged();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
        }
    }

    private class EditTextWatcher implements TextWatcher{
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // An empty box does not advance requestId, so a request that is still running can
            // still reply; for this reason onSuccess checks the box again.
            if (s.length() == 0){
                newFriendsAdapter.clear();
                rlv_search_friends.setDropDownStyle(false);
                rlv_search_friends.setOnBottomStyle(false);
                rlv_search_friends.completeLoad();
                rlv_search_friends.completeRefresh();
            }else{
                rlv_search_friends.setDropDownStyle(true);
                rlv_search_friends.setOnBottomStyle(true);
                // Every non-empty edit restarts from the first page, so each keystroke replaces
                // the previous search.
                rlv_search_friends.showLoading();
                refreshFriends();
            }
        }
    }


    private void loadFriends(){
        if (isLoadingFriend){
            Log.e(tag, "load friends cancel list is loading");
            return;
        }
        LogUtils.e("jason", "loadFriends   pageIndex:"+pageIndex);
        // The keyword is captured when the request is sent; later edits start their own request
        // and do not change this one.
        final String keyword = et_search.getText().toString();
        // Example: a refresh clears the list and sends request 3; if the reply to request 2
        // arrives later, its callbacks see 2 != 3 and return without touching the list.
        final int requestNo = ++requestId;
        // The offset is the number of rows already shown. After two full pages the count is 20, so
        // the next call asks for rows 20 to 29 with a page size of 10.
        WebAPIManager.getInstance().findUserByKeywordOnApp(keyword, newFriendsAdapter.getCount(), PAGE_SIZE,
                new WebResponseHandler<List<ChatUserInfo>>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        isLoadingFriend = true;
                    }

                    @Override
                    public void onFailure(WebResponse<List<ChatUserInfo>> response) {
                        super.onFailure(response);
                        if (requestNo != requestId) { return; }
                        // A single reply ends whichever indicator is active, the pull-down refresh
                        // or the bottom load, and shows that indicator's failure state.
                        if (rlv_search_friends.isRefreshing()){
                            rlv_search_friends.completeRefresh();
                            rlv_search_friends.showRefreshFail();
                        }else{
                            rlv_search_friends.completeLoad();
                            rlv_search_friends.showLoadFail();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (requestNo != requestId) { return; }
                        if (rlv_search_friends.isRefreshing()){
                            rlv_search_friends.completeRefresh();
                            rlv_search_friends.showRefreshFail();
                        }else{
                            rlv_search_friends.completeLoad();
                            rlv_search_friends.showLoadFail();
                        }
                    }

                    @Override
                    public void onSuccess(WebResponse<List<ChatUserInfo>> response) {
                        super.onSuccess(response);
                        if (requestNo != requestId) { return; }
                        // When this branch is taken, the results are dropped and the list stays
                        // empty.
                        if (et_search.length() == 0){
                            //防止输入框的内容为空时接口还在调用
                            Log.e(tag, "edit text is empty");
                        }else {
                            isLoadingFriend = false;
                            List<ChatUserInfo> chatUserInfos = response.getResultObj();
                            if (rlv_search_friends.isRefreshing()) {
                                rlv_search_friends.completeRefresh();
                            } else {
                                rlv_search_friends.completeLoad();
                            }
                            if (chatUserInfos != null) {
                                // A null result list still ends the indicators, but it adds
                                // nothing and leaves paging as it was.
                                pageIndex++;
                                rlv_search_friends.prepareLoad();

                                newFriendsAdapter.add(chatUserInfos);

                                // Example: 7 rows come back and 7 < 10, so "no more" is shown.
                                // Exactly 10 rows leave loading open, and if the next page is
                                // empty then 0 < 10 ends it.
                                if (chatUserInfos.size() < PAGE_SIZE) {
                                    rlv_search_friends.showNoMore();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Without this check, a stale request that finishes late would clear the
                        // flag while a newer request is still running.
                        if (requestNo != requestId) { return; }
                        isLoadingFriend = false;
                    }
                });
    }

    /**
     * Restarts the search from the first page. If a request is still running, its results are
     * ignored and a new search starts for the current keyword.
     */
    private void refreshFriends() {
        if (isLoadingFriend){
            Log.e(tag, "refresh friends replaces the running request");
            // Clearing the flag lets loadFriends below get past its guard. The old request's
            // callbacks are then ignored, because loadFriends takes a new requestId.
            isLoadingFriend = false;
        }
        pageIndex = 0;
        // Clearing before loadFriends means the offset read there is the count of an empty list,
        // so the first page is requested.
        newFriendsAdapter.clear();
        rlv_search_friends.setRefreshing(true);
        rlv_search_friends.setOnBottomStyle(false);
        rlv_search_friends.completeLoad();
        loadFriends();
    }
}
