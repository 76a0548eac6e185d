/*
 * Base dialog variant that only sets the water_blue_dialog_title layout, the same one
 * WaterBlueTitleDialog uses.
 */
package com.velrotro.hssy.dialog;

import android.content.Context;

import com.velrotro.hssychargingpole.R;

public class WaterBlueDialogBluFailed extends BaseDialog {

    public WaterBlueDialogBluFailed(Context context) {
        super(context);
        setContentView(R.layout.water_blue_dialog_title);
    }
}
