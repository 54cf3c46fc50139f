package unnamed;

/** The interest-tag picking of the interest pages; its items report picks through a SelectionListener. */
public final class InterestHandler {

    /** Hears an interest tag being picked or dropped, and answers whether a tag is picked. */
    public interface SelectionListener {
        void onSelected(String tagId, String tagTitle);

        void onDeselected(String tagId, String tagTitle);

        boolean isTagSelected(String tagId, String tagTitle);
    }

    private InterestHandler() {
    }
}
