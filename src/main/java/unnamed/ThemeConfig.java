package unnamed;

/** The app's look: the new style marks search matches in its own red. */
public class ThemeConfig {

    public static boolean isNewStyle;
}
