/*
 * Shows a screen with a list of help questions that can be refreshed by pulling down. The list
 * header holds a paged carousel of experts, page dots, and buttons for installing a pile, checking
 * install progress and opening all expert circles. onCreateView inflates the list and the header,
 * and init wires the adapters and listeners and starts both loads; a pull-down repeats the same
 * two loads. loadExperts fetches the experts only after the application reports expert types
 * loaded, splits them into pages of three in setExpertListData, and rebuilds the dots in
 * initIndicator. Page swipes keep the dots in step through selectedIndicator, and help questions
 * load separately, replacing the list contents on success.
 */
package com.velrotro.hssy.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.util.SPFile;
import com.king.photo.zoom.ViewPagerFixed;
import com.velrotro.hssy.account.LoginActivity;
import com.velrotro.hssy.adapter.ExpertAdapter;
import com.velrotro.hssy.adapter.FocusPageAdapter;
import com.velrotro.hssy.adapter.HelpQuestionAdapter;
import com.velrotro.hssy.base.BaseFragment;
import com.velrotro.hssy.bean.ExpertCircle;
import com.velrotro.hssy.bean.HelpQuestion;
import com.velrotro.hssy.dialog.listener.OnOkListener;
import com.velrotro.hssy.main.activity.AllCircleListActivity;
import com.velrotro.hssy.main.activity.InstallPileActivity;
import com.velrotro.hssy.main.activity.InstallRecordListActivity;
import com.velrotro.hssy.main.activity.QuestionDetailActivity;
import com.velrotro.hssy.util.TipsUtil;
import com.velrotro.hssy.view.DropDownListView;
import com.velrotro.hssy.view.HorizontalListView;
import com.velrotro.hssy.view.RefreshListView;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.MyApplication;
import com.velrotro.hssychargingpole.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MrPileFragment extends BaseFragment{
	private TextView tv_check_progress;
	private RefreshListView rlv_mr_pile;
	private FocusPageAdapter focusPageAdapter; //小专家Adapter
	private HelpQuestionAdapter adapter;
	/**
	 * User id read from shared preferences, "-1" when absent; onResume reads it again so the next
	 * pull-down uses the current value.
	 */
	private String userId;
    private Button btn_more;
	private Button btn_install_pile ;//安装电桩
	private LinearLayout ll_indicator; //周围的小点
	private ViewPagerFixed vp_experts ;  //专家Vp
	/**
	 * Number of experts per carousel page; setExpertListData also uses a literal 3 in its index
	 * arithmetic, so both must change together.
	 */
	private final static int ONE_PAGE_COUNT = 3; //一页显示的项目

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mr_pile,null);
		View headView = inflater.inflate(R.layout.mr_pile_expert_header,null);
		ll_indicator = (LinearLayout) headView.findViewById(R.id.ll_indicator);
		btn_install_pile = (Button)headView.findViewById(R.id.btn_install_pile); //安装电桩
		btn_more=(Button) headView.findViewById(R.id.btn_more);
		tv_check_progress = (TextView)headView.findViewById(R.id.tv_check_progress); //查看进度
		vp_experts = (ViewPagerFixed) headView.findViewById(R.id.vp_experts); //专家Vp
		rlv_mr_pile = (RefreshListView)view.findViewById(R.id.rlv_mr_pile);
		// The carousel and buttons sit in a list header, so list positions are shifted by the
		// header count, which the item click handler subtracts.
		rlv_mr_pile.addHeaderView(headView);
		userId = sp.getString("user_id","-1");
		// init starts network loads that use userId, so userId must be read before it.
		init();
		return view ;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Creates the preferences file named "config" when the inherited field is null, so the
		// read below has a file to read from.
		if(sp==null){
			sp = new SPFile(getActivity(), "config");
		}
		userId = sp.getString("user_id","-1");
	}

	@Override
	public void onClick(View v) {
		// Install and progress both send a logged-out user to the login screen instead; the more
		// button opens the full circle list flagged as expert circles and needs no login.
		switch (v.getId()){
			case R.id.btn_more:
				Intent exlistIntent = new Intent(getActivity(), AllCircleListActivity.class);
				exlistIntent.putExtra("is_expert_circle", true);
				getActivity().startActivity(exlistIntent);
				break;
			case R.id.tv_check_progress: // 查看进度
				if (isLogin()) {
					Intent intent = new Intent(getActivity(), InstallRecordListActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.btn_install_pile://安装电桩
				if (isLogin()) {
					Intent intent = new Intent(getActivity(), InstallPileActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
				}

				break;
		}
	}

	/**
	 * @Description:初始化提示信号灯
	 * @param count
	 */
	private void initIndicator(int count) {
		// Skipped when detached, since the dots are inflated through the activity. Fewer than two
		// pages hides the dots; otherwise one dot per page is added, the first is selected and the
		// pager is reset to page zero to match.
		if (getActivity() != null){
			ll_indicator.removeAllViews();
			if (count < 2) {
				ll_indicator.setVisibility(View.GONE);
			} else {
				ll_indicator.setVisibility(View.VISIBLE);
				for (int i = 0; i < count; i++) {
					ll_indicator.addView(getActivity().getLayoutInflater().inflate(R.layout.iv_indicator_expert, null));
				}
				ll_indicator.getChildAt(0).setSelected(true);
				vp_experts.setCurrentItem(0);
			}
		}

	}

	/**
	 * @Description:设置选中状态
	 * @param position
	 */
	private void selectedIndicator(int position) {

		// Returns early when no dots were built, e.g. with a single page; otherwise clears every
		// dot and selects the one at the pager position.
		if (ll_indicator == null || ll_indicator.getChildCount() <= 0) {
			return;
		}
		int length = ll_indicator.getChildCount();
		if (length > 0) {
			for (int i = 0; i < length; i++) {
				ll_indicator.getChildAt(i).setSelected(false);
			}
			ll_indicator.getChildAt(position).setSelected(true);
		}

	}

	private void init() {
		// Both adapters start empty and are filled by the network callbacks.
		adapter = new HelpQuestionAdapter(getActivity(), new ArrayList<HelpQuestion>());
		focusPageAdapter = new FocusPageAdapter(new ArrayList<View>());
		rlv_mr_pile.setAdapter(adapter);
		vp_experts.setAdapter(focusPageAdapter);
		tv_check_progress.setOnClickListener(this);
		btn_more.setOnClickListener(this);
		btn_install_pile.setOnClickListener(this);
		rlv_mr_pile.setOnRefreshListener(new DropDownListView.OnDropDownListener() {
			@Override
			public void onDropDown() {
				// Marks the list as refreshing, which later decides whether the expert callbacks
				// call the refresh or the load variants of complete and fail.
				rlv_mr_pile.setRefreshing(true);
				rlv_mr_pile.setLoading(false);
				loadExperts(userId);
				getHelpQuestions();
			}
		});
		rlv_mr_pile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				// Tapping the header gives a negative index and is ignored; with one header, row 1
				// maps to question 0.
				int indext = position - rlv_mr_pile.getHeaderViewsCount();
				if (indext < 0) {
					return;
				}
				Intent intent = new Intent(getActivity(), QuestionDetailActivity.class);
				intent.putExtra("help_question", (Serializable) adapter.get(indext));
				startActivity(intent);
			}
		});

		vp_experts.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				selectedIndicator(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// First load on creation, with the same steps as a pull-down.
		rlv_mr_pile.setRefreshing(true);
		rlv_mr_pile.setLoading(false);
		loadExperts(userId);
		getHelpQuestions();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * @Description:获取专家列表
	 */
	private void loadExperts(String userid) {
		// The expert request is sent only once the application's expert type load calls the
		// no-argument onOk(); the string overload does nothing.
		MyApplication.getInstance().loadExpertType(new OnOkListener(){

			@Override
			public void onOk(String s) {

			}

			@Override
			public void onOk() {
				// Only this request ends the list's refresh or load state; the help question
				// request leaves it untouched.
				WebAPIManager.getInstance().getExpertsCircleList(true, userid, 0, 1000, new WebResponseHandler<List<ExpertCircle>>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onError(Throwable error) {
						super.onError(error);
						TipsUtil.showTips(getActivity(), error);
						if (rlv_mr_pile.isRefreshing()) {
							rlv_mr_pile.showRefreshFail();
						} else {
							rlv_mr_pile.showLoadFail();
						}
					}

					@Override
					public void onFailure(WebResponse<List<ExpertCircle>> response) {
						super.onFailure(response);
						TipsUtil.showTips(getActivity(), response);
						if (rlv_mr_pile.isRefreshing()) {
							rlv_mr_pile.showRefreshFail();
						} else {
							rlv_mr_pile.showLoadFail();
						}
					}

					@Override
					public void onSuccess(WebResponse<List<ExpertCircle>> response) {
						super.onSuccess(response);
						List<ExpertCircle> experts = response.getResultObj();
						// Old pages are cleared before rebuilding so repeated refreshes do not
						// stack pages.
						focusPageAdapter.clear();
						vp_experts.removeAllViews();
						if (experts != null && experts.size() > 0) {
							setExpertListData(experts);
							// The dot count follows the number of pages built, not the number of
							// experts; 7 experts give 3 pages and 3 dots.
							initIndicator(focusPageAdapter.getCount());
						} else {
							initIndicator(0);
						}

						if (rlv_mr_pile.isRefreshing()) {
							rlv_mr_pile.completeRefresh();
						} else {
							rlv_mr_pile.completeLoad();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
			}
		});
	}

	/**
	 * @Description:根据专家列表展示viewPager数据
	 */
	private void setExpertListData(List<ExpertCircle> expertList) {
		if (getActivity() != null){
			ArrayList<View> listViews = new ArrayList<View>();
			for (int i = 0; i < expertList.size(); i++) {
				// Builds a full page each time a third item is reached: for 7 experts, i=2 builds
				// page 0 from items 0 to 2 and i=5 builds page 1 from items 3 to 5.
				if ((i + 1) % ONE_PAGE_COUNT == 0) {
					int index = ((i + 1) / ONE_PAGE_COUNT - 1);
					List<ExpertCircle> list = new ArrayList<ExpertCircle>();
					list.add(expertList.get(index * 3));
					list.add(expertList.get(index * 3 + 1));
					list.add(expertList.get(index * 3 + 2));
					LinearLayout view = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.horizontall_listview, null);
					HorizontalListView listView = (HorizontalListView) view.findViewById(R.id.lv_experts);
					ExpertAdapter expertAdapter = new ExpertAdapter(getActivity(), new ArrayList<ExpertCircle>());
					expertAdapter.add(list);
					listView.setAdapter(expertAdapter);
					listViews.add(view);
				}
			}
			// Leftover items form a short last page: 7 % 3 = 1, so item 6 alone becomes page 2; an
			// exact multiple of three adds no extra page.
			int addSize = expertList.size() % ONE_PAGE_COUNT;
			if (addSize > 0) {
				LinearLayout view = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.horizontall_listview, null);
				HorizontalListView listView = (HorizontalListView) view.findViewById(R.id.lv_experts);
				int size = expertList.size();
				List<ExpertCircle> list = new ArrayList<ExpertCircle>();
				for (int i = 0; i < addSize; i++) {
					list.add(expertList.get(size - addSize + i));
				}
				ExpertAdapter expertAdapter = new ExpertAdapter(getActivity(), new ArrayList<ExpertCircle>());
				expertAdapter.add(list);
				listView.setAdapter(expertAdapter);
				listViews.add(view);
			}
			// All pages are handed to the pager adapter in one call after they are built.
			focusPageAdapter.setListViews(listViews);
		}

	}

	/**
	 * 根据条件获取帮助提问数据
	 */
	private void getHelpQuestions() {
		WebAPIManager.getInstance().getHelpQuestions(new WebResponseHandler<List<HelpQuestion>>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onError(Throwable error) {
				super.onError(error);
				if (getActivity() != null) {
					TipsUtil.showTips(getActivity(), error);
				}

			}

			@Override
			public void onFailure(WebResponse<List<HelpQuestion>> response) {
				super.onFailure(response);
				if (getActivity() != null) {
					TipsUtil.showTips(getActivity(), response);
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onSuccess(WebResponse<List<HelpQuestion>> response) {
				super.onSuccess(response);
				List<HelpQuestion> list = response.getResultObj();
				// A null result keeps the current questions; a non-null one, even an empty one,
				// replaces them.
				if (list != null) {
					adapter.clear();
					adapter.add(list);
				}
			}
		});
	}

}
