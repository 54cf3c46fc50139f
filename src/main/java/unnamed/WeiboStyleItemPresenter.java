/*
 * Binds one feed entry in a microblog-style row onto a recycled WeibostyleItemHolder: header,
 * author, intro text with theme labels, media, tags and a like/comment/share toolbar. bindViews is
 * the entry point. It checks that data, context, view and holder are present, resets the GIF
 * layers, and then renders either a quoted sub item or one of several image layouts chosen by the
 * style's view string. The image layouts share the itemWidth field, which bindImageStyle computes
 * from the screen width before it calls them. Taps on images in the three image layouts all end in
 * openLightbox. GIF playback starts only after the still image has loaded or the grid has been
 * posted for layout, so that positions and sizes can be read.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.module_list.FooterBean;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.entity.GifImagePoint;
import com.tortemex.news2.channel.entity.ImageList;
import com.tortemex.news2.channel.entity.PhVideoUnit;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.WeibostyleItemHolder;
import com.tortemex.news2.module_list.data.ItemData;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 微博展示Presenter
 *
 */
public class WeiboStyleItemPresenter extends BaseChannelPresenter<WeibostyleItemHolder> {

    /**
     * 九宫格item的宽度
     */
    private int itemWidth;

    @Override
    public WeibostyleItemHolder createHolder(View holderView) {
        // Delegates to buildHolder, so the holder is built in one place whether it is reached
        // through the base class hook or called directly.
        return buildHolder(holderView);
    }

    public WeibostyleItemHolder buildHolder(View holderView){
        return new WeibostyleItemHolder(holderView);
    }

