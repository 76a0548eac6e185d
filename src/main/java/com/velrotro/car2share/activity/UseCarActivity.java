/*
 * A two-tab screen for car sharing: one page lists cars, the other lists the user's car orders. A
 * PageView holds the two fragments in that order and is tied to the radio group, so the tabs and
 * the pages stay in step. After an OK result for REQUEST_GET_KEY, the pager returns to the first
 * page.
 */
package com.velrotro.car2share.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velrotro.car2share.fragment.CarListFragment;
import com.velrotro.car2share.fragment.UseCarRecordFragment;
import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssy.view.PageView;
import com.velrotro.hssychargingpole.R;

import java.util.ArrayList;
import java.util.List;

public class UseCarActivity extends BaseActivity {
	/**
	 * UsedCarRecordsAdapter starts KeyInfoActivity with this code, and onActivityResult checks for
	 * it.
	 */
	public static final int REQUEST_GET_KEY = 1000;
	
	private PageView view_pager;
	private CarListFragment carListFragment;
	private UseCarRecordFragment useCarRecordFragment;

	@Override
	protected void initData() {
		super.initData();
		// Created here because initUI adds these instances to the pager.
		carListFragment = new CarListFragment();
		useCarRecordFragment = new UseCarRecordFragment();
	}

	@Override
	protected void initUI() {
		super.initUI();
		setContentView(R.layout.activity_use_car);
		view_pager = (PageView) findViewById(R.id.vp_use_car);

		TextView tv_center = (TextView) findViewById(R.id.tv_center);
		tv_center.setText(R.string.use_car);
		RadioGroup rg_focus_tab = (RadioGroup) findViewById(R.id.rg_use_car);

		view_pager.setRadioGroup(rg_focus_tab);
		// The list order sets the page order: index 0 is the car list and index 1 is the records.
		List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(carListFragment);
		fragments.add(useCarRecordFragment); 
		view_pager.setPages(fragments);
		// Built after setPages so the adapter sees both fragments, then opens on the car list.
		view_pager.initAdapter(getSupportFragmentManager());
		view_pager.setCurrentItem(0);
		view_pager.setScrollable(true);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Needs both conditions, so only an OK from the key screen brings the user back to the car
		// list page.
		if(resultCode == RESULT_OK && requestCode == REQUEST_GET_KEY){
			view_pager.setCurrentItem(0);
		}
	}
	
	
}
