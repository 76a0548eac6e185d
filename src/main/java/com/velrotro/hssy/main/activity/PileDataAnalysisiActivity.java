/*
 * Shows charging statistics for one pile as a horizontal RecyclerView of per-period entries, with
 * summary and detail text for the chosen statistic type. Two RadioGroups drive it: the top one
 * picks day, week or month grouping, and the bottom one picks orders, charged quantity, earnings
 * or device faults. Each change relabels the screen through bottomLayoutSelected and then
 * refetches through getPileStatistics. The calendar popup sets the day range, which only day
 * grouping uses. A fetch clears the list, requests data from WebAPIManager, fills the summary
 * fields and selects one entry whose values fill the detail rows; tapping another entry updates
 * those rows through setStatisticsDetail.
 */
package com.velrotro.hssy.main.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calendar.CollapseCalendarView;
import com.calendar.models.CalendarDay;
import com.easy.util.SPFile;
import com.easy.util.ToastUtil;
import com.velrotro.hssy.adapter.PileStatisticAdapter;
import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssy.bean.PileStatistics;
import com.velrotro.hssy.bean.PileStatisticsDetail;
import com.velrotro.hssy.dialog.LoadingDialog;
import com.velrotro.hssy.popwindow.CalendarPop;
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
 * 桩数据分析类
 */
public class PileDataAnalysisiActivity extends BaseActivity {

    /**
     * Group codes are sent as the group argument of the statistics request and decide how
     * getPileStatistics builds its time range.
     */
    public final static int GROUP_DAY = 1;//数据分组日期（按天）
    public final static int GROUP_WEEK = 2;//数据分组日期（每周）
    public final static int GROUP_MONTH = 3;//数据分组日期（每月）

    /**
     * The bottom tab listener sets this to 1 to 4; the request, the adapter and the switches that
     * compare it with PileStatisticsDetail type constants read this field.
     */
    private int type = 1;//统计类型
    private int groupType = GROUP_DAY;//数据分组日期
    private String pileId;//桩ID
    private String userId;//用户ID

    private PileStatisticAdapter adapter;//桩统计列表的适配器
    private LinearLayoutManager linearLayoutManager;//线性布局管理器
    private RecyclerView recyclerview_chat;//桩统计列表
    private LoadingDialog loadingDialog;//加载框
    private boolean isLoading;//是否正在加载
    /**
     * Counts both end days, so the default 13-day span from initPop gives 14; it is recomputed
     * only when a calendar range is picked, and only the day-grouping labels show it.
     */
    private int dayNum = 14;//所选日期范围的天数
    /**
     * -1 means no entry has been picked, which makes the next successful fetch select the last
     * entry; otherwise it is the adapter index to reselect after a refetch.
     */
    private int position = -1;//选中item的位置
    private SPFile spFile;//配置文件
    private CalendarPop calendarPop;//日历PopWindow
    /**
     * Epoch milliseconds; only day grouping sends these to the server, while week and month
     * grouping compute their own range.
     */
    private long dayStart;//开始日期
    private long dayEnd;//结束日期

    //控件
    private LinearLayout ll_app_appoint;//APP预约/用电最高/单次最高布局
    private LinearLayout ll_scan_start;//扫码启动/时间布局
    private LinearLayout ll_abnormal;//故障布局
    private RadioGroup rg_bottom_tab;//底部选项视图集合
    private RadioGroup rg_day_tab;//日期选项视图集合
    private TextView tv_average_order_tag;//日平均订单
    private TextView tv_average_order;//日平均订单内容
    private TextView tv_charge_quantity_tag;//日平均充电量标签
    private TextView tv_charge_quantity;//日平均充电量
    private TextView tv_app_appoint_tag;//APP
    private TextView tv_app_appoint;//APP预约内容
    private TextView tv_scan_start_tag;//扫码启动
    private TextView tv_scan_start;//扫码启动内容
    private TextView tv_abnormal_tag;//故障
    private TextView tv_abnormal;//故障内容
    private ImageView img_right;//日期选择图标

    /**
     * These hold RadioButton ids and steer the label switches in topLayoutSelected and
     * bottomLayoutSelected, so they must be updated before those methods run.
     */
    private int topCheckId;//当前日期视图选择的item
    private int bottomCheckId;//当前底部视图选择的item

