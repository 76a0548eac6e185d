/*
 * Collects a phone number, verification code, real name and address for an install request and
 * checks them locally before calling the web API. Both buttons act only when the "config"
 * preferences hold a logged-in flag; otherwise a click opens LoginActivity. Requesting a code
 * sends the phone with a fixed argument 3 and, on success, starts a 60-second TimeCount that locks
 * the code button and shows the seconds left. Submitting calls installPile; on success it stops
 * the countdown, opens InstallPileSucceedActivity with the install type and finishes this screen.
 * Both requests share one loadingDialog field: any dialog still showing is replaced when a request
 * starts and dismissed when it finishes.
 */
package com.velrotro.hssy.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.easy.util.EmptyUtil;
import com.easy.util.SPFile;
import com.easy.util.ToastUtil;
import com.velrotro.hssy.account.LoginActivity;
import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssy.constant.KEY;
import com.velrotro.hssy.db.DbHelper;
import com.velrotro.hssy.db.pojo.User;
import com.velrotro.hssy.dialog.LoadingDialog;
import com.velrotro.hssy.util.TipsUtil;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.R;

/**
 * 安装充电桩页面
 *
 */
public class InstallPileActivity extends BaseActivity {

    private TextView btn_get_code; //获取验证码
    private TextView et_phone; //手机号输入框
    private EditText et_code; // 验证码输入框
    private EditText et_name; // 真实姓名输入框
    private EditText et_address; // 联系地址输入框
    private SPFile sp;
    private LoadingDialog loadingDialog;
    /**
     * Countdown started after a code is sent; it is created in initData so it exists before any
     * click, and it is cancelled in onDestroy.
     */
    private TimeCount time;

    @Override
    protected void initData() {
        super.initData();
        sp = new SPFile(this, "config");
        // 60000 ms in total with a tick every 1000 ms, so the button shows a falling seconds count
        // for about a minute before onFinish re-enables it.
        time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
    }
    
    @Override 
    protected void initUI() {
        super.initUI();
        View view = getLayoutInflater().inflate(R.layout.activity_install_pile, null);
        this.setContentView(view);
        hideSoftInput(view);
        btn_get_code = (TextView) findViewById(R.id.btn_get_code);
        et_phone = (TextView) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        et_name = (EditText) findViewById(R.id.et_name);
        et_address = (EditText) findViewById(R.id.et_address);

        setTitle(R.string.install_charge_pile);
        
        //保留以前的数据
        
        String userid =  sp.getString("user_id", "");
        // Prefills the phone and name from the locally stored User whose id is saved under
        // user_id; with no stored id the fields stay empty.
        if(EmptyUtil.notEmpty(userid)){
            User u = DbHelper.getInstance(this).getUserDao().load(userid);
            String phone = u.getPhone();
            // Concatenating with "" converts the values to text before setText.
            et_phone.setText(""+phone);
            et_name.setText(""+u.getName());
        }
    }
    
