/*
 * Shows the signed-in user's car rental orders in a pull-to-refresh list that pages from the
 * server. The user id comes from the config preferences file and is read again on every resume
 * before the list reloads from position 0. Tapping load-more asks for 20 orders starting at the
 * current item count, and the response handler appends them and decides whether further pages
 * exist.
 */
package com.velrotro.car2share.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.easy.util.EmptyUtil;
import com.easy.util.SPFile;
import com.velrotro.car2share.adapter.UsedCarRecordsAdapter;
import com.velrotro.car2share.bean.CarOrder;
import com.velrotro.hssy.base.BaseFragment;
import com.velrotro.hssy.view.DropDownListView;
import com.velrotro.hssy.view.RefreshListView;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 租车记录
 **/
public class UseCarRecordFragment extends BaseFragment {

    private RefreshListView rlv_used_car_record;
    private UsedCarRecordsAdapter usedCarRecordsAdapter;

    /**
     * 用户Id
     **/
    private String userId;
    /**
     * Preference file handle, created in init or, if still null, in onResume.
     */
    private SPFile sp;


    private void init() {
        sp = new SPFile(getActivity(), "config");
        userId = sp.getString("user_id", null);
        // The adapter receives the user id as read at this moment. Later reads in onResume only
        // reassign the field used for requests.
        usedCarRecordsAdapter = new UsedCarRecordsAdapter(getActivity(), new ArrayList<CarOrder>(), userId);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        init();

        View view = inflater.inflate(R.layout.fragment_used_car_record, null);

        rlv_used_car_record = (RefreshListView) view.findViewById(R.id.rlv_used_car_record);
        rlv_used_car_record.setAdapter(usedCarRecordsAdapter);

        initEvent();
        return view;
    }

    /**
     * @description 绑定事件
     **/
    private void initEvent() {
        rlv_used_car_record.setOnLoadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The next page starts at the number of orders already shown.
                loadUsedCaRecord(usedCarRecordsAdapter.getCount(), false);
            }
        });
        rlv_used_car_record.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
            @Override
            public void onDropDown() {
                refreshUsedCarRecord();
            }
        });
    }

    /**
     * 刷新租车记录
     */
    private void refreshUsedCarRecord() {
        usedCarRecordsAdapter.clear();
        // Disables loading more until the response handler sets the footer state again.
        rlv_used_car_record.setLoadable(false);
        rlv_used_car_record.setRefreshing(true);
        loadUsedCaRecord(0, true);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Covers the case where init has not yet created the file handle.
        if (sp == null) {
            sp = new SPFile(getActivity(), "config");
        }
        // Read again each time, so a user change since the last resume reaches the next request.
        userId = sp.getString("user_id", null);
        refreshUsedCarRecord();
    }


    /**
     * 获取租车记录
     *
     * @param start
     * @param isRefresh
     */
    private void loadUsedCaRecord(int start, final boolean isRefresh) {

        // Asks for 20 orders from offset start. A null user id is passed on as is.
        WebAPIManager.getInstance().getCarOrderList(userId, start, 20, new WebResponseHandler<List<CarOrder>>() {
            @Override
            public void onFinish() {
                super.onFinish();
                if (isRefresh) {
                    rlv_used_car_record.completeRefresh();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Unlike the car list, errors here show no tip; the list only switches to its
                // failure state.
                if (isRefresh) {
                    rlv_used_car_record.showRefreshFail();
                } else {
                    rlv_used_car_record.showLoadFail();
                }
            }

            @Override
            public void onFailure(WebResponse<List<CarOrder>> response) {
                super.onFailure(response);
                if (isRefresh) {
                    rlv_used_car_record.showRefreshFail();
                } else {
                    rlv_used_car_record.showLoadFail();
                }
            }

            @Override
            public void onSuccess(WebResponse<List<CarOrder>> response) {
                super.onSuccess(response);
                List<CarOrder> carOrders = response.getResultObj();
                if (EmptyUtil.notEmpty(carOrders)) {
                    usedCarRecordsAdapter.add(carOrders);
                    // Fewer than 10 orders ends paging. For example, a reply of 20 or of 10 keeps
                    // loading, while 9 shows no more.
                    if (carOrders.size() < 10) {
                        rlv_used_car_record.showNoMore();
                    } else {
                        rlv_used_car_record.prepareLoad();
                    }
                } else {
                    rlv_used_car_record.showNoMore();
                }
            }
        });
    }

}
