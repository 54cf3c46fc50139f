package unnamed;

import java.io.File;
import java.util.List;

/** Progress of an image compression: started, one file done, failed, all files done. */
public interface CompressCallback {
    void a();

    void a(File file);

    void a(Throwable throwable);

    void a(List<File> files);
}
