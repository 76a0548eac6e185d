/*
 * Shows one charging pile. Its name, type, code, price, ports, photos and evaluation tags come
 * from getPileById, and the favourite state comes from getFavorById for the logged-in user. The
 * pile field stays null until that reply arrives, and every action button except the favourite row
 * does nothing until then. The favourite state is kept twice, as passed in and as it is now, and
 * finish compares the two to decide whether the caller receives RESULT_OK. The user id is
 * re-checked on resume, so logging in from here reloads the favourite state and the owner-only
 * actions.
 */
package com.velrotro.hssy.main.activity;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.util.ToastUtil;
import com.velrotro.hssy.account.LoginActivity;
import com.velrotro.hssy.adapter.EvaluateTagAdapter;
import com.velrotro.hssy.adapter.listener.OnItemClickListener;
import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssy.bean.EvaluateTag;
import com.velrotro.hssy.bean.PilePort;
import com.velrotro.hssy.db.pojo.Pile;
import com.velrotro.hssy.popwindow.AddEvaluateTagsPopNew;
import com.velrotro.hssy.ez_camera.PileCameraPicker;
import com.velrotro.hssy.util.CalculateUtil;
import com.velrotro.hssy.util.TipsUtil;
import com.velrotro.hssy.view.PilePhotoPager;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.R;
import com.velrotro.photo.activity.PhotoAlbumActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 电桩详情: 电桩信息、收藏状态、充电口和价格, 以及对电桩的操作 (桩主另有管理操作)。
 * Extras: pileId, isCollectedPile, position, operator, gprsType, distance (km, 可无)。
 * 点收藏一行收藏或取消收藏 (需登录), 并广播给电桩列表与我的收藏;
 * 收藏状态与列表传来的不同时以 RESULT_OK 返回, 列表据此刷新。
 * 操作: 预约、状态、远程充电; 桩主另有统计、分析、广告、报修、相册、摄像头。
 */
public class PileInfoNewActivity extends BaseActivity {

	/**
	 * Request codes for the two screens whose results onActivityResult reads.
	 */
	private static final int REQUEST_AD = 1;
	private static final int REQUEST_PHOTOS = 2;

	protected String pileId;
	protected String userId;
	protected Pile pile;
	private boolean isCollectedPile;
	/**
	 * Current favourite state; isCollectedPile keeps the value the caller passed, so finish can
	 * tell whether it changed.
	 */
	private boolean collected;
	/**
	 * Row of this pile in the caller's list, handed back unchanged in the result; -1 when not
	 * given.
	 */
	private int position;
	/**
	 * A non-zero value is sent on as is_from_station when booking.
	 */
	protected int operator;
	protected int gprsType;
	/**
	 * Distance in kilometres; a negative value, the default, leaves the distance text unset.
	 */
	private double distance = -1;
	/** 广告投放开关: 电桩数据给出, ADManagerActivity 返回时带回 */
	private boolean adOpen;

	protected TextView tv_pile_name;
	protected TextView tv_pile_type;
	private TextView tv_pile_code;
	private TextView tv_price;
	private TextView tv_distance;
	private TextView tv_collect;
	private TextView tv_ports;
	private LinearLayout ll_actions;
	private LinearLayout ll_owner_actions;
	private PilePhotoPager ppp_photo;
	private EvaluateTagAdapter tagAdapter;
	private List<EvaluateTag> tags = new ArrayList<EvaluateTag>();

	@Override
	protected void initData() {
		super.initData();
		Intent intent = getIntent();
		pileId = intent.getStringExtra("pileId");
		isCollectedPile = intent.getBooleanExtra("isCollectedPile", false);
		collected = isCollectedPile;
		position = intent.getIntExtra("position", -1);
		operator = intent.getIntExtra("operator", 0);
		gprsType = intent.getIntExtra("gprsType", 0);
		distance = intent.getDoubleExtra("distance", -1);
		userId = getSharedPreferences("config", MODE_PRIVATE).getString("user_id", "");
	}

	@Override
	protected void onResume() {
		super.onResume();
		String currentUserId = getSharedPreferences("config", MODE_PRIVATE).getString("user_id", "");
		// On the first resume the id equals the one read in initData, so nothing reloads. A later
		// change, such as after logging in from a favourite or booking click, fetches the
		// favourite state and redraws a loaded pile so the owner actions match.
		if (!currentUserId.equals(userId)) {
			userId = currentUserId;
			loadCollected();
			if (pile != null) {
				showPile();
			}
		}
	}

