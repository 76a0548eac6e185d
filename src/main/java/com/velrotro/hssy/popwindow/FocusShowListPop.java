/*
 * Builds the top-right menu from focus_show_list_pop with the add-topic and build-circle views as
 * its two items, and makes the parent view a click target of the same pop.
 */
package com.velrotro.hssy.popwindow;

import android.content.Context;

import com.velrotro.hssychargingpole.R;
import com.velrotro.xs.popwindow.RightButtonPop;

/**
 * 兴圈右上角菜单：0 发话题，1 建圈子。点菜单外关闭。
 */
public class FocusShowListPop extends RightButtonPop {

    public FocusShowListPop(Context context) {
        super(context, R.layout.focus_show_list_pop, R.id.tv_add_topic, R.id.tv_build_circle);
        findViewById(R.id.parent).setOnClickListener(this);
    }
}
