package unnamed;

import com.jaltavia.loader.Request;

/**
 * Callback of a {@link BaseRequest}. postExecut runs on the loading thread right after parsing and
 * may replace or clear the result; then loadComplete or loadFail runs on the main thread (on the
 * calling thread for a sync request).
 */
public interface LoadCallback<Result> extends Request.Callback<Result> {
    void postExecut(BaseRequest<?, ?, Result> request);
}
