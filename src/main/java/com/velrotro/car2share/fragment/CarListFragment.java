/*
 * Shows a pull-to-refresh list of cars that pages in from the server. Every resume and every
 * pull-down clears the adapter and requests from position 0, while tapping the list bottom
 * requests from the current item count, so pages append. The adapter and list view hold all state
 * between calls. init must run before the view is bound, and the response handler uses the size of
 * each reply to decide whether more can load.
 */
package com.velrotro.car2share.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.easy.util.EmptyUtil;
import com.velrotro.car2share.adapter.CarListAdapter;
import com.velrotro.car2share.bean.Car;
import com.velrotro.hssy.base.BaseFragment;
import com.velrotro.hssy.util.TipsUtil;
import com.velrotro.hssy.view.DropDownListView;
import com.velrotro.hssy.view.RefreshListView;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆列表Fragment
 */

public class CarListFragment extends BaseFragment {

    private RefreshListView rlv_car_list;

    /**
     * Created in init before the list view exists, so setAdapter gets a non-null adapter. It is
     * cleared on refresh and appended to on each successful page.
     */
    private CarListAdapter carListAdapter;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the adapter first because setAdapter below uses it.
        init();
        View view = inflater.inflate(R.layout.fragment_car_list, null);

        rlv_car_list = (RefreshListView) view.findViewById(R.id.rlv_car_list);
        rlv_car_list.setAdapter(carListAdapter);

        initEvent();
        return view;
    }



    /**
     * @description 初始化
     * **/
    private void init() {
        carListAdapter = new CarListAdapter(getActivity(), new ArrayList<Car>());
    }

    /**
     * @description 绑定事件
     * **/
    private void initEvent() {
        rlv_car_list.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
            @Override
            public void onDropDown() {
                refreshCarList();
            }
        });

        rlv_car_list.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number of cars already shown is the start offset for the next page; for
                // example, 10 cars shown asks from index 10.
                loadCarList(carListAdapter.getCount(), false);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from scratch on every resume, so returning to the screen drops any pages loaded
        // so far.
        refreshCarList();
    }

    /**
     * @description 刷新车辆列表
     **/
    private void refreshCarList() {
        carListAdapter.clear();
        // Loading more stays off while the refresh runs, until the response handler sets the
        // footer state again.
        rlv_car_list.setLoadable(false);
        rlv_car_list.setRefreshing(true);
        loadCarList(0, true);
    }

    int count = 21;
    private void test(boolean isRefresh) {
        List<Car> list = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            Car car = new Car();
            car.setCarName("奇瑞QQ");
            car.setCarNo("粤A 8888" + i);
            car.setKeyBoxNo(i + "");
            car.setId(i + "");
            list.add(car);
        }

        if (list.size() < 20) {
            rlv_car_list.showNoMore();
        } else {
            rlv_car_list.prepareLoad();
        }
        if (isRefresh) {
            rlv_car_list.completeRefresh();
        }
        carListAdapter.add(list);

        count--;
    }

    /**
     * @description 加载车辆列表
     * @param index 起始位置
     * @param isRefresh true 刷新数据 ，false 加载数据
     * **/
    private void loadCarList(int index, final boolean isRefresh) {

        WebAPIManager.getInstance().getCarList(index, new WebResponseHandler<List<Car>>() {
            @Override
            public void onFinish() {
                // Only a refresh stops the pull-down indicator here. A bottom load is settled by
                // the success or failure callbacks.
                super.onFinish();
                if (isRefresh) {
                    rlv_car_list.completeRefresh();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The fragment may be detached by the time the reply arrives, so a tip is shown
                // only while an activity is attached.
                if (getActivity() != null) {
                    TipsUtil.showTips(getActivity(), e);
                }
                if (isRefresh) {
                    rlv_car_list.showRefreshFail();
                } else {
                    rlv_car_list.showLoadFail();
                }
            }

            @Override
            public void onFailure(WebResponse<List<Car>> response) {
                super.onFailure(response);
                if (getActivity() != null) {
                    TipsUtil.showTips(getActivity(), response, true);
                }
                if (isRefresh) {
                    rlv_car_list.showRefreshFail();
                } else {
                    rlv_car_list.showLoadFail();
                }
            }

            @Override
            public void onSuccess(WebResponse<List<Car>> response) {
                super.onSuccess(response);
                List<Car> cars = response.getResultObj();
                if (EmptyUtil.notEmpty(cars)) {
                    carListAdapter.add(cars);
                    // A page of fewer than 10 cars is taken as the last. For example, 7 cars show
                    // no-more, while exactly 10 allow loading again.
                    if (cars.size() < 10) {
                        rlv_car_list.showNoMore();
                    } else {
                        rlv_car_list.prepareLoad();
                    }
                } else {
                    // A null or empty reply also ends paging.
                    rlv_car_list.showNoMore();
                }
            }
        });

    }
}
