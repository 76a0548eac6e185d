/*
 * Lists charging price periods, one PeriodCharge per row, showing its name with a period suffix,
 * the time ranges it covers and its computed price. Each row's update turns every Period's start
 * and end minute counts into HH:MM ranges through formatTime and lays them out two per line. It
 * switches the row between a white-on-yellow style and a normal style according to isCurrentPriod.
 * The price text comes from CalculateUtil.formatPirce applied to calculatePrice.
 */
package com.velrotro.hssy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easy.adapter.EasyAdapter;
import com.velrotro.hssy.bean.Period;
import com.velrotro.hssy.bean.PeriodCharge;
import com.velrotro.hssy.util.CalculateUtil;
import com.velrotro.hssychargingpole.R;

import java.util.List;

/**
 * 类:ChargePeriodAdapter
 */
public class ChargePeriodAdapter extends EasyAdapter<PeriodCharge> {

    /**
     * Minutes per hour, used to split a minute count into hours and remaining minutes.
     */
    private static final int MINUTE = 60;

    public ChargePeriodAdapter(Context context, List<PeriodCharge> items) {
        super(context, items);
    }

    public ChargePeriodAdapter(Context context) {
        super(context);
    }


    @Override
    protected ViewHolder newHolder() {
        return new ViewHolder() {

            private TextView tv_period_tag,
                    tv_period,
                    tv_price_tag,
                    tv_price;
            private RelativeLayout rl_parent;

            @Override
            protected View init(LayoutInflater layoutInflater) {

                View view = layoutInflater.inflate(R.layout.adapter_charge_period, null);

                tv_period_tag = (TextView) view.findViewById(R.id.tv_period_tag);
                tv_period = (TextView) view.findViewById(R.id.tv_period);
                tv_price_tag = (TextView) view.findViewById(R.id.tv_price_tag);
                tv_price = (TextView) view.findViewById(R.id.tv_price);

                rl_parent = (RelativeLayout) view.findViewById(R.id.rl_parent);

                return view;
            }

            @Override
            protected void update() {
                // A null entry throws at getName, because this update does not check the item for
                // null.
                PeriodCharge periodCharge = items.get(position);
                String name = periodCharge.getName();
                // The string resource is appended directly after the name, with no separator
                // between them.
                tv_period_tag.setText(name + context.getString(R.string.period));

                // When periods is null, tv_period is cleared for this row.
                List<Period> periods = periodCharge.getPeriods();
                if (periods != null) {
                    StringBuffer sb = new StringBuffer();
                    int size = periods.size();
                    for (int i = 0; i < size; i++) {
                        Period p = periods.get(i);
                        sb.append(formatTime(p.getStartMin()));
                        sb.append("-");
                        sb.append(formatTime(p.getEndMin()));
                        // Separators go only between ranges: a space after an even index and a
                        // newline after an odd one. For example, four ranges render as "A B\nC D",
                        // which puts two per line with no trailing separator.
                        if (i < (size - 1)) {
                            if (i % 2 == 0) {
                                sb.append(" ");
                            } else {
                                sb.append("\n");
                            }
                        }
                    }
                    tv_period.setText(sb.toString());
                } else {
                    tv_period.setText("");
                }

                // Colours are set in both branches because a recycled row otherwise keeps the
                // style of the position it last showed.
                if (periodCharge.isCurrentPriod()) {
                    setViewSelected();
                } else {
                    setViewNotSelecte();
                }

                // The price is recomputed through calculatePrice on every bind rather than cached.
                tv_price.setText(CalculateUtil.formatPirce(periodCharge.calculatePrice()));

            }

            /**
             * 设置选中样式
             */
            private void setViewSelected() {
                // In the highlighted style, all four texts turn white on a yellow row background.
                tv_period_tag.setTextColor(context.getResources().getColor(R.color.bg_white));
                tv_period.setTextColor(context.getResources().getColor(R.color.bg_white));
                tv_price_tag.setTextColor(context.getResources().getColor(R.color.bg_white));
                tv_price.setTextColor(context.getResources().getColor(R.color.bg_white));
                rl_parent.setBackgroundColor(context.getResources().getColor(R.color.yellow));
            }


            /**
             * 设置未选中样式
             */
            private void setViewNotSelecte() {
                // In the normal style, the two tag labels are black while the period and price
                // texts use the lighter gray, on a white background.
                tv_period_tag.setTextColor(context.getResources().getColor(R.color.black));
                tv_period.setTextColor(context.getResources().getColor(R.color.text_gray_light));
                tv_price_tag.setTextColor(context.getResources().getColor(R.color.black));
                tv_price.setTextColor(context.getResources().getColor(R.color.text_gray_light));
                rl_parent.setBackgroundColor(context.getResources().getColor(R.color.bg_white));
            }
        };
    }


    /**
     * Converts a minute count to HH:MM with hours padded to two digits but never wrapped. For
     * example, 65 gives "01:05", 610 gives "10:10" and 1440 gives "24:00".
     */
    private String formatTime(int min) {

        int hour = min / MINUTE;
        int minute = min % MINUTE;

        String strHour = String.valueOf(hour);
        if (hour < 10) {
            strHour = "0" + hour;
        }

        // Zero minutes and single-digit minutes are padded separately, so every result has two
        // minute digits.
        if (minute == 0) {
            return strHour + ":00";
        } else if (minute < 10) {
            return strHour + ":0" + minute;
        } else {
            return strHour + ":" + minute;
        }
    }
}
