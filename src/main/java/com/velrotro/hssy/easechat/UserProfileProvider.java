/*
 * Lazily created singleton that serves chat user profiles to the EaseUI library from an in-memory
 * map keyed by chat user name. Callers fill the map with putEaseUser, and getUser returns null for
 * any name not yet stored, which callers use to decide whether a profile still has to be built or
 * fetched.
 */
package com.velrotro.hssy.easechat;

import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.HashMap;

public class UserProfileProvider implements EaseUI.EaseUserProfileProvider {

    private static UserProfileProvider instance;
    private static HashMap<String, EaseUser> userInfo;

    private UserProfileProvider() {
        userInfo = new HashMap<String, EaseUser>();
    }

    @Override
    public EaseUser getUser(String username) {
        EaseUser easeUser = userInfo.get(username);
        return easeUser;
    }

    public static UserProfileProvider getInstance() {
        if (instance == null) {
            synchronized (UserProfileProvider.class) {
                if (instance == null) {
                    instance = new UserProfileProvider();
                }
            }
        }
        return instance;
    }

    public void putEaseUser(String hxUserName, EaseUser easeUser) {
        userInfo.put(hxUserName, easeUser);
    }
}
