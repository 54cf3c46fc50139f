package unnamed;

/** Work that only the main process does before the shared setup: it marks the process for the exit teardown. */
public class ProcessInitializer {

    public static void init() {
        AppConfig.exitTeardownArmed = true;
    }
}
