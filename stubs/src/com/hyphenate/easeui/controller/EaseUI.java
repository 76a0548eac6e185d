// Stands in for EaseUI of the Hyphenate EaseUI kit, which no registry serves: holds the provider the chat views ask
// for a user's name and avatar.
package com.hyphenate.easeui.controller;

import com.hyphenate.easeui.domain.EaseUser;

public class EaseUI {

    private static final EaseUI instance = new EaseUI();

    private EaseUserProfileProvider userProvider;

    public static EaseUI getInstance() {
        return instance;
    }

    public void setUserProfileProvider(EaseUserProfileProvider userProvider) {
        this.userProvider = userProvider;
    }

    public EaseUserProfileProvider getUserProfileProvider() {
        return userProvider;
    }

    public interface EaseUserProfileProvider {
        /** The user with this chat name, or null when unknown. */
        EaseUser getUser(String username);
    }
}
