package unnamed;

/** Reads a whole number from a server setting, with a fallback for missing or bad values. */
public class TimeParser {

    /** The number, or 0 when it is not one. */
    public static int parse(String value) {
        return parse(value, 0);
    }

    public static int parse(String value, int fallback) {
        if (value == null) return fallback;
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