    @Override 
    protected void initEvent() {
        super.initEvent();
        btn_get_code.setOnClickListener(this);
        findViewById(R.id.btn_commit).setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected void onDestroy() {
        // Stops ticks that would otherwise keep updating the button after the activity is
        // destroyed.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The login flag is read again on every click, so a login finished in LoginActivity counts
        // as soon as the user comes back.
        if (isLogin()) {
            switch (v.getId()) {
                // 点击提交按钮
                case R.id.btn_commit:
                    String phone = et_phone.getText().toString();
                    String code = et_code.getText().toString();
                    String name = et_name.getText().toString();
                    String address = et_address.getText().toString();
                    // A phone passes only if it is exactly 11 characters and starts with '1'; for
                    // example, an 11-character value starting with 2, or a 10-character value,
                    // shows the toast. Only after that are code, name and address checked in that
                    // order, and the first empty one shows its own message.
                    if (EmptyUtil.isEmpty(phone) || phone.length() != 11 || !phone.subSequence(0, 1).equals("1")) {
                        ToastUtil.show(this, "请输入正确的手机号");
                    } else {
                        if (EmptyUtil.isEmpty(code)) {
                            ToastUtil.show(this, R.string.input_code);
                        } else if (EmptyUtil.isEmpty(name)) {
                            ToastUtil.show(this, R.string.input_real_name);
                        } else if (EmptyUtil.isEmpty(address)) {
                            ToastUtil.show(this, R.string.input_contact_address);
                        } else {
                            commit(phone, code, name, address);
                        }
                    }
                    break;
                // 点击获取验证码
                case R.id.btn_get_code:
                    String phone1 = et_phone.getText().toString();
                    // Applies the same phone rule as submission before the server is asked to send
                    // a code.
                    if (TextUtils.isEmpty(phone1) || phone1.length() != 11 || !phone1.subSequence(0, 1).equals("1")) {
                        ToastUtil.show(this, "请输入正确的手机号");
                    } else {
                        if (phone1 != null && phone1.length() == 11) {
                            getVerifyCode(phone1);
                        }
                    }
                    break;
            }
        } else {
            // 用户没有登录，跳转登录界面
            Intent intent = new Intent(self, LoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 判断用户是否已经登录
     * @return
     */
    private boolean isLogin() {
        // Recreates the preferences handle if it has not been set yet, so the login flag can still
        // be read.
        if (sp == null) {
            sp = new SPFile(this, "config");
        }
        // Defaults to false, so a missing flag counts as logged out.
        return sp.getBoolean(KEY.CONFIG.IS_LOGIN, false);
    }
    
    
    /**
     * 定义一个倒计时的内部类
     */
    class TimeCount extends CountDownTimer {        
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        /**
         * Restores the label and re-enables the button; it is also called directly after a
         * successful submission to reset the button.
         */
        @Override
        public void onFinish() {//计时完毕时触发
            btn_get_code.setText("获取验证码");
            btn_get_code.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished){//计时过程显示
            // Disabling the button on every tick keeps it locked for the whole countdown, so the
            // user cannot request codes repeatedly.
            btn_get_code.setEnabled(false);
            // Integer division drops the remainder; for example, a tick with 45300 ms left shows
            // "45s".
            btn_get_code.setText(millisUntilFinished / 1000 + "s");
        }
    }
    
    /**
     * 获取短信验证码
     * @param phone 手机号码
     */
    private void getVerifyCode(String phone){
        // Sends the phone with the fixed argument 3; onStart replaces any dialog still showing
        // with a fresh loading dialog, and onFinish dismisses it.
        WebAPIManager.getInstance().getVerifyCode(phone, 3, new WebResponseHandler<Object>(self) {
            @Override
            public void onStart() {
                super.onStart();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                loadingDialog = new LoadingDialog(self, R.string.loading_verify_code);
                loadingDialog.showDialog();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                TipsUtil.showTips(self, e);
            }

            @Override
            public void onFailure(WebResponse<Object> rsp) {
                super.onFailure(rsp);
                // Server code "30005" shows the server's own message as a plain toast; any other
                // failure is reported through TipsUtil.
                if (rsp.getCode().equals("30005")) {
                    ToastUtil.show(self, rsp.getMessage());
                } else {
                    TipsUtil.showTips(self, rsp, true);
                }
            }

            @Override
            public void onSuccess(WebResponse<Object> rsp) {
                super.onSuccess(rsp);
                ToastUtil.show(self, "验证码已发送");
                // The countdown starts only after the server confirms the send, so after an error
                // or failure the button stays enabled.
                time.start();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }
    
    /**
	 * 提交申请
     * @param phone 手机号
     * @param code 验证码
     * @param name 真实姓名
     * @param address 联系地址
     */
	private void commit(String phone,String code,String name,String address){
		// The arguments are passed as phone, code, address, name, which is not the order of this
		// method's parameters.
		WebAPIManager.getInstance().installPile(phone, code, address, name, new WebResponseHandler<Object>() {
			@Override
			public void onStart() {
				super.onStart();
				if(loadingDialog != null && loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
				loadingDialog = new LoadingDialog(self, R.string.waiting);
				loadingDialog.showDialog();
			}
			
			@Override
			public void onError(Throwable e) {
				super.onError(e);
				TipsUtil.showTips(self, e);
			}
			
			@Override
			public void onFailure(WebResponse<Object> rsp) {
				super.onFailure(rsp);
				if(rsp.getCode().equals("30005")){
					ToastUtil.show(self, rsp.getMessage());
				}else{
					TipsUtil.showTips(self, rsp, true);
				}
			}
			
			@Override
			public void onSuccess(WebResponse<Object> rsp) {
				super.onSuccess(rsp);
				// cancel stops further ticks but does not itself call onFinish, so onFinish is
				// called by hand to restore the code button.
				if (time != null) {
					time.cancel();
					time.onFinish();
				}
				//申请提交成功，跳转页面
				Intent intent = new Intent(self, InstallPileSucceedActivity.class);
				intent.putExtra("type", InstallPileSucceedActivity.TYPE_INSTALL_PILE);
				startActivity(intent);
				// Finishing removes the form, so pressing back on the success screen does not
				// return to it.
				finish();
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				if(loadingDialog != null && loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
			}
		});
	}
	
    
}
