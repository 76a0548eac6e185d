/*
 * Lets the user turn points into coins at 100 points per coin. The point balance arrives in the
 * intent and sets the displayed balance and the maximum number of coins. A text watcher restores
 * the last accepted input whenever new text fails a number pattern. The exchange button checks the
 * amount before sending one exchange request, and on success it opens the success screen and
 * finishes itself.
 */
package com.velrotro.hssy.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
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

/**
 * 积分兑换程黄豆界面
 */
public class ExchangeIntegrationActivity extends BaseActivity {

	private EditText et_coin;
	private TextView tv_coin;
	private TextView tv_integration;
	private Button btn_exchange;
	private SPFile sp;
	private String userid;
	private LoadingDialog loadingDialog;

	private int integration;

	@Override
	protected void initData() {
		super.initData();
		sp = new SPFile(self, "config");
		// This is null when no user id is stored in the config preferences.
		userid = sp.getString("user_id", null);
		// Defaults to -1 when the key is absent, but getExtras() itself must be non-null because
		// its result is used directly.
		integration = getIntent().getExtras().getInt("integration", -1);
	}

	@Override
	protected void initUI() {
		super.initUI();

		View view = getLayoutInflater().inflate(
				R.layout.activity_exchange_integration, null);
		setContentView(view);
		hideSoftInput(view);
		setTitle(R.string.integration_exchange_coin);
		// 隐藏右侧确认按钮
		findViewById(R.id.btn_right).setVisibility(View.INVISIBLE);

		et_coin = (EditText) findViewById(R.id.et_coin);
		tv_integration = (TextView) findViewById(R.id.tv_integration);
		tv_coin = (TextView) findViewById(R.id.tv_coin);
		btn_exchange = (Button) findViewById(R.id.btn_exchange);
		String strIntegration = getResources().getString(
				R.string.your_integration, integration);
		tv_integration.setText(Html.fromHtml(strIntegration));
		// Below 100 points no whole coin is affordable, so 0 is shown. Otherwise integer division
		// rounds down; for example, 250 points gives 2 coins.
		if (integration < 100) {
			String strCoin = getResources().getString(
					R.string.can_exchange_coin, 0);
			tv_coin.setText(Html.fromHtml(strCoin));
			 btn_exchange.setEnabled(true);
		} else {
			String strCoin = getResources().getString(
					R.string.can_exchange_coin, (integration / 100));
			tv_coin.setText(Html.fromHtml(strCoin));
			 btn_exchange.setEnabled(true);
		}
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		et_coin.addTextChangedListener(new InputMoneyTextWatcher());
		findViewById(R.id.btn_exchange).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String strCoin = et_coin.getText().toString();
						if (EmptyUtil.isEmpty(strCoin)) {
							ToastUtil.show(self,
									R.string.please_input_coin_num);
						} else {
							int coin;
							try {
								// The watcher allows up to two decimals, so text such as "1.5"
								// reaches this line. Integer.valueOf rejects it, and the same
								// prompt is shown.
								coin = Integer.valueOf(strCoin);
							} catch (NumberFormatException e) {
								ToastUtil.show(self,
										R.string.please_input_coin_num);
								return;
							}
							// The cast to long keeps the cost from overflowing; for example,
							// 30000000 coins cost 3000000000 points, which exceeds int range but
							// compares correctly as a long.
							if ((long) coin * 100 > integration) {
								ToastUtil.show(self,
										R.string.integration_no_enough);
							} else {
								// Zero passes the balance check above because it costs nothing, so
								// it is rejected here.
								if (coin <= 0) {
									ToastUtil.show(self,
											R.string.please_input_more_than_zero);
								} else {
									exchange(coin);
								}
							}
						}
					}
				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 积分兑换黄豆
	 */
	private void exchange(final int coin) {
		// This sends the coin count for the stored user; onStart shows the dialog and onFinish
		// dismisses it.
		WebAPIManager.getInstance().integrationExchangeCoin(userid, coin, 1,
				new WebResponseHandler<Object>() {
					@Override
					public void onStart() {
						super.onStart();
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						loadingDialog = new LoadingDialog(self,
								R.string.loading);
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
					public void onError(Throwable throwable) {
						super.onError(throwable);
						TipsUtil.showTips(self, throwable);
					}

					@Override
					public void onFailure(WebResponse<Object> response) {
						super.onFailure(response);
						TipsUtil.showTips(self, response, true);
					}

					@Override
					public void onSuccess(WebResponse<Object> response) {
						super.onSuccess(response);
						Intent intent = new Intent(self,
								ExchangeCoinSuccessActivity.class);
						startActivity(intent);
						// Finishing here means that going back from the success screen does not
						// return to this form.
						finish();
					}
				});
	}

	/**
	 * 输入黄豆的监听类
	 */
	private class InputMoneyTextWatcher implements TextWatcher {
		/**
		 * Holds the last accepted text, captured before each change and restored when the new text
		 * fails the pattern.
		 */
		private String inputMoney = "";
		// 用来设置当用户输入非法时清空用户输入框
		private boolean resetInput = false;

		@Override
		public void beforeTextChanged(CharSequence charSequence, int start,
				int count, int after) {
			// clear() and append() below call this method again. Without the flag, the invalid
			// text and then the empty text would overwrite the saved value.
			if (!resetInput) {
				inputMoney = charSequence.toString();
			}
		}

		@Override
		public void onTextChanged(CharSequence charSequence, int start,
				int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable editable) {
			// 判断用户输入的是否合法，若不合法则将原先保存的内容set到输入框中
			if (!editable.toString().equals(
					"")
					&& !editable
							.toString()
							.matches(
									"^0$|^[1-9]+\\d*$|^0\\.\\d{0,2}$|^[1-9]+\\d*\\.\\d{0,2}$")) {
				resetInput = true;
				editable.clear();
				editable.append(inputMoney);
				resetInput = false;
			}
		}
	}
}
