/*
 * Builds the information bar on a video detail page. The constructor inflates a layout and caches
 * its child views, and setData then fills them from a VideoInfo and a Channel, hiding any section
 * whose data is empty. Tapping the title row toggles between a one-line title and an expanded view
 * that adds declaration text and a summary. The height of the title root container is animated to
 * the value from getTitleHeight, and the expand arrow rotates. The expanded state is stored as a
 * Boolean tag on mVideoTag, which changeTitleExpandStatus and resetTitle both read and write.
 */
package com.tortemex.news2.channel.entity.video;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.bean.VideoInfo;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.tortemex.news2.widget.UserHeadLayout;

import java.util.ArrayList;

import unnamed.AppInitUtil;
import unnamed.DensityUtil;
import unnamed.LinkRouter;
import unnamed.RefTypeUtil;
import unnamed.ScreenUtil;
import unnamed.ShareBridge;
import unnamed.ShareDialog;
import unnamed.ShareInfoFactory;
import unnamed.ShareTextUtil;
import unnamed.SubscriptionManager;

/**
 * Description : 视频详情页 信息条目
 */
public class VideoDetailInfoBarItem {
    /**
     * Used for resources and routing, and cast to Activity when a full-video link of type
     * "phvideo" is tapped, so in that case it must be an Activity.
     */
    private Context mContext;
    private View itemView;
    private LinearLayout mFullVideoContainer;
    private GalleryListRecyclingImageView fullimg;
    private TextView fullname;
    private TextView fulltip;
    private UserHeadLayout mHeadLayout;
    private TextView mTvAuthor;
    private ImageView mIvFollow;
    private TextView mVideoTitle;
    private ImageView mExpandButton;
    private TextView mVideoTag;
    private TextView mVideoSummary;
    private LinearLayout mSourceContainer;
    private LinearLayout mVideoTitleRootContainer;
    private LinearLayout mVideoTitleContainer;
    /**
     * The most recent height animator; changeTitleExpandStatus ignores taps while it is still
     * running, so two animations never fight over the container height.
     */
    private ValueAnimator mDropAnimator;

    private TextView weMediaTag;
    private TextView originNameTxt;
    private TextView descTxt;
    private LinearLayout wxContainer;
    private ImageView videoType;


    /**
     * With a null context nothing is inflated, itemView stays null, getItemView returns null and
     * setData returns at once.
     */
    public VideoDetailInfoBarItem(Context context) {
        if (context == null) return;
        mContext = context;
        // Inflated with a null parent, so the layout's root params are not attached here; the
        // caller that adds getItemView to a parent supplies them.
        itemView = LayoutInflater.from(context).inflate(R.layout.item_video_detail_info_bar, null);
        initView(itemView);
    }

    private void initView(View view) {
        mFullVideoContainer = view.findViewById(R.id.alltip_layout);
        fullname = view.findViewById(R.id.full_name);
        fullimg = view.findViewById(R.id.full_img);
        fulltip = view.findViewById(R.id.full_tip);
        mHeadLayout = view.findViewById(R.id.video_detail_user_head_layout);
        mTvAuthor = view.findViewById(R.id.detail_author_tv);
        mIvFollow = view.findViewById(R.id.detail_follow_iv);
        mVideoTitle = view.findViewById(R.id.video_title);
        mExpandButton = view.findViewById(R.id.video_detail_expand);
        mVideoTag = view.findViewById(R.id.video_detail_tag);
        mVideoSummary = view.findViewById(R.id.video_detail_summary);
        mSourceContainer = view.findViewById(R.id.source_layout);
        mVideoTitleRootContainer = view.findViewById(R.id.video_detail_title_root_container);
        mVideoTitleContainer = view.findViewById(R.id.video_detail_title_container);
        weMediaTag = view.findViewById(R.id.tv_we_media_dafenghao_tag);
        originNameTxt = view.findViewById(R.id.tv_we_media_origin_name_tag);
        descTxt = view.findViewById(R.id.txt_wemedia_desc);
        wxContainer = view.findViewById(R.id.wx_container);
        videoType = view.findViewById(R.id.img_type);
    }

    public View getItemView() {
        return itemView;
    }

