package unnamed;

import android.util.SparseArray;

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
        // The related videos of the video page (a picture on the right).
        PRESENTERS.put(90, "unnamed.RightImgVideoAdapter");
        // Feed cards of show types in ShowTypeUtil.CARD_ADAPTER_TYPES.
        PRESENTERS.put(801, "unnamed.FollowCardBottomTextItem");
        PRESENTERS.put(802, "unnamed.IfengTvLiveItemBinder");
        PRESENTERS.put(803, "unnamed.BigImgTvPresenter");
        PRESENTERS.put(805, "unnamed.SearchChannelAdapter");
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