    @Override
    protected void initData() {
        super.initData();
        // The user id is read from the config preferences under user_id and is null when absent;
        // the pile id comes from the intent extra pileId.
        spFile = new SPFile(this, "config");
        userId = spFile.getString("user_id", null);
        pileId = getIntent().getStringExtra("pileId");

        // The adapter starts empty and is filled only by a successful fetch; it must exist before
        // the first fetch, because that fetch calls clear on it.
        adapter = new PileStatisticAdapter(this, new ArrayList<PileStatisticsDetail>(), type);
        adapter.setOnPileStatisticChecekChangeListener(new PileStatisticAdapter.OnPileStatisticChecekChangeListener() {
            @Override
            public void onPileStatisticChanged(PileStatisticsDetail pileStatisticsDetail, int type, int postion) {
                // Remembering the tapped index lets the next refetch, such as after a type tab
                // change, reselect the same bar if the new list is long enough.
                position = postion;
                setStatisticsDetail(pileStatisticsDetail);
            }
        });
    }

    /**
     * 设置最高值详情
     *
     * @param pileStatisticsDetail 柱形数据
     */
    private void setStatisticsDetail(PileStatisticsDetail pileStatisticsDetail) {
        // Dispatches on the activity's current type, so the same entry is shown differently per
        // tab; a type matching no case leaves the detail rows unchanged.
        switch (type) {
            case PileStatisticsDetail.TYPE_CHARGE_ORDER:
                setChargeOrderDetail(pileStatisticsDetail);
                break;
            case PileStatisticsDetail.TYPE_CHARGE_QUANTITY:
                setChargeQuantityDetail(pileStatisticsDetail);
                break;
            case PileStatisticsDetail.TYPE_CHARGE_EARNING:
                setChargeEarningDetail(pileStatisticsDetail);
                break;
            case PileStatisticsDetail.TYPE_CHARGE_ABNOMAL:
                setAbnormalDetail(pileStatisticsDetail);
                break;
        }
    }

    /**
     * 设置充电订单详情
     *
     * @param pileStatisticsDetail 柱形数据
     */
    private void setChargeOrderDetail(PileStatisticsDetail pileStatisticsDetail) {
        // Concatenating with an empty string turns the counts into text for the app booking, scan
        // start and failure rows of the order tab.
        tv_app_appoint.setText(pileStatisticsDetail.getReserveOrderNum() + "");
        tv_scan_start.setText(pileStatisticsDetail.getScanOrderNum() + "");
        tv_abnormal.setText(pileStatisticsDetail.getInvalidOrderNum() + "");
    }

    /**
     * 设置充电量详情
     *
     * @param pileStatisticsDetail 柱形数据
     */
    private void setChargeQuantityDetail(PileStatisticsDetail pileStatisticsDetail) {
        tv_app_appoint.setText(CalculateUtil.formatQuantity(pileStatisticsDetail.getHighestChargingQuantitiy()));
        // Both peak times are needed to build the time span; if either is null, the row shows the
        // placeholder text instead.
        if (pileStatisticsDetail.getHighestStartTime() != null && pileStatisticsDetail.getHighestEndTime() != null) {
            tv_scan_start.setText(TimeUtil.createTimeString(pileStatisticsDetail.getHighestStartTime(), pileStatisticsDetail.getHighestEndTime()));
        } else {
            tv_scan_start.setText("暂无时间");
        }
    }

    /**
     * 设置充电收益详情
     *
     * @param pileStatisticsDetail 柱形数据
     */
    private void setChargeEarningDetail(PileStatisticsDetail pileStatisticsDetail) {
        // Same rows as the quantity detail, but the first row shows the peak income formatted as
        // money.
        tv_app_appoint.setText(CalculateUtil.formatMoney(pileStatisticsDetail.getHighestIncome()));
        if (pileStatisticsDetail.getHighestStartTime() != null && pileStatisticsDetail.getHighestEndTime() != null) {
            tv_scan_start.setText(TimeUtil.createTimeString(pileStatisticsDetail.getHighestStartTime(), pileStatisticsDetail.getHighestEndTime()));
        } else {
            tv_scan_start.setText("暂无时间");
        }
    }

