/*
 * Shows a paged list of experts in a pull-to-refresh list. initData creates an empty adapter and
 * opens the "config" preferences, and initUI binds that adapter and asks for the first page, so
 * initData has to run first. initEvent sends pull-down (clear, then load from offset 0) and the
 * bottom trigger (load from the current row count) into the same getExpertList. Each request is
 * sent only after the application's loadExpertType callback fires; it asks for up to 20 people,
 * appends them and sets the list's footer state.
 */
package com.velrotro.hssy.main.activity;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;

import com.easy.util.EmptyUtil;
import com.easy.util.SPFile;
import com.velrotro.hssy.adapter.ExpertListAdapter;
import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssy.bean.Person;
import com.velrotro.hssy.dialog.listener.OnOkListener;
import com.velrotro.hssy.util.TipsUtil;
import com.velrotro.hssy.view.DropDownListView;
import com.velrotro.hssy.view.RefreshListView;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.MyApplication;
import com.velrotro.hssychargingpole.R;

import java.util.ArrayList;
import java.util.List;

public class ExpertListActivity extends BaseActivity{
	/**
	 * Holds every page loaded so far; its row count is the offset for the next bottom load.
	 */
	private ExpertListAdapter expertListAdapter;
	private RefreshListView expert_listview;
    /**
     * The "user_id" stored here is sent with every list request, or an empty string if none is
     * stored.
     */
    private SPFile sp;
	@Override
	protected void initData() {
		super.initData();
		// Starts empty; pages are appended in onSuccess.
		expertListAdapter = new ExpertListAdapter(this, new ArrayList<Person>());
		sp = new SPFile(this, "config");
	}

	@Override
	protected void initUI() {
		super.initUI();
		setContentView(R.layout.activity_expert_list);
		expert_listview = (RefreshListView) findViewById(R.id.expert_listview);
		expert_listview.setAdapter(expertListAdapter);
		setTitle(R.string.expert_list);
        // The first page uses offset 0 in refresh mode, so onFinish ends the refresh state.
        getExpertList(0, true);
	}
	
	@Override
	public void onResume() {
		super.onResume();
        // Runs on every return to this screen, not only once like the setup in initData and
        // initUI.
        expertListAdapter.updateUserId();
	}
	
	@Override
	protected void initEvent() {
		super.initEvent();
        expert_listview.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
            
            @Override
            public void onDropDown() {
                // Clearing first keeps the adapter in step with offset 0, so the new first page is
                // not appended after the old rows.
                expertListAdapter.clear();
                getExpertList(0, true);
            }
        });
        
        expert_listview.setOnBottomListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The offset is the number of rows already shown; after two full pages getCount()
                // is 40, so the next request starts at 40.
                getExpertList(expertListAdapter.getCount(), false);
            }
        });
	}

    @Override
    public void onCreate(Bundle savedInstanceState,
            PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }
	
	/**
	 * start is the row offset. isRefresh chooses the failure indicator and whether onFinish ends
	 * the pull-down state. Both are final because the anonymous callbacks read them.
	 */
	private void getExpertList(final int start, final boolean isRefresh) {
        MyApplication application = MyApplication.getInstance();
        // The list request is sent only from the no-argument onOk; the String variant does
        // nothing.
        application.loadExpertType(new OnOkListener() {
            
            @Override
            public void onOk(String mac) {
                
            }
            @Override
            public void onOk() {
                // The page size is fixed at 20, and onSuccess compares against the same number, so
                // change both together.
                WebAPIManager.getInstance().getPersonList(sp.getString("user_id", ""), start, 20, null,
                        new WebResponseHandler<List<Person>>() {

                            @Override
                            public void onStart() {
                                super.onStart();
                            }

                            @Override
                            public void onError(Throwable error) {
                                super.onError(error);
                                TipsUtil.showTips(self, error);
                                // Refresh and bottom load have separate failure indicators on the
                                // list.
                                if(isRefresh) {
                                    expert_listview.showRefreshFail();
                                } else {
                                    expert_listview.showLoadFail();
                                }
                            }

                            @Override
                            public void onFailure(WebResponse<List<Person>> response) {
                                super.onFailure(response);
                                TipsUtil.showTips(self, response, true);
                                if(isRefresh) {
                                    expert_listview.showRefreshFail();
                                } else {
                                    expert_listview.showLoadFail();
                                }
                            }

                            @Override
                            public void onSuccess(WebResponse<List<Person>> response) {
                                super.onSuccess(response);
                                List<Person> expertList = response.getResultObj();
                                // A null or empty page means there is nothing more to load.
                                if(EmptyUtil.notEmpty(expertList)) {
                                    expertListAdapter.add(expertList);
                                    // A short page ends paging: a request at offset 40 that
                                    // returns 7 rows shows "no more". A full page of 20 keeps
                                    // bottom loading on, and if the next page is then empty, the
                                    // else branch ends it.
                                    if(expertList.size()<20) {
                                        expert_listview.showNoMore();
                                    } else {
                                        expert_listview.prepareLoad();
                                    }
                                } else {
                                    expert_listview.showNoMore();
                                }
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                // Only refresh requests end the pull-down state; bottom loads end
                                // through showNoMore, prepareLoad or showLoadFail.
                                if(isRefresh) {
                                    expert_listview.completeRefresh();
                                }
                            }
                        });
            }
        });
    }

}
