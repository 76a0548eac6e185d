// Stands in for EaseChatFragment of the Hyphenate EaseUI kit, which no registry serves. A plain stand-in for the
// one-to-one chat screen: argument "userId" is the peer's chat name, shown by the nick the EaseUI profile provider
// gives; it lists the conversation of the chat service stand-in (EMClient), both sides' lines, and sends to it.
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.widget.EaseChatMessageList;

public class EaseChatFragment extends Fragment {

    protected String toChatUsername;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        toChatUsername = getArguments() == null ? null : getArguments().getString("userId");
        // This stub builds its view in code as a plain title, a list of text lines and a text box
        // with a send button, whereas the kit's fragment inflates its own layout with a title bar,
        // message bubbles and an input menu.
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);

        TextView title = new TextView(getActivity());
        title.setTextSize(18);
        title.setPadding(24, 24, 24, 24);
        title.setText(nickOf(toChatUsername));
        root.addView(title);

        final EaseChatMessageList messageList = new EaseChatMessageList(getActivity());
        root.addView(messageList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        for (String[] line : EMClient.getInstance().getConversation(toChatUsername)) {
            messageList.addMessage(nickOf(line[0]) + "：" + line[1]);
        }

        LinearLayout inputBar = new LinearLayout(getActivity());
        final EditText input = new EditText(getActivity());
        input.setId(R.id.et_chat_input);
        inputBar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(getActivity());
        send.setId(R.id.btn_chat_send);
        send.setText("发送");
        inputBar.addView(send);
        root.addView(inputBar);

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (!text.isEmpty()) {
                    EMClient.getInstance().sendMessage(toChatUsername, text);
                    messageList.addMessage(nickOf(EMClient.getInstance().getCurrentUser()) + "：" + text);
                    input.setText("");
                }
            }
        });
        return root;
    }

    private static String nickOf(String username) {
        EaseUI.EaseUserProfileProvider provider = EaseUI.getInstance().getUserProfileProvider();
        EaseUser user = provider == null || username == null ? null : provider.getUser(username);
        if (user != null && user.getNick() != null) {
            return user.getNick();
        }
        return username;
    }
}
