/*
 * Collects a recharge card number, an issuing unit and a reserved phone number, and submits them
 * along with the user id stored under "user_id" in the "config" preferences. The bind button
 * checks the three fields in order and shows a toast for the first empty one. Only when all three
 * are filled does bindRechargeCard call applyRechargeCard. On success it opens
 * AddCardSucceedActivity and finishes, so pressing back skips this form.
 */
package com.velrotro.hssy.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.easy.util.EmptyUtil;
import com.easy.util.SPFile;
import com.easy.util.ToastUtil;
import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssy.dialog.LoadingDialog;
import com.velrotro.hssy.util.TipsUtil;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.R;

public class AddNewRechargeCardActivity extends BaseActivity {

    private String userId;

    private EditText et_recharge_card_num,et_issuing_unit,et_reserved_phone;

    private SPFile sp;
    private LoadingDialog loadingDialog;

    @Override
    protected void initData() {
        super.initData();
        sp = new SPFile(this, "config");
        // Null when no user id has been stored; it is passed to the request as it is.
        userId = sp.getString("user_id", null);
    }

    @Override
    protected void initUI() {
        super.initUI();
        // Inflated by hand rather than through setContentView(int), so the same root view can be
        // passed to hideSoftInput.
        View view = getLayoutInflater().inflate(R.layout.activity_add_recharge_card, null);
        setContentView(view);
        hideSoftInput(view);
        setTitle(R.string.add_recharge_card);
        et_recharge_card_num = (EditText) findViewById(R.id.et_recharge_card_num);
        et_issuing_unit = (EditText) findViewById(R.id.et_issuing_unit);
        et_reserved_phone = (EditText) findViewById(R.id.et_reserved_phone);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        findViewById(R.id.btn_bind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cardNo = et_recharge_card_num.getText().toString();
                String issuingUnit = et_issuing_unit.getText().toString();
                String phone = et_reserved_phone.getText().toString();
                // Checks run in order card, unit, phone, and only the first empty field is
                // reported; for example, an empty card number and an empty phone show only the
                // card message.
                if (EmptyUtil.isEmpty(cardNo)){
                    ToastUtil.show(self,R.string.recharge_card_is_null);
                }else if (EmptyUtil.isEmpty(issuingUnit)){
                    ToastUtil.show(self,R.string.issuing_unit_is_null);
                }else if (EmptyUtil.isEmpty(phone)){
                    ToastUtil.show(self,R.string.reserved_phone_is_null);
                }else {
                    bindRechargeCard(cardNo,issuingUnit,phone);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void bindRechargeCard(String cardNo,String unit,String phone){
        // applyRechargeCard takes the phone before the unit, the reverse of this method's
        // parameter order.
        WebAPIManager.getInstance().applyRechargeCard(userId,cardNo,phone,unit,
                new WebResponseHandler<Object>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Dismisses a dialog still showing from an earlier tap before creating a
                        // new one.
                        if (loadingDialog != null && loadingDialog.isShowing())
                            loadingDialog.dismiss();
                        loadingDialog = new LoadingDialog(self, R.string.waiting);
                        loadingDialog.showDialog();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (loadingDialog != null && loadingDialog.isShowing())
                            loadingDialog.dismiss();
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
                        ToastUtil.show(self, R.string.submit_info_successfully);
                        // The success screen is started before finish(), so this form is removed
                        // from the back stack.
                        Intent intent = new Intent(self, AddCardSucceedActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
    }

}
