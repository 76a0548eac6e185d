/*
 * Lists the progress history of one work order, whose id arrives in the "workOrderId" extra, in a
 * pull-to-refresh list with loading more turned off. A header showing the order number from the
 * "gdbh" extra sits above the list but stays hidden until a load returns at least one entry.
 * getInstallProgress runs once in onCreate and again on each pull-down. On success it replaces the
 * adapter contents; on an error or failure it hides the header and marks the refresh as failed.
 */
package com.velrotro.hssy.main.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.easy.util.EmptyUtil;
import com.easy.util.SPFile;
import com.velrotro.hssy.adapter.InstallProgressAdapter;
import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssy.bean.InstallProgress;
import com.velrotro.hssy.bean.InstallProgressList;
import com.velrotro.hssy.dialog.LoadingDialog;
import com.velrotro.hssy.util.TipsUtil;
import com.velrotro.hssy.view.DropDownListView;
import com.velrotro.hssy.view.RefreshListView;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.R;

import java.util.ArrayList;
import java.util.List;

public class InstallProgressActivity extends BaseActivity{

	private SPFile sp;
	private String userId;
	private InstallProgressAdapter installProgressAdapter;
	private RefreshListView lv_install_progress;
	private String workOrderId;
	private LoadingDialog loadingDialog;
	private TextView tv_gdbh;
	private View header;

	@Override
	protected void initData() {
		super.initData();
		sp = new SPFile(this, "config");
		userId = sp.getString("user_id", null);
		
		// The adapter starts with an empty list and is filled only by getInstallProgress.
		installProgressAdapter = new InstallProgressAdapter(this, new ArrayList<InstallProgress>());
		workOrderId = getIntent().getStringExtra("workOrderId");
	}

	@Override
	protected void initUI() {
		super.initUI();
		setContentView(R.layout.activity_install_progress);
		
		// Inflated without a parent so that it can be added as a list header later.
		header = getLayoutInflater().inflate(R.layout.install_progress_header, null);
		tv_gdbh = (TextView) header.findViewById(R.id.tv_gdbh);
		
		setTitle(R.string.install_progress_tracking); 
		lv_install_progress = (RefreshListView) findViewById(R.id.install_progress);
		lv_install_progress.setAdapter(installProgressAdapter);
		// Only pull-down refresh is used; each load replaces the whole list rather than adding a
		// page.
		lv_install_progress.setLoadable(false);
		
		String gdbh = getIntent().getStringExtra("gdbh");
        if(EmptyUtil.notEmpty(gdbh)){
            tv_gdbh.setText(gdbh);
        }
		// The header is attached before any data arrives and hidden at once; onSuccess shows it
		// again when the history is not empty.
		lv_install_progress.addHeaderView(header);
		header.setVisibility(View.GONE);
		
		
	}
	
	@Override
	protected void initEvent() {
		super.initEvent();
        lv_install_progress.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
            @Override
            public void onDropDown() {
            	getInstallProgress();
            }
        });
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The first load runs on creation without a pull gesture; later loads come from
		// onDropDown.
		getInstallProgress();
	}
	
    
    /**
     * 获取安装进度
     */
    private void getInstallProgress() {
        WebAPIManager.getInstance().getInstallProgressList(workOrderId, new WebResponseHandler<InstallProgressList>() {
            @Override
            public void onStart() {
                super.onStart();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                loadingDialog = new LoadingDialog(self, R.string.loading);
                loadingDialog.showDialog();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                TipsUtil.showTips(self, e);
                lv_install_progress.showRefreshFail();
                header.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(WebResponse<InstallProgressList> rsp) {
                super.onFailure(rsp);
                TipsUtil.showTips(self, rsp, true);
                lv_install_progress.showRefreshFail();
                header.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(WebResponse<InstallProgressList> rsp) {
                super.onSuccess(rsp);
                InstallProgressList installProgressList = rsp.getResultObj();
                List<InstallProgress> installProgresses = installProgressList.getHistroyList();
                // For example, three history entries show the header with the order number, while
                // zero entries hide it so an empty list has no header.
                if(installProgresses.size() > 0){
                	header.setVisibility(View.VISIBLE);
                }else{
                	header.setVisibility(View.GONE);
                }
                // Clearing before adding makes each refresh replace the previous history instead
                // of adding to it.
                installProgressAdapter.clear();
                installProgressAdapter.add(installProgresses);
                lv_install_progress.completeRefresh();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Turns loading more off again after every request, whatever the outcome.
                lv_install_progress.setLoadable(false);
            }
        });
    }
}