    /**
     * 设置设备异常详情
     *
     * @param pileStatisticsDetail 柱形数据
     */
    private void setAbnormalDetail(PileStatisticsDetail pileStatisticsDetail) {
        StringBuffer sb = new StringBuffer();
        // Each positive count appends its label string, with no separator when both are positive;
        // the placeholder is used only when both counts are below 1.
        if (pileStatisticsDetail.getExcessMoneyNum() >= 1 || pileStatisticsDetail.getErrorRecordNum() >= 1) {
            if (pileStatisticsDetail.getExcessMoneyNum() > 0) {
                sb.append(getString(R.string.excess_money_num));
            }
            if (pileStatisticsDetail.getErrorRecordNum() > 0) {
                sb.append(getString(R.string.error_record_num));
            }
        } else {
            sb.append("暂无");
        }
        tv_abnormal.setText(sb.toString());
    }

    @Override
    protected void initUI() {
        super.initUI();
        // The content view must be set before the findViewById calls below, or every lookup
        // returns null.
        setContentView(R.layout.activity_pile_data_analysis);
        rg_bottom_tab = (RadioGroup) findViewById(R.id.rg_bottom_tab);
        rg_day_tab = (RadioGroup) findViewById(R.id.rg_day_tab);
        recyclerview_chat = (RecyclerView) findViewById(R.id.recyclerview_chat);
        tv_average_order_tag = (TextView) findViewById(R.id.tv_average_order_tag);
        tv_average_order = (TextView) findViewById(R.id.tv_average_order);
        tv_charge_quantity_tag = (TextView) findViewById(R.id.tv_charge_quantity_tag);
        tv_charge_quantity = (TextView) findViewById(R.id.tv_charge_quantity);
        tv_app_appoint_tag = (TextView) findViewById(R.id.tv_app_appoint_tag);
        tv_app_appoint = (TextView) findViewById(R.id.tv_app_appoint);
        tv_scan_start_tag = (TextView) findViewById(R.id.tv_scan_start_tag);
        tv_scan_start = (TextView) findViewById(R.id.tv_scan_start);
        tv_abnormal_tag = (TextView) findViewById(R.id.tv_abnormal_tag);
        tv_abnormal = (TextView) findViewById(R.id.tv_abnormal);
        ll_app_appoint = (LinearLayout) findViewById(R.id.ll_app_appoint);
        ll_scan_start = (LinearLayout) findViewById(R.id.ll_scan_start);
        ll_abnormal = (LinearLayout) findViewById(R.id.ll_abnormal);
        img_right = (ImageView) findViewById(R.id.img_right);

        // These defaults mirror the initial GROUP_DAY grouping and type 1, and
        // bottomLayoutSelected uses them to set the starting labels before any data arrives.
        topCheckId = R.id.rb_day;
        bottomCheckId = R.id.rb_charge_order_tab;
        bottomLayoutSelected();

        linearLayoutManager = new LinearLayoutManager(this);
        // Horizontal orientation lays the entries out side by side, and scrollToPosition after a
        // fetch brings the selected one into view.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerview_chat.setLayoutManager(linearLayoutManager);
        recyclerview_chat.setAdapter(adapter);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Both clicks are handled by the activity itself in onClick.
        img_right.setOnClickListener(this);
        findViewById(R.id.btn_left).setOnClickListener(this);
        //日期选择
        rg_day_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // The id is stored first because bottomLayoutSelected, through topLayoutSelected,
                // reads topCheckId to choose the labels and the calendar icon visibility.
                topCheckId = checkedId;
                switch (checkedId) {
                    case R.id.rb_day:
                        groupType = GROUP_DAY;
                        break;
                    case R.id.rb_week:
                        groupType = GROUP_WEEK;
                        break;
                    case R.id.rb_month:
                        groupType = GROUP_MONTH;
                        break;
                }
                bottomLayoutSelected();
                // A new grouping changes how many entries come back and what each index means, so
                // the selection is reset and the last entry will be chosen.
                position = -1;
                getPileStatistics(type, groupType, dayStart, dayEnd);
            }
        });
        //选项卡切换
        rg_bottom_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // The type is changed before bottomLayoutSelected because topLayoutSelected checks
                // it for the fault tab; position is kept, so the same index is reselected if it is
                // still in range.
                bottomCheckId = checkedId;
                switch (checkedId) {
                    case R.id.rb_charge_order_tab:
                        type = 1;
                        break;
                    case R.id.rb_charge_quantity_tab:
                        type = 2;
                        break;
                    case R.id.rb_charge_earnings_tab:
                        type = 3;
                        break;
                    case R.id.rb_abnormal_tab:
                        type = 4;
                        break;
                }
                bottomLayoutSelected();
                getPileStatistics(type, groupType, dayStart, dayEnd);
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_right:
                // calendarPop is created by initPop from onCreate and drops down anchored below
                // the icon.
                calendarPop.showAsDropDown(view, 0, 0);
                break;
            case R.id.btn_left:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initPop must run before the first fetch so that dayStart and dayEnd hold the default
        // range rather than zero.
        initPop();
        getPileStatistics(type, groupType, dayStart, dayEnd);
    }

    /**
     * 初始化日历Pop
     */
    private void initPop() {
        calendarPop = new CalendarPop(this);
        dayEnd = System.currentTimeMillis();
        // One day is 86,400,000 ms, and 13 days is 1,123,200,000 ms, which still fits in int
        // arithmetic; counting today, the range covers 14 days, matching the default dayNum.
        dayStart = dayEnd - 1000 * 60 * 60 * 24 * 13;

        calendarPop.setOnDateSelectListener(new CollapseCalendarView.OnDateSelect() {
            @Override
            public void onDateSelected(CalendarDay calendarDay) {

            }

            @Override
            public void onDateSelectFinished(CalendarDay startDate, CalendarDay endDate) {
                // The popup may report the two dates in either order, so the earlier one becomes
                // dayStart; equal dates take the else branch and give dayNum 1.
                if (startDate.getDate().getTime() < endDate.getDate().getTime()) {
                    dayStart = startDate.getDate().getTime();
                    dayEnd = endDate.getDate().getTime();
                    // Whole days between the dates plus one: dates six days apart give 518,400,000
                    // / 86,400,000 + 1 = 7.
                    dayNum = (int) ((dayEnd - dayStart) / (1000 * 60 * 60 * 24) + 1);
                } else {
                    dayStart = endDate.getDate().getTime();
                    dayEnd = startDate.getDate().getTime();
                    dayNum = (int) ((dayEnd - dayStart) / (1000 * 60 * 60 * 24) + 1);
                }
                // The labels are rebuilt so the day-group text shows the new dayNum, and then the
                // new range is fetched; position is left unchanged.
                bottomLayoutSelected();
                getPileStatistics(type, groupType, dayStart, dayEnd);
            }
        });
        // Starting with no selection makes the first fetch pick the last entry.
        position = -1;
    }

    /**
     * 顶部布局选择
     *
     * @param first  日平均
     * @param second 日占比
     */
    private void topLayoutSelected(String first, String second) {
        // first and second are format strings whose placeholder receives the period text: with
        // dayNum 14 and day grouping it becomes 14日, while the fault tab's first label gets only
        // the unit.
        switch (topCheckId) {
            case R.id.rb_day:
                // The calendar icon is shown only for day grouping, since getPileStatistics
                // computes week and month ranges itself and ignores the picked dates.
                img_right.setVisibility(View.VISIBLE);
                if (type == PileStatisticsDetail.TYPE_CHARGE_ABNOMAL) {
                    tv_average_order_tag.setText(String.format(first, "日"));
                } else {
                    tv_average_order_tag.setText(String.format(first, dayNum + "日"));
                }
                tv_charge_quantity_tag.setText(String.format(second, dayNum + "日"));
                break;
            case R.id.rb_week:
                if (type == PileStatisticsDetail.TYPE_CHARGE_ABNOMAL) {
                    tv_average_order_tag.setText(String.format(first, "周"));
                } else {
                    // Week and month grouping always request 14 periods, so the count in these
                    // labels is fixed rather than taken from dayNum.
                    tv_average_order_tag.setText(String.format(first, "14周"));
                }
                img_right.setVisibility(View.INVISIBLE);
                tv_charge_quantity_tag.setText(String.format(second, "14周"));
                break;
            case R.id.rb_month:
                if (type == PileStatisticsDetail.TYPE_CHARGE_ABNOMAL) {
                    tv_average_order_tag.setText(String.format(first, "月"));
                } else {
                    tv_average_order_tag.setText(String.format(first, "14月"));
                }
                img_right.setVisibility(View.INVISIBLE);
                tv_charge_quantity_tag.setText(String.format(second, "14月"));
                break;
        }
        // The summary values show 0 until a successful fetch overwrites them.
        tv_average_order.setText("0");
        tv_charge_quantity.setText("0");
    }

    /**
     * 根据底部选项卡设置布局
     */
    private void bottomLayoutSelected() {
        // Each tab sets the summary labels through topLayoutSelected and chooses which of the
        // three detail rows show; a tab that hides a row leaves that row's label as it was.
        switch (bottomCheckId) {
            case R.id.rb_charge_order_tab://充电订单
                topLayoutSelected(getString(R.string.daily_average_order), getString(R.string.daily_utilization));
                ll_app_appoint.setVisibility(View.VISIBLE);
                ll_scan_start.setVisibility(View.VISIBLE);
                ll_abnormal.setVisibility(View.VISIBLE);
                tv_app_appoint_tag.setText(R.string.app_appoint);
                tv_scan_start_tag.setText(R.string.scan_code_start);
                tv_abnormal_tag.setText(R.string.failure);
                break;
            case R.id.rb_charge_quantity_tab://充电量
                topLayoutSelected(getString(R.string.daily_average_charge_quantity), getString(R.string.daily_average_charge_time));
                ll_app_appoint.setVisibility(View.VISIBLE);
                ll_scan_start.setVisibility(View.VISIBLE);
                ll_abnormal.setVisibility(View.GONE);
                tv_app_appoint_tag.setText(R.string.electric_highest);
                tv_scan_start_tag.setText(R.string.time);
                break;
            case R.id.rb_charge_earnings_tab://充电收益
                topLayoutSelected(getString(R.string.daily_average_earnings), getString(R.string.daily_outstanding_fees));
                ll_app_appoint.setVisibility(View.VISIBLE);
                ll_scan_start.setVisibility(View.VISIBLE);
                ll_abnormal.setVisibility(View.GONE);
                tv_app_appoint_tag.setText(R.string.single_highest);
                tv_scan_start_tag.setText(R.string.time);
                break;
            case R.id.rb_abnormal_tab://设备异常
                topLayoutSelected(getString(R.string.abnormal_highest), getString(R.string.daily_abnormal_rate));
                ll_app_appoint.setVisibility(View.GONE);
                ll_scan_start.setVisibility(View.GONE);
                ll_abnormal.setVisibility(View.VISIBLE);
                tv_abnormal_tag.setText(R.string.abnormal);
                break;
        }
        // The detail values reset to 0 here and stay 0 if the next fetch fails or returns no
        // entries.
        tv_app_appoint.setText("0");
        tv_scan_start.setText("0");
        tv_abnormal.setText("0");
    }

    /**
     * 获取桩统计数据
     *
     * @param type  类型
     * @param group 每组统计数据跨度
     * @param start 开始时间（按天分组时使用）
     * @param end   结束时间（按天分组时使用）
     */
    private void getPileStatistics(int type, final int group, long start, long end) {
        // The list is emptied before the request, so on error, failure or empty data the chart
        // stays empty.
        adapter.clear();

        long startTime;
        long endTime;
        // Only GROUP_DAY uses the passed range; the other cases ignore start and end and end at
        // the current time.
        switch (group) {
            case GROUP_DAY:
                startTime = start;
                endTime = end;
                break;
            case GROUP_WEEK:
                Calendar c3 = Calendar.getInstance();
                endTime = c3.getTimeInMillis();
                // Going back 13 weeks from now gives 14 weekly periods including the current one,
                // matching the 14周 labels.
                c3.add(Calendar.WEEK_OF_YEAR, -(14 - 1));
                startTime = c3.getTimeInMillis();
                break;
            case GROUP_MONTH:
                Calendar c4 = Calendar.getInstance();
                endTime = c4.getTimeInMillis();
                // Going back 13 months likewise gives 14 monthly periods, matching the 14月 labels.
                c4.add(Calendar.MONTH, -13);
                startTime = c4.getTimeInMillis();
                break;
            default:
                // For an unknown group, this falls back to the same 13-day span as initPop's
                // default.
                endTime = System.currentTimeMillis();
                startTime = endTime - 1000 * 60 * 60 * 24 * 13;
                break;
        }
        // The type parameter goes into the request, but onSuccess reads the activity field, which
        // the tab listener updates before calling here.
        WebAPIManager.getInstance().getPileStatistics(pileId, type, group, startTime, endTime, new WebResponseHandler<PileStatistics>() {
            @Override
            public void onStart() {
                super.onStart();
                // A dialog still showing from an earlier request is dismissed before a new one is
                // created, so only one loading dialog is tracked.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                loadingDialog = new LoadingDialog(self, R.string.waiting);
                loadingDialog.showDialog();
                isLoading = true;
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                // Errors and failures only show a tip, and the cleared list and zeroed labels
                // remain.
                TipsUtil.showTips(self, throwable);
            }

            @Override
            public void onFailure(WebResponse<PileStatistics> response) {
                super.onFailure(response);
                TipsUtil.showTips(self, response, true);
            }

            @Override
            public void onSuccess(WebResponse<PileStatistics> response) {
                super.onSuccess(response);
                PileStatistics pileStatistics = response.getResultObj();

                // A null result, null details or an empty list ends here with a toast, so the
                // index lookups below always have at least one entry.
                if (pileStatistics == null || pileStatistics.getDetails() == null || pileStatistics.getDetails().size() < 1) {
                    ToastUtil.show(self, "暂无该桩统计数据");
                    return;
                }

                List<PileStatisticsDetail> pileStatisticsDetailList = pileStatistics.getDetails();
                String dailyAvgOrder = "";
                String dailyUtilization = "";
                // Reads the field rather than the parameter of the same name; each case fills the
                // two summary values, for example the average order count and the use ratio with a
                // percent sign for the order tab.
                switch (PileDataAnalysisiActivity.this.type) {
                    case PileStatisticsDetail.TYPE_CHARGE_ORDER://充电订单
                        dailyAvgOrder = String.valueOf(pileStatistics.getAvgOrderNum());
                        dailyUtilization = CalculateUtil.formatRatio(pileStatistics.getPileUseRatio()) + "%";
                        break;
                    case PileStatisticsDetail.TYPE_CHARGE_QUANTITY://充电量
                        dailyAvgOrder = CalculateUtil.formatQuantity(pileStatistics.getAvgChargingQuantity());
                        dailyUtilization = TimeUtil.initTime(pileStatistics.getAvgChargingDuration() / 1000);
                        break;
                    case PileStatisticsDetail.TYPE_CHARGE_EARNING://充电收益
                        dailyAvgOrder = CalculateUtil.formatMoney(pileStatistics.getAvgIncome());
                        dailyUtilization = CalculateUtil.formatMoney(pileStatistics.getNotYetIncome());
                        break;
                    case PileStatisticsDetail.TYPE_CHARGE_ABNOMAL://设备异常
                        dailyAvgOrder = String.valueOf(pileStatistics.getHighestAbnormalNum());
                        dailyUtilization = CalculateUtil.formatDefaultNumber(pileStatistics.getAbnormalRatio()) + "%";
                        break;
                }
                tv_average_order.setText(dailyAvgOrder);
                tv_charge_quantity.setText(dailyUtilization);
                // With no selection, or a stored index past the end of the new list, the last
                // entry is chosen: for 14 entries and position 20 it picks index 13, and position
                // itself is not updated.
                if (position == -1 || pileStatisticsDetailList.size() <= position) {
                    setStatisticsDetail(pileStatisticsDetailList.get(pileStatisticsDetailList.size() - 1));
                    // The flag is set on the entry before the list is handed to the adapter, so
                    // the chosen bar is drawn as selected.
                    pileStatisticsDetailList.get(pileStatisticsDetailList.size() - 1).setIsSelected(true);
                    adapter.add(pileStatisticsDetailList, PileDataAnalysisiActivity.this.type, groupType);

                    // Scrolls so the selected last entry is visible.
                    recyclerview_chat.scrollToPosition(adapter.getItemCount() - 1);
                } else {
                    setStatisticsDetail(pileStatisticsDetailList.get(position));
                    pileStatisticsDetailList.get(position).setIsSelected(true);
                    adapter.add(pileStatisticsDetailList, PileDataAnalysisiActivity.this.type, groupType);
                    // Keeps the previously picked bar in view after a refetch.
                    recyclerview_chat.scrollToPosition(position);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // When the request finishes, the loading dialog is closed and isLoading is
                // cleared.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                isLoading = false;
            }
        });
    }
}
