/*
 * Contract for showing and hiding a busy indicator, implemented by DefaultLoadingDialog.
 */
package com.dallalio.util_sdk;

public interface ILoadingDialog {
    void showLoading();
    void hideLoading();
}
