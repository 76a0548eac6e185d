/*
 * Shows a news list below a header that holds a shop button and two entries to the charging
 * dynamics screen. Paging is by page number: page starts at 0, getActiveInfo(page) fetches it, and
 * only a success with ten or more items advances page. As a result, the bottom listener requests
 * the page after the last full one. Pulling down resets page to 0 and clears the adapter, and a
 * success whose pageIndex no longer equals page is discarded. Tapping an item opens a web view
 * built from a prefix plus the item id. The shop button fetches a signature for the logged-in user
 * and opens the mall page, or sends the user to login.
 */
package com.velrotro.hssy.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanvovo.sdk.activity.MallActivity;

import com.easy.util.SPFile;
import com.velrotro.hssy.account.LoginActivity;
import com.velrotro.hssy.adapter.ActiveNewsAdapter;
import com.velrotro.hssy.base.BaseFragment;
import com.velrotro.hssy.bean.DynamicInfo;
import com.velrotro.hssy.bean.Wesmart;
import com.velrotro.hssy.main.activity.DynamicActivity;
import com.velrotro.hssy.main.activity.WebViewNewsActivity;
import com.velrotro.hssy.util.LogUtils;
import com.velrotro.hssy.util.TipsUtil;
import com.velrotro.hssy.view.DropDownListView;
import com.velrotro.hssy.view.RefreshListView;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.R;

import java.util.ArrayList;
import java.util.List;

public class HssyLifeFragment extends BaseFragment {

    private RefreshListView listView;

    private ActiveNewsAdapter activeNewsAdapter;

    private TextView tv_buy_product;
    private Button btn_product;

    private ImageView iv_charge_dynamic;
    private RelativeLayout rlt_charge_dynamic;


    /**
     * Index of the next page to request. It is advanced only in onSuccess after a full page, and
     * reset to 0 by pull-down.
     */
    private int page;
    private String userId;
    /**
     * The stored user's id, or an empty string when none is stored. It is used to sign the shop
     * URL.
     */
    private String currentUserId;

    /** 资讯页的服务器: 系统属性 hssy.news_url 可指向其他服务器 */
    private final String WEB_PREFIX = System.getProperty("hssy.news_url", "http://news.example:10010") + "/charge/news/view?infoid=";

