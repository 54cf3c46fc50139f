/*
 * Receives the result of ImageLoader.downloadFile: a local file path on success, or a failure.
 */
package unnamed;

public interface ImageFileCallback{
    void onSuccess(String filePath);
    void onFailure();
}
