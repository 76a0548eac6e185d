/*
 * Handles the header back button by stepping the web view back one page while it has history, and
 * closes the activity otherwise.
 */
package cn.lanvovo.sdk.activity;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final MallActivity activity;

    BackClickListener(MallActivity mallActivity) {
        this.activity = mallActivity;
    }

    @Override
    public void onClick(View v) {
        if (activity.webView.canGoBack()) {
            activity.webView.goBack();
        }
        else {
            activity.finish();
        }
    }
}
