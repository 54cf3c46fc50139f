/*
 * Checks that a collection is neither null nor empty.
 */
package unnamed;

import java.util.Collection;

/**
 * Collection checks.
 */
public class ListUtils {

    public static boolean isNotEmpty(Collection<?> list) {
        return list != null && !list.isEmpty();
    }
}
