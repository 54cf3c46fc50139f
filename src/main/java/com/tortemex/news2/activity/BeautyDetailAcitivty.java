package com.tortemex.news2.activity;

/** Picture story screen: shows "beaauty.detail.url" of the opening link. */
public class BeautyDetailAcitivty extends PlainScreenActivity {

    @Override
    protected String[] shownExtras() {
        return new String[] {"beaauty.detail.url"};
    }
}
