package unnamed;

import java.io.Closeable;

/** Closing without caring about failures. */
public class IoUtils {

    public static void close(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Exception ignored) {
            // nothing to do
        }
    }
}
