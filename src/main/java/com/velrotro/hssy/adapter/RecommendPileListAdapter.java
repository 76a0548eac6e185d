/*
 * Binds a list of Pile records to rows that show a name, an icon, a price label and a distance
 * label, and opens a detail screen when a row is tapped. Every constructor stores the context
 * first and then calls init, which builds the round avatar options from that context's resources.
 * Each holder inflates its row once and wires the click listener. After that, update refills the
 * views from the pile at the holder's current position. Piles with operator 0 get a fixed icon and
 * price rules that depend on share state. Other piles show the owner's avatar and use the plain
 * price rules.
 */
package com.velrotro.hssy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.easy.adapter.EasyAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.velrotro.hssy.db.pojo.Pile;
import com.velrotro.hssy.main.activity.PileInfoNewActivity;
import com.velrotro.hssy.main.activity.PileStationInfoActivity;
import com.velrotro.hssy.util.CalculateUtil;
import com.velrotro.hssy.util.ImageLoaderManager;
import com.velrotro.hssychargingpole.MyApplication;
import com.velrotro.hssychargingpole.R;

import java.util.List;

/**
 * 附近桩 推荐桩列表
 *
 */
public class RecommendPileListAdapter extends EasyAdapter<Pile> {

    private Context context;

    /**
     * Image options used for every row's owner avatar. The touxiang drawable shows while loading,
     * on failure and for an empty URI, and corners are rounded by the w50 dimension truncated to
     * whole pixels.
     */
    private DisplayImageOptions options;

    /**
     * Reads resources through the context field, so it only works after that field is assigned;
     * every constructor calls it as its last step.
     */
    private void init() {
        options = new DisplayImageOptions.Builder().
                cloneFrom(ImageLoaderManager.getInstance().getDefaultDisplayOptions())
                .showImageForEmptyUri(R.drawable.touxiang)
                .showImageOnFail(R.drawable.touxiang)
                .showImageOnLoading(R.drawable.touxiang)
                .displayer(new RoundedBitmapDisplayer((int) context.getResources()
                        .getDimension(R.dimen.w50)))
                .build();
    }

    public RecommendPileListAdapter(Context context, List<Pile> items) {
        super(context, items);
        this.context = context;
        init();
    }

    public RecommendPileListAdapter(Context context, List<Pile> items,
                                    double myLongitude, double myLatitude) {
        super(context, items);
        this.context = context;
        init();
    }

    public RecommendPileListAdapter(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public RecommendPileListAdapter(Context context, double myLongitude,
                                    double myLatitude) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * Returns the very list reference the adapter holds, not a copy.
     */
    public List<Pile> getPiles() {
        return items;
    }

    @Override
    protected ViewHolder newHolder() {
        return new ViewHolder() {

            private TextView tv_name;
            private ImageView iv_icon;
            private TextView tv_distance;
            private TextView tv_price;
            // Set on every update call, but the click listener does not read it; it looks the pile
            // up again by position.
            public Pile pile;
            private RelativeLayout item_layout;

            @Override
            protected View init(LayoutInflater inflater) {
                View view = inflater.inflate(
                        R.layout.adapter_recommend_pilt_list, null);
                iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                tv_distance = (TextView) view.findViewById(R.id.tv_distance);
                tv_price = (TextView) view.findViewById(R.id.tv_price);
                item_layout = (RelativeLayout) view.findViewById(R.id.item_layout);
                // The listener is attached once per inflated row. Because it reads position at
                // click time, a recycled row opens the pile it currently shows, not the one it was
                // created for.
                setEvent();
                return view;
            }

            private void setEvent() {
                item_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null pile at this position makes the click do nothing.
                        Pile pile = get(position);
                        if (pile != null) {
                            Intent intent;
                            // Operator 0 opens PileInfoNewActivity and also passes gprsType. Any
                            // other operator opens PileStationInfoActivity. Both receive
                            // isCollectedPile false, pileId and operator.
                            if (pile.getOperator() == 0) {
                                intent = new Intent(
                                        context,
                                        PileInfoNewActivity.class);

                                intent.putExtra("gprsType", pile.getGprsType());

                            } else {
                                intent = new Intent(
                                        context,
                                        PileStationInfoActivity.class);
                            }
                            intent.putExtra("isCollectedPile", false);
                            intent.putExtra("pileId", pile.getId());
                            intent.putExtra("operator", pile.getOperator());
                            context.startActivity(intent);
                        }
                    }
                });
            }

