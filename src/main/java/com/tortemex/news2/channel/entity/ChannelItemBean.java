/*
 * Holds the parsed fields of one list item together with a few rules computed from them: whether
 * it is an ad, whether that ad lacks a usable link, which card type and view name it falls back
 * to, and what colour its title gets. Nested items (relation, newsList, the marquee lists,
 * subItem) are ChannelItemBeans as well, so child items follow the same rules. copyAdsLink fills
 * empty fields of the Extension link from the item, so the link carries them to the opened screen
 * only if it runs before the link is passed on. setDocUnitInfo fills the core fields from an
 * offline document instead of from JSON.
 */
package com.tortemex.news2.channel.entity;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.tortemex.news2.bean.SubscribeBean;
import com.tortemex.news2.module_list.ItemLineTheme;
import com.tortemex.news2.module_list.data.BaseItemAttribute;
import com.tortemex.news2.plutus.core.model.bean.AdMaterial;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One item of a channel list as the list JSON gives it: a news article, video, ad or a card
 * holding other items (relation, newsList, marquee lists). Serializable, since lists of items
 * travel in intents and bundles.
 */
public class ChannelItemBean extends BaseItemAttribute implements Serializable {

    /**
     * A fixed serial version keeps items that were put in bundles readable across compatible field
     * changes.
     */
    private static final long serialVersionUID = 1L;
    /**
     * isAd compares both the item's own type and its link's type against this value.
     */
    private static final String AD_TYPE = "advert";
    private String id;
    private String documentId;
    private String staticId;
    /**
     * Protected so subclasses can read and set it directly; setDocUnitInfo and copyAdsLink also
     * use it.
     */
    protected String title;
    private String thumbnail;
    private String thumbnailDynamic;
    private String thumbnailLogo;
    private String type;
    private String source;
    private String intro;
    private String desc;
    private String remark;
    private String updateTime;
    private String comments;
    private String commentsall;
    private String commentsUrl;
    private String shareTitle;
    private String shareUrl;
    private String status;
    private String filesize;
    private String videoLength;
    private String icon;
    private String titleIcon;
    private String titleNightIcon;
    private String titleColor;
    /**
     * When non-null, this overrides the style's view name in getViewFromStyle, even when it is an
     * empty string.
     */
    private String viewFromStyle;
    private String pagetype;
    private String pageid;
    private String reftype;
    private String recomToken;
    private String simId;
    private String xtoken;
    private String payload;
    private String bs;
    private String statisticTag;
    private String statisticPosition;
    private String adId;
    private String pid;
    private String adMantleTrans;
    private String appSource;
    private ArrayList<String> async_click;
    private ArrayList<String> pvurls;
    private AdMaterial carouselAdvContent;
    private String channelName;
    private String api;
    private String localId;
    private String localType;
    private String isUpDown;
    private String focusAlgorChannel;
    private String columnLogo;
    private String columnName;
    private String downDesc;
    private String free;
    private String score;
    private String seriesCount;
    private String insertFullVideoFlag;
    /**
     * The click target; isAd, isErrorAd and copyAdsLink read it, and each of them handles it being
     * null.
     */
    private Extension link;
    private SubscribeBean subscribe;
    /**
     * The fallback source of the view name when viewFromStyle is null.
     */
    private ChannelStyle style;
    private PhVideoUnit phvideo;
    private VideoFullUnit videofull;
    /**
     * Starts as an empty theme object, so a newly built item returns a non-null line theme.
     */
    private ItemLineTheme bottomLineTheme = new ItemLineTheme();
    private List<LiveInfoBean> liveInfo;
    /**
     * relation and newsList start as empty lists, but setRelation can still set relation to null.
     */
    private List<ChannelItemBean> relation = new ArrayList<>();
    private List<ChannelItemBean> newsList = new ArrayList<>();
    /**
     * Unlike relation and newsList, these nested lists and subItem stay null when the JSON leaves
     * them out, so callers must check for null.
     */
    private List<ChannelItemBean> marqueeList;
    private List<List<ChannelItemBean>> newMarqueeList;
    private List<ChannelItemBean> themeLabels;
    private List<ChannelItemBean> pptvlist;
    private ChannelItemBean subItem;
    private boolean itemNight;
    private boolean relatedVideo;
    private boolean expand;
    private boolean hasClick;
    private boolean hasSlide;
    private boolean isfirstplay;
    private boolean marquee;
    /**
     * Defaults to 0 until setHotClickPosition is called.
     */
    private int hotClickPosition;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public String getStaticId() {
        return staticId;
    }

