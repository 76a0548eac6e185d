/*
 * Installs a touch listener that clears an EditText when a touch is lifted over its right compound
 * drawable.
 */
package com.velrotro.hssy.util;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class EditTextDeleteCodeUtil {

	// 给editText自定删除输入文本功能
	public static void delete(final EditText et) {
		et.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Drawable drawable = et.getCompoundDrawables()[2];
				// 如果右边没有图片，不再处理
				if (drawable == null)
					return false;
				// 如果不是抬起事件，不再处理
				if (event.getAction() != MotionEvent.ACTION_UP)
					return false;
				// The hit zone is the drawable's intrinsic width, measured left from the right
				// padding. With width 300, padding 10 and a 24-wide drawable, any x above 266
				// clears the text.
				if (event.getX() > et.getWidth() - et.getPaddingRight()
						- drawable.getIntrinsicWidth()) {
					if (!"".equals(et.getText().toString().trim())) {
						et.setText("");
					}
				}
				// Returning false passes every touch on to the EditText's own handling.
				return false;
			}
		});
	}

}
