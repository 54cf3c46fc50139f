package unnamed;

import android.util.SparseArray;

import com.tortemex.news2.comment.new_comment.CommentNewItemBean;

/**
 * Which card presenter shows an item of an adapter type. The table names the presenter classes;
 * each lookup makes a new presenter (a presenter keeps the item it is bound to), and a type
 * whose presenter is not in the build has none.
 */
public final class AdapterRegistry {

    private static final SparseArray<String> PRESENTERS = new SparseArray<>();

    static {
        PRESENTERS.put(ShowTypeUtil.ADAPTER_NORMAL, "unnamed.NormalChannelItem");
        PRESENTERS.put(ShowTypeUtil.ADAPTER_BIG_IMG, "unnamed.ConstraintLayoutBigImgItem");
        // The "load more" rows of the related videos of video pages.
        PRESENTERS.put(92, "unnamed.LoadMoreAdapter");
        PRESENTERS.put(137, "unnamed.LoadMoreAdapter");
        // The comment rows of the comment lists and of the pages that embed comments.
        PRESENTERS.put(CommentNewItemBean.COMMENT_ADAPTER_TYPE, "unnamed.CommentNewItem");
        // The related videos of the video page (a picture on the right).
        PRESENTERS.put(90, "unnamed.RightImgVideoAdapter");
        // Flash news, hot words, focus slider, hot spots and horizontal lists (ShowTypeUtil).
        PRESENTERS.put(60, "unnamed.FastMessageScrollCard");
        PRESENTERS.put(61, "unnamed.FastMessageScrollCard2");
        PRESENTERS.put(62, "unnamed.FastMessageScrollCard3");
        PRESENTERS.put(63, "unnamed.HotSpot2Adapter");
        PRESENTERS.put(64, "unnamed.HotSpot2Adapter");
        PRESENTERS.put(65, "unnamed.HotSpotInnerModuleAdapter");
        PRESENTERS.put(66, "unnamed.FocusSliderCard");
        PRESENTERS.put(67, "unnamed.HorizontalShortVideoAdapter");
        PRESENTERS.put(68, "com.tortemex.news2.channel.handler.HorizontalItemRenderHandler");
        // The ad cards (show types in ShowTypeUtil.AD_ADAPTER_TYPES).
        PRESENTERS.put(700, "unnamed.NullAdCard");
        PRESENTERS.put(701, "unnamed.LargeBannerAdvItem");
        PRESENTERS.put(702, "unnamed.ChannelBigImgAdvItem");
        PRESENTERS.put(703, "unnamed.ChannelBigImgAnimAdvItem");
        PRESENTERS.put(704, "unnamed.ChannelVideoAdHolderItem");
        PRESENTERS.put(705, "unnamed.FollowBigImgVideoAdItem");
        PRESENTERS.put(706, "unnamed.FollowBigImgVideoDownloadAdItem");
        PRESENTERS.put(707, "unnamed.FollowBigImgVideoPlayAdItem");
        PRESENTERS.put(708, "unnamed.FollowCardBottomTextAdvItem");
        PRESENTERS.put(709, "unnamed.HotNewLargeAdvAdapter");
        PRESENTERS.put(710, "unnamed.VideoAdvRightItem");
        PRESENTERS.put(711, "unnamed.VideoBigImgAdvItem");
        PRESENTERS.put(712, "unnamed.VideoBrandAdItem");
        PRESENTERS.put(713, "unnamed.VideoChannelAdItem");
        // Feed cards of show types in ShowTypeUtil.CARD_ADAPTER_TYPES.
        PRESENTERS.put(801, "unnamed.FollowCardBottomTextItem");
        PRESENTERS.put(802, "unnamed.IfengTvLiveItemBinder");
        PRESENTERS.put(803, "unnamed.BigImgTvPresenter");
        PRESENTERS.put(805, "unnamed.SearchChannelAdapter");
        PRESENTERS.put(807, "unnamed.WeiboStyleItemPresenter");
        PRESENTERS.put(806, "unnamed.SearchBigImgCardAdapter");
        PRESENTERS.put(808, "unnamed.BeautyItemPresenter");
        PRESENTERS.put(811, "unnamed.PPtvStyleItem");
        PRESENTERS.put(812, "unnamed.IfengTvPhtvSoleItem");
        PRESENTERS.put(813, "unnamed.IfengTvNewListItem");
        PRESENTERS.put(814, "unnamed.FollowHotspotCardItem");
        PRESENTERS.put(810, "unnamed.VideoImmersionItemPresenter");
    }

    private AdapterRegistry() {
    }

    /** A new presenter for the adapter type, or null when the type has none. */
    public static ItemPresenter create(int adapterType) {
        String name = PRESENTERS.get(adapterType);
        if (name == null) return null;
        try {
            return (ItemPresenter) Class.forName(name).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            return null;
        }
    }

    public static ItemPresenter getAdapter(int adapterType) {
        return create(adapterType);
    }

    public static ItemPresenter getPresenter(int adapterType) {
        return create(adapterType);
    }

    public static boolean hasPresenter(int adapterType) {
        return PRESENTERS.get(adapterType) != null;
    }
}
