package com.tortemex.news2.activity;

/** Short video screen: shows "short_video_detail_load_url", "short_video_detail_cur_item_id" of the opening link. */
public class NewShortVideoDetailActivity extends PlainScreenActivity {

    @Override
    protected String[] shownExtras() {
        return new String[] {"short_video_detail_load_url", "short_video_detail_cur_item_id"};
    }
}
