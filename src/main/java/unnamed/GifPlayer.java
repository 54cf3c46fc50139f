/*
 * Plays a card's GIFs one at a time in a single image view, sizing and placing the view for each
 * GifImagePoint. The holder's action callbacks drive it: onThirdAction resets to the first GIF and
 * starts, while onSecondAction and onFourthAction clear canPlay and stop the running GIF. Each GIF
 * loads through the view's load with a listener, plays once, and when it ends GifAnimationCallback
 * moves currentPlaying on cyclically and loads the next, as long as canPlay is set. A failed load
 * also moves on, but only while fewer than five failures have been counted.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.tortemex.news2.channel.entity.GifImagePoint;
import com.tortemex.news2.channel.holder.FollowWBStyleItemHolder;
import com.tortemex.news2.channel.holder.WeibostyleItemHolder;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

import java.util.ArrayList;

/**
 * Gif播放管理类
 */
public class GifPlayer implements ItemActionListener {

    /**
     * 当前gif video
     */
    private GalleryListRecyclingImageView gifView;

    /**
     * Created only when a view is given; registered on each started GifDrawable and removed when
     * it ends or is stopped.
     */
    private Animatable2Compat.AnimationCallback animationCallback;

    /**
     * 当前播放的gif索引
     */
    private int currentPlaying = 0;
    /**
     * gif是否可播放 true表示可播放，false表示不能
     */
    private boolean canPlay = false;
    /**
     * gif播放容器
     */
    private ArrayList<GifImagePoint> gifs = new ArrayList<>();
    /**
     * 加载失败次数
     */
    private int failCount = 0;

    /**
     * Registers as the holder's action listener so the holder's lifecycle actions reach this
     * player, then stores the view and list.
     */
    public GifPlayer(FollowWBStyleItemHolder holder, GalleryListRecyclingImageView gifView, ArrayList<GifImagePoint> gifs) {
        if(holder!= null){
            holder.setActionListener(this);
        }
        setup(gifView, gifs);
    }

    /**
     * Same as the other constructor, for the other holder type.
     */
    public GifPlayer(WeibostyleItemHolder holder, GalleryListRecyclingImageView gifView, ArrayList<GifImagePoint> gifs) {
        if(holder!= null){
            holder.setActionListener(this);
        }
        setup(gifView, gifs);
    }

    /**
     * gifs must be non-null. An empty list leaves canPlay false and keeps the default empty list;
     * otherwise the given list itself is stored and playback starts from index 0.
     */
    private void setup(GalleryListRecyclingImageView gifView, ArrayList<GifImagePoint> gifs) {
        if(gifView != null){
            this.gifView = gifView;
            this.animationCallback = new GifAnimationCallback();
        }

        if(!gifs.isEmpty()) {
            enablePlayback();
            this.gifs = gifs;
        }
    }

    /**
     * Re-arms playback and rewinds to the first GIF; every onThirdAction call starts over from
     * index 0.
     */
    private void enablePlayback() {
        this.canPlay = true;
        this.currentPlaying = 0;
    }


    /**
     * Only logs the state; it neither starts nor stops anything.
     */
    @Override
    public void onFirstAction() {
        LogUtil.log("GifManager", "onResume  isCanPlay is " + canPlay + " currentPlaying is  " + currentPlaying);
    }

    /**
     * Clearing canPlay before stopping makes any later end callback or retry unable to advance.
     */
    @Override
    public void onSecondAction() {
        //停止播放
        canPlay = false;
        stopCurrentGif();
        LogUtil.log("GifManager", "onPause  isCanPlay is " + canPlay + " currentPlaying is  " + currentPlaying);
    }

    /**
     * Item visible: restart from the first GIF.
     */
    @Override
    public void onThirdAction() {
        //item 可见
        enablePlayback();
        startPlayGif();
        LogUtil.log("GifManager", "onViewAttachedToWindow  isCanPlay is " + canPlay + " currentPlaying is  " + currentPlaying);
    }

    @Override
    public void onFourthAction() {
        //item 不可见
        canPlay = false;
        stopCurrentGif();
        LogUtil.log("GifManager", "onViewAttachedToWindow  isCanPlay is " + canPlay + " currentPlaying is  " + currentPlaying);
    }



