// Stands in for EMClient of the Hyphenate (Easemob) chat SDK, which no registry serves. A plain stand-in for the
// chat service's sign-in: no chat server is reached. A sign-in with a user name and a password succeeds; one
// without either fails with the SDK's authentication error 202.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

public class EMClient {

    /** The SDK's error code for a wrong user name or password. */
    public static final int USER_AUTHENTICATION_FAILED = 202;

    private static final EMClient instance = new EMClient();

    public static EMClient getInstance() {
        return instance;
    }

    public void login(String userName, String password, EMCallBack callBack) {
        if (userName == null || userName.isEmpty() || password == null || password.isEmpty()) {
            callBack.onError(USER_AUTHENTICATION_FAILED, "user name or password is wrong");
            return;
        }
        callBack.onSuccess();
    }
}
