package unnamed;

import com.tortemex.news2.util.logreport.HttpReportLogUtil;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The app's one OkHttp client. Every request it sends has its URL passed through
 * {@link ApiConfig#server(String)}, so that the {@code news.server} setting reaches requests whose
 * URL was not built by the URL classes as well.
 */
public class HttpClientFactory {

    private static volatile HttpClientFactory instance;

    private final OkHttpClient client;

    private HttpClientFactory() {
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        String url = request.url().toString();
                        String target = ApiConfig.server(url);
                        if (!target.equals(url)) {
                            HttpUrl parsed = HttpUrl.parse(target);
                            if (parsed != null) {
                                request = request.newBuilder().url(parsed).build();
                            }
                        }
                        return reportFailure(chain, request);
                    }
                })
                .build();
    }

    /**
     * Sends the request; a failed answer (a status of 400 or more, or none) goes to the log upload
     * (HttpReportLogUtil) while the log settings ask for network errors.
     */
    private static Response reportFailure(Interceptor.Chain chain, Request request) throws IOException {
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            if (HttpReportLogUtil.INSTANCE.isReportNetErrorLog()) {
                HttpReportLogUtil.INSTANCE.reportNetError(HttpReportLogUtil.INSTANCE.buildRequestError(chain.call(), e, "", ""));
            }
            throw e;
        }
        if (response.code() >= 400 && HttpReportLogUtil.INSTANCE.isReportNetErrorLog()) {
            HttpReportLogUtil.INSTANCE.reportNetError(HttpReportLogUtil.INSTANCE.buildStatusCodeError(chain.call(), response, "", ""));
        }
        return response;
    }

    public static HttpClientFactory getInstance() {
        if (instance == null) {
            synchronized (HttpClientFactory.class) {
                if (instance == null) {
                    instance = new HttpClientFactory();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    /** Sends a GET and returns the answer's body; an error status is an IOException. */
    public String get(String url) throws IOException {
        return call(new Request.Builder().url(url).build());
    }

    /** Sends the params as a form POST and returns the answer's body. */
    public String post(String url, Map<String, String> params) throws IOException {
        return call(postRequest(url, params));
    }

    /** Sends the params as a form POST in the background; the callback (may be null) gets the answer. */
    public void post(String url, Map<String, String> params, Callback callback) {
        client.newCall(postRequest(url, params)).enqueue(callback != null ? callback : new Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) {
                response.close();
            }
        });
    }

    private static Request postRequest(String url, Map<String, String> params) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        return new Request.Builder().url(url).post(form.build()).build();
    }

    private String call(Request request) throws IOException {
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " for " + request.url());
            }
            return body.string();
        }
    }
}
