/*
 * Lets the user reserve a charging pile: it reads the pile and pricing passed in by the caller,
 * reloads the pile from the server, and then fills the name, price, reservation length and port
 * list. Shared fields carry the state between steps: pileId holds the id that will be booked, time
 * holds the reserved minutes, and loadingDialog is reused by every request. initData must run
 * before initUI, which creates views and starts the requests, and initUI must run before
 * initEvent, which wires listeners onto those views. Submitting calls addOrder, which either opens
 * the success screen or handles one of several server failure codes.
 */
package com.velrotro.hssy.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.easy.manager.EasyActivityManager;
import com.easy.util.SPFile;
import com.easy.util.ToastUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velrotro.hssy.adapter.PilePortsReserveAdapter;
import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssy.bean.Period;
import com.velrotro.hssy.bean.PeriodCharge;
import com.velrotro.hssy.bean.PilePeriod;
import com.velrotro.hssy.bean.PilePeriodCharge;
import com.velrotro.hssy.bean.PilePort;
import com.velrotro.hssy.bean.PilePortState;
import com.velrotro.hssy.db.pojo.ChargeOrder;
import com.velrotro.hssy.db.pojo.Pile;
import com.velrotro.hssy.dialog.ChargeStandardDialog;
import com.velrotro.hssy.dialog.LoadingDialog;
import com.velrotro.hssy.dialog.WaterBlueDialogChargeForTwoSide;
import com.velrotro.hssy.main.fragment.callbackinterface.GprsBleChargeOperater;
import com.velrotro.hssy.media.AudioPlayer;
import com.velrotro.hssy.media.VoiceRemindConfig;
import com.velrotro.hssy.util.CalculateUtil;
import com.velrotro.hssy.util.ComparatorUtil;
import com.velrotro.hssy.util.ImeiUtil;
import com.velrotro.hssy.util.TimeUtil;
import com.velrotro.hssy.util.TipsUtil;
import com.velrotro.hssy.view.FixHeightListView;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import com.velrotro.xs.activity.PileListActivity;

/**
 * Screen that books a pile for a fixed number of minutes and reacts to the order result from
 * WebAPIManager.
 */
public class BookChargeActivity extends BaseActivity {
    /**
     * MINUTE_MILLIS holds 60,000, the milliseconds in one minute, so MINUTE_30 * MINUTE_MILLIS =
     * 1,800,000 ms is added to the current time to show the appointment time.
     */
    private static final int MINUTE_MILLIS = 1000 * 60;
    /**
     * Pile from the intent at first, then replaced by the server copy in getPileDetail; it can be
     * null until that request succeeds.
     */
    private Pile pile;
    /**
     * Id that the order is placed against; setPilePort and the port list click replace it with the
     * chosen port's pile code.
     */
    private String pileId;
    private String pileName;
    private SPFile sp;
    private String userId;
    private TextView tv_period_time;
    private TextView tv_period_price;
    private TextView tv_price;
    /**
     * Period pricing passed in by the caller; when it is null or has no periods list, setPrice
     * shows the pile's flat price instead.
     */
    private PeriodCharge periodCharge;
    private List<PeriodCharge> periodCharges;
    private boolean isStation;
    private RadioGroup ll_ac_time;
    private LinearLayout ll_dc_time;
    private RadioButton btn_min_30;
    private RadioButton btn_min_60;
    private RadioButton btn_min_90;
    private RadioButton btn_min_120;
    private TextView tv_pile_name;
    private TextView tv_appoint_time;
    private LoadingDialog loadingDialog;
    private TextView tv_select_charge_time;
    /**
     * Sent on to OrderAddSuccessActivity; it starts from the intent extra and is overwritten by
     * getCollectedTag.
     */
    private boolean isCollectedPile;
    private FixHeightListView lv_pile_port;
    /**
     * Created in initData with an empty list so that setPilePort and the item click listener can
     * refill it later.
     */
    private PilePortsReserveAdapter pilePortsReserveAdapter;
    private LinearLayout ll_auto_mode_tips;

    // 1 = DC pile, 2 = AC pile
    private int type = 2;

    /**
     * Reserved minutes sent by addOrder; it stays 0 until setPileType or a radio button sets it,
     * and a 0 makes the commit button do nothing.
     */
    private int time;

