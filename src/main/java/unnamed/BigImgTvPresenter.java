/*
 * Binds a video row like its parent presenter, but turns off the default ratio and then gives the
 * video container a fixed ratio.
 */
package unnamed;

import com.tortemex.news2.channel.holder.BigImgTvVideoViewHolder;

public class BigImgTvPresenter extends VideoItemPresenter {
    @Override
    protected void bindViews() {
        useDefaultRatio = false;
        super.bindViews();
        BigImgTvVideoViewHolder tmpHolder = (BigImgTvVideoViewHolder) holder;
        // Set after super.bindViews(), so this is the last ratio set on the container in each
        // bind. 0.5625 equals 9/16.
        tmpHolder.videoContainer.setRatio(0.5625F);
    }
}
