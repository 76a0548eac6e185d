/*
 * Lists the advertisements that the server returns for the "before" query of a pile, taking the
 * pile id from the hosting activity's intent, with pull-to-refresh and page-by-page loading at the
 * bottom. Every load goes through getReceivedApplyAD: when the list view is refreshing, the new
 * page replaces the list, and otherwise it is appended. A matching broadcast, received while the
 * view exists, triggers the same refresh as a pull. The receiver is registered in onCreateView and
 * removed in onDestroyView.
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

import com.easy.util.EmptyUtil;
import com.velrotro.hssy.adapter.ADListAdapter;
import com.velrotro.hssy.base.BaseFragment;
import com.velrotro.hssy.bean.Advertisement;
import com.velrotro.hssy.bean.AdvertisementResult;
import com.velrotro.hssy.util.TipsUtil;
import com.velrotro.hssy.view.DropDownListView;
import com.velrotro.hssy.view.RefreshListView;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.R;

import java.util.ArrayList;
import java.util.List;

public class ADApplyReceivedFragment extends BaseFragment {

    /**
     * Page size expected from the server; a page shorter than this means there is nothing more to
     * load.
     */
    private static final int PAGE_NUM = 10;
    private RefreshListView listView;
    private ADListAdapter adListAdapter;
    private String pileId;
    private String userId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ad_list, null);
        // Both extras are read on each view creation; pileId is null if the activity was started
        // without that extra.
        pileId = getActivity().getIntent().getStringExtra("pile_id");
        userId = getActivity().getIntent().getStringExtra("userId");
        listView = (RefreshListView) view.findViewById(R.id.rlv_ad_list);
        adListAdapter = new ADListAdapter(getActivity(), new ArrayList<Advertisement>());
        listView.setAdapter(adListAdapter);
        listView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
            @Override
            public void onDropDown() {
                // Marking the view as refreshing, not loading, makes the callbacks clear the list
                // and complete a refresh.
                listView.setRefreshing(true);
                listView.setLoading(false);
                getReceivedApplyAD(0);
            }
        });

        listView.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The next page index comes from how many items are shown, e.g. 20 items gives
                // page 2, since pages start at 0.
                getReceivedApplyAD(adListAdapter.getCount() / PAGE_NUM);
            }
        });

        getReceivedApplyAD(0);

        // Registered here and unregistered in onDestroyView, so the receiver lives as long as the
        // view.
        getActivity().registerReceiver(updateRecerive, new IntentFilter("com.gizwits.wztschargingpole.refresh_received_adervertisment_list"));

        return view;
    }

    /**
     * Created with the fragment, so the same instance is registered and unregistered across view
     * recreations.
     */
    private BroadcastReceiver updateRecerive = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            listView.setRefreshing(true);
            listView.setLoading(false);
            getReceivedApplyAD(0);
        }
    };


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException; it
            // is caught and ignored so view teardown continues.
            getActivity().unregisterReceiver(updateRecerive);
        } catch (Exception e) {
        }
    }

    private void getReceivedApplyAD(int page) {
        WebAPIManager.getInstance().getPileADList(pileId, "before", page, new WebResponseHandler<AdvertisementResult>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onError(Throwable error) {
                super.onError(error);
                // The tip needs an attached activity, but the list state is completed regardless
                // so the refresh or load indicator stops.
                if (getActivity() != null) {
                    TipsUtil.showTips(getActivity(), error);
                }
                if (listView.isRefreshing()) {
                    listView.completeRefresh();
                } else {
                    listView.completeLoad();
                }
            }

            @Override
            public void onFailure(WebResponse<AdvertisementResult> response) {
                super.onFailure(response);
                if (getActivity() != null) {
                    TipsUtil.showTips(getActivity(), response, true);
                }
                if (listView.isRefreshing()) {
                    listView.completeRefresh();
                } else {
                    listView.completeLoad();
                }
            }

            @Override
            public void onSuccess(WebResponse<AdvertisementResult> response) {
                super.onSuccess(response);
                AdvertisementResult result = response.getResultObj();
                if (result != null) {
                    List<Advertisement> newList = result.getBeforeshelf();
                    if (EmptyUtil.notEmpty(newList)) {
                        // The refresh flag decides between replacing and appending: while
                        // refreshing, old rows are cleared before the new page is added.
                        if (listView.isRefreshing()) {
                            adListAdapter.clear();
                            listView.completeRefresh();
                        } else {
                            listView.completeLoad();
                        }
                        adListAdapter.add(newList);
                        // With a page size of 10, receiving 7 items shows the end marker, while
                        // exactly 10 prepares another bottom load.
                        if (newList.size() < PAGE_NUM) {
                            listView.showNoMore();
                        } else {
                            listView.prepareLoad();
                        }
                    } else {

                        // An empty page still clears the list on refresh, so removed items
                        // disappear, and then marks the end.
                        if (listView.isRefreshing()) {
                            adListAdapter.clear();
                            listView.completeRefresh();
                        } else {
                            listView.completeLoad();
                        }
                        listView.showNoMore();
                    }
                } else {
                    // A missing result object is handled like an empty page.
                    if (listView.isRefreshing()) {
                        adListAdapter.clear();
                        listView.completeRefresh();
                    } else {
                        listView.completeLoad();
                    }
                    listView.showNoMore();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });

    }
}
