package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list kept in a file by Java serialization: {@link #save} adds the items to those already in the file.
 */
public class FileCacheUtil {

    public static synchronized void save(File file, Collection<? extends Serializable> items) throws Exception {
        List<Object> all = new ArrayList<>(read(file));
        all.addAll(items);
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(all);
        }
    }

    /** The items in the file (empty when it is missing or unreadable). */
    public static synchronized List<?> read(File file) {
        if (file == null || !file.isFile()) return new ArrayList<>();
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            Object o = in.readObject();
            return o instanceof List ? (List<?>) o : new ArrayList<>();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public static long size(File file) {
        return file == null || !file.isFile() ? 0 : file.length();
    }

    public static boolean delete(File file) {
        return file != null && file.delete();
    }
}
