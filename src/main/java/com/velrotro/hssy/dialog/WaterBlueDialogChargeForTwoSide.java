/*
 * Two-button charge prompt whose isGprsBLE and isOwner flags are fixed when it is built. Each
 * button dismisses first. The left button then reports clickDialog(isGprsBLE, isOwner, false), and
 * the right one reports the same flags with true. The title, the content and the pile-info block
 * become visible only once their setters are called. Buttons are shown or hidden by the Integer
 * passed to them.
 */
package com.velrotro.hssy.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.velrotro.hssy.main.fragment.callbackinterface.GprsBleChargeOperater;
import com.velrotro.hssychargingpole.R;

/**
 * 充电提示对话框(两个按钮). Shows a title and a text, or the pile's owner, name and price for a
 * tenant's charge. Either button closes it and reports the tap to the operater with the flags it
 * was built with; a button whose text is set to null is hidden.
 */
public class WaterBlueDialogChargeForTwoSide extends BaseDialog {

	private final GprsBleChargeOperater operater;
	private final boolean isGprsBLE;
	private final boolean isOwner;

	public WaterBlueDialogChargeForTwoSide(GprsBleChargeOperater operater, Activity activity,
			Boolean isGprsBLE, Boolean isOwner) {
		super(activity);
		setContentView(R.layout.dialog_water_blue_charge_two_side);
		this.operater = operater;
		// Unboxes with a null check so a null Boolean cannot throw; null becomes false.
		this.isGprsBLE = isGprsBLE != null && isGprsBLE;
		this.isOwner = isOwner != null && isOwner;
		setLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (WaterBlueDialogChargeForTwoSide.this.operater != null) {
					WaterBlueDialogChargeForTwoSide.this.operater.clickDialog(WaterBlueDialogChargeForTwoSide.this.isGprsBLE,
							WaterBlueDialogChargeForTwoSide.this.isOwner, false);
				}
			}
		});
		setRightListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (WaterBlueDialogChargeForTwoSide.this.operater != null) {
					WaterBlueDialogChargeForTwoSide.this.operater.clickDialog(WaterBlueDialogChargeForTwoSide.this.isGprsBLE,
							WaterBlueDialogChargeForTwoSide.this.isOwner, true);
				}
			}
		});
	}

	public void setTitleStr(int title) {
		findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
		setTitle(title);
	}

	public void setContentStr(String content) {
		findViewById(R.id.tv_content).setVisibility(View.VISIBLE);
		setContent(content);
	}

	/**
	 * Resolves the string resource through the dialog's context, then reuses the String overload,
	 * so the content is made visible too.
	 */
	public void setContentStr(int content) {
		setContentStr(getContext().getString(content));
	}

	public void setLeftBtnTextStr(Integer text) {
		setButton(R.id.btn_left, text);
	}

	public void setRightBtnTextStr(Integer text) {
		setButton(R.id.btn_right, text);
	}

	/**
	 * A null value hides the button with GONE so it takes no space. A non-null value is used as a
	 * string resource id and makes visible again a button that was hidden earlier.
	 */
	private void setButton(int id, Integer text) {
		TextView button = (TextView) findViewById(id);
		if (text == null) {
			button.setVisibility(View.GONE);
		} else {
			button.setVisibility(View.VISIBLE);
			button.setText(text);
		}
	}

	public void setOwnerName(String ownerName) {
		setPileInfo(R.id.tv_owner_name, ownerName);
	}

	public void setPileName(String pileName) {
		setPileInfo(R.id.tv_pile_name, pileName);
	}

	public void setPrice(String price) {
		setPileInfo(R.id.tv_price, price);
	}

	/**
	 * Any one of the owner, name or price setters reveals the whole ll_pile_info block, so rows
	 * that were never set show whatever text they already hold.
	 */
	private void setPileInfo(int id, String text) {
		findViewById(R.id.ll_pile_info).setVisibility(View.VISIBLE);
		((TextView) findViewById(id)).setText(text);
	}
}
