package com.tortemex.news2.activity;

/** Video screen: shows "id", "normalUrl" of the opening link. */
public class PlayVideoActivity extends PlainScreenActivity {

    @Override
    protected String[] shownExtras() {
        return new String[] {"id", "normalUrl"};
    }
}
