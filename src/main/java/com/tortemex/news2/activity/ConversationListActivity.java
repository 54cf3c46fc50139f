package com.tortemex.news2.activity;

/** Messages screen: shows "msg_tab" of the opening link. */
public class ConversationListActivity extends PlainScreenActivity {

    @Override
    protected String[] shownExtras() {
        return new String[] {"msg_tab"};
    }
}
