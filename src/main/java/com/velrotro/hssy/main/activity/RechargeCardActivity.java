/*
 * Shows the signed-in user's charging cards in a pull-to-refresh list and loads them in batches of
 * 20. It switches between the list, an empty state, a loading overlay and a load-failure layout.
 * Every full reload (resume, pull-down, the retry button and onRefresh) marks the list as
 * refreshing and requests from 0. The success callback uses that refreshing flag to decide whether
 * to replace the adapter's rows or append to them. The footer and the bind button both open card
 * binding, or send a signed-out user to login and close this screen.
 */
package com.velrotro.hssy.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.easy.util.SPFile;
import com.velrotro.hssy.account.LoginActivity;
import com.velrotro.hssy.adapter.RecahrgeCardAdapter;
import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssy.bean.ICard;
import com.velrotro.hssy.constant.KEY;
import com.velrotro.hssy.main.activity.icard.AddICardActivity;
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
 * Implements the adapter's ItemClearListener so the adapter can switch this screen to the empty
 * state or bring back the bind footer.
 */
public class RechargeCardActivity extends BaseActivity implements RecahrgeCardAdapter.ItemClearListener{
    private RelativeLayout rl_loading_fail;
    private Button btn_try_to_refresh;
    private RelativeLayout rl_loading;
    private LinearLayout ll_not_bind_card;
    private Button btn_bind_new_card;
    private RefreshListView rlv_recharge_card;
    private View footer;
    private RecahrgeCardAdapter adapter;
    /**
     * Read once in initData from the "config" preferences and null when no id is stored; it is
     * sent unchanged with every list request.
     */
    private String userId;
    private SPFile sp;

    @Override
    protected void initData() {
        super.initData();
        sp = new SPFile(this, "config");
        userId = sp.getString("user_id", null);
        // The adapter starts empty, and rows arrive only through loadRechargeCardList's success
        // callback.
        adapter = new RecahrgeCardAdapter(self, new ArrayList<>());
        adapter.setItemClearListener(this);
    }