    @Override
    protected void bindViews() {
        // Each guard returns before any view is touched, so a recycled row keeps its previous
        // content when the binding is incomplete or the bean, context, view or holder is missing.
        if (isIncomplete()) {
            return;
        }
        ChannelItemBean dataBean = data.getData();
        if(dataBean == null){
            return;
        }
        if(context == null || view == null || holder == null){
            return;
        }
        ChannelIdUtil.bindChannelId(dataBean, channelId);

        //绑定提示
        RefTypeUtil.bindHeader(context, dataBean, channelId, channel, holder.headerLayout,
                holder.headerIcon, holder.headerExtraIcon, holder.headerText);
        //绑定作者信息区
        RefTypeUtil.bindAuthor(context, dataBean,
                channelId, channel, holder.authorLayout, holder.authorExtraView);

        // Click handling is bound twice with the same bean and introView argument: first with the
        // whole row view as the target, then with the intro text view itself as the target.
        RefTypeUtil.bindItemClick(context, dataBean,
                holder.introView, channel, view, channelId);

        RefTypeUtil.bindItemClick(context, dataBean,
                holder.introView, channel, holder.introView, channelId);

        RefTypeUtil.bindMedia(context,
                holder.mediaContainer, holder.mediaView, holder.mediaLabel, dataBean, channel, holder.mediaOverlay,
                holder.mediaOverlayText,-1,true);
        RefTypeUtil.bindDivider(holder.dividerView, data);
        // Visibility is set in both branches, so a recycled holder never keeps the bottom line
        // state of an earlier item.
        if(RefTypeUtil.isHidden(dataBean)){
            holder.bottomLine.setVisibility(View.GONE);
        }else{
            holder.bottomLine.setVisibility(View.VISIBLE);
        }

        RefTypeUtil.bindActions(context, dataBean, holder.actionLayout, channel, channelId);

        // A non-empty intro is shown and rendered below; an empty or null intro hides the view.
        if (!TextUtils.isEmpty(dataBean.getIntro())) {
            holder.introView.setVisibility(View.VISIBLE);
            boolean isShow = true;
            // A showShortAll value of "1" turns isShow off, and isClickable needs both hasClick
            // and isShow. For example, hasClick true with showShortAll "1" gives the non-clickable
            // title color.
            if((dataBean.getStyle() != null) && "1".equals(dataBean.getStyle().getShowShortAll())){
                isShow = false;
            }
            boolean isClickable = dataBean.isHasClick() && isShow;
            holder.introView.setTextColor(RefTypeUtil.getTitleColor(context, isClickable));
            List<ChannelItemBean> list = dataBean.getThemeLabels();
            // Only labels with non-empty titles enter themes, in list order; bindThemeLabelAt
            // repeats this filtering when it maps a tapped index back to a label. Labels titled
            // "A", "", "B" give themes ["A", "B"].
            List<String> themes = new ArrayList<>();
            if(list!=null) {
                for (int i = 0; i < list.size(); i++) {
                    String title = list.get(i).getTitle();
                    if (!TextUtils.isEmpty(title)) {
                        themes.add(title);
                    }
                }
            }
            // Theme navigation is enabled only when at least one titled label exists.
            boolean canToTheme = !themes.isEmpty();
            holder.introView.setContent(dataBean.getIntro(), themes, isShow, canToTheme, false);
        } else {
            holder.introView.setVisibility(View.GONE);
        }
        // The listener is set on every bind, even when the intro is hidden. The lambda captures
        // this bind's dataBean, so a tap is resolved against the current item's labels.
        holder.introView.setThemeLabelClickListener(index -> bindThemeLabelAt(dataBean, index));

        // Both GIF layers are hidden before the media branches run. Only the big-image and
        // nine-block paths start GifPlayer again, so the other layouts leave the layers hidden.
        PlayerHelper.resetView(holder.introView);
        holder.nineBlockGifLayer.setVisibility(View.GONE);
        holder.bigGifImage.setVisibility(View.GONE);
        // A sub item takes precedence: its layout is shown and the image area hidden. Otherwise
        // the sub item layout is hidden and the style-driven image layouts are used.
        if (dataBean.getSubItem() != null) {
            holder.subItemLayout.setVisibility(View.VISIBLE);
            holder.imageArea.setVisibility(View.GONE);
            bindSubItem(context, holder, channelId, dataBean.getSubItem(), channel);
        } else {
            holder.subItemLayout.setVisibility(View.GONE);
            bindImageStyle(context, holder, channelId, dataBean, channel);
        }
        // Negative feedback is built only for a channel with a non-empty id that enables it. The
        // action row's right margin then follows the feedback view's resulting visibility: 15dp
        // when gone, 0 when visible, and unchanged when invisible.
        if(channel != null && !TextUtils.isEmpty(channel.getId()) && channel.isShowNegativeFeedback()) {
            NegativeFeedbackBuilder.create(context).setCallback(getCallback(channel))
                    .setAnchor(view).setContainer(holder.feedbackView).setTarget(holder.feedbackView)
                    .setPosition(position).setChannel(channel).setData(data).build();
            if(holder.feedbackView.getVisibility() == View.GONE){
                resetActionMargin(context, holder);
            } else if(holder.feedbackView.getVisibility() == View.VISIBLE){
                ((LinearLayout.LayoutParams)holder.actionLayout.getLayoutParams()).rightMargin = 0;
            }

        }else{
            // Without feedback, the view is hidden and the 15dp margin restored, because an
            // earlier item may have set it to 0 on this holder.
            holder.feedbackView.setVisibility(View.GONE);
            resetActionMargin(context, holder);
        }
        //若onStyle---> HideToolBar == "1"，隐藏这部分
        boolean isHide = (dataBean.getStyle() != null) && (dataBean.getStyle().getHideToolBar() != null)
                && TextUtils.equals("1",dataBean.getStyle().getHideToolBar());
        // With the toolbar hidden, tags are bound with 13 for both spacing arguments. The bottom
        // spacer gets a 13dp top margin only if bindTags returns false and the first footer is not
        // a supported type; otherwise it gets 0. For example, a row with no tags bound and no
        // footers gets the 13dp gap.
        if(isHide ){
            holder.toolbarLayout.setVisibility(View.GONE);
            //标签部分的显示高度
            int tagTopMargin = 13;
            if (!RefTypeUtil.bindTags(dataBean,
                    holder.introView, channel, channelId, holder.tagLayout, 13, tagTopMargin) && !isFooterTypeItem(data)) {
                ((LinearLayout.LayoutParams) holder.bottomSpace.getLayoutParams()).topMargin = DensityUtil.dipToPx(13f);
            } else {
                ((LinearLayout.LayoutParams) holder.bottomSpace.getLayoutParams()).topMargin = 0;
            }
        } else{
            // With the toolbar visible, tags are bound with 0 and 13, and the footer actions are
            // rebound on every bind.
            RefTypeUtil.bindTags(dataBean,
                    holder.introView, channel, channelId, holder.tagLayout, 0, 13);
            holder.toolbarLayout.setVisibility(View.VISIBLE);
            bindFooterActions(holder, dataBean, channel, channelId);
        }

    }

