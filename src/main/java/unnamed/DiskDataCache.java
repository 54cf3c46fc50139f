/*
 * Stores Serializable values by key with Java serialization: fileOf maps a key to a file named by
 * the 32-hex-digit MD5 of its UTF-8 bytes, put writes a temporary file and renames it over that
 * file, and get, remove and getCacheTime use the same name. init() must run first; until then dir
 * is null and each method does nothing or returns null.
 */
package unnamed;

import com.tortemex.news2.IfengNewsApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * The offline cache on disk: one serialized file per key in the app's cache folder "offline", named
 * by the key's MD5; a file's modification time is the value's cache time.
 */
public class DiskDataCache implements DataCache {

    private File dir;

    @Override
    public void init() {
        dir = new File(IfengNewsApp.getInstance().getCacheDir(), "offline");
        dir.mkdirs();
    }

    @Override
    public Serializable get(String key) {
        File file = fileOf(key);
        if (file == null || !file.isFile()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (Serializable) in.readObject();
        } catch (Exception e) {
            // A file that cannot be read or deserialized counts as a miss and is left in place.
            LogUtil.warn("DiskDataCache", "unreadable cache " + key + ": " + e);
            return null;
        }
    }

    @Override
    public synchronized void put(String key, Serializable value) {
        File file = fileOf(key);
        if (file == null) {
            return;
        }
        // Writing to a ".tmp" file first keeps a failed write from replacing the stored value;
        // getCacheFiles leaves these names out.
        File tmp = new File(dir, file.getName() + ".tmp");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tmp))) {
            out.writeObject(value);
        } catch (Exception e) {
            LogUtil.warn("DiskDataCache", "cannot cache " + key + ": " + e);
            tmp.delete();
            return;
        }
        tmp.renameTo(file);
    }

    @Override
    public void remove(String key) {
        File file = fileOf(key);
        if (file != null) {
            file.delete();
        }
    }

    @Override
    public Long getCacheTime(String key) {
        File file = fileOf(key);
        // The value is the file's last write time in milliseconds since the epoch, so a new put
        // for the key refreshes it.
        return file != null && file.isFile() ? file.lastModified() : null;
    }

    /** The cache files there are now. */
    public File[] getCacheFiles() {
        return dir == null ? null : dir.listFiles((d, name) -> !name.endsWith(".tmp"));
    }

    private File fileOf(String key) {
        if (dir == null || key == null) {
            return null;
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            // %032x pads with leading zeros, so a digest whose top byte is 0x00 still gives a
            // 32-character name.
            return new File(dir, String.format("%032x", new BigInteger(1, md5)));
        } catch (Exception e) {
            return null;
        }
    }
}
