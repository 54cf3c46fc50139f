package unnamed;

import com.google.gson.Gson;
import com.jaltavia.loader.Request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One server request: the URL (the param), the callback, the class of the result and the parser
 * (or cache) object, and the flags. The low byte of the flags is the cache policy:
 * 1 loads from the network; 2 uses a fresh cached answer and loads from the network only without
 * one; 3 loads from the network and falls back to a cached answer when that fails. The request is
 * sent by {@link SdkManager} through {@link HttpClientFactory}'s client.
 */
public class BaseRequest<Param, Parser, Result> extends Request<Result> {

    private static final Gson GSON = new Gson();

    private final Param param;
    private final LoadCallback<Result> callback;
    private final Class<?> resultClass;
    private final Parser parser;
    private int flags;
    private boolean post;
    private boolean sync;
    private boolean useCache = true;
    private boolean cacheable = true;
    private boolean forceNetwork;
    private Map<String, String> params;
    private volatile Result result;

    public BaseRequest(Param param, LoadCallback<Result> callback, Class<? super Result> resultClass, Parser parser,
            boolean post, int flags, boolean sync) {
        this.param = param;
        this.callback = callback;
        this.resultClass = resultClass;
        this.parser = parser;
        this.post = post;
        this.flags = flags;
        this.sync = sync;
    }

    public BaseRequest(Param param, LoadCallback<Result> callback, Class<? super Result> resultClass, Parser parser,
            boolean post, int flags) {
        this(param, callback, resultClass, parser, post, flags, false);
    }

    public BaseRequest(Param param, LoadCallback<Result> callback, Class<? super Result> resultClass, Parser parser,
            int flags, boolean sync) {
        this(param, callback, resultClass, parser, false, flags, sync);
    }

    public BaseRequest(Param param, LoadCallback<Result> callback, Class<? super Result> resultClass, Parser parser,
            int flags) {
        this(param, callback, resultClass, parser, false, flags, false);
    }

    public BaseRequest(Param param, LoadCallback<Result> callback, Class<? super Result> resultClass, int flags) {
        this(param, callback, resultClass, null, false, flags, false);
    }

    /** A fresh copy of another request, result not included. */
    @SuppressWarnings("unchecked")
    public BaseRequest(BaseRequest<?, ?, Result> other) {
        this((Param) other.param, other.callback, (Class<? super Result>) other.resultClass, (Parser) other.parser,
                other.post, other.flags, other.sync);
        this.useCache = other.useCache;
        this.cacheable = other.cacheable;
        this.forceNetwork = other.forceNetwork;
        this.params = other.params;
        applyPriority(other.getPriority());
    }

    public Param getParam() {
        return param;
    }

    public String getUrl() {
        return param == null ? null : param.toString();
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public BaseRequest<Param, Parser, Result> setPriority(Priority priority) {
        applyPriority(priority);
        return this;
    }

    public BaseRequest<Param, Parser, Result> setFlags(int flags) {
        this.flags = flags;
        return this;
    }

    public BaseRequest<Param, Parser, Result> setSync(boolean sync) {
        this.sync = sync;
        return this;
    }

    public BaseRequest<Param, Parser, Result> setPost(boolean post) {
        this.post = post;
        return this;
    }

    public BaseRequest<Param, Parser, Result> setParams(Map<String, ?> params) {
        if (params == null) {
            this.params = null;
        } else {
            this.params = new LinkedHashMap<>();
            for (Map.Entry<String, ?> e : params.entrySet()) {
                this.params.put(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
            }
        }
        return this;
    }

    /** The params sent as a form body: the request becomes a POST. */
    public BaseRequest<Param, Parser, Result> setPostParams(Map<String, ?> params) {
        this.post = true;
        return setParams(params);
    }

    /** Whether a cached answer may be used in place of the network. */
    public BaseRequest<Param, Parser, Result> setUseCache(boolean useCache) {
        this.useCache = useCache;
        return this;
    }

    /** Whether the answer is kept in the cache. */
    public BaseRequest<Param, Parser, Result> setCacheable(boolean cacheable) {
        this.cacheable = cacheable;
        return this;
    }

    public BaseRequest<Param, Parser, Result> setShouldCache(boolean shouldCache) {
        return setCacheable(shouldCache);
    }

    public BaseRequest<Param, Parser, Result> setForceRefresh(boolean forceRefresh) {
        this.forceNetwork = forceRefresh;
        return this;
    }

    public BaseRequest<Param, Parser, Result> setForceNetwork(boolean forceNetwork) {
        this.forceNetwork = forceNetwork;
        return this;
    }

    // ---- used by SdkManager ----

    LoadCallback<Result> callback() {
        return callback;
    }

    boolean isSync() {
        return sync;
    }

    boolean isPost() {
        return post;
    }

    Map<String, String> params() {
        return params;
    }

    int cachePolicy() {
        return flags & 0xff;
    }

    boolean mayReadCache() {
        return useCache && !forceNetwork && !post;
    }

    boolean mayWriteCache() {
        return cacheable && !post;
    }

    /** Parses an answer into the result: by the parser when one is given, else by Gson. */
    @SuppressWarnings("unchecked")
    Result parse(String body) throws Exception {
        if (parser instanceof ApiConfig.GsonParser) {
            return (Result) ((ApiConfig.GsonParser<?>) parser).parse(body, resultType());
        }
        if (parser instanceof DataParser) {
            return (Result) ((DataParser<?>) parser).parse(body);
        }
        if (resultClass == null || resultClass == String.class) {
            return (Result) body;
        }
        return GSON.fromJson(body, resultType());
    }

    /**
     * The type to parse into: the callback's type argument when it names one (so that
     * {@code LoadCallback<List<Bean>>} gets beans), else the class given.
     */
    Type resultType() {
        if (callback != null) {
            Type declared = callbackArgument(callback.getClass());
            if (declared instanceof Class || declared instanceof ParameterizedType) {
                return declared;
            }
        }
        return resultClass;
    }

    private static Type callbackArgument(Class<?> type) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Type t : c.getGenericInterfaces()) {
                if (t instanceof ParameterizedType
                        && ((ParameterizedType) t).getRawType() == LoadCallback.class) {
                    return ((ParameterizedType) t).getActualTypeArguments()[0];
                }
            }
        }
        return null;
    }

    @Override
    public void run() {
        SdkManager.perform(this);
    }
}