    /**
     * Maps a tapped theme index, which counts only titled labels, back to its label. For labels
     * "A", "", "B" and index 1: "A" raises the counter to 1 without matching; "" is skipped
     * without counting, because the title check short-circuits before titled++; "B" matches. The
     * size check is against the full list, so an index beyond the titled labels finds nothing and
     * returns without opening anything.
     */
    private void bindThemeLabelAt(ChannelItemBean dataBean, int index) {
        List<ChannelItemBean> listTheme = dataBean.getThemeLabels();
        if (listTheme != null && !listTheme.isEmpty() && index < listTheme.size()) {
            ChannelItemBean themeLabel = null;
            int titled = 0;
            for (ChannelItemBean label : listTheme) {
                if (!TextUtils.isEmpty(label.getTitle()) && titled++ == index) {
                    themeLabel = label;
                    break;
                }
            }
            if (themeLabel == null) {
                return;
            }
            RefTypeUtil.openThemeLabel(context, themeLabel,
                    holder.introView, channel, null, channelId, holder.introView);
        }
    }

    /**
     * 设置action部分的margin
     * @param context
     * @param holder
     */
    private void resetActionMargin(Context context, WeibostyleItemHolder holder) {
        ((LinearLayout.LayoutParams)holder.actionLayout.getLayoutParams()).rightMargin = ScreenUtil.dipToPx(context, 15f);
    }

