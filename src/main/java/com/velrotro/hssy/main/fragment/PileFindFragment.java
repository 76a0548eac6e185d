/*
 * Lists piles near the position saved in preferences. loadPiles asks the server and keeps the
 * whole reply in piles; showPiles then copies into the adapter only the piles the filter pop
 * accepts. The fragment is the click listener for the menu, filter, filter-confirm and
 * floating-menu views. The floating item opens a code dialog, and openPileByCode looks the code up
 * and opens ChargingActivity for the pile whose code matches exactly. Each request abandons the
 * previous handler of its kind, and both handlers are abandoned when the view goes.
 */
package com.velrotro.hssy.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.easy.util.ToastUtil;

import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.velrotro.hssy.adapter.RecommendPileListAdapter;
import com.velrotro.hssy.base.BaseFragment;
import com.velrotro.hssy.db.pojo.Pile;
import com.velrotro.hssy.dialog.InputOperationCodeDialog;
import com.velrotro.hssy.main.activity.ChargingActivity;
import com.velrotro.hssy.popwindow.PileFilterPop;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.R;
import com.velrotro.xs.activity.PileListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 找桩: 用户所在位置 (config 中的 my_longitude / my_latitude) 附近的电桩列表, 点击进入电桩详情;
 * 右下角的圆形浮动菜单放充电操作 (输入桩编号充电)。标题栏的 "筛选" 按运营商筛选列表 (PileFilterPop)。
 */
public class PileFindFragment extends BaseFragment {

