package unnamed;

import android.content.Context;

/**
 * The push client's registration: {@link #a(Context, PushConfig)} takes the device id and push channel,
 * {@link #b()} registers (kept under "push_registration"), {@link #c()} unregisters. Screens tell it which
 * channel the user reads, which the registration carries as the "channel" tag.
 */
public class ChannelUpdateManager {

    private static final ChannelUpdateManager instance = new ChannelUpdateManager();
    private Context context;
    private PushConfig config;
    private volatile String currentChannelId = "";

    public static ChannelUpdateManager a() {
        return instance;
    }

    public static ChannelUpdateManager getInstance() {
        return instance;
    }

    public void a(Context context, PushConfig config) {
        this.context = context.getApplicationContext();
        this.config = config;
    }

    public void b() {
        if (context == null || config == null) return;
        PreferenceUtil.putString(context, "push_registration", config.c + ":" + config.a + ":" + currentChannelId);
    }

    public void c() {
        if (context != null) PreferenceUtil.remove(context, "push_registration");
    }

    public void setCurrentChannelId(String channelId) {
        currentChannelId = channelId == null ? "" : channelId;
    }

    /** The user moved to another channel: the registration is renewed with it. */
    public void refreshChannel(String channelId) {
        setCurrentChannelId(channelId);
        if (context != null && PreferenceUtil.getString(context, "push_registration", null) != null) b();
    }
}
