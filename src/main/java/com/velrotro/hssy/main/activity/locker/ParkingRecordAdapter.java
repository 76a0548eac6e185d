/*
 * Binds parking records into list rows and lets the user either select rows or change a record's
 * fee, depending on the adapter mode. In mode 1 each row shows a checkbox whose changes update the
 * selection and post a message to the handler supplied by the owner so it can recompute a sum. In
 * mode 0, alterable records show a modify-fee button. That button opens a fee dialog, and the
 * confirmed price is sent to the web API together with the user id read from the config
 * preferences. On success the record's price is patched in place and the list redrawn.
 */
package com.velrotro.hssy.main.activity.locker;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.adapter.EasyAdapter;
import com.easy.util.SPFile;
import com.easy.util.ToastUtil;
import com.velrotro.hssy.bean.ParkingRecord;
import com.velrotro.hssy.dialog.LoadingDialog;
import com.velrotro.hssy.dialog.ModifyParkingFeeDialog;
import com.velrotro.hssy.util.TimeUtil;
import com.velrotro.hssy.util.TipsUtil;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.R;

import java.util.List;

public class ParkingRecordAdapter extends EasyAdapter<ParkingRecord> {

    /**
     * The start shows date and time while the end shows only the time of day; the start pattern
     * has two spaces between date and time.
     */
    public static final String TIME_START_FORMAT = "yyyy-MM-dd  HH:mm";
    public static final String TIME_END_FORMAT = "HH:mm";
    /**
     * Message value sent to the handler whenever a checkbox changes, asking the owning screen to
     * recompute the total of the selected records.
     */
    public static final int SUM_MENEY = 1000;
    /**
     * Supplied by the owner and used only to post the sum message, so it must not be null once
     * checkboxes can be toggled.
     */
    private Handler mHandler;
    private SPFile spFile;
    /**
     * Refreshed from preferences by getUserId before each fee update, so a change of logged-in
     * user is picked up without rebuilding the adapter.
     */
    private String userId;
    /**
     * Holds the dialog of the most recent fee request so that the next request or the finish
     * callback can dismiss it.
     */
    private LoadingDialog loadingDialog;

    public ParkingRecordAdapter(Handler handler, Context context, List<ParkingRecord> records) {
        super(context, records);
        mHandler = handler;
        // Starts in mode 0, the fee-editing layout without checkboxes.
        setMode(0);
        spFile = new SPFile(context, "config");
    }

    public void getUserId(){
        // Falls back to an empty string when no id has been stored.
        userId = spFile.getString("user_id", "");
    }

