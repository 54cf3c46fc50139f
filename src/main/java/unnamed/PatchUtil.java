package unnamed;

import java.io.IOException;

/**
 * Builds a new APK from the installed one and a downloaded patch. The patch tool (a native
 * library) is absent, so applying a patch fails and the caller's failure path runs.
 */
public class PatchUtil {

    /** Returns the path of the built APK {@code targetName}. */
    public static String applyPatch(String patchPath, String sourcePath, String targetName) throws IOException {
        throw new IOException("no patch tool for " + patchPath);
    }
}