    /**
     * Acts only when the view holds a running GifDrawable. The callback is removed before stop,
     * and the view is hidden until the next load shows it.
     */
    private void stopCurrentGif() {

        if(gifs.isEmpty()) {
            return;
        }

        Drawable drawable = this.gifView.getDrawable();
        if (drawable instanceof GifDrawable) {
            GifDrawable gifDrawable = (GifDrawable) drawable;
            if (gifDrawable.isRunning()) {
                gifDrawable.unregisterAnimationCallback(this.animationCallback);
                gifDrawable.stop();
                this.gifView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 有网络、gifs不为空且当前索引有效时播放
     */
    public void startPlayGif() {
        // Plays only with network, a non-empty list and an index in range.
        if (NetworkUtil.isNetworkAvailable() && !this.gifs.isEmpty() && (this.currentPlaying < this.gifs.size())) {
            // A single GIF always plays index 0; if its URL is blank nothing plays and nothing
            // advances.
            if (this.gifs.size() == 1) {
                GifImagePoint gifImagePoint = this.gifs.get(0);
                if (gifImagePoint != null && !TextUtils.isEmpty(gifImagePoint.getGifUrl())) {
                    loadGif(gifImagePoint, true);
                }
            } else {
                LogUtil.log("GifManager", "startPlayGif currentPlaying is " + currentPlaying + " isCanPlay is " + canPlay);
                // With several GIFs, an entry with a null point or blank URL is skipped by
                // advancing to the next one.
                GifImagePoint gifImagePoint = this.gifs.get(this.currentPlaying);
                if (gifImagePoint != null && !TextUtils.isEmpty(gifImagePoint.getGifUrl())) {
                    loadGif(gifImagePoint,false);
                } else {
                    advanceToNextGif();
                }
            }
        }
    }

    /**
     * Wraps cyclically: with 3 GIFs and currentPlaying 2, it becomes 3, which is greater than 2,
     * so it resets to 0. With one GIF it stays 0, so that GIF replays while canPlay holds.
     */
    private void advanceToNextGif() {
        if (this.canPlay) {
            this.currentPlaying++;
            if (this.currentPlaying > this.gifs.size() - 1) {
                this.currentPlaying = 0;
            }
            startPlayGif();
        }
    }


    /**
     * 加载并显示gif
     *
     * @param gifImagePoint 加载的 gif
     * @param singleGif  是否只有一张gif
     */
    private void loadGif(final GifImagePoint gifImagePoint, final boolean singleGif) {

        //按 gif 尺寸设置展现容器宽高
        ViewGroup.LayoutParams layoutParams = this.gifView.getLayoutParams();
        // The view takes the GIF's own width and height and stays transparent (alpha 0) until
        // showGifDrawable starts the animation.
        layoutParams.width = gifImagePoint.getWidth();
        layoutParams.height = gifImagePoint.getHeight();
        this.gifView.setLayoutParams(layoutParams);
        this.gifView.setVisibility(View.VISIBLE);
        this.gifView.setAlpha(0);

        this.gifView.load(gifImagePoint.getGifUrl(), new RequestListener<Drawable>() {

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // failCount is kept for the whole player. Failures 1 to 4 post a retry that
                // advances to the next GIF; the fifth failure and any later one post nothing.
                // Returning false lets Glide's normal failure handling go on.
                failCount++;
                if (failCount < 5) {
                    new Handler().post(() -> retry());
                }
                return false;
            }

            private void retry() {
                advanceToNextGif();
            }

            private void showDrawable(Drawable resource, GifImagePoint gifImagePoint) {
                showGifDrawable(resource, gifImagePoint);
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Returning true tells Glide the resource is handled, so the target does not set
                // it; the drawable is applied in a task posted to the calling thread's looper.
                new Handler().post(() -> showDrawable(resource, gifImagePoint));
                return true;
            }
        });
    }

    /**
     * Every resource is set on the view, but only a GifDrawable is started and made opaque; any
     * other drawable stays at alpha 0.
     */
    private void showGifDrawable(Drawable resource, GifImagePoint gifImagePoint) {
        //设置特定的偏移
        this.gifView.setX(gifImagePoint.getX());
        this.gifView.setY(gifImagePoint.getY());
        this.gifView.setImageDrawable(resource);
        if (resource != null) {
            if (resource instanceof GifDrawable) {
                GifDrawable gif = (GifDrawable) resource;
                // 只播放一次
                gif.setLoopCount(1);
                // 设置动画监听
                gif.registerAnimationCallback(this.animationCallback);
                gif.start();
                gifView.setAlpha(1);
            }
        }
    }


    /**
     * When a GIF finishes its single loop, it unregisters itself, hides the view by alpha and
     * advances. advanceToNextGif does nothing once canPlay is false.
     */
    class GifAnimationCallback extends Animatable2Compat.AnimationCallback {
        private GifAnimationCallback() {
        }

        @Override
        public void onAnimationEnd(Drawable drawable) {
            LogUtil.log("GifManager", "onAnimationEnd currentPlaying is " + currentPlaying + " isCanPlay is " + canPlay);
            if (drawable instanceof GifDrawable) {
                GifDrawable gif = (GifDrawable) drawable;
                gif.unregisterAnimationCallback(this);
                gifView.setAlpha(0);
            }
            advanceToNextGif();
        }
    }
}
