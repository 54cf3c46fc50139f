/*
 * Maps string keys to files in one directory and reads or writes their whole contents. open
 * creates the directory. read returns null and write returns false on a missing file or an I/O
 * error, so callers never see exceptions.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Bytes kept in files under one directory, one file per key (named by the key's MD5).
 */
public class DataStore {

    private final File dir;

    public DataStore(File dir) {
        this.dir = dir;
    }

    static String keyOf(String key) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            // A positive BigInteger with zero padding always gives 32 hex digits, even when the
            // digest starts with zero bytes.
            return String.format("%032x", new BigInteger(1, md5));
        } catch (NoSuchAlgorithmException e) {
            return Integer.toHexString(key.hashCode());
        }
    }

    void open() {
        if (dir != null) {
            dir.mkdirs();
        }
    }

    byte[] read(String key) {
        File f = file(key);
        if (f == null || !f.isFile()) {
            return null;
        }
        try {
            return Files.readAllBytes(f.toPath());
        } catch (IOException e) {
            return null;
        }
    }

    boolean write(String key, byte[] data) {
        File f = file(key);
        if (f == null) {
            return false;
        }
        try {
            // The directory is created again here, so a write still works if open was not called
            // or the directory was removed.
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private File file(String key) {
        // A null directory or key gives no file: read then returns null and write returns false.
        return dir == null || key == null ? null : new File(dir, keyOf(key));
    }
}
