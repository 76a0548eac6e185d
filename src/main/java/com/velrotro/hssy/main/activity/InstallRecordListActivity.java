/*
 * Shows the install records for the logged-in user's phone, which is read from the stored User
 * whose id is saved under user_id in "config". On each onResume and each pull-down it shows the
 * refresh indicator, turns off loading more and calls getInstallRecordList, so the list reloads
 * whenever the screen becomes visible again. Tapping a row opens InstallProgressActivity with that
 * record's workOrderId and gdbh. If there is no phone, no request is made and the refresh is
 * simply completed.
 */
package com.velrotro.hssy.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.easy.util.EmptyUtil;
import com.easy.util.SPFile;
import com.velrotro.hssy.adapter.InstallRecordAdapter;
import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssy.bean.InstallRecord;
import com.velrotro.hssy.bean.InstallRecordList;
import com.velrotro.hssy.db.DbHelper;
import com.velrotro.hssy.db.pojo.User;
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

/**
 * 安装记录界面
 *
 */
public class InstallRecordListActivity extends BaseActivity {

	private SPFile sp;
	private RefreshListView listView;
	private InstallRecordAdapter adapter;
	/**
	 * Stays null when no user id is stored, which makes getInstallRecordList skip the network
	 * call.
	 */
	private String phone;
	private LoadingDialog loadingDialog;
	
    @Override
    protected void initData() {
        super.initData();
        sp = new SPFile(this, "config");
        String userid = sp.getString("user_id", null);
        if (EmptyUtil.notEmpty(userid)) {
        	User u = DbHelper.getInstance(this).getUserDao().load(userid);
			phone = u.getPhone();
		}
    	
    	adapter =  new InstallRecordAdapter(this, new ArrayList<InstallRecord>());
    }
    
    @Override
    protected void initUI() {
        super.initUI();
        setContentView(R.layout.activity_install_record_list);
        
        setTitle(R.string.install_record);
        
        listView = (RefreshListView) findViewById(R.id.install_record);
        listView.setAdapter(adapter);

    }
    
    @Override
    protected void initEvent() {
        super.initEvent();
        
        listView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
            @Override
            public void onDropDown() {
            	listView.showRefreshing(true);
            	listView.setLoadable(false);
            	getInstallRecordList();
            }
        });
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// List positions include header views, so they are subtracted; for example, with
            	// one header, position 1 is adapter item 0.
            	int indext = position - listView.getHeaderViewsCount();
            	Intent intent = new Intent(self,InstallProgressActivity.class);
        		intent.putExtra("workOrderId", adapter.get(indext).getWorkOrderId());
        		intent.putExtra("gdbh", adapter.get(indext).getGdbh());
				startActivity(intent);
            }
        });
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        
    }
    
    @Override 
    protected void onResume() {
    	super.onResume();
    	
        // Loading here rather than in onCreate refreshes the records each time the screen comes
        // back to the front, for example after returning from the progress details.
        listView.showRefreshing(true);
        listView.setLoadable(false);
        getInstallRecordList();
        
    }
    
    /**
	 * 获取安装记录
	 */
	private void getInstallRecordList() {
		if (!EmptyUtil.isEmpty(phone)) {
			WebAPIManager.getInstance().getInstallRecordList(phone, new WebResponseHandler<InstallRecordList>() {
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
				}
				
				@Override 
				public void onFailure(WebResponse<InstallRecordList> rsp) {
					super.onFailure(rsp);
					TipsUtil.showTips(self, rsp);
				}

				@Override 
				public void onSuccess(WebResponse<InstallRecordList> rsp) {
					super.onSuccess(rsp);
					InstallRecordList installRecordList = rsp.getResultObj();
					List<InstallRecord> list = installRecordList.getInstallRecordList();
					// Clearing and then adding replaces the list contents on each load.
					adapter.clear();
					adapter.add(list);
					
				}
                
				@Override
				public void onFinish() {
					super.onFinish();
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
                    // Runs on every outcome to end the refresh, and marks that there are no more
                    // pages because the whole list arrives in one response.
                    listView.completeRefresh();
                    listView.showNoMore();
				}
				
			});
		} else {
			// With no phone no request is sent, so the refresh started by the caller is ended here
			// to stop the indicator.
			listView.completeRefresh();
		}
	}
    
}
