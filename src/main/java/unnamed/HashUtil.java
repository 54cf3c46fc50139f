package unnamed;

/** A name-safe hash of a text (the MD5 hex digest), for file names made from URLs. */
public class HashUtil {

    public static String hash(String value) {
        return SignUtils.sign(value);
    }
}
