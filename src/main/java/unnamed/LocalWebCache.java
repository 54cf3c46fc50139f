package unnamed;

import java.io.File;

/** Local copies of web packages (type "newh5zip"): one folder per package in the app's files. */
public class LocalWebCache {

    public File getCacheDir(String name) {
        return new File(new File(AppInitUtil.app().getFilesDir(), "webcache"), name);
    }

    /** The package's index.html, in its folder or one folder below, or null. */
    public File findIndexFile(File dir) {
        File index = new File(dir, "index.html");
        if (index.isFile()) {
            return index;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                File nested = new File(child, "index.html");
                if (child.isDirectory() && nested.isFile()) {
                    return nested;
                }
            }
        }
        return null;
    }

    /** Prepares the package folder so that the package can be unpacked into it. */
    public void update(File dir) {
        dir.mkdirs();
    }
}
