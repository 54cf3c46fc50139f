package unnamed;

/**
 * Whether sharing is offered at all (the client configuration's "shared", "1" or absent = on).
 */
public final class ShareConfig {

    private static volatile boolean shared = true;

    private ShareConfig() {
    }

    public static void setShared(String value) {
        shared = value == null || !"0".equals(value);
    }

    public static boolean isShared() {
        return shared;
    }
}
