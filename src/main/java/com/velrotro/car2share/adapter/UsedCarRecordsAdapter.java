/*
 * A list adapter for the user's car orders. Each row shows the pickup and return times, a status
 * label, and at most one action button chosen by status. Tapping the row opens the order detail,
 * the return button opens ReturnKeyActivity, and the refresh button fetches the order's key and
 * opens KeyInfoActivity for a result with UseCarActivity.REQUEST_GET_KEY. Each holder keeps its
 * bound CarOrder and its own loading dialog. The key request casts the adapter's context to
 * Activity, so the adapter must be built with an Activity context.
 */
package com.velrotro.car2share.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.easy.adapter.EasyAdapter;
import com.velrotro.car2share.activity.DriveInfoActivity;
import com.velrotro.car2share.activity.KeyInfoActivity;
import com.velrotro.car2share.activity.ReturnKeyActivity;
import com.velrotro.car2share.activity.UseCarActivity;
import com.velrotro.car2share.bean.CarOrder;
import com.velrotro.car2share.bean.Key;
import com.velrotro.hssy.dialog.LoadingDialog;
import com.velrotro.hssy.util.TimeUtil;
import com.velrotro.hssy.util.TipsUtil;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.R;

import java.util.List;

public class UsedCarRecordsAdapter extends EasyAdapter<CarOrder> {

    private String userId;

    public UsedCarRecordsAdapter(Context context, List<CarOrder> items, String userId) {
        super(context, items);
        this.userId = userId;
    }

    @Override
    protected ViewHolder newHolder() {
        return new ViewHolder() {
            private View row_use_car_record;

            private TextView tv_get_time;
            private TextView tv_return_time;
            private TextView tv_car_state;
            private Button btn_return_car;
            private Button btn_refresh_qrcode;

            // One per holder, so different rows' requests do not dismiss each other's dialogs.
            private LoadingDialog loadingDialog;

            // The order bound by the last update; the shared listener reads it, so every click
            // acts on the order the row currently shows.
            private CarOrder carOrder;

            @Override
            protected View init(LayoutInflater layoutInflater) {
                View view = layoutInflater.inflate(R.layout.adapter_used_car_record, null);

                row_use_car_record = view.findViewById(R.id.row_use_car_record);
                tv_get_time = (TextView) view.findViewById(R.id.tv_get_time);
                tv_return_time = (TextView) view.findViewById(R.id.tv_return_time);
                tv_car_state = (TextView) view.findViewById(R.id.tv_car_state);
                btn_return_car = (Button) view.findViewById(R.id.btn_return_car);
                btn_refresh_qrcode = (Button) view.findViewById(R.id.btn_refresh_qrcode);

                return view;
            }

            @Override
            protected void update() {
                carOrder = get(position);
                if (carOrder != null) {
                    // 获得钥匙
                    if (carOrder.getStatus() == 1) {
                        // The numeric status picks the button: 1 shows only the return button, 0
                        // shows only the refresh button, and any other value hides both.
                        btn_return_car.setVisibility(View.VISIBLE);
                        btn_refresh_qrcode.setVisibility(View.GONE);
                    } else if (carOrder.getStatus() == 0) {
                        btn_return_car.setVisibility(View.GONE);
                        btn_refresh_qrcode.setVisibility(View.VISIBLE);
                    } else {
                        btn_return_car.setVisibility(View.GONE);
                        btn_refresh_qrcode.setVisibility(View.GONE);
                    }

                    tv_car_state.setText(carOrder.getStatusAsStringID());

                    // Null when the car has not been picked up, in which case placeholder text is
                    // shown instead of a time.
                    Long startTime = carOrder.getStartTime();
                    if (startTime != null) {
                        tv_get_time.setText(formatTime(startTime.longValue()));
                    } else {
                        tv_get_time.setText(R.string.not_take_car);
                    }

                    Long endTime = carOrder.getEndTime();
                    if (endTime != null) {
                        // Unboxing happens only after the null check above.
                        tv_return_time.setText(formatTime(endTime));
                    } else {
                        tv_return_time.setText(R.string.not_return_car);
                    }

                    // Status overrides the times set above. Waiting, canceled and expired orders
                    // always show both placeholders, even if the order carries times. An order in
                    // use always shows the not-returned text.
                    switch (carOrder.getStatus()) {
                        case CarOrder.STATUS_WAIT_TAKE_KEY:
                        case CarOrder.STATUS_CANCELED:
                        case CarOrder.STATUS_EXPIRED:
                            tv_get_time.setText(R.string.not_take_car);
                            tv_return_time.setText(R.string.not_return_car);
                            break;
                        case CarOrder.STATUS_USING:
                            tv_return_time.setText(R.string.not_return_car);
                            break;
                        default:
                            break;
                    }

                    tv_car_state.setText(carOrder.getStatusAsStringID());

                    setEvent();
                }
            }

            private void setEvent() {
                // All three views share one listener per holder, and it dispatches on the clicked
                // view's id.
                row_use_car_record.setOnClickListener(listener);
                btn_return_car.setOnClickListener(listener);
                btn_refresh_qrcode.setOnClickListener(listener);
            }

            // Built when the holder is constructed, so it already exists when setEvent attaches
            // it.
            private View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.btn_refresh_qrcode: // 取钥匙
                            getCarKey();
                            break;
                        case R.id.row_use_car_record: // 详情
                            Intent intent = new Intent(context, DriveInfoActivity.class);
                            // The detail screen and the return screen both receive the order id
                            // under "car_order_id", which is the key ReturnKeyActivity reads in
                            // initData.
                            intent.putExtra("car_order_id", carOrder.getId());
                            context.startActivity(intent);
                            break;
                        case R.id.btn_return_car: // 还钥匙
                            intent = new Intent(context, ReturnKeyActivity.class);
                            intent.putExtra("car_order_id", carOrder.getId());
                            context.startActivity(intent);
                            break;
                    }
                }
            };

            // Requests the key for the bound order and shows this holder's loading dialog while it
            // runs. A non-null key opens KeyInfoActivity with is_car_order set to true, while a
            // null result object does nothing. Errors and failure responses only show a tip.
            private void getCarKey() {
                WebAPIManager.getInstance().getCarOrderKey(carOrder.getId(),
                        new WebResponseHandler<Key>() {

                            @Override
                            public void onStart() {
                                super.onStart();
                                // Dismisses a dialog left over from an earlier tap on this row
                                // before replacing the field, so it is not left showing.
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
                            public void onError(Throwable e) {
                                super.onError(e);
                                TipsUtil.showTips(context, e);
                            }

                            @Override
                            public void onFailure(WebResponse<Key> response) {
                                super.onFailure(response);
                                TipsUtil.showTips(context, response, true);
                            }

                            @Override
                            public void onSuccess(WebResponse<Key> response) {
                                super.onSuccess(response);
                                Key key = response.getResultObj();
                                if (key != null) {
                                    Intent intent = new Intent(context, KeyInfoActivity.class);
                                    intent.putExtra("car_key", key);
                                    intent.putExtra("is_car_order", true);
                                    ((Activity) context).startActivityForResult(intent, UseCarActivity.REQUEST_GET_KEY);
                                }
                            }
                        });
            }

        };
    }

    /**
     * Passes the pattern "yyyy-MM-dd HH:mm" to TimeUtil along with the epoch value; the pattern
     * has no seconds field, so both time columns show minute precision.
     */
    private String formatTime(long time) {
        return TimeUtil.format(time, "yyyy-MM-dd HH:mm");
    }

}