    @Override
    protected void initUI() {
        super.initUI();
        setContentView(R.layout.activity_recharge_card);
        setTitle(R.string.charge_card_manage);
        rl_loading_fail = findViewById(R.id.rl_loading_fail);
        btn_try_to_refresh = rl_loading_fail.findViewById(R.id.btn_try_to_refresh);
        rl_loading = findViewById(R.id.rl_loading);
        ll_not_bind_card = findViewById(R.id.ll_not_bind_card);
        btn_bind_new_card = findViewById(R.id.btn_bind_new_card);
        rlv_recharge_card = findViewById(R.id.rlv_recharge_card);
        // The footer opens card binding when tapped. It is hidden while any loaded card has type
        // 1, and onICarDelete or a full reload shows it again.
        footer = getLayoutInflater().inflate(R.layout.footer_recharge_card, null);
        rlv_recharge_card.setOnBottomStyle(false);
        rlv_recharge_card.addFooterView(footer);
        rlv_recharge_card.setAdapter(adapter);
        rlv_recharge_card.setFooterNoMoreText("");
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        btn_bind_new_card.setOnClickListener(this);
        btn_try_to_refresh.setOnClickListener(this);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()){
                    Intent intent = new Intent(self, AddICardActivity.class);
                    startActivity(intent);
                }else{
                    startActivity(new Intent(self, LoginActivity.class));
                    // This screen is closed after login is opened, so pressing back from login
                    // does not return to this list.
                    finish();
                }
            }
        });
        rlv_recharge_card.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
            @Override
            public void onDropDown() {
                rlv_recharge_card.setLoadable(false);
                rlv_recharge_card.showRefreshing(true);
                loadRechargeCardList(0);
            }
        });
        rlv_recharge_card.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the number of cards already in the adapter, so after one full batch of 20
                // the next request is sent with 20.
                loadRechargeCardList(adapter.getCount());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // setLoadable(false) and showRefreshing(true) must come before the request, because
        // onSuccess checks isRefreshing() to treat the reply as a full reload that clears the
        // adapter rather than as a batch to append.
        rlv_recharge_card.setLoadable(false);
        rlv_recharge_card.showRefreshing(true);
        loadRechargeCardList(0);
    }

    /**
     * Reads the login flag from the same "config" preferences; a missing flag counts as signed
     * out.
     */
    private boolean isLogin() {
        return sp.getBoolean(KEY.CONFIG.IS_LOGIN, false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_bind_new_card:
                if (isLogin()){
                    Intent intent = new Intent(self, AddICardActivity.class);
                    startActivity(intent);
                }else{
                    startActivity(new Intent(self, LoginActivity.class));
                    finish();
                }
                break;
            case R.id.btn_try_to_refresh:
                rlv_recharge_card.setLoadable(false);
                rlv_recharge_card.showRefreshing(true);
                loadRechargeCardList(0);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Requests up to 20 cards starting at the given value, where 0 means a full reload. The
     * callbacks change this activity's views, so initUI must already have bound them.
     */
    private void loadRechargeCardList(int page){
        WebAPIManager.getInstance().getICardList(userId, page, 20, new WebResponseHandler<List<ICard>>(){
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                rl_loading.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Errors and server-side failures both hide the list, the empty state and the bind
                // button, leaving only the retry layout, which reloads from 0.
                ll_not_bind_card.setVisibility(View.GONE);
                btn_bind_new_card.setVisibility(View.GONE);
                rlv_recharge_card.setVisibility(View.GONE);
                rl_loading_fail.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(WebResponse<List<ICard>> response) {
                super.onFailure(response);
                TipsUtil.showTips(self, response,true);
                ll_not_bind_card.setVisibility(View.GONE);
                btn_bind_new_card.setVisibility(View.GONE);
                rlv_recharge_card.setVisibility(View.GONE);
                rl_loading_fail.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(WebResponse<List<ICard>> response) {
                super.onSuccess(response);
                rl_loading_fail.setVisibility(View.GONE);
                List<ICard> list = response.getResultObj();
                if (rlv_recharge_card.isRefreshing()){
                    // On a reload, a null or empty reply shows the empty state with its bind
                    // button, and otherwise the list is shown. The adapter is cleared only here,
                    // so the old rows stay visible until new data arrives.
                    if (list == null ||list.size() < 1){
                        ll_not_bind_card.setVisibility(View.VISIBLE);
                        btn_bind_new_card.setVisibility(View.VISIBLE);
                        rlv_recharge_card.setVisibility(View.GONE);
                    }else {
                        ll_not_bind_card.setVisibility(View.GONE);
                        btn_bind_new_card.setVisibility(View.GONE);
                        rlv_recharge_card.setVisibility(View.VISIBLE);
                    }
                    rlv_recharge_card.completeRefresh();
                    adapter.clear();
                    footer.setVisibility(View.VISIBLE);
                }else{
                    rlv_recharge_card.completeLoad();
                }
                rlv_recharge_card.prepareLoad();
                // A batch shorter than the page size means there are no more cards. With 7 cards
                // returned, showNoMore runs; with exactly 20, the bottom listener can still ask
                // for more. A null list skips both this step and the append.
                if (list != null && list.size() < 20){
                    rlv_recharge_card.showNoMore();
                }
                if (list != null && list.size() > 0){
                    adapter.add(list);
                    // Any card with type 1 hides the footer. A full reload shows it again
                    // before this check.
                    for(ICard iCard : list){
                        if (iCard.getType() == 1){
                            footer.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onItemClear() {
        // Called when the adapter reports that its list was emptied; shows the same empty state as
        // an empty reload.
        ll_not_bind_card.setVisibility(View.VISIBLE);
        btn_bind_new_card.setVisibility(View.VISIBLE);
        rlv_recharge_card.setVisibility(View.GONE);
    }

    @Override
    public void onICarDelete() {
        // Shows the footer whichever card was deleted; the next reload hides it again if a type 1
        // card is still listed.
        footer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        // Same full reload as onResume.
        rlv_recharge_card.setLoadable(false);
        rlv_recharge_card.showRefreshing(true);
        loadRechargeCardList(0);
    }
}
