package unnamed;

import com.jaltavia.loader.Request;

import java.io.Serializable;

/**
 * Runs a request on the request queue, saves its result in a {@link DataRepository} under the
 * request's URL, and then tells its own callback how it ended.
 */
public class RequestLauncher<Result> extends Request<Result> {

    private final BaseRequest<?, ?, Result> request;
    private final Request.Callback<Result> callback;
    private DataRepository repository;

    public RequestLauncher(BaseRequest<?, ?, Result> request, Request.Callback<Result> callback) {
        this.request = request;
        this.callback = callback;
        applyPriority(request.getPriority());
    }

    public Request<Result> execute(DataRepository repository) {
        this.repository = repository;
        SdkManager.getInstance().enqueue(this);
        return this;
    }

    @Override
    public void run() {
        SdkManager.perform(request);
        Result result = request.getResult();
        if (result instanceof Serializable && repository != null) {
            repository.getCacheHelper().save(request.getUrl(), result);
        }
        if (callback != null) {
            if (result != null) {
                callback.loadComplete(request);
            } else {
                callback.loadFail(request);
            }
        }
    }
}
