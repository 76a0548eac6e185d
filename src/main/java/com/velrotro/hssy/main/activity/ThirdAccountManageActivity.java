/*
 * Shows whether the account is linked to QQ or WeChat and lets the user link or unlink either one.
 * The server's bind type is loaded when the UI is built and kept in the int field type, which
 * updateBindInfo draws. A value of 3 shows WeChat as bound, 4 shows QQ as bound, and any other
 * value shows both as unbound with both buttons enabled. A button's selected state marks it as
 * bound, so a click either opens the unbind dialog or starts that platform's login. The returned
 * credentials then go to the server through one shared ThirdAccountBindingHandler.
 */
package com.velrotro.hssy.main.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.easy.util.SPFile;
import com.easy.util.ToastUtil;
import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssy.db.pojo.LoginInfo;
import com.velrotro.hssy.dialog.LoadingDialog;
import com.velrotro.hssy.dialog.ThirdAccountDialog;
import com.velrotro.hssy.dialog.listener.OnOkListener;
import com.velrotro.hssy.util.TipsUtil;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.R;
import com.velrotro.hssychargingpole.shareapi.ShareApiManager;

public class ThirdAccountManageActivity extends BaseActivity {
    private Button btn_qq;
    private Button btn_wechat;
    private LoadingDialog loadingDialog;
    private SPFile sp;
    private String userid;
    /**
     * One handler instance serves both QQ and WeChat binds. It redraws from the type field, so
     * type must be set before the bind request is sent.
     */
    private ThirdAccountBindingHandler responseHandler;
    /**
     * Bind state as read by updateBindInfo; it is set to 0 after an unbind and when the server's
     * reply cannot be parsed as a number.
     */
    private int type;

    @Override
    protected void initData() {
        super.initData();
        sp = new SPFile(this, "config");
        userid = sp.getString("user_id", null);
        responseHandler = new ThirdAccountBindingHandler();
    }

    @Override
    protected void initUI() {
        super.initUI();
        setContentView(R.layout.activity_third_account_manager);
        btn_qq = findViewById(R.id.btn_qq);
        btn_wechat = findViewById(R.id.btn_wechat);
        findViewById(R.id.btn_right).setVisibility(View.INVISIBLE);
        setTitle(R.string.third_account_manager);
        // Called from initUI, so the buttons keep their layout defaults until the server's reply
        // arrives and updateBindInfo runs.
        getBindAccount();
    }

    private void updateBindInfo(){
        // Only one platform is ever shown as bound. For 3 the QQ button is disabled and WeChat
        // stays enabled for unbinding, and for 4 it is the reverse. The default case re-enables
        // both buttons, which is also how the screen resets after an unbind.
        switch (type){
            case 3:
                btn_qq.setSelected(false);
                btn_wechat.setSelected(true);
                btn_qq.setBackgroundResource(R.drawable.selector_btn_blue_enable);
                btn_wechat.setBackgroundResource(R.drawable.selector_btn_orange);
                btn_qq.setEnabled(false);
                btn_wechat.setEnabled(true);
                btn_qq.setText(R.string.bind);
                btn_wechat.setText(R.string.had_bind);
                break;
            case 4:
                btn_qq.setSelected(true);
                btn_qq.setText(R.string.had_bind);
                btn_wechat.setSelected(false);
                btn_qq.setBackgroundResource(R.drawable.selector_btn_orange);
                btn_wechat.setBackgroundResource(R.drawable.selector_btn_blue_enable);
                btn_qq.setEnabled(true);
                btn_wechat.setEnabled(false);
                btn_wechat.setText(R.string.bind);
                break;
            default:
                btn_qq.setSelected(false);
                btn_wechat.setSelected(false);
                btn_qq.setBackgroundResource(R.drawable.selector_btn_blue_enable);
                btn_wechat.setBackgroundResource(R.drawable.selector_btn_blue_enable);
                btn_qq.setEnabled(true);
                btn_wechat.setEnabled(true);
                btn_qq.setText(R.string.bind);
                btn_wechat.setText(R.string.bind);
                break;
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        btn_qq.setOnClickListener(this);
        btn_wechat.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_qq:
                // Selected means bound, as set in updateBindInfo, so tapping a bound QQ button
                // asks to unbind type 4 instead of binding again.
                if (btn_qq.isSelected()){
                    showUnbindDialog(getString(R.string.qq_account), 4);
                }else {
                    bindQQ();
                }
                break;
            case R.id.btn_wechat:
                if (btn_wechat.isSelected()){
                    showUnbindDialog(getString(R.string.wechat_account), 3);
                }else {
                    // WeChat binding starts only when the WeChat app is installed; otherwise a
                    // toast is shown and nothing is sent.
                    if (ShareApiManager.isInstallWechat(self)){
                        bindWechat();
                    }else{
                        ToastUtil.show(self, R.string.please_install_wechat);
                    }
                }
                break;
        }
    }

