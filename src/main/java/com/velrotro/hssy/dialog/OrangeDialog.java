/*
 * Base dialog variant whose only addition is setting the orange_dialog layout as its content.
 */
package com.velrotro.hssy.dialog;

import android.content.Context;

import com.velrotro.hssychargingpole.R;

public class OrangeDialog extends BaseDialog {

    public OrangeDialog(Context context) {
        super(context);
        setContentView(R.layout.orange_dialog);
    }
}
