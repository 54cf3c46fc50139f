package unnamed;

/** The app's push client: its registration is kept by {@link ChannelUpdateManager}. */
public class VendorPushManager implements PushManager {

    @Override
    public void init() {
        LogUtil.d("VendorPushManager", "init");
    }

    @Override
    public void start() {
        ChannelUpdateManager.getInstance().register();
    }

    @Override
    public void stop() {
        ChannelUpdateManager.getInstance().unregister();
    }
}
