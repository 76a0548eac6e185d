// Stands in for EMCallBack of the Hyphenate (Easemob) chat SDK, which no registry serves: the callback of a chat
// service call such as sign-in.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
