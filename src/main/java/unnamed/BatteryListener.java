package unnamed;

/**
 * Hears the battery level (a percentage) and the charging status that {@code BatteryReceiver} reads from the
 * battery broadcast.
 */
public interface BatteryListener {

    void onLevelChanged(int level);

    void onStatusChanged(int status);
}
