/*
 * Shows click statistics for the ad whose id arrives as the "id" intent extra: a total count, a
 * date range and a title, plus per-day items in a horizontal RecyclerView. initUI attaches the
 * adapter that initData builds, so initData has to run first. initEvent requests the first page of
 * 20 items and installs a scroll listener that asks for the next page when the user scrolls left
 * to position 0. isLoading and hasNotMore gate that paging: the first is true while a request
 * runs, and the second latches once a page comes back empty or with fewer than 20 items.
 */
package com.velrotro.hssy.main.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.easy.util.EmptyUtil;
import com.easy.util.ToastUtil;
import com.velrotro.hssy.adapter.ADClickStatisticAdapter;
import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssy.bean.ADClickItem;
import com.velrotro.hssy.bean.ADStatstics;
import com.velrotro.hssy.dialog.LoadingDialog;
import com.velrotro.hssy.util.TimeUtil;
import com.velrotro.hssy.util.TipsUtil;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.R;

import java.util.ArrayList;
import java.util.List;

public class ADClickStatisticsActivity extends BaseActivity {

    private String id;
    private ADClickStatisticAdapter adapter;

    private TextView tv_click_count,tv_time,tv_title;
    private RecyclerView recyclerview_chat;
    private LinearLayoutManager linearLayoutManager;
    private LoadingDialog loadingDialog;
    /**
     * Set in onStart and cleared in onFinish, so the scroll listener never starts a second request
     * while one is running.
     */
    private boolean isLoading;
    /**
     * Never reset, so once the last page has arrived no further requests are made for the life of
     * this screen.
     */
    private boolean hasNotMore;

    @Override
    protected void initData() {
        super.initData();
        id = getIntent().getStringExtra("id");
        // Starts with an empty list; each fetched page is added through adapter.add.
        adapter = new ADClickStatisticAdapter(ADClickStatisticsActivity.this,new ArrayList<ADClickItem>());
    }

    @Override
    protected void initUI() {
        super.initUI();
        setContentView(R.layout.activity_ad_click_statistics);
        setTitle("点击量统计");
        tv_click_count = (TextView) findViewById(R.id.tv_click_count);
        recyclerview_chat = (RecyclerView) findViewById(R.id.recyclerview_chat);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_title = (TextView) findViewById(R.id.tv_title);
        linearLayoutManager = new LinearLayoutManager(this);
        // Because the list is horizontal, paging is triggered at position 0 on the left edge, not
        // by the vertical end of the list.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerview_chat.setLayoutManager(linearLayoutManager);
        recyclerview_chat.setAdapter(adapter);
    }

    /**
     * Builds 20 sample items, one per day going back from now (i = 0 is now, i = 19 is nineteen
     * days earlier), with counts from 5 to 104, except items 0 and 8, which are forced to 0.
     */
    private void test(){
        List<ADClickItem> list = new ArrayList<>();
        long time = System.currentTimeMillis();
        for (int i = 0;i < 20;i++){
            ADClickItem item = new ADClickItem();
            item.setCount((int)(5 + Math.random() * 100));
            // i*24*60*60*1000 is int arithmetic: for i = 19 it gives 1,641,600,000, which is under
            // Integer.MAX_VALUE; it stays under that limit up to i = 24 and overflows from i = 25.
            item.setDate(time-i*24*60*60*1000);
            if (i == 0 || i == 8){
                item.setCount(0);
            }
            list.add(item);
        }
        List<ADClickItem> items = adapter.getmDatas();
        // Appends in reverse, so the oldest day comes first and the newest last, which matches the
        // scroll to the final position.
        for (int i = list.size() - 1;i >= 0;i--){
            items.add(list.get(i));
        }
        recyclerview_chat.scrollToPosition(adapter.getmDatas().size() - 1);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Offset 0 with isFirstReq true, so onSuccess scrolls to the last item after the first
        // page.
        getADStatistis(0,true);
        recyclerview_chat.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Records the direction of the most recent scroll movement, so an idle state at
            // position 0 only loads more after a leftward scroll.
            boolean isSlidingToFirst = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                //判断滑动到第一个positions
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !isLoading && !hasNotMore) {
                    // The offset for the next page is the current item count; for example, after
                    // two full pages start is 40.
                    int firstVisiblePositions = linearLayoutManager.findFirstVisibleItemPosition();
                    if (firstVisiblePositions == 0 && isSlidingToFirst){
                        getADStatistis(adapter.getItemCount(), false);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //判断左右滑动
                if (dx < 0) {
                    // Negative dx is movement toward position 0. Any zero or positive dx clears
                    // the flag, so a final settle to the right cancels the load.
                    isSlidingToFirst = true;
                } else {
                    isSlidingToFirst = false;
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Requests a page of 20 items from offset start. isFirstReq only changes where the list
     * scrolls after the data arrives.
     */
    private void getADStatistis(int start, final boolean isFirstReq){
        WebAPIManager.getInstance().getPileADStatistics(id,start, 20, new WebResponseHandler<ADStatstics>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        isLoading = true;
                        // Any dialog still showing is dismissed before a new one replaces it, so
                        // no dialog is left orphaned.
                        if (loadingDialog != null && loadingDialog.isShowing())
                            loadingDialog.dismiss();
                        loadingDialog = new LoadingDialog(self, R.string.waiting);
                        loadingDialog.showDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        TipsUtil.showTips(self, e);
                    }

                    @Override
                    public void onFailure(WebResponse<ADStatstics> response) {
                        super.onFailure(response);
                        TipsUtil.showTips(self, response);
                    }

                    @Override
                    public void onSuccess(WebResponse<ADStatstics> response) {
                        super.onSuccess(response);

                        ADStatstics adStatstics = response.getResultObj();
                        if (adStatstics != null){
                            // Concatenating with "" passes setText a String rather than the raw
                            // value.
                            tv_click_count.setText(adStatstics.getPileAdClickStatistics() + "");
                            tv_time.setText(TimeUtil.format(adStatstics.getStartDate(), "yyyy-MM-dd") + " 至 "
                                    +TimeUtil.format(adStatstics.getEndDate(), "yyyy-MM-dd"));
                            tv_title.setText(adStatstics.getTitle());
                            List<ADClickItem> adClickItemList = adStatstics.getListDateStatistics();
                            if (EmptyUtil.notEmpty(adClickItemList)){
                                adapter.add(adClickItemList);
                                // A page smaller than the requested 20 means the server has no
                                // more items.
                                if (adClickItemList.size() < 20){
                                    hasNotMore = true;
                                }
                                // The first load jumps to the last item. Later loads scroll to
                                // index size+4 only if the adapter holds more than size+5 items;
                                // for example, 20 new items on top of 40 gives 60 > 25, so the
                                // list scrolls to index 24.
                                if (isFirstReq)
                                    recyclerview_chat.scrollToPosition(adapter.getmDatas().size()-1);
                                else
                                if (adapter.getItemCount() > adClickItemList.size() + 5)
                                    recyclerview_chat.scrollToPosition(adClickItemList.size() + 4);
                            }else {
                                // An empty page also ends paging.
                                hasNotMore = true;
                            }
                        }else {
                            // A null result clears the header fields but leaves any items already
                            // in the list.
                            ToastUtil.show(self,"暂无统计数据！");
                            tv_click_count.setText("0");
                            tv_time.setText("");
                            tv_title.setText("");
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Clearing the flag here covers success, failure and error alike, so the
                        // next idle scroll can load again.
                        isLoading = false;
                        if (loadingDialog != null && loadingDialog.isShowing())
                            loadingDialog.dismiss();
                    }
                });
    }

}