            @Override
            protected void update() {
                // Unlike the click handler, this has no null check, so the item at this position
                // must be non-null.
                pile = get(position);

                tv_name.setText(pile.getPileNameAsString());

                if (pile.getOperator() == 0) {
                    iv_icon.setImageResource(R.drawable.guess_ic_personal1);
                    // For gprsType 2 the price shows only when share state is 1. Then a non-empty
                    // service pay period wins, for example "1.2" gives "￥1.2/kWh"; otherwise a
                    // non-null price is formatted, and a null price hides the label.
                    if (pile.getGprsType()==2) {
                        if (pile.getShareState()!=null && pile.getShareState()==1){
                            if (pile.getServicePayPeriod()!=null && !pile.getServicePayPeriod().equals("")) {
                                tv_price.setVisibility(View.VISIBLE);
                                tv_price.setText("￥" + pile.getServicePayPeriod() + "/kWh");
                            } else if (pile.getPrice() == null) {
                                tv_price.setVisibility(View.INVISIBLE);
                            } else {
                                tv_price.setVisibility(View.VISIBLE);
                                tv_price.setText(CalculateUtil.formatPirce(pile.getPrice().floatValue()));
                            }
                        }else {
                            tv_price.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        // Other gprs types build the label first and then hide it unless share
                        // state is 1, so the final visibility matches the gprsType 2 branch.
                        if (pile.getServicePayPeriod()!=null && !pile.getServicePayPeriod().equals("")){
                            tv_price.setVisibility(View.VISIBLE);
                            tv_price.setText("￥"+ pile.getServicePayPeriod()+ "/kWh");
                        }else if (pile.getPrice() == null) {
                            tv_price.setVisibility(View.INVISIBLE);
                        } else {
                            tv_price.setVisibility(View.VISIBLE);
                            tv_price.setText(CalculateUtil.formatPirce(pile.getPrice().floatValue()));
                        }
                        // A null share state counts as not shared and hides the label, even if
                        // text was just set.
                        if (pile.getShareState()==null || pile.getShareState()!=1){
                            tv_price.setVisibility(View.INVISIBLE);
                        }
                    }
                } else {
                    ImageLoaderManager.getInstance().displayImage(
                            pile.getOwnerAvatar(), iv_icon, options, true);
                    MyApplication.getInstance()
                            .getPileStationTypeByKey(pile.getType());

                    // Same three-way choice as the shared operator-0 case, but with no share state
                    // check, so the price can show regardless of share state.
                    if (pile.getServicePayPeriod()!=null && !pile.getServicePayPeriod().equals("")) {
                        tv_price.setVisibility(View.VISIBLE);
                        tv_price.setText("￥" + pile.getServicePayPeriod() + "/kWh");
                    } else if (pile.getPrice() == null) {
                        tv_price.setVisibility(View.INVISIBLE);
                    } else {
                        tv_price.setVisibility(View.VISIBLE);
                        tv_price.setText(CalculateUtil.formatPirce(pile.getPrice().floatValue()));
                    }
                }


                // Both coordinates must be present. LatLng takes latitude first, and
                // infuseDistance writes the distance text into tv_distance using the context.
                if (pile.getLatitude() != null
                        && pile.getLongitude() != null) {
                    tv_distance.setVisibility(View.VISIBLE);
                    LatLng to = new LatLng(pile.getLatitude(), pile.getLongitude());
                    CalculateUtil.infuseDistance(context, tv_distance, to);
                } else {
                    // INVISIBLE keeps the label's space, so row layout stays the same whether or
                    // not a distance is known.
                    tv_distance.setVisibility(View.INVISIBLE);
                }
            }
        };
    }

}
