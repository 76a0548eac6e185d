/*
 * Shows a frameless dialog where the user asks for a validation code for the phone number of the
 * attached card and then types it in. The get-code button sends the request through the web API
 * manager, with a loading dialog shown between the handler's start and finish callbacks. On
 * success, a 60-second countdown locks that button. Confirming with a non-empty code dismisses the
 * dialog and passes the code and card to the registered listener. The card must be set with
 * setiCard before the get-code button does anything, and dismissing cancels any running countdown.
 */
package com.velrotro.hssy.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.easy.util.EmptyUtil;
import com.easy.util.ToastUtil;
import com.velrotro.hssy.bean.ICard;
import com.velrotro.hssy.util.TipsUtil;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.R;

public class GetVerifyCodeDialog extends Dialog implements View.OnClickListener {

    private EditText et_code;
    private Button btn_get_code;
    /**
     * Reused across requests; a new one is made only when none is showing, so a second request
     * while one is visible does not open another.
     */
    private LoadingDialog loadingDialog;
    /**
     * Created in init, so it stays null until onCreate runs; it is started only after a successful
     * request.
     */
    private TimeCount time;
    private OnOkListener onOkListener;
    private ICard iCard;
    /**
     * Kept as an Activity for toasts, tips and the loading dialog; it is assigned after the
     * private constructor returns.
     */
    private Activity context;

    public GetVerifyCodeDialog(Activity context) {
        this(context, R.style.dialog_no_frame);
        this.context = context;
    }

    public void setiCard(ICard iCard) {
        this.iCard = iCard;
    }

    private GetVerifyCodeDialog(Context context, int style) {
        super(context, style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_get_verify_code);
        init();
    }

    private void init() {
        setCanceledOnTouchOutside(false);
        et_code = (EditText) findViewById(R.id.et_code);
        btn_get_code = (Button) findViewById(R.id.btn_get_code);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        btn_get_code.setOnClickListener(this);
        // 60000 ms in total with 1000 ms ticks, so the get-code button stays locked for about a
        // minute.
        time = new TimeCount(60000, 1000);
    }

    @Override
    public void dismiss() {
        // time is still null if the dialog is dismissed before onCreate has run.
        if (time != null) {
            time.cancel();
        }
        super.dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_get_code:
                // Without a card there is no phone number, so the click is ignored without any
                // message.
                if(iCard != null) {
                    getVerifyCode(iCard.getCardPhone());
                }
                break;
            case R.id.btn_ok:
                String code = et_code.getText().toString();
                // An empty code keeps the dialog open and only shows a prompt.
                if(EmptyUtil.isEmpty(code)) {
                    ToastUtil.show(context, R.string.input_code);
                    return;
                }
                // Dismissing first cancels the countdown before the listener runs; the card passed
                // on is null if setiCard was never called.
                dismiss();
                if(onOkListener != null) {
                    onOkListener.onOk(code, iCard);
                }
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    public GetVerifyCodeDialog setOnOkListener(OnOkListener onOkListener) {
        this.onOkListener = onOkListener;
        return this;
    }

    private void getVerifyCode(String phoneNo) {
        WebAPIManager.getInstance().getValidationCode(phoneNo, new WebResponseHandler<Object>(context) {
            @Override
            public void onStart() {
                super.onStart();
                if(loadingDialog == null || !loadingDialog.isShowing()) {
                    loadingDialog = new LoadingDialog(context, R.string.loading_verify_code);
                    loadingDialog.showDialog();
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                if(context != null) {
                    TipsUtil.showTips(context, t);
                }
            }

            @Override
            public void onFailure(WebResponse<Object> reject) {
                super.onFailure(reject);
                if(context != null) {
                    TipsUtil.showTips(context, reject);
                }
            }

            @Override
            public void onSuccess(WebResponse<Object> success) {
                super.onSuccess(success);
                if(context != null) {
                    ToastUtil.show(context, "验证码已发送");
                    // The countdown starts only after the server accepts the request, so a failed
                    // request leaves the button usable for another try.
                    time.start();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Closes the loading dialog opened in onStart, if it is still showing.
                if(loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    public interface OnOkListener {
        void onOk(String code, ICard iCard);
    }

    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,倒计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the original label and re-enables the button, so a new code can be
            // requested.
            btn_get_code.setText(R.string.get_verify_code);
            btn_get_code.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Disabling on every tick keeps the button locked for the whole countdown; for
            // example, 42500 ms left shows "42s" because integer division drops the fraction.
            btn_get_code.setEnabled(false);
            btn_get_code.setText(millisUntilFinished / 1000 + "s");
        }
    }
}
