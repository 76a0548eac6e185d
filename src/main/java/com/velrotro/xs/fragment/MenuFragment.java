/*
 * Builds the side menu from parallel lists: the adapter's items plus targets, extras and
 * needLogin, which addItem appends together so that index i describes one entry. On a click, a
 * null target logs out through PileListActivity. A login-only entry opens LoginActivity while
 * signed out. A Fragment class replaces fl_content and closes the sliding pane, and any other
 * class starts as an activity with its extras. Each resume refreshes the user header, adds or
 * removes the logout entry, and fetches the user level into the Bundles that three entries pass
 * on.
 */
package com.velrotro.xs.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velrotro.hssy.account.LoginActivity;
import com.velrotro.hssy.base.BaseFragment;
import com.velrotro.hssy.bean.UserLevel;
import com.velrotro.hssy.db.DbHelper;
import com.velrotro.hssy.db.pojo.User;
import com.velrotro.car2share.activity.UseCarActivity;
import com.velrotro.hssy.main.activity.AddNewRechargeCardActivity;
import com.velrotro.hssy.main.activity.CarOwerCertificationActivity;
import com.velrotro.hssy.main.activity.ExpertListActivity;
import com.velrotro.hssy.main.activity.HelpQuestionActivity;
import com.velrotro.hssy.main.activity.LockCtrlActivity;
import com.velrotro.hssy.main.activity.ManagePayAndProceedsAccountActivity;
import com.velrotro.hssy.main.activity.MessageCenterActivity;
import com.velrotro.hssy.main.activity.MyCircleListActivity;
import com.velrotro.hssy.main.activity.MyCreditActivity;
import com.velrotro.hssy.main.activity.MyGrowthRecordActivity;
import com.velrotro.hssy.main.activity.MyIntegration;
import com.velrotro.hssy.main.activity.OperatorDiscoutActivity;
import com.velrotro.hssy.main.activity.RechargeCardActivity;
import com.velrotro.hssy.main.activity.ThirdAccountManageActivity;
import com.velrotro.hssy.main.activity.locker.LockerManageActivity;
import com.velrotro.hssy.main.fragment.HssyLifeFragment;
import com.velrotro.hssy.main.fragment.MrPileFragment;
import com.velrotro.hssy.main.fragment.MyCollectionFragment;
import com.velrotro.hssy.main.fragment.PunctuationRecordFragment;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.R;
import com.velrotro.xs.activity.ActivityInfomation;
import com.velrotro.xs.activity.FloatingMenuDemo;
import com.velrotro.xs.activity.MrPileActivity;
import com.velrotro.xs.activity.PileListActivity;
import com.velrotro.xs.adapter.MenuItemAdapter;
import com.velrotro.xs.bean.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧边菜单: 当前用户 (未登录时点击登录), 以及各功能入口: 界面入口打开界面, 页面入口在 fl_content 中显示页面;
 * 登录时末尾有退出登录。
 */
