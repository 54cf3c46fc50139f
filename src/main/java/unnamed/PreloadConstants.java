package unnamed;

/** Names shared by the preload code. */
public class PreloadConstants {

    /** Log tag of the video preload. */
    public static final String TAG = "VideoPreload";
}