    @Override
    public void onResume() {
        super.onResume();
        // The preferences file is created here if it is not set yet, so reading the user id does
        // not depend on onCreateView having run before.
        if (sp == null) {
            sp = new SPFile(getActivity(),"config");
        }
        // Re-read on every resume, so a login completed on another screen is used when the shop
        // button builds its URL.
        currentUserId = sp.getString("user_id", "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_car_list, null);
        View header = inflater.inflate(R.layout.hssy_life_fragment_header, null);

        tv_buy_product = (TextView) header.findViewById(R.id.tv_buy_product);
        btn_product = (Button) header.findViewById(R.id.btn_product);
        iv_charge_dynamic = (ImageView) header.findViewById(R.id.iv_charge_dynamic);
        rlt_charge_dynamic = (RelativeLayout) header.findViewById(R.id.rlt_charge_dynamic);


        userId = getActivity().getIntent().getStringExtra("userId");
        sp = new SPFile(getActivity(),"config");
        currentUserId =  sp.getString("user_id", "");

        listView = (RefreshListView) view.findViewById(R.id.rlv_car_list);
        activeNewsAdapter = new ActiveNewsAdapter(getActivity(), new ArrayList<DynamicInfo>());
        // The header is added before the adapter is attached. It also shifts item positions, which
        // the click handler subtracts.
        listView.addHeaderView(header);
        listView.setAdapter(activeNewsAdapter);
        listView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
            @Override
            public void onDropDown() {
                activeNewsAdapter.clear();
                // The list is set to the refreshing state before the request so that the response
                // callbacks choose completeRefresh or showRefreshFail.
                listView.setRefreshing(true);
                listView.setLoading(false);
                // Resetting page also makes any in-flight load-more response stale, because its
                // pageIndex no longer matches.
                page = 0;
                getActiveInfo(page);
            }
        });
        listView.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActiveInfo(page);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Converts the list position to an adapter index. With the single header, position
                // 1 is item 0.
                int index = position - listView.getHeaderViewsCount();
                DynamicInfo info = activeNewsAdapter.get(index);
                Intent data = new Intent(getActivity(), WebViewNewsActivity.class);
                String link = WEB_PREFIX + info.getId();
                data.putExtra("link", link);
                getActivity().startActivity(data);
            }
        });
        // The fragment itself handles these clicks, and onClick below dispatches by view id after
        // the base class handles the click.
        btn_product.setOnClickListener(this);
        iv_charge_dynamic.setOnClickListener(this);
        rlt_charge_dynamic.setOnClickListener(this);


        page = 0;
        getActiveInfo(page);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_product:
                // Only a logged-in user gets a shop signature; anyone else is sent to the login
                // screen.
                if (isLogin()) {
                    getWesamrtSign();
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.iv_charge_dynamic:
            // The icon and its surrounding layout open the same dynamics screen.
            case R.id.rlt_charge_dynamic:
                Intent intent = new Intent(getActivity(), DynamicActivity.class);
                getActivity().startActivity(intent);
                break;
        }
    }


    /**
     * 获取动态列表
     *
     * @param pageIndex
     */
    private void getActiveInfo(final int pageIndex) {
        LogUtils.e("jason", "pageIndex:" + pageIndex);
        WebAPIManager.getInstance().getActiveNewList(pageIndex, new WebResponseHandler<List<DynamicInfo>>(getActivity()) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(WebResponse<List<DynamicInfo>> response) {
                super.onSuccess(response);
                // A response for a page other than the one now expected is stale and dropped.
                if (pageIndex != page)
                    return;
                List<DynamicInfo> infoList = response.getResultObj();
                // A page-0 success clears the adapter again, so it replaces whatever the first
                // load or an earlier refresh had added.
                if (page == 0)
                    activeNewsAdapter.clear();
                // Whether the header or the footer completes follows the list's current refreshing
                // state, not the kind of request.
                if (listView.isRefreshing()) {
                    listView.completeRefresh();
                } else {
                    listView.completeLoad();
                }
                activeNewsAdapter.add(infoList);

                // Ten is treated as a full page. Ten items advance page, for example from 1 to 2,
                // and re-arm loading. Seven items show no-more and leave page unchanged.
                if (infoList.size() < 10) {
                    listView.showNoMore();
                } else {
                    page++;
                    listView.prepareLoad();
                }
            }

            @Override
            public void onFailure(WebResponse<List<DynamicInfo>> response) {
                super.onFailure(response);
                // getActivity is null once the fragment is detached, so the tip is shown only
                // while it is attached.
                if (getActivity() != null) {
                    TipsUtil.showTips(getActivity(), response);
                }
                if (listView.isRefreshing()) {
                    listView.showRefreshFail();
                } else {
                    listView.showLoadFail();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (getActivity() != null) {
                    TipsUtil.showTips(getActivity(), e);
                }
                if (listView.isRefreshing()) {
                    listView.showRefreshFail();
                } else {
                    listView.showLoadFail();
                }
            }
        });
    }

    private void getWesamrtSign() {
        // Uses the id refreshed in onResume, which is empty when no user is stored.
        WebAPIManager.getInstance().getWesmartSign(currentUserId, new WebResponseHandler<Wesmart>() {
            @Override
            public void onStart() {
                super.onStart();
                // The waiting dialog opened here is closed in onFinish.
                showLoadingDialog(R.string.waiting);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (getActivity() != null) {
                    TipsUtil.showTips(getActivity(), e);
                }
            }

            @Override
            public void onFailure(WebResponse<Wesmart> response) {
                super.onFailure(response);
                if (getActivity() != null) {
                    TipsUtil.showTips(getActivity(), response, true);
                }
            }

            @Override
            public void onSuccess(WebResponse<Wesmart> response) {
                super.onSuccess(response);
                Wesmart wesmart = response.getResultObj();
                if (wesmart != null) {
                    // Parameters are appended with "&", so the base URL must already carry its own
                    // query string. When the result object is null, nothing opens and only the
                    // dialog is closed.
                    String url = wesmart.getBaseUrl() + "&scenType=1" + "&appId=" + wesmart.getAppId() + "&userId=" + currentUserId + "&sign=" + wesmart.getSign() + "&native=false&payNative=true";
                    Intent intent = new Intent(getActivity(), MallActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", "永商城");
                    startActivity(intent);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingDialog();
            }
        });
    }
}
