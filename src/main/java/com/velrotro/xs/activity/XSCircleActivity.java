/*
 * Shows a two-page screen of hot topics and recommended circles, switched by a PageView bound to a
 * radio-button tab group from the payment-records layout with relabeled tabs. The right-hand edit
 * button drops a popup whose items open topic or circle creation for a logged-in user, or the
 * login screen otherwise. Page changes update currentFragment, which receives forwarded activity
 * results.
 */
package com.velrotro.xs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.easy.util.LogUtil;
import com.easy.util.SPFile;
import com.velrotro.hssy.account.LoginActivity;
import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssy.constant.KEY;
import com.velrotro.hssy.main.activity.BuildCircleActivity;
import com.velrotro.hssy.main.activity.ThemeDisplayTopicActivity;
import com.velrotro.hssy.main.fragment.DynamicFragment;
import com.velrotro.hssy.popwindow.FocusShowListPop;
import com.velrotro.hssy.view.PageView;
import com.velrotro.hssychargingpole.R;
import com.velrotro.xs.fragment.RecommendCircleFragment;

import java.util.ArrayList;
import java.util.List;

public class XSCircleActivity extends BaseActivity {
    /**
     * Popup item indexes: ADD_TOPIC is 0 and BUILD_CIRCLE is 1, matched in the popup click
     * handler.
     */
    private static final int ADD_TOPIC = 0;

    private static final int BUILD_CIRCLE = 1;

    /**
     * Fragment on the selected page; starts as the hot-topic page and is the only one given
     * activity results.
     */
    private Fragment currentFragment;
    private DynamicFragment dynamicFragment;
    private RecommendCircleFragment recommendCircleFragment;
    private List<Fragment> fragments;
    private PageView view_pager;
    private FocusShowListPop focusShowListPop;
    private ImageButton btn_right;
    private SPFile sp;


    @Override
    protected void initData() {
        super.initData();
        dynamicFragment = new DynamicFragment();
        recommendCircleFragment = new RecommendCircleFragment();
        focusShowListPop = new FocusShowListPop(this);
        focusShowListPop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        focusShowListPop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        sp = new SPFile(this, "config");
    }

    @Override
    protected void initUI() {
        super.initUI();
        // Reuses the payment-records layout; its two tab buttons are relabeled below and keep
        // their old ids.
        setContentView(R.layout.activity_payment_records);
        setTitle(R.string.xs_circle);
        view_pager = (PageView) findViewById(R.id.payment_record_view_pager);
        RadioGroup rg_focus_tab = (RadioGroup) findViewById(R.id.rg_payment_records_tab);
        RadioButton rb_left = (RadioButton) findViewById(R.id.id_tab_recharge);
        rb_left.setText(R.string.hot_topic);
        RadioButton rb_middle = (RadioButton) findViewById(R.id.id_tab_pay);
        rb_middle.setText(R.string.recommended_circle);
        btn_right = (ImageButton) findViewById(R.id.btn_right);
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setImageResource(R.drawable.nav_button_edit);

        view_pager.setRadioGroup(rg_focus_tab);

        fragments = new ArrayList<>();
        fragments.add(dynamicFragment);
        fragments.add(recommendCircleFragment);
        // Page order must match the fragments list, index 0 hot topics and index 1 recommended
        // circles, since onPageSelected looks pages up by index.
        view_pager.setPages(fragments);
        view_pager.initAdapter(getSupportFragmentManager());
        view_pager.setCurrentItem(0);
        setScrollable(true);
        // Set by hand because setCurrentItem(0) may not trigger onPageSelected for the initial
        // page.
        currentFragment = dynamicFragment;
        view_pager.setOpclCustom(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                LogUtil.e(tag, "onPageSelected: " + i);
                currentFragment = fragments.get(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    protected boolean isLogin() {
        // Reads the saved login flag on each call, so a login made on another screen counts at
        // once.
        return sp.getBoolean(KEY.CONFIG.IS_LOGIN, false);
    }
    @Override
    protected void initEvent() {
        super.initEvent();
        findViewById(R.id.btn_left).setOnClickListener(this);
        focusShowListPop.setItemOnClick(new FocusShowListPop.ItemOnClick() {
            @Override
            public void click(int index) {
                // Logged-out users go to login whatever item they tap; indexes other than 0 or 1
                // do nothing.
                if (isLogin()) {
                    Intent intent;
                    switch (index) {
                        case ADD_TOPIC:
                            intent = new Intent(self, ThemeDisplayTopicActivity.class);
                            startActivity(intent);
                            break;
                        case BUILD_CIRCLE:
                            intent = new Intent(self, BuildCircleActivity.class);
                            startActivity(intent);
                            break;
                    }
                } else {
                    Intent intentLogin = new Intent(self, LoginActivity.class);
                    startActivity(intentLogin);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        // Only the parent's handling; this overload is the persistable-state variant of onCreate.
        super.onCreate(savedInstanceState, persistentState);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                // The left button closes the screen; the right button drops the popup below itself
                // with no offset.
                finish();
                break;
            case R.id.btn_right:
                focusShowListPop.showAsDropDown(btn_right, 0, 0);
                break;
        }
    }

    public void setScrollable(boolean scrollable) {
        // Null check because this may run before initUI has found the pager.
        if (view_pager != null) {
            view_pager.setScrollable(scrollable);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the page on screen after the default handling.
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
