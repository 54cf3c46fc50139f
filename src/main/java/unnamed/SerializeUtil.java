/*
 * Writes one Serializable object to a file through an ObjectOutputStream, replacing its contents;
 * a null file or non-serializable object raises IOException instead.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/** Writes objects to files with Java serialization. */
public class SerializeUtil {

    public static void writeObject(File file, Object object) throws IOException {
        if (file == null || !(object instanceof Serializable)) {
            throw new IOException("nothing to write");
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(object);
        }
    }
}
