/*
 * Shows the private charging piles fetched for one user as a single list inside a RefreshListView,
 * with no paging. onCreateView builds the adapter from the stored location, wires pull-down
 * refresh and row clicks, starts the first load and registers a receiver for favourite changes,
 * which onDestroyView unregisters. Every load goes through loadPile, which tags its request with
 * an incremented loadSeq so that only the newest response changes the list. Tapping a row opens
 * one of two detail screens depending on the pile's operator, and passes the straight-line
 * distance when a location is stored.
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
import com.easy.util.SPFile;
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

public class PileFragment extends BaseFragment {
    
    /** 充电车位 ListView */
    private RefreshListView listView;
    /** 充电车位 Adapter */
    private MyPileFindAdapterNews pileFindAdapter;
    
    /**
     * Whose piles are requested; it comes from the hosting activity's intent extra, so it can
     * differ from the logged-in user in currentUserId.
     */
    private String userId;
    /**
     * Logged-in user id from preferences, read once in onCreateView; an empty value makes onResume
     * reload the list.
     */
    private String currentUserId;
    /**
     * Parsed from preference strings; -1 when nothing is stored, which the distance check treats
     * as no location.
     */
    private double myLongitude;
    private double myLatitude;
    /** 最近一次加载的序号 */
    private int loadSeq;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_car_list, null);
        
        userId = getActivity().getIntent().getStringExtra("userId");
        currentUserId = sp.getString("user_id", "");
        
        listView = (RefreshListView) view.findViewById(R.id.rlv_car_list);
        
        myLongitude = Double.valueOf(sp.getString("my_longitude", "-1"));
        myLatitude = Double.valueOf(sp.getString("my_latitude", "-1"));
        // 充电车位Adapter
        pileFindAdapter = new MyPileFindAdapterNews(getActivity(), new ArrayList<Pile>(), true, myLongitude,
                myLatitude);
        pileFindAdapter.setMode(2);
        
        // 充电车位
        listView.setAdapter(pileFindAdapter);
        listView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
            
            @Override
            public void onDropDown() {
                // Clearing first makes the new result replace the old rows instead of appending to
                // them; setting refreshing and not loading makes the callbacks end the refresh
                // indicator.
                pileFindAdapter.clear();
                listView.setRefreshing(true);
                listView.setLoading(false);
                loadPile();
            }
        });
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
                // The click position also counts header views such as the pull-down header, so
                // subtracting them gives the adapter index; a null pile is ignored.
                position = position - listView.getHeaderViewsCount();
                Pile pile = pileFindAdapter.get(position);
                if (pile != null) {
                    Intent intent = null;
                    // Operator 0 opens the single-pile screen and also passes gprsType; any other
                    // operator opens the station screen.
                    if (pile.getOperator() == 0) {
                        intent = new Intent(getActivity(), PileInfoNewActivity.class);
                        intent.putExtra("gprsType", pile.getGprsType());
                        LogUtils.e("MyPileFindFragment", "gprsType:"+pile.getGprsType());
                    } else {
                        intent = new Intent(getActivity(), PileStationInfoActivity.class);
                    }
                    intent.putExtra("isCollectedPile", false);
                    intent.putExtra("pileId", pile.getId());
                    intent.putExtra("position", position);
                    intent.putExtra("operator", pile.getOperator());
                    // The -1 default fails the > 0 test, so distance is sent only when a location
                    // is stored and the pile has both coordinates.
                    if (myLatitude > 0 && myLongitude > 0 && pile.getLatitude() != null
                            && pile.getLongitude() != null) {
                        LatLng sLatLng = new LatLng(myLatitude, myLongitude);
                        LatLng eLatLng = new LatLng(pile.getLatitude(), pile.getLongitude());
                        // DistanceUtil returns metres, and dividing by 1000 sends kilometres, e.g.
                        // 2500 m becomes 2.5.
                        double distance = DistanceUtil.getDistance(sLatLng, eLatLng) / 1000;
                        intent.putExtra("distance", distance);
                    }
                    // Started from the activity with request code 36, so the result is delivered
                    // to the activity's onActivityResult, not to this fragment.
                    getActivity().startActivityForResult(intent, 36);
                    getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                }
                
            }
        });
        // The initial load uses the refresh branch, the same way as a pull-down.
        listView.setRefreshing(true);
        listView.setLoading(false);
        loadPile();
        
        // 监听收藏车位的移除
        getActivity().registerReceiver(deletePileReceiver,
                new IntentFilter("com.gizwits.wztschargingpole.action_collected_pile"));
        
        return view;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // 当前用户id为空时重新加载
        if (EmptyUtil.isEmpty(currentUserId)) {
            pileFindAdapter.clear();
            listView.setRefreshing(true);
            listView.setLoading(false);
            loadPile();
        }
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unregisterReceiver throws when the receiver is not registered; any exception is ignored
        // so view teardown carries on.
        try {
            getActivity().unregisterReceiver(deletePileReceiver);
        } catch (Exception e) {
        }
    }
    
    /** 加载充电车位 */
    private void loadPile() {
        // Does nothing while detached, because the handler and the preferences need an activity.
        if (getActivity() != null) {
            if (sp == null) {
                sp = new SPFile(getActivity(), "config");
            }
            // Each call takes a new number; e.g. a pull-down during the first load makes loadSeq
            // 2, so the late reply to request 1 is ignored.
            final int seq = ++loadSeq;
            // The pile owner is userId, while the caller id is read again from preferences on
            // every load.
            WebAPIManager.getInstance().getPrivatePiles(userId, sp.getString("user_id", ""), myLongitude,
                    myLatitude, new WebResponseHandler<List<Pile>>(getActivity()) {
                    
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A reply from an older load is dropped so it cannot mark the newer load
                        // failed or add duplicate rows.
                        if (seq != loadSeq) return;
                        // isRefreshing tells which indicator this load started, so the matching
                        // one is ended.
                        if (listView.isRefreshing()) {
                            listView.showRefreshFail();
                        } else {
                            listView.showLoadFail();
                        }
                    }
                    
                    @Override
                    public void onFailure(WebResponse<List<Pile>> response) {
                        super.onFailure(response);
                        if (seq != loadSeq) return;
                        if (listView.isRefreshing()) {
                            listView.showRefreshFail();
                        } else {
                            listView.showLoadFail();
                        }
                    }
                    
                    @Override
                    public void onSuccess(WebResponse<List<Pile>> response) {
                        super.onSuccess(response);
                        if (seq != loadSeq) return;
                        List<Pile> piles = response.getResultObj();
                        if (listView.isRefreshing()) {
                            listView.completeRefresh();
                        } else {
                            listView.completeLoad();
                        }
                        // The whole list comes in one response, so it is added at once and the
                        // list is marked as having nothing more to load.
                        pileFindAdapter.add(piles);
                        listView.showNoMore();
                    }
                });
        }
    }
    
    /** 删除收藏全局广播 */
    private BroadcastReceiver deletePileReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.gizwits.wztschargingpole.action_collected_pile")) {
                String pileId = intent.getStringExtra("pileId");
                // -1 is the default when the favor extra is missing, and the check below rejects
                // it.
                int action = intent.getIntExtra("favor", -1);
                if (EmptyUtil.notEmpty(pileId) && action != -1) {
                    if (pileFindAdapter != null && pileFindAdapter.getPiles() != null) {
                        for (Pile pile : pileFindAdapter.getPiles()) {
                            // Matched on getPileId, not the getId sent to the detail screens; only
                            // the first match is updated before the list is redrawn.
                            if (pile.getPileId().equals(pileId)) {
                                pile.setFavor(action);
                                pileFindAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }
                
            }
        }
    };
}