    /**
     * Rebinds every section on each call and replaces listeners, so the same instance can be
     * reused for another video; a null videoInfo hides the whole bar.
     */
    public void setData(VideoInfo videoInfo, Channel channel) {
        if (itemView == null) return;
        if (videoInfo == null) {
            itemView.setVisibility(View.GONE);
            return;
        }

        itemView.setVisibility(View.VISIBLE);

        // 看点视频信息
        if (videoInfo.getVideoFull() == null || TextUtils.isEmpty(videoInfo.getVideoFull().getDesp())) {
            mFullVideoContainer.setVisibility(View.GONE);
        } else {
            mFullVideoContainer.setVisibility(View.VISIBLE);
            fullname.setText(videoInfo.getVideoFull().getDesp());
            // 清理之前的图片
            RefTypeUtil.resetImage(fullimg);
            fullimg.setImageUrl(videoInfo.getVideoFull().getVideoThumbnail());
            fulltip.setText(videoInfo.getVideoFull().getTag());
            final Extension link = videoInfo.getVideoFull().getLink();
            if (link != null) {
                mFullVideoContainer.setOnClickListener(v -> {
                    String type = link.getType();
                    // The link's own statistic bean is filled in with page, ref, show type, ref
                    // type, sim id, token and payload on every tap, just before routing.
                    PageStatisticBean pageStatisticBean = link.getPageStatisticBean();
                    pageStatisticBean.setTag(StatisticUtil.TagId.t73.toString());
                    pageStatisticBean.setRef(StatisticUtil.formatPageId(videoInfo.getStatisticID()));
                    pageStatisticBean.setShowtype(StatisticUtil.StatisticPageType.video.toString());
                    pageStatisticBean.setReftype(RefTypeUtil.toRefTypeCode(videoInfo.getRefType()));
                    pageStatisticBean.setSimid(videoInfo.getSimId());
                    pageStatisticBean.setRecomToken(videoInfo.getrToken());
                    pageStatisticBean.setPayload(videoInfo.getPayload());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("extra.com.ifeng.news2.video.static_id", videoInfo.getVideoFull().getStaticId());
                    LinkRouter.startByExtension(mContext, link, bundle);
                    // 跳转到看点播放页时关闭当前页面
                    if ("phvideo".equals(type)) {
                        ((Activity) mContext).finish();
                    }
                });
            } else {
                // Clears the listener so a link from an earlier binding does not stay attached
                // when the new data has none.
                mFullVideoContainer.setOnClickListener(null);
            }
        }
        // An empty wemedia id hides the source and title areas and returns early, so author,
        // title, labels, share and the free or VIP badge are not updated for that data.
        if (TextUtils.isEmpty(videoInfo.getWemediaId())) {
            mSourceContainer.setVisibility(View.GONE);
            mVideoTitleRootContainer.setVisibility(View.GONE);
            return;
        } else {
            mSourceContainer.setVisibility(View.VISIBLE);
            mVideoTitleRootContainer.setVisibility(View.VISIBLE);
        }

        // Jumping and following stay allowed unless the matching forbid flag is exactly "1"; null
        // or any other value allows them.
        boolean shouldJump = !(videoInfo.getWemediaforbidJump() != null && TextUtils.equals(videoInfo.getWemediaforbidJump(), "1"));
        final boolean followFlag = !(videoInfo.getWemediaForbidFollow() != null && TextUtils.equals(videoInfo.getWemediaForbidFollow(), "1"));

        if (!TextUtils.isEmpty(videoInfo.getWemediaHeadPic())) {
            mHeadLayout.setHeadData(videoInfo.getWemediaHeadPic(), videoInfo.getWemediaHonorImg(), videoInfo.getWemediaHonorNightImg());
            mHeadLayout.setVisibility(View.VISIBLE);
        } else {
            mHeadLayout.setVisibility(View.GONE);
        }

        mTvAuthor.setText(videoInfo.getWemediaName());
        if (followFlag) {
            // The follow icon reflects the stored subscription for this id and sub type;
            // SubscriptionManager.setFollowClickListener below wires the tap to the same two
            // drawables.
            boolean isFollowed = SubscriptionManager.isSubscribed(videoInfo.getWemediaId(), getSubType(videoInfo));
            mIvFollow.setVisibility(View.VISIBLE);
            mIvFollow.setImageResource(isFollowed ? R.drawable.icon_followed_normal_video_detail : R.drawable.icon_follow_normal_video_detail);
        } else {
            mIvFollow.setVisibility(View.GONE);
        }

        // resetTitle posts its work, so it runs after the setText below and collapses the title
        // for the new data.
        resetTitle();
        mVideoTitle.setText(videoInfo.getTitle());
        // Measures the title as one line. For example, on a 1080 px screen where 50dp is 150 px,
        // the threshold is 930, so a 1000 px title shows the expand button. A short title also
        // shows it when a summary exists.
        int textWidth = (int) mVideoTitle.getPaint().measureText(mVideoTitle.getText().toString());
        if (textWidth > ScreenUtil.getScreenWidth(mContext) - DensityUtil.dip2px(50) || !TextUtils.isEmpty(videoInfo.getSummary())) {
            mExpandButton.setRotation(0);
            mExpandButton.setVisibility(View.VISIBLE);
        } else {
            mExpandButton.setVisibility(View.GONE);
        }

        View.OnClickListener onHeadClick = v -> com.tortemex.news2.activity.UserMainActivity.openUserMain(mHeadLayout.getContext(), videoInfo.getWemediaId(), videoInfo.getStatisticID());

        // When jumping is forbidden, only the clickable flags are cleared; listeners set by an
        // earlier binding are not removed.
        if (shouldJump) {
            mHeadLayout.setClickable(true);
            mTvAuthor.setClickable(true);
            mHeadLayout.setOnClickListener(onHeadClick);
            mTvAuthor.setOnClickListener(onHeadClick);
        } else {
            mHeadLayout.setClickable(false);
            mTvAuthor.setClickable(false);
        }

        SubscriptionManager.setFollowClickListener(mContext, videoInfo.getWemediaName(), videoInfo.getWemediaId(),
                getSubType(videoInfo), StatisticUtil.StatisticPageType.video.toString(), mIvFollow,
                R.drawable.icon_followed_normal_video_detail, R.drawable.icon_follow_normal_video_detail);
        // Every tap on the title row toggles between collapsed and expanded using this binding's
        // videoInfo.
        mVideoTitleContainer.setOnClickListener(v -> changeTitleExpandStatus(videoInfo));

        //标签
        if (TextUtils.isEmpty(videoInfo.getCateSource())) {
            weMediaTag.setVisibility(View.GONE);
        } else {
            weMediaTag.setVisibility(View.VISIBLE);
            weMediaTag.setText(videoInfo.getCateSource());
        }

        //源头
        if (TextUtils.isEmpty(videoInfo.getOriginalName())) {
            originNameTxt.setVisibility(View.GONE);
        } else {
            originNameTxt.setVisibility(View.VISIBLE);
            originNameTxt.setText(videoInfo.getOriginalName());
        }

        //简介
        if (TextUtils.isEmpty(videoInfo.getWemediaDesc())) {
            descTxt.setVisibility(View.GONE);
        } else {
            descTxt.setVisibility(View.VISIBLE);
            descTxt.setText(videoInfo.getWemediaDesc());
        }
        // When both the origin name and the description are hidden, the container matches the
        // parent height and centers vertically; otherwise it wraps its content and sits at the
        // top. With an avatar the top margin is 0, and without one it is 2dp.
        int alignTop = originNameTxt.getVisibility() == View.GONE && descTxt.getVisibility()==View.GONE ? 1 : 0;
        int hasAvatar = mHeadLayout.getVisibility() == View.VISIBLE ? 1 : 0;

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) wxContainer.getLayoutParams();
        params.height = alignTop != 0 ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width =  ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity =  alignTop != 0 ? Gravity.CENTER_VERTICAL : Gravity.TOP;
        params.leftMargin = DensityUtil.dip2px(8f);
        params.topMargin = hasAvatar != 0 ? DensityUtil.dip2px(0) : DensityUtil.dip2px(2);
        wxContainer.setLayoutParams(params);
        wxContainer.setOnClickListener(v -> onWxShareClick(mContext, videoInfo, channel));

