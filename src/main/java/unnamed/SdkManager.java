/*
 * Runs each request either inline, when it is sync, or on a four-thread pool whose waiting jobs
 * sit in a priority queue. Each load may read a cached answer first, fetches over HTTP otherwise,
 * then parses the body; a non-null result is stored on the request and may be written to the
 * cache. The callback then gets postExecut on the loading thread, followed by loadComplete or
 * loadFail. For async requests that second call runs on the main thread. CacheConfig holds the
 * cache location and age and is shared by every load.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The request queue: runs each {@link BaseRequest} on a pool thread (highest priority first), or on
 * the calling thread when it is sync, sends it through {@link HttpClientFactory}, keeps answers in a
 * file cache under the configured directory, parses them and reports to the request's callback.
 */
public class SdkManager {

    /** Where and how long answers are cached. */
    public static class CacheConfig {
        /**
         * Volatile so values set on one thread are seen by the pool threads that load.
         */
        private volatile File dir;
        private volatile File fallbackDir;
        /**
         * Ten minutes by default; it only limits the read-first policy, since the fallback read
         * after a network failure ignores age.
         */
        private volatile long maxAgeMillis = 10 * 60 * 1000L;

        public CacheConfig setDir(File dir) {
            this.dir = dir;
            return this;
        }

        public CacheConfig setFallbackDir(File fallbackDir) {
            this.fallbackDir = fallbackDir;
            return this;
        }

        public CacheConfig setMaxAgeMillis(long maxAgeMillis) {
            this.maxAgeMillis = maxAgeMillis;
            return this;
        }

        /**
         * Files go under <base>/http, named by DataStore.keyOf of the url; base is dir, or
         * fallbackDir when dir is unset. With neither set, or a null url, this returns null and
         * the load runs with no cache at all.
         */
        File fileFor(String url) {
            File base = dir != null ? dir : fallbackDir;
            if (base == null || url == null) {
                return null;
            }
            return new File(new File(base, "http"), DataStore.keyOf(url));
        }
    }

    private static SdkManager instance;
    private static final SdkConfigStore configStore = new SdkConfigStore();

    /** The request layer's run-time settings. */
    public static SdkConfigStore getConfigStore() {
        return configStore;
    }

