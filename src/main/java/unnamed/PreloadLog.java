package unnamed;

/**
 * The log tag of the preloading steps.
 */
public final class PreloadLog {

    public static final String TAG = "Preload";

    private PreloadLog() {
    }
}
