/*
 * Finishes the mall activity passed to the constructor when the clicked view is tapped, closing
 * that screen.
 */
package cn.lanvovo.sdk.activity;

import android.view.View;

/**
 * 关闭商城页面
 */
class CloseClickListener implements View.OnClickListener {
    final MallActivity activity;

    CloseClickListener(MallActivity mallActivity) {
        this.activity = mallActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
