// Stands in for EaseChatMessageList of the Hyphenate EaseUI kit, which no registry serves: the list of a
// conversation's messages, here plain text lines.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public class EaseChatMessageList extends ListView {

    private final ArrayAdapter<String> adapter;

    public EaseChatMessageList(Context context) {
        super(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        setAdapter(adapter);
    }

    public void addMessage(String line) {
        adapter.add(line);
        setSelection(adapter.getCount() - 1);
    }
}
