package com.velrotro.hssy.main.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.easy.manager.EasyActivityManager;
import com.easy.util.ToastUtil;
import com.velrotro.hssy.account.LoginActivity;
import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssy.db.DbHelper;
import com.velrotro.hssy.db.pojo.User;
import com.velrotro.hssy.dialog.LoadingDialog;
import com.velrotro.hssy.dialog.WaterBlueDialog;
import com.velrotro.hssy.util.TipsUtil;
import com.velrotro.hssy.view.EditDeleteText;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.R;

public class ManagePayAndProceedsAccountActivity extends BaseActivity {
    private ImageButton btn_left;
    private ImageButton btn_right;
    private TextView tv_center;
    private EditDeleteText et_alipay_account_for_pay;
    private Button btn_bind_baidu_wallet;
    private EditDeleteText et_alipay_account_for_proceeds;
    private EditDeleteText et_alipay_real_name;
    private TextView tv_note_binded_baifubao;

    private LoadingDialog loadingDialog = null;
    private static final int REQUEST_CODE_BIND_BAI_FU_BAO = 0x89;

    private SharedPreferences sp;
    private String userId;
    private User user;

    private String alipayAccount;
    private String alipayName;
    private String alipayRealName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(
            R.layout.activity_manage_pay_and_proceeds_account, null);
        hideSoftInput(view);
        setContentView(view);

