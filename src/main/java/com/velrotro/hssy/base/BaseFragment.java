/*
 * Base fragment that opens the "config" preferences when attached, reads the login flag from them,
 * keeps at most one loading dialog and passes request errors and responses to TipsUtil along with
 * the host activity.
 */
package com.velrotro.hssy.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.easy.util.SPFile;
import com.velrotro.hssy.constant.KEY;
import com.velrotro.hssy.dialog.LoadingDialog;
import com.velrotro.hssy.util.TipsUtil;
import com.velrotro.hssy.web.WebResponse;

/**
 * 所有Fragment的基类: the "config" settings (sp), the login state, one loading dialog and the request tips.
 */
public class BaseFragment extends Fragment implements View.OnClickListener {
	protected SPFile sp;
	private LoadingDialog loadingDialog;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Created on each attach, so sp is null until the first attach, and isLogin reports logged
		// out in that case.
		sp = new SPFile(context, "config");
	}

	@Override
	public void onClick(View v) {
	}

	/** 是否已登录 */
	protected boolean isLogin() {
		return sp != null && sp.getBoolean(KEY.CONFIG.IS_LOGIN, false);
	}

	protected void showLoadingDialog(int msgResId) {
		// Drops any earlier dialog first, so a dialog that is still showing is never left without
		// a reference.
		dismissLoadingDialog();
		// When no activity is attached, no dialog is created and the field stays null.
		if (getActivity() != null) {
			loadingDialog = new LoadingDialog(getActivity(), msgResId);
			loadingDialog.showDialog();
		}
	}

	protected void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog = null;
	}

	protected void showTips(Throwable th) {
		TipsUtil.showTips(getActivity(), th);
	}

	protected void showTips(WebResponse<?> response) {
		TipsUtil.showTips(getActivity(), response);
	}

	protected void showTips(WebResponse<?> response, boolean isLong) {
		TipsUtil.showTips(getActivity(), response, isLong);
	}
}
