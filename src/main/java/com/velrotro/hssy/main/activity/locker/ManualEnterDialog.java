/*
 * Shows a frameless dialog where the user types a locker code and reports the result through the
 * OnOkListener given to setOnOkListener. Views are looked up in onCreate, so onClick relies on the
 * dialog having been shown first. Confirm passes the trimmed code, cancel calls the listener's
 * no-argument onOk, and both then dismiss the dialog.
 */
package com.velrotro.hssy.main.activity.locker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.easy.util.EmptyUtil;
import com.easy.util.ToastUtil;
import com.velrotro.hssy.dialog.listener.OnOkListener;
import com.velrotro.hssychargingpole.R;

public class ManualEnterDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private OnOkListener onOkListener;
    public void setOnOkListener(OnOkListener onOkListener) {
        this.onOkListener = onOkListener;
    }

    private EditText et_code;

    public ManualEnterDialog(Context context) {
        super(context, R.style.dialog_no_frame);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_manual_enter);

        et_code = (EditText) findViewById(R.id.et_code);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // Trimming means input of only spaces counts as empty, so the dialog stays open
                // with a hint toast instead of reporting.
                String code = et_code.getText().toString().trim();
                if (EmptyUtil.isEmpty(code)) {
                    ToastUtil.show(context, R.string.input_locker_code);
                    return;
                }
                if (onOkListener != null) {
                    onOkListener.onOk(code);
                }
                dismiss();
                break;

            case R.id.btn_cancel:
                // A null listener is allowed; the dialog still closes.
                if (onOkListener != null) {
                    onOkListener.onOk();
                }
                dismiss();
                break;
        }
    }
}