public class MenuFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private TextView tv_user_name;
    private MenuItemAdapter adapter;
    /** 与菜单项一一对应: Activity 或 Fragment 的类 */
    private final List<Class<?>> targets = new ArrayList<>();
    /** 与菜单项一一对应: 打开界面时带的参数 (可为 null) */
    private final List<Bundle> extras = new ArrayList<>();
    /** 与菜单项一一对应: 未登录时先去登录 (界面自己不处理登录时) */
    private final List<Boolean> needLogin = new ArrayList<>();
    /** 用户等级 (getUserLevel) 的信用分、积分与成长值, 登录后取得 */
    private final Bundle credit = new Bundle();
    private final Bundle integration = new Bundle();
    private final Bundle growth = new Bundle();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.menu_fragment, container, false);
        tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
        view.findViewById(R.id.ll_user).setOnClickListener(this);
        ListView lv_menu = (ListView) view.findViewById(R.id.lv_menu);
        // The adapter has to exist before addItems runs, because addItem appends to it.
        adapter = new MenuItemAdapter(getActivity(), new ArrayList<MenuItem>());
        // This order is the list order; the logout entry is appended after it.
        addItems();
        lv_menu.setAdapter(adapter);
        lv_menu.setOnItemClickListener(this);
        return view;
    }

    private void addItems() {
        addItem(R.drawable.sidebar_icon_to_lock, R.string.menu_lock_ctrl, LockCtrlActivity.class, null, false);
        // A true flag sends a signed-out click to LoginActivity instead of the target.
        addItem(R.drawable.home_menu_use_car, R.string.use_car, UseCarActivity.class, null, true);
        addItem(R.drawable.sidebar_icon_mr_pile, R.string.mr_pile, MrPileActivity.class, null, false);
        // Fragment targets are created with newInstance on each click, so they need a public
        // no-argument constructor.
        addItem(R.drawable.sidebar_icon_electric_pile, R.string.home_menu_expert_qa, MrPileFragment.class, null, false);
        addItem(R.drawable.sidebar_icon_evaluation, R.string.expert_list, ExpertListActivity.class, null, false);
        addItem(R.drawable.sidebar_icon_help, R.string.home_menu_help, HelpQuestionActivity.class, null, false);
        addItem(R.drawable.sidebar_icon_activity_info, R.string.activity_info, ActivityInfomation.class, null, false);
        addItem(R.drawable.sidebar_icon_dynamic_charging, R.string.home_menu_hssy_life, HssyLifeFragment.class, null, false);
        addItem(R.drawable.sidebar_icon_collection, R.string.home_menu_collection, MyCollectionFragment.class, null, true);
        addItem(R.drawable.sidebar_icon_punctuation, R.string.home_menu_punctuation, PunctuationRecordFragment.class, null, true);
        addItem(R.drawable.sidebar_icon_message, R.string.home_menu_message, MessageCenterActivity.class, null, true);
        addItem(R.drawable.sidebar_icon_yong_yi_ring, R.string.home_menu_my_circles, MyCircleListActivity.class, null, true);
        addItem(R.drawable.sidebar_icon_level, R.string.my_credit_level, MyCreditActivity.class, credit, true);
        addItem(R.drawable.sidebar_icon_integral, R.string.my_integration, MyIntegration.class, integration, true);
        addItem(R.drawable.sidebar_icon_level, R.string.my_vip_growth, MyGrowthRecordActivity.class, growth, true);
        addItem(R.drawable.sidebar_icon_wallet, R.string.charge_card_manage, RechargeCardActivity.class, null, false);
        addItem(R.drawable.home_menu_add_card, R.string.add_recharge_card, AddNewRechargeCardActivity.class, null, true);
        addItem(R.drawable.home_menu_pay_account, R.string.manage_pay_and_proceeds_account,
                ManagePayAndProceedsAccountActivity.class, null, false);
        addItem(R.drawable.home_menu_car_cert, R.string.car_ower_certification, CarOwerCertificationActivity.class, null,
                true);
        addItem(R.drawable.sidebar_icon_mall, R.string.operator_list, OperatorDiscoutActivity.class, null, false);
        addItem(R.drawable.home_menu_locker, R.string.locker_manager, LockerManageActivity.class, null, false);
        addItem(R.drawable.sidebar_icon_set, R.string.third_account_manager, ThirdAccountManageActivity.class, null, true);
        addItem(R.drawable.home_menu_floating_demo, R.string.home_menu_floating_demo, FloatingMenuDemo.class, null, false);
    }

    private void addItem(int imgRes, int nameRes, Class<?> target, Bundle extra, boolean login) {
        // getString needs the fragment attached, which holds here because this runs from
        // onCreateView.
        adapter.add(new MenuItem(imgRes, getString(nameRes)));
        targets.add(target);
        extras.add(extra);
        needLogin.add(login);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so returning from LoginActivity updates the header and the
        // list.
        showUser();
    }

    /** 显示当前用户, 未登录时显示"点击登录"; 登录时显示退出登录并取用户等级 */
    public void showUser() {
        User user = null;
        if (isLogin()) {
            // When a user_id is stored but has no row, the header reads "click to login", yet the
            // logout entry is still added because isLogin is true.
            user = DbHelper.getInstance(getActivity()).getUserDao().load(sp.getString("user_id", null));
        }
        if (user == null) {
            tv_user_name.setText(R.string.click_to_login);
        } else {
            // A null or empty name falls back to the phone number.
            tv_user_name.setText(user.getName() != null && !user.getName().isEmpty() ? user.getName() : user.getPhone());
        }
        // indexOf gives -1 when there is no logout entry.
        int logout = targets.indexOf(null);
        // Adding only when it is absent and removing only when it is present keeps at most one
        // logout entry across repeated resumes. For example, after login it is appended last, and
        // after logout it is removed from all four lists at that same index.
        if (isLogin() && logout < 0) {
            addItem(R.drawable.sidebar_icon_quit, R.string.button_logout, null, null, false);
        } else if (!isLogin() && logout >= 0) {
            adapter.remove(adapter.get(logout));
            targets.remove(logout);
            extras.remove(logout);
            needLogin.remove(logout);
        }
        // Values are reset to zero first, so a previous user's values are not passed on while the
        // fetch is pending.
        showUserLevel(null);
        if (isLogin()) {
            loadUserLevel();
        }
    }

    private void loadUserLevel() {
        WebAPIManager.getInstance().getUserLevel(sp.getString("user_id", null), new WebResponseHandler<UserLevel>(getActivity()) {
            @Override
            public void onSuccess(WebResponse<UserLevel> webResponse) {
                super.onSuccess(webResponse);
                // The user may have logged out while the request was pending, and then the zeroed
                // values stay.
                if (isLogin()) {
                    showUserLevel(webResponse.getResultObj());
                }
            }
        });
    }

    /** 信用分、积分与成长值交给各自的界面 (未取得时为 0) */
    private void showUserLevel(UserLevel level) {
        // The credit is 0 when the level or its credit part is missing; the integration is 0 and
        // vip null when the level is missing.
        credit.putFloat("credit", level == null || level.getCredit() == null ? 0 : level.getCredit().getScore());
        integration.putInt("integration", level == null ? 0 : level.getIntegration());
        growth.putSerializable("vip", level == null ? null : level.getVip());
    }

    @Override
    public void onClick(View v) {
        // While logged in, tapping the header does nothing.
        if (v.getId() == R.id.ll_user && !isLogin()) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes all the parallel lists; this fragment adds no header views to the list,
        // so positions line up.
        Class<?> target = targets.get(position);
        // The logout entry; the cast needs the host activity to be a PileListActivity.
        if (target == null) {
            ((PileListActivity) getActivity()).clearUserLogin();
        } else if (needLogin.get(position) && !isLogin()) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else if (Fragment.class.isAssignableFrom(target)) {
            try {
                // Adding to the back stack lets Back return to the content shown before.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fl_content, (Fragment) target.newInstance())
                        .addToBackStack(null)
                        .commit();
            } catch (Exception e) {
                // An instantiation failure, such as a missing public no-argument constructor,
                // becomes an unchecked crash.
                throw new IllegalStateException(e);
            }
            // The pane is closed only when sliding_menu is a SlidingPaneLayout; otherwise nothing
            // is closed.
            View sliding = getActivity().findViewById(R.id.sliding_menu);
            if (sliding instanceof SlidingPaneLayout) {
                ((SlidingPaneLayout) sliding).closePane();
            }
        } else {
            Intent intent = new Intent(getActivity(), target);
            // Entries without extras start plain; otherwise the Bundle's values at click time are
            // copied into the intent.
            if (extras.get(position) != null) {
                intent.putExtras(extras.get(position));
            }
            startActivity(intent);
        }
    }
}
