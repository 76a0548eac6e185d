/*
 * Shows, for the pile whose id comes in the host activity's intent, the first on-shelf
 * advertisement in a list header and a paged list of off-shelf advertisements below it. Every load
 * goes through getReceivedApplyAD, and RefreshListView's refreshing flag picks the mode: a refresh
 * replaces the header ad and the list, while a load-more appends a page. The shared field
 * advertisement feeds the header, the click-statistics screen and the take-down request. After a
 * take-down succeeds, adAction moves that ad to the top of the list and empties the header. A
 * broadcast receiver registered in onCreateView and removed in onDestroyView also triggers a
 * refresh.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.util.EmptyUtil;
import com.easy.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.velrotro.hssy.adapter.ADListAdapter;
import com.velrotro.hssy.base.BaseFragment;
import com.velrotro.hssy.bean.Advertisement;
import com.velrotro.hssy.bean.AdvertisementResult;
import com.velrotro.hssy.dialog.WaterBlueDialog;
import com.velrotro.hssy.main.activity.ADClickStatisticsActivity;
import com.velrotro.hssy.util.ImageLoaderManager;
import com.velrotro.hssy.view.DropDownListView;
import com.velrotro.hssy.view.RefreshListView;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：广告投放记录页
 */

public class ADPutOnRecordsFragment extends BaseFragment {

    /**
     * Page size assumed for off-shelf results. A page shorter than this ends loading, and the
     * adapter count divided by it gives the next page index. It is not sent with the request.
     */
    private static final int PAGE_NUM = 10;

    private LinearLayout ll_ad_put_on;
    private LinearLayout ll_none_ad;
    private RefreshListView listView;
    private ADListAdapter adListAdapter;
    private String pileId;
    /**
     * The on-shelf ad shown in the header, or null when there is none. It is set only by refresh
     * responses and cleared after a successful take-down.
     */
    private Advertisement advertisement;

    private ImageView iv_picture;
    private TextView tv_title;
    private TextView tv_instruction;
    private TextView tv_date;
    private TextView tv_contact;
    private TextView tv_contact_phone;
    private TextView tv_click_count;
    private Button btn_sold_out;
    private String userId;

