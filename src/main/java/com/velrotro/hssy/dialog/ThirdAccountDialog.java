/*
 * Confirms unbinding a third-party account, with the account type inserted into the message
 * through the unbind_third_account format string. The layout and listeners are set up in the
 * constructor, so setContent and setOkString can change the texts right after construction. Both
 * buttons dismiss the dialog first and then notify the listener. Cancel calls the no-argument
 * onOk, and the OK button calls onOk with an empty string.
 */
package com.velrotro.hssy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velrotro.hssy.dialog.listener.OnOkListener;
import com.velrotro.hssychargingpole.R;

public class ThirdAccountDialog extends Dialog {

    private Context context;
    private TextView tv_content;
    private Button btn_cancel,btn_ok;
    private String type;

    private OnOkListener onOkListener;

    public ThirdAccountDialog(Context context,String type) {
        super(context, R.style.dialog_no_frame);
        this.context = context;
        this.type = type;
        // Calling init here rather than in onCreate means the views exist as soon as the object is
        // built.
        init();
    }

    public void setContent(int resId){
        if(tv_content != null){
            tv_content.setText(resId);
        }
    }

    public void setOkString(int resId){
        if(btn_ok != null){
            btn_ok.setText(resId);
        }
    }

    public void setOnOkListener(OnOkListener onOkListener){
        this.onOkListener = onOkListener;
    }

    private void init(){
        setContentView(R.layout.dialog_third_account);
        tv_content = (TextView) findViewById(R.id.tv_content);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        //设置显示内容
        tv_content.setText(String.format(context.getString(R.string.unbind_third_account),type));
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel is told apart from OK only by which onOk overload is called.
                dismiss();
                if(onOkListener != null){
                    onOkListener.onOk();
                }
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if(onOkListener != null){
                    onOkListener.onOk("");
                }
            }
        });
    }
}
