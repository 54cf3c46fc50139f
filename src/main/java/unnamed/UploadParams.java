package unnamed;

import java.util.Map;

/** The fields of a comment whose images are being uploaded; they are posted with the images. */
public class UploadParams {
    private final Map<String, Object> params;

    public UploadParams(Map<String, Object> params) {
        this.params = params;
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