    private final CacheConfig cacheConfig = new CacheConfig();
    /**
     * Core and maximum are both 4, so at most four loads run at once and the rest wait in the
     * priority queue.
     */
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS,
            new PriorityBlockingQueue<Runnable>());
    /**
     * Async reports are posted through this handler so callbacks run on the main looper.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Created lazily under the class lock, unlike configStore, which exists from class load.
     */
    public static synchronized SdkManager getInstance() {
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }

    private SdkManager() {
        // Lets even the four core threads end after 30 idle seconds, so an idle pool holds no
        // threads.
        executor.allowCoreThreadTimeOut(true);
    }

    public CacheConfig getCacheConfig() {
        return cacheConfig;
    }

    public void addRequest(BaseRequest<?, ?, ?> request) {
        if (request == null) {
            return;
        }
        // A sync request is loaded and reported on the caller's thread, which blocks for the whole
        // network call.
        if (request.isSync()) {
            perform(request);
        } else {
            executor.execute(request);
        }
    }

    /**
     * Same as addRequest, as are submit, startLoading and addTask.
     */
    public void execute(BaseRequest<?, ?, ?> request) {
        addRequest(request);
    }

    public void submit(BaseRequest<?, ?, ?> request) {
        addRequest(request);
    }

    public void startLoading(BaseRequest<?, ?, ?> request) {
        addRequest(request);
    }

    public void addTask(BaseRequest<?, ?, ?> request) {
        addRequest(request);
    }

    /**
     * Puts a loader job on the same pool, so it shares the four threads with requests.
     */
    void enqueue(com.jaltavia.loader.Request<?> job) {
        executor.execute(job);
    }

    /** Loads, parses and reports one request on the current thread. */
    static <R> void perform(BaseRequest<?, ?, R> request) {
        getInstance().load(request);
    }

    private <R> void load(final BaseRequest<?, ?, R> request) {
        boolean ok = false;
        String url = request.getUrl();
        File cacheFile = cacheConfig.fileFor(url);
        int policy = request.cachePolicy();
        try {
            String body = null;
            // Policy 2 reads the cache first: with a 10-minute max age, a file written 5 minutes
            // ago is used and the network is skipped, while one written 12 minutes ago gives null
            // and the load goes to the network.
            if (policy == 2 && request.mayReadCache()) {
                body = readCache(cacheFile, cacheConfig.maxAgeMillis);
            }
            boolean fromNetwork = body == null;
            if (fromNetwork) {
                try {
                    body = fetch(request);
                } catch (IOException e) {
                    // Only policy 3 recovers from a network failure, by reading the cached copy at
                    // any age; otherwise, or when no copy exists, the original error reaches the
                    // outer catch.
                    if (policy != 3 || !request.mayReadCache()) {
                        throw e;
                    }
                    body = readCache(cacheFile, Long.MAX_VALUE);
                    fromNetwork = false;
                    if (body == null) {
                        throw e;
                    }
                }
            }
            // Parse errors also land in the outer catch; a null result is not an error, yet it
            // still leaves ok false.
            R result = request.parse(body);
            if (result != null) {
                ok = true;
                request.setResult(result);
                // An answer read from cache is never written back, so its file's age keeps
                // counting from the last network write.
                if (fromNetwork && request.mayWriteCache()) {
                    writeCache(cacheFile, body);
                }
            }
        } catch (Exception e) {
            // Clears any result so callbacks see null for a failed load.
            request.setResult(null);
        }
        final LoadCallback<R> callback = request.callback();
        // Without a callback the load ends with nothing reported.
        if (callback == null) {
            return;
        }
        if (ok) {
            // postExecut runs on the loading thread, before any switch to the main thread.
            callback.postExecut(request);
        }
        // A result that postExecut cleared counts as a failed load.
        final boolean complete = ok && request.getResult() != null;
        // complete is fixed before posting, so a later change to the request's result does not
        // alter which report runs.
        Runnable report = new Runnable() {
            @Override
            public void run() {
                if (complete) {
                    callback.loadComplete(request);
                } else {
                    callback.loadFail(request);
                }
            }
        };
        // Sync requests are reported inline on the caller's thread; async ones are posted to the
        // main looper.
        if (request.isSync()) {
            report.run();
        } else {
            mainHandler.post(report);
        }
    }

    private static String fetch(BaseRequest<?, ?, ?> request) throws IOException {
        Request.Builder builder = new Request.Builder().url(request.getUrl());
        // POST sends params as a url-encoded form; any other request goes as a GET with no body.
        if (request.isPost()) {
            FormBody.Builder form = new FormBody.Builder();
            if (request.params() != null) {
                for (java.util.Map.Entry<String, String> e : request.params().entrySet()) {
                    form.add(e.getKey(), e.getValue());
                }
            }
            builder.post(form.build());
        }
        // try-with-resources closes the response, releasing the connection, after body.string()
        // has read the whole body.
        try (Response response = HttpClientFactory.getInstance().getClient().newCall(builder.build()).execute()) {
            ResponseBody body = response.body();
            // Non-2xx codes and a missing body both become IOException, which policy 3 may then
            // answer from cache.
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " for " + request.getUrl());
            }
            return body.string();
        }
    }

    private static String readCache(File file, long maxAgeMillis) {
        if (file == null || !file.isFile()) {
            return null;
        }
        // Now minus last-modified above maxAge rejects the file: a max age of 600000 ms and a file
        // 700000 ms old gives null.
        if (System.currentTimeMillis() - file.lastModified() > maxAgeMillis) {
            return null;
        }
        try {
            // Read errors count as having no cache.
            return new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    private static void writeCache(File file, String body) {
        if (file == null) {
            return;
        }
        try {
            // Creates the http folder on the first write.
            file.getParentFile().mkdirs();
            java.nio.file.Files.write(file.toPath(), body.getBytes("UTF-8"));
        } catch (IOException ignored) {
            // the answer is still delivered; only the cached copy is missing
        }
    }
}
