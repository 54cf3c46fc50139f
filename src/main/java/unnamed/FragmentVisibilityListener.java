package unnamed;

/** Told when a comment sheet covers the page (so its playback can stop) and when it goes away. */
public interface FragmentVisibilityListener {

    void onFragmentShown();

    void onFragmentHidden();
}
