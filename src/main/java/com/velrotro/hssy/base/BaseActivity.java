package com.velrotro.hssy.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.easy.manager.EasyActivityManager;
import com.easy.util.ToastUtil;
import com.velrotro.hssychargingpole.R;

/**
 * 所有界面的基类. onCreate runs initData(), initUI() (which sets the content) and initEvent() in that
 * order. A layout with the title bar (tv_center, btn_left, btn_right) gets its title from setTitle, and
 * its buttons call onLeftBtn (back) and onRightBtn.
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {
	/** 两次返回键的最长间隔 */
	private static final long EXIT_INTERVAL = 2000;

	protected Activity self = this;
	protected String tag = getClass().getSimpleName();

	private CharSequence titleText;
	private boolean exitable;
	private long lastBackTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EasyActivityManager.getInstance().add(this);
		initData();
		initUI();
		initEvent();
	}

	@Override
	protected void onDestroy() {
		EasyActivityManager.getInstance().remove(this);
		super.onDestroy();
	}

	/** 初始化数据 (intent extras, stored settings) */
	protected void initData() {
	}

	/** 初始化界面 (setContentView, views) */
	protected void initUI() {
	}

	/** 初始化事件 (listeners, first loads) */
	protected void initEvent() {
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initTitleBar();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		initTitleBar();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		initTitleBar();
	}

	private void initTitleBar() {
		View left = findViewById(R.id.btn_left);
		if (left != null) {
			left.setOnClickListener(this);
		}
		View right = findViewById(R.id.btn_right);
		if (right != null) {
			right.setOnClickListener(this);
		}
		if (titleText != null) {
			showTitle();
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		titleText = title;
		showTitle();
	}

	private void showTitle() {
		View center = findViewById(R.id.tv_center);
		if (center instanceof TextView) {
			((TextView) center).setText(titleText);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_left) {
			onLeftBtn(v);
		} else if (id == R.id.btn_right) {
			onRightBtn(v);
		}
	}

	/** 标题栏左按钮: 返回 */
	protected void onLeftBtn(View v) {
		finish();
	}

	/** 标题栏右按钮 */
	protected void onRightBtn(View v) {
	}

	/** 按两次返回键才退出: the first press only shows R.string.exit_tips. */
	public void setExitable(boolean exitable) {
		this.exitable = exitable;
	}

	@Override
	public void onBackPressed() {
		if (exitable) {
			long now = System.currentTimeMillis();
			if (now - lastBackTime > EXIT_INTERVAL) {
				lastBackTime = now;
				ToastUtil.show(this, R.string.exit_tips);
				return;
			}
		}
		super.onBackPressed();
	}

	/** Touching the given view (outside any text field that takes the touch) closes the soft keyboard. */
	protected void hideSoftInput(View root) {
		root.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm != null) {
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					}
				}
				return false;
			}
		});
	}
}