    private static final int MINUTE = 60;
    private static final int MINUTE_15 = 15;
    private static final int MINUTE_30 = 30;
    private static final int MINUTE_60 = 60;
    private static final int MINUTE_90 = 90;
    private static final int MINUTE_120 = 120;

    @Override
    protected void initData() {
        super.initData();
        // Defaults to 2, so a missing extra is treated as an AC pile.
        type = getIntent().getIntExtra("pile_type", 2);
        pileId = getIntent().getStringExtra("pile_id");
        pile = (Pile) getIntent().getSerializableExtra("pile");
        isCollectedPile = getIntent().getBooleanExtra("isPileCollected",false);
        isStation = getIntent().getBooleanExtra("is_from_station",false);
        periodCharge = (PeriodCharge) getIntent().getSerializableExtra("period_price");

        sp = new SPFile(this, "config");
        // Null when no user is stored; it is passed as-is to addOrder and getFavorById.
        userId = sp.getString("user_id", null);
        pilePortsReserveAdapter = new PilePortsReserveAdapter(self,new ArrayList<PilePort>());
    }

    @Override
    protected void initUI() {
        super.initUI();
        setContentView(R.layout.activity_book_charge);
        findViewById(R.id.btn_right).setVisibility(View.INVISIBLE);

        setTitle(R.string.book_charge);

        ll_dc_time = (LinearLayout) findViewById(R.id.ll_dc_time);
        ll_ac_time  = (RadioGroup)findViewById(R.id.ll_ac_time);

        btn_min_30 = (RadioButton) findViewById(R.id.btn_min_30);
        btn_min_60 = (RadioButton) findViewById(R.id.btn_min_60);
        btn_min_90 = (RadioButton) findViewById(R.id.btn_min_90);
        btn_min_120 = (RadioButton) findViewById(R.id.btn_min_120);
        tv_pile_name = (TextView) findViewById(R.id.tv_pile_name);
        tv_appoint_time = (TextView) findViewById(R.id.tv_appoint_time);
        tv_period_time = (TextView) findViewById(R.id.tv_period_time);
        tv_period_price = (TextView) findViewById(R.id.tv_period_price);
        tv_select_charge_time = (TextView) findViewById(R.id.tv_select_charge_time);
        tv_price = (TextView) findViewById(R.id.tv_price);
        lv_pile_port = (FixHeightListView) findViewById(R.id.lv_pile_port);
        ll_auto_mode_tips = (LinearLayout) findViewById(R.id.ll_auto_mode_tips);

        // These run with the intent's pile and price so the screen has content before
        // getPileDetail replaces the pile and calls them again.
        setPilenName();
        setPrice();
        getPileDetail(pileId);
        getCollectedTag();
    }

    /**
     * Builds the port list for piles with more than one charger. Only reservable ports are kept,
     * and they are sorted with the pile port comparator. The first one is checked, and its pile
     * code becomes the booking target. For example, with ports A reservable and B not, only A is
     * listed, checked, and named in the title.
     */
    private void setPilePort() {
        if(pile!=null){
            PilePortState pilePortState = pile.getPilePortStateInfo();
            // Single-charger piles, an unknown charger count or a missing port state hide the list
            // and keep the pileId passed in.
            if(pile.getChargerNum()==null||pile.getChargerNum()<=1||pilePortState==null){
                lv_pile_port.setVisibility(View.GONE);
                return;
            }

            List<PilePort> pilePortList = pile.getPilePorts();

            if(pilePortList!=null&&pilePortList.size()>0){

                List<PilePort> reserveList = new ArrayList<PilePort>();
                for (PilePort pilePort:pilePortList){
                    if(pilePort.isReservable()){
                        reserveList.add(pilePort);
                    }
                }

                if(reserveList.size()>0){
                    lv_pile_port.setAdapter(pilePortsReserveAdapter);
                    Collections.sort(reserveList, ComparatorUtil.getPilePortComparator());
                    // The first port after sorting is preselected so that the booking always has a
                    // port when the user taps nothing.
                    reserveList.get(0).setCheck(true);
                    lv_pile_port.setVisibility(View.VISIBLE);

                    pilePortsReserveAdapter.clear();
                    pilePortsReserveAdapter.add(reserveList);

                    if(tv_pile_name!=null){
                        // The name is reset before the port code is appended, so repeated calls do
                        // not stack suffixes.
                        setPilenName();
                        tv_pile_name.append(" "+reserveList.get(0).getPortCode()+"口");
                    }

                    pileId = reserveList.get(0).getPileCode();

                }else {
                    // With no reservable port the list visibility is left unchanged and only a
                    // toast is shown.
                    ToastUtil.show(self,R.string.not_charge_mouth_to_reserve);
                }

            }else{
                lv_pile_port.setVisibility(View.GONE);
                ToastUtil.show(self,R.string.not_charge_mouth_to_reserve);
            }

        }
    }

