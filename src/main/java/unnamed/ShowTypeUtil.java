package unnamed;

import com.tortemex.news2.channel.entity.ChannelItemBean;
import android.text.TextUtils;

import com.tortemex.news2.channel.entity.ChannelItemBean;

/**
 * The statistics names of a list item (its page type), and, as the app's log manager, the page
 * context that statistics are recorded in: current page, page id, channel, video and visited id.
 */
public class ShowTypeUtil {

    private String currentPage;
    private String pageId;
    private String statisticId;
    private String currentVid;
    private String channelId;
    private String lastVisitId;

    public void setCurrentPage(String page) {
        currentPage = page;
    }

    public void setPageId(String id) {
        pageId = id;
    }

    public void setStatisticId(String id) {
        statisticId = id;
    }

    public void setCurrentVid(String vid) {
        currentVid = vid;
    }

    public void recordChannel(String id) {
        channelId = id;
    }

    public void recordVisit(String id) {
        lastVisitId = id;
    }

    /** Forgets the page context, as the app exits. */
    public void a() {
        currentPage = null;
        pageId = null;
        statisticId = null;
        currentVid = null;
        channelId = null;
        lastVisitId = null;
    }







    /**
     * The page type reported for a link type: "doc" is an article, "slide" a picture page,
     * "phvideo" a video, "topic2" a topic, "text_live" a live page; other types are reported
     * as they are, and an empty type as "".
     */
    public static String getPageType(String linkType) {
        if (TextUtils.isEmpty(linkType)) return "";
        switch (linkType) {
            case "doc":
                return "article";
            case "slide":
                return "pic";
            case "phvideo":
                return "video";
            case "topic2":
                return "topic";
            case "text_live":
                return "live";
            default:
                return linkType;
        }
    }

    /** The show type of a card: its style's view name, or "" without one. */
    public static String getShowType(ChannelItemBean bean) {
        if (bean == null || bean.getStyle() == null || bean.getStyle().getView() == null) return "";
        return bean.getStyle().getView();
    }

    /** The source of a card: its author's (subscription's) id, else its source name. */
    public static String getSrc(ChannelItemBean bean) {
        if (bean == null) return "";
        if (bean.getSubscribe() != null && !TextUtils.isEmpty(bean.getSubscribe().getCateid())) {
            return bean.getSubscribe().getCateid();
        }
        return bean.getSource() == null ? "" : bean.getSource();
    }

    /** The item's own page type when it names one, else the page type of its link type. */
    public static String getPageType(String linkType, String pageType) {
        return TextUtils.isEmpty(pageType) ? getPageType(linkType) : pageType;
    }

    /** Adapter type of the plain news card (titles with or without a right image). */
    public static final int ADAPTER_NORMAL = 1;

    /**
     * Adapter types (AdapterRegistry) of feed cards by show type: the follow card with its
     * source line and follow button, the live TV card with its channel columns, the TV big
     * picture video, the search result's channel row, the TV cards (the films grid, the single
     * programme and the programme's episode row) and the followed hot-spot card.
     */
    static final java.util.Map<String, Integer> CARD_ADAPTER_TYPES = new java.util.HashMap<>();

    static {
        CARD_ADAPTER_TYPES.put("followbigimg", 801);
        CARD_ADAPTER_TYPES.put("ifengtvlive", 802);
        CARD_ADAPTER_TYPES.put("bigimgtv", 803);
        CARD_ADAPTER_TYPES.put("searchchannel", 805);
        CARD_ADAPTER_TYPES.put("wbcommitbigimg", 807);
        CARD_ADAPTER_TYPES.put("wbtextimg", 807);
        CARD_ADAPTER_TYPES.put("wbnineblock", 807);
        CARD_ADAPTER_TYPES.put("wbsingletext", 807);
        CARD_ADAPTER_TYPES.put("searchbigimg", 806);
        CARD_ADAPTER_TYPES.put("beauty", 808);
        CARD_ADAPTER_TYPES.put("pptvslide", 811);
        CARD_ADAPTER_TYPES.put("phtvsole", 812);
        CARD_ADAPTER_TYPES.put("ifengtv", 813);
        CARD_ADAPTER_TYPES.put("followhotspot", 814);
        CARD_ADAPTER_TYPES.put("videoimmersion", 810);
        CARD_ADAPTER_TYPES.put("videoimmersionbigimg", 810);
    }

    /** Adapter type of the big picture card. */
    public static final int ADAPTER_BIG_IMG = 2;


    /**
     * The adapter type (the card) of a show type: "bigimg" is the big picture card; every
     * other show type, and none, is the plain news card, which shows a title with its first
     * picture when it has one.
     */
    public static int getAdapterType(String showType) {
        if ("bigimg".equals(showType)) return ADAPTER_BIG_IMG;
        if ("marquee".equals(showType)) return 60;
        if ("marquee2".equals(showType)) return 61;
        if ("hotword".equals(showType)) return 62;
        if ("hotspot2".equals(showType)) return 63;
        if ("hotspotmodulelist".equals(showType)) return 65;
        if ("focus".equals(showType)) return 66;
        if ("videoshortmarquee".equals(showType) || "phtvsolemarqlist".equals(showType)) return 67;
        if ("marqueelist".equals(showType) || "soleMarqueeList".equals(showType)) return 68;
        if (AD_ADAPTER_TYPES.containsKey(showType)) return AD_ADAPTER_TYPES.get(showType);
        if (CARD_ADAPTER_TYPES.containsKey(showType)) return CARD_ADAPTER_TYPES.get(showType);
        return ADAPTER_NORMAL;
    }

    /**
     * Adapter types of the ad cards (AdapterRegistry), by the show type of the ad item. The
     * lower feed's video ads use the ad styles that the link router also knows
     * ("upVideoDownImage", "upVideoDownImageDownload", "videotab").
     */
    static final java.util.Map<String, Integer> AD_ADAPTER_TYPES = new java.util.HashMap<>();

    static {
        AD_ADAPTER_TYPES.put("ad_null", 700);
        AD_ADAPTER_TYPES.put("largebanner", 701);
        AD_ADAPTER_TYPES.put("bigimg_adv", 702);
        AD_ADAPTER_TYPES.put("bigimg_anim_adv", 703);
        AD_ADAPTER_TYPES.put("video_adv", 704);
        AD_ADAPTER_TYPES.put("upVideoDownImage", 705);
        AD_ADAPTER_TYPES.put("upVideoDownImageDownload", 706);
        AD_ADAPTER_TYPES.put("video_play_adv", 707);
        AD_ADAPTER_TYPES.put("bottom_bigimg_adv", 708);
        AD_ADAPTER_TYPES.put("hot_large_adv", 709);
        AD_ADAPTER_TYPES.put("right_adv", 710);
        AD_ADAPTER_TYPES.put("video_bigimg_adv", 711);
        AD_ADAPTER_TYPES.put("video_brand_adv", 712);
        AD_ADAPTER_TYPES.put("videotab", 713);
    }
}