    /**
     * Built in onCreateView from the shared defaults, with one placeholder drawable for an empty
     * URI, a failed load and loading.
     */
    private DisplayImageOptions options;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ad_list, null);
        View header = inflater.inflate(R.layout.adapter_ad_list_header, null);

        options = new DisplayImageOptions.Builder()
                .cloneFrom(ImageLoaderManager.getInstance().getDefaultDisplayOptions())
                .showImageForEmptyUri(R.drawable.find_sanyoubg)
                .showImageOnFail(R.drawable.find_sanyoubg)        //加载错误
                .showImageOnLoading(R.drawable.find_sanyoubg)    //加载中
                .build();
        ll_ad_put_on = (LinearLayout) header.findViewById(R.id.ll_ad_put_on);
        ll_none_ad = (LinearLayout) header.findViewById(R.id.ll_none_ad);
        tv_title = (TextView) header.findViewById(R.id.tv_title);
        tv_instruction = (TextView) header.findViewById(R.id.tv_instruction);
        tv_date = (TextView) header.findViewById(R.id.tv_date);
        tv_contact = (TextView) header.findViewById(R.id.tv_contact);
        tv_contact_phone = (TextView) header.findViewById(R.id.tv_contact_phone);
        tv_click_count = (TextView) header.findViewById(R.id.tv_click_count);
        btn_sold_out = (Button) header.findViewById(R.id.btn_sold_out);
        iv_picture = (ImageView) header.findViewById(R.id.iv_picture);

        // pileId scopes every list request, and userId is sent with the status change in adAction.
        pileId = getActivity().getIntent().getStringExtra("pile_id");
        userId = getActivity().getIntent().getStringExtra("userId");

        listView = (RefreshListView) view.findViewById(R.id.rlv_ad_list);
        adListAdapter = new ADListAdapter(getActivity(), new ArrayList<Advertisement>());
        // The header becomes the first row, so the adapter's own count excludes it.
        listView.addHeaderView(header);
        listView.setAdapter(adListAdapter);

        //下拉刷新
        listView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
            @Override
            public void onDropDown() {
                listView.setRefreshing(true);
                listView.setLoading(false);
                getReceivedApplyAD(0);
            }
        });

        //上拉加载更多
        listView.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter count excludes the header row, so two full pages of 10 give 20 / 10
                // = page 2.
                getReceivedApplyAD(adListAdapter.getCount() / PAGE_NUM);
            }
        });

        btn_sold_out.setOnClickListener(this);
        header.findViewById(R.id.tv_click).setOnClickListener(this);

        // advertisement is still null here, so the header shows the empty panel until the first
        // response arrives.
        setPutOnAdvertement();
        // Setting refreshing before the request makes onSuccess treat this page-0 response as a
        // refresh, which replaces the header ad and clears the list.
        listView.setRefreshing(true);
        listView.setLoading(false);
        getReceivedApplyAD(0);

        //注册刷新广播
        getActivity().registerReceiver(updateRecerive, new IntentFilter("com.gizwits.wztschargingpole.refresh_put_on_adervertisment_list"));

        return view;
    }

    /**
     * 刷新广播
     */
    private BroadcastReceiver updateRecerive = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Uses the same refresh sequence as pull-down, so the header ad and the list are
            // rebuilt from page 0.
            listView.setRefreshing(true);
            listView.setLoading(false);
            getReceivedApplyAD(0);
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //注销广播
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. The empty catch swallows that and any other exception.
            getActivity().unregisterReceiver(updateRecerive);
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_sold_out:  //下架
                showDialog();
                break;
            case R.id.tv_click:  //广告点击统计
                Intent itnent = new Intent(getActivity(), ADClickStatisticsActivity.class);
                // Passes the id of the ad currently in the header as the "id" extra.
                itnent.putExtra("id", advertisement.getId());
                getActivity().startActivity(itnent);
                break;
            default:
                break;
        }
    }

    private void showDialog() {
        // Asks for confirmation first. Only the right button sends the take-down with status 5,
        // and both buttons dismiss the dialog.
        final WaterBlueDialog waterBlueDialog = new WaterBlueDialog(getActivity());
        waterBlueDialog.setContent("确定要提前下架正在投放的广告？");
        waterBlueDialog.setLeftBtnText("取消");
        waterBlueDialog.setRightBtnText("确定");
        waterBlueDialog.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                waterBlueDialog.dismiss();
                adAction(advertisement.getId(), 5);
            }
        });

        waterBlueDialog.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                waterBlueDialog.dismiss();
            }
        });
        waterBlueDialog.show();
    }

    /**
     * 修改广告状态（下架为5）
     */
    private void adAction(String id, int status) {
        // Sends the new status with the intent's userId. A loading dialog is shown in onStart and
        // removed in onFinish on every outcome.
        WebAPIManager.getInstance().agreeApplyAD(id, userId, status, new WebResponseHandler<Object>() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog(R.string.waiting);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                showTips(e);
            }

            @Override
            public void onFailure(WebResponse<Object> response) {
                super.onFailure(response);
                showTips(response, true);
            }

            @Override
            public void onSuccess(WebResponse<Object> response) {
                super.onSuccess(response);
                if (getActivity() != null)
                    ToastUtil.show(getActivity(), "下架成功");
                // Updates the list locally instead of reloading: the ad is marked 5, inserted at
                // position 0 of the off-shelf list, and the header switches to the empty panel.
                advertisement.setStatus(5);
                adListAdapter.add(0, advertisement);
                advertisement = null;
                setPutOnAdvertement();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingDialog();
            }
        });
    }


    /**
     * Shows exactly one of the two header panels, and fills the fields only when an ad exists.
     */
    private void setPutOnAdvertement() {

        if (advertisement == null) {
            ll_ad_put_on.setVisibility(View.GONE);
            ll_none_ad.setVisibility(View.VISIBLE);
        } else {
            ll_ad_put_on.setVisibility(View.VISIBLE);
            ll_none_ad.setVisibility(View.GONE);

            ImageLoaderManager.getInstance().displayImage(advertisement.getImg(), iv_picture, options, true);
            tv_title.setText(advertisement.getTitle());
            tv_instruction.setText(advertisement.getInstruction());
            // Joins the start and end dates with "至", so start A and end B show as "A至B".
            tv_date.setText(advertisement.getStartDate() + "至" + advertisement.getEndDate());
            tv_contact.setText(advertisement.getContact());
            tv_contact_phone.setText(advertisement.getPhone());
            // The click count is turned into a String before it is passed to setText.
            tv_click_count.setText(advertisement.getPileAdClickStatistics() + "");
        }
    }

    /**
     * 获取广告列表
     */
    private void getReceivedApplyAD(int page) {
        // Always requests the "off" list for the pile at the given page. The result carries both
        // the on-shelf and the off-shelf lists, and the refreshing flag set by the caller decides
        // how it is applied.
        WebAPIManager.getInstance().getPileADList(pileId, "off", page, new WebResponseHandler<AdvertisementResult>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                showTips(e);
                // On error or failure, ends whichever indicator is active and keeps the data
                // already shown.
                if (listView.isRefreshing())
                    listView.completeRefresh();
                else
                    listView.completeLoad();
            }

            @Override
            public void onFailure(WebResponse<AdvertisementResult> response) {
                super.onFailure(response);
                showTips(response, true);
                if (listView.isRefreshing())
                    listView.completeRefresh();
                else
                    listView.completeLoad();
            }

            @Override
            public void onSuccess(WebResponse<AdvertisementResult> response) {
                super.onSuccess(response);
                AdvertisementResult result = response.getResultObj();
                if (result != null) {
                    List<Advertisement> offShelf = result.getOffshelf();
                    if (listView.isRefreshing()) {
                        List<Advertisement> onShelf = result.getOnshelf();
                        if (EmptyUtil.notEmpty(onShelf)) {
                            // Only the first on-shelf ad is kept for the header, and any others
                            // are not shown.
                            advertisement = onShelf.get(0);
                        } else {
                            advertisement = null;
                        }
                        // A refresh clears the old rows and redraws the header before the new page
                        // is appended below.
                        listView.completeRefresh();
                        adListAdapter.clear();
                        setPutOnAdvertement();
                    } else {
                        listView.completeLoad();
                    }
                    adListAdapter.add(offShelf);
                    // A full page of 10 keeps load-more available, while 7 items means the last
                    // page and shows no-more.
                    if (offShelf.size() < PAGE_NUM)
                        listView.showNoMore();
                    else
                        listView.prepareLoad();
                } else {
                    // A null result on refresh empties both the list and the header. On load-more
                    // it only ends loading, and either way no further pages are offered.
                    if (listView.isRefreshing()) {
                        listView.completeRefresh();
                        adListAdapter.clear();
                        advertisement = null;
                        setPutOnAdvertement();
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