        sp = getSharedPreferences("config",
            MODE_PRIVATE);
        userId = sp.getString("user_id", "");
        user = DbHelper.getInstance(this).getUserDao().load(userId);
        if (user == null) {
            if (EasyActivityManager.getInstance().has(
                MyIntroductionMessageActivity.class)) {
                EasyActivityManager.getInstance().finish(
                    MyIntroductionMessageActivity.class);
            }
            Intent intent = new Intent(self, LoginActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        btn_left = (ImageButton) findViewById(R.id.btn_left);
        btn_right = (ImageButton) findViewById(R.id.btn_right);
        tv_center = (TextView) findViewById(R.id.tv_center);
        et_alipay_account_for_pay = (EditDeleteText) findViewById(R.id.et_alipay_account_for_pay);
        btn_bind_baidu_wallet = (Button) findViewById(R.id.btn_bind_baidu_wallet);
        tv_note_binded_baifubao = (TextView) findViewById(R.id.tv_note_binded_baifubao);
        et_alipay_account_for_proceeds = (EditDeleteText) findViewById(R.id.et_alipay_account_for_proceeds);
        et_alipay_real_name = (EditDeleteText) findViewById(R.id.et_alipay_real_name);

        tv_center.setText(R.string.manage_pay_and_proceeds_account);

        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        btn_bind_baidu_wallet.setOnClickListener(this);

        loadBaiduBindFlag(userId);

        alipayAccount = user.getAlipayAccount() == null ? ""
            : user.getAlipayAccount();
        alipayName = user.getAlipayName() == null ? "" : user.getAlipayName();
        alipayRealName = user.getAlipay() == null ? "" : user.getAlipay();
        updateUI();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_left:
                onBackPressed();
                break;

            case R.id.btn_right:
                final WaterBlueDialog waterBlueDialog2 = new WaterBlueDialog(
                    this);
                waterBlueDialog2.setContent(R.string.upload_account_info_or_not);
                waterBlueDialog2.setLeftBtnText(com.hyphenate.easeui.R.string.cancel);
                waterBlueDialog2.setRightBtnText(com.hyphenate.easeui.R.string.ok);
                waterBlueDialog2.setLeftListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        waterBlueDialog2.dismiss();
                    }
                });
                waterBlueDialog2.setRightListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        waterBlueDialog2.dismiss();
                        submit();
                    }
                });
                waterBlueDialog2.show();
                break;

            case R.id.btn_bind_baidu_wallet:
                if (user.getContractFlag()) {
                    final WaterBlueDialog waterBlueDialog = new WaterBlueDialog(
                        this);
                    waterBlueDialog.setContent("是否确定解绑？");
                    waterBlueDialog.setLeftBtnText("取消");
                    waterBlueDialog.setRightBtnText("确定");
                    waterBlueDialog.setRightListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            waterBlueDialog.dismiss();
                            unbindBaiDuWallet();
                        }

                    });
                    waterBlueDialog.show();
                }
                else {
                    Intent intent = new Intent(this, BindBaifubaoActivity.class);
                    intent.putExtra("actionType", 2);
                    intent.putExtra("id", user.getUserid());
                    startActivityForResult(intent, REQUEST_CODE_BIND_BAI_FU_BAO);
                }
                break;

            default:
                break;
        }
    }

    private void unbindBaiDuWallet() {
        WebAPIManager.getInstance().cancelBaifubaoContract(
            user.getUserid(), new WebResponseHandler<String>() {

                @Override
                public void onStart() {
                    super.onStart();
                    if (null != loadingDialog && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    loadingDialog = new LoadingDialog(self,
                        R.string.unbind_account_ing);
                    loadingDialog.showDialog();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    if (null != loadingDialog && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    updateUI();
                }

                @Override
                public void onSuccess(WebResponse<String> response) {
                    super.onSuccess(response);
                    user.setContractFlag(false);
                    DbHelper.getInstance(self).getUserDao().update(user);

                    ToastUtil.show(self, R.string.unbind_account_success);
                }

                @Override
                public void onFailure(WebResponse<String> response) {
                    super.onFailure(response);
                    TipsUtil.showTips(self, response, true);
                }

                @Override
                public void onError(Throwable error) {
                    super.onError(error);
                    TipsUtil.showTips(self, error);
                }
            });
    }

    private void submit() {
        alipayAccount = et_alipay_account_for_pay.getText().toString();
        alipayName = et_alipay_account_for_proceeds.getText().toString();
        alipayRealName = et_alipay_real_name.getText().toString();

        WebAPIManager.getInstance().modifyUserInfoForalipay(userId,
            alipayAccount, alipayName, alipayRealName,
            new WebResponseHandler<User>(this) {

                @Override
                public void onStart() {
                    super.onStart();
                    if (null != loadingDialog && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    loadingDialog = new LoadingDialog(self,
                        R.string.submiting_account_info);
                    loadingDialog.showDialog();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    if (null != loadingDialog && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    updateUI();
                }

                @Override
                public void onError(Throwable error) {
                    super.onError(error);
                    TipsUtil.showTips(self, error);
                }

                @Override
                public void onFailure(WebResponse<User> response) {
                    super.onFailure(response);
                    TipsUtil.showTips(self, response, true);
                }

                @Override
                public void onSuccess(WebResponse<User> response) {
                    super.onSuccess(response);
                    loadingDialog.dismiss();
                    ToastUtil.show(self,
                        R.string.submit_account_info_success);

                    String refreshToken = user.getRefreshToken() + "";
                    String token = user.getToken() + "";

                    if (response.getResultObj() != null) {
                        response.getResultObj().setRefreshToken(refreshToken);
                        response.getResultObj().setToken(token);

                        DbHelper.getInstance(self).getUserDao()
                            .update(response.getResultObj());

                        user = response.getResultObj();
                        alipayAccount = user.getAlipayAccount() == null ? ""
                            : user.getAlipayAccount();
                        alipayName = user.getAlipayName() == null ? ""
                            : user.getAlipayName();
                        alipayRealName = user.getAlipay() == null ? ""
                            : user.getAlipay();
                    }
                }
            });
    }

    private void loadBaiduBindFlag(String userId) {
        WebAPIManager.getInstance().requestHasBaifubaoContract(userId,
            new WebResponseHandler<String>() {

                @Override
                public void onSuccess(WebResponse<String> response) {
                    super.onSuccess(response);

                    String isBindStr = response.getResult();
                    if (isBindStr.equals("true")) {
                        user.setContractFlag(true);
                    }
                    else {
                        user.setContractFlag(false);
                    }

                    DbHelper.getInstance(self).getUserDao().update(user);
                }

                @Override
                public void onFailure(WebResponse<String> response) {
                    super.onFailure(response);
                    TipsUtil.showTips(self, response);
                }

                @Override
                public void onError(Throwable error) {
                    super.onError(error);
                    TipsUtil.showTips(self, error);
                }

                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    updateUI();
                }
            });
    }

    private void updateUI() {
        et_alipay_account_for_pay.setText(alipayAccount);
        et_alipay_account_for_proceeds.setText(alipayName);
        et_alipay_real_name.setText(alipayRealName);
        btn_bind_baidu_wallet.setSelected(user.getContractFlag());
        if (user.getContractFlag()) {
            btn_bind_baidu_wallet.setText(R.string.baidu_wallet_unbind_account);
            tv_note_binded_baifubao.setVisibility(View.VISIBLE);
        }
        else {
            btn_bind_baidu_wallet.setText(R.string.baidu_wallet_bind_account);
            tv_note_binded_baifubao.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_BIND_BAI_FU_BAO:
                onBindBaiDuWalletResult(requestCode);
                break;

            default:
                break;
        }
    }

    private void onBindBaiDuWalletResult(int requestCode) {
        loadBaiduBindFlag(user.getUserid());
    }
}
