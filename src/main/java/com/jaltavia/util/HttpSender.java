/*
 * Sends an HTTP request for a URL through the HttpClientFactory singleton, choosing GET or POST
 * from the request method field. send drops empty URLs and any call made on the main thread, then
 * dispatches. POST splits the query string off the URL and sends its parameters as a map.
 */
package com.jaltavia.util;

import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

import unnamed.HttpClientFactory;
import unnamed.LogUtil;

/**
 * HTTP请求的 post和get方法
 */
public class HttpSender {

    private String charset;
    private RequestMethod requestMethod;

    public enum RequestMethod{
        GET,POST
    }

    /**
     * Defaults are UTF-8 for decoding query parameters and GET as the method.
     */
    public HttpSender() {
        charset = "UTF-8";
        requestMethod = RequestMethod.GET;
    }

    public RequestMethod getRequestMethod() {
        return requestMethod;
    }

    /**
     * 请求方法
     * @param url  请求的url
     */
    public void send(String url) throws IOException {
        if (TextUtils.isEmpty(url)) return;

        // On the main looper the request is not sent: a warning is logged and the method returns
        // without throwing.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            LogUtil.warn(HttpSender.class.getSimpleName(), "how could you call net request in ui thread!!!");
            return;
        }

        if (requestMethod == RequestMethod.GET){
            sendGet(url);
        }else if (requestMethod == RequestMethod.POST){
            sendPost(url);
        }
    }

    /**
     * 发送post请求
     */
    private void sendPost(String url) throws IOException {
        //把请求url里面的参数都放到map里面去
        int paramIndex = url.indexOf('?');
        String baseUrl = paramIndex == -1 ? url : url.substring(0, url.indexOf('?'));
        Map<String, String> map = new HashMap<>();
        // URI.create throws IllegalArgumentException for a URL that is not a valid URI.
        List<NameValuePair> nameValuePairList = URLEncodedUtils.parse(URI.create(url), charset);
        if (nameValuePairList != null) {
            for (int i = 0; i < nameValuePairList.size(); ++i) {
                map.put(nameValuePairList.get(i).getName(), nameValuePairList.get(i).getValue());
            }
        }

        HttpClientFactory.getInstance().post(baseUrl, map);
    }

    /**
     * 发送get请求
     */
    private void sendGet(String url) throws IOException {
        HttpClientFactory.getInstance().get(url);
    }
}
