/*
 * Implements ILoadingDialog with one ProgressDialog that the back key and outside touches cannot
 * cancel, built in the constructor with a fixed title and message.
 */
package com.dallalio.util_sdk;

import android.app.ProgressDialog;
import android.content.Context;

public class DefaultLoadingDialog implements ILoadingDialog {
    ProgressDialog mLoadingDialog;

    public DefaultLoadingDialog(Context context)
    {
        // 创建ProgressDialog对象
        mLoadingDialog = new ProgressDialog(context);

        // 设置ProgressDialog 的标题
        mLoadingDialog.setTitle("提示");

        // 设置ProgressDialog 是否可以按退回按键取消
        mLoadingDialog.setCancelable(false);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.setMessage("正在操作中，请稍候...");
    }

    @Override
    public void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing())  {
            // hide keeps the dialog instance, so a later showLoading can display it again.
            mLoadingDialog.hide();
        }
    }

    @Override
    public void showLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.show();
        }
    }
}
