package com.velrotro.hssy.main.activity.callbackinterface;

/**
 * 列表选择回调: currentIndex is the row just picked, index the row picked before (-1 for none).
 */
public interface ISelectItemOperator {
	void ItemSelected(int currentIndex, int index);
}
