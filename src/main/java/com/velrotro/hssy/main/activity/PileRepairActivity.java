/*
 * Runs the charging-pile repair report form: a scrollable edit view and a barcode scan view that
 * swap places in one screen. Intent extras and the locally stored user prefill the code, address
 * and contact fields. The device type chosen in a dialog decides which four fault shortcuts appear
 * and which faults go into the fault dialog. Submitting checks the required fields in order, then
 * sends them through WebAPIManager and opens the success screen on a good reply. The scanner is
 * resumed only while the scan view is visible and is paused in every other state.
 */
package com.velrotro.hssy.main.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.easy.util.EmptyUtil;
import com.easy.util.SPFile;
import com.easy.util.ToastUtil;
import com.google.zxing.Result;
import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssy.bean.RepairItem;
import com.velrotro.hssy.db.DbHelper;
import com.velrotro.hssy.db.pojo.User;
import com.velrotro.hssy.dialog.LoadingDialog;
import com.velrotro.hssy.dialog.PileRepairDialog;
import com.velrotro.hssy.main.activity.callbackinterface.ISelectItemOperator;
import com.velrotro.hssy.util.TipsUtil;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssy.zxing.ZxingManager;
import com.velrotro.hssy.zxing.camera.CameraManager;
import com.velrotro.hssy.zxing.view.ViewfinderView;
import com.velrotro.hssychargingpole.R;

import java.util.ArrayList;

/**
 * 桩报修
 */
public class PileRepairActivity extends BaseActivity {

	// 扫码相关类
	private SurfaceView preview_view;
	/**
	 * 闪光灯开关
	 */
	private ToggleButton switch_onoff;
	private TextView tv_desp_count;
	private ZxingManager mZxingManager;

	// UI控件
	private RelativeLayout rl_scan_view;
	private ScrollView sv_edit_view;
	private SurfaceHolder surfaceHolder;
	/**
	 * 运营编码
	 */
	private EditText et_operation_code;
	/**
	 * 桩设备地址
	 */
	private EditText et_device_address;
	/**
	 * 补充描述
	 */
	private EditText et_additional_description;
	/**
	 * 联系人
	 */
	private EditText et_contact_man;
	/**
	 * 联系电话
	 */
	private EditText et_contact_phone;
	/**
	 * 通过桩码获取的类型
	 */
	private String pileType;
	/**
	 * 设备类型
	 */
	private TextView tv_device_type;
	/**
	 * 第一行故障选项
	 */
	private TextView tv_fault1;
	private TextView tv_fault2;
	private TextView tv_fault3;
	private TextView tv_fault4;
	/**
	 * 最后一个故障选项
	 */
	private TextView tv_fault;
	/**
	 * Selected device type, or null until one is matched from the intent or picked in the dialog;
	 * its id is sent as the device type on submit.
	 */
	private RepairItem pileTypeItem;
	/**
	 * Selected fault, set from a shortcut button's tag or from the fault dialog; reset to null
	 * whenever the device type changes, and a null value blocks submission.
	 */
	private RepairItem pileFaultItem;
	/**
	 * 故障类型对话框
	 */
	private PileRepairDialog pileFaultDialog;
	private PileRepairDialog pileTypeDialog;
	private SPFile sp;
	private LoadingDialog loadingDialog;
	private String userId;
	private String pileId;
	private LinearLayout ll_fault1;
	private LinearLayout ll_fault2;

	@Override
	protected void initData() {
		super.initData();
		sp = new SPFile(this, "config");
		// Falls back to null when no user id was saved, which later only means no contact details
		// are prefilled.
		userId = sp.getString("user_id", null);
		pileId = getIntent().getStringExtra("pile_id");
		pileType = getIntent().getStringExtra("pile_type");
	}

