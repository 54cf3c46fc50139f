/*
 * Supplies the pages of a full-screen slide pager: each page is inflated from one layout and shows
 * either a single zoomable image or, when the slide item asks for it, a grid of up to six
 * recommendations. UrlFilter.isValidUrl chooses one of two image pipelines. Both report download
 * progress as Messages to the Handler given in the constructor. A tag on each PhotoView links it
 * to its fallback image, so the async callbacks can switch between the two views. The setters for
 * items, listeners, channel, page ref and the long-click flag must be called before pages are
 * instantiated, because instantiateItem and loadImage read them at that point. Long-pressing an
 * image opens a save dialog that ends in the host activity's saveImage after a storage permission
 * check.
 */
package com.tortemex.news2.adapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.DetailPopupLightbox;
import com.tortemex.news2.activity.SlideActivity;
import com.tortemex.news2.advertise.AdClickPositionRecorder;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.RecommendItem;
import com.tortemex.news2.bean.SlideItem;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.localalbum.ui.photo_view.PhotoView;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.view.FingerDragHelper;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.jaltavia.app.BaseFragmentActivity;

import java.util.ArrayList;

import unnamed.CommentMediaUtil;
import com.facebook.datasource.DataSource;
import unnamed.DialogUtils;
import unnamed.FrescoImageSubscriber;
import unnamed.ImageCacheUtil;
import unnamed.ImageLoadOption;
import unnamed.ImageLoader;
import unnamed.ImageRequest;
import com.bumptech.glide.request.transition.Transition;
import unnamed.LinkRouter;
import unnamed.LogUtil;
import unnamed.NightModeBinder;
import unnamed.NightModeUtil;
import unnamed.RefTypeUtil;
import unnamed.ScreenUtil;
import com.bumptech.glide.request.target.CustomTarget;
import unnamed.UriImageRequest;
import unnamed.UrlFilter;
import unnamed.ViewTapListener;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.image.CloseableImage;

@NBSInstrumented
public class SlideViewPagerAdapter extends PagerAdapter implements OnLongClickListener {

    private static final String TAG = SlideViewPagerAdapter.class.getSimpleName();
    private Context context;
    private ArrayList<SlideItem> items;
    /**
     * Cached screen size in pixels; 0 means not yet read, and initScreenSize fills it on the first
     * image load.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;

    /**
     * Receives progress Messages with arg1 as a percent (0–100) and obj as the boxed page
     * position; when it is null, progress is dropped.
     */
    private Handler handler;

    private String pageRef;

    /**
     * Holds only the grid of the most recently built recommendation page; building another
     * recommend page replaces it.
     */
    private GridView recommendGrid;

    /**
     * Recreated for each recommendation grid; handleRecommendClick uses it to adjust ad URLs and
     * extensions with the recorded touch position.
     */
    private AdClickPositionRecorder clickRecorder;

    private ViewTapListener viewTapListener;

    /**
     * Read when an image page is built; pages built while this is true get no long-click listener.
     */
    private boolean disableLongClick;

    //频道实体
    private Channel channel;

    /**
     * Shared across pages rather than kept per page: a plain image page resets it to false, and a
     * recommend page with a non-empty list sets it to true. loadImage reads it to decide whether
     * to hide the image until it has loaded.
     */
    private boolean hasRecommendItems;// 是否有推荐的数据

    private FingerDragHelper.OnSlideVerticalListener slideListener;

    public SlideViewPagerAdapter(Context context, Handler handler) {
        super();
        this.context = context;
        this.handler = handler;
    }

    public void setDisableLongClick(boolean disableLongClick) {
        this.disableLongClick = disableLongClick;
    }

    public void setChannel(Channel channel){
        this.channel = channel;
    }

