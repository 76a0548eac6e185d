/*
 * Shows charging statistics for one pile, chosen by the "pileId" intent extra, as a horizontal
 * list of time buckets with a four-value summary of the selected bucket below it. Three bottom
 * tabs pick the measure (order counts, charged quantity, earnings), and a popup picks day, week or
 * month grouping; both live in the type and groupType fields and go into every request sent
 * through getPileStatistics. Each measure keeps its own cached list, so switching tabs reuses
 * fetched data, while switching grouping clears all three caches and fetches again. Scrolling back
 * to the first item fetches an older window and prepends it, until the earliest allowed date is
 * passed.
 */
package com.velrotro.hssy.main.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easy.util.SPFile;
import com.easy.util.ToastUtil;
import com.velrotro.hssy.adapter.PileStatisticAdapter;
import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssy.bean.PileStatistics;
import com.velrotro.hssy.bean.PileStatisticsDetail;
import com.velrotro.hssy.dialog.LoadingDialog;
import com.velrotro.hssy.util.CalculateUtil;
import com.velrotro.hssy.util.TimeUtil;
import com.velrotro.hssy.util.TipsUtil;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * initData, initUI and initEvent must run in that order: initUI hands the adapter built in
 * initData to the RecyclerView, and initEvent attaches listeners to views that initUI looks up.
 */
public class PileStatisticsActivity extends BaseActivity {
	
	private RadioGroup rg_bottom_tab;
	private RecyclerView recyclerview_chat;// 统计列表
	private PileStatisticAdapter adapter;// 统计列表Adapter
	private TextView tv_total_order_tag;
	private TextView tv_total_order;
	private TextView tv_valid_order_tag;
	private TextView tv_valid_order;
	private TextView tv_had_paied_order_tag;
	private TextView tv_had_paied_order;
	private TextView tv_expected_save_money_tag;
	private TextView tv_expected_save_money;
	private TextView tv_title;//统计的时间段
	private ImageView img_right;
	private SPFile spFile;
	private String userId ;
	private String pileId ;
	/**
	 * This is int arithmetic: 19 * ONE_DAY_TIME is 1,641,600,000, which still fits in an int, but
	 * a multiplier of 25 or more would overflow before the result is widened to long.
	 */
	private final static int ONE_DAY_TIME = 1000 * 60 * 60 * 24;
	/**
	 * Lower bound for paging; it is set in initData and is compared with dayEnd and dayStart when
	 * older windows are requested.
	 */
	private long LATEST_DATE;// 最早日期 2014-1-1
	private LinearLayoutManager linearLayoutManager;
	/**
	 * True from a request's onStart to its onFinish; while it is set, the scroll listener starts
	 * no further request.
	 */
	private boolean isLoading;
	/**
	 * Set once a response returns fewer than 20 buckets, returns nothing, or the window would fall
	 * before LATEST_DATE; it stops the scroll listener from paging further.
	 */
	private boolean hasNotMore;
	private int type = 1;// 统计类型， 1-充电单数 2-充电电量  3-充电收益
	private int groupType = 1;// 统计分组 1-按天统计  2-按周统计  3-按月统计
	/**
	 * Index reported by the adapter for the last checked bucket; reset to -1 whenever the grouping
	 * changes.
	 */
	private int position = -1;
    // 弹出popupwindow及组件
	private PopupWindow pop = null;
	private LinearLayout ll_popup;
	private Button btn_month,btn_week,btn_day;
	
	/**
	 * The request window in milliseconds, shared by all groupings: for week and month it still
	 * holds week or month boundaries, despite the "day" name.
	 */
	private long dayEnd;// 日统计 结束时间
	private long dayStart;// 日统计 开始时间
	
	public static final int GROUP_DAY = 1;
	public static final int GROUP_WEEK = 2;
	public static final int GROUP_MONTH = 3;
	
	private LoadingDialog loadingDialog;
	
	/**
	 * Per-measure caches that run from older to newer buckets, because older pages are inserted at
	 * index 0.
	 */
	private List<PileStatisticsDetail> chargeOrderList = new ArrayList<PileStatisticsDetail>();// 充电单数列表
	private List<PileStatisticsDetail> chargeQuantityList = new ArrayList<PileStatisticsDetail>();// 充电电量列表
	private List<PileStatisticsDetail> chargeEarningList = new ArrayList<PileStatisticsDetail>();// 充电收益列表