    @Override
    protected EasyAdapter<ParkingRecord>.ViewHolder newHolder() {
        return new ViewHolder() {
            private LinearLayout check_box_layout;
            private CheckBox choice_edit;
            private LinearLayout rl_order_id;
            private LinearLayout rl_sequence_id;
            private LinearLayout ll_parking_money;
            private LinearLayout ll_parking_time;
            private LinearLayout ll_pay_status;
            private TextView tv_order_id;
            private TextView tv_sequence;
            private TextView tv_parking_period;
            private TextView tv_parking_time;
            private TextView tv_parking_money;
            private TextView tv_action;
            private Button btn_modify_fee;

            @Override
            protected void update() {
                // Captured as final so the fee button's click handler edits this record.
                final ParkingRecord r = get(position);
                if (mode == 1) {
                    check_box_layout.setVisibility(View.VISIBLE);
                    if (isSelected) {
                        choice_edit.setChecked(true);
                    } else {
                        choice_edit.setChecked(false);
                    }

                    // Selection mode hides the fee button even for alterable records, so fees can
                    // only be changed in mode 0.
                    btn_modify_fee.setVisibility(View.GONE);
                } else if (mode == 0) {
                    check_box_layout.setVisibility(View.GONE);
                    if (r.isPriceAlterable()) {
                        btn_modify_fee.setVisibility(View.VISIBLE);
                    } else {
                        btn_modify_fee.setVisibility(View.GONE);
                    }
                }

                // Relationship 3 shows order id, fee, duration and payment status; any other value
                // shows only the sequence number and hides the fee, duration and payment rows.
                if (r.getRelationship() == 3) {
                    rl_order_id.setVisibility(View.VISIBLE);
                    ll_parking_money.setVisibility(View.VISIBLE);
                    ll_parking_time.setVisibility(View.VISIBLE);
                    rl_sequence_id.setVisibility(View.GONE);
                    tv_order_id.setText(r.getOrderId() + "");

                    ll_pay_status.setVisibility(View.VISIBLE);
                } else {
                    rl_order_id.setVisibility(View.GONE);
                    rl_sequence_id.setVisibility(View.VISIBLE);
                    ll_parking_money.setVisibility(View.GONE);
                    ll_parking_time.setVisibility(View.GONE);
                    tv_sequence.setText(r.getSequence() + "");

                    ll_pay_status.setVisibility(View.GONE);
                }

                // If either time is null the period text is cleared, so a reused row does not keep
                // whatever period it showed before.
                if (r.getStartTime() != null && r.getEndTime() != null) {
                    String startTime = TimeUtil.format(r.getStartTime(), TIME_START_FORMAT);
                    String endTime = TimeUtil.format(r.getEndTime(), TIME_END_FORMAT);
                    tv_parking_period.setText(String.format("%s — %s", startTime, endTime));
                } else {
                    tv_parking_period.setText("");
                }
                tv_parking_time.setText(TimeUtil.initTime2(r.getDuration()));
                // A null price shows a fixed placeholder; otherwise the price has two decimals and
                // a trailing space, e.g. 12.5 becomes "￥ 12.50 ".
                tv_parking_money.setText(r.getPrice() == null ? "未统计" : "￥ " + String.format("%.2f ", r.getPrice()));

                // The listener is replaced on every bind so it uses this row's current position.
                choice_edit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked){
                            select(position);
                        }else {
                            unselect(position);
                        }
                        // The message is sent after the selection has changed, so a sum computed
                        // by the handler already includes this row.
                        mHandler.sendEmptyMessage(SUM_MENEY);   //发送handler求和
                    }
                });

                btn_modify_fee.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showUpdateParkingFeeDialog(r);
                    }
                });

                // Action 4 is shown as unpaid; every other value is shown as paid.
                if (r.getAction() == 4) {
                    tv_action.setText(R.string.no_pay);
                    tv_action.setTextColor(context.getResources().getColor(R.color.tint_read));
                } else {
                    tv_action.setText(R.string.had_pay);
                    tv_action.setTextColor(context.getResources().getColor(com.hyphenate.easeui.R.color.orange));
                }

            }

            @Override
            protected View init(LayoutInflater inflater) {
                // Inflated without a parent, so layout parameters on the row's root element in XML
                // are not applied.
                View view = inflater.inflate(R.layout.adapter_parking_record, null);
                check_box_layout = (LinearLayout) view.findViewById(R.id.check_box_layout);
                choice_edit = (CheckBox) view.findViewById(R.id.choice_edit);

                rl_order_id = (LinearLayout) view.findViewById(R.id.rl_order_id);
                tv_order_id = (TextView) view.findViewById(R.id.tv_order_id);
                rl_sequence_id = (LinearLayout) view.findViewById(R.id.rl_sequence_id);
                tv_sequence = (TextView) view.findViewById(R.id.tv_sequence);

                tv_parking_period = (TextView) view.findViewById(R.id.tv_parking_period);
                tv_parking_time = (TextView) view.findViewById(R.id.tv_parking_time);

                ll_parking_money = (LinearLayout) view.findViewById(R.id.ll_parking_money);
                ll_parking_time = (LinearLayout) view.findViewById(R.id.ll_parking_time);
                ll_pay_status = (LinearLayout) view.findViewById(R.id.ll_pay_status);
                tv_parking_money = (TextView) view.findViewById(R.id.tv_parking_money);
                tv_action = (TextView) view.findViewById(R.id.tv_action);
                btn_modify_fee = (Button) view.findViewById(R.id.btn_modify_fee);

                return view;
            }
        };
    }

    /**
     * A new dialog is created per click; only a confirmed price leads to a request.
     */
    private void showUpdateParkingFeeDialog(final ParkingRecord parkingRecord) {
        ModifyParkingFeeDialog dialog = new ModifyParkingFeeDialog(context);
        dialog.setOnOkListener(new ModifyParkingFeeDialog.OnOkListener() {
            @Override
            public void onOk(double price) {
                updateParkingFee(parkingRecord, price);
            }
        });
        dialog.show();
    }

    private void updateParkingFee(final ParkingRecord parkingRecord, final double price) {
        // Reads the id at request time rather than in the constructor, so the value is current.
        getUserId();
        WebAPIManager.getInstance().updateParkingFee(userId, parkingRecord.getOrderId(), price, new WebResponseHandler<Object>() {
            @Override
            public void onStart() {
                super.onStart();
                // Dismisses a dialog left by an earlier request before replacing the reference, so
                // it is not lost while still showing.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                loadingDialog = new LoadingDialog(context, R.string.loading);
                loadingDialog.showDialog();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onError(Throwable error) {
                super.onError(error);
                TipsUtil.showTips(context, error);
            }

            @Override
            public void onFailure(WebResponse<Object> response) {
                super.onFailure(response);
                TipsUtil.showTips(context, response, true);
            }

            @Override
            public void onSuccess(WebResponse<Object> response) {
                super.onSuccess(response);
                ToastUtil.show(context, R.string.modify_succeed);
                // The local copy changes only on success, and the rows are redrawn so the list
                // shows the new fee without fetching again.
                parkingRecord.setPrice(price);
                notifyDataSetChanged();
            }
        });
    }
}
