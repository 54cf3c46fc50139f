package com.tortemex.news2.module_list.ui;

import com.tortemex.news2.activity.PlainScreenActivity;

/** Custom page screen: shows "extra.com.ifeng.news2.url" of the opening link. */
public class ModuleListActivity extends PlainScreenActivity {

    @Override
    protected String[] shownExtras() {
        return new String[] {"extra.com.ifeng.news2.url"};
    }
}