	@Override
	protected void initUI() {
		super.initUI();
		View view = getLayoutInflater()
				.inflate(R.layout.activity_pile_repair, null);
		setContentView(view);
		hideSoftInput(view);

		// 从Intent获取桩编码和地址
		String pileCode = getIntent().getStringExtra("pile_code");
		String address = getIntent().getStringExtra("address");

		// UI控件部分
		preview_view = (SurfaceView) findViewById(R.id.preview_view);
		switch_onoff = (ToggleButton) findViewById(R.id.switch_onoff);
		tv_desp_count = (TextView) findViewById(R.id.tv_desp_count);
		ViewfinderView viewfinderView = (ViewfinderView) findViewById(R.id.viewfinderview);
		// The manager must exist before showEditView runs, because that method pauses it.
		mZxingManager = new ZxingManager(this, viewfinderView, preview_view);
		viewfinderView.setType(2);
		mZxingManager.onCreate();
		surfaceHolder = preview_view.getHolder();
		viewfinderView.setTips(null);
		et_operation_code = (EditText) findViewById(R.id.et_operation_code);
		et_device_address = (EditText) findViewById(R.id.et_device_address);
		et_additional_description = (EditText) findViewById(R.id.et_additional_description);
		et_contact_man = (EditText) findViewById(R.id.et_contact_man);
		et_contact_phone = (EditText) findViewById(R.id.et_contact_phone);
		tv_device_type = (TextView) findViewById(R.id.tv_device_type);
		tv_fault = (TextView) findViewById(R.id.tv_fault);
		tv_fault1 = (TextView) findViewById(R.id.tv_fault1);
		tv_fault2 = (TextView) findViewById(R.id.tv_fault2);
		tv_fault3 = (TextView) findViewById(R.id.tv_fault3);
		tv_fault4 = (TextView) findViewById(R.id.tv_fault4);

		ll_fault1 = (LinearLayout) findViewById(R.id.ll_fault1);
		ll_fault2 = (LinearLayout) findViewById(R.id.ll_fault2);

		rl_scan_view = (RelativeLayout) findViewById(R.id.rl_scan_view);
		sv_edit_view = (ScrollView) findViewById(R.id.sv_edit_view);

		// Starts in the edit view, so the camera is not running when the screen opens.
		showEditView();
		// 初始化对话框
		initDialog();
		et_operation_code.setText(pileCode + "");
		et_device_address.setText(address + "");
		// 获取用户信息
		User user = DbHelper.getInstance(this).getUserDao().load(userId);
		if (user != null) {
			et_contact_man.setText(user.getName() + "");
			et_contact_phone.setText(user.getPhone());
		}
	}

	private void initDialog() {
		// 桩类型初始化
		pileTypeDialog = new PileRepairDialog(this,
				new ISelectItemOperator() {
					@Override
					public void ItemSelected(int currentIndex, int index) {
						// Only currentIndex is used to pick the adapter item; the second index is
						// ignored.
						pileTypeItem = pileTypeDialog.getAdapter().get(
								currentIndex);
						tv_device_type.setText(pileTypeItem.getDesp());
						// Rebuilds the fault choices for the new type and clears any earlier
						// fault, so the dialog highlight on tv_fault is cleared on the next line
						// as well.
						initTvFault(pileTypeItem.getDesp());
						tv_fault.setSelected(false);
					}
				}, R.layout.dialog_pile_repair2, "设备类型");
		ArrayList<RepairItem> pileTypeList = new ArrayList<RepairItem>();
		pileTypeList
				.add(new RepairItem("15", "直流充电桩"));
		pileTypeList
				.add(new RepairItem("16", "交流充电桩"));
		pileTypeList
				.add(new RepairItem("17", "无线充电桩"));
		pileTypeList
				.add(new RepairItem("18", "换电工位"));
		pileTypeDialog.addDatas(pileTypeList);

		// 具体控件初始化
		for (RepairItem item : pileTypeList) {
			// Preselects the type whose description matches the pile_type extra. If the extra is
			// null or matches nothing, pileTypeItem stays null and the user must pick a type
			// before submitting.
			if (item.getDesp().equals(pileType)) {
				pileTypeItem = item;
				tv_device_type.setText(item.getDesp());
				break;
			}
		}

		// 故障类型初始化
		pileFaultDialog = new PileRepairDialog(this,
				new ISelectItemOperator() {
					@Override
					public void ItemSelected(int currentIndex, int index) {
						// A fault picked from the dialog replaces any shortcut choice, so all four
						// shortcut buttons are deselected and only tv_fault shows as selected.
						pileFaultItem = pileFaultDialog.getAdapter().get(
								currentIndex);
						tv_fault.setText(pileFaultItem.getDesp());
						tv_fault.setSelected(true);
						tv_fault1.setSelected(false);
						tv_fault2.setSelected(false);
						tv_fault3.setSelected(false);
						tv_fault4.setSelected(false);
					}
				}, R.layout.dialog_pile_repair, "故障类型");

		// Fills the fault dialog for the preselected type, or with the full list when no type
		// matched.
		initTvFault(pileType);
	}

	/**
	 * 显示编辑界面
	 */
	private void showEditView() {
		setTitle(R.string.repair_pile);
		rl_scan_view.setVisibility(View.GONE);
		// Pausing the manager here stops the camera from running behind the hidden scan view.
		mZxingManager.onPause();
		sv_edit_view.setVisibility(View.VISIBLE);
	}

