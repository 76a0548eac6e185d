/*
 * Shows a paged list of activity news fetched from the web API, with pull-to-refresh and a
 * load-more footer. The page field is the next page to request. It resets to 0 on refresh and
 * advances only after a response holding at least 10 items. Whether the list is refreshing decides
 * which indicator each response closes or marks as failed. Tapping an item opens a web view whose
 * link is WEB_PREFIX followed by the item's id.
 */
package com.velrotro.xs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssy.bean.DynamicInfo;
import com.velrotro.hssy.main.activity.WebViewNewsActivity;
import com.velrotro.hssy.util.TipsUtil;
import com.velrotro.hssy.view.DropDownListView;
import com.velrotro.hssy.view.RefreshListView;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.R;
import com.velrotro.xs.adapter.ActivityInfoAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动资讯
 */
public class ActivityInfomation extends BaseActivity {

	private RefreshListView listView;

	private ActivityInfoAdapter activeNewsAdapter;
	
	/**
	 * Index of the next page to fetch; starts at 0 and is incremented only in onSuccess.
	 */
	private int page;
	
	/**
	 * The item id is appended to build the detail link; the system property hssy.news_url may name
	 * another news server.
	 */
	private final String WEB_PREFIX = System.getProperty("hssy.news_url", "http://news.example:10010") + "/charge/news/view?infoid=";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initUI() {
		super.initUI();
		setContentView(R.layout.fragment_dynamic_list);
		this.setTitle(R.string.activity_info);
		findViewById(R.id.btn_right).setVisibility(View.INVISIBLE);
		listView = (RefreshListView) findViewById(R.id.rf_lv);
		activeNewsAdapter = new ActivityInfoAdapter(this, new ArrayList<DynamicInfo>());
		listView.setAdapter(activeNewsAdapter);
		// The first fetch uses page 0, so the success handler clears the list before adding.
		getActiveInfo(page);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		listView.setOnRefreshListener(new DropDownListView.OnDropDownListener() {

			@Override
			public void onDropDown() {
				// Clears and sets the refreshing state before the request, so the response closes
				// the refresh header rather than the load footer.
				activeNewsAdapter.clear();
				listView.setRefreshing(true);
				listView.setLoading(false);
				page = 0;
				getActiveInfo(page);
			}
		});
		listView.setOnLoadListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Requests the current page, which the last full page already advanced; after a
				// failure it retries the same page.
				getActiveInfo(page);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Turns the list position into an adapter index; for example, with one header,
				// position 3 maps to item 2.
				int pos = position - listView.getHeaderViewsCount();
				DynamicInfo info = activeNewsAdapter.get(pos);
				Intent intent = new Intent(self,WebViewNewsActivity.class);
				String link = WEB_PREFIX + info.getId();
				intent.putExtra("link", link);
				startActivity(intent);
			}
		});

	}

	private void getActiveInfo(int page) {
		WebAPIManager.getInstance().getActiveNewList(page,new WebResponseHandler<List<DynamicInfo>>(self) {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(WebResponse<List<DynamicInfo>> response) {
				super.onSuccess(response);
				List<DynamicInfo> infoList = response.getResultObj();
				// A page-0 response replaces the contents, so results shown before a refresh do
				// not stay.
				if(ActivityInfomation.this.page == 0){
					activeNewsAdapter.clear();
				}
				if(listView.isRefreshing()){
					listView.completeRefresh();
				}else{
					listView.completeLoad();
				}
				activeNewsAdapter.add(infoList);
				// Fewer than 10 items are taken as the last page. For example, 7 items show the
				// no-more footer and leave page unchanged; 10 items bump page and re-arm loading.
				if(infoList.size() < 10){
					listView.showNoMore();
				}else{
					ActivityInfomation.this.page++;
					listView.prepareLoad();
				}
			}

			@Override
			public void onFailure(WebResponse<List<DynamicInfo>> response) {
				super.onFailure(response);
				TipsUtil.showTips(self, response,true);
				// Failure and error leave page as it is, so the next load asks for the same page
				// again.
				if(listView.isRefreshing()){
					listView.showRefreshFail();
				}else{
					listView.showLoadFail();
				}
			}

			@Override
			public void onError(Throwable e) {
				super.onError(e);
				TipsUtil.showTips(self, e);
				if(listView.isRefreshing()){
					listView.showRefreshFail();
				}else{
					listView.showLoadFail();
				}
			}
		});
	}

}
