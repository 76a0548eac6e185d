/*
 * Full-screen popup with one copy action. Tapping it puts the given text on the system clipboard
 * and closes the popup, and touching the background closes it without copying.
 */
package com.velrotro.car2share.popwindow;

import android.app.Activity;
import android.content.Context;
import android.text.ClipboardManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easy.popup.EasyPopup;
import com.velrotro.hssychargingpole.R;

public class CopyPop extends EasyPopup {

    private Context context;
    private TextView tv_copy;
    private String content;

    public CopyPop(Context context, String content) {
        super(context, R.layout.copy_pop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.content = content;
        this.context = context;
        init();
    }

    /**
     * @description 初始化
     *
     **/
    private void init() {
        tv_copy = (TextView) findViewById(R.id.tv_copy);
        tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context passed to the constructor must be an Activity, or this cast fails on
                // tap.
                ClipboardManager clipboard = (ClipboardManager) ((Activity) context).getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(content);
                dismiss();
            }
        });

        findViewById(R.id.parent).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                // Dismisses on the first touch of the background and returns false, so the event
                // is not consumed.
                return false;
            }
        });
    }
}