	/**
	 * 初始化弹出框的数据
	 */
	private void initPop(){
		// Builds the grouping popup once; its buttons and background all route clicks to this
		// activity's onClick.
		pop = new PopupWindow(this);
		View view = getLayoutInflater().inflate(R.layout.select_day_group_pop, null);

		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable is set so the focusable, outside-touchable popup can be dismissed
		// by touches outside it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);

		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		btn_month = (Button) view.findViewById(R.id.month);
		btn_week = (Button) view.findViewById(R.id.week);
		btn_day = (Button) view.findViewById(R.id.day);
		Button btn_cancel = (Button) view.findViewById(R.id.cancel);

		parent.setOnClickListener(this);
		btn_month.setOnClickListener(this);
		btn_week.setOnClickListener(this);
		btn_day.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);

		// Day starts out selected to match the default groupType of GROUP_DAY; onClick ignores a
		// tap on the button that is already selected.
		btn_month.setSelected(false);
		btn_week.setSelected(false);
		btn_day.setSelected(true);
	}
	
	/**
	 * 初始化时间
	 */
	private void initTime(){
		// Resets the window so it ends now and starts 19 units earlier, giving 20 buckets that
		// include both ends; for example, a day window ending today starts 19 days ago.
		switch (groupType) {
		case GROUP_DAY:
			// 当前时间减去19天的时间
			dayEnd = System.currentTimeMillis();
			dayStart = dayEnd - 19 * ONE_DAY_TIME;
			break;
			case GROUP_WEEK:
				Calendar endWeek = Calendar.getInstance();
				dayEnd = endWeek.getTimeInMillis();
				// Week and month use Calendar arithmetic because weeks and months cannot be
				// expressed as a fixed number of milliseconds the way days are.
				endWeek.add(Calendar.WEEK_OF_YEAR, -19);
				dayStart = endWeek.getTimeInMillis();
				break;
			case GROUP_MONTH:
				Calendar endMonth = Calendar.getInstance();
				dayEnd = endMonth.getTimeInMillis();
				endMonth.add(Calendar.MONTH, -19);
				dayStart = endMonth.getTimeInMillis();
				break;

		default:
			dayEnd = System.currentTimeMillis();
			dayStart = dayEnd - 19 * ONE_DAY_TIME;
			break;
		}
		// A fresh window can always page back again, so any earlier end-of-data flag is cleared.
		hasNotMore = false;
	}

	@Override
	protected void initData() {
		super.initData();
		spFile = new SPFile(this, "config");
		userId = spFile.getString("user_id", null);
		pileId = getIntent().getStringExtra("pileId");
		// The adapter starts empty and is filled only after a response arrives or a cached list is
		// restored; its check callback shows the tapped bucket in the summary.
		adapter = new PileStatisticAdapter(this, new ArrayList<PileStatisticsDetail>(), type);
		adapter.setOnPileStatisticChecekChangeListener(new PileStatisticAdapter.OnPileStatisticChecekChangeListener() {
			
			@Override
			public void onPileStatisticChanged(PileStatisticsDetail detail, int type, int postion) {
				position = postion;
				setStatisticsDetail(detail);
			}
		});
		Calendar c = Calendar.getInstance();
		// Month is zero-based, so 0 is January; set() changes only the date fields, so the current
		// time of day is kept in LATEST_DATE.
		c.set(2014, 0, 1);
		LATEST_DATE = c.getTimeInMillis();

		initTime();
	}
	
	/**
	 * 设置统计详情
	 */
	private void setStatisticsDetail(PileStatisticsDetail detail){
		// Picks which four values go into the summary slots according to the active measure; the
		// slot labels come from bottomLayoutSelected.
		switch (type) {
			case PileStatisticsDetail.TYPE_CHARGE_ORDER:
				setChargeOrderDetail(detail);
				break;
			case PileStatisticsDetail.TYPE_CHARGE_QUANTITY:
				setChargeQuantityDetail(detail);
				break;
			case PileStatisticsDetail.TYPE_CHARGE_EARNING:
				setChargeEarningDetail(detail);
				break;
	
			default:
				break;
		}
	}
	
	/**
	 * 设置充电单数详情
	 */
	private void setChargeOrderDetail(PileStatisticsDetail detail){
		tv_total_order.setText(""+detail.getTotalOrderNum());
		tv_valid_order.setText(""+detail.getValidOrderNum());
		tv_had_paied_order.setText(""+detail.getPayedOrderNum());
		// For order counts, the fourth slot shows the number of unpaid orders, matching the
		// not_paied_order label.
		tv_expected_save_money.setText(""+ detail.getUnpayOrderNum());
		setTitleTime(detail);
	}
	
	/**
	 * 设置充电电量详情
	 */
	private void setChargeQuantityDetail(PileStatisticsDetail detail){
		tv_valid_order.setText(TimeUtil.initSecond2(detail.getAvgChargingDuration()));
		tv_had_paied_order.setText(CalculateUtil.formatQuantity(detail.getTotalChargingQuantity()));
		tv_expected_save_money.setText(CalculateUtil.formatMoney(detail.getTotalSaveMoney()));
		setTitleTime(detail);
		// Day grouping truncates the average start count with an int cast (2.7 shows as 2); week
		// and month format it as a number, so a fractional daily average keeps its decimals.
		switch (groupType) {
		case GROUP_DAY:
			tv_total_order.setText(""+(int) detail.getAvgChargingTimes());
			break;
		case GROUP_WEEK:
			tv_total_order.setText(CalculateUtil.formatDefaultNumber(detail.getAvgChargingTimes()));
			break;
		case GROUP_MONTH:
			tv_total_order.setText(CalculateUtil.formatDefaultNumber(detail.getAvgChargingTimes()));
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * 设置充电收益详情
	 */
	private void setChargeEarningDetail(PileStatisticsDetail detail){
		tv_total_order.setText(CalculateUtil.formatQuantity(detail.getTotalChargingQuantity()));
		tv_valid_order.setText(TimeUtil.initSecond2(detail.getTotalChargingDuration()));
		tv_had_paied_order.setText(CalculateUtil.formatMoney(detail.getTotalChargingMoney()));
		tv_expected_save_money.setText(CalculateUtil.formatMoney(detail.getTotalIncome()));
		setTitleTime(detail);
	}
	
	/**
	 * 设置标题栏的时间显示
	 */
	private void setTitleTime(PileStatisticsDetail detail){
		switch (groupType) {
		case GROUP_DAY:
			tv_title.setText(TimeUtil.format(detail.getStartTime(), "yyyy年M月d日"));
			break;
		case GROUP_WEEK:
			tv_title.setText(TimeUtil.format(detail.getStartTime(), "yyyy年M月d日")+"-"
					+TimeUtil.format(detail.getEndTime()-ONE_DAY_TIME, "M月d日"));
			break;
		case GROUP_MONTH:
			tv_title.setText(TimeUtil.format(detail.getStartTime(), "yyyy年M月"));
			break;

		default:
			break;
		}
	}

	@Override
	protected void initUI() {
		super.initUI();
		setContentView(R.layout.activity_pile_statistics);
		rg_bottom_tab = (RadioGroup) findViewById(R.id.rg_bottom_tab);
		recyclerview_chat = (RecyclerView) findViewById(R.id.recyclerview_chat);
		tv_title = (TextView) findViewById(R.id.tv_title);
		
		tv_total_order_tag = (TextView) findViewById(R.id.tv_total_order_tag);
		tv_total_order = (TextView) findViewById(R.id.tv_total_order);
		tv_valid_order_tag = (TextView) findViewById(R.id.tv_valid_order_tag);
		tv_valid_order = (TextView) findViewById(R.id.tv_valid_order);
		tv_had_paied_order_tag = (TextView) findViewById(R.id.tv_had_paied_order_tag);
		tv_had_paied_order = (TextView) findViewById(R.id.tv_had_paied_order);
		tv_expected_save_money_tag = (TextView) findViewById(R.id.tv_expected_save_money_tag);
		tv_expected_save_money= (TextView) findViewById(R.id.tv_expected_save_money);
		img_right = (ImageView) findViewById(R.id.img_right);
		
		// Labels are set before any data arrives, so the summary slots already carry captions for
		// the default measure.
		bottomLayoutSelected();

		linearLayoutManager = new LinearLayoutManager(this);
		// Horizontal orientation lays buckets side by side, oldest at the left, which is why
		// paging back is triggered at position 0.
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerview_chat.setLayoutManager(linearLayoutManager);
		recyclerview_chat.setAdapter(adapter);
	}
	
	/**
	 * Fills the summary from the first bucket flagged as selected; if none is flagged, the summary
	 * is left as it was.
	 */
	private void updateBottomUI(List<PileStatisticsDetail> list){
		for (PileStatisticsDetail detail : list) {
			if (detail.isSelected()) {
				setStatisticsDetail(detail);
				break;
			}
		}
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		img_right.setOnClickListener(this);
		findViewById(R.id.btn_left).setOnClickListener(this);
		
		rg_bottom_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.rb_charge_order_tab:
						type = 1;
						// An empty cache means this measure has not been fetched for the current
						// grouping, so a fresh window is built and requested.
						if (chargeOrderList.size() < 1) {
							initTime();
							getPileStatistics(type, groupType, dayStart, dayEnd);
						}else {
							// A cache whose size is a multiple of 20 is taken to have more pages
							// (40 allows paging, 37 does not), since each full page holds 20
							// buckets.
							if (chargeOrderList.size()%20 == 0) {
								hasNotMore = false;
							}else {
								hasNotMore = true;
							}
							adapter.clear();
							adapter.add(chargeOrderList, type, groupType);
							updateBottomUI(chargeOrderList);
						}
						break;
					case R.id.rb_charge_quantity_tab:
						type = 2;
						if (chargeQuantityList.size() < 1) {
							initTime();
							getPileStatistics(type, groupType, dayStart, dayEnd);
						}else {
							if (chargeQuantityList.size()%20 == 0) {
								hasNotMore = false;
							}else {
								hasNotMore = true;
							}
							adapter.clear();
							adapter.add(chargeQuantityList, type, groupType);
							updateBottomUI(chargeQuantityList);
						}
						break;
					case R.id.rb_charge_earnings_tab:
						type = 3;
						if (chargeEarningList.size() < 1) {
							initTime();
							getPileStatistics(type, groupType, dayStart, dayEnd);
						}else {
							if (chargeEarningList.size()%20 == 0) {
								hasNotMore = false;
							}else {
								hasNotMore = true;
							}
							adapter.clear();
							adapter.add(chargeEarningList, type, groupType);
							updateBottomUI(chargeEarningList);
						}
						break;
	
					default:
						break;
				}
				// Runs after every tab change, so labels are updated whether the data came from
				// the cache or will arrive later.
				bottomLayoutSelected();
			}

		});

		recyclerview_chat.setOnScrollListener(new RecyclerView.OnScrollListener() {

			// Holds the direction of the last scroll step, so an idle state counts as reaching the
			// start only when the user was moving toward it.
			boolean isSlidingToFirst = false;

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				// 当不滚动时
				if (newState == RecyclerView.SCROLL_STATE_IDLE && !isLoading && !hasNotMore) {
					// 获取第一个可见的ItemPosition
					int firstVisiblePositions = linearLayoutManager.findFirstVisibleItemPosition();
					// Older data is requested only when scrolling has stopped, no request is in
					// flight, more data may exist, the first item is visible and the last movement
					// was toward the start.
					if (firstVisiblePositions == 0) {
						if (isSlidingToFirst) {
							// The new window is placed just before the oldest cached bucket; if
							// the cache is empty, the current dayStart is used unchanged.
							switch (type) {
							case PileStatisticsDetail.TYPE_CHARGE_ORDER:
								if (chargeOrderList.size() > 0) {
									dayStart = chargeOrderList.get(0).getStartTime();
								}
								break;
							case PileStatisticsDetail.TYPE_CHARGE_QUANTITY:
								if (chargeQuantityList.size() > 0) {
									dayStart = chargeQuantityList.get(0).getStartTime();
								}
								break;
							case PileStatisticsDetail.TYPE_CHARGE_EARNING:
								if (chargeEarningList.size() > 0) {
									dayStart = chargeEarningList.get(0).getStartTime();
								}
								break;
							
							default:
								break;
							}
							
							switch (groupType) {
							case GROUP_DAY:
								// Example: with the oldest bucket starting at T, the new window
								// ends at T minus one day and starts at T minus 20 days, again 20
								// buckets.
								dayEnd = dayStart - ONE_DAY_TIME;
								dayStart = dayEnd - 19 * ONE_DAY_TIME;
								break;
							case GROUP_WEEK:
								Calendar startWeek = Calendar.getInstance();
								startWeek.setTimeInMillis(dayStart);
								// One unit is stepped back for the end, then 19 more for the
								// start, the same shape as the day case.
								startWeek.add(Calendar.WEEK_OF_YEAR, -1);
								dayEnd = startWeek.getTimeInMillis();
								startWeek.add(Calendar.WEEK_OF_YEAR, -19);
								dayStart = startWeek.getTimeInMillis();
								break;
							case GROUP_MONTH:
								Calendar startMonth = Calendar.getInstance();
								startMonth.setTimeInMillis(dayStart);
								startMonth.add(Calendar.MONTH, -1);
								dayEnd = startMonth.getTimeInMillis();
								startMonth.add(Calendar.MONTH, -19);
								dayStart = startMonth.getTimeInMillis();
								break;

							default:
								break;
							}
							
							// If the whole new window is older than LATEST_DATE, nothing is
							// requested and paging stops for this measure.
							if (dayEnd < LATEST_DATE) {
								ToastUtil.show(self, "没有更多");
								hasNotMore = true;
							}else {
								// 开始时间不早于最早日期
								if (dayEnd >= LATEST_DATE && dayStart < LATEST_DATE) {
									// A window that straddles LATEST_DATE is clipped so it never
									// starts before it.
									dayStart = LATEST_DATE;
								}
								getPileStatistics(type, groupType, dayStart, dayEnd);
							}
						}
					}
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// In a horizontal list, a negative dx is movement toward the first item.
				if (dx < 0) {
					isSlidingToFirst = true;
				} else {
					isSlidingToFirst = false;
				}
			}

		});
	}
	
	/**
	 * Clears all three caches, because buckets fetched under one grouping cannot be reused under
	 * another.
	 */
	private void clearList(){
		chargeOrderList.clear();
		chargeQuantityList.clear();
		chargeEarningList.clear();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_left:
				finish();
				break;
			// The popup is anchored to the bottom of the window; the parent background and cancel
			// simply dismiss it.
			case R.id.img_right:
				// 显示窗口
				pop.showAtLocation(v, Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置
				break;
			case R.id.parent:
				pop.dismiss();
				ll_popup.clearAnimation();
				break;
			case R.id.cancel:
				pop.dismiss();
				ll_popup.clearAnimation();
				break;
			case R.id.month:
				// Selecting the grouping that is already active does nothing, which avoids
				// clearing the caches and fetching again.
				if (!btn_month.isSelected()) {
					btn_month.setSelected(true);
					btn_week.setSelected(false);
					btn_day.setSelected(false);
					pop.dismiss();
					ll_popup.clearAnimation();
					
					groupType = GROUP_MONTH;
					// The caches are cleared before the request so that onSuccess sees an empty
					// list and fills it rather than prepending to it.
					clearList();
					initTime();
					bottomLayoutSelected();
					// Resets the stored selection index, since the old index points into buckets
					// of the previous grouping.
					position = -1;
					img_right.setImageResource(R.drawable.me_setting_icon_month);
					
					getPileStatistics(type, groupType, dayStart, dayEnd);
				}
				break;
			case R.id.week:
				if (!btn_week.isSelected()) {
					btn_month.setSelected(false);
					btn_week.setSelected(true);
					btn_day.setSelected(false);
					pop.dismiss();
					ll_popup.clearAnimation();
					
					groupType = GROUP_WEEK;
					clearList();
					initTime();
					bottomLayoutSelected();
					position = -1;
					img_right.setImageResource(R.drawable.me_setting_icon_week);
					
					getPileStatistics(type, groupType, dayStart, dayEnd);
				}
				break;
			case R.id.day:
				if (!btn_day.isSelected()) {
					btn_month.setSelected(false);
					btn_week.setSelected(false);
					btn_day.setSelected(true);
					pop.dismiss();
					ll_popup.clearAnimation();
					
					groupType = GROUP_DAY;
					clearList();
					initTime();
					bottomLayoutSelected();
					position = -1;
					img_right.setImageResource(R.drawable.me_setting_icon_day);
					
					getPileStatistics(type, groupType, dayStart, dayEnd);
				}
				break;
	
			default:
				break;
		}
	}
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initPop();
		// The first request uses the window set by initTime during initData, so initData must have
		// run before this call.
		getPileStatistics(type, groupType, dayStart, dayEnd);
	}
	
	/**
	 * Sets the four summary captions for the active measure; the quantity captions also depend on
	 * groupType.
	 */
	private void bottomLayoutSelected(){
		switch (type) {
			case PileStatisticsDetail.TYPE_CHARGE_ORDER:
				tv_total_order_tag.setText(R.string.total_order);
				tv_valid_order_tag.setText(R.string.valid_order);
				tv_had_paied_order_tag.setText(R.string.had_paied_order);
				tv_expected_save_money_tag.setText(R.string.not_paied_order);
				break;
			case PileStatisticsDetail.TYPE_CHARGE_QUANTITY:
				tv_had_paied_order_tag.setText(R.string.total_charge_quantity);
				tv_expected_save_money_tag.setText(R.string.expected_save_money);
				String unitStr = "";
				String chargingQuantityStr;
				switch (groupType) {
					case GROUP_DAY:
						unitStr = "";
						chargingQuantityStr = getString(R.string.charge_quantity);
						break;
					case GROUP_WEEK:
						// Week and month buckets report per-day averages, so the per-day prefix is
						// inserted into the average captions and the quantity slot shows a total.
						unitStr = "日均";
						chargingQuantityStr = getString(R.string.total_charge_quantity);
						break;
					case GROUP_MONTH:
						unitStr = "日均";
						chargingQuantityStr = getString(R.string.total_charge_quantity);
						break;

					default:
						unitStr = "";
						chargingQuantityStr = getString(R.string.charge_quantity);
						break;
				}
				tv_had_paied_order_tag.setText(chargingQuantityStr);
				// The caption resources are format strings whose single placeholder takes unitStr,
				// which is empty for day grouping.
				tv_total_order_tag.setText(String.format(getString(R.string.average_start_count), unitStr));
				tv_valid_order_tag.setText(String.format(getString(R.string.average_charging_time), unitStr));
				break;
			case PileStatisticsDetail.TYPE_CHARGE_EARNING:
				tv_total_order_tag.setText(R.string.total_charge_quantity);
				tv_valid_order_tag.setText(R.string.total_charge_time);
				tv_had_paied_order_tag.setText(R.string.total_charge_money);
				tv_expected_save_money_tag.setText(R.string.total_earnings);
				break;
	
			default:
				break;
		}
	}

	/**
	 * Sends one statistics request for the given measure, grouping and window, and files the
	 * result under the measure passed in, not under whatever tab is active when the reply arrives.
	 */
	private void getPileStatistics(final int type, final int group, final long start, final long end){
		WebAPIManager.getInstance().getPileStatistics(pileId, type, group, start, end, new WebResponseHandler<PileStatistics>() {
			@Override
			public void onStart() {
				super.onStart();
				isLoading = true;
				// Any dialog still showing from an earlier request is closed first, so only one
				// loading dialog is visible at a time.
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				loadingDialog = new LoadingDialog(PileStatisticsActivity.this, R.string.waiting);
				loadingDialog.showDialog();
			}

			@Override
			public void onError(Throwable e) {
				super.onError(e);
				TipsUtil.showTips(PileStatisticsActivity.this, e);
			}

			@Override
			public void onFailure(WebResponse<PileStatistics> response) {
				super.onFailure(response);
				TipsUtil.showTips(PileStatisticsActivity.this, response, true);
			}

			@Override
			public void onSuccess(WebResponse<PileStatistics> response) {
				super.onSuccess(response);
				PileStatistics pileStatistics = response.getResultObj();
				// A null result, null details or an empty details list all take the no-data branch
				// below.
				if (pileStatistics != null && pileStatistics.getDetails() != null && pileStatistics.getDetails().size() >= 1) {
					List<PileStatisticsDetail> pileStatisticsDetailList = pileStatistics.getDetails();
					// The adapter is cleared and reloaded with the whole cached list, not just the
					// new page, so it always mirrors the cache.
					adapter.clear();
					boolean isScrollToFirst = false;
					switch (type) {
						case PileStatisticsDetail.TYPE_CHARGE_ORDER:
							// An empty cache means a first page, which is appended; otherwise the
							// reply is an older page and is inserted at index 0.
							if (chargeOrderList.size() < 1) {
								chargeOrderList.addAll(pileStatisticsDetailList);
							}else {
								isScrollToFirst = true;
								chargeOrderList.addAll(0, pileStatisticsDetailList);
							}
							// The adapter is given the activity's current type and groupType
							// fields, not the parameters of this request.
							adapter.add(chargeOrderList, PileStatisticsActivity.this.type, PileStatisticsActivity.this.groupType);
							// The newest bucket, at the end of the list, is flagged as selected so
							// the summary has a bucket to show.
							chargeOrderList.get(chargeOrderList.size()-1).setIsSelected(true);
							updateBottomUI(chargeOrderList);
							break;
						case PileStatisticsDetail.TYPE_CHARGE_QUANTITY:
							if (chargeQuantityList.size() < 1) {
								chargeQuantityList.addAll(pileStatisticsDetailList);
							}else {
								isScrollToFirst = true;
								chargeQuantityList.addAll(0, pileStatisticsDetailList);
							}
							adapter.add(chargeQuantityList, PileStatisticsActivity.this.type, PileStatisticsActivity.this.groupType);
							chargeQuantityList.get(chargeQuantityList.size()-1).setIsSelected(true);
							updateBottomUI(chargeQuantityList);
							break;
						case PileStatisticsDetail.TYPE_CHARGE_EARNING:
							if (chargeEarningList.size() < 1) {
								chargeEarningList.addAll(pileStatisticsDetailList);
							}else {
								isScrollToFirst = true;
								chargeEarningList.addAll(0, pileStatisticsDetailList);
							}
							adapter.add(chargeEarningList, PileStatisticsActivity.this.type, PileStatisticsActivity.this.groupType);
							chargeEarningList.get(chargeEarningList.size()-1).setIsSelected(true);
							updateBottomUI(chargeEarningList);
							break;
	
						default:
							break;
					}
					if (isScrollToFirst) {
						// After a prepend, the former first bucket moves to index equal to the new
						// page size, so with 20 new buckets the list scrolls to 24, keeping the
						// view near where the user was; a first page scrolls to its newest bucket.
						recyclerview_chat.scrollToPosition(pileStatisticsDetailList.size() + 4);
					}else {
						recyclerview_chat.scrollToPosition(pileStatisticsDetailList.size()-1);
					}
					
					// A page shorter than 20 buckets is taken as the end of the data.
					if (pileStatisticsDetailList.size()<20) {
						hasNotMore = true;
					}
				}else {
					// The list is blanked only when this measure has nothing cached; an empty
					// older page leaves the buckets already shown in place.
					if ((type == PileStatisticsDetail.TYPE_CHARGE_ORDER && chargeOrderList.isEmpty())
							|| (type == PileStatisticsDetail.TYPE_CHARGE_QUANTITY && chargeQuantityList.isEmpty())
							|| (type == PileStatisticsDetail.TYPE_CHARGE_EARNING && chargeEarningList.isEmpty())) {
						adapter.clear();
						adapter.notifyDataSetChanged();
					}
					ToastUtil.show(PileStatisticsActivity.this, "暂无该桩统计数据");
					hasNotMore = true;
				}
				
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Cleared here rather than in onSuccess, so a failed or errored request also lets
				// paging resume.
				isLoading = false;
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}

		});
	}
}
