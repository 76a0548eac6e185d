package com.velrotro.xs.popwindow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.easy.popup.EasyPopup;
import com.velrotro.hssychargingpole.R;

/**
 * 桩先生右上角“报装”菜单：0 安装充电桩，1 报装记录。
 */
public class RightButtonPop extends EasyPopup implements View.OnClickListener {

    private static final int INSTALL_PILE = 0;
    private static final int INSTALL_RECORD = 1;

    private ItemOnClick itemOnClick;

    public RightButtonPop(Context context) {
        super(context, R.layout.right_button_pop, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.tv_install_pile).setOnClickListener(this);
        findViewById(R.id.tv_install_record).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (itemOnClick == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_install_pile:
                itemOnClick.click(INSTALL_PILE);
                break;
            case R.id.tv_install_record:
                itemOnClick.click(INSTALL_RECORD);
                break;
        }
    }

    public void setItemOnClick(ItemOnClick itemOnClick) {
        this.itemOnClick = itemOnClick;
    }

    public interface ItemOnClick {
        void click(int id);
    }
}
