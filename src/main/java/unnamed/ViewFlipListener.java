package unnamed;

/** Hears a flipper of pages (the dislike dialog's pages): the page shown now, and the end of a slide to a page. */
public interface ViewFlipListener {

    void onPageChanged(int page);

    void onSlideEnd(int page);
}
