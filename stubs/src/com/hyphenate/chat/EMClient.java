// Stands in for EMClient of the Hyphenate (Easemob) chat SDK, which no registry serves. A plain stand-in for the
// chat service: no chat server is reached. A sign-in with a user name and a password succeeds and makes that name
// the current user; one without either fails with the SDK's authentication error 202. The service's one store of
// conversations is kept here, shared by both sides: a line sent by one user is in the other's conversation too.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMClient {

    /** The SDK's error code for a wrong user name or password. */
    public static final int USER_AUTHENTICATION_FAILED = 202;

    private static final EMClient instance = new EMClient();

    private String currentUser;
    /** Lines ({from, text}) by the pair of chat names, in the order sent. */
    private final Map<String, List<String[]>> conversations = new HashMap<>();

    public static EMClient getInstance() {
        return instance;
    }

    public synchronized void login(String userName, String password, EMCallBack callBack) {
        if (userName == null || userName.isEmpty() || password == null || password.isEmpty()) {
            currentUser = null;
            callBack.onError(USER_AUTHENTICATION_FAILED, "user name or password is wrong");
            return;
        }
        currentUser = userName;
        callBack.onSuccess();
    }

    /** The signed-in chat name, or null. */
    public synchronized String getCurrentUser() {
        return currentUser;
    }

    /** Sends a line from the current user to the peer. */
    public synchronized void sendMessage(String to, String text) {
        conversation(to).add(new String[] { currentUser, text });
    }

    /** The lines between the current user and the peer, {from, text} each. */
    public synchronized List<String[]> getConversation(String peer) {
        return new ArrayList<>(conversation(peer));
    }

    private List<String[]> conversation(String peer) {
        String key = String.valueOf(currentUser).compareTo(String.valueOf(peer)) < 0
                ? currentUser + "|" + peer : peer + "|" + currentUser;
        List<String[]> lines = conversations.get(key);
        if (lines == null) {
            lines = new ArrayList<>();
            conversations.put(key, lines);
        }
        return lines;
    }
}