	@Override
	protected void initUI() {
		super.initUI();
		setContentView(getLayoutId());
		setTitle(R.string.pile_detail);
		tv_pile_name = (TextView) findViewById(R.id.tv_pile_name);
		tv_pile_type = (TextView) findViewById(R.id.tv_pile_type);
		tv_pile_code = (TextView) findViewById(R.id.tv_pile_code);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_distance = (TextView) findViewById(R.id.tv_distance);
		tv_collect = (TextView) findViewById(R.id.tv_collect);
		tv_ports = (TextView) findViewById(R.id.tv_ports);
		ll_actions = (LinearLayout) findViewById(R.id.ll_actions);
		ll_owner_actions = (LinearLayout) findViewById(R.id.ll_owner_actions);
		if (distance >= 0) {
			tv_distance.setText(getString(R.string.pile_distance_km, distance));
		}
		int[] actions = { R.id.btn_home_book, R.id.btn_home_status, R.id.btn_home_charge, R.id.btn_home_statistics,
				R.id.btn_home_analysis, R.id.btn_home_ad, R.id.btn_home_repair, R.id.btn_home_photos,
				R.id.btn_home_camera };
		for (int id : actions) {
			findViewById(id).setOnClickListener(this);
		}
		tv_collect.setOnClickListener(this);
		ppp_photo = (PilePhotoPager) findViewById(R.id.ppp_photo);
		ppp_photo.setCanOperate(true);
		tagAdapter = new EvaluateTagAdapter(self, new ArrayList<EvaluateTag>());
		// The listener ignores the position, so tapping any tag cell opens the tag picker.
		tagAdapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				showAddTags();
			}
		});
		((GridView) findViewById(R.id.gv_tags)).setAdapter(tagAdapter);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The favourite row is handled before the pile check, so it works while the pile is still
		// loading.
		if (v.getId() == R.id.tv_collect) {
			collect();
			return;
		}
		if (pile == null) {
			return;
		}
		Intent intent = null;
		int id = v.getId();
		if (id == R.id.btn_home_book) {
			// Booking needs a login; without one, the login screen opens instead.
			if (userId == null || userId.isEmpty()) {
				intent = new Intent(self, LoginActivity.class);
			} else {
				intent = new Intent(self, BookChargeActivity.class);
				// Type 1 is passed as 1, and any other or missing type as 2.
				intent.putExtra("pile_type", pile.getType() != null && pile.getType() == 1 ? 1 : 2);
				intent.putExtra("pile_id", pileId);
				intent.putExtra("pile", pile);
				intent.putExtra("isPileCollected", collected);
				intent.putExtra("is_from_station", operator != 0);
			}
		} else if (id == R.id.btn_home_status) {
			intent = new Intent(self, PileStatusActivity.class);
			intent.putExtra("pile", pile);
		} else if (id == R.id.btn_home_charge) {
			intent = new Intent(self, ChargingActivity.class);
			intent.putExtra("pileCode", pile.getPileCode());
			intent.putExtra("device_id", pile.getId());
			intent.putExtra("station_name", pile.getPileNameAsString());
			intent.putExtra("has_locker", pile.getPileLocker() != null);
			intent.putExtra("locker", pile.getPileLocker());
		} else if (id == R.id.btn_home_statistics) {
			intent = new Intent(self, PileStatisticsActivity.class);
			intent.putExtra("pileId", pileId);
		} else if (id == R.id.btn_home_analysis) {
			intent = new Intent(self, PileDataAnalysisiActivity.class);
			intent.putExtra("pileId", pileId);
		} else if (id == R.id.btn_home_ad) {
			intent = new Intent(self, ADManagerActivity.class);
			intent.putExtra("pile_id", pileId);
			intent.putExtra("is_open", adOpen);
			intent.putExtra("userId", userId);
			// The advertising and photo screens report back, so they start for a result and return
			// before the shared startActivity below.
			startActivityForResult(intent, REQUEST_AD);
			return;
		} else if (id == R.id.btn_home_repair) {
			intent = new Intent(self, PileRepairActivity.class);
			intent.putExtra("pile_id", pileId);
			intent.putExtra("pile_type", pile.getType() != null && pile.getType() == 1 ? "直流充电桩" : "交流充电桩");
			intent.putExtra("pile_code", pile.getPileCode());
			// 电桩的地址, 没有时由用户填写
			intent.putExtra("address", pile.getAddress() == null ? "" : pile.getAddress());
		} else if (id == R.id.btn_home_photos) {
			intent = new Intent(self, PhotoAlbumActivity.class);
			intent.putExtra("pile_id", pileId);
			startActivityForResult(intent, REQUEST_PHOTOS);
			return;
		} else if (id == R.id.btn_home_camera) {
			// The camera picker opens itself; intent stays null, so nothing else starts.
			PileCameraPicker.show(self, pileId, userId);
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_AD && resultCode == RESULT_OK && data != null) {
			// The switch comes back as an int, with 1 meaning on.
			adOpen = data.getIntExtra("is_open", 0) == 1;
		}
		if (requestCode == REQUEST_PHOTOS && resultCode == RESULT_OK) {
			// New photos may have been uploaded, so the pile is fetched again; showPile then adds
			// only the photos the pager lacks.
			loadPile();
		}
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		loadPile();
		loadCollected();
	}

	protected int getLayoutId() {
		return R.layout.layout_pile_info;
	}

	@Override
	public void finish() {
		// A result is set only when the favourite state differs from the one passed in, for
		// example passed true and now false after a cancel; otherwise the caller gets the default
		// result.
		if (collected != isCollectedPile) {
			Intent data = new Intent();
			data.putExtra("position", position);
			data.putExtra("isCollectedPile", collected);
			data.putExtra("pileId", pileId);
			setResult(RESULT_OK, data);
		}
		super.finish();
	}

	private void loadPile() {
		WebAPIManager.getInstance().getPileById(pileId, new WebResponseHandler<Pile>(self) {
			@Override
			public void onError(Throwable th) {
				super.onError(th);
				TipsUtil.showTips(self, th);
			}

			@Override
			public void onFailure(WebResponse<Pile> webResponse) {
				super.onFailure(webResponse);
				TipsUtil.showTips(self, webResponse);
			}

			@Override
			public void onSuccess(WebResponse<Pile> webResponse) {
				super.onSuccess(webResponse);
				pile = webResponse.getResultObj();
				if (pile != null) {
					showPile();
				}
			}
		});
	}

	private void loadCollected() {
		// Without a login there is nothing to ask, so the current flag is shown as it is.
		if (userId == null || userId.isEmpty()) {
			showCollected();
			return;
		}
		WebAPIManager.getInstance().getFavorById(userId, pileId, new WebResponseHandler<Boolean>(self) {
			@Override
			public void onSuccess(WebResponse<Boolean> webResponse) {
				super.onSuccess(webResponse);
				// A null answer counts as not collected.
				collected = Boolean.TRUE.equals(webResponse.getResultObj());
				showCollected();
			}
		});
	}

	/** 收藏或取消收藏: 告知结果, 并广播 (电桩列表更新收藏标记, 我的收藏移除取消的) */
	private void collect() {
		if (userId == null || userId.isEmpty()) {
			startActivity(new Intent(self, LoginActivity.class));
			return;
		}
		// 1 adds the favourite and 0 removes it, decided from the state at click time.
		final int favor = collected ? 0 : 1;
		WebAPIManager.getInstance().collectPile(userId, pileId, favor, new WebResponseHandler<Object>(self) {
			@Override
			public void onError(Throwable th) {
				super.onError(th);
				ToastUtil.show(self, favor == 1 ? R.string.collect_fail : R.string.cancel_collect_fail);
			}

			@Override
			public void onFailure(WebResponse<Object> webResponse) {
				super.onFailure(webResponse);
				ToastUtil.show(self, favor == 1 ? R.string.collect_fail : R.string.cancel_collect_fail);
			}

			@Override
			public void onSuccess(WebResponse<Object> webResponse) {
				super.onSuccess(webResponse);
				// The local flag changes only after the server accepts; on error it keeps its old
				// value.
				collected = favor == 1;
				showCollected();
				ToastUtil.show(self, collected ? R.string.collect_success : R.string.cancel_collect_success);
				sendBroadcast(new Intent("com.gizwits.wztschargingpole.action_collected_pile").putExtra("pileId", pileId)
						.putExtra("favor", favor));
				// A removal sends a second, separate broadcast; an addition sends only the first.
				if (!collected) {
					sendBroadcast(new Intent("com.gizwits.wztschargingpole.action_delete_collected_pile").putExtra("pileId", pileId));
				}
			}
		});
	}

	private void showCollected() {
		tv_collect.setText(collected ? R.string.pile_collected : R.string.pile_not_collected);
	}

	protected void showPile() {
		setTitle(pile.getPileNameAsString());
		// Taken from the pile on each load; the result from ADManagerActivity overrides it until
		// the next reload.
		adOpen = pile.getAdOpen() == 1;
		tv_pile_name.setText(pile.getPileNameAsString());
		tv_pile_type.setText(pile.getTypeAsString());
		tv_pile_code.setText(getString(R.string.pile_code_label) + "：" + (pile.getPileCode() == null ? "" : pile.getPileCode()));
		// A non-empty service price period string wins over the numeric price; with neither, the
		// no-price text shows.
		if (pile.getServicePayPeriod() != null && !pile.getServicePayPeriod().equals("")) {
			tv_price.setText("￥" + pile.getServicePayPeriod() + "/kWh");
		} else if (pile.getPrice() != null) {
			tv_price.setText(CalculateUtil.formatPirce(pile.getPrice().floatValue()));
		} else {
			tv_price.setText(R.string.pile_no_price);
		}
		showPorts();
		// Owner actions appear only when the logged-in id equals the pile's user id, so a
		// logged-out user never sees them.
		boolean isOwner = userId != null && !userId.isEmpty() && userId.equals(pile.getUserid());
		ll_owner_actions.setVisibility(isOwner ? View.VISIBLE : View.GONE);
		// 电桩照片 (相册上传, 只增不减: 加上新的) 与评价标签
		List<String> intros = pile.getIntros() == null ? new ArrayList<String>() : pile.getIntros();
		// Starting at the pager's current count loads only the photos past those already shown:
		// with 3 shown and 5 listed, indices 3 and 4 are added. Photos are never removed here.
		for (int i = ppp_photo.getAdapter().getCount(); i < intros.size(); i++) {
			ppp_photo.loadPhoto(intros.get(i));
		}
		ppp_photo.getAdapter().notifyDataSetChanged();
		// The pager is hidden when the pile lists no photos.
		ppp_photo.setVisibility(intros.isEmpty() ? View.GONE : View.VISIBLE);
		tags = pile.getEvaluateTags() == null ? new ArrayList<EvaluateTag>() : pile.getEvaluateTags();
		showTags();
	}

	/** 评价标签: 前五个, 以及添加的和选中的; 末格 "+" 打开 AddEvaluateTagsPopNew */
	private void showTags() {
		tagAdapter.clear();
		for (int i = 0; i < tags.size(); i++) {
			// The first five tags always show, and later ones only if they are added or selected
			// tags. With 8 tags where the 7th is selected, six cells show: indices 0 to 4 and 6.
			if (i < 5 || tags.get(i).isAddTag() || tags.get(i).isSelected()) {
				tagAdapter.add(tags.get(i), false);
			}
		}
		tagAdapter.notifyDataSetChanged();
	}

	/** 添加、挑选评价标签 (需登录), 确认后存到服务器 */
	private void showAddTags() {
		if (userId == null || userId.isEmpty()) {
			startActivity(new Intent(self, LoginActivity.class));
			return;
		}
		AddEvaluateTagsPopNew pop = new AddEvaluateTagsPopNew(self, pileId);
		pop.setAllEvaluateTagList(tags);
		pop.setOnconfirmListener(new AddEvaluateTagsPopNew.onConfirmListener() {
			@Override
			public void onConfirm(List<EvaluateTag> resultList) {
				// A copy of the picker's list replaces tags and is shown at once. The save request
				// runs afterwards, and an error or failure only shows a tip, leaving the new list
				// on screen.
				tags = new ArrayList<EvaluateTag>(resultList);
				showTags();
				WebAPIManager.getInstance().updateEvaluateTags(userId, pileId, tags, new WebResponseHandler<Object>(self) {
					@Override
					public void onError(Throwable th) {
						super.onError(th);
						TipsUtil.showTips(self, th);
					}

					@Override
					public void onFailure(WebResponse<Object> webResponse) {
						super.onFailure(webResponse);
						TipsUtil.showTips(self, webResponse);
					}
				});
			}

			@Override
			public void onCancel() {
			}
		});
		pop.show();
	}

	/** 充电口: 各口状态 (1 忙 2 空闲 3 告警 4 故障), 无口列表时显示口数 */
	private void showPorts() {
		StringBuilder sb = new StringBuilder();
		if (pile.getPilePorts() != null && !pile.getPilePorts().isEmpty()) {
			String[] states = getResources().getStringArray(R.array.pile_port_status);
			for (PilePort port : pile.getPilePorts()) {
				// The status picks a label from the pile_port_status array by index; a value
				// outside the array falls back to the first label.
				int status = port.getPortStatus();
				sb.append(getString(R.string.pile_port_item, port.getPortSequence(),
						status >= 0 && status < states.length ? states[status] : states[0])).append('\n');
			}
		} else if (pile.getChargerNum() != null) {
			// Without a port list the charger count is shown instead; with neither, the text is
			// empty.
			sb.append(getString(R.string.pile_port_num, pile.getChargerNum()));
		}
		// trim drops the newline after the last port.
		tv_ports.setText(sb.toString().trim());
	}
}
