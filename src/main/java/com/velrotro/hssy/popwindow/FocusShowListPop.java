package com.velrotro.hssy.popwindow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.easy.popup.EasyPopup;
import com.velrotro.hssychargingpole.R;

/**
 * 兴圈右上角菜单：发话题、建圈子。点菜单外关闭。
 */
public class FocusShowListPop extends EasyPopup implements View.OnClickListener {

    /** 发话题 */
    private static final int ADD_TOPIC = 0;
    /** 创建圈子 */
    private static final int BUILD_CIRCLE = 1;

    private ItemOnClick itemOnClick;

    public FocusShowListPop(Context context) {
        super(context, R.layout.focus_show_list_pop, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.tv_add_topic).setOnClickListener(this);
        findViewById(R.id.tv_build_circle).setOnClickListener(this);
        findViewById(R.id.parent).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (itemOnClick == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_add_topic:
                itemOnClick.click(ADD_TOPIC);
                break;
            case R.id.tv_build_circle:
                itemOnClick.click(BUILD_CIRCLE);
                break;
        }
    }

    public void setItemOnClick(ItemOnClick itemOnClick) {
        this.itemOnClick = itemOnClick;
    }

    /**
     * index is ADD_TOPIC (0) or BUILD_CIRCLE (1).
     */
    public interface ItemOnClick {
        void click(int index);
    }
}
