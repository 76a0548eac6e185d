/*
 * Callback for a confirm action, called either with a string argument or with none.
 */
package com.velrotro.hssy.dialog.listener;

/**
 * 确定监听
 */
public interface OnOkListener {
    void onOk(String pwd);

    void onOk();
}
