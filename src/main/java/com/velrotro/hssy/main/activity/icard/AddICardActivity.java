/*
 * Binds a card number to the stored user id after the user proves a phone number with a
 * verification code. The user first requests a code, and once it is sent a 60-second countdown
 * keeps the code button disabled. The bind button then checks the card number, phone, code and
 * disclaimer checkbox before calling addICard. Both requests share one loadingDialog field for
 * progress. A successful bind ends the activity, and onDestroy cancels the countdown.
 */
package com.velrotro.hssy.main.activity.icard;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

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

public class AddICardActivity extends BaseActivity {

	private SPFile sp;
	
	/**
	 * Read once in initData from the "config" preferences; it is null if no user_id is stored, and
	 * it is passed on as is to addICard.
	 */
	private String userId;
	
	private Button btn_get_code;
	
	private CheckBox cb_statement;
	
	private TextView tv_disclaimer;
	
	private EditText et_card_no;
	
	private EditText et_phone_no;
	
	private EditText et_verify_code;
	
	private LoadingDialog loadingDialog;

	@Override
	protected void initData() {
		super.initData();
		sp = new SPFile(this, "config");
		userId = sp.getString("user_id", null);
	}
	
	@Override
	protected void initUI() {
		super.initUI();
		View view = getLayoutInflater().inflate(
				R.layout.activity_add_icard, null);
		setContentView(view);
		hideSoftInput(view);
		setTitle(R.string.add_icard);
		// Runs 60 000 ms in total with 1 000 ms ticks; it is created here but started only after a
		// code has been sent.
		time = new TimeCount(60 * 1000, 1000);
		et_card_no = (EditText) findViewById(R.id.et_card_no);
		et_phone_no = (EditText) findViewById(R.id.et_phone_no);
		et_verify_code = (EditText) findViewById(R.id.et_verify_code);
		btn_get_code = (Button) findViewById(R.id.btn_get_code);
		cb_statement = (CheckBox) findViewById(R.id.cb_statement);
		tv_disclaimer = (TextView) findViewById(R.id.tv_disclaimer);
	}
	
	
	@Override
	protected void initEvent() {
		super.initEvent();
		btn_get_code.setOnClickListener(this);
		findViewById(R.id.btn_bind).setOnClickListener(this);
		tv_disclaimer.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_disclaimer:
			Intent intent = new Intent(AddICardActivity.this, ICardDisclaimerActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_get_code:
			String phoneNo = et_phone_no.getText().toString();
			if(EmptyUtil.isEmpty(phoneNo)){
				ToastUtil.show(self, R.string.phone_no_is_null);
			}else if(phoneNo.length()==11 && phoneNo.subSequence(0, 1).equals("1")){
				getVerifyCode(phoneNo);
			}else {
				ToastUtil.show(this, "请输入正确的手机号");
			}
			break;
			
		case R.id.btn_bind:
			String cardNo = et_card_no.getText().toString();
			String phone = et_phone_no.getText().toString();
			String validation = et_verify_code.getText().toString();
			// Checks run in this order and only the first one that fails is reported: card number,
			// phone, code, disclaimer checkbox, then phone format.
			if(EmptyUtil.isEmpty(cardNo)){
				ToastUtil.show(self, R.string.icard_is_null);
			}else if(EmptyUtil.isEmpty(phone)){
				ToastUtil.show(self, R.string.phone_no_is_null);
			}else if(EmptyUtil.isEmpty(validation)){
				ToastUtil.show(self, R.string.verify_code_is_null);
			}else if(!cb_statement.isChecked()){
				ToastUtil.show(self, R.string.read_and_accept_icard_disclaimer);
			}else if(phone.length()==11 && phone.subSequence(0, 1).equals("1")){
				addICard(cardNo, validation, phone);
			}else {
				ToastUtil.show(this, "请输入正确的手机号");
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Countdown for the code button; it is null until initUI runs, which is why onDestroy checks
	 * for null.
	 */
	private TimeCount time;
	
	/**
	 * An inner class, so it drives this activity's btn_get_code directly.
	 */
	class TimeCount extends CountDownTimer{
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		
		@Override
		public void onFinish() {
			// Restores the button label and enables the button again so another code can be
			// requested.
			btn_get_code.setText(R.string.get_verify_code);
			btn_get_code.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btn_get_code.setEnabled(false);
			// Shows whole seconds left, rounded down: 59 500 ms shows "59s".
			btn_get_code.setText(millisUntilFinished / 1000 + "s");
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops further ticks from touching the button after the activity is destroyed.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}
	
	/**
	 * The WebAPIManager call takes phone before validation, the reverse of this method's parameter
	 * order.
	 */
	private void addICard(String cardNO, String validation, String phone) {
		WebAPIManager.getInstance().addICard(userId, cardNO, phone ,validation, 
				new WebResponseHandler<Object>() {

					@Override
					public void onStart() {
						super.onStart();
						if(loadingDialog != null && loadingDialog.isShowing()){
							loadingDialog.dismiss();
						}
						loadingDialog = new LoadingDialog(self,
								R.string.waiting);
						loadingDialog.showDialog();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
					}

					@Override
					public void onError(Throwable e) {
						super.onError(e);
						TipsUtil.showTips(self, e);
					}

					@Override
					public void onFailure(WebResponse<Object> fail) {
						super.onFailure(fail);
						// Code "30005" gets its own prompt to request a verification code; every
						// other failure goes to TipsUtil.
						if(fail.getCode().equals("30005")){
							ToastUtil.show(self, R.string.please_get_verify_code);
						}else {
							TipsUtil.showTips(self, fail, true);
						}
					}

					@Override
					public void onSuccess(WebResponse<Object> success) {
						super.onSuccess(success);
						ToastUtil.show(self, R.string.icard_bind_successfully);
						// Success closes the screen without clearing the form.
						finish();
					}

				});
	}
	
	private void getVerifyCode(String phoneNo) {
		WebAPIManager.getInstance().getValidationCode(phoneNo, 
				new WebResponseHandler<Object>(this) {

					@Override
					public void onStart() {
						super.onStart();
						if(loadingDialog != null && loadingDialog.isShowing()){
							loadingDialog.dismiss();
						}
						loadingDialog = new LoadingDialog(
								AddICardActivity.this,
								R.string.loading_verify_code);
						loadingDialog.showDialog();
					}

					@Override
					public void onError(Throwable e) {
						super.onError(e);
						TipsUtil.showTips(self, e);
					}

					@Override
					public void onFailure(WebResponse<Object> fail) {
						super.onFailure(fail);
						TipsUtil.showTips(self, fail);
					}

					@Override
					public void onSuccess(WebResponse<Object> success) {
						super.onSuccess(success);
						ToastUtil.show(self, "验证码已发送");
						// The countdown starts only after the server accepts the request, so a
						// failed request leaves the button enabled for a retry.
						time.start();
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
