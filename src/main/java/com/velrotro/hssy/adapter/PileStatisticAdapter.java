/*
 * Feeds a RecyclerView with one ChartView bar and one time label per PileStatisticsDetail. Every
 * bar is drawn against a single shared scale: the h230 dimension divided by the largest value in
 * the list for the current metric type. The constructor computes the scale and add recomputes it.
 * Tapping a bar or its label marks that item alone as selected, tells the listener and redraws
 * every row, which turns the selected label blue. Labels depend on groupType: the last two
 * positions get fixed words for the current and previous period, and earlier ones are formatted
 * from their start time.
 */
package com.velrotro.hssy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrotro.hssy.bean.PileStatisticsDetail;
import com.velrotro.hssy.main.activity.PileStatisticsActivity;
import com.velrotro.hssy.util.BillUtils;
import com.velrotro.hssy.view.ChartView;
import com.velrotro.hssychargingpole.R;

import java.util.List;

public class PileStatisticAdapter extends RecyclerView.Adapter<PileStatisticAdapter.ViewHolder> {
    private List<PileStatisticsDetail> mDatas;
    /**
     * Starts at 1. It stays 1 when getMaxValue returns null or the maximum is zero, which also
     * keeps the division from dividing by zero.
     */
    private float scale = 1;
    private LayoutInflater mInflater;
    private Context context;
    private int type;
    /**
     * Holds its default 0 until add sets it. A value matching none of the GROUP cases leaves every
     * label empty.
     */
    private int groupType;
    private OnPileStatisticChecekChangeListener onPileStatisticChecekChangeListener;

    /**
     * Called after a selection, with the newly selected item, the adapter's current type and its
     * index.
     */
    public interface OnPileStatisticChecekChangeListener {
        void onPileStatisticChanged(PileStatisticsDetail oldSelect, int tyoe, int index);
    }

    public void setOnPileStatisticChecekChangeListener(OnPileStatisticChecekChangeListener onPileStatisticChecekChangeListener) {
        this.onPileStatisticChecekChangeListener = onPileStatisticChecekChangeListener;
    }