    public void setStaticId(String staticId) {
        this.staticId = staticId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getThumbnailDynamic() {
        return thumbnailDynamic;
    }

    public String getThumbnailLogo() {
        return thumbnailLogo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getDesc() {
        return desc;
    }

    public String getRemark() {
        return remark;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /** The list row of a document kept for offline reading: its id, type, title, source, picture and time. */
    public void setDocUnitInfo(com.tortemex.news2.bean.DocUnit docUnit) {
        // id and documentId both receive the meta's document id in one chained assignment; docUnit
        // itself must not be null.
        id = documentId = docUnit.getDocumentIdfromMeta();
        // A missing meta leaves type at its previous value rather than clearing it.
        if (docUnit.getMeta() != null) {
            type = docUnit.getMeta().getType();
        }
        // A missing body likewise leaves title, source, thumbnail and updateTime unchanged.
        if (docUnit.getBody() != null) {
            title = docUnit.getBody().getTitle();
            source = docUnit.getBody().getSource();
            thumbnail = docUnit.getBody().getThumbnail();
            updateTime = docUnit.getBody().getEditTime();
        }
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getCommentsall() {
        return commentsall;
    }

    public void setCommentsall(String commentsall) {
        this.commentsall = commentsall;
    }

    public String getCommentsUrl() {
        return commentsUrl;
    }

    public void setCommentsUrl(String commentsUrl) {
        this.commentsUrl = commentsUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getStatus() {
        return status;
    }

    public String getFilesize() {
        return filesize;
    }

    public String getVideoLength() {
        return videoLength;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitleIcon() {
        return titleIcon;
    }

    public void setTitleIcon(String titleIcon) {
        this.titleIcon = titleIcon;
    }

    public String getTitleNightIcon() {
        return titleNightIcon;
    }

    /**
     * Returns the raw string; getTitleColor(Context) turns it into a colour int.
     */
    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    /** The item's view name: the one the list gave it, else its style's view ("" without one). */
    public String getViewFromStyle() {
        // Only null falls through. For example, viewFromStyle null with style view "big" gives
        // "big", and with no style either the result is "".
        if (viewFromStyle != null) return viewFromStyle;
        return style == null || style.getView() == null ? "" : style.getView();
    }

    public void setViewFromStyle(String viewFromStyle) {
        this.viewFromStyle = viewFromStyle;
    }

    public String getPagetype() {
        return pagetype;
    }

    /** The statistics page id of the screen that shows the item. */
    public void setPageid(String pageid) {
        this.pageid = pageid;
    }

    public String getReftype() {
        return reftype;
    }

    public void setReftype(String reftype) {
        this.reftype = reftype;
    }

    public String getRecomToken() {
        return recomToken;
    }

    public void setRecomToken(String recomToken) {
        this.recomToken = recomToken;
    }

    public String getSimId() {
        return simId;
    }

    public void setSimId(String simId) {
        this.simId = simId;
    }

    public String getXtoken() {
        return xtoken;
    }

    public void setXtoken(String xtoken) {
        this.xtoken = xtoken;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public String getBs() {
        return bs;
    }

    public void setBs(String bs) {
        this.bs = bs;
    }

    public String getStatisticTag() {
        return statisticTag;
    }

    public void setStatisticTag(String statisticTag) {
        this.statisticTag = statisticTag;
    }

    public String getStatisticPosition() {
        return statisticPosition;
    }

    public void setStatisticPosition(String statisticPosition) {
        this.statisticPosition = statisticPosition;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getAdMantleTrans() {
        return adMantleTrans;
    }

    public String getAppSource() {
        return appSource;
    }

    public ArrayList<String> getAsync_click() {
        return async_click;
    }

    public ArrayList<String> getPvurls() {
        return pvurls;
    }

    public AdMaterial getCarouselAdvContent() {
        return carouselAdvContent;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getApi() {
        return api;
    }

    public String getLocalId() {
        return localId;
    }

    public String getLocalType() {
        return localType;
    }

    public String getIsUpDown() {
        return isUpDown;
    }

    public String getFocusAlgorChannel() {
        return focusAlgorChannel;
    }

    public String getColumnLogo() {
        return columnLogo;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getDownDesc() {
        return downDesc;
    }

    public String getFree() {
        return free;
    }

    public String getScore() {
        return score;
    }

    public String getSeriesCount() {
        return seriesCount;
    }

    public String getInsertFullVideoFlag() {
        return insertFullVideoFlag;
    }

    public void setInsertFullVideoFlag(String insertFullVideoFlag) {
        this.insertFullVideoFlag = insertFullVideoFlag;
    }

    public Extension getLink() {
        return link;
    }

    public void setLink(Extension link) {
        this.link = link;
    }

    public SubscribeBean getSubscribe() {
        return subscribe;
    }

    public void setSubscribe(SubscribeBean subscribe) {
        this.subscribe = subscribe;
    }

    public ChannelStyle getStyle() {
        return style;
    }

    public void setStyle(ChannelStyle style) {
        this.style = style;
    }

    public PhVideoUnit getPhvideo() {
        return phvideo;
    }

    public void setPhvideo(PhVideoUnit phvideo) {
        this.phvideo = phvideo;
    }

    public VideoFullUnit getVideofull() {
        return videofull;
    }

    public void setVideofull(VideoFullUnit videofull) {
        this.videofull = videofull;
    }

    public ItemLineTheme getBottomLineTheme() {
        return bottomLineTheme;
    }

    public List<LiveInfoBean> getLiveInfo() {
        return liveInfo;
    }

    public List<ChannelItemBean> getRelation() {
        return relation;
    }

    public void setRelation(List<ChannelItemBean> relation) {
        this.relation = relation;
    }

    public List<ChannelItemBean> getNewsList() {
        return newsList;
    }

    public List<ChannelItemBean> getMarqueeList() {
        return marqueeList;
    }

    public List<List<ChannelItemBean>> getNewMarqueeList() {
        return newMarqueeList;
    }

    public List<ChannelItemBean> getThemeLabels() {
        return themeLabels;
    }

    public List<ChannelItemBean> getPptvlist() {
        return pptvlist;
    }

    public ChannelItemBean getSubItem() {
        return subItem;
    }

    public boolean isItemNight() {
        return itemNight;
    }

    public boolean isRelatedVideo() {
        return relatedVideo;
    }

    public void setRelatedVideo(boolean relatedVideo) {
        this.relatedVideo = relatedVideo;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    /** Whether the item opens a series of pictures. */
    public boolean isHasSlide() {
        return hasSlide;
    }

    public void setHasClick(boolean hasClick) {
        this.hasClick = hasClick;
    }

    public boolean isHasClick() {
        return hasClick;
    }

    public boolean isIsfirstplay() {
        return isfirstplay;
    }

    public void setIsfirstplay(boolean isfirstplay) {
        this.isfirstplay = isfirstplay;
    }

    public boolean isMarquee() {
        return marquee;
    }

    public void setMarquee(boolean marquee) {
        this.marquee = marquee;
    }

    public int getHotClickPosition() {
        return hotClickPosition;
    }

    public void setHotClickPosition(int hotClickPosition) {
        this.hotClickPosition = hotClickPosition;
    }

    /** Ads carry type "advert" (or a link of that type). */
    public boolean isAd() {
        // Either match is enough; for example, type "doc" with a link of type "advert" still
        // counts as an ad.
        return AD_TYPE.equals(type) || (link != null && AD_TYPE.equals(link.getType()));
    }

    /** An ad that cannot be shown: it has no link, or its link has neither a url nor a web url. */
    public boolean isErrorAd() {
        // Items that are not ads are never error ads. An ad whose link has url "" and weburl null
        // counts as an error, since isEmpty treats null and "" alike.
        return isAd() && (link == null || (TextUtils.isEmpty(link.getUrl()) && TextUtils.isEmpty(link.getWeburl())));
    }

    /** Without an adapter type set, the card follows the item's show type (ShowTypeUtil). */
    @Override
    public int getDefaultAdapterType() {
        // The adapter type is derived in two steps: the show type ShowTypeUtil reads from this
        // item, then the adapter type that show type maps to.
        return unnamed.ShowTypeUtil.getAdapterType(unnamed.ShowTypeUtil.getShowType(this));
    }

    /** The adapter type that decides the card an item is shown with. */
    public int getAdapterType() {
        // Reads the type kept by BaseItemAttribute, which ChannelRecyclerAdapter checks against
        // the registered presenters.
        return getItemAdapterType();
    }

    /** The title colour the item asks for ("#rrggbb"); the text colour of the theme otherwise. */
    public int getTitleColor(Context context) {
        if (!TextUtils.isEmpty(titleColor)) {
            try {
                // Color.parseColor also accepts "#aarrggbb" and some colour names; for example,
                // "#FF0000" gives opaque red.
                return Color.parseColor(titleColor);
            } catch (IllegalArgumentException ignored) {
                // not a colour: fall through to the theme's text colour
            }
        }
        // The theme's textColorPrimary is resolved from this context, so the result can differ
        // between day and night themes.
        android.content.res.TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
        // Black is used when the theme does not define the attribute.
        int color = a.getColor(0, Color.BLACK);
        // A TypedArray must be recycled after use; the colour int was already read.
        a.recycle();
        return color;
    }

    /**
     * Copies what the item knows about itself into its link where the link leaves it out, so that
     * the screen the link opens (an ad landing page, an article) gets the item's id, title and
     * picture.
     */
    public void copyAdsLink() {
        // With no link there is nothing to fill in, so the call does nothing.
        if (link == null) {
            return;
        }
        // Only empty or null link fields are filled, so values from the JSON win; for example, a
        // link title "Sale" stays even when the item's title is "Story".
        if (TextUtils.isEmpty(link.getDocumentId())) {
            link.setDocumentId(documentId);
        }
        if (TextUtils.isEmpty(link.getStaticId())) {
            link.setStaticId(staticId);
        }
        if (TextUtils.isEmpty(link.getTitle())) {
            link.setTitle(title);
        }
        if (TextUtils.isEmpty(link.getThumbnail())) {
            link.setThumbnail(thumbnail);
        }
    }

    // An episode of a video collection: its number and "1" when it is the featured one.
    private String episode;
    private String isFeatured;

    public String getEpisode() {
        return episode;
    }

    public String getIsFeatured() {
        return isFeatured;
    }

    // A search result's category (channel or account), its logo, subscriber count and the query it answers.
    protected String Cateid;
    protected String Catename;
    protected String Description;
    protected String Logo;
    protected String orderNum;
    protected String query;

    /**
     * Returns the search result's logo field, which has a capitalised name, rather than any of the
     * item's thumbnails.
     */
    public String getLogo() {
        return Logo;
    }

    /**
     * Records the search query this result answers; nothing in this class reads it back.
     */
    public void setQuery(String query) {
        this.query = query;
    }
}
