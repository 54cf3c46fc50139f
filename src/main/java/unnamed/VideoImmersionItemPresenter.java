package unnamed;

import com.tortemex.news2.R;

/**
 * A video of the immersive video list (show type "videoimmersion"): the big picture video card on the
 * dark list, its player named video_target and typed "video_immersion_play", so the list plays the
 * centred row's video.
 */
public class VideoImmersionItemPresenter extends VideoItemPresenter {

    public VideoImmersionItemPresenter() {
        videoType = "video_immersion_play";
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_immersion_list_item;
    }
}