    private ListView lv_pile;
    private View tv_empty;
    private RecommendPileListAdapter adapter;
    private FloatingActionMenu floatingMenu;
    private WebResponseHandler<List<Pile>> pileHandler;
    private WebResponseHandler<List<Pile>> codeHandler;
    private double myLongitude;
    private double myLatitude;
    /**
     * The full server result; the adapter only ever holds a filtered copy, so changing the filter
     * never needs a reload.
     */
    private List<Pile> piles = new ArrayList<Pile>();
    private PileFilterPop filterPop;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pile_find, container, false);
        // Coordinates are read once per view, with -1 used when nothing is saved. A position saved
        // later is seen only after the view is rebuilt.
        myLongitude = Double.valueOf(sp.getString("my_longitude", "-1"));
        myLatitude = Double.valueOf(sp.getString("my_latitude", "-1"));
        lv_pile = (ListView) view.findViewById(R.id.lv_pile);
        tv_empty = view.findViewById(R.id.tv_empty);
        adapter = new RecommendPileListAdapter(getActivity(), myLongitude, myLatitude);
        lv_pile.setAdapter(adapter);
        view.findViewById(R.id.btn_menu).setOnClickListener(this);
        view.findViewById(R.id.btn_filter).setOnClickListener(this);
        // 充电操作: 输入桩编号
        TextView codeCharge = (TextView) inflater.inflate(R.layout.pile_find_floating_item, null);
        codeCharge.setText(R.string.operation_code_charge);
        codeCharge.setOnClickListener(this);
        // The arc runs from 270 to 180 degrees at radius h100 around iv_charge_menu. Its one item
        // is the code-charge text, whose click comes back to onClick.
        floatingMenu = new FloatingActionMenu.Builder(getActivity())
                .setStartAngle(270)
                .setEndAngle(180)
                .setRadius(getResources().getDimensionPixelSize(R.dimen.h100))
                .addSubActionView(codeCharge)
                .attachTo(view.findViewById(R.id.iv_charge_menu))
                .build();
        loadPiles();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Abandoning both handlers keeps replies that arrive after the views are gone from acting
        // on them.
        if (pileHandler != null) {
            pileHandler.abandon();
        }
        if (codeHandler != null) {
            codeHandler.abandon();
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Outside a PileListActivity the menu tap does nothing.
        if (v.getId() == R.id.btn_menu && getActivity() instanceof PileListActivity) {
            ((PileListActivity) getActivity()).openPane();
        } else if (v.getId() == R.id.btn_filter) {
            // The pop is made on the first filter tap, which is also when it fetches the operator
            // list. Until then showPiles lets every pile through.
            if (filterPop == null) {
                filterPop = new PileFilterPop(getActivity(), this);
            }
            filterPop.showAsDropDown(v);
        } else if (v.getId() == R.id.btn_filter_ok) {
            showPiles();
        } else if (v.getId() == R.id.tv_floating_item) {
            closeFloatingMenu();
            new InputOperationCodeDialog(getActivity()).setOnOkListener(new InputOperationCodeDialog.OnOkListener() {
                @Override
                public void onOk(String operationCode) {
                    openPileByCode(operationCode);
                }
            }).show();
        }
    }

    /** 按桩编号找到电桩, 在充电页面为其充电 (ChargingFragment 的 PileChargeCtr 按编号扫码; 蓝牙充电也在该页面) */
    private void openPileByCode(final String operationCode) {
        // Only the latest code's lookup may act. An earlier reply is abandoned so it cannot open a
        // second charging screen.
        if (codeHandler != null) {
            codeHandler.abandon();
        }
        codeHandler = new WebResponseHandler<List<Pile>>(getActivity()) {
            @Override
            public void onError(Throwable th) {
                super.onError(th);
                showTips(th);
            }

            @Override
            public void onFailure(WebResponse<List<Pile>> webResponse) {
                super.onFailure(webResponse);
                showTips(webResponse);
            }

            @Override
            public void onSuccess(WebResponse<List<Pile>> webResponse) {
                super.onSuccess(webResponse);
                if (webResponse.getResultObj() != null) {
                    for (Pile pile : webResponse.getResultObj()) {
                        // The server may return several piles. Only an exact code match opens the
                        // charging screen, and the first match wins; a null or matchless result
                        // ends in the toast.
                        if (operationCode.equals(pile.getPileCode())) {
                            Intent intent = new Intent(getActivity(), ChargingActivity.class);
                            intent.putExtra("pileCode", pile.getPileCode());
                            intent.putExtra("device_id", pile.getId());
                            intent.putExtra("station_name", pile.getPileNameAsString());
                            // has_locker is true whenever the pile carries a locker, which is also
                            // passed on as locker.
                            intent.putExtra("has_locker", pile.getPileLocker() != null);
                            intent.putExtra("locker", pile.getPileLocker());
                            startActivity(intent);
                            return;
                        }
                    }
                }
                ToastUtil.show(getActivity(), R.string.operation_code_no_pile);
            }
        };
        WebAPIManager.getInstance().getOperationCodes(operationCode, codeHandler);
    }

    public void closeFloatingMenu() {
        if (floatingMenu != null && floatingMenu.isOpen()) {
            floatingMenu.close(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 详情页改变了电桩 (如收藏) 时刷新
        if (requestCode == 36 && resultCode == Activity.RESULT_OK && adapter != null) {
            loadPiles();
        }
    }

    /** 列出筛选窗所选的电桩 */
    private void showPiles() {
        // Rebuilt from piles on each call. The empty view shows when nothing passes, whether
        // because there is no data or because of the filter.
        adapter.clear();
        for (Pile pile : piles) {
            if (filterPop == null || filterPop.isChosen(pile)) {
                adapter.add(pile);
            }
        }
        tv_empty.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    private void loadPiles() {
        // The older load is abandoned so a slow reply cannot overwrite a newer list.
        if (pileHandler != null) {
            pileHandler.abandon();
        }
        pileHandler = new WebResponseHandler<List<Pile>>(getActivity()) {
            @Override
            public void onError(Throwable th) {
                super.onError(th);
                showTips(th);
            }

            @Override
            public void onFailure(WebResponse<List<Pile>> webResponse) {
                super.onFailure(webResponse);
                showTips(webResponse);
            }

            @Override
            public void onSuccess(WebResponse<List<Pile>> webResponse) {
                super.onSuccess(webResponse);
                // A null result becomes an empty list, so the previous piles are cleared instead
                // of kept.
                piles = webResponse.getResultObj() != null ? webResponse.getResultObj() : new ArrayList<Pile>();
                showPiles();
            }
        };
        // 不指定桩主: 当前用户附近的全部电桩
        WebAPIManager.getInstance().getPrivatePiles(null, sp.getString("user_id", ""), myLongitude, myLatitude,
                pileHandler);
    }
}
