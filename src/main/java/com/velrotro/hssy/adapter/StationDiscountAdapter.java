/*
 * Shows station discount rows: a station name, an optional validity period and optional inner and
 * outer discount values. Each holder inflates its row once and keeps its views. update then fills
 * them from the item at the holder's position. An empty period hides the period text, and a null
 * discount hides its whole block. GONE is used in both cases, so hidden parts take no space and
 * the row shrinks to fit.
 */
package com.velrotro.hssy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.adapter.EasyAdapter;
import com.easy.util.EmptyUtil;
import com.velrotro.hssy.bean.StationDiscount;
import com.velrotro.hssychargingpole.R;

import java.util.List;

public class StationDiscountAdapter extends EasyAdapter<StationDiscount> {

    public StationDiscountAdapter(Context context, List<StationDiscount> items) {
        super(context, items);
    }

    @Override
    protected ViewHolder newHolder() {
        return new ViewHolder() {

            private TextView tv_station_name;
            private TextView tv_station_period;
            private TextView tv_open_inner_discount;
            private TextView tv_open_outer_discount;
            private LinearLayout ll_open_inner_discount;
            private LinearLayout ll_open_outer_discount;

            protected View init(LayoutInflater layoutInflater) {
                View view = layoutInflater.inflate(R.layout.adapter_station_discount, null);
                tv_station_name = (TextView) view.findViewById(R.id.tv_station_name);
                tv_station_period = (TextView) view.findViewById(R.id.tv_station_period);
                tv_open_inner_discount = (TextView) view.findViewById(R.id.tv_open_inner_discount);
                tv_open_outer_discount = (TextView) view.findViewById(R.id.tv_open_outer_discount);
                ll_open_inner_discount = (LinearLayout) view.findViewById(R.id.ll_open_inner_discount);
                ll_open_outer_discount = (LinearLayout) view.findViewById(R.id.ll_open_outer_discount);

                return view;
            }

            protected void update() {
                // A null item skips binding, so a recycled row keeps whatever it showed before.
                StationDiscount stationDiscount = get(position);
                if (stationDiscount != null) {
                    tv_station_name.setText(stationDiscount.getStationName());
                    // EmptyUtil decides emptiness here, unlike the plain null checks used for the
                    // two discounts.
                    if (EmptyUtil.isEmpty(stationDiscount.getDiscountPeriod())) {
                        tv_station_period.setVisibility(View.GONE);
                    } else {
                        tv_station_period.setVisibility(View.VISIBLE);
                        // The valid_time string resource is used as a format pattern with the
                        // period as its only argument.
                        tv_station_period.setText(String.format(context.getString(R.string.valid_time), stationDiscount.getDiscountPeriod()));
                    }
                    if (stationDiscount.getDiscountInner() == null) {
                        ll_open_inner_discount.setVisibility(View.GONE);
                    } else {
                        ll_open_inner_discount.setVisibility(View.VISIBLE);
                        // The discount resource is a format pattern with the inner value as its
                        // argument; its specifier must fit that value's type or String.format
                        // throws.
                        tv_open_inner_discount.setText(String.format(context.getString(R.string.discount), stationDiscount.getDiscountInner()));
                    }
                    if (stationDiscount.getDiscountOuter() == null) {
                        ll_open_outer_discount.setVisibility(View.GONE);
                    } else {
                        ll_open_outer_discount.setVisibility(View.VISIBLE);
                        // Same pattern as the inner discount, filled with the outer value; the two
                        // blocks show or hide independently.
                        tv_open_outer_discount.setText(String.format(context.getString(R.string.discount), stationDiscount.getDiscountOuter()));
                    }
                }
            }
        };
    }

}