    /**
     * The label shows public station or private pile, followed by the DC or AC pile label from
     * type (1 is DC, anything else is AC).
     */
    private void setPilenName() {
        if (isStation) {
            tv_pile_name.setText("公共充电站" + "  " + (type == 1 ? "直流桩" : "交流桩"));
        } else {
            tv_pile_name.setText("私人充电桩" + "  " + (type == 1 ? "直流桩" : "交流桩"));
        }
    }

    /**
     * Shows the period name, its time window and its computed price when the first period exists,
     * and otherwise falls back to the pile's flat price, or 0 when the pile has none.
     */
    private void setPrice() {
        if(periodCharge!=null&&periodCharge.getPeriods()!=null){
            Period period = periodCharge.getPeriods().get(0);
            if(period!=null){
                tv_period_time.setVisibility(View.VISIBLE);
                tv_period_price.setVisibility(View.VISIBLE);

                // Start and end minutes go through formatTime, so a period from 480 to 1320 reads
                // 08:00-22:00.
                tv_period_time.setText(periodCharge.getName()+getString(R.string.period)+" "+formatTime(period.getStartMin())+"-"+formatTime(period.getEndMin()));
                tv_period_price.setText(CalculateUtil.formatPirce(periodCharge.calculatePrice()));
            }else{
                tv_period_time.setVisibility(View.GONE);
                tv_period_price.setVisibility(View.GONE);
                // tv_price is shown only in the fallback branches, and its text is set only if the
                // pile is already known.
                tv_price.setVisibility(View.VISIBLE);
                if (pile != null) {
                    tv_price.setText(CalculateUtil.formatPirce(pile.getPrice() !=null ? pile.getPrice() : 0));
                }
            }

        }else{
            tv_price.setVisibility(View.VISIBLE);
            tv_period_time.setVisibility(View.GONE);
            tv_period_price.setVisibility(View.GONE);
            if (pile != null) {
                tv_price.setText(CalculateUtil.formatPirce(pile.getPrice() !=null ? pile.getPrice() : 0));
            }
        }
    }

    /**
     * DC piles get a fixed 15 minute hold with no radio choice, while AC piles show the
     * 30/60/90/120 radios and default to 30. For any other type neither branch runs, so time stays
     * as it was.
     */
    private void setPileType() {
        switch (type) {
            case 1:
                tv_select_charge_time.setText(R.string.you_can_book_pile_time);
                ll_dc_time.setVisibility(View.VISIBLE);
                ll_ac_time.setVisibility(View.GONE);
                // The appointment time shown is the current time plus 15 minutes, formatted to the
                // minute.
                tv_appoint_time.setText(TimeUtil.format(System.currentTimeMillis() + MINUTE_15 * MINUTE_MILLIS, "yyyy-MM-dd HH:mm"));
                time = (MINUTE_15);
                break;
            case 2:
                tv_select_charge_time.setText(R.string.select_book_pile_time);
                ll_dc_time.setVisibility(View.GONE);
                ll_ac_time.setVisibility(View.VISIBLE);
                tv_appoint_time.setText(TimeUtil.format(System.currentTimeMillis() + MINUTE_30 * MINUTE_MILLIS, "yyyy-MM-dd HH:mm"));
                time = (MINUTE_30);
                break;
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        // All four radios share one listener, so the choice logic lives only in setRbChecked.
        btn_min_30.setOnCheckedChangeListener(listener);
        btn_min_60.setOnCheckedChangeListener(listener);
        btn_min_90.setOnCheckedChangeListener(listener);
        btn_min_120.setOnCheckedChangeListener(listener);
        tv_period_price.setOnClickListener(this);

        findViewById(R.id.btn_commit).setOnClickListener(this);

        // Tapping a port unchecks every port, checks the tapped one, retargets pileId to its pile
        // code, redraws the list and updates the title suffix.
        lv_pile_port.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                List<PilePort> pilePortList = pilePortsReserveAdapter.getItems();
                for (PilePort port:pilePortList){
                    port.setCheck(false);
                }

                PilePort pilePort = pilePortList.get(position);
                pilePort.setCheck(true);
                pileId = pilePort.getPileCode();
                pilePortsReserveAdapter.notifyDataSetChanged();

                if(tv_pile_name!=null){
                    setPilenName();
                    tv_pile_name.append(" "+pilePort.getPortCode()+"口");
                }


            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_commit:
                // Skipped while time is 0, which happens before the pile detail has loaded.
                if (time > 0) {
                    addOrder(time);
                }
                break;
            case R.id.tv_period_price:
                // Prefers the loaded pile's own id over pileId, because pileId may have been
                // switched to a port's pile code.
                String id = pileId;
                if(pile!=null){
                    id = pile.getPileId();
                }
                getPilePeriod(id);
                break;

        }
    }

