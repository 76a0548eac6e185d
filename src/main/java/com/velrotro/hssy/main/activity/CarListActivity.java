/*
 * Lets the user pick a car brand and then a model, and returns the chosen CarModel to the caller
 * as the activity result. At start-up the brand list is requested from the server. On success,
 * brands are grouped by the first letter of their initial, each group gets a header item, and the
 * flattened list feeds both the pinned-section list and the letter side bar. Choosing a brand
 * arrives through onCarSelected, which requests that brand's models and, if any come back, slides
 * the model panel open over the brand list. A tap on the overlay view closes the panel, and a tap
 * on a model ends the activity with the result.
 */
package com.velrotro.hssy.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easy.util.ToastUtil;
import de.halfbit.pinnedsection.PinnedSectionListView;
import com.velrotro.hssy.adapter.CarListAdapter;
import com.velrotro.hssy.adapter.CarModelListAdapter;
import com.velrotro.hssy.animator.ExtendAnimation;
import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssy.bean.CarBrand;
import com.velrotro.hssy.bean.CarModel;
import com.velrotro.hssy.dialog.LoadingDialog;
import com.velrotro.hssy.main.activity.callbackinterface.ISelectCarOperator;
import com.velrotro.hssy.util.TipsUtil;
import com.velrotro.hssy.view.SideBarView;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 选择车辆界面
 *
 */
