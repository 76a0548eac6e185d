// Stands in for the EasyPopup of the outside "com.easy" utility library (not served by any registry): a
// PopupWindow whose content is inflated from a layout, with a findViewById into that content.
package com.easy.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

public class EasyPopup extends PopupWindow {
    protected Context context;

    public EasyPopup(Context context, int layoutId, int width, int height) {
        super(LayoutInflater.from(context).inflate(layoutId, null), width, height, true);
        this.context = context;
        // A background lets a touch outside the popup, or back, dismiss it.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }

    public View findViewById(int id) {
        return getContentView().findViewById(id);
    }
}