    /**
     * 绑定子item
     *
     * @param context
     * @param holder
     * @param statPosition
     * @param dataBean
     */
    private void bindSubItem(Context context,
                             WeibostyleItemHolder holder, String statPosition,
                             ChannelItemBean dataBean, Channel channel) {
        // Exposure is reported on every bind of a sub item, so binding the same row again reports
        // again.
        reportExposure(dataBean, statPosition, channel);

        //绑定作者
        RefTypeUtil.bindSubAuthor(context, holder.subAuthorIcon, holder.subAuthorName, null, dataBean);
        //绑定subItem点击
        RefTypeUtil.bindItemClick(context, dataBean, null, channel, holder.subItemLayout, statPosition);

        // The intro is parsed as HTML before display. The style is then read without a null check,
        // so a sub item must carry a style.
        holder.subIntroText.setText(Html.fromHtml(dataBean.getIntro()));

        //单图展示
        String style = dataBean.getStyle().getView();
        // "titleimg" shows the thumbnail. The duration badge appears only when phvideo has a
        // non-empty length, formatted by VideoUtils. "singletitle", any other value and an empty
        // value all hide the image block.
        if (!TextUtils.isEmpty(style)) {
            switch (style) {
                case "titleimg":
                    holder.subImageLayout.setVisibility(View.VISIBLE);
                    holder.subVideoLayout.setVisibility(View.GONE);
                    //先获取高宽比例
                    RefTypeUtil.initImageView(context, holder.subImage);
                    holder.subImage.setImageUrl(dataBean.getThumbnail());
                    PhVideoUnit phvideo = dataBean.getPhvideo();
                    if (phvideo != null && !TextUtils.isEmpty(phvideo.getLength())) {
                        String playtime = VideoUtils.formatSecondsText(phvideo.getLength());
                        holder.subVideoLayout.setVisibility(View.VISIBLE);
                        holder.subVideoDuration.setText(playtime);
                    } else {
                        holder.subVideoLayout.setVisibility(View.GONE);
                    }
                    break;
                case "singletitle":
                default:
                    holder.subImageLayout.setVisibility(View.GONE);
                    break;
            }
        } else {
            holder.subImageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 上报子item曝光
     *
     * @param dataBean
     * @param statPosition
     */
    private void reportExposure(ChannelItemBean dataBean, String statPosition,
                                Channel channel) {
        // pageType stays empty when the bean has no link.
        String pageType = "";
        if (dataBean.getLink() != null) {
            pageType = dataBean.getLink().getType();
        }
        // The position id is the statistic tag, or the TagId.t72 name when the tag is empty,
        // followed by "_", statPosition and "_1". Tag "abc" with statPosition "news" gives
        // "abc_news_1".
        String id = dataBean.getStatisticTag();
        if (TextUtils.isEmpty(id)) {
            id = StatisticUtil.TagId.t72.toString();
        }
        id = id + "_" + statPosition + "_1";
        // channel.getId() is read directly, so a channel must be present when a sub item is bound.
        NormalExposure.newNormalExposure().addDocID(dataBean.getStaticId())
                .addPosition(id)
                .addChannelStatistic(channel.getId())
                .addEditorType(dataBean.getReftype())
                .addRecomToken(dataBean.getRecomToken())
                .addSimid(dataBean.getSimId())
                .addBsId(dataBean.getBs())
                .addShowtype(ShowTypeUtil.getShowType(dataBean))
                .addPayload(dataBean.getPayload())
                .addPagetype(ShowTypeUtil.getPageType(pageType))
                .start();
    }

    /**
     * 图文混排
     * style
     */
    private void bindImageStyle(Context context, WeibostyleItemHolder holder, String statPosition, ChannelItemBean dataBean, Channel channel) {
        // An empty view style returns before itemWidth is updated and before imageArea is touched,
        // so the area keeps the visibility left by the previous bind.
        String style = dataBean.getStyle().getView();
        if (TextUtils.isEmpty(style)) return;
        // Splits the screen width minus 36dp into three columns using integer division. On a
        // 1080px screen where 36dp is 108px, this gives (1080 - 108) / 3 = 324px. All three image
        // layouts size their tiles from this value.
        itemWidth = (ScreenUtil.screenWidth(context) - ScreenUtil.dipToPx(context, 36f)) / 3;
        //图文混排
        bindMediaLayout(context, holder, dataBean, channel, style, statPosition);
    }

    /**
     * 按样式绑定图片区域
     */
    private void bindMediaLayout(Context context,
                                 WeibostyleItemHolder holder,
                                 ChannelItemBean dataBean,
                                 Channel channel,
                                 String style, String statPosition) {
        // Each known style sets imageArea visibility and, except for plain text, delegates to a
        // layout method. An unrecognised style changes nothing.
        switch (style) {
            case "wbcommitbigimg":
                //长图样式
                holder.imageArea.setVisibility(View.VISIBLE);
                bindBigImage(context, holder, dataBean, channel, statPosition);
                break;
            case "wbtextimg":
                //文字图片展示样式（9张图片的中间展示效果）
                holder.imageArea.setVisibility(View.VISIBLE);
                bindTextImages(context, holder, dataBean, channel, statPosition);
                break;
            case "wbnineblock":
                //九宫格均分展示效果
                holder.imageArea.setVisibility(View.VISIBLE);
                bindNineBlock(context, holder, dataBean, channel, statPosition);
                break;
            case "wbsingletext":
                //纯文字展示样式
                holder.imageArea.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 多图平铺
     * imagelist != null
     *
     * @param context
     * @param holder
     * @param dataBean
     * @param channel
     */
    private void bindTextImages(Context context,
                                WeibostyleItemHolder holder,
                                ChannelItemBean dataBean,
                                Channel channel,
                                String statPosition) {
        // Hides the big-image and grid layouts and shows the horizontal strip, so only one image
        // layout is visible at a time.
        final List<ImageList> imageList = dataBean.getStyle().getImageList();
        //横向展示图文区域
        holder.bigImageLayout.setVisibility(View.GONE);
        holder.bigImage.setVisibility(View.GONE);
        holder.nineBlockGrid.setVisibility(View.GONE);
        holder.slideImageScroll.setVisibility(View.VISIBLE);
        // Clears tiles from an earlier bind. The holder is recycled, so without this the tiles
        // would pile up.
        holder.slideImageContainer.removeAllViews();
        if (imageList != null && imageList.size() > 0) {
            // Only the first nine images are used; subList is a view over the original list.
            List<ImageList> list = imageList.size() > 9 ? imageList.subList(0, 9) : imageList;
            for (int i = 0; i < list.size(); i++) {
                final String imageUrl = list.get(i).getUrl();
                View view = View.inflate(context,
                        R.layout.slideimg_scroll_item_layout, null);
                GalleryListRecyclingImageView img = view
                        .findViewById(R.id.deep_read_item_img);
                TextView txtLable = view.findViewById(R.id.txt_slide_image_lable);
                // Tiles are itemWidth squares, and every tile after the first gets a 3dp left gap.
                // Three 324px tiles with a 9px gap span 324 + 333 + 333 = 990px before the spacer.
                int m3pt = ScreenUtil.dipToPx(context, 3F);
                RelativeLayout.LayoutParams layo = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
                if (i != 0) {
                    layo.leftMargin = m3pt;
                }
                view.setLayoutParams(layo);
                RefTypeUtil.bindImageLabel(context, txtLable, list.get(i));
                RefTypeUtil.setupImageView(img.getContext(), img);
                img.setImageUrl(imageUrl);
                // The loop index is copied into a final local so each tile's lambda keeps its own
                // index as the lightbox start position.
                final int currntImagePosition = i;
                view.setOnClickListener(v -> openGridImage(context, dataBean,
                        channel, statPosition, currntImagePosition, v));
                holder.slideImageContainer.addView(view);
            }

            //增加末尾的margin
            View footerView = new View(context);
            footerView.setLayoutParams(new RelativeLayout.LayoutParams(DensityUtil.dipToPx(15f), RelativeLayout.LayoutParams.MATCH_PARENT));
            holder.slideImageContainer.addView(footerView);
        }
    }

    /**
     * The tapped view is ignored; only the tile index is forwarded.
     */
    private void openGridImage(Context context,
                               ChannelItemBean data,
                               Channel channel,
                               String statPosition,
                               int currntImagePosition,
                               View view) {
        openLightbox(context, data, channel, statPosition, currntImagePosition);
    }

    /**
     * 长图展示部分
     * imagelist != null
     * imagelist 长图单张
     */
    private void bindBigImage(Context context,
                              WeibostyleItemHolder holder,
                              ChannelItemBean dataBean,
                              Channel channel,
                              String statPosition) {
        // Shows the big-image container and hides the other layouts. ratio starts at -1 and
        // changes only if both style dimensions parse.
        final List<ImageList> imageList = dataBean.getStyle().getImageList();
        float ratio = -1f;
        holder.bigImageLayout.setVisibility(View.VISIBLE);
        holder.bigImage.setVisibility(View.VISIBLE);
        holder.slideImageScroll.setVisibility(View.GONE);
        holder.nineBlockGrid.setVisibility(View.GONE);
        if (imageList != null && imageList.size() > 0) {
            // The width spans two grid columns plus one 3dp gap. For example, 324 * 2 + 9 = 657px.
            final int width = itemWidth * 2 + ScreenUtil.dipToPx(context, 3f);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.bigImage.getLayoutParams();
            if (lp != null) {
                // Height and width come from style strings. A null or non-numeric value throws, is
                // caught and printed, and leaves the layout params and ratio (-1) untouched.
                // Height "800" with width "400" gives ratio 2.0 and a height of 1314px, applied to
                // both the image and its container.
                try {
                    float fHeight = Float.parseFloat(dataBean.getStyle().getHeight());
                    float fWidth = Float.parseFloat(dataBean.getStyle().getWidth());
                    ratio = fHeight / fWidth;
                    int height = (int) (width * ratio);
                    lp.width = width;
                    lp.height = height;
                    holder.bigImage.setLayoutParams(lp);

                    RelativeLayout.LayoutParams plp = (RelativeLayout.LayoutParams) holder.bigImageLayout.getLayoutParams();
                    plp.width = width;
                    plp.height = height;
                    holder.bigImageLayout.setLayoutParams(plp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The label and the image both use the first entry; the rest of the list is not shown
            // in this layout.
            RefTypeUtil.bindImageLabel(context, holder.bigImageLabel, imageList.get(0));
            RefTypeUtil.resetImageView(holder.bigImage);
            holder.bigImage.setRatio(ratio);
            holder.bigImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.bigImage.setOnClickListener(v -> openFirstImage(context,
                    dataBean, channel, statPosition, v));
            //执行GIF动态播放
            holder.bigImage.load(imageList.get(0).getUrl(), new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    playSingleGif(holder, imageList);
                    return false;
                }

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }
            });

            // The GIF layer gets the same ratio and crop as the still image. Tapping it also opens
            // the lightbox at position 0.
            holder.bigGifImage.setRatio(ratio);
            holder.bigGifImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.bigGifImage.setOnClickListener((v) -> openSecondImage(context, dataBean, channel, statPosition, v));
        } else {
            // With no images, both views get a null URL and lose their click listeners, so a
            // recycled holder keeps no tap handler from an earlier item.
            holder.bigImage.setImageUrl(null);
            holder.bigImage.setOnClickListener(null);
            holder.bigGifImage.setImageUrl(null);
            holder.bigGifImage.setOnClickListener(null);
        }
    }

    /**
     * Opens the lightbox at position 0; the tapped view is ignored.
     */
    private void openFirstImage(Context context,
                                ChannelItemBean data,
                                Channel channel,
                                String statPosition,
                                View view) {
        openLightbox(context, data, channel, statPosition, 0);
    }

    /**
     * Identical to openFirstImage: position 0, with the view ignored.
     */
    private void openSecondImage(Context context,
                                 ChannelItemBean data,
                                 Channel channel,
                                 String statPosition,
                                 View view) {
        openLightbox(context, data, channel, statPosition, 0);
    }

    /**
     * 播放单张GIF图片
     *
     * @param holder
     * @param imageList
     */
    private void playSingleGif(WeibostyleItemHolder holder, List<ImageList> imageList) {
        // Plays only when the first image has a non-empty gif URL. A single point records
        // bigImage's current width, height, x and y, and GifPlayer draws it on bigGifImage.
        if (imageList != null && !imageList.isEmpty() && !TextUtils.isEmpty(imageList.get(0).getGif())) {
            ArrayList<GifImagePoint> data = new ArrayList<>();
            GifImagePoint gifImagePoint = new GifImagePoint();
            gifImagePoint.setGifUrl(imageList.get(0).getGif());
            gifImagePoint.setWidth(holder.bigImage.getWidth());
            gifImagePoint.setHeight(holder.bigImage.getHeight());
            gifImagePoint.setX(holder.bigImage.getX());
            gifImagePoint.setY(holder.bigImage.getY());
            data.add(gifImagePoint);
            if (!data.isEmpty()) {
                GifPlayer gifAnimator = new GifPlayer(holder, holder.bigGifImage, data);
                gifAnimator.startPlayGif();
            }
        }
    }

    /**
     * 九图均分
     * imagelist != null
     *
     * @param context
     * @param holder
     * @param dataBean
     * @param channel
     */
    private void bindNineBlock(Context context,
                               WeibostyleItemHolder holder,
                               ChannelItemBean dataBean,
                               Channel channel,
                               String statPosition) {
        // Shows only the grid, removes tiles from an earlier bind, and starts a fresh GIF point
        // list for this bind.
        final List<ImageList> imageList = dataBean.getStyle().getImageList();
        holder.bigImageLayout.setVisibility(View.GONE);
        holder.bigImage.setVisibility(View.GONE);
        holder.slideImageScroll.setVisibility(View.GONE);
        holder.nineBlockGrid.setVisibility(View.VISIBLE);
        holder.nineBlockGrid.removeAllViews();
        int count = 3;
        ArrayList<GifImagePoint> gifImagePoints = new ArrayList<>();
        if (imageList != null && imageList.size() > 0) {
            // Images are capped at nine. Exactly four images use a 2x2 grid; any other count uses
            // three columns, with the row count equal to the column count. Five images give a 3x3
            // grid with two rows filled.
            List<ImageList> list = imageList.size() > 9 ? imageList.subList(0, 9) : imageList;
            if (list.size() == 4) {
                //田字格
                count = 2;
            }
            holder.nineBlockGrid.setColumnCount(count);
            holder.nineBlockGrid.setRowCount(count);
            for (int i = 0; i < list.size(); i++) {
                View view = View.inflate(context,
                        R.layout.item_wb_nine_block, null);
                GalleryListRecyclingImageView img = view
                        .findViewById(R.id.img_nine_block);
                TextView txtLable = view.findViewById(R.id.txt_image_lable);
                //图片间隙
                int m3pt = ScreenUtil.dipToPx(context, 3F);
                GridLayout.LayoutParams layo = new GridLayout.LayoutParams();
                layo.width = itemWidth;
                layo.height = itemWidth;
                // In the 2x2 grid, index 1 gets a left gap, index 2 a top gap, and index 3 both.
                // In three columns, the middle column (indexes 1, 4, 7) gets left and right 3dp
                // gaps, and indexes 3 to 8 get top gaps. A full row is therefore 3 * itemWidth +
                // 6dp wide.
                if (count == 2) {
                    //田字格
                    if (i > 1) {
                        layo.topMargin = m3pt;
                    }
                    if (i % 2 == 1) {
                        layo.leftMargin = m3pt;
                    }
                } else {
                    if (i > 2) {
                        layo.topMargin = m3pt;
                    }
                    if (i % 3 == 1) {
                        layo.leftMargin = m3pt;
                        layo.rightMargin = m3pt;
                    }
                }
                view.setLayoutParams(layo);
                RefTypeUtil.setupImageView(context, img);
                img.setImageUrl(list.get(i).getUrl());
                RefTypeUtil.bindImageLabel(context, txtLable, list.get(i));

                // The index is copied into a final local so each tile opens the lightbox at its
                // own position.
                final int currntImagePosition = i;
                view.setOnClickListener(v -> openNineGridImage(context, dataBean,
                        channel, statPosition, currntImagePosition, v));
                holder.nineBlockGrid.addView(view);
            }
            // Posting defers the GIF setup to a later pass of the main loop, after the new tiles
            // have had a chance to be laid out, so the child positions and sizes read there are
            // measured.
            holder.nineBlockGrid.post(() -> playNineGridGifs(holder, list, gifImagePoints));
        }
    }

    /**
     * Forwards the tile index to openLightbox; the view is ignored.
     */
    private void openNineGridImage(Context context,
                                   ChannelItemBean data,
                                   Channel channel,
                                   String statPosition,
                                   int currntImagePosition, View v) {
        openLightbox(context, data, channel, statPosition, currntImagePosition);
    }

    /**
     * 播放九宫格GIF
     *
     * @param holder
     * @param list
     * @param gifImagePoints
     */
    private static void playNineGridGifs(WeibostyleItemHolder holder, List<ImageList> list, ArrayList<GifImagePoint> gifImagePoints) {
        // Pairs each image with the grid child at the same index, skipping indexes with no child
        // or an empty gif URL. Each kept point records its index, the child's x, y, width, height
        // and the gif URL. GifPlayer starts on nineBlockGifLayer only if at least one point was
        // kept.
        int childeCount = holder.nineBlockGrid.getChildCount();
        for (int m = 0; m < list.size(); m++) {
            String gifUrl = list.get(m).getGif();
            View child = null;
            if (m < childeCount) {
                child = holder.nineBlockGrid.getChildAt(m);
            }
            if (child != null && !TextUtils.isEmpty(gifUrl)) {
                GifImagePoint gifImagePoint = new GifImagePoint();
                gifImagePoint.setPoint(m);
                gifImagePoint.setX(child.getX());
                gifImagePoint.setY(child.getY());
                gifImagePoint.setWidth(child.getWidth());
                gifImagePoint.setHeight(child.getHeight());
                gifImagePoint.setGifUrl(gifUrl);
                gifImagePoints.add(gifImagePoint);
            }
        }
        if (gifImagePoints != null && !gifImagePoints.isEmpty()){
            GifPlayer gifAnimator = new GifPlayer(holder, holder.nineBlockGifLayer, gifImagePoints);
            gifAnimator.startPlayGif();
        }
    }

    /**
     * 启动详情页
     *
     * @param context
     * @param dataBean
     * @param channel
     * @param statPosition
     * @param itemPosition
     */
    private void openLightbox(Context context, ChannelItemBean dataBean,
                              Channel channel, String statPosition,
                              int itemPosition) {
        // Builds a "popuplightbox" extension whose statistics carry the channel id as ref and,
        // when a subscription category id exists, its mapped src. statPosition goes in as rnum,
        // along with the bean's sim id, reftype, recom token, payload and show type.
        // channel.getId() is read directly, so a channel is required.
        Extension extension = new Extension();
        extension.setType("popuplightbox");
        PageStatisticBean statisticBean = extension.getPageStatisticBean();
        statisticBean.setRef(channel.getId());
        if (dataBean.getSubscribe() != null && !TextUtils.isEmpty(dataBean.getSubscribe().getCateid())) {
            String cateSrc = CateUtil.getCateSrc(dataBean.getSubscribe().getCateid());
            statisticBean.setSrc(cateSrc);
        }
        statisticBean.setSimid(dataBean.getSimId());
        statisticBean.setRnum(statPosition);
        statisticBean.setReftype(dataBean.getReftype());
        statisticBean.setRecomToken(dataBean.getRecomToken());
        statisticBean.setPayload(dataBean.getPayload());
        statisticBean.setShowtype(ShowTypeUtil.getShowType(dataBean));

        // The bundle carries the document id, the style's preview image URLs and the start index
        // under the key "curerntPosition" as spelled. The index is a tile index, so it points at
        // the intended picture only if previewImages follows imageList order.
        Bundle bundle = new Bundle();
        bundle.putString("docId", dataBean.getDocumentId());
        if (dataBean.getStyle().getPreviewImages() != null && dataBean.getStyle().getPreviewImages().size() > 0) {
            bundle.putStringArray("imgUrls", dataBean.getStyle().getPreviewImages()
                    .toArray(new String[dataBean.getStyle().getPreviewImages().size()]));
        }
        bundle.putInt("curerntPosition", itemPosition);
        // An enter animation is passed only when an Activity can be resolved from the context;
        // otherwise the array stays empty.
        Activity activity = VideoUtils.getActivity(context);
        int[] animations = {};
        if (activity != null) {
            animations = new int[]{R.anim.in_from_translate, 0};
        }
        LinkRouter.startByExtension(context, extension, 1, null,
                101, bundle, -1, animations);
    }

    /**
     * Footer部份
     *
     * @param holder
     */
    private void bindFooterActions(WeibostyleItemHolder holder,
                                   ChannelItemBean dataBean, Channel channel, String channelId) {
        // Rebinds the like icon, comment entry and like count, installs the comment click handler
        // and binds sharing. The bean is stored as the share view's tag.
        RefTypeUtil.bindLikeIcon(holder.likeIconView, dataBean);
        RefTypeUtil.bindCommentEntry(holder.commentCountView.getContext(), dataBean, holder.likeIconView,
                channel, null, channelId, holder.commentCountView);
        RefTypeUtil.bindLikeCount(dataBean, holder.likeCountView);
        holder.commentView.setOnClickListener(v -> onCommentClicked(holder, dataBean, channel, v));
        RefTypeUtil.bindShare(holder.shareView, dataBean, channel);
        holder.shareView.setTag(dataBean);
    }

    /**
     * The clicked view is unused; the comment screen is opened with the comment view's context.
     */
    private static void onCommentClicked(WeibostyleItemHolder holder,
                                         ChannelItemBean dataBean,
                                         Channel channel,
                                         View v) {
        RefTypeUtil.openComment(holder.commentView.getContext(), dataBean, channel);
    }

    @Override
    protected void onRefreshByLike() {
        // On a like refresh, only a visible share view is rebound, using the current data bean.
        if (holder.shareView.getVisibility() == View.VISIBLE) {
            RefTypeUtil.bindShare(holder.shareView, data.getData(), channel);
        }
    }

    @Override
    protected void onRefreshByFollow() {
        // On a follow refresh, only a visible action row is rebound.
        if (holder.actionLayout.getVisibility() == View.VISIBLE) {
            RefTypeUtil.bindActions(context, data.getData(), holder.actionLayout, channel, channelId);
        }
    }

    /**
     * Only the first footer decides the result. A null item, an empty or null footer list, or a
     * null first footer gives false.
     */
    public static boolean isFooterTypeItem(ItemData itemData) {
        if (itemData == null) {
            return false;
        }
        List<FooterBean> list = itemData.getItemFooters();
        if (list != null && !list.isEmpty()) {
            FooterBean footerBean = list.get(0);
            if (footerBean != null) {
                return FooterTypeChecker.isSupported(footerBean.getType());
            }
        }
        return false;
    }

    @Override
    public int getLayoutId() {
        // Supplies the row layout from which the holder's views are found.
        return R.layout.channel_list_weibostyle_item;
    }
}