public class CarListActivity extends BaseActivity implements
		SideBarView.barItemClickListener,ISelectCarOperator {
	/**
	 * Brand list with pinned group headers; its adapter holds the flattened header-plus-brand list
	 * built in getCarBrandList.
	 */
	private PinnedSectionListView pslv_cars;
	private CarListAdapter<CarListActivity> carListAdapter;
	/**
	 * Letter index; refreshSideBar rebuilds its children as TextViews, each tagged with the header
	 * item of its section.
	 */
	private SideBarView ll_sections_side_bar;
	//-车型列表--------------------------------------------------->
	private View v_touch;
	private ListView lv_car_model;
	private CarModelListAdapter carModelListAdapter;
	private TextView tv_car_brand;
	/**
	 * Drives the slide of ll_car_model; its status is read to tell the open state from an
	 * animation still running.
	 */
	private ExtendAnimation carModelListAnimation;
	private LinearLayout ll_car_model;
	private CarBrand carBrand;
	/**
	 * Shared by both requests; each onStart dismisses the previous dialog before replacing this
	 * reference, so an older dialog is not left on screen.
	 */
	private LoadingDialog loadingDialog;

	private void initAnimator()
	{
		// The panel starts hidden, and the animation is then created around it.
		ll_car_model.setVisibility(View.INVISIBLE);
		carModelListAnimation = new ExtendAnimation(ll_car_model,2);
	}
	//展开车型列表
	private void extendCarModelList()
	{
		// The overlay is shown first so that taps outside the opening panel close it instead of
		// reaching the brand list.
		v_touch.setVisibility(View.VISIBLE);
		carModelListAnimation.extend();
		setTitle(R.string.select_car_model);
	}
	//关闭车型列表
	private void unextendCarModelList()
	{
		v_touch.setVisibility(View.GONE);
		carModelListAnimation.unextend();
		setTitle(R.string.select_car_brand);
	}
	@Override
	protected void initData() {
		super.initData();
		carListAdapter = new CarListAdapter<CarListActivity>(this);
		// Starts with an empty list; models are filled per brand in the success callback of
		// getCarModelList(String).
		carModelListAdapter = new CarModelListAdapter(this, new ArrayList<CarModel>());

	}
	/**
	 * Builds 30 models whose model text runs from "test0" to "test29" and whose id is the loop
	 * index as a string.
	 */
	private List<CarModel> getCarModelList()
	{
		List<CarModel> list = new ArrayList<CarModel>();
		CarModel carModel;
		for (int i = 0; i < 30; i++) {
			carModel = new CarModel();
			carModel.setModel("test"+i);
			carModel.setId(i+"");
			list.add(carModel);
		}
		return list;
	}
	/**
	 * Builds a fixed brand list and groups it the same way getCarBrandList does, except that
	 * initials are not upper-cased here, so "b" and "B" would form separate sections.
	 */
	private List<CarBrand> getCityItemsWithSection()
	{
		List<CarBrand> list = new ArrayList<CarBrand>();
		CarBrand item;
		// 0 表示品牌项，1 表示分组标题项
		item = new CarBrand(0);
		item.setBrand("宝马");
		item.setInitial("b");
		list.add(item);

		item = new CarBrand(0);
		item.setBrand("阿斯顿马丁");
		item.setInitial("a");
		list.add(item);

		item = new CarBrand(0);
		item.setBrand("传奇");
		item.setInitial("c");
		list.add(item);

		item = new CarBrand(0);
		item.setBrand("比亚迪");
		item.setInitial("b");
		list.add(item);

		item = new CarBrand(0);
		item.setBrand("北汽");
		item.setInitial("b");
		list.add(item);

		item = new CarBrand(0);
		item.setBrand("长安");
		item.setInitial("c");
		list.add(item);

		item = new CarBrand(0);
		item.setBrand("江淮");
		item.setInitial("j");
		list.add(item);

		item = new CarBrand(0);
		item.setBrand("东风");
		item.setInitial("d");
		list.add(item);
		item = new CarBrand(0);
		item.setBrand("奥迪");
		item.setInitial("a");
		list.add(item);
		item = new CarBrand(0);
		item.setBrand("力帆");
		item.setInitial("l");
		list.add(item);
		item = new CarBrand(0);
		item.setBrand("路虎");
		item.setInitial("l");
		list.add(item);
		item = new CarBrand(0);
		item.setBrand("奇瑞");
		item.setInitial("q");
		list.add(item);
		item = new CarBrand(0);
		item.setBrand("福特");
		item.setInitial("f");
		list.add(item);
		
		item = new CarBrand(0);
		item.setBrand("雷克萨斯");
		item.setInitial("l");
		list.add(item);
		
		Map<String, List<CarBrand>> itemsMapBySection = new TreeMap<String, List<CarBrand>>();
		List<CarBrand> items;
		String section;
		for (CarBrand carBrand : list) {
			// The first character of the initial becomes the section key; an empty initial would
			// make substring throw.
			section = carBrand.getInitial().substring(0, 1);
			carBrand.setSection(section);
			items = itemsMapBySection.get(section);
			// For the first brand of a new letter, a header item (type 1) carrying the section is
			// placed at the front of that group.
			if (items == null) {
				items = new ArrayList<CarBrand>();
				item = new CarBrand(1);
				item.setSection(section);
				items.add(item);
				itemsMapBySection.put(section, items);
			}
			items.add(carBrand);
		}
		// TreeMap iterates its keys in ascending order, so groups come out alphabetically while
		// brands keep their input order inside each group. Example: initials b, a, c, b give
		// header a, 阿斯顿马丁, header b, 宝马, 比亚迪, header c, 传奇.
		Iterator<List<CarBrand>> ItemListItr = itemsMapBySection.values()
				.iterator();
		int size = list.size();
		// The capacity is only a hint; the list grows past it because header items are added as
		// well.
		List<CarBrand> CarBrands = new ArrayList<CarBrand>(size);
		while (ItemListItr.hasNext()) {
			CarBrands.addAll(ItemListItr.next());
		}
		return CarBrands;
	}

	@Override
	protected void initUI() {
		super.initUI();
		setContentView(R.layout.activity_car_list);
		setTitle(R.string.select_car_brand);
		pslv_cars = (PinnedSectionListView) findViewById(R.id.pslv_cars);
		ll_sections_side_bar = (SideBarView) findViewById(R.id.ll_sections_side_bar);
		v_touch = findViewById(R.id.v_touch);
		tv_car_brand = (TextView) findViewById(R.id.tv_car_brand);
		lv_car_model = (ListView) findViewById(R.id.lv_car_model);
		ll_car_model = (LinearLayout) findViewById(R.id.ll_car_model);

		// Guarded because the adapter is created in initData; if it is missing, the brand list
		// gets no adapter.
		if(carListAdapter != null){
			pslv_cars.setAdapter(carListAdapter);
		}
		lv_car_model.setAdapter(carModelListAdapter);
		ll_sections_side_bar.setOnBarItemClickListener(this);
		initAnimator();
		// Clicks go to onClick below, which handles only v_touch.
		v_touch.setOnClickListener(this);
		// Called after all views and adapters are bound, because the callbacks write into them.
		getCarBrandList();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.v_touch:
			{
				//触摸事件，取消车型列表的展开（状态 2 为已展开）
				if(carModelListAnimation != null&& carModelListAnimation.getStatus() == 2)
				{
					unextendCarModelList();
				}
			}break;
		}
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		//车型列表单击事件
		lv_car_model.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// 动画进行中（状态 1、3）时忽略点击
				if(carModelListAnimation.getStatus() == 1
						|| carModelListAnimation.getStatus() == 3 )
				{
					return;
				}
				// Position i indexes the model adapter directly.
				CarModel carModel = carModelListAdapter.get(i);
				//数据回传
				Intent intent = new Intent();
				// CarModel travels as an Intent extra, so it must be Serializable or Parcelable;
				// the caller reads it under "car_model".
				intent.putExtra("car_model", carModel);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	//选择车子品牌的回调接口
	@Override
	public void onCarSelected(CarBrand carBrand) {
		// Invoked through ISelectCarOperator when a brand is chosen. The model adapter is reset
		// before the request so that models of the previous brand never show under the new brand
		// name.
		tv_car_brand.setText(carBrand.getBrand());
		carModelListAdapter.clear();
		carModelListAdapter.setDefaultImagePath(carBrand.getIcon());
		// The panel opens only in the success callback, and only when models are returned.
		getCarModelList(carBrand.getId());
	}
	//选择车子型号的回调接口
	@Override
	public void onCarSelected(String carStr) {

	}
	@Override
	public void onBarItemClick(int section) {
		onSideItemSelected(section);
	}


	/**
	 * Expects the adapter's sections to be CarBrand header items; any other type fails the cast
	 * below.
	 */
	private void refreshSideBar(Object[] section) {
		View barItem;
		TextView tv_section;
		LayoutInflater mInflater = LayoutInflater.from(this);
		ll_sections_side_bar.removeAllViews();
		CarBrand secitonItem;
		for (int i = 0; i < section.length; i++) {
			secitonItem = (CarBrand) section[i];
			// The inflated item layout is itself a TextView, hence the direct cast.
			barItem = mInflater.inflate(R.layout.layout_select_car_side_bar_item, null);
			tv_section = (TextView) barItem;
			tv_section.setText(secitonItem.getSection().substring(0, 1));
			tv_section.setTag(secitonItem);
			ll_sections_side_bar.addView(tv_section);
		}
		ll_sections_side_bar.invalidate();
	}

	private void onSideItemSelected(int section) {
		// The adapter maps a section index to a list position, and setSelection scrolls the brand
		// list there.
		int position = carListAdapter.getPositionForSection(section);
		pslv_cars.setSelection(position);
	}
	private void getCarModelList(String brandId)
	{
		WebAPIManager.getInstance().getCarModelList(brandId, new WebResponseHandler<List<CarModel>>() {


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
			public void onFailure(WebResponse<List<CarModel>> response) {
				super.onFailure(response);
				TipsUtil.showTips(self, response);
			}

			@Override
			public void onSuccess(WebResponse<List<CarModel>> response) {
				super.onSuccess(response);
				List<CarModel> list = response.getResultObj();
				// A null or empty result shows a toast and leaves the panel closed with the
				// adapter already cleared.
				if (list != null && list.size() > 0)
				{
					carModelListAdapter.clear();
					carModelListAdapter.add(list);
					//展开车型列表
					extendCarModelList();

				}else
				{
					ToastUtil.show(self,R.string.not_this_car_model);
				}

			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Dismisses the dialog opened in onStart.
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
		});
	}
	private void getCarBrandList()
	{
		WebAPIManager.getInstance().getCarBrandList(new WebResponseHandler<List<CarBrand>>() {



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
			public void onFailure(WebResponse<List<CarBrand>> response) {
				super.onFailure(response);
				TipsUtil.showTips(self, response);
			}

			@Override
			public void onSuccess(WebResponse<List<CarBrand>> response) {
				super.onSuccess(response);
				List<CarBrand> list = response.getResultObj();
				if (list != null && list.size() > 0)
				{
					Map<String, List<CarBrand>> itemsMapBySection = new TreeMap<String, List<CarBrand>>();
					List<CarBrand> items;
					CarBrand item;
					String section;
					for (CarBrand carBrand : list) {
						// Upper-casing merges initials such as "b" and "B" into the single section
						// "B"; an empty initial would make substring throw.
						section = carBrand.getInitial().substring(0, 1).toUpperCase();
						carBrand.setSection(section);
						items = itemsMapBySection.get(section);
						if (items == null) {
							items = new ArrayList<CarBrand>();
							item = new CarBrand(1);
							item.setSection(section);
							items.add(item);
							itemsMapBySection.put(section, items);
						}
						items.add(carBrand);
					}
					Iterator<List<CarBrand>> ItemListItr = itemsMapBySection.values()
							.iterator();
					int size = list.size();
					List<CarBrand> CarBrands = new ArrayList<CarBrand>(size);
					while (ItemListItr.hasNext()) {
						CarBrands.addAll(ItemListItr.next());
					}
					// The adapter is filled before refreshSideBar, which reads the adapter's
					// sections to build the letter index.
					carListAdapter.clear();
					carListAdapter.add(CarBrands);
					refreshSideBar(carListAdapter.getSections());
				}else
				{
					ToastUtil.show(self, R.string.not_car_brand);
				}

			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
		});
	}
}
