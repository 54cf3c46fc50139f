package unnamed;

/** The listener a list hands to its item presenters to hear when an item is shown. */
public interface ExposureListener {

    /** A support (like) card was liked (1) or its like taken back (0). */
    default void onSupportStateChanged(int type) {
    }

    /** The "not interested" button was pressed; its content area in window coordinates. */
    default void onDislikeClick(int x, int y, int height) {
    }
}
