/*
 * Base dialog variant that only sets the water_blue_dialog_title layout, the same one
 * WaterBlueDialogBluFailed uses.
 */
package com.velrotro.hssy.dialog;

import android.content.Context;

import com.velrotro.hssychargingpole.R;

public class WaterBlueTitleDialog extends BaseDialog {

    public WaterBlueTitleDialog(Context context) {
        super(context);
        setContentView(R.layout.water_blue_dialog_title);
    }
}
