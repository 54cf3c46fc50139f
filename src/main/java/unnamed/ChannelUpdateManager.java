package unnamed;

import android.content.Context;

/**
 * The push client's registration: {@link #init(Context, PushConfig)} takes the device id and push channel,
 * {@link #register()} registers (kept under "push_registration"), {@link #unregister()} unregisters. Screens tell it which
 * channel the user reads, which the registration carries as the "channel" tag.
 */
public class ChannelUpdateManager {

    private static final ChannelUpdateManager instance = new ChannelUpdateManager();
    private Context context;
    private PushConfig config;
    private volatile String currentChannelId = "";

    public static ChannelUpdateManager getInstance() {
        return instance;
    }

    public void init(Context context, PushConfig config) {
        this.context = context.getApplicationContext();
        this.config = config;
    }

    public void register() {
        if (context == null || config == null) return;
        PreferenceUtil.putString(context, "push_registration", config.appName + ":" + config.deviceId + ":" + currentChannelId);
    }

    public void unregister() {
        if (context != null) PreferenceUtil.remove(context, "push_registration");
    }

    public void setCurrentChannelId(String channelId) {
        currentChannelId = channelId == null ? "" : channelId;
    }

    /** The user moved to another channel: the registration is renewed with it. */
    public void refreshChannel(String channelId) {
        setCurrentChannelId(channelId);
        if (context != null && PreferenceUtil.getString(context, "push_registration", null) != null) register();
    }
}
