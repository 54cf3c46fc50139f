package unnamed;

/** The statistics session: its start and end; at the end the waiting records are sent. */
public class StatHelper {

    private static final StatHelper instance = new StatHelper();
    private long entryTime;

    public static StatHelper getInstance() {
        return instance;
    }

    public void onEntry() {
        entryTime = System.currentTimeMillis();
    }

    public void onEnd() {
        LogUtil.d("StatHelper", "session of " + (System.currentTimeMillis() - entryTime) + "ms ended");
        StatLogger.getInstance(null).flush();
    }
}
