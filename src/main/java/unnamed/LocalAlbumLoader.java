/*
 * Walks the shared storage tree depth-first and keeps files whose extension is one of the wanted
 * picture or video types. It groups them into a map from parent folder name to file list, in the
 * order folders are first met. load() starts the walk with the chosen types, and scan() recurses
 * and fills the one shared map. After the walk each list is sorted newest first by file
 * modification time, and each picture also gets its EXIF rotation.
 */
package unnamed;

import android.content.Context;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;

import com.tortemex.news2.localalbum.LocalAlbumHelper.LocalFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Reads the pictures and videos on the device's shared storage into albums: one album per folder
 * (keyed by the folder's name), its files newest first. Hidden folders and the apps' private
 * Android/ folder are left out. Media type 1 is a picture, 2 a video.
 */
public class LocalAlbumLoader {

    private static final List<String> PICTURES = Arrays.asList("jpg", "jpeg", "png", "gif", "webp", "bmp");
    private static final List<String> VIDEOS = Arrays.asList("mp4", "3gp", "mkv", "webm", "mov");

    private final Context context;

    public LocalAlbumLoader(Context context) {
        this.context = context;
    }

    public Map<String, List<LocalFile>> loadPictures() {
        return load(true, false);
    }

    public Map<String, List<LocalFile>> loadVideos() {
        return load(false, true);
    }

    public Map<String, List<LocalFile>> loadAll() {
        return load(true, true);
    }

    private Map<String, List<LocalFile>> load(boolean pictures, boolean videos) {
        Map<String, List<LocalFile>> albums = new LinkedHashMap<>();
        scan(Environment.getExternalStorageDirectory(), pictures, videos, albums);
        for (List<LocalFile> files : albums.values()) {
            // Comparing b against a puts larger timestamps, the newer files, first; for example,
            // times 200 and 100 give the order 200, 100.
            files.sort((a, b) -> Long.compare(new File(b.getPath()).lastModified(), new File(a.getPath()).lastModified()));
        }
        return albums;
    }

    private void scan(File dir, boolean pictures, boolean videos, Map<String, List<LocalFile>> albums) {
        // A null directory, or one that cannot be listed, yields null and ends this branch of the
        // walk.
        File[] children = dir != null ? dir.listFiles() : null;
        if (children == null) {
            return;
        }
        for (File child : children) {
            String name = child.getName();
            if (name.startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                // An Android folder is skipped at any depth, not only at the top.
                if (!"Android".equals(name)) {
                    scan(child, pictures, videos, albums);
                }
                continue;
            }
            // Without a dot, lastIndexOf gives -1, so the whole name becomes the extension:
            // photo.JPG gives jpg, while README gives readme and matches nothing.
            String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
            // Pictures are checked first; a file matching neither wanted list gets type 0 and is
            // skipped.
            int type = pictures && PICTURES.contains(ext) ? 1 : videos && VIDEOS.contains(ext) ? 2 : 0;
            if (type == 0) {
                continue;
            }
            LocalFile file = new LocalFile();
            file.setPath(child.getAbsolutePath());
            file.setMediaType(type);
            file.setOriginalUri(Uri.fromFile(child).toString());
            file.setThumbnailUri(file.getOriginalUri());
            file.setOrientation(type == 1 ? orientation(child) : 0);
            // Albums are keyed by the folder's own name, so two folders with the same name, such
            // as DCIM/Camera and Pictures/Camera, share one album.
            String album = dir.getName();
            List<LocalFile> files = albums.get(album);
            if (files == null) {
                files = new ArrayList<>();
                albums.put(album, files);
            }
            files.add(file);
        }
    }

    /** The picture's rotation in degrees from its EXIF data, 0 when it has none. */
    private static int orientation(File picture) {
        try {
            // Any other EXIF value, flips included, maps to 0.
            switch (new ExifInterface(picture.getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90: return 90;
                case ExifInterface.ORIENTATION_ROTATE_180: return 180;
                case ExifInterface.ORIENTATION_ROTATE_270: return 270;
                default: return 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }
}