    private void showChargePeriodDialog(List<PeriodCharge> periodCharges){
        ChargeStandardDialog dialog =new ChargeStandardDialog(this,periodCharges);
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    /**
     * Reacts only to a button becoming checked; the unchecks that setRbChecked makes arrive with b
     * false and are ignored, so they do not recurse.
     */
    private CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            switch (compoundButton.getId()) {
                case R.id.btn_min_30:
                case R.id.btn_min_60:
                case R.id.btn_min_90:
                case R.id.btn_min_120:
                    if (b) {
                        setRbChecked(compoundButton.getId());
                    }
                    break;
            }
        }
    };

    /**
     * The buttons are unchecked by hand so that exactly one stays checked. time is updated and the
     * appointment label is refreshed to now plus the chosen minutes, so 90 gives now plus
     * 5,400,000 ms.
     */
    private void setRbChecked(int id) {

        switch (id) {
            case R.id.btn_min_30:
                btn_min_60.setChecked(false);
                btn_min_90.setChecked(false);
                btn_min_120.setChecked(false);
                time = (MINUTE_30);
                tv_appoint_time.setText(TimeUtil.format(System.currentTimeMillis() + MINUTE_30 * MINUTE_MILLIS, "yyyy-MM-dd HH:mm"));
                break;
            case R.id.btn_min_60:
                btn_min_30.setChecked(false);
                btn_min_90.setChecked(false);
                btn_min_120.setChecked(false);
                time = (MINUTE_60);
                tv_appoint_time.setText(TimeUtil.format(System.currentTimeMillis() + MINUTE_60 * MINUTE_MILLIS, "yyyy-MM-dd HH:mm"));
                break;
            case R.id.btn_min_90:
                btn_min_30.setChecked(false);
                btn_min_60.setChecked(false);
                btn_min_120.setChecked(false);
                time = (MINUTE_90);
                tv_appoint_time.setText(TimeUtil.format(System.currentTimeMillis() + MINUTE_90 * MINUTE_MILLIS, "yyyy-MM-dd HH:mm"));
                break;
            case R.id.btn_min_120:
                btn_min_30.setChecked(false);
                btn_min_60.setChecked(false);
                btn_min_90.setChecked(false);
                time = (MINUTE_120);
                tv_appoint_time.setText(TimeUtil.format(System.currentTimeMillis() + MINUTE_120 * MINUTE_MILLIS, "yyyy-MM-dd HH:mm"));
                break;
        }
    }

    /**
     * Submits the reservation with the device IMEI. The loading dialog spans onStart to onFinish,
     * and failure codes are handled one by one in onFailure.
     */
    private void addOrder(int time) {
        WebAPIManager.getInstance().addOrder(pileId, userId, time, ImeiUtil.getImei(self), new WebResponseHandler<ChargeOrder>() {

            @Override
            public void onStart() {
                super.onStart();
                // Any dialog left by an earlier request is closed first, so only one loading
                // dialog is shown.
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
            public void onFailure(WebResponse<ChargeOrder> response) {
                super.onFailure(response);
                String code = response.getCode();
                // For this code the response result is parsed as JSON, and when it holds an
                // orderId the order detail screen is opened with it.
                if(code.equals("304021")){
                    TipsUtil.showTips(self, response, true);

                    JsonObject jo = null;
                    try {

                        jo = new JsonParser().parse(response.getResult()).getAsJsonObject();

                    }  catch (Exception e) {
                        // A result that does not parse ends handling here, after the tip has
                        // already been shown.
                        e.printStackTrace();
                        return;
                    }
                    String orderId = null;
                    if (jo.has("orderId")) {
                        orderId = "" + jo.get("orderId").getAsString();
                    }

                    if (orderId!=null){
                        Intent intentToMyOrderDetails = new Intent(self, MyOrderDetailActivity.class);
                        intentToMyOrderDetails.putExtra("orderId",orderId);
                        startActivity(intentToMyOrderDetails);
                    }
                } else if (code.equals("303006")) {

                    // Offers a two-button dialog. Confirming with isTargetSOC true broadcasts
                    // immediate-charge and start-charging, finishes this screen, closes any open
                    // PileListActivity and starts a fresh one.
                    initWaterBlueDialog(new GprsBleChargeOperater() {
                        @Override
                        public void clickDialog(boolean isBLE, boolean isBetweenTime, boolean isTargetSOC) {

                            if (isTargetSOC) {
                                sendBroadcast(new Intent("com.gizwits.wztschargingpole.action_immediately_charge"));
                                sendBroadcast(new Intent("data.broadcast.actionStartCharging"));
                                setResult(RESULT_OK);
                                finish();
                                EasyActivityManager.getInstance().finish(PileListActivity.class);
                                Intent intent = new Intent(BookChargeActivity.this.self,PileListActivity.class);
                                startActivity(intent);
                            }
                        }

                        @Override
                        public void clickDialog() {
                        }
                    }, R.string.message_charging_for_other_pile_tip_2, R.string.message_cancel_tip, R.string.confirm, true, true);

                } else if (code.equals("304006")) {
                    // The braceless if guards only the audio line; the tip below is shown either
                    // way.
                    if(VoiceRemindConfig.isPlayVoiceRemind(BookChargeActivity.this))
                    AudioPlayer.getInstance().playPrompt(BookChargeActivity.this, R.raw.duplicate_order);
                    TipsUtil.showTips(self, response, true);
                } else if (code.equals("30016")) {
                    TipsUtil.showTips(self, response);
                    // The tip is shown first, and the balance prompt plays only when voice
                    // reminders are on.
                    if(VoiceRemindConfig.isPlayVoiceRemind(BookChargeActivity.this))
                    AudioPlayer.getInstance().playPrompt(self, R.raw.lack_of_balance);
                }
                else {
                    TipsUtil.showTips(self, response, true);
                }
            }

            @Override
            public void onSuccess(WebResponse<ChargeOrder> response) {
                super.onSuccess(response);
                //刷新钥匙列表
                sendBroadcast(new Intent("com.gizwits.wztschargingpole.start_refresh_key"));
                // Tells listeners to reload this pile, keyed by the loaded pile's id or, if none,
                // by pileId.
                Intent broadIntent = new Intent("com.gizwits.wztschargingpole_refresh_pile_info");
                broadIntent.putExtra("pile_id",pile != null ? pile.getPileId() : pileId);
                sendBroadcast(broadIntent);
                // Passes on the same extras this screen reads, plus the created order, so the
                // success screen can show the same pile context.
                Intent intent = new Intent(self, OrderAddSuccessActivity.class);
                intent.putExtra("chargeOrder", response.getResultObj());
                intent.putExtra("pile", pile);
                intent.putExtra("isPileCollected", isCollectedPile);
                intent.putExtra("pile_type", type);
                intent.putExtra("is_from_station", isStation);
                startActivity(intent);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Builds the two-button dialog: the operator gets the clicks, content is the message, and the
     * two text ids label the left and right buttons.
     */
    public void initWaterBlueDialog(final GprsBleChargeOperater gprsBleChargeOperater, int content, Integer leftTextId, Integer rightTextId, Boolean isGprsAndBle, Boolean isOwner) {
        WaterBlueDialogChargeForTwoSide waterBlueDialogChargeForTwoSide = new WaterBlueDialogChargeForTwoSide(gprsBleChargeOperater, this, isGprsAndBle, isOwner);
        waterBlueDialogChargeForTwoSide.setContentStr(content);
        waterBlueDialogChargeForTwoSide.setRightBtnTextStr(rightTextId);
        waterBlueDialogChargeForTwoSide.setLeftBtnTextStr(leftTextId);
        waterBlueDialogChargeForTwoSide.show();
    }

    /**
     * Turns minutes since midnight into HH:mm by integer division and remainder, padding both
     * parts to two digits. For example, 545 gives hour 9 and minute 5, which becomes "09:05".
     * Values are not wrapped, so 1440 gives "24:00".
     */
    private String formatTime(int min) {
        int hour = min / 60;
        int minute = min%60;
        String strHour = String.valueOf(hour);
        if(hour<10){
            strHour = "0"+hour;
        }
        if(minute==0){
            return strHour+":00";
        }else{
            if(minute<10){
                return strHour+":0"+minute;
            }else{
                return strHour+":"+minute;
            }
        }
    }

    /**
     * Loads the pile's period packages and shows them in ChargeStandardDialog; a missing result,
     * package or empty list each give the same failure toast.
     */
    private void getPilePeriod(String pileId){
        WebAPIManager.getInstance().getPilePeriod(pileId, new WebResponseHandler<PilePeriod>() {
            @Override
            public void onStart() {
                super.onStart();
                // The price view is disabled while loading so repeated taps cannot start parallel
                // requests, and onFinish enables it again.
                tv_period_price.setEnabled(false);
                if(loadingDialog!=null&&loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }

                loadingDialog = new LoadingDialog(self,R.string.loading);
                loadingDialog.showDialog();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                tv_period_price.setEnabled(true);
                if(loadingDialog!=null&&loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                TipsUtil.showTips(self,e);
            }

            @Override
            public void onFailure(WebResponse<PilePeriod> response) {
                super.onFailure(response);
                TipsUtil.showTips(self,response,true);
            }

            @Override
            public void onSuccess(WebResponse<PilePeriod> response) {
                super.onSuccess(response);

                PilePeriod pilePeriod = response.getResultObj();
                if(pilePeriod!=null){
                    PilePeriodCharge ppc = pilePeriod.getTimePackage();
                    if(ppc!=null){
                        List<PeriodCharge> periodChargeList = ppc.getPeriods();
                        if(periodChargeList!=null&&periodChargeList.size()>0){
                            // The current period is marked on the response before the list is
                            // handed to the dialog.
                            pilePeriod.setCurrentPeriod();
                            showChargePeriodDialog(periodChargeList);

                        }else{
                            ToastUtil.show(self, R.string.get_period_failed);
                        }
                    }else{
                        ToastUtil.show(self, R.string.get_period_failed);
                    }
                }else{
                    ToastUtil.show(self, R.string.get_period_failed);
                }
            }
        });
    }

    /**
     * Reloads the pile. Success refreshes the name, price, type and ports in that order, because
     * setPilePort appends a port to the name set just before it. An error or failure closes the
     * screen.
     */
    private void getPileDetail(String pileId) {
        WebAPIManager.getInstance().getPileById(pileId, new WebResponseHandler<Pile>() {
            @Override
            public void onStart() {
                super.onStart();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                loadingDialog = new LoadingDialog(self, R.string.loading);
                loadingDialog.showDialog();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                TipsUtil.showTips(self, e);
                // Without pile details the booking cannot be set up, so the screen is closed after
                // the tip.
                finish();
            }

            @Override
            public void onFailure(WebResponse<Pile> response) {
                super.onFailure(response);
                TipsUtil.showTips(self, response, true);
                finish();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(WebResponse<Pile> response) {
                super.onSuccess(response);
                pile = response.getResultObj();
                if (pile != null) {
                    setPilenName();
                    setPrice();
                    setPileType();
                    setPilePort();

                    // The auto mode tips are shown only for piles that report a locker.
                    if(pile.getPileLocker()!=null){
                        ll_auto_mode_tips.setVisibility(View.VISIBLE);
                    }else{
                        ll_auto_mode_tips.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * 更新收藏状态
     */
    private void getCollectedTag() {
        WebAPIManager.getInstance().getFavorById(userId, pileId, new WebResponseHandler<Boolean>(this){
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onFailure(WebResponse<Boolean> response) {
                super.onFailure(response);
            }

            @Override
            public void onSuccess(WebResponse<Boolean> response) {
                super.onSuccess(response);
                // The boolean result is copied into isCollectedPile, which is later forwarded to
                // the success screen; errors and failures leave the intent value unchanged.
                if (response.getResultObj())
                    isCollectedPile = true;
                else
                    isCollectedPile = false;
            }
        });
    }
}
