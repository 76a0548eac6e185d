/*
 * Shows details of an available app update from the auto-update SDK's AppUpdateInfo: version name,
 * formatted package size and change log. The left button records this version code as ignored
 * through SPUtil and closes the dialog. The right button asks the SDK to check again, then either
 * installs a package already downloaded or starts a download with the update callback. The dialog
 * closes right after the check is requested, without waiting for its callback.
 */
package com.velrotro.hssy.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;
import com.velrotro.hssy.util.FileUtils;
import com.velrotro.hssy.util.SPUtil;
import com.velrotro.hssy.util.UpdateUtil;
import com.velrotro.hssychargingpole.R;

@SuppressLint("DefaultLocale")
public class UpdateInfoDialog extends BaseDialog{

	private final Context context;
	private final AppUpdateInfo updateInfo;
	
	public UpdateInfoDialog(final Context context, final AppUpdateInfo updateInfo) {
		super(context);
		this.context = context;
		this.updateInfo = updateInfo;
		setContentView(R.layout.dialog_update_info);
		
		((TextView)findViewById(R.id.tv_version)).setText("V" + updateInfo.getAppVersionName());
		
		// Fallback text kept when reading or formatting the size throws.
		String sizeStr = "未知";
		try {
			long size = updateInfo.getAppSize();
			sizeStr = FileUtils.formatFileSize(size);
		} catch (Exception e) {
			e.printStackTrace();
		}
		((TextView)findViewById(R.id.tv_size)).setText(sizeStr);
		// Strips the first match of the leading label from the change log, then turns HTML line
		// breaks into newlines for the TextView; replaceFirst treats its first argument as a
		// regex.
		String content = updateInfo.getAppChangeLog().replaceFirst("更新内容：", "");
		((TextView)findViewById(R.id.tv_content)).setText(content.replaceAll("<br>", "\n"));
		
		setLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//忽略此版本
				SPUtil.setIgnoreVersionCode(context, updateInfo.getAppVersionCode());
				dismiss();
			}
		});
		
		setRightListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BDAutoUpdateSDK.cpUpdateCheck(context, new CPCheckUpdateCallback() {
					@Override
					public void onCheckUpdateCallback(AppUpdateInfo appUpdateInfo, AppUpdateInfoForInstall appUpdateInfoForInstall) {
						//如果安装包存在，直接启动安装，否则启动更新
						if (appUpdateInfoForInstall != null && !TextUtils.isEmpty(appUpdateInfoForInstall.getInstallPath())) {
							// An empty install path counts as no package; if both callback
							// arguments are null, nothing happens.
							BDAutoUpdateSDK.cpUpdateInstall(context, appUpdateInfoForInstall.getInstallPath());
						} else if (appUpdateInfo != null) {
							BDAutoUpdateSDK.cpUpdateDownload(context, appUpdateInfo,new UpdateUtil.UpdateDownloadCallback(context));

						}
					}
				});
				// Dismisses at once; the SDK callback still runs later with the captured context.
				UpdateInfoDialog.this.dismiss();
			}
		});
	}
}
