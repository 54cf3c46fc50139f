package com.tortemex.news2.activity;

/** Short video screen: shows "short_id", "short_video_detail_load_url", "short_video_detail_cur_item_id" of the opening link. */
public class ShortVideoDetailActivity extends PlainScreenActivity {

    @Override
    protected String[] shownExtras() {
        return new String[] {"short_id", "short_video_detail_load_url", "short_video_detail_cur_item_id"};
    }
}
