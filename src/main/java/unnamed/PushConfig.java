package unnamed;

/** What the push client registers with. */
public class PushConfig {

    /** The device id. */
    public String deviceId;
    /** The push channel (the app's push name). */
    public String appName;
}
