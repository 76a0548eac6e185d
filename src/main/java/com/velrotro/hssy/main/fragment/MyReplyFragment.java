/*
 * Shows the stored user's messages in a pull-to-refresh list, fetched 20 at a time from
 * getCircleMessageList with type filter 7. onCreateView prepares the adapter and user id, wires
 * the list, and starts a refresh from offset 0. Pulling down clears the adapter and repeats that
 * refresh, and tapping the bottom asks for the next page. One callback class appends each result,
 * decides whether more can be loaded, and ends the refresh or load state according to isRefresh.
 */
package com.velrotro.hssy.main.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.easy.util.EmptyUtil;
import com.velrotro.hssy.adapter.MyReplyAdapter;
import com.velrotro.hssy.base.BaseFragment;
import com.velrotro.hssy.bean.Message;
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
 * 评论我 回复 fragment
 *
 */
public class MyReplyFragment extends BaseFragment {

	private RefreshListView rlv_comment_me;
	private MyReplyAdapter adapter;

	private String userid;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Must run before setAdapter below, because the adapter is created here and would
		// otherwise be null.
		init();

		View view = inflater.inflate(R.layout.fragment_comment_me, null);

		rlv_comment_me = (RefreshListView) view.findViewById(R.id.rlv_comment_me);
		rlv_comment_me.setAdapter(adapter);

		initEvent();

		// Loading more stays disabled until a page succeeds; onSuccess turns it back on through
		// prepareLoad only when a full page arrives.
		rlv_comment_me.setLoadable(false);
		rlv_comment_me.showRefreshing(true);
		loadMessage(0,true);
		return view;
	}

	private void init() {
		adapter = new MyReplyAdapter(getActivity(), new ArrayList<Message>());

		// Falls back to null when no "user_id" is stored, and that null is passed straight to the
		// request.
		userid = sp.getString("user_id", null);
	}

	private void test(boolean fresh) {
		List<Message> list = new ArrayList<Message>();
		for(int i=0;i<20;i++){
			Message cm = new Message();
			cm.setAvatarUrl("");
			cm.setContent("拉卡啦就算了多空交锋阿斯利康但警方立刻集散地");
			cm.setCreateTime(System.currentTimeMillis()-60001);
			cm.setTweetBody("test");
			cm.setUserName("test");
			cm.setTypeId("asdjkn");
			list.add(cm);
		}
		if(fresh) {
			adapter.clear();
			rlv_comment_me.prepareLoad();
			rlv_comment_me.completeRefresh();
		}else{
			rlv_comment_me.completeLoad();
		}
		adapter.add(list);
	}

	private void initEvent() {
		//下拉刷新
		rlv_comment_me.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
			@Override
			public void onDropDown() {
				// Clearing first makes the refresh start from an empty list, matching the offset
				// of 0 passed below.
				adapter.clear();
				rlv_comment_me.setLoadable(false);
				rlv_comment_me.showRefreshing(true);
				loadMessage(0,true);
			}
		});
		//点击加载更多
		rlv_comment_me.setOnBottomListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The offset is the number of items already shown, so after two full pages
				// getCount is 40 and the request starts at 40.
				loadMessage(adapter.getCount(),false);
			}
		});
	}

	private void loadMessage(int start, final boolean isRefresh) {
		WebAPIManager.getInstance().getCircleMessageList(userid, start, 20, new int[]{7},
				new WebResponseHandler<List<Message>>() {


					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onError(Throwable e) {
						super.onError(e);
						TipsUtil.showTips(getActivity(), e);
						// Both failure paths keep the items already loaded and only change the
						// list's status for the kind of request that failed.
						if (isRefresh) {
							rlv_comment_me.showRefreshFail();
						} else {
							rlv_comment_me.showLoadFail();
						}
					}

					@Override
					public void onFailure(WebResponse<List<Message>> response) {
						super.onFailure(response);
						TipsUtil.showTips(getActivity(), response);
						if (isRefresh) {
							rlv_comment_me.showRefreshFail();
						} else {
							rlv_comment_me.showLoadFail();
						}
					}

					@Override
					public void onSuccess(WebResponse<List<Message>> response) {
						super.onSuccess(response);
						List<Message> circleMessageList = response.getResultObj();
						if (EmptyUtil.notEmpty(circleMessageList)) {
							adapter.add(circleMessageList);
							// A short page means nothing follows, so 13 items show no-more;
							// exactly 20 keeps loading enabled, and an empty next page then ends
							// it through the else branch.
							if (circleMessageList.size() < 20) {
								rlv_comment_me.showNoMore();
							} else {
								rlv_comment_me.prepareLoad();
							}
						} else {
							rlv_comment_me.showNoMore();
						}
						// Runs after every success, even an empty one, so the refresh or load
						// indicator is always closed.
						if (isRefresh) {
							rlv_comment_me.completeRefresh();
						} else {
							rlv_comment_me.completeLoad();
						}
					}
				});
	}

}
