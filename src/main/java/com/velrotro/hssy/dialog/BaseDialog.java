/*
 * Gives prompt dialogs a frameless window and default button behaviour. The layout-id
 * setContentView wires btn_left and btn_right to onClick, which passes each click to that side's
 * listener or, if none is set, dismisses. The text setters look their view up on every call and do
 * nothing when it is missing, so they must follow setContentView or their text is lost.
 */
package com.velrotro.hssy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velrotro.hssychargingpole.R;

/**
 * 提示对话框的基类: a frameless dialog whose layout (set by the subclass) may hold a title tv_title, a text
 * tv_content and two buttons btn_left / btn_right. A button without a listener closes the dialog.
 */
public class BaseDialog extends Dialog implements View.OnClickListener {
	private View.OnClickListener leftListener;
	private View.OnClickListener rightListener;

	public BaseDialog(Context context) {
		super(context, R.style.dialog_no_frame);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Only this layout-id overload wires the buttons; a layout set through another
		// setContentView overload gets no click routing.
		View left = findViewById(R.id.btn_left);
		if (left != null) {
			left.setOnClickListener(this);
		}
		View right = findViewById(R.id.btn_right);
		if (right != null) {
			right.setOnClickListener(this);
		}
	}

	private TextView text(int id) {
		View view = findViewById(id);
		// instanceof is false for null, so a missing id also yields null; buttons pass the test
		// because Button extends TextView.
		return view instanceof TextView ? (TextView) view : null;
	}

	private void setText(int id, CharSequence value) {
		TextView tv = text(id);
		if (tv != null) {
			tv.setText(value);
		}
	}

	public void setContent(String content) {
		setText(R.id.tv_content, content);
	}

	public void setContent(int resId) {
		setText(R.id.tv_content, getContext().getText(resId));
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		setText(R.id.tv_title, title);
	}

	@Override
	public void setTitle(int resId) {
		// Resolves the string and then goes through the CharSequence overload, so both paths also
		// fill tv_title.
		setTitle(getContext().getText(resId));
	}

	public void setLeftBtnText(String text) {
		setText(R.id.btn_left, text);
	}

	public void setLeftBtnText(int resId) {
		setText(R.id.btn_left, getContext().getText(resId));
	}

	public void setRightBtnText(String text) {
		setText(R.id.btn_right, text);
	}

	public void setRightBtnText(int resId) {
		setText(R.id.btn_right, getContext().getText(resId));
	}

	public void setLeftListener(View.OnClickListener listener) {
		this.leftListener = listener;
	}

	public void setRightListener(View.OnClickListener listener) {
		this.rightListener = listener;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_left) {
			if (leftListener != null) {
				leftListener.onClick(v);
			} else {
				// When a listener is set the dialog stays open, and that listener must call
				// dismiss itself if the dialog should close.
				dismiss();
			}
		} else if (id == R.id.btn_right) {
			if (rightListener != null) {
				rightListener.onClick(v);
			} else {
				dismiss();
			}
		}
	}
}