	/**
	 * 扫码界面
	 */
	private void showScanView() {
		setTitle(R.string.scan_operate_code);
		rl_scan_view.setVisibility(View.VISIBLE);
		mZxingManager.onResume();
		sv_edit_view.setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
		// Back from the scan view returns to the form instead of leaving the screen.
		if (rl_scan_view.getVisibility() == View.VISIBLE) {
			showEditView();
		} else
			finish();
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		// 编辑文本框
		et_additional_description.addTextChangedListener(mTextWatcher);
		// 提交按钮
		findViewById(R.id.btn_commit).setOnClickListener(this);
		// 点击扫码
		findViewById(R.id.iv_start_scan).setOnClickListener(this);
		// 返回按钮
		findViewById(R.id.btn_left).setOnClickListener(this);
		// 设备类型
		tv_device_type.setOnClickListener(this);
		// 各个故障选项选择
		tv_fault.setOnClickListener(this);
		tv_fault1.setOnClickListener(this);
		tv_fault2.setOnClickListener(this);
		tv_fault3.setOnClickListener(this);
		tv_fault4.setOnClickListener(this);

		mZxingManager.setOnResultListener(new ZxingManager.OnResultListener() {
			@Override
			public void OnResult(Result result, Bitmap barcode) {
				// Pausing first stops further decodes while this result is handled.
				mZxingManager.onPause();
				// 扫码解析完成
				String code = result.getText().trim();
				if (code == null || code.equals("")) {
					ToastUtil.show(self, R.string.format_error);
					// On empty text the scanner is resumed, so the user can simply aim again.
					mZxingManager.onResume();
				} else {
					showEditView();
					// The scanned text replaces whatever operation code was there, including the
					// one from the intent.
					et_operation_code.setText(code);
				}
			}
		});
		switch_onoff
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						controlLight(switch_onoff);
					}
				});
	}

	/**
	 * Gets the camera from CameraManager for the preview surface and switches the light to match
	 * the toggle. Any exception is only printed, so a failure leaves the light as it was while the
	 * toggle still shows the new state.
	 */
	private void controlLight(ToggleButton view) {
		try {
			Camera camera = CameraManager.get().openDriver(surfaceHolder);
			Camera.Parameters parameters = camera.getParameters();
			if (view.isChecked()) {
				CameraManager.get().turnOn(parameters);
			} else {
				CameraManager.get().turnOff(parameters);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts scanning only if the user left while the scan view was showing; the edit view
		// keeps the camera off.
		if (rl_scan_view.getVisibility() == View.VISIBLE) {
			mZxingManager.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mZxingManager.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mZxingManager.onDestroy();
	}

	public TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// onTextChanged runs before afterTextChanged, so temp always holds the current text
			// when the counter is updated.
			temp = s;
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {
			// Shows the current length against 140, for example "12/140" after twelve characters;
			// the limit is only displayed here, not enforced.
			tv_desp_count.setText(temp.length() + "/140");
		}
	};

	/**
	 * Sets up the fault choices for a device type description. For "直流充电桩" and "交流充电桩" the two
	 * shortcut rows show four tagged faults and the dialog lists the other fourteen. Any other
	 * value, null included, hides the rows and puts all eighteen faults, ids 1 to 18, in the
	 * dialog. Example: "交流充电桩" places ids 3, 10, 11 and 2 on the buttons.
	 */
	private void initTvFault(String pileTypeDesp) {
		// Clearing the fault prevents a fault from the old type being submitted with the new type.
		pileFaultItem = null;
		ArrayList<RepairItem> faultList = new ArrayList<RepairItem>();
		if ("直流充电桩".equals(pileTypeDesp)) {
			ll_fault1.setVisibility(View.VISIBLE);
			ll_fault2.setVisibility(View.VISIBLE);
			tv_fault1.setText(R.string.fault_dc_1);
			tv_fault2.setText(R.string.fault_dc_2);
			tv_fault3.setText(R.string.fault_dc_3);
			tv_fault4.setText(R.string.fault_dc_4);
			tv_fault1
					.setTag(new RepairItem("6", "不读卡、吞卡"));
			tv_fault2.setTag(new RepairItem("1", "黑屏"));
			tv_fault3
					.setTag(new RepairItem("3", "无法启动充电"));
			tv_fault4.setTag(new RepairItem("4", "无法结算"));
			// Shortcut selection from a previous type is cleared so no button looks chosen while
			// pileFaultItem is null.
			tv_fault1.setSelected(false);
			tv_fault2.setSelected(false);
			tv_fault3.setSelected(false);
			tv_fault4.setSelected(false);
			faultList.add(new RepairItem("2", "插卡后无反应"));
			faultList.add(new RepairItem("5", "结算后不弹卡"));
			faultList.add(new RepairItem("7", "插卡后自动弹卡（不锁卡）"));
			faultList.add(new RepairItem("8", "读不到卡信息"));
			faultList.add(new RepairItem("9", "充电枪拔不下来"));
			faultList.add(new RepairItem("10", "告警灯亮"));
			faultList.add(new RepairItem("11", "连接灯不亮"));
			faultList.add(new RepairItem("12", "报计费板故障"));
			faultList.add(new RepairItem("13", "报计费板与电表通讯故障"));
			faultList.add(new RepairItem("15", "绝缘检测故障"));
			faultList.add(new RepairItem("16", "充电卡故障"));
			faultList.add(new RepairItem("17", "多扣费"));
			faultList.add(new RepairItem("18", "少扣费"));
			faultList.add(new RepairItem("14", "其他"));
			tv_fault.setText(R.string.select_other_fault);
		} else if ("交流充电桩".equals(pileTypeDesp)) {
			tv_fault1.setSelected(false);
			tv_fault2.setSelected(false);
			tv_fault3.setSelected(false);
			tv_fault4.setSelected(false);
			ll_fault1.setVisibility(View.VISIBLE);
			ll_fault2.setVisibility(View.VISIBLE);
			tv_fault1.setText(R.string.fault_ac_1);
			tv_fault2.setText(R.string.fault_ac_2);
			tv_fault3.setText(R.string.fault_ac_3);
			tv_fault4.setText(R.string.fault_ac_4);
			tv_fault1
					.setTag(new RepairItem("3", "无法启动充电"));
			tv_fault2
					.setTag(new RepairItem("10", "告警灯亮"));
			tv_fault3
					.setTag(new RepairItem("11", "连接灯不亮"));
			tv_fault4.setTag(new RepairItem("2", "插卡后无反应"));
			faultList.add(new RepairItem("1", "黑屏"));
			faultList.add(new RepairItem("4", "无法结算"));
			faultList.add(new RepairItem("5", "结算后不弹卡"));
			faultList.add(new RepairItem("6", "插卡后不读卡、吞卡"));
			faultList.add(new RepairItem("7", "插卡后自动弹卡（不锁卡）"));
			faultList.add(new RepairItem("8", "读不到卡信息"));
			faultList.add(new RepairItem("9", "充电枪拔不下来"));
			faultList.add(new RepairItem("12", "报计费板故障"));
			faultList.add(new RepairItem("13", "报计费板与电表通讯故障"));
			faultList.add(new RepairItem("15", "绝缘检测故障"));
			faultList.add(new RepairItem("16", "充电卡故障"));
			faultList.add(new RepairItem("17", "多扣费"));
			faultList.add(new RepairItem("18", "少扣费"));
			faultList.add(new RepairItem("14", "其他"));
			tv_fault.setText(R.string.select_other_fault);
		} else {
			// With the rows hidden, the shortcut buttons cannot be tapped, so the dialog is the
			// only way to choose a fault.
			ll_fault1.setVisibility(View.GONE);
			ll_fault2.setVisibility(View.GONE);
			faultList.add(new RepairItem("1", "黑屏"));
			faultList.add(new RepairItem("2", "插卡后无反应"));
			faultList.add(new RepairItem("3", "无法启动充电"));
			faultList.add(new RepairItem("4", "无法结算"));
			faultList.add(new RepairItem("5", "结算后不弹卡"));
			faultList.add(new RepairItem("6", "插卡后不读卡、吞卡"));
			faultList.add(new RepairItem("7", "插卡后自动弹卡（不锁卡）"));
			faultList.add(new RepairItem("8", "读不到卡信息"));
			faultList.add(new RepairItem("9", "充电枪拔不下来"));
			faultList.add(new RepairItem("10", "告警灯亮"));
			faultList.add(new RepairItem("11", "连接灯不亮"));
			faultList.add(new RepairItem("12", "报计费板故障"));
			faultList.add(new RepairItem("13", "报计费板与电表通讯故障"));
			faultList.add(new RepairItem("15", "绝缘检测故障"));
			faultList.add(new RepairItem("16", "充电卡故障"));
			faultList.add(new RepairItem("17", "多扣费"));
			faultList.add(new RepairItem("18", "少扣费"));
			faultList.add(new RepairItem("14", "其他"));
			tv_fault.setText(R.string.select_fault);
		}
		pileFaultDialog.addDatas(faultList);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commit:
			// 提交
			String code = et_operation_code.getText().toString();
			// Checks run in a fixed order and stop at the first failure with a toast. For example,
			// an empty code is reported even when the type is also missing. The additional
			// description is the only optional field.
			if (EmptyUtil.isEmpty(code)) {
				ToastUtil.show(self, "运营编码不能为空！");
				return;
			}
			if (pileTypeItem == null) {
				ToastUtil.show(self, "请选择设备类型！");
				return;
			}
			String deviceAddress = et_device_address.getText().toString();
			if (EmptyUtil.isEmpty(deviceAddress)) {
				ToastUtil.show(self, "设备地址不能为空！");
				return;
			}
			if (pileFaultItem == null) {
				ToastUtil.show(self, "请选择故障类型！");
				return;
			}
			String additionalDes = et_additional_description.getText()
					.toString();
			String contactMan = et_contact_man.getText().toString();
			if (EmptyUtil.isEmpty(contactMan)) {
				ToastUtil.show(self, "联系人不能为空！");
				return;
			}
			String phone = et_contact_phone.getText().toString();
			if (EmptyUtil.isEmpty(phone)) {
				ToastUtil.show(self, "联系电话不能为空！");
				return;
			}
			// The argument order must match commit: fault id, operation code, phone, contact name,
			// description, device type id, address.
			commit(pileFaultItem.getId(), code, phone, contactMan,
					additionalDes, pileTypeItem.getId(), deviceAddress);
			break;
		case R.id.btn_left:
			onBackPressed();
			break;
		case R.id.iv_start_scan:
			// 扫码
			showScanView();
			break;
		case R.id.tv_device_type:
			pileTypeDialog.show();
			break;
		case R.id.tv_fault1:
			tv_fault1.setSelected(true);
			tv_fault2.setSelected(false);
			tv_fault3.setSelected(false);
			tv_fault4.setSelected(false);
			tv_fault.setSelected(false);
			// The tag is the RepairItem that initTvFault attached for the current device type. The
			// four cases act like radio buttons: the tapped one is selected, and the others and
			// tv_fault are cleared.
			pileFaultItem = (RepairItem) tv_fault1.getTag();
			break;
		case R.id.tv_fault2:
			tv_fault1.setSelected(false);
			tv_fault2.setSelected(true);
			tv_fault3.setSelected(false);
			tv_fault4.setSelected(false);
			tv_fault.setSelected(false);
			pileFaultItem = (RepairItem) tv_fault2.getTag();
			break;
		case R.id.tv_fault3:
			tv_fault1.setSelected(false);
			tv_fault2.setSelected(false);
			tv_fault3.setSelected(true);
			tv_fault4.setSelected(false);
			tv_fault.setSelected(false);
			pileFaultItem = (RepairItem) tv_fault3.getTag();
			break;
		case R.id.tv_fault4:
			tv_fault1.setSelected(false);
			tv_fault2.setSelected(false);
			tv_fault3.setSelected(false);
			tv_fault4.setSelected(true);
			tv_fault.setSelected(false);
			pileFaultItem = (RepairItem) tv_fault4.getTag();
			break;
		case R.id.tv_fault:
			pileFaultDialog.show();
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the report and drives the loading dialog around the request. gzlx is the fault id,
	 * bxzh the operation code, khdh the phone, khmc the contact name, bxwt the description, sblx
	 * the device type id and azdz the address.
	 */
	private void commit(String gzlx, String bxzh, String khdh, String khmc,
			String bxwt, String sblx, String azdz) {
		WebAPIManager.getInstance().pielRepair(gzlx, bxzh, khdh, khmc, bxwt,
				sblx, azdz, new WebResponseHandler<Object>() {

					@Override
					public void onStart() {
						super.onStart();
						// Dismissing any dialog still showing before creating a new one keeps a
						// repeated submit from leaving an old dialog on screen.
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						loadingDialog = new LoadingDialog(self, R.string.waiting);
						loadingDialog.showDialog();
					}

					@Override
					public void onError(Throwable e) {
						super.onError(e);
						TipsUtil.showTips(self, e);
					}

					@Override
					public void onFailure(WebResponse<Object> response) {
						super.onFailure(response);
						TipsUtil.showTips(self, response, true);
					}

					@Override
					public void onSuccess(WebResponse<Object> response) {
						super.onSuccess(response);
						Intent intent = new Intent(self,
								InstallPileSucceedActivity.class);

						// Passes 3 under "type" to InstallPileSucceedActivity; finish() then
						// removes the form so Back does not return to it.
						intent.putExtra("type", 3);
						startActivity(intent);
						finish();
					}
					@Override
					public void onFinish(){
						super.onFinish();
						// Runs on every outcome, so the loading dialog is closed after success,
						// failure or error alike.
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}

					}
				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