        renderVideoFreeOrVip(videoInfo);

    }

    /**
     * A free value of "1" shows the VIP icon, any other non-null value shows the free icon, and
     * null hides the badge; when there is no full-video data the badge is left as it was.
     */
    private void renderVideoFreeOrVip(VideoInfo mVideoInfo) {
        if (mVideoInfo != null && mVideoInfo.getVideoFull() != null) {
            if (mVideoInfo.getVideoFull().getFree() != null) {
                videoType.setVisibility(View.VISIBLE);
                int typeResId;
                if (mVideoInfo.getVideoFull().getFree().equals("1")) {
                    typeResId = R.drawable.pptv_vip_icon; // vip
                } else {
                    typeResId = R.drawable.pptv_free_icon; // free
                }
                videoType.setImageResource(typeResId);
            } else {
                videoType.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Flips the expanded state, updates the content and then animates the height from the current
     * value to the newly computed one.
     */
    private void changeTitleExpandStatus(VideoInfo videoInfo) {
        if (mDropAnimator != null && mDropAnimator.isRunning()) {
            return;
        }
        Object tag = mVideoTag.getTag();
        // A missing tag counts as collapsed, so the first tap expands.
        boolean expanded = (tag != null) && (boolean) tag;
        if (expanded) {
            //收起
            mVideoTitle.setSingleLine();
            mVideoTag.setTag(false);
            mVideoTag.setVisibility(View.GONE);
            mVideoSummary.setVisibility(View.GONE);
        } else {
            //展开
            mVideoTitle.setSingleLine(false);
            mVideoTag.setTag(true);
            showDeclare(videoInfo);
            showSummary(videoInfo);
        }
        View titleContainer = mVideoTitleRootContainer;
        // The height is read before the content change takes effect. If it is 0 because the view
        // has not been laid out yet, only the arrow animates.
        int originHeight = titleContainer.getHeight();
        if (originHeight > 0) {
            // Posted to the title's queue so the target height is read after the changes above
            // instead of inside this tap handler.
            mVideoTitle.post(() -> {
                mDropAnimator = createDropAnimator(titleContainer, originHeight, getTitleHeight());
                mDropAnimator.setDuration(350);
                mDropAnimator.start();
            });
        }
        // Expanding turns the arrow to 180 degrees and collapsing turns it back to 0. Because only
        // an end value is given, the animation starts from the current rotation.
        float endRotation = expanded ? 0 : 180;
        ObjectAnimator expandButtonAnimator = ObjectAnimator.ofFloat(mExpandButton, "rotation", endRotation);
        expandButtonAnimator.setDuration(350);
        expandButtonAnimator.start();
    }

    /**
     * On every frame the decelerating int value is written into the view's layout height, which
     * drives the expand or collapse animation.
     */
    private ValueAnimator createDropAnimator(View v, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(arg0 -> {
            int value = (int) arg0.getAnimatedValue();
            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            layoutParams.height = value;
            v.setLayoutParams(layoutParams);
        });
        return animator;
    }

    /**
     * Falls back to the literal "weMedia" when the info carries no type; the follow state check
     * and the follow listener both use this value.
     */
    private String getSubType(@NonNull VideoInfo info) {
        return TextUtils.isEmpty(info.getWemediaType()) ? "weMedia" : info.getWemediaType();
    }

    /**
     * Opens the share dialog with the share url, the chosen title, the default share text, a
     * one-image list, statistic fields and mini-program data, and shares directly instead of
     * showing a picker first.
     */
    private void onWxShareClick(Context context, VideoInfo videoInfo, Channel channel) {
        ShareDialog dlg = new ShareDialog(context, new ShareBridge(context),
                videoInfo.getShareUrl(), getShareTitle(videoInfo),
                context.getResources().getString(R.string.share_text_from_default),
                getShareImage(videoInfo), videoInfo.getStatisticID(), StatisticUtil.StatisticPageType.video,
                BaseShareUtil.ArticleType.video, StatisticUtil.TagId.t39, channel, videoInfo.getrToken(), videoInfo.getSimId(),
                ShareInfoFactory.getInstance().create(videoInfo),
                videoInfo.getShareInfoBean(), videoInfo.isMiniProgramStatus(), videoInfo.getMiniProgramPath());
        dlg.setPageTag(videoInfo.getColumnId());
        dlg.shareDirectly(true);
    }

    /**
     * ShareTextUtil chooses between the dedicated share title and the video title.
     */
    private String getShareTitle(VideoInfo videoInfo) {
        return ShareTextUtil.pickShareTitle(videoInfo.getShareTitle(), videoInfo.getTitle());
    }

    /**
     * Always returns a one-element list; the thumbnail is added even when it is null or empty.
     */
    private ArrayList<String> getShareImage(VideoInfo videoInfo) {
        ArrayList<String> shareImgs = new ArrayList<>();
        shareImgs.add(videoInfo.getThumbnail());
        return shareImgs;
    }

    // 布局完成后将标题区域重置为收起状态，并按收起时的内容设置高度
    private void resetTitle() {
        // Also clears the expand tag and arrow rotation, so the next tap on the title row expands
        // again.
        mVideoTitle.post(() -> {
            mVideoTitle.setSingleLine();
            mVideoTag.setTag(false);
            mVideoTag.setVisibility(View.GONE);
            mVideoSummary.setVisibility(View.GONE);
            mExpandButton.setRotation(0);
            ViewGroup.LayoutParams layoutParams = mVideoTitleRootContainer.getLayoutParams();
            layoutParams.height = getTitleHeight();
            mVideoTitleRootContainer.setLayoutParams(layoutParams);
        });
    }

    /**
     * 获取标题容器高度，需要考虑声明和简介的可见状态
     */
    private int getTitleHeight() {
        // Adds 5 px to each line height. For example, a 40 px line height over 2 lines gives
        // (40+5)*2 = 90, plus the title top margin.
        int titleBase = 5;
        int titleMarginTop = mContext.getResources().getDimensionPixelOffset(R.dimen.video_detail_title_margin_top);
        // The title always counts at least one line, even before layout when getLineCount is 0.
        int titleHeight = (mVideoTitle.getLineHeight() + titleBase) * (mVideoTitle.getLineCount() > 0 ? mVideoTitle.getLineCount() : 1);
        int tagHeight = 0;
        int tagMarginTop = 0;
        // Tag and summary heights count only while they are visible, and a line count of 0 adds no
        // height but still adds their top margins.
        if (mVideoTag.getVisibility() != View.GONE) {
            tagMarginTop = mContext.getResources().getDimensionPixelOffset(R.dimen.video_detail_tag_margin_top);
            tagHeight = (mVideoTag.getLineHeight() + titleBase) * (mVideoTag.getLineCount() > 0 ? mVideoTag.getLineCount() : 0);
        }

        int summaryHeight = 0;
        int summaryMarginTop = 0;
        if (mVideoSummary.getVisibility() != View.GONE) {
            summaryMarginTop = mContext.getResources().getDimensionPixelOffset(R.dimen.video_detail_summary_margin_top);
            summaryHeight = (mVideoSummary.getLineHeight() + titleBase) * (mVideoSummary.getLineCount() > 0 ? mVideoSummary.getLineCount() : 0);
        }

        return titleMarginTop + titleHeight + tagMarginTop + tagHeight + summaryMarginTop + summaryHeight;
    }

    /**
     * Formats the play count through AppInitUtil.formatCount and the play-times string, and shows
     * it in mVideoTag. That is the same view the declaration uses and the view whose tag holds the
     * expand state.
     */
    private void showPlayTime(VideoInfo videoInfo) {
        if ((videoInfo == null) || TextUtils.isEmpty(videoInfo.getPlayTimes())) {
            mVideoTag.setVisibility(View.GONE);
            return;
        }
        String formatCount = AppInitUtil.formatCount(videoInfo.getPlayTimes());
        formatCount = mVideoTag.getResources().getString(R.string.video_play_times, formatCount);
        mVideoTag.setText(formatCount);
        mVideoTag.setVisibility(View.VISIBLE);
    }

    /**
     * Writes the declaration into mVideoTag, which changeTitleExpandStatus hides again on
     * collapse.
     */
    private void showDeclare(VideoInfo videoInfo) {
        if ((videoInfo == null) || TextUtils.isEmpty(videoInfo.getWemediaDeclare())) {
            mVideoTag.setVisibility(View.GONE);
            return;
        }
        mVideoTag.setVisibility(View.VISIBLE);
        mVideoTag.setText(videoInfo.getWemediaDeclare());
    }

    /**
     * An empty summary keeps the summary view hidden, so getTitleHeight adds nothing for it.
     */
    private void showSummary(VideoInfo videoInfo) {
        if (videoInfo == null || TextUtils.isEmpty(videoInfo.getSummary())) {
            mVideoSummary.setVisibility(View.GONE);
            return;
        }
        mVideoSummary.setVisibility(View.VISIBLE);
        mVideoSummary.setText(videoInfo.getSummary());
    }
}
