package com.velrotro.xs.popwindow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.easy.popup.EasyPopup;
import com.velrotro.hssychargingpole.R;

/**
 * 桩先生右上角“报装”菜单：0 安装充电桩，1 报装记录。Also the base of the other top-right menus: an item
 * click closes the menu and reports the item's index.
 */
public class RightButtonPop extends EasyPopup implements View.OnClickListener {

    private final int[] items;
    private ItemOnClick itemOnClick;

    public RightButtonPop(Context context) {
        this(context, R.layout.right_button_pop, R.id.tv_install_pile, R.id.tv_install_record);
    }

    /** A menu of the layout whose items, by view id, report their index in items. */
    protected RightButtonPop(Context context, int layout, int... items) {
        super(context, layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.items = items;
        for (int id : items) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
        for (int i = 0; itemOnClick != null && i < items.length; i++) {
            if (items[i] == v.getId()) {
                itemOnClick.click(i);
            }
        }
    }

    public void setItemOnClick(ItemOnClick itemOnClick) {
        this.itemOnClick = itemOnClick;
    }

    public interface ItemOnClick {
        void click(int index);
    }
}
