/*
 * Base dialog variant that only sets the water_blue_dialog layout as its content.
 */
package com.velrotro.hssy.dialog;

import android.content.Context;

import com.velrotro.hssychargingpole.R;

public class WaterBlueDialog extends BaseDialog {


    public WaterBlueDialog(Context context) {
        super(context);
        setContentView(R.layout.water_blue_dialog);
    }
}