    /**
     * 获取绑定类型
     */
    private void getBindAccount(){
        WebAPIManager.getInstance().getBindType(userid, new WebResponseHandler<String>(){
            @Override
            public void onStart() {
                super.onStart();
                if (loadingDialog != null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                loadingDialog = new LoadingDialog(self, R.string.loading);
                loadingDialog.showDialog();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (loadingDialog != null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                TipsUtil.showTips(self, e);
            }

            @Override
            public void onFailure(WebResponse<String> response) {
                super.onFailure(response);
                TipsUtil.showTips(self, response, true);
            }

            @Override
            public void onSuccess(WebResponse<String> response) {
                super.onSuccess(response);
                try {
                    // Integer.valueOf throws for null or non-numeric text, and the catch turns
                    // that into 0, which shows both platforms as unbound. A reply of "4" becomes 4
                    // and shows QQ as bound.
                    type = Integer.valueOf(response.getResult());
                }catch (Exception e){
                    type = 0;
                }
                updateBindInfo();
            }
        });
    }

    /**
     * The dialog is shown before its listener is set. Only the onOk(String) callback unbinds, and
     * the no-argument onOk does nothing. tp is captured, so the chosen platform is unbound even if
     * type changes in the meantime.
     */
    private void showUnbindDialog(String title, int tp){
        ThirdAccountDialog dialog = new ThirdAccountDialog(self, title);
        dialog.show();
        dialog.setOnOkListener(new OnOkListener() {
            @Override
            public void onOk() {
            }

            @Override
            public void onOk(String text) {
                unbind(tp);
            }
        });
    }

    private void bindWechat(){
        // Any dialog still showing is dismissed before a new one replaces the field, so none stays
        // on screen without a reference; every start callback in this class repeats this pattern.
        if (loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        loadingDialog = new LoadingDialog(self, R.string.loading);
        loadingDialog.showDialog();
        ShareApiManager.wechatLogin(self, new ShareApiManager.ActionListener<LoginInfo>() {
            @Override
            public void onComplete(LoginInfo data) {
                Log.e("getNickName", data.getNickName());
                Log.e("getUserId", data.getUserId());
                Log.e("getGender", data.getGender() + "");
                Log.e("getUserType", data.getUserType() + "");
                // type is taken from the login result before the server answers, so the shared
                // handler's onSuccess draws this platform as bound. If the bind request fails,
                // updateBindInfo is not called and the buttons keep their previous look.
                type = data.getUserType();
                WebAPIManager.getInstance().bindThirdAcc(data.getUserId(), data.getToken(), data.getUserType(), userid, responseHandler);
            }

            @Override
            public void onError() {
                // Login errors and cancellations only close the loading dialog and show a toast;
                // no request is sent and type stays unchanged.
                if (loadingDialog != null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                ToastUtil.show(self, R.string.third_part_login_fail);
            }

            @Override
            public void onCancel() {
                if (loadingDialog != null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                ToastUtil.show(self, R.string.login_cancel);
            }
        });
    }

    /**
     * Same flow as bindWechat but with QQ login; no install check is made before it starts.
     */
    private void bindQQ(){
        if (loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        loadingDialog = new LoadingDialog(self, R.string.loading);
        loadingDialog.showDialog();
        ShareApiManager.qqLogin(self, new ShareApiManager.ActionListener<LoginInfo>() {
            @Override
            public void onComplete(LoginInfo data) {
                Log.e("getNickName", data.getNickName());
                Log.e("getUserId", data.getUserId());
                Log.e("getGender", data.getGender() + "");
                Log.e("getUserType", data.getUserType() + "");
                type = data.getUserType();
                WebAPIManager.getInstance().bindThirdAcc(data.getUserId(), data.getToken(), data.getUserType(), userid, responseHandler);
            }

            @Override
            public void onError() {
                if (loadingDialog != null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                ToastUtil.show(self, R.string.third_part_login_fail);
            }

            @Override
            public void onCancel() {
                if (loadingDialog != null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                ToastUtil.show(self, R.string.login_cancel);
            }
        });
    }

    /**
     * tp names the platform to unlink: 4 from the QQ button and 3 from the WeChat button.
     */
    private void unbind(int tp){
        WebAPIManager.getInstance().unbindThirdAcc(tp, userid, new WebResponseHandler<Object>(){
            @Override
            public void onStart() {
                super.onStart();
                if (loadingDialog != null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                loadingDialog = new LoadingDialog(self, R.string.logining);
                loadingDialog.showDialog();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (loadingDialog != null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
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
                ToastUtil.show(self, R.string.unbind_account_success);
                // Resetting to 0 sends updateBindInfo to its default case, which shows both
                // platforms as unbound and enabled.
                type = 0;
                updateBindInfo();
            }
        });
    }

    /**
     * Reused for every bind request. onSuccess redraws from whatever type the login callback
     * stored and does not read the response body.
     */
    private class ThirdAccountBindingHandler extends WebResponseHandler<Object> {

        @Override
        public void onStart() {
            super.onStart();
            if (loadingDialog != null && loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
            loadingDialog = new LoadingDialog(self, R.string.logining);
            loadingDialog.showDialog();
        }

        @Override
        public void onSuccess(WebResponse<Object> response) {
            super.onSuccess(response);
            ToastUtil.show(self, R.string.bind_account_success);
            updateBindInfo();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            if (loadingDialog != null && loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
        }

        @Override
        public void onFailure(WebResponse<Object> response) {
            super.onFailure(response);
            TipsUtil.showTips(self, response,true);
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            TipsUtil.showTips(self, e);
        }
    }
}
