/*
 * Callback with two overloads, so a picker can report either a whole brand object or just model
 * text.
 */
package com.velrotro.hssy.main.activity.callbackinterface;

import com.velrotro.hssy.bean.CarBrand;

/**
 * 选择车辆的回调：品牌列表点中一个品牌，或选中一个车型（文字）
 */
public interface ISelectCarOperator {

	void onCarSelected(CarBrand carBrand);

	void onCarSelected(String carStr);
}
