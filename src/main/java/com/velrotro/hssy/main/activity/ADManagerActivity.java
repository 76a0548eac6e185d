/*
 * Lets the user switch ad placement on or off for the pile given by the "pile_id" extra, and shows
 * two fragment pages (ADApplyReceivedFragment and ADPutOnRecordsFragment) in a PageView linked to
 * a RadioGroup. The switch starts from the boolean "is_open" extra. Each click sends the opposite
 * value to setADOpenAction, and the icon and tip text change only after the server reports
 * success. Pressing back returns the final state to the caller.
 */
package com.velrotro.hssy.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.easy.util.ToastUtil;
import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssy.dialog.LoadingDialog;
import com.velrotro.hssy.main.fragment.ADApplyReceivedFragment;
import com.velrotro.hssy.main.fragment.ADPutOnRecordsFragment;
import com.velrotro.hssy.util.TipsUtil;
import com.velrotro.hssy.view.PageView;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.R;

import java.util.ArrayList;
import java.util.List;

public class ADManagerActivity extends BaseActivity {

    /**
     * Its selected state is the on/off flag for this screen. Clicks, the success callback and
     * onBackPressed all read it from here.
     */
    private ImageView iv_switch;
    private TextView tv_tips;

    private PageView view_pager;

    private LoadingDialog loadingDialog;

    private String pileId;

    @Override
    protected void initData() {
        super.initData();
        pileId = getIntent().getStringExtra("pile_id");
    }

    /**
     * Always returns RESULT_OK with "is_open" as an int, 1 or 0, even if nothing changed. The
     * incoming extra of the same name is read as a boolean, so the caller has to read the result
     * with getIntExtra.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("is_open",iv_switch.isSelected()?1:0);
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    protected void initUI() {
        super.initUI();
        setContentView(R.layout.activity_ad_manager);
        setTitle(R.string.ad_put_on_manager);
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        iv_switch = (ImageView) findViewById(R.id.iv_switch);
        view_pager = (PageView) findViewById(R.id.view_pager);

        RadioGroup rg_focus_tab = (RadioGroup) findViewById(R.id.rg_tab);
        //将视图容器view_pager绑定到rg_focus_tab上
        view_pager.setRadioGroup(rg_focus_tab);
        List<Fragment> fragments = new ArrayList<>();
        ADApplyReceivedFragment adApplyReceivedFragment = new ADApplyReceivedFragment();
        ADPutOnRecordsFragment adPutOnRecordsFragment = new ADPutOnRecordsFragment();
        fragments.add(adApplyReceivedFragment);
        fragments.add(adPutOnRecordsFragment);
        view_pager.setPages(fragments);
        view_pager.setCurrentItem(0);
        view_pager.setScrollable(false);
        view_pager.initAdapter(getSupportFragmentManager());

        // Defaults to off when the extra is missing.
        boolean isOpen = getIntent().getBooleanExtra("is_open",false);
        iv_switch.setSelected(isOpen);
        if (isOpen){
            tv_tips.setText(R.string.open_ad_put_on_tips);
        }else {
            tv_tips.setText(R.string.close_ad_put_on_tips);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        iv_switch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            // Selected (on) sends 0 and unselected sends 1. The icon stays as it is until the
            // request succeeds.
            case R.id.iv_switch:
                //切换广告投放开关
                setOpenAction(iv_switch.isSelected()? 0:1);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * open is 1 to turn placement on and 0 to turn it off, as chosen in onClick.
     */
    private void setOpenAction(int open){
        WebAPIManager.getInstance().setADOpenAction(pileId, open,
                new WebResponseHandler<Object>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // A dialog that is still showing is dismissed before it is replaced, so
                        // only one stays on screen.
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
                    public void onFailure(WebResponse<Object> response) {
                        super.onFailure(response);
                        TipsUtil.showTips(self, response, true);
                    }

                    @Override
                    public void onSuccess(WebResponse<Object> response) {
                        super.onSuccess(response);
                        // Shows the server's own message text rather than a fixed string.
                        ToastUtil.show(self, response.getMessage());
                        // The flag is flipped rather than set from open, so the result is only
                        // correct if the state did not change between the click and the reply.
                        iv_switch.setSelected(!iv_switch.isSelected());
                        // Keeps the tip text in step with the new switch state, using the same two
                        // strings as initUI.
                        if (iv_switch.isSelected()){
                            tv_tips.setText(R.string.open_ad_put_on_tips);
                        }else {
                            tv_tips.setText(R.string.close_ad_put_on_tips);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (loadingDialog != null && loadingDialog.isShowing())
                            loadingDialog.dismiss();
                    }
                });
    }

}
