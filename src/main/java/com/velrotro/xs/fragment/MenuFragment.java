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
import com.velrotro.hssy.db.DbHelper;
import com.velrotro.hssy.db.pojo.User;
import com.velrotro.hssy.main.activity.LockCtrlActivity;
import com.velrotro.hssychargingpole.R;
import com.velrotro.xs.adapter.MenuItemAdapter;
import com.velrotro.xs.bean.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧边菜单: 当前用户 (未登录时点击登录), 以及各功能入口: 界面入口打开界面, 页面入口在 fl_content 中显示页面。
 */
public class MenuFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private TextView tv_user_name;
    private MenuItemAdapter adapter;
    /** 与菜单项一一对应: Activity 或 Fragment 的类 */
    private final List<Class<?>> targets = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.menu_fragment, container, false);
        tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
        view.findViewById(R.id.ll_user).setOnClickListener(this);
        ListView lv_menu = (ListView) view.findViewById(R.id.lv_menu);
        adapter = new MenuItemAdapter(getActivity(), new ArrayList<MenuItem>());
        addItems();
        lv_menu.setAdapter(adapter);
        lv_menu.setOnItemClickListener(this);
        return view;
    }

    private void addItems() {
        addItem(R.drawable.sidebar_icon_to_lock, R.string.menu_lock_ctrl, LockCtrlActivity.class);
    }

    private void addItem(int imgRes, int nameRes, Class<?> target) {
        adapter.add(new MenuItem(imgRes, getString(nameRes)));
        targets.add(target);
    }

    @Override
    public void onResume() {
        super.onResume();
        showUser();
    }

    /** 显示当前用户, 未登录时显示"点击登录" */
    private void showUser() {
        User user = null;
        if (isLogin()) {
            user = DbHelper.getInstance(getActivity()).getUserDao().load(sp.getString("user_id", null));
        }
        if (user == null) {
            tv_user_name.setText(R.string.click_to_login);
        } else {
            tv_user_name.setText(user.getName() != null && !user.getName().isEmpty() ? user.getName() : user.getPhone());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_user && !isLogin()) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Class<?> target = targets.get(position);
        if (Fragment.class.isAssignableFrom(target)) {
            try {
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fl_content, (Fragment) target.newInstance())
                        .addToBackStack(null)
                        .commit();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            View sliding = getActivity().findViewById(R.id.sliding_menu);
            if (sliding instanceof SlidingPaneLayout) {
                ((SlidingPaneLayout) sliding).closePane();
            }
        } else {
            startActivity(new Intent(getActivity(), target));
        }
    }
}
