/*
 * Lists the user's collected charging piles and stations, with pull-down refresh and bottom paging
 * at 20 items per request. onCreateView builds the adapter in init, attaches the list and its
 * listeners, starts a refresh and registers a receiver that onDestroyView unregisters. loadPile
 * requests the next page starting at the adapter's current count, so refreshPileList clears the
 * adapter first to start from zero. Tapping an item opens a pile or station detail screen, adding
 * a distance when a position is known. A delete broadcast removes the matching pile from the
 * adapter.
 */
package com.velrotro.hssy.main.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.easy.util.EmptyUtil;
import com.easy.util.ToastUtil;
import com.velrotro.hssy.adapter.MyPileFindAdapterNews;
import com.velrotro.hssy.base.BaseFragment;
import com.velrotro.hssy.db.pojo.Pile;
import com.velrotro.hssy.main.activity.PileInfoNewActivity;
import com.velrotro.hssy.main.activity.PileStationInfoActivity;
import com.velrotro.hssy.util.LogUtils;
import com.velrotro.hssy.view.DropDownListView;
import com.velrotro.hssy.view.RefreshListView;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.R;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionFragment extends BaseFragment {
    private RefreshListView listView;

    private MyPileFindAdapterNews myPileOrSiteCollectionAdapter;
    private String user_id;

    /**
     * Backing list handed to the adapter when it is created.
     */
    private List<Pile> piles = new ArrayList<>();

    /**
     * -1 means no stored position; a distance is computed only when both coordinates are above
     * zero.
     */
    private double myLatitude = -1;
    private double myLongitude = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init must run before setAdapter, since init creates the adapter.
        init();
        View view = inflater.inflate(R.layout.fragment_car_list, null);
        listView = (RefreshListView) view.findViewById(R.id.rlv_car_list);
        listView.setAdapter(myPileOrSiteCollectionAdapter);
        initEvent();
        refreshPileList();
        // Registered on every view creation and paired with the unregister in onDestroyView.
        getActivity().registerReceiver(deletePileReceiver, new IntentFilter("com.gizwits.wztschargingpole.action_delete_collected_pile"));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Any exception from unregistering, e.g. a receiver that is not registered, is ignored.
        try {
            getActivity().unregisterReceiver(deletePileReceiver);
        }catch (Exception e){

        }

    }

    private void init() {
        user_id = sp.getString("user_id", "");
        // Coordinates are stored as strings and parsed; a non-numeric value makes Double.valueOf
        // throw NumberFormatException here.
        myLongitude = Double.valueOf(sp.getString("my_longitude", "-1"));
        myLatitude = Double.valueOf(sp.getString("my_latitude", "-1"));
        myPileOrSiteCollectionAdapter = new MyPileFindAdapterNews(getActivity(), piles, true,
                myLongitude, myLatitude);
        myPileOrSiteCollectionAdapter.setMode(2);

    }

    private void initEvent() {
        listView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
            @Override
            public void onDropDown() {
                refreshPileList();
            }
        });

        // The bottom control requests the next page without clearing what is shown.
        listView.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPile();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Converts the list position to an adapter index by removing the header rows.
                int positionInAdapter = position - listView.getHeaderViewsCount();
                Pile pile = myPileOrSiteCollectionAdapter.get(positionInAdapter);
                if (pile != null) {
                    // An invalid collection only shows a toast and opens nothing.
                    if (pile.isInvalid()) {
                        ToastUtil.show(getActivity(), R.string.this_collection_invalid);
                    } else {
                        Intent intent;
                        // Operator 0 opens the pile screen and passes its gprsType; any other
                        // value opens the station screen.
                        if (pile.getOperator() == 0) {// 桩
                            intent = new Intent(getActivity(), PileInfoNewActivity.class);
                            intent.putExtra("gprsType", pile.getGprsType());
                            LogUtils.e("MyPileFindFragment", "gprsType:" + pile.getGprsType());
                        } else {// 充电站
                            intent = new Intent(getActivity(), PileStationInfoActivity.class);
                        }
                        intent.putExtra("isCollectedPile", false);
                        intent.putExtra("pileId", pile.getId());
                        intent.putExtra("position", positionInAdapter);
                        intent.putExtra("operator", pile.getOperator());
                        // Distance is sent in kilometres, so 2500 m from DistanceUtil becomes 2.5.
                        if (myLatitude > 0 && myLongitude > 0 && pile.getLatitude() != null && pile.getLongitude() != null) {
                            LatLng sLatLng = new LatLng(myLatitude, myLongitude);
                            LatLng eLatLng = new LatLng(pile.getLatitude(), pile.getLongitude());
                            // 距离换算为公里
                            double distance = DistanceUtil.getDistance(sLatLng, eLatLng) / 1000;
                            intent.putExtra("distance", distance);
                        }
                        // Started from the host activity with request code 36, so the result
                        // arrives in that activity's onActivityResult rather than this fragment's.
                        getActivity().startActivityForResult(intent, 36);
                        getActivity().overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
                    }
                }
            }
        });


    }



    private void refreshPileList() {
        myPileOrSiteCollectionAdapter.clear();
        // Disables bottom loading while the refresh runs; the adapter was just cleared, so the
        // request offset is zero.
        listView.setLoadable(false);
        listView.setRefreshing(true);
        loadPile();
    }

    private void loadPile() {
        if(getActivity()!=null){
            // The offset is the number of items already shown and the page size is 20; with 40
            // items shown, the next request starts at 40.
            WebAPIManager.getInstance().getFavoritesPiles(user_id, myPileOrSiteCollectionAdapter.getCount(),
                    20, new WebResponseHandler<List<Pile>>(getActivity()) {


                        @Override
                        public void onError(Throwable error) {
                            super.onError(error);
                            if (listView.isRefreshing()) {
                                listView.showRefreshFail();
                            } else {
                                listView.showLoadFail();
                            }
                        }

                        @Override
                        public void onFailure(WebResponse<List<Pile>> response) {
                            super.onFailure(response);
                            if (listView.isRefreshing()) {
                                listView.showRefreshFail();
                            } else {
                                listView.showLoadFail();
                            }
                        }

                        @Override
                        public void onSuccess(WebResponse<List<Pile>> response) {
                            super.onSuccess(response);
                            List<Pile> piles = response.getResultObj();
                            if (!EmptyUtil.isEmpty(piles)) {
                                if (listView.isRefreshing()) {
                                    listView.completeRefresh();
                                } else {
                                    listView.completeLoad();
                                }
                                // Each result is marked as favoured; items whose visible flag is
                                // explicitly false are skipped, while a null flag counts as
                                // visible.
                                for (Pile pile : piles) {
                                    pile.setFavor(1);
                                    if (pile.getVisible() != null && !pile.getVisible()) continue;
                                    myPileOrSiteCollectionAdapter.add(pile);
                                }
                            }
                            // A full page of 20 means more may exist, so the bottom loader is
                            // armed; a shorter or null result shows no more.
                            if (piles != null && piles.size() >= 20) {
                                listView.prepareLoad();
                            } else {
                                listView.showNoMore();
                            }
                        }
                    });
        }

    }

    private BroadcastReceiver deletePileReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Removes the first adapter pile whose pileId equals the broadcast extra; an empty id
            // or no match changes nothing.
            if (intent.getAction().equals("com.gizwits.wztschargingpole.action_delete_collected_pile")) {// 删除收藏的桩
                String pileId = intent.getStringExtra("pileId");
                if (EmptyUtil.notEmpty(pileId)) {
                    if (myPileOrSiteCollectionAdapter.getPiles() != null) {
                        Pile delPile = null;
                        for (Pile pile : myPileOrSiteCollectionAdapter.getPiles()) {
                            if (pile.getPileId().equals(pileId)) {
                                delPile = pile;
                                break;
                            }
                        }
                        if (delPile != null) {
                            myPileOrSiteCollectionAdapter.remove(delPile);
                        }
                    }
                }
            }
        }
    };

}