    @Override
    public int getCount() {

        // Returns 0 until setItems supplies a list, so the pager never asks for a page before
        // items exist.
        return items != null ? items.size() : 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough, and destroyItem can remove that key directly.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @SuppressLint("WrongConstant")
    @Override
    public @NonNull
    Object instantiateItem(@NonNull ViewGroup container, int position) {

        // Indexes the list directly; getCount of 0 keeps the pager from reaching here while items
        // is null.
        SlideItem item = items.get(position);
        boolean needLoadProgress = item.isNeedLoadProgress();
        View view = LayoutInflater.from(context).inflate(R.layout.widget_slide_item, container, false);
        PhotoView image = (PhotoView) view.findViewById(R.id.slide_image);
        final LottieAnimationView progress = (LottieAnimationView) view.findViewById(R.id.progress_lottie);
        // When the item wants progress, the position is stored on the page view under a tag and
        // the Lottie view is reset to 0 and shown; the progress Messages sent later carry the same
        // position.
        if (needLoadProgress) {
            view.setTag(R.id.slide_photo_progress_tag_key, position); // 判断是否需要加载progress的图片
            progress.setVisibility(View.GONE);
            progress.setProgress(0f);
            progress.setVisibility(View.VISIBLE);
        } else {
            progress.setVisibility(View.GONE);
        }

        // The vertical-slide listener is read now, so setSlideListener only affects pages created
        // after it is called.
        FingerDragHelper helper = (FingerDragHelper) view.findViewById(R.id.rl_photo_content);
        helper.setOnSlideVerticalListener(slideListener);

        NightModeBinder.apply(image, NightModeUtil.getMode());
        final ImageView defaultView = (ImageView) view.findViewById(R.id.default_image);
        NightModeBinder.apply(defaultView, NightModeUtil.getMode());
        ViewStub patchViewStub = (ViewStub) view.findViewById(R.id.slide_patch);
        // The stub is inflated on every page. After inflation, ViewStub.setVisibility forwards to
        // the inflated view, so the calls below still hide or show the patch.
        patchViewStub.inflate();
        // Plain image page: the patch is hidden and loading starts. hasRecommendItems is cleared
        // first, so loadImage hides both views until the image arrives.
        if (!item.isShowRecommend()) {
            defaultView.setTag(2);
            defaultView.setBackgroundResource(R.drawable.default_slide);
            patchViewStub.setVisibility(View.GONE);
            hasRecommendItems = false;
            loadImage(position, image, defaultView, progress, needLoadProgress);
        } else {
            // Recommend page: no image is loaded and no tap or long-click listener is set. The
            // context must be an Activity because of the casts below.
            image.setVisibility(View.GONE);
            defaultView.setVisibility(View.GONE);
            patchViewStub.setVisibility(View.VISIBLE);
            recommendGrid = (GridView) view.findViewById(R.id.gv_slide_patch);
            // 可以进行推荐选择时只能竖屏，所以将自动横竖屏切换改为竖屏
            if (((Activity) context).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_USER) {
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            // A null or empty list leaves hasRecommendItems unchanged and the grid without an
            // adapter.
            ArrayList<RecommendItem> recommendItems = item.getRecommendItems();
            if (recommendItems != null && !recommendItems.isEmpty()) {
                hasRecommendItems = true;
                showRecommendGrid(recommendItems);
            }
        }
        container.addView(view);
        return view;
    }

    @SuppressLint("WrongConstant")
    private void initScreenSize() {
        if (screenWidth == 0) {
            screenWidth = ScreenUtil.getScreenWidth(IfengNewsApp.getInstance()
                    .getApplicationContext());
        }
        if (screenHeight == 0) {
            screenHeight = ScreenUtil.getScreenHeight(IfengNewsApp.getInstance()
                    .getApplicationContext());
        }
    }

    public void setSlideListener(FingerDragHelper.OnSlideVerticalListener slideListener) {
        this.slideListener = slideListener;
    }

    public void setPageRef(String pageRef) {
        this.pageRef = pageRef;
    }

    /**
     * Loads the image for one position into the PhotoView. A true URL check uses the
     * FrescoImageSubscriber request; a false one uses a Glide CustomTarget, plus a separate
     * progress fetch when needed. Both paths end in applyImageSize on success or in hideLoading on
     * failure.
     */
    private void loadImage(final int position, final PhotoView view, final ImageView default_view,
                           final LottieAnimationView progress, boolean needLoadProgress) {
        initScreenSize();
        view.setVisibility(View.VISIBLE);
        final String imageUrl = items.get(position).getImage();
        // Links the PhotoView to its default image; applyImageSize, hideLoading and
        // onResourceReady check this tag and skip their view changes when it is missing.
        view.setTag(R.drawable.default_slide, default_view);
        // 在显示的时候将view隐藏，加载完成后再显示
        if (!hasRecommendItems && view.getTag(R.drawable.default_slide) != null) {
            ((ImageView) (view.getTag(R.drawable.default_slide))).setVisibility(View.GONE);
            // INVISIBLE keeps the view in layout, and applyImageSize later reveals any view that
            // is not GONE.
            view.setVisibility(View.INVISIBLE);
        }
        // 使用Fresco加载
        if (UrlFilter.isValidUrl(imageUrl)) {
            UriImageRequest request = new UriImageRequest.UriBuilder(context, imageUrl)
                    .setImageView(view)
                    .setThumbnailRes(0)
                    .setListener(new FrescoImageSubscriber() {
                        @Override
                        public void onNewResult(DataSource<CloseableReference<CloseableImage>> dataSource) {
                            super.onNewResult(dataSource);
                            // loaded, width and height come from the subscriber's own onNewResult;
                            // a result without a loaded image is shown as a failure.
                            if (loaded) {
                                applyImageSize(width, height, needLoadProgress, progress, view, imageUrl);
                                LogUtil.debug(TAG, "Fresco img load success , imageUrl: " + imageUrl);
                            } else {
                                hideLoading(progress, view);//作为加载失败的状态
                            }
                        }

                        @Override
                        public void onFailure(DataSource<CloseableReference<CloseableImage>> dataSource) {
                            super.onFailure(dataSource);
                            hideLoading(progress, view);//作为加载失败的状态
                            LogUtil.debug(TAG, "Fresco img load fail , imageUrl: " + imageUrl);
                        }

                        @Override
                        public void onProgressUpdate(DataSource<CloseableReference<CloseableImage>> dataSource) {
                            super.onProgressUpdate(dataSource);
                            // Converts the 0–1 fraction to a percent, e.g. 0.42 becomes 42; this
                            // local shadows the Lottie view, which this callback does not touch.
                            int progress = (int) (dataSource.getProgress() * 100);
                            sendProgressMessage(progress, position);
                        }
                    }).buildUriRequest();
            ImageLoader.loadRequest(request);
        } else {
            if (needLoadProgress) { //使用progresslistener
                // Used only to report percent progress; it is cancelled on failure and after a
                // successful draw, so it stops posting Messages.
                ImageCacheUtil.fetchAsync(imageUrl, percent -> postProgressMessage(position, percent));
            }
            CustomTarget<Drawable> target = new CustomTarget<Drawable>() {
                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    ImageCacheUtil.cancel(imageUrl);
                    hideLoading(progress, view);//作为加载失败的状态
                    LogUtil.debug(TAG, "Glide img load fail , imageUrl: " + imageUrl);
                }

                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    // A drawable without a positive intrinsic size cannot be scaled, so the page
                    // falls back to the default image instead.
                    if (resource != null && resource.getIntrinsicWidth() > 0 && resource.getIntrinsicHeight() > 0) {
                        if (view != null && view.getTag(R.drawable.default_slide) != null) {
                            if (needLoadProgress) {
                                ImageCacheUtil.cancel(imageUrl); // 需要取消progresslistener
                            }

                            applyImageSize(resource.getIntrinsicWidth(), resource.getIntrinsicHeight(), needLoadProgress, progress, view, imageUrl);
                            view.setImageDrawable(resource);
                            // GIF循环播放
                            if (resource instanceof GifDrawable) {
                                GifDrawable gifDrawable = (GifDrawable) resource;
                                if (!gifDrawable.isRunning()) {
                                    // -1 makes the GIF loop forever; it is started only if it is
                                    // not already running.
                                    gifDrawable.setLoopCount(-1);
                                    gifDrawable.start();
                                }
                            }
                            LogUtil.debug(TAG, "Glide img load success , imageUrl: " + imageUrl);
                        }
                    } else {
                        view.setVisibility(View.GONE);
                        default_view.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                    // Glide expects the target to stop using the old resource here, so the
                    // placeholder replaces it.
                    if (view != null) {
                        view.setImageDrawable(placeholder);
                    }
                }
            };
            // DiskCacheStrategy.ALL caches both the source data and the decoded result for this
            // URL.
            ImageRequest request = (ImageRequest) new ImageLoadOption.Builder(context, imageUrl)
                    .setDiskCacheStrategy(DiskCacheStrategy.ALL)
                    .setParseSizeFromUrl(true)
                    .setTarget(target)
                    .create();
            ImageLoader.loadRequest(request);
        }
        // Listeners are attached only on image pages; the adapter itself is the long-click
        // listener, which opens the save dialog.
        if (viewTapListener != null) {
            view.setOnViewTapListener(viewTapListener);
        }
        if (!disableLongClick) {
            view.setOnLongClickListener(this);
        }
    }

    public void reset() {
    }

    /**
     * Takes the position first, while sendProgressMessage takes the progress first, so the
     * arguments are swapped here.
     */
    private void postProgressMessage(int position, int progress) {
        sendProgressMessage(progress, position);
    }

    private void sendProgressMessage(int progress, int position) {
        // Message.obtain takes a pooled message; 'what' is left at 0, so only arg1 and obj carry
        // data.
        Message msg = Message.obtain();
        msg.arg1 = progress;
        msg.obj = position;
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    /**
     * Hides the finished progress, then picks a scale type by comparing the image with the screen.
     * On a 1080x1920 screen, a 1080x720 image gives widthScale 1.0 and heightScale about 2.67, so
     * it gets FIT_CENTER and setFitMode(false, 1.0). A 540x2000 image gives 2.0 and 0.96, so it
     * gets CENTER_INSIDE and setFitMode(true, 2.0). URLs that CommentMediaUtil reports as long
     * images always use CENTER.
     */
    private void applyImageSize(int imageWidth, int imageHeight, boolean needLoadProgress, LottieAnimationView progress, PhotoView view, String imageUrl) {
        if (needLoadProgress && progress != null) {
            progress.setProgress(1f);
            progress.setVisibility(View.GONE);
        }
        // Returns when the view has lost its fallback link; the progress was already hidden above.
        if (view == null || view.getTag(R.drawable.default_slide) == null) {
            return;
        }
        int width = imageWidth;
        int height = imageHeight;
        if (width > 0 && height > 0) {
            float widthScale = (float) screenWidth / width;// 水平方向缩放比例
            float heightScale = (float) screenHeight / height;// 垂直方向缩放比例
            if (CommentMediaUtil.isLongImage(imageUrl)) {
                view.setScaleType(ImageView.ScaleType.CENTER);
            } else if (heightScale > widthScale) {// 图片在水平方向撑满
                view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                view.setFitMode(false, widthScale);
            } else {// 图片在垂直方向撑满
                view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                view.setFitMode(true, widthScale);
            }
            // 图片加载完成后再显示
            if (view.getVisibility() != View.GONE) {
                ((ImageView) (view.getTag(R.drawable.default_slide))).setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE); // 图片加载完毕后显示
            }
        } else {
            // Non-positive sizes are shown as a failure.
            hideLoading(progress, view);//作为加载失败的状态
        }
    }

    /**
     * Failure state: hides the progress and shows the default image, leaving the PhotoView's own
     * visibility as it is.
     */
    private void hideLoading(LottieAnimationView lottie, PhotoView view) {
        if (lottie != null) {
            lottie.setVisibility(View.GONE);
        }
        if (view != null && view.getTag(R.drawable.default_slide) != null) {
            ((ImageView) (view.getTag(R.drawable.default_slide))).setVisibility(View.VISIBLE);
        }
    }

    private void showRecommendGrid(ArrayList<RecommendItem> recommendItems) {
        // A new recorder captures touch coordinates on the grid, so a later click can use the
        // recorded position.
        clickRecorder = new AdClickPositionRecorder();
        clickRecorder.recordTouchXY(recommendGrid);

        // The click lambda keeps this page's list, but handleRecommendClick reads the shared
        // clickRecorder, which belongs to the last grid built.
        recommendGrid.setOnItemClickListener((parent, view, position, id) -> onRecommendItemClick(recommendItems, parent, view, position, id));

        PatchGridAdapter adapter = new PatchGridAdapter(context, recommendItems);
        recommendGrid.setAdapter(adapter);

    }

    private void onRecommendItemClick(ArrayList recommendItems, AdapterView<?> parent, View view, int position, long id) {
        handleRecommendClick((RecommendItem) recommendItems.get(position), position);
    }

    public void setItems(ArrayList<SlideItem> items) {
        // A null list is ignored and the previous items stay. The list is kept by reference, so
        // the caller's later changes appear once the pager is notified.
        if (items != null) {
            this.items = items;
        }
    }

    public void setViewTapListener(ViewTapListener listener) {
        this.viewTapListener = listener;
    }

    /**
     * Grid adapter for the recommendation page. It shows at most the first six items: a list of 9
     * shows positions 0–5. Each cell loads its own thumbnail.
     */
    class PatchGridAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<RecommendItem> recommendItems;

        PatchGridAdapter(Context context, ArrayList<RecommendItem> recommendItems) {
            this.context = context;
            this.recommendItems = recommendItems;
        }

        @Override
        public int getCount() {
            return recommendItems.size() <= 6 ? recommendItems.size() : 6;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the RecommendItem; the click handler reads items from its
            // own list instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new cell on every call with a null parent, so the grid's layout params
            // are not applied at inflate time.
            ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.slide_patch_gv_item, null);
            GalleryListRecyclingImageView thumb = (GalleryListRecyclingImageView) view.findViewById(R.id.glriv_slide_patch_item);
            TextView title = (TextView) view.findViewById(R.id.tv_slide_patch_item_title);
            TextView spreadLabel = (TextView) view.findViewById(R.id.tv_slide_patch_item_spread);
            RecommendItem item = recommendItems.get(position);
            title.setText(item.getTitle());
            NightModeBinder.apply(thumb, NightModeUtil.getMode());
            ImageRequest request = (ImageRequest) new ImageRequest.Builder(SlideViewPagerAdapter.this.context, item.getThumbnail())
                    .setImageView(thumb)
                    .build();
            ImageLoader.loadRequest(request);
            // Exact match on the type; handleRecommendClick trims first, so a type of " advert "
            // opens as an ad but shows no label here.
            if ("advert".equals(item.getType())) {
                RefTypeUtil.setShowIcon(spreadLabel, item.getShowIcon());
            } else {
                spreadLabel.setVisibility(View.GONE);
            }
            return view;
        }
    }

    /**
     * An ad item with a link opens in one of two ways and then returns. If the ad URL scheme is
     * "browser", it opens through an ACTION_VIEW intent; otherwise it goes through LinkRouter with
     * the recorder-adjusted extension. Every other item, including an ad without a link, opens as
     * a "slides" page that carries the channel, type, url and statistics in a Bundle.
     */
    private void handleRecommendClick(RecommendItem item, int position) {
        String type = item.getType();
        if (!TextUtils.isEmpty(type) && "advert".equals(type.trim())) {
            Extension extension = item.getLink();
            if (extension != null) {
                // Fills the ad's ref fields with the page ref before either route.
                RefTypeUtil.fillRef(item.getAsync_click(), extension, item.getAdId(), item.getPid(), null, pageRef);
                // scheme为browser时，采用browser形式打开
                String adUrl = item.getAdUrl();
                if ("browser".equals(Uri.parse(adUrl).getScheme())) {
                    Intent intent = new Intent();
                    intent.putExtra("extra.com.ifeng.news2.channel", (android.os.Parcelable) channel);
                    PageStatisticBean pageStatisticBean = new PageStatisticBean();
                    pageStatisticBean.setRef(StatisticUtil.StatisticPageType.noid.toString());
                    intent.putExtra("action.com.ifeng.new2.page.statistic.bean", pageStatisticBean);
                    // NEW_TASK allows the start from any context, but the transition call below
                    // still casts the context to Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(clickRecorder.parseAdUrl(adUrl)));
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                } else {
                    extension.setTitle(item.getTitle());
                    extension.getPageStatisticBean().setRef(StatisticUtil.StatisticPageType.noid.toString());
                    LinkRouter.startByExtension(context, clickRecorder.parseAdExtension(extension), (Bundle) null);
                }
                return;
            }
        }

        Extension mRecommendExtension = new Extension();
        mRecommendExtension.setType("slides");
        Bundle extra = new Bundle();
        extra.putParcelable("extra.com.ifeng.news2.channel", channel);
        extra.putString("extra.com.ifeng.news2.article_type", item.getType());
        extra.putString("extra.com.ifeng.news2.url", item.getLinks());

        PageStatisticBean pageStatisticBean = mRecommendExtension.getPageStatisticBean();
        pageStatisticBean.setRef(pageRef);
        // Rnum is derived from the grid position by RefTypeUtil and stored as a string.
        pageStatisticBean.setRnum(RefTypeUtil.getRnum(position) + "");
        pageStatisticBean.setPayload(item.getPayload());
        pageStatisticBean.setSimid(item.getSimid());
        pageStatisticBean.setRecomToken(item.getRecomToken());
        pageStatisticBean.setTag(StatisticUtil.TagId.t12.toString());

        // SINGLE_TOP reuses the target activity when it is already at the top of the stack instead
        // of starting another one.
        LinkRouter.startByExtension(context, mRecommendExtension, 1, null, 0, extra,
                Intent.FLAG_ACTIVITY_SINGLE_TOP, null);
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns true, so the long press is consumed and no click follows it.
        NBSActionInstrumentation.onLongClickEventEnter(v, this);
        showSaveImageDialog();
        NBSActionInstrumentation.onLongClickEventExit();
        return true;
    }

    // 显示保存图片对话框
    private void showSaveImageDialog() {
        // The first button saves; the second button calls a no-op handler, and the dialog closes
        // either way.
        DialogUtils.createSlideSaveDialog(
                context,
                "保存图片", "取消",
                (dialog1, which) -> onSaveImageClicked(dialog1, which), SlideViewPagerAdapter::ignoreDialogClick, true);
    }

    // 点击保存图片
    private void onSaveImageClicked(final DialogInterface dialog, int which) {
        // From API 23, saving goes through the runtime permission request; below that, the host
        // activity saves directly. Any other context type does nothing.
        if (Build.VERSION.SDK_INT >= 23) {
            requestStoragePermission();
        } else if (context instanceof SlideActivity) {
            ((SlideActivity) context).saveImage();
        } else if (context instanceof DetailPopupLightbox) {
            ((DetailPopupLightbox) context).saveImage();
        }
    }

    private static void ignoreDialogClick(final DialogInterface dialog, int which) {
    }

    // 申请存储权限，在Android 6.0
    private void requestStoragePermission() {
        // Saves only when the context is a BaseFragmentActivity whose menu helper reports the
        // permissions as granted; otherwise nothing happens here.
        if ((context instanceof BaseFragmentActivity) &&
                ((BaseFragmentActivity) context).getMenuHelper().requestPermissions(
                        124,
                        true,
                        2,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE})) {
            if (context instanceof SlideActivity) {
                ((SlideActivity) context).saveImage();
            } else if (context instanceof DetailPopupLightbox) {
                ((DetailPopupLightbox) context).saveImage();
            }
        }
    }
}
