/*
 * Reads the login flag from the "config" preferences, defaulting to false, and creates the SPFile
 * lazily on the first check.
 */
package com.velrotro.hssy.control;

import android.content.Context;

import com.easy.util.SPFile;
import com.velrotro.hssy.constant.KEY;

/**
 * 充电业务逻辑
 */

public class ChargeCtrl {

    private Context context;
    private SPFile sp;
    private String userid;

    private boolean isLogin() {
        if (sp == null)  sp = new SPFile(context, "config");
        return sp.getBoolean(KEY.CONFIG.IS_LOGIN, false);
    }


}
