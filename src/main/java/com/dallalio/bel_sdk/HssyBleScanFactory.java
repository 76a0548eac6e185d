/*
 * Chooses the scanner by Build.VERSION.SDK_INT: HssyBleScan5 from Lollipop (API 21) up, otherwise
 * HssyBleScan.
 */
package com.dallalio.bel_sdk;

import android.os.Build;

public class HssyBleScanFactory {
    public static HssyBaseBleScan createBleScan(){
        HssyBaseBleScan scan = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            scan = new HssyBleScan5();
        } else {
            scan = new HssyBleScan();
        }

        return scan;
    }
}
