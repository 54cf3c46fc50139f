package unnamed;

import java.io.File;
import java.util.List;

/** Progress of an image compression: started, one file done, failed, all files done. */
public interface CompressCallback {
    void onStart();

    void onFileDone(File file);

    void onError(Throwable throwable);

    void onSuccess(List<File> files);
}
