package unnamed;

import java.util.HashSet;

/**
 * Prepares ChannelFragmentFactory before a channel fragment is built and tidies it when the app
 * exits.
 */
public final class ChannelFactoryHelper {

    private ChannelFactoryHelper() {
    }

    /** Makes sure the factory's shared id sets exist. */
    public static void init() {
        if (ChannelFragmentFactory.a == null) {
            ChannelFragmentFactory.a = new HashSet<>();
        }
        if (ChannelFragmentFactory.unfoldedIds == null) {
            ChannelFragmentFactory.unfoldedIds = new HashSet<>();
        }
    }

    /** At exit: the ids shown in this session are forgotten. */
    public static void b() {
        ChannelFragmentFactory.displayedIds.clear();
    }
}