    /**
     * The given list is kept by reference, not copied, so clear and add change the caller's list
     * too.
     */
    public PileStatisticAdapter(Context context, List<PileStatisticsDetail> datats, int type) {
        mInflater = LayoutInflater.from(context);
        mDatas = datats;
        this.context = context;
        this.type = type;
        // For example, if h230 resolves to 460 pixels and the largest order count is 3, the float
        // cast gives a scale of about 153.33. Integer division would give 153.
        PileStatisticsDetail maxValue = PileStatisticsDetail.getMaxValue(mDatas, type);
        if (maxValue != null) {
            // A type matching none of these cases leaves scale unchanged.
            switch (type) {
                case PileStatisticsDetail.TYPE_CHARGE_ORDER:
                    if (maxValue.getTotalOrderNum() > 0) {
                        scale = context.getResources().getDimensionPixelSize(R.dimen.h230) / (float) maxValue.getTotalOrderNum();
                    } else {
                        scale = 1;
                    }
                    break;
                case PileStatisticsDetail.TYPE_CHARGE_QUANTITY:
                    if (maxValue.getTotalChargingQuantity() > 0) {
                        scale = context.getResources().getDimensionPixelSize(R.dimen.h230) / maxValue.getTotalChargingQuantity();
                    } else {
                        scale = 1;
                    }
                    break;
                case PileStatisticsDetail.TYPE_CHARGE_EARNING:
                    if (maxValue.getTotalIncome() > 0) {
                        scale = context.getResources().getDimensionPixelSize(R.dimen.h230) / maxValue.getTotalIncome();
                    } else {
                        scale = 1;
                    }
                    break;
                case PileStatisticsDetail.TYPE_CHARGE_ABNOMAL:
                    if (maxValue.getTotalAbnormalNum() > 0) {
                        scale = context.getResources().getDimensionPixelSize(R.dimen.h230) / (float) maxValue.getTotalAbnormalNum();
                    } else {
                        scale = 1;
                    }
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Unlike clear and add, this assumes mDatas is not null.
        return mDatas.size();
    }

    public void clear() {
        if (mDatas != null) {
            mDatas.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Appends the items, switches to the new type and groupType, then recomputes the scale over
     * the whole list, old items included. A refresh is requested only when getMaxValue returns an
     * item.
     */
    public void add(List<PileStatisticsDetail> items, int type, int groupType) {
        this.groupType = groupType;
        this.type = type;
        if (mDatas != null) {
            mDatas.addAll(items);
            PileStatisticsDetail maxValue = PileStatisticsDetail.getMaxValue(mDatas, type);
            if (maxValue != null) {
                switch (type) {
                    case PileStatisticsDetail.TYPE_CHARGE_ORDER:
                        if (maxValue.getTotalOrderNum() > 0) {
                            scale = context.getResources().getDimensionPixelSize(R.dimen.h230) / (float) maxValue.getTotalOrderNum();
                        } else {
                            scale = 1;
                        }
                        break;
                    case PileStatisticsDetail.TYPE_CHARGE_QUANTITY:
                        if (maxValue.getTotalChargingQuantity() > 0) {
                            scale = context.getResources().getDimensionPixelSize(R.dimen.h230) / maxValue.getTotalChargingQuantity();
                        } else {
                            scale = 1;
                        }
                        break;
                    case PileStatisticsDetail.TYPE_CHARGE_EARNING:
                        if (maxValue.getTotalIncome() > 0) {
                            scale = context.getResources().getDimensionPixelSize(R.dimen.h230) / maxValue.getTotalIncome();
                        } else {
                            scale = 1;
                        }
                        break;
                    case PileStatisticsDetail.TYPE_CHARGE_ABNOMAL:
                        if (maxValue.getTotalAbnormalNum() > 0) {
                            scale = context.getResources().getDimensionPixelSize(R.dimen.h230) / (float) maxValue.getTotalAbnormalNum();
                        } else {
                            scale = 1;
                        }
                        break;
                }
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.adapter_pile_statistic, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.chart = (ChartView) view.findViewById(R.id.chart);
        viewHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // A null entry is skipped, so the recycled row keeps whatever it showed for its previous
        // item.
        PileStatisticsDetail pileStatisticsDetail = mDatas.get(position);
        if (pileStatisticsDetail != null) {
            if (pileStatisticsDetail.isSelected()) {
                viewHolder.tv_time.setTextColor(context.getResources().getColor(R.color.water_blue));
            } else {
                viewHolder.tv_time.setTextColor(context.getResources().getColor(R.color.gray));
            }
            String time = "";
            // Assumes the newest period is last. With 7 daily items, position 6 reads 今天, position
            // 5 reads 昨天, and positions 0 to 4 show their formatted start day.
            switch (groupType) {
                case PileStatisticsActivity.GROUP_DAY:
                    if (position == getItemCount() - 1) {
                        time = "今天";
                    } else if (position == getItemCount() - 2) {
                        time = "昨天";
                    } else {
                        time = BillUtils.getPileStatisticsDay(pileStatisticsDetail.getStartTime());
                    }
                    break;
                case PileStatisticsActivity.GROUP_WEEK:
                    if (position == getItemCount() - 1) {
                        time = "本周";
                    } else if (position == getItemCount() - 2) {
                        time = "上周";
                    } else {
                        time = BillUtils.getPileStatisticsWeek(pileStatisticsDetail.getStartTime());
                    }
                    break;
                case PileStatisticsActivity.GROUP_MONTH:
                    if (position == getItemCount() - 1) {
                        time = "本月";
                    } else if (position == getItemCount() - 2) {
                        time = "上月";
                    } else {
                        time = BillUtils.getPileStatisticsMonth(pileStatisticsDetail.getStartTime());
                    }
                    break;
            }
            viewHolder.tv_time.setText(time);
            // The chart gets the shared scale, so bars from different items are comparable in
            // height.
            viewHolder.chart.setData(pileStatisticsDetail, type, scale, groupType);
            // Both listeners capture the position at bind time. notifyDataSetChanged rebinds every
            // row, so they are refreshed after each selection.
            viewHolder.chart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedItem(position);
                }
            });
            viewHolder.tv_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedItem(position);
                }
            });
        }
    }

    /**
     * Clears the flag on every item before setting it on one, so at most one item stays selected.
     */
    private void selectedItem(int position) {
        for (PileStatisticsDetail pileStatisticsDetail : mDatas) {
            pileStatisticsDetail.setIsSelected(false);
        }
        mDatas.get(position).setIsSelected(true);
        if (onPileStatisticChecekChangeListener != null) {
            onPileStatisticChecekChangeListener.onPileStatisticChanged(mDatas.get(position), type, position);
        }
        // Redraws all rows so the previously selected label goes back to gray.
        notifyDataSetChanged();
    }

    /**
     * onCreateViewHolder fills in its view references once, and onBindViewHolder reuses them on
     * each bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ChartView chart;
        TextView tv_time;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
