/*
 * Callback that receives the platform once a share completes.
 */
package cn.sharesdk.onekeyshare.themes.classic;

import cn.sharesdk.framework.Platform;

public interface ShareListener {

	void onCompleted(Platform platform);

}
