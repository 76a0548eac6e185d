/*
 * Shows the cars bound to the logged-in user and lets the user add another. The user id is read
 * from the "config" preferences, and getOwnerCar fetches that user's cars at start and again
 * whenever AddCarInfoActivity returns RESULT_OK. lv_cars and ll_not_car are toggled so that one of
 * them is visible: the list when cars exist, and the empty view on an empty result, on a failed
 * request, or when the adapter reports that all items were cleared. An empty result also opens the
 * disclaimer popup over the page.
 */
package com.velrotro.hssy.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.easy.util.SPFile;
import com.velrotro.hssy.adapter.listener.OnItemsClearListener;
import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssy.bean.BindCar;
import com.velrotro.hssy.dialog.LoadingDialog;
import com.velrotro.hssy.main.activity.car.AddCarInfoActivity;
import com.velrotro.hssy.main.activity.car.BindCarListAdapter;
import com.velrotro.hssy.main.activity.car.DisclaimerPop;
import com.velrotro.hssy.util.TipsUtil;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 车主认证界面
 *
 */
public class CarOwerCertificationActivity extends BaseActivity {

	/**
	 * Kept from the inflate in initUI so the disclaimer popup has a view to anchor to.
	 */
	private View parentView;
	private LinearLayout ll_not_car;
	private ListView lv_cars;
	private BindCarListAdapter bindCarListAdapter;

	/**
	 * Request code used when starting AddCarInfoActivity; only results carrying it trigger a
	 * reload.
	 */
	public static final int EDIT_CAR_MODEL = 1001;
	private String userId;
	private SPFile spFile;
	private LoadingDialog loadingDialog;
	@Override
	protected void initData() {
		super.initData();
		spFile = new SPFile(this,"config");
		// Null when no id has been saved; it is passed to the request as is.
		userId = spFile.getString("user_id", null);
		bindCarListAdapter = new BindCarListAdapter(this,new ArrayList<BindCar>());
		// When the adapter reports that its items were cleared, the page switches to the empty
		// view without a new request.
		bindCarListAdapter.setOnItemsClearListener(new OnItemsClearListener() {

			@Override
			public void onItemClear() {
				lv_cars.setVisibility(View.GONE);
				ll_not_car.setVisibility(View.VISIBLE);
			}
		});
	}

    private void showPromptPop() {
        DisclaimerPop disclaimerPop = new DisclaimerPop(this);
        disclaimerPop.showAtLocation(parentView, Gravity.CENTER, 0, 0);
    }
	@Override
	protected void initUI() {
		super.initUI();
		parentView = LayoutInflater.from(this).inflate(R.layout.activity_car_ower_certification, null);
		setContentView(parentView);
        hideSoftInput(parentView);
		setTitle(R.string.car_ower_certification);
		ll_not_car = (LinearLayout)findViewById(R.id.ll_not_car);
		lv_cars = (ListView)findViewById(R.id.lv_cars);
		ImageButton btn_right = (ImageButton)findViewById(R.id.btn_right);
		btn_right.setImageResource(R.drawable.add);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(this);
		// Hidden until a request reports cars.
		lv_cars.setVisibility(View.GONE);
		lv_cars.setAdapter(bindCarListAdapter);
		getOwnerCar();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK && requestCode == EDIT_CAR_MODEL)
		{
			getOwnerCar();
		}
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
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId())
		{
			case R.id.btn_right:
			{
				Intent intent = new Intent(self, AddCarInfoActivity.class);
				intent.putExtra("is_add",true);
				startActivityForResult(intent,EDIT_CAR_MODEL);
			}break;
		}
	}
	/**
	 * 从服务器获取已绑定的车主车辆列表
	 */
	private void getOwnerCar() {
		WebAPIManager.getInstance().getBindCarList(userId,new WebResponseHandler<List<BindCar>>() {


			@Override
			public void onStart() {
				super.onStart();
				if (loadingDialog != null && loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
				loadingDialog = new LoadingDialog(self,R.string.loading);
				loadingDialog.showDialog();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (loadingDialog != null && loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
			}

			@Override
			public void onError(Throwable e) {
				super.onError(e);
				TipsUtil.showTips(self, e);
			}

			@Override
			public void onFailure(WebResponse<List<BindCar>> response) {
				super.onFailure(response);
				TipsUtil.showTips(self, response, true);
				lv_cars.setVisibility(View.GONE);
				ll_not_car.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(WebResponse<List<BindCar>> response) {
				super.onSuccess(response);
				// Cleared before the result is checked, so cars from an earlier load never remain
				// after a reload.
				bindCarListAdapter.clear();
				List<BindCar> list = response.getResultObj();
				if (list != null && list.size() > 0) {
					bindCarListAdapter.add(list);
					lv_cars.setVisibility(View.VISIBLE);
					ll_not_car.setVisibility(View.GONE);
				}else{
                    // An empty list brings up the disclaimer popup in addition to the empty view.
                    showPromptPop();
					lv_cars.setVisibility(View.GONE);
					ll_not_car.setVisibility(View.VISIBLE);
				}
			}
		});
	}
}
