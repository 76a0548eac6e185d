/*
 * Fills each row of a list with one tariff period: a label picked by the period's type code, its
 * price, its time ranges, its unit price and its charged energy. Each row's holder looks up its
 * TextViews once in init(). It then fills them in update() from the TimePeriod at its current
 * position. Time ranges are stored as minute counts and turned into "HH:mm" text by formatTime.
 */
package com.velrotro.hssy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.easy.adapter.EasyAdapter;
import com.velrotro.hssy.bean.TimePeriod;
import com.velrotro.hssy.bean.TimePeriodItem;
import com.velrotro.hssy.util.CalculateUtil;
import com.velrotro.hssychargingpole.R;

import java.util.List;

public class TimeRecordAdapter extends EasyAdapter<TimePeriod> {

    private static final String START_TIME_FORMAT = "HH:mm";

    private static final String END_TIME_FORMAT = "HH:mm";


    /**
     * Minutes per hour. formatTime divides by it to get the hour and takes the remainder as the
     * minute.
     */
    private static final int MINUTE = 60;

    public TimeRecordAdapter(Context context, List<TimePeriod> items) {
        super(context, items);
    }

    public TimeRecordAdapter(Context context) {
        super(context);
    }

    @Override
    protected ViewHolder newHolder() {
        // The TextView fields are set once in init() and reused by every later update() call on
        // the same row view.
        return new ViewHolder() {

            private TextView tv_period_tag;
            private TextView tv_period_price;
            private TextView tv_time;
            private TextView tv_price;
            private TextView tv_charge_energy;

            @Override
            protected View init(LayoutInflater layoutInflater) {
                View view = layoutInflater.inflate(R.layout.adapter_time_record, null);
                tv_period_tag = (TextView) view.findViewById(R.id.tv_period_tag);
                tv_period_price = (TextView) view.findViewById(R.id.tv_period_price);
                tv_time = (TextView) view.findViewById(R.id.tv_time);
                tv_price = (TextView) view.findViewById(R.id.tv_price);
                tv_charge_energy = (TextView) view.findViewById(R.id.tv_charge_energy);
                return view;
            }

            @Override
            protected void update() {
                // Reads the row's data from the adapter list at this holder's position.
                TimePeriod timePeriod = items.get(position);
                int type = timePeriod.getType();
                // Type codes 0 to 3 each pick a label. Any other code leaves tv_period_tag
                // untouched, so a reused row keeps its old label.
                switch (type) {
                    case 0:
                        tv_period_tag.setText(R.string.summit_charge_price);
                        break;
                    case 1:
                        tv_period_tag.setText(R.string.peak_charge_price);
                        break;
                    case 2:
                        tv_period_tag.setText(R.string.normal_charge_price);
                        break;
                    case 3:
                        tv_period_tag.setText(R.string.bottom_charge_price);
                        break;
                    default:
                        break;
                }
                tv_period_price.setText(CalculateUtil.formatBill(timePeriod.getPrice()));

                // Joins every start-end pair into one string. When the list is null or empty, a
                // placeholder text is shown instead.
                StringBuffer sb = new StringBuffer();
                List<TimePeriodItem> timePeriodItems = timePeriod.getPeriod();
                if (timePeriodItems != null && timePeriodItems.size() > 0) {
                    int size = timePeriodItems.size();
                    for (int i = 0; i < size; i++) {
                        TimePeriodItem item = timePeriodItems.get(i);
                        sb.append(formatTime(item.getStartTime()));
                        sb.append("-");
                        sb.append(formatTime(item.getEndTime()));
                        // No separator follows the last pair. After an even index a space is
                        // added, and after an odd index a newline. So three pairs A, B, C give "A
                        // B\nC", two pairs per line.
                        if (i < size - 1) {
                            if ( i % 2 == 0) {
                                sb.append(" ");
                            } else {
                                sb.append("\n");
                            }
                        }
                    }
                    tv_time.setText(sb.toString());
                } else {
                    tv_time.setText(R.string.unknown_time);
                }
                tv_price.setText(CalculateUtil.formatPirce(timePeriod.getUnitPrice()));
                tv_charge_energy.setText(CalculateUtil.formatQuantity(timePeriod.getEnergy()));

            }
        };
    }

    /**
     * Formats a count of minutes as HH:mm.
     */
    private String formatTime(int minutes) {
        // Example: 545 minutes gives hour 9 and minute 5, so the result is "09:05". Hours are not
        // wrapped at 24, so 1440 gives "24:00".
        int hour = minutes / MINUTE;
        int min = minutes % MINUTE;

        String strHour = String.valueOf(hour);
        // Only single-digit hours get a leading zero. An hour of 10 or more is used as it is.
        if (hour < 10) {
            strHour = "0" + hour;
        }
        String strMin;
        if(min ==0){
            strMin = strHour+":00";
        }else if(min <10){
            strMin = strHour + ":0" + min;
        }else {
            strMin = strHour +":" + min;
        }
        return strMin;

    }
}
