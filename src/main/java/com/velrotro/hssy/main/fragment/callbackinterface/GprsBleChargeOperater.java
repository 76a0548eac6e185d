package com.velrotro.hssy.main.fragment.callbackinterface;

/**
 * What the charge dialogs report back: a tap on a two-button dialog (with the flags it was
 * built with and whether the right button was tapped), or the confirm of a one-button dialog.
 */
public interface GprsBleChargeOperater {
	void clickDialog(boolean isGprsBLE, boolean isOwner, boolean isRight);

	void clickDialog();
}
