/*
 * Subclass of the library chat fragment that only adds a protected message list field.
 */
package com.velrotro.hssy.easechat.fragment;

import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.EaseChatMessageList;

/**
 * 已聊天fragment
 */
public class ChatFragment extends EaseChatFragment {

	protected EaseChatMessageList messageList;
}
